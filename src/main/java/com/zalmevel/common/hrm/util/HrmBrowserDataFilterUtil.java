/*
 * Works out which employee or department ids a browse dialog may offer, from filter settings
 * carried in a request parameter map. Each entry of the "filterInfos" parameter is parsed by
 * formatFilterInfosFromParam and resolved to ids by explicit selection, role, position or
 * organisation-relation queries. putIdsByRelation sorts those ids into an include set (range) or
 * an exclude set (inv), and getBrowserFilterIdsDto reconciles the two against the full set of
 * candidate ids. Department filtering reuses the employee path for non-department entries, mapping
 * matched employees to their departments and adding parent departments. Other helpers turn
 * classification and country parameters into id lists or SQL condition fragments, and setFilterId
 * writes the classification ids onto a query parameter or a user; no mutable state is kept between
 * calls.
 */
package com.zalmevel.common.hrm.util;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.zalmevel.base.common.web.api.RemoteAdministrativeAreaService;
import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.authority.entity.UserRoleShare;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserScopeTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterConditions;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterIdsDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrffParam;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserFormFilterService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.remote.DSClassifiedProtectionRemotingService;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.exception.WeaverPurchaseException;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 人员浏览框过滤工具类
 */
@Component
public class HrmBrowserDataFilterUtil {
    private static final Logger logger = LoggerFactory.getLogger(HrmBrowserDataFilterUtil.class);

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    /**
     * Looks up single employee or department cache entries by id; getFilterEmpId uses it to find
     * the caller's department and subcompany.
     */
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmCommonDepartmentDao hrmCommonDepartmentDao;
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    /**
     * Tells per tenant whether security-level filtering is on; getFilterEmpInfos checks it once
     * for each filter entry.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * Remote form-filter service used by getRangeEmpIdsWithFormFilter and getFormFilter; each call
     * carries the timeout set on this reference.
     */
    @RpcReference(timeout = 3000)
    private HrmRemoteBrowserFormFilterService hrmRemoteBrowserFormFilterService;
    @Autowired
    private ClassifiedProtectionCommonService classifiedProtectionCommonService;
    /**
     * Remote source of the tenant's user classification options, read only by getClassification.
     */
    @RpcReference
    private DSClassifiedProtectionRemotingService dsClassifiedProtectionRemotingService;
    /**
     * Batch cache lookup of employee info by a collection of ids, used to map employees to
     * departments and to read employee classifications.
     */
    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;
    /**
     * Remote administrative-area lookup used only by the three-argument getCountryIdFilterSql.
     */
    @RpcReference
    private RemoteAdministrativeAreaService remoteAdministrativeAreaService;

    /**
     * 获取排除的人员id
     *
     * @param params
     * @param originalDataRange
     * @param currentUser
     * @return
     */
    public List<Long> getInvEmpIds(Map<String, Object> params, List<Long> originalDataRange, SimpleEmployee currentUser) {
        // The exclude set comes from getFilterEmpInfos and is copied into a fresh list, so the
        // caller may change it. It is empty when there is no current user, no usable filterInfos,
        // or no excludes. When any include ids exist, the exclude set is the complement of the
        // include set within the candidate ids, not only the ids that were configured as excluded.
        List<Long> invEmpIds = new ArrayList<>();
        HrmBrowserFilterIdsDto filterEmpIds = getFilterEmpInfos(params, originalDataRange, currentUser);
        if (CollectionUtils.isNotEmpty(filterEmpIds.getInvIds())) {
            invEmpIds = new ArrayList<>(filterEmpIds.getInvIds());
        }
        return invEmpIds;
    }

    /**
     * 组装浏览按钮数据范围配置
     *
     * @param browserDataScopes
     */
    public void assembleDataScopeConfig(List<BrowserDataScope> browserDataScopes) {
        // A null or empty list returns at once and nothing is changed.
        if (CollectionUtils.isEmpty(browserDataScopes)) {
            return;
        }
        // The employee id is read from the request context, not from any parameter, so every scope
        // in the list gets the same prefix.
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        browserDataScopes.forEach(scope -> {
            String scopeType = scope.getScopeType();
            // Only "creator" (matched in any case) and "operator" (matched exactly) are changed;
            // scopeInfo is rewritten in place with the current employee id in front. For example,
            // employee 100 with scopeInfo "5" gives "100:5". Calling this twice on the same list
            // adds the prefix twice.
            if ("creator".equalsIgnoreCase(scopeType) || "operator".equals(scopeType)) {
                scope.setScopeInfo(currentEmployeeId + ":" + scope.getScopeInfo());
            }
        });
    }

    /**
     * 获取包含的人员id
     *
     * @param params
     * @param originalDataRange
     * @param currentUser
     * @return
     */
    @Deprecated
    public List<Long> getRangeEmpIdsWithFormFilter(Map<String, Object> params, HrmQueryParam queryParam, List<Long> originalDataRange, SimpleEmployee currentUser) {
        // Starts from the include ids worked out by the data-scope filter; any form-filter result
        // below is added to this list.
        List<Long> rangeEmpIds = getRangeEmpIds(params, originalDataRange, currentUser);
        try {
            // Form filtering runs only when "hrmScopeConfig" is a non-empty map whose
            // "operatorSetEntity" entry is a non-empty list. In every other case the include ids
            // are returned unchanged.
            Object hrmScopeConfigObj = params.get("hrmScopeConfig");
            if (hrmScopeConfigObj == null || !(hrmScopeConfigObj instanceof Map) || !CollectionUtil.isNotEmpty((Map<?, ?>) hrmScopeConfigObj)) {
                return rangeEmpIds;
            }
            Object operatorSetEntityObj = ((Map<?, ?>) hrmScopeConfigObj).get("operatorSetEntity");
            if (operatorSetEntityObj == null || !(operatorSetEntityObj instanceof List) || !CollectionUtil.isNotEmpty((List<?>) operatorSetEntityObj)) {
                return rangeEmpIds;
            }
            // The form filter covers all employees unless "brffOnlyInner" is exactly the string
            // "true", which narrows it to "inner".
            HrmRemoteBrffParam brffParam = new HrmRemoteBrffParam().setType("all");
            if ("true".equals(Objects.toString(params.get("brffOnlyInner"), ""))) {
                brffParam.setType("inner");
            }
            brffParam.setContainExtra(queryParam.isContainsPartTimeEmployee());
            HrmBrowserResourceFormFilterDto formFilterDto = hrmRemoteBrowserFormFilterService.processResourceFormFilter(currentUser.getTenantKey(), currentUser.getEmployeeId(), params, brffParam);
            // The remote result is applied only when its doFilter flag is set. Its employee ids
            // are added to the include ids and duplicates are removed, keeping the first-seen
            // order.
            if (formFilterDto.getDoFilter()) { // 表单字段配置的计算结果
                if (CollectionUtils.isNotEmpty(formFilterDto.getEmpIdList())) {
                    rangeEmpIds.addAll(formFilterDto.getEmpIdList());
                    rangeEmpIds = rangeEmpIds.stream().distinct().collect(Collectors.toList());
                }
                // Outer employee ids go on the query parameter instead of the include list,
                // together with the flag that marks the query as containing external people.
                if (CollectionUtils.isNotEmpty(formFilterDto.getOuterEmpIdList()) && queryParam != null) {
                    queryParam.setBrowserConfigContainsExternal(true);
                    queryParam.setOuterEmpIdList(formFilterDto.getOuterEmpIdList());
                }
            }
        } catch (Exception e) {
            // Any failure in the form-filter step is logged with its message only, without the
            // stack trace, and the include ids gathered before the failure are still returned.
            logger.error("浏览数据自定义err:{}", e.getMessage());
        }
        return rangeEmpIds;
    }

