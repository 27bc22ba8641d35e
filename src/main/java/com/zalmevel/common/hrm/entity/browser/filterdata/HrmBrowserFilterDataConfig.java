/*
 * One filter rule: a scope type, a list of ids with a list type, an in or notIn mode, a virtual
 * id, tenant key and two SQL condition strings. Setters return this for chaining and isInType
 * reads the mode string. equals and hashCode walk the same eight fields in the same order,
 * starting with virtualId, so equal configs hash alike and can sit in sets or be compared inside
 * HrmBrowserFilterComb lists.
 */
package com.zalmevel.common.hrm.entity.browser.filterdata;

import java.io.Serializable;
import java.util.List;

public class HrmBrowserFilterDataConfig implements Serializable {
    /**
     * Which kind of scope this rule applies, one of the HrmBrowserFilterDataScopeType constants,
     * or null when unset.
     */
    private HrmBrowserFilterDataScopeType scopeType;
    /**
     * Ids for the scope; a null list and an empty list are different under equals.
     */
    private List<Long> scopeList;
    /**
     * Chosen list kind from HrmBrowserFilterDataScopeListType, stored alongside scopeList.
     */
    private HrmBrowserFilterDataScopeListType scopeListType;

    /**
     * Free-form mode string; only the value notIn, in any letter case, switches isInType to false.
     */
    private String inType;
    private Long virtualId;
    private String tenantKey;
    /**
     * Two separate condition strings are kept, sqlwhere and viewSqlwhere, and both take part in
     * equals, hashCode and toString.
     */
    private String sqlwhere;
    private String viewSqlwhere;

    /**
     * Returns true unless inType equals notIn ignoring case, so null, an empty string or "in" all
     * give true while "NOTIN" gives false; equalsIgnoreCase is called on the literal, so a null
     * inType raises no exception.
     */
    public boolean isInType(){
        return !"notIn".equalsIgnoreCase(inType);
    }

    public HrmBrowserFilterDataScopeType getScopeType() {
        return this.scopeType;
    }

    public List<Long> getScopeList() {
        return this.scopeList;
    }

    public HrmBrowserFilterDataScopeListType getScopeListType() {
        return this.scopeListType;
    }

    public String getInType() {
        return this.inType;
    }

