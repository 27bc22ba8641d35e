// Stands in for the personnel host's remote HrmRemoteEmployeeService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.hrm.domain.emporglog.HrmOperateFromType;
import com.zalmevel.common.hrm.domain.orgNameLog.OrgNameLog;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpEditParam;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationSyncDataResult;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.user.SimpleUser;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.BaseEmployee;
import com.zalmevel.teams.domain.user.EmployeeExternal;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.validation.constraints.NotNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.springframework.stereotype.Service;

/**
 * Every WeaResult comes back as success, with null or an empty list as its data, so a caller that
 * checks only the success flag takes the call as done. The paged queries and
 * QueryCountsSimpleEmployeeByDepts return null rather than an empty page or zero, while
 * countEmpsByCondition returns 0.
 */
@Service
public class HrmRemoteEmployeeServiceStandIn implements HrmRemoteEmployeeService {

    @Override
    public WeaResult updateImCidByTenant(String tenantKey, Long imCid) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult repaireImCidByTenantKey(String tenantKey) {
        return WeaResult.success(null);
    }

    @Override
    public SimpleEmployee get(Long id) {
        return null;
    }

    @Override
    public SimpleEmployee getById(Long userId) {
        return null;
    }

    @Override
    public Long getDirSuperior(Long userId, String tenantKey) {
        return null;
    }

    @Override
    public List<SimpleEmployee> querySimpleWithIds(List<Long> participants) {
        return new ArrayList<>();
    }

    @Override
    public void updateBlogCount(Long id, int blogCount, String tenantKey) {
    }

    @Override
    public SimpleEmployee createEmployee(SimpleUser simpleUser, String url) {
        return null;
    }

    @Override
    public Map<Long, SimpleEmployee> querySimpleMapByIds(List<Long> friendUserIds) {
        return new HashMap<>();
    }

    @Override
    public SimpleEmployee getExceptRoles(Long curUid, boolean b) {
        return null;
    }

    @Override
    public BaseEmployee getBaseEmployeeById(Long curUid) {
        return null;
    }

