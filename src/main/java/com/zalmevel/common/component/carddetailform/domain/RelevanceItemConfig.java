/*
 * Row of the relevance_item_config table: one configurable item with its visibility, required
 * flag, custom name, label and order, tied to a business id and a tenant. Jackson annotations
 * control what travels over JSON. equals, hashCode and toString cover the fourteen stored fields
 * and leave out customParam. setBusinessFieldFrom copies editable values from another config.
 * initBaseField stamps a fresh id, timestamps, creator, tenant and deleteType 0. isModified
 * compares a five-field subset against a stored copy.
 */
package com.zalmevel.common.component.carddetailform.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

@TableName(value = "{$publicdb}.relevance_item_config")
@ElogTransform(tablename = "relevance_item_config", labelId = 91640, name = "明细表")
public class RelevanceItemConfig implements Serializable {
    /**
     * The id is written to JSON as a string through ToStringSerializer, while reading still binds
     * it into a Long.
     */
    @TableId
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", ignore = true)
    private Long id;
    /**
     * Ignored on the field and on its setter, so createTime is neither sent nor accepted in JSON;
     * initBaseField is what sets it.
     */
    @JsonIgnore
    @ElogTransform(labelId = 11143, name = "创建时间")
    private Date createTime;
    @JsonIgnore
    @ElogTransform(labelId = 17968, name = "更新时间")
    private Date updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(labelId = 10562, name = "创建人")
    private Long creator;

    /**
     * WRITE_ONLY means deleteType can be read from a request but is never included in responses.
     */
    @JsonProperty(
            access = JsonProperty.Access.WRITE_ONLY
    )
    @ElogTransform(labelId = 22271, name = "是否删除")
    private Integer deleteType;
    @ElogTransform(labelId = 129367, name = "租户key")
    private String tenantKey;
    @ElogTransform(name = "", ignore = true)
    private String itemId;
    @ElogTransform(name = "", ignore = true)
    private String itemName;
    @ElogTransform(labelId = 31153, name = "是否启用")
    private Integer isShow;
    @ElogTransform(labelId = 13046, name = "是否必填")
    private Integer isRequired;
    @ElogTransform(labelId = 121683, name = "自定义名称")
    private String customName;
    @ElogTransform(name = "", ignore = true)
    private String businessId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;
    private Integer sort;
    /**
     * Not a column, so it is not stored; it is left out of equals, hashCode, toString and
     * isModified, but setBusinessFieldFrom copies it.
     */
    @TableField(
            exist = false
    )
    private Map<String, Object> customParam;
    @TableField(
            exist = false
    )
    private static final long serialVersionUID = 1L;

