/*
 * Declares the MyBatis mapper that loads SimpleEmployee lists for people search. It offers four
 * queries: one takes a caller-supplied sqlwhere string, one takes the same arguments without it,
 * one takes a single condition object, and one looks up external employees. Every method also
 * takes a Page argument with no @Param name, while the other arguments are exposed to the SQL
 * mapping under the names given in their annotations.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.domain.employee.HrmEmployeeSuggestionConditon;
import com.zalmevel.common.hrm.dto.browser.HrmEmpBrowserQuickOuterQueryDto;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 常规人员搜索
 */
@Mapper
public interface HrmCommonSuggestionDao {

    /**
     * 查询_黑名单
     * <p>
     * @param isContainExternal
     * @param sqlwhere
     * @param page
     * @return java.util.List<com.zalmevel.teams.domain.user.SimpleEmployee>
     */
    List<SimpleEmployee> queryTopTenSqlwhere(@Param("userId") Long userId,@Param("rangeIds") List<Long> rangeIds,
                                        @Param("invIds") List<Long> invIds, @Param("containExternal") boolean isContainExternal,
                                        @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, @Param("sqlwhere") String sqlwhere,
                                        Page<SimpleEmployee> page);
    /**
     * 查询
     * <p>
     * @param userId
     * @param rangeIds
     * @param invIds
     * @param isContainExternal
     * @param employeeType
     * @param tenantKey
     * @param page
     * @return java.util.List<com.zalmevel.teams.domain.user.SimpleEmployee>
     */
    @Deprecated
    List<SimpleEmployee> queryTopTen(@Param("userId") Long userId, @Param("rangeIds") List<Long> rangeIds,
            @Param("invIds") List<Long> invIds, @Param("containExternal") boolean isContainExternal,
            @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * The whole filter is bound as condition, so the mapping statement reads its fields as
     * condition.field rather than as separate parameters.
     */
    List<SimpleEmployee> suggestionQueryByCondition(@Param("condition") HrmEmployeeSuggestionConditon hrmEmployeeSuggestionConditon,Page<SimpleEmployee>  page);

    /**
     * Page comes first here, unlike the other methods, and the query DTO is bound as param, so the
     * mapping refers to its properties as param.field.
     */
    List<SimpleEmployee> queryExternalEmp(Page<SimpleEmployee> page,@Param("param") HrmEmpBrowserQuickOuterQueryDto param);
}
