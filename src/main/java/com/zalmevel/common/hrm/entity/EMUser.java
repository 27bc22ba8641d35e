/*
 * Gathers what the messaging side shows of one user: ids, name and pinyin, department, subcompany,
 * position, contact numbers, status and avatar. Every setter returns this object, so a converter
 * can build a user in one chained expression. Two avatar forms sit side by side, an EMAvatar and
 * an HrmAvatarInfos, and nothing here keeps them in step. Unlike the other fields, extendMap
 * starts as an empty HashMap, so extra items can be put through the getter at once.
 */
package com.zalmevel.common.hrm.entity;

import java.util.HashMap;
import java.util.Map;

import com.zalmevel.teams.api.user.UserStatus;

public class EMUser {

    private EMAvatar avatar;
    private Long belongto;
    private String department;
    private Long departmentId;
    /**
     * Starts non-null so callers can put into getExtendMap() straight away; only
     * setExtendMap(null) can make the getter return null.
     */
    private Map<String,Object> extendMap = new HashMap<>();
    private String gender;
    private HrmAvatarInfos hrmAvatarInfos;
    /**
     * id and imCid are two distinct Long ids set by separate calls; neither is derived from the
     * other here.
     */
    private Long id;
    private Long imCid;
    private String jobNum;
    private String logogram;
    private String mobile;
    private String name;
    private String pinyin;
    private String position;
    /**
     * An Integer, so it may be null as well as any number; no range is checked when it is set.
     */
    private Integer send;
    /**
     * Typed as UserStatus, whereas BrowserData keeps its status as a plain String, so moving a
     * status between the two needs a conversion.
     */
    private UserStatus status;
    private String subCompany;
    private String sysId;
    private String team;
    private String telephone;
    private String tenantKey;

    public EMAvatar getAvatar() {
        return avatar;
    }

    public EMUser setAvatar(EMAvatar avatar) {
        this.avatar = avatar;
        return this;
    }

    public Long getBelongto() {
        return belongto;
    }

    public EMUser setBelongto(Long belongto) {
        this.belongto = belongto;
        return this;
    }

    public String getDepartment() {
        return department;
    }

    public EMUser setDepartment(String department) {
        this.department = department;
        return this;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public EMUser setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public Map<String,Object> getExtendMap() {
        return extendMap;
    }

    /**
     * Replaces the map wholesale, dropping items already put; the passed map is kept by reference,
     * so the caller and this user share it.
     */
    public EMUser setExtendMap(Map<String,Object> extendMap) {
        this.extendMap = extendMap;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public EMUser setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public HrmAvatarInfos getHrmAvatarInfos() {
        return hrmAvatarInfos;
    }

    public EMUser setHrmAvatarInfos(HrmAvatarInfos hrmAvatarInfos) {
        this.hrmAvatarInfos = hrmAvatarInfos;
        return this;
    }

    public Long getId() {
        return id;
    }

    public EMUser setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getImCid() {
        return imCid;
    }

    public EMUser setImCid(Long imCid) {
        this.imCid = imCid;
        return this;
    }

    public String getJobNum() {
        return jobNum;
    }

    public EMUser setJobNum(String jobNum) {
        this.jobNum = jobNum;
        return this;
    }

    public String getLogogram() {
        return logogram;
    }

    public EMUser setLogogram(String logogram) {
        this.logogram = logogram;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public EMUser setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getName() {
        return name;
    }

    public EMUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getPinyin() {
        return pinyin;
    }

    public EMUser setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public EMUser setPosition(String position) {
        this.position = position;
        return this;
    }

    public Integer getSend() {
        return send;
    }

    public EMUser setSend(Integer send) {
        this.send = send;
        return this;
    }

    public UserStatus getStatus() {
        return status;
    }

    public EMUser setStatus(UserStatus status) {
        this.status = status;
        return this;
    }

    public String getSubCompany() {
        return subCompany;
    }

    public EMUser setSubCompany(String subCompany) {
        this.subCompany = subCompany;
        return this;
    }

    public String getSysId() {
        return sysId;
    }

    public EMUser setSysId(String sysId) {
        this.sysId = sysId;
        return this;
    }

    public String getTeam() {
        return team;
    }

    public EMUser setTeam(String team) {
        this.team = team;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public EMUser setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public EMUser setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
