package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.employee.HrmEmployeeGetInfoConfig;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.emprelation.HrmEmpRelationUtil;
import com.zalmevel.common.hrm.util.virtual.HrmCompanyVirtualUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

    /**
     * Injected as a lazy proxy, so the real bean is resolved on first use.
     */
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;

    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    @Autowired
    private HrmEmpLinkSqlService hrmEmpLinkSqlService;

    /**
     * 构建查询条件
     */
    private QueryWrapper<HrmEmpLink> buildEmpRelationQueryWrapper(HrmEmpRelationCondition condition, boolean isCount) {
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        HrmEmpRelationType relationType = condition.getRelationType();
        boolean normalEmp = condition.isNormalEmp();
        // Both checks throw before any SQL is built. An empty ids list would otherwise produce an
        // empty IN clause.
        if (relationType == null) {
            throw new HrmBizException("relationTypeList 不能为空");
        }
        if (CollectionUtils.isEmpty(ids)) {
            throw new HrmBizException("ids 不能为空");
        }
        // 构建查询条件
        QueryWrapper<HrmEmpLink> queryWrapper = new QueryWrapper<>();
        // In count mode every column is selected. Otherwise only distinct pid,cid pairs are
        // selected, so two employees linked by several rows (different relations or depths) come
        // back as one pair.
        queryWrapper.select(isCount ? " * " : " distinct pid,cid ").lambda()
                .eq(HrmEmpLink::getTenantKey, tenantKey);

        String queryField = relationType.getQueryField();

        // The relation type decides whether the ids are matched against the superior or the
        // subordinate column. The field name is passed as a raw column string, not a lambda.
        queryWrapper.in(queryField, ids);

        switch (relationType) {
            case all_superior:
            case all_subordinates:
                //查询所有上级或者所有下级
                queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior());
                break;
            case direct_superior:
            case direct_subordinates:
                //查询直接上级或者直接下级-主属性的
                queryWrapper.lambda().eq(HrmEmpLink::getRelation, "senior");
                break;
            case indirect_superior:
            case indirect_subordinates:
                //查询间接上级或者间接下级
                queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").gt(HrmEmpLink::getDepth, 1);
                break;
            case direct_other_subordinates:
                //查询直接上级或者直接下级-兼岗属性的
                queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior()).eq(HrmEmpLink::getDepth, 1);
                break;
            case other_superior:
            case other_subordinates:
                //查询上级或者下级的兼岗
                queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").eq(HrmEmpLink::getDepth, 1);
                break;
            // Other relation types add no relation filter, so every link row for the ids matches.
            default:
                break;
        }

        if (normalEmp) {
            // 只查询正常状态的员工
            String aliasColumn = relationType.getTargetField();
            // The status filter is built on the relation type's target field, so it restricts the
            // related employees found, not the input ids.
            queryWrapper.lambda().apply(hrmEmpLinkSqlService.genNormalEmployeeSql(aliasColumn, tenantKey));
        }

        return queryWrapper;
    }

    @Override
    public Map<Long, Long> querySubcompanyIdsByEmployeeIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyMap();
        }

        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            return Collections.emptyMap();
        }
        List<Long> departmentIds = employeeInfos.stream().map(HrmEmployeeComInfo::getDepartment).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(departmentIds)) {
            return Collections.emptyMap();
        }
        List<HrmDepartmentComInfo> departmentInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
        if (CollectionUtils.isEmpty(departmentInfos)) {
            return Collections.emptyMap();
        }
        Map<Long, HrmDepartmentComInfo> deptMap = departmentInfos.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        Map<Long, Long> empSubMap = new HashMap<>();
        employeeInfos.forEach(emp -> {
            Long departmentId = emp.getDepartment();
            HrmDepartmentComInfo departmentComInfo = deptMap.get(departmentId);
            if (departmentComInfo == null) {
                return;
            }
            Long subcompanyid = departmentComInfo.getSubcompanyid();
            if (subcompanyid == null) {
                return;
            }
            // Employees with no cached department or no subcompany are omitted, not mapped to
            // null.
            empSubMap.put(emp.getId(), subcompanyid);
        });
        return empSubMap;
    }

    @Override
    public Map<Long, HrmDepartmentComInfo> querySubcompanyInfoByEmployeeIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyMap();
        }

        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            return Collections.emptyMap();
        }
        List<Long> departmentIds = employeeInfos.stream().map(HrmEmployeeComInfo::getDepartment).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(departmentIds)) {
            return Collections.emptyMap();
        }
        List<HrmDepartmentComInfo> departmentInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
        if (CollectionUtils.isEmpty(departmentInfos)) {
            return Collections.emptyMap();
        }
        Map<Long, HrmDepartmentComInfo> deptMap = departmentInfos.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        Map<Long, Long> empSubMap = new HashMap<>();
        employeeInfos.forEach(emp -> {
            Long departmentId = emp.getDepartment();
            HrmDepartmentComInfo departmentComInfo = deptMap.get(departmentId);
            if (departmentComInfo == null) {
                return;
            }
            Long subcompanyid = departmentComInfo.getSubcompanyid();
            if (subcompanyid == null) {
                return;
            }
            empSubMap.put(emp.getId(), subcompanyid);
        });
        // Subcompany infos live in the same department cache. Only ids not already in deptMap are
        // fetched, since a subcompany id can equal a department id already loaded. After this,
        // deptMap holds both departments and subcompanies.
        List<Long> noExistSubIds = empSubMap.values().stream().filter(subId -> !deptMap.containsKey(subId)).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(noExistSubIds)) {
            List<HrmDepartmentComInfo> subInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, noExistSubIds);
            if (CollectionUtils.isNotEmpty(subInfos)) {
                subInfos.forEach(sub -> deptMap.put(sub.getId(), sub));
            }
        }
        // Each value is the subcompany's info, not the employee's department. Employees whose
        // subcompany is not cached are left out.
        Map<Long, HrmDepartmentComInfo> empSubInfoMap = new HashMap<>();
        empSubMap.forEach((k, v) -> {
            HrmDepartmentComInfo departmentComInfo = deptMap.get(v);
            if (departmentComInfo != null) {
                empSubInfoMap.put(k, departmentComInfo);
            }
        });
        return empSubInfoMap;
    }

    @Override
    public Map<Long, Long> queryEmpSubcompany(List<Long> ids, String tenantKey) {
        List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(cacheList)) {
            return Collections.emptyMap();
        }
        List<Long> departIds = cacheList.stream().map(HrmEmployeeComInfo::getDepartment).distinct().collect(Collectors.toList());
        Map<Long, HrmDepartmentComInfo> deptMap = queryDepartSubcompany(departIds);
        Map<Long, Long> empSubMap = new HashMap<>();
        cacheList.forEach(emp -> {
            Long id = emp.getId();
            Long department = emp.getDepartment();
            HrmDepartmentComInfo info = deptMap.get(department);
            // Unlike querySubcompanyIdsByEmployeeIds, every cached employee gets an entry, with a
            // null value when the department is not cached.
            empSubMap.put(id, info == null ? null : info.getSubcompanyid());
        });
        return empSubMap;
    }

    /**
     * Returns department infos keyed by id, or an empty map when there are no ids or nothing is
     * cached. departIds must be distinct, since toMap throws on duplicate keys.
     */
    private Map<Long, HrmDepartmentComInfo> queryDepartSubcompany(List<Long> departIds) {
        if (CollectionUtils.isEmpty(departIds)) {
            return Collections.emptyMap();
        }
        List<HrmDepartmentComInfo> deptInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departIds);
        if (CollectionUtils.isEmpty(deptInfoList)) {
            return Collections.emptyMap();
        }
        Map<Long, HrmDepartmentComInfo> deptMap = deptInfoList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        return deptMap;
    }

    @Override
    public Map<Long, Long> queryEmpDepartment(List<Long> ids, String tenantKey, Long virtualId) {
        if (HrmCommonUtil.isVirtual(virtualId)) {
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().
                    setEmployeeIdList(ids).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)));
            // Collectors.toMap throws if an employee has two rows for this virtual id or if an
            // orgid is null. The input must give one org per employee.
            return hrmEmployeeVirtuals.stream().collect(Collectors.toMap(HrmEmployeeVirtual::getEmployeeid, HrmEmployeeVirtual::getOrgid));
        }
        List<HrmEmployeeComInfo> empList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        // Collectors.toMap throws on a null department, so every cached employee must have one.
        return empList.stream().collect(Collectors.toMap(HrmEmployeeComInfo::getId, HrmEmployeeComInfo::getDepartment));
    }

    @Override
    public Map<Long, Long> queryEmpSubcompany(List<Long> ids, String tenantKey, Long virtualId) {
        if (HrmCommonUtil.isVirtual(virtualId)) {
            return queryEmpSubcompanyVirtual(ids, tenantKey, virtualId);
        }
        return queryEmpSubcompany(ids, tenantKey);
    }

    private Map<Long, Long> queryEmpSubcompanyVirtual(List<Long> ids, String tenantKey, Long virtualId) {
        List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().
                setEmployeeIdList(ids).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)));
        List<Long> orgIds = hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getOrgid).distinct().collect(Collectors.toList());
        Map<Long, HrmDepartmentComInfo> deptMap = queryDepartSubcompany(orgIds);
        Map<Long, Long> empMap = new HashMap<>();
        hrmEmployeeVirtuals.forEach(virtual -> {
            Long employeeid = virtual.getEmployeeid();
            Long orgid = virtual.getOrgid();
            HrmDepartmentComInfo departmentComInfo = deptMap.get(orgid);
            // Employees with no row in the virtual org are absent. Those whose org is not cached
            // map to null.
            empMap.put(employeeid, departmentComInfo == null ? null : departmentComInfo.getSubcompanyid());
        });
        return empMap;
    }

    @Override
    public List<Long> findListBySubcompanyId(List<Long> subcompanyIds, String tenantKey) {
        // Left holds real subcompany ids and right holds virtual ones; each side is queried
        // separately. The two results are concatenated without removing duplicates.
        Pair<List<Long>, List<Long>> orgPair = HrmCompanyVirtualUtil.parseOrgId(subcompanyIds);
        List<Long> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orgPair.getLeft())) {
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setSubcompanyIds(orgPair.getLeft()), HrmConditionResultType.ID.name()));
        }
        if (CollectionUtils.isNotEmpty(orgPair.getRight())) {
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setVirtualSubcompanyIds(orgPair.getRight()), HrmConditionResultType.ID.name()));
        }
        return list;
    }

    @Override
    public List<Long> getEmployeeIdsByTenantDepts(List<Long> departmentIds, String tenantKey) {
        // 区分真是部门和虚拟部门
        Pair<List<Long>, List<Long>> orgPair = HrmCompanyVirtualUtil.parseOrgId(departmentIds);
        List<Long> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orgPair.getLeft())) {
            // The first query returns the primary members of the departments. The second returns
            // those attached only through another department. An id can appear in both lists, and
            // the result is not deduplicated.
            List<Long> ids = queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(orgPair.getLeft()).setTenantKey(tenantKey).setFilterInvIds(true), HrmConditionResultType.ID.name());
            list.addAll(ids);
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(orgPair.getLeft()).setTenantKey(tenantKey).setOnlyOtherDepartment(true).setFilterInvIds(true), HrmConditionResultType.ID.name()));
        }
        if (CollectionUtils.isNotEmpty(orgPair.getRight())) {
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setVirtualDepartmentIds(orgPair.getRight()).setFilterInvIds(true).setTenantKey(tenantKey), HrmConditionResultType.ID.name()));
        }
        return list;
    }

    private boolean isNeedPair(HrmOrgEmpCondition condition) {
        // Boolean.TRUE.equals treats a null flag as false.
        return Boolean.TRUE.equals(condition.isContainOtherDepartment());
    }

    @Override
    public HrmEmployeeComInfo getEmployeeByConfig(Long id, HrmEmployeeGetInfoConfig config) {
        HrmEmployeeComInfo employeeComInfo = hrmCommonUtil.getEmployeeComInfo(id);
        if (employeeComInfo == null) {
            return null;
        }
        if(config == null) {
            return employeeComInfo;
        }
        // 无需加载分部时直接返回缓存对象,否则复制后再修改
        if (!config.isIncludeSucompany() && !config.isStrictOrg()) {
            return employeeComInfo;
        }
        // The copy keeps setSubcompanyId and setDepartment below from changing the cached entry
        // other callers read.
        HrmEmployeeComInfo cpInfo = hrmComInfoCacheHandler.copy(employeeComInfo, HrmEmployeeComInfo.class);
        loadSubcompanyForEmployee(cpInfo);
        // 严格组织模式下,部门即分部时部门置为null
        if (config.isStrictOrg() && Objects.equals(cpInfo.getDepartment(), cpInfo.getSubcompanyId())) {
            cpInfo.setDepartment(null);
        }

        return cpInfo;
    }

    /**
     * Leaves subcompanyId untouched when the department is null or not cached.
     */
    private void loadSubcompanyForEmployee(HrmEmployeeComInfo employeeComInfo) {
        Long department = employeeComInfo.getDepartment();
        if (department == null) {
            return;
        }
        HrmDepartmentComInfo deptInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, department);
        if (deptInfo == null) {
            return;
        }
        Long subcompanyid = deptInfo.getSubcompanyid();
        employeeComInfo.setSubcompanyId(subcompanyid);
    }

    @Override
    public SimpleEmployee getById(Long id, HrmEmployeeGetInfoConfig config) {
        SimpleEmployee info = getById(id);
        if (info == null) {
            return info;
        }
        HrmAvatarInfos hrmAvatarInfos = AvatarTransferUtil.transferBySimpleEmployee(info);
        info.setAvatar(hrmAvatarInfos);
        // config is dereferenced without a null check, so it must be non-null whenever the
        // employee exists.
        if (config.isUsernameMulti()) {
            // The language falls back to the current request's language. The tenant comes from the
            // RPC context, not from a parameter.
            HrmI18nUtil.batchCovertCommonNameByTableName(java.util.Arrays.asList(info),
                    Optional.ofNullable(config.getLangId()).orElse(I18nLanguageUtil.getLangId()),
                    TenantRpcContext.getCurrentTenantKey(),
                    HrmMultiLangType.EMPLOYEE_NAME,
                    SimpleEmployee::getId,
                    SimpleEmployee::getUsername,
                    SimpleEmployee::setUsername);
        }
        return info;
    }

    @Override
    public List<Long> queryEmpsByCondidtionForSqlLimit(HrmOrgEmpCondition condition) {
        // The loop runs pages 1 to 99, so at most 99 × 50000 = 4,950,000 ids are read. Ids beyond
        // that are not returned.
        int maxpage = 100;
        int limitSize = 50000;
        List<Long> result = new ArrayList<>();
        // The caller's condition is modified in place, so only the id column is fetched.
        condition.setReturnFieldList(Lists.newArrayList("id"));
        // 分页查询,不足一页时结束
        for (int i = 1; i < maxpage; i++) {
            Page<HrmEmployee> page = pageEmpsByCondtion(condition, i, limitSize, false);
            List<HrmEmployee> records = page.getRecords();
            if (CollectionUtils.isEmpty(records)) {
                break;
            }
            // Duplicates are removed within each page only, not across pages.
            result.addAll(HrmStreamsUtil.listToNonAndDictinct(records, HrmEmployee::getId));
            // A page shorter than limitSize is the last one, which saves one empty query. An exact
            // multiple of 50000 still needs the empty-page check above.
            if (records.size() < limitSize) {
                break;
            }
        }
        return result;
    }

}
