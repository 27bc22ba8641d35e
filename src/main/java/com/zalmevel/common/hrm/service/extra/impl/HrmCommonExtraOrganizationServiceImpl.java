/*
 * Serves employees' part-time assignments, kept as HrmExtraOrganization rows that tie an employee
 * to a further department, position and superior. Reads go through MyBatis-Plus wrappers on that
 * table and on the employee–department and employee–position link tables, or through ComInfoCache
 * for names, codes and parent ids. Most queries share one filter: tenant key, status 1 and
 * if_base_info 0. getPartTimeEmployeeInfo builds a SimpleEmployee view of one assignment,
 * getEmpInfoByExtraId turns that view into external codes, and getPartTimeEmployeeInfosByEmpInfo
 * maps such codes back to assignment ids. Listing and paging by condition share the wrapper that
 * buildConditon builds.
 */
package com.zalmevel.common.hrm.service.extra.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dao.EmpDepLinkMapper;
import com.zalmevel.common.hrm.dao.HrmCommonExtraOrganizationDao;
import com.zalmevel.common.hrm.dao.HrmEmpPosnLinkMapper;
import com.zalmevel.common.hrm.domain.organization.HrmEmpPosnLink;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.department.HrmEmpDepLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose baseMapper and inherited list, page, getById and lambdaQuery helpers all
 * work on HrmExtraOrganization through HrmCommonExtraOrganizationDao; the injected mappers and
 * plus services cover the other tables it reads.
 */
@Service
public class HrmCommonExtraOrganizationServiceImpl extends ServiceImpl<HrmCommonExtraOrganizationDao, HrmExtraOrganization> implements HrmCommonExtraOrganizationService {

    protected final static Logger logger = LoggerFactory.getLogger(HrmCommonExtraOrganizationServiceImpl.class);


    /**
     * Cache read for employees, departments, positions and assignment entries; every caller here
     * checks a lookup for null before using it and then falls back, skips or returns empty.
     */
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private EmpDepLinkMapper empDepLinkMapper;
    @Autowired
    private HrmEmpPosnLinkMapper empPosnLinkMapper;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    /**
     * 用于人员界面查询兼职
     * @param employeeId
     * @param tenantKey
     * @return 兼职信息id对应的部门和职位信息
     */
    @Override
    public List<QueryExtraBaseInfoResult> getAllExtraOrgInfos(Long employeeId, String tenantKey) {
        // Only this employee's rows in this tenant with status 1 and if_base_info 0; the same pair
        // of filters recurs in most queries below. buildExtraOrgResults returns an empty list when
        // the employee is not in the cache, even if rows were found here.
        LambdaQueryWrapper<HrmExtraOrganization> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .eq(HrmExtraOrganization::getEmployeeId, employeeId)
                .eq(HrmExtraOrganization::getStatus, 1)
                .eq(HrmExtraOrganization::getIfBaseInfo, 0);

        List<HrmExtraOrganization> hrmExtraOrganizations = baseMapper.selectList(queryWrapper);
        return buildExtraOrgResults(hrmExtraOrganizations, employeeId);
    }

