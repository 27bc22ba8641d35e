/*
 * Turns a browser's filter parameters into SQL where-fragments over organisations, then into sets
 * of allowed and viewable org ids. buildBrowerFilterDataConfigComb puts the detach configs
 * (permission, app-detach and external-user limits) in one group and the scope configs from the
 * request in another. buildSqlwhereForComb joins the groups with the comb's join word, and within
 * a group it ORs the configs. Each config goes by its scope type to a department, subcompany,
 * creator, operator or raw-SQL builder. The result builders run the where through
 * HrmCommonDepartmentService to get allowed ids, then add their ancestors for viewing. Every
 * method is static, keeps no shared state, and looks up its services with I18nContextUtil.getBean
 * on each call.
 */
package com.zalmevel.common.hrm.util.browser.filterdata;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.condition.detach.AuthDetachByMenuCondition;
import com.zalmevel.common.authority.enums.appdetach.AppDetachFunctionCode;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataResult;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeListType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring registers an instance, but every member is static and callers use the class directly.
 */
@Component
public class HrmBrowserFilterDataUtil implements ApplicationContextAware {

    /**
     * Written to only by buildConfig, when a request names a scope type the enum does not have.
     */
    private static final Logger log = LoggerFactory.getLogger(HrmBrowserFilterDataUtil.class);

    /**
     * Allowed ids are the subcompany-type orgs that the comb's where matches, limited to status 0
     * or 1 and with noDefaultVirtual set. Viewable ids are every ancestor of those, disabled ones
     * included, plus the app-detach view orgs when the comb is NONE-only and not detachable.
     * Returns null for a null comb or a comb that renders no condition.
     */
    public static HrmBrowserFilterDataResult buildSubcompanyResultFilterDataForComb(HrmBrowserFilterComb comb, String tenantKey, Long employeeId) {
        if (comb == null) {
            return null;
        }
        // "department" is the alias the fragments use for the org table, so it has to match the
        // alias the org query uses.
        String sqlwhere = buildSqlwhereForComb(comb, "department");
        HrmCommonDepartmentService service = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // An empty where means no group produced a condition. The method then returns null rather
        // than running an unfiltered query.
        if (StringUtils.isEmpty(sqlwhere)) {
            return null;
        }
        // The type list limits the rows to subcompanies. The status list keeps only status values
        // 0 and 1.
        List<Long> idList = service.queryOrgsByCondidtion(new HrmOrgCondition().setSqlwhere(sqlwhere)
                .setNoDefaultVirtual(true)
                .setStatusList(Lists.newArrayList(0, 1))
                .setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name()))
                .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
        HrmBrowserFilterDataResult result = new HrmBrowserFilterDataResult();
        // The service is expected to return a non-null list. A null here would fail on stream().
        result.setAllowDepartment(idList.stream().collect(Collectors.toSet()));

