/*
 * Maps one row of a privacy use-limit table through MyBatis-Plus, describing for a tenant's
 * privacy field which relation to the viewed person (same position, role, security level,
 * superior/subordinate) limits access. Most settings come as a value plus a matching 0/1 enable
 * integer, so a reader checks the enable flag before using the value. The class only holds state,
 * and all access goes through plain getters and setters.
 */
package com.zalmevel.common.hrm.domain.privacy;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

@TableName("{$publicdb}.hrm_privacy_person_use_limit")
public class HrmPrivacyPersonUseLimit implements Serializable {
    /**
     * Primary key used by MyBatis-Plus for id-based operations.
     */
    @TableId
    private Long id;

    /** 创建时间 */
    private Date gmtCreate;

    /** 更新时间 */
    private Date gmtUpdate;

    /** 修改人id */
    private Long creator;

    /** 租户key(逻辑主键) */
    private String tenantKey;

    /** 是否删除(0-未删除，1-已删除)  */
    private Integer isDelete;

    /** 隐私字段id  */
    private Long privacyFieldId;

    /** 同岗位/角色/安全级别/上下级  */
    private String objectType;

    /** 被查看人id */
    private String objectId;

    /** 上下级-许可的查看人员安全级别  */
    private String secLevel;

    /**  上下级安全级别-是否可用 0-不可用，1-可用 */
    private Integer secLevelEnable;

    /**  同级关系-是否包含下级 0-不包含，1-包含 */
    private Integer containSub;

    /**  同级关系-包含下级-是否可用 0-不可用，1-可用 */
    private Integer containSubEnable;

    /**  上下级关系-是否包含兼职人员 0-不包含，1-包含 */
    private Integer containExtra;

    /**  上下级关系-包含兼职人员-是否可用 0-不可用，1-可用 */
    private Integer containExtraEnable;

    /**  角色关系-指定角色 */
    private String roleLevel;

    /**  角色关系-指定角色-是否可用 0-不可用，1-可用 */
    private Integer roleLevelEnable;

    /**  岗位关系-指定岗位 */
    private String positionLevel;

    /**  岗位关系-指定岗位-是否可用 0-不可用，1-可用 */
    private Integer positionLevelEnable;

    /**
     * Marked as non-column so MyBatis-Plus does not map the serialization version constant.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(Date gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * The delete flag is an Integer 0/1 here, unlike the Boolean flag in the custom-range and
     * personal-option entities, and it may be null when unset.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Long getPrivacyFieldId() {
        return privacyFieldId;
    }

    public void setPrivacyFieldId(Long privacyFieldId) {
        this.privacyFieldId = privacyFieldId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * The viewed person's id is kept as a String, not a Long, so it is compared as text.
     */
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * The security level is text, so any numeric ordering between levels must be done by the
     * caller after parsing.
     */
    public String getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(String secLevel) {
        this.secLevel = secLevel;
    }

    /**
     * Integer enable flags may be null as well as 0 or 1, so comparing with
     * Integer.valueOf(1).equals(...) avoids an unboxing NullPointerException.
     */
    public Integer getSecLevelEnable() {
        return secLevelEnable;
    }

    public void setSecLevelEnable(Integer secLevelEnable) {
        this.secLevelEnable = secLevelEnable;
    }

    /**
     * containSub and containSubEnable are separate fields: a value of 1 with an enable of 0 keeps
     * the choice stored while marking it not usable.
     */
    public Integer getContainSub() {
        return containSub;
    }

    public void setContainSub(Integer containSub) {
        this.containSub = containSub;
    }

    public Integer getContainSubEnable() {
        return containSubEnable;
    }

    public void setContainSubEnable(Integer containSubEnable) {
        this.containSubEnable = containSubEnable;
    }

    public Integer getContainExtra() {
        return containExtra;
    }

    public void setContainExtra(Integer containExtra) {
        this.containExtra = containExtra;
    }

    public Integer getContainExtraEnable() {
        return containExtraEnable;
    }

    public void setContainExtraEnable(Integer containExtraEnable) {
        this.containExtraEnable = containExtraEnable;
    }

    /**
     * Held as one String; this class applies no format to it, so parsing a list of roles falls to
     * the caller.
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public Integer getRoleLevelEnable() {
        return roleLevelEnable;
    }

    public void setRoleLevelEnable(Integer roleLevelEnable) {
        this.roleLevelEnable = roleLevelEnable;
    }

    /**
     * Like roleLevel, a single unparsed String, paired with positionLevelEnable.
     */
    public String getPositionLevel() {
        return positionLevel;
    }

    public void setPositionLevel(String positionLevel) {
        this.positionLevel = positionLevel;
    }

    public Integer getPositionLevelEnable() {
        return positionLevelEnable;
    }

    public void setPositionLevelEnable(Integer positionLevelEnable) {
        this.positionLevelEnable = positionLevelEnable;
    }
}
