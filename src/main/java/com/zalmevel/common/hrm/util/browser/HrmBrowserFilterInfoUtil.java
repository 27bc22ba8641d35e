/*
 * Turns a list of browser filter entries into SQL condition fragments for an employee query,
 * aliased E, and a part-time organization query, aliased eo. processFilter parses and normalizes
 * the entries and builds one GenerateParam that holds four shared fragment lists: AND or OR,
 * crossed with normal or part-time. It then hands each entry to a handler chosen by its filter
 * type, and that handler appends fragments to the lists. Organization types first work out a
 * reference department and branch, and often expand ids through the org-relation service before
 * calling handleDeptIn or handleSubIn. Finally, blank fragments are dropped and each non-empty
 * list is joined in parentheses into the result DTO.
 */
package com.zalmevel.common.hrm.util.browser;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.authority.entity.UserRoleShare;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoResultDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring component with no mutable fields of its own. All per-call state travels in a
 * GenerateParam created by processFilter, so concurrent calls do not share fragment lists.
 */
@Slf4j
@Component
public class HrmBrowserFilterInfoUtil {

    /**
     * Read once per processFilter call to decide, per tenant, whether security-level ranges may
     * turn into SQL conditions.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Resolves role ids, optionally with a role level, into the employee ids that
     * handleSpecifiedRole filters on.
     */
    @Autowired
    private AuthorityService authorityService;

    /**
     * Used only to look up the employee named by a numeric identityId, which overrides the current
     * user as the reference person in handleOrg.
     */
    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    /**
     * Cache of employee and department records; handleOrg reads the reference department, branch
     * and parent ids from it.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Expands a set of department or branch ids into related ids (parents, children, all ancestors
     * or descendants) according to an HrmOrgRelationQueryType.
     */
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    /**
     * The raw "filterInfos" value is serialized to JSON and read back as typed entries, so any
     * shape Jackson can map (for example a list of maps) is accepted. If parsing fails, the error
     * is logged and an empty list is used, which makes the overload below return an empty DTO
     * rather than throw.
     */
    public HrmBrowserFilterInfoResultDto processFilter(Map<String, Object> params, HrmQueryParam queryParam,
                                                       HrmBrowserFilterInfoParam filterParam) {
        List<HrmBrowserFilterInfos> filterInfosList = Collections.emptyList();
        if (null != params.get("filterInfos")) {
            try {
                filterInfosList = JacksonUtils.convertList(
                        JacksonUtils.toJson(params.get("filterInfos")), HrmBrowserFilterInfos.class);
            } catch (Exception e) {
                log.error("filterInfos参数错误：{}", params.get("filterInfos"), e);
            }
        }
        return processFilter(params, filterInfosList, queryParam, filterParam);
    }

    /**
     * A current user and tenant set on queryParam take precedence over the request context. This
     * lets callers build filters for another person or tenant.
     */
    public HrmBrowserFilterInfoResultDto processFilter(Map<String, Object> params,
                                                       List<HrmBrowserFilterInfos> filterInfoList,
                                                       HrmQueryParam queryParam,
                                                       HrmBrowserFilterInfoParam filterParam) {
        SimpleEmployee curUser = Optional.ofNullable(queryParam.getCurrentUser()).orElse(HrmContextUtil.getCurrentUser());
        String tenantKey =
                Optional.ofNullable(queryParam.getTenantKey()).orElse(HrmContextUtil.getCurrentTenantKey());

        // Normalization must run before the empty check. It may drop every entry, for example when
        // all of them are empty EXCLUDE filters of a specified type, and the empty DTO is then
        // returned.
        filterInfoList = formatFilterInfos(params, filterInfoList, filterParam);

        HrmBrowserFilterInfoResultDto resultDto = new HrmBrowserFilterInfoResultDto();
        if (CollectionUtil.isEmpty(filterInfoList)) {
            return resultDto;
        }
        // When this is false, no handler writes to either part-time list, so the DTO gets no
        // part-time fragments.
        boolean containsPartTime = queryParam.isContainsPartTimeEmployee();
        // Each entry's filterWith picks the AND or OR pair of lists. The normal list holds
        // conditions on E, and the parttime list holds conditions on eo, or on E where a handler
        // reuses the normal fragment.
        List<String> andNormalSqlList = new ArrayList<>();
        List<String> andParttimeSqlList = new ArrayList<>();
        List<String> orNormalSqlList = new ArrayList<>();
        List<String> orParttimeSqlList = new ArrayList<>();

        boolean seclevelSupport = hrmConfigSetCache.isSeclevelSupport(tenantKey);
        // The four lists are passed by reference. Every handler appends to these same local lists,
        // and they are read back after the loop below.
        GenerateParam generateParam = new GenerateParam()
                .setTenantKey(tenantKey)
                .setCurUser(curUser)
                .setAndNormalSqlList(andNormalSqlList)
                .setAndParttimeSqlList(andParttimeSqlList)
                .setOrNormalSqlList(orNormalSqlList)
                .setOrParttimeSqlList(orParttimeSqlList)
                .setSecLevelSupport(seclevelSupport)
                .setContainDelParttime(queryParam.isContainDelParttime())
                .setContainsPartTime(containsPartTime);
        // Entries are handled in list order, which sets the order of terms inside each joined
        // group. Any filterWith other than "AND", ignoring case, including null, is treated as OR.
        // Entries with no type are skipped, and every type not checked here falls through to
        // handleOrg.
        filterInfoList.forEach(filterInfo -> {
            HrmBrowserFilterType filterType = filterInfo.getFilterType();
            boolean andFilter = "AND".equalsIgnoreCase(filterInfo.getFilterWith());
            if (filterType == null) {
                return;
            }
            if (HrmBrowserFilterType.ALL_PERSON.equals(filterType)) {
                handleAllPerson(filterInfo, andFilter, generateParam);
                return;
            }
            if (HrmBrowserFilterType.SPECIFIED_PERSON.equals(filterType)) {
                handleSpecifiedPerson(filterInfo, andFilter, generateParam);
                return;
            }
            if (HrmBrowserFilterType.SPECIFIED_ROLE.equals(filterType)) {
                handleSpecifiedRole(filterInfo, andFilter, generateParam);
                return;
            }
            if (HrmBrowserFilterType.SPECIFIED_POSITION.equals(filterType)) {
                handleSpecifiedPosition(filterInfo, andFilter, generateParam);
                return;
            }
            // 其他组织相关的筛选类型
            handleOrg(filterInfo, andFilter, generateParam);
        });

        // Removes null and blank fragments. generatePartitionSql returns null for an unknown
        // operator, and this keeps such values out of the joins below.
        andNormalSqlList = andNormalSqlList.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
        andParttimeSqlList = andParttimeSqlList.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
        orNormalSqlList = orNormalSqlList.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
        orParttimeSqlList = orParttimeSqlList.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
        // Each result list gets at most two entries: the AND group first, then the OR group. For
        // example, andNormal [a, b] and orNormal [c] become ["(a AND b)", "(c)"] in
        // customNormalSqlList.
        if (CollectionUtil.isNotEmpty(andNormalSqlList)) {
            // 添加一层括号(只包含AND)
            resultDto.getCustomNormalSqlList().add("(" + String.join(" AND ", andNormalSqlList) + ")");
        }
        if (CollectionUtil.isNotEmpty(andParttimeSqlList)) {
            // 添加一层括号(只包含AND)
            resultDto.getCustomParttimeSqlList().add("(" + String.join(" AND ", andParttimeSqlList) + ")");
        }
        if (CollectionUtil.isNotEmpty(orNormalSqlList)) {
            // 添加一层括号(只包含OR)
            resultDto.getCustomNormalSqlList().add("(" + String.join(" OR ", orNormalSqlList) + ")");
        }
        if (CollectionUtil.isNotEmpty(orParttimeSqlList)) {
            // 添加一层括号(只包含OR)
            resultDto.getCustomParttimeSqlList().add("(" + String.join(" OR ", orParttimeSqlList) + ")");
        }
        return resultDto;
    }

