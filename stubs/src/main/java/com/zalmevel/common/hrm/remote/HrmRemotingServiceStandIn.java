// Stands in for the personnel host's remote HrmRemotingService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.springframework.stereotype.Service;

/**
 * Every WeaResult comes back as success, with null, false or an empty list as its data, so a
 * caller that checks only the success flag takes an update as accepted. The methods declared to
 * throw Exception never throw here.
 */
@Service
public class HrmRemotingServiceStandIn implements HrmRemotingService {

    @Override
    public List<Map<String, Object>> loadSecondDevConfg(String confKey, String code) {
        return new ArrayList<>();
    }

    @Override
    public String callcustomer(String param, String tenantKey) {
        return null;
    }

    @Override
    public List<Map> getByKeyAndStatus(List<String> keys, UserStatus[] states) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public List<Map> getByKeyAndStatusSimple(List<String> keys, UserStatus[] states) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public List<Map> queryEmployeeByTenantKeyAndRoleKey(String tenantKey) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public Map getEmpInfoByUserId(Long targetEmp) throws Exception {
        return new HashMap<>();
    }

    @Override
    public SimpleUser createEmployee(String tenantKey, Tenant tenant) {
        return null;
    }

    @Override
    public Map getEmployee(Long employeeId) throws Exception {
        return new HashMap<>();
    }

    @Override
    public SimpleUser getByTenantKeyAndUserId(String tenantKey, Long employeeId) {
        return null;
    }

    @Override
    public List<String> getEmployeesByUserId(Long userId) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public String isExistEmployee(String tenantKey, Long userId) {
        return null;
    }

    @Override
    public boolean updateEmployeeOpenId(Long employeeId, String tenantKey, String openId) {
        return false;
    }

    @Override
    public void updateEmployeeStatus(Long employeeId, UserStatus status) {
    }

    @Override
    public Map<String, Object> findAvatarAndName(Long userId) {
        return new HashMap<>();
    }

    @Override
    public int getCountByStatusAndTenantkey(String tenantKey, UserStatus status) throws Exception {
        return 0;
    }

    @Override
    public Long getEmpByEmpParam(String param, SimpleEmployee empParam) {
        return null;
    }

    @Override
    public Map getByAuthCode(String authCode) throws Exception {
        return new HashMap<>();
    }

