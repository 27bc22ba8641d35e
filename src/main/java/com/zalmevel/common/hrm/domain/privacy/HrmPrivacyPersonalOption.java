/*
 * Maps one row of a privacy personal-option table through MyBatis-Plus, recording for a tenant's
 * privacy field a personal setting option and whether individuals may set that range themselves.
 * It is a plain bean with no defaults, so every wrapper field starts as null until a setter or the
 * mapper fills it.
 */
package com.zalmevel.common.hrm.domain.privacy;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

@TableName("{$publicdb}.hrm_privacy_personal_option")
public class HrmPrivacyPersonalOption implements Serializable {
    /**
     * Primary key used by MyBatis-Plus for id-based operations.
     */
    @TableId
    private Long id;

    /**
     * 创建时间
     */
    private Date gmtCreate;

    /**
     * 更新时间
     */
    private Date gmtUpdate;

    /**
     * 修改人id
     */
    private Long creator;

    /**
     * 租户key(逻辑主键)
     */
    private String tenantKey;

    /**
     * 是否删除
     */
    private Boolean isDelete;

    /**
     * 隐私字段id
     */
    private Long privacyFieldId;

    /**
     * 个人设置选项
     */
    private String personalSettingOption;

    /**
     * 是否允许个人设置该范围
     */
    private Boolean isAllowedPersonalSet;

    /**
     * Marked as non-column so the serialization version constant is not mapped.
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
     * A Boolean wrapper that can be null as well as true or false; Boolean.TRUE.equals(...) treats
     * null as not deleted.
     */
    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Long getPrivacyFieldId() {
        return privacyFieldId;
    }

    public void setPrivacyFieldId(Long privacyFieldId) {
        this.privacyFieldId = privacyFieldId;
    }

    /**
     * The option is free text to this class; no allowed values are checked here.
     */
    public String getPersonalSettingOption() {
        return personalSettingOption;
    }

    public void setPersonalSettingOption(String personalSettingOption) {
        this.personalSettingOption = personalSettingOption;
    }

    /**
     * Null is possible for rows that never set the flag, so unboxing it straight into a boolean
     * would throw NullPointerException.
     */
    public Boolean getIsAllowedPersonalSet() {
        return isAllowedPersonalSet;
    }

    public void setIsAllowedPersonalSet(Boolean isAllowedPersonalSet) {
        this.isAllowedPersonalSet = isAllowedPersonalSet;
    }
}
