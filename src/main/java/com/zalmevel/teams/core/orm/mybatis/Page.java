package com.zalmevel.teams.core.orm.mybatis;

import java.util.List;

/**
 * One page of a query: MyBatis-Plus's page, as the suite's modules pass it around. The result is
 * the page's records under the suite's name.
 */
public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T> {

    private static final long serialVersionUID = 1L;

    /** Set by a query that knows whether more rows follow without counting them all. */
    private Boolean hasNext;

    public Page() {
    }

    public Page(long pageNo, long pageSize) {
        super(pageNo, pageSize);
    }

    public List<T> getResult() {
        return getRecords();
    }

    public void setResult(List<T> result) {
        setRecords(result);
    }

    /** The page number (first page 1). */
    public int getPageNo() {
        return (int) getCurrent();
    }

    public void setPageNo(int pageNo) {
        setCurrent(pageNo);
    }

    public Page<T> pageNo(int pageNo) {
        setCurrent(pageNo);
        return this;
    }

    public int getPageSize() {
        return (int) getSize();
    }

    public void setPageSize(int pageSize) {
        setSize(pageSize);
    }

    public Page<T> pageSize(int pageSize) {
        setSize(pageSize);
        return this;
    }

    /** The index of the page's first row among all rows (0 on the first page). */
    public int getOffset() {
        return (int) offset();
    }

    /** The number of all rows of the query. */
    public long getTotalCount() {
        return getTotal();
    }

    public void setTotalCount(long totalCount) {
        setTotal(totalCount);
    }

    /** Whether the query also counts all rows (MyBatis-Plus's search count). */
    public boolean isAutoCount() {
        return searchCount();
    }

    public void setAutoCount(boolean autoCount) {
        setSearchCount(autoCount);
    }

    public Page<T> autoCount(boolean autoCount) {
        setSearchCount(autoCount);
        return this;
    }

    /** Whether a page follows this one: as set by the query that filled the page, else from the counts. */
    public boolean isHasNext() {
        return hasNext != null ? hasNext : hasNext();
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