    public Long getVirtualId() {
        return this.virtualId;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public String getSqlwhere() {
        return this.sqlwhere;
    }

    public String getViewSqlwhere() {
        return this.viewSqlwhere;
    }

    /**
     * All setters assign the argument as given and return this, so one config can be built in a
     * single chain.
     */
    public HrmBrowserFilterDataConfig setScopeType(final HrmBrowserFilterDataScopeType scopeType) {
        this.scopeType = scopeType;
        return this;
    }

    public HrmBrowserFilterDataConfig setScopeList(final List<Long> scopeList) {
        this.scopeList = scopeList;
        return this;
    }

    public HrmBrowserFilterDataConfig setScopeListType(final HrmBrowserFilterDataScopeListType scopeListType) {
        this.scopeListType = scopeListType;
        return this;
    }

    public HrmBrowserFilterDataConfig setInType(final String inType) {
        this.inType = inType;
        return this;
    }

    public HrmBrowserFilterDataConfig setVirtualId(final Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public HrmBrowserFilterDataConfig setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmBrowserFilterDataConfig setSqlwhere(final String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public HrmBrowserFilterDataConfig setViewSqlwhere(final String viewSqlwhere) {
        this.viewSqlwhere = viewSqlwhere;
        return this;
    }

    /**
     * Compares virtualId first, then the remaining seven fields, each with null equal only to
     * null; inType is compared exactly here, so "notIn" and "NOTIN" differ under equals even
     * though isInType treats them the same.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof HrmBrowserFilterDataConfig)) {
            return false;
        } else {
            HrmBrowserFilterDataConfig other = (HrmBrowserFilterDataConfig)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$virtualId = this.getVirtualId();
                Object other$virtualId = other.getVirtualId();
                if (this$virtualId == null) {
                    if (other$virtualId != null) {
                        return false;
                    }
                } else if (!this$virtualId.equals(other$virtualId)) {
                    return false;
                }

                Object this$scopeType = this.getScopeType();
                Object other$scopeType = other.getScopeType();
                if (this$scopeType == null) {
                    if (other$scopeType != null) {
                        return false;
                    }
                } else if (!this$scopeType.equals(other$scopeType)) {
                    return false;
                }

                Object this$scopeList = this.getScopeList();
                Object other$scopeList = other.getScopeList();
                if (this$scopeList == null) {
                    if (other$scopeList != null) {
                        return false;
                    }
                } else if (!this$scopeList.equals(other$scopeList)) {
                    return false;
                }

                Object this$scopeListType = this.getScopeListType();
                Object other$scopeListType = other.getScopeListType();
                if (this$scopeListType == null) {
                    if (other$scopeListType != null) {
                        return false;
                    }
                } else if (!this$scopeListType.equals(other$scopeListType)) {
                    return false;
                }

                Object this$inType = this.getInType();
                Object other$inType = other.getInType();
                if (this$inType == null) {
                    if (other$inType != null) {
                        return false;
                    }
                } else if (!this$inType.equals(other$inType)) {
                    return false;
                }

                Object this$tenantKey = this.getTenantKey();
                Object other$tenantKey = other.getTenantKey();
                if (this$tenantKey == null) {
                    if (other$tenantKey != null) {
                        return false;
                    }
                } else if (!this$tenantKey.equals(other$tenantKey)) {
                    return false;
                }

                Object this$sqlwhere = this.getSqlwhere();
                Object other$sqlwhere = other.getSqlwhere();
                if (this$sqlwhere == null) {
                    if (other$sqlwhere != null) {
                        return false;
                    }
                } else if (!this$sqlwhere.equals(other$sqlwhere)) {
                    return false;
                }

                Object this$viewSqlwhere = this.getViewSqlwhere();
                Object other$viewSqlwhere = other.getViewSqlwhere();
                if (this$viewSqlwhere == null) {
                    if (other$viewSqlwhere != null) {
                        return false;
                    }
                } else if (!this$viewSqlwhere.equals(other$viewSqlwhere)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Returning true for any instance of this type keeps equals symmetric unless a subclass
     * narrows the check.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmBrowserFilterDataConfig;
    }

    /**
     * Mixes fields in the same order as equals using multiplier 59 and 43 for null; with every
     * field null the first two steps give 1*59+43=102 and 102*59+43=6061.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $virtualId = this.getVirtualId();
        result = result * 59 + ($virtualId == null ? 43 : $virtualId.hashCode());
        Object $scopeType = this.getScopeType();
        result = result * 59 + ($scopeType == null ? 43 : $scopeType.hashCode());
        Object $scopeList = this.getScopeList();
        result = result * 59 + ($scopeList == null ? 43 : $scopeList.hashCode());
        Object $scopeListType = this.getScopeListType();
        result = result * 59 + ($scopeListType == null ? 43 : $scopeListType.hashCode());
        Object $inType = this.getInType();
        result = result * 59 + ($inType == null ? 43 : $inType.hashCode());
        Object $tenantKey = this.getTenantKey();
        result = result * 59 + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        Object $sqlwhere = this.getSqlwhere();
        result = result * 59 + ($sqlwhere == null ? 43 : $sqlwhere.hashCode());
        Object $viewSqlwhere = this.getViewSqlwhere();
        result = result * 59 + ($viewSqlwhere == null ? 43 : $viewSqlwhere.hashCode());
        return result;
    }

    /**
     * The string includes both SQL condition texts in full, so logged output can be long.
     */
    public String toString() {
        return "HrmBrowserFilterDataConfig(scopeType=" + this.getScopeType() + ", scopeList=" + this.getScopeList() + ", scopeListType=" + this.getScopeListType() + ", inType=" + this.getInType() + ", virtualId=" + this.getVirtualId() + ", tenantKey=" + this.getTenantKey() + ", sqlwhere=" + this.getSqlwhere() + ", viewSqlwhere=" + this.getViewSqlwhere() + ")";
    }
}