        Set<Long> viewDepartmentSet = new HashSet<>();
        // The ancestor lookup runs only when there are matches, so an empty allowed set gives an
        // empty view set.
        if (CollectionUtils.isNotEmpty(idList)) {
            List<Long> superOfIdList = service.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setIds(idList)
                            .setTenantKey(tenantKey)
                            .setConstainDisableOrg(true) //包含失效组织
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_org)
            );
            if (CollectionUtils.isNotEmpty(superOfIdList)) {
                viewDepartmentSet.addAll(superOfIdList);
            }
        }

        // This branch runs only when every config in every group has scope list type NONE and the
        // comb is not detachable, which is the app-detach-only case. Any external or scope config
        // turns it off.
        if (!containCustomFilterData(comb)&&!comb.isDetachable()) {
            //查看权限
            String viewSqlwhere = "";
            // This point is reached only with a non-blank where, and that needs a non-empty
            // configComb, so there is at least one group. The break leaves only the inner loop, so
            // a later group overwrites an earlier one. With groups [[A,B],[C]], C's view where is
            // the one used.
            for (List<HrmBrowserFilterDataConfig> configs : comb.getConfigComb()) {
                for (HrmBrowserFilterDataConfig config : configs) {
                    if (HrmBrowserFilterDataScopeListType.NONE.equals(config.getScopeListType())) {
                        viewSqlwhere = config.getViewSqlwhere();
                        break;
                    }
                }
            }
            // Unlike the general version below, this view query sets neither noDefaultVirtual nor
            // a status list.
            List<Long> viewDeptIds = service.queryOrgsByCondidtion(new HrmOrgCondition()
                    .setSqlwhere(viewSqlwhere)
                    .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
            if (CollectionUtils.isNotEmpty(viewDeptIds)) {
                viewDepartmentSet.addAll(viewDeptIds);
            }
        }

        // The view set is always filled in, even when it is empty, so callers get an empty set
        // rather than an unset field.
        result.setViewDepartment(viewDepartmentSet);
        return result;
    }


    /**
     * Treats the configs as one OR group. It sets no status list and does not ask for disabled
     * ancestors. The view set is filled in only when ancestors are found.
     */
    @Deprecated
    public static HrmBrowserFilterDataResult buildSubcompanyResultFilterData(List<HrmBrowserFilterDataConfig> filterDataConfigs, String tenantKey) {
        if (CollectionUtils.isEmpty(filterDataConfigs)) {
            return null;
        }
        String sqlwhere = buildSqlwhere(filterDataConfigs, "department");
        HrmCommonDepartmentService service = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        List<Long> idList = service.queryOrgsByCondidtion(new HrmOrgCondition().setSqlwhere(sqlwhere)
                .setNoDefaultVirtual(true)
                .setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name()))
                .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
        HrmBrowserFilterDataResult result = new HrmBrowserFilterDataResult();
        result.setAllowDepartment(idList.stream().collect(Collectors.toSet()));
        if (CollectionUtils.isNotEmpty(idList)) {
            List<Long> superOfIdList = service.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setIds(idList)
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_org)
            );
            if (CollectionUtils.isNotEmpty(superOfIdList)) {
                result.setViewDepartment(superOfIdList.stream().collect(Collectors.toSet()));
            }
        }
        return result;
    }

    /**
     * Builds a result for viewing only. The ORed configs are applied to the orgs limited by
     * deptIds, and only the view set is filled in; allowDepartment is left unset.
     */
    public static HrmBrowserFilterDataResult buildResiltFilterForViewData(List<HrmBrowserFilterDataConfig> filterDataConfigs, String tenantKey, List<Long> deptIds) {
        if (CollectionUtils.isEmpty(filterDataConfigs)) {
            return null;
        }
        String sqlwhere = buildSqlwhere(filterDataConfigs, "department");
        HrmCommonDepartmentService service = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        List<Long> idList = service.queryOrgsByCondidtion(new HrmOrgCondition()
                .setSqlwhere(sqlwhere)
                .setNoDefaultVirtual(true)
                .setIds(deptIds)
                .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
        HrmBrowserFilterDataResult result = new HrmBrowserFilterDataResult();
        // Unlike the other builders, no ancestors are added here: the view set is exactly the
        // matching ids.
        result.setViewDepartment(idList.stream().collect(Collectors.toSet()));
        return result;
    }

    /**
     * Passes null for deptIds to the three-argument form.
     */
    @Deprecated
    public static HrmBrowserFilterDataResult buildResiltFilterForViewData(List<HrmBrowserFilterDataConfig> filterDataConfigs, String tenantKey) {
        return buildResiltFilterForViewData(filterDataConfigs, tenantKey, null);
    }

    /**
     * Returns true as soon as any config in any group has a scope list type other than NONE. A
     * null list type also counts as custom, because NONE.equals(null) is false. A null comb or an
     * empty comb gives false.
     */
    private static boolean containCustomFilterData(HrmBrowserFilterComb comb) {
        if (comb == null) {
            return false;
        }
        List<List<HrmBrowserFilterDataConfig>> configComb = comb.getConfigComb();
        if (CollectionUtils.isEmpty(configComb)) {
            return false;
        }
        for (List<HrmBrowserFilterDataConfig> configs : configComb) {
            for (HrmBrowserFilterDataConfig config : configs) {
                if (!HrmBrowserFilterDataScopeListType.NONE.equals(config.getScopeListType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The allowed and viewable organisations of the filter, as the tree of a browser level asks for
     * them (subcompany or department tree, the ids of the level's nodes). Whether an id of the level
     * is allowed or viewable does not depend on the kind of tree or the other ids, so this is the
     * answer of the filter for all organisations.
     */
    public static HrmBrowserFilterDataResult buildResultFilterDataForComb(HrmBrowserFilterComb filterComb, boolean subcompanyTree,
                                                                         String tenantKey, Long employeeId, List<Long> targetIds) {
        return buildResultFilterDataForComb(filterComb, tenantKey, employeeId);
    }

    /**
     * Same steps as buildSubcompanyResultFilterDataForComb, but without the subcompany type
     * filter, so departments and subcompanies both qualify. Here the view-where query also uses
     * noDefaultVirtual and statuses 0 and 1.
     */
    public static HrmBrowserFilterDataResult buildResultFilterDataForComb(HrmBrowserFilterComb filterComb, String tenantKey, Long employeeId) {
        if (filterComb == null) {
            return null;
        }
        String sqlwhere = buildSqlwhereForComb(filterComb, "department");
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        HrmCommonDepartmentService service = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        // Only statuses 0 and 1 are kept, and default virtual orgs are excluded.
        List<Long> idList = service.queryOrgsByCondidtion(new HrmOrgCondition().setSqlwhere(sqlwhere)
                .setNoDefaultVirtual(true)
                .setStatusList(Lists.newArrayList(0, 1))
                .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
        HrmBrowserFilterDataResult result = new HrmBrowserFilterDataResult();
        result.setAllowDepartment(idList.stream().collect(Collectors.toSet()));

        Set<Long> viewDepartmentSet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(idList)) {
            // Asks for all ancestors, disabled ones included, so each allowed node's parent chain
            // can be viewed.
            List<Long> superOfIdList = service.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setIds(idList)
                            .setTenantKey(tenantKey)
                            .setConstainDisableOrg(true) //包含失效组织
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_org)
            );
            if (CollectionUtils.isNotEmpty(superOfIdList)) {
                viewDepartmentSet.addAll(superOfIdList);
            }
        }

        // The view where is added only in the NONE-only, non-detachable case. A comb that holds a
        // scope or external config gets ancestors only.
        if (!containCustomFilterData(filterComb) && !filterComb.isDetachable()) {
            //查看权限
            String viewSqlwhere = "";
            // As above, the last group's first NONE config supplies the view where.
            for (List<HrmBrowserFilterDataConfig> configs : filterComb.getConfigComb()) {
                for (HrmBrowserFilterDataConfig config : configs) {
                    if (HrmBrowserFilterDataScopeListType.NONE.equals(config.getScopeListType())) {
                        viewSqlwhere = config.getViewSqlwhere();
                        break;
                    }
                }
            }
            List<Long> viewDeptIds = service.queryOrgsByCondidtion(new HrmOrgCondition()
                    .setSqlwhere(viewSqlwhere)
                    .setNoDefaultVirtual(true)
                    .setStatusList(Lists.newArrayList(0, 1))
                    .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
            if (CollectionUtils.isNotEmpty(viewDeptIds)) {
                viewDepartmentSet.addAll(viewDeptIds);
            }
        }

        result.setViewDepartment(viewDepartmentSet);
        return result;
    }


    /**
     * The older flat-list form of buildResultFilterData. It sets no status list and no
     * disabled-org flag, and the view set stays unset when there are no ancestors.
     */
    @Deprecated
    public static HrmBrowserFilterDataResult buildResultFilterData(List<HrmBrowserFilterDataConfig> filterDataConfigs, String tenantKey) {
        if (CollectionUtils.isEmpty(filterDataConfigs)) {
            return null;
        }
        String sqlwhere = buildSqlwhere(filterDataConfigs, "department");
        HrmCommonDepartmentService service = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        List<Long> idList = service.queryOrgsByCondidtion(new HrmOrgCondition().setSqlwhere(sqlwhere)
                .setNoDefaultVirtual(true)
                .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
        HrmBrowserFilterDataResult result = new HrmBrowserFilterDataResult();
        result.setAllowDepartment(idList.stream().collect(Collectors.toSet()));
        if (CollectionUtils.isNotEmpty(idList)) {
            List<Long> superOfIdList = service.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setIds(idList)
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_org)
            );
            if (CollectionUtils.isNotEmpty(superOfIdList)) {
                result.setViewDepartment(superOfIdList.stream().collect(Collectors.toSet()));
            }
        }
        return result;
    }

    /**
     * Does nothing with the context. Services come from I18nContextUtil.getBean wherever they are
     * needed.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    }

    /**
     * Uses each config's main where, never its view where.
     */
    public static String buildSqlwhereForComb(HrmBrowserFilterComb comb, String aliasColumn) {
        return buildSqlwhereForComb(comb, aliasColumn, false);
    }

    /**
     * Same as buildSqlwhereForComb without view, except that searchCondition configs are left out.
     * A group made only of such configs disappears, and its join word with it.
     */
    public static String buildSqlwhereForCombByEditCondition(HrmBrowserFilterComb comb, String aliasColumn) {
        if (comb == null) {
            return null;
        }
        List<List<HrmBrowserFilterDataConfig>> configComb = comb.getConfigComb();
        // The join word goes between groups. buildBrowerFilterDataConfigComb sets "and", so the
        // detach and scope groups restrict each other.
        String join = comb.getJoin();
        if (CollectionUtils.isEmpty(configComb)) {
            return null;
        }
        // Blank groups are mapped to null and filtered out, so no dangling join word is left
        // between them.
        return configComb.stream().map(configs -> {
            String sqlwhere = buildSqlwhere(configs, aliasColumn, false, true);
            if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
                return null;
            }
            return sqlwhere;
        }).filter(Objects::nonNull).collect(Collectors.joining(" " + join + " "));
    }

    /**
     * Each group becomes " ( c1 or c2 ) ", and the groups are joined with " and " or whatever the
     * comb's join word is. If every group is blank, joining an empty stream gives "" rather than
     * null, which is why callers check isBlank or isEmpty.
     */
    public static String buildSqlwhereForComb(HrmBrowserFilterComb comb, String aliasColumn, boolean isView) {
        if (comb == null) {
            return null;
        }
        List<List<HrmBrowserFilterDataConfig>> configComb = comb.getConfigComb();
        String join = comb.getJoin();
        if (CollectionUtils.isEmpty(configComb)) {
            return null;
        }
        // Example: groups [[d],[s1,s2]] with join "and" give " ( d )  and  ( s1 or s2 ) ", where
        // each letter is that config's own parenthesised fragment.
        return configComb.stream().map(configs -> {
            String sqlwhere = buildSqlwhere(configs, aliasColumn, isView);
            if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
                return null;
            }
            return sqlwhere;
        }).filter(Objects::nonNull).collect(Collectors.joining(" " + join + " "));
    }


    public static String buildSqlwhere(List<HrmBrowserFilterDataConfig> filterDataConfigs, String aliasColumn) {
        return buildSqlwhere(filterDataConfigs, aliasColumn, false, false);
    }

    public static String buildSqlwhere(List<HrmBrowserFilterDataConfig> filterDataConfigs, String aliasColumn, boolean isView) {
        return buildSqlwhere(filterDataConfigs, aliasColumn, isView, false);
    }

    /**
     * Renders each config, drops blank ones, and ORs the rest inside one pair of parentheses.
     * Returns null for an empty list or when nothing renders.
     */
    public static String buildSqlwhere(List<HrmBrowserFilterDataConfig> filterDataConfigs, String aliasColumn, boolean isView, boolean fitlerSearchCondtion) {
        if (CollectionUtils.isEmpty(filterDataConfigs)) {
            return null;
        }
        List<String> allConditionList = new ArrayList<>();

        filterDataConfigs.stream().forEach(config -> {
            // The return inside forEach skips only this config. When the flag is set,
            // search-condition configs add nothing to the group.
            if (fitlerSearchCondtion && HrmBrowserFilterDataScopeListType.searchCondition.equals(config.getScopeListType())) {
                return;
            }
            String sqlwhere = buildSqlwhere(config, aliasColumn, isView);
            if (com.zalmevel.common.hrm.util.StringUtils.isNotBlank(sqlwhere)) {
                allConditionList.add(sqlwhere);
            }
        });
        return joinCellCondition(allConditionList, " or ");
    }

    public static String buildSqlwhere(HrmBrowserFilterDataConfig filterDataConfig, String aliasColumn) {
        return buildSqlwhere(filterDataConfig, aliasColumn, false);
    }

    /**
     * Chooses the builder by scope type, and equal pairs share a builder. Types without a case
     * give null, which the group builder drops. A null scope type makes the enum switch throw
     * NullPointerException.
     */
    public static String buildSqlwhere(HrmBrowserFilterDataConfig filterDataConfig, String aliasColumn, boolean isView) {
        HrmBrowserFilterDataScopeType scopeType = filterDataConfig.getScopeType();
        switch (scopeType) {
            case department:
            case targetDepartment:
                return buildTargetDepartmentSqlwhere(filterDataConfig, aliasColumn);
            case subCompany:
            case targetSubcompany:
                return buildTargetSubcompanySqlwhere(filterDataConfig, aliasColumn);
            case creator:
                return buildCreatorSqlwhere(filterDataConfig, aliasColumn);
            case operator:
                return buildOperatorSqlwhere(filterDataConfig, aliasColumn);
            case andSqlwhere:
                // For raw-SQL configs, a view build prefers the view where when there is one and
                // otherwise falls back to the main where. buildByAppDetach fills both.
                if (isView && com.zalmevel.common.hrm.util.StringUtils.isNotBlank(filterDataConfig.getViewSqlwhere())) {
                    return filterDataConfig.getViewSqlwhere();
                }
                return filterDataConfig.getSqlwhere();
            default:
                return null;
        }
    }

    /**
     * The scope list holds employee ids. Each case looks up their orgs through
     * HrmCommonEmployeeService, using the config's virtualId, and restates the filter as a
     * department or subcompany config. It returns null when the list type is null or has no case.
     */
    private static String buildOperatorSqlwhere(HrmBrowserFilterDataConfig filterDataConfig, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        List<Long> scopeList = filterDataConfig.getScopeList();
        HrmBrowserFilterDataScopeListType scopeListType = filterDataConfig.getScopeListType();
        Long virtualId = filterDataConfig.getVirtualId();

        List<String> cellconditions = new ArrayList<>();
        if (scopeListType == null) {
            return null;
        }
        switch (scopeListType) {
            // The values of the map that queryEmpSubcompany returns are used as the subcompany ids
            // for an ownSubcompany condition.
            case subcompanyAsOperator:
                Map<Long, Long> empSubMap = hrmCommonEmployeeService.queryEmpSubcompany(scopeList, filterDataConfig.getTenantKey(), virtualId);
                HrmBrowserFilterDataConfig subcompanyAsCreatorConfig = new HrmBrowserFilterDataConfig().setTenantKey(filterDataConfig.getTenantKey())
                        .setScopeList(empSubMap.values().stream().collect(Collectors.toList()))
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownSubcompany);
                cellconditions.add(buildTargetSubcompanySqlwhere(subcompanyAsCreatorConfig, aliasColumn));
                break;
            case departmentAsOperator:
                Map<Long, Long> empDeptMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, filterDataConfig.getTenantKey(), virtualId);
                HrmBrowserFilterDataConfig departmentAsOperator = new HrmBrowserFilterDataConfig().setTenantKey(filterDataConfig.getTenantKey())
                        .setScopeList(empDeptMap.values().stream().collect(Collectors.toList()))
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment);
                cellconditions.add(buildTargetDepartmentSqlwhere(departmentAsOperator, aliasColumn));
                break;
            // Uses only the department parents of the employees' departments, as ownDepartment, so
            // the employees' own departments are not included. findSuperDepartmentByIds may return
            // null, and the target builder turns that into (1=2).
            case supDepartmentAsOperator:
                Map<Long, Long> empDeptsMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, filterDataConfig.getTenantKey(), virtualId);
                List<Long> superDepartments = findSuperDepartmentByIds(empDeptsMap.values().stream().collect(Collectors.toList()));
                HrmBrowserFilterDataConfig supDepartmentAsOperator = new HrmBrowserFilterDataConfig().setTenantKey(filterDataConfig.getTenantKey())
                        .setScopeList(superDepartments)
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment);
                cellconditions.add(buildTargetDepartmentSqlwhere(supDepartmentAsOperator, aliasColumn));
                break;
            case OPERATOR_ALL_SUP_DEPARTMENT:
                buildOperatorAllSupDepartmentSqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            case OPERATOR_SUB_DEPARTMENT:
                buildOperatorSubDepartmentSqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            case OPERATOR_ALL_SUB_DEPARTMENT:
                buildOperatorAllSubDepartmentSqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            case OPERATOR_SUP_SUBCOMPANY:
                buildOperatorSupSubcompanysqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            case OPERATOR_ALL_SUP_SUBCOMPANY:
                buildOperatorAllSupSubcompanysqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            case OPERATOR_SUB_SUBCOMPANY:
                buildOperatorSubSubcompanySqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            case OPERATOR_ALL_SUB_SUBCOMPANY:
                buildOperatorAllSubSubcompanySqlwhere(cellconditions, scopeList, filterDataConfig.getTenantKey(), virtualId, aliasColumn);
                break;
            default:
                break;
        }
        // There is at most one cell, so the and-join only wraps it in parentheses.
        return joinCellCondition(cellconditions);
    }

    /**
     * Goes from the employees' subcompanies to their direct child subcompanies and applies
     * ownOrSubcompany to those children. With no subcompanies found, the child list is null and
     * the condition becomes (1=2).
     */
    private static void buildOperatorAllSubSubcompanySqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empSubcompanyMap = hrmCommonEmployeeService.queryEmpSubcompany(scopeList, tenantKey, virtualId);
        List<Long> currents = empSubcompanyMap.values().stream().collect(Collectors.toList());
        List<Long> superIds = findDirectSubcompanyByIds(currents, tenantKey);
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(superIds)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownOrSubcompany);
        cellconditions.add(buildTargetSubcompanySqlwhere(config, aliasColumn));
    }

    /**
     * The same child subcompanies as the all-sub case, but with ownSubcompany, so only those
     * direct children match.
     */
    private static void buildOperatorSubSubcompanySqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empSubcompanyMap = hrmCommonEmployeeService.queryEmpSubcompany(scopeList, tenantKey, virtualId);
        List<Long> currents = empSubcompanyMap.values().stream().collect(Collectors.toList());
        List<Long> superIds = findDirectSubcompanyByIds(currents, tenantKey);
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(superIds)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownSubcompany);
        cellconditions.add(buildTargetSubcompanySqlwhere(config, aliasColumn));
    }

    /**
     * Takes the parents of the employees' subcompanies that are themselves subcompanies, and
     * applies ownOrSupcompany, which also needs the tenant key.
     */
    private static void buildOperatorAllSupSubcompanysqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empSubcompanyMap = hrmCommonEmployeeService.queryEmpSubcompany(scopeList, tenantKey, virtualId);
        List<Long> currents = empSubcompanyMap.values().stream().collect(Collectors.toList());
        List<Long> superIds = findSuperSubcompany(currents);
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(superIds)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownOrSupcompany);
        cellconditions.add(buildTargetSubcompanySqlwhere(config, aliasColumn));
    }

    /**
     * The same parent subcompanies as the all-sup case, matched with ownSubcompany only.
     */
    private static void buildOperatorSupSubcompanysqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empSubcompanyMap = hrmCommonEmployeeService.queryEmpSubcompany(scopeList, tenantKey, virtualId);
        List<Long> currents = empSubcompanyMap.values().stream().collect(Collectors.toList());
        List<Long> superIds = findSuperSubcompany(currents);
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(superIds)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownSubcompany);
        cellconditions.add(buildTargetSubcompanySqlwhere(config, aliasColumn));
    }

    /**
     * Goes from the employees' departments to their direct child departments and applies
     * ownOrSubDepartment to them.
     */
    private static void buildOperatorAllSubDepartmentSqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empDeptsMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, tenantKey, virtualId);
        List<Long> currents = empDeptsMap.values().stream().collect(Collectors.toList());
        List<Long> directDepartmentByIds = findDirectDepartmentByIds(currents, tenantKey);
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(directDepartmentByIds)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownOrSubDepartment);
        cellconditions.add(buildTargetDepartmentSqlwhere(config, aliasColumn));
    }

    /**
     * The direct child departments only, matched with ownDepartment.
     */
    private static void buildOperatorSubDepartmentSqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empDeptsMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, tenantKey, virtualId);
        List<Long> directDeptIds = findDirectDepartmentByIds(empDeptsMap.values().stream().collect(Collectors.toList()), tenantKey);
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(directDeptIds)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment);
        cellconditions.add(buildTargetDepartmentSqlwhere(config, aliasColumn));
    }

    /**
     * Takes the department parents of the employees' departments and applies ownOrSupDepartment to
     * them.
     */
    private static void buildOperatorAllSupDepartmentSqlwhere(List<String> cellconditions, List<Long> scopeList, String tenantKey, Long virtualId, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        Map<Long, Long> empDeptsMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, tenantKey, virtualId);
        List<Long> superDepartments = findSuperDepartmentByIds(empDeptsMap.values().stream().collect(Collectors.toList()));
        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig().setTenantKey(tenantKey)
                .setScopeList(superDepartments)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownOrSupDepartment);
        cellconditions.add(buildTargetDepartmentSqlwhere(config, aliasColumn));
    }

    /**
     * Queries orgs whose parent is in ids and whose type is subcompany. It returns null for empty
     * input, which the target builder turns into (1=2).
     */
    private static List<Long> findDirectSubcompanyByIds(List<Long> ids, String tenantKey) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        List<Long> directDepts = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition()
                .setParentOrgIds(ids).setTenantKey(tenantKey)
                .setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name())), null);
        return directDepts;
    }

    /**
     * Same as findDirectSubcompanyByIds, but for department-type children.
     */
    private static List<Long> findDirectDepartmentByIds(List<Long> ids, String tenantKey) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }

        List<Long> directDepts = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition()
                .setParentOrgIds(ids).setTenantKey(tenantKey)
                .setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name())), null);
        return directDepts;
    }

    /**
     * Reads the cache entries for ids, skips those that are subcompanies, and collects their
     * distinct non-null parents. It then keeps the parents that are not subcompanies. Example:
     * dept 11 sits under dept 10, and dept 20 sits directly under subcompany 1. Input [11,20]
     * gives parents [10,1], and the result is [10]. It returns null on empty input or a cache
     * miss.
     */
    private static List<Long> findSuperDepartmentByIds(List<Long> ids) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }

        List<HrmDepartmentComInfo> infoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, ids);
        if (CollectionUtils.isEmpty(infoList)) {
            return null;
        }
        // Dropping subcompanies from the input first means a subcompany id never contributes its
        // parent.
        List<Long> superIds = infoList.stream()
                .filter(d -> !HrmDepartmentUtil.isSubcompany(d.getType()))
                .map(HrmDepartmentComInfo::getParent)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());

        List<HrmDepartmentComInfo> superList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, superIds);
        return superList.stream()
                .filter(d -> !HrmDepartmentUtil.isSubcompany(d.getType()))
                .map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
    }

    /**
     * Works like buildOperatorSqlwhere, with three creator cases that map the employees in the
     * scope list to their orgs. It returns null for a null list type or a type without a case.
     */
    private static String buildCreatorSqlwhere(HrmBrowserFilterDataConfig filterDataConfig, String aliasColumn) {
        HrmCommonDepartmentService hrmCommonDepartmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        List<Long> scopeList = filterDataConfig.getScopeList();
        HrmBrowserFilterDataScopeListType scopeListType = filterDataConfig.getScopeListType();
        Long virtualId = filterDataConfig.getVirtualId();

        List<String> cellconditions = new ArrayList<>();
        if (scopeListType == null) {
            return null;
        }
        switch (scopeListType) {
            case subcompanyAsCreator:
                Map<Long, Long> empSubMap = hrmCommonEmployeeService.queryEmpSubcompany(scopeList, filterDataConfig.getTenantKey(), virtualId);
                HrmBrowserFilterDataConfig subcompanyAsCreatorConfig = new HrmBrowserFilterDataConfig().setTenantKey(filterDataConfig.getTenantKey())
                        .setScopeList(empSubMap.values().stream().collect(Collectors.toList()))
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownSubcompany);
                cellconditions.add(buildTargetSubcompanySqlwhere(subcompanyAsCreatorConfig, aliasColumn));
                break;
            case departmentAsCreator:
                Map<Long, Long> empDeptMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, filterDataConfig.getTenantKey(), virtualId);
                HrmBrowserFilterDataConfig departmentAsCreator = new HrmBrowserFilterDataConfig().setTenantKey(filterDataConfig.getTenantKey())
                        .setScopeList(empDeptMap.values().stream().collect(Collectors.toList()))
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment);
                cellconditions.add(buildTargetDepartmentSqlwhere(departmentAsCreator, aliasColumn));
                break;
            // Unlike supDepartmentAsOperator, this case uses ownOrSupDepartment and takes parents
            // without first dropping subcompany inputs.
            case supDepartmentAsCreator:
                Map<Long, Long> empDeptsMap = hrmCommonEmployeeService.queryEmpDepartment(scopeList, filterDataConfig.getTenantKey(), virtualId);
                List<Long> superDepartList = new ArrayList<>();
                // With no department found, the list stays empty, and the department builder then
                // yields (1=2).
                if (empDeptsMap.size() > 0) {
                    List<Long> deptIds = empDeptsMap.values().stream().collect(Collectors.toList());
                    superDepartList = findSuperDepartment(deptIds);
                }
                HrmBrowserFilterDataConfig supDepartmentAsCreator = new HrmBrowserFilterDataConfig().setTenantKey(filterDataConfig.getTenantKey())
                        .setScopeList(superDepartList)
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownOrSupDepartment);
                cellconditions.add(buildTargetDepartmentSqlwhere(supDepartmentAsCreator, aliasColumn));
                break;
            default:
                break;
        }
        return joinCellCondition(cellconditions);
    }

    /**
     * Returns the direct parents of deptIds that are subcompanies, or an empty list at any empty
     * stage. Example: dept 11 under subcompany 1 and dept 12 under dept 10 give [1]. Dept 10 is
     * dropped because it is not a subcompany, and no higher level is searched.
     */
    private static List<Long> findSuperSubcompany(List<Long> deptIds) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        if (CollectionUtils.isEmpty(deptIds)) {
            return new ArrayList<>();
        }
        List<HrmDepartmentComInfo> infoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, deptIds);
        if (CollectionUtils.isEmpty(infoList)) {
            return new ArrayList<>();
        }

        List<Long> parentlist = infoList.stream()
                .map(HrmDepartmentComInfo::getParent)
                .filter(f -> f != null)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(parentlist)) {
            return new ArrayList<>();
        }
        List<HrmDepartmentComInfo> paretInfLIst = comInfoCache.getCacheList(HrmDepartmentComInfo.class, parentlist);
        if (CollectionUtils.isEmpty(paretInfLIst)) {
            return new ArrayList<>();
        }
        return paretInfLIst.stream().filter(p -> HrmDepartmentUtil.isSubcompany(p.getType())).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
    }

    /**
     * The direct parents that are not subcompanies. Unlike findSuperDepartmentByIds, the input is
     * not filtered by type, and an empty list is returned instead of null.
     */
    private static List<Long> findSuperDepartment(List<Long> deptIds) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        if (CollectionUtils.isEmpty(deptIds)) {
            return new ArrayList<>();
        }
        List<HrmDepartmentComInfo> infoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, deptIds);
        if (CollectionUtils.isEmpty(infoList)) {
            return new ArrayList<>();
        }

        List<Long> parentlist = infoList.stream()
                .map(HrmDepartmentComInfo::getParent)
                .filter(f -> f != null)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(parentlist)) {
            return new ArrayList<>();
        }
        List<HrmDepartmentComInfo> paretInfLIst = comInfoCache.getCacheList(HrmDepartmentComInfo.class, parentlist);
        if (CollectionUtils.isEmpty(paretInfLIst)) {
            return new ArrayList<>();
        }
        return paretInfLIst.stream().filter(p -> !HrmDepartmentUtil.isSubcompany(p.getType())).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());

    }

    /**
     * Turns a subcompany-scoped config into one parenthesised fragment through
     * HrmDepartmentSqlBuilderUtil.
     */
    private static String buildTargetSubcompanySqlwhere(HrmBrowserFilterDataConfig filterDataConfig, String aliasColumn) {
        List<Long> scopeList = filterDataConfig.getScopeList();
        HrmBrowserFilterDataScopeListType scopeListType = filterDataConfig.getScopeListType();
        // An empty or null scope list gives a condition that never matches, so an empty scope
        // hides every row rather than lifting the filter. This test comes before the type test, so
        // an empty list with a null type still gives (1=2).
        if (CollectionUtils.isEmpty(scopeList)) {
            return " (1=2) ";
        }

        List<String> cellconditions = new ArrayList<>();
        // A non-empty list with no list type gives null. The OR builder drops it, and it adds no
        // condition.
        if (scopeListType == null) {
            return null;
        }
        switch (scopeListType) {
            case ownSubcompany:
                cellconditions.add(HrmDepartmentSqlBuilderUtil.buildOwnSubcompany(scopeList, aliasColumn));
                break;
            case ownOrSubcompany:
                cellconditions.add(HrmDepartmentSqlBuilderUtil.buildOwnOrSubcompany(scopeList, aliasColumn));
                break;
            case ownOrSupcompany:
                cellconditions.add(HrmDepartmentSqlBuilderUtil.buildOwnOrSupcompany(scopeList, aliasColumn, filterDataConfig.getTenantKey()));
                break;
            default:
                break;
        }

        return joinCellCondition(cellconditions);
    }


    /**
     * Joins with " and ". Every caller in this class passes at most one cell.
     */
    private static String joinCellCondition(List<String> cellconditions) {
        return joinCellCondition(cellconditions, " and ");
    }

    /**
     * Returns null for an empty list. Otherwise it wraps the joined cells in spaced parentheses:
     * ["A","B"] with " or " gives " ( A or B ) ".
     */
    private static String joinCellCondition(List<String> cellconditions, String delimiter) {
        if (CollectionUtils.isEmpty(cellconditions)) {
            return null;
        }
        return " ( "
                + cellconditions.stream().collect(Collectors.joining(delimiter))
                + " ) ";
    }


    /**
     * The department form of buildTargetSubcompanySqlwhere. It has the same (1=2) rule for an
     * empty scope and the same null for a missing list type. Only ownOrSupDepartment needs the
     * tenant key.
     */
    private static String buildTargetDepartmentSqlwhere(HrmBrowserFilterDataConfig filterDataConfig, String aliasColumn) {
        List<Long> scopeList = filterDataConfig.getScopeList();
        if (CollectionUtils.isEmpty(scopeList)) {
            return " (1=2) ";
        }
        List<String> cellconditions = new ArrayList<>();
        HrmBrowserFilterDataScopeListType scopeListType = filterDataConfig.getScopeListType();
        if (scopeListType == null) {
            return null;
        }
        switch (scopeListType) {
            case ownDepartment:
                cellconditions.add(HrmDepartmentSqlBuilderUtil.buildOwnDepartmentSql(aliasColumn, scopeList));
                break;
            case ownOrSubDepartment:
                cellconditions.add(HrmDepartmentSqlBuilderUtil.buildOwnOrSubDepartmentSql(aliasColumn, scopeList));
                break;
            case ownOrSupDepartment:
                cellconditions.add(HrmDepartmentSqlBuilderUtil.buildOwnOrSupDepartmentSql(aliasColumn, scopeList, filterDataConfig.getTenantKey()));
                break;
            default:
                break;
        }

        return joinCellCondition(cellconditions);

    }

    /**
     * Builds at most two groups: the detach configs (permission or app detach, plus external) and
     * the request's scope configs. Each is added only when non-empty. The groups are joined with
     * "and", so a row must pass both, while configs in the same group widen each other.
     */
    public static HrmBrowserFilterComb buildBrowerFilterDataConfigComb(Map<String, Object> params, Long virtualId, String currentTenantKey, Long employeeId) {
        // The flag drives the NONE-only view-where branch of the result builders.
        // buildBrowserDetach works it out again from the same params.
        boolean browserDetach = isBrowserDetach(params, virtualId);
        List<HrmBrowserFilterDataConfig> configs = buildBrowserDetach(params, virtualId, currentTenantKey, employeeId);
        List<HrmBrowserFilterDataConfig> filterDataConfigs = buildConfigList(params, currentTenantKey);
        List<List<HrmBrowserFilterDataConfig>> all = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            all.add(configs);
        }
        if (CollectionUtils.isNotEmpty(filterDataConfigs)) {
            all.add(filterDataConfigs);
        }
        // With neither group present, configComb is empty, so buildSqlwhereForComb gives null and
        // the result builders return null.
        return new HrmBrowserFilterComb().setDetachable(browserDetach).setJoin("and").setConfigComb(all);
    }

    /**
     * Puts detach and scope configs in one flat list. buildSqlwhere ORs them, unlike the comb,
     * which ANDs the two groups. The isBrowserDetach result is ignored here.
     */
    @Deprecated
    public static List<HrmBrowserFilterDataConfig> buildBrowerFilterDataConfig(Map<String, Object> params, Long virtualId, String currentTenantKey, Long employeeId) {
        isBrowserDetach(params, virtualId);
        List<HrmBrowserFilterDataConfig> configs = buildBrowserDetach(params, virtualId, currentTenantKey, employeeId);

        List<HrmBrowserFilterDataConfig> filterDataConfigs = buildConfigList(params, currentTenantKey);

        List<HrmBrowserFilterDataConfig> allConfigs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            allConfigs.addAll(configs);
        }

        if (CollectionUtils.isNotEmpty(filterDataConfigs)) {
            allConfigs.addAll(filterDataConfigs);
        }

        return allConfigs;
    }


    /**
     * A detachable browser uses the caller's orgDetachSet when given, and otherwise the
     * permission-based org list. A non-detachable one uses app detach. The exception is the
     * addressBook menu with the address-book app-detach function disabled: then it returns null,
     * so no detach limit is added.
     */
    public static List<HrmBrowserFilterDataConfig> buildBrowserDetach(boolean detachable, Map<String, Object> params, Long virtualId, String currentTenantKey, Long employeeId) {
        if (detachable) {
            // Unchecked cast: the value stored under "orgDetachSet" must be a Set of Long.
            Set<Long> orgDetachSet = (Set<Long>) params.get("orgDetachSet");
            if (orgDetachSet != null) {
                return buildByDetachByOrgDetcheSet(orgDetachSet, currentTenantKey, virtualId, employeeId);
            }
            return buildByDetach(params, currentTenantKey, virtualId, employeeId);
        } else {
            AppDetachManager appDetachManager = I18nContextUtil.getBean(AppDetachManager.class);
            Boolean disableAppDetach = appDetachManager.checkFunctionDisable(currentTenantKey, AppDetachFunctionCode.ADDRESS_BOOK);
            if (disableAppDetach && com.zalmevel.common.hrm.util.StringUtils.equals(Util.null2String(params.get("menuCode")), "addressBook")) {
                return null;
            }
            return buildByAppDetach(currentTenantKey, employeeId);
        }
    }


    /**
     * The detach configs are merged with the external-user config, so both land in the same OR
     * group of the comb.
     */
    public static List<HrmBrowserFilterDataConfig> buildBrowserDetach(Map<String, Object> params, Long virtualId, String currentTenantKey, Long employeeId) {
        List<HrmBrowserFilterDataConfig> configs = buildBrowserDetach(isBrowserDetach(params, virtualId), params, virtualId, currentTenantKey, employeeId);
        List<HrmBrowserFilterDataConfig> externalConfigs = buildExternal(params, currentTenantKey, employeeId);
        return HrmCollectionUtil.merge(configs, externalConfigs);
    }

    /**
     * Applies only when HrmExternalUtil reports the current user as external for "org". It then
     * returns a raw-SQL config built for alias "department" and column "id". Its list type is
     * external, not NONE, so containCustomFilterData becomes true and the view-where addition is
     * skipped.
     */
    private static List<HrmBrowserFilterDataConfig> buildExternal(Map<String, Object> params, String currentTenantKey, Long employeeId) {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        if (HrmExternalUtil.isExternal(currentUser, "org")) {

            String externalSqlwhere = HrmExternalUtil.buildDepartmentSqlwhereForExnteral("department", "id", currentTenantKey, employeeId);
            return Lists.newArrayList(new HrmBrowserFilterDataConfig()
                    .setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)
                    .setScopeListType(HrmBrowserFilterDataScopeListType.external)
                    .setSqlwhere(externalSqlwhere));
        }
        return null;
    }

    /**
     * A Boolean TRUE under orgDetachSetable makes the browser detachable at once; a string "true"
     * does not. Otherwise moduleType, menuCode and permissionSetCode must all be non-blank and
     * virtualId not virtual before AuthDetachManager decides for the module. An unknown module
     * name makes EnumUtils.getEnum return null.
     */
    public static boolean isBrowserDetach(Map<String, Object> params, Long virtualId) {
        String moduleType = Util.null2String(params.get("moduleType"));
        String menuCode = Util.null2String(params.get("menuCode"));
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
        boolean orgDetachSetable = Boolean.TRUE.equals(params.get("orgDetachSetable"));
        if (orgDetachSetable) {
            return true;
        }
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(moduleType)) {
            return false;
        }
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(menuCode)) {
            return false;
        }
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(permissionSetCode)) {
            return false;
        }
        if (HrmCommonUtil.isVirtual(virtualId)) {
            return false;
        }
        AuthDetachManager authDetachManager = I18nContextUtil.getBean(AuthDetachManager.class);
        boolean detachable = authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType));
        return detachable;
    }


    /**
     * Returns one ownDepartment config over the org ids AuthDetachManager grants for the module
     * and menu to optId. It returns null for a blank module or menu, a null optId, a null id list,
     * or a list containing -1, and then no limit is added.
     */
    public static List<HrmBrowserFilterDataConfig> buildByMenuCodeDetach(String module, String menucode, String tenantKey, Long optId, Long virtualId) {
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(module)) {
            return null;
        }
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(menucode)) {
            return null;
        }
        if (optId == null) {
            return null;
        }
        AuthDetachManager authDetachManager = I18nContextUtil.getBean(AuthDetachManager.class);

        List<Long> orgIds = authDetachManager.getDetachOrgByMenuCode(module, menucode, tenantKey, optId);
        if (orgIds == null) {
            return null;
        }
        if (orgIds.contains(-1L)) {
            return null;
        }
        return Arrays.asList(new HrmBrowserFilterDataConfig()
                .setScopeList(orgIds)
                .setScopeType(HrmBrowserFilterDataScopeType.department)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment)
                .setTenantKey(tenantKey)
                .setVirtualId(virtualId)
        );
    }


    /**
     * Wraps the given org id set, in its iteration order, as a single ownDepartment config.
     */
    private static List<HrmBrowserFilterDataConfig> buildByDetachByOrgDetcheSet(Set<Long> orgDetachSet, String currentTenantKey, Long virtualId, Long employeeId) {
        if (orgDetachSet == null) {
            return null;
        }
        return Arrays.asList(new HrmBrowserFilterDataConfig()
                .setScopeList(orgDetachSet.stream().collect(Collectors.toList()))
                .setScopeType(HrmBrowserFilterDataScopeType.department)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment)
                .setTenantKey(currentTenantKey)
                .setVirtualId(virtualId)
        );
    }


    /**
     * Looks up the detach orgs either by menu with checkAllPermission, or by permission set code.
     * The same -1 and null rules as buildByMenuCodeDetach decide whether any config comes back.
     */
    public static List<HrmBrowserFilterDataConfig> buildByDetach(Map<String, Object> params, String tenantKey, Long virtualId, Long employeeId) {
        String moduleType = Util.null2String(params.get("moduleType"));
        String menuCode = Util.null2String(params.get("menuCode"));
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
        // The value under checkAllPermission is cast to boolean, so a value of any other type
        // fails the cast.
        boolean checkAllPermission = (boolean) params.getOrDefault("checkAllPermission", false);

        AuthDetachManager authDetachManager = I18nContextUtil.getBean(AuthDetachManager.class);

        List<Long> orgIds;
        if (checkAllPermission) {
            orgIds = authDetachManager.getDetachOrgByMenuCode(new AuthDetachByMenuCondition()
                    .setModuleType(EnumUtils.getEnum(ModuleType.class, moduleType))
                    .setMenuCode(menuCode)
                    .setTenantKey(tenantKey)
                    .setEmployeeId(employeeId)
                    .setCheckAllPermission(true)
            );
        } else {
            orgIds = authDetachManager.getDetachOrgByPermissionSetCode(
                    EnumUtils.getEnum(ModuleType.class, moduleType),
                    menuCode,
                    permissionSetCode,
                    tenantKey,
                    employeeId);
        }

        if (orgIds == null) {
            return null;
        }
        if (orgIds.contains(-1L)) {
            return null;
        }
        return Arrays.asList(new HrmBrowserFilterDataConfig()
                .setScopeList(orgIds)
                .setScopeType(HrmBrowserFilterDataScopeType.department)
                .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment)
                .setTenantKey(tenantKey)
                .setVirtualId(virtualId)
        );
    }

    /**
     * Builds the app-detach condition with viewFriend on, friend supply type infoSearch and field
     * "id". These are the same settings buildByAppDetach uses for its view where.
     */
    public static List<HrmBrowserFilterDataConfig> buildByAppDetachForLeftTree(String currentTenantKey, Long employeeId, String alias) {
        return buildByAppDetachForLeftTree(new AuthAppDetachGenSqlCondition().setTenantKey(currentTenantKey).setAlias(alias).setEmployeeId(employeeId).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()).setFieldName("id"));
    }

    /** The same, for an app-detach condition that the caller built (its tenant, alias, employee and module). */
    public static List<HrmBrowserFilterDataConfig> buildByAppDetachForLeftTree(AuthAppDetachGenSqlCondition condition) {
        String currentTenantKey = condition.getTenantKey();
        AppDetachManager appDetachManager = I18nContextUtil.getBean(AppDetachManager.class);
        // Here the included-department SQL becomes the main where, not a view where, so the left
        // tree filters directly on it.
        String sqlwhere = appDetachManager.genDeptIncludeSql(condition);
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        // The list type NONE keeps containCustomFilterData false for a comb that holds only this
        // config. The virtual id is set to 1L.
        return Arrays.asList(new HrmBrowserFilterDataConfig()
                .setSqlwhere(sqlwhere)
                .setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)
                .setScopeListType(HrmBrowserFilterDataScopeListType.NONE)
                .setTenantKey(currentTenantKey)
                .setVirtualId(1L)
        );
    }

    /**
     * Pairs the department app-detach where, used for allowed rows, with the included-department
     * where, used for viewing. Because of the NONE list type, the result builders pick up the view
     * where when this is the only kind of config.
     */
    public static List<HrmBrowserFilterDataConfig> buildByAppDetach(String currentTenantKey, Long employeeId, String alias) {
        AppDetachManager appDetachManager = I18nContextUtil.getBean(AppDetachManager.class);
        String sqlwhere = appDetachManager.genAppDetachSqlByDepartment(currentTenantKey, employeeId, alias);
        String viewSqlwhere = appDetachManager
                .genDeptIncludeSql(new AuthAppDetachGenSqlCondition().setTenantKey(currentTenantKey).setAlias(alias).setEmployeeId(employeeId).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()).setFieldName("id"));
        // Only the main where is tested. A blank main where yields null even when a view where
        // exists.
        if (com.zalmevel.common.hrm.util.StringUtils.isBlank(sqlwhere)) {
            return null;
        }
        return Arrays.asList(new HrmBrowserFilterDataConfig()
                .setSqlwhere(sqlwhere)
                .setViewSqlwhere(viewSqlwhere)
                .setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)
                .setScopeListType(HrmBrowserFilterDataScopeListType.NONE)
                .setTenantKey(currentTenantKey)
                .setVirtualId(1L)
        );
    }

    /**
     * Uses "department" as the alias, which matches the alias the result builders use.
     */
    public static List<HrmBrowserFilterDataConfig> buildByAppDetach(String currentTenantKey, Long employeeId) {
        return buildByAppDetach(currentTenantKey, employeeId, "department");
    }


    /**
     * Reads BrowserDataScope objects from "scopeConfig" and maps from "customScopeConfig", merges
     * the two lists, and converts them to configs stamped with tenantKey. Both casts are
     * unchecked.
     */
    public static List<HrmBrowserFilterDataConfig> buildConfigList(Map<String, Object> params, String tenantKey) {
        List<BrowserDataScope> scopeConfigs = (List<BrowserDataScope>) params.get("scopeConfig");
        List<Map<String, Object>> customMapConfigs = (List<Map<String, Object>>) params.get("customScopeConfig");
        List<BrowserDataScope> customConfigs = buildBrowserDataScope(customMapConfigs);
        List<BrowserDataScope> allScopeConfigs = HrmCollectionUtil.merge(scopeConfigs, customConfigs);
        return buildConfigListByBrowserDataScopes(allScopeConfigs, tenantKey);
    }

    /**
     * Returns null for empty input. A map missing a non-blank scopeType or scopeInfo maps to null;
     * the others become BrowserDataScope objects holding those two strings.
     */
    private static List<BrowserDataScope> buildBrowserDataScope(List<Map<String, Object>> customMapConfigs) {
        if (CollectionUtils.isEmpty(customMapConfigs)) {
            return null;
        }
        return HrmStreamsUtil.listToNonAndDictinct(customMapConfigs, map -> {
            String scopeType = Util.null2String(map.get("scopeType"));
            String scopeInfo = Util.null2String(map.get("scopeInfo"));
            if (com.zalmevel.common.hrm.util.StringUtils.isBlank(scopeInfo) || com.zalmevel.common.hrm.util.StringUtils.isBlank(scopeType)) {
                return null;
            }
            BrowserDataScope dataScope = new BrowserDataScope();
            dataScope.setScopeType(scopeType);
            dataScope.setScopeInfo(scopeInfo);
            return dataScope;
        });
    }

    /**
     * Returns null for an empty input. Scopes that buildConfig rejects are skipped, and every kept
     * config gets the tenant key.
     */
    public static List<HrmBrowserFilterDataConfig> buildConfigListByBrowserDataScopes(List<BrowserDataScope> scopeConfigs, String tenantKey) {
        if (CollectionUtils.isEmpty(scopeConfigs)) {
            return null;
        }
        List<HrmBrowserFilterDataConfig> list = new ArrayList<>();
        scopeConfigs.forEach(config -> {
            HrmBrowserFilterDataConfig filterDataConfig = buildConfig(config);
            if (filterDataConfig != null) {
                filterDataConfig.setTenantKey(tenantKey);
                list.add(filterDataConfig);
            }
        });
        return list;
    }

    /**
     * Example: scopeType "department" with scopeInfo "5,7:ownOrSubDepartment" gives scope list
     * [5,7] and list type ownOrSubDepartment. That later renders through
     * buildOwnOrSubDepartmentSql.
     */
    private static HrmBrowserFilterDataConfig buildConfig(BrowserDataScope scopeConfig) {
        if (scopeConfig == null) {
            return null;
        }
        // EnumUtils.getEnum returns null for an unknown name, so such a scope is logged and
        // skipped rather than failing.
        HrmBrowserFilterDataScopeType scopeType = EnumUtils.getEnum(HrmBrowserFilterDataScopeType.class, scopeConfig.getScopeType());
        if (scopeType == null) {
            log.info("params scopeType no found>>" + JSONObject.toJSONString(scopeConfig));
            return null;
        }

        HrmBrowserFilterDataConfig config = new HrmBrowserFilterDataConfig();
        config.setScopeType(scopeType);
        String scopeInfo = Util.null2String(scopeConfig.getScopeInfo());
        // With blank scope info, the config keeps only its type. A department or subcompany type
        // then renders as (1=2) because the scope list is empty.
        if (com.zalmevel.common.hrm.util.StringUtils.isNotBlank(scopeInfo)) {
            parseScopeInfo(config, scopeInfo);
        }
        return config;
    }

    private static void parseScopeInfo(HrmBrowserFilterDataConfig config, String scopeInfo) {
        // format: id[,id...][:scopeListType[:virtualId]]
        StringTokenizer token = new StringTokenizer(scopeInfo, "[:]");

        // "[:]" is a character class holding only ':', so the split is on colons. Trailing empty
        // parts are dropped, so "5,7:" gives one part.
        String[] split = scopeInfo.split("[:]");
        if (split.length > 0) {
            String idStr = split[0];
            // Each id goes through Long.valueOf. An id with spaces, as in "5, 7", throws
            // NumberFormatException, and the exception passes up through buildConfigList.
            List<Long> scopeIdList = Arrays.stream(idStr.split("[,]")).map(Long::valueOf).collect(Collectors.toList());
            config.setScopeList(scopeIdList);
        }

        if (split.length > 1) {
            // An unknown name gives null, and so does a missing second part. The builders add no
            // condition for a null list type.
            HrmBrowserFilterDataScopeListType scopeListType = EnumUtils.getEnum(HrmBrowserFilterDataScopeListType.class, split[1]);
            config.setScopeListType(scopeListType);
        }

        if (split.length > 2) {
            // The third part becomes the virtual id, with 1L as the fallback handed to
            // Util.getLongValue.
            config.setVirtualId(Util.getLongValue(split[2], 1L));
        }
    }

}
