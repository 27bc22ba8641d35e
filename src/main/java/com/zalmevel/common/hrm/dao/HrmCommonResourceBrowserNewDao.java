/*
 * Declares MyBatis mapper methods that look up employees, department ids and index strings for one
 * tenant. Every method takes the tenant key bound as "tenantKey", and all but two also take the
 * same HrmResourceBrowserPageQueryDto bound as "queryParam", so one filled DTO can drive a page, a
 * count, an id list and an index list in turn. Each query comes in a plain form and a form whose
 * name adds part time. Methods with a leading Page argument are paged by MyBatis-Plus, which fills
 * the records and total into the page it was given.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserEmpListParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmCommonResourceBrowserNewDao {


    /**
     * 分页查询简单人员
     */
    Page<SimpleEmployee> pageQuery(Page<SimpleEmployee> page, @org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Unlike pageQuery it takes no Page, so MyBatis-Plus adds neither paging nor a total; a caller
     * wanting the total has getCount with the same arguments.
     */
    List<SimpleEmployee> listQueryForSqlserver(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Takes exactly the arguments of pageQuery, so the same DTO serves both calls.
     */
    List<String> getPinyinIdx(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    List<String> getPinyinIdxWithPartTime(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);


    /**
     * 获取满足条件的部门id列表
     * @param tenantKey
     * @param queryParam
     * @return
     */
    List<Long> getDeptIdList(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * 获取满足条件的虚拟部门id列表
     * @param tenantKey
     * @param queryParam
     * @return
     */
    List<Long> getVirtualDeptIdList(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * The count is returned as a boxed Integer, separate from any page.
     */
    Integer getCount(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Department ids arrive already split into a list of groups rather than one flat list, so the
     * caller does the partitioning before the call.
     */
    List<Long> listExtraDepLinkEmpIdListByTenantKeyAndDepIdIn(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("depIdGroupList") List<List<Long>> depIdGroupList);


    /**
     * 分页查询挂接人员
     */
    Page<SimpleEmployee> pageQueryWithPartTime(Page<SimpleEmployee> page, @org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);


    /**
     * Unpaged counterpart of pageQueryWithPartTime, with no Page and so no total filled in.
     */
    List<SimpleEmployee> listQueryWithPartTimeForSqlserver(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);


    /**
     * Count for the part time form, taking the same arguments as its list and page methods.
     */
    Integer getCountWithPartTime(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * 查询通过人员挂接关系查询到的部门id
     * @param tenantKey
     * @param queryParam
     * @return
     */
    List<Long> queryDeptIdListWithPartTime(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * The only method bound to an HrmResourceBrowserEmpListParam, under the name "listParam",
     * instead of the page query DTO.
     */
    List<SimpleEmployee> listEmployeeByTenantKeyAndParam(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("listParam") HrmResourceBrowserEmpListParam listParam);

    /** 查询最近浏览的人员信息 */
    Page<SimpleEmployee> recentQuery(Page<SimpleEmployee> page, @org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Unpaged counterpart of recentQuery.
     */
    List<SimpleEmployee> recentQueryForSqlServer(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /** 查询最近浏览的人员信息 */
    Page<SimpleEmployee> recentQueryWithParttime(Page<SimpleEmployee> page, @org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Counts for the recent queries are separate methods, one per form, since the unpaged list
     * gets no total.
     */
    Integer getRecentQueryCount(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);
    Integer getRecentQueryCountWithParttime(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Only a paged form of this query is declared, with no matching count or unpaged list.
     */
    Page<SimpleEmployee> friendQuery(Page<SimpleEmployee> page, @org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);

    /**
     * Returns ids alone for the same DTO filter, in the part time form and then the plain form.
     */
    List<Long> getIdListWithParttime(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);
    List<Long> getIdList(@org.apache.ibatis.annotations.Param("tenantKey") String tenantKey, @org.apache.ibatis.annotations.Param("queryParam") HrmResourceBrowserPageQueryDto queryParam);
}
