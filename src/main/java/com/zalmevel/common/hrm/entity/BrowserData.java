/*
 * Keeps every field optional: almost all are Strings, departmentId, mainId and belongto are Long,
 * the avatar is an HrmAvatarInfos, and disabledCheck, leaf and stopDepartment are primitive
 * booleans that start false. A row can hold child rows of its own type, so one object may carry a
 * whole tree. extendMap stays null until putInfoItem or setExtendMap gives it a map, so readers
 * must allow for null. All setters but setTeam return void, so a row is filled by separate calls.
 */
package com.zalmevel.common.hrm.entity;

import java.util.List;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

/**
 * A row of a personnel browser (picker) answer: an employee, department, subcompany, position or
 * channel with what the picker shows of it; extra items go into extendMap.
 */
public class BrowserData implements Serializable {

    /**
     * Pins the serialization identifier, so Java serialization does not derive one from the class
     * shape, and adding a field does not by itself make rows serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the first putInfoItem or setExtendMap; serializing a row fails with
     * NotSerializableException if any value put here is not Serializable, since Java serialization
     * writes the map and its values along with the row.
     */
    private Map<String, Object> extendMap;

    /** Adds an extra item, making the map on first use. */
    public void putInfoItem(String key, Object value) {
        if (null == extendMap) {
            extendMap = Maps.newHashMap();
        }
        // A key put twice keeps only the later value. When a map was handed in through
        // setExtendMap, the item goes into that same map, so its owner sees it too.
        extendMap.put(key, value);
    }

    /**
     * Returns the live map or null; a caller that iterates it without a null check fails on a row
     * that never received an extra item.
     */
    public Map<String, Object> getExtendMap() {
        return extendMap;
    }

    /**
     * Stores the given map by reference and drops whatever items were put before; passing null
     * makes the next putInfoItem start a fresh empty map.
     */
    public void setExtendMap(Map<String, Object> extendMap) {
        this.extendMap = extendMap;
    }

    private String accounttype;
    private String alias;
    private String assistant;
    private HrmAvatarInfos avatar;
    private Long belongto;
    /**
     * Child rows of the same type; null until set, and the list is kept as the very reference
     * passed to setChildren, so later changes to that list show in this row.
     */
    private List<BrowserData> children;
    private String cid;
    private String code;
    private String content;
    private String contentDesc;
    private String department;
    private Long departmentId;
    private String departmentOutKey;
    /**
     * disabledCheck, leaf and stopDepartment are primitive booleans: an unset flag reads as false,
     * so a reader cannot tell a flag that was never set from one set to false.
     */
    private boolean disabledCheck;
    private String email;
    private String external;
    private String grade;
    private String groupType;
    private String icon;
    /**
     * The row's id is a String, while departmentId, mainId and belongto are Long, so code copying
     * an id between them must convert it and decide what to do with text that is not a number.
     */
    private String id;
    private String indexType;
    private boolean leaf;
    private Long mainId;
    private String mobile;
    private String name;
    private String nodeType;
    private String number;
    private String officePhone;
    private String organization;
    private String originTargetType;
    private String pid;
    private String position;
    private String sex;
    private String status;
    private String statusCode;
    private boolean stopDepartment;
    private String subDepartment;
    private String subcompany;
    private String superior;
    private String sysId;
    private String tempKey1;
    private String tempKey2;
    private String tempKey3;
    private String templateType;
    private String tenantName;
    private String title;
    private String type;
    private String userid;
    private String wholePathName;

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAssistant() {
        return assistant;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public HrmAvatarInfos getAvatar() {
        return avatar;
    }

    public void setAvatar(HrmAvatarInfos avatar) {
        this.avatar = avatar;
    }

    public Long getBelongto() {
        return belongto;
    }

    public void setBelongto(Long belongto) {
        this.belongto = belongto;
    }

    public List<BrowserData> getChildren() {
        return children;
    }

    /**
     * Replaces the whole child list; passing null leaves the row with no list at all rather than
     * an empty one.
     */
    public void setChildren(List<BrowserData> children) {
        this.children = children;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentOutKey() {
        return departmentOutKey;
    }

    public void setDepartmentOutKey(String departmentOutKey) {
        this.departmentOutKey = departmentOutKey;
    }

    public boolean getDisabledCheck() {
        return disabledCheck;
    }

    public void setDisabledCheck(boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public boolean getLeaf() {
        return leaf;
    }

    /**
     * Sets only the flag; it neither clears nor checks children, so leaf and the child list can
     * disagree unless the caller keeps them in step.
     */
    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public Long getMainId() {
        return mainId;
    }

    public void setMainId(Long mainId) {
        this.mainId = mainId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOriginTargetType() {
        return originTargetType;
    }

    public void setOriginTargetType(String originTargetType) {
        this.originTargetType = originTargetType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean getStopDepartment() {
        return stopDepartment;
    }

    public void setStopDepartment(boolean stopDepartment) {
        this.stopDepartment = stopDepartment;
    }

    public String getSubDepartment() {
        return subDepartment;
    }

    public void setSubDepartment(String subDepartment) {
        this.subDepartment = subDepartment;
    }

    public String getSubcompany() {
        return subcompany;
    }

    public void setSubcompany(String subcompany) {
        this.subcompany = subcompany;
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getTempKey1() {
        return tempKey1;
    }

    public void setTempKey1(String tempKey1) {
        this.tempKey1 = tempKey1;
    }

    public String getTempKey2() {
        return tempKey2;
    }

    public void setTempKey2(String tempKey2) {
        this.tempKey2 = tempKey2;
    }

    public String getTempKey3() {
        return tempKey3;
    }

    public void setTempKey3(String tempKey3) {
        this.tempKey3 = tempKey3;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWholePathName() {
        return wholePathName;
    }

    public void setWholePathName(String wholePathName) {
        this.wholePathName = wholePathName;
    }

    /**
     * Declared apart from the other fields, after their accessors; a plain String like most of
     * them and null until set.
     */
    private String team;

    public String getTeam() {
        return team;
    }

    /**
     * The only setter in this class that returns the row itself, so row.setTeam(t).setName(n)
     * compiles, while row.setName(n).setTeam(t) does not, because setName returns void.
     */
    public BrowserData setTeam(String team) {
        this.team = team;
        return this;
    }
}
