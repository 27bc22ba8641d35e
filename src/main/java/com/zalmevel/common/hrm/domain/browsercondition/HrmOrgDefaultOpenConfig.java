/*
 * Holds how many organization levels open by default, starting at 2, with a chainable setter and
 * value-based equality, hash and text form over that one number.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import java.io.Serializable;

/**
 * @description：组织默认展开配置
 * @title: HrmOrgDefaultOpenConfig
 */
public class HrmOrgDefaultOpenConfig implements Serializable {

    /**
     * 默认展开几级
     */
    private Integer defaultExpandedLevel = 2;

    public Integer getDefaultExpandedLevel() {
        return defaultExpandedLevel;
    }

    /**
     * Any Integer is accepted, including null or zero; nothing here checks the range.
     */
    public HrmOrgDefaultOpenConfig setDefaultExpandedLevel(final Integer defaultExpandedLevel) {
        this.defaultExpandedLevel = defaultExpandedLevel;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmOrgDefaultOpenConfig)) return false;
        final HrmOrgDefaultOpenConfig other = (HrmOrgDefaultOpenConfig) o;
        if (!other.canEqual((Object) this)) return false;
        // Equal only when both levels are null or hold the same value, and the other side's
        // canEqual agrees.
        final Object this$defaultExpandedLevel = this.getDefaultExpandedLevel();
        final Object other$defaultExpandedLevel = other.getDefaultExpandedLevel();
        if (this$defaultExpandedLevel == null ? other$defaultExpandedLevel != null : !this$defaultExpandedLevel.equals(other$defaultExpandedLevel))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmOrgDefaultOpenConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $defaultExpandedLevel = this.getDefaultExpandedLevel();
        // An Integer's hashCode is its value, so the default 2 gives 59+2 = 61 and a null level
        // gives 59+43 = 102.
        result = result * PRIME + ($defaultExpandedLevel == null ? 43 : $defaultExpandedLevel.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmOrgDefaultOpenConfig(defaultExpandedLevel=" + this.getDefaultExpandedLevel() + ")";
    }
}
