/*
 * Reports a filter outcome in three parts: a SQL where-clause string, a list of Long employee ids,
 * and a doFilter flag that starts as false. Setters return the instance, so all three can be
 * filled in one chain. equals, hashCode and toString cover all three fields.
 */
package com.zalmevel.common.hrm.dto.browser.result;

import java.io.Serializable;
import java.util.List;

/**
 * 远程人员浏览按钮过滤查询结果
 *
 */
public class HrmRemoteBrowserResourceFormSaFilterResult implements Serializable {
    /**
     * sql过滤
     */
    private String sqlWhere;
    /**
     * 人员id列表
     */
    private List<Long> empIdList;
    /**
     * 是否过滤
     */
    private boolean doFilter = false;

    public String getSqlWhere() {
        return sqlWhere;
    }

    public List<Long> getEmpIdList() {
        return empIdList;
    }

    public boolean isDoFilter() {
        return doFilter;
    }

    public HrmRemoteBrowserResourceFormSaFilterResult setSqlWhere(final String sqlWhere) {
        this.sqlWhere = sqlWhere;
        return this;
    }

    public HrmRemoteBrowserResourceFormSaFilterResult setEmpIdList(final List<Long> empIdList) {
        this.empIdList = empIdList;
        return this;
    }

    /**
     * The flag is primitive and cannot be null; a fresh instance reports false until this is
     * called with true.
     */
    public HrmRemoteBrowserResourceFormSaFilterResult setDoFilter(final boolean doFilter) {
        this.doFilter = doFilter;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmRemoteBrowserResourceFormSaFilterResult)) return false;
        final HrmRemoteBrowserResourceFormSaFilterResult other = (HrmRemoteBrowserResourceFormSaFilterResult) o;
        if (!other.canEqual(this)) return false;
        // The primitive flag is compared first because it is cheapest. The two object fields
        // follow with null-safe checks.
        if (this.isDoFilter() != other.isDoFilter()) return false;
        final Object this$sqlWhere = this.getSqlWhere();
        final Object other$sqlWhere = other.getSqlWhere();
        if (this$sqlWhere == null ? other$sqlWhere != null : !this$sqlWhere.equals(other$sqlWhere)) return false;
        final Object this$empIdList = this.getEmpIdList();
        final Object other$empIdList = other.getEmpIdList();
        // Id lists compare by List.equals. The same ids in another order, or a null list against
        // an empty one, make two results unequal.
        if (this$empIdList == null ? other$empIdList != null : !this$empIdList.equals(other$empIdList)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmRemoteBrowserResourceFormSaFilterResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Booleans add 79 for true and 97 for false. For a fresh instance (false, null, null) the
        // steps are 59 + 97 = 156, then 156 * 59 + 43 = 9247, then 9247 * 59 + 43 = 545616.
        result = result * PRIME + (this.isDoFilter() ? 79 : 97);
        final Object $sqlWhere = this.getSqlWhere();
        result = result * PRIME + ($sqlWhere == null ? 43 : $sqlWhere.hashCode());
        final Object $empIdList = this.getEmpIdList();
        result = result * PRIME + ($empIdList == null ? 43 : $empIdList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The whole where-clause and every id are printed, so the text grows with the size of the
        // filter.
        return "HrmRemoteBrowserResourceFormSaFilterResult(sqlWhere=" + this.getSqlWhere() + ", empIdList=" + this.getEmpIdList() + ", doFilter=" + this.isDoFilter() + ")";
    }
}
