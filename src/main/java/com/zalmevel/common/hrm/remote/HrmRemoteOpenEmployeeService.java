/*
 * Declares the open employee contract. It reads SimpleOpenEmployee by id, tenant, account or
 * external user id, maps users to department ids, and offers create, update and delete calls in
 * several versions. The write calls return raw WeaResult and declare throws Exception. The V4
 * create and V3 update take two Object maps, an eeo String and an operator id in place of a
 * department id list.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleOpenEmployee;

import java.util.List;
import java.util.Map;

public interface HrmRemoteOpenEmployeeService {

    SimpleOpenEmployee get(Long id);

    List<SimpleOpenEmployee> getByTenantKey(String tenantKey);

    List<SimpleOpenEmployee> getAdminEmployeeByTenantKey(String tenantKey);

    List<Long> findDepartmentsByIdAndKey(Long userid,String tenantKey);

    /**
     * Batch form of findDepartmentsByIdAndKey, returning one List<Long> per Long key.
     */
    Map<Long,List<Long>> findDepartmentsByIdsAndKey(List<Long> userids,String tenantKey);

    /**
     * 创建用户
     * @param openEmployee
     * @param deptid
     */
    WeaResult createOpenUserNew(SimpleOpenEmployee openEmployee, String tenantKey,List<Long> deptid) throws Exception;


    /**
     * Parameter list identical to createOpenUserNew; only the method name selects the version.
     */
    WeaResult createOpenUserNewV3(SimpleOpenEmployee openEmployee, String tenantKey, List<Long> deptid) throws Exception;

    WeaResult createOpenUserNewV4(SimpleOpenEmployee openEmployee, Map<String, Object> tenantEmpsMap, Map<String, Object> tenantMap,
                                  String eeo, Long operatorId, String tenantKey) throws Exception;

    WeaResult updateOpenUserNew(SimpleOpenEmployee openEmployee,String tenantKey,List<Long> deptid) throws Exception;

    default WeaResult updateOpenUserNewV3(SimpleOpenEmployee openEmployee, Map<String, Object> tenantEmpsMap,
                                          Map<String, Object> tenantMap,
                                          String eeo, Long operatorId, String tenantKey) throws Exception {
        // Returns null by default, so an implementation that does not override it hands callers
        // null instead of a WeaResult; check for null before use.
        return null;
    }

    WeaResult createOpenUser(SimpleOpenEmployee openEmployee, String tenantKey,List<Long> deptid,String extraValue) throws Exception;

    WeaResult updateOpenUser(SimpleOpenEmployee openEmployee,String tenantKey,List<Long> deptid,String extraValue) throws Exception;

    /**
     * status is a free String, so the signature does not fix its accepted values.
     */
    WeaResult deleteOpenUser(Long userId,String tenantKey,String status) throws Exception;

    /**
     * 批量彻底删除（离线版专属）
     */
    WeaResult batchDeleteUsers(List<Long> userIds, String tenantKey, String status) throws Exception;

    WeaResult findByDepidAndStatus(Long depId,String tenantKey,String status,String extrakey);

    WeaResult findByAccountAndkey(String account,String tenantKey);

    WeaResult findDepartmentByempId(Long userId);

    /**
     * Same parameters as findUserByConditionV3. The first five are Strings, so swapping any two
     * compiles; check the order by hand.
     */
    WeaResult findUserByCondition(String tenantKey , String userName, String mobile, String userEmail, String uu_id, Long dingId);

    WeaResult findUserByConditionV3(String tenantKey , String userName, String mobile,
                                    String userEmail, String uu_id, Long dingId);

    WeaResult findUserByWechatUserIdV3(String uu_id,String tenantKey);

    /**
     * 获取所有用户信息（离线版专属）
     * @param tenantKey     租户标识
     * @param departmentId  部门id
     */
    WeaResult findAllUsersByTenantKey(String tenantKey, Integer departmentId);

    /**
     * 获取所有用户信息（离线版专属）
     * @param tenantKey     租户标识
     * @param departmentId  部门id
     */
    WeaResult findAllUsersByTenantKeyV3(String tenantKey, Integer departmentId);

    /**
     * Adds a status String between tenantKey and departmentId. departmentId is an Integer here,
     * while other department ids in this interface are Long.
     */
    WeaResult findAllUsersByTenantKeyV3(String tenantKey, String status, Integer departmentId);

    WeaResult findHrFormData(String tenantKey, Long deptid);

    /**
     * lastUpdateTime is a List<Long> rather than a single value; findUpdateUserV3 takes the same
     * arguments.
     */
    WeaResult findUpdateUser(String tenantKey, List<Long> lastUpdateTime, List<Long> deptids);

    WeaResult findUpdateUserV3(String tenantKey, List<Long> lastUpdateTime, List<Long> deptids);

    WeaResult findAllPermanentlyDeleteUsers(String tenantKey);

    SimpleOpenEmployee getByWechatUserId(String userid, String tenantKey);
}
