/*
 * Holds one employee record keyed by id, with sixty-one cached columns, from username and contact
 * data through department, position, superior and status to login data, IM ids and tenant_key.
 * Plain getters and setters read and write them, and getModCache reports the hrm module. Where a
 * field's Java name differs from its column, the column is named in CacheColumn, as hiredate is
 * for hireDate. Several values have two accessors, one camelCase and one in the column's
 * underscore spelling, that touch the same field. A change to such a field has to keep every
 * spelling of its accessors in step.
 */
package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Cached row of the employee table, read by id through ComInfoCache. Getters keep the column names
 * (tenant_key, user_id, ...) where callers read them so; setters are camelCase, which is also the
 * property that MyBatis fills from a column label such as tenant_key.
 */
@TableCache(name = "{$publicdb}.employee")
public class HrmEmployeeComInfo extends AbtractComInfo {

    /**
     * The only field marked PKColumn; each other field here is a CacheColumn value.
     */
    @PKColumn
    private Long id;
    @CacheColumn
    private String username;
    @CacheColumn
    private String pinyin;
    @CacheColumn
    private String email;
    @CacheColumn
    private String mobile;
    @CacheColumn
    private String telephone;
    @CacheColumn
    private String sex;
    @CacheColumn
    private String status;
    @CacheColumn
    private Long avatar;
    @CacheColumn
    private Long department;
    @CacheColumn
    private String outkey;
    @CacheColumn
    private String adoutkey;
    @CacheColumn
    private String rank;
    @CacheColumn
    private String datarank;
    @CacheColumn
    private Long superior;
    @CacheColumn
    private String password;
    @CacheColumn
    private Long assistant;
    @CacheColumn
    private String openid;
    @CacheColumn
    private Long position;
    @CacheColumn
    private Long grade;
    @CacheColumn
    private String logogram;
    /**
     * The field is spelled hireDate, so its tie to the column hiredate rests on the name in this
     * annotation. Keep the annotation's name when renaming the field.
     */
    @CacheColumn(name = "hiredate")
    private Date hireDate;
    @CacheColumn
    private String type;
    @CacheColumn
    private String alias;
    @CacheColumn
    private Integer classification;
    @CacheColumn
    private String crc;
    @CacheColumn
    private String sanyuantype;
    @CacheColumn
    private String wechat_userid;
    @CacheColumn
    private String detachadmin;
    /**
     * Whole-number display order. decimal_dsporder below is a separate BigDecimal column, and
     * nothing in this class derives one from the other or keeps them equal.
     */
    @CacheColumn
    private Integer dsporder;
    @CacheColumn(name = "decimal_dsporder")
    private BigDecimal decimalDsporder;
    @CacheColumn(name = "personnel_status")
    private String personnelStatus;
    @CacheColumn
    private String fax;
    @CacheColumn(name = "other_telephone")
    private String otherTelephone;
    @CacheColumn
    private Long resourceimageid;
    @CacheColumn
    private Long formdata;
    @CacheColumn
    private Integer accounttype;
    @CacheColumn
    private Long belongto;
    @CacheColumn
    private Date created;
    /**
     * The column is subcompanyid and the field subcompanyId. Two getters read it, one per
     * spelling, but only setSubcompanyId writes it.
     */
    @CacheColumn(name = "subcompanyid")
    private Long subcompanyId;
    @CacheColumn
    private Long location;
    /**
     * job_call, and login_status below, each have a camelCase getter and setter plus an underscore
     * getter and setter, all four sharing this one field.
     */
    @CacheColumn(name = "job_call")
    private Long jobCall;
    @CacheColumn(name = "login_status")
    private String loginStatus;
    @CacheColumn(name = "sys_id")
    private String sysId;
    @CacheColumn(name = "country_id")
    private Long countryId;
    @CacheColumn(name = "main_id")
    private Long mainId;
    /**
     * From here on most fields keep the column's underscore spelling as their Java name and give
     * no name in CacheColumn. update_time, status_date and active_date are the exceptions, because
     * their fields differ from the column in letter case.
     */
    @CacheColumn
    private Integer sec_level;
    @CacheColumn
    private Long im_uid;
    @CacheColumn
    private Long im_cid;
    @CacheColumn
    private String tenant_key;
    /**
     * The field is upDate_time with a capital D, so the annotation supplies the column
     * update_time. Its accessors are getUpDate_time and setUpDateTime.
     */
    @CacheColumn(name = "update_time")
    private Date upDate_time;
    @CacheColumn
    private Date last_login_time;
    @CacheColumn(name = "status_date")
    private Date status_Date;
    @CacheColumn(name = "active_date")
    private Date active_Date;
    @CacheColumn
    private String last_client;
    @CacheColumn
    private String last_version;
    @CacheColumn
    private Long user_id;
    @CacheColumn
    private Long external_id;
    @CacheColumn
    private String job_num;
    @CacheColumn
    private Integer permanently_delete;
    @CacheColumn
    private Long wechat_employee;
    @CacheColumn
    private String open_userid;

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

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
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

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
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

