/*
 * Declares the employee operations of the open interface: reading employees by id, tenant or
 * WeChat user id, listing each employee's department ids, and creating, updating and deleting
 * users. Tenant scope is passed as tenantKey or mainKey. Most methods return a ResultBean rather
 * than a typed value. Every create, update and delete method declares throws Exception, so callers
 * must handle a checked failure as well as inspect the returned result.
 */
package com.zalmevel.teams.domain.service.employee;

import com.zalmevel.common.hrm.domain.ResultBean;
import com.zalmevel.teams.domain.user.SimpleOpenEmployee;

import java.util.List;
import java.util.Map;

/**
 * 对外接口中的人员接口
 *
 */
public interface RemoteOpenEmployeeService {
    SimpleOpenEmployee get(Long id);
    List<SimpleOpenEmployee> getByTenantKey(String tenantKey);
    List<SimpleOpenEmployee> getAdminEmployeeByTenantKey(String tenantKey);
    List<Long> findDepartmentsByIdAndKey(Long employeeId, String tenantKey);
    /**
     * Batch form of findDepartmentsByIdAndKey: takes several employee ids at once and returns a
     * map from Long keys to lists of department ids.
     */
    Map<Long, List<Long>> findDepartmentsByIdsAndKey(List<Long> employeeIds, String tenantKey);
    ResultBean createOpenUserNew(SimpleOpenEmployee employee, String mainKey, List<Long> deptIds) throws Exception;
    ResultBean createOpenUserNewV3(SimpleOpenEmployee employee, String mainKey, List<Long> deptIds) throws Exception;
    /**
     * Unlike the V3 create, it takes no department id list; it takes two separate maps of fresh
     * data, one for the user and one for SSO, plus an employee id and the creator's name.
     */
    ResultBean createOpenUserNewV4(SimpleOpenEmployee user,
                                   Map<String, Object> userFreshData, Map<String, Object> userSsoFreshData,
                                   String mainKey, Long employeeId, String creatorName) throws Exception;
    ResultBean updateOpenUserNew(SimpleOpenEmployee employee, String mainKey, List<Long> deptIds) throws Exception;
    /**
     * Same parameter shape as the V4 create, with the operator's name in place of the creator's.
     */
    ResultBean updateOpenUserNewV3(SimpleOpenEmployee user, Map<String, Object> userFreshData, Map<String, Object> userSsoFreshData, String mainKey, Long employeeId, String operatorName) throws Exception;
    /**
     * These two variants add a type string beside the department ids.
     */
    ResultBean createOpenUser(SimpleOpenEmployee employee, String mainKey, List<Long> deptIds, String type) throws Exception;
    ResultBean updateOpenUser(SimpleOpenEmployee employee, String mainKey, List<Long> deptIds, String type) throws Exception;
    ResultBean deleteOpenUser(Long employeeId, String mainKey, String operator) throws Exception;
    ResultBean batchDeleteUsers(List<Long> deleteUserIds, String mainKey, String operatorName) throws Exception;
    /**
     * pageSize is passed as a String, not a number.
     */
    ResultBean findByDepidAndStatus(Long departmentId, String status, String mainKey, String pageSize);
    ResultBean findByAccountAndkey(String account, String mainKey);
    ResultBean findDepartmentByempId(Long id);
    ResultBean findUserByCondition(String mainKey, String account, String mobile, String email, String status, Long id);
    ResultBean findUserByConditionV3(String mainKey, String account, String mobile, String email, String status, Long id);
    ResultBean findUserByWechatUserIdV3(String wechatUserId, String tenantKey);
    /**
     * The id here is an Integer, unlike the Long ids used elsewhere in this interface.
     */
    ResultBean findAllUsersByTenantKey(String tenantKey,Integer id);
    ResultBean findAllUsersByTenantKeyV3(String tenantKey, Integer id);
    ResultBean findHrFormData(String mainKey,Long formId);
    ResultBean findUpdateUser(String mainKey, List<Long> userIds,  List<Long> deptIds);
    ResultBean findUpdateUserV3(String mainKey, List<Long> userIds, List<Long> deptIds);
    ResultBean findAllPermanentlyDeleteUsers(String mainKey);

    SimpleOpenEmployee getByWechatUserId(String userId,String tenantKey);
}
