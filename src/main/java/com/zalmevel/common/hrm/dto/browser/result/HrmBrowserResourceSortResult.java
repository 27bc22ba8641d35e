/*
 * Wraps a list of HrmBrowserResourceSortDto entries as a serializable result. Equality, hashing
 * and the text form all depend only on that one list.
 */
package com.zalmevel.common.hrm.dto.browser.result;

import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceSortDto;

import java.io.Serializable;
import java.util.List;

/**
 * 人力资源浏览按钮排序结果
 *
 */
public class HrmBrowserResourceSortResult implements Serializable {

    /**
     * 排序结果列表
     */
    private List<HrmBrowserResourceSortDto> sortList;

    public List<HrmBrowserResourceSortDto> getSortList() {
        return sortList;
    }

    /**
     * Stores the caller's list reference as given and returns this, so later changes made through
     * that reference show up here and calls can be chained.
     */
    public HrmBrowserResourceSortResult setSortList(final List<HrmBrowserResourceSortDto> sortList) {
        this.sortList = sortList;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmBrowserResourceSortResult)) return false;
        final HrmBrowserResourceSortResult other = (HrmBrowserResourceSortResult) o;
        if (!other.canEqual(this)) return false;
        final Object this$sortList = this.getSortList();
        final Object other$sortList = other.getSortList();
        // A null list equals only another null list, so null and an empty list differ. Non-null
        // lists are compared by List.equals, element by element and in order.
        if (this$sortList == null ? other$sortList != null : !this$sortList.equals(other$sortList)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmBrowserResourceSortResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $sortList = this.getSortList();
        // With a null list the result is 1 * 59 + 43 = 102. With an empty list, whose List hash is
        // 1, it is 59 + 1 = 60.
        result = result * PRIME + ($sortList == null ? 43 : $sortList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmBrowserResourceSortResult(sortList=" + this.getSortList() + ")";
    }
}
