/*
 * Bundles one page of SimpleEmployee records, held in a MyBatis-Plus Page, with the extras a
 * person search returns: pinyin strings, an employee count, flags for pinyin grouping and
 * department filtering, and department ids. Every setter returns the instance, so a result can be
 * filled in one chain. equals and hashCode read all six fields, the two booleans first. Its fields
 * match HrmResourceBrowserQueryResult, but its Page type differs, and equals never accepts an
 * instance of that other class.
 */
package com.zalmevel.common.hrm.dto.browser.result;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public class HrmResourceBrowserQueryNewResult {
    /**
     * How two pages compare and hash is decided by the Page class itself, because equals and
     * hashCode delegate to it.
     */
    private Page<SimpleEmployee> employeePage;
    private List<String> pinyinList;
    /**
     * Boxed, so it stays null until set; equals and hashCode treat null as a value of its own, not
     * as zero.
     */
    private Integer employeeCount;
    /**
     * Both flags are primitive and read false on a fresh instance until their setters are called.
     */
    private boolean showPinyinGroup = false;
    private boolean deptFilter = false;
    private List<Long> deptIdList;

    public Page<SimpleEmployee> getEmployeePage() {
        return employeePage;
    }

    public List<String> getPinyinList() {
        return pinyinList;
    }

    public Integer getEmployeeCount() {
        return employeeCount;
    }

    public boolean isShowPinyinGroup() {
        return showPinyinGroup;
    }

    public boolean isDeptFilter() {
        return deptFilter;
    }

    public List<Long> getDeptIdList() {
        return deptIdList;
    }

    /**
     * Keeps the given Page reference, so changes made later through the caller's reference change
     * this result and its hash.
     */
    public HrmResourceBrowserQueryNewResult setEmployeePage(final Page<SimpleEmployee> employeePage) {
        this.employeePage = employeePage;
        return this;
    }

    public HrmResourceBrowserQueryNewResult setPinyinList(final List<String> pinyinList) {
        this.pinyinList = pinyinList;
        return this;
    }

    public HrmResourceBrowserQueryNewResult setEmployeeCount(final Integer employeeCount) {
        this.employeeCount = employeeCount;
        return this;
    }

    public HrmResourceBrowserQueryNewResult setShowPinyinGroup(final boolean showPinyinGroup) {
        this.showPinyinGroup = showPinyinGroup;
        return this;
    }

    public HrmResourceBrowserQueryNewResult setDeptFilter(final boolean deptFilter) {
        this.deptFilter = deptFilter;
        return this;
    }

    public HrmResourceBrowserQueryNewResult setDeptIdList(final List<Long> deptIdList) {
        this.deptIdList = deptIdList;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmResourceBrowserQueryNewResult)) return false;
        final HrmResourceBrowserQueryNewResult other = (HrmResourceBrowserQueryNewResult) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) return false;
        // The cheap primitive flags are checked before the object fields, so a mismatch there
        // returns early.
        if (this.isShowPinyinGroup() != other.isShowPinyinGroup()) return false;
        if (this.isDeptFilter() != other.isDeptFilter()) return false;
        final Object this$employeeCount = this.getEmployeeCount();
        final Object other$employeeCount = other.getEmployeeCount();
        if (this$employeeCount == null ? other$employeeCount != null : !this$employeeCount.equals(other$employeeCount))
            return false;
        final Object this$employeePage = this.getEmployeePage();
        final Object other$employeePage = other.getEmployeePage();
        if (this$employeePage == null ? other$employeePage != null : !this$employeePage.equals(other$employeePage))
            return false;
        final Object this$pinyinList = this.getPinyinList();
        final Object other$pinyinList = other.getPinyinList();
        // The pinyin lists compare with List.equals, element by element and in order; a null list
        // and an empty list are unequal.
        if (this$pinyinList == null ? other$pinyinList != null : !this$pinyinList.equals(other$pinyinList))
            return false;
        final Object this$deptIdList = this.getDeptIdList();
        final Object other$deptIdList = other.getDeptIdList();
        if (this$deptIdList == null ? other$deptIdList != null : !this$deptIdList.equals(other$deptIdList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmResourceBrowserQueryNewResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // For a fresh instance (both flags false, all objects null): 59 + 97 = 156, then 9301,
        // then 548802, then 32379361, then 1910382342. The last step, 1910382342 * 59 + 43,
        // exceeds int range and wraps to 1043408525.
        result = result * PRIME + (this.isShowPinyinGroup() ? 79 : 97);
        result = result * PRIME + (this.isDeptFilter() ? 79 : 97);
        final Object $employeeCount = this.getEmployeeCount();
        result = result * PRIME + ($employeeCount == null ? 43 : $employeeCount.hashCode());
        final Object $employeePage = this.getEmployeePage();
        result = result * PRIME + ($employeePage == null ? 43 : $employeePage.hashCode());
        final Object $pinyinList = this.getPinyinList();
        result = result * PRIME + ($pinyinList == null ? 43 : $pinyinList.hashCode());
        final Object $deptIdList = this.getDeptIdList();
        result = result * PRIME + ($deptIdList == null ? 43 : $deptIdList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the whole page, including every SimpleEmployee in it, so output size grows with
        // page size.
        return "HrmResourceBrowserQueryNewResult(employeePage=" + this.getEmployeePage() + ", pinyinList=" + this.getPinyinList() + ", employeeCount=" + this.getEmployeeCount() + ", showPinyinGroup=" + this.isShowPinyinGroup() + ", deptFilter=" + this.isDeptFilter() + ", deptIdList=" + this.getDeptIdList() + ")";
    }
}
