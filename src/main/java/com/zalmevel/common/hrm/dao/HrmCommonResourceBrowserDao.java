/*
 * MyBatis mapper behind an employee browser. It lists SimpleEmployee rows through paged, recent,
 * suggestion and top queries, and supplies the pinyin indexes, department ids, virtual department
 * ids and counts that go with a page query. Most page-style methods take a tenantKey plus a
 * HrmResourceBrowserPageQueryDto bound as queryParam, so one filter object can drive a list, its
 * count and its side lists. Paging goes through the project Page type, and results return as plain
 * lists. The interface and several methods are marked @Deprecated, so callers get compiler
 * warnings.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.dto.browser.HrmEmpBrowserQuickOuterQueryDto;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserSuggestQueryDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserChannelUserQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserEmpListParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserOtherUserQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * LABS中简要信息搜索
 *
 */
@Deprecated
@Mapper
public interface HrmCommonResourceBrowserDao {

    /**
     * queryTop and suggestionQuery take identical arguments, using a
     * HrmResourceBrowserSuggestQueryDto instead of the page-query DTO.
     */
    @Deprecated
    List<SimpleEmployee> queryTop(@Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("queryParam") HrmResourceBrowserSuggestQueryDto param, Page<SimpleEmployee> page);

    @Deprecated
    List<SimpleEmployee> suggestionQuery(@Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("queryParam") HrmResourceBrowserSuggestQueryDto param, Page<SimpleEmployee> page);

    /**
     * Takes no tenantKey. The filter comes in the quick outer-query DTO, bound as param.
     */
    List<SimpleEmployee> queryExternalEmp(Page<SimpleEmployee> page, @Param("param") HrmEmpBrowserQuickOuterQueryDto param);

    List<SimpleEmployee> pageQuery(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey, @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<String> getPinyinIdx(@Param("tenantKey") String tenantKey, @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<Long> getDeptIdList(@Param("tenantKey") String tenantKey, @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<Long> getVirtualDeptIdList(@Param("tenantKey") String tenantKey, @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Returns a boxed Integer that may be null, so unbox with care.
     */
    Integer getCount(@Param("tenantKey") String tenantKey, @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Department ids arrive already split into groups as a list of lists, so the caller does the
     * grouping before the call.
     */
    List<Long> listExtraDepLinkEmpIdListByTenantKeyAndDepIdIn(@Param("tenantKey") String tenantKey,
                                                              @Param("depIdGroupList") List<List<Long>> depIdGroupList);

    /**
     * Takes the same inputs as pageQuery. queryDeptIdListWithPartTime pairs with it in the way
     * getDeptIdList pairs with pageQuery.
     */
    List<SimpleEmployee> pageQueryWithPartTime(
            Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey,
            @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam
    );

    List<Long> queryDeptIdListWithPartTime(@Param("tenantKey") String tenantKey,
                                           @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Takes no Page argument, so no paging object limits the result. The filter is bound as
     * listParam.
     */
    List<SimpleEmployee> listEmployeeByTenantKeyAndParam(@Param("tenantKey") String tenantKey,
                                                             @Param("listParam") HrmResourceBrowserEmpListParam listParam
    );

    @Deprecated
    List<SimpleEmployee> pageQueryOtherUsers(@Param("emp") SimpleEmployee emp,
                                             @Param("type") String type,
                                             @Param("empId") Long empId,
                                             @Param("invIds") List<Long> invIds,
                                             @Param("tenantKey") String tenantKey,
                                             @Param("queryParam") HrmResourceBrowserOtherUserQueryParam queryParam,
                                             Page<SimpleEmployee> page);

    /**
     * Besides the channel query DTO, it passes a string bound as saFilterSql alongside the group
     * id and invIds.
     */
    @Deprecated
    List<SimpleEmployee> pageQueryChannelUsers(@Param("emp") SimpleEmployee emp,
                                               @Param("groupId") Long groupId,
                                               @Param("invIds") List<Long> invIds,
                                               @Param("tenantKey") String tenantKey,
                                               @Param("queryParam") HrmResourceBrowserChannelUserQueryParam queryParam,
                                               Page<SimpleEmployee> page,
                                               @Param("saFilterSql") String saFilterSql);

    /**
     * Takes the same tenantKey and queryParam inputs as pageQuery, with the Page placed first.
     */
    List<SimpleEmployee> recentQuery(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey,
                                     @Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);
}