    /**
     * The reference department and branch come from the employee named by a numeric identityId
     * when that employee is found, and otherwise from the current user. The filter type then picks
     * a single matching branch below; a type that matches none of them adds nothing.
     */
    public void handleOrg(HrmBrowserFilterInfos filterInfo, boolean andFilter, GenerateParam generateParam) {
        // Both start at 0. They keep that value if no employee is found, and they can become null
        // when a cached record lacks a department or branch. The branches below check for null but
        // not for 0.
        Long currentDeptId = 0L;
        Long currentSubId = 0L;
        boolean fromIdentify = false;
        // Only an identityId that NumberUtils treats as a number triggers the identity lookup;
        // anything else leaves the current user as the reference.
        if (NumberUtils.isCreatable(filterInfo.getIdentityId())) {
            // 只支持通过id进行身份的查找
            long identityId = Long.parseLong(filterInfo.getIdentityId());
            HrmEmployeeComInfo empComInfo = hrmCommonUtil.getEmpComInfoNew(identityId);
            if (empComInfo != null) {
                currentDeptId = empComInfo.getDepartment();
                if (currentDeptId != null) {
                    HrmDepartmentComInfo departmentComInfo =
                            comInfoCache.getCacheById(HrmDepartmentComInfo.class, currentDeptId);
                    if (departmentComInfo != null) {
                        currentSubId = departmentComInfo.getSubcompanyid();
                    }
                }
                // Once the identity employee exists, the current-user fallback is skipped even if
                // that employee has no department or branch.
                fromIdentify = true;
            } else {
                log.warn("身份：{}，未找到人员", filterInfo.getIdentityId());
            }
        }
        if (!fromIdentify) {
            HrmEmployeeComInfo hrmEmployeeComInfo =
                    comInfoCache.getCacheById(HrmEmployeeComInfo.class, generateParam.curUser.getEmployeeId());
            // 当前人部门
            if (null != hrmEmployeeComInfo) {
                currentDeptId = hrmEmployeeComInfo.getDepartment();
                HrmDepartmentComInfo hrmDepartmentComInfo =
                        comInfoCache.getCacheById(HrmDepartmentComInfo.class, currentDeptId);

                // 当前人分支机构
                if (null != hrmDepartmentComInfo) {
                    currentSubId = hrmDepartmentComInfo.getSubcompanyid();
                }
            }
        }
        log.warn("deptId {}, subId  {}", currentDeptId, currentSubId);

        // Uses the union of the reference department and any given ids. For example, a reference
        // dept 10 and filterIds [20] give E.DEPARTMENT IN (10,20). If no employee was resolved,
        // the id 0 is part of the list.
        if (HrmBrowserFilterType.CURRENT_DEPARTMENT.equals(filterInfo.getFilterType())) {
            List<Long> searchDeptIdList = new ArrayList<>();
            if (currentDeptId != null) {
                searchDeptIdList.add(currentDeptId);
            }
            if (CollectionUtil.isNotEmpty(filterInfo.getFilterIds())) {
                searchDeptIdList.addAll(filterInfo.getFilterIds());
            }
            if (CollectionUtil.isNotEmpty(searchDeptIdList)) {
                handleDeptIn(filterInfo, searchDeptIdList, andFilter, generateParam);
            }
            return;
        }

        // Given department ids are used as they are, with no reference department and no
        // expansion. An empty list adds no condition.
        if (HrmBrowserFilterType.SPECIFIED_DEPARTMENT.equals(filterInfo.getFilterType())) {
            if (CollectionUtil.isEmpty(filterInfo.getFilterIds())) {
                return;
            }
            handleDeptIn(filterInfo, filterInfo.getFilterIds(), andFilter, generateParam);
            return;
        }

        // Expands the given departments to their direct parent or to all ancestors, with
        // containCurrent passed through. Here an empty expansion adds no condition at all, unlike
        // the branches further down that substitute -1.
        if (HrmBrowserFilterType.ASSIGN_DEPT_UPPER_DEPT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ASSIGN_DEPT_ALL_UPPER_DEPT.equals(filterInfo.getFilterType())) {
            List<Long> filterIds = filterInfo.getFilterIds();
            if (CollectionUtil.isEmpty(filterIds)) {
                return;
            }
            HrmOrgRelationQueryType queryType = HrmOrgRelationQueryType.org_direct_department;
            if (HrmBrowserFilterType.ASSIGN_DEPT_ALL_UPPER_DEPT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_allSuper_department;
            }
            List<Long> subSubIdList =
                    hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                            .setTenantKey(generateParam.tenantKey)
                            .setIds(filterIds)
                            .setQueryType(queryType)
                            .setContainCurrent(filterInfo.isContainCurrent()));
            if (CollectionUtils.isEmpty(subSubIdList)) {
                return;
            }
            handleDeptIn(filterInfo, subSubIdList, andFilter, generateParam);
            return;
        }

        // Same union rule as CURRENT_DEPARTMENT, but on branch ids, and the result goes through
        // handleSubIn, which matches employees by the departments of those branches.
        if (HrmBrowserFilterType.CURRENT_BRANCH.equals(filterInfo.getFilterType())) {
            List<Long> searchSubIdList = new ArrayList<>();
            if (currentSubId != null) {
                searchSubIdList.add(currentSubId);
            }
            if (CollectionUtil.isNotEmpty(filterInfo.getFilterIds())) {
                searchSubIdList.addAll(filterInfo.getFilterIds());
            }
            if (CollectionUtil.isNotEmpty(searchSubIdList)) {
                handleSubIn(filterInfo, searchSubIdList, andFilter, generateParam);
            }
            return;
        }