    /**
     * 根据兼职信息id构建兼职人员信息，先查缓存，缓存没有再查库
     * @param extraId
     * @return
     */
    @Override
    public SimpleEmployee getPartTimeEmployeeInfo(Long extraId) {
        SimpleEmployee simpleEmployee = null;
        // Cache first. The database is read only when the cache has no entry or the entry has no
        // employee id, so a cached entry with a null employee id also falls through to getById.
        // Both branches pass the same four ids to buildExtraSimpleEmployee and tag the result with
        // the assignment id, so callers get the same shape either way. Returns null when neither
        // source yields an employee.
        HrmExtraOrgComInfo extraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, extraId);
        if (null != extraOrgComInfo && null != extraOrgComInfo.getEmployee_id()) {
            simpleEmployee = buildExtraSimpleEmployee(extraOrgComInfo.getEmployee_id(), extraOrgComInfo.getPosition_id(), extraOrgComInfo.getDepartment_id(), extraOrgComInfo.getSuperior_id());
            if (null != simpleEmployee) {
                simpleEmployee.setCurrentExtraId(extraId);
                simpleEmployee.setIsPartTime(true);
            }
        } else {
            HrmExtraOrganization hrmExtraOrganization = this.getById(extraId);
            if (null != hrmExtraOrganization) {
                simpleEmployee = buildExtraSimpleEmployee(hrmExtraOrganization.getEmployeeId(), hrmExtraOrganization.getPositionId(), hrmExtraOrganization.getDepartmentId(), hrmExtraOrganization.getSuperiorId());
                if (null != simpleEmployee) {
                    simpleEmployee.setCurrentExtraId(extraId);
                    simpleEmployee.setIsPartTime(true);
                }
            }
        }
        return simpleEmployee;
    }

    /**
     * Starts from the main employee view and replaces department, position and superior with the
     * assignment's own values. Unlike buildExtraOrgResults there is no fallback to the main
     * record: a null id or a cache miss leaves that field null.
     */
    private SimpleEmployee buildExtraSimpleEmployee(Long employeeId, Long positionId, Long departmentId, Long superiorId) {
        SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(employeeId);
        if (simpleEmployee == null) {
            return simpleEmployee;
        }
        // Cleared first so that a missing or uncached assignment value shows as null rather than
        // keeping the main record's department, position or superior.
        simpleEmployee.setPosition(null);
        simpleEmployee.setDepartment(null);
        simpleEmployee.setSuperior(null);

        if (null != superiorId) {
            // 设置兼职的上级信息
            HrmEmployeeComInfo superiorCache = comInfoCache.getCacheById(HrmEmployeeComInfo.class, superiorId);
            if (null != superiorCache) {
                // Only id and username are filled on the superior; its other fields stay unset.
                SimpleEmployee superior = new SimpleEmployee(superiorId);
                superior.setUsername(superiorCache.getUsername());
                simpleEmployee.setSuperior(superior);
            }
        }

        // 以下部分是直接覆盖主表的信息
        if (null != departmentId) {
            HrmDepartmentComInfo departmentCache = comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
            if (null != departmentCache) {
                SimpleDepartment department = new SimpleDepartment(departmentId);
                department.setName(departmentCache.getName());
                department.setParentId(departmentCache.getParent());
                simpleEmployee.setDepartment(department);
            }
        }
        if (null != positionId) {
            HrmPositionComInfo positionCache = comInfoCache.getCacheById(HrmPositionComInfo.class, positionId);
            if (null != positionCache) {
                SimplePosition position = new SimplePosition(positionId);
                position.setName(positionCache.getName());
                position.setParentId(positionCache.getParent());
                simpleEmployee.setPosition(position);
            }
        }
        // 置为兼职信息设置标识
        simpleEmployee.setExtra(true);
        return simpleEmployee;
    }

    @Override
    public List<Long> getAllExtraDepartment(Long employeeId, String tenantKey) {
        // Empty tenant, or an employee missing from the cache, gives an empty list; the main
        // department is read from that cache entry, so without it nothing could be excluded.
        if (StringUtils.isEmpty(tenantKey)) {
            return Collections.emptyList();
        }
        HrmEmployeeComInfo cacheById = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        if (null == cacheById) {
            return Collections.emptyList();
        }
        // Reads the employee–department link table, not the assignment table, so status and
        // if_base_info play no part here.
        LambdaQueryWrapper<HrmEmpDepLink> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper
                .eq(HrmEmpDepLink::getTenantKey, tenantKey)
                .eq(HrmEmpDepLink::getEmpid, employeeId);
        List<HrmEmpDepLink> hrmEmpDepLinks = empDepLinkMapper.selectList(queryWrapper);

        // 排除主部门
        return hrmEmpDepLinks.stream()
                .filter(hrmEmpDepLink -> !Objects.equals(hrmEmpDepLink.getDoid(), cacheById.getDepartment()))
                .map(HrmEmpDepLink::getDoid).collect(Collectors.toList());
    }

    @Override
    public List<Long> getAllExtraPosition(Long employeeId, String tenantKey) {
        // Unlike getAllExtraDepartment there is no cache check and no exclusion of the main
        // position: every pcid linked to the employee is returned, in query order.
        if (StringUtils.isEmpty(tenantKey)) {
            return Collections.emptyList();
        }
        LambdaQueryWrapper<HrmEmpPosnLink> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper
                .eq(HrmEmpPosnLink::getTenantKey, tenantKey)
                .eq(HrmEmpPosnLink::getEmpid, employeeId);
        List<HrmEmpPosnLink> empPositionLinks = empPosnLinkMapper.selectList(queryWrapper);
        return empPositionLinks.stream().map(HrmEmpPosnLink::getPcid).collect(Collectors.toList());
    }

    /**
     * 批量查询当前人员，对应的兼职信息
     * @param employeeIds
     * @param tenantKey
     * @return
     */
    @Override
    public List<HrmExtraOrganization> batchQueryExtraOrg(List<Long> employeeIds, String tenantKey) {
        // When employeeIds is null or empty the in clause is skipped, so the query returns every
        // status 1 row of the tenant. No if_base_info filter is applied here.
        return lambdaQuery()
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .in(CollectionUtils.isNotEmpty(employeeIds),HrmExtraOrganization::getEmployeeId, employeeIds)
                .eq(HrmExtraOrganization:: getStatus,1).list();
    }

    @Override
    public HrmPage<HrmExtraOrganization> pageByCondition(HrmExtraOrganizationCondition condition, String tenantKey,long current, long pageSize) {
        // The page object is built before the tenant check so that an empty tenant still yields a
        // page carrying current and pageSize, converted with no records.
        Page<HrmExtraOrganization> page = new Page<>(current, pageSize);
        if (StringUtils.isEmpty(tenantKey)) {
            return HrmPageUtil.transTo(page, null);
        }
        QueryWrapper<HrmExtraOrganization> queryWrapper = buildConditon(condition, tenantKey);
        return HrmPageUtil.transTo(this.page(page, queryWrapper));
    }

    /**
     * The condition must be non-null, as its flags are read unguarded. Every clause added to the
     * wrapper is ANDed with the others, so filling several lists narrows the result rather than
     * widening it.
     */
    private QueryWrapper<HrmExtraOrganization> buildConditon(HrmExtraOrganizationCondition condition, String tenantKey) {
        boolean containDel = condition.isContainDel();
        QueryWrapper<HrmExtraOrganization> queryWrapper = new QueryWrapper<>();
        queryWrapper
                .lambda()
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .eq(HrmExtraOrganization::getIfBaseInfo, 0);
        // With containDel true the status filter is dropped and rows of any status are returned.
        if (!containDel) {
            queryWrapper.lambda().eq(HrmExtraOrganization::getStatus, 1);
        }
        List<Long> superiorIdList = condition.getSuperiorIdList();
        List<Long> departmentList = condition.getDepartmentList();
        List<Long> subcompanyList = condition.getSubcompanyList();
        boolean containSubordinates = condition.isContainSubordinates();
        List<Long> positionList = condition.getPositionList();
        List<Long> employeeIdList = condition.getEmployeeIdList();
        List<String> identifyList = condition.getIdentifyList();
        List<Long> idList = condition.getIdList();
        List<String> externalSyncTypeList = condition.getExternalSyncTypeList();
        List<String> externalSyncIdList = condition.getExternalSyncIdList();
        if (CollectionUtils.isNotEmpty(externalSyncIdList)) {
            queryWrapper.lambda().in(HrmExtraOrganization::getExternalSyncId, externalSyncIdList);
        }

        if (CollectionUtils.isNotEmpty(externalSyncTypeList)) {
            queryWrapper.lambda().in(HrmExtraOrganization::getExternalSyncType, externalSyncTypeList);
        }

        // With containSubordinates, each id list is expanded through an organization-relation
        // subquery that covers the given nodes themselves and all their child organizations,
        // matched against department_id. When both subcompanyList and departmentList are set, a
        // row must fall under both.
        if (containSubordinates) {
            if (CollectionUtils.isNotEmpty(subcompanyList)) {
                String sqlwhere = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition()
                        .setIds(subcompanyList)
                        .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
                        .setContainSelf(true)
                        , tenantKey);
                // apply inserts the subquery as raw SQL text, so department_id here is the
                // database column name rather than a mapped property.
                queryWrapper.apply(String.format("department_id in (%s)", sqlwhere));
            }

            if (CollectionUtils.isNotEmpty(departmentList)) {
                String sqlwhere = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition()
                        .setIds(departmentList)
                        .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
                        .setContainSelf(true)
                        , tenantKey);
                queryWrapper.apply(String.format("department_id in (%s)", sqlwhere));
            }

        } else {
            // Without containSubordinates, subcompany ids are resolved by
            // HrmDepartmentSqlBuilderUtil into a department subquery, while department ids are
            // matched against the column directly.
            if (CollectionUtils.isNotEmpty(subcompanyList)) {
                String sql = HrmDepartmentSqlBuilderUtil.buildSql(new HrmDepartmentSqlCondition()
                        .setSubcompanyIds(subcompanyList)
                        .setTenantKey(tenantKey)
                );
                queryWrapper.apply(String.format("department_id in (%s)", sql));
            }
            if (CollectionUtils.isNotEmpty(departmentList)) {
                // Id lists go through HrmComPlusUtil.buildIdQueryWrapperForLimit1000 with the
                // target column instead of a plain in clause; the same helper handles superiors,
                // positions, identifiers, employees and row ids below.
                HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), departmentList, HrmExtraOrganization::getDepartmentId);
            }
        }

        if (CollectionUtils.isNotEmpty(superiorIdList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), superiorIdList, HrmExtraOrganization::getSuperiorId);
        }
        if (CollectionUtils.isNotEmpty(positionList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), positionList, HrmExtraOrganization::getPositionId);
        }
        if (CollectionUtils.isNotEmpty(identifyList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), identifyList, HrmExtraOrganization::getIdentify);
        }
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), employeeIdList, HrmExtraOrganization::getEmployeeId);
        }
        if (CollectionUtils.isNotEmpty(idList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), idList, HrmExtraOrganization::getId);
        }

        // When selectList is given, only those columns are fetched, joined by
        // HrmStreamsUtil.listToNonAndDistinctJoin; fields of unselected columns stay null in the
        // returned entities.
        List<String> selectList = condition.getSelectList();
        if (CollectionUtils.isNotEmpty(selectList)) {
            queryWrapper.select(HrmStreamsUtil.listToNonAndDistinctJoin(selectList));
        }
        return queryWrapper;
    }

    @Override
    public List<HrmExtraOrganization> queryByCondition(HrmExtraOrganizationCondition condition, String tenantKey) {
        // Empty tenant returns before the condition is read, so a null condition passes only in
        // that case.
        if (StringUtils.isEmpty(tenantKey)) {
            return Collections.emptyList();
        }
        QueryWrapper<HrmExtraOrganization> queryWrapper = buildConditon(condition, tenantKey);
        return this.list(queryWrapper);
    }

    @Override
    public List<Long> getAllOrgIds(Long mainEmployeeId, String tenantKey, Boolean containMain) {
        // Returns assignment ids; with containMain true the employee's own id is appended to the
        // same list. Example: employee 7 with active rows 101 and 102 gives [101, 102], or [101,
        // 102, 7] with containMain. A null containMain counts as false.
        if (StringUtils.isEmpty(tenantKey) || null == mainEmployeeId) {
            return Collections.emptyList();
        }

        // Only the id column is selected, since nothing else is read from the rows.
        List<HrmExtraOrganization> list = lambdaQuery().
                select(HrmExtraOrganization::getId)
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .eq(HrmExtraOrganization::getEmployeeId, mainEmployeeId)
                .eq(HrmExtraOrganization::getStatus, 1)
                .eq(HrmExtraOrganization::getIfBaseInfo, 0)
                .list();

        List<Long> ids = list.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());

        if (Boolean.TRUE.equals(containMain)) {
            ids.add(mainEmployeeId);
        }

        return ids;
    }

    /**
     * Unless containMain is true, employees without any matching record are absent from the map
     * rather than mapped to an empty list. For example, input [7, 8] where only 7 has records 101
     * and 102 gives {7=[101, 102]}. When containMain is true, each employee's own id is added at
     * the end, as in getAllOrgIds: the same input then gives {7=[101, 102, 7], 8=[8]}.
     */
    @Override
    public Map<Long, List<Long>> batchQueryAllOrgIds(List<Long> mainEmployeeIds, String tenantKey, Boolean containMain) {
        Map<Long, List<Long>> result = new HashMap<>();
        // The early return is an immutable empty map, while the normal path returns a mutable
        // HashMap.
        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(mainEmployeeIds)) {
            return Collections.emptyMap();
        }
        List<HrmExtraOrganization> list = lambdaQuery().
                select(HrmExtraOrganization::getId, HrmExtraOrganization::getEmployeeId)
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .in(HrmExtraOrganization::getEmployeeId, mainEmployeeIds)
                .eq(HrmExtraOrganization::getStatus, 1)
                .eq(HrmExtraOrganization::getIfBaseInfo, 0)
                .list();
        // Groups by employee id, each group keeping the order rows came back in; only employees
        // with at least one row become keys at this step.
        Map<Long, List<HrmExtraOrganization>> longListMap = list.stream().collect(Collectors.groupingBy(HrmExtraOrganization::getEmployeeId));
        for (Long aLong : longListMap.keySet()) {
            List<Long> extraOrgIds = longListMap.get(aLong).stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
            result.put(aLong, extraOrgIds);
        }
        if (Boolean.TRUE.equals(containMain)) {
            // Null ids are skipped and duplicates collapsed, so an id passed twice is appended
            // once; computeIfAbsent creates the list for employees that had no rows.
            mainEmployeeIds.stream().filter(Objects::nonNull).distinct()
                    .forEach(id -> result.computeIfAbsent(id, k -> new ArrayList<>()).add(id));
        }
        return result;
    }

    /**
     * Needs the main employee in the cache; without it the whole result is empty, even when rows
     * exist.
     */
    private List<QueryExtraBaseInfoResult> buildExtraOrgResults(List<HrmExtraOrganization> hrmExtraOrganizations, Long employeeId) {
        List<QueryExtraBaseInfoResult> results = new ArrayList<>();
        HrmEmployeeComInfo employee = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        if (null == employee) {
            logger.warn("获取当前用户：{}信息失败，请检查入参", employeeId);
            return Collections.emptyList();
        }

        // Ids are gathered for one batched cache read per type instead of one read per row; rows
        // that leave a field blank add null ids to these lists.
        List<Long> departIds = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getDepartmentId).collect(Collectors.toList());
        List<Long> positionIds = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getPositionId).collect(Collectors.toList());

        List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departIds);
        List<HrmPositionComInfo> positionComInfos = comInfoCache.getCacheList(HrmPositionComInfo.class, positionIds);

        // Loaded once and reused for each row that leaves the matching field null.
        HrmDepartmentComInfo department = comInfoCache.getCacheById(HrmDepartmentComInfo.class, employee.getDepartment());
        HrmPositionComInfo position = comInfoCache.getCacheById(HrmPositionComInfo.class, employee.getPosition());
        // 支持兼职信息只填写了职位或者部门的情况，未填写的取主表信息
        for (HrmExtraOrganization hrmExtraOrganization : hrmExtraOrganizations) {
            QueryExtraBaseInfoResult result = new QueryExtraBaseInfoResult();
            result.setExtraInfoId(hrmExtraOrganization.getId());
            if (null != hrmExtraOrganization.getDepartmentId()) {
                result.setDepartmentId(hrmExtraOrganization.getDepartmentId());
                // Linear search of the batched list for each row. A cache miss yields an empty
                // name while the assignment's department id is still returned; for example,
                // department 30 missing from the cache gives id 30 with name "".
                HrmDepartmentComInfo comInfo = departmentComInfos.stream().filter(e -> hrmExtraOrganization.getDepartmentId().equals(e.getId())).findFirst().orElse(null);
                result.setDepartmentName(null != comInfo ? comInfo.getName() : "");
            } else {
                result.setDepartmentId(employee.getDepartment());
                result.setDepartmentName(null != department ? department.getName() : "");
            }

            if (null != hrmExtraOrganization.getPositionId()) {
                result.setPositionId(hrmExtraOrganization.getPositionId());
                // Same lookup for positions; a row with both fields null reports exactly the main
                // department and position.
                HrmPositionComInfo comInfo = positionComInfos.stream().filter(e -> hrmExtraOrganization.getPositionId().equals(e.getId())).findFirst().orElse(null);
                result.setPositionName(null != comInfo ? comInfo.getName() : "");
            } else {
                result.setPositionId(employee.getPosition());
                result.setPositionName(null != position ? position.getName() : "");
            }
            results.add(result);
        }
        return results;
    }

    /**
     * 部门或者分部下特殊兼职数据
     *
     * @param ids
     * @param hrmIntegrationDataType
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> getPartTimeEmployeeInfosByDeptId(List<Long> ids, HrmIntegrationDataType hrmIntegrationDataType, String tenantKey) {
        HrmExtraOrganizationCondition condition = new HrmExtraOrganizationCondition();
        // Any type other than subcompany, including null, is treated as a department list.
        // containSubordinates is not set here, so the condition's own default applies.
        if (HrmIntegrationDataType.subcompany.equals(hrmIntegrationDataType)) {
            condition.setSubcompanyList(ids);
        } else {
            condition.setDepartmentList(ids);
        }
        // Returns assignment row ids, reduced from the matched rows by
        // HrmStreamsUtil.listToNonAndDictinct.
        return HrmStreamsUtil.listToNonAndDictinct(queryByCondition(condition, tenantKey), HrmExtraOrganization::getId);
    }

    //根据虚拟人员ID获取岗位、部门外码和上级的工号外码
    @Override
    public Map<String, String> getEmpInfoByExtraId(Long extraId, String tenantKey) {
        Map<String, String> empInfo = new HashMap<String, String>();
        // The part-time view is built first, so the ids read below are the assignment's, not the
        // main record's; an unknown extraId leaves the map empty.
        SimpleEmployee simpleEmployee = getPartTimeEmployeeInfo(extraId);
        if (simpleEmployee != null) {
            Long positionId = simpleEmployee.getPosition() != null ? simpleEmployee.getPosition().getId() : null;
            Long departmentId = simpleEmployee.getDepartment() != null ? simpleEmployee.getDepartment().getId() : null;
            Long superiorId = simpleEmployee.getSuperior() != null ? simpleEmployee.getSuperior().getId() : null;
            // employeeId and currentExtraId are present whenever the view exists; each code key
            // appears only for a positive id, and a cache miss still adds the key with an empty
            // string. Example: an assignment with only position 5 set gives employeeId,
            // currentExtraId and positionCode.
            empInfo.put("employeeId", String.valueOf(simpleEmployee.getId()));
            empInfo.put("currentExtraId", String.valueOf(simpleEmployee.getCurrentExtraId()));
            if (positionId != null && positionId > 0) {
                HrmPositionComInfo hrmPositionComInfo = comInfoCache.getCacheById(HrmPositionComInfo.class, positionId);
                empInfo.put("positionCode", null != hrmPositionComInfo ? hrmPositionComInfo.getCode() : "");
            }
            if (departmentId != null && departmentId > 0) {
                HrmDepartmentComInfo hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
                empInfo.put("departmentCode", null != hrmDepartmentComInfo ? hrmDepartmentComInfo.getCode() : "");
            }
            if (superiorId != null && superiorId > 0) {
                HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, superiorId);
                empInfo.put("superiorCode", null != hrmEmployeeComInfo ? hrmEmployeeComInfo.getJob_num() : "");
            }
        }
        return empInfo;
    }

    //根据人员ID和部门、岗位、上级外码获取虚拟人员
    @Override
    public List<Long> getPartTimeEmployeeInfosByEmpInfo(Long employeeId, Map<String, String> empInfo, String tenantKey) {
        // Inverse of getEmpInfoByExtraId: resolves each external code back to an id, then matches
        // assignments on all three columns. empInfo must be non-null.
        List<Long> partTimeEmployeeInfos = new ArrayList<Long>();
        String positionCode = Util.null2String(empInfo.get("positionCode"));
        // -1 marks an unresolved id. It stays when a code is empty or no matching row is found,
        // and later becomes an IS NULL condition.
        Long positionId = -1L;
        String departmentCode = Util.null2String(empInfo.get("departmentCode"));
        Long departmentId = -1L;
        String superiorCode = Util.null2String(empInfo.get("superiorCode"));
        Long superiorId = -1L;
        QueryWrapper<HrmEmployee> employeeQueryWrapper = new QueryWrapper<>();
        QueryWrapper<HrmPosition> positionQueryWrapper = new QueryWrapper<>();
        QueryWrapper<HrmDepartment> departmentQueryWrapper = new QueryWrapper<>();
        //根据岗位、部门、上级人员外码获取对应数据
        if (positionCode.length() > 0) {
            positionQueryWrapper
                    .select("id")
                    .lambda()
                    .eq(HrmPosition::getTenantKey, tenantKey)
                    .eq(HrmPosition::getCode, positionCode)
                    .eq(HrmPosition::getIsDelete, false);
            // Only non-deleted positions of the tenant with this code; if several match, the first
            // returned row wins.
            List<HrmPosition> list = hrmCommonPositionPlusService.list(positionQueryWrapper);
            if (list != null && list.size() > 0) {
                positionId = list.get(0).getId();
            }
        }
        if (departmentCode.length() > 0) {
            // Restricted to nodes whose type is the department enum name, so a subcompany with the
            // same code is not matched.
            departmentQueryWrapper
                    .select("id")
                    .lambda()
                    .eq(HrmDepartment::getTenantKey, tenantKey)
                    .eq(HrmDepartment::getCode, departmentCode)
                    .eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name())
                    .eq(HrmDepartment::getIsDelete, false);
            List<HrmDepartment> list = hrmCommonDepartmentPlusService.list(departmentQueryWrapper);
            if (list != null && list.size() > 0) {
                departmentId = list.get(0).getId();
            }
        }
        if (superiorCode.length() > 0) {
            // Superiors are found by job number among "inside" employees that are not permanently
            // deleted; the first match wins.
            employeeQueryWrapper
                    .select("id")
                    .lambda()
                    .eq(HrmEmployee::getTenantKey, tenantKey)
                    .eq(HrmEmployee::getType, "inside")
                    .eq(HrmEmployee::getJobNum, superiorCode)
                    .eq(HrmEmployee::isPermanentlyDelete, 0);
            List<HrmEmployee> list = hrmCommonEmployeePlusService.list(employeeQueryWrapper);
            if (list != null && list.size() > 0) {
                superiorId = list.get(0).getId();
            }
        }
        LambdaQueryWrapper<HrmExtraOrganization> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .eq(employeeId != null && employeeId > 0, HrmExtraOrganization::getEmployeeId, employeeId)
                .eq(HrmExtraOrganization::getStatus, 1)
                .eq(HrmExtraOrganization::getIfBaseInfo, 0);
        // Each of the three columns is matched exactly, or must be NULL when its id was not
        // resolved. Example: a positionCode "P1" that matches no position yields position_id IS
        // NULL, so only rows without a position qualify, not every row.
        if (positionId != null && positionId > 0) {
            queryWrapper.eq(HrmExtraOrganization::getPositionId, positionId);
        } else {
            queryWrapper.isNull(HrmExtraOrganization::getPositionId);
        }
        if (departmentId != null && departmentId > 0) {
            queryWrapper.eq(HrmExtraOrganization::getDepartmentId, departmentId);
        } else {
            queryWrapper.isNull(HrmExtraOrganization::getDepartmentId);
        }
        if (superiorId != null && superiorId > 0) {
            queryWrapper.eq(HrmExtraOrganization::getSuperiorId, superiorId);
        } else {
            queryWrapper.isNull(HrmExtraOrganization::getSuperiorId);
        }
        // Every matching row id is returned in query order; an empty list means no assignment
        // matched all three columns.
        List<HrmExtraOrganization> hrmExtraOrganizations = baseMapper.selectList(queryWrapper);
        if (hrmExtraOrganizations != null && hrmExtraOrganizations.size() > 0) {
            for (HrmExtraOrganization hrmExtraOrganization : hrmExtraOrganizations) {
                partTimeEmployeeInfos.add(hrmExtraOrganization.getId());
            }
        }
        return partTimeEmployeeInfos;
    }

    @Override
    public List<HrmExtraOrganization> listByTenantKeyAndEmpIdInAndDepartmentIdIn(String tenantKey, List<Long> empIdList, List<Long> depIdList) {
        // Both id lists go straight into in clauses with no emptiness check, unlike
        // batchQueryExtraOrg, together with the usual status 1 and if_base_info 0 filter.
        LambdaQueryWrapper<HrmExtraOrganization> wrapper = Wrappers.lambdaQuery(HrmExtraOrganization.class)
                .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .in(HrmExtraOrganization::getEmployeeId, empIdList)
                .in(HrmExtraOrganization::getDepartmentId, depIdList)
                .eq(HrmExtraOrganization::getStatus, 1)
                .eq(HrmExtraOrganization::getIfBaseInfo, 0);
        return this.list(wrapper);
    }
}
