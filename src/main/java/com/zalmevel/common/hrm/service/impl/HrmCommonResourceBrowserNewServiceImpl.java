/*
 * Builds the SQL filter object for the employee picker and runs its list, count, department,
 * pinyin-index, auto-complete, recent, friend and id-list queries. buildQueryDto is the hub: it
 * turns a HrmQueryParam into a HrmResourceBrowserPageQueryDto by appending SQL fragments to the
 * DTO's lists. It does this through handleSubParam, handleOrgIdParam, handleSa and
 * handleDisableViewSetting, and the DAO methods then read that DTO. When the filters prove that no
 * employee can match, these helpers throw HrmNotNeedSearchException, and each public query method
 * catches it and returns an empty result. Paging on SQL Server goes through separate top/offset
 * queries and explicit counts, while other databases pass the MyBatis-Plus Page straight to the
 * DAO.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.role.RoleMaintainerCacheService;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonResourceBrowserDao;
import com.zalmevel.common.hrm.dao.HrmCommonResourceBrowserNewDao;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoFilterParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoFilterResult;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoResultDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrowserResourceFormSaFilterParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserEmpListParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserFriendParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrowserResourceFormSaFilterResult;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthResDto;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceBusiSource;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSaField;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.jobset.HrmCommonPositionDto;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.exception.HrmNotNeedSearchException;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserService;
import com.zalmevel.common.hrm.remote.jobset.HrmJobsetRemoteService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceQueryProcessor;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmEmpVirtualLinkService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.browser.HrmBrowserFilterInfoUtil;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSaUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSortUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.datasecurity.dto.EncryptFieldConfigQO;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptFieldConfigsService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.framework.utils.WeaverConfigUtils;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service with no per-request state in its fields, so every query builds its own
 * HrmResourceBrowserPageQueryDto and passes it down the helper chain. The DTO is filled in place
 * by the helpers and then handed to HrmCommonResourceBrowserNewDao.
 */
@Service
public class HrmCommonResourceBrowserNewServiceImpl implements HrmCommonResourceBrowserNewService {
    private static final Logger log = LoggerFactory.getLogger(HrmCommonResourceBrowserNewServiceImpl.class);
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmCommonResourceBrowserDao hrmCommonResourceBrowserDao;
    @Autowired
    private WechatUtil wechatUtil;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;
    @Autowired
    private HrmDbDialectSqlServiceFactory hrmDbDialectSqlServiceFactory;
    @Autowired
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    protected I18nService i18nService;
    @Autowired
    private HrmCommonUserSettingService hrmCommonUserSettingService;
    /**
     * Supplies two tenant-level values read in buildQueryDto: whether extra-organisation ordering
     * is on, and the top organisation id used to skip a whole-tenant department filter.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    @Autowired
    private WeaverConfigUtils weaverConfigUtils;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private AppDetachManager appDetachManager;
    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private HrmEmpVirtualLinkService hrmEmpVirtualLinkService;
    @RpcReference
    private HrmRemoteBrowserService hrmRemoteBrowserService;
    @Autowired
    private HrmBrowserEmployeeSaUtil hrmBrowserEmployeeSaUtil;
    @Autowired
    private EncryptFieldConfigsService encryptFieldConfigsService;
    /**
     * Remote service that handleSa uses to turn jobset ids into position ids for the jobset
     * advanced-search field.
     */
    @RpcReference
    private HrmJobsetRemoteService hrmJobsetRemoteService;
    @Autowired
    private HrmCommonResourceBrowserNewDao hrmCommonResourceBrowserNewDao;
    @Autowired
    private HrmComConfigurationDimissionService hrmComConfigurationDimissionService;
    /**
     * Spring injects every HrmBrowserResourceQueryProcessor bean into this list. buildQueryDto
     * calls each one, in list order, near the end, so processors see every clause added before
     * them and can add more.
     */
    @Autowired
    private List<HrmBrowserResourceQueryProcessor> queryProcessorList;
    @Autowired
    private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;
    @Autowired
    private HrmBrowserFilterInfoUtil hrmBrowserFilterInfoUtil;
    /**
     * Tenant settings read here: the quick-search field list (which fields keywords match and
     * whether matching is left-anchored), the fast-search switch used in keyword SQL, and the
     * recentlyNoUser switch used by auto-complete.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    private RoleMaintainerCacheService roleMaintainerCacheService;

    /**
     * Loads up to four things in one call, each gated by a flag on param: an employee page, a
     * total count, the ids of departments that hold matching employees, and the pinyin initials
     * present. All four share one DTO built by buildQueryDto, so they see the same filters.
     */
    @Override
    public HrmResourceBrowserQueryNewResult doQuery(
            String tenantKey,
            SimpleEmployee curUser,
            HrmResourceBrowserQueryParam param,
            HrmQueryParam queryParam,
            Page<SimpleEmployee> page
    ) {

        // The defaults are what callers get when nothing is loaded or the search is skipped: the
        // caller's Page unchanged, an empty pinyin list and a count of 0.
        HrmResourceBrowserQueryNewResult queryResult = new HrmResourceBrowserQueryNewResult()
                .setEmployeePage(page)
                .setPinyinList(Collections.emptyList())
                .setEmployeeCount(0)
                ;

        // With no load flag set, nothing would be queried, so the method returns before building
        // the DTO and before making any remote or database call.
        if (!param.isLoadEmp() && !param.isLoadPinyin() && !param.isLoadCount() && !param.isLoadDept()) {
            return queryResult;
        }

        Long employeeId = curUser.getId();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();
        // buildQueryDto throws HrmNotNeedSearchException when the filters already prove the result
        // set is empty, for example when every range id is -1 or when an AND form filter returns
        // no ids.
        try {
            buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam().setBrowserQueryParam(param));
        } catch (HrmNotNeedSearchException e) {
            // A skipped search still has to tell the department tree to show nothing, so a
            // department filter of [-1] is returned, which matches no department id.
            if (param.isLoadDept()) {
                queryResult.setDeptFilter(true).setDeptIdList(Collections.singletonList(-1L));
            }
            return queryResult;
        }

        // Sort info is added only for the employee page, because counts and department lists do
        // not depend on order. buildSortInfo may also decide whether the pinyin grouping header is
        // shown.
        if (param.isLoadEmp()) {
            hrmBrowserEmployeeSortUtil.buildSortInfo(tenantKey, employeeId, new HrmBrowserEmployeeSortUtil.Param(), queryParam, queryDto);
            queryResult.setShowPinyinGroup(queryDto.isShowPinyinGroup());

            // Part-time mode uses the WithPartTime DAO queries, which also read parttimeSqlList
            // and sqlCommonList alongside the main lists.
            if (queryParam.isContainsPartTimeEmployee()) {
                // SQL Server gets explicit window bounds instead of the Page. Page 3 with size 20
                // gives topTotal 60 and searchStart 40, so the query takes the first 60 rows and
                // skips 40 of them.
                if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId.toLowerCase())) {
                    queryDto.setTopTotal(page.getCurrent() * page.getSize());
                    queryDto.setSearchStart((page.getCurrent() - 1) * page.getSize());

                    List<SimpleEmployee> employeeList = hrmCommonResourceBrowserNewDao.listQueryWithPartTimeForSqlserver(tenantKey, queryDto);
                    page.setRecords(employeeList);

                    // On this path the total is filled only when the Page asks for a count, and a
                    // null count from the DAO becomes 0.
                    if (page.isSearchCount()) {
                        Integer count = hrmCommonResourceBrowserNewDao.getCountWithPartTime(tenantKey, queryDto);
                        page.setTotal(Optional.ofNullable(count).orElse(0));
                    }
                } else {
                    // On other databases the Page object itself is passed to the DAO, which
                    // handles the limit and offset.
                    hrmCommonResourceBrowserNewDao.pageQueryWithPartTime(page, tenantKey, queryDto);
                }

