/*
 * Maps one row of a privacy custom-range table through MyBatis-Plus, linking a tenant's privacy
 * field to a match type. It is a plain bean whose getters and setters only read and write fields.
 */
package com.zalmevel.common.hrm.domain.privacy;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

@TableName("{$publicdb}.hrm_privacy_custom_range")
public class HrmPrivacyCustomRange implements Serializable {
    /**
     * Primary key; MyBatis-Plus uses this field for id-based selects, updates and deletes.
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
     * 单选、多选操作范围 1-指定范围可见；0-排除范围可见
     */
    private String objMatchType;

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
     * Returns a Boolean wrapper that can be null when the flag was never set, so unboxing it
     * directly can throw NullPointerException. The person-use-limit entity keeps the same flag as
     * an Integer instead.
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
     * The match type is a String, so callers compare against "1" (listed range visible) or "0"
     * (excluded range visible), not against numbers; any other text matches neither documented
     * case.
     */
    public String getObjMatchType() {
        return objMatchType;
    }

    public void setObjMatchType(String objMatchType) {
        this.objMatchType = objMatchType;
    }
}
