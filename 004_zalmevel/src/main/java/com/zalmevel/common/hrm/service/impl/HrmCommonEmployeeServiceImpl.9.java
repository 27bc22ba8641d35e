package com.zalmevel.common.hrm.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.costant.enums.ScopeType;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonPositionDao;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmEmpBuildUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.base.wechat.WxAddressBook;
import com.zalmevel.teams.base.wechat.WxAddressBookQueryType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

    @Lazy
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;

    @Autowired
    private HrmCommonPositionDao hrmCommonPositionDao;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Autowired
    private HrmBrowserDataFilterUtil browserDataFilterUtil;

    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

    @Autowired
    private HrmCommonExtraOrganizationService extraOrganizationService;

    @Autowired
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;

    @Autowired
    private WechatUtil wechatUtil;

    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQuery(HrmQueryParam queryParam, String tenantKey,
            com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        if (null == queryParam || StringUtils.isBlank(tenantKey)) {
            // 查询条件或租户 为空
            return null;
        }

        // Subordinate scope skips everything below. The query is rewritten to cover all
        // subordinates of the session user from getCurrentUser(), not queryParam's current user.
        // The param user's name becomes the keyword, and pageQueryAllSub fills the page, which is
        // returned as is.
        if (null != queryParam.getScopeType() && queryParam.getScopeType().equals(ScopeType.subordinate)) {// 查询范围为下属
            queryParam.setAllSubordinate(true);
            queryParam.setTargetId(getCurrentUser().getId());
            if (null != queryParam.getParamUser() && StringUtils.isNotBlank(queryParam.getParamUser().getUsername())) {
                queryParam.setKeywords(queryParam.getParamUser().getUsername());
            }
            pageQueryAllSub(queryParam, tenantKey, page);
            return page;
        }

        // From here on queryParam.getCurrentUser() must be non-null. It is read for the language,
        // the follow relation and the admin check.
        String lang = i18n.getLanType(queryParam.getCurrentUser().getId());
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        SimpleEmployee user = queryParam.getParamUser();
        String sort = queryParam.getSort();
        EntityType type = queryParam.getType();
        String typeName = null == type ? "" : type.name();
        boolean isContainsSub = queryParam.isContainsSub();
        boolean isWxName = queryParam.isAllWechatName();
        // 是否需要转换为企业微信
        Boolean isNeedConvert = queryParam.getIsNeedConvert();
        boolean withUserState = queryParam.isUserState();
        if (null == user) {
            user = new SimpleEmployee();
        }

        // Department ranges are resolved to employee ids and merged into rangeIds. If none of the
        // departments has an employee, the page is returned unfilled instead of running a query
        // without that range. An existing rangeIds list is extended in place, so the caller's list
        // also gains these ids.
        if (!CollectionUtils.isEmpty(user.getRangeDeptIds())) {
            List<Long> employeeIds = getEmployeeIdsByTenantDepts(user.getRangeDeptIds(), tenantKey);
            if (org.apache.commons.collections4.CollectionUtils.isEmpty(employeeIds)) {
                return page;
            }
            if (CollectionUtils.isEmpty(user.getRangeIds())) {
                user.setRangeIds(employeeIds);
            } else {
                List<Long> rangeIdsTemp = user.getRangeIds();
                rangeIdsTemp.addAll(employeeIds);
                user.setRangeIds(rangeIdsTemp);
            }
        }
        List<Long> ids = Lists.newArrayList();
        List<Long> partTimeIds = Lists.newArrayList();
        List<UserStatus> status = Lists.newArrayList();
        // 添加关注信息
        SimpleUserRelation userRelation = new SimpleUserRelation();
        userRelation.setFans(new SimpleEmployee(currentUser.getId()));
        user.setUserRelation(userRelation);
        Long deptId = null;

        // For department and position types, the target id goes into ids and the DAO receives
        // typeName. With no id given, the top node of user's tenant key is used, not the tenantKey
        // argument.
        if (null != type) {
            if (type.equals(EntityType.department)) {
                List<Long> queryIds = null;
                if (null != user.getDepartment() && null != user.getDepartment().getId()) {
                    deptId = user.getDepartment().getId();
                } else {
                    HrmDepartment topDepartment = hrmCommonDepartmentPlusService
                            .findTopDepartment(user.getTenantKey());
                    if (null != topDepartment) {
                        deptId = topDepartment.getId();
                    }
                }
                if (null != deptId) {
                    ids.add(deptId);
                }
                if (!CollectionUtils.isEmpty(queryIds)) {
                    ids.addAll(queryIds);
                }

                // The department moves from user into ids, so the DAO does not see it on user.
                user.setDepartment(null);
            } else if (type.equals(EntityType.position)) {
                List<Long> queryIds = null;
                Long postId;
                if (null != user.getPosition() && null != user.getPosition().getId()) {
                    postId = user.getPosition().getId();
                } else {
                    postId = hrmCommonPositionPlusService.findTop(user.getTenantKey()).getId();
                }
                // The position is cleared from user only when sub-positions are included.
                // Otherwise it stays on user as well as in ids.
                if (isContainsSub) {
                    queryIds = hrmCommonPositionDao.findCIdsByParent(postId, user.getTenantKey());
                    user.setPosition(null);
                }
                if (null != postId) {
                    ids.add(postId);
                }
                if (!CollectionUtils.isEmpty(queryIds)) {
                    ids.addAll(queryIds);
                }
            }

        }

        // Status filter rules. With no status given, the list is unavailable, normal, invited.
        // With a status given, it is that status plus normal and invited, so a duplicate entry is
        // possible.
        if (user.getStatus() == null) {
            status.add(UserStatus.unavailable);
        } else {
            user.getStatus();
        }
        if (null != user.getStatus()) {
            status.add(user.getStatus());
        }
        status.add(UserStatus.normal);
        status.add(UserStatus.invited);

        // From here the statuses travel only in the status list. The field is cleared before user
        // is handed to the DAO.
        user.setStatus(null);
        user.setLang(lang);

        WxAddressBook wxAddressBook = null;
        List<String> keywordList = Lists.newArrayList();
        // Any failure in the conversion check or the address book lookup is logged and swallowed,
        // and the query still runs with an empty keywordList. If isNeedConvert is still null here,
        // Boolean.TRUE.equals below treats it as false and the plain query is used.
        try {
            // 先判断是否需要转换
            if (isNeedConvert == null) {
                isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
            }
            if (isNeedConvert.booleanValue() && StringUtils.isNotBlank(user.getUsername())) {
                wxAddressBook = wechatUtil.querySingleAddressBook(user.getUsername(),
                        WxAddressBookQueryType.EMPLOYEE, tenantKey);
                if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getUserIds())) {
                    keywordList = wxAddressBook.getUserIds();
                }
            }

        } catch (Exception e) {
            HrmExceptionUtil.printStackTrace(e);
        }

        // Admins pass null where other users pass getInvUserIds for their own id. Apart from that,
        // the admin and non-admin calls are identical.
        if (currentUser.isAdmin()) {
            if (Boolean.TRUE.equals(isNeedConvert)) {
                hrmCommonEmployeeDao.pageQuery4WechatNew(queryParam, user, keywordList, isWxName, ids, typeName, status,
                        sort, null, partTimeIds, page);
            } else {
                hrmCommonEmployeeDao.pageQueryNew(queryParam, user, ids, typeName, status, sort, null, partTimeIds,
                        page);
            }
        } else {
            if (Boolean.TRUE.equals(isNeedConvert)) {
                hrmCommonEmployeeDao.pageQuery4WechatNew(queryParam, user, keywordList, isWxName, ids, typeName, status,
                        sort, getInvUserIds(currentUser.getId(), tenantKey), partTimeIds, page);
            } else {
                hrmCommonEmployeeDao.pageQueryNew(queryParam, user, ids, typeName, status, sort,
                        getInvUserIds(currentUser.getId(), tenantKey), partTimeIds, page);
            }
        }

        // The relation is always set above, so the id passed here is the current user's id given
        // as fans.
        HrmEmpBuildUtil.buildEmpRelateData(tenantKey, page.getResult(),
                (user.getUserRelation() != null && user.getUserRelation().getFans() != null)
                        ? user.getUserRelation().getFans().getId()
                        : null);

        // Part-time marking. idList holds the department or position ids the query targets. A
        // listed employee whose own department or position is outside idList is flagged part-time.
        // That employee then gets currentExtraId from the extra org record that matches deptId or
        // postId. For other types idList stays empty and the page is returned unchanged.
        if (user.isExtra()) {
            List<Long> idList = Lists.newArrayList();
            Long postId = null;
            if (EntityType.department.equals(type)) {
                // idList is the same list object as ids, so adding sub-departments also grows ids.
                // The DAO call has already run at this point.
                idList = ids;
                if (queryParam.isContainsSub()) {
                    List<Long> allSubList = hrmCommonDepartLinkPlusService.findCidByPid(Arrays.asList(deptId),
                            user.getTenantKey());
                    idList.addAll(allSubList);
                }
            } else if (EntityType.position.equals(type)) {
                if (null != user.getPosition() && null != user.getPosition().getId()) {
                    postId = user.getPosition().getId();
                } else {
                    postId = hrmCommonPositionPlusService.findTop(user.getTenantKey()).getId();
                }
                // Unlike the query branch, child positions are always included here, whatever
                // isContainsSub says.
                idList = hrmCommonPositionDao.findCIdsByParent(postId, user.getTenantKey());
                if (null != postId) {
                    idList.add(postId);
                }
            }
            List<SimpleEmployee> empList = page.getResult();
            if (CollectionUtils.isEmpty(empList) || CollectionUtils.isEmpty(idList)) {
                return page;
            }
            for (SimpleEmployee simpleEmployee : empList) {
                // Employees without a department are never flagged either way.
                if (simpleEmployee.getDepartment() != null) {
                    Long tempId = null;
                    if (EntityType.position.equals(type)) {
                        if (simpleEmployee.getPosition() != null) {
                            tempId = simpleEmployee.getPosition().getId();
                        }
                    } else if (EntityType.department.equals(type)) {
                        if (simpleEmployee.getDepartment() != null) {
                            tempId = simpleEmployee.getDepartment().getId();
                        }
                    }
                    // A null tempId (no position or department) is never contained in idList. Such
                    // an employee is marked part-time, but no currentExtraId is looked up.
                    if (idList.contains(tempId)) {
                        simpleEmployee.setIsPartTime(false);
                    } else {
                        simpleEmployee.setIsPartTime(true);
                        // 兼职人员：记录与当前岗位或部门对应的兼职信息ID
                        if (tempId != null) {
                            // This is one lookup per part-time employee on the page. The cost
                            // grows with page size.
                            List<QueryExtraBaseInfoResult> allExtraBaseInfoResult = extraOrganizationService
                                    .getAllExtraOrgInfos(simpleEmployee.getId(), tenantKey);
                            if (EntityType.position.equals(type)) {
                                Long tmpId = postId;
                                // The match is against the queried position (postId), not the
                                // employee's own position. The first matching record wins.
                                QueryExtraBaseInfoResult queryExtraBaseInfoResult = allExtraBaseInfoResult.stream()
                                        .filter(e -> e.getPositionId().equals(tmpId)).findFirst()
                                        .orElse(null);
                                simpleEmployee.setCurrentExtraId(
                                        queryExtraBaseInfoResult == null ? null : queryExtraBaseInfoResult.getExtraInfoId());
                            } else if (EntityType.department.equals(type)) {
                                // The match is against the queried department (deptId). The first
                                // matching record wins.
                                Long tmpId = deptId;
                                QueryExtraBaseInfoResult queryExtraBaseInfoResult = allExtraBaseInfoResult.stream()
                                        .filter(e -> e.getDepartmentId().equals(tmpId)).findFirst()
                                        .orElse(null);
                                simpleEmployee.setCurrentExtraId(
                                        queryExtraBaseInfoResult == null ? null : queryExtraBaseInfoResult.getExtraInfoId());
                            }
                        }
                    }
                }
            }
        }
        return page;
    }

    @Override
    public List<Long> queryEmployeeByOpenUserId(String openUserId, String tenantKey) {
        return hrmCommonEmployeeDao.queryByOpenUserId(openUserId, tenantKey);
    }

    @Override
    public List<Long> queryEmployeeByWechatUserId(String wechatUserId, String tenantKey) {
        return hrmCommonEmployeeDao.queryByWechatUserId(wechatUserId, tenantKey);
    }

    @Override
    public SimpleEmployee findByWxExternalId(String wxExternalId, String tenantKey) {
        return hrmCommonEmployeeDao.findByWxExternalId(wxExternalId, tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollow(Long employeeId, Boolean approvedOnly, String tenantKey) {
        // Only an explicit TRUE selects "approved". Both null and false pass null.
        String type = Boolean.TRUE.equals(approvedOnly) ? "approved" : null;
        return hrmCommonEmployeeDao.queryMyFollow(employeeId, type, getInvUserIds(employeeId, tenantKey));
    }

    /**
     * 构建资源搜索条件
     */
    @Override
    public WeaSearchCondition queryResourceSearchConditions(String tenantKey) {
        // The items map keys ("username", "department", "userCondition") and the group key
        // "commonGroup" are repeated in the layouts below. Renaming one requires renaming the
        // other.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition();
        // 常用搜索条件
        weaSearchCondition.setGroups(
                Collections.singletonList(new WeaSearchConditionGroup("commonGroup", getMultiLanguageLabel(68066, "常用条件"))));

        // 姓名
        WeaSearchConditionItem usernameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        usernameItem.setPlaceholder(getMultiLanguageLabel(66893, "请输入"));
        weaSearchCondition.getItems().put("username", usernameItem);

        // 部门
        WeaSearchConditionItem departmentItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        // The browser is a multi-select department picker in the "hrm" module.
        browserBean.setType("department");
        browserBean.setModule("hrm");
        browserBean.setMultiple(true);
        departmentItem.setBrowserBean(browserBean);
        weaSearchCondition.getItems().put("department", departmentItem);

        // 员工（人员范围）

        WeaSearchConditionItem userConditions = new WeaSearchConditionItem(WeaSearchConditionItemType.CHECKBOX);
        // These option keys are the values the checkbox item submits. Their order is the display
        // order.
        List<WeaSearchConditionOption> userConditionOptions = new ArrayList<>();
        userConditionOptions
                .add(new WeaSearchConditionOption("containDismiss", getMultiLanguageLabel(1568, "含离职")));
        userConditionOptions.add(new WeaSearchConditionOption("containExtra", getMultiLanguageLabel(1569, "含兼职")));
        userConditionOptions
                .add(new WeaSearchConditionOption("onlyManager", getMultiLanguageLabel(1570, "仅管理员")));
        userConditionOptions.add(new WeaSearchConditionOption("onlySuperior", getMultiLanguageLabel(1567, "无上级")));
        // 设置固定人员范围
        userConditions.setOptions(userConditionOptions);
        // 是否拥有权限
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("isHoldRight", true);
        userConditions.setOtherParams(otherParams);

        weaSearchCondition.getItems().put("userCondition", userConditions);

        // 布局
        List<WeaSearchConditionLayout> layouts = new ArrayList<>();

        // 人员范围不需要快速搜索
        WeaSearchConditionLayout usernameLayout = new WeaSearchConditionLayout("userCondition",
                getMultiLanguageLabel(1566, "人员范围"), "commonGroup", new String[] {"userCondition"});
        // Only the range checkbox is excluded from quick search. Name and department are included.
        usernameLayout.setNeedQuickSearch(false);
        layouts.add(usernameLayout);
        // Each layout goes into its own list, so the three fields are added as three separate
        // entries in this order: range, name, department.
        weaSearchCondition.getLayout().add(layouts);

        layouts = new ArrayList<>();

        WeaSearchConditionLayout userLayout = new WeaSearchConditionLayout("username",
                getMultiLanguageLabel(1246, "姓名"), "commonGroup", new String[] {"username"});
        userLayout.setNeedQuickSearch(true);
        layouts.add(userLayout);
        weaSearchCondition.getLayout().add(layouts);

        layouts = new ArrayList<>();
        WeaSearchConditionLayout departmentLayout = new WeaSearchConditionLayout("department",
                getMultiLanguageLabel(1250, "部门"), "commonGroup", new String[] {"department"});
        departmentLayout.setNeedQuickSearch(true);
        departmentLayout.setLabelSpan(24);
        layouts.add(departmentLayout);
        weaSearchCondition.getLayout().add(layouts);

        return weaSearchCondition;
    }

    @Override
    public List<Long> queryResourceFilterIds(List<HrmBrowserFilterInfos> filterInfos, SimpleEmployee currentUser) {
        Map<String, Object> params = new HashMap<>();

        params.put("filterInfos", filterInfos);

        logger.info("浏览框数据定义入参{}，currentUser：{}", JacksonUtils.toJson(filterInfos), currentUser);
        // The filter infos reach the util only through the "filterInfos" key of params.
        List<Long> resultEmpIds = browserDataFilterUtil.getRangeEmpIds(params, null, currentUser);

        return resultEmpIds;
    }

    @Override
    public List<Long> queryEmployeeByPositionAndDept(QueryEmployeeByPositionLevelReq req,
            String currentTenantKey) {
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();
        // contain is unboxed, so it must not be null. True keeps only the given position, and
        // false excludes it.
        if (contain) {
            orgEmpCondition.setPositionList(Lists.newArrayList(positionId));
        } else {
            orgEmpCondition.setFilterPositionList(Lists.newArrayList(positionId));
        }
        // Department and branch filters are set only when non-empty. An empty list here means no
        // filter from that dimension.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(departmentIds)) {
            orgEmpCondition.setDepartmentIds(departmentIds);
        }
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(branchIds)) {
            orgEmpCondition.setSubcompanyIds(branchIds);
        }
        orgEmpCondition.setTenantKey(currentTenantKey);
        List<Long> list = this.queryEmpsByCondidtion(orgEmpCondition, null);
        return list;
    }

    @Override
    public List<Long> getEmpIdListByPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey) {
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();
        logger.info("通过岗位级别获取人员入参：tenantKey:{},postId:{},deptIds:{},branchIds:{},contain:{}", tenantKey,
                positionId, departmentIds, branchIds, contain);
        // Unlike queryEmployeeByPositionAndDept, department and branch ids are set as given, even
        // when null or empty. Virtual ids are added only when present.
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setDepartmentIds(departmentIds)
                .setTenantKey(tenantKey).setSubcompanyIds(branchIds);
        if (CollectionUtils.isNotEmpty(req.getVirtualIdList())) {
            hrmOrgEmpCondition.setVirtualIds(req.getVirtualIdList());
        }
        // contain is unboxed, so it must not be null. True restricts to the position, and false
        // excludes it.
        if (contain) {
            hrmOrgEmpCondition.setPositionList(Arrays.asList(positionId));
        } else {
            hrmOrgEmpCondition.setFilterPositionList(Arrays.asList(positionId));
        }

        //开启了离职监控的上级岗位还需要获取离职的人
        if (req.isContainUnavailable()) {
            // Without this flag the status list is left unset, and the condition's own default
            // applies.
            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.invited, UserStatus.unavailable));
        }

        List<Long> idList = this.queryEmpsByCondidtion(hrmOrgEmpCondition, null);
        logger.info("通过兼职岗位级别获取人员返回：{}", JacksonUtils.toJson(idList));
        return idList;
    }
}