    public String getLogogram() {
        return logogram;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    public Date getHireDate() {
        return hireDate;
    }

    public void setHireDate(Date hireDate) {
        this.hireDate = hireDate;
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

    public String getSanyuantype() {
        return sanyuantype;
    }

    public void setSanyuantype(String sanyuantype) {
        this.sanyuantype = sanyuantype;
    }

    public String getWechat_userid() {
        return wechat_userid;
    }

    public void setWechatUserid(String wechat_userid) {
        this.wechat_userid = wechat_userid;
    }

    public String getDetachadmin() {
        return detachadmin;
    }

    public void setDetachadmin(String detachadmin) {
        this.detachadmin = detachadmin;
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

    /**
     * A second getter for subcompanyId. Under JavaBeans naming, getSubcompanyId yields property
     * subcompanyId and this one yields subcompanyid, the column's spelling; both return the same
     * field.
     */
    public Long getSubcompanyid() {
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

    /**
     * Reads the same jobCall field as getJobCall, under the column's spelling job_call;
     * setJob_call below is its write side.
     */
    public Long getJob_call() {
        return jobCall;
    }

    public void setJobCall(Long jobCall) {
        this.jobCall = jobCall;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    /**
     * Reads the same loginStatus field as getLoginStatus, under the spelling login_status;
     * setLogin_status below writes it.
     */
    public String getLogin_status() {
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

    public Long getMainId() {
        return mainId;
    }

    public void setMainId(Long mainId) {
        this.mainId = mainId;
    }

    /**
     * The getter keeps the column spelling while setSecLevel is camelCase, so JavaBeans naming
     * sees a read-only sec_level and a write-only secLevel. The same split holds for the pairs
     * below up to open_userid, unless a matching accessor is added, as getTenantKey does for
     * tenant_key.
     */
    public Integer getSec_level() {
        return sec_level;
    }

    public void setSecLevel(Integer sec_level) {
        this.sec_level = sec_level;
    }

    public Long getIm_uid() {
        return im_uid;
    }

    public void setImUid(Long im_uid) {
        this.im_uid = im_uid;
    }

    public Long getIm_cid() {
        return im_cid;
    }

    public void setImCid(Long im_cid) {
        this.im_cid = im_cid;
    }

    /**
     * Returns the same field as getTenantKey near the end; the two getters differ only in the
     * property name they expose.
     */
    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    /**
     * getUpDate_time names the property upDate_time, while setUpDateTime names upDateTime.
     * Name-based bean matching therefore treats them as two unrelated one-way properties.
     */
    public Date getUpDate_time() {
        return upDate_time;
    }

    public void setUpDateTime(Date upDate_time) {
        this.upDate_time = upDate_time;
    }

    public Date getLast_login_time() {
        return last_login_time;
    }

    public void setLastLoginTime(Date last_login_time) {
        this.last_login_time = last_login_time;
    }

    public Date getStatus_Date() {
        return status_Date;
    }

    public void setStatusDate(Date status_Date) {
        this.status_Date = status_Date;
    }

    public Date getActive_Date() {
        return active_Date;
    }

    public void setActiveDate(Date active_Date) {
        this.active_Date = active_Date;
    }

    public String getLast_client() {
        return last_client;
    }

    public void setLastClient(String last_client) {
        this.last_client = last_client;
    }

    public String getLast_version() {
        return last_version;
    }

    public void setLastVersion(String last_version) {
        this.last_version = last_version;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUserId(Long user_id) {
        this.user_id = user_id;
    }

    public Long getExternal_id() {
        return external_id;
    }

    public void setExternalId(Long external_id) {
        this.external_id = external_id;
    }

    public String getJob_num() {
        return job_num;
    }

    public void setJobNum(String job_num) {
        this.job_num = job_num;
    }

    public Integer getPermanently_delete() {
        return permanently_delete;
    }

    public void setPermanentlyDelete(Integer permanently_delete) {
        this.permanently_delete = permanently_delete;
    }

    public Long getWechat_employee() {
        return wechat_employee;
    }

    public void setWechatEmployee(Long wechat_employee) {
        this.wechat_employee = wechat_employee;
    }

    public String getOpen_userid() {
        return open_userid;
    }

    public void setOpenUserid(String open_userid) {
        this.open_userid = open_userid;
    }

    /** The same value under the column's name: the cached job call. */
    public void setJob_call(Long jobCall) {
        // Writes the jobCall field that getJobCall and getJob_call both read, so a value set here
        // is seen under both names.
        this.jobCall = jobCall;
    }

    /**
     * An underscore-spelled setter for loginStatus that pairs with getLogin_status, so
     * login_status is readable and writable by name. setLoginStatus writes the same field.
     */
    public void setLogin_status(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * A second setter for wechat_userid besides setWechatUserid. It gives the underscore getter a
     * matching setter, so wechat_userid is both readable and writable by that name.
     */
    public void setWechat_userid(String wechatUserid) {
        this.wechat_userid = wechatUserid;
    }

    /**
     * The camelCase read side of tenant_key. It matches setTenantKey, so tenantKey becomes a full
     * read and write property next to the read-only tenant_key.
     */
    public String getTenantKey() {
        return tenant_key;
    }

    /**
     * Places the employee record under the hrm module, as HrmAvatarComInfo does.
     */
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
