/*
 * A plain bean that holds one employee's identity, contact, organisation and account fields,
 * together with query filters and module-admin data. Seven methods compute their result: getId and
 * getEmployeeId, getName, getSuperiorId, getPositionId, getGradeId and
 * isModuleAdmin(AppModuleType). Every other accessor reads or writes its field directly. Setters
 * store the objects they are given, so lists, sets and nested employees stay shared with the
 * caller. No setter checks or updates any other field. The caller must keep the id fields and the
 * referenced objects consistent, since nothing here syncs them.
 */
package com.zalmevel.teams.domain.user;

import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.client.Client;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.relation.RelationStatus;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * An employee as the suite hands it from module to module, and the current user: held by
 * BrowserParam, which is Serializable, so this is too. The id (of BaseEntity) is the employee id;
 * employeeId names the same id where a caller sets it so, and each falls back on the other.
 * Department, superior, assistant, position, grade and avatar are the referenced records (their ids
 * and names); the personnel queries also carry their filters here (statuses, strList, key, index,
 * ranges).
 */
public class SimpleEmployee extends BaseEntity {
    /**
     * Second slot for the employee id. getId prefers the inherited id and getEmployeeId prefers
     * this one, so which value you see depends on which getter you call.
     */
    private Long employeeId;
    private Long userId;
    private String username;
    private String lang;
    private String name;
    private EmployeeType type;
    /**
     * Explicit ids for superior, position and grade. When one of them is null, its getter reads
     * the id from the matching object field instead. Setting an explicit id therefore overrides
     * the object.
     */
    private Long superiorId;
    private Long positionId;
    private Long gradeId;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field null, false or zero. The one exception is strList, which starts as an
     * empty list from its initializer.
     */
    public SimpleEmployee() {
    }

    /**
     * Passes the id to the BaseEntity constructor and leaves employeeId null. getEmployeeId then
     * falls back on whatever id that constructor stores.
     */
    public SimpleEmployee(Long id) {
        super(id);
    }

    /** An employee known only by its tenant (enough for tenant-scoped look-ups). */
    public SimpleEmployee(String tenantKey) {
        super(tenantKey);
    }

    @Override
    public Long getId() {
        // Example with id null and employeeId 5: this returns 5. With both null it returns null.
        // getSuperiorId reads a nested superior's id through this same method.
        return id != null ? id : employeeId;
    }

