/*
 * MyBatis mapper for external employees. It inserts records, bulk-deletes them by tenant, and
 * reads them either as SimpleEmployee summaries or as full EmployeeExternal rows. Lookups go by
 * id, user id, customer, contact, open id, keyword or a condition object, and the listing queries
 * page through the Page argument passed in. Several lookups take no tenantKey: queryByKeyword,
 * queryById, queryByRelIdFromIm and queryWithIds.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.dto.external.HrmExternalEmpContidition;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.EmployeeExternal;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonExternalEmpDao {
    /**
     * Unlike the other methods, it takes several tenant keys in one list.
     */
    void deleteExternalEmployeeData(@Param("tenantKeys") List<String> tenantKeys);

    /**
     * The single unannotated argument lets the mapped SQL read the entity's properties directly by
     * name.
     */
    void insert(EmployeeExternal externalEmployee);

    List<SimpleEmployee> queryByKeyword(@Param("keywords") String keywords);

    /**
     * This is a single-result method, so MyBatis returns null when no row matches and throws
     * TooManyResultsException when several rows match.
     */
    SimpleEmployee queryById(@Param("id") Long id);

    List<SimpleEmployee> queryByRelIdFromIm(@Param("relEmployeeId") Long relEmployeeId,
                                            @Param("externalUserName") String externalUserName);

    List<SimpleEmployee> queryWithIds(@Param("ids") List<Long> ids);

    /**
     * Also single-result. getByUserIds is the list form for many user ids in one call.
     */
    EmployeeExternal getByUserId(@Param("userId") Long userId,
                                 @Param("tenantKey") String tenantKey);

    List<EmployeeExternal> getByUserIds(@Param("userIds") List<Long> userIds,
                                        @Param("tenantKey") String tenantKey);

    /**
     * It shares its filter arguments with queryPinYin, which takes the same empId, tenantKey,
     * conditions and type but no page. A caller can therefore build one filter for both.
     */
    List<SimpleEmployee> pageQuery(@Param("empId") Long empId,
                                   @Param("tenantKey") String tenantKey,
                                   @Param("conditions") HrmCommonSearchConditions conditions,
                                   @Param("type") EmployeeType type,
                                   Page<SimpleEmployee> page);

    List<SimpleEmployee> queryExternalEmpByCustomerIds(@Param("customerIds") List<Long> customerIds,
                                                       @Param("tenantKey") String tenantKey);

    /**
     * This is the single-customer form of queryExternalEmpByCustomerIds and returns a list as
     * well.
     */
    List<SimpleEmployee> queryExternalEmpByCustomerId(@Param("customerId") Long customerId,
                                                      @Param("tenantKey") String tenantKey);

    List<SimpleEmployee> queryExternalEmpIdsByContactId(@Param("contactId") Long contactId,
                                                        @Param("tenantKey") String tenantKey);


    List<String> queryPinYin(@Param("empId") Long empId,
                             @Param("tenantKey") String tenantKey,
                             @Param("conditions") HrmCommonSearchConditions conditions,
                             @Param("type") EmployeeType type);

    List<SimpleEmployee> queryByTenantKey(String tenantKey);

    /**
     * Returns a boxed Integer, so callers that unbox must handle null. Unless a custom type
     * handler is registered, the EmployeeType enum is bound by its name().
     */
    public Integer countUserExternals(@Param("userId")Long userId,@Param("type") EmployeeType type,@Param("tenantKey") String tenantKey);

    /**
     * Takes the same inputs as suggestionQuery, minus the keywords string.
     */
    List<SimpleEmployee> queryTopTen(@Param("userId") Long userId,
                                     @Param("invIds") List<Long> invIds,
                                     @Param("type") EmployeeType type,
                                     @Param("tenantKey") String tenantKey,
                                     Page<SimpleEmployee> page);

    List<SimpleEmployee> suggestionQuery(@Param("userId") Long userId,
                                         @Param("keywords") String keywords,
                                         @Param("invIds") List<Long> invIds,
                                         @Param("type") EmployeeType type,
                                         @Param("tenantKey") String tenantKey,
                                         Page<SimpleEmployee> page);

    /**
     * This is a single-result lookup, so MyBatis gives null when no row matches and throws
     * TooManyResultsException on several rows.
     */
    EmployeeExternal findByOpenIDAndKey(@Param("openId") String openId,
                                        @Param("tenantKey") String tenantKey);

    /**
     * The condition object is bound as condition, so the SQL reads its fields under that prefix.
     */
    List<SimpleEmployee> queryExternalEmpIdsByCondition(@Param("tenantKey") String tenantKey,
                                                         @Param("condition") HrmExternalEmpContidition condition);
}
