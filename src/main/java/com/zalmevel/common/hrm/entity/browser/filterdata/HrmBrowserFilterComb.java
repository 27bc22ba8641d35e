/*
 * Groups filter configs into a nested list together with a join string and a detachable flag.
 * Fluent setters return this so a combination is built in one chain. equals, hashCode and toString
 * all use the same three fields, so two combinations with equal lists, join and flag are
 * interchangeable as map keys.
 */
package com.zalmevel.common.hrm.entity.browser.filterdata;

import java.io.Serializable;
import java.util.List;

public class HrmBrowserFilterComb implements Serializable {
    private String join;
    private boolean detachable;
    /**
     * Outer list holds groups, and each inner list holds the configs of one group; equality is
     * order-sensitive at both levels because List.equals compares element by element.
     */
    private List<List<HrmBrowserFilterDataConfig>> configComb;

    public String getJoin() {
        return this.join;
    }

    public boolean isDetachable() {
        return this.detachable;
    }

    public List<List<HrmBrowserFilterDataConfig>> getConfigComb() {
        return this.configComb;
    }

    /**
     * Each setter stores the given value and returns this, so calls chain as new
     * HrmBrowserFilterComb().setJoin(j).setDetachable(true).
     */
    public HrmBrowserFilterComb setJoin(final String join) {
        this.join = join;
        return this;
    }

    public HrmBrowserFilterComb setDetachable(final boolean detachable) {
        this.detachable = detachable;
        return this;
    }

    public HrmBrowserFilterComb setConfigComb(final List<List<HrmBrowserFilterDataConfig>> configComb) {
        this.configComb = configComb;
        return this;
    }

    /**
     * Checks identity, then type, then canEqual on the other object so a subclass that narrows
     * canEqual cannot compare equal in only one direction; after that it compares the flag, then
     * join and configComb with null treated as equal only to null.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof HrmBrowserFilterComb)) {
            return false;
        } else {
            HrmBrowserFilterComb other = (HrmBrowserFilterComb)o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.isDetachable() != other.isDetachable()) {
                return false;
            } else {
                Object this$join = this.getJoin();
                Object other$join = other.getJoin();
                if (this$join == null) {
                    if (other$join != null) {
                        return false;
                    }
                } else if (!this$join.equals(other$join)) {
                    return false;
                }

                Object this$configComb = this.getConfigComb();
                Object other$configComb = other.getConfigComb();
                if (this$configComb == null) {
                    if (other$configComb != null) {
                        return false;
                    }
                } else if (!this$configComb.equals(other$configComb)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmBrowserFilterComb;
    }

    /**
     * Folds the fields with multiplier 59, using 79 or 97 for the flag and 43 for null; with
     * detachable true and both references null: 1*59+79=138, 138*59+43=8185, 8185*59+43=482958.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * 59 + (this.isDetachable() ? 79 : 97);
        Object $join = this.getJoin();
        result = result * 59 + ($join == null ? 43 : $join.hashCode());
        Object $configComb = this.getConfigComb();
        result = result * 59 + ($configComb == null ? 43 : $configComb.hashCode());
        return result;
    }

    public String toString() {
        return "HrmBrowserFilterComb(join=" + this.getJoin() + ", detachable=" + this.isDetachable() + ", configComb=" + this.getConfigComb() + ")";
    }
}
