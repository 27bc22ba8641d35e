/*
 * Declares lookups and upkeep of external employees. It covers queries by id list, keyword,
 * customer, contact, tenant or user, and paging of the current user's externals. It also covers
 * avatar and pinyin lookups, a save that updates or inserts, deletion by user ids, and a lookup by
 * open id and key.
 */
package com.zalmevel.common.hrm.service.external;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.external.HrmComExternalInfo;
import com.zalmevel.common.hrm.dto.external.HrmExternalEmpContidition;
import com.zalmevel.common.hrm.entity.EMUser;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.EmployeeExternal;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface HrmCommonExternalEmployeeService {

    /**
     * 根据外部雇员idList 查询SimpleEmployee
     * @param ids
     * @return
     */
    List<SimpleEmployee> queryWithIds(List<Long> ids);

    /**
     * 根据外部雇员idList 查询EMUser
     * @param ids
     * @return
     */
    List<EMUser> queryEMUsersWithIds(List<Long> ids);

    /**
     * 根据名字查询外部雇员
     * @param word
     * @param size
     * @return
     */
    List<EMUser> queryEMUsersByKeyword(String word, int size);

    /**
     * 获取头像信息
     * @param externalId
     * @return
     */
    HrmAvatarInfos getAvatarByExternalId(Long externalId);

    List<SimpleEmployee> queryExternalEmpByKeyword(String searchKey);

    /**
     * Takes the page number and size as plain ints and returns an HrmPage of full HrmEmployee
     * records. pageQueryMyExternalEmp below instead takes a Page object and returns
     * SimpleEmployee.
     */
    HrmPage<HrmEmployee> pageMyExternal(HrmCommonSearchConditions conditions, int page, int size);

    List<SimpleEmployee> pageQueryMyExternalEmp(HrmCommonSearchConditions conditions, Page<SimpleEmployee> pageable);

    List<SimpleEmployee> queryExternalEmpByCustomerIds(List<Long> cusIds, String tenantKey);

    List<SimpleEmployee> queryExternalEmpIdsByCustomerId(Long customerId, String tenantKey);

    List<SimpleEmployee> queryExternalEmpIdsByContactId(Long contactId, String tenantKey);

    List<SimpleEmployee> queryExternalEmpIdsByCondition(String moduleType,HrmExternalEmpContidition condii);

    List<String> queryMyExternalPinyin(HrmCommonSearchConditions conditions);

    /**
     * The result is a boxed Boolean, so an implementation may hand back null as well as true or
     * false. Unboxing it needs care.
     */
    Boolean ifExternalEmpInThisTenant(Long id, String currentTnant);

    List<SimpleEmployee> queryByTenantKey(String tenant);

    /**
     * The result is a boxed Integer, so a null answer is possible as well as a count.
     */
    Integer countUserExternals(Long userId, String tenantKey);

    EmployeeExternal getByUserId(Long userId, String tenantKey);

    List<EmployeeExternal> getByUserIds(List<Long> userIds, String tenantKey);


    List<SimpleEmployee> suggestionQuery(HrmQueryParam param, String searchKey);

    /**根据EmployeeExternal对象,存在修改,不存在添加*/
    EmployeeExternal saveEmployeeExternal(EmployeeExternal employeeExternal);

    /**根据id集合删除对应外部雇员数据*/
    void deleteExternalEmployeeData(List<String> userIds);

    /**
     * Takes an open id and a key rather than a tenant key, unlike the other single-record lookups.
     */
    EmployeeExternal findByOpenIDAndKey(String openId, String key);

    WeaResult<List<HrmComExternalInfo>> queryEmpListForAccountTypeByExtEmployee(HrmExternalEmpContidition condi,String appId);
}