    /**
     * Matching uses getClass, not instanceof, so a subclass instance never equals a base instance
     * even with identical fields.
     */
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        } else if (that == null) {
            return false;
        } else if (this.getClass() != that.getClass()) {
            return false;
        } else {
            RelevanceItemConfig other = (RelevanceItemConfig)that;
            // Each of the fourteen stored fields must match, with two nulls counting as equal.
            return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId())) && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime())) && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime())) && (this.getCreator() == null ? other.getCreator() == null : this.getCreator().equals(other.getCreator())) && (this.getDeleteType() == null ? other.getDeleteType() == null : this.getDeleteType().equals(other.getDeleteType())) && (this.getTenantKey() == null ? other.getTenantKey() == null : this.getTenantKey().equals(other.getTenantKey())) && (this.getItemId() == null ? other.getItemId() == null : this.getItemId().equals(other.getItemId())) && (this.getItemName() == null ? other.getItemName() == null : this.getItemName().equals(other.getItemName())) && (this.getIsShow() == null ? other.getIsShow() == null : this.getIsShow().equals(other.getIsShow())) && (this.getIsRequired() == null ? other.getIsRequired() == null : this.getIsRequired().equals(other.getIsRequired())) && (this.getCustomName() == null ? other.getCustomName() == null : this.getCustomName().equals(other.getCustomName())) && (this.getBusinessId() == null ? other.getBusinessId() == null : this.getBusinessId().equals(other.getBusinessId())) && (this.getLabelId() == null ? other.getLabelId() == null : this.getLabelId().equals(other.getLabelId())) && (this.getSort() == null ? other.getSort() == null : this.getSort().equals(other.getSort()));
        }
    }

    public int hashCode() {
        int prime = 31;
        int result = 1;
        // Fields are folded in the same order as in equals, with multiplier 31, and a null field
        // adds 0; objects that are equal therefore hash alike.
        result = 31 * result + (this.getId() == null ? 0 : this.getId().hashCode());
        result = 31 * result + (this.getCreateTime() == null ? 0 : this.getCreateTime().hashCode());
        result = 31 * result + (this.getUpdateTime() == null ? 0 : this.getUpdateTime().hashCode());
        result = 31 * result + (this.getCreator() == null ? 0 : this.getCreator().hashCode());
        result = 31 * result + (this.getDeleteType() == null ? 0 : this.getDeleteType().hashCode());
        result = 31 * result + (this.getTenantKey() == null ? 0 : this.getTenantKey().hashCode());
        result = 31 * result + (this.getItemId() == null ? 0 : this.getItemId().hashCode());
        result = 31 * result + (this.getItemName() == null ? 0 : this.getItemName().hashCode());
        result = 31 * result + (this.getIsShow() == null ? 0 : this.getIsShow().hashCode());
        result = 31 * result + (this.getIsRequired() == null ? 0 : this.getIsRequired().hashCode());
        result = 31 * result + (this.getCustomName() == null ? 0 : this.getCustomName().hashCode());
        result = 31 * result + (this.getBusinessId() == null ? 0 : this.getBusinessId().hashCode());
        result = 31 * result + (this.getLabelId() == null ? 0 : this.getLabelId().hashCode());
        result = 31 * result + (this.getSort() == null ? 0 : this.getSort().hashCode());
        return result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName());
        sb.append(" [");
        // The hash is computed again on each call, so a printed config also shows the value that
        // hash-based collections would see.
        sb.append("Hash = ").append(this.hashCode());
        sb.append(", id=").append(this.id);
        sb.append(", createTime=").append(this.createTime);
        sb.append(", updateTime=").append(this.updateTime);
        sb.append(", creator=").append(this.creator);
        sb.append(", deleteType=").append(this.deleteType);
        sb.append(", tenantKey=").append(this.tenantKey);
        sb.append(", itemId=").append(this.itemId);
        sb.append(", itemName=").append(this.itemName);
        sb.append(", isShow=").append(this.isShow);
        sb.append(", isRequired=").append(this.isRequired);
        sb.append(", customName=").append(this.customName);
        sb.append(", businessId=").append(this.businessId);
        sb.append(", labelId=").append(this.labelId);
        sb.append(", sort=").append(this.sort);
        sb.append(", serialVersionUID=").append(1L);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Copies the seven user-editable values: itemId, itemName, isShow, isRequired, customName,
     * sort and customParam. id, businessId, labelId and the base fields are left as they are. The
     * assert fires only with assertions enabled; otherwise a null argument fails at the first
     * getter.
     */
    public void setBusinessFieldFrom(RelevanceItemConfig relevanceItemConfig) {
        assert relevanceItemConfig != null;

        this.setItemId(relevanceItemConfig.getItemId());
        this.setItemName(relevanceItemConfig.getItemName());
        this.setIsShow(relevanceItemConfig.getIsShow());
        this.setIsRequired(relevanceItemConfig.getIsRequired());
        this.setCustomName(relevanceItemConfig.getCustomName());
        this.setSort(relevanceItemConfig.getSort());
        this.setCustomParam(relevanceItemConfig.getCustomParam());
    }

    /**
     * A null creator or tenantKey is taken from the current user or tenant context. The asserts
     * check the result only when assertions are enabled.
     */
    public void initBaseField(Long creator, String tenantKey) {
        if (creator == null) {
            creator = UserContext.getCurrentUserId();
        }

        if (tenantKey == null) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }

        assert creator != null;

        assert tenantKey != null;

        // Every call generates a new id, so calling this on an existing row gives it a new
        // identity.
        this.setId(IdGenerator.generate());
        // The two Date objects are built one after the other, so the create and update times can
        // differ by a millisecond.
        this.setCreateTime(new Date());
        this.setUpdateTime(new Date());
        this.setCreator(creator);
        // deleteType always starts at 0 here, whatever the incoming JSON carried.
        this.setDeleteType(0);
        this.setTenantKey(tenantKey);
    }

    /**
     * Delegates with both arguments null, so the creator and tenant both come from the current
     * contexts.
     */
    public void initBaseField() {
        this.initBaseField((Long)null, (String)null);
    }

    /**
     * A null stored copy counts as modified. Otherwise only isShow, customName, isRequired, sort
     * and labelId are compared. For example, configs that differ only in itemName return false,
     * while sort 1 against 2 returns true.
     */
    public boolean isModified(@Nullable RelevanceItemConfig rawConfig) {
        if (rawConfig == null) {
            return true;
        } else {
            return !Objects.equals(rawConfig.getIsShow(), this.getIsShow()) || !Objects.equals(rawConfig.getCustomName(), this.getCustomName()) || !Objects.equals(rawConfig.getIsRequired(), this.getIsRequired()) || !Objects.equals(rawConfig.getSort(), this.getSort()) || !Objects.equals(rawConfig.getLabelId(), this.getLabelId());
        }
    }

    public Long getId() {
        return this.id;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public Long getCreator() {
        return this.creator;
    }

    public Integer getDeleteType() {
        return this.deleteType;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    public Integer getIsShow() {
        return this.isShow;
    }

    public Integer getIsRequired() {
        return this.isRequired;
    }

    public String getCustomName() {
        return this.customName;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public Long getLabelId() {
        return this.labelId;
    }

    public Integer getSort() {
        return this.sort;
    }

    public Map<String, Object> getCustomParam() {
        return this.customParam;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * JsonIgnore on the setter keeps JSON input from setting createTime.
     */
    @JsonIgnore
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    @JsonIgnore
    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreator(final Long creator) {
        this.creator = creator;
    }

    /**
     * The setter carries the same WRITE_ONLY access as the field, so deleteType stays input-only.
     */
    @JsonProperty(
            access = JsonProperty.Access.WRITE_ONLY
    )
    public void setDeleteType(final Integer deleteType) {
        this.deleteType = deleteType;
    }

    public void setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    public void setIsShow(final Integer isShow) {
        this.isShow = isShow;
    }

    public void setIsRequired(final Integer isRequired) {
        this.isRequired = isRequired;
    }

    public void setCustomName(final String customName) {
        this.customName = customName;
    }

    public void setBusinessId(final String businessId) {
        this.businessId = businessId;
    }

    public void setLabelId(final Long labelId) {
        this.labelId = labelId;
    }

    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    public void setCustomParam(final Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
