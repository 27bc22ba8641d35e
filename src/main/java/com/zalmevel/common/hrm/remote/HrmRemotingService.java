/*
 * Declares the calls other modules make for employee, department, position, grade, channel and
 * external-contact data; it holds no state and needs no call order. The older lookups return a raw
 * Map or List<Map> and declare throws Exception, so callers must cast the values and handle
 * checked failures. The newer methods wrap their results in WeaResult instead. Bean Validation
 * annotations on some parameters take effect only where method validation is enabled for the
 * implementing bean.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.req.HrmUpdateEmpImInfoReq;
import com.zalmevel.common.hrm.dto.req.QueryByOpenUserIdsReq;
import com.zalmevel.common.hrm.dto.req.QueryUsersByParamReq;
import com.zalmevel.common.hrm.dto.req.SyncImExternalUsersReq;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.ExternalEmployee;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmEmployeeExternalLink;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.api.tenant.TenantType;
import com.zalmevel.teams.api.user.SimpleUser;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.EmployeeExternal;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;

public interface HrmRemotingService {
    List<Map<String, Object>> loadSecondDevConfg(String confKey, String code);

    String callcustomer(String param, String tenantKey);

    /**
     * The statuses are passed as an array, so one call can match several UserStatus values; the
     * returned raw Maps have no keys fixed by the type.
     */
    List<Map> getByKeyAndStatus(List<String> keys, UserStatus[] states) throws Exception;

    /**
     * Has the same parameters, return type and checked exception as getByKeyAndStatus, so only the
     * implementation decides how the two differ.
     */
    List<Map> getByKeyAndStatusSimple(List<String> keys, UserStatus[] states) throws Exception;

    List<Map> queryEmployeeByTenantKeyAndRoleKey(String tenantKey) throws Exception;

    Map getEmpInfoByUserId(Long targetEmp) throws Exception;

    SimpleUser createEmployee(String tenantKey, Tenant tenant);

    Map getEmployee(Long employeeId) throws Exception;

    SimpleUser getByTenantKeyAndUserId(String tenantKey, Long employeeId);

    List<String> getEmployeesByUserId(Long userId) throws Exception;

    /**
     * Answers with a String, not a boolean, so callers compare the returned text rather than test
     * a flag.
     */
    String isExistEmployee(String tenantKey, Long userId);

    boolean updateEmployeeOpenId(Long employeeId, String tenantKey, String openId);

    void updateEmployeeStatus(Long employeeId, UserStatus status);

    Map<String, Object> findAvatarAndName(Long userId);

    int getCountByStatusAndTenantkey(String tenantKey, UserStatus status) throws Exception;

    /**
     * The boxed Long result may be null, so unboxing it straight into a long can throw
     * NullPointerException.
     */
    Long getEmpByEmpParam(String param, SimpleEmployee empParam);

    Map getByAuthCode(String authCode) throws Exception;

    List<SimpleEmployee> queryMyFansAndSuperiors(Long employeeId, String tenantKey);

    Map getNotexternalByuserId(Long userId);

    ExternalEmployee parseExternalEmployeePinyin(ExternalEmployee extEmployee);


    /**
     * Deprecated; the flag is a boxed Boolean, so null can be passed as a third state besides true
     * and false.
     */
    @Deprecated
    List<SimpleEmployee> queryMyFollow(Long userId, Boolean isManangeCommon, String tenantKey);

    SimplePosition createPosition(SimplePosition parent, SimpleEmployee user);

    Grade createGrade(Grade userJob, SimpleEmployee user, String tenantKey);

    SimpleEmployee getByWechatEmployee(String openid, String tenantKey);

    /**
     * Deprecated; it takes tenantKey before openid, the reverse of getByWechatEmployee. Swapping
     * two String arguments still compiles, so the order must be checked at each call.
     */
    @Deprecated
    SimpleEmployee findByWxExternalId(String tenantKey, String openid);

    SimpleEmployee getByServiceNumberEmployee(String loginName);

    List<SimpleChannel> getChannelByEmployee(Long employeeId, String tenantKey);

    List<Map> getEmployees(String tenantKey, int status) throws Exception;

    List<Map> findDeptByTenantKey(String tenantKey) throws Exception;

    Map getByDingUserId(String tenantKey, String dingId) throws Exception;

    SimpleUser getLastLoginByUserId(Long userId, String tenantKey);

    Map getByQyOpenId(String tenantKey, String openId) throws Exception;

    Map getByRemark3(String tenantKey, String emailPrefix, String mobile, String weixinNumber);

    Map<String, Object> getByLenovoId(String lenovoId) throws Exception;

    Boolean removeOpenidByOpenId(Long employeeId, String tenantKey, String openId);

    void removeOpenIdByUserId(Long employeeId);

    void addUserAdmin(Long employeeId, String tenantKey, String openId);

    Integer countDimissionPerMonth(String tenantKey);

    void cancenTenant(String tenantKey) throws Exception;

    Map getByFetionAndLastLoginTime(String fetionId, String fetionCode);

    /**
     * Overloaded with the three-argument form below; the compiler picks by argument count and
     * types, so passing a TenantType selects the other method.
     */
    Map getByFetionAndMobile(String mobile, String lastLoginTime);

    Map getByFetionAndMobile(String companyCode, String fetionId, TenantType employee);

    Map getEmpByUserIdAndKey(Long userId, String key);

    Map<String, Object> getEmployeeByFeishuCode(String tenantKey) throws Exception;

    Map getOpenId(String authCode, String tenantKey) throws Exception;

    Map getByFetion(String id, String tenantKey, String lastLoginTime);

    List<SimpleDepartment> getAllSubDepartments(Long employeeId, Boolean searchDisableDept, Boolean hideOtherDept, String tenantKey);

    List<SimpleDepartment> queryDepartmentByName(String tenantKey, String schemaCode);

    /**
     * Each Long key maps to a Set, so an id appears at most once under any key; submanage is a
     * primitive boolean and cannot be null.
     */
    Map<Long, Set<Long>> queryDeptUserId(String tenantKey, Long id, boolean submanage);

    List<SimpleEmployee> queryUsersByParam(QueryUsersByParamReq req);

    List<BrowserDataDto> queryEmpByIdAndOpenUserId(QueryByOpenUserIdsReq req);

    void initPositions(String tenantKey);

    SimplePosition initParent(String position);

    List<SimpleEmployee> getNoOpenUserIdList(String tenantKey);

    WeaResult<Boolean> updateEmployeeImInfos(@Validated HrmUpdateEmpImInfoReq req, String tenantKey);

    WeaResult<String> imGroupCallBack(String req);

    WeaResult<List<Long>> getAssistantFor(Long employeeId, String tenantKey);

    WeaResult<List<Long>> getOpenAccessFor(Long employeeId, String tenantKey);

    @Deprecated
    WeaResult<List<Long>> getAllExtraDepartment(Long employeeId, String tenantKey);

    @Deprecated
    WeaResult<List<Long>> getAllExtraPosition(Long employeeId, String tenantKey);

    @Deprecated
    WeaResult<List<QueryExtraBaseInfoResult>> getAllExtraInfos(Long employeeId, String tenantKey);

    WeaResult<Boolean> updateEmployeeOpenUserId(@NotNull Long employeeId, String tenantKey, @NotBlank String openUserId);

    WeaResult<Boolean> updateEmployeeWechatUserId(@NotNull Long employeeId, String tenantKey, @NotBlank String openUserId);

    WeaResult<Boolean> updateEmployeeWechatEmployee(@NotNull Long employeeId, String tenantKey, @NotBlank String openUserId);

    /**
     * openId is unconstrained and may be null or blank, while unionId must be non-blank under
     * validation.
     */
    WeaResult<Boolean> updateEmpExternalOpenIdAndUnionId(@NotNull Long employeeId, String tenantKey, String openId, @NotBlank String unionId);

    WeaResult<Boolean> syncImExternalUsers(SyncImExternalUsersReq req);

    WeaResult<HrmAvatarInfos> getAvatarById(Long employeeId, String tenantKey);

    WeaResult<Boolean> updateEmployeeExternal(EmployeeExternal employeeExternal, String tenantKey);

    WeaResult<EmployeeExternal> saveEmployeeExternal(EmployeeExternal employeeExternal);

    @Deprecated
    WeaResult<HrmEmployeeExternalLink> saveEmployeeExternalLink(HrmEmployeeExternalLink employeeExternalLink);

    @Deprecated
    WeaResult<Boolean> removeEmployeeExternalLink(Long employeeExternalId,Long linkId,String tenantKey);

    /**
     * The relation kind is passed as a primitive int, so callers must supply the numeric code the
     * implementation expects.
     */
    WeaResult<Boolean> addEmployeeExternalByUser(Long employeeExternalId, Long eid,String tenantKey,int type);

    /**
     * Returns a raw WeaResult, so the payload type is unchecked and callers casting its data get
     * no compiler help.
     */
    WeaResult addAllUserRightOfNormal2External(Long empId, String authTenantKey, Long extId);

    /**
     * Takes all entries in one map keyed by Long, each with its own String-keyed value map; it
     * returns nothing, so callers cannot learn per-entry outcomes.
     */
    void saveOperatorLog(Map<Long, Map<String, Object>> data);
}
