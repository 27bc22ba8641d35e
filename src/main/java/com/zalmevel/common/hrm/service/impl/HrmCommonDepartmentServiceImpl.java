/*
 * Answers organization queries for departments and subcompanies, both read from one department
 * entity and told apart by its type column. Most list, count and page methods turn an
 * HrmOrgCondition into a MyBatis-Plus wrapper through buildCondition. That method's defaults apply
 * unless the condition overrides them: one tenant, not deleted, not select-closed, enabled,
 * virtual id 1. Ancestor and descendant questions are answered from the depart link table, whose
 * rows pair an ancestor pid with a descendant cid, or from cached HrmDepartmentComInfo entries
 * walked up by parent. Tree, quick-pick and suggestion methods combine these queries with
 * app-detach SQL fragments and invisible-id sets to build browser nodes.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dao.HrmCommonDepartLinkPlusDao;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentDao;
import com.zalmevel.common.hrm.domain.browsercondition.HrmEmployeeDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgTreeResult;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmDeptLinkCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.dto.browser.data.HrmCommonBrowserData;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeBean;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeCondition;
import com.zalmevel.common.hrm.dto.department.HrmBelongToDepartmentCondition;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceBusiSource;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.req.HrmDepartmentFastReq;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.result.HrmDepartmentsByCodesResult;
import com.zalmevel.common.hrm.dto.result.HrmDepartmentsByNameResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataResult;
import com.zalmevel.common.hrm.entity.browser.suggestion.HrmsuggestionQueryBean;
import com.zalmevel.common.hrm.entity.browser.suggestion.HrmsuggestionTopTenBean;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.department.HrmDepartmentNameList;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemory;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemoryCondition;
import com.zalmevel.common.hrm.entity.sql.HrmDeptSqlBuilderCondition;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.hrmdubbointerface.HrmHrDubboService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.relmemory.HrmRelMemoryService;
import com.zalmevel.common.hrm.service.syncdata.HrmFullQueryService;
import com.zalmevel.common.hrm.transformation.HrmDepartmentTransProcessor;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.base.wechat.WxAddressBook;
import com.zalmevel.teams.base.wechat.WxAddressBookQueryType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.ModuleAdminType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonDepartmentServiceImpl implements HrmCommonDepartmentService {

    private static final Logger logger = LoggerFactory.getLogger(HrmCommonDepartmentServiceImpl.class);

    @Lazy
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Lazy
    @Autowired
    private HrmCommonDepartmentDao hrmCommonDepartmentDao;
    @Lazy
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmCommonDepartLinkPlusDao hrmCommonDepartLinkPlusDao;
    @Lazy
    @Autowired
    private HrmCommonOrgMultiLangNameService commonOrgNameService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Lazy
    @Autowired
    private I18nService i18n;
    @Autowired
    private HrmCommonDepartmentPlusService departmentPlusService;
    @Autowired
    private HrmCommonDepartLinkPlusService departLinkPlusService;
    @Autowired
    private ComInfoCache cache;
    @Autowired
    private AppDetachManager appDetachManager;
    @Autowired
    private HrmDepartmentTransProcessor hrmDepartmentTransProcessor;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private WechatUtil wechatUtil;
    @Autowired
    private HrmRelMemoryService hrmRelMemoryService;
    @Lazy
    @Autowired
    private HrmCommonLeftTreeService leftTreeService;
    @Autowired
    private HrmHrDubboService hrmHrDubboService;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Counts rows matching the same filters buildCondition builds, so its defaults apply here too:
     * a condition carrying only a tenant key counts enabled, undeleted, not select-closed rows of
     * virtual id 1. The long count from the service is narrowed to int.
     */
    @Override
    public int countOrgsByCondition(HrmOrgCondition condition) {
        return (int) departmentPlusService.count(buildCondition(condition));
    }

    /**
     * Turns each populated field of the condition into a clause; fields left null or empty add
     * nothing apart from the defaults below. Every clause is ANDed onto one wrapper. Raw SQL
     * fragments (sqlwhere, sqlwhereList, the parent subqueries) are inserted as given, so they
     * must use the department table's own column names. The wrapper is returned unexecuted, and
     * callers add a select list or paging.
     */
    private QueryWrapper<HrmDepartment> buildCondition(HrmOrgCondition condition) {
        List<Long> ids = condition.getIds();
        List<String> nameLikeList = condition.getNameLikeList();
        List<String> codeList = condition.getCodeList();
        List<String> codeLikeList = condition.getCodeLikeList();
        List<String> typeList = condition.getTypeList();
        List<Long> parentOrgIds = condition.getParentOrgIds();
        List<Long> filterParentOrgIds = condition.getFilterParentOrgIds();
        Boolean containDisableOrg = condition.getContainDisableOrg();
        boolean loadAllChilds = condition.isLoadAllChilds();
        List<HrmCommonOrder> orderList = condition.getOrderList();
        List<Long> virtualIdList = condition.getVirtualIdList();
        List<Long> invIds = condition.getInvIds();
        boolean topParent = condition.isTopParent();
        List<Integer> statusList = condition.getStatusList();
        String sqlwhere = condition.getSqlwhere();
        List<String> sqlwhereList = condition.getSqlwhereList();
        List<Integer> datarankList = condition.getDatarankList();
        boolean noDefaultVirtual = condition.isNoDefaultVirtual();
        String tenantKey = condition.getTenantKey();
        List<String> nameList = condition.getNameList();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        List<Long> externalOrgList = condition.getExternalOrgList();
        Map<SFunction<HrmDepartment, Object>, List<Object>> functionListMap = condition.getFunctionListMap();
        List<String> outKeyList = condition.getOutKeyList();
        List<String> groupByList = condition.getGroupByList();
        List<Long> coadjutantList = condition.getCoadjutantList();

        // Every query built here is limited to one tenant and to rows not marked deleted; no field
        // of the condition lifts either filter.
        QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(HrmDepartment::getTenantKey, condition.getTenantKey())
                .eq(HrmDepartment::getIsDelete, false);

        // By default rows with select_closed = 1 are left out. Because this is an SQL inequality,
        // a row whose select_closed is NULL also fails it and is left out as well, since comparing
        // with NULL yields unknown.
        if (!condition.getContainSelectClosed()) {
            queryWrapper.lambda().ne(HrmDepartment::getSelectClosed, 1);
        }

        // Each map entry adds an IN clause on the column its getter names, letting callers filter
        // on columns that have no dedicated field in the condition.
        if (MapUtils.isNotEmpty(functionListMap)) {
            functionListMap.forEach((k, v) -> {
                queryWrapper.lambda().in(k, v);
            });
        }
        // Coadjutant ids go in as a raw fragment built by HrmComPlusUtil for the coadjutant
        // column. The other id lists below use the same utility's variant that takes a getter.
        if (CollectionUtils.isNotEmpty(coadjutantList)) {
            queryWrapper.apply(HrmComPlusUtil
                    .buildIdSqlForLimit1000(coadjutantList, "coadjutant"));
        }

        if (CollectionUtils.isNotEmpty(externalOrgList)) {
            queryWrapper.lambda().in(HrmDepartment::getExternalOrgid, externalOrgList);
        }
        if (CollectionUtils.isNotEmpty(outKeyList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), outKeyList, HrmDepartment::getOutkey);
        }
        if (CollectionUtils.isNotEmpty(ids)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), ids, HrmDepartment::getId);
        }

        // Four cases decide how parentOrgIds are matched. Without parentContainSelf, direct
        // children match on parent; with loadAllChilds, every descendant matches because its id is
        // among the link table's cid values for those pids. With parentContainSelf, the listed
        // orgs themselves are ORed in. Example: parentOrgIds [10] with parentContainSelf and no
        // loadAllChilds ORs an id clause with a parent clause, returning org 10 and its direct
        // children.
        if (CollectionUtils.isNotEmpty(parentOrgIds)) {
            if (!condition.isParentContainSelf()) {
                if (!loadAllChilds) {
                    HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), parentOrgIds, HrmDepartment::getParent);
                } else {
                    String pidSqlwhere = HrmComPlusUtil.buildIdSqlForLimit1000(parentOrgIds, "t.pid");
                    // The wrapper binds the {0} placeholder to the tenant key as a parameter, so
                    // the link rows in the subquery belong to the same tenant as the outer query.
                    queryWrapper.lambda().apply(String.format("id in (select cid from %s t where %s and t.tenant_key={0})", HrmMultiDataBaseUtil.formDepartLink(), pidSqlwhere), condition.getTenantKey());
                }
            } else {
                if (!loadAllChilds) {
                    String idSqlwhere = HrmComPlusUtil
                            .buildIdSqlForLimit1000(parentOrgIds, "id");
                    String parentSqlwhere = HrmComPlusUtil
                            .buildIdSqlForLimit1000(parentOrgIds, "parent");
                    queryWrapper.lambda().apply(String.format(" (%s OR %s) ", idSqlwhere, parentSqlwhere));
                } else {
                    String parentSqlwhere = HrmComPlusUtil
                            .buildIdSqlForLimit1000(parentOrgIds, "t.pid");
                    String idSqlwhere = HrmComPlusUtil
                            .buildIdSqlForLimit1000(parentOrgIds, "id");
                    queryWrapper.lambda().apply(String.format(" (id in (select cid from %s t where %s and t.tenant_key={0}) OR %s) ",
                            HrmMultiDataBaseUtil.formDepartLink(), parentSqlwhere, idSqlwhere), condition.getTenantKey());
                }
            }
        }

        // The exclusion list mirrors the parent cases above, with its ids joined straight into the
        // SQL text as numbers. In the direct-child cases, "or PARENT is null" keeps top-level
        // rows, which a plain NOT IN would drop because NULL NOT IN (...) evaluates to unknown.
        // Example: filterParentOrgIds [10], without self and without loadAllChilds, removes org
        // 10's direct children but keeps org 10 and any root.
        if (CollectionUtils.isNotEmpty(filterParentOrgIds)) {
            String parentIdListStr = filterParentOrgIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            if (!condition.isParentContainSelf()) {
                if (!loadAllChilds) {
                    queryWrapper.lambda().apply(String.format(" (parent not IN (%s) or PARENT is null) ", parentIdListStr));
                } else {
                    queryWrapper.lambda().apply(String.format(" id not in (select cid from %s t where t.pid in (%s) and t.tenant_key={0})", HrmMultiDataBaseUtil.formDepartLink(), parentIdListStr), condition.getTenantKey());
                }
            } else {
                if (!loadAllChilds) {
                    queryWrapper.lambda().apply(String.format(" id not IN (%s) and (parent not IN (%s) or PARENT is null) ",
                            parentIdListStr, parentIdListStr));
                } else {
                    queryWrapper.lambda().apply(String.format(" id not in (select cid from %s t where t.pid in (%s) and t.tenant_key={0}) and id not IN (%s) ",
                            HrmMultiDataBaseUtil.formDepartLink(), parentIdListStr, parentIdListStr), condition.getTenantKey());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), subcompanyIds, HrmDepartment::getSubcompanyid);
        }
        // A type filter is added only when exactly one of the two known types is requested. Asking
        // for both, or only for other strings, adds nothing. Rows with a NULL type count as
        // departments. Example: ["department"] gives (type IS NULL OR type = 'department'), while
        // ["subcompany"] gives type = 'subcompany'.
        if (CollectionUtils.isNotEmpty(typeList)) {
            if (!typeList.contains(TreeNodeTypeEnums.subcompany.name()) ||
                    !typeList.contains(TreeNodeTypeEnums.department.name())) {
                if (typeList.contains(TreeNodeTypeEnums.department.name())) {
                    queryWrapper.lambda().and(w -> w.isNull(HrmDepartment::getType).or().eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name()));
                } else {
                    if (typeList.contains(TreeNodeTypeEnums.subcompany.name())) {
                        queryWrapper.lambda().eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(datarankList)) {
            queryWrapper.lambda().in(HrmDepartment::getDatarank, datarankList);
        }
        // Status is decided as follows. A non-null containDisableOrg wins: true adds no status
        // filter and false requires status = true. Otherwise statusList decides: only 1 gives
        // enabled rows, only 0 gives disabled rows, and both values or neither (for example [2])
        // give no filter. With no statusList either, only enabled rows come back.
        if (containDisableOrg != null) {
            queryWrapper.lambda().eq(!containDisableOrg, HrmDepartment::isStatus, true);
        } else {
            if (CollectionUtils.isNotEmpty(statusList)) {
                if (!statusList.contains(1) || !statusList.contains(0)) {
                    if (statusList.contains(1)) {
                        queryWrapper.lambda().eq(HrmDepartment::isStatus, true);
                    } else if (statusList.contains(0)) {
                        queryWrapper.lambda().eq(HrmDepartment::isStatus, false);
                    }
                }
            } else {
                queryWrapper.lambda().eq(HrmDepartment::isStatus, true);
            }
        }
        // The language used for name matching comes from the condition, falling back to the
        // language of the current request context.
        int langId = Optional.ofNullable(condition.getLangId()).orElse(I18nLanguageUtil.getLangId());
        // Each entry of nameLikeList becomes a name-matching SQL fragment that HrmI18nUtil builds
        // for that language and tenant. The fragments are ORed inside one parenthesised group,
        // which is then ANDed with the other filters. The first entry is handled outside the loop
        // so that no OR comes before it.
        if (CollectionUtils.isNotEmpty(nameLikeList)) {
            queryWrapper.lambda().and((w) -> {
                String nameSql = HrmI18nUtil.buildDepartmentNameSql(nameLikeList.get(0), null, langId, tenantKey, "");
                w.apply(nameSql);
                nameLikeList.stream().skip(1).forEach((name) -> {
                    String loopNameSql = HrmI18nUtil.buildDepartmentNameSql(name, null, langId, tenantKey, "");
                    w.or().apply(loopNameSql);
                });
            });
        }
        if (CollectionUtils.isNotEmpty(codeList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), codeList, HrmDepartment::getCode);
        }
        // like wraps each code in % on both sides, so ["A1", "B2"] matches codes containing A1 or
        // containing B2. The group is parenthesised like the name group above.
        if (CollectionUtils.isNotEmpty(codeLikeList)) {
            queryWrapper.lambda().and((w) -> {
                w.like(HrmDepartment::getCode, codeLikeList.get(0));
                codeLikeList.stream().skip(1).forEach((code) -> {
                    w.or();
                    w.like(HrmDepartment::getCode, code);
                });
            });
        }
        // topParent restricts the result to root rows, those whose parent is NULL.
        if (topParent) {
            queryWrapper.lambda().isNull(HrmDepartment::getParent);
        }
        // Rows are restricted to virtual id 1 unless the caller names virtual ids or sets
        // noDefaultVirtual. Queries over another virtual tree must therefore pass its id
        // explicitly.
        if (CollectionUtils.isNotEmpty(virtualIdList)) {
            queryWrapper.lambda().in(HrmDepartment::getVirtualid, virtualIdList);
        } else {
            if (!noDefaultVirtual) {
                queryWrapper.lambda().eq(HrmDepartment::getVirtualid, 1L);
            }
        }
        if (CollectionUtils.isNotEmpty(nameList)) {
            queryWrapper.lambda().in(HrmDepartment::getName, nameList);
        }
        // invIds removes specific rows after all inclusion filters, including ids that the ids
        // list asked for.
        if (CollectionUtils.isNotEmpty(invIds)) {
            queryWrapper.lambda().notIn(HrmDepartment::getId, invIds);
        }
        // sqlwhere and each sqlwhereList entry are appended as raw SQL with no bound parameters
        // and ANDed with the rest.
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.lambda().apply(sqlwhere);
        }
        if (CollectionUtils.isNotEmpty(sqlwhereList)) {
            sqlwhereList.forEach((sq) -> {
                queryWrapper.lambda().apply(sq);
            });
        }
        // Order entries are applied in list order. desc sorts descending; any other descType,
        // including null, sorts ascending. The entry's name is used as a raw column name.
        if (CollectionUtils.isNotEmpty(orderList)) {
            orderList.forEach((hrmCommonOrder) -> {
                if (HrmCommonOrderDescType.desc.equals(hrmCommonOrder.getDescType())) {
                    queryWrapper.orderByDesc(hrmCommonOrder.getName());
                } else {
                    queryWrapper.orderByAsc(hrmCommonOrder.getName());
                }

            });
        }
        // Both time ranges are inclusive at each end, and either end may be null to leave the
        // range open on that side.
        HrmCommonRange<Date> createTimeRanage = condition.getCreateTimeRanage();
        if (createTimeRanage != null) {
            Date from = createTimeRanage.getFrom();
            Date to = createTimeRanage.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmDepartment::getCreateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmDepartment::getCreateTime, to);
            }
        }
        HrmCommonRange<Date> updateTimeRange = condition.getUpdateTimeRange();
        if (updateTimeRange != null) {
            Date from = updateTimeRange.getFrom();
            Date to = updateTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmDepartment::getUpdateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmDepartment::getUpdateTime, to);
            }
        }
        // The app-detach fragment is built for the condition's employee, or for the current
        // context's employee when none is set, with "department" and "id" passed as alias and
        // field. A blank fragment adds no restriction.
        if (condition.isAppDetachFilter() == true) {
            String appDetachSql = appDetachManager.genAppDetachSqlByDepartment(tenantKey, Optional.ofNullable(condition.getEmployeeId()).orElse(HrmContextUtil.getCurrentEmployeeId()), "department", "id");
            if (StringUtils.isNotBlank(appDetachSql)) {
                queryWrapper.lambda().apply(appDetachSql);
            }
        }
        // Group-by columns are taken as raw names; with grouping, the caller's select list must
        // suit a grouped query.
        if (CollectionUtils.isNotEmpty(groupByList)) {
            groupByList.forEach((group) -> {
                queryWrapper.groupBy(group);
            });
        }
        return queryWrapper;
    }

    /**
     * The select list is id plus the distinct order column names, so the page query selects every
     * column it orders by. The ids of the page's rows are then deduplicated.
     */
    @Override
    public HrmPage<Long> pageIdsByCondidtion(HrmOrgCondition condition, int current, int pageSize) {
        QueryWrapper<HrmDepartment> queryWrapper = buildCondition(condition);
        List<HrmCommonOrder> orderList = condition.getOrderList();
        List<String> selectList = new ArrayList<>();
        selectList.add("id");
        if (CollectionUtils.isNotEmpty(orderList)) {
            selectList.addAll(HrmStreamsUtil.listToNonAndDictinct(orderList, HrmCommonOrder::getName));
        }
        queryWrapper.select(HrmStreamsUtil.listToNonAndDistinctJoin(selectList, ","));
        Page<HrmDepartment> page = departmentPlusService.page(new Page<>(current, pageSize), queryWrapper);
        // HrmPageUtil.transTo pairs the page's paging data with the id list in place of the entity
        // records.
        return HrmPageUtil.transTo(page, HrmStreamsUtil.listToNonAndDictinct(page.getRecords(), HrmDepartment::getId));
    }

    @Override
    public Page<HrmDepartment> pageByCondidtion(HrmOrgCondition condition, int current, int pageSize) {
        QueryWrapper<HrmDepartment> queryWrapper = buildCondition(condition);

        Page<HrmDepartment> page = new Page<>(current, pageSize);
        return departmentPlusService.page(page, queryWrapper);
    }

    /**
     * Returns one page's records as a plain list. If the page object comes back with a lower
     * current page than was requested, the rows belong to an earlier page, so an empty list is
     * returned instead. Callers stepping page by page can therefore stop on an empty result rather
     * than receive earlier rows again.
     */
    @Override
    public List<HrmDepartment> pageOrgsByCondidtion(HrmOrgCondition condition, int current, int pageSize) {
        QueryWrapper<HrmDepartment> queryWrapper = buildCondition(condition);
        Page<HrmDepartment> page = new Page<>(current, pageSize);
        List<HrmDepartment> records = departmentPlusService.page(page, queryWrapper).getRecords();
        if (page.getCurrent() < current) {
            return Collections.EMPTY_LIST;
        } else {
            return records;
        }
    }

    /**
     * Loads every department row of the given tenants with no status, deletion or virtual filter.
     * Rows are grouped by lower-cased tenant key, so keys that differ only in case fall into one
     * group.
     */
    @Override
    public Map<String, List<HrmDepartment>> findSimpleAlls(List<String> tenantKeys) {
        return hrmCommonDepartmentPlusService.lambdaQuery()
                .in(HrmDepartment::getTenantKey, tenantKeys)
                .list()
                .stream()
                .collect(Collectors.groupingBy(e -> e.getTenantKey().toLowerCase()));
    }

    /**
     * The type parameter is unchecked. With resultType blank or exactly "ID", the list holds Long
     * ids; with any other string it holds HrmDepartment beans, and callers must choose T to match.
     * Example: "bean" and "BEAN" both yield beans, because only "ID" selects ids.
     */
    @Override
    public <T> List<T> queryOrgsByCondidtion(HrmOrgCondition condition, String resultType) {
        if (org.apache.commons.lang.StringUtils.isBlank(resultType)) {
            resultType = HrmConditionResultType.ID.name();
        }
        boolean isId = HrmConditionResultType.ID.name().equals(resultType);
        List<String> returnList = condition.getReturnList();
        QueryWrapper<HrmDepartment> queryWrapper = buildCondition(condition);
        if (isId) {
            queryWrapper.select(" id ");
        } else {
            // In bean mode, returnList entries are joined with commas into the select clause, so
            // the single entry "id,parent" selects two columns. Without returnList, every column
            // is read.
            if (CollectionUtils.isNotEmpty(returnList)) {
                queryWrapper.select(returnList.stream().collect(Collectors.joining(",")));
            }
        }
        List<HrmDepartment> list = departmentPlusService.list(queryWrapper);
        if (isId) {
            return (List<T>) list.stream().map(HrmDepartment::getId).collect(Collectors.toList());
        } else {
            return (List<T>) list;
        }
    }

    /**
     * Counts, for each input org, how many distinct related orgs the link table holds in the
     * requested direction. Ids with no link rows are absent from the map rather than mapped to
     * zero. Example: org_all_child_org with ids [10] and link rows (pid 10, cid 11) and (pid 10,
     * cid 12) gives {10: 2}.
     */
    @Override
    public Map<Long, Long> countReationOrgMapByCondition(HrmOrgRelationCodition condition) {
        List<Long> ids = condition.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            //不查询
            return new HashMap<>();
        }
        String tenantKey = condition.getTenantKey();
        if (StringUtils.isBlank(tenantKey)) {
            //不查询
            return new HashMap<>();
        }
        // A department subquery restricting the related side is built only where it changes the
        // result: when disabled orgs are excluded, or when the query type names a single kind of
        // org.
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        boolean needDeptSqlFitler = false;
        HrmDeptSqlBuilderCondition deptSqlCondition = new HrmDeptSqlBuilderCondition();
        deptSqlCondition.setContainDisable(true);
        deptSqlCondition.setTenantKey(tenantKey);
        deptSqlCondition.setSelectList(Lists.newArrayList("id"));
        if (!constainDisableOrg) {
            deptSqlCondition.setContainDisable(false);
            needDeptSqlFitler = true;
        }
        HrmOrgRelationQueryType queryType = condition.getQueryType();
        //某些类型组织，需要过滤
        if (Lists.newArrayList(
                HrmOrgRelationQueryType.org_all_child_subcompany,
                HrmOrgRelationQueryType.org_all_child_department,
                HrmOrgRelationQueryType.org_allSuper_subcompany,
                HrmOrgRelationQueryType.org_allSuper_department
        ).contains(queryType)) {
            // The subcompany query types restrict related rows to type subcompany and the
            // department types to type department. org_allSuper_org and org_all_child_org keep
            // every type.
            String type = Lists.newArrayList(
                    HrmOrgRelationQueryType.org_all_child_subcompany,
                    HrmOrgRelationQueryType.org_allSuper_subcompany
            ).contains(queryType) ? TreeNodeTypeEnums.subcompany.name() : TreeNodeTypeEnums.department.name();
            deptSqlCondition.setType(type);
            needDeptSqlFitler = true;
        }
        String deptSqlwhere = needDeptSqlFitler ? HrmDepartmentSqlBuilderUtil.buildByCondition(deptSqlCondition) : null;

        //所有上级组织的关系计数
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_allSuper_subcompany, HrmOrgRelationQueryType.org_allSuper_org, HrmOrgRelationQueryType.org_allSuper_department).contains(queryType)) {

            // For ancestor counts, link rows are grouped by cid, and count(distinct pid) is
            // aliased back to pid so the count lands in an HrmDepartLink field. The returned map
            // therefore runs from cid to count.
            QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(HrmDepartLink::getTenantKey, condition.getTenantKey()).in(HrmDepartLink::getCid, ids).groupBy(HrmDepartLink::getCid);
            if (StringUtils.isNotBlank(deptSqlwhere)) {
                queryWrapper.apply(String.format("pid in (%s)", deptSqlwhere));
            }
            queryWrapper.select("count(distinct pid) as pid,cid");
            List<HrmDepartLink> dataList = hrmCommonDepartLinkPlusService.list(queryWrapper);
            return HrmStreamsUtil.listToMap(dataList, HrmDepartLink::getCid, HrmDepartLink::getPid);
        }

        //所有下级组织类型
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_all_child_org, HrmOrgRelationQueryType.org_all_child_subcompany, HrmOrgRelationQueryType.org_all_child_department).contains(queryType)) {

            // The descendant case mirrors the ancestor one: rows are grouped by pid, and the count
            // is read back through the cid field.
            QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(HrmDepartLink::getTenantKey, condition.getTenantKey()).in(HrmDepartLink::getPid, ids).groupBy(HrmDepartLink::getPid);
            if (StringUtils.isNotBlank(deptSqlwhere)) {
                queryWrapper.apply(String.format("cid in (%s)", deptSqlwhere));
            }
            queryWrapper.select("count(distinct cid) as cid,pid");
            List<HrmDepartLink> dataList = hrmCommonDepartLinkPlusService.list(queryWrapper);
            return HrmStreamsUtil.listToMap(dataList, HrmDepartLink::getPid, HrmDepartLink::getCid);
        }

        // Any query type outside the six ancestor and descendant kinds, such as the direct ones,
        // is rejected.
        throw new RuntimeException("no support queryType:" + queryType);
    }

    /**
     * Maps each input id to whether it has at least one related org among targetIds. Ids missing
     * from the relation map stay missing here rather than being mapped to false.
     */
    @Override
    public Map<Long, Boolean> checkRelationOrgMapByCondition(HrmOrgRelationCodition condition, List<Long> targetIds) {
        Map<Long, List<Long>> relationOrgMapByCondition = findRelationOrgMapByCondition(condition, targetIds);
        return HrmStreamsUtil.transMap(relationOrgMapByCondition, Function.identity(), CollectionUtils::isNotEmpty);
    }

    /**
     * For each input id, lists which of targetIds are its ancestors (allSuper types) or its
     * descendants (all_child types). Empty ids, empty targetIds or a blank tenant key return an
     * empty map without any query. Unlike the count method, disabled orgs are not filtered out;
     * only the org kind is restricted, through the subquery.
     */
    @Override
    public Map<Long, List<Long>> findRelationOrgMapByCondition(HrmOrgRelationCodition condition, List<Long> targetIds) {
        List<Long> ids = condition.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            //不查询
            return new HashMap<>();
        }
        if (CollectionUtils.isEmpty(targetIds)) {
            //不查询
            return new HashMap<>();
        }
        String tenantKey = condition.getTenantKey();
        if (StringUtils.isBlank(tenantKey)) {
            //不查询
            return new HashMap<>();
        }
        boolean containCurrent = condition.isContainCurrent();
        Map<Long, List<Long>> dataMap = new HashMap<>();
        HrmOrgRelationQueryType queryType = condition.getQueryType();

        String deptSqlwhere = null;
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_all_child_subcompany, HrmOrgRelationQueryType.org_all_child_department, HrmOrgRelationQueryType.org_allSuper_subcompany, HrmOrgRelationQueryType.org_allSuper_department).contains(queryType)) {
            String type = Lists.newArrayList(HrmOrgRelationQueryType.org_all_child_subcompany, HrmOrgRelationQueryType.org_allSuper_subcompany).contains(queryType) ? TreeNodeTypeEnums.subcompany.name() : TreeNodeTypeEnums.department.name();
            deptSqlwhere = HrmDepartmentSqlBuilderUtil.buildByCondition(new HrmDeptSqlBuilderCondition().setTenantKey(tenantKey).setType(type).setSelectList(Lists.newArrayList("id")));
        }
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_allSuper_subcompany, HrmOrgRelationQueryType.org_allSuper_org, HrmOrgRelationQueryType.org_allSuper_department).contains(queryType)) {

            QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(HrmDepartLink::getTenantKey, condition.getTenantKey()).in(HrmDepartLink::getCid, ids).in(HrmDepartLink::getPid, targetIds);
            if (StringUtils.isNotBlank(deptSqlwhere)) {
                queryWrapper.apply(String.format("pid in (%s)", deptSqlwhere));
            }
            queryWrapper.select("distinct pid,cid");
            List<HrmDepartLink> dataList = hrmCommonDepartLinkPlusService.list(queryWrapper);
            dataMap.putAll(HrmStreamsUtil.listGroupBy(dataList, HrmDepartLink::getCid, HrmDepartLink::getPid));
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_all_child_org, HrmOrgRelationQueryType.org_all_child_subcompany, HrmOrgRelationQueryType.org_all_child_department).contains(queryType)) {

            QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(HrmDepartLink::getTenantKey, condition.getTenantKey()).in(HrmDepartLink::getCid, targetIds).in(HrmDepartLink::getPid, ids);
            if (StringUtils.isNotBlank(deptSqlwhere)) {
                queryWrapper.apply(String.format("cid in (%s)", deptSqlwhere));
            }
            queryWrapper.select("distinct pid,cid");
            List<HrmDepartLink> dataList = hrmCommonDepartLinkPlusService.list(queryWrapper);
            dataMap.putAll(HrmStreamsUtil.listGroupBy(dataList, HrmDepartLink::getPid, HrmDepartLink::getCid));
        } else {
            throw new RuntimeException("no support queryType:" + queryType);
        }
        // containCurrent lets an id count as related to itself. Example: ids [5, 6], targetIds [5,
        // 1], org_allSuper_org and one link row (cid 5, pid 1) give dataMap {5: [1]}. With
        // containCurrent, 5 is also a target, so its entry becomes [1, 5]; 6 is neither in dataMap
        // nor a target, so it stays out.
        if (!containCurrent) {
            return dataMap;
        }
        HashSet<Long> targetSet = new HashSet<>(targetIds);
        Map<Long, List<Long>> newDataMap = new HashMap<>();
        ids.forEach((id) -> {
            if (targetSet.contains(id)) {
                // computeIfAbsent adds the id to dataMap's own list before the copy is
                // deduplicated.
                List<Long> valueList = dataMap.computeIfAbsent(id, (k) -> new ArrayList<>());
                valueList.add(id);
                newDataMap.put(id, HrmStreamsUtil.listToNonAndDictinct(valueList));
            } else {
                List<Long> valueList = dataMap.get(id);
                if (valueList != null) {
                    newDataMap.put(id, valueList);
                }
            }
        });
        return newDataMap;
    }

    /**
     * Resolves the related org ids for one query type. Empty ids return an empty list unless the
     * condition is a sqlwhere query. queryType must be non-null, because switching on a null enum
     * throws NullPointerException. The result may hold duplicates, and containCurrent appends the
     * input ids after the related ones.
     */
    @Override
    public List<Long> findRelationOrgIdByCondition(HrmOrgRelationCodition condition) {
        List<Long> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            if (!condition.isSqlwhereQuery()) {
                return list;
            }
        }
        String tenantKey = condition.getTenantKey();
        boolean containCurrent = condition.isContainCurrent();
        HrmOrgRelationQueryType queryType = condition.getQueryType();
        String pidSqlwhere = condition.getPidSqlwhere();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        // The virtual id falls back to 1 when the condition has none.
        Long virtualId = Util.getLongValue(condition.getVirtualId(), 1L);
        boolean noVirtual = condition.isNoVirtual();
        switch (queryType) {
            case org_direct_department:
                list.addAll(load_direct_department(ids, tenantKey));
                break;
            case org_direct_subcompany:
                list.addAll(load_direct_subcompany(ids, tenantKey));
                break;
            // Only this subcompany case copies the virtual id into the condition. Where no virtual
            // list is set, as in the direct-department case, buildCondition filters on virtual id
            // 1.
            case org_direct_child_sucompany: {
                HrmOrgCondition orgCondition = new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setContainDisableOrg(constainDisableOrg).setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name()));
                if (!noVirtual) {
                    orgCondition.setVirtualIdList(Collections.singletonList(virtualId));
                }
                list.addAll(queryOrgsByCondidtion(orgCondition, HrmConditionResultType.ID.name()));
                break;
            }
            case org_direct_child_department:
                list.addAll(queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setContainDisableOrg(constainDisableOrg).setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name())), HrmConditionResultType.ID.name()));
                break;
            // The three ancestor cases differ only in the filter passed to load_allSuper.
            // Departments also take the caller's pidSqlwhere, subcompanies take neither fragment,
            // and org_allSuper_org takes the cidSqlwhere.
            case org_allSuper_department:
                list.addAll(load_allSuper(ids, new HrmDeptLinkCondition().setOrgType(TreeNodeTypeEnums.department).setContainDisableDept(constainDisableOrg).setPidSqlwhere(pidSqlwhere), tenantKey));
                break;
            case org_allSuper_subcompany:
                list.addAll(load_allSuper(ids, new HrmDeptLinkCondition().setOrgType(TreeNodeTypeEnums.subcompany).setContainDisableDept(constainDisableOrg), tenantKey));
                break;
            case org_allSuper_org:
                list.addAll(load_allSuper(ids, new HrmDeptLinkCondition().setCidSqlwhere(condition.getCidSqlwhere()).setContainDisableDept(constainDisableOrg), tenantKey));
                break;
            case org_all_child_department:
                list.addAll(findId_all_child_department(condition));
                break;
            case org_all_child_subcompany:
                list.addAll(findId_all_child_subcompany(condition));
                break;
            case org_all_child_org:
                list.addAll(findId_all_child_org(condition));
                break;
            case org_direct_child_rog:
                list.addAll(queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setContainDisableOrg(constainDisableOrg), HrmConditionResultType.ID.name()));
                break;
        }
        if (containCurrent) {
            list.addAll(ids);
        }
        return list;
    }

    /**
     * Returns the descendant ids of the given orgs as the link DAO finds them, filtered by the
     * given link condition.
     */
    public List<Long> load_allsubordinate(List<Long> ids, HrmDeptLinkCondition condition, String tenantKey) {
        List<Long> pidByCidList = hrmCommonDepartLinkPlusDao.findCIdsByTargetIds(ids, tenantKey, condition);
        return pidByCidList;
    }

    /**
     * Reads pid from link rows whose cid is one of ids, so the result holds the ancestors of all
     * inputs together, deduplicated. When a condition is given, ancestors are also limited by a
     * department subquery for the tenant, org type and disabled setting, and the raw pid and cid
     * fragments are ANDed after that. With ids empty, no cid filter is added and every link row of
     * the tenant is read.
     */
    private List<Long> load_allSuper(List<Long> ids, HrmDeptLinkCondition condition, String tenantKey) {
        QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(HrmDepartLink::getTenantKey, tenantKey).select(HrmDepartLink::getPid);
        if (CollectionUtils.isNotEmpty(ids)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), ids, HrmDepartLink::getCid);
        }
        if (condition != null) {
            HrmDepartmentSqlCondition deptSqlcondition = new HrmDepartmentSqlCondition().setTenantKey(tenantKey);
            if (condition.getOrgType() != null) {
                deptSqlcondition.setTypeList(Lists.newArrayList(condition.getOrgType().name()));
            }
            deptSqlcondition.setContainDisableDept(condition.isContainDisableDept());
            String departmentSql = HrmDepartmentSqlBuilderUtil.buildSql(deptSqlcondition);
            if (StringUtils.isNotBlank(departmentSql)) {
                queryWrapper.apply(String.format("pid in (%s)", departmentSql));
            }
        }
        if (condition != null && StringUtils.isNotBlank(condition.getPidSqlwhere())) {
            queryWrapper.apply(String.format("pid in (%s)", condition.getPidSqlwhere()));
        }
        if (condition != null && StringUtils.isNotBlank(condition.getCidSqlwhere())) {
            queryWrapper.apply(String.format("cid in (%s)", condition.getCidSqlwhere()));
        }
        return HrmStreamsUtil.listToNonAndDictinct(hrmCommonDepartLinkPlusService.list(queryWrapper), HrmDepartLink::getPid);
    }

    /**
     * Works from the cache rather than the database. It keeps only inputs that are subcompanies,
     * takes their non-null parents, and returns those parents that are themselves subcompanies.
     * Example: subcompany 20 under subcompany 10 gives [10], while a department given as input
     * contributes nothing.
     */
    private List<Long> load_direct_subcompany(List<Long> ids, String tenantKey) {
        List<HrmDepartmentComInfo> cacheList = this.cache.getCacheList(HrmDepartmentComInfo.class, ids);
        if (CollectionUtils.isEmpty(cacheList)) {
            return Collections.emptyList();
        } else {
            List<Long> parents = cacheList.stream().filter((h) -> {
                return HrmDepartmentUtil.isSubcompany(h.getType());
            }).map(HrmDepartmentComInfo::getParent).filter((parent) -> {
                return !Objects.isNull(parent);
            }).distinct().collect(Collectors.toList());
            if (CollectionUtils.isEmpty(parents)) {
                return Collections.emptyList();
            } else {
                List<HrmDepartmentComInfo> parentInfoList = this.cache.getCacheList(HrmDepartmentComInfo.class, parents);
                return CollectionUtils.isEmpty(parentInfoList) ? Collections.emptyList() : parentInfoList.stream().filter((h) -> {
                    return HrmDepartmentUtil.isSubcompany(h.getType());
                }).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
            }
        }
    }

    /**
     * The department counterpart: department inputs yield their parents, and only parents that are
     * departments are kept. Example: department 31 under department 30 gives [30], while
     * department 30 under subcompany 20 gives nothing.
     */
    private List<Long> load_direct_department(List<Long> ids, String tenantKey) {
        List<HrmDepartmentComInfo> cacheList = this.cache.getCacheList(HrmDepartmentComInfo.class, ids);
        if (CollectionUtils.isEmpty(cacheList)) {
            return Collections.emptyList();
        } else {
            List<Long> parents = cacheList.stream().filter((h) -> {
                return !HrmDepartmentUtil.isSubcompany(h.getType());
            }).map(HrmDepartmentComInfo::getParent).filter((parent) -> {
                return !Objects.isNull(parent);
            }).distinct().collect(Collectors.toList());
            if (CollectionUtils.isEmpty(parents)) {
                return Collections.emptyList();
            } else {
                List<HrmDepartmentComInfo> parentInfoList = this.cache.getCacheList(HrmDepartmentComInfo.class, parents);
                return CollectionUtils.isEmpty(parentInfoList) ? Collections.emptyList() : parentInfoList.stream().filter((h) -> {
                    return !HrmDepartmentUtil.isSubcompany(h.getType());
                }).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
            }
        }
    }

    /**
     * Runs the list query and then arranges the result per input id. Only org_allSuper_org,
     * org_allSuper_department and org_all_child_org produce a map; a non-empty list for any other
     * type gives null.
     */
    @Override
    public Map<Long, List<HrmDepartmentComInfo>> findOrgRelationMapByCondition(HrmOrgRelationCodition condition) {
        HrmOrgRelationQueryType queryType = condition.getQueryType();
        List<HrmDepartmentComInfo> list = findOrgRelationByCondtion(condition);
        return buildMapByQueryType(list, condition.getIds(), queryType);
    }

    /**
     * The related orgs in list are indexed by id so chains can be walked in memory. For the
     * ancestor types, each input's cached entry climbs parent links through that index, collecting
     * each ancestor found. The climb ends at a root, at a parent missing from list, or where the
     * callback says stop. For org_all_child_org, rows are grouped by parent and each input
     * collects its descendants level by level. An empty list returns an empty map.
     */
    public Map<Long, List<HrmDepartmentComInfo>> buildMapByQueryType(List<HrmDepartmentComInfo> list, List<Long> ids, HrmOrgRelationQueryType queryType) {
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        Map<Long, HrmDepartmentComInfo> map = HrmStreamsUtil.listToMap(list, HrmDepartmentComInfo::getId);

        Map<Long, List<HrmDepartmentComInfo>> resultMap = new HashMap<>();
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmDepartmentComInfo> infoList = hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, ids);
        if (HrmOrgRelationQueryType.org_allSuper_org.equals(queryType) ||
                HrmOrgRelationQueryType.org_allSuper_department.equals(queryType)) {
            infoList.forEach((info) -> {
                List<HrmDepartmentComInfo> allSuperOrg = new ArrayList<>();
                // A fresh accumulator is made for each input, so each id gets its own ancestor
                // list, and ids with no ancestors still get an empty list.
                BiFunction<HrmDepartmentComInfo, Integer, Boolean> func = getLoopParentFunc(queryType, allSuperOrg);
                if (func != null) {
                    loopParent(info, map, func, 0);
                }
                resultMap.put(info.getId(), allSuperOrg);
            });
            return resultMap;
        } else if (HrmOrgRelationQueryType.org_all_child_org.equals(queryType)) {
            Map<Long, List<HrmDepartmentComInfo>> parentAndListMap = HrmStreamsUtil.listGroupBy(list, HrmDepartmentComInfo::getParent);
            // Descendant ids are gathered into a set first and then mapped back to their entries
            // through the id index.
            return HrmStreamsUtil.listToMap(ids, Function.identity(), (id) -> {
                Set<Long> allSuperOrg = new HashSet<>();
                findListByTimes(parentAndListMap, id, allSuperOrg, 0);
                return HrmStreamsUtil.listToNonAndDictinct(new ArrayList<>(allSuperOrg), map::get);
            });
        }
        return null;
    }

    /**
     * Depth-first walk over the parent-to-children index that adds every child id to the set. The
     * call reached with times 20 still adds its children, and the calls it makes return at once.
     * At most 21 levels of children are therefore added, which also bounds the walk if the data
     * holds a cycle.
     */
    private void findListByTimes(Map<Long, List<HrmDepartmentComInfo>> parentAndListMap, Long id, Set<Long> set, int times) {
        if (times > 20) {
            return;
        }
        times++;
        List<HrmDepartmentComInfo> departmentComInfos = parentAndListMap.get(id);
        if (CollectionUtils.isEmpty(departmentComInfos)) {
            return;
        }
        set.addAll(HrmStreamsUtil.listToNonAndDictinct(departmentComInfos, HrmDepartmentComInfo::getId));
        // The lambda below needs an effectively final copy of the counter.
        int time = times;
        departmentComInfos.forEach(info -> {
            findListByTimes(parentAndListMap, info.getId(), set, time);
        });
    }


    /**
     * Builds the per-step callback for loopParent, where true continues the climb and false stops
     * it. For org_allSuper_org every ancestor is added. For org_allSuper_department the climb
     * stops at the first subcompany, which is not added, so only the unbroken run of department
     * ancestors is collected. Other types get null, and the caller then skips the climb.
     */
    private BiFunction<HrmDepartmentComInfo, Integer, Boolean> getLoopParentFunc(HrmOrgRelationQueryType queryType, List<HrmDepartmentComInfo> allSuperOrg) {
        if (HrmOrgRelationQueryType.org_allSuper_org.equals(queryType)) {
            return (loop, times) -> {
                allSuperOrg.add(loop);
                return true;
            };
        }
        if (HrmOrgRelationQueryType.org_allSuper_department.equals(queryType)) {
            return (loop, times) -> {
                if (HrmDepartmentUtil.isSubcompany(loop.getType())) {
                    return false;
                }
                allSuperOrg.add(loop);
                return true;
            };
        }
        return null;
    }

    /**
     * @param info
     * @param map
     * @param func  true:continue; false:break;
     * @param times 维持迭代次数
     */
    private void loopParent(HrmDepartmentComInfo info, Map<Long, HrmDepartmentComInfo> map, BiFunction<HrmDepartmentComInfo, Integer, Boolean> func, int times) {
        // At most 21 ancestors are passed to func: the call reached with times 20 still applies
        // func to one more parent, and the call after it returns.
        if (times > 20) {
            return;
        }
        times++;
        Long parent = info.getParent();
        if (parent == null) {
            return;
        }
        HrmDepartmentComInfo parentInfo = map.get(parent);
        if (parentInfo == null) {
            return;
        }
        // func receives the counter after it has been incremented, so the first parent is seen
        // with 1.
        Boolean apply = func.apply(parentInfo, times);
        if (!apply) {
            return;
        }
        loopParent(parentInfo, map, func, times);
    }

    /**
     * Returns cached or converted HrmDepartmentComInfo entries related to the input ids; empty ids
     * give null, not an empty list. Direct-parent and ancestor types return early through helpers
     * that first resolve ids and then read the cache. Direct-child types query beans and convert
     * each through hrmDepartmentTransProcessor, always restricted to one virtual id, 1 when the
     * condition gives none. All-child types go through the findorg_ helpers.
     */
    @Override
    public List<HrmDepartmentComInfo> findOrgRelationByCondtion(HrmOrgRelationCodition condition) {
        List<HrmDepartmentComInfo> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        String tenantKey = condition.getTenantKey();
        boolean containCurrent = condition.isContainCurrent();
        Long virtualId = Util.getLongValue(condition.getVirtualId(), 1L);
        HrmOrgRelationQueryType queryType = condition.getQueryType();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        switch (queryType) {
            case org_direct_department:
                return findorgDirectDepartmentForComInfo(ids, tenantKey);

            case org_direct_subcompany:
                return findOrgDirectSubcompanyForComInfo(ids, tenantKey);
            case org_direct_child_sucompany: {
                List<HrmDepartment> subcompanyList = queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setContainDisableOrg(constainDisableOrg).setVirtualIdList(Arrays.asList(virtualId)).setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name())), HrmConditionResultType.BEAN.name());
                subcompanyList.forEach((hrmDepartment -> list.add(hrmDepartmentTransProcessor.transToComInfo(hrmDepartment))));
                break;
            }
            case org_direct_child_department: {
                List<HrmDepartment> departmentList = queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)).setContainDisableOrg(constainDisableOrg).setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name())), HrmConditionResultType.BEAN.name());
                departmentList.forEach((hrmDepartment -> list.add(hrmDepartmentTransProcessor.transToComInfo(hrmDepartment))));
                break;
            }
            case org_allSuper_department:
                return findorgAllSuperDepartmentFromComInfo(ids, tenantKey, containCurrent, constainDisableOrg);

            case org_allSuper_subcompany:

                return findOrgAllSuperSubcompanyForComInfo(ids, tenantKey, containCurrent, constainDisableOrg);

            case org_allSuper_org:
                return findOrgAllOrgForComInInfo(ids, tenantKey, containCurrent, constainDisableOrg);

            case org_all_child_department: {
                list.addAll(findorg_all_child_department(condition));
                break;
            }

            case org_all_child_subcompany: {
                list.addAll(findorg_all_child_subcompany(condition));
                break;
            }

            case org_all_child_org: {
                list.addAll(findorg_all_child_org(condition));
                break;
            }
            case org_direct_child_rog: {
                List<HrmDepartment> orgList = queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)).setContainDisableOrg(constainDisableOrg), HrmConditionResultType.BEAN.name());
                orgList.forEach((hrmDepartment -> list.add(hrmDepartmentTransProcessor.transToComInfo(hrmDepartment))));
                break;
            }
        }
        return list;
    }

    /**
     * Each of these helpers reruns findRelationOrgIdByCondition with a fixed query type and then
     * loads the cache entries for the ids found, through a handler bean fetched from the context
     * at call time. The two direct-parent helpers set neither containCurrent nor the disabled
     * flag, so the condition object's own defaults apply.
     */
    private List<HrmDepartmentComInfo> findOrgAllOrgForComInInfo(List<Long> ids, String tenantKey, boolean containCurrent, boolean constainDisableOrg) {
        List<Long> targetIds = findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(ids).setQueryType(HrmOrgRelationQueryType.org_allSuper_org).setTenantKey(tenantKey).setContainCurrent(containCurrent).setConstainDisableOrg(constainDisableOrg));
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        return hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, targetIds);
    }

    private List<HrmDepartmentComInfo> findOrgAllSuperSubcompanyForComInfo(List<Long> ids, String tenantKey, boolean containCurrent, boolean constainDisableOrg) {
        List<Long> targetIds = findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(ids).setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany).setTenantKey(tenantKey).setContainCurrent(containCurrent).setConstainDisableOrg(constainDisableOrg));
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        return hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, targetIds);
    }

    private List<HrmDepartmentComInfo> findOrgDirectSubcompanyForComInfo(List<Long> ids, String tenantKey) {
        List<Long> targetIds = findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(ids).setQueryType(HrmOrgRelationQueryType.org_direct_subcompany).setTenantKey(tenantKey));
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        return hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, targetIds);
    }

    private List<HrmDepartmentComInfo> findorgAllSuperDepartmentFromComInfo(List<Long> ids, String tenantKey, boolean containCurrent, boolean constainDisableOrg) {
        List<Long> targetIds = findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(ids).setQueryType(HrmOrgRelationQueryType.org_allSuper_department).setTenantKey(tenantKey).setContainCurrent(containCurrent).setConstainDisableOrg(constainDisableOrg));
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        return hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, targetIds);
    }

    private List<HrmDepartmentComInfo> findorgDirectDepartmentForComInfo(List<Long> ids, String tenantKey) {
        List<Long> targetIds = findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(ids).setQueryType(HrmOrgRelationQueryType.org_direct_department).setTenantKey(tenantKey));
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        return hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, targetIds);
    }

    // 不过滤isdelete
    private List<Long> findId_all_child_org(HrmOrgRelationCodition condition) {
        // Finds descendants of the input ids through the link service. The extra clause keeps only
        // cids that are rows of the tenant's department table and, unless disabled orgs are
        // wanted, whose status is '1'. Adding the input ids themselves is left to the callers.
        String tenantKey = condition.getTenantKey();
        List<Long> ids = condition.getIds();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        boolean containCurrent = condition.isContainCurrent();
        List<Long> cIdList = departLinkPlusService.findCidByPid(ids, tenantKey, (q) -> {
            String statusCondition = !constainDisableOrg ? " and status='1' " : "";
            q.apply(String.format(" cid in (select id from %s t where TENANT_KEY={0}  %s) ", HrmMultiDataBaseUtil.formDepartment(), statusCondition), tenantKey);
            return q;
        });
        return cIdList;
    }

    private List<HrmDepartmentComInfo> findorg_all_child_org(HrmOrgRelationCodition condition) {
        String tenantKey = condition.getTenantKey();
        List<Long> ids = condition.getIds();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        boolean containCurrent = condition.isContainCurrent();
        List<Long> cIdList = findId_all_child_org(condition);
        List<Long> allList = new ArrayList<>();
        return mergeDeparmtComInfo(cIdList, ids, containCurrent);
    }

    /**
     * With containCurrent, the input ids are merged into the list through Util.merge before the
     * cache lookup. An empty combined list returns a new empty list without touching the cache.
     */
    private List<HrmDepartmentComInfo> mergeDeparmtComInfo(List<Long> list, List<Long> ids, boolean containCurrent) {
        List<Long> allList = containCurrent ? Util.merge(list, ids) : list;
        if (CollectionUtils.isEmpty(allList)) {
            return Lists.newArrayList();
        }
        return cache.getCacheList(HrmDepartmentComInfo.class, allList);
    }

    /**
     * Same as findId_all_child_org, with the subquery further restricted to rows typed subcompany.
     */
    private List<Long> findId_all_child_subcompany(HrmOrgRelationCodition condition) {
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        boolean containCurrent = condition.isContainCurrent();
        List<Long> cIdList = departLinkPlusService.findCidByPid(ids, tenantKey, (q) -> {
            String statusCondition = !constainDisableOrg ? " and status='1' " : "";
            q.apply(String.format(" cid in (select id from %s t where TENANT_KEY={0} and type='subcompany' %s) ", HrmMultiDataBaseUtil.formDepartment(), statusCondition), tenantKey);
            return q;
        });
        return cIdList;
    }

    private List<HrmDepartmentComInfo> findorg_all_child_subcompany(HrmOrgRelationCodition condition) {
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        boolean containCurrent = condition.isContainCurrent();
        List<Long> cIdList = findId_all_child_subcompany(condition);
        return mergeDeparmtComInfo(cIdList, ids, containCurrent);
    }

    /**
     * Finds descendant departments in two steps. First the direct children typed department are
     * queried under one virtual id, 1 by default. Then the link DAO returns all descendants of
     * those children, queried in chunks of 900 ids, and these are appended after the direct
     * children. Subcompany children of the inputs are never expanded. Example: org 10 with
     * children 11 (department) and 12 (subcompany) yields 11 followed by 11's descendants.
     */
    private List<Long> findId_all_child_department(HrmOrgRelationCodition condition) {
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        Long virtualId = Util.getLongValue(condition.getVirtualId(), 1L);
        boolean noVirtual = condition.isNoVirtual();
        boolean constainDisableOrg = condition.isConstainDisableOrg();
        HrmOrgCondition orgCondition = new HrmOrgCondition().setParentOrgIds(ids).setTenantKey(tenantKey).setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name())).setContainDisableOrg(constainDisableOrg);
        if (!noVirtual) {
            orgCondition.setVirtualIdList(Arrays.asList(virtualId));
        }
        List<Long> idList = queryOrgsByCondidtion(orgCondition, HrmConditionResultType.ID.name());
        if (CollectionUtils.isNotEmpty(idList)) {
            // The set removes duplicates among descendants reached from different chunks.
            Set<Long> childAllSet = new HashSet<>();
            HrmCollectionUtil.partition(idList, 900).forEach((idSubList) -> {
                List<Long> childList = hrmCommonDepartLinkPlusDao.findCIdsByTargetIds(idSubList, tenantKey, new HrmDeptLinkCondition().setContainDisableDept(constainDisableOrg));
                childAllSet.addAll(childList);
            });
            idList.addAll(childAllSet);
        }
        return idList;
    }

    private List<HrmDepartmentComInfo> findorg_all_child_department(HrmOrgRelationCodition condition) {
        List<Long> idList = findId_all_child_department(condition);
        return mergeDeparmtComInfo(idList, condition.getIds(), condition.isContainCurrent());
    }

    /**
     * Climbs from the given id through cached subcompanies, calling func on each; a true return
     * stops the climb, the opposite sense from loopParent's callbacks. The climb also ends at a
     * null id, a missing cache entry or the first org that is not a subcompany. A call reached
     * with the counter above 20 logs an error and returns, so at most 21 orgs are visited.
     */
    private void findSubcompanysBySubcompanyId(Long id, Function<HrmDepartmentComInfo, Boolean> func, int times) {
        if (times > 20) {
            logger.error("findSubcompanysById over {} times:{};{}", 20, id, times);
            return;
        }
        times++;
        if (id == null) {
            return;
        }
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info == null) {
            return;
        }
        if (!HrmDepartmentUtil.isSubcompany(info.getType())) {
            return;
        }
        Boolean breakable = func.apply(info);
        if (breakable) {
            return;
        }
        findSubcompanysBySubcompanyId(info.getParent(), func, times);
    }

    /**
     * The department counterpart: it climbs while orgs are departments and stops at the first
     * subcompany without passing it to the callback.
     */
    @Deprecated
    private void findDepartmentsById(Long id, Function<HrmDepartmentComInfo, Boolean> comInfoConsumer, int times) {
        if (times > 20) {
            logger.error("findDepartmentsById over {} times:{};{}", 20, id, times);
            return;
        }
        times++;
        if (id == null) {
            return;
        }
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info == null) {
            return;
        }
        if (HrmDepartmentUtil.isSubcompany(info.getType())) {
            return;
        }
        Boolean breakable = comInfoConsumer.apply(info);
        if (breakable) {
            return;
        }
        findDepartmentsById(info.getParent(), comInfoConsumer, times);
    }

    /**
     * Climbs through orgs of any type, with a true return again meaning stop. The depth guard here
     * allows up to 41 orgs before it logs and returns.
     */
    private void findOrgsById(Long id, Function<HrmDepartmentComInfo, Boolean> comInfoConsumer, int times) {
        if (times > 40) {
            logger.error("findOrgsById over {} times:{};{}", 40, id, times);
            return;
        }
        times++;
        if (id == null) {
            return;
        }
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info == null) {
            return;
        }
        Boolean breakable = comInfoConsumer.apply(info);
        if (breakable) {
            return;
        }
        findOrgsById(info.getParent(), comInfoConsumer, times);
    }

    /**
     * Returns the cached entry itself when it is a subcompany; otherwise HrmDepartmentUtil
     * searches from its parent with a depth counter starting at 0. An id missing from the cache
     * throws HrmBizException carrying the id.
     */
    private HrmDepartmentComInfo findSubcompanyByOrgId(Long id) {
        HrmDepartmentComInfo cacheById = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (cacheById == null) {
            throw new HrmBizException("业务id错误：" + id);
        }
        if (HrmDepartmentUtil.isSubcompany(cacheById.getType())) {
            return cacheById;
        }
        return HrmDepartmentUtil.findSubcompanyByPerentId(cache, cacheById.getParent(), 0);
    }

    /**
     * This and the next three methods pass straight through to the department DAO, whose SQL
     * decides any filtering.
     */
    @Override
    public List<Long> getAllParent(String tenantKey, Long id) {
        return hrmCommonDepartmentDao.getAllParent(tenantKey, id);
    }

    @Override
    public List<Long> getAllChild(String tenantKey, Long id) {
        return hrmCommonDepartmentDao.getAllChild(tenantKey, id);
    }

    @Override
    public List<SimpleDepartment> getChildDepartment(String tenantKey, Long id, boolean showCanceled) {
        return hrmCommonDepartmentDao.getChildDepartment(tenantKey, id, showCanceled);
    }

    @Override
    public Boolean isParent(String tenantKey, Long id, boolean showCanceled) {
        return hrmCommonDepartmentDao.isParent(tenantKey, id, showCanceled);
    }

    /**
     * Answers whether any of the employees belongs to any of the departments, and gives false for
     * an empty department or employee list. Each employee's department comes from the employee
     * cache. With employeeInContainPartTime, pairExtraOrgIds first splits the ids: left ids are
     * read as employees, and right ids as extra-org entries whose department_id also counts. Both
     * Boolean flags are unboxed, so neither may be null.
     */
    @Override
    public Boolean ifBeLongToDepartmentByCondition(HrmBelongToDepartmentCondition condition, String tenantKey) {
        List<Long> departmentIds = condition.getDepartmentIds();
        List<Long> employeeIds = condition.getEmployeeIds();
        Boolean employeeInContainPartTime = condition.getEmployeeInContainPartTime();
        Boolean departmetContainSub = condition.getDepartmetContainSub();
        if (CollectionUtils.isEmpty(departmentIds)) {
            return false;
        }
        if (CollectionUtils.isEmpty(employeeIds)) {
            return false;
        }
        HrmCommonUtil hrmCommonUtil = I18nContextUtil.getBean(HrmCommonUtil.class);
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<Long> departmentOfEmpList = new ArrayList<>();
        if (employeeInContainPartTime) {
            Pair<List<Long>, List<Long>> empAndPartimePair = hrmCommonUtil.pairExtraOrgIds(employeeIds);
            List<Long> leftIds = empAndPartimePair.getLeft();
            List<Long> rightIds = empAndPartimePair.getRight();
            List<HrmEmployeeComInfo> leftInfoList = hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, leftIds);
            List<HrmExtraOrgComInfo> rightInfoList = hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, rightIds);
            departmentOfEmpList.addAll(HrmStreamsUtil.listToNonAndDictinct(leftInfoList, HrmEmployeeComInfo::getDepartment));
            departmentOfEmpList.addAll(HrmStreamsUtil.listToNonAndDictinct(rightInfoList, HrmExtraOrgComInfo::getDepartment_id));
        } else {
            List<HrmEmployeeComInfo> leftInfoList = hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, employeeIds);
            departmentOfEmpList.addAll(HrmStreamsUtil.listToNonAndDictinct(leftInfoList, HrmEmployeeComInfo::getDepartment));
        }
        // With departmetContainSub, the department set becomes all descendants plus the
        // departments themselves. Example: departments [10], where 10 has descendant 12, and an
        // employee in 12: the widened set holds 12, so the answer is true; without the flag it is
        // false.
        if (departmetContainSub) {
            List<Long> allChildrenList = findRelationOrgIdByCondition(new HrmOrgRelationCodition().setIds(departmentIds).setContainCurrent(true).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_all_child_org));
            return HrmCollectionUtil.isListAnyContain(allChildrenList, departmentOfEmpList);

        } else {
            return HrmCollectionUtil.isListAnyContain(departmentIds, departmentOfEmpList);
        }
    }

    /**
     * Collects every user set the employee service returns for the department, with loadAll true,
     * and checks membership across all of them, whichever department each set is keyed by.
     */
    @Override
    public Boolean ifBelongsToDepartment(Long employeeId, Long departmentId, String tenantKey) {
        Map<Long, Set<Long>> longSetMap = hrmCommonEmployeeService.queryDeptUserId(tenantKey, departmentId, true);
        HashSet<Long> allUsers = new HashSet<>();
        for (Set<Long> value : longSetMap.values()) {
            allUsers.addAll(value);
        }
        return allUsers.contains(employeeId);
    }

    /**
     * Unlike the overload above, only the set keyed by departmentId itself is consulted; sets
     * under other keys in the returned map are ignored.
     */
    @Override
    public Boolean ifBelongsToDepartment(Long employeeId, Long departmentId, String tenantKey, Boolean loadAll) {
        Map<Long, Set<Long>> longSetMap = hrmCommonEmployeeService.queryDeptUserId(tenantKey, departmentId, loadAll);
        HashSet<Long> allUsers = new HashSet<>();
        for (Map.Entry<Long, Set<Long>> longSetEntry : longSetMap.entrySet()) {
            if (departmentId.equals(longSetEntry.getKey())) {
                allUsers.addAll(longSetEntry.getValue());
            }
        }
        return allUsers.contains(employeeId);
    }


    /**
     * Uses virtual id 1.
     */
    @Override
    public List<HrmCommonSimpleTreeNode> departmentTree(HrmQueryParam queryParam, String tenantKey) {
        return departmentTree(queryParam, 1L, tenantKey);
    }


    /**
     * Replaces each department name in place with its multi-language value for the current request
     * language and the user's tenant. currentUser must be non-null whenever the list is non-empty.
     */
    void buildDepartmentsOrgName(List<HrmDepartment> departments, SimpleEmployee currentUser) {
        if (CollectionUtils.isEmpty(departments)) {
            return;
        }
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(departments)) {
            int langId = I18nLanguageUtil.getLangId();
            for (HrmDepartment department : departments) {
                department.setName(HrmI18nUtil.covertMultiLangData(langId, department.getName(), "department.name", currentUser.getTenantKey(), department.getId()));
            }
        }
    }

    /**
     * Builds one level of a department tree grouped by parent. It returns null for a null query, a
     * blank tenant or a virtual tree with no top department. Without a target id the root becomes
     * the target, and the request counts as a top query; a target equal to the root also counts.
     * The result carries the rows, a parent-to-children map of them, the ids that have child orgs,
     * and the opened ids.
     */
    @Override
    public HrmOrgTreeResult departmentGroupByParent(HrmQueryParam queryParam, Long virtualId, String tenantKey) {
        if (queryParam == null || StringUtils.isBlank(tenantKey)) {
            return null;
        }
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        Long id = queryParam.getTargetId();
        boolean allDepts = queryParam.isAllDepts();
        boolean loadAll = queryParam.isLoadAll();
        boolean containDisableDept = queryParam.isContainDisableDept();
        boolean isTopQuery = false;
        List<Long> browserInvDeptIds = queryParam.getInvIds();
        HrmDepartment rootDepartment = departmentPlusService.findTopByVirtualId(virtualId, tenantKey);
        if (null == rootDepartment) {
            return null;
        }
        if (id == null) {
            isTopQuery = true;
            id = rootDepartment.getId();
        } else {
            if (id.equals(rootDepartment.getId())) {
                isTopQuery = true;
            }
        }

        List<Long> queryList = new ArrayList<>();
        String busiSource = "";
        if (null != queryParam.getParams()) {
            busiSource = Objects.toString(queryParam.getParams().get("busiSource"), "");
        }
        // Requests whose busiSource is "im" use wider friend visibility for the app-detach SQL;
        // all others use infoSearch.
        String friendSupplyType = HrmFriendSupplyType.infoSearch.name();
        if (HrmBrowserResourceBusiSource.im.name().equals(busiSource)) {
            friendSupplyType = HrmFriendSupplyType.allWithFriendDelMe.name();
        }

        Map<String, Object> params = Optional.ofNullable(queryParam.getParams()).orElse(Collections.emptyMap());

        String appDetachSql = null;
        String orgDetachSql = null;

        // A non-empty access list is always applied through setIds below. The detach SQL is added
        // only when that list is empty or holds 1000 or more ids.
        if (CollectionUtils.isEmpty(queryParam.getAccessOrgIdList()) || queryParam.getAccessOrgIdList().size() >= 1000) {
            // With an explicit detach org list, a row passes when it is one of those orgs, or an
            // ancestor of one found through the pid values of link rows whose cid is listed.
            // Otherwise the current employee's app-detach include SQL applies, unless the request
            // parameter disableAppDetach is "1".
            if (CollectionUtil.isNotEmpty(queryParam.getDeatchOrgList())) {
                String deptIdInSql = HrmCommonUtil.generatePartitionSql("department.ID", "in", queryParam.getDeatchOrgList());
                String cidInSql = HrmCommonUtil.generatePartitionSql("CID", "in", queryParam.getDeatchOrgList());
                // The third placeholder is %S, which upper-cases the id fragment as it is
                // inserted.
                orgDetachSql = String.format(" (department.ID IN (SELECT DISTINCT PID FROM {$publicdb}.depart_link WHERE TENANT_KEY = '%s' AND (%s)) OR (%S) )", tenantKey, cidInSql, deptIdInSql);
            } else {
                String disableAppDetach = Util.null2String(params.get("disableAppDetach")).trim();
                if (!"1".equals(disableAppDetach)) {
                    // EnumUtils.getEnum returns null for an empty or unknown module name, so the
                    // module code can be null here.
                    String appDetachModule = Util.null2String(params.get("appDetachModule"));
                    // 应用禁用、可查看配置
                    appDetachSql = appDetachManager.genDeptIncludeSql(new AuthAppDetachGenSqlCondition().setTenantKey(tenantKey).setAlias("department").setEmployeeId(currentUser.getEmployeeId()).setFieldName("id")
                            .setViewFriend(true)
                            .setFriendSupplyType(friendSupplyType)
                            .setFieldName("id").setModuleCode(EnumUtils.getEnum(AppDetachModuleCode.class, appDetachModule)));
                }

            }
        }

        List<HrmDepartment> deptList;
        // Rows are picked in one of four ways, all ordered by DATARANK then DISPORDER. allDepts
        // reads every org, at virtual id 1 since no virtual list is set. An employee open-config
        // expands the parents it yields. A default open-config on a top query reads the root's
        // descendants down to the configured level. Otherwise the target's direct children are
        // read, or all its descendants with loadAll.
        if (allDepts) {
            HrmOrgCondition condition = new HrmOrgCondition().setContainDisableOrg(containDisableDept).setTenantKey(tenantKey).setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("DATARANK", "DISPORDER"), tenantKey));
            if (CollectionUtils.isNotEmpty(queryParam.getAccessOrgIdList())) {
                condition.setIds(queryParam.getAccessOrgIdList());
            }
            if (StringUtils.isNotBlank(appDetachSql)) {
                condition.setSqlwhere(appDetachSql);

            }
            condition.setSqlwhereList(new ArrayList<>());
            if (StringUtils.isNotBlank(orgDetachSql)) {
                condition.getSqlwhereList().add(orgDetachSql);
            }
            deptList = queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
        } else {
            HrmEmployeeDefaultOpenConfig employeeDefaultOpenConfig = queryParam.getEmployeeDefaultOpenConfig();
            if (employeeDefaultOpenConfig != null) {
                queryList = HrmBrowserUtil.initOpenConfigTreeData(employeeDefaultOpenConfig, tenantKey, id);
                // queryList is returned with the result as the opened ids.
                HrmOrgCondition condition = new HrmOrgCondition().setContainDisableOrg(containDisableDept).setTenantKey(tenantKey).setLoadAllChilds(loadAll).setParentOrgIds(queryList).setVirtualIdList(Arrays.asList(virtualId)).setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("DATARANK", "DISPORDER"), tenantKey));
                if (CollectionUtils.isNotEmpty(queryParam.getAccessOrgIdList())) {
                    condition.setIds(queryParam.getAccessOrgIdList());
                }
                if (StringUtils.isNotBlank(appDetachSql)) {
                    condition.setSqlwhere(appDetachSql);
                }
                condition.setSqlwhereList(new ArrayList<>());
                if (StringUtils.isNotBlank(orgDetachSql)) {
                    condition.getSqlwhereList().add(orgDetachSql);
                }
                deptList = queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
            } else {
                HrmOrgDefaultOpenConfig defaultOpenConfig = HrmBrowserUtil.buildDefaultOpenConfig(queryParam.getParams(), false);
                if (defaultOpenConfig != null && isTopQuery) {
                    String sql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition().setTenantKey(tenantKey).setPidList(Arrays.asList(id)).setSelect("cid"));
                    // Here sqlwhere already carries the link subquery and the rank limit, so the
                    // app-detach SQL goes into sqlwhereList instead of overwriting it. Example: an
                    // expanded level of 2 adds "AND DATARANK <= 2" to the root's descendants.
                    HrmOrgCondition condition = new HrmOrgCondition().setContainDisableOrg(containDisableDept).setTenantKey(tenantKey).setLoadAllChilds(loadAll).setSqlwhere(String.format("id in (%s)", sql) + " AND DATARANK <= " + defaultOpenConfig.getDefaultExpandedLevel())
                            .setVirtualIdList(Arrays.asList(virtualId)).setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("DATARANK", "DISPORDER"), tenantKey));
                    if (CollectionUtils.isNotEmpty(queryParam.getAccessOrgIdList())) {
                        condition.setIds(queryParam.getAccessOrgIdList());
                    }
                    condition.setSqlwhereList(new ArrayList<>());
                    if (StringUtils.isNotBlank(appDetachSql)) {
                        condition.getSqlwhereList().add(appDetachSql);
                    }
                    if (StringUtils.isNotBlank(orgDetachSql)) {
                        condition.getSqlwhereList().add(orgDetachSql);
                    }
                    deptList = queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
                } else {
                    queryList = Arrays.asList(id);
                    HrmOrgCondition condition = new HrmOrgCondition().setContainDisableOrg(containDisableDept).setTenantKey(tenantKey).setLoadAllChilds(loadAll).setParentOrgIds(queryList).setVirtualIdList(Arrays.asList(virtualId)).setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("DATARANK", "DISPORDER"), tenantKey));
                    if (CollectionUtils.isNotEmpty(queryParam.getAccessOrgIdList())) {
                        condition.setIds(queryParam.getAccessOrgIdList());
                    }
                    if (StringUtils.isNotBlank(appDetachSql)) {
                        condition.setSqlwhere(appDetachSql);
                    }
                    condition.setSqlwhereList(new ArrayList<>());
                    if (StringUtils.isNotBlank(orgDetachSql)) {
                        condition.getSqlwhereList().add(orgDetachSql);
                    }
                    deptList = queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
                }

            }
        }

        // Names are localized in place before the filtering, so every returned row carries its
        // translated name.
        HrmI18nUtil.batchCovertCommonNameByTableName(deptList, I18nLanguageUtil.getLangId(), tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);

        // invIds starts null and treeDept stays null, so the invisible set is exactly a copy of
        // the browser's invIds. With no child map supplied, processDetach drops every row still in
        // that set.
        Set<Long> invIds = null;
        Map<Long, Set<Long>> treeDept = null;
        boolean invMineDept = false;
        if (CollectionUtils.isNotEmpty(browserInvDeptIds)) {
            if (CollectionUtils.isEmpty(invIds)) {
                invIds = new HashSet<>(browserInvDeptIds);
            } else {
                invIds.addAll(browserInvDeptIds);
            }
        }
        // The user's own department (1 when the user has none) is taken out of the invisible set
        // unless the thread flag asks for detach-visible orgs. It is then kept in the result and
        // only marked invisible.
        Long mineDeptId = Optional.ofNullable(currentUser.getDepartment()).map(IdEntity::getId).orElse(1L);
        if (null != invIds && invIds.contains(mineDeptId)) {
            if (!browserDetachVisableOrgs()) {
                invIds.remove(mineDeptId);
                invMineDept = true;
            }
        }
        //本次返回结果去除无效的数据.
        deptList = processDetach(deptList, mineDeptId, invMineDept, invIds, treeDept);

        // The same size rule as above decides whether the detach SQL also limits which children
        // count when looking for orgs with child orgs.
        String deptIncludeAppDetachSql = null;
        if (CollectionUtils.isEmpty(queryParam.getAccessOrgIdList()) || queryParam.getAccessOrgIdList().size() >= 1000) {
            deptIncludeAppDetachSql = appDetachSql;
        }
        Set<Long> hasSubMaps = (CollectionUtil.isEmpty(deptList) ? Collections.emptySet() : findHasSubOrgMaps(tenantKey, deptList, containDisableDept, virtualId, queryParam.getAccessOrgIdList(), deptIncludeAppDetachSql));

        // Rows without a parent are filtered out first, because groupingBy rejects a null key with
        // NullPointerException.
        Map<Long, List<HrmDepartment>> parentAndSubMap = deptList.stream().filter((t) -> t.getParent() != null).collect(Collectors.groupingBy(HrmDepartment::getParent));

        return new HrmOrgTreeResult().setParentAndSubsMap(parentAndSubMap).setHasSubDeptSet(hasSubMaps).setOpenedList(queryList).setList(deptList);
    }

    /**
     * Applies the invisible-id rules to a list. The user's own department is marked invisible when
     * invMineDept is set. A row in invIds is dropped unless treeDept lists children for it and at
     * least one of them is not invisible too; such a row stays, marked invisible. Example: invIds
     * {5, 6} with treeDept {5: {6}} drops row 5, while treeDept {5: {6, 7}} keeps it as invisible.
     * Rows are changed in place, and a new list is returned.
     */
    private List<HrmDepartment> processDetach(List<HrmDepartment> deptList, Long mineDeptId, boolean invMineDept, Set<Long> invIds, Map<Long, Set<Long>> treeDept) {
        List<HrmDepartment> deptListTmp = new ArrayList<>();
        for (final HrmDepartment department : deptList) {
            if (department.getId().compareTo(mineDeptId) == 0 && invMineDept) {
                department.setInvisible(true);
            }
            if (null != invIds && invIds.contains(department.getId())) {
                Set<Long> childIds = null;
                if (null != treeDept && treeDept.containsKey(department.getId())) {
                    childIds = treeDept.get(department.getId());
                }
                if (CollectionUtils.isNotEmpty(childIds)) {
                    if (invIds.containsAll(childIds)) {
                        continue;
                    }
                    department.setInvisible(true);
                } else {
                    continue;
                }
            }
            deptListTmp.add(department);
        }
        return deptListTmp;
    }

    /**
     * Builds a quick-pick list of at most ten departments. On a non-virtual tree with no keyword,
     * recently used departments from relation memory come first, in the order memory returns them.
     * The remaining slots are filled by a search that excludes those already listed. Names are
     * localized for optId before returning.
     */
    @Override
    public List<HrmDepartment> departmentFast(HrmDepartmentFastReq fastReq, String filterDataSqlwhere, String currentTenantKey, Long optId) {
        Long companyId = fastReq.getVirtualId();
        String searchValue = fastReq.getKeywords();
        List<Long> invIds = fastReq.getInvIds();
        int pageSize = 10;
        int current = 1;

        String moduleType = fastReq.getModuleType();
        String menuCode = fastReq.getMenuCode();
        String permissionSetCode = fastReq.getPermissionSetCode();
        Set<Long> detachVisableOrgs = new HashSet<>();
        // Permission-set detach applies only to non-virtual trees whose module type, menu code and
        // permission set code are all given and whose module is detachable. An empty result
        // becomes the single id 0, so the set still restricts the query instead of being skipped
        // as empty by buildCondition. A result containing -1 is cleared, which lifts the id
        // restriction.
        if (!HrmCommonUtil.isVirtual(companyId) && StringUtils.isNotBlank(moduleType) && StringUtils.isNotBlank(menuCode) && StringUtils.isNotBlank(permissionSetCode) && authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType))) {
            detachVisableOrgs = authDetachManager.getDetachOrgByPermissionSetCode(EnumUtils.getEnum(ModuleType.class, moduleType), menuCode, permissionSetCode, currentTenantKey, optId).stream().collect(Collectors.toSet());
            if (CollectionUtils.isEmpty(detachVisableOrgs)) {
                detachVisableOrgs.add(0L);
            } else {
                if (detachVisableOrgs.contains(-1L)) {
                    detachVisableOrgs.clear();
                }
            }
        }
        // App-detach SQL is combined with the caller's filter sqlwhere through
        // HrmSqlUtil.wrapperSqlwhere.
        if (fastReq.isSupportAppDetach()) {
            String sqlwhere = appDetachManager.genAppDetachSqlByDepartment(currentTenantKey, HrmContextUtil.getCurrentEmployeeId(), "department");
            if (StringUtils.isNotBlank(sqlwhere)) {
                filterDataSqlwhere = HrmSqlUtil.wrapperSqlwhere(sqlwhere, filterDataSqlwhere);
            }
        }
        List<HrmDepartment> departments = new ArrayList<>();
        if (!HrmCommonUtil.isVirtual(companyId) && StringUtils.isBlank(searchValue)) {
            HrmRelMemoryCondition hrmRelMemoryCondition = new HrmRelMemoryCondition().setCreator(optId).setFilterDisable(true).setVirtualId(companyId)
                    .setType(TreeNodeTypeEnums.department.name()).setIdList(detachVisableOrgs.stream().collect(Collectors.toList()))
                    .setInvIdList(invIds);
            // The caller's filter becomes a department id subquery on r_id, so memory entries
            // respect it.
            if (StringUtils.isNotBlank(filterDataSqlwhere)) {
                String sql = HrmDepartmentSqlBuilderUtil.buildByCondition(new HrmDeptSqlBuilderCondition().setTenantKey(currentTenantKey).setSqlwhere(filterDataSqlwhere).setSelectList(Arrays.asList("id")));
                hrmRelMemoryCondition.setSqlwhere(" r_id in (" + sql + ")");
            }
            List<HrmRelMemory> topTen = hrmRelMemoryService.findTopTen(currentTenantKey, hrmRelMemoryCondition, current, pageSize);
            if (CollectionUtils.isNotEmpty(topTen)) {
                List<HrmDepartment> list = queryOrgsByCondidtion(new HrmOrgCondition().setIds(topTen.stream().map(HrmRelMemory::getrId).collect(Collectors.toList())).setTenantKey(currentTenantKey), HrmConditionResultType.BEAN.name());
                // Memory entries whose department is no longer found are skipped, yet the
                // remaining size is reduced by the count of memory entries, found or not. Example:
                // with 10 slots and 4 memory entries of which 3 still exist, 3 departments are
                // listed and 6 slots remain for the search.
                Map<Long, List<HrmDepartment>> topTenMap = list.stream().collect(Collectors.groupingBy(HrmDepartment::getId));
                topTen.forEach((hrmRelMemory) -> {
                    Long id = hrmRelMemory.getrId();
                    List<HrmDepartment> departmentList = topTenMap.get(id);
                    if (CollectionUtils.isNotEmpty(departmentList)) {
                        departments.add(departmentList.get(0));
                    }
                });
            }
            pageSize = pageSize - topTen.size();
        }
        if (pageSize > 0) {
            // The search excludes rows already listed and the caller's invIds, and keeps only
            // enabled, not select-closed departments of companyId. An empty detach set means no id
            // restriction. Ordering starts with org_tree_order when the tenant's config enables
            // it.
            HrmOrgCondition hrmOrgCondition = new HrmOrgCondition().setTenantKey(currentTenantKey);
            if (StringUtils.isNotBlank(searchValue)) {
                hrmOrgCondition.setNameLikeList(Arrays.asList(searchValue));
            }
            List<Long> allInvIds = new ArrayList<>();
            allInvIds.addAll(departments.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            if (CollectionUtils.isNotEmpty(invIds)) {
                allInvIds.addAll(invIds);
            }
            hrmOrgCondition.setContainSelectClosed(false);
            hrmOrgCondition.setInvIds(allInvIds).setContainDisableOrg(false).setVirtualIdList(Arrays.asList(companyId)).setIds(new ArrayList<>(detachVisableOrgs)).setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name())).setSqlwhere(filterDataSqlwhere).setOrderList(HrmDepartmentUtil.getOrderList(hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey) ? Arrays.asList("org_tree_order", "DISPORDER", "id") : Arrays.asList("DISPORDER", "id"), currentTenantKey));

            // This runs as page 1 with the remaining size; a blank keyword simply leaves out the
            // name filter.
            List<HrmDepartment> departmentList = pageOrgsByCondidtion(hrmOrgCondition, current, pageSize);

            departments.addAll(departmentList);
        }
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(optId);
        simpleEmployee.setTenantKey(currentTenantKey);
        commonOrgNameService.buildHrmDepartmentsOrgName(departments, simpleEmployee);
        return departments;
    }


    /**
     * Builds simple tree nodes for one level, or for the whole tree with allDepts. It returns null
     * for a null query or a blank tenant, and an empty list when the virtual tree has no top
     * department. Outside allDepts, the target row itself is put first, so the first node is the
     * target and its children follow. Nodes are then filtered by filter-data and invisible-id
     * rules, tagged as department or subcompany, and marked hasSubs where child orgs exist.
     */
    @Override
    public List<HrmCommonSimpleTreeNode> departmentTree(HrmQueryParam queryParam, Long virtualId, String tenantKey) {
        if (queryParam == null || StringUtils.isBlank(tenantKey)) {
            return null;
        }
        boolean virtual = HrmCommonUtil.isVirtual(virtualId);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        Long id = queryParam.getTargetId();
        boolean allDepts = queryParam.isAllDepts();
        boolean onlySubcompany = queryParam.isOnlySubcompany();
        boolean loadAll = queryParam.isLoadAll();
        boolean hasUrl = queryParam.isHasUrl();
        boolean containDisableDept = queryParam.isContainDisableDept();
        boolean isTopQuery = false;
        List<Long> browserInvDeptIds = queryParam.getInvIds();
        HrmOrgDefaultOpenConfig defaultOpenConfig = HrmBrowserUtil.buildDefaultOpenConfig(queryParam);
        HrmDepartment rootDepartment = departmentPlusService.findTopByVirtualId(virtualId, tenantKey);
        if (null == rootDepartment) {
            return new ArrayList<>();
        }
        if (id == null) {
            isTopQuery = true;
            id = rootDepartment.getId();
        }
        String appDetachSql = queryParam.getDetachSqlwhere();

        List<HrmDepartment> deptList = null;
        if (allDepts) {
            // allDepts sets no virtual list, so buildCondition limits the rows to virtual id 1
            // whatever virtualId is. The detach SQL goes in as sqlwhere.
            HrmOrgCondition condition = new HrmOrgCondition().setContainDisableOrg(containDisableDept)
                    .setTenantKey(tenantKey).setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("datarank", "DISPORDER", "id"), tenantKey))
                    .setSqlwhere(appDetachSql);
            if (onlySubcompany) {
                condition.setTypeList(Lists.newArrayList(TreeNodeTypeEnums.subcompany.name()));
            }
            if (CollectionUtils.isNotEmpty(queryParam.getAccessOrgIdList())) {
                condition.setIds(queryParam.getAccessOrgIdList());
            }
            deptList = queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
        } else {
            HrmOrgCondition orgCondition = new HrmOrgCondition().setContainDisableOrg(containDisableDept)
                    .setTenantKey(tenantKey).setLoadAllChilds(loadAll).setVirtualIdList(Arrays.asList(virtualId))
                    .setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("datarank", "DISPORDER", "id"), tenantKey));
            if (onlySubcompany) {
                orgCondition.setTypeList(Lists.newArrayList(TreeNodeTypeEnums.subcompany.name()));
            }
            if (CollectionUtils.isNotEmpty(queryParam.getAccessOrgIdList())) {
                orgCondition.setIds(queryParam.getAccessOrgIdList());
            }
            List<String> sqlwhereList = new ArrayList<>();
            // On a top query with a default open-config and no loadAll, the root's descendants are
            // read, with datarank limited to the values HrmCommonUtil.spreadoutInt gives for the
            // configured level. Otherwise the target's direct children are read, or all its
            // descendants with loadAll.
            if (isTopQuery && defaultOpenConfig != null && !loadAll) {
                String sql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition().setTenantKey(tenantKey).setPidList(Arrays.asList(id)).setSelect("cid"));
                sqlwhereList.add(String.format("id in (%s)", sql));
                orgCondition.setDatarankList(HrmCommonUtil.spreadoutInt(defaultOpenConfig.getDefaultExpandedLevel()));
            } else {
                orgCondition.setParentOrgIds(Arrays.asList(id));
            }
            if (StringUtils.isNotBlank(appDetachSql)) {
                sqlwhereList.add(appDetachSql);
            }
            if (CollectionUtils.isNotEmpty(sqlwhereList)) {
                orgCondition.setSqlwhereList(sqlwhereList);
            }
            deptList = queryOrgsByCondidtion(orgCondition, HrmConditionResultType.BEAN.name());
            // The target's own row is inserted at index 0 so that it becomes the first node built
            // below.
            deptList.add(0, departmentPlusService.getById(id));
        }
        buildDepartmentsOrgName(deptList, currentUser);
        //扩展属性查询
        List<String> departmentExtendList = queryParam.getDepartmentExtendList();
        List<String> subcompanyExtendList = queryParam.getSubcompanyExtendList();
        Map<Long, Map<String, Object>> formDataMap = queryExtendData(departmentExtendList, subcompanyExtendList, tenantKey, deptList);
        Set<Long> invIds = null;
        Map<Long, Set<Long>> treeDept = null;
        HrmBrowserFilterDataResult filterDataResult = null;
        List<HrmBrowserFilterDataConfig> filterDataConfigs = null;
        boolean invMineDept = false;
        // Filter-data configs from app detach are built only when invIds does not contain -2, the
        // tree is not virtual and no detach SQL came with the query. External users always get
        // their own view configs merged in.
        if (!(CollectionUtils.isNotEmpty(queryParam.getInvIds()) && queryParam.getInvIds().contains(-2L)) && !virtual && StringUtils.isBlank(appDetachSql)) {
            filterDataConfigs = HrmBrowserFilterDataUtil.buildByAppDetachForLeftTree(new AuthAppDetachGenSqlCondition().setTenantKey(tenantKey).setAlias("department").setEmployeeId(currentUser.getEmployeeId()).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()).setFieldName("id").setModuleCode(Optional.ofNullable(queryParam.getAppDetachModuleCode()).orElse(AppDetachModuleCode.ALL)));
        }

        if (HrmExternalUtil.isExternal(currentUser)) {
            List<HrmBrowserFilterDataConfig> externalConfigs = HrmExternalUtil.buildFilterDataConfigsForOrgViewByCurrent(tenantKey);
            filterDataConfigs = HrmCollectionUtil.merge(filterDataConfigs, externalConfigs);
        }

        // The filter result holds view and allow id sets for the listed rows; a row in neither set
        // is skipped in the loop below.
        if (CollectionUtils.isNotEmpty(filterDataConfigs)) {
            filterDataResult = HrmBrowserFilterDataUtil.buildResiltFilterForViewData(filterDataConfigs, tenantKey, HrmStreamsUtil.listToNonAndDictinct(deptList, HrmDepartment::getId));
        }
        if (CollectionUtils.isNotEmpty(browserInvDeptIds)) {
            if (CollectionUtils.isEmpty(invIds)) {
                invIds = new HashSet<>(browserInvDeptIds);
            } else {
                invIds.addAll(browserInvDeptIds);
            }
        }
        Long mineDeptId = Optional.ofNullable(currentUser.getDepartment()).map(IdEntity::getId).orElse(1L);
        if (null != invIds && invIds.contains(mineDeptId)) {
            if (!browserDetachVisableOrgs()) {
                invIds.remove(mineDeptId);
                invMineDept = true;
            }
        }
        List<HrmCommonSimpleTreeNode> nodes = Lists.newArrayList();
        List<HrmCommonSimpleTreeNode> departmentNodes = new ArrayList<>();
        List<HrmCommonSimpleTreeNode> subcompanyNodes = new ArrayList<>();
        List<HrmDepartment> currentList = new ArrayList<>();
        for (HrmDepartment department : deptList) {
            HrmCommonSimpleTreeNode node = new HrmCommonSimpleTreeNode();
            Long deptId = department.getId();
            if (filterDataResult != null && !(filterDataResult.getViewDepartment().contains(deptId) || filterDataResult.getAllowDepartment().contains(deptId))) {
                continue;
            }
            if (department.getId().compareTo(mineDeptId) == 0 && invMineDept) {
                node.setInvisible(true);
            }
            if (null != invIds && invIds.contains(department.getId())) {
                Set<Long> childIds = null;
                if (null != treeDept && treeDept.containsKey(department.getId())) {
                    childIds = treeDept.get(department.getId());
                }
                if (CollectionUtils.isNotEmpty(childIds)) {
                    if (invIds.containsAll(childIds)) {
                        continue;
                    }
                    node.setInvisible(true);
                } else {
                    continue;
                }
            }
            node.setId(String.valueOf(department.getId()));
            node.setLongId(department.getId());
            // A row without a parent becomes a "root" node, shown open with the home icon.
            if (department.getParent() == null) {
                node.setParentId("root");
                node.setIconSkin("home");
                node.setOpen(true);
            } else {
                node.setParentId(String.valueOf(department.getParent()));
                node.setIconSkin("department");
            }
            if (hasUrl) {
                node.setUrl("/organization/department/" + department.getId());
            }
            node.setName(department.getName());
            node.setType(department.getType());
            node.setStatus(department.isStatus());
            node.setRank(department.getDatarank());
            // select_closed is passed as a string, with "0" when it is null.
            node.setSelectClosed(department.getSelectClosed() == null ? "0" : department.getSelectClosed().toString());

            // Extend data is looked up by formdata id, the key under which queryExtendData builds
            // its map.
            Long formdata = department.getFormdata();
            Map<String, Object> map = formDataMap.get(formdata);
            node.setExtendMap(map);
            // The first node that survives the filters goes straight into nodes, and later ones go
            // to the department or subcompany lists. The final order is that first node, then
            // departments, then subcompanies, each in query order.
            if (nodes.isEmpty()) {
                node.setOrgType(HrmDepartmentUtil.isSubcompany(department.getType()) ? TreeNodeTypeEnums.subcompany : TreeNodeTypeEnums.department);
                nodes.add(node);
            } else if (HrmDepartmentUtil.isSubcompany(department.getType())) {
                node.setOrgType(TreeNodeTypeEnums.subcompany);
                subcompanyNodes.add(node);
            } else {
                node.setOrgType(TreeNodeTypeEnums.department);
                departmentNodes.add(node);
            }
            currentList.add(department);
        }
        // hasSubs considers only rows that survived the filters, and counts child orgs under the
        // same filter-data SQL and subcompany restriction. With allDepts, no node is marked.
        Set<Long> hasSubMaps = findHasSubOrgMaps(tenantKey, currentList, containDisableDept, virtualId, queryParam.getAccessOrgIdList(), HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department"), onlySubcompany);

        if (!hasSubMaps.isEmpty()) {
            departmentNodes.forEach(node8 -> {
                if (!allDepts && hasSubMaps.contains(node8.getLongId())) {
                    node8.setHasSubs(true);
                }
            });
            subcompanyNodes.forEach(node8 -> {
                if (!allDepts && hasSubMaps.contains(node8.getLongId())) {
                    node8.setHasSubs(true);
                }
            });
            nodes.forEach(node8 -> {
                if (!allDepts && hasSubMaps.contains(node8.getLongId())) {
                    node8.setHasSubs(true);
                }
            });
        }

        nodes.addAll(departmentNodes);
        nodes.addAll(subcompanyNodes);
        return nodes;
    }

    /**
     * Loads extend form fields for the rows' formdata ids, departments and subcompanies
     * separately. Each kind is loaded only when both its ids and its requested field list are
     * non-empty, and type is compared case-insensitively. The result is keyed by formdata id, not
     * department id, and a subcompany entry replaces a department entry with the same key. A null
     * data map from the loader adds nothing.
     */
    @Override
    public Map<Long, Map<String, Object>> queryExtendData(List<String> departmentExtendList, List<String> subcompanyExtendList, String tenantKey, List<HrmDepartment> deptList) {
        Pair<List<Long>, List<Long>> deptSubDataIdsPair = HrmStreamsUtil.pair(deptList, (department) -> TreeNodeTypeEnums.department.name().equalsIgnoreCase(department.getType()), (department) -> TreeNodeTypeEnums.subcompany.name().equalsIgnoreCase(department.getType()), HrmDepartment::getFormdata);
        List<Long> deptDataIds = deptSubDataIdsPair.getLeft();
        HrmFullQueryService fullQueryService = I18nContextUtil.getBean(HrmFullQueryService.class);
        Map<Long, Map<String, Object>> allDataMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(deptDataIds) && CollectionUtils.isNotEmpty(departmentExtendList)) {
            Map<Long, FormData> dataMap = fullQueryService.loadFormExtendData(deptDataIds, HrmIntegrationDataType.department, tenantKey);
            if (dataMap != null) {
                dataMap.forEach((k, fd) -> {
                    Map<String, Object> map = fullQueryService.formatExtend(fd, departmentExtendList);
                    allDataMap.put(k, map);
                });
            }
        }
        List<Long> subDataIds = deptSubDataIdsPair.getRight();
        if (CollectionUtils.isNotEmpty(subDataIds) && CollectionUtils.isNotEmpty(subcompanyExtendList)) {
            Map<Long, FormData> dataMap = fullQueryService.loadFormExtendData(subDataIds, HrmIntegrationDataType.subcompany, tenantKey);
            if (dataMap != null) {
                dataMap.forEach((k, fd) -> {
                    Map<String, Object> map = fullQueryService.formatExtend(fd, subcompanyExtendList);
                    allDataMap.put(k, map);
                });
            }
        }
        return allDataMap;
    }

    @Override
    public List<SimpleDepartment> commonSuggestionQuery(HrmQueryParam queryParam, String tenantKey) {
        return commonSuggestionQuery(queryParam, tenantKey, 1L);
    }

    @Override
    public List<SimpleDepartment> commonSuggestionQuery(HrmQueryParam queryParam, String tenantKey, Long virtualId) {
        return commonSuggestionQuery(queryParam, tenantKey, virtualId, null);
    }

    /**
     * Returns the departments that app detach excludes for the user, or null when no user id is
     * given.
     */
    private List<Long> queryInvisibleDeptId(Long userId, boolean isAll, String tenantKey) {
        if (null != userId) {
            List<Long> deptIds = appDetachManager.genAppDetachExcludeDepartment(tenantKey, userId);
            if (isAll) {
                HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopDepartment(tenantKey);
                if (topDepartment != null) {
                    if (deptIds.contains(topDepartment.getId())) {
                    }
                }
            }
            return deptIds;
        }
        return null;
    }

    /**
     * Suggests departments for a picker, returning null for a null query or an empty tenant.
     * Without explicit detach orgs, the user's app-detach exclusions become invIds, and the root
     * (with noRootDept) and the query's own invIds are added. With no keyword, recently used
     * departments fill the page first and the suggestion query fills the rest. With a keyword, a
     * plain paged search runs and its names are localized. noRootDept requires an existing top
     * department.
     */
    @Override
    public List<SimpleDepartment> commonSuggestionQuery(HrmQueryParam queryParam, String tenantKey, Long virtualId, Set<Long> detachVisableOrgs) {
        if (null == queryParam || StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        SimpleEmployee currentuser = queryParam.getCurrentUser();
        int pageNo = queryParam.getPageNo();
        int pageSize = queryParam.getPageSize();
        List<Long> invIds = new ArrayList<>();
        boolean containDisableDept = queryParam.isContainDisableDept();
        if (null != currentuser && null != currentuser.getId()) {

            if (detachVisableOrgs == null || detachVisableOrgs.size() <= 0) {
                invIds = queryInvisibleDeptId(currentuser.getId(), true, tenantKey);
            }
        }
        if (queryParam.isNoRootDept()) {
            HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopDepartment(tenantKey);
            Long rootId = topDepartment.getId();
            if (StringUtils.isNotBlank(rootId.toString())) {
                if (invIds != null && !invIds.isEmpty()) {
                    invIds.add(rootId);
                } else {
                    invIds = Lists.newArrayList();
                    invIds.add(rootId);
                }

            }
        }
        if (CollectionUtils.isNotEmpty(queryParam.getInvIds())) {
            invIds.addAll(queryParam.getInvIds());
        }

        if (StringUtils.isBlank(queryParam.getKeywords())) {
            List<SimpleDepartment> results = Lists.newArrayList();
            int toptensize = 0;
            int topCount = 0;
            // Top rows are read from the start up to the end of the requested page, so that this
            // page's share of them is known and all of them can be excluded below.
            int start = (Math.max(pageNo, 1) - 1) * pageSize;
            // Example with pageSize 10: page 2 gives start 10 and reads up to 20 top rows. If 13
            // exist, rows 10 to 12 are this page's 3, and all 13 are excluded from the suggestion
            // query, which runs with offset max(0, 10 - 13) = 0 and size 7. Page 3 gives start 20:
            // no top rows fall on it, and offset 20 - 13 = 7 skips the 7 suggestions page 2
            // showed, with size 10.
            com.zalmevel.teams.core.orm.mybatis.Page<SimpleDepartment> pageTopTen = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, start + pageSize);
            HrmsuggestionTopTenBean hrmsuggestionTopTenBean = new HrmsuggestionTopTenBean().setQueryParam(queryParam).setUserId(currentuser == null ? null : currentuser.getId()).setInvIds(invIds).setVirtualId(virtualId).setDetachVisableOrgs(detachVisableOrgs).setTenantKey(tenantKey);
            List<SimpleDepartment> allTop = hrmCommonDepartmentDao.queryTopTenByCondition(hrmsuggestionTopTenBean, pageTopTen);
            List<SimpleDepartment> topTen = null;
            if (!CollectionUtils.isEmpty(allTop)) {
                topCount = allTop.size();
                topTen = Lists.newArrayList(allTop.subList(Math.min(start, topCount), topCount));
                toptensize = topTen.size();
                // A page fully covered by top rows returns them alone, without localized names.
                if (toptensize >= pageSize) {
                    return topTen;
                }
                if (null == invIds) {
                    invIds = Lists.newArrayList();
                }
                for (SimpleDepartment item : allTop) {
                    if (null != item && null != item.getId()) {
                        invIds.add(item.getId());
                    }
                }
            }
            // Only the remaining slots, starting after the suggestions shown on earlier pages.
            final long suggestionOffset = Math.max(0L, (long) start - topCount);
            // The anonymous subclass overrides offset(), so paging that reads offset() skips
            // suggestionOffset rows; the page number passed is 1 and the size is what remains of
            // the page.
            com.zalmevel.teams.core.orm.mybatis.Page<SimpleDepartment> page = new com.zalmevel.teams.core.orm.mybatis.Page<SimpleDepartment>(1, pageSize - toptensize) {
                @Override
                public long offset() {
                    return suggestionOffset;
                }
            };
            // This branch runs only for a blank keyword, so the keyword passed is empty and no
            // language is set.
            HrmsuggestionQueryBean hrmsuggestionQueryBean = new HrmsuggestionQueryBean().setKeywords(StringUtils.isNotBlank(queryParam.getKeywords()) ? "%" + queryParam.getKeywords() + "%" : "").setInvIds(invIds).setLang(null).setTenantKey(tenantKey).setContainDisableDept(containDisableDept).setVirtualId(virtualId).setDetachVisableOrgs(detachVisableOrgs)
                    .setSqlwhere(queryParam.getSqlwhere());
            List<SimpleDepartment> users = hrmCommonDepartmentDao.suggestionQueryByCondition(hrmsuggestionQueryBean, page);
            if (null != topTen) {
                results.addAll(topTen);
            }
            if (null != users) {
                results.addAll(users);
            }
            return results;
        }
        // The keyword branch reads the current user's id to choose the language, so a current user
        // must be present.
        String lang = i18n.getLanType(queryParam.getCurrentUser().getId());

        com.zalmevel.teams.core.orm.mybatis.Page<SimpleDepartment> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
        boolean isNeedConvert = false;
        WxAddressBook wxAddressBook = null;
        List<String> keywordList = Lists.newArrayList();
        List<SimpleDepartment> list = Lists.newArrayList();
        // The WeChat address-book lookup is wrapped so that any failure is only logged and the
        // name search still runs.
        try {
            isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
            if (isNeedConvert && StringUtils.isNotBlank(queryParam.getKeywords())) {
                wxAddressBook = wechatUtil.querySingleAddressBook(queryParam.getKeywords(), WxAddressBookQueryType.DEPARTMENT, tenantKey);
                if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getDepartmentIds())) {
                    keywordList = wxAddressBook.getDepartmentIds();
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }


        // wrapperAllLikeParam prepares the keyword as a LIKE parameter, and results are paged by
        // pageNo and pageSize.
        HrmsuggestionQueryBean hrmsuggestionQueryBean = new HrmsuggestionQueryBean().setKeywords(HrmSqlParamsUtil.wrapperAllLikeParam(queryParam.getKeywords())).setInvIds(invIds).setLang(lang).setTenantKey(tenantKey)
                .setContainDisableDept(containDisableDept)
                .setVirtualId(virtualId).setDetachVisableOrgs(detachVisableOrgs).setSqlwhere(queryParam.getSqlwhere());
        list = hrmCommonDepartmentDao.suggestionQueryByCondition(hrmsuggestionQueryBean, page);


        list = commonOrgNameService.buildDepartmentsOrgName(list, queryParam.getCurrentUser());


        return list;
    }

    /**
     * Returns the id of the department the DAO finds for the code, or null when there is none.
     */
    @Override
    public Long queryByCode(String code, String tenantKey) {
        SimpleDepartment byCode = hrmCommonDepartmentDao.getByCode(code, tenantKey);
        if (null != byCode) {
            return byCode.getId();
        }
        return null;
    }

    /**
     * Matches codes exactly, with no status or deletion filter, and returns one entry per code
     * found listing every id that shares it. Codes with no match are absent, and entry order
     * follows the grouping map rather than the input.
     */
    @Override
    public List<HrmDepartmentsByCodesResult> queryByCodes(List<String> codes, String tenantKey) {
        List<HrmDepartmentsByCodesResult> results = new ArrayList<>();
        List<HrmDepartment> hrmDepartments =
                departmentPlusService.lambdaQuery()
                        .eq(HrmDepartment::getTenantKey, tenantKey)
                        .in(HrmDepartment::getCode, codes).list();
        Map<String, List<HrmDepartment>> collect =
                hrmDepartments.stream().collect(Collectors.groupingBy(HrmDepartment::getCode));
        for (Map.Entry<String, List<HrmDepartment>> stringListEntry : collect.entrySet()) {
            HrmDepartmentsByCodesResult result = new HrmDepartmentsByCodesResult();
            result.setCode(stringListEntry.getKey());
            List<Long> departmentIds =
                    stringListEntry.getValue().stream().map(HrmDepartment::getId).collect(Collectors.toList());
            result.setDepartmentIds(departmentIds);
            results.add(result);
        }
        return results;
    }

    /**
     * Returns the id of the department the DAO finds for the name, or null when there is none.
     */
    @Override
    public Long queryByName(String name, String tenantKey) {
        SimpleDepartment byName = hrmCommonDepartmentDao.getByName(name, tenantKey);
        if (null != byName) {
            return byName.getId();
        }
        return null;
    }

    /**
     * Matches names exactly, with no status or deletion filter. Each name found gets one entry
     * with every id carrying it, and names with no match are absent.
     */
    @Override
    public List<HrmDepartmentsByNameResult> queryByNames(List<String> names, String tenantKey) {
        List<HrmDepartmentsByNameResult> results = new ArrayList<>();
        List<HrmDepartment> list =
                departmentPlusService.lambdaQuery()
                        .eq(HrmDepartment::getTenantKey, tenantKey)
                        .in(HrmDepartment::getName, names)
                        .list();
        Map<String, List<HrmDepartment>> collect =
                list.stream().collect(Collectors.groupingBy(HrmDepartment::getName));
        for (Map.Entry<String, List<HrmDepartment>> stringListEntry : collect.entrySet()) {
            HrmDepartmentsByNameResult result = new HrmDepartmentsByNameResult();
            result.setName(stringListEntry.getKey());
            List<Long> departmentIds =
                    stringListEntry.getValue().stream().map(HrmDepartment::getId).collect(Collectors.toList());
            result.setDepartmentIds(departmentIds);
            results.add(result);
        }
        return results;
    }

    @Override
    public Integer getRankNum(String tenantKey) {
        return hrmCommonDepartmentDao.getRankNum(tenantKey);
    }

    @Override
    public Integer getMaxRankNum(String tenantKey) {
        return hrmCommonDepartmentDao.getMaxRankNum(tenantKey);
    }

    @Override
    public List<SimpleDepartment> getByRank(Integer startRank, Integer endRank, String tenantKey) {
        return hrmCommonDepartmentDao.getByRank(startRank, endRank, tenantKey);
    }

    /**
     * Returns the direct child orgs of one department, of any type, restricted to virtual id 1.
     */
    @Override
    public List<Long> queryDirectSubDept(Long currentDeptId, String tenantKey) {
        List<HrmDepartmentComInfo> list = findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(currentDeptId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_direct_child_rog));
        return list.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
    }

    /**
     * Each non-empty path is split on the separator taken literally, because Pattern.quote stops
     * "." or "|" acting as regex. The plus service then finds the department matching that ordered
     * name list, and a one-entry map is added, or an empty map when nothing matched. Example:
     * "Head/Sales/East" with "/" queries ["Head", "Sales", "East"]. An HrmBizException drops that
     * path after a warning, and an empty input list returns an empty list.
     */
    @Override
    public List<Map<String, Long>> queryDepartmentIdByFullPathName(List<String> fullPathNameList, String separator, String tenantKey) {
        List<Map<String, Long>> result = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(fullPathNameList)) {
            for (String fullPathName : fullPathNameList) {
                Map<String, Long> fullPathAndId = new HashMap<>(16);
                try {
                    if (StringUtils.isNotEmpty(fullPathName)) {
                        List<String> nameList = Arrays.asList(fullPathName.split(Pattern.quote(separator)));
                        HrmDepartmentNameList req = new HrmDepartmentNameList();
                        req.setTenantKey(tenantKey);
                        req.setOrderyNameList(nameList);
                        HrmDepartment hrmDepartment = departmentPlusService.queryDepartmentByNameList(req);
                        if (null != hrmDepartment) {
                            if (null != hrmDepartment.getId()) {
                                fullPathAndId.put(fullPathName, hrmDepartment.getId());
                            }
                        }
                        result.add(fullPathAndId);
                    }
                } catch (HrmBizException e) {
                    logger.warn("queryDepartmentIdByFullPathName error:{},{}", fullPathName, e.getMessage());
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Builds each id's full path name from the ordered ancestor chain the plus service returns.
     * ASC keeps that order; any other value, including null, reverses it. Example: chain names [X,
     * Y, Z] with "/" give "X/Y/Z" for ASC and "Z/Y/X" otherwise. Ids with an empty chain are left
     * out.
     */
    @Override
    public List<Map<Long, String>> queryDepartmentFullPathNameById(List<Long> ids, FullPathOrderTypeEnum fullPathOrder, String separator, String tenantKey) {
        List<Map<Long, String>> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(ids)) {
            for (Long id : ids) {
                Map<Long, String> idAndFullPathName = new HashMap<>(16);

                List<HrmDepartmentComInfo> orderedSuperDepartments = departmentPlusService.findOrderedSuperDepartmentsBydeptId(id, tenantKey);

                List<String> departmentName = orderedSuperDepartments.stream().map(HrmDepartmentComInfo::getName).collect(Collectors.toList());

                if (!FullPathOrderTypeEnum.ASC.equals(fullPathOrder)) {
                    Collections.reverse(departmentName);
                }

                if (CollectionUtils.isNotEmpty(departmentName)) {
                    idAndFullPathName.put(id, String.join(separator, departmentName));
                    result.add(idAndFullPathName);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * The page size is fixed at 999, whatever size the query asks for.
     */
    @Override
    public List<HrmCommonSimpleTreeNode> departmentSuggestion(HrmQueryParam queryParam, String tenantKey) {
        int pageNo = queryParam.getPageNo();
        int pageSize = 999;

        com.zalmevel.teams.core.orm.mybatis.Page<SimpleDepartment> page =
                new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
        return departmentSuggestionWithPage(queryParam, tenantKey, page);
    }

    @Override
    public List<SimpleDepartment> suggestionQuery(HrmQueryParam queryParam, String tenantKey) {
        return commonSuggestionQuery(queryParam, tenantKey, 1L);
    }

    @Override
    public List<SimpleDepartment> suggestionQuery(HrmQueryParam queryParam, String tenantKey, Long virtualId) {
        return commonSuggestionQuery(queryParam, tenantKey, virtualId, null);
    }

    @Override
    public List<SimpleDepartment> suggestionQuery(HrmQueryParam queryParam, String tenantKey, Long virtualId, Set<Long> detachVisableOrgs) {
        return commonSuggestionQuery(queryParam, tenantKey, virtualId, detachVisableOrgs);
    }

    /**
     * Loads every link row of the tenant into memory and maps each pid to the set of its cids.
     * Rows with a null pid are skipped, while a null cid still creates its pid's empty set.
     * Returns null for a blank tenant or when there are no rows.
     */
    public Map<Long, Set<Long>> findTreeDept(String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            return null;
        }
        List<HrmDepartLink> list = hrmCommonDepartLinkPlusService.lambdaQuery().eq(HrmDepartLink::getTenantKey, tenantKey).list();
        if (!CollectionUtils.isEmpty(list)) {
            Map<Long, Set<Long>> map = Maps.newHashMap();
            for (HrmDepartLink depart : list) {
                if (null != depart.getPid()) {
                    if (map.isEmpty() || !map.containsKey(depart.getPid())) {
                        map.put(depart.getPid(), new HashSet<>());
                    }
                    if (null != depart.getCid()) {
                        map.get(depart.getPid()).add(depart.getCid());
                    }
                }
            }
            return map;
        }
        return null;
    }

    /**
     * Groups department ids by manage type, skipping entries that have none.
     */
    private Map<ModuleAdminType, List<Long>> buildDeptType(List<SimpleDepartment> sdepts) {
        Map<ModuleAdminType, List<Long>> maps = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(sdepts)) {
            for (SimpleDepartment dept : sdepts) {
                if (null != dept.getManageType()) {
                    if (maps.containsKey(dept.getManageType())) {
                        maps.get(dept.getManageType()).add(dept.getId());
                    } else {
                        maps.put(dept.getManageType(), Lists.newArrayList(dept.getId()));
                    }
                }
            }
        }
        return maps;
    }

    /**
     * For each non-null maLink, walks all sdepts: every sdept id is collected, and each sdept with
     * maLink's id adds maLink to nodes, tagged with that sdept's manage type name. The returned
     * list holds all sdept ids, matched or not, in set order. An empty input list or a null nodes
     * list gives an empty result and adds nothing.
     */
    private List<Long> buildTargetTreeNode(List<SimpleDepartment> maLinks, List<SimpleDepartment> sdepts, List<SimpleDepartment> nodes) {
        Set<Long> targetIds = Sets.newHashSet();
        if (!CollectionUtils.isEmpty(maLinks) && !CollectionUtils.isEmpty(sdepts) && null != nodes) {
            for (SimpleDepartment maLink : maLinks) {
                if (null != maLink) {
                    for (SimpleDepartment sdept : sdepts) {
                        targetIds.add(sdept.getId());
                        if (maLink.getId().compareTo(sdept.getId()) == 0) {
                            maLink.setNodeType(sdept.getManageType().name());
                            nodes.add(maLink);
                        }
                    }
                }
            }
        }
        return Lists.newArrayList(targetIds);
    }

    /**
     * Adds each non-null entry without a parent to nodes, tagged "root".
     */
    private void findRoot(List<SimpleDepartment> maLinks, List<SimpleDepartment> nodes) {
        if (!CollectionUtils.isEmpty(maLinks)) {
            for (SimpleDepartment maLink : maLinks) {
                if (null != maLink) {
                    if (null == maLink.getParent()) {
                        maLink.setNodeType("root");
                        nodes.add(maLink);
                    }
                }
            }
        }
    }

    /**
     * Adds non-root entries whose id is in targetpIds, tagged "parent", skipping any already in
     * nodes by equals.
     */
    private List<SimpleDepartment> findParent(List<SimpleDepartment> maLinks, Set<Long> targetpIds, List<SimpleDepartment> nodes) {
        if (!CollectionUtils.isEmpty(maLinks) && !CollectionUtils.isEmpty(targetpIds) && null != nodes) {
            for (SimpleDepartment maLink : maLinks) {
                if (null != maLink) {
                    if (null != maLink.getParent()) {
                        if (targetpIds.contains(maLink.getId())) {
                            maLink.setNodeType("parent");
                            if (!nodes.contains(maLink)) {
                                nodes.add(maLink);
                            }
                        }
                    }
                }

            }
        }
        return nodes;
    }

    /**
     * Adds non-root entries whose id is in targetIds, tagged with the type's name, with no
     * duplicate check.
     */
    private List<SimpleDepartment> findChild(List<SimpleDepartment> maLinks, Set<Long> targetIds, List<SimpleDepartment> nodes, ModuleAdminType type) {
        if (!CollectionUtils.isEmpty(maLinks) && !CollectionUtils.isEmpty(targetIds) && null != nodes) {
            for (SimpleDepartment maLink : maLinks) {
                if (null != maLink) {
                    if (null != maLink.getParent()) {
                        Long id = maLink.getId();
                        if (targetIds.contains(id)) {
                            maLink.setNodeType(type.name());
                            nodes.add(maLink);
                        }
                    }

                }
            }
        }
        return nodes;
    }

    /**
     * Removes later entries whose id was already seen, keeping the first of each. The list's
     * iterator must support remove, and checking membership in a list makes the pass quadratic.
     */
    private void filterResults(List<SimpleDepartment> results) {
        if (!CollectionUtils.isEmpty(results)) {
            List<Long> existIds = Lists.newArrayList();
            for (Iterator<SimpleDepartment> iterator = results.iterator(); iterator.hasNext(); ) {
                SimpleDepartment department = iterator.next();
                if (existIds.contains(department.getId())) {
                    iterator.remove();
                } else {
                    existIds.add(department.getId());
                }
            }
        }
    }

    /**
     * Builds tree nodes for a name search, returning null for a null query or an empty tenant.
     * When the user has an id, the app-detach exclusions and the tenant's full link map are
     * loaded. The current user must be non-null, since its id chooses the language and its
     * department is read below. Tenants needing WeChat conversion go through
     * suggestionQuery4Wechat. Other tenants run a paged name search on virtual id 1, ordered by
     * disporder then id, with invIds excluded.
     */
    public List<HrmCommonSimpleTreeNode> departmentSuggestionWithPage(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleDepartment> page) {
        if (null == queryParam || StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        List<HrmCommonSimpleTreeNode> nodes = Lists.newArrayList();
        SimpleEmployee currentuser = queryParam.getCurrentUser();
        boolean allDepts = queryParam.isAllDepts();
        boolean loadAll = queryParam.isLoadAll();
        boolean hasUrl = queryParam.isHasUrl();
        boolean containDisableDept = queryParam.isContainDisableDept();
        boolean orgSuggestion = queryParam.isOrgSuggestion();
        List<Long> invIds = null;
        Map<Long, Set<Long>> treeDept = null;
        if (null != currentuser && null != currentuser.getId()) {
            invIds = queryInvisibleDeptId(currentuser.getId(), true, tenantKey);
            treeDept = findTreeDept(tenantKey);
        }
        HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopDepartment(tenantKey);
        SimpleDepartment root = hrmDepartmentTransProcessor.transToSimple(topDepartment);

        String lang = i18n.getLanType(queryParam.getCurrentUser().getId());
        List<SimpleDepartment> list;

        boolean isNeedConvert = false;
        WxAddressBook wxAddressBook = null;
        List<String> keywordList = Lists.newArrayList();
        List<String> matchedNames = Lists.newArrayList();
        try {
            isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
            if (isNeedConvert && StringUtils.isNotBlank(queryParam.getKeywords())) {
                wxAddressBook = wechatUtil.querySingleAddressBook(queryParam.getKeywords(), WxAddressBookQueryType.DEPARTMENT, tenantKey);
                if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getDepartmentIds())) {
                    keywordList = wxAddressBook.getDepartmentIds();
                }
            }
        } catch (Exception e) {
            HrmExceptionUtil.printStackTrace(e);
        }
        if (isNeedConvert) {
            list = hrmCommonDepartmentDao.suggestionQuery4Wechat(queryParam.getKeywords(), keywordList, invIds, lang, tenantKey, containDisableDept, 1L, null, page);
        } else {
            List<HrmCommonOrder> orderList = Arrays.asList(new HrmCommonOrder().setName("disporder"), new HrmCommonOrder().setName("id"));
            List<HrmDepartment> departmentList = pageOrgsByCondidtion(new HrmOrgCondition().setTenantKey(tenantKey).setNameLikeList(Arrays.asList(queryParam.getKeywords())).setContainDisableOrg(containDisableDept).setVirtualIdList(Arrays.asList(1L)).setInvIds(invIds).setOrderList(orderList), page.getPageNo(), page.getPageSize());
            list = departmentList.stream().map(hrmDepartmentTransProcessor::transToSimple).collect(Collectors.toList());
        }

        list = commonOrgNameService.buildDepartmentsOrgName(list, queryParam.getCurrentUser());


        // As in the other trees, the user's own department leaves invIds and is marked invisible;
        // here no thread flag is checked.
        boolean invMineDept = false;
        Long mineDeptId = currentuser.getDepartment() == null ? 1L : currentuser.getDepartment().getId();
        if (null != invIds && invIds.contains(mineDeptId)) {
            invIds.remove(mineDeptId);
            invMineDept = true;
        }

        // Child sets come from the link table for the listed ids, with disabled children left out
        // unless requested. A row gets hasSubs when its set is non-empty and allDepts is off.
        Map<Long, Set<Long>> deptTreeMaps = findChildIdsByPids(tenantKey, list.stream().map(SimpleDepartment::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList()), containDisableDept);

        for (Iterator<SimpleDepartment> it = list.iterator(); it.hasNext(); ) {
            SimpleDepartment department = it.next();
            HrmCommonSimpleTreeNode node = new HrmCommonSimpleTreeNode();
            if (department.getId().compareTo(mineDeptId) == 0 && invMineDept) {
                department.setInvisible(true);
                node.setInvisible(true);
            }
            // Follows processDetach's rule, here with the full link map from findTreeDept. A
            // listed row with any descendant outside invIds stays and is marked invisible.
            if (null != invIds && invIds.contains(department.getId())) {
                Set<Long> childIds = null;
                if (null != treeDept && treeDept.containsKey(department.getId())) {
                    childIds = treeDept.get(department.getId());
                }
                if (CollectionUtils.isNotEmpty(childIds)) {
                    if (invIds.containsAll(childIds)) {
                        continue;
                    }
                    node.setInvisible(true);
                } else {
                    continue;
                }
            }
            node.setId(String.valueOf(department.getId()));
            if (department.getParent() == null) {
                node.setParentId("root");
                node.setIconSkin("home");
                node.setOpen(true);
            } else {
                // SimpleDepartment holds its parent as an object, so the parent's id is read from
                // it.
                node.setParentId(String.valueOf(department.getParent().getId()));
                node.setIconSkin("department");
            }

            if (hasUrl) {
                node.setUrl("/organization/department/" + department.getId());
            }

            if (deptTreeMaps.containsKey(department.getId()) && !allDepts && deptTreeMaps.get(department.getId()).size() > 0) {
                node.setHasSubs(true);
            }

            node.setName(department.getName());
            node.setType(department.getType());
            node.setRank(department.getRank());
            node.setStatus(department.isStatus());

            nodes.add(node);
        }

        return nodes;
    }

    /**
     * Goes through buildCondition's defaults, so only enabled, undeleted, not select-closed orgs
     * of virtual id 1 are returned.
     */
    @Override
    public List<SimpleDepartment> queryAll(String tenantKey) {
        List<HrmDepartment> list = queryOrgsByCondidtion(new HrmOrgCondition().setTenantKey(tenantKey), HrmConditionResultType.BEAN.name());
        return list.stream().map(hrmDepartmentTransProcessor::transToSimple).collect(Collectors.toList());
    }

    /**
     * Looks the row up by primary key through getById and answers true when a row comes back.
     */
    @Override
    public Boolean ifExist(Long id, String tenantKey) {
        return hrmCommonDepartmentPlusService.getById(id) == null ? false : true;
    }

    @Override
    public Set<Long> findHasSubOrgMaps(String tenantKey, List<HrmDepartment> deptList, boolean containDisableDept, Long virtualId) {
        return findHasSubOrgMaps(tenantKey, deptList, containDisableDept, virtualId, null);
    }

    /**
     * Builds the current employee's app-detach include SQL, with friend visibility and infoSearch,
     * and passes it on as a filter on children.
     */
    @Override
    public Set<Long> findHasSubOrgMaps(String tenantKey, List<HrmDepartment> deptList, boolean containDisableDept, Long virtualId, List<Long> rangeDeptIdList) {
        if (CollectionUtils.isEmpty(deptList)) {
            return Collections.EMPTY_SET;
        }
        String appDetachSql = appDetachManager.genDeptIncludeSql(new AuthAppDetachGenSqlCondition().setTenantKey(tenantKey).setAlias("department").setEmployeeId(HrmContextUtil.getCurrentEmployeeId()).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name())
                .setFieldName("id"));
        return findHasSubOrgMaps(tenantKey, deptList, containDisableDept, virtualId, rangeDeptIdList, appDetachSql);
    }

    private Set<Long> findHasSubOrgMaps(String tenantKey, List<HrmDepartment> deptList, boolean containDisableDept, Long virtualId, List<Long> rangeDeptIdList, String appDetachSql) {
        return findHasSubOrgMaps(tenantKey, deptList, containDisableDept, virtualId, rangeDeptIdList, appDetachSql, false);
    }

    /**
     * Returns the ids from deptList that have at least one direct child passing the filters.
     * Children are queried by parent in chunks of 950 ids, selecting only id and parent, and the
     * parents of the children found form the set. rangeDeptIdList limits which children count, and
     * onlySubcompany limits them to subcompanies. Example: deptList [1, 2] and one child row (id
     * 3, parent 1) give {1}.
     */
    private Set<Long> findHasSubOrgMaps(String tenantKey, List<HrmDepartment> deptList, boolean containDisableDept, Long virtualId, List<Long> rangeDeptIdList, String appDetachSql, boolean onlySubcompany) {
        List<Long> idList = HrmStreamsUtil.listToNonAndDictinct(deptList, HrmDepartment::getId);
        if (CollectionUtils.isEmpty(idList)) {
            return Sets.newHashSet();
        }
        List<HrmDepartment> allList = new ArrayList<>();
        Lists.partition(idList, 950).forEach((partIdsList) -> {
            HrmOrgCondition condition = new HrmOrgCondition().setParentOrgIds(partIdsList).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)).setContainDisableOrg(containDisableDept).setReturnList(Arrays.asList("id,parent")).setSqlwhere(appDetachSql);
            if (onlySubcompany) {
                condition.setTypeList(Lists.newArrayList(TreeNodeTypeEnums.subcompany.name()));
            }
            if (CollectionUtils.isNotEmpty(rangeDeptIdList)) {
                condition.setIds(rangeDeptIdList);
            }
            List<HrmDepartment> result = queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
            if (CollectionUtils.isNotEmpty(result)) {
                allList.addAll(result);
            }
        });
        return HrmStreamsUtil.filterToNonAndDictinctAndCollected(allList, (department -> department.getParent() != null), HrmDepartment::getParent, Collectors.toSet());
    }

    /**
     * 返回的key为组织id，值为它全部下级的组织id
     */
    @Override
    public Map<Long, Set<Long>> findAllTreeIds(String tenantKey, Long deptId, boolean loadAll, boolean containDisableDept) {
        // The keys are deptId and its direct children, so deeper orgs appear only as values. Keys
        // with no descendants in the link table are absent.
        Map<Long, Set<Long>> map = Maps.newHashMap();
        List<Long> childrenList = queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(Arrays.asList(deptId)).setTenantKey(tenantKey).setContainDisableOrg(containDisableDept), HrmConditionResultType.ID.name());
        childrenList.add(deptId);
        return findChildIdsByPids(tenantKey, childrenList, containDisableDept);
    }

    /**
     * An empty pidList returns an empty map without a query. Unless disabled children are wanted,
     * only children that are undeleted and enabled count. Example: link rows (1,2), (1,3), (2,3)
     * and pidList [1, 2] give {1: {2, 3}, 2: {3}}.
     */
    private Map<Long, Set<Long>> findChildIdsByPids(String tenantKey, List<Long> pidList, boolean containDisableDept) {
        if (CollectionUtils.isEmpty(pidList)) {
            return new HashMap<>();
        }
        QueryWrapper<HrmDepartLink> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(HrmDepartLink::getTenantKey, tenantKey);
        HrmComPlusUtil.buildIdQueryWrapperForLimit1000(wrapper.lambda(), pidList, HrmDepartLink::getPid);
        if (!containDisableDept) {
            String applyCondition = String.format(" cid in (select id from %s t where tenant_key={0} and is_delete='0' and status='1' )",
                    HrmMultiDataBaseUtil.formDepartment());
            wrapper.apply(applyCondition, tenantKey);
        }
        List<HrmDepartLink> links = departLinkPlusService.list(wrapper);
        return links.stream().collect(Collectors.groupingBy(HrmDepartLink::getPid, Collectors.mapping(HrmDepartLink::getCid, Collectors.toSet())));
    }

    /**
     * An id counts as invalid when the cache has no entry for it, or when the entry's is_delete
     * equals the Integer 1.
     */
    @Override
    public List<Long> getInvalidIds(List<Long> ids, String tenantKey) {
        List<Long> invalidIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(ids)) {
            for (Long id : ids) {
                HrmDepartmentComInfo info = comInfoCache.getCacheById(HrmDepartmentComInfo.class, id);
                if (info == null || Objects.equals(1, info.getIs_delete())) {
                    invalidIds.add(id);
                }
            }
        }
        return invalidIds;
    }

    @Override
    public List<Long> queryParentIdByCurrentId(Long specificId, String currentTenantKey) {
        return hrmCommonDepartmentDao.queryParentIdByCurrentId(specificId, currentTenantKey);
    }

    /**
     * Reads the thread-local flag, with unset counting as false. When it is true, the user's own
     * department stays in the invisible set and is handled like any other.
     */
    private boolean browserDetachVisableOrgs() {
        return EmployeeBrowserThreadVar.detachVisableOrgs.get() == null ? false : EmployeeBrowserThreadVar.detachVisableOrgs.get();
    }

    /**
     * Returns null for a null user or an empty tenant; otherwise the DAO receives the user's
     * app-detach exclusions.
     */
    @Override
    public List<SimpleDepartment> querySimplyRelDepartment(Long userId, String tenantKey) {
        if (null == userId || StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        List<Long> invIds = null;
        if (null != userId) {
            invIds = queryInvisibleDeptId(userId, true, tenantKey);
        }
        List<SimpleDepartment> results = Lists.newArrayList();
        results = hrmCommonDepartmentDao.querySimplyRelDepartment(userId, invIds, tenantKey);
        return results;
    }

    /**
     * Each DAO row carries "parent" and "num", both read as longs. Collectors.toMap throws
     * IllegalStateException if two rows share a parent. An empty sqlwhere is passed.
     */
    @Override
    public Map<Long, Long> queryChildDeptCount(String tenantKey, List<Long> deptIds) {
        String sqlwhere = "";
        List<Map<Long, Long>> maps = hrmCommonDepartmentDao.queryChildDeptCount(tenantKey, deptIds, sqlwhere);
        return maps.stream().collect(Collectors.toMap(m -> HrmDbUtils.getLongValue(m.get("parent")), m -> HrmDbUtils.getLongValue(m.get("num"))));
    }

    /**
     * Builds browser data for one left-tree level. Rows are read much like departmentTree's level
     * query, with filter-data configs adding a view restriction. Each row then gets a leaf flag
     * and is converted through HrmCommonBrowserData.buildOrg together with the set of ids the
     * filter allows.
     */
    @Override
    public HrmOrgTreeBean queryLeftTreeByOrgTreeCondition(HrmOrgTreeCondition orgTreeCondition) {
        Long targetId = orgTreeCondition.getTargetId();
        boolean topQuery = orgTreeCondition.isTopQuery();
        String tenantKey = orgTreeCondition.getTenantKey();
        Long virtualId = orgTreeCondition.getVirtualId();
        Boolean showStopDepartment = orgTreeCondition.getShowStopDepartment();
        HrmOrgDefaultOpenConfig defaultOpenConfig = orgTreeCondition.getDefaultOpenConfig();
        List<HrmBrowserFilterDataConfig> filterDataConfigs = orgTreeCondition.getFilterDataConfigs();
        String sqlwhere = orgTreeCondition.getSqlwhere();
        boolean subcompany = orgTreeCondition.isSubcompany();
        boolean loadUser = orgTreeCondition.isLoadUser();
        boolean showNoAccount = orgTreeCondition.isShowNoAccount();
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmOrgCondition orgCondition = new HrmOrgCondition();
        orgCondition.setTenantKey(tenantKey);
        if (subcompany) {
            orgCondition.setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name()));
        }
        orgCondition.setVirtualIdList(Arrays.asList(virtualId));
        List<String> sqlwhereList = new ArrayList<>();
        List<String> filterDataSqlwhereList = new ArrayList<>();
        // A top query with a default open-config reads the target's descendants with datarank
        // limited to the spreadoutInt values for the configured level; otherwise only the target's
        // direct children are read.
        if (topQuery && defaultOpenConfig != null) {
            orgCondition.setDatarankList(HrmCommonUtil.spreadoutInt(defaultOpenConfig.getDefaultExpandedLevel()));
            String sql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition().setTenantKey(tenantKey).setPidList(Arrays.asList(targetId)).setSelect("cid"));
            sqlwhereList.add(String.format("id in (%s)", sql));
        } else {
            orgCondition.setParentOrgIds(Arrays.asList(targetId));
        }
        String departmentFilterSqlwhere = null;
        // The plain filter SQL is kept apart for the child check and the allow set, while the view
        // variant built with true restricts which rows are shown.
        if (CollectionUtils.isNotEmpty(filterDataConfigs)) {
            departmentFilterSqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department");
            filterDataSqlwhereList.add(departmentFilterSqlwhere);
        }
        if (StringUtils.isNotBlank(sqlwhere)) {
            sqlwhereList.add(sqlwhere);
        }
        if (CollectionUtils.isNotEmpty(filterDataConfigs)) {
            String filterViewSqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department", true);
            if (StringUtils.isNotBlank(filterViewSqlwhere)) {
                sqlwhereList.add(filterViewSqlwhere);
            }
        }
        orgCondition.setSqlwhereList(sqlwhereList);
        // Only an explicit true shows disabled orgs; null or false keeps buildCondition's
        // enabled-only default.
        if (Boolean.TRUE.equals(showStopDepartment)) {
            orgCondition.setContainDisableOrg(true);
        }
        orgCondition.setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("DATARANK", "DISPORDER"), tenantKey));
        // "bean" is a string other than "ID", so beans come back.
        List<HrmDepartment> departmentList = queryOrgsByCondidtion(orgCondition, "bean");
        Map<Long, HrmDepartment> idAndBeanMap = departmentList.stream().collect(Collectors.toMap(HrmDepartment::getId, Function.identity()));

        // Boundary rows are those whose parent is not in this result. Their children were not
        // loaded, so the link table is asked which of them are parents, under the plain filter.
        List<HrmDepartment> leafDepartmentList = departmentList.stream().filter((department) -> !idAndBeanMap.containsKey(department.getParent())).collect(Collectors.toList());
        Set<Long> childSetOfLeafDepart = new HashSet<>();
        if (CollectionUtils.isNotEmpty(leafDepartmentList)) {
            List<Long> idList = leafDepartmentList.stream().map(HrmDepartment::getId).distinct().collect(Collectors.toList());
            List<Long> hasChildList = hrmCommonDepartLinkPlusService.findPidByCondition(new HrmDepartLinkCondition().setPidList(idList).setSqlwhere(departmentFilterSqlwhere), tenantKey);
            Set<Long> departChildSet = new HashSet<>(hasChildList);
            childSetOfLeafDepart.addAll(departChildSet);
            // With loadUser, boundary rows without child orgs still count as expandable when
            // leftTreeService finds users in them.
            if (loadUser) {
                List<Long> leftIdList = idList.stream().filter((leafId) -> !departChildSet.contains(leafId)).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(leftIdList)) {
                    Set<Long> departSetOfHasUser = leftTreeService.hasDeptUsers(leftIdList, tenantKey, virtualId, null, showNoAccount);
                    if (departSetOfHasUser != null) {
                        childSetOfLeafDepart.addAll(departSetOfHasUser);
                    }
                }
            }
        }
        // The allow set holds every org id of the tenant that matches the plain filter, regardless
        // of tree position; a null resultType means ids. The virtual id is set only for virtual
        // trees, so otherwise virtual id 1 applies. With no configs, optSet stays null.
        Set<Long> optSet = null;
        if (CollectionUtils.isNotEmpty(filterDataSqlwhereList)) {
            HrmOrgCondition fitlerDataCndition = new HrmOrgCondition().setTenantKey(tenantKey).setSqlwhereList(filterDataSqlwhereList);
            if (subcompany) {
                fitlerDataCndition.setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name()));
            }
            if (Boolean.TRUE.equals(showStopDepartment)) {
                fitlerDataCndition.setContainDisableOrg(true);
            }
            if (HrmCommonUtil.isVirtual(virtualId)) {
                fitlerDataCndition.setVirtualIdList(Arrays.asList(virtualId));
            }
            List<Long> ids = queryOrgsByCondidtion(fitlerDataCndition, null);
            optSet = Optional.ofNullable(ids).map(l -> new HashSet<Long>(l)).orElse(new HashSet<>());
        }
        HrmI18nUtil.batchCovertCommonNameByTableName(departmentList, I18nLanguageUtil.getLangId(), tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);
        Set<Long> finalOptSet = optSet;
        // A row is marked non-leaf when its parent is also in the result, or when it is a boundary
        // row found to have children or users. Null conversions are dropped.
        List<HrmCommonBrowserData> dataList = departmentList.stream().map((hrmDepartment) -> {
            Long id = hrmDepartment.getId();
            Long parent = hrmDepartment.getParent();
            boolean isLeaf = true;
            if (idAndBeanMap.containsKey(parent)) {
                isLeaf = false;
            } else if (childSetOfLeafDepart.contains(id)) {
                isLeaf = false;
            }
            return HrmCommonBrowserData.buildOrg(hrmDepartment, isLeaf, finalOptSet);
        }).filter(Objects::nonNull).collect(Collectors.toList());
        return new HrmOrgTreeBean().setDataList(dataList).setAllowSet(optSet);
    }

    /**
     * Same as queryChildDeptCount, except that the rows carry "pid" and "num".
     */
    @Override
    public Map<Long, Long> queryAllChildDeptCount(String tenantKey, List<Long> deptIds) {
        String sqlwhere = "";
        List<Map<Long, Long>> maps = hrmCommonDepartmentDao.queryAllChildDeptCount(tenantKey, deptIds, sqlwhere);
        return maps.stream().collect(Collectors.toMap(m -> HrmDbUtils.getLongValue(m.get("pid")), m -> HrmDbUtils.getLongValue(m.get("num"))));
    }

}
