/*
 * Carries the outcome of a person search: a page of SimpleEmployee records in the project's own
 * Page type, plus pinyin initials, an employee count, a grouping flag, a department-filter flag
 * and department ids. Every setter returns the instance, so fields can be filled in one chain.
 * equals and hashCode use all six fields, the two booleans first, and toString prints them in
 * declaration order. Only instances of this class, or of subclasses whose canEqual agrees, can be
 * equal to it.
 */
package com.zalmevel.common.hrm.dto.browser.result;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 人员浏览按钮结果对象
 *
 */
public class HrmResourceBrowserQueryResult {

    /**
     * 员工信息分页
     */
    private Page<SimpleEmployee> employeePage;
    /**
     * 拼音过滤的首字母列表
     */
    private List<String> pinyinList;
    /**
     * 员工数目
     */
    private Integer employeeCount;
    /**
     * 是否展示首字母分组
     */
    private boolean showPinyinGroup = false;

    /**
     * 是否包含部门过滤
     */
    private boolean deptFilter = false;
    /**
     * 部门过滤idList
     */
    private List<Long> deptIdList;

    /**
     * Returns the held Page instance itself, so changes made through it alter this result and its
     * hash.
     */
    public Page<SimpleEmployee> getEmployeePage() {
        return employeePage;
    }

    public List<String> getPinyinList() {
        return pinyinList;
    }

    /**
     * May return null when no count has been set; callers that unbox it must check first.
     */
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
     * Keeps the given Page reference and returns this, for example new
     * HrmResourceBrowserQueryResult().setEmployeePage(p).setEmployeeCount(n).
     */
    public HrmResourceBrowserQueryResult setEmployeePage(final Page<SimpleEmployee> employeePage) {
        this.employeePage = employeePage;
        return this;
    }

    public HrmResourceBrowserQueryResult setPinyinList(final List<String> pinyinList) {
        this.pinyinList = pinyinList;
        return this;
    }

    public HrmResourceBrowserQueryResult setEmployeeCount(final Integer employeeCount) {
        this.employeeCount = employeeCount;
        return this;
    }

    /**
     * Both flags start false; setting one does not touch the other or the related lists.
     */
    public HrmResourceBrowserQueryResult setShowPinyinGroup(final boolean showPinyinGroup) {
        this.showPinyinGroup = showPinyinGroup;
        return this;
    }

    public HrmResourceBrowserQueryResult setDeptFilter(final boolean deptFilter) {
        this.deptFilter = deptFilter;
        return this;
    }

    /**
     * The id list is stored as given, with no check that deptFilter agrees with it; each is set on
     * its own.
     */
    public HrmResourceBrowserQueryResult setDeptIdList(final List<Long> deptIdList) {
        this.deptIdList = deptIdList;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmResourceBrowserQueryResult)) return false;
        final HrmResourceBrowserQueryResult other = (HrmResourceBrowserQueryResult) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual.
        if (!other.canEqual(this)) return false;
        // The primitive flags are compared first, so a mismatch in either returns false before any
        // object comparison.
        if (this.isShowPinyinGroup() != other.isShowPinyinGroup()) return false;
        if (this.isDeptFilter() != other.isDeptFilter()) return false;
        final Object this$employeeCount = this.getEmployeeCount();
        final Object other$employeeCount = other.getEmployeeCount();
        if (this$employeeCount == null ? other$employeeCount != null : !this$employeeCount.equals(other$employeeCount))
            return false;
        final Object this$employeePage = this.getEmployeePage();
        final Object other$employeePage = other.getEmployeePage();
        // Pages are compared by the Page type's own equals.
        if (this$employeePage == null ? other$employeePage != null : !this$employeePage.equals(other$employeePage))
            return false;
        final Object this$pinyinList = this.getPinyinList();
        final Object other$pinyinList = other.getPinyinList();
        if (this$pinyinList == null ? other$pinyinList != null : !this$pinyinList.equals(other$pinyinList))
            return false;
        final Object this$deptIdList = this.getDeptIdList();
        final Object other$deptIdList = other.getDeptIdList();
        // Department id lists compare by List.equals, in order; a null list never equals an empty
        // one.
        if (this$deptIdList == null ? other$deptIdList != null : !this$deptIdList.equals(other$deptIdList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmResourceBrowserQueryResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With showPinyinGroup true and deptFilter false the steps begin 59 + 79 = 138, then 138 *
        // 59 + 97 = 8239. Each later field multiplies by 59 and adds 43 for null or its own hash,
        // and int overflow wraps silently.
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
        // Prints the whole employee page and both lists, so the text grows with the data held.
        return "HrmResourceBrowserQueryResult(employeePage=" + this.getEmployeePage() + ", pinyinList=" + this.getPinyinList() + ", employeeCount=" + this.getEmployeeCount() + ", showPinyinGroup=" + this.isShowPinyinGroup() + ", deptFilter=" + this.isDeptFilter() + ", deptIdList=" + this.getDeptIdList() + ")";
    }
}
