/*
 * Settings for showing an organization's level path in a picker: which levels to show, the
 * separator between them, and the path order, which is descending unless changed. It holds two
 * functions that read an element's id and its parent id from a value of type T. It also carries
 * whether to leave out the element itself, plus moduleForm, tenantKey and optId values. Setters
 * return this for chaining. The two functions are hidden from Jackson, so a config read back from
 * JSON has them null. Equality, hashing and the text form cover all nine fields.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;

import java.io.Serializable;
import java.util.function.Function;

/**
 * @description：org browser level display configuration
 * @title: HrmOrgBrowserLevelConfig
 */
public class HrmOrgBrowserLevelConfig<T> implements Serializable {

    private HrmOrgBrowserLevelType levelType;

    private String levelSeparator;

    /**
     * Starts as DESC; setOrderType may replace it with any value, including null, which equals and
     * hashCode handle.
     */
    private FullPathOrderTypeEnum orderType = FullPathOrderTypeEnum.DESC;

    /**
     * Functions cannot be written as JSON, so the field and setter are marked for Jackson to skip
     * this property.
     */
    @JsonIgnore
    private Function<T, Long> idGetter;

    @JsonIgnore
    private Function<T, Long> parentGetter;

    private boolean ignoreSelf;

    private String moduleForm;

    private String tenantKey;

    private Long optId;

    public HrmOrgBrowserLevelType getLevelType() {
        return levelType;
    }

    public String getLevelSeparator() {
        return levelSeparator;
    }

    public FullPathOrderTypeEnum getOrderType() {
        return orderType;
    }

    public Function<T, Long> getIdGetter() {
        return idGetter;
    }

    public Function<T, Long> getParentGetter() {
        return parentGetter;
    }

    public boolean isIgnoreSelf() {
        return ignoreSelf;
    }

    public String getModuleForm() {
        return moduleForm;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public Long getOptId() {
        return optId;
    }

    public HrmOrgBrowserLevelConfig<T> setLevelType(final HrmOrgBrowserLevelType levelType) {
        this.levelType = levelType;
        return this;
    }

    public HrmOrgBrowserLevelConfig<T> setLevelSeparator(final String levelSeparator) {
        this.levelSeparator = levelSeparator;
        return this;
    }

    public HrmOrgBrowserLevelConfig<T> setOrderType(final FullPathOrderTypeEnum orderType) {
        this.orderType = orderType;
        return this;
    }

    @JsonIgnore
    public HrmOrgBrowserLevelConfig<T> setIdGetter(final Function<T, Long> idGetter) {
        this.idGetter = idGetter;
        return this;
    }

    @JsonIgnore
    public HrmOrgBrowserLevelConfig<T> setParentGetter(final Function<T, Long> parentGetter) {
        this.parentGetter = parentGetter;
        return this;
    }

    public HrmOrgBrowserLevelConfig<T> setIgnoreSelf(final boolean ignoreSelf) {
        this.ignoreSelf = ignoreSelf;
        return this;
    }

    public HrmOrgBrowserLevelConfig<T> setModuleForm(final String moduleForm) {
        this.moduleForm = moduleForm;
        return this;
    }

    public HrmOrgBrowserLevelConfig<T> setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmOrgBrowserLevelConfig<T> setOptId(final Long optId) {
        this.optId = optId;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        // After an identity shortcut, the other object must be this class or a subclass and must
        // accept this one through canEqual, which keeps equality symmetric when a subclass narrows
        // canEqual.
        if (o == this) return true;
        if (!(o instanceof HrmOrgBrowserLevelConfig)) return false;
        final HrmOrgBrowserLevelConfig<?> other = (HrmOrgBrowserLevelConfig<?>) o;
        if (!other.canEqual((Object) this)) return false;
        // The type parameter T plays no part, so configs with different T and the same field
        // values are equal.
        if (this.isIgnoreSelf() != other.isIgnoreSelf()) return false;
        final Object this$optId = this.getOptId();
        final Object other$optId = other.getOptId();
        if (this$optId == null ? other$optId != null : !this$optId.equals(other$optId)) return false;
        final Object this$levelType = this.getLevelType();
        final Object other$levelType = other.getLevelType();
        if (this$levelType == null ? other$levelType != null : !this$levelType.equals(other$levelType)) return false;
        final Object this$levelSeparator = this.getLevelSeparator();
        final Object other$levelSeparator = other.getLevelSeparator();
        if (this$levelSeparator == null ? other$levelSeparator != null : !this$levelSeparator.equals(other$levelSeparator))
            return false;
        final Object this$orderType = this.getOrderType();
        final Object other$orderType = other.getOrderType();
        if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
        // Functions compare with their own equals, which for lambdas is usually identity, so two
        // configs built with separately written lambdas are normally not equal.
        final Object this$idGetter = this.getIdGetter();
        final Object other$idGetter = other.getIdGetter();
        if (this$idGetter == null ? other$idGetter != null : !this$idGetter.equals(other$idGetter)) return false;
        final Object this$parentGetter = this.getParentGetter();
        final Object other$parentGetter = other.getParentGetter();
        if (this$parentGetter == null ? other$parentGetter != null : !this$parentGetter.equals(other$parentGetter))
            return false;
        final Object this$moduleForm = this.getModuleForm();
        final Object other$moduleForm = other.getModuleForm();
        if (this$moduleForm == null ? other$moduleForm != null : !this$moduleForm.equals(other$moduleForm))
            return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        return true;
    }

    /**
     * Subclasses may override this to refuse equality with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmOrgBrowserLevelConfig;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, with multiplier 59; a true ignoreSelf
        // adds 79, false adds 97, and each null field adds 43.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isIgnoreSelf() ? 79 : 97);
        // Worked start: ignoreSelf false gives 1*59+97 = 156, then a null optId gives 156*59+43 =
        // 9247; later steps may overflow, which int arithmetic simply wraps.
        final Object $optId = this.getOptId();
        result = result * PRIME + ($optId == null ? 43 : $optId.hashCode());
        final Object $levelType = this.getLevelType();
        result = result * PRIME + ($levelType == null ? 43 : $levelType.hashCode());
        final Object $levelSeparator = this.getLevelSeparator();
        result = result * PRIME + ($levelSeparator == null ? 43 : $levelSeparator.hashCode());
        final Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        // Function hash codes follow the same identity behaviour as their equality, which keeps
        // hashCode consistent with equals.
        final Object $idGetter = this.getIdGetter();
        result = result * PRIME + ($idGetter == null ? 43 : $idGetter.hashCode());
        final Object $parentGetter = this.getParentGetter();
        result = result * PRIME + ($parentGetter == null ? 43 : $parentGetter.hashCode());
        final Object $moduleForm = this.getModuleForm();
        result = result * PRIME + ($moduleForm == null ? 43 : $moduleForm.hashCode());
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Function fields print through their own toString, so the text shows object descriptions
        // rather than what the functions do.
        return "HrmOrgBrowserLevelConfig(levelType=" + this.getLevelType() + ", levelSeparator=" + this.getLevelSeparator() + ", orderType=" + this.getOrderType() + ", idGetter=" + this.getIdGetter() + ", parentGetter=" + this.getParentGetter() + ", ignoreSelf=" + this.isIgnoreSelf() + ", moduleForm=" + this.getModuleForm() + ", tenantKey=" + this.getTenantKey() + ", optId=" + this.getOptId() + ")";
    }
}
