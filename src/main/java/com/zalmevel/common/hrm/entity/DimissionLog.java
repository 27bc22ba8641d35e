/*
 * Maps one row of the departure log table through MyBatis-Plus. It records who left and who
 * recorded it, the planned and actual dates, rehire details and audit columns. Setters return the
 * instance, so a record can be built in one chained expression. equals, hashCode and toString all
 * read the same sixteen fields through the getters, and canEqual keeps equality symmetric when
 * subclasses take part.
 */
package com.zalmevel.common.hrm.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 离职日志(DimissionLog)实体类
 */
@TableName("{$publicdb}.dimission_log")
public class DimissionLog implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private BigDecimal id;
    /**
     * 租户主键
     */
    private String tenantKey;
    /**
     * 离职人员ID
     */
    private BigDecimal dimissionId;
    /**
     * 操作人ID
     */
    private BigDecimal operatorId;
    /**
     * 计划离职时间
     */
    private Date dimissionTime;
    /**
     * 是否二次入职
     */
    private Boolean isRehire;
    /**
     * 离职原因
     */
    private String reason;
    /**
     * 实际离职时间
     */
    private Date actualTime;
    /**
     * 工作时长
     */
    private BigDecimal dimissionInterval;
    /**
     * 二次入职时间
     */
    private Date rehireTime;
    /**
     * 离职类型
     */
    private String dimissionType;
    /**
     * 具体原因
     */
    private String specificReason;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 创建者
     */
    private Long creator;
    /**
     * 是否删除
     */
    private Integer deleteType;

    /**
     * Exposed as getIsRehire/setIsRehire, so bean-based tools see a property named isRehire; the
     * setter also returns this.
     */
    public Boolean getIsRehire() {
        return isRehire;
    }

    public DimissionLog setIsRehire(Boolean rehire) {
        isRehire = rehire;
        return this;
    }

    public BigDecimal getId() {
        return id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public BigDecimal getDimissionId() {
        return dimissionId;
    }

    public BigDecimal getOperatorId() {
        return operatorId;
    }

    public Date getDimissionTime() {
        return dimissionTime;
    }

    public String getReason() {
        return reason;
    }

    public Date getActualTime() {
        return actualTime;
    }

    public BigDecimal getDimissionInterval() {
        return dimissionInterval;
    }

    public Date getRehireTime() {
        return rehireTime;
    }

    public String getDimissionType() {
        return dimissionType;
    }

    public String getSpecificReason() {
        return specificReason;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    /**
     * Setters store the given reference as is. Date is mutable, so a caller that later changes a
     * passed Date also changes this log, its equals result and its hash.
     */
    public DimissionLog setId(final BigDecimal id) {
        this.id = id;
        return this;
    }

    public DimissionLog setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public DimissionLog setDimissionId(final BigDecimal dimissionId) {
        this.dimissionId = dimissionId;
        return this;
    }

    public DimissionLog setOperatorId(final BigDecimal operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    public DimissionLog setDimissionTime(final Date dimissionTime) {
        this.dimissionTime = dimissionTime;
        return this;
    }

    public DimissionLog setReason(final String reason) {
        this.reason = reason;
        return this;
    }

    public DimissionLog setActualTime(final Date actualTime) {
        this.actualTime = actualTime;
        return this;
    }

    public DimissionLog setDimissionInterval(final BigDecimal dimissionInterval) {
        this.dimissionInterval = dimissionInterval;
        return this;
    }

    public DimissionLog setRehireTime(final Date rehireTime) {
        this.rehireTime = rehireTime;
        return this;
    }

    public DimissionLog setDimissionType(final String dimissionType) {
        this.dimissionType = dimissionType;
        return this;
    }

    public DimissionLog setSpecificReason(final String specificReason) {
        this.specificReason = specificReason;
        return this;
    }

    public DimissionLog setCreateTime(final Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public DimissionLog setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public DimissionLog setCreator(final Long creator) {
        this.creator = creator;
        return this;
    }

    public DimissionLog setDeleteType(final Integer deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    /**
     * Two logs are equal only when all sixteen fields match, with two nulls counting as a match.
     * The field order decides only how soon a mismatch ends the method.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Rejects null and any object that is not a DimissionLog, since instanceof is false for
        // null.
        if (!(o instanceof DimissionLog)) {
            return false;
        }
        final DimissionLog other = (DimissionLog) o;
        // Asking the other object whether it accepts this one keeps the answer the same in both
        // directions: if a subclass overrides canEqual to require its own type, base.equals(sub)
        // is false just like sub.equals(base).
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$isRehire = this.getIsRehire();
        final Object other$isRehire = other.getIsRehire();
        // Both null counts as equal and one null fails; otherwise the value's own equals decides.
        // Boolean.FALSE and null are therefore unequal, and the same pattern repeats for every
        // later field.
        if (this$isRehire == null ? other$isRehire != null : !this$isRehire.equals(other$isRehire)) {
            return false;
        }
        final Object this$creator = this.getCreator();
        final Object other$creator = other.getCreator();
        if (this$creator == null ? other$creator != null : !this$creator.equals(other$creator)) {
            return false;
        }
        final Object this$deleteType = this.getDeleteType();
        final Object other$deleteType = other.getDeleteType();
        if (this$deleteType == null ? other$deleteType != null : !this$deleteType.equals(other$deleteType)) {
            return false;
        }
        // BigDecimal.equals also compares scale, so ids 1 and 1.0 make two logs unequal even
        // though the numbers match; the same holds for dimissionId, operatorId and
        // dimissionInterval.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) {
            return false;
        }
        final Object this$dimissionId = this.getDimissionId();
        final Object other$dimissionId = other.getDimissionId();
        if (this$dimissionId == null ? other$dimissionId != null : !this$dimissionId.equals(other$dimissionId)) {
            return false;
        }
        final Object this$operatorId = this.getOperatorId();
        final Object other$operatorId = other.getOperatorId();
        if (this$operatorId == null ? other$operatorId != null : !this$operatorId.equals(other$operatorId)) {
            return false;
        }
        // Date.equals compares millisecond instants, so two dates that print alike but differ in
        // milliseconds are unequal.
        final Object this$dimissionTime = this.getDimissionTime();
        final Object other$dimissionTime = other.getDimissionTime();
        if (this$dimissionTime == null ? other$dimissionTime != null : !this$dimissionTime.equals(other$dimissionTime)) {
            return false;
        }
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason)) {
            return false;
        }
        final Object this$actualTime = this.getActualTime();
        final Object other$actualTime = other.getActualTime();
        if (this$actualTime == null ? other$actualTime != null : !this$actualTime.equals(other$actualTime)) {
            return false;
        }
        final Object this$dimissionInterval = this.getDimissionInterval();
        final Object other$dimissionInterval = other.getDimissionInterval();
        if (this$dimissionInterval == null ? other$dimissionInterval != null : !this$dimissionInterval.equals(other$dimissionInterval)) {
            return false;
        }
        final Object this$rehireTime = this.getRehireTime();
        final Object other$rehireTime = other.getRehireTime();
        if (this$rehireTime == null ? other$rehireTime != null : !this$rehireTime.equals(other$rehireTime)) {
            return false;
        }
        final Object this$dimissionType = this.getDimissionType();
        final Object other$dimissionType = other.getDimissionType();
        if (this$dimissionType == null ? other$dimissionType != null : !this$dimissionType.equals(other$dimissionType)) {
            return false;
        }
        final Object this$specificReason = this.getSpecificReason();
        final Object other$specificReason = other.getSpecificReason();
        if (this$specificReason == null ? other$specificReason != null : !this$specificReason.equals(other$specificReason)) {
            return false;
        }
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) {
            return false;
        }
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true for any DimissionLog, including subclass instances, so a subclass that does not
     * override it compares as a base log.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DimissionLog;
    }

    /**
     * Folds in the same sixteen fields that equals reads, so equal logs always get equal hash
     * codes. Every field is mutable, so changing one after the log is stored as a hash-set element
     * or map key changes its hash, and lookups can then miss it.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, using 43 when
        // the field is null. With isRehire and creator both null, the first two steps give 1*59+43
        // = 102, then 102*59+43 = 6061. Int arithmetic wraps silently on overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $isRehire = this.getIsRehire();
        result = result * PRIME + ($isRehire == null ? 43 : $isRehire.hashCode());
        final Object $creator = this.getCreator();
        result = result * PRIME + ($creator == null ? 43 : $creator.hashCode());
        final Object $deleteType = this.getDeleteType();
        // deleteType is an Integer, so 0 and null differ: null adds 43, while 0 adds Integer 0's
        // hash, which is 0.
        result = result * PRIME + ($deleteType == null ? 43 : $deleteType.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        final Object $dimissionId = this.getDimissionId();
        result = result * PRIME + ($dimissionId == null ? 43 : $dimissionId.hashCode());
        final Object $operatorId = this.getOperatorId();
        result = result * PRIME + ($operatorId == null ? 43 : $operatorId.hashCode());
        final Object $dimissionTime = this.getDimissionTime();
        result = result * PRIME + ($dimissionTime == null ? 43 : $dimissionTime.hashCode());
        final Object $reason = this.getReason();
        result = result * PRIME + ($reason == null ? 43 : $reason.hashCode());
        final Object $actualTime = this.getActualTime();
        result = result * PRIME + ($actualTime == null ? 43 : $actualTime.hashCode());
        final Object $dimissionInterval = this.getDimissionInterval();
        result = result * PRIME + ($dimissionInterval == null ? 43 : $dimissionInterval.hashCode());
        final Object $rehireTime = this.getRehireTime();
        result = result * PRIME + ($rehireTime == null ? 43 : $rehireTime.hashCode());
        final Object $dimissionType = this.getDimissionType();
        result = result * PRIME + ($dimissionType == null ? 43 : $dimissionType.hashCode());
        final Object $specificReason = this.getSpecificReason();
        result = result * PRIME + ($specificReason == null ? 43 : $specificReason.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        return result;
    }

    /**
     * Lists the fields in declaration order, with null printed as the text null. reason and
     * specificReason appear verbatim, so logging this output includes the free-text departure
     * reasons.
     */
    @Override
    public String toString() {
        return "DimissionLog(id=" + this.getId() + ", tenantKey=" + this.getTenantKey() + ", dimissionId=" + this.getDimissionId() + ", operatorId=" + this.getOperatorId() + ", dimissionTime=" + this.getDimissionTime() + ", isRehire=" + this.getIsRehire() + ", reason=" + this.getReason() + ", actualTime=" + this.getActualTime() + ", dimissionInterval=" + this.getDimissionInterval() + ", rehireTime=" + this.getRehireTime() + ", dimissionType=" + this.getDimissionType() + ", specificReason=" + this.getSpecificReason() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", creator=" + this.getCreator() + ", deleteType=" + this.getDeleteType() + ")";
    }
}