    /**
     * 获取表单配置过滤结果
     *
     * @param params
     * @param queryParam
     * @param currentUser
     * @return
     */
    public HrmBrowserResourceFormFilterDto getFormFilter(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee currentUser) {
        // Uses the same gates and remote call as getRangeEmpIdsWithFormFilter, but returns the raw
        // remote result without merging it into any list. A null return covers both "no form
        // configuration" and "the call failed", so callers must check for null before reading it.
        try {
            Object hrmScopeConfigObj = params.get("hrmScopeConfig");
            if (hrmScopeConfigObj == null || !(hrmScopeConfigObj instanceof Map) || !CollectionUtil.isNotEmpty((Map<?, ?>) hrmScopeConfigObj)) {
                return null;
            }
            Object operatorSetEntityObj = ((Map<?, ?>) hrmScopeConfigObj).get("operatorSetEntity");
            if (operatorSetEntityObj == null || !(operatorSetEntityObj instanceof List) || !CollectionUtil.isNotEmpty((List<?>) operatorSetEntityObj)) {
                return null;
            }
            HrmRemoteBrffParam brffParam = new HrmRemoteBrffParam().setType("all");
            if ("true".equals(Objects.toString(params.get("brffOnlyInner"), ""))) {
                brffParam.setType("inner");
            }
            brffParam.setContainExtra(queryParam.isContainsPartTimeEmployee());
            return hrmRemoteBrowserFormFilterService.processResourceFormFilter(currentUser.getTenantKey(), currentUser.getEmployeeId(), params, brffParam);

        } catch (Exception e) {
            logger.error("浏览数据自定义err:{}", e.getMessage());
            return null;
        }
    }

    /**
     * 人员浏览框过滤
     *
     * @return
     */
    public HrmBrowserFilterIdsDto doFilterInfoFilter(Map<String, Object> params, HrmQueryParam queryParam, List<Long> originalDataRange, SimpleEmployee currentUser) {
        //数据范围配置的计算结果
        HrmBrowserFilterIdsDto filterIdsDto = getFilterEmpInfos(params, originalDataRange, currentUser);
        // The whole result is written to the info log as JSON, including the include, exclude and
        // field id sets, which can be large for big tenants.
        logger.info("浏览框数据定义返回结果{}", JsonUtil.toJsonString(filterIdsDto));
        return filterIdsDto;
    }

    /**
     * 获取包含的人员id
     *
     * @param params
     * @param originalDataRange
     * @param currentUser
     * @return
     */
    public List<Long> getRangeEmpIds(Map<String, Object> params, List<Long> originalDataRange, SimpleEmployee currentUser) {
        // Returns the include set as a new list. When only excludes are configured,
        // getBrowserFilterIdsDto fills the include set with every candidate id except the excluded
        // ones. A CONTAIN entry of a specified type with no ids yields [-1], so the dialog matches
        // nobody instead of everybody.
        List<Long> rangeEmpIds = new ArrayList<>();
        HrmBrowserFilterIdsDto filterEmpIds = getFilterEmpInfos(params, originalDataRange, currentUser);
        logger.info("浏览框数据定义返回结果{}", JacksonUtils.toJson(filterEmpIds));
        if (CollectionUtils.isNotEmpty(filterEmpIds.getRangeIds())) {
            rangeEmpIds = new ArrayList<>(filterEmpIds.getRangeIds());
        }
        return rangeEmpIds;
    }

    /**
     * 获取排除的部门id
     *
     * @param params
     * @return
     */
    public List<Long> getInvDeptIds(Map<String, Object> params, SimpleEmployee currentUser) {
        // Department excludes from getFilterDeptInfos, copied into a fresh list; the list is empty
        // when no filter applies.
        List<Long> invDeptIds = new ArrayList<>();
        HrmBrowserFilterIdsDto deptFilterIds = getFilterDeptInfos(params, currentUser);
        if (CollectionUtils.isNotEmpty(deptFilterIds.getInvIds())) {
            invDeptIds = new ArrayList<>(deptFilterIds.getInvIds());
        }
        return invDeptIds;
    }

    /**
     * 获取包含的部门id
     *
     * @param params
     * @return
     */
    public List<Long> getRangeDeptIds(Map<String, Object> params, SimpleEmployee currentUser) {
        // Department includes from getFilterDeptInfos. Parent departments of every matched
        // department are forced into this set there.
        List<Long> rangeDeptIds = new ArrayList<>();
        HrmBrowserFilterIdsDto deptFilterIds = getFilterDeptInfos(params, currentUser);
        if (CollectionUtils.isNotEmpty(deptFilterIds.getRangeIds())) {
            rangeDeptIds = new ArrayList<>(deptFilterIds.getRangeIds());
        }
        return rangeDeptIds;
    }

