/*
 * Runs the employee picker's searches for one tenant and the current user: paged results, total
 * counts, department filter ids, pinyin letter indexes, autocomplete suggestions and recent
 * contacts. doQuery, autoCompleteQuery and recentQuery first turn the incoming HrmQueryParam into
 * an HrmResourceBrowserPageQueryDto through buildQueryDto, then hand that dto to
 * HrmCommonResourceBrowserDao. buildQueryDto adds raw SQL fragments to the dto's sqlList, sets
 * org, status, keyword and pinyin filters, and builds an employee-id list by intersecting
 * subordinate, form-filter and range ids. When a filter proves that nothing can match, it throws
 * HrmNotNeedSearchException, and every caller catches it and returns an empty result. Keyword
 * fragments come from generateKeywordSql, and remote services supply role members, jobset
 * positions and form-filter results.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonResourceBrowserDao;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import com.zalmevel.common.hrm.dto.browser.HrmEmpBrowserQuickOuterQueryDto;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrowserResourceFormSaFilterParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserEmpListParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserNormalParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserPageQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserSuggestParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrowserResourceFormSaFilterResult;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryResult;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSaField;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.jobset.HrmCommonPositionDto;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.exception.HrmNotNeedSearchException;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserService;
import com.zalmevel.common.hrm.remote.jobset.HrmJobsetRemoteService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmEmpVirtualLinkService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSaUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSortUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.datasecurity.dto.EncryptFieldConfigQO;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptFieldConfigsService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.framework.utils.WeaverConfigUtils;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonResourceBrowserServiceImpl implements HrmCommonResourceBrowserService {

    private static final Logger log = LoggerFactory.getLogger(HrmCommonResourceBrowserServiceImpl.class);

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
     * Gives the tenant's top organization id; buildQueryDto compares the requested org with it to
     * decide whether an org filter is needed at all.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    @Autowired
    private WeaverConfigUtils weaverConfigUtils;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    /**
     * Produces the app-detach SQL fragments: one on employee alias E, added to sqlList in
     * buildQueryDto, and one on department alias eo, used by the part-time branches of doQuery.
     */
    @Autowired
    private AppDetachManager appDetachManager;
    /**
     * Writes the sort settings into the query dto; doQuery and autoCompleteQuery call it before a
     * paged employee query.
     */
    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;
    /**
     * Expands role ids into employee ids for the role form filter in buildQueryDto.
     */
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private HrmEmpVirtualLinkService hrmEmpVirtualLinkService;
    /**
     * Remote form-filter service; depending on the request flags it returns either a SQL where
     * fragment or a list of matching employee ids.
     */
    @RpcReference
    private HrmRemoteBrowserService hrmRemoteBrowserService;
    /**
     * Decides which of the two remote form-filter modes buildQueryDto uses.
     */
    @Autowired
    private HrmBrowserEmployeeSaUtil hrmBrowserEmployeeSaUtil;
    /**
     * Lists the encrypted HRM fields, which are dropped from the keyword-match column list.
     */
    @Autowired
    private EncryptFieldConfigsService encryptFieldConfigsService;
    /**
     * Remote jobset service that maps jobset ids to their positions for the jobsetid form filter.
     */
    @RpcReference
    private HrmJobsetRemoteService hrmJobsetRemoteService;

    @Deprecated
    @Override
    public List<SimpleEmployee> suggestionQuery(HrmResourceBrowserSuggestParam suggestParam, HrmQueryParam queryParam, boolean isNeedConvert, String tenantKey) {
        return Collections.emptyList();
    }

    @Deprecated
    @Override
    public void normalQuery(String tenantKey, SimpleEmployee curUser, HrmResourceBrowserNormalParam normalParam, HrmQueryParam queryParam, Page<SimpleEmployee> page) {

    }

    /**
     * Drives one browser request: builds the query dto once, then runs only the parts the param
     * flags ask for, in a fixed order (employees, count, departments, pinyin). The order matters
     * because the pinyin step clears the pinyin filter on the shared dto, and that filter must
     * still apply to the employee page and the count.
     */
    @Override
    public HrmResourceBrowserQueryResult doQuery(String tenantKey, SimpleEmployee curUser, HrmResourceBrowserQueryParam param, HrmQueryParam queryParam, Page<SimpleEmployee> page) {
        // These defaults (the caller's page untouched, no pinyin letters, count 0) are what comes
        // back on both early exits.
        HrmResourceBrowserQueryResult queryResult = new HrmResourceBrowserQueryResult().setEmployeePage(page).setPinyinList(Collections.emptyList()).setEmployeeCount(0);
        if (!param.isLoadEmp() && !param.isLoadPinyin() && !param.isLoadCount() && !param.isLoadDept()) {
            // 什么都不需要查
            return queryResult;
        }
        Long employeeId = curUser.getId();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();
        try {
            // The param object is passed so buildQueryDto can see the load flags; with only
            // loadDept set, it keeps a virtual-organization filter as a dto field instead of a SQL
            // fragment.
            buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam().setBrowserQueryParam(param));
        } catch (HrmNotNeedSearchException e) {
            // When no employee can match, a requested department filter is still switched on, with
            // the single id -1 instead of an empty list.
            if (param.isLoadDept()) {
                queryResult.setDeptFilter(true).setDeptIdList(Collections.singletonList(-1L));
            }
            return queryResult;
        }
        // 查询人员基础信息
        if (param.isLoadEmp()) {
            HrmBrowserEmployeeSortUtil.Param sortUtilParam = new HrmBrowserEmployeeSortUtil.Param();
            // The sort util also decides showPinyinGroup on the dto, so that value is copied only
            // after this call.
            hrmBrowserEmployeeSortUtil.buildSortInfo(tenantKey, employeeId, sortUtilParam, queryParam, queryDto);
            queryResult.setShowPinyinGroup(queryDto.isShowPinyinGroup());
            // The part-time query is used only for a plain department tree; with a virtual
            // organization, queryParam.getType() alone decides, because this branch does not check
            // virtualId.
            if (queryParam.isContainsPartTimeEmployee() && EntityType.department.equals(queryParam.getType())) {
                // 查兼职人员
                String appDetachSqlByDepartment = appDetachManager.genAppDetachSqlByDepartment(tenantKey, curUser.getEmployeeId(), "eo", "department_id");
                // A blank app-detach fragment leaves parttimeSqlList as it was on the dto, so no
                // extra department condition is added.
                if (StringUtils.isNotEmpty(appDetachSqlByDepartment)) {
                    queryDto.setParttimeSqlList(Collections.singletonList(appDetachSqlByDepartment));
                }
                // The DAO fills the caller's page in place; its result list is then marked row by
                // row, with isPartTime set when ifExtraOrgId recognises the employee id.
                hrmCommonResourceBrowserDao.pageQueryWithPartTime(page, tenantKey, queryDto);
                if (CollectionUtil.isNotEmpty(page.getResult())) {
                    page.getResult().forEach(emp -> emp.setIsPartTime(this.hrmCommonUtil.ifExtraOrgId(emp.getId())));
                }
            } else {
                hrmCommonResourceBrowserDao.pageQuery(page, tenantKey, queryDto);
            }
        }
        // 获取总数
        if (param.isLoadCount()) {
            // A null count from the DAO becomes 0, so employeeCount is always a number.
            queryResult.setEmployeeCount(Optional.ofNullable(hrmCommonResourceBrowserDao.getCount(tenantKey, queryDto)).orElse(0));
        }
        // 获取筛选维度信息
        if (param.isLoadDept()) {
            List<Long> deptIdList;
            // queryDto.getVirtualId() is set only when buildQueryDto saw a dept-only request; in
            // every other case the virtual filter is a SQL fragment in sqlList, and the normal
            // getDeptIdList query applies it.
            if (HrmCommonUtil.isVirtual(queryDto.getVirtualId())) {
                // 虚拟人员分组
                deptIdList = hrmCommonResourceBrowserDao.getVirtualDeptIdList(tenantKey, queryDto);
            } else if (queryParam.isContainsPartTimeEmployee() && EntityType.department.equals(queryParam.getType())) {
                // 查兼职人员
                String appDetachSqlByDepartment = appDetachManager.genAppDetachSqlByDepartment(tenantKey, curUser.getEmployeeId(), "eo", "department_id");
                if (StringUtils.isNotEmpty(appDetachSqlByDepartment)) {
                    queryDto.setParttimeSqlList(Collections.singletonList(appDetachSqlByDepartment));
                }
                deptIdList = hrmCommonResourceBrowserDao.queryDeptIdListWithPartTime(tenantKey, queryDto);
            } else {
                deptIdList = hrmCommonResourceBrowserDao.getDeptIdList(tenantKey, queryDto);
            }
            // Superior departments are added so that the filter tree can show each matched
            // department's ancestors. Example: matches [7, 9] with superiors [1, 3, 7] become [7,
            // 9, 1, 3]; 7 is not added twice.
            if (CollectionUtil.isNotEmpty(deptIdList) && deptIdList.size() < 1000) {
                // 算出部门对应的所有上级部门也返回去
                HrmOrgRelationCodition codition = new HrmOrgRelationCodition().setIds(deptIdList)
                        .setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_allSuper_org);
                List<Long> superIdList = hrmCommonDepartmentService.findRelationOrgIdByCondition(codition);
                if (CollectionUtil.isNotEmpty(superIdList)) {
                    superIdList.forEach(superId -> {
                        if (!deptIdList.contains(superId)) {
                            deptIdList.add(superId);
                        }
                    });
                }
                // The size is checked again after the superiors are merged. Example: 998 matches
                // plus 5 new superiors give 1003, so deptFilter stays unset and no department list
                // is returned.
                if (deptIdList.size() < 1000) {
                    queryResult.setDeptFilter(true).setDeptIdList(deptIdList);
                }
            }
        }
        // 查询拼音索引过滤信息
        if (param.isLoadPinyin()) {
            // buildQueryDto set pinyinIdxSql from the selected letter; clearing it lets
            // getPinyinIdx return the letters across the whole filtered set, not only the selected
            // one.
            queryDto.setPinyinIdxSql(null);
            queryResult.setPinyinList(hrmCommonResourceBrowserDao.getPinyinIdx(tenantKey, queryDto));
        }
        //组装返回数据
        return queryResult;
    }

    /**
     * Extra input for buildQueryDto; autoCompleteQuery and recentQuery pass it with a null
     * browserQueryParam, so for them the virtual filter always goes into sqlList.
     */
    @Data
    @Accessors(chain = true)
    public static class BuildQueryDtoParam {
        private HrmResourceBrowserQueryParam browserQueryParam;
    }

    /**
     * Fills queryDto from queryParam for the given employee. SQL conditions go into
     * queryDto.getSqlList(), while employee-id restrictions are gathered in moreInEmpIdList and
     * finally intersected with the range ids into idList. An empty moreInEmpIdList means no id
     * restriction yet, so a step that would empty it throws HrmNotNeedSearchException instead.
     */
    public void buildQueryDto(String tenantKey, Long employeeId, HrmQueryParam queryParam, HrmResourceBrowserPageQueryDto queryDto, BuildQueryDtoParam param) throws HrmNotNeedSearchException {
        // The current employee id is stored first, so it is on the dto even when a later step
        // throws.
        queryDto.setCurEmployeeId(employeeId);
        // The request is skipped only when every range id is -1. Example: [-1, -1] throws at once,
        // while [-1, 5] passes and -1 is kept as an ordinary range value.
        if (CollectionUtil.isNotEmpty(queryParam.getRangeIds()) && queryParam.getRangeIds().stream().allMatch(idTmp -> Objects.equals(idTmp, -1L))) {
            // 范围值为-1，则可以不查询了
            throw new HrmNotNeedSearchException();
        }
        // 收集EXISTS表达式中的一些条件过滤值，最后走IN的里面，因为范围值需要合并过滤
        List<Long> moreInEmpIdList = new ArrayList<>(128);
        //直接下级
        if ("directSubordinate".equals(queryParam.getOthertype())) {
            // For a virtual organization, direct subordinates come from the virtual link table
            // limited to that virtual id, not from the normal employee relation used by
            // handleSubParam.
            if (HrmCommonUtil.isVirtual(queryParam.getVirtualId())) {
                // 虚拟组织下的直接下级，直接查询虚拟关系
                HrmEmpVirtualLinkCondition condition = HrmEmpVirtualLinkCondition.builder()
                        .tenantKey(tenantKey)
                        .ids(Collections.singletonList(employeeId))
                        .linkType(HrmEmpVirtualLinkType.direct_subordinates)
                        .virtualIds(Collections.singletonList(queryParam.getVirtualId()))
                        .build();
                // Asks for the links of type direct_subordinates whose ids match the current
                // employee within this virtual organization; the cid of each link becomes a
                // subordinate id.
                List<HrmEmpVirtualLink> virtualLinkList = this.hrmEmpVirtualLinkService.queryLinkByCondition(condition, tenantKey);
                List<Long> subEmpIdList = new ArrayList<>(32);
                // With subordinateContainSelf the caller is a candidate too, so the search is not
                // empty even when no links exist.
                if (queryParam.isSubordinateContainSelf()) {
                    // 下级包含自己
                    subEmpIdList.add(employeeId);
                }
                if (CollectionUtil.isNotEmpty(virtualLinkList)) {
                    // Cids are added as Long and skipped when already present, so the candidate
                    // list holds no repeats.
                    virtualLinkList.forEach(empLink -> {
                        if (!subEmpIdList.contains(empLink.getCid())) {
                            subEmpIdList.add(Long.valueOf(empLink.getCid()));
                        }
                    });
                }
                // With no subordinates and no self, nothing can match, so the search stops here.
                if (CollectionUtil.isEmpty(subEmpIdList)) {
                    throw new HrmNotNeedSearchException();
                }
                // Same merge rule as handleSubParam: the first restriction is copied in, and a
                // later one is intersected, throwing when the intersection is empty.
                if (CollectionUtil.isEmpty(moreInEmpIdList)) {
                    moreInEmpIdList.addAll(subEmpIdList);
                } else {
                    moreInEmpIdList.retainAll(subEmpIdList);
                    if (CollectionUtil.isEmpty(moreInEmpIdList)) {
                        throw new HrmNotNeedSearchException();
                    }
                }
            } else {
                // Outside a virtual organization, direct subordinates are resolved through the
                // normal employee relation using the direct_other_subordinates type.
                handleSubParam(tenantKey, employeeId, queryParam, moreInEmpIdList, HrmEmpRelationType.direct_other_subordinates);
            }
        }
        //下属下级
        if ("indirectSubordinate".equals(queryParam.getOthertype())) {
            // Indirect subordinates use the same merge as direct ones; since othertype holds one
            // value, at most one of the two subordinate branches runs.
            handleSubParam(tenantKey, employeeId, queryParam, moreInEmpIdList, HrmEmpRelationType.indirect_subordinates);
        }
        // Real department filtering applies only outside a virtual organization; the virtual case
        // filters by org further below, inside the employee_virtual subquery.
        if (EntityType.department.equals(queryParam.getType()) && !HrmCommonUtil.isVirtual(queryParam.getVirtualId())) {
            // 组织
            Long orgId = queryParam.getOrgId();
            if (orgId != null) {
                // The top org with children included covers the whole tenant, so orgIdList is left
                // unset and no org condition is added.
                if (orgId.equals(hrmBaseCache.getTopOrgId(tenantKey)) && Boolean.TRUE.equals(queryParam.getOrgContainSub())) {
                    // 根部门不用处理了，直接查询所有的
                } else {
                    // Without orgContainSub only the org itself is used; with it the list also
                    // holds all descendants, disabled ones included.
                    List<Long> orgIdList = this.getOrgIdListByContainChildStatus(tenantKey, Boolean.TRUE.equals(queryParam.getOrgContainSub()), Collections.singletonList(orgId));
                    queryDto.setOrgIdList(orgIdList);
                }
            }
        }
        if (EntityType.group.equals(queryParam.getType())) {
            // 自定义组
            Long channelId = queryParam.getChannelId();
            if (channelId != null) {
                // Custom group: restricts E.ID to the group's members in channel_user_link; the
                // {$publicdb} token stays in the string as written.
                queryDto.getSqlList().add("E.ID IN (SELECT DISTINCT EMPLOYEE FROM {$publicdb}.channel_user_link WHERE TENANT_KEY = '" + tenantKey + "' AND CHANNEL = " + queryParam.getChannelId() + ") ");
            }
        }
        // 我的关注
        if ("myfollow".equals(queryParam.getOthertype())) {
            // My follows: restricts E.ID to employees the current user follows with an approved
            // relation in user_relation.
            queryDto.getSqlList().add("E.ID IN (SELECT FOLLOW FROM {$publicdb}.user_relation WHERE TENANT_KEY = '" + tenantKey + "' AND TYPE='approved' AND FANS = " + employeeId + ") ");
        }
        // 人员状态
        if (CollectionUtil.isNotEmpty(queryParam.getUserStatusList())) {
            // An empty status list leaves the dto's statusList unchanged.
            queryDto.setStatusList(queryParam.getUserStatusList());
        }
        // 右侧字母索引
        String pinyinIndex = queryParam.getPinyinIndex();
        // The letter index is a prefix match on PINYIN. Example: "a" gives (LOWER(E.PINYIN) LIKE
        // 'a%' ), or without LOWER on MySQL and SQL Server.
        if (StringUtils.isNotBlank(pinyinIndex)) {
            // 右侧字母索引
            String pinyinIndexSql = this.generateKeywordSql(pinyinIndex, "E.", Collections.singletonList("PINYIN"), "left");
            queryDto.setPinyinIdxSql(pinyinIndexSql);
        }
        // 关键字
        if (StringUtils.isNotBlank(queryParam.getKeywords())) {
            // Default keyword columns; encrypted ones are removed below.
            List<String> quickSearchMatchFieldList = Arrays.asList("USERNAME", "ALIAS", "JOB_NUM", "PINYIN", "LOGOGRAM", "EMAIL", "MOBILE", "TELEPHONE");
            // Encrypted columns are taken out of the keyword search. Failing to read the config is
            // logged and does not stop the query; the full column list is then used.
            try {
                // 过滤加密字段
                EncryptFieldConfigQO encryptFieldConfigQO = new EncryptFieldConfigQO();
                encryptFieldConfigQO.setTenantKey(tenantKey);
                encryptFieldConfigQO.setMouldCode(Collections.singletonList("HRM"));
                encryptFieldConfigQO.setEnableEncrypt(true);
                List<EncryptFieldConfig> encryptFieldList = this.encryptFieldConfigsService.getEncryptFieldConfigs(encryptFieldConfigQO);
                if (CollectionUtil.isNotEmpty(encryptFieldList)) {
                    // Names are compared ignoring case. Example: with EMAIL and MOBILE marked as
                    // encrypted, the keyword is matched against the six remaining columns.
                    quickSearchMatchFieldList = quickSearchMatchFieldList.stream().filter(fieldCode -> encryptFieldList.stream().noneMatch(encryptField -> encryptField.getFieldName().equalsIgnoreCase(fieldCode))).collect(Collectors.toList());
                }
            } catch (Exception e) {
                log.error("过滤加密字段失败：{}", e.getMessage());
            }
            // Full match means the keyword may appear anywhere in the column ('%kw%').
            String keywordSql = this.generateKeywordSql(queryParam.getKeywords(), "E.", quickSearchMatchFieldList, "full");
            queryDto.setKeywordSql(keywordSql);
        }
        // 我订制的虚拟组织及子节点
        Long virtualId = queryParam.getVirtualId();
        // A virtual organization limits results to its members, either as a dto field or as a SQL
        // fragment, depending on what is being loaded.
        if (HrmCommonUtil.isVirtual(virtualId)) {
            // Only for a dept-only doQuery call is the virtual id stored on the dto, so that
            // doQuery can choose getVirtualDeptIdList; every other call, including those with a
            // null browserQueryParam, goes to the SQL branch.
            if (param.getBrowserQueryParam() != null && param.getBrowserQueryParam().isLoadDept() && !param.getBrowserQueryParam().isLoadPinyin() && !param.getBrowserQueryParam().isLoadEmp() && !param.getBrowserQueryParam().isLoadCount()) {
                queryDto.setVirtualId(virtualId);
            } else {
                // 虚拟部门的节点
                String virtualOrgFilterSql = "";
                // A chosen node inside the virtual tree further narrows the employee_virtual rows
                // by orgid; with no org chosen, the whole virtual organization applies.
                if (EntityType.department.equals(queryParam.getType()) && queryParam.getOrgId() != null) {
                    // 部门名称
                    if (Boolean.TRUE.equals(queryParam.getOrgContainSub())) {
                        // 包含下级，查询当前虚拟组织节点下的所有下级组织
                        List<Long> allOrgIdList = this.hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(Collections.singletonList(queryParam.getOrgId()))
                                        .setTenantKey(tenantKey).setVirtualIdList(Collections.singletonList(virtualId)).setLoadAllChilds(true),
                                HrmConditionResultType.ID.name());
                        // The child lookup returns descendants only, so the chosen node is added
                        // by hand.
                        allOrgIdList.add(queryParam.getOrgId());
                        // Example: node 10 with children 11 and 12 gives " AND orgid IN
                        // (11,12,10)".
                        virtualOrgFilterSql = " AND orgid IN (" + allOrgIdList.stream().map(Objects::toString).collect(Collectors.joining(",")) + ")";
                    } else {
                        // 不包含下级
                        virtualOrgFilterSql = " AND orgid=" + queryParam.getOrgId();
                    }
                }
                // Members are read from employee_virtual for this tenant and virtual id, keeping
                // rows with delete_type=0, plus the optional orgid condition.
                String virtualSql = "E.ID IN (SELECT employeeid FROM " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual") + " WHERE tenant_key = '" + tenantKey + "' AND virtual_id = " + virtualId + " AND delete_type=0 " + virtualOrgFilterSql + ") ";
                queryDto.getSqlList().add(virtualSql);
            }
        }
        // 数据权限 sa
        Map<String, Object> params = queryParam.getParams();
        // The SA filter runs only when formDatas is present and does not serialize to an empty
        // JSON object.
        if (params.containsKey("formDatas") && !"{}".equals(JacksonUtils.toJson(params.get("formDatas")))) {
            // Any type other than OR, including a missing one, combines the conditions with AND.
            String saMatchType = "OR".equalsIgnoreCase(Objects.toString(params.get("type"))) ? "OR" : "AND";
            String withLogical = " " + saMatchType + " ";
            // formDatas maps a field name to that field's inputs; the inputs are read under keys
            // built from the field name plus Input, Opt, Select, Browser or DateRange.
            Map<String, Object> formDatas = (Map<String, Object>) params.get("formDatas");
            StringBuilder sqlBuilder = new StringBuilder();
            for (Map.Entry<String, Object> entry : formDatas.entrySet()) {
                String fieldName = entry.getKey();
                Object content = entry.getValue();
                // Unknown keys are skipped here; filterFormDatas is read separately after the
                // loop.
                HrmBrowserResourceSaField saField = HrmBrowserResourceSaField.getByName(fieldName);
                if (saField == null) {
                    // 不认识的标识，跳过
                    continue;
                }
                // 前端传入的默认都是List，因为SA有可能存在多字段维度的情况
                List<Map<String, Object>> saConentList = (List) content;
                // Name matching goes through HrmI18nUtil so that translated names for the user's
                // language can be searched.
                if (HrmBrowserResourceSaField.username.equals(saField)) {
                    // 姓名字段
                    int langId = HrmContextUtil.getLangId(employeeId);
                    for (Map<String, Object> saContent : saConentList) {
                        String inputVal = Objects.toString(saContent.get(saField.name() + "Input"), "");
                        if (StringUtils.isBlank(inputVal)) {
                            // 没有过滤内容跳过
                            continue;
                        }
                        // The UI codes in, nin, eq and neq are mapped to the names
                        // buildResourceNameSql takes; a missing or unknown code falls back to in.
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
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
                        // A blank fragment from the name builder adds nothing, so the
                        // trailing-operator strip below still works.
                        String nameSql = HrmI18nUtil.buildResourceNameSql(inputVal, opt, langId, tenantKey, "E");
                        if (StringUtils.isNotBlank(nameSql)) {
                            sqlBuilder.append(nameSql).append(withLogical);
                        }
                    }
                }
                // Plain text columns take four operators; an Opt outside in, nin, eq and neq
                // appends nothing for that condition.
                if (HrmBrowserResourceSaField.email.equals(saField)
                        || HrmBrowserResourceSaField.mobile.equals(saField)
                        || HrmBrowserResourceSaField.alias.equals(saField)
                        || HrmBrowserResourceSaField.telephone.equals(saField)
                        || HrmBrowserResourceSaField.job_num.equals(saField)
                        || HrmBrowserResourceSaField.other_telephone.equals(saField)
                        || HrmBrowserResourceSaField.fax.equals(saField)
                        || HrmBrowserResourceSaField.office.equals(saField)
                        || HrmBrowserResourceSaField.resp_desc.equals(saField)
                ) {
                    // The column name comes from the enum's columnName, on the employee alias E.
                    String tbColName = "E." + saField.columnName;
                    for (Map<String, Object> saContent : saConentList) {
                        String inputVal = Objects.toString(saContent.get(saField.name() + "Input"), "");
                        if (StringUtils.isBlank(inputVal)) {
                            // 没有过滤内容跳过
                            continue;
                        }
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        // in and nin are substring matches (LIKE '%v%'); eq and neq compare the
                        // whole value; the input goes through escapeSqlValue.
                        if ("in".equals(optVal)) {
                            // 包含
                            sqlBuilder.append(" ").append(tbColName).append(" LIKE ").append("'%").append(HrmDepartmentSqlBuilderUtil.escapeSqlValue(inputVal)).append("%'").append(withLogical);
                        } else if ("nin".equals(optVal)) {
                            // 不包含，有可能出现空值，所以会有兼容除法
                            String tbColIsNull = tbColName + " IS NULL ";
                            // Negative matches also accept NULL columns, because NOT LIKE alone
                            // would drop rows whose value is NULL.
                            sqlBuilder.append(" ( ").append(tbColIsNull).append(" OR ").append(tbColName).append(" NOT LIKE ").append("'%").append(HrmDepartmentSqlBuilderUtil.escapeSqlValue(inputVal)).append("%') ").append(withLogical);
                        } else if ("eq".equals(optVal)) {
                            // 等于
                            sqlBuilder.append(" ").append(tbColName).append(" = '").append(HrmDepartmentSqlBuilderUtil.escapeSqlValue(inputVal)).append("'").append(withLogical);
                        } else if ("neq".equals(optVal)) {
                            // 不等于
                            String tbColIsNull = tbColName + " IS NULL ";
                            // neq uses the same NULL rule as nin, so an employee with no value
                            // counts as not equal.
                            sqlBuilder.append(" ( ").append(tbColIsNull).append(" OR ").append(tbColName).append(" != '").append(HrmDepartmentSqlBuilderUtil.escapeSqlValue(inputVal)).append("') ").append(withLogical);
                        }
                    }
                } else if (HrmBrowserResourceSaField.status.equals(saField)) {
                    // Status uses a comma-separated selection with bl (belongs) and nbl (does not
                    // belong); each value has single quotes doubled.
                    String tbColName = "E." + saField.columnName;
                    for (Map<String, Object> saContent : saConentList) {
                        String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                        if (StringUtils.isBlank(selectVal)) {
                            // 没有过滤内容跳过
                            continue;
                        }
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        List<String> selectList = Arrays.stream(selectVal.split(",")).collect(Collectors.toList());
                        // Example: Select "a,b" with bl gives " E.<col> IN ('a','b') ".
                        if ("bl".equals(optVal)) {
                            sqlBuilder.append(" ").append(tbColName).append(" IN (")
                                    .append(selectList.stream().map(status -> "'" + status.replace("'", "''") + "'").collect(Collectors.joining(",")))
                                    .append(") ").append(withLogical);
                        } else if ("nbl".equals(optVal)) {
                            sqlBuilder.append(" ").append(tbColName).append(" NOT IN (")
                                    .append(selectList.stream().map(status -> "'" + status.replace("'", "''") + "'").collect(Collectors.joining(",")))
                                    .append(") ").append(withLogical);
                        }
                    }
                } else if (HrmBrowserResourceSaField.virtual.equals(saField)) {
                    // Virtual-organization membership is matched on E.ID through an
                    // employee_virtual subquery, with one clause per condition.
                    String tbColName = "E.ID";
                    for (Map<String, Object> saContent : saConentList) {
                        String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                        if (StringUtils.isBlank(selectVal)) {
                            // 没有过滤内容跳过
                            continue;
                        }
                        // Non-numeric parts are dropped before parsing, and id 1 is removed.
                        // Example: "3,x,1,5" becomes [3, 5].
                        List<Long> selectIdList = Arrays.stream(selectVal.split(",")).filter(NumberUtils::isCreatable).map(Long::parseLong)
                                .filter(vid -> !Objects.equals(1L, vid)) // 不能是系统虚拟组织
                                .collect(Collectors.toList());
                        // If nothing is left after filtering, the condition adds no clause.
                        if (CollectionUtil.isEmpty(selectIdList)) {
                            // 没有过滤内容跳过
                            continue;
                        }
                        // This clause has no Opt, so virtual membership is always an inclusion.
                        sqlBuilder.append(" ").append(tbColName).append(" IN (SELECT employeeid FROM ")
                                .append(HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual"))
                                .append(" WHERE tenant_key = '").append(tenantKey)
                                .append("'")
                                .append(" AND virtual_id IN (")
                                .append(selectIdList.stream().map(String::valueOf).collect(Collectors.joining(",")))
                                .append(")")
                                .append(" AND delete_type=0) ").append(withLogical);
                    }
                } else if (HrmBrowserResourceSaField.subcompany.equals(saField)) {
                    // 所属分部字段
                    String tbColName = "E.DEPARTMENT";
                    // A subcompany condition is turned into a department condition on
                    // E.DEPARTMENT.
                    for (Map<String, Object> saContent : saConentList) {
                        // Browser values are serialized to JSON and read back as BrowserData,
                        // whatever shape the front end sent.
                        List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                        if (CollectionUtil.isEmpty(browserDataList)) {
                            // 没有传值，跳过
                            continue;
                        }
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        // 分部需要取出其下所有部门一起查询出来塞到IN中
                        Set<Long> orgIdSet = new HashSet<>(64);
                        // The selected subcompany ids go into the set along with their
                        // descendants; the set drops repeats between the two.
                        List<Long> subcompanyIdList = browserDataList.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
                        orgIdSet.addAll(subcompanyIdList);
                        // Descendant departments are fetched with containCurrent and disabled orgs
                        // included, so employees still placed in disabled departments match.
                        List<Long> childDepIdList = this.hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition().setTenantKey(tenantKey)
                                .setContainCurrent(true).setConstainDisableOrg(true).setQueryType(HrmOrgRelationQueryType.org_all_child_department).setIds(subcompanyIdList));
                        if (CollectionUtil.isNotEmpty(childDepIdList)) {
                            orgIdSet.addAll(childDepIdList);
                        }
                        // Only in and nin produce a clause; see sqlRangeAppendWithOpe.
                        sqlRangeAppendWithOpe(optVal, sqlBuilder, tbColName, orgIdSet, withLogical);
                    }
                } else if (HrmBrowserResourceSaField.assistant.equals(saField)) {
                    // 随从
                    String tbColName = "E.ID";
                    for (Map<String, Object> saContent : saConentList) {
                        List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                        if (CollectionUtil.isEmpty(browserDataList)) {
                            // 没有传值，跳过
                            continue;
                        }
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        List<Long> idList = browserDataList.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
                        // Any Opt other than in, including an empty one, produces NOT IN.
                        sqlBuilder.append(tbColName).append("in".equals(optVal) ? " IN " : " NOT IN ")
                                .append(" (SELECT DISTINCT EMP_ID FROM {$publicdb}.emp_attr_link WHERE TENANT_KEY = '").append(tenantKey).append("' AND ATTR_ID IN (").append(idList.stream().map(Objects::toString).collect(Collectors.joining(","))).append(")").append(" AND RELATION = 'assistant' AND IS_DELETE = '0')").append(withLogical);
                    }
                } else if (HrmBrowserResourceSaField.role.equals(saField)) {
                    // 角色
                    String tbColName = "E.ID";
                    for (Map<String, Object> saContent : saConentList) {
                        List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                        if (CollectionUtil.isEmpty(browserDataList)) {
                            // 没有传值，跳过
                            continue;
                        }
                        // Role ids are filtered with isCreatable before parsing, so non-numeric
                        // browser ids are ignored; an all-invalid selection adds no clause.
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        List<Long> roleIdList = browserDataList.stream().map(BrowserData::getId).filter(NumberUtils::isCreatable).map(Long::parseLong).collect(Collectors.toList());
                        if (CollectionUtil.isEmpty(roleIdList)) {
                            continue;
                        }
                        // Roles are expanded into their member employee ids, and the filter is on
                        // E.ID.
                        List<Long> roleUserIdList = this.authorityService.getRoleAllUser(roleIdList, tenantKey);
                        if (CollectionUtil.isEmpty(roleUserIdList)) {
                            // A role with no members still produces a clause, with the single
                            // value -1 in place of an empty IN list.
                            roleUserIdList = Collections.singletonList(-1L);
                        }
                        sqlRangeAppendWithOpe(optVal, sqlBuilder, tbColName, roleUserIdList, withLogical);
                    }
                } else if (HrmBrowserResourceSaField.sex.equals(saField)) {
                    // 性别字段
                    String tbColName = "E." + saField.columnName;
                    // Sex adds an equality clause, and only for the literal values male and
                    // female; anything else is ignored.
                    for (Map<String, Object> saContent : saConentList) {
                        String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                        if (StringUtils.isBlank(selectVal)) {
                            continue;
                        }
                        if (!"male".equals(selectVal) && !"female".equals(selectVal)) {
                            continue;
                        }
                        String valWrapper = "'";
                        sqlBuilder.append(" ").append(tbColName).append(" = ").append(valWrapper).append(selectVal).append(valWrapper).append(withLogical);
                    }
                } else if (HrmBrowserResourceSaField.active_type.equals(saField)) {
                    // 是否激活
                    String tbColName = "E." + saField.columnName;
                    // Activation is tested against the value 'invited': NOT_ACTIVE means =
                    // 'invited', and ACTIVE means != 'invited'.
                    for (Map<String, Object> saContent : saConentList) {
                        String selectVal = Objects.toString(saContent.get(saField.name() + "Select"), "");
                        if (StringUtils.isBlank(selectVal)) {
                            // 没有过滤内容跳过
                            continue;
                        }
                        if (!"ACTIVE".equals(selectVal) && !"NOT_ACTIVE".equals(selectVal)) {
                            continue;
                        }
                        String valWrapper = "'";
                        sqlBuilder.append(" ").append(tbColName).append("NOT_ACTIVE".equals(selectVal) ? " = " : " != ").append(valWrapper).append("invited").append(valWrapper).append(withLogical);
                    }
                } else if (HrmBrowserResourceSaField.superior.equals(saField)
                        || HrmBrowserResourceSaField.location.equals(saField)
                        || HrmBrowserResourceSaField.job_call.equals(saField)
                        || HrmBrowserResourceSaField.grade.equals(saField)
                        || HrmBrowserResourceSaField.position.equals(saField)
                        || HrmBrowserResourceSaField.department.equals(saField)) {
                    // 上级、工作地点、职称、职级、岗位、部门字段
                    String tbColName = "E." + saField.columnName;
                    // Superior, location, job title, grade, position and department are id columns
                    // on E, filtered directly with in or nin.
                    for (Map<String, Object> saContent : saConentList) {
                        List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                        if (CollectionUtil.isEmpty(browserDataList)) {
                            // 没有传值，跳过
                            continue;
                        }
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        List<Long> deptIdList = browserDataList.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
                        sqlRangeAppendWithOpe(optVal, sqlBuilder, tbColName, deptIdList, withLogical);
                    }
                } else if (HrmBrowserResourceSaField.jobsetid.equals(saField)) {
                    // A jobset filter is applied to the position column, using the positions that
                    // belong to the chosen jobsets.
                    String tbColName = "E." + HrmBrowserResourceSaField.position.columnName;
                    for (Map<String, Object> saContent : saConentList) {
                        List<BrowserData> browserDataList = JacksonUtils.convertList(JacksonUtils.toJson(saContent.get(saField.name() + "Browser")), BrowserData.class);
                        if (CollectionUtil.isEmpty(browserDataList)) {
                            // 没有传值，跳过
                            continue;
                        }
                        String optVal = Objects.toString(saContent.get(saField.name() + "Opt"), "");
                        List<Long> jobsetIdList = browserDataList.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
                        // 去岗位模块获取该职类下岗位
                        List<HrmCommonPositionDto> positionDtoList = this.hrmJobsetRemoteService.getPositionsByJobsetIds(tenantKey, jobsetIdList);
                        // When the remote service returns no positions, the list [-1] keeps the
                        // clause valid.
                        List<Long> posiIdList = CollectionUtil.isEmpty(positionDtoList) ? Collections.singletonList(-1L) : positionDtoList.stream().map(HrmCommonPositionDto::getId).collect(Collectors.toList());
                        sqlRangeAppendWithOpe(optVal, sqlBuilder, tbColName, posiIdList, withLogical);
                    }
                } else if (HrmBrowserResourceSaField.hiredate.equals(saField)) {
                    // 入职日期
                    String tbColName = "E." + saField.columnName;
                    // Hire date takes a two-element DateRange list; anything else adds no clause.
                    for (Map<String, Object> saContent : saConentList) {
                        Object value = saContent.get(saField.name() + "DateRange");
                        if (!(value instanceof List)) {
                            continue;
                        }
                        List<String> dateList = ((List<?>) value).stream().map(Object::toString).collect(Collectors.toList());
                        if (dateList.size() != 2) {
                            continue;
                        }
                        // Both ends are inclusive, from 00:00:00 of the first day to 23:59:59 of
                        // the last, and single quotes are doubled first.
                        sqlBuilder.append(" (").append(tbColName).append(" >= ").append(generateSuitDateTime(dateList.get(0).replace("'", "''"), "00:00:00")).append(" AND ")
                                .append(tbColName).append(" <= ").append(generateSuitDateTime(dateList.get(1).replace("'", "''"), "23:59:59")).append(") ")
                                .append(withLogical);
                    }
                }
            }
            // Every clause ends with the match operator, so the text after its last occurrence is
            // cut off. Example: " E.SEX = 'male' AND " becomes " E.SEX = 'male'". The length test
            // skips an empty builder.
            String saSql = "";
            if (sqlBuilder.length() > 5) {
                saSql = sqlBuilder.substring(0, sqlBuilder.lastIndexOf(withLogical));
            }
            // 能走sql的表单过滤远程返回sqlWhere，否则远程查询人员ID，然后走IN查询
            Object filterFormDatas = formDatas.get("filterFormDatas");
            // The form filter is merged with the fields above using the same match type.
            if (filterFormDatas != null) {
                // 只有真的在sa数据中配置了表单过滤，才需要处理后面的表单过滤
                HrmRemoteBrowserResourceFormSaFilterParam saFilterParam = new HrmRemoteBrowserResourceFormSaFilterParam()
                        .setParamStr(JsonUtil.toJsonString(filterFormDatas)).setSaMatchType(saMatchType);
                // In SQL mode the remote side returns a where fragment; otherwise it returns
                // employee ids, which are merged as described below.
                if (this.hrmBrowserEmployeeSaUtil.formFilterCanExecWithSql()) {
                    // 能走sql的远程传递sqlWhere
                    try {
                        // The returned fragment is prefixed with "E." and joined to the other SA
                        // clauses with the match operator.
                        HrmRemoteBrowserResourceFormSaFilterResult saFilterResult = this.hrmRemoteBrowserService.getResourceSaFilter(tenantKey, employeeId, saFilterParam.setLoadSqlWhere(true));
                        if (saFilterResult.isDoFilter() && StringUtils.isNotBlank(saFilterResult.getSqlWhere())) {
                            if (StringUtils.isNotBlank(saSql)) {
                                saSql = saSql + withLogical + " E." + saFilterResult.getSqlWhere();
                            } else {
                                saSql = " E." + saFilterResult.getSqlWhere();
                            }
                        }
                    } catch (Exception e) {
                        // A failed remote call is logged and the form condition is dropped, so the
                        // search runs without it.
                        log.error("请求hrm 表单过滤失败：{}", e.getMessage());
                    }
                } else {
                    // 走远程查询人员id
                    HrmRemoteBrowserResourceFormSaFilterResult saFilterResult = null;
                    try {
                        // In id mode a failed call leaves saFilterResult null, and the form
                        // condition is skipped.
                        saFilterResult = this.hrmRemoteBrowserService.getResourceSaFilter(tenantKey, employeeId, saFilterParam.setLoadEmpIdList(true));
                    } catch (Exception e) {
                        log.error("请求hrm 表单过滤失败：{}", e.getMessage());
                    }
                    if (saFilterResult != null && saFilterResult.isDoFilter()) {
                        // With AND the form ids join the id restriction in moreInEmpIdList rather
                        // than saSql; an empty result means nothing can match.
                        if ("AND".equals(saMatchType)) {
                            // 取交集
                            if (CollectionUtil.isEmpty(saFilterResult.getEmpIdList())) {
                                throw new HrmNotNeedSearchException();
                            }
                            if (CollectionUtil.isEmpty(moreInEmpIdList)) {
                                moreInEmpIdList.addAll(saFilterResult.getEmpIdList());
                            } else {
                                moreInEmpIdList.retainAll(saFilterResult.getEmpIdList());
                                if (CollectionUtil.isEmpty(moreInEmpIdList)) {
                                    throw new HrmNotNeedSearchException();
                                }
                            }
                        } else if (CollectionUtil.isNotEmpty(saFilterResult.getEmpIdList())) {
                            // 取并集
                            List<List<Long>> empIdGroupList = Lists.partition(saFilterResult.getEmpIdList(), 900);
                            // With OR the ids become an E.ID IN clause, split into groups of 900
                            // joined by OR. Example: 1900 ids give three groups of 900, 900 and
                            // 100. An empty id list adds nothing.
                            String formSaInSql = " E.ID IN " + empIdGroupList.stream().map(empIdList -> " ( " + empIdList.stream().map(Objects::toString).collect(Collectors.joining(",")) + " ) ").collect(Collectors.joining(" OR E.ID IN"));
                            if (StringUtils.isNotBlank(saSql)) {
                                saSql = saSql + withLogical + formSaInSql;
                            } else {
                                saSql = formSaInSql;
                            }
                        }
                    }
                }
            }
            // The SA text is wrapped in parentheses so its internal AND or OR joins stay one entry
            // of sqlList.
            if (StringUtils.isNotBlank(saSql)) {
                saSql = " ( " + saSql + " ) ";
                queryDto.getSqlList().add(saSql);
            }
        }

        // 场景化 appdetach
        String appDetachSql = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition().setEmployeeId(employeeId).setAlias("E").setTenantKey(tenantKey).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()).setFieldName("id"));
        // The app-detach fragment on alias E limits results to employees the user may see in this
        // scene, friends included; a blank fragment adds nothing.
        if (StringUtils.isNotBlank(appDetachSql)) {
            queryDto.getSqlList().add(appDetachSql);
        }

        // 范围值过滤，与前面收集的人员ID取交集
        List<Long> finalFilterEmpIdList = new ArrayList<>(256);
        // moreInEmpIdList holds the subordinate and AND-mode form restrictions gathered above.
        if (CollectionUtil.isNotEmpty(moreInEmpIdList)) {
            finalFilterEmpIdList.addAll(moreInEmpIdList);
        }
        // Range ids are merged with the same rule. Example: collected [5, 7] and range [7, 9] give
        // [7]; collected [5] and range [9] throw.
        if (CollectionUtil.isNotEmpty(queryParam.getRangeIds())) {
            if (CollectionUtil.isEmpty(finalFilterEmpIdList)) {
                finalFilterEmpIdList.addAll(queryParam.getRangeIds());
            } else {
                finalFilterEmpIdList.retainAll(queryParam.getRangeIds());
                if (CollectionUtil.isEmpty(finalFilterEmpIdList)) {
                    throw new HrmNotNeedSearchException();
                }
            }
        }
        // An empty list means no id restriction, so idList is set only when something was
        // collected.
        if (CollectionUtil.isNotEmpty(finalFilterEmpIdList)) {
            queryDto.setIdList(finalFilterEmpIdList);
        }
    }

    /**
     * Formats a date-time literal for the current database, read from
     * WeaDatabaseIdProvider.databaseId. For date d and time t, Oracle gets " to_date( 'd t' ,
     * 'yyyy-mm-dd hh24:mi:ss') " and other databases get " 'd t' ". The date is placed into the
     * SQL as given.
     */
    public static String generateSuitDateTime(String date, String time) {
        String databaseId = WeaDatabaseIdProvider.databaseId.toLowerCase();
        String dateTime = " '" + date + " " + time + "' ";
        if (!"oracle".equals(databaseId)) {
            // Default
            return dateTime;
        }
        return " to_date(" + dateTime + ", 'yyyy-mm-dd hh24:mi:ss') ";
    }

    /**
     * Resolves the current employee's subordinates of the given relation type and merges them into
     * inEmpIdList. If inEmpIdList is empty, the subordinates are copied in; otherwise the list
     * keeps only the common ids. An empty result either way throws HrmNotNeedSearchException.
     */
    private void handleSubParam(String tenantKey, Long employeeId, HrmQueryParam queryParam, List<Long> inEmpIdList, HrmEmpRelationType relationType) throws HrmNotNeedSearchException {
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().ids(Collections.singletonList(employeeId))
                .relationType(relationType).tenantKey(tenantKey).normalEmp(false).build();
        // Relation ids are queried with normalEmp(false), and each link's cid is taken as a
        // subordinate id.
        List<HrmEmpLink> empLinkList = this.hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition);
        List<Long> subEmpIdList = new ArrayList<>(32);
        if (queryParam.isSubordinateContainSelf()) {
            // 下级包含自己
            subEmpIdList.add(employeeId);
        }
        if (CollectionUtil.isNotEmpty(empLinkList)) {
            empLinkList.forEach(empLink -> {
                if (!subEmpIdList.contains(empLink.getCid())) {
                    subEmpIdList.add(empLink.getCid());
                }
            });
        }
        if (CollectionUtil.isEmpty(subEmpIdList)) {
            throw new HrmNotNeedSearchException();
        }
        // Example: inEmpIdList [3, 5, 7] and subordinates [5, 7, 9] leave [5, 7]; subordinates [9]
        // alone would throw.
        if (CollectionUtil.isEmpty(inEmpIdList)) {
            inEmpIdList.addAll(subEmpIdList);
        } else {
            inEmpIdList.retainAll(subEmpIdList);
            if (CollectionUtil.isEmpty(inEmpIdList)) {
                throw new HrmNotNeedSearchException();
            }
        }
    }

    /**
     * Appends one id condition with the trailing match operator: in gives " col IN (a,b) ", and
     * nin gives " (col NOT IN (a,b) OR col IS NULL ) ", so rows with a NULL column also count as
     * not in. Any other optVal appends nothing. Callers pass an id list that is not empty.
     */
    private static void sqlRangeAppendWithOpe(String optVal, StringBuilder sqlBuilder, String tbColName,
                                              Collection<Long> idList, String withLogical) {
        if ("in".equals(optVal)) {
            sqlBuilder.append(" ").append(tbColName).append(" IN (")
                    .append(idList.stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append(") ").append(withLogical);
        } else if ("nin".equals(optVal)) {
            sqlBuilder.append(" (").append(tbColName).append(" NOT IN (")
                    .append(idList.stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append(") OR ").append(tbColName).append(" IS NULL ) ").append(withLogical);
        }
    }

    /**
     * 根据包含子组织等状态处理组织数据
     *
     * @param tenantKey
     * @param containChild 是否包含下级组织
     * @param orgIdList    组织ID
     * @return
     */
    private List<Long> getOrgIdListByContainChildStatus(String tenantKey, boolean containChild, List<Long> orgIdList) {
        // With containChild the lookup uses org_all_child_org, with containCurrent and disabled
        // orgs included, so the result holds the given orgs plus all their descendants.
        if (!containChild) {
            // 如果没有选择包含下级部门，直接返回需要查询的部门就行
            return orgIdList;
        }
        // 查询所有的下级部门
        return this.hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition().setTenantKey(tenantKey)
                .setContainCurrent(true).setConstainDisableOrg(true).setQueryType(HrmOrgRelationQueryType.org_all_child_org).setIds(orgIdList));
    }

    @Deprecated
    @Override
    public Page<SimpleEmployee> pageQuery(String tenantKey, SimpleEmployee curUser, HrmResourceBrowserPageQueryParam pageQueryParam, HrmQueryParam queryParam, Page<SimpleEmployee> page) {
        return null;
    }

    /**
     * Loads employees by id through the DAO's list query; an empty or null id list returns a new
     * empty list without querying.
     */
    @Override
    public List<SimpleEmployee> listEmpByTenantKeyAndIdIn(String tenantKey, List<Long> idList) {
        if (CollectionUtil.isEmpty(idList)) {
            return new ArrayList<>();
        }
        return this.hrmCommonResourceBrowserDao.listEmployeeByTenantKeyAndParam(tenantKey, new HrmResourceBrowserEmpListParam().setIdList(idList));
    }

    /**
     * Tops up employeeList with external contacts until it holds 10, adding only ids not already
     * present. The keyword fragment is added to the caller's param.getSqlList(), so the param is
     * changed by this call. Any exception is logged, and the list keeps what was added before the
     * failure.
     */
    public void addExternalEmp(List<SimpleEmployee> employeeList, HrmEmpBrowserQuickOuterQueryDto param) {
        // A list that already has 10 or more entries gets nothing added and no query is run.
        if (employeeList.size() >= 10) {
            return;
        }

        try {
            if (StringUtils.isNotBlank(param.getKeywords())) {
                // External contacts are matched on five columns only, as a substring match.
                String keywordSql = this.generateKeywordSql(param.getKeywords(), "E.", Arrays.asList("USERNAME", "ALIAS", "PINYIN", "LOGOGRAM", "EMAIL"), "full");
                param.getSqlList().add(keywordSql);
            }
            // One page of 10 with counting off; at most that many candidates are fetched.
            Page<SimpleEmployee> empPage = new Page<>(1, 10);
            empPage.setAutoCount(false);
            this.hrmCommonResourceBrowserDao.queryExternalEmp(empPage, param);
            if (CollectionUtil.isNotEmpty(empPage.getResult())) {
                for (SimpleEmployee employee : empPage.getResult()) {
                    // Duplicates are detected by getId, and the loop stops as soon as the list
                    // reaches 10.
                    if (employeeList.stream().noneMatch(empTmp -> empTmp.getId().equals(employee.getId()))) {
                        employeeList.add(employee);
                        if (employeeList.size() >= 10) {
                            return;
                        }
                    }
                }
            }

        } catch (Exception e) {
            log.error("浏览数据定义添加外部联系人失败：", e.getMessage(), e);
        }
    }

    /**
     * 获取关键词查询sqlList
     */
    public List<String> generateKeywordMatchSqlList(String keyword, String tableAlias, List<String> matchFieldList, String matchType) {
        // Builds one LIKE fragment per column. A blank keyword or an empty column list gives an
        // empty list, which makes generateKeywordSql return null.
        if (!StringUtils.isBlank(keyword) && !CollectionUtils.isEmpty(matchFieldList)) {
            // Tenant, employee and language come from the request context, not from parameters;
            // they are used only for the USERNAME fragment.
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            Long employeeId = HrmContextUtil.getCurrentEmployeeId();
            int langId = HrmContextUtil.getLangId(employeeId);
            // The keyword is lowercased before escaping, and matching on other databases
            // lowercases the column too, so the search ignores case.
            keyword = keyword.toLowerCase();
            List<String> likeFieldSqlList = new ArrayList<>(matchFieldList.size());
            // 匹配关键词的sql，单引号转义
            String escapedKeyword = HrmDepartmentSqlBuilderUtil.escapeSqlValue(keyword);
            // left is a prefix match ('kw%'), right is a suffix match ('%kw'), and any other value
            // is a contains match ('%kw%').
            String likeKeyword = ("left".equals(matchType) ? " LIKE '" + escapedKeyword + "%' " : (("right".equals(matchType) ? " LIKE '%" + escapedKeyword + "' " : " LIKE '%" + escapedKeyword + "%' ")));
            // 是否需要转换为小写匹配
            String databaseId = DatabaseUtil.getDatabaseId();
            // On MySQL and SQL Server the column is compared directly; on other databases it is
            // wrapped in LOWER().
            boolean fieldIgnoreCamelCase = ("mysql".equalsIgnoreCase(databaseId) || "sqlserver".equalsIgnoreCase(databaseId));
            String finalKeyword = keyword;
            matchFieldList.forEach(matchField -> {
                // 特殊处理姓名字段
                if ("USERNAME".equalsIgnoreCase(matchField)) {
                    // USERNAME goes through the i18n name builder with in and the alias without
                    // its dot (E. becomes E); matchType does not affect this fragment.
                    String nameSql = HrmI18nUtil.buildResourceNameSql(finalKeyword, "in", langId, tenantKey, tableAlias.replace(".", ""));
                    if (StringUtils.isNotBlank(nameSql)) {
                        likeFieldSqlList.add(nameSql);
                    }
                } else {
                    // Example: field EMAIL, alias E., keyword li, full match on Oracle gives
                    // "LOWER(E.EMAIL) LIKE '%li%' ".
                    likeFieldSqlList.add(fieldIgnoreCamelCase ? (tableAlias + matchField + likeKeyword) : ("LOWER(" + tableAlias + matchField + ")" + likeKeyword));
                }
            });
            return likeFieldSqlList;
        }
        return new ArrayList<>();
    }

    /**
     * 获取关键词查询sql
     */
    public String generateKeywordSql(String keyword, String tableAlias, List<String> matchFieldList, String matchType) {
        // Joins the per-column fragments with OR inside one pair of parentheses, and returns null
        // when there are none.
        List<String> keywordMatchSqlList = this.generateKeywordMatchSqlList(keyword, tableAlias, matchFieldList, matchType);
        if (CollectionUtil.isEmpty(keywordMatchSqlList)) {
            return null;
        }
        String separator = " OR ";
        // Example: fragments A and B give "(A OR B)".
        return "(" + String.join(separator, keywordMatchSqlList) + ")";
    }

    /**
     * Returns up to 10 suggestions: recent contacts first, then other matches sorted by the sort
     * util, with recent ones left out. A search that cannot match returns an empty list.
     */
    @Override
    public List<SimpleEmployee> autoCompleteQuery(String tenantKey, SimpleEmployee currentUser, HrmQueryParam queryParam, HrmResourceBrowserAutoCompleteParam autoCompleteParam) {
        Long employeeId = currentUser.getId();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();
        try {
            // A BuildQueryDtoParam with no browser param means a virtual organization always
            // becomes a SQL fragment here.
            buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam());
        } catch (HrmNotNeedSearchException e) {
            return new ArrayList<>();
        }
        int autoCompleteCount = 10;
        Page<SimpleEmployee> page = new Page<>(1, autoCompleteCount);
        page.setAutoCount(false);
        // The recent list is read with counting off and no sort info yet; the sort settings are
        // added to the dto only afterwards.
        List<SimpleEmployee> recentEmployeeList = this.hrmCommonResourceBrowserDao.recentQuery(page, tenantKey, queryDto);
        // A full recent list is returned as is, without the second query.
        if (recentEmployeeList.size() == autoCompleteCount) {
            // 最近浏览已经等于10人，直接返回
            return recentEmployeeList;
        }
        // 反而言之，如果最近浏览小于10人，继续拼接查询一下剩余的人员
        int subCount = autoCompleteCount - recentEmployeeList.size();
        // The second page is sized to fill the gap. Example: 4 recent contacts leave a page of 6.
        page = new Page<>(1, subCount);
        // 设置排序信息
        this.hrmBrowserEmployeeSortUtil.buildSortInfo(tenantKey, employeeId, new HrmBrowserEmployeeSortUtil.Param(), queryParam, queryDto);
        // Recent employees are added to the dto's invIdList, so the second query does not return
        // them again; existing exclusions are kept and repeats removed.
        if (CollectionUtil.isNotEmpty(recentEmployeeList)) {
            List<Long> recentEmpIdList = recentEmployeeList.stream().map(SimpleEmployee::getEmployeeId).collect(Collectors.toList());
            // 排除掉最近浏览处理的人员
            if (CollectionUtil.isEmpty(queryDto.getInvIdList())) {
                queryDto.setInvIdList(recentEmpIdList);
            } else {
                queryDto.getInvIdList().addAll(recentEmpIdList);
                queryDto.setInvIdList(queryDto.getInvIdList().stream().distinct().collect(Collectors.toList()));
            }
        }
        // The result keeps recent contacts ahead of the other matches.
        List<SimpleEmployee> subEmpList = this.hrmCommonResourceBrowserDao.pageQuery(page, tenantKey, queryDto);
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
     * Runs the recent-contacts query with the same filters as the other searches; the DAO fills
     * the caller's page, and the page's result list is returned. A search that cannot match
     * returns a new empty list and leaves the page untouched.
     */
    @Override
    public List<SimpleEmployee> recentQuery(String tenantKey, SimpleEmployee currentUser, HrmQueryParam queryParam, HrmResourceBrowserRecentParam recentParam, Page<SimpleEmployee> page) {
        Long employeeId = currentUser.getId();
        HrmResourceBrowserPageQueryDto queryDto = new HrmResourceBrowserPageQueryDto();
        try {
            buildQueryDto(tenantKey, employeeId, queryParam, queryDto, new BuildQueryDtoParam());
        } catch (HrmNotNeedSearchException e) {
            return new ArrayList<>();
        }
        this.hrmCommonResourceBrowserDao.recentQuery(page, tenantKey, queryDto);
        return page.getResult();
    }

    @Deprecated
    @Override
    public List<SimpleEmployee> queryOtherUsers(HrmQueryParam queryParam, String tenantKey, Page<SimpleEmployee> page) {
        return null;
    }

    @Deprecated
    @Override
    public List<SimpleEmployee> queryChannelUsers(HrmQueryParam queryParam, String tenantKey, Page<SimpleEmployee> page) {
        return Collections.emptyList();
    }


    @Deprecated
    public Page<SimpleEmployee> pageQueryAllSub(HrmQueryParam queryParam, String tenantKey, Page<SimpleEmployee> page) {
        return null;
    }

    @Deprecated
    public List<SimpleEmployee> queryAllDirectUnder(HrmQueryParam queryParam, String tenantKey, Page<SimpleEmployee> page) {
        return null;
    }

    @Deprecated
    private Map<Long, List<Long>> buildPidCid(List<SimpleEmployee> users, String tenantKey) {
        return null;
    }

    @Deprecated
    public List<Long> getInvUserIds(Long userId, String tenantKey) {
        return null;
    }

    @Deprecated
    private QueryWrapper<HrmEmployee> buildQueryWrapper(HrmQueryParam queryParam, String tenantKey, boolean isPinyin) {
        return null;
    }

    /**
     * Passes the list parameters straight to the DAO, with no empty-input check, unlike
     * listEmpByTenantKeyAndIdIn.
     */
    @Override
    public List<SimpleEmployee> listEmpByTenantKeyAndParam(String tenantKey, HrmResourceBrowserEmpListParam listParam) {
        return this.hrmCommonResourceBrowserDao.listEmployeeByTenantKeyAndParam(tenantKey, listParam);
    }

}