    public Long getEmployeeId() {
        // This getter uses the opposite order to getId. With id 3 and employeeId 5, getId gives 3
        // while getEmployeeId gives 5. The two agree only when one of them is null or both hold
        // the same value.
        return employeeId != null ? employeeId : id;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public EmployeeType getType() {
        return type;
    }

    public void setType(EmployeeType type) {
        this.type = type;
    }

    /** The name shown for the employee: the one set as such, else the username. */
    public String getName() {
        // Only null counts as missing. With name null and username "li" this returns "li". An
        // empty name is not null, so it is returned as is and hides the username.
        return name != null ? name : username;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The superior's id: the one set as such, else the superior's. */
    public Long getSuperiorId() {
        // The superior's id comes from its own getId, which also falls back. A superior that holds
        // only employeeId 8 still yields 8 here. A set superiorId wins even if it differs from the
        // superior object's id.
        return superiorId != null ? superiorId : superior == null ? null : superior.getId();
    }

    public void setSuperiorId(Long superiorId) {
        this.superiorId = superiorId;
    }

    /** The position's id: the one set as such, else the position's. */
    public Long getPositionId() {
        // Returns null only when both positionId and the position object are missing. A set
        // positionId is returned even when the position object carries another id.
        return positionId != null ? positionId : position == null ? null : position.getId();
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    /** The grade's id: the one set as such, else the grade's. */
    public Long getGradeId() {
        // Same precedence as for position. gradeId wins, otherwise the grade object's getId is
        // used. A grade made with new Grade(4) and no gradeId gives that grade's id.
        return gradeId != null ? gradeId : grade == null ? null : grade.getId();
    }

    public void setGradeId(Long gradeId) {
        this.gradeId = gradeId;
    }

    /** Whether the employee administers the module. */
    public boolean isModuleAdmin(AppModuleType module) {
        // A null adminModules set means no module, so this returns false instead of failing. It
        // reads only adminModules and does not consult the moduleAdmin flag returned by the
        // no-argument overload.
        return adminModules != null && adminModules.contains(module);
    }

    private String pinyin;
    private String email;
    private String mobile;
    private String telephone;
    private Sex sex;
    private UserStatus status;
    private Rank datarank;
    private Rank rank;
    private Avatar avatar;
    /**
     * Kept apart from avatar. getAvatarId does not fall back on the avatar object, unlike the
     * superior, position and grade getters, so the two can disagree.
     */
    private Long avatarId;
    private SimpleDepartment department;
    /**
     * Plain field with no fallback to the department object. A caller that sets only department
     * gets null from getDepartmentId.
     */
    private Long departmentId;
    /**
     * A nested employee whose own getters apply the same fallbacks. getSuperiorId reads its id
     * when superiorId is unset.
     */
    private SimpleEmployee superior;
    private SimpleEmployee assistant;
    private SimplePosition position;
    private Grade grade;
    private String logogram;
    private Date hiredate;
    private String alias;
    private Integer classification;
    private String sanyuantype;
    private String detachadmin;
    private String personnelStatus;
    private String fax;
    private String otherTelephone;
    private Long formdata;
    private Integer accounttype;
    private Long belongto;
    private Long location;
    private Long jobCall;
    private String loginStatus;
    private String sysId;
    private Long mainId;
    private Integer secLevel;
    private Long imUid;
    private Long imCid;
    private Long cid;
    private Date updateTime;
    private Date lastLoginTime;
    private Date statusDate;
    private Date activeDate;
    private Client lastClient;
    private String lastVersion;
    private Long externalId;
    private String jobNum;
    private Boolean permanentlyDelete;
    private Long wechatEmployee;
    private String wechatUserid;
    private String password;
    private Date createTime;
    private Long creator;
    private String office;
    private String respDesc;
    private String dingId;
    /**
     * These primitive flags default to false when never set. The boxed permanentlyDelete and
     * isPartTime fields default to null instead.
     */
    private boolean admin;
    private boolean classifyAdmin;
    private boolean setting;
    private boolean subordinate;
    private boolean extra;
    private Boolean isPartTime;
    private Long currentExtraId;
    private RelationStatus relation;
    private SimpleUserRelation userRelation;
    /**
     * Query filter fields. statuses, key, index and the three id ranges start null. strList starts
     * as an empty list, so getStrList is never null unless setStrList(null) is called.
     */
    private List<UserStatus> statuses;
    private List<String> strList = new ArrayList<>();
    private String key;
    private String index;
    private List<Long> rangeIds;
    private List<Long> rangeDeptIds;
    private List<Long> invIds;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public Rank getDatarank() {
        return datarank;
    }

    public void setDatarank(Rank datarank) {
        this.datarank = datarank;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public Long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    public SimpleDepartment getDepartment() {
        return department;
    }

    public void setDepartment(SimpleDepartment department) {
        this.department = department;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public SimpleEmployee getSuperior() {
        return superior;
    }

    public void setSuperior(SimpleEmployee superior) {
        this.superior = superior;
    }

    public SimpleEmployee getAssistant() {
        return assistant;
    }

    public void setAssistant(SimpleEmployee assistant) {
        this.assistant = assistant;
    }

    public SimplePosition getPosition() {
        return position;
    }

    public void setPosition(SimplePosition position) {
        this.position = position;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public String getLogogram() {
        return logogram;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    public Date getHiredate() {
        return hiredate;
    }

    public void setHiredate(Date hiredate) {
        this.hiredate = hiredate;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getClassification() {
        return classification;
    }

    public void setClassification(Integer classification) {
        this.classification = classification;
    }

    public String getSanyuantype() {
        return sanyuantype;
    }

    public void setSanyuantype(String sanyuantype) {
        this.sanyuantype = sanyuantype;
    }

    public String getDetachadmin() {
        return detachadmin;
    }

    public void setDetachadmin(String detachadmin) {
        this.detachadmin = detachadmin;
    }

    public String getPersonnelStatus() {
        return personnelStatus;
    }

    public void setPersonnelStatus(String personnelStatus) {
        this.personnelStatus = personnelStatus;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getOtherTelephone() {
        return otherTelephone;
    }

    public void setOtherTelephone(String otherTelephone) {
        this.otherTelephone = otherTelephone;
    }

    public Long getFormdata() {
        return formdata;
    }

    public void setFormdata(Long formdata) {
        this.formdata = formdata;
    }

    public Integer getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(Integer accounttype) {
        this.accounttype = accounttype;
    }

    public Long getBelongto() {
        return belongto;
    }

    public void setBelongto(Long belongto) {
        this.belongto = belongto;
    }

    public Long getLocation() {
        return location;
    }

    public void setLocation(Long location) {
        this.location = location;
    }

    public Long getJobCall() {
        return jobCall;
    }

    public void setJobCall(Long jobCall) {
        this.jobCall = jobCall;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public Long getMainId() {
        return mainId;
    }

    public void setMainId(Long mainId) {
        this.mainId = mainId;
    }

    public Integer getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
    }

    public Long getImUid() {
        return imUid;
    }

    public void setImUid(Long imUid) {
        this.imUid = imUid;
    }

    public Long getImCid() {
        return imCid;
    }

    public void setImCid(Long imCid) {
        this.imCid = imCid;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Date getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    public Date getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(Date activeDate) {
        this.activeDate = activeDate;
    }

    public Client getLastClient() {
        return lastClient;
    }

    public void setLastClient(Client lastClient) {
        this.lastClient = lastClient;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public Long getExternalId() {
        return externalId;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    /**
     * Returns the boxed value, so the result is null when the flag was never set. A caller that
     * tests it as a boolean must check for null first.
     */
    public Boolean isPermanentlyDelete() {
        return permanentlyDelete;
    }

    public void setPermanentlyDelete(Boolean permanentlyDelete) {
        this.permanentlyDelete = permanentlyDelete;
    }

    public Long getWechatEmployee() {
        return wechatEmployee;
    }

    public void setWechatEmployee(Long wechatEmployee) {
        this.wechatEmployee = wechatEmployee;
    }

    public String getWechatUserid() {
        return wechatUserid;
    }

    public void setWechatUserid(String wechatUserid) {
        this.wechatUserid = wechatUserid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public String getDingId() {
        return dingId;
    }

    public void setDingId(String dingId) {
        this.dingId = dingId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isClassifyAdmin() {
        return classifyAdmin;
    }

    public void setClassifyAdmin(boolean classifyAdmin) {
        this.classifyAdmin = classifyAdmin;
    }

    public boolean isSetting() {
        return setting;
    }

    public void setSetting(boolean setting) {
        this.setting = setting;
    }

    public boolean isSubordinate() {
        return subordinate;
    }

    public void setSubordinate(boolean subordinate) {
        this.subordinate = subordinate;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    /**
     * Boxed like permanentlyDelete, so null means not set, which is distinct from false.
     */
    public Boolean getIsPartTime() {
        return isPartTime;
    }

    public void setIsPartTime(Boolean isPartTime) {
        this.isPartTime = isPartTime;
    }

    public Long getCurrentExtraId() {
        return currentExtraId;
    }

    public void setCurrentExtraId(Long currentExtraId) {
        this.currentExtraId = currentExtraId;
    }

    public RelationStatus getRelation() {
        return relation;
    }

    public void setRelation(RelationStatus relation) {
        this.relation = relation;
    }

    public SimpleUserRelation getUserRelation() {
        return userRelation;
    }

    public void setUserRelation(SimpleUserRelation userRelation) {
        this.userRelation = userRelation;
    }

    public List<UserStatus> getStatuses() {
        return statuses;
    }

    /**
     * Stores the caller's list itself. Later changes made through the caller's reference show
     * through getStatuses.
     */
    public void setStatuses(List<UserStatus> statuses) {
        this.statuses = statuses;
    }

    public List<String> getStrList() {
        return strList;
    }

    /**
     * Replaces the initial empty list. Passing null makes getStrList return null.
     */
    public void setStrList(List<String> strList) {
        this.strList = strList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<Long> getRangeIds() {
        return rangeIds;
    }

    public void setRangeIds(List<Long> rangeIds) {
        this.rangeIds = rangeIds;
    }

    public List<Long> getRangeDeptIds() {
        return rangeDeptIds;
    }

    public void setRangeDeptIds(List<Long> rangeDeptIds) {
        this.rangeDeptIds = rangeDeptIds;
    }

    public List<Long> getInvIds() {
        return invIds;
    }

    public void setInvIds(List<Long> invIds) {
        this.invIds = invIds;
    }

    private String openId;
    private String openUserId;
    /**
     * The set that isModuleAdmin(AppModuleType) searches. It holds enum values, whereas modules
     * holds plain strings.
     */
    private Set<AppModuleType> adminModules;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public Set<AppModuleType> getAdminModules() {
        return adminModules;
    }

    /**
     * Stores the caller's set itself. Later membership changes made through that reference change
     * what isModuleAdmin(AppModuleType) answers.
     */
    public void setAdminModules(Set<AppModuleType> adminModules) {
        this.adminModules = adminModules;
    }

    /**
     * Set independently of adminModules. This flag can be true while adminModules is null, and
     * false while the set holds modules.
     */
    private boolean moduleAdmin;
    /**
     * Module names as strings. Nothing here derives them from adminModules or the reverse.
     */
    private List<String> modules;

    /** Whether the employee administers some module. */
    public boolean isModuleAdmin() {
        return moduleAdmin;
    }

    public void setModuleAdmin(boolean moduleAdmin) {
        this.moduleAdmin = moduleAdmin;
    }

    /** The modules the employee may use. */
    public List<String> getModules() {
        return modules;
    }

    public void setModules(List<String> modules) {
        this.modules = modules;
    }

    private String moduleSource;

    public String getModuleSource() {
        return moduleSource;
    }

    public void setModuleSource(String moduleSource) {
        this.moduleSource = moduleSource;
    }
}