    @Override
    public List<SimpleEmployee> list(Long... ids) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleEmployeeWithIds(List<Long> fansIds) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getAllSuperiors(Long... ids) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getAllSubordinates(Long id) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getAllSubordinates(Long id, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public boolean isSuperior(List<Long> superiors, Long me) {
        return false;
    }

    @Override
    public boolean isSuperior(Long supId, Long me) {
        return false;
    }

    @Override
    public boolean isSuperior(String tenantKey, List<Long> superiors, Long me) {
        return false;
    }

    @Override
    public List<SimpleEmployee> getTenantEmployees(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryTenantEmployees(Long parentId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getDepartmentEmployees(String tenantKey, Long departmentId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getDepartmentEmployees(String tenantKey, List<Long> departmentIds) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getAllDepartmentEmployees(String tenantKey, Long departmentId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getGroupEmployees(Long loginId) {
        return new ArrayList<>();
    }

    @Override
    public void updateEmployeeOpenId(Long userId, String optId, String tenantKey) {
    }

    @Override
    public List<SimpleEmployee> getChannelEmployee(Long channelId, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> unavalibleFillter(List<Long> friendUserIds) {
        return new ArrayList<>();
    }

    @Override
    public void getHandleOneEmployee(String tenantKey, String mobile, String email) {
    }

    @Override
    public List<Long> queryDirectSubsidiarieIds(Long superUserId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleUsersByType(Long id, String tenantKey, String flag) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryIndirectSubsidiarieIds(Long parentId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryAllSubsidiarieIds(Long parentId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getAllAdmin(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getSubordinateIds(String pid, Long uid, boolean incMe) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleFollowByKeywords(String tenantKey, Long userId, String name) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleUnder(Long userId, String tenantKey, Page<SimpleEmployee> result) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> querySubByDeptIds(long userId, List<Long> deptIds, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryAllUserIdsByDept(String tenantKey, Long deptId) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryIdsByChannelId(Long channelId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryOtherDeptIds(Long curUid, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public SimpleEmployee queryEmployeeByName(String name, String tenantKey) {
        return null;
    }

    @Override
    public List<BaseEmployee> queryBaseEmployeeByName(String name, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public Map<String, List<Long>> queryAllAdmin(AppModuleType aboutModule) {
        return new HashMap<>();
    }

    @Override
    public List<SimpleEmployee> getEmployeesByPositionId(List<Long> longs, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getEmployeesByGradeId(List<Long> longs, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getOpenAccessCrm(Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryMoreAssistantsCrm(String tenantKey, Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryAllByDeptAndStatusForDomain(String accept_domain, Long agentId, UserStatus abnormal) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryKpiUser(List<Long> ids) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryInvUserIds(long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryAllPermissionIds(String tenantKey, long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryMyDirectSubordinateIds(String tenantKey, Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getUserIds(List<Long> userIds, EntityType user) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getEmployees(List<SimpleEmployee> superiorsIds) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getSimpleEmployees(List<SimpleEmployee> superiorIds) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleNormalByDepts(String tenantKey, List<Long> userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getSimpleEmployeesByChannelIds(List<Long> members) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleNormalByDept(String tenantKey, Long deptId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getSimpleSubordinates(String tenantKey, Long superId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleAuthFlowNormalByDept(String tenantKey, Long invId, Long noNeedInvId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getEmployeesByTenant(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getEmployeesByTenantDept(Long deptId, String tenantkey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getEmployeesByTenantDepts(List<Long> depts, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public Page<SimpleEmployee> pageQuerySimpleEmployeeByDepts(SimpleEmployee employee, Boolean isDimission, SimpleEmployee dept, Page<SimpleEmployee> page, Boolean withSub, String tenantKey) {
        return null;
    }

    @Override
    public Integer QueryCountsSimpleEmployeeByDepts(SimpleEmployee employee, Boolean isDimission, SimpleEmployee dept, Page<SimpleEmployee> page, Boolean withSub, String tenantKey) {
        return null;
    }

    @Override
    public List<String> getOtherSimpleDepartments(Long userId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getOpenAccessNames(Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<String> queryAssistantNames(String tenantKey, Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getPositionNames(Long id, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<String> getOtherSuperiorNames(Long userId) {
        return new ArrayList<>();
    }

    @Override
    public Page<SimpleEmployee> querySimpleAdmin(SimpleEmployee superior, SimpleEmployee entity, Page<SimpleEmployee> page, String tenantKey) {
        return null;
    }

    @Override
    public List<SimpleDepartment> getSimpleOtherDepartments(Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleAllByDepts(String tenantKey, List<Long> userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryAllNormalByDepts(String tenantKey, List<Long> userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getSimpleByIdsOrderByGBK(List<Long> longs) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleEmployeesByChannelIds(List<Long> userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleEmployeeByGradeIds(List<Long> userId) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getSimpleSuperiors(Long... ids) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryRemoteByTenantKey(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryIdsByDeptIds(List<Long> deptIds, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getUsersBynameNorORUna(String notAccountName) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getSimpleOtherSuperiors(Long userId) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getTenantEmployeeIds(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getEmployeeIdsByTenantDepts(List<Long> deptsByLevelId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleIMEmployeeWithIds(List<Long> userIds, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getEmployeeIdsByChannelIds(List<Long> channelMembers, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> querySimpleByDate(String tenantKey, Date fixDeletedDate) {
        return new ArrayList<>();
    }

    @Override
    public Map<String, Map<Long, List<Long>>> getDeptEmpMap(List<String> tenants) {
        return new HashMap<>();
    }

    @Override
    public List<Long> queryOtherPositionIds(Long userId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public void updateEmployee(Map<String, Object> fields, Long entityId, SimpleEmployee input) throws Exception {
    }

    @Override
    public void updateEmployeeExternal(EmployeeExternal ee) {
    }

    @Override
    public void updateEmployeeExternals(List<EmployeeExternal> employeeExternals) {
    }

    @Override
    public List<EmployeeExternal> queryEmployeeExternalByContact(Long id, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<EmployeeExternal> queryEmployeeExternalByCustomer(Long entityId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public void updateLoginStatus(Long login, Date now, Date activityDate, String displayIP, String iPValue2, String iPValue3, String iPValue4, String loginCid) {
    }

    @Override
    public WeaResult activeEmployee(Long userId, String tenantKey) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult checkSignature(String signature) {
        return WeaResult.success(null);
    }

    @Override
    public int countEmpsByCondition(HrmOrgEmpCondition condition) {
        return 0;
    }

    @Override
    public <T> List<T> queryEmpsByCondidtion(HrmOrgEmpCondition condition, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmEmployee> pageEmpsByCondtion( HrmOrgEmpCondition condition, int page, int size) {
        return null;
    }

    @Override
    public <T extends AbtractComInfo> T getFromCacheById(Class<T> clazz, Long id) {
        return null;
    }

    @Override
    public WeaResult updateUserId(String tenantKey, Long formerUserId, Long latterUserId, Long hrId) {
        return WeaResult.success(null);
    }

    @Override
    public WeaResult updateUserId(String tenantKey, Long latterId, HrmEmpEditParam latterContent) {
        return WeaResult.success(null);
    }

    @Override
    public HrmIntegrationSyncDataResult syncSimpleData(List<Map<String, Object>> datas, String tenantKey, Long hrId, HrmOperateFromType fromType) {
        return null;
    }

    @Override
    public List<QueryExtraBaseInfoResult> getAllExtraOrgInfos(Long userId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public WeaResult<List<OrgNameLog>> queryOrgNameLogByIdList(List<Long> id, String tenantKey) {
        return WeaResult.success(new ArrayList<>());
    }

    @Override
    public Map<Long, List<HrmExtraOrganization>> batchQueryExtraOrgInfos(List<Long> employeeIds, String tenantKey) {
        return new HashMap<>();
    }
}
