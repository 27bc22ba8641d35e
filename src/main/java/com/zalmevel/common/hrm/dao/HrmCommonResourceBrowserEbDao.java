/*
 * MyBatis-Plus paged mapper for the same employee browser, where every method takes a tenantKey
 * and a HrmResourceBrowserPageQueryDto bound as queryParam. Most queries come in a plain form and
 * a part-time form, covering page lists, recent lists, counts, pinyin indexes and department ids.
 * A caller can therefore pick one family and use its members together. Paged methods take a
 * MyBatis-Plus Page first and, when the pagination interceptor is registered, return it filled.
 * The two ForSqlserver methods return unpaged lists instead.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * LABS中简要信息搜索
 *
 */
@Mapper
public interface HrmCommonResourceBrowserEbDao {

    /**
     * The Page goes first and unannotated, so the MyBatis-Plus interceptor can find it, apply its
     * limits and return it with records and total set.
     */
    Page<SimpleEmployee> pageQuery(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey,
                                   @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<String> getRecentPinyinIdxWithPartTime(@Param("tenantKey") String tenantKey,
                                                @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    Page<SimpleEmployee> recentQueryWithParttime(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey,
                                                 @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Returns a boxed Integer that may be null. getRecentQueryCount is the plain form.
     */
    Integer getRecentQueryCountWithParttime(@Param("tenantKey") String tenantKey,
                                            @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    Page<SimpleEmployee> recentQuery(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey,
                                     @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    Integer getRecentQueryCount(@Param("tenantKey") String tenantKey, @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<String> getRecentPinyinIdx(@Param("tenantKey") String tenantKey,
                                    @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    Page<SimpleEmployee> pageQueryWithPartTime(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey,
                                                @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Takes no Page and returns a List, so no MyBatis-Plus paging applies. listQueryForSqlserver
     * is the plain form.
     */
    List<SimpleEmployee> listQueryWithPartTimeForSqlserver(@Param("tenantKey") String tenantKey,
                                                               @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<SimpleEmployee> listQueryForSqlserver(@Param("tenantKey") String tenantKey,
                                                   @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Returns a boxed Integer that may be null. getCount is the plain form.
     */
    Integer getCountWithPartTime(@Param("tenantKey") String tenantKey,
                                        @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    Integer getCount(@Param("tenantKey") String tenantKey,
                     @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Unlike the other department-id queries, it has no part-time variant in this interface.
     */
    List<Long> getVirtualDeptIdList(@Param("tenantKey") String tenantKey,
                                    @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<Long> queryDeptIdListWithPartTime(@Param("tenantKey") String tenantKey,
                                           @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<Long> getDeptIdList(@Param("tenantKey") String tenantKey,
                             @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Returns the pinyin index list for the part-time form. getPinyinIdx serves the plain form.
     */
    List<String> getPinyinIdxWithPartTime(@Param("tenantKey") String tenantKey,
                                          @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<String> getPinyinIdx(@Param("tenantKey") String tenantKey,
                              @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);
}