    @Override
    public List<SimpleEmployee> queryMyFansAndSuperiors(Long employeeId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public Map getNotexternalByuserId(Long userId) {
        return new HashMap<>();
    }

    @Override
    public ExternalEmployee parseExternalEmployeePinyin(ExternalEmployee extEmployee) {
        return null;
    }

    @Override
    public List<SimpleEmployee> queryMyFollow(Long userId, Boolean isManangeCommon, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public SimplePosition createPosition(SimplePosition parent, SimpleEmployee user) {
        return null;
    }

    @Override
    public Grade createGrade(Grade userJob, SimpleEmployee user, String tenantKey) {
        return null;
    }

    @Override
    public SimpleEmployee getByWechatEmployee(String openid, String tenantKey) {
        return null;
    }

    @Override
    public SimpleEmployee findByWxExternalId(String tenantKey, String openid) {
        return null;
    }

    @Override
    public SimpleEmployee getByServiceNumberEmployee(String loginName) {
        return null;
    }

    @Override
    public List<SimpleChannel> getChannelByEmployee(Long employeeId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Map> getEmployees(String tenantKey, int status) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public List<Map> findDeptByTenantKey(String tenantKey) throws Exception {
        return new ArrayList<>();
    }

    @Override
    public Map getByDingUserId(String tenantKey, String dingId) throws Exception {
        return new HashMap<>();
    }

    @Override
    public SimpleUser getLastLoginByUserId(Long userId, String tenantKey) {
        return null;
    }

    @Override
    public Map getByQyOpenId(String tenantKey, String openId) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Map getByRemark3(String tenantKey, String emailPrefix, String mobile, String weixinNumber) {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getByLenovoId(String lenovoId) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Boolean removeOpenidByOpenId(Long employeeId, String tenantKey, String openId) {
        return Boolean.FALSE;
    }

    @Override
    public void removeOpenIdByUserId(Long employeeId) {
    }

    @Override
    public void addUserAdmin(Long employeeId, String tenantKey, String openId) {
    }

    @Override
    public Integer countDimissionPerMonth(String tenantKey) {
        return null;
    }

    @Override
    public void cancenTenant(String tenantKey) throws Exception {
    }

    @Override
    public Map getByFetionAndLastLoginTime(String fetionId, String fetionCode) {
        return new HashMap<>();
    }

    @Override
    public Map getByFetionAndMobile(String mobile, String lastLoginTime) {
        return new HashMap<>();
    }

    @Override
    public Map getByFetionAndMobile(String companyCode, String fetionId, TenantType employee) {
        return new HashMap<>();
    }

    @Override
    public Map getEmpByUserIdAndKey(Long userId, String key) {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEmployeeByFeishuCode(String tenantKey) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Map getOpenId(String authCode, String tenantKey) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Map getByFetion(String id, String tenantKey, String lastLoginTime) {
        return new HashMap<>();
    }

    @Override
    public List<SimpleDepartment> getAllSubDepartments(Long employeeId, Boolean searchDisableDept, Boolean hideOtherDept, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleDepartment> queryDepartmentByName(String tenantKey, String schemaCode) {
        return new ArrayList<>();
    }

    @Override
    public Map<Long, Set<Long>> queryDeptUserId(String tenantKey, Long id, boolean submanage) {
        return new HashMap<>();
    }

    @Override
    public List<SimpleEmployee> queryUsersByParam(QueryUsersByParamReq req) {
        return new ArrayList<>();
    }

    @Override
    public List<BrowserDataDto> queryEmpByIdAndOpenUserId(QueryByOpenUserIdsReq req) {
        return new ArrayList<>();
    }

    @Override
    public void initPositions(String tenantKey) {
    }

    @Override
    public SimplePosition initParent(String position) {
        return null;
    }

    @Override
    public List<SimpleEmployee> getNoOpenUserIdList(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public WeaResult<Boolean> updateEmployeeImInfos(HrmUpdateEmpImInfoReq req, String tenantKey) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<String> imGroupCallBack(String req) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult<List<Long>> getAssistantFor(Long employeeId, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public WeaResult<List<Long>> getOpenAccessFor(Long employeeId, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public WeaResult<List<Long>> getAllExtraDepartment(Long employeeId, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public WeaResult<List<Long>> getAllExtraPosition(Long employeeId, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public WeaResult<List<QueryExtraBaseInfoResult>> getAllExtraInfos(Long employeeId, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public WeaResult<Boolean> updateEmployeeOpenUserId(Long employeeId, String tenantKey, String openUserId) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<Boolean> updateEmployeeWechatUserId(Long employeeId, String tenantKey, String openUserId) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<Boolean> updateEmployeeWechatEmployee(Long employeeId, String tenantKey, String openUserId) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<Boolean> updateEmpExternalOpenIdAndUnionId(Long employeeId, String tenantKey, String openId, String unionId) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<Boolean> syncImExternalUsers(SyncImExternalUsersReq req) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<HrmAvatarInfos> getAvatarById(Long employeeId, String tenantKey) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult<Boolean> updateEmployeeExternal(EmployeeExternal employeeExternal, String tenantKey) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<EmployeeExternal> saveEmployeeExternal(EmployeeExternal employeeExternal) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult<HrmEmployeeExternalLink> saveEmployeeExternalLink(HrmEmployeeExternalLink employeeExternalLink) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult<Boolean> removeEmployeeExternalLink(Long employeeExternalId,Long linkId,String tenantKey) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult<Boolean> addEmployeeExternalByUser(Long employeeExternalId, Long eid,String tenantKey,int type) {
        return WeaResult.success(false);
    }

    @Override
    public WeaResult addAllUserRightOfNormal2External(Long empId, String authTenantKey, Long extId) {
        return WeaResult.success(null);
    }

    @Override
    public void saveOperatorLog(Map<Long, Map<String, Object>> data) {
    }
}