    /**
     * @Description 获取数据范围配置的人员id集合
     * @Param params
     * @Return java.util.List<java.lang.Long>
     */
    public List<Long> getFormCommonConditionFilterIds(Map<String, Object> params) {
        // Collects employee ids from "scopeConfig" entries of type targetUser, and from resource
        // entries whose target type is "user". Duplicates are removed at the end.
        List<Long> formRangeEmpIds = new ArrayList<>();

        // The parameter is cast without a check. A value of another type would only fail later,
        // when the loop reads an element.
        List<BrowserDataScope> lists = (List<BrowserDataScope>) params.get("scopeConfig");
        if (CollectionUtils.isEmpty(lists)) {
            return Collections.emptyList();
        }

        for (BrowserDataScope dataScope : lists) {
            String scopeType = dataScope.getScopeType();
            // Entries without a scope type are skipped before the enum lookup.
            if (StringUtils.isEmpty(scopeType)){
                continue;
            }

            try {
                // valueOf throws for any name that is not an enum constant; the catch below logs
                // it, so that one entry is skipped and the loop goes on.
                HrmBrowserScopeTypeEnum hrmBrowserScopeTypeEnum = HrmBrowserScopeTypeEnum.valueOf(scopeType);
                String scopeInfo = dataScope.getScopeInfo();
                // scopeInfo is split on ":". The first segment holds comma-separated ids and the
                // second, when present, a target type. For example, "1,2:user" gives ids [1, 2]
                // and the type "user".
                List<String> scopeOrder = Arrays.stream(scopeInfo.split(":")).collect(Collectors.toList());
                switch (hrmBrowserScopeTypeEnum) {
                    case targetUser:
                        String targetId = scopeOrder.get(0);
                        // Every id must parse as a long. A blank or non-numeric piece throws
                        // NumberFormatException, which drops the whole entry through the catch
                        // below.
                        List<Long> ids = Arrays.stream(targetId.split(",")).map(Long::parseLong).collect(Collectors.toList());
                        formRangeEmpIds.addAll(ids);
                        break;
                    case resource:
                        String formTargetId = scopeOrder.get(0);
                        List<Long> formIds = Arrays.stream(formTargetId.split(",")).map(Long::parseLong).collect(Collectors.toList());

                        // Only ids of a user target are employees. For a resource entry without a
                        // ":" part, get(1) throws and the entry is logged and skipped.
                        String targetType = scopeOrder.get(1);
                        if ("user".equals(targetType)) {
                            formRangeEmpIds.addAll(formIds);
                        }
                        break;

                    // Any other scope type adds nothing.
                    default:
                        break;
                }

            } catch (Exception e) {
                logger.error("传参解析失败" + e.getMessage(), e);
            }

        }

        // Removes duplicates and keeps the order in which ids were first added.
        return formRangeEmpIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 获取filterInfo范围内的人员信息
     *
     * @param params
     * @return
     */
    private HrmBrowserFilterIdsDto getFilterEmpInfos(Map<String, Object> params, List<Long> originalDataRange, SimpleEmployee currentUser) {
        // With no caller-supplied user the request context user is used. If there is still none,
        // an empty DTO is returned whose doFilter flag was never set.
        if (null == currentUser) {
            currentUser = HrmContextUtil.getCurrentUser();
            if (null == currentUser) {
                return new HrmBrowserFilterIdsDto();
            }
        }

        String tenantKey = currentUser.getTenantKey();
        // Part-time inclusion needs "containsPartTimeEmployee" equal to "true" in any case.
        // Disabled or account-less employees are included when "showNoAccount" is "true" or
        // "defaultContainUnavailable" is "1".
        Boolean containPartTime = "true".equalsIgnoreCase(Objects.toString(params.get("containsPartTimeEmployee"), ""));   //是否包含兼职人员
        Boolean containResigned = ("true".equalsIgnoreCase(Objects.toString(params.get("showNoAccount"), ""))
                || "1".equals(Objects.toString(params.get("defaultContainUnavailable"), ""))); //是禁用无账号 true 包含
        List<HrmBrowserFilterInfos> filterInfos = formatFilterInfosFromParam(params);  //数据范围配置的临时信息

        // With no usable filter entries the method returns before any employee query runs.
        if (CollectionUtils.isEmpty(filterInfos)) {
            return new HrmBrowserFilterIdsDto();
        }

        //所有的员工id
        if (CollectionUtils.isEmpty(originalDataRange)) {
            // The candidate ids are loaded only when none were passed in. With "containsDls" set
            // to "true" they come from a condition query with a security-level range from -9999 to
            // 9999 that returns ids; otherwise from getAllEmployee.
            if (Util.null2String(params.get("containsDls")).equals("true")) {
                originalDataRange = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setSecLevelRange(new HrmCommonRange<Integer>().setFrom(-9999).setTo(9999)), HrmConditionResultType.ID.name());
            } else {
                originalDataRange = hrmCommonEmployeeService.getAllEmployee(tenantKey);
            }
        }
        // invIds gathers excluded ids and rangeIds included ids. allFilterIds gathers every id any
        // entry matched, whatever its relation; getFilterDeptInfos reads it back as fieldIds.
        Set<Long> invIds = new HashSet<>();
        Set<Long> rangeIds = new HashSet<>();
        Set<Long> allFilterIds = new HashSet<>();

        for (HrmBrowserFilterInfos filterInfo : filterInfos) {
            HrmBrowserFilterType filterType = filterInfo.getFilterType();  //配置的类型
            List<Long> filterIds = filterInfo.getFilterIds();  //配置的id
            HrmFilterRelationEnum filterRelation = filterInfo.getFilterRelation(); //配置的关系
            HrmBrowserFilterConditions filterConditions = new HrmBrowserFilterConditions();

            HrmCommonRange<Integer> secLevelRange = filterInfo.getSecLevelRange(); // 人员浏览框安全级别检测
            // The entry's security-level range is passed on only when the tenant has security
            // levels on; putIdsByRelation then narrows the ids with a database query.
            if (hrmConfigSetCache.isSeclevelSupport(tenantKey)) {        //安全级别开启   获取安全级别内的人员
                filterConditions.setSecLevelRange(secLevelRange);
            }

            filterConditions.setFilterRelation(filterRelation);

            switch (filterType) {
                //全部
                case ALL_PERSON:
                    // ALL_PERSON applies the relation to every candidate id. An EXCLUDE entry of
                    // this type therefore leaves an empty include set.
                    allFilterIds.addAll(originalDataRange);
                    filterConditions.setFilterIds(originalDataRange);
                    putIdsByRelation(invIds, rangeIds, filterConditions);
                    break;
                //指定
                case SPECIFIED_PERSON:
                    // Empty ids are skipped here. formatFilterInfosFromParam has already dropped
                    // empty EXCLUDE entries and turned empty CONTAIN entries into [-1].
                    if (CollectionUtils.isNotEmpty(filterIds)){
                        allFilterIds.addAll(filterIds);
                        filterConditions.setFilterIds(filterIds);
                        putIdsByRelation(invIds, rangeIds, filterConditions);
                    }
                    break;
                //根据角色获取对应人员
                case SPECIFIED_ROLE:
                    if (CollectionUtils.isNotEmpty(filterIds)) {
                        List<Long> roleAllUser = new ArrayList<>();
                        // With a role level, one role-share query item is built per role id, all
                        // with the same level. A roleLevel that is not an integer throws
                        // NumberFormatException from this method.
                        if (StringUtils.isNotEmpty(filterInfo.getRoleLevel())) {
                            // 角色层级不为空时,按角色层级查询
                            List<UserRoleShare> userRoleShares = new ArrayList<>();
                            for (Long roleId : filterIds) {
                                UserRoleShare userRoleShare = new UserRoleShare();
                                userRoleShare.setRoleId(roleId);
                                userRoleShare.setLevel(Integer.parseInt(filterInfo.getRoleLevel()));
                                userRoleShares.add(userRoleShare);
                            }
                            roleAllUser = authorityService.batchGetEmployeeIdByRoleShare(tenantKey, userRoleShares);
                        } else {
                            roleAllUser = authorityService.getRoleAllUser(filterIds, tenantKey);
                        }
                        if (CollectionUtils.isNotEmpty(roleAllUser)) {
                            allFilterIds.addAll(roleAllUser);
                        }
                        // A null or empty role result still goes to putIdsByRelation, which adds
                        // nothing for it.
                        filterConditions.setFilterIds(roleAllUser);
                        putIdsByRelation(invIds, rangeIds, filterConditions);
                    }
                    break;
                //根据岗位&职位层级获取人员
                case SPECIFIED_POSITION:
                    if (CollectionUtils.isNotEmpty(filterIds)) {
                        // In the job-level map, key 2 is passed as the subcompany ids and key 3 as
                        // the department ids of the position query, together with the part-time
                        // and disabled-employee flags.
                        Map<Integer, List<Long>> jobLevel = filterInfo.getJobLevelRange();
                        List<Long> subIds = jobLevel.get(2);
                        List<Long> deptIds = jobLevel.get(3);
                        List<Long> positionsAllUsers = hrmCommonEmployeeService.queryEmpByPositions(filterIds, subIds, deptIds, containPartTime, containResigned, tenantKey);
                        if (CollectionUtils.isNotEmpty(positionsAllUsers)) {
                            allFilterIds.addAll(positionsAllUsers);
                        }
                        filterConditions.setFilterIds(positionsAllUsers);
                        putIdsByRelation(invIds, rangeIds, filterConditions);
                    }
                    break;
                //其余类型
                default:
                    // Every other filter type, such as current, parent, child or specified
                    // departments and subcompanies, is resolved by getFilterEmpId.
                    List<Long> otherAllUsers = getFilterEmpId(filterInfo, containPartTime, containResigned, currentUser);
                    if (CollectionUtils.isNotEmpty(otherAllUsers)) {
                        allFilterIds.addAll(otherAllUsers);
                    }
                    filterConditions.setFilterIds(otherAllUsers);
                    putIdsByRelation(invIds, rangeIds, filterConditions);
                    break;
            }
        }
        // The include and exclude sets are reconciled against the candidate ids, and fieldIds is
        // attached. doFilter is set only on this path, so the early empty returns above do not
        // carry it.
        HrmBrowserFilterIdsDto filterIdsDto = getBrowserFilterIdsDto(rangeIds, invIds, originalDataRange);
        filterIdsDto.setFieldIds(allFilterIds);
        filterIdsDto.setDoFilter(true);
        return filterIdsDto;
    }