                // Each returned row is tagged with ifExtraOrgId on its id. This runs after both
                // the SQL Server and the paged paths, so both get the same flag.
                if (CollectionUtil.isNotEmpty(page.getRecords())) {
                    page.getRecords().forEach(emp -> {
                        emp.setIsPartTime(hrmCommonUtil.ifExtraOrgId(emp.getId()));
                    });
                }

            } else {
                // Same window arithmetic as the part-time branch, but against the plain employee
                // queries. Page 1 with size 10 gives topTotal 10 and searchStart 0.
                if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId.toLowerCase())) {
                    queryDto.setTopTotal(page.getCurrent() * page.getSize());
                    queryDto.setSearchStart((page.getCurrent() - 1) * page.getSize());

                    List<SimpleEmployee> employeeList = hrmCommonResourceBrowserNewDao.listQueryForSqlserver(tenantKey, queryDto);
                    page.setRecords(employeeList);

                    if (page.isSearchCount()) {
                        Integer count = hrmCommonResourceBrowserNewDao.getCount(tenantKey, queryDto);
                        page.setTotal(Optional.ofNullable(count).orElse(0));
                    }
                } else {
                    hrmCommonResourceBrowserNewDao.pageQuery(page, tenantKey, queryDto);
                }
            }
        }

        // The count is queried on its own even when loadEmp already set a Page total. This keeps
        // employeeCount filled when only the count is requested.
        if (param.isLoadCount()) {
            Integer count = 0;
            if (queryParam.isContainsPartTimeEmployee()) {
                count = hrmCommonResourceBrowserNewDao.getCountWithPartTime(tenantKey, queryDto);
            } else {
                count = hrmCommonResourceBrowserNewDao.getCount(tenantKey, queryDto);
            }

            queryResult.setEmployeeCount(Optional.ofNullable(count).orElse(0));
        }

        // For a virtual organisation the DTO carries virtualId, which buildQueryDto sets only when
        // departments alone are requested. In that case the virtual department query is used
        // instead of the real department tables.
        if (param.isLoadDept()) {
            List<Long> deptIdList;
            if (HrmCommonUtil.isVirtual(queryDto.getVirtualId())) {
                deptIdList = hrmCommonResourceBrowserNewDao.getVirtualDeptIdList(tenantKey, queryDto);
            } else {
                if (queryParam.isContainsPartTimeEmployee()) {
                    deptIdList = hrmCommonResourceBrowserNewDao.queryDeptIdListWithPartTime(tenantKey, queryDto);
                } else {
                    deptIdList = hrmCommonResourceBrowserNewDao.getDeptIdList(tenantKey, queryDto);
                }
            }

            // Nulls and duplicates are removed first, so the size checks against 1000 count real,
            // distinct department ids.
            deptIdList = deptIdList.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());

            // 大于 1000条不做处理
            if (deptIdList.size() < 1000) {
                // Every ancestor of each matching department is added (org_allSuper_org), so the
                // tree can show the path down to those departments. Ids already in the list are
                // not added again.
                if (CollectionUtil.isNotEmpty(deptIdList)) {
                    HrmOrgRelationCodition codition = new HrmOrgRelationCodition().setIds(deptIdList)
                            .setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_allSuper_org);
                    List<Long> superIdList = hrmCommonDepartmentService.findRelationOrgIdByCondition(codition);
                    if (CollectionUtil.isNotEmpty(superIdList)) {
                        // contains on an ArrayList is linear, which stays bounded here because the
                        // list is under 1000 entries when this loop runs.
                        for (Long superId : superIdList) {
                            if (!deptIdList.contains(superId)) {
                                deptIdList.add(superId);
                            }
                        }
                    }

                    // 补充上级部门后仍少于 1000 条才做部门过滤
                    if (deptIdList.size() < 1000) {
                        // If adding ancestors pushes the list to 1000 or more (say 700 matches
                        // plus 350 new ancestors), no filter is set and deptFilter keeps its
                        // default.
                        queryResult.setDeptFilter(true).setDeptIdList(deptIdList);
                    }
                } else {
                    // 部门为空时用 -1 过滤，使前端部门列表无数据
                    deptIdList.add(-1L);
                    // The [-1] list reuses the now-empty deptIdList from the DAO, so the DAO
                    // result must be a list that accepts add.
                    queryResult.setDeptFilter(true).setDeptIdList(deptIdList);
                }
            }
        }

        // This step runs last on purpose, because it clears pinyinIdxSql, which the employee page,
        // count and department queries above still needed.
        if (param.isLoadPinyin()) {
            // With the selected initial removed, the index query returns every initial present
            // under the other filters, not just the one being viewed.
            queryDto.setPinyinIdxSql(null);

            if (queryParam.isContainsPartTimeEmployee()) {
                queryResult.setPinyinList(hrmCommonResourceBrowserNewDao.getPinyinIdxWithPartTime(tenantKey, queryDto));
            } else {
                queryResult.setPinyinList(hrmCommonResourceBrowserNewDao.getPinyinIdx(tenantKey, queryDto));
            }
        }

        // The page object inside the result is the one the caller passed in, now filled with
        // records and possibly a total.
        return queryResult;
    }

    /**
     * Adds one clause that restricts E.ID to subordinates of pid, chosen by
     * queryParam.getOthertype(): directSubordinate, indirectSubordinate or allSubordinate. Any
     * other type adds nothing. Virtual organisations resolve the ids in Java first, while the real
     * hierarchy is matched by a subquery on emp_link.
     */
    public void handleSubParam(
            String tenantKey,
            HrmQueryParam queryParam,
            HrmResourceBrowserPageQueryDto queryDto,
            Long pid
    ) throws HrmNotNeedSearchException {
        // This flag puts pid itself into the result in the direct and indirect branches and in
        // every virtual branch.
        boolean subContainSelf = queryParam.isSubordinateContainSelf();
        if ("directSubordinate".equals(queryParam.getOthertype())) {
            // In a virtual organisation, direct subordinates are the employee_virtual rows whose
            // superior is pid within that virtual id.
            if (HrmCommonUtil.isVirtual(queryParam.getVirtualId())) {
                List<Long> subEmpIdList = new ArrayList<>(32);
                if (queryParam.isSubordinateContainSelf()) {
                    subEmpIdList.add(pid);
                }

                // MyBatis-Plus lambda wrapper: tenant, superior and virtual id are ANDed together.
                QueryWrapper<HrmEmployeeVirtual> queryWrapper = new QueryWrapper<>();
                queryWrapper.lambda()
                        .eq(HrmEmployeeVirtual::getTenantKey, tenantKey)
                        .eq(HrmEmployeeVirtual::getSuperior, pid)
                        .eq(HrmEmployeeVirtual::getVirtualId, queryParam.getVirtualId())
                ;

                List<HrmEmployeeVirtual> virtuals = hrmCommonEmployeeVirtualPlusService.getBaseMapper().selectList(queryWrapper);
                if (CollectionUtils.isNotEmpty(virtuals)) {
                    virtuals.forEach(virtual -> {
                        if (!subEmpIdList.contains(virtual.getEmployeeid())) {
                            subEmpIdList.add(virtual.getEmployeeid());
                        }
                    });
                }

                // The list is empty only when self is not included and no subordinates were found,
                // so no employee can match and the search is skipped.
                if (CollectionUtil.isEmpty(subEmpIdList)) {
                    throw new HrmNotNeedSearchException();
                }

                // The ids go through generatePartitionSql with "in". For example, 2000 ids become
                // three IN lists of 900, 900 and 200 joined by OR.
                String matchSql = generatePartitionSql("E.ID", "in", subEmpIdList);
                queryDto.getSqlList().add(matchSql);
                return;
            }

            // The real hierarchy uses emp_link rows at depth 1 with relation senior or
            // othersenior. When self is included, " OR E.ID = pid" is added inside the same
            // parentheses.
            String subSql = subContainSelf ? " OR E.ID = " + pid : "";
            String matchSql = String.format(
                    " ( E.ID IN (SELECT distinct cid FROM {$publicdb}.emp_link WHERE tenant_key = '%s' AND pid = %s AND relation IN ('senior', 'othersenior') AND depth = 1) %s) ",
                    tenantKey,
                    pid,
                    subSql
            );
            queryDto.getSqlList().add(matchSql);
            return;
        }
        // Indirect subordinates are those further than one level down.
        if ("indirectSubordinate".equals(queryParam.getOthertype())) {
            if (HrmCommonUtil.isVirtual(queryParam.getVirtualId())) {

                // For virtual links, rows whose relation is null are taken as the indirect ones
                // for pid in that virtual id.
                QueryWrapper<HrmEmpVirtualLink> queryWrapper = new QueryWrapper<>();
                queryWrapper.lambda()
                        .eq(HrmEmpVirtualLink::getTenantKey, tenantKey)
                        .isNull(HrmEmpVirtualLink::getRelation)
                        .eq(HrmEmpVirtualLink::getVirtualId, queryParam.getVirtualId())
                        .eq(HrmEmpVirtualLink::getPid, pid)
                ;

                List<HrmEmpVirtualLink> virtualLinkList = hrmEmpVirtualLinkService.getBaseMapper().selectList(queryWrapper);

                List<Long> subEmpIdList = new ArrayList<>(32);
                if (queryParam.isSubordinateContainSelf()) {
                    subEmpIdList.add(pid);
                }
                if (CollectionUtil.isNotEmpty(virtualLinkList)) {
                    virtualLinkList.forEach(empLink -> {
                        // Cids are added only once. Ids are converted with Long.valueOf before
                        // storing, so the list holds Long values.
                        if (!subEmpIdList.contains(empLink.getCid())) {
                            subEmpIdList.add(Long.valueOf(empLink.getCid()));
                        }
                    });
                }

                if (CollectionUtil.isEmpty(subEmpIdList)) {
                    throw new HrmNotNeedSearchException();
                }

                String matchSql = generatePartitionSql("E.ID", "in", subEmpIdList);
                queryDto.getSqlList().add(matchSql);
                return;
            }

            // The real hierarchy restricts to relation othersenior and depth greater than 1, with
            // the same optional self clause as the direct case.
            String subSql = subContainSelf ? " OR E.ID = " + pid : "";
            String matchSql = String.format(
                    " ( E.ID IN (SELECT distinct cid FROM {$publicdb}.emp_link WHERE tenant_key = '%s' AND pid = %s AND relation = 'othersenior' AND depth > 1) %s) ",
                    tenantKey,
                    pid,
                    subSql
            );

            queryDto.getSqlList().add(matchSql);
            return;
        }
        // All subordinates means every link from pid, whatever the relation or depth.
        if ("allSubordinate".equals(queryParam.getOthertype())) {
            if (HrmCommonUtil.isVirtual(queryParam.getVirtualId())) {
                // This is the same query as the indirect virtual branch without the relation
                // filter, so it covers both direct and indirect links.
                QueryWrapper<HrmEmpVirtualLink> queryWrapper = new QueryWrapper<>();
                queryWrapper.lambda()
                        .eq(HrmEmpVirtualLink::getTenantKey, tenantKey)
                        .eq(HrmEmpVirtualLink::getVirtualId, queryParam.getVirtualId())
                        .eq(HrmEmpVirtualLink::getPid, pid)
                ;
                List<HrmEmpVirtualLink> virtualLinkList = hrmEmpVirtualLinkService.getBaseMapper().selectList(queryWrapper);

                List<Long> subEmpIdList = new ArrayList<>(32);
                if (queryParam.isSubordinateContainSelf()) {
                    subEmpIdList.add(pid);
                }

                if (CollectionUtil.isNotEmpty(virtualLinkList)) {
                    virtualLinkList.forEach(empLink -> {
                        if (!subEmpIdList.contains(empLink.getCid())) {
                            subEmpIdList.add(Long.valueOf(empLink.getCid()));
                        }
                    });
                }

                if (CollectionUtil.isEmpty(subEmpIdList)) {
                    throw new HrmNotNeedSearchException();
                }

                String matchSql = generatePartitionSql("E.ID", "in", subEmpIdList);
                queryDto.getSqlList().add(matchSql);
                return;
            }

            // This subquery has no depth limit and no self clause. It matches every cid linked to
            // pid by senior or othersenior.
            String matchSql = String.format(
                    " E.ID IN (SELECT distinct cid FROM {$publicdb}.emp_link WHERE tenant_key = '%s' AND pid = %s AND relation IN ('senior', 'othersenior')) ",
                    tenantKey,
                    pid
            );
            queryDto.getSqlList().add(matchSql);
            return;
        }
    }

    /**
     * Extra inputs for buildQueryDto. The same object is passed on to handleDisableViewSetting and
     * to every query processor.
     */
    @Data
    @Accessors(chain = true)
    public static class BuildQueryDtoParam {
        private HrmResourceBrowserQueryParam browserQueryParam;

        /**
         * doQuery sets only browserQueryParam, autoCompleteQuery sets only source, and recentQuery
         * and processFilterInfoFilter set neither. Nothing in this class reads source; it reaches
         * the query processors through this object.
         */
        private String source;
    }

    /**
     * 构建特殊查询参数
     */
    public void buildQueryDto(
            String tenantKey,
            Long employeeId,
            HrmQueryParam queryParam,
            HrmResourceBrowserPageQueryDto queryDto,
            BuildQueryDtoParam param
    ) throws HrmNotNeedSearchException {

        // The steps below run in a fixed order. Range and subordinate checks come first and may
        // throw. Organisation, group, follow, import, pinyin, keyword and virtual clauses come
        // next. Then handleSa, which may set containUnavailable and fill the id list that
        // handleDisableViewSetting and the range intersection depend on. Then app-detach, status
        // lists, processors and role maintainer clauses.
        queryDto.setOpenExtraOrgOrder(hrmBaseCache.isOpenExtraOrgOrder(tenantKey));
        queryDto.setCurEmployeeId(employeeId);

        // 范围全为 -1 时无需查询
        if (CollectionUtil.isNotEmpty(queryParam.getRangeIds())
                && queryParam.getRangeIds().stream().allMatch(idTmp -> Objects.equals(idTmp, -1L))
        ) {
            // 无人员数据
            throw new HrmNotNeedSearchException();
        }

        // Caller-supplied SQL is copied as given into the matching DTO lists, so later steps add
        // to it rather than replace it.
        if (CollectionUtil.isNotEmpty(queryParam.getCustomSqlList())) {
            queryDto.getSqlList().addAll(queryParam.getCustomSqlList());
        }

        if (CollectionUtil.isNotEmpty(queryParam.getNormalSqlList())) {
            queryDto.getNormalSqlList().addAll(queryParam.getNormalSqlList());
        }

        if (CollectionUtil.isNotEmpty(queryParam.getParttimeSqlList())) {
            queryDto.getParttimeSqlList().addAll(queryParam.getParttimeSqlList());
        }

        Map<String, Object> params = queryParam.getParams();

        // The flag is copied to the DTO as is, so whether employees without an account appear is
        // decided by the DAO query.
        queryDto.setContainsNoneAccount(queryParam.isContainsNoneAccount());

        // Subordinate filtering always uses the current user as pid, and it can end the search
        // early through HrmNotNeedSearchException.
        handleSubParam(tenantKey, queryParam, queryDto, employeeId);

        // Shared with handleSa through HandleSaParam. handleSa may fill it with form-filter
        // employee ids, and the range step below intersects it with rangeIds.
        List<Long> moreInEmpIdList = new ArrayList<>(128);

        // A department filter on the real organisation tree; virtual organisations are handled
        // further down. A non-empty orgIdList takes precedence over the single orgId.
        if (EntityType.department.equals(queryParam.getType())
                && !HrmCommonUtil.isVirtual(queryParam.getVirtualId())) {
            if (CollectionUtil.isNotEmpty(queryParam.getOrgIdList())) {
                handleOrgIdParam(tenantKey, queryParam, queryParam.getOrgIdList(), queryDto);
            } else {
                Long orgId = queryParam.getOrgId();
                // The single orgId is skipped only when it is the tenant's top organisation and
                // sub-departments are included, because that pair covers every department. The top
                // organisation without sub-departments still filters to its direct members.
                if (orgId != null && (
                        !orgId.equals(hrmBaseCache.getTopOrgId(tenantKey))
                                || !Boolean.TRUE.equals(queryParam.getOrgContainSub())
                )) {
                    handleOrgIdParam(tenantKey, queryParam, Collections.singletonList(orgId), queryDto);
                }
            }
        }

        // Group mode restricts to the members of one channel.
        if (EntityType.group.equals(queryParam.getType())) {
            // 取详细群组的人员
            Long channelId = queryParam.getChannelId();
            if (channelId != null) {
                // With part-time employees, the channel clause goes on the part-time row (eo.id)
                // and also into sqlCommonList for E.ID. Without them it goes into the main sqlList
                // only.
                if (queryParam.isContainsPartTimeEmployee()) {
                    queryDto.getParttimeSqlList().add("eo.id IN (SELECT DISTINCT EMPLOYEE FROM {$publicdb}.channel_user_link WHERE TENANT_KEY = '" + tenantKey + "' AND CHANNEL = " + queryParam.getChannelId() + ") ");
                    queryDto.getSqlCommonList().add("E.ID IN (SELECT DISTINCT EMPLOYEE FROM {$publicdb}.channel_user_link WHERE TENANT_KEY = '" + tenantKey + "' AND CHANNEL = " + queryParam.getChannelId() + ") ");
                } else {
                    queryDto.getSqlList().add("E.ID IN (SELECT DISTINCT EMPLOYEE FROM {$publicdb}.channel_user_link WHERE TENANT_KEY = '" + tenantKey + "' AND CHANNEL = " + queryParam.getChannelId() + ") ");
                }
            }
        }

        // 本人关注
        if ("myfollow".equals(queryParam.getOthertype())) {
            // Restricts to users whose approved user_relation row has the current user as the fan.
            queryDto.getSqlList().add("E.ID IN (SELECT FOLLOW FROM {$publicdb}.user_relation WHERE TENANT_KEY = '" + tenantKey + "' AND TYPE='approved' AND FANS = " + employeeId + ") ");
        }

        // 快速导入：按姓名或多语言姓名匹配
        List quickImportTarget = (List) queryParam.getParams().get("quickImportTarget");
        // Quick import runs only when the target list is non-empty and isQuickImport is "true" in
        // any letter case. Each name can match either the username or the multi-language username
        // stored for the user's language.
        if (quickImportTarget != null
                && quickImportTarget.size() > 0
                && "true".equalsIgnoreCase(Util.null2String(queryParam.getParams().get("isQuickImport")))
        ) {
            // The language comes from the current user, so names are matched in that user's
            // language.
            int langId = I18nLanguageUtil.getLangId(employeeId);
            // Both name lists go through generateNamePartitionSql with "in", which quotes each
            // name after SecurityUtil.ecodeForSql and splits the names into groups of 900.
            queryDto.getSqlList().add("(" + generateNamePartitionSql("E.username", "in", quickImportTarget) + " or E.id IN " + "(select target_id from {$publicdb}.hrm_multilangset where tenant_key='" + tenantKey + "' and delete_type = 0 and langid=" + langId + " and tablefield = 'employee.username' and " + generateNamePartitionSql("fieldvalue", "in", quickImportTarget) + ")" + ")");
        }

        String pinyinIndex = queryParam.getPinyinIndex();
        // A selected pinyin initial becomes a left-anchored match on PINYIN. With the fast-search
        // switch off this becomes LOWER(E.PINYIN) LIKE 'x%' on most databases. doQuery clears it
        // again before the index query.
        if (StringUtils.isNotBlank(pinyinIndex)) {
            String pinyinIndexSql = generateKeywordSql(pinyinIndex, "E.", Collections.singletonList("PINYIN"), "left");
            queryDto.setPinyinIdxSql(pinyinIndexSql);
        }

        // Read before the keyword check because it decides both the field subset and the match
        // type.
        List<String> searchList = hrmConfigSetCache.getResourceFastSearch(tenantKey);
        if (StringUtils.isNotBlank(queryParam.getKeywords())) {
            // These are the default fields that a keyword is matched against.
            List<String> quickSearchMatchFieldList = Arrays.asList("USERNAME", "ALIAS", "JOB_NUM", "PINYIN", "LOGOGRAM",
                    "EMAIL", "MOBILE", "TELEPHONE");
            // A configured quick-search list keeps only the defaults it names, in default order,
            // and switches matching to left-anchored. An empty list keeps all eight fields with
            // match anywhere.
            if (CollectionUtils.isNotEmpty(searchList)) {
                // 快速搜索配置
                quickSearchMatchFieldList = quickSearchMatchFieldList.stream().filter(searchList::contains).collect(Collectors.toList());
            }
            // 根据加密配置信息，过滤加密的字段
            try {
                // Only enabled encryption settings of the HRM module are fetched, because
                // encrypted columns cannot be matched with LIKE.
                EncryptFieldConfigQO encryptFieldConfigQO = new EncryptFieldConfigQO();
                encryptFieldConfigQO.setTenantKey(tenantKey);
                encryptFieldConfigQO.setMouldCode(Collections.singletonList("HRM"));
                encryptFieldConfigQO.setEnableEncrypt(true);
                final List<EncryptFieldConfig> encryptFieldList
                        = encryptFieldConfigsService.getEncryptFieldConfigs(encryptFieldConfigQO);
                if (CollectionUtil.isNotEmpty(encryptFieldList)) {
                    // Field names are compared without case, so a config entry "mobile" removes
                    // "MOBILE".
                    quickSearchMatchFieldList = quickSearchMatchFieldList.stream()
                            .filter(fieldCode -> encryptFieldList.stream()
                                    .noneMatch(encryptField -> encryptField.getFieldName().equalsIgnoreCase(fieldCode))
                            ).collect(Collectors.toList());
                }
            } catch (Exception e) {
                // If the encryption lookup fails, only the message is logged and the search goes
                // on with the unfiltered field list.
                log.error("过滤加密字段失败：{}", e.getMessage());
            }

            // If every field was filtered out, generateKeywordSql returns null, and the DTO
            // keyword clause is then null.
            String keywordSql = generateKeywordSql(queryParam.getKeywords(), "E.", quickSearchMatchFieldList, CollectionUtils.isEmpty(searchList) ? "full" : "left");
            queryDto.setKeywordSql(keywordSql);
        }

        // A virtual organisation restricts employees through employee_virtual rows rather than the
        // real department columns.
        Long virtualId = queryParam.getVirtualId();
        if (HrmCommonUtil.isVirtual(virtualId)) {
            // 只加载部门时仅记录虚拟组织
            if (param.getBrowserQueryParam() != null
                    && param.getBrowserQueryParam().isLoadDept()
                    && !param.getBrowserQueryParam().isLoadPinyin()
                    && !param.getBrowserQueryParam().isLoadEmp()
                    && !param.getBrowserQueryParam().isLoadCount()
            ) {
                // When only departments are requested, recording the virtual id is enough, because
                // doQuery then asks for virtual department ids directly.
                queryDto.setVirtualId(virtualId);
            } else {
                // An empty string leaves the subquery unfiltered by organisation, so every member
                // of the virtual organisation matches.
                String virtualOrgFilterSql = "";
                List<Long> paramOrgIdList = Collections.emptyList();
                if (CollectionUtil.isNotEmpty(queryParam.getOrgIdList())) {
                    paramOrgIdList = queryParam.getOrgIdList();
                } else if (queryParam.getOrgId() != null) {
                    paramOrgIdList = Collections.singletonList(queryParam.getOrgId());
                }

                if (EntityType.department.equals(queryParam.getType())
                        && CollectionUtil.isNotEmpty(paramOrgIdList)
                ) {
                    // Including sub-organisations expands the given ids to all their children
                    // inside this virtual id. For example, [10] with children 11 and 12 becomes
                    // "orgid IN (11,12,10)".
                    if (Boolean.TRUE.equals(queryParam.getOrgContainSub())) {
                        List<Long> allOrgIdList = hrmCommonDepartmentService.queryOrgsByCondidtion(
                                new HrmOrgCondition().setParentOrgIds(paramOrgIdList)
                                        .setTenantKey(tenantKey).setVirtualIdList(Collections.singletonList(virtualId))
                                        .setLoadAllChilds(true)
                                , HrmConditionResultType.ID.name());
                        // The parent ids are appended after the children, because the children
                        // query does not contain the parents themselves.
                        allOrgIdList.addAll(paramOrgIdList);

                        virtualOrgFilterSql = " AND orgid IN ("
                                + allOrgIdList.stream().map(Objects::toString).collect(Collectors.joining(",")) + ")";
                    } else {
                        virtualOrgFilterSql = " AND orgid IN ("
                                + paramOrgIdList.stream().map(Objects::toString).collect(Collectors.joining(",")) + ")";
                    }
                }

                // Only rows with delete_type=0 count, so employees removed from the virtual
                // organisation are excluded.
                String virtualSql = "E.ID IN (SELECT employeeid FROM " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                        + " WHERE tenant_key = '" + tenantKey + "' AND virtual_id = " + virtualId + " AND delete_type=0 "
                        + virtualOrgFilterSql + ") ";
                queryDto.getSqlList().add(virtualSql);
            }
        }

        // handleSa must run before the disabled-view step and before the range step. It can set
        // queryParam containUnavailable, fill moreInEmpIdList, or throw when an AND form filter
        // matches nobody.
        handleSa(tenantKey, employeeId, queryDto, queryParam, params, new HandleSaParam().setMoreInEmpIdList(moreInEmpIdList));

        // 处理离职人员查看设置
        handleDisableViewSetting(tenantKey, employeeId, queryParam, queryDto, param);

        // App-detach filtering is on unless params carry disableAppDetach with the value "1",
        // after trimming.
        String disableAppDetach = Util.null2String(params.get("disableAppDetach")).trim();
        if (!"1".equals(disableAppDetach)) {
            // 应用与数据的分离属性过滤
            String busiSource = Objects.toString(params.get("busiSource"), "");
            // The default friend supply type is infoSearch. busiSource im switches to
            // allWithFriendDelMe, which the existing comment describes as contactable people
            // including deleted ones.
            String friendSupplyType = HrmFriendSupplyType.infoSearch.name();
            // 如果传入的是im，取可联系的人，含删除
            if (HrmBrowserResourceBusiSource.im.name().equals(busiSource)) {
                friendSupplyType = HrmFriendSupplyType.allWithFriendDelMe.name();
            }
            // An empty or unknown module name makes EnumUtils.getEnum return null, so no module
            // code is passed.
            String appDetachModule = Objects.toString(params.get("appDetachModule"), "");
            // The handler returns a where clause on E.id for the current user. A blank result adds
            // nothing.
            String appDetachSql = hrmCommonAppDetachHandler.buildEmpSqlwhere(
                    new HrmAppDetachCondition()
                            .setEmployeeId(employeeId).setAlias("E")
                            .setTenantKey(tenantKey)
                            .setViewFriend(true)
                            .setFriendSupplyType(friendSupplyType)
                            .setFieldName("id")
                            .setAppDetachModuleCode(EnumUtils.getEnum(AppDetachModuleCode.class, appDetachModule))
            );
            if (StringUtils.isNotBlank(appDetachSql)) {
                queryDto.getSqlList().add(appDetachSql);
            }
        }

        // The final id list starts from the form-filter ids and is narrowed by rangeIds. An empty
        // result list means no id restriction, not an empty match.
        List<Long> finalFilterEmpIdList = new ArrayList<>(256);
        if (CollectionUtil.isNotEmpty(moreInEmpIdList)) {
            finalFilterEmpIdList.addAll(moreInEmpIdList);
        }

        // 补充范围限制
        if (CollectionUtil.isNotEmpty(queryParam.getRangeIds())) {
            // If there are no form-filter ids, rangeIds are used as they are. An all -1 range was
            // already rejected at the top.
            if (CollectionUtil.isEmpty(finalFilterEmpIdList)) {
                finalFilterEmpIdList.addAll(queryParam.getRangeIds());
            } else {
                // 求交集
                finalFilterEmpIdList.retainAll(queryParam.getRangeIds());

                // An empty intersection means the two restrictions share no employee. For example,
                // [1,2,3] against [4,5] stops the search, while [1,2,3] against [3,4] leaves [3].
                if (CollectionUtil.isEmpty(finalFilterEmpIdList)) {
                    throw new HrmNotNeedSearchException();
                }
            }
        }

        // The list is set only when non-empty, because an empty idList on the DTO is not used as a
        // filter.
        if (CollectionUtil.isNotEmpty(finalFilterEmpIdList)) {
            queryDto.setIdList(finalFilterEmpIdList);
        }

        // 在职状态过滤
        List<Object> personnelStatusList = (List<Object>) params.get("personnelStatusList");
        // An unchecked cast: personnelStatusList must be a List when present. Each non-blank value
        // is escaped with SecurityUtil.ecodeForSql and quoted.
        if (CollectionUtil.isNotEmpty(personnelStatusList)) {
            // Values that are null or blank are dropped. If nothing is left, matchSql is blank and
            // no clause is added.
            String matchSql = personnelStatusList.stream().map(status -> Objects.toString(status, ""))
                    .filter(StringUtils::isNotBlank)
                    .map(status -> "'" + SecurityUtil.ecodeForSql(status) + "'").collect(Collectors.joining(","));
            if (StringUtils.isNotBlank(matchSql)) {
                queryDto.getSqlList().add(" E.PERSONNEL_STATUS IN (" + matchSql + ")");
            }
        }

        // 状态字段过滤
        List<Object> statusList = (List<Object>) params.get("statusList");
        // Same handling as personnelStatusList, applied to the E.STATUS column.
        if (CollectionUtil.isNotEmpty(statusList)) {
            String matchSql = statusList.stream().map(status -> Objects.toString(status, ""))
                    .filter(StringUtils::isNotBlank)
                    .map(status -> "'" + SecurityUtil.ecodeForSql(status) + "'").collect(Collectors.joining(","));
            if (StringUtils.isNotBlank(matchSql)) {
                queryDto.getSqlList().add(" E.STATUS IN (" + matchSql + ")");
            }
        }

        // Processors run after every built-in clause, so they can see and extend the complete DTO.
        // An exception from any processor propagates to the caller.
        if (CollectionUtil.isNotEmpty(queryProcessorList)) {
            queryProcessorList.forEach(queryProcessor -> {
                queryProcessor.process(tenantKey, employeeId, param, queryParam, queryDto);
            });
        }

        // Only the exact string "true" turns this on.
        boolean isRoleMaintainer = Objects.toString(params.get("isRoleMaintainer"), "false")
                .equals("true");
        if (isRoleMaintainer) {
            // A missing roleId becomes -1. A non-numeric roleId makes Long.valueOf throw
            // NumberFormatException.
            Long roleId = Long.valueOf(Objects.toString(params.get("roleId"), "-1"));
            String sqlWhere = roleMaintainerCacheService.getEmployeeSqlWhere(tenantKey, employeeId, roleId, "E");
            if (StringUtils.isNotEmpty(sqlWhere)) {
                queryDto.getSqlList().add(sqlWhere);
            }
        }
    }

    /**
     * Applies a real-organisation filter to both the employee's main department and the part-time
     * department. Either it adds subquery clauses covering all descendants, or it stores the ids
     * on the DTO for direct members only.
     */
    private static void handleOrgIdParam(
            String tenantKey,
            HrmQueryParam queryParam,
            List<Long> orgIdList,
            HrmResourceBrowserPageQueryDto queryDto
    ) {
        // 高级搜索组织
        if (Boolean.TRUE.equals(queryParam.getOrgContainSub())) {
            // 包含下级部门
            String pidInSql = generatePartitionSql("PID", "in", orgIdList);
            // Both clauses share pidInSql. Descendants come from depart_link rows whose PID is a
            // given id, and the given departments match directly through the OR.
            String deptIdInSql = generatePartitionSql("E.DEPARTMENT", "in", orgIdList);
            // For example, ids [5] with sub-departments gives (E.DEPARTMENT IN (SELECT DISTINCT
            // CID FROM ... WHERE PID IN (5)) OR E.DEPARTMENT IN (5)).
            queryDto.getNormalSqlList().add(String.format(" (E.DEPARTMENT IN (SELECT DISTINCT CID FROM {$publicdb}.depart_link WHERE TENANT_KEY = '%s' AND %s) OR %s )",
                    tenantKey, pidInSql, deptIdInSql));

            // The same rule is written against eo.department_id so that part-time rows are
            // narrowed the same way.
            String eoDeptIdInSql = generatePartitionSql("eo.department_id", "in", orgIdList);
            queryDto.getParttimeSqlList().add(String.format(" (eo.department_id IN (SELECT DISTINCT CID FROM {$publicdb}.depart_link WHERE TENANT_KEY = '%s' AND %s) OR %s )",
                    tenantKey, pidInSql, eoDeptIdInSql));
        } else {
            // 部门直属人员
            queryDto.setOrgIdList(orgIdList);
        }
    }

    /**
     * Carries a mutable id list that handleSa fills or narrows in place. buildQueryDto reads it
     * afterwards, so callers must pass a list that accepts add and retainAll.
     */
    @Data
    @Accessors(chain = true)
    public static class HandleSaParam {
        private List<Long> moreInEmpIdList;
    }

    /**
     * Turns the advanced-search form (params formDatas, keyed by field name) into SQL. Each field
     * ORs its own rows, and field clauses are joined by AND or OR from params type. Clauses go to
     * three lists: the shared sqlList, the main-column normalSqlList, and the part-time
     * parttimeSqlList. It may also narrow HandleSaParam's ids or throw HrmNotNeedSearchException.
     */
    private void handleSa(
            String tenantKey,
            Long employeeId,
            HrmResourceBrowserPageQueryDto queryDto,
            HrmQueryParam queryParam,
            Map<String, Object> params,
            HandleSaParam param
    ) throws HrmNotNeedSearchException {
        // A missing formDatas, or one that serialises to an empty JSON object, means no advanced
        // search, so nothing is added.
        if (!params.containsKey("formDatas") || "{}".equals(JacksonUtils.toJson(params.get("formDatas")))) {
            return;
        }

        boolean containsPartTime = queryParam.isContainsPartTimeEmployee();
        int langId = I18nLanguageUtil.getLangId(employeeId);

        // Any value other than "OR" (case-insensitive), including a missing one, gives AND.
        String saMatchType = "OR".equalsIgnoreCase(Objects.toString(params.get("type"))) ? "OR" : "AND";
        String withLogical = " " + saMatchType + " ";
        // The value is cast unchecked to a map of field name to a list of row maps. Each row holds
        // keys such as fieldInput, fieldOpt, fieldSelect or fieldBrowser.
        Map<String, Object> formDatas = (Map<String, Object>) params.get("formDatas");
        // saSqlList collects clauses on shared columns. The normal and part-time lists hold
        // clauses whose column differs between the main employee row and the part-time row.
        List<String> saSqlList = new ArrayList<>(32);

        List<String> normalSaSqlList = new ArrayList<>(32);
        // Without part-time employees, the part-time list is an immutable empty list, and no
        // part-time column is mapped, so nothing is ever added to it.
        List<String> parttimeSaSqlList = containsPartTime ? new ArrayList<>() : Collections.emptyList();

        Set<Map.Entry<String, Object>> entrySet = formDatas.entrySet();

        // 姓名
        String usernameMatchSql = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.username.name().equals(entry.getKey()))
                .map(entry -> {
                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                    if (CollectionUtil.isEmpty(saConentList)) {
                        return null;
                    }
                    // Username rows go through HrmI18nUtil.buildResourceNameSql so that the name
                    // in the user's language is matched too. Blank inputs are skipped.
                    HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.username;

                    return saConentList.stream()
                            .map(saContent -> {
                                String inputVal = Objects.toString(saContent.get(saField.name() + "Input"), "");
                                if (StringUtils.isBlank(inputVal)) {
                                    return null;
                                }
                                inputVal = SecurityUtil.ecodeForSql(inputVal);

                                String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");

                                // Form operators map to the helper's names: nin becomes notIn, and
                                // any unknown or missing operator falls back to in.
                                String opt = "in";
                                if ("in".equals(optVal)) {
                                    opt = "in";
                                } else if ("nin".equals(optVal)) {
                                    opt = "notIn";
                                } else if ("eq".equals(optVal)) {
                                    opt = "eq";
                                } else if ("neq".equals(optVal)) {
                                    opt = "neq";
                                }

                                // A blank result from the helper drops that row, and if all rows
                                // are blank the username clause is left out.
                                String nameSql = HrmI18nUtil.buildResourceNameSql(inputVal, opt, langId, tenantKey, "E");
                                if (org.apache.commons.lang3.StringUtils.isNotBlank(nameSql)) {
                                    return nameSql;
                                }
                                return null;
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                })
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" OR "));

        if (StringUtils.isNotBlank(usernameMatchSql)) {
            saSqlList.add("(" + usernameMatchSql + ")");
        }

        // 文本类字段：包含、不包含、等于、不等于
        Arrays.asList(HrmBrowserResourceSaField.email, HrmBrowserResourceSaField.mobile,
                        HrmBrowserResourceSaField.alias, HrmBrowserResourceSaField.telephone,
                        HrmBrowserResourceSaField.job_num, HrmBrowserResourceSaField.other_telephone,
                        HrmBrowserResourceSaField.fax, HrmBrowserResourceSaField.office,
                        HrmBrowserResourceSaField.resp_desc)
                .forEach(saField -> {
                    // Plain text columns of E. For example, email with opt in and input abc gives
                    // E.<column> LIKE '%abc%'. Several rows for one field are ORed.
                    String tbColName = "E." + saField.columnName;
                    String matchSqlTmp = entrySet.stream()
                            .filter(entry -> saField.name().equals(entry.getKey()))
                            .map(entry -> {
                                List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                                if (CollectionUtil.isEmpty(saConentList)) {
                                    return null;
                                }
                                return saConentList.stream()
                                        .map(saContent -> {
                                            String inputVal = Objects.toString(saContent.get(saField.name() + "Input"), "");
                                            if (StringUtils.isBlank(inputVal)) {
                                                return null;
                                            }
                                            inputVal = SecurityUtil.ecodeForSql(inputVal);

                                            String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                                            // Input is escaped with SecurityUtil.ecodeForSql
                                            // before it is placed in the LIKE or equality text.
                                            if ("in".equals(optVal)) {
                                                return tbColName + " LIKE '%" + inputVal + "%'";
                                            } else if ("nin".equals(optVal)) {
                                                // The negative operators also accept NULL columns,
                                                // because a plain NOT LIKE or != would leave out
                                                // rows where the column is empty.
                                                String tbColIsNull = tbColName + " IS NULL ";
                                                return " ( " + tbColIsNull
                                                        + " OR " + tbColName + " NOT LIKE '%" + inputVal + "%') ";
                                            } else if ("eq".equals(optVal)) {
                                                return tbColName + " = '" + inputVal + "'";
                                            } else if ("neq".equals(optVal)) {
                                                String tbColIsNull = tbColName + " IS NULL ";
                                                return " ( " + tbColIsNull + " OR " + tbColName + " != '" + inputVal + "') ";
                                            }
                                            // An unknown operator gives null, so that row is
                                            // dropped rather than turned into an empty condition.
                                            return null;
                                        })
                                        .filter(StringUtils::isNotBlank)
                                        .collect(Collectors.joining(" OR "));
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));

                    // Each field's group is wrapped in parentheses, so the AND or OR joining
                    // fields cannot mix with the ORs inside a field.
                    if (StringUtils.isNotBlank(matchSqlTmp)) {
                        saSqlList.add("(" + matchSqlTmp + ")");
                    }
                });

        // 是否包含离职
        if (!queryParam.isDefaultUnavailable()) {
            // Status selection is read only when unavailable employees are not already included by
            // default. Values from every row's statusSelect list are merged into one set.
            Set<String> personStatusSet = new HashSet<>();
            entrySet.stream()
                    .filter(entry -> HrmBrowserResourceSaField.status.name().equals(entry.getKey()))
                    .forEach(entry -> {
                        HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.status;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return;
                        }
                        saConentList.forEach(saContent -> {
                            // A non-list or empty selection is ignored, so that row adds no
                            // statuses.
                            Object statusContent = saContent.get(saField.name() + "Select");
                            if (!(statusContent instanceof List)) {
                                return;
                            }
                            List<Object> statusList = (List<Object>) statusContent;
                            if (CollectionUtil.isEmpty(statusList)) {
                                return;
                            }
                            personStatusSet.addAll(
                                    statusList.stream()
                                            .map(statusTmp -> Objects.toString(statusTmp, ""))
                                            .filter(StringUtils::isNotBlank)
                                            .collect(Collectors.toList())
                            );
                        });
                    });
            // An empty set adds no clause and leaves containUnavailable unchanged.
            if (CollectionUtil.isNotEmpty(personStatusSet)) {
                // Choosing all, or any of 6, 7, 9 or 10, turns on containUnavailable on
                // queryParam, which handleDisableViewSetting reads later in buildQueryDto.
                if (Stream.of("all", "6", "7", "9", "10").anyMatch(personStatusSet::contains)) {
                    queryParam.setContainUnavailable(true);
                }

                // With all selected no status clause is added; the only effect is including
                // unavailable employees.
                if (!personStatusSet.contains("all")) {
                    // normal is expanded into the codes 1 to 5. For example, {normal, 6} becomes
                    // the six codes 1 to 6, in HashSet order.
                    if (personStatusSet.contains("normal")) {
                        personStatusSet.remove("normal");
                        personStatusSet.addAll(Arrays.asList("1", "2", "3", "4", "5"));
                    }

                    // The codes are joined distinct and non-blank, each wrapped by
                    // HrmSqlUtil.wrapperStringValue.
                    String statusMatchSql = "E." + HrmBrowserResourceSaField.status.columnName + " IN (" +
                            HrmStreamsUtil.listToNonAndDistinctJoin(new ArrayList<>(personStatusSet),
                                    HrmSqlUtil::wrapperStringValue, ",") + ")";
                    saSqlList.add(statusMatchSql);
                }
            }
        }

        // 虚拟组织
        String virtualMatchSql = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.virtual.name().equals(entry.getKey()))
                .map(entry -> {
                    HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.virtual;
                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                    if (CollectionUtil.isEmpty(saConentList)) {
                        return null;
                    }
                    return saConentList.stream()
                            .map(saContent -> {

                                // The virtual field arrives as a comma-separated id string. Tokens
                                // that are not numbers and the id 1 are dropped, so "5,1,x" leaves
                                // [5].
                                String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                                if (StringUtils.isBlank(selectVal)) {
                                    return null;
                                }
                                List<Long> selectIdList = Arrays.stream(selectVal.split(","))
                                        .filter(NumberUtils::isCreatable)
                                        .map(Long::parseLong)
                                        .filter(vid -> !Objects.equals(1L, vid))
                                        .collect(Collectors.toList());
                                if (CollectionUtil.isEmpty(selectIdList)) {
                                    return null;
                                }
                                // Matches employees with a live (delete_type=0) employee_virtual
                                // row in any of the chosen virtual organisations.
                                return "E.ID IN (SELECT employeeid FROM "
                                        + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                                        + " WHERE tenant_key = '" + tenantKey + "' AND virtual_id IN ("
                                        + selectIdList.stream().map(String::valueOf).collect(Collectors.joining(","))
                                        + ") AND delete_type=0) ";
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                })
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" OR "));
        if (StringUtils.isNotBlank(virtualMatchSql)) {
            saSqlList.add("(" + virtualMatchSql + ")");
        }

        // The subcompany filter applies to the main department column, and also to the part-time
        // department when part-time employees are included.
        Map<String, String> subcompanyTypeColMap = ImmutableMapUtil.of(
                "normal", "E.DEPARTMENT"
        );
        // put is called on the map from ImmutableMapUtil.of here, so that helper has to return a
        // map that accepts put.
        if (containsPartTime) {
            subcompanyTypeColMap.put("parttime", "eo.department_id");
        }
        // The same form rows are evaluated once for each column, so the department lookup below
        // runs twice when part-time employees are included.
        subcompanyTypeColMap.forEach((type, tbColName) -> {
            // 分部
            String subcompanyMatchSql = entrySet.stream()
                    .filter(entry -> HrmBrowserResourceSaField.subcompany.name().equals(entry.getKey()))
                    .map(entry -> {
                        HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.subcompany;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return null;
                        }
                        return saConentList.stream()
                                .map(saContent -> {

                                    // Browser-field values are round-tripped through JSON into
                                    // BrowserData. Each id must parse as a long, or Long.parseLong
                                    // throws.
                                    List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                                    if (CollectionUtil.isEmpty(browserDataList)) {
                                        return null;
                                    }

                                    String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                                    // A set merges the chosen ids with their descendants without
                                    // duplicates.
                                    Set<Long> orgIdSet = new HashSet<>(64);
                                    List<Long> subcompanyIdList = browserDataList.stream().map(BrowserData::getId)
                                            .map(Long::parseLong)
                                            .collect(Collectors.toList());
                                    orgIdSet.addAll(subcompanyIdList);

                                    // Every department under the chosen subcompanies is fetched,
                                    // including the chosen ids themselves and disabled
                                    // departments, because employees sit in departments rather
                                    // than in the subcompany itself.
                                    List<Long> childDepIdList = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                                            new HrmOrgRelationCodition().setTenantKey(tenantKey)
                                                    .setContainCurrent(true)
                                                    .setConstainDisableOrg(true)
                                                    .setQueryType(HrmOrgRelationQueryType.org_all_child_department)
                                                    .setIds(subcompanyIdList)

                                    );
                                    if (CollectionUtil.isNotEmpty(childDepIdList)) {
                                        orgIdSet.addAll(childDepIdList);
                                    }

                                    // Only the in and nin operators produce SQL; any other value
                                    // returns null and the row is dropped.
                                    return generatePartitionSql(tbColName, optVal, new ArrayList<>(orgIdSet));
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));
                    })
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.joining(" OR "));
            if (StringUtils.isNotBlank(subcompanyMatchSql)) {

                // Normal-column clauses go to normalSqlList and part-time clauses to
                // parttimeSqlList, so the DAO can apply each to its own row type.
                if ("normal".equals(type)) {
                    normalSaSqlList.add("(" + subcompanyMatchSql + ")");
                } else if ("parttime".equals(type)) {
                    parttimeSaSqlList.add("(" + subcompanyMatchSql + ")");
                }
            }
        });

        // 助理
        String assistantMatchSql = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.assistant.name().equals(entry.getKey()))
                .map(entry -> {
                    HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.assistant;
                    String tbColName = "E.ID";
                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                    if (CollectionUtil.isEmpty(saConentList)) {
                        return null;
                    }
                    return saConentList.stream()
                            .map(saContent -> {

                                List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                                if (CollectionUtil.isEmpty(browserDataList)) {
                                    return null;
                                }

                                String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");

                                List<Long> idList = browserDataList.stream().map(BrowserData::getId)
                                        .map(Long::parseLong)
                                        .collect(Collectors.toList());
                                // Filters by the assistant relation in emp_attr_link. Only opt in
                                // gives IN; any other value, including a missing one, gives NOT
                                // IN.
                                return tbColName +
                                        (("in".equals(optVal)) ? " IN " : " NOT IN ")
                                        + " (SELECT DISTINCT EMP_ID FROM {$publicdb}.emp_attr_link WHERE TENANT_KEY = '" + tenantKey + "' AND ATTR_ID IN ("
                                        + idList.stream().map(Objects::toString).collect(Collectors.joining(","))
                                        + ") AND RELATION = 'assistant' AND IS_DELETE = '0')";
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                })
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" OR "));
        if (StringUtils.isNotBlank(assistantMatchSql)) {
            saSqlList.add("(" + assistantMatchSql + ")");
        }

        // 角色
        String roleMatchSql = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.role.name().equals(entry.getKey()))
                .map(entry -> {
                    HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.role;
                    String tbColName = "E.ID";
                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                    if (CollectionUtil.isEmpty(saConentList)) {
                        return null;
                    }
                    return saConentList.stream()
                            .map(saContent -> {

                                List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                                if (CollectionUtil.isEmpty(browserDataList)) {
                                    return null;
                                }

                                String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                                // Non-numeric ids are skipped here, unlike most browser fields, so
                                // a bad role id does not throw.
                                List<Long> roleIdList = browserDataList.stream().map(BrowserData::getId)
                                        .filter(NumberUtils::isCreatable)
                                        .map(Long::parseLong)
                                        .collect(Collectors.toList());
                                if (CollectionUtil.isEmpty(roleIdList)) {
                                    return null;
                                }

                                // Role ids are resolved to all their member user ids in Java, and
                                // the filter then compares E.ID.
                                List<Long> roleUserIdList = authorityService.getRoleAllUser(roleIdList, tenantKey);
                                if (CollectionUtil.isEmpty(roleUserIdList)) {
                                    // With no members, [-1] is used, so in matches nobody and nin
                                    // matches everyone.
                                    roleUserIdList = Collections.singletonList(-1L);
                                }

                                return generatePartitionSql(tbColName, optVal, roleUserIdList);
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                })
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" OR "));

        if (StringUtils.isNotBlank(roleMatchSql)) {
            saSqlList.add("(" + roleMatchSql + ")");
        }

        // 性别
        List<Map.Entry<String, Object>> sexEntryList = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.sex.name().equals(entry.getKey()))
                .collect(Collectors.toList());

        if (CollectionUtil.isNotEmpty(sexEntryList)) {
            // Sex rows compare the column to the escaped, quoted selection. all becomes 1=1, which
            // keeps that OR group always true.
            HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.sex;
            String sexMatchSql = sexEntryList.stream()
                    .map(entry -> {
                        String tbColName = "E." + saField.columnName;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return null;
                        }
                        return saConentList.stream()
                                .map(saContent -> {
                                    String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                                    if (StringUtils.isBlank(selectVal)) {
                                        return null;
                                    }
                                    // all gives an always-true condition instead of a missing one,
                                    // because under AND a missing clause and 1=1 act the same, and
                                    // under OR the group still counts.
                                    if ("all".equals(selectVal)) {
                                        return " 1=1 ";
                                    }
                                    return tbColName + " = '" + SecurityUtil.ecodeForSql(selectVal) + "'";
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));
                    })
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.joining(" OR "));

            if (StringUtils.isNotBlank(sexMatchSql)) {
                saSqlList.add("(" + sexMatchSql + ")");
            }

        }

        // 激活状态
        List<Map.Entry<String, Object>> activeTypeEntryList = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.active_type.name().equals(entry.getKey()))
                .collect(Collectors.toList());

        if (CollectionUtil.isNotEmpty(activeTypeEntryList)) {
            // Activation is derived from one column value: NOT_ACTIVE means the value is invited,
            // and any other selection except all means it is not.
            HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.active_type;
            String activeTypeMatchSql = activeTypeEntryList.stream()
                    .map(entry -> {
                        String tbColName = "E." + saField.columnName;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return null;
                        }
                        return saConentList.stream()
                                .map(saContent -> {

                                    String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                                    if (StringUtils.isBlank(selectVal)) {
                                        return null;
                                    }
                                    if ("all".equals(selectVal)) {
                                        return " 1=1 ";
                                    }

                                    return tbColName + ("NOT_ACTIVE".equals(selectVal) ? " = " : " != ") + "'invited'";
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));
                    })
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.joining(" OR "));

            if (StringUtils.isNotBlank(activeTypeMatchSql)) {
                saSqlList.add("(" + activeTypeMatchSql + ")");
            }

        }

        // HrmBrowserResourceSaField.position 岗位、 department 部门、superior上级
        Arrays.asList(
                        HrmBrowserResourceSaField.position,
                        HrmBrowserResourceSaField.department,
                        HrmBrowserResourceSaField.superior
                )
                .forEach(saField -> {
                    // Position, department and superior each have a part-time column as well, so
                    // each gets a map of row type to column, like the subcompany filter.
                    Map<String, String> typeColMap = new HashMap<>(4);
                    if (HrmBrowserResourceSaField.position.equals(saField)) {
                        typeColMap.put("normal", "E.POSITION");
                        if (containsPartTime) {
                            typeColMap.put("parttime", "eo.position_id");
                        }

                    } else if (HrmBrowserResourceSaField.department.equals(saField)) {
                        typeColMap.put("normal", "E.DEPARTMENT");
                        if (containsPartTime) {
                            typeColMap.put("parttime", "eo.department_id");
                        }

                    } else if (HrmBrowserResourceSaField.superior.equals(saField)) {
                        typeColMap.put("normal", "E.SUPERIOR");
                        if (containsPartTime) {
                            typeColMap.put("parttime", "eo.superior_id");
                        }
                    }

                    // For each row type, every form row of this field becomes a partitioned in or
                    // nin clause on that type's column, and the rows are ORed.
                    typeColMap.forEach((type, tbColName) -> {
                        String matchSqlTmp = entrySet.stream()
                                .filter(entry -> saField.name().equals(entry.getKey()))
                                .map(entry -> {
                                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                                    if (CollectionUtil.isEmpty(saConentList)) {
                                        return null;
                                    }
                                    return saConentList.stream()
                                            .map(saContent -> {

                                                // Ids are parsed with Long.parseLong without a
                                                // numeric check, so a non-numeric id throws.
                                                List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                                                if (CollectionUtil.isEmpty(browserDataList)) {
                                                    return null;
                                                }

                                                String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                                                List<Long> dataIdList = browserDataList.stream().map(BrowserData::getId)
                                                        .map(Long::parseLong)
                                                        .collect(Collectors.toList());

                                                return generatePartitionSql(tbColName, optVal, dataIdList);
                                            })
                                            .filter(StringUtils::isNotBlank)
                                            .collect(Collectors.joining(" OR "));
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));

                        if (StringUtils.isNotBlank(matchSqlTmp)) {
                            // The row type decides which list gets the clause, and clauses stay
                            // apart per row type.
                            if ("normal".equals(type)) {
                                normalSaSqlList.add("(" + matchSqlTmp + ")");
                            } else if ("parttime".equals(type)) {
                                parttimeSaSqlList.add("(" + matchSqlTmp + ")");
                            }
                        }
                    });
                });

        // 地点等浏览框字段
        Arrays.asList(HrmBrowserResourceSaField.location,
                        HrmBrowserResourceSaField.job_call,
                        HrmBrowserResourceSaField.grade,
                        HrmBrowserResourceSaField.belongto)
                .forEach(saField -> {
                    // These browser fields exist only on the main employee row, so their clauses
                    // go to the shared saSqlList.
                    String tbColName = "E." + saField.columnName;

                    String matchSqlTmp = entrySet.stream()
                            .filter(entry -> saField.name().equals(entry.getKey()))
                            .map(entry -> {
                                List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                                if (CollectionUtil.isEmpty(saConentList)) {
                                    return null;
                                }
                                return saConentList.stream()
                                        .map(saContent -> {

                                            List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                                            if (CollectionUtil.isEmpty(browserDataList)) {
                                                return null;
                                            }

                                            String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");

                                            List<Long> dataIdList = browserDataList.stream().map(BrowserData::getId)
                                                    .map(Long::parseLong)
                                                    .collect(Collectors.toList());

                                            // An empty id list cannot reach here, because rows
                                            // with no browser data return null earlier.
                                            return generatePartitionSql(tbColName, optVal, dataIdList);
                                        })
                                        .filter(StringUtils::isNotBlank)
                                        .collect(Collectors.joining(" OR "));
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                    if (StringUtils.isNotBlank(matchSqlTmp)) {
                        saSqlList.add("(" + matchSqlTmp + ")");
                    }
                });

        // 岗位职务
        String jobsetSql = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.jobsetid.name().equals(entry.getKey()))
                .map(entry -> {
                    // Jobsets are not a column. They are resolved to position ids through the
                    // remote jobset service and then matched on the position column.
                    HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.jobsetid;
                    String tbColName = "E." + HrmBrowserResourceSaField.position.columnName;
                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                    if (CollectionUtil.isEmpty(saConentList)) {
                        return null;
                    }
                    return saConentList.stream()
                            .map(saContent -> {

                                List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                                if (CollectionUtil.isEmpty(browserDataList)) {
                                    return null;
                                }

                                String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                                List<Long> jobsetIdList = browserDataList.stream().map(BrowserData::getId)
                                        .map(Long::parseLong)
                                        .collect(Collectors.toList());
                                // 取岗位数据
                                List<HrmCommonPositionDto> positionDtoList = hrmJobsetRemoteService.getPositionsByJobsetIds(tenantKey, jobsetIdList);
                                // With no positions, [-1] stands in, so in matches nobody and nin
                                // matches everyone.
                                List<Long> posiIdList = CollectionUtil.isEmpty(positionDtoList) ? Collections.singletonList(-1L) :
                                        positionDtoList.stream().map(HrmCommonPositionDto::getId).collect(Collectors.toList());

                                return generatePartitionSql(tbColName, optVal, posiIdList);
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                })
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" OR "));

        if (StringUtils.isNotBlank(jobsetSql)) {
            saSqlList.add("(" + jobsetSql + ")");
        }

        // Hire date rows carry a two-element DateRange list. Rows of any other shape are dropped.
        String hiredateSql = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.hiredate.name().equals(entry.getKey()))
                .map(entry -> {
                    HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.hiredate;
                    String tbColName = "E." + saField.columnName;


                    List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                    if (CollectionUtil.isEmpty(saConentList)) {
                        return null;
                    }
                    return saConentList.stream()
                            .map(saContent -> {
                                Object value = saContent.get(saField.name() + "DateRange");
                                if (!(value instanceof List)) {
                                    return null;
                                }
                                List<String> dateList = ((List<Object>) value).stream()
                                        .map(Object::toString)
                                        .collect(Collectors.toList());
                                // Exactly two values are needed. One open-ended date does not
                                // become a half-range.
                                if (dateList.size() != 2) {
                                    return null;
                                }
                                // The range covers whole days: start at 00:00:00 and end at
                                // 23:59:59, inclusive. For example, dates d1 and d2 give col >=
                                // 'd1 00:00:00' AND col <= 'd2 23:59:59' on most databases.
                                return " (" + tbColName + " >= " + generateSuitDateTime(dateList.get(0), "00:00:00")
                                        + " AND " + tbColName + " <= " + generateSuitDateTime(dateList.get(1), "23:59:59") + ") ";
                            })
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.joining(" OR "));
                })
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" OR "));

        if (StringUtils.isNotBlank(hiredateSql)) {
            saSqlList.add("(" + hiredateSql + ")");
        }

        // Security level filters by a numeric range taken from a scope map with min and max.
        List<Map.Entry<String, Object>> secLevelEntryList = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.sec_level.name().equals(entry.getKey()))
                .collect(Collectors.toList());

        if (CollectionUtil.isNotEmpty(secLevelEntryList)) {
            HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.sec_level;
            String secLevelMatchSql = secLevelEntryList.stream()
                    .map(entry -> {
                        String tbColName = "E." + saField.columnName;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return null;
                        }
                        return saConentList.stream()
                                .map(saContent -> {
                                    Object value = saContent.get(saField.name() + "Scope");
                                    if (!(value instanceof Map)) {
                                        return null;
                                    }
                                    Map<String, Object> valueMap = (Map<String, Object>) value;
                                    String min = Objects.toString(valueMap.get("min"), "").trim();
                                    String max = Objects.toString(valueMap.get("max"), "").trim();
                                    if (StringUtils.isBlank(min) || StringUtils.isBlank(max)) {
                                        return null;
                                    }
                                    // Both ends must be blank-free numbers per
                                    // NumberUtils.isParsable, because they are placed into the SQL
                                    // without quotes.
                                    if (!NumberUtils.isParsable(min) || !NumberUtils.isParsable(max)) {
                                        return null;
                                    }
                                    // The range is inclusive: min 10 and max 50 give (col >= 10
                                    // AND col <= 50).
                                    return "(" + tbColName + " >= " + min + " AND " + tbColName + " <= " + max + ")";
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));
                    })
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.joining(" OR "));

            if (StringUtils.isNotBlank(secLevelMatchSql)) {
                saSqlList.add("(" + secLevelMatchSql + ")");
            }
        }

        List<Map.Entry<String, Object>> classificationEntryList = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.classification.name().equals(entry.getKey()))
                .collect(Collectors.toList());

        if (CollectionUtil.isNotEmpty(classificationEntryList)) {
            HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.classification;
            String classificationMatchSql = classificationEntryList.stream()
                    .map(entry -> {
                        String tbColName = "E." + saField.columnName;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return null;
                        }
                        return saConentList.stream()
                                .map(saContent -> {
                                    Object value = saContent.get(saField.name() + "Select");
                                    // getStrListFromObj turns the selection into a string list.
                                    // Each value is escaped and joined unquoted, distinct and
                                    // non-blank.
                                    List<String> numberList = HrmCommonUtil.getStrListFromObj(value);
                                    if (CollectionUtil.isEmpty(numberList)) {
                                        return null;
                                    }
                                    return tbColName + " IN ("
                                            + HrmStreamsUtil.listToNonAndDistinctJoin(numberList, SecurityUtil::ecodeForSql, ",") + ")";
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));
                    })
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.joining(" OR "));

            if (StringUtils.isNotBlank(classificationMatchSql)) {
                saSqlList.add("(" + classificationMatchSql + ")");
            }
        }

        // Account type has two special one-value cases before the general IN list.
        List<Map.Entry<String, Object>> accountTypeList = entrySet.stream()
                .filter(entry -> HrmBrowserResourceSaField.accountType.name().equals(entry.getKey()))
                .collect(Collectors.toList());

        if (CollectionUtil.isNotEmpty(accountTypeList)) {
            HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.accountType;
            String accountTypeMatchSql = accountTypeList.stream()
                    .map(entry -> {
                        String tbColName = "E." + saField.columnName;
                        List<Map<String, Object>> saConentList = (List<Map<String, Object>>) entry.getValue();
                        if (CollectionUtil.isEmpty(saConentList)) {
                            return null;
                        }
                        return saConentList.stream()
                                .map(saContent -> {
                                    Object value = saContent.get(saField.name() + "Select");
                                    List<String> numberList = HrmCommonUtil.getStrListFromObj(value);
                                    if (CollectionUtil.isEmpty(numberList)) {
                                        return null;
                                    }
                                    // A single "0" selection means every account type except 1, so
                                    // it becomes col != 1 rather than IN (0).
                                    if (numberList.size() == 1 && StringUtils.equals(numberList.get(0), "0")) {
                                        return tbColName + " != " + 1;
                                    }
                                    // A single "all" adds no condition for that row.
                                    if (numberList.size() == 1 && StringUtils.equals(numberList.get(0), "all")) {
                                        return null;
                                    }
                                    // Any other selection, including lists that contain "0" or
                                    // "all" among other values, becomes a plain IN list.
                                    return tbColName + " IN ("
                                            + HrmStreamsUtil.listToNonAndDistinctJoin(numberList, SecurityUtil::ecodeForSql, ",") + ")";
                                })
                                .filter(StringUtils::isNotBlank)
                                .collect(Collectors.joining(" OR "));
                    })
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.joining(" OR "));

            if (StringUtils.isNotBlank(accountTypeMatchSql)) {
                saSqlList.add("(" + accountTypeMatchSql + ")");
            }
        }

        // 高级设置表单控件
        Object filterFormDatas = formDatas.get("filterFormDatas");
        // Form-control conditions are evaluated by the remote browser service, which gets the
        // whole filterFormDatas as JSON plus the AND or OR mode.
        if (filterFormDatas != null) {
            HrmRemoteBrowserResourceFormSaFilterParam saFilterParam = new HrmRemoteBrowserResourceFormSaFilterParam()
                    .setParamStr(JsonUtil.toJsonString(filterFormDatas))
                    .setSaMatchType(saMatchType);

            // 支持sql方式时直接拼接条件，否则取人员id过滤
            if (hrmBrowserEmployeeSaUtil.formFilterCanExecWithSql()) {
                // In SQL mode the service returns a where fragment. It is prefixed with " E." and
                // added to the shared clauses.
                try {
                    HrmRemoteBrowserResourceFormSaFilterResult saFilterResult =
                            hrmRemoteBrowserService.getResourceSaFilter(tenantKey, employeeId, saFilterParam
                                    .setLoadSqlWhere(true));

                    // The fragment is used only when the service reports doFilter and the fragment
                    // is not blank. Otherwise this filter adds nothing.
                    if (saFilterResult.isDoFilter()) {
                        if (StringUtils.isNotBlank(saFilterResult.getSqlWhere())) {
                            saSqlList.add(" E." + saFilterResult.getSqlWhere());
                        }
                    }
                } catch (Exception e) {
                    // A failed remote call only logs and the query goes on without the form
                    // filter, so results are broader rather than empty.
                    log.error("请求hrm 表单过滤失败：{}", e.getMessage());
                }
            } else {
                // In id mode the service returns matching employee ids. A failed call leaves
                // saFilterResult null and skips the filter.
                HrmRemoteBrowserResourceFormSaFilterResult saFilterResult = null;
                try {
                    saFilterResult = hrmRemoteBrowserService.getResourceSaFilter(tenantKey, employeeId, saFilterParam
                            .setLoadEmpIdList(true)
                    );
                } catch (Exception e) {

                    log.error("请求hrm 表单过滤失败：{}", e.getMessage());
                }

                if (saFilterResult != null && saFilterResult.isDoFilter()) {
                    // Under AND, the ids must narrow the result: an empty list ends the search,
                    // and otherwise they are intersected with moreInEmpIdList for buildQueryDto.
                    if ("AND".equals(saMatchType)) {
                        // AND 求交集

                        if (CollectionUtil.isEmpty(saFilterResult.getEmpIdList())) {
                            throw new HrmNotNeedSearchException();
                        }

                        // The first id source fills the list, and later ones narrow it with
                        // retainAll. For example, [1,2,3] retained against [2,3,9] leaves [2,3].
                        if (CollectionUtil.isEmpty(param.getMoreInEmpIdList())) {
                            param.getMoreInEmpIdList().addAll(saFilterResult.getEmpIdList());
                        } else {
                            // 求交集
                            param.getMoreInEmpIdList().retainAll(saFilterResult.getEmpIdList());

                            // After narrowing, an empty list means the form filter and earlier id
                            // filters share no employee.
                            if (CollectionUtil.isEmpty(param.getMoreInEmpIdList())) {
                                throw new HrmNotNeedSearchException();
                            }
                        }

                    } else {
                        // OR
                        if (CollectionUtil.isNotEmpty(saFilterResult.getEmpIdList())) {
                            // Under OR, the ids become IN lists of up to 900 joined by OR, so they
                            // can sit next to the other OR'd fields in saSqlList.
                            List<List<Long>> empIdGroupList = Lists.partition(saFilterResult.getEmpIdList(), 900);
                            String formSaInSql = " E.ID IN " + empIdGroupList.stream()
                                    .map(empIdList -> " ( "
                                            + empIdList.stream().map(Objects::toString)
                                            .collect(Collectors.joining(",")) + " ) "
                                    ).collect(Collectors.joining(" OR E.ID IN"));

                            saSqlList.add(formSaInSql);
                        }
                    }
                }
            }
        }

        // Each list becomes one parenthesised clause joined by the chosen AND or OR. The shared,
        // normal and part-time groups are added to their own DTO lists.
        if (CollectionUtil.isNotEmpty(saSqlList)) {
            queryDto.getSqlList().add("(" + String.join(withLogical, saSqlList) + ")");
        }

        if (CollectionUtil.isNotEmpty(normalSaSqlList)) {
            queryDto.getNormalSqlList().add("(" + String.join(withLogical, normalSaSqlList) + ")");
        }

        if (CollectionUtil.isNotEmpty(parttimeSaSqlList)) {
            queryDto.getParttimeSqlList().add("(" + String.join(withLogical, parttimeSaSqlList) + ")");
        }
    }

    /**
     * Builds an id condition in chunks of at most 900 per IN list. in ORs the chunks; nin ANDs the
     * NOT IN chunks and also accepts NULL. Any other operator returns null, which callers filter
     * out as blank.
     */
    private static String generatePartitionSql(
            String tbColName,
            String optVal,
            List<Long> idList
    ) {
        // For example, 1000 ids with in give " ( col IN (900 ids) OR col IN (100 ids) ) ".
        if ("in".equals(optVal)) {
            List<List<Long>> idGroupList = Lists.partition(idList, 900);
            return " ( " + idGroupList.stream()
                    .map(idListTmp -> String.format(tbColName + " IN (%s)",
                            idListTmp.stream().map(Objects::toString)
                                    .collect(Collectors.joining(","))))
                    .collect(Collectors.joining(" OR ")) + " ) ";
        } else if ("nin".equals(optVal)) {
            // With SQL precedence the result reads ((NOT IN a AND NOT IN b) OR col IS NULL), so a
            // row passes only if it is in no chunk, or if the column is null.
            List<List<Long>> idGroupList = Lists.partition(idList, 900);
            return " ( " + idGroupList.stream()
                    .map(idListTmp -> String.format(tbColName + " NOT IN (%s)",
                            idListTmp.stream().map(Objects::toString)
                                    .collect(Collectors.joining(","))))
                    .collect(Collectors.joining(" AND ")) + " OR " + tbColName + " IS NULL ) ";
        }

        return null;
    }

    /**
     * Same chunking as generatePartitionSql but for names. Each name is converted with
     * String.valueOf, escaped with SecurityUtil.ecodeForSql and quoted.
     */
    private static String generateNamePartitionSql(
            String tbColName,
            String optVal,
            List<String> nameList
    ) {
        if ("in".equals(optVal)) {
            List<List<String>> nameGroupList = Lists.partition(nameList, 900);
            return " ( " + nameGroupList.stream()
                    .map(nameListTemp -> String.format(tbColName + " IN (%s)",
                            nameListTemp.stream().map(name -> "'" + SecurityUtil.ecodeForSql(String.valueOf(name)) + "'")
                                    .collect(Collectors.joining(", ")).toString()))
                    .collect(Collectors.joining(" OR ")) + " ) ";
        } else if ("nin".equals(optVal)) {
            List<List<String>> nameGroupList = Lists.partition(nameList, 900);
            return " ( " + nameGroupList.stream()
                    .map(nameListTemp -> String.format(tbColName + " NOT IN (%s)",
                            nameListTemp.stream().map(name -> "'" + SecurityUtil.ecodeForSql(String.valueOf(name)) + "'")
                                    .collect(Collectors.joining(", ")).toString()))
                    .collect(Collectors.joining(" AND ")) + " OR " + tbColName + " IS NULL ) ";
        }

        return null;
    }

    /**
     * Applies the dimission-view configuration when unavailable employees were requested, directly
     * or through the status selection in handleSa. It decides whether the DTO includes them and
     * which organisations bypass detach filtering.
     */
    private void handleDisableViewSetting(
            String tenantKey,
            Long employeeId,
            HrmQueryParam queryParam,
            HrmResourceBrowserPageQueryDto queryDto,
            BuildQueryDtoParam param

    ) {
        // With unavailable employees not requested, the DTO keeps its defaults and no
        // configuration is read.
        if (!queryParam.isContainUnavailable()) {
            return;
        }

        try {
            // Dimission rights for the current user. They determine whether unavailable employees
            // may be shown and with what scope.
            DimissionAuthResDto dimissionAuth = hrmComConfigurationDimissionService.getDimissionAuth(new DimissionAuthReqDto()
                    .setTenantKey(tenantKey)
                    .setCurrentEmployeeId(employeeId)
            );

            // Requesting unavailable employees is not enough. They are included only if the
            // configuration grants viewing.
            if (dimissionAuth.isDimissionView()) {
                queryDto.setContainUnavailable(true);
                // With authority, detach filtering is turned off and the permitted department ids
                // are stored on the DTO.
                if (dimissionAuth.isAuthority()) {
                    queryDto.setDisableDetach(true);
                    queryDto.setDisableDeatchOrgIdList(dimissionAuth.getDepartmentIds());
                }
            }

            // Copied whether or not viewing was granted, so the DTO always carries the manager
            // setting from the configuration.
            queryDto.setManagerDimissionView(dimissionAuth.isManagerDimissionView());

        } catch (Exception e) {
            log.error("处理离职人员查看设置失败：{}", e.getMessage());
            // On failure, inclusion falls back to the request itself, which is true here given the
            // guard at the top.
            queryDto.setContainUnavailable(queryParam.isContainUnavailable());
        }
    }

    /**
     * 日期时间字符串适配不同数据库，oracle 使用 to_date
     */
    public static String generateSuitDateTime(String date, String time) {
        // Builds a quoted date-time literal from escaped parts. For example, d and 00:00:00 give '
        // d 00:00:00 ', and Oracle wraps it in to_date with a 24-hour format.
        String databaseId = WeaDatabaseIdProvider.databaseId.toLowerCase();

        String dateTime = " '" + SecurityUtil.ecodeForSql(date) + " " + SecurityUtil.ecodeForSql(time) + "' ";
        if (!"oracle".equals(databaseId)) {
            return dateTime;
        }
        return " to_date(" + dateTime + ", 'yyyy-mm-dd hh24:mi:ss') ";
    }

    @Deprecated
    private void handleSubParam(
            String tenantKey,
            Long employeeId,
            HrmQueryParam queryParam,
            List<Long> inEmpIdList,
            HrmEmpRelationType empRelationType
    ) throws HrmNotNeedSearchException {

    }

    private static void sqlRangeAppendWithOpe(
            String optVal,
            StringBuilder sqlBuilder,
            String tbColName,
            Collection<Long> idList,
            String withLogical
    ) {
        if ("in".equals(optVal)) {
            sqlBuilder.append(" ").append(tbColName).append(" IN (")
                    .append(idList.stream().map(String::valueOf)
                            .collect(Collectors.joining(","))).append(") ")
                    .append(withLogical);
        } else if ("nin".equals(optVal)) {
            sqlBuilder.append(" (").append(tbColName).append(" NOT IN (")
                    .append(idList.stream().map(String::valueOf)
                            .collect(Collectors.joining(","))).append(") OR ")
                    .append(tbColName).append(" IS NULL ) ")
                    .append(withLogical);
        }
    }

    private List<Long> getOrgIdListByContainChildStatus(
            String tenantKey,
            boolean containChild,
            List<Long> orgIdList
    ) {
        if (!containChild) {
            return orgIdList;
        }

        return hrmCommonDepartmentService.findRelationOrgIdByCondition(
                new HrmOrgRelationCodition().setTenantKey(tenantKey)
                        .setContainCurrent(true)
                        .setConstainDisableOrg(true)
                        .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
                        .setIds(orgIdList)

        );
    }

    /**
     * Returns a new empty list for a null or empty id list without querying. Otherwise it loads by
     * id through the general list query.
     */
    @Override
    public List<SimpleEmployee> listEmpByTenantKeyAndIdIn(String tenantKey, List<Long> idList) {
        if (CollectionUtil.isEmpty(idList)) {
            return new ArrayList<>();
        }

        return hrmCommonResourceBrowserNewDao.listEmployeeByTenantKeyAndParam(
                tenantKey,
                new HrmResourceBrowserEmpListParam().setIdList(idList)
        );
    }

    /**
     * Passes the parameter object straight to the DAO, with no checks of its own.
     */
    @Override
    public List<SimpleEmployee> listEmpByTenantKeyAndParam(String tenantKey, HrmResourceBrowserEmpListParam listParam) {
        return hrmCommonResourceBrowserNewDao.listEmployeeByTenantKeyAndParam(tenantKey, listParam);
    }

    /**
     * @param matchType full-全部匹配， left-左匹配，right-右匹配
     */
    public List<String> generateKeywordMatchSqlList(
            String keyword,
            String tableAlias,
            List<String> matchFieldList,
            String matchType
    ) {
        // Builds one LIKE condition per field for a keyword. A blank keyword or an empty field
        // list gives an empty list, so generateKeywordSql returns null.
        if (StringUtils.isBlank(keyword) || CollectionUtils.isEmpty(matchFieldList)) {
            return new ArrayList<>();
        }
        // Tenant and user come from the current request context rather than the arguments, so a
        // call outside a request context depends on what HrmContextUtil returns there.
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        int langId = I18nLanguageUtil.getLangId(employeeId);
        // When the fast-search switch is off, matching ignores case: the keyword is lowercased
        // and, except on MySQL and SQL Server, the column is wrapped in LOWER.
        boolean resourceFastSearch = hrmConfigSetCache.isResourceFastSearch(tenantKey);
        if (!resourceFastSearch) {
            keyword = keyword.toLowerCase();
        }

        // Escaping happens after lowercasing, so the escaped text is what goes into every LIKE and
        // into the name helper.
        keyword = SecurityUtil.ecodeForSql(keyword);

        List<String> likeFieldSqlList = new ArrayList<>(matchFieldList.size());
        // left gives 'kw%', right gives '%kw', and anything else, including full, gives '%kw%'.
        String likeKeyword = "left".equals(matchType) ? " LIKE '" + keyword + "%' " :
                ("right".equals(matchType) ? " LIKE '%" + keyword + "' " : " LIKE '%" + keyword + "%' ");
        String databaseId = DatabaseUtil.getDatabaseId();
        // With fast search on, or on MySQL or SQL Server, the raw column is compared. Otherwise
        // LOWER(column) is compared to the lowercased keyword.
        boolean fieldIgnoreCamelCase = resourceFastSearch || "mysql".equalsIgnoreCase(databaseId) || "sqlserver".equalsIgnoreCase(databaseId);
        String finalKeyword = keyword;
        matchFieldList.forEach(matchField -> {
            // With fast search off, USERNAME uses the multi-language name SQL with "in". The table
            // alias is passed without its dot, so "E." becomes "E".
            if ("USERNAME".equalsIgnoreCase(matchField) && !resourceFastSearch) {
                String nameSql = HrmI18nUtil.buildResourceNameSql(finalKeyword, "in", langId, tenantKey, tableAlias.replace(".", ""));
                if (StringUtils.isNotBlank(nameSql)) {
                    likeFieldSqlList.add(nameSql);
                }
            } else {
                // For example, keyword Li, alias E., field PINYIN, left match, fast search off on
                // Oracle gives LOWER(E.PINYIN) LIKE 'li%'.
                likeFieldSqlList.add(fieldIgnoreCamelCase ? tableAlias + matchField + likeKeyword
                        : "LOWER(" + tableAlias + matchField + ")" + likeKeyword);
            }
        });

        return likeFieldSqlList;
    }

    /**
     * @param matchType      full-全部匹配， left-左匹配，right-右匹配
     */
    public String generateKeywordSql(
            String keyword,
            String tableAlias,
            List<String> matchFieldList,
            String matchType
    ) {
        // Joins the per-field conditions with OR inside parentheses, so a keyword matches if any
        // field matches.
        List<String> keywordMatchSqlList = generateKeywordMatchSqlList(keyword, tableAlias, matchFieldList, matchType);
        if (CollectionUtil.isEmpty(keywordMatchSqlList)) {
            return null;
        }
        String separator = " OR ";

        return "(" + String.join(separator, keywordMatchSqlList) + ")";
    }

    /**
     * Returns up to 10 suggestions. Recent contacts that pass the filters come first, then sorted
     * matches that are not among them fill the rest.
     */
    @Override
    public List<SimpleEmployee> autoCompleteQuery(
            String tenantKey,
            SimpleEmployee currentUser,
            HrmQueryParam queryParam,
            HrmResourceBrowserAutoCompleteParam autoCompleteParam
    ) {
        Long employeeId = currentUser.getId();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();

        try {
            // source autoComplete reaches the query processors. A skipped search gives an empty
            // list.
            this.buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam().setSource("autoComplete"));
        } catch (HrmNotNeedSearchException e) {
            return new ArrayList<>();
        }
        // The cap of 10 is both the recent page size and the total list size.
        int autoCompleteCount = 10;
        Page<SimpleEmployee> page = new Page<>(1, autoCompleteCount);
        // Counting is turned off because only the records are used.
        page.setSearchCount(false);

        if (queryParam.isContainsPartTimeEmployee()) {
            hrmCommonResourceBrowserNewDao.recentQueryWithParttime(page, tenantKey, queryDto);
            if (CollectionUtil.isNotEmpty(page.getRecords())) {
                page.getRecords().forEach(emp -> {
                    emp.setIsPartTime(hrmCommonUtil.ifExtraOrgId(emp.getId()));
                });
            }
        } else {
            hrmCommonResourceBrowserNewDao.recentQuery(page, tenantKey, queryDto);
        }

        List<SimpleEmployee> recentEmployeeList = Optional.ofNullable(page.getRecords()).orElse(Collections.emptyList());

        // A full page of recent contacts needs no more results.
        if (recentEmployeeList.size() == autoCompleteCount) {
            return recentEmployeeList;
        }

        // With the recentlyNoUser setting on and no keyword, only recent contacts are returned,
        // even if fewer than 10.
        if (hrmConfigSetCache.recentlyNoUser(tenantKey) && StringUtils.isBlank(queryParam.getKeywords())) {
            return recentEmployeeList;
        }

        // Sort info is added only now, so the recent query above runs without it.
        hrmBrowserEmployeeSortUtil.buildSortInfo(tenantKey, employeeId, new HrmBrowserEmployeeSortUtil.Param(), queryParam, queryDto);
        if (CollectionUtil.isNotEmpty(recentEmployeeList)) {
            // Recent employees are excluded from the second query through invIdList. They are
            // merged without duplicates into any exclusions buildSortInfo set.
            List<Long> recentEmpIdList = recentEmployeeList.stream().map(SimpleEmployee::getEmployeeId).collect(Collectors.toList());
            if (CollectionUtil.isEmpty(queryDto.getInvIdList())) {
                queryDto.setInvIdList(recentEmpIdList);
            } else {
                queryDto.getInvIdList().addAll(recentEmpIdList);
                queryDto.setInvIdList(queryDto.getInvIdList().stream().distinct().collect(Collectors.toList()));
            }
        }

        // The second page is sized to the remaining slots. For example, 3 recent contacts leave 7,
        // and on SQL Server that gives topTotal 7 and searchStart 0.
        int subCount = autoCompleteCount - recentEmployeeList.size();
        Page<SimpleEmployee> subEmpPage = new Page<>(1, subCount);
        subEmpPage.setSearchCount(false);

        // 排序人员查询
        if (queryParam.isContainsPartTimeEmployee()) {
            // Same SQL Server and paged split as doQuery. No count is fetched because searchCount
            // is off.
            if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId.toLowerCase())) {
                queryDto.setTopTotal(subEmpPage.getCurrent() * subEmpPage.getSize());
                queryDto.setSearchStart((subEmpPage.getCurrent() - 1) * subEmpPage.getSize());

                List<SimpleEmployee> employeeList = hrmCommonResourceBrowserNewDao.listQueryWithPartTimeForSqlserver(tenantKey, queryDto);
                subEmpPage.setRecords(employeeList);
            } else {
                hrmCommonResourceBrowserNewDao.pageQueryWithPartTime(subEmpPage, tenantKey, queryDto);
            }

            // Part-time rows from the fill query get the same ifExtraOrgId tag as the recent rows.
            if (CollectionUtil.isNotEmpty(subEmpPage.getRecords())) {
                subEmpPage.getRecords().forEach(emp -> {
                    emp.setIsPartTime(hrmCommonUtil.ifExtraOrgId(emp.getId()));
                });
            }
        } else {
            if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId.toLowerCase())) {
                queryDto.setTopTotal(subEmpPage.getCurrent() * subEmpPage.getSize());
                queryDto.setSearchStart((subEmpPage.getCurrent() - 1) * subEmpPage.getSize());

                List<SimpleEmployee> subEmpList = hrmCommonResourceBrowserNewDao.listQueryForSqlserver(tenantKey, queryDto);
                subEmpPage.setRecords(subEmpList);
            } else {
                hrmCommonResourceBrowserNewDao.pageQuery(subEmpPage, tenantKey, queryDto);
            }
        }

        List<SimpleEmployee> subEmpList = subEmpPage.getRecords();

        // Recent contacts keep their order at the front, followed by the fill rows.
        List<SimpleEmployee> autoCompleteAllEmpList = new ArrayList<>(autoCompleteCount);
        if (CollectionUtil.isNotEmpty(recentEmployeeList)) {
            autoCompleteAllEmpList.addAll(recentEmployeeList);
        }
        if (CollectionUtil.isNotEmpty(subEmpList)) {
            autoCompleteAllEmpList.addAll(subEmpList);
        }

        return autoCompleteAllEmpList;
    }

    /**
     * Lists the user's recent contacts under the same filters as the main browser. The list is
     * paged by the caller's Page, and any total stays on that Page.
     */
    @Override
    public List<SimpleEmployee> recentQuery(
            String tenantKey,
            SimpleEmployee currentUser,
            HrmQueryParam queryParam,
            HrmResourceBrowserRecentParam recentParam,
            Page<SimpleEmployee> page
    ) {
        Long employeeId = currentUser.getId();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();

        try {
            this.buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam());
            // Sort info is added only for an explicit sort type other than defaultSort, so the
            // DAO's own recent order applies otherwise.
            if (queryParam.getResourceSortType() != null && !HrmBrowserResourceSortType.defaultSort.equals(queryParam.getResourceSortType())) {
                hrmBrowserEmployeeSortUtil.buildSortInfo(tenantKey, employeeId, new HrmBrowserEmployeeSortUtil.Param(), queryParam, queryDto);
            }
        } catch (HrmNotNeedSearchException e) {
            return new ArrayList<>();
        }

        if (queryParam.isContainsPartTimeEmployee()) {
            if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId.toLowerCase())) {
                // On SQL Server with part-time employees, counting is switched off during the
                // paged call and done afterwards with a separate count query. The flag is restored
                // only when it was on before.
                boolean searchCount = page.isSearchCount();
                page.setSearchCount(false);

                hrmCommonResourceBrowserNewDao.recentQueryWithParttime(page, tenantKey, queryDto);

                // Restoring the flag and filling the total keeps page.getTotal() right for the
                // caller.
                if (searchCount) {
                    page.setSearchCount(true);
                    Integer count = hrmCommonResourceBrowserNewDao.getRecentQueryCountWithParttime(tenantKey, queryDto);
                    page.setTotal(Optional.ofNullable(count).orElse(0));
                }
            } else {
                hrmCommonResourceBrowserNewDao.recentQueryWithParttime(page, tenantKey, queryDto);
            }

            if (CollectionUtil.isNotEmpty(page.getRecords())) {
                page.getRecords().forEach(emp -> {
                    emp.setIsPartTime(hrmCommonUtil.ifExtraOrgId(emp.getId()));
                });
            }
        } else {
            // Without part-time employees, SQL Server uses window bounds, as in doQuery. Page 2
            // with size 15 gives topTotal 30 and searchStart 15.
            if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId.toLowerCase())) {
                queryDto.setTopTotal(page.getCurrent() * page.getSize());
                queryDto.setSearchStart((page.getCurrent() - 1) * page.getSize());

                List<SimpleEmployee> employeeList = hrmCommonResourceBrowserNewDao.recentQueryForSqlServer(tenantKey, queryDto);
                page.setRecords(employeeList);

                if (page.isSearchCount()) {
                    page.setSearchCount(true);
                    Integer count = hrmCommonResourceBrowserNewDao.getRecentQueryCount(tenantKey, queryDto);
                    page.setTotal(Optional.ofNullable(count).orElse(0));
                }
            } else {
                hrmCommonResourceBrowserNewDao.recentQuery(page, tenantKey, queryDto);
            }
        }

        // Only the records are returned. The total, when computed, is on the caller's Page.
        return page.getRecords();
    }

    /**
     * Lists friends with its own small DTO rather than buildQueryDto, so none of the keyword,
     * advanced-search, status or processor filters apply. Only custom SQL, the friend or detach
     * rules and an id restriction are used.
     */
    @Override
    public List<SimpleEmployee> friendQuery(String tenantKey, SimpleEmployee currentUser, HrmQueryParam queryParam, HrmResourceBrowserFriendParam friendParam, Page<SimpleEmployee> page) {
        Long employeeId = currentUser.getId();
        Map<String, Object> params = queryParam.getParams();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();
        queryDto.setCurEmployeeId(employeeId);

        // Caller-supplied custom SQL is copied into the main clause list, as in buildQueryDto.
        if (CollectionUtil.isNotEmpty(queryParam.getCustomSqlList())) {
            queryDto.getSqlList().addAll(queryParam.getCustomSqlList());
        }

        // 根据消息模块来过滤好友
        String busiSource = Objects.toString(params.get("busiSource"), "");
        // With busiSource im, friends are chosen by link status 1 or 2. Otherwise app-detach SQL
        // with infoSearch applies to the inner friend query.
        if (HrmBrowserResourceBusiSource.im.name().equals(busiSource)) {
            queryDto.setFriendLinkStatusList(Arrays.asList(1, 2));
        } else {
            // Unlike buildQueryDto, no module code or disableAppDetach switch is applied here.
            String appDetachSql = hrmCommonAppDetachHandler.buildEmpSqlwhere(
                    new HrmAppDetachCondition()
                            .setEmployeeId(employeeId).setAlias("E")
                            .setTenantKey(tenantKey)
                            .setViewFriend(true)
                            .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name())
                            .setFieldName("id")
            );
            if (StringUtils.isNotBlank(appDetachSql)) {
                queryDto.getInnerFriendSqlList().add(appDetachSql);
            }
        }

        // rangeIds and outerEmpIdList are merged into one set of allowed ids.
        if (CollectionUtil.isNotEmpty(queryParam.getRangeIds())
                || CollectionUtil.isNotEmpty(queryParam.getOuterEmpIdList())
        ) {
            Set<Long> idSet = new HashSet<>(128);
            if (CollectionUtil.isNotEmpty(queryParam.getRangeIds())) {
                idSet.addAll(queryParam.getRangeIds());
            }
            if (CollectionUtil.isNotEmpty(queryParam.getOuterEmpIdList())) {
                idSet.addAll(queryParam.getOuterEmpIdList());
            }
            // A set made only of -1 means no one is allowed, so the result is empty without a
            // query.
            if (idSet.stream().allMatch(idTmp -> idTmp.equals(-1L))) {
                return new ArrayList<>();
            }
            // Any other set, even one that also holds -1, is passed as the allowed ids.
            queryDto.setInWithOuterIdList(new ArrayList<>(idSet));
        }

        // The Page is passed to the DAO, and its records are returned.
        hrmCommonResourceBrowserNewDao.friendQuery(page, tenantKey, queryDto);
        return page.getRecords();
    }

    /**
     * Returns the ids of every employee matching a list of filter definitions, with no paging. The
     * definitions are turned into SQL by HrmBrowserFilterInfoUtil and then run through the normal
     * buildQueryDto pipeline.
     */
    @Override
    public HrmBrowserFilterInfoFilterResult processFilterInfoFilter(
            String tenantKey,
            SimpleEmployee currentUser,
            List<HrmBrowserFilterInfos> filterInfos,
            HrmBrowserFilterInfoFilterParam param
    ) {
        HrmBrowserFilterInfoFilterResult result = new HrmBrowserFilterInfoFilterResult();
        Long employeeId = currentUser.getId();
        Map<String, Object> paramMap = new HashMap<>();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();
        // A fresh HrmQueryParam with an empty params map is built, so no keyword, type or form
        // filters apply unless processFilter adds them.
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setParams(paramMap);
        queryParam.setCurrentUser(currentUser);
        queryParam.setTenantKey(tenantKey);

        // The inclusion flags from the request are copied first, because both processFilter and
        // buildQueryDto read them.
        queryParam.setContainsPartTimeEmployee(param.isContainParttime());
        queryParam.setContainUnavailable(param.isContainUnavailable());
        queryParam.setContainsNoneAccount(param.isContainNoneAccount());
        queryParam.setContainDelParttime(param.isContainDelParttime());

        // paramMap is the same map instance as queryParam's params, so anything processFilter
        // writes into it is seen by buildQueryDto.
        HrmBrowserFilterInfoResultDto resultDto = hrmBrowserFilterInfoUtil.processFilter(paramMap, filterInfos, queryParam, new HrmBrowserFilterInfoParam());

        log.warn("newFilter, normalSql:{}, parttimeSql: {}", resultDto.getCustomNormalSqlList(), resultDto.getCustomParttimeSqlList());
        // The generated clauses are added to queryParam before buildQueryDto, which copies them
        // into the DTO's normal and part-time lists.
        if (CollectionUtil.isNotEmpty(resultDto.getCustomNormalSqlList())) {
            queryParam.getNormalSqlList().addAll(resultDto.getCustomNormalSqlList());
        }

        if (CollectionUtil.isNotEmpty(resultDto.getCustomParttimeSqlList())) {
            queryParam.getParttimeSqlList().addAll(resultDto.getCustomParttimeSqlList());
        }

        // No BuildQueryDtoParam flags are set, so virtual-organisation filtering goes through the
        // employee_virtual subquery.
        try {
            this.buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam());
        } catch (HrmNotNeedSearchException e) {
            // A skipped search returns the result without setting an id list.
            return result;
        }

        // Set after building, because buildQueryDto does not copy this flag to the DTO.
        queryDto.setContainDelParttime(param.isContainDelParttime());

        List<Long> identifyList;
        // Part-time mode uses the id query that also covers part-time rows, and the ids are
        // returned as the DAO gives them.
        if (queryParam.isContainsPartTimeEmployee()) {
            identifyList = hrmCommonResourceBrowserNewDao.getIdListWithParttime(tenantKey, queryDto);
        } else {
            identifyList = hrmCommonResourceBrowserNewDao.getIdList(tenantKey, queryDto);
        }
        result.setIdList(identifyList);

        return result;

    }
}
