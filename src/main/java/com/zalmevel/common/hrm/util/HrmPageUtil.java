/*
 * Converts paging data between MyBatis-Plus Page, HrmPage and the teams Page type. It also builds
 * a response map of paging figures. calcTotalPages does the core arithmetic and hasNext builds on
 * it. Each conversion copies current, size and total, and takes records either from the source
 * page or from a list the caller supplies.
 */
package com.zalmevel.common.hrm.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.page.HrmPage;

import java.util.List;
import java.util.Map;

public class HrmPageUtil {
    public HrmPageUtil() {
    }

    /**
     * pageNo and current both come from getCurrent. Example: current 2, size 10, total 25 gives
     * totalPages 3 and hasNext true (3 <= 3); at current 3 hasNext is false.
     */
    public static <T> Map<String, Object> buildPageMap(HrmPage<T> page) {
        long pageNo = page.getCurrent();
        long total = page.getTotal();
        long size = page.getSize();
        long current = page.getCurrent();
        return ImmutableMapUtil.of("hasNext", hasNext(current, size, total), "pageNo", pageNo, "pageSize", size, "totalCount", total, "totalPages", calcTotalPages(size, total));
    }

    /**
     * Treats current as a page number that counts from 1: a next page exists while current + 1 is
     * still within the total. A negative total makes the total -1, so the result is false.
     */
    public static boolean hasNext(long current, long pageSize, long totalCount) {
        return current + 1L <= calcTotalPages(pageSize, totalCount);
    }

    /**
     * Ceiling division: 25 items at size 10 gives 2 + 1 = 3 pages, 20 gives exactly 2, and 0 gives
     * 0. A negative total returns -1. A pageSize of 0 throws ArithmeticException.
     */
    public static long calcTotalPages(long pageSize, long totalCount) {
        if (totalCount < 0L) {
            return -1L;
        } else {
            return totalCount / pageSize + (totalCount % pageSize > 0L ? 1 : 0);
        }
    }

    /**
     * Keeps the source page's current, size and total but replaces its records with the given
     * list, so the list can hold a different element type than the source.
     */
    public static <T> HrmPage<T> transTo(Page<?> page, List<T> currentPageData) {
        return new HrmPage<T>().setCurrent(page.getCurrent()).setSize(page.getSize()).setRecords(currentPageData).setTotal(page.getTotal());
    }

    public static <T> HrmPage<T> transTo(HrmPage<?> page, List<T> currentPageData) {
        return new HrmPage<T>().setCurrent(page.getCurrent()).setSize(page.getSize()).setRecords(currentPageData).setTotal(page.getTotal());
    }

    /**
     * Records are carried over as they are, so the element type stays the same.
     */
    public static <T> HrmPage<T> transTo(Page<T> page) {
        return new HrmPage<T>().setCurrent(page.getCurrent()).setSize(page.getSize()).setRecords(page.getRecords()).setTotal(page.getTotal());
    }

    public static <T> com.zalmevel.teams.core.orm.mybatis.Page<T> transToEteamsPage(HrmPage<T> currentPageData) {
        com.zalmevel.teams.core.orm.mybatis.Page<T> page = new com.zalmevel.teams.core.orm.mybatis.Page();
        // intValue narrows the long page number and size, so only values within int range carry
        // over unchanged.
        page.pageNo(Long.valueOf(currentPageData.getCurrent()).intValue());
        page.pageSize(Long.valueOf(currentPageData.getSize()).intValue());
        page.setResult(currentPageData.getRecords());
        page.setTotalCount(currentPageData.getTotal());
        return page;
    }

    /**
     * Paging figures come from the raw HrmPage and the results from currentPageData, so the page's
     * own records are ignored.
     */
    public static <T> com.zalmevel.teams.core.orm.mybatis.Page<T> transToEteamsPageAndList(HrmPage page, List<T> currentPageData) {
        com.zalmevel.teams.core.orm.mybatis.Page<T> eteamsPage = new com.zalmevel.teams.core.orm.mybatis.Page();
        eteamsPage.pageNo(Long.valueOf(page.getCurrent()).intValue());
        eteamsPage.pageSize(Long.valueOf(page.getSize()).intValue());
        eteamsPage.setResult(currentPageData);
        eteamsPage.setTotalCount(page.getTotal());
        return eteamsPage;
    }
}
