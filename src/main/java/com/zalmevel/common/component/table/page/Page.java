/*
 * Paging object that extends the MyBatis-Plus page and only adds constructors choosing page
 * number, size, total and whether a total count is searched.
 */
package com.zalmevel.common.component.table.page;

/**
 * 分页对象
 *
 */
public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T> {
    public Page() {
    }

    /**
     * Passes false, so no total count is searched.
     */
    public Page(long pageNum, long pageSize) {
        super(pageNum, pageSize, false);
    }

    public Page(long pageNum, long pageSize, boolean isSearchCount) {
        // Starts the total at 0.
        super(pageNum, pageSize, 0L, isSearchCount);
    }

    public Page(long pageNum, long pageSize, long total, boolean isSearchCount) {
        super(pageNum, pageSize, total, isSearchCount);
    }

}