        // Given branch ids are used as they are; with none, no condition is added.
        if (HrmBrowserFilterType.SPECIFIED_BRANCH.equals(filterInfo.getFilterType())) {
            if (CollectionUtil.isEmpty(filterInfo.getFilterIds())) {
                return;
            }
            handleSubIn(filterInfo, filterInfo.getFilterIds(), andFilter, generateParam);
            return;
        }

        // Mapping: ALL_UPPER uses the default all-super query, SUB uses direct children, ALL_SUB
        // uses all descendants, and UPPER uses the direct parent branch. An empty expansion adds
        // no condition.
        if (HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_ALL_UPPER.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_SUB.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_ALL_SUB.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_UPPER.equals(filterInfo.getFilterType())) {
            List<Long> filterIds = filterInfo.getFilterIds();
            if (CollectionUtil.isEmpty(filterIds)) {
                return;
            }
            HrmOrgRelationQueryType queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
            if (HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_SUB.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_child_sucompany;
            } else if (HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_ALL_SUB.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_all_child_subcompany;
            } else if (HrmBrowserFilterType.ASSIGN_BRANCH_DEPT_UPPER.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_subcompany;
            }
            List<Long> subSubIdList =
                    hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                            .setTenantKey(generateParam.tenantKey)
                            .setIds(filterIds)
                            .setQueryType(queryType)
                            .setContainCurrent(filterInfo.isContainCurrent()));
            if (CollectionUtils.isEmpty(subSubIdList)) {
                return;
            }
            handleSubIn(filterInfo, subSubIdList, andFilter, generateParam);
            return;
        }

        // Given ids replace the reference department instead of being merged with it, so the
        // reference is used only when filterIds is empty. Mapping: DIRECT_SUP uses the default
        // direct-parent query, SUB uses direct children, ALL_SUP uses all ancestors, and ALL_SUB
        // uses all descendants.
        if (HrmBrowserFilterType.DIRECT_SUP_DEPARTMENT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.SUB_DEPARTMENT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ALL_SUP_DEPARTMENT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ALL_SUB_DEPARTMENT.equals(filterInfo.getFilterType())) {
            List<Long> searchDeptIdList = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(filterInfo.getFilterIds())) {
                searchDeptIdList.addAll(filterInfo.getFilterIds());
            } else if (currentDeptId != null) {
                searchDeptIdList.add(currentDeptId);
            }
            if (CollectionUtil.isEmpty(searchDeptIdList)) {
                return;
            }
            HrmOrgRelationQueryType queryType = HrmOrgRelationQueryType.org_direct_department;
            if (HrmBrowserFilterType.SUB_DEPARTMENT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_child_department;
            } else if (HrmBrowserFilterType.ALL_SUP_DEPARTMENT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_allSuper_department;
            } else if (HrmBrowserFilterType.ALL_SUB_DEPARTMENT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_all_child_department;
            }
            List<Long> supDeptIdList =
                    hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                            .setTenantKey(generateParam.tenantKey)
                            .setIds(searchDeptIdList)
                            .setQueryType(queryType)
                            .setContainCurrent(filterInfo.isContainCurrent()));
            if (CollectionUtil.isEmpty(supDeptIdList)) {
                // Substituting -1 keeps a condition in place when the relation lookup returns
                // nothing, so the entry still takes part in the AND or OR group. It also gives
                // generatePartitionSql a non-empty id list.
                supDeptIdList = Collections.singletonList(-1L);
            }
            handleDeptIn(filterInfo, supDeptIdList, andFilter, generateParam);
            return;
        }

        // For the SAME_LEVEL types, the starting ids are the parents of the given or reference
        // departments, and their children are then fetched. For example, dept 7 with parent 3
        // under SAME_LEVEL_DEPT queries the direct children of 3. The other two types start from
        // the departments themselves.
        if (HrmBrowserFilterType.ASSIGN_DEPT_SUB_DEPT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ASSIGN_DEPT_ALL_SUB_DEPT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.SAME_LEVEL_DEPT.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.SAME_LEVEL_DEPT_ALL_SUB.equals(filterInfo.getFilterType())) {
            List<Long> searchSubIdList = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(filterInfo.getFilterIds())) {
                if (HrmBrowserFilterType.SAME_LEVEL_DEPT.equals(filterInfo.getFilterType())
                        || HrmBrowserFilterType.SAME_LEVEL_DEPT_ALL_SUB.equals(filterInfo.getFilterType())) {
                    List<Long> filterIds = filterInfo.getFilterIds();
                    // 根据指定部门查询同级部门
                    List<HrmDepartmentComInfo> comInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, filterIds);
                    // If none of the given departments is in the cache, or none has a parent, the
                    // filter is dropped entirely instead of falling back to -1.
                    if (CollectionUtils.isEmpty(comInfos)) {
                        // 指定部门未查询到所属部门
                        return;
                    }
                    List<Long> parent = comInfos.stream()
                            .map(HrmDepartmentComInfo::getParent).filter(Objects::nonNull).distinct()
                            .collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(parent)) {
                        // 指定部门未查询到所属部门
                        return;
                    }
                    searchSubIdList.addAll(parent);
                } else {
                    searchSubIdList.addAll(filterInfo.getFilterIds());
                }
            } else if (currentDeptId != null) {
                if (HrmBrowserFilterType.SAME_LEVEL_DEPT.equals(filterInfo.getFilterType())
                        || HrmBrowserFilterType.SAME_LEVEL_DEPT_ALL_SUB.equals(filterInfo.getFilterType())) {
                    // 查询人员所属部门, 且部门存在上级部门
                    HrmDepartmentComInfo comInfo =
                            comInfoCache.getCacheById(HrmDepartmentComInfo.class, currentDeptId);
                    if (comInfo != null && comInfo.getParent() != null) {
                        searchSubIdList.add(comInfo.getParent());
                    }
                } else {
                    searchSubIdList.add(currentDeptId);
                }
            }
            if (CollectionUtil.isEmpty(searchSubIdList)) {
                return;
            }
            // SAME_LEVEL_DEPT_ALL_SUB is not named below and keeps this default, all descendants.
            // ASSIGN_DEPT_ALL_SUB_DEPT sets the same value explicitly.
            HrmOrgRelationQueryType queryType = HrmOrgRelationQueryType.org_all_child_department;
            if (HrmBrowserFilterType.ASSIGN_DEPT_SUB_DEPT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_child_department;
            } else if (HrmBrowserFilterType.ASSIGN_DEPT_ALL_SUB_DEPT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_all_child_department;
            } else if (HrmBrowserFilterType.SAME_LEVEL_DEPT.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_child_department;
            }
            List<Long> subSubIdList =
                    hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                            .setTenantKey(generateParam.tenantKey)
                            .setIds(searchSubIdList)
                            .setQueryType(queryType)
                            .setContainCurrent(filterInfo.isContainCurrent()));
            if (CollectionUtil.isEmpty(subSubIdList)) {
                subSubIdList = Collections.singletonList(-1L);
            }
            handleDeptIn(filterInfo, subSubIdList, andFilter, generateParam);
        }

        // Looks up the given ids, or the reference branch id, in the department cache and starts
        // from the parents of those records. BRANCH_DEPT_SAME_LEVEL then takes their direct child
        // branches, and the ALL_SUB variant keeps the default, all descendant branches.
        if (HrmBrowserFilterType.BRANCH_DEPT_SAME_LEVEL.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.BRANCH_DEPT_SAME_LEVEL_ALL_SUB.equals(filterInfo.getFilterType())) {
            List<Long> searchSubIdList = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(filterInfo.getFilterIds())) {
                List<Long> filterIds = filterInfo.getFilterIds();
                // 根据指定部门查询同级部门
                List<HrmDepartmentComInfo> comInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, filterIds);
                if (CollectionUtils.isEmpty(comInfos)) {
                    // 指定部门未查询到所属部门
                    return;
                }
                List<Long> parent = comInfos.stream()
                        .map(HrmDepartmentComInfo::getParent).filter(Objects::nonNull).distinct()
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(parent)) {
                    // 指定部门未查询到所属部门
                    return;
                }
                searchSubIdList.addAll(parent);
            } else if (currentSubId != null) {
                // 查询人员所属分部, 且分部存在上级部门
                HrmDepartmentComInfo comInfo =
                        comInfoCache.getCacheById(HrmDepartmentComInfo.class, currentSubId);
                if (comInfo != null && comInfo.getParent() != null) {
                    searchSubIdList.add(comInfo.getParent());
                }
            }
            if (CollectionUtil.isEmpty(searchSubIdList)) {
                return;
            }
            HrmOrgRelationQueryType queryType = HrmOrgRelationQueryType.org_all_child_subcompany;
            if (HrmBrowserFilterType.BRANCH_DEPT_SAME_LEVEL.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_child_sucompany;
            }
            List<Long> subSubIdList =
                    hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                            .setTenantKey(generateParam.tenantKey)
                            .setIds(searchSubIdList)
                            .setQueryType(queryType)
                            .setContainCurrent(filterInfo.isContainCurrent()));
            if (CollectionUtil.isEmpty(subSubIdList)) {
                subSubIdList = Collections.singletonList(-1L);
            }
            handleSubIn(filterInfo, subSubIdList, andFilter, generateParam);
        }

        // Given branch ids replace the reference branch. Mapping: DIRECT_SUP uses the default
        // direct parent, ALL_SUP uses all ancestors, SUB uses direct children, and ALL_SUB uses
        // all descendants. An empty expansion falls back to -1 so that a condition is still
        // emitted.
        if (HrmBrowserFilterType.DIRECT_SUP_BRANCH.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ALL_SUP_BRANCH.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.SUB_BRANCH.equals(filterInfo.getFilterType())
                || HrmBrowserFilterType.ALL_SUB_BRANCH.equals(filterInfo.getFilterType())) {
            List<Long> searchSubIdList = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(filterInfo.getFilterIds())) {
                searchSubIdList.addAll(filterInfo.getFilterIds());
            } else if (currentSubId != null) {
                searchSubIdList.add(currentSubId);
            }
            if (CollectionUtil.isEmpty(searchSubIdList)) {
                return;
            }
            HrmOrgRelationQueryType queryType = HrmOrgRelationQueryType.org_direct_subcompany;
            if (HrmBrowserFilterType.ALL_SUP_BRANCH.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_allSuper_subcompany;
            } else if (HrmBrowserFilterType.SUB_BRANCH.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_direct_child_sucompany;
            } else if (HrmBrowserFilterType.ALL_SUB_BRANCH.equals(filterInfo.getFilterType())) {
                queryType = HrmOrgRelationQueryType.org_all_child_subcompany;
            }
            List<Long> subSubIdList =
                    hrmCommonDepartmentService.findRelationOrgIdByCondition(new HrmOrgRelationCodition()
                            .setTenantKey(generateParam.tenantKey)
                            .setIds(searchSubIdList)
                            .setQueryType(queryType)
                            .setContainCurrent(filterInfo.isContainCurrent()));
            if (CollectionUtil.isEmpty(subSubIdList)) {
                subSubIdList = Collections.singletonList(-1L);
            }
            handleSubIn(filterInfo, subSubIdList, andFilter, generateParam);
        }
    }

    /**
     * Builds a subquery over employee left-joined to department. The position ids always go into
     * an inner IN, and EXCLUDE is applied only at the outer E.ID level as NOT IN. jobLevelRange
     * keys 2 and 3 supply optional branch and department scopes.
     */
    public void handleSpecifiedPosition(HrmBrowserFilterInfos filterInfo, boolean andFilter,
                                        GenerateParam generateParam) {
        if (CollectionUtil.isEmpty(filterInfo.getFilterIds())) {
            return;
        }
        String tenantKey = generateParam.getTenantKey();
        String sqlOpe = HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? " NOT IN " : " IN ";
        Map<Integer, List<Long>> jobLevel = filterInfo.getJobLevelRange();
        List<Long> subIds = jobLevel.get(2);
        List<Long> deptIds = jobLevel.get(3);

        // Each piece starts with " AND " so it can be appended straight after the TENANT_KEY
        // condition. A missing scope becomes an empty string, which leaves a harmless gap in the
        // format.
        String posiMatchSql = " AND " + generatePartitionSql("cte.POSITION", "in", filterInfo.getFilterIds());
        String subMatchSql = CollectionUtil.isNotEmpty(subIds)
                ? " AND " + generatePartitionSql("ctd.subcompanyid", "in", subIds)
                : "";
        String deptMatchSql = CollectionUtil.isNotEmpty(deptIds)
                ? " AND " + generatePartitionSql("ctd.ID", "in", deptIds)
                : "";
        // Example: filterIds [5], subIds [2], no deptIds, INCLUDE, tenant t gives E.ID IN (SELECT
        // cte.ID ... WHERE cte.TENANT_KEY = 't' AND ( cte.POSITION IN (5) ) AND ( ctd.subcompanyid
        // IN (2) ) ).
        String matchSql =
                String.format(" E.ID %s (SELECT cte.ID FROM {$publicdb}.employee cte "
                + "LEFT JOIN {$publicdb}.department ctd ON cte.DEPARTMENT = ctd.ID WHERE cte.TENANT_KEY = '%s' %s %s %s)",
                        sqlOpe, tenantKey, posiMatchSql, subMatchSql, deptMatchSql);

        if (andFilter) {
            generateParam.andNormalSqlList.add(matchSql);
        } else {
            generateParam.orNormalSqlList.add(matchSql);
        }

        // The part-time variant matches position_id and department_id on hrm_extra_organization.
        // It adds status = 1 unless deleted part-time records are requested, and it always adds
        // if_base_info = 0.
        if (generateParam.containsPartTime) {
            String parttimePosiMatchSql = " AND " + generatePartitionSql("cteo.position_id", "in", filterInfo.getFilterIds());
            String parttimeSubMatchSql = CollectionUtil.isNotEmpty(subIds)
                    ? " AND " + generatePartitionSql("ctd.subcompanyid", "in", subIds)
                    : "";
            String parttimeDeptMatchSql = CollectionUtil.isNotEmpty(deptIds)
                    ? " AND " + generatePartitionSql("ctd.ID", "in", deptIds)
                    : "";
            String parttimeMatchSql =
                    String.format(" eo.ID %s (SELECT cteo.ID FROM {$publicdb}.hrm_extra_organization cteo "
                            + "LEFT JOIN {$publicdb}.department ctd ON cteo.department_id = ctd.ID WHERE cteo.TENANT_KEY = '%s' "
                            + (generateParam.isContainDelParttime() ? "" : " AND cteo.status = 1 ")
                            + " AND cteo.if_base_info = 0 %s %s %s)",
                            sqlOpe, tenantKey, parttimePosiMatchSql, parttimeSubMatchSql, parttimeDeptMatchSql);
            if (andFilter) {
                generateParam.andParttimeSqlList.add(parttimeMatchSql);
            } else {
                generateParam.orParttimeSqlList.add(parttimeMatchSql);
            }
        }
    }

    /**
     * Converts roles to employee ids first, then filters on those ids. With a roleLevel, every
     * role id is paired with that same level and resolved in one batch call; otherwise all users
     * of the roles are fetched.
     */
    public void handleSpecifiedRole(HrmBrowserFilterInfos filterInfo, boolean andFilter,
                                    GenerateParam generateParam) {
        String tenantKey = generateParam.getTenantKey();
        List<Long> filterIds = filterInfo.getFilterIds();
        if (CollectionUtil.isEmpty(filterIds)) {
            return;
        }
        List<Long> roleAllUser;
        if (StringUtils.isNotBlank(filterInfo.getRoleLevel())) {
            // 批量查询角色层级对应的人员
            List<UserRoleShare> userRoleShares = new ArrayList<>();
            for (Long roleId : filterIds) {
                UserRoleShare userRoleShare = new UserRoleShare();
                userRoleShare.setRoleId(roleId);
                // roleLevel is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException out through processFilter.
                userRoleShare.setLevel(Integer.parseInt(filterInfo.getRoleLevel()));
                userRoleShares.add(userRoleShare);
            }
            roleAllUser = authorityService.batchGetEmployeeIdByRoleShare(tenantKey, userRoleShares);
        } else {
            // 批量查询角色对应的人员
            roleAllUser = authorityService.getRoleAllUser(filterIds, tenantKey);
        }
        Set<Long> empIdSet = new HashSet<>();
        Set<Long> parttimeEmpIdSet = new HashSet<>();
        // Ids for which HrmCommonUtil.ifStatusExtraOrgId is true go to the part-time set, and only
        // when part-time employees are included; otherwise they are discarded. All other ids are
        // treated as normal employees.
        if (CollectionUtil.isNotEmpty(roleAllUser)) {
            roleAllUser.forEach(idTmp -> {
                if (!HrmCommonUtil.ifStatusExtraOrgId(idTmp)) {
                    empIdSet.add(idTmp);
                } else if (generateParam.containsPartTime) {
                    parttimeEmpIdSet.add(idTmp);
                }
            });
        }
        // -1 keeps each id list non-empty, so the IN or NOT IN clause always has at least one
        // value and the entry still yields a condition.
        if (CollectionUtil.isEmpty(empIdSet)) {
            empIdSet.add(-1L);
        }
        if (CollectionUtil.isEmpty(parttimeEmpIdSet)) {
            parttimeEmpIdSet.add(-1L);
        }

        String matchSql;
        // The security-level form is used only when the tenant supports it and the entry carries a
        // range. It wraps the id match and the level bounds in one employee subquery, so both must
        // hold for the same row.
        boolean hasSecLevel = generateParam.secLevelSupport && filterInfo.getSecLevelRange() != null;
        if (hasSecLevel) {
            String sqlOpe = HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? "NOT IN" : "IN";
            String empInSql = " AND " + generatePartitionSql(
                    "cte.ID", "in", new ArrayList<>(empIdSet));
            String secLevelSql = " AND " + genSecLevelMatchSql(filterInfo, "cte");
            matchSql = String.format("E.ID %s (SELECT cte.ID FROM {$publicdb}.employee cte " + "WHERE cte.TENANT_KEY = '%s' %s %s) ",
                    sqlOpe, tenantKey, empInSql, secLevelSql);
        } else {
            // Without a security level, the ids are matched directly. The "nin" form also accepts
            // a null E.ID, as generatePartitionSql appends IS NULL for that operator.
            String sqlOpe = HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? "nin" : "in";
            matchSql = generatePartitionSql("E.ID", sqlOpe, new ArrayList<>(empIdSet));
        }
        String parttimeMatchSql = "";
        if (generateParam.containsPartTime) {
            if (hasSecLevel) {
                String sqlOpe =
                        HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? "NOT IN" : "IN";
                String parttimeIdInSql = " AND " + generatePartitionSql(
                        "cteo.ID", "in", new ArrayList<>(parttimeEmpIdSet));
                // The level bounds apply to the joined employee row, alias cte, so a part-time
                // record is matched by its employee's security level.
                String parttimeSecLevelSql = " AND " + genSecLevelMatchSql(filterInfo, "cte");
                parttimeMatchSql = String.format("eo.ID %s (SELECT cteo.ID FROM {$publicdb}.hrm_extra_organization cteo "
                        + "INNER JOIN {$publicdb}.employee cte ON cteo.employee_id = cte.id WHERE cteo.TENANT_KEY='%s' "
                        + (generateParam.isContainDelParttime() ? "" : " AND cteo.status = 1 ")
                        + " AND cteo.if_base_info = 0 %s %s)",
                        sqlOpe, generateParam.tenantKey, parttimeIdInSql, parttimeSecLevelSql);
            } else {
                String sqlOpe = HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? "nin" : "in";
                parttimeMatchSql = generatePartitionSql("eo.ID", sqlOpe, new ArrayList<>(parttimeEmpIdSet));
            }
        }
        // When roleIncludeParttime is set, the part-time list receives the normal E.ID condition
        // instead of the eo.ID one. Part-time rows are then filtered by the employee id rather
        // than by the part-time record id.
        boolean roleIncludeParttime = Boolean.TRUE.equals(filterInfo.getRoleIncludeParttime());
        if (andFilter) {
            generateParam.andNormalSqlList.add(matchSql);
            if (generateParam.containsPartTime) {
                if (roleIncludeParttime) {
                    generateParam.andParttimeSqlList.add(matchSql);
                } else {
                    generateParam.andParttimeSqlList.add(parttimeMatchSql);
                }
            }
        } else {
            generateParam.orNormalSqlList.add(matchSql);
            if (generateParam.containsPartTime) {
                if (roleIncludeParttime) {
                    generateParam.orParttimeSqlList.add(matchSql);
                } else {
                    generateParam.orParttimeSqlList.add(parttimeMatchSql);
                }
            }
        }
    }

    /**
     * Splits the given ids into normal and part-time the same way as the role handler, then emits
     * plain partitioned IN or NOT IN conditions. Security-level ranges are not applied to
     * specified persons.
     */
    public void handleSpecifiedPerson(HrmBrowserFilterInfos filterInfo, boolean andFilter,
                                      GenerateParam generateParam) {
        if (CollectionUtil.isEmpty(filterInfo.getFilterIds())) {
            return;
        }

        Set<Long> empIdSet = new HashSet<>();
        Set<Long> parttimeEmpIdSet = new HashSet<>();
        filterInfo.getFilterIds().forEach(idTmp -> {
            if (!HrmCommonUtil.ifStatusExtraOrgId(idTmp)) {
                empIdSet.add(idTmp);
            } else if (generateParam.containsPartTime) {
                parttimeEmpIdSet.add(idTmp);
            }
        });
        if (CollectionUtil.isEmpty(empIdSet)) {
            empIdSet.add(-1L);
        }
        if (CollectionUtil.isEmpty(parttimeEmpIdSet)) {
            parttimeEmpIdSet.add(-1L);
        }
        String sqlOpe = HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? "nin" : "in";
        String matchSql = generatePartitionSql(
                "E.ID", sqlOpe, new ArrayList<>(empIdSet));
        if (andFilter) {
            generateParam.andNormalSqlList.add(matchSql);
        } else {
            generateParam.orNormalSqlList.add(matchSql);
        }
        if (generateParam.containsPartTime) {
            String parttimeMatchSql = generatePartitionSql(
                    "eo.ID", sqlOpe, new ArrayList<>(parttimeEmpIdSet));
            if (andFilter) {
                generateParam.andParttimeSqlList.add(parttimeMatchSql);
            } else {
                generateParam.orParttimeSqlList.add(parttimeMatchSql);
            }
        }
    }

    /**
     * Needs no ids. With a security-level range, INCLUDE gives from <= level <= to and EXCLUDE
     * gives the complement. For example, range 3..5 with EXCLUDE gives ( E.SEC_LEVEL < 3 OR
     * E.SEC_LEVEL > 5 ). Without a range, INCLUDE becomes a condition that is always true and
     * EXCLUDE one that is always false.
     */
    public void handleAllPerson(HrmBrowserFilterInfos filterInfo, boolean andFilter, GenerateParam generateParam) {
        String matchSql;
        boolean hasSecLevel = generateParam.secLevelSupport && filterInfo.getSecLevelRange() != null;
        if (hasSecLevel) {
            HrmCommonRange<Integer> secLevelRange = filterInfo.getSecLevelRange();
            List<String> secLevelMatchSqlList = new ArrayList<>();
            if (HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation())) {
                // 全部人员排除跟等于查询条件完全相反
                if (secLevelRange.getFrom() != null) {
                    secLevelMatchSqlList.add(" E.SEC_LEVEL < " + secLevelRange.getFrom() + " ");
                }
                if (secLevelRange.getTo() != null) {
                    secLevelMatchSqlList.add(" E.SEC_LEVEL > " + secLevelRange.getTo() + " ");
                }
                // An EXCLUDE range with neither bound becomes 1 = 2, the opposite of the 1 = 1
                // that an unbounded INCLUDE range gets.
                if (secLevelMatchSqlList.isEmpty()) {
                    secLevelMatchSqlList.add(" 1 = 2 ");
                }
                matchSql = " ( " + String.join(" OR ", secLevelMatchSqlList) + " ) ";
            } else {
                if (secLevelRange.getFrom() != null) {
                    secLevelMatchSqlList.add(" E.SEC_LEVEL >= " + secLevelRange.getFrom() + " ");
                }
                if (secLevelRange.getTo() != null) {
                    secLevelMatchSqlList.add(" E.SEC_LEVEL <= " + secLevelRange.getTo() + " ");
                }
                if (secLevelMatchSqlList.isEmpty()) {
                    secLevelMatchSqlList.add(" 1 = 1 ");
                }
                matchSql = " ( " + String.join(" AND ", secLevelMatchSqlList) + " ) ";
            }
        } else if (HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation())) {
            matchSql = " ( 1 = 2 ) ";
        } else {
            matchSql = " ( 1 = 1 ) ";
        }
        if (StringUtils.isNotBlank(matchSql)) {
            if (andFilter) {
                generateParam.andNormalSqlList.add(matchSql);
                // The same E-based fragment is added to the part-time list, so part-time rows are
                // filtered on the E.SEC_LEVEL column rather than on an eo column.
                if (generateParam.containsPartTime) {
                    generateParam.andParttimeSqlList.add(matchSql);
                }
            } else {
                generateParam.orNormalSqlList.add(matchSql);
                if (generateParam.containsPartTime) {
                    generateParam.orParttimeSqlList.add(matchSql);
                }
            }
        }
    }

    /**
     * Branch filters are turned into department membership. A subquery selects the ids of
     * departments whose subcompanyid is in the list, and employees or part-time records are
     * matched by department against it. The id list is first passed through
     * HrmStreamsUtil.listToNonAndDictinct, and nothing is added if it comes back empty.
     */
    public void handleSubIn(HrmBrowserFilterInfos filterInfo, List<Long> searchSubIdList, boolean andFilter,
                            GenerateParam generateParam) {
        searchSubIdList = HrmStreamsUtil.listToNonAndDictinct(searchSubIdList);
        if (CollectionUtil.isEmpty(searchSubIdList)) {
            return;
        }
        boolean hasSecLevel = generateParam.secLevelSupport && filterInfo.getSecLevelRange() != null;
        String sqlOpe =
                HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? " NOT IN " : " IN ";
        String subInSql = " AND " + generatePartitionSql("ctd.subcompanyid", "in", searchSubIdList);
        String deptIdMatchSql = String.format(
                " SELECT ctd.ID FROM {$publicdb}.department ctd WHERE ctd.TENANT_KEY='%s' %s",
                generateParam.tenantKey, subInSql);
        // The security-level form selects employee ids whose department lies in the branch
        // departments and whose level is in range, then applies IN or NOT IN to E.ID or eo.ID.
        if (hasSecLevel) {
            String secLevelMatchSql = " AND " + genSecLevelMatchSql(filterInfo, "cte");
            String cteDeptInSql = String.format(" AND cte.DEPARTMENT IN (%s)", deptIdMatchSql);
            String matchSql = String.format(
                    " E.ID %s (SELECT cte.ID FROM {$publicdb}.employee cte "
                            + "WHERE cte.TENANT_KEY='%s' %s %s) ",
                    sqlOpe, generateParam.tenantKey, cteDeptInSql, secLevelMatchSql);
            if (andFilter) {
                generateParam.andNormalSqlList.add(matchSql);
            } else {
                generateParam.orNormalSqlList.add(matchSql);
            }
            if (generateParam.containsPartTime) {
                String cteoDeptInSql = String.format(" AND cteo.department_id IN (%s)", deptIdMatchSql);
                String parttimeMatchSql = String.format("eo.ID %s (SELECT cteo.ID FROM {$publicdb}.hrm_extra_organization cteo "
                        + "INNER JOIN {$publicdb}.employee cte ON cteo.employee_id = cte.id WHERE cteo.TENANT_KEY='%s' "
                        + (generateParam.isContainDelParttime() ? "" : " AND cteo.status = 1 ")
                        + " AND cteo.if_base_info = 0 %s %s)",
                        sqlOpe, generateParam.tenantKey, cteoDeptInSql, secLevelMatchSql);
                if (andFilter) {
                    generateParam.andParttimeSqlList.add(parttimeMatchSql);
                } else {
                    generateParam.orParttimeSqlList.add(parttimeMatchSql);
                }
            }
        } else {
            // With EXCLUDE, OR E.DEPARTMENT IS NULL is added because in SQL a null column NOT IN a
            // list is unknown, not true. Without it, employees with no department would drop out
            // of an exclusion filter.
            String matchSql = String.format(
                    " ( E.DEPARTMENT %s (%s) %s)",
                    sqlOpe, deptIdMatchSql,
                    HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? " OR E.DEPARTMENT IS NULL " : "");
            if (andFilter) {
                generateParam.andNormalSqlList.add(matchSql);
            } else {
                generateParam.orNormalSqlList.add(matchSql);
            }
            if (generateParam.containsPartTime) {
                String parttimeMatchSql = String.format(" ( eo.department_id %s (%s) %s)",
                        sqlOpe, deptIdMatchSql,
                        HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? " OR eo.department_id IS NULL " : "");
                if (andFilter) {
                    generateParam.andParttimeSqlList.add(parttimeMatchSql);
                } else {
                    generateParam.orParttimeSqlList.add(parttimeMatchSql);
                }
            }
        }
    }

    /**
     * Matches on the given department ids as they are, with no deduplication, so a repeated id
     * appears twice in the IN list. The callers in this class check that the list is non-empty
     * before calling.
     */
    public void handleDeptIn(HrmBrowserFilterInfos filterInfo, List<Long> searchDeptIdList, boolean andFilter,
                             GenerateParam generateParam) {
        boolean hasSecLevel = generateParam.secLevelSupport && filterInfo.getSecLevelRange() != null;
        if (hasSecLevel) {
            String sqlOpe =
                    HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? " NOT IN " : " IN ";
            String deptInSql = " AND " + generatePartitionSql(
                    "cte.DEPARTMENT", "in", searchDeptIdList);
            String secLevelMatchSql = " AND " + genSecLevelMatchSql(filterInfo, "cte");
            // The outer IN or NOT IN carries the relation, while the inner department match always
            // uses "in". Example: EXCLUDE for depts [4] with a level range gives E.ID NOT IN
            // (SELECT ID ... AND ( cte.DEPARTMENT IN (4) ) AND ( ... SEC_LEVEL ... ) ).
            String matchSql = String.format(" E.ID %s (SELECT ID " + "FROM {$publicdb}.employee cte "
                            + "WHERE cte.TENANT_KEY='%s' %s %s) ",
                    sqlOpe, generateParam.tenantKey, deptInSql, secLevelMatchSql);
            if (andFilter) {
                generateParam.andNormalSqlList.add(matchSql);
            } else {
                generateParam.orNormalSqlList.add(matchSql);
            }
            if (generateParam.containsPartTime) {
                String parttimeDeptInSql = " AND " + generatePartitionSql(
                        "cteo.department_id", "in", searchDeptIdList);
                String parttimeMatchSql = String.format(" eo.ID %s (SELECT cteo.ID FROM {$publicdb}.hrm_extra_organization cteo "
                        + "INNER JOIN {$publicdb}.employee cte ON cteo.employee_id = cte.id WHERE cteo.TENANT_KEY='%s' "
                        + (generateParam.isContainDelParttime() ? "" : " AND cteo.status = 1 ")
                        + " AND cteo.if_base_info = 0 %s %s) ",
                        sqlOpe, generateParam.tenantKey, parttimeDeptInSql, secLevelMatchSql);
                if (andFilter) {
                    generateParam.andParttimeSqlList.add(parttimeMatchSql);
                } else {
                    generateParam.orParttimeSqlList.add(parttimeMatchSql);
                }
            }
        } else {
            // Without a security level, the relation goes straight onto the department column.
            // With "nin", a null department also matches, so people without a department stay in
            // an exclusion result.
            String sqlOpe = HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation()) ? "nin" : "in";
            String matchSql = generatePartitionSql("E.DEPARTMENT", sqlOpe, searchDeptIdList);
            if (andFilter) {
                generateParam.andNormalSqlList.add(matchSql);
            } else {
                generateParam.orNormalSqlList.add(matchSql);
            }
            if (generateParam.containsPartTime) {
                String parttimeMatchSql = generatePartitionSql("eo.department_id", sqlOpe, searchDeptIdList);
                if (andFilter) {
                    generateParam.andParttimeSqlList.add(parttimeMatchSql);
                } else {
                    generateParam.orParttimeSqlList.add(parttimeMatchSql);
                }
            }
        }
    }

    /**
     * Builds an inclusive range on the aliased SEC_LEVEL column, leaving out any null bound. For
     * example, alias cte with from 2 and no upper bound gives (  cte.SEC_LEVEL >= 2  ).
     */
    private String genSecLevelMatchSql(HrmBrowserFilterInfos filterInfo, String tbAlias) {
        String fieldName = StringUtils.isBlank(tbAlias)
                ? "SEC_LEVEL"
                : tbAlias + ".SEC_LEVEL";
        HrmCommonRange<Integer> secLevelRange = filterInfo.getSecLevelRange();
        List<String> secLevelMatchSqlList = new ArrayList<>();
        if (secLevelRange.getFrom() != null) {
            secLevelMatchSqlList.add(" " + fieldName + " >= " + secLevelRange.getFrom() + " ");
        }
        if (secLevelRange.getTo() != null) {
            secLevelMatchSqlList.add(" " + fieldName + " <= " + secLevelRange.getTo() + " ");
        }
        return " ( " + String.join(" AND ", secLevelMatchSqlList) + " ) ";
    }

    /**
     * 只支持两种操作符: in 或者 not in
     */
    private static String generatePartitionSql(String tbColName, String optVal, List<Long> idList) {
        // Splits the ids into chunks of at most 900, each in its own IN list, joined with OR. For
        // example, 2000 ids give three lists of 900, 900 and 200.
        if ("in".equals(optVal)) {
            List<List<Long>> idGroupList = Lists.partition(idList, 900);
            return " ( " + idGroupList.stream()
                    .map(idListTmp -> String.format(tbColName + " IN (%s)",
                            idListTmp.stream().map(Objects::toString).collect(Collectors.joining(","))))
                    .collect(Collectors.joining(" OR ")) + " ) ";
        }
        // NOT IN chunks are joined with AND, and IS NULL is appended after the last one. AND binds
        // tighter than OR, so [a AND b OR col IS NULL] reads as (a AND b) OR col IS NULL. For ids
        // [1,2]: ( col NOT IN (1,2) OR col IS NULL ).
        if ("nin".equals(optVal)) {
            List<List<Long>> idGroupList = Lists.partition(idList, 900);
            return " ( " + idGroupList.stream()
                    .map(idListTmp -> String.format(tbColName + " NOT IN (%s)",
                            idListTmp.stream().map(Objects::toString).collect(Collectors.joining(","))))
                    .collect(Collectors.joining(" AND ")) + " OR " + tbColName + " IS NULL ) ";
        }
        // Any other operator yields null. Such fragments are removed later by the blank filter in
        // processFilter.
        return null;
    }

    /**
     * Parses "filterInfos" and normalizes it in one step, for callers that need the entry list
     * rather than SQL. Any exception during parsing or formatting is logged, and an empty list is
     * returned.
     */
    public List<HrmBrowserFilterInfos> formatFilterInfosFromParam(Map<String, Object> params,
                                                                  HrmBrowserFilterInfoParam filterParam) {
        if (null == params.get("filterInfos")) {
            return Collections.emptyList();
        }
        try {
            List<HrmBrowserFilterInfos> filterInfos = JacksonUtils.convertList(
                    JacksonUtils.toJson(params.get("filterInfos")), HrmBrowserFilterInfos.class);
            filterInfos = formatFilterInfos(params, filterInfos, filterParam);
            return filterInfos;
        } catch (Exception e) {
            log.error("filterInfos参数错误：{}", params.get("filterInfos"), e);
        }
        return Collections.emptyList();
    }

    /**
     * For the five SPECIFIED types with no ids, EXCLUDE entries are removed, so they add no
     * condition. CONTAIN entries get a single fixed id, so their handler still emits a condition
     * instead of returning early on an empty list. Entries with any other relation pass through
     * unchanged. setFilterIds changes the caller's entry objects in place.
     */
    public List<HrmBrowserFilterInfos> formatFilterInfos(Map<String, Object> params,
                                                         List<HrmBrowserFilterInfos> filterInfos, HrmBrowserFilterInfoParam filterParam) {
        if (CollectionUtil.isEmpty(filterInfos)) {
            return Collections.emptyList();
        }
        List<HrmBrowserFilterType> specFilterTypeList = Arrays.asList(HrmBrowserFilterType.SPECIFIED_DEPARTMENT,
                HrmBrowserFilterType.SPECIFIED_ROLE,
                HrmBrowserFilterType.SPECIFIED_BRANCH,
                HrmBrowserFilterType.SPECIFIED_PERSON,
                HrmBrowserFilterType.SPECIFIED_POSITION
        );
        filterInfos = filterInfos.stream().filter(filterInfo -> {
            if (specFilterTypeList.contains(filterInfo.getFilterType())
                    && CollectionUtil.isEmpty(filterInfo.getFilterIds())) {
                if (HrmFilterRelationEnum.EXCLUDE.equals(filterInfo.getFilterRelation())) {
                    return false;
                }
                if (HrmFilterRelationEnum.CONTAIN.equals(filterInfo.getFilterRelation())) {
                    filterInfo.setFilterIds(Collections.singletonList(-111111111111111111L));
                }
            }
            return true;
        }).collect(Collectors.toList());
        return filterInfos;
    }

    /**
     * Per-call carrier passed to every handler. Lombok's chained setters return this, which allows
     * the fluent construction in processFilter, and the handlers read the fields directly because
     * they live in the same outer class.
     */
    @Data
    @Setter
    @Getter
    @Accessors(chain = true)
    public static class GenerateParam {
        private String tenantKey;
        /**
         * Used only by handleOrg, as the reference person when no identity employee is found.
         */
        private SimpleEmployee curUser;
        /**
         * These four lists are the ones created in processFilter. Handlers only append to them,
         * and processFilter reads them once every entry has been handled.
         */
        private List<String> andNormalSqlList;
        private List<String> andParttimeSqlList;
        private List<String> orNormalSqlList;
        private List<String> orParttimeSqlList;
        /**
         * Gates every part-time fragment. When false, the part-time lists stay empty, and
         * part-time ids from persons or roles are discarded.
         */
        private boolean containsPartTime;
        private boolean secLevelSupport;
        /**
         * When true, the status = 1 condition is left out of the hrm_extra_organization
         * subqueries.
         */
        private boolean containDelParttime;
    }
}