    /**
     * Reads "filterInfos" into typed entries and handles entries of a specified type that have no
     * ids. A missing key or a conversion failure gives an empty list, which callers treat as "no
     * filter".
     */
    public List<HrmBrowserFilterInfos> formatFilterInfosFromParam(Map<String, Object> params) {
        if (params.get("filterInfos") == null) {
            return Collections.emptyList();
        }
        try {
            // The value is serialised to JSON and read back, so a list of maps or a list of entry
            // objects both convert to HrmBrowserFilterInfos.
            List<HrmBrowserFilterInfos> filterInfos = JacksonUtils.convertList(JacksonUtils.toJson(params.get("filterInfos")), HrmBrowserFilterInfos.class);
            if (CollectionUtil.isNotEmpty(filterInfos)) {
                // These five types need explicit ids; every other type can fall back to the
                // caller's own department or subcompany.
                List<HrmBrowserFilterType> specFilterTypeList = Arrays.asList(HrmBrowserFilterType.SPECIFIED_DEPARTMENT, HrmBrowserFilterType.SPECIFIED_ROLE, HrmBrowserFilterType.SPECIFIED_BRANCH, HrmBrowserFilterType.SPECIFIED_PERSON, HrmBrowserFilterType.SPECIFIED_POSITION);
                filterInfos = filterInfos.stream().filter(filterInfo -> {
                    //指定类型但未选择id
                    if (specFilterTypeList.contains(filterInfo.getFilterType()) && CollectionUtil.isEmpty(filterInfo.getFilterIds())) {
                        //如果选择排除则忽略该条件
                        if (HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation())) {
                            // An EXCLUDE entry with no ids would exclude nothing, so it is dropped
                            // entirely.
                            return false;
                        }
                        //如果选择包含，则转成 -1，也就是查询不到人员
                        else if (HrmFilterRelationEnum.CONTAIN.equals(filterInfo.getFilterRelation())) {
                            // A CONTAIN entry with no ids gets the single id -1, so it still
                            // restricts the result but matches no employee. The list set here
                            // cannot be changed afterwards.
                            filterInfo.setFilterIds(Collections.singletonList(-1L));
                        }
                    }
                    // Entries with a relation other than CONTAIN or EXCLUDE are kept even with
                    // empty ids, and putIdsByRelation ignores them later.
                    return true;

                }).collect(Collectors.toList());
            }
            return filterInfos;
        } catch (Exception e) {
            // The raw parameter value is logged without the exception, and the filter is treated
            // as absent.
            logger.error("filterInfos参数错误：{}", params.get("filterInfos"));
            return Collections.emptyList();
        }

    }

    /**
     * 组装返回结果
     *
     * @param invIds
     * @param rangeIds
     * @param conditions
     */
    private void putIdsByRelation(Set<Long> invIds, Set<Long> rangeIds, HrmBrowserFilterConditions conditions) {
        // Adds the ids either to the include set or to the exclude set, according to the relation.
        // Both sets are changed in place and shared across all entries of one filter run.
        List<Long> filterIds = conditions.getFilterIds();
        HrmFilterRelationEnum filterRelation = conditions.getFilterRelation();
        HrmCommonRange<Integer> secLevelRange = conditions.getSecLevelRange();

        // When a level range is given, the ids are narrowed with one query of the form "id in
        // (...)". A bound is applied only if it is non-null; for example, from=2 and to=null keeps
        // only employees with secLevel 2 or higher.
        if (null != secLevelRange && CollectionUtils.isNotEmpty(filterIds)) {
            filterIds = hrmCommonEmployeePlusService.lambdaQuery()
                    .in(HrmEmployee::getId, filterIds)
                    .ge(secLevelRange.getFrom() != null, HrmEmployee::getSecLevel, secLevelRange.getFrom())
                    .le(secLevelRange.getTo() != null, HrmEmployee::getSecLevel, secLevelRange.getTo())
                    .list().stream().map(HrmEmployee::getId)
                    .collect(Collectors.toList());
        }

        // When no ids are left after narrowing, nothing is added, so that entry does not restrict
        // the result. A relation that is neither CONTAIN nor EXCLUDE is ignored.
        if (CollectionUtils.isNotEmpty(filterIds)) {
            if (HrmFilterRelationEnum.CONTAIN.equals(filterRelation)) {//包含
                rangeIds.addAll(filterIds);
            } else if (HrmFilterRelationEnum.EXCLUDE.equals(filterRelation)) {//排除
                invIds.addAll(filterIds);
            }
        }
    }

    /**
     * 获取筛选配置的人员
     *
     * @param filterInfo
     * @param containPartTime（注意：此处为包含兼职）  : 是否包含非主属人员（true:包含 ，false：不包含）
     * @param containResigned：是否包含禁用、无账号人员
     * @return
     */
    private List<Long> getFilterEmpId(HrmBrowserFilterInfos filterInfo, Boolean containPartTime, Boolean containResigned, SimpleEmployee currentUser) {
        // Resolves a non-explicit filter entry to employee ids. Each case fills either the
        // department list or the subcompany list, and the employees of those units are queried at
        // the end.
        List<Long> empIds = new ArrayList<>();
        HrmBrowserFilterType filterType = filterInfo.getFilterType();
        List<Long> filterIds = filterInfo.getFilterIds();
        List<Long> deptIds = new ArrayList<>();
        List<Long> subIds = new ArrayList<>();

        if (null == currentUser) {
            return empIds;
        }
        String currentTenantKey = currentUser.getTenantKey();

        // The RPC context employee id takes priority; currentUser's id is used only when the
        // context has none.
        Long employeeId = TenantRpcContext.getEmployeeIdLong();
        if (employeeId == null) {
            employeeId = currentUser.getEmployeeId();
        }
        logger.info("employeeId:{}", employeeId);

        List<HrmDepartmentComInfo> departmentComInfos = null;
        // Both default to 0 and stay 0 when no cache entry is found, so a later "current
        // department" lookup then uses id 0.
        Long currentDeptId = 0L;
        Long currentSubId = 0L;
        boolean fromIdentify = false;
        //如果身份条件中有含人员身份信息字段，获取人员身份信息，取身份信息中的部门id
        if (NumberUtils.isCreatable(filterInfo.getIdentityId())) {
            long identityId = Long.parseLong(filterInfo.getIdentityId());
            HrmEmployeeComInfo empComInfo = hrmCommonUtil.getEmpComInfo(identityId);
            if (empComInfo != null){
                currentDeptId = empComInfo.getDepartment();
                HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, currentDeptId);
                if (departmentComInfo!=null){
                    currentSubId = departmentComInfo.getSubcompanyid();
                }
                fromIdentify = true;
            }else {
                logger.warn("身份：{}，未找到人员", filterInfo.getIdentityId());
            }
        }

        if (!fromIdentify){
            // The subcompany is read from the department's cache entry and can stay null if that
            // entry has no subcompany.
            HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
            if (null != hrmEmployeeComInfo) {
                currentDeptId = hrmEmployeeComInfo.getDepartment();
                HrmDepartmentComInfo hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, currentDeptId);
                if (null != hrmDepartmentComInfo) {
                    currentSubId = hrmDepartmentComInfo.getSubcompanyid();
                }
            }
        }

        logger.warn("filterInfo---deptId:{}， subcompanyId:{}", currentDeptId, currentSubId);

        // When ids are configured, specificIds is the entry's own list, not a copy, so the
        // additions below write into the filter info itself.
        List<Long> specificIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(filterIds)) {
            specificIds = filterIds;
        }

        HrmOrgRelationCodition condition = new HrmOrgRelationCodition();
        condition.setTenantKey(currentTenantKey);
        condition.setContainCurrent(filterInfo.isContainCurrent());
        switch (filterType) {
            //自己所在部门、分部
            case CURRENT_DEPARTMENT:
                // CURRENT_DEPARTMENT always appends the reference department to any configured
                // ids. For example, configured [5] with reference department 9 gives department
                // ids [5, 9].
                specificIds.add(currentDeptId);
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    deptIds.addAll(specificIds);
                }
                break;
            case CURRENT_BRANCH:
                // CURRENT_BRANCH appends the reference subcompany only when it is known, and
                // otherwise uses just the configured ids.
                if(currentSubId!=null){
                    specificIds.add(currentSubId);
                }
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    subIds.addAll(specificIds);
                }
                break;
            // 所选部门的直接上级部门、所选分部的直接上级分部
            case DIRECT_SUP_DEPARTMENT:
                //未指定时取自己所在部门
                if(CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentDeptId);
                }
                // The configured ids, or else the reference department, are sent as a
                // direct-parent query. containCurrent, set above from the entry, is passed along
                // with the query.
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_department);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("deptIds:{}",JSONObject.toJSONString(deptIds));
                }
                break;
            case DIRECT_SUP_BRANCH:
                if(currentSubId!=null && CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentSubId);
                }
                // For the subcompany relation cases, the ids of the returned entries are treated
                // as subcompany ids and go into subIds, not deptIds.
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_subcompany);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        subIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("subIds:{}",JSONObject.toJSONString(subIds));
                }
                break;
            //所选部门的所有上级部门、所选分部的所有上级分部
            case ALL_SUP_DEPARTMENT:
                //未指定时取自己所在部门
                if(CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentDeptId);
                }
                // Same pattern with the all-ancestors department query type; the returned ids
                // become department ids.
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("deptIds:{}",JSONObject.toJSONString(deptIds));
                }
                break;
            case ALL_SUP_BRANCH:
                if(currentSubId!=null && CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentSubId);
                }
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        subIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("subIds:{}",JSONObject.toJSONString(subIds));
                }
                break;
            //所选部门(直接)的下级部门、所选分部(直接)的下级分部
            case SUB_DEPARTMENT:
                //未指定时取自己所在部门
                if(CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentDeptId);
                }
                // Same pattern with the direct-children department query type.
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_child_department);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("deptIds:{}",JSONObject.toJSONString(deptIds));
                }
                break;
            case SUB_BRANCH:
                if(currentSubId!=null && CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentSubId);
                }
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_child_sucompany);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        subIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("subIds:{}",JSONObject.toJSONString(subIds));
                }
                break;
            //所选部门(所有)的下级部门、所选分部(所有)的下级分部
            case ALL_SUB_DEPARTMENT:
                //未指定时取自己所在部门
                if(CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentDeptId);
                }

                // Same pattern with the all-descendants department query type.
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_all_child_department);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("deptIds:{}",JSONObject.toJSONString(deptIds));
                }
                break;
            case ALL_SUB_BRANCH:
                if(currentSubId!=null && CollectionUtils.isEmpty(specificIds)){
                    specificIds.add(currentSubId);
                }
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
                    departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        subIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                if(logger.isInfoEnabled()){
                    logger.info("subIds:{}",JSONObject.toJSONString(subIds));
                }
                break;
            //指定的部门
            case SPECIFIED_DEPARTMENT:
                // Specified departments and subcompanies use the configured ids directly, with no
                // relation query and no fallback to the reference unit.
                if (CollectionUtils.isNotEmpty(filterIds)) {
                    deptIds.addAll(filterIds);
                }
                break;
            //指定的分部
            case SPECIFIED_BRANCH:
                if (CollectionUtils.isNotEmpty(filterIds)) {
                    subIds.addAll(filterIds);
                }

                break;
            default:
                break;
        }

        // Subcompany ids are checked first; as each case fills only one list, at most one of the
        // two queries runs. A null flag is passed as false.
        if (subIds != null && subIds.size() > 0) {
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                    .setTenantKey(currentTenantKey).setSubcompanyIds(subIds)
                    .setContainOtherDepartment(containPartTime == null ? false : containPartTime)
                    .setContainExtra(containResigned == null ? false : containResigned);
            empIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, null);
            if(logger.isInfoEnabled()){
                logger.info("HrmOrgEmpCondition:{}",JSONObject.toJSONString(hrmOrgEmpCondition));
            }
            if(logger.isInfoEnabled()){
                logger.info("empIds:{}",JSONObject.toJSONString(empIds));
            }
        } else if (deptIds != null && deptIds.size() > 0) {
            empIds = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                    .setTenantKey(currentTenantKey).setDepartmentIds(deptIds)
                    .setContainOtherDepartment(containPartTime == null ? false : containPartTime)
                    .setContainExtra(containResigned == null ? false : containResigned), null);
        }
        // The list stays empty for types no case handles, and when the chosen case found no units.
        return empIds;
    }

    /**
     * 获取筛选配置的部门id
     *
     * @param filterInfo
     * @param currentUser
     * @return
     */
    private List<Long> getFilterDeptId(HrmBrowserFilterInfos filterInfo, SimpleEmployee currentUser) {
        // Department-side counterpart of getFilterEmpId. It returns department ids directly, and
        // all branch results are also returned as department ids.
        HrmBrowserFilterType filterType = filterInfo.getFilterType();
        List<Long> filterIds = filterInfo.getFilterIds();
        List<Long> deptIds = new ArrayList<>();

        if (null == currentUser) {
            return deptIds;
        }

        String currentTenantKey = currentUser.getTenantKey();
        Long currentDeptId = null;
        Long currentSubId = null;

        // The reference unit comes only from currentUser's department object. Unlike
        // getFilterEmpId, it uses neither the RPC context nor identityId.
        if (null != currentUser.getDepartment()) {
            currentDeptId = currentUser.getDepartment().getId();
            currentSubId = currentUser.getDepartment().getSubCompanyId();
        }

        // Without configured ids, only CURRENT_DEPARTMENT and CURRENT_BRANCH fall back to the
        // user's own unit. Every other relation type with no ids yields nothing here.
        List<Long> specificIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(filterIds)) {
            specificIds = filterIds;
        } else if (null != currentDeptId) {
            if (filterType.equals(HrmBrowserFilterType.CURRENT_DEPARTMENT)) {
                specificIds.add(currentDeptId);
            } else if (filterType.equals(HrmBrowserFilterType.CURRENT_BRANCH)) {
                specificIds.add(currentSubId);
            }
        }

        HrmOrgRelationCodition condition = new HrmOrgRelationCodition();
        condition.setTenantKey(currentTenantKey);
        condition.setContainCurrent(filterInfo.isContainCurrent());

        switch (filterType) {
            //自己所在部门、分部
            case CURRENT_DEPARTMENT:
                // When ids are configured, CURRENT_DEPARTMENT uses them as they are and does not
                // add the user's own department, unlike the employee path.
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    deptIds.addAll(specificIds);
                }
                break;
            case CURRENT_BRANCH:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    // The subcompany ids themselves are added to the department list, together
                    // with every department found under those subcompanies.
                    deptIds.addAll(specificIds);
                    List<HrmDepartment> children = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(specificIds, currentTenantKey);
                    if (CollectionUtils.isNotEmpty(children)) {
                        deptIds.addAll(children.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
                    }
                }
                break;
            //所选部门的直接上级部门、所选分部的直接上级分部
            case DIRECT_SUP_DEPARTMENT:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_department);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));

                    }
                }
                break;

            // The branch relation cases below also put their result ids into deptIds, because this
            // method returns a single mixed list.
            case DIRECT_SUP_BRANCH:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_subcompany);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));

                    }
                }
                break;
            //所选部门的所有上级部门
            case ALL_SUP_DEPARTMENT:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));

                    }
                }
                break;

            case ALL_SUP_BRANCH:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                break;

            //所选部门的下级部门
            case SUB_DEPARTMENT:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_child_department);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));

                    }
                }
                break;

            case SUB_BRANCH:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_direct_child_sucompany);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));

                    }
                }
                break;
            //所选部门(所有)的下级部门
            case ALL_SUB_DEPARTMENT:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_all_child_department);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));

                    }
                }
                break;
            //所选分部(所有)的下级分部
            case ALL_SUB_BRANCH:
                if (CollectionUtils.isNotEmpty(specificIds)) {
                    condition.setIds(specificIds);
                    condition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
                    List<HrmDepartmentComInfo> departmentComInfos = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
                    if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                        deptIds.addAll(departmentComInfos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
                    }
                }
                break;
            //指定的部门
            case SPECIFIED_DEPARTMENT:
                if (CollectionUtils.isNotEmpty(filterIds)) {
                    deptIds.addAll(filterIds);
                }
                break;
            //指定的分部
            case SPECIFIED_BRANCH:
                // Specified subcompanies resolve to the departments under them. When none are
                // found, the subcompany ids themselves are returned.
                List<HrmDepartment> children = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(filterIds, currentTenantKey);
                if (CollectionUtils.isNotEmpty(children)) {
                    deptIds.addAll(children.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
                } else {
                    deptIds.addAll(filterIds);
                }
                break;
            default:
                break;
        }
        // Duplicates from configured ids and query results are removed, keeping the first-seen
        // order.
        return deptIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 获取包含或者排除的部门
     *
     * @param params
     * @return
     */
    private HrmBrowserFilterIdsDto getFilterDeptInfos(Map<String, Object> params, SimpleEmployee currentUser) {
        // Builds the department include and exclude sets. Each entry is resolved to department
        // ids, either directly or through the employees it matches, and the parents of those
        // departments are added to the include set.
        Set<Long> invIds = new HashSet<>();
        Set<Long> rangeIds = new HashSet<>();

        // Parsing comes first, so a request without filterInfos returns before the current user or
        // any department is looked up.
        List<HrmBrowserFilterInfos> filterInfos = formatFilterInfosFromParam(params);

        if (CollectionUtils.isEmpty(filterInfos)) {
            return new HrmBrowserFilterIdsDto();
        }

        if (null == currentUser) {
            currentUser = HrmContextUtil.getCurrentUser();
            if (null == currentUser) {
                return new HrmBrowserFilterIdsDto();
            }
        }
        String currentTenantKey = currentUser.getTenantKey();
        // "containDisableDept" counts only when it is exactly "true" in any case; any other value,
        // or no value, excludes disabled departments from the candidate ids.
        boolean containDisableDept = Boolean.parseBoolean(Util.null2String(params.get("containDisableDept")));
        //所有的部门id
        List<SimpleDepartment> allDepartments = hrmCommonDepartmentDao.queryAllTenantDepartment(containDisableDept, currentTenantKey);
        List<Long> allDeptIds = allDepartments.stream().map(IdEntity::getId).collect(Collectors.toList());

        List<Long> filterParentDeptIds = new ArrayList<>();
        for (HrmBrowserFilterInfos filterInfo : filterInfos) {
            // An entry whose filter type reports the category "department" is resolved by
            // getFilterDeptId.
            List<Long> filterDeptIds = new ArrayList<>();
            //部门类型
            if ("department".equals(filterInfo.getFilterType().getFilterType())) {
                // Every other entry is resolved through the employee filter.
                filterDeptIds = getFilterDeptId(filterInfo, currentUser);
            } else {
                //其余类型，根据人员id进行转换
                HrmBrowserFilterIdsDto filterEmpInfos = getFilterEmpInfos(params, null, currentUser);
                // getFilterEmpInfos runs on all filter entries, not only the current one, and
                // reloads the tenant's employees because no candidate ids are passed. Its fieldIds
                // mix ids from both relations, which are then mapped to their non-null
                // departments.
                Set<Long> fieldIds = filterEmpInfos.getFieldIds();
                List<HrmEmployeeComInfo> empInfoList = hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, fieldIds);
                filterDeptIds.addAll(empInfoList.stream().map(HrmEmployeeComInfo::getDepartment).filter(Objects::nonNull).distinct().collect(Collectors.toList()));
            }
            List<Long> pIdsByTargetIds = new ArrayList<>();
            // Parent ids are looked up only when the entry produced departments.
            if (CollectionUtils.isNotEmpty(filterDeptIds)) {
                //获取上级部门的ids
                pIdsByTargetIds = hrmCommonDepartLinkPlusService.findPidByCidList(filterDeptIds, currentTenantKey);
            }
            if (CollectionUtils.isNotEmpty(pIdsByTargetIds)) {
                filterParentDeptIds.addAll(pIdsByTargetIds);
            }
            HrmFilterRelationEnum filterRelation = filterInfo.getFilterRelation();
            HrmBrowserFilterConditions conditions = new HrmBrowserFilterConditions();
            conditions.setFilterIds(filterDeptIds);
            conditions.setFilterRelation(filterRelation);
            // Each entry's department ids go into the include or exclude set by its relation. No
            // level range is set, so no narrowing query runs.
            putIdsByRelation(invIds, rangeIds, conditions);
        }
        // Parents are taken out of the exclude set and forced into the include set, whatever the
        // relation of the entry they came from. For example, CONTAIN department 7 with parent 3
        // gives the include set {7, 3}.
        if (CollectionUtils.isNotEmpty(filterParentDeptIds)) {
            invIds.removeIf(filterParentDeptIds::contains);
            rangeIds.addAll(filterParentDeptIds);
        }
        return getBrowserFilterIdsDto(rangeIds, invIds, allDeptIds);
    }

    /**
     * 返回包含或者不包含
     *
     * @param rangeIds
     * @param invIds
     * @return
     */
    private HrmBrowserFilterIdsDto getBrowserFilterIdsDto(Set<Long> rangeIds, Set<Long> invIds, List<Long> originalDataRange) {
        // Reconciles the include and exclude sets against the candidate ids. Example with
        // candidates [1, 2, 3, 4], include {1, 2, 3} and exclude {3}: the include set becomes {1,
        // 2} and the exclude set {3, 4}. With only the exclude set {2}, the include set becomes
        // {1, 3, 4}. The include set is changed in place.
        HrmBrowserFilterIdsDto filterIdsDto = new HrmBrowserFilterIdsDto();
        if (CollectionUtils.isNotEmpty(rangeIds)) {
            rangeIds.removeIf(invIds::contains);
            // Once any include id exists, the exclude set is rebuilt as every candidate not
            // included. Include ids outside the candidates stay: include {9} with candidates [1,
            // 2] gives exclude {1, 2}.
            invIds = originalDataRange.stream().filter(id -> !rangeIds.contains(id)).collect(Collectors.toSet());
        }

        // If every include id was also excluded, the include set is now empty while the exclude
        // set holds all candidates, so the include set computed here is empty too. With no ids on
        // either side, both sets stay empty.
        if (CollectionUtils.isEmpty(rangeIds) && CollectionUtils.isNotEmpty(invIds)) {
            Set<Long> finalInvIds = invIds;
            filterIdsDto.setRangeIds(originalDataRange.stream().filter(id -> !finalInvIds.contains(id)).collect(Collectors.toSet()));
        } else {
            filterIdsDto.setRangeIds(rangeIds);
        }
        filterIdsDto.setInvIds(invIds);
        return filterIdsDto;
    }

    /**
     * 获取安全级别过滤的 人员ids
     *
     * @param params
     * @return
     */
    public List<Long> getSecretFilterIds(Map<String, Object> params, String currentTenantKey) {
        // Returns null when no classification is resolved, meaning no filter. Otherwise it returns
        // the employees whose classification is at or below the target level.
        List<Long> secretFilterIds = null;
        boolean isInit = false;

        String classification = getClassification(params, currentTenantKey);
        // When the target equals the baseline user level, employees with no classification set
        // also qualify. This check calls the baseline getter without a tenant key.
        if (classification.equals(classifiedProtectionCommonService.getInitUserSecretLevel() + "")) {
            isInit = true;
        }
        if (classification.length() > 0) {
            // rangeIds 不为空时，在 rangeIds 中按密级过滤
            List<Long> rangeIds = (List<Long>) params.get("rangeIds");
            // "rangeIds" in params is cast without a check. When present, the filtering runs in
            // memory over the cached employee info of those ids, and no database query is made.
            if(CollectionUtils.isNotEmpty(rangeIds)){
                secretFilterIds = new ArrayList<>();
                List<HrmEmployeeComInfo> employeeInfos = hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, rangeIds);
                for (HrmEmployeeComInfo hrmEmployeeComInfo : employeeInfos) {
                    // Example with target "3": an employee at level 2 is kept, one at level 4 is
                    // not, and one with no level is kept only on the baseline path below.
                    if (hrmEmployeeComInfo != null && hrmEmployeeComInfo.getClassification() != null
                            && hrmEmployeeComInfo.getClassification() <= Util.getIntValue(classification)) {//密级不高于目标密级
                        secretFilterIds.add(hrmEmployeeComInfo.getId());
                    }
                    // Null classification is added only when the target is the baseline level; the
                    // two conditions never both hold for one employee.
                    if (isInit && hrmEmployeeComInfo != null && hrmEmployeeComInfo.getClassification() == null) {//基线密级时包含未设置密级的人员
                        secretFilterIds.add(Util.getLongValue(hrmEmployeeComInfo.getId()));
                    }
                }

            }else{
                // rangeIds 为空时，从数据库查询密级内的人员，无结果时添加 -1
                secretFilterIds = hrmCommonEmployeeDao.getSecretFilterIds(Util.getIntValue(classification), currentTenantKey, isInit);
                // An empty database result is replaced by [-1], so callers get a non-empty list
                // that matches no employee instead of an empty one.
                if (CollectionUtils.isEmpty(secretFilterIds)) {
                    secretFilterIds.add(-1L);
                }
            }
        }
        return secretFilterIds;
    }

    /**
     * 获取安全级别过滤的sql
     *
     * @param params
     * @param currentTenantKey
     * @param tbAlias
     * @return
     */
    public String getSecretFilterSql(Map<String, Object> params, String currentTenantKey, String tbAlias) {
        // Builds a column condition on the given table alias, or returns an empty string when no
        // classification is resolved. Unlike the two-argument overload, the baseline comparison
        // here uses the tenant-specific baseline level.
        String secretFilterSql = "";
        boolean isInit = false;

        String classification = getClassification(params, currentTenantKey);
        if (classification.equals(classifiedProtectionCommonService.getInitUserSecretLevel(currentTenantKey) + "")) {
            isInit = true;
        }
        if (classification.length() > 0) {
            if (isInit) {
                // Example with alias "e", target 3 and the baseline level: " (e.classification <=
                // 3 or e.classification is null) ". The alias is inserted exactly as given.
                secretFilterSql = " (" + tbAlias + ".classification <= " + Util.getIntValue(classification) + " or " + tbAlias + ".classification is null) ";
            } else {
                secretFilterSql = " " + tbAlias + ".classification <= " + Util.getIntValue(classification) + " ";
            }
        }
        return secretFilterSql;
    }

    /**
     * 获取安全级别过滤的sql
     *
     * @param params
     * @param currentTenantKey
     * @return
     */
    public String getSecretFilterSql(Map<String, Object> params, String currentTenantKey) {
        // Same condition without a table alias; the baseline level is read without a tenant key.
        String secretFilterSql = "";
        boolean isInit = false;

        String classification = getClassification(params, currentTenantKey);
        //当安全等级对应的选项是基线时,可以操作classification为null的数据
        if (classification.equals(classifiedProtectionCommonService.getInitUserSecretLevel() + "")) {
            isInit = true;
        }
        if (classification.length() > 0) {
            if (isInit) {
                secretFilterSql = " (classification <= " + Util.getIntValue(classification) + " or classification is null) ";
            } else {
                // This form has no spaces around "<=" and no trailing space, for example "
                // classification<=3", so a caller appending more SQL must add its own separator.
                secretFilterSql = " classification<=" + Util.getIntValue(classification);
            }
        }
        return secretFilterSql;
    }

    /**
     * 按照属地ID获取sql
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public String getCountryIdFilterSql(Map<String, Object> params, String alias) {
        // NumberUtils.toLong returns 0 for a value that is not numeric, so an input of "abc" gives
        // " country_id = 0" and not an empty string.
        String countryId = Util.null2String(params.get("countryId"));
        if (StringUtils.isNotBlank(countryId)) {
            if (StringUtils.isNotBlank(alias)) {
                return " " + alias + ".country_id = " + NumberUtils.toLong(countryId);
            } else {
                return " country_id = " + NumberUtils.toLong(countryId);
            }
        }
        return "";
    }

    /**
     * 获取国家id过滤条件
     *
     * @param params    国家id等参数信息
     * @param alias     数据库表别名
     * @param tenantKey 租户key
     * @return sql语句
     */
    public String getCountryIdFilterSql(Map<String, Object> params, String alias, String tenantKey) {
        // Resolves the country through the remote area service and matches the column against an
        // IN list. An empty string is returned when there is no country id, no matching area, or
        // any failure.
        String countryId = Util.null2String(params.get("countryId"));
        if (StringUtils.isNotBlank(countryId)) {
            try {
                WeaverSentinelContext.setDowngradeType(false);
                // Long.valueOf throws for a non-numeric countryId; the catch below logs it and the
                // method returns an empty string.
                List<AdministrativeArea> administrativeAreas = remoteAdministrativeAreaService.queryByDataIds(Arrays.asList(Long.valueOf(countryId)), tenantKey);
                if (CollectionUtils.isNotEmpty(administrativeAreas)) {
                    // 从行政区域查询结果中提取所有相关的ID
                    Set<Long> ids = new HashSet<>();
                    // Both the area id and its data id go into the IN list. For example, id 11
                    // with data id 86 gives " country_id in (11,86) ", and the order follows the
                    // hash set.
                    administrativeAreas.forEach(administrativeArea -> {
                        ids.add(administrativeArea.getId()); // 添加行政区域自身的ID
                        ids.add(administrativeArea.getDataId()); // 添加行政区域的dataId
                    });
                    // The alias, when not blank, is put before the column name exactly as passed
                    // in.
                    if (CollectionUtils.isNotEmpty(ids)) {
                        // 将所有ID转换为逗号分隔的字符串
                        String join = String.join(",", ids.stream().map(String::valueOf).collect(Collectors.toList()));
                        if (StringUtils.isNotBlank(alias)) {
                            // 如果提供了表别名，则构建包含别名的SQL条件
                            return " " + alias + ".country_id in (" + join + ") ";
                        } else {
                            // 如果没有提供表别名，则构建不包含别名的SQL条件
                            return " country_id in (" + join + ") ";
                        }
                    }
                }
            } catch (Exception e) {
                // 记录异常信息
                logger.error("remoteAdministrativeAreaService.queryByDataIds error", e);
            }
        }
        // 未传国家id、未查到行政区域或发生异常时，返回空字符串
        return "";
    }

    /**
     * 获取密级 classification 值
     *
     * @param params
     * @param currentTenantKey
     * @return
     */
    private String getClassification(Map<String, Object> params, String currentTenantKey) {
        // "employeeId4Classification" takes priority, and its value is used as-is as the
        // classification level. Otherwise "secretLevel" is mapped to a user classification level;
        // an empty string means no classification filter.
        String classification = "";
        if (params.get("employeeId4Classification") != null) {
            classification = Util.null2String(params.get("employeeId4Classification"));
        } else if (params.get("secretLevel") != null) {
            // A secretLevel present but blank is replaced by the baseline resource level before
            // matching.
            String secretLevel = Util.null2String(params.get("secretLevel"));
            if (secretLevel.equals("")) {
                secretLevel = Util.null2String(classifiedProtectionCommonService.getInitResourceSecretLevel()); //如果密级没传，就是基线密级
            }
            List<DSClassification> userClassification = new ArrayList<>();
            try {
                // If the tenant lacks data security, the exception is logged as a warning, the
                // list stays empty, and the result is an empty string.
                WeaverSentinelContext.setDowngradeType(false);
                userClassification = dsClassifiedProtectionRemotingService.getAllUserClassification(currentTenantKey, true);
            } catch (WeaverPurchaseException e) {
                logger.warn("未采购数据安全");
            }
            if (userClassification.size() > 0) {
                for (int i = 0; i < userClassification.size(); i++) {
                    // Both sides are wrapped in commas for an exact element match. secretLevel "2"
                    // matches options "1,2,3" because ",1,2,3," contains ",2,", while "12" would
                    // not match. The first matching entry wins and gives its secLevel.
                    if (("," + userClassification.get(i).getOptionalResourceSecLevel() + ",").indexOf("," + secretLevel + ",") > -1) {
                        classification = String.valueOf(userClassification.get(i).getSecLevel());
                        break;//已找到目标密级，停止循环
                    }
                }
            }
        }
        return classification;
    }

    /**
     * 设置过滤id
     *
     * @param queryParam
     */
    public void setFilterId(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee paramUser) {
        // Tenant and user come from the request context. paramUser is only a place to write
        // results to, and its own identity is never used here.
        List<Long> rangeIds = new ArrayList<>();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        //安全级别过滤
        if (params.get("secretLevel") != null || params.get("employeeId4Classification") != null) {
            List<Long> secretFilterIds = getSecretFilterIds(params, currentTenantKey);
            if (secretFilterIds != null) {
                rangeIds.addAll(secretFilterIds);
            }
        }
        // The ids are written to paramUser when it is given, and queryParam is then left
        // untouched. Only without paramUser does queryParam receive them, and with neither nothing
        // is stored.
        if (null != paramUser) {
            paramUser.setRangeIds(rangeIds);
        } else if (null != queryParam) {
            queryParam.setRangeIds(rangeIds);
        }
        // 外部人员合并其外部组织中的人员
        if (HrmExternalUtil.isExternal(currentUser)) {
            // For an external current user, the employee ids of their external organisation are
            // merged into the range just written on the same target.
            List<Long> idsOfExternal = HrmExternalUtil.queryEmployeeIdsBySourceId(currentUser.getId(), currentTenantKey);
            if (null != paramUser) {
                paramUser.setRangeIds(HrmCollectionUtil.merge(paramUser.getRangeIds(), idsOfExternal));
            } else if (null != queryParam) {
                queryParam.setRangeIds(HrmCollectionUtil.merge(queryParam.getRangeIds(), idsOfExternal));
            }
        }
    }


}
