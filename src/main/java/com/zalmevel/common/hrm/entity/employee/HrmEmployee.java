/*
 * Holds one employee row for MyBatis-Plus, mapped field by field to the employee table in the
 * schema that the {$publicdb} placeholder names, with plain accessors and no checks of its own.
 * HrmCommonEmployeeServiceImpl builds its queries on these properties through lambda wrappers. It
 * fills beans from query results or from the employee cache (buildEmployee), and in some paths it
 * rewrites id, department, position, superior or subcompanyId on a loaded bean before returning
 * it. Every instance field is an object type, so any of them may be null. A bean read with a
 * narrow select carries only the selected columns.
 */
package com.zalmevel.common.hrm.entity.employee;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A row of the employee table. Sex, status, datarank and type hold the names of their enums
 * (Sex, UserStatus, Rank, EmployeeType); department, superior, assistant, position, grade and avatar
 * hold ids.
 */
@TableName("{$publicdb}.employee")
public class HrmEmployee implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * For extra-organization entries, queryExtraOrgEmpsByCondition and pageExtraOrgEmpsByCondition
     * overwrite this with the extra-org record id, so an id taken from those results is not always
     * an employee id. In queryCurrentDeptUser the select aliases count(1) as id, so there it holds
     * a department headcount.
     */
    private Long id;
    private String username;
    /**
     * The condition's index search matches this by case-insensitive prefix, together with username
     * and logogram, and queryByIds orders its results by the PINYIN column.
     */
    private String pinyin;
    private String email;
    private String mobile;
    private String telephone;
    private String sex;
    private String status;
    private Long avatar;
    /**
     * queryDeptUserId groups employees by this value, and groupingBy rejects a null key, so every
     * employee it loads must have a department.
     */
    private Long department;
    private String outkey;
    private String adoutkey;
    private String datarank;
    /**
     * The condition's directSuperiorList filter matches this column directly, while the superiors
     * filter and the relation queries read the emp_link table instead.
     */
    private Long superior;
    private String password;
    private Long assistant;
    private Long position;
    private Long grade;
    private Long jobsetLevel;
    private String logogram;
    /**
     * The condition's hireDateLists filter this column: each range's bounds are inclusive and
     * optional, and separate ranges are ORed together.
     */
    private Date hiredate;
    /**
     * With no type list, the condition query keeps only "inside" employees. The belonging-account
     * lookups ask for "external" and "inside" explicitly.
     */
    private String type;
    private String alias;
    private Integer classification;
    private String crc;
    /**
     * When results are ordered by dsporder, the service maps a null value to 999999, so rows
     * without one sort after the others in ascending order.
     */
    private Integer dsporder;
    private BigDecimal decimalDsporder;
    private String personnelStatus;
    private String fax;
    private String otherTelephone;
    private Long resourceimageid;
    private Long formdata;
    /**
     * getBelongtoEmployeesByUserId treats 0 as a main account and 1 as an account that belongs to
     * a main account.
     */
    private Integer accounttype;
    /**
     * On an account of type 1, this holds the main account's id. batchListBelongtoEmployee and
     * getBelongtoEmployeesByEmpId query by this column.
     */
    private Long belongto;
    private Date created;
    /**
     * The column is named subcompanyid with no underscore, so the mapping is given here instead of
     * coming from the default camel-case conversion. cellQueryEmpsByCondition fills the value from
     * the cached department when a bean result asks for subcompanies.
     */
    @TableField("subcompanyid")
    private Long subcompanyId;
    private Long location;
    private Long jobCall;
    private String loginStatus;
    private String sysId;
    private Long countryId;
    /**
     * With no complete secLevelRange, the condition query may add a default secLevel > 0 filter.
     * The belonging-account lookups pass -9999 to 9999 so that any level is accepted.
     */
    private Integer secLevel;
    private Long imUid;
    private Long imCid;
    /**
     * The condition query filters on this only when the condition's tenant key is not blank.
     * getByKeyAndStatus accepts a list of keys, and an empty list means every tenant.
     */
    private String tenantKey;
    private Date updateTime;
    /**
     * The condition's begin and end times apply to this column, inclusively, only when no
     * filterDateType is set.
     */
    private Date lastLoginTime;
    private Date statusDate;
    private Date activeDate;
    /**
     * The condition's isNoAccount flag keeps only rows where this is non-null, and its userIds
     * list filters on it directly.
     */
    private Long userId;
    private Long externalId;
    private String jobNum;
    /**
     * Queries compare this column with 0 to keep rows that are not permanently deleted.
     * buildEmployee turns a cached value of 1 into true and any other value into false.
     */
    private Boolean permanentlyDelete;
    private Long wechatEmployee;
    private String wechatUserid;
    private String openUserid;
    private Date createTime;
    private Long creator;
    private String office;
    private String respDesc;
    /**
     * When a condition carries a dingId, it is matched through getDingIdStr as text.
     */
    private Long dingId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getAvatar() {
        return avatar;
    }

    public void setAvatar(Long avatar) {
        this.avatar = avatar;
    }

    public Long getDepartment() {
        return department;
    }

    public void setDepartment(Long department) {
        this.department = department;
    }

    public String getOutkey() {
        return outkey;
    }

    public void setOutkey(String outkey) {
        this.outkey = outkey;
    }

    public String getAdoutkey() {
        return adoutkey;
    }

    public void setAdoutkey(String adoutkey) {
        this.adoutkey = adoutkey;
    }

    public String getDatarank() {
        return datarank;
    }

    public void setDatarank(String datarank) {
        this.datarank = datarank;
    }

    public Long getSuperior() {
        return superior;
    }

    public void setSuperior(Long superior) {
        this.superior = superior;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getAssistant() {
        return assistant;
    }

    public void setAssistant(Long assistant) {
        this.assistant = assistant;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getGrade() {
        return grade;
    }

    public void setGrade(Long grade) {
        this.grade = grade;
    }

    public Long getJobsetLevel() {
        return jobsetLevel;
    }

    public void setJobsetLevel(Long jobsetLevel) {
        this.jobsetLevel = jobsetLevel;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public Integer getDsporder() {
        return dsporder;
    }

    public void setDsporder(Integer dsporder) {
        this.dsporder = dsporder;
    }

    public BigDecimal getDecimalDsporder() {
        return decimalDsporder;
    }

    public void setDecimalDsporder(BigDecimal decimalDsporder) {
        this.decimalDsporder = decimalDsporder;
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

    public Long getResourceimageid() {
        return resourceimageid;
    }

    public void setResourceimageid(Long resourceimageid) {
        this.resourceimageid = resourceimageid;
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

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Long getSubcompanyId() {
        return subcompanyId;
    }

    public void setSubcompanyId(Long subcompanyId) {
        this.subcompanyId = subcompanyId;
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

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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
     * This returns the Boolean wrapper, so the result may be null and must not be unboxed without
     * a check.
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

    public String getOpenUserid() {
        return openUserid;
    }

    public void setOpenUserid(String openUserid) {
        this.openUserid = openUserid;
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

    public Long getDingId() {
        return dingId;
    }

    public void setDingId(Long dingId) {
        this.dingId = dingId;
    }

    /** The DingTalk id as text, the form SimpleEmployee carries it in. */
    public String getDingIdStr() {
        // Gives the decimal text of dingId, so 123 gives "123". With no id set it returns null,
        // not the text "null".
        return dingId == null ? null : String.valueOf(dingId);
    }
}
