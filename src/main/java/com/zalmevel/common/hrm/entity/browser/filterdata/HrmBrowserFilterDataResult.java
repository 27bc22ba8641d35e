/*
 * Result of applying browser filters: two sets of department ids, one for allowed departments and
 * one for viewable ones. Both start as empty HashSets, so a new result can be filled through its
 * getters without a setter call. equals and hashCode compare the sets by content.
 */
package com.zalmevel.common.hrm.entity.browser.filterdata;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class HrmBrowserFilterDataResult implements Serializable {
    /**
     * Starting with empty sets means getAllowDepartment never returns null on a fresh instance; it
     * returns the live set, so adding to it changes this object.
     */
    private Set<Long> allowDepartment = new HashSet<>();
    private Set<Long> viewDepartment = new HashSet<>();

    public Set<Long> getAllowDepartment() {
        return this.allowDepartment;
    }

    public Set<Long> getViewDepartment() {
        return this.viewDepartment;
    }

    /**
     * Replaces the set reference outright; passing null makes later getAllowDepartment calls
     * return null, and the caller's set is shared rather than copied.
     */
    public HrmBrowserFilterDataResult setAllowDepartment(final Set<Long> allowDepartment) {
        this.allowDepartment = allowDepartment;
        return this;
    }

    public HrmBrowserFilterDataResult setViewDepartment(final Set<Long> viewDepartment) {
        this.viewDepartment = viewDepartment;
        return this;
    }

    /**
     * Set.equals ignores element order, so results with the same ids in either set compare equal
     * however they were added.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof HrmBrowserFilterDataResult)) {
            return false;
        } else {
            HrmBrowserFilterDataResult other = (HrmBrowserFilterDataResult)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$allowDepartment = this.getAllowDepartment();
                Object other$allowDepartment = other.getAllowDepartment();
                if (this$allowDepartment == null) {
                    if (other$allowDepartment != null) {
                        return false;
                    }
                } else if (!this$allowDepartment.equals(other$allowDepartment)) {
                    return false;
                }

                Object this$viewDepartment = this.getViewDepartment();
                Object other$viewDepartment = other.getViewDepartment();
                if (this$viewDepartment == null) {
                    if (other$viewDepartment != null) {
                        return false;
                    }
                } else if (!this$viewDepartment.equals(other$viewDepartment)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmBrowserFilterDataResult;
    }

    /**
     * Two empty HashSets each hash to 0, giving 1*59+0=59 and then 59*59+0=3481; adding ids
     * changes the set hash and with it this value, so a result stored in a hash-based collection
     * must not be mutated there.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $allowDepartment = this.getAllowDepartment();
        result = result * 59 + ($allowDepartment == null ? 43 : $allowDepartment.hashCode());
        Object $viewDepartment = this.getViewDepartment();
        result = result * 59 + ($viewDepartment == null ? 43 : $viewDepartment.hashCode());
        return result;
    }

    public String toString() {
        return "HrmBrowserFilterDataResult(allowDepartment=" + this.getAllowDepartment() + ", viewDepartment=" + this.getViewDepartment() + ")";
    }
}
