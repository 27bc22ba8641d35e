/*
 * Produces the list of suggested employees for a people picker, scoped to one tenant and the
 * current user. suggestionQuery first widens the person range and appends an app-detach visibility
 * fragment to the caller's SQL where clause. The range gains the members of a virtual post and the
 * employees under the range departments and their child departments. With no keywords, the page is
 * served from the user's top contacts first and, if asked, filled from the general suggestion
 * query. With keywords, one paged keyword query runs and may be topped up with external contacts.
 * Each non-empty result gets org names from commonOrgNameService, then avatar, department and
 * position objects from ComInfoCache through resetSimpleEmployeeDetailInfo.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonSuggestionDao;
import com.zalmevel.common.hrm.domain.employee.HrmEmployeeSuggestionConditon;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.browser.HrmEmpBrowserQuickOuterQueryDto;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonSuggestionService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.base.wechat.WxAddressBook;
import com.zalmevel.teams.base.wechat.WxAddressBookQueryType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonSuggestionServiceImpl implements HrmCommonSuggestionService {
    private static final Logger log = LoggerFactory.getLogger(HrmCommonSuggestionServiceImpl.class);

    @Autowired
    @Lazy
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    @Autowired
    @Lazy
    private HrmCommonSuggestionDao hrmCommonSuggestionDao;
    @Autowired
    private HrmCommonOrgMultiLangNameService commonOrgNameService;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Autowired
    private WechatUtil wechatUtil;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    protected I18nService i18n;
    @Autowired
    @Lazy
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmBaseCache hrmBaseCache;
    @Autowired
    private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;
    @Autowired
    private HrmCommonExternalEmployeeService hrmCommonExternalEmployeeService;


    /**
     * Returns an empty list when queryParam is null, tenantKey is blank or there is no current
     * user; otherwise blank or present keywords choose the branch. The range ids, range department
     * ids and browser inv ids taken from queryParam may be extended in place, so the caller's
     * lists can change.
     */
    @Override
    public List<SimpleEmployee> suggestionQuery(HrmQueryParam queryParam, boolean isNeedConvert, String tenantKey) {
        List<SimpleEmployee> results = Lists.newArrayList();
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentUser = queryParam.getCurrentUser();
            if (null == currentUser) {
                return new ArrayList<>();
            }
            int pageNo = queryParam.getPageNo();
            int pageSize = queryParam.getPageSize();
            boolean containExternal = queryParam.isContainExternal();
            String sqlWhere = queryParam.getSqlwhere();

            List<Long> rangeIds = queryParam.getRangeIds();  //人的权限范围
            List<Long> rangeDeptIds = queryParam.getRangeDeptIds();// 部门权限范围
            List<Long> browserInvIds = queryParam.getInvIds();  //浏览框指定人员固定查询
            // invIds starts empty, so when browser ids exist it becomes that same list object, and
            // top-contact ids added later go into the caller's list.
            List<Long> invIds = new ArrayList<>();

            Long virtualId = 1L;
            if (queryParam instanceof HrmQueryParam) {
                virtualId = queryParam.getVirtualId();

                // 不为实岗时需要额外查询虚岗可操作人员
                if (HrmCommonUtil.isVirtual(virtualId)) {
                    // A null range becomes a new list so the virtual post's employees can be
                    // added; a non-null range from the caller is extended in place.
                    if (rangeIds == null) {
                        rangeIds = new ArrayList<>();
                    }

                    // Employee ids of everyone holding this virtual post in the tenant are
                    // appended to the person range.
                    List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(
                            new HrmEmployeeVirtualCondition().setVirtualIdList(Arrays.asList(virtualId)).setTenantKey(tenantKey));

                    if (CollectionUtils.isNotEmpty(hrmEmployeeVirtuals)) {
                        rangeIds.addAll(hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
                    } else {
                        // 无数据查询将权限范围人员置为-1 后续会过滤掉
                        rangeIds.add(-1L);
                    }
                }
            }

            if (null != currentUser.getId()) {
            }

            if (CollectionUtils.isNotEmpty(browserInvIds)) {
                if (CollectionUtils.isEmpty(invIds)) {
                    invIds = browserInvIds;
                } else {
                    invIds.addAll(browserInvIds);
                }
            }

            //部门权限范围+下级部门权限范围
            if (!CollectionUtils.isEmpty(rangeDeptIds)) {
                // findCidByPid gives the child department ids, which are appended to rangeDeptIds
                // itself; the employees of the combined set then join rangeIds. Example: range
                // {10} with children {11, 12} adds the employees of 10, 11 and 12.
                List<Long> cIds = hrmCommonDepartLinkPlusService.findCidByPid(rangeDeptIds, tenantKey);
                rangeDeptIds.addAll(cIds);
                List<Long> employeeIds = hrmCommonEmployeeService.getEmployeeIdsByTenantDepts(rangeDeptIds, tenantKey);
                if (!CollectionUtils.isEmpty(employeeIds)) {
                    // An empty or null range is replaced by the department employee list rather
                    // than extended.
                    if (CollectionUtils.isEmpty(rangeIds)) {
                        rangeIds = employeeIds;
                    } else {
                        rangeIds.addAll(employeeIds);
                    }
                }
            }

            // Language of the current user, passed to both suggestion queries.
            String lang = i18n.getLanType(queryParam.getCurrentUser().getId());

            //处理人员搜索权限设置，通过sqlwhere生成排除
            String appDetachSql = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition()
                    .setEmployeeId(currentUser.getEmployeeId())
                    .setAlias("E").setTenantKey(tenantKey)
                    .setFieldName("id").setViewFriend(true)
                    .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));

            if (StringUtils.isNotBlank(appDetachSql)) {
                if (StringUtils.isNotBlank(sqlWhere)) {
                    sqlWhere = sqlWhere + " and " + appDetachSql;
                } else {
                    sqlWhere = appDetachSql;
                }
            }

            if (StringUtils.isBlank(queryParam.getKeywords())) {
                //（1）优先查询自己定义的常用联系人，top n
                int toptensize = 0;
                int topCount = 0;
                // Top rows are read from the start up to the end of the requested page, so that this
                // page's share of them is known and all of them can be excluded below.
                int start = (Math.max(pageNo, 1) - 1) * pageSize;
                // Example: pageNo 2 and pageSize 10 give start 10 and a top query of up to 20
                // rows; a pageNo of 0 or less counts as 1, giving start 0.
                Page<SimpleEmployee> pageTopTen = new Page<SimpleEmployee>(1, start + pageSize);
                pageTopTen.setAutoCount(false);
                List<SimpleEmployee> allTop = hrmCommonSuggestionDao.queryTopTenSqlwhere(currentUser.getId(), rangeIds, invIds, containExternal, currentUser.getType().name(), tenantKey, sqlWhere, pageTopTen);
                List<SimpleEmployee> topTen = null;
                if (!CollectionUtils.isEmpty(allTop)) {
                    topCount = allTop.size();
                    // This page's share is the top rows from start onward: with 14 top rows and
                    // start 10 it holds rows 10 to 13, 4 rows; with start 20 it is empty because
                    // the index is clamped to topCount.
                    topTen = Lists.newArrayList(allTop.subList(Math.min(start, topCount), topCount));
                    toptensize = topTen.size();
                    // When the top rows alone fill the page they are returned at once with org
                    // names and detail info, and no general suggestion query runs.
                    if (toptensize >= pageSize) {
                        topTen = commonOrgNameService.buildEmployeesOrgName(topTen, queryParam.getCurrentUser(), true);
                        resetSimpleEmployeeDetailInfo(topTen);
                        return topTen;
                    } else {
                        if (null == invIds) {
                            invIds = Lists.newArrayList();
                        }
                        // Ids of every top row, including those shown on earlier pages, are handed
                        // to the suggestion query as invIds.
                        for (SimpleEmployee emp : allTop) {
                            if (null != emp && null != emp.getId()) {
                                invIds.add(emp.getId());
                            }
                        }
                    }
                }
                if (null != topTen) {
                    results.addAll(topTen);
                }

                // Without needFillTop the result holds only this page's top rows.
                if (queryParam.isNeedFillTop()) {
                    // 差异部分填充
                    // Only the remaining slots, starting after the suggestions shown on earlier pages.
                    final long suggestionOffset = Math.max(0L, (long) start - topCount);
                    // offset() is overridden so the fetch begins at suggestionOffset and returns
                    // at most pageSize - toptensize rows, independent of the page number.
                    Page<SimpleEmployee> page = new Page<SimpleEmployee>(1, pageSize - toptensize) {
                        @Override
                        public long offset() {
                            return suggestionOffset;
                        }
                    };
                    page.setAutoCount(false);

                    // The tenant's AtForceIndex setting is read from the local config cache and
                    // passed on as the query's forceIndex; Util.null2String turns a missing value
                    // into a string.
                    Map<String, Object> atForceConfig = hrmBaseCache.getHrmConfigValueByLocalCache(tenantKey, HrmCacheType.AtForceIndex);
                    String atforceIndex = Util.null2String(atForceConfig.get("value"));

                    // Employee type here is the current user's type, unlike the keyword branch,
                    // which always searches inside employees.
                    List<SimpleEmployee> users = hrmCommonSuggestionDao.suggestionQueryByCondition(new HrmEmployeeSuggestionConditon()
                            .setUserId(currentUser.getId())
                            .setRangeIds(rangeIds)
                            .setInvIds(invIds)
                            .setLang(lang)
                            .setForceIndex(atforceIndex)
                            .setContainExternal(containExternal)
                            .setSqlwhere(sqlWhere)
                            .setEmployeeType(currentUser.getType().name())
                            .setTenantKey(tenantKey), page);

                    if (null != users) {
                        results.addAll(users);
                    }
                }
                // Top rows and fill rows get their org names in one call, in that order.
                results = commonOrgNameService.buildEmployeesOrgName(results, queryParam.getCurrentUser(), true);
            } else {
                //根据关键字搜索人
                List<String> keywordList = Lists.newArrayList();
                // A failure in the WeChat lookup is printed and swallowed, so the keyword search
                // still runs.
                try {
                    //获取企业微信的关键字匹配
                    if (isNeedConvert && StringUtils.isNotBlank(queryParam.getKeywords())) {
                        // Only when conversion is requested is the keyword sent to the WeChat
                        // address book as an employee query, with the matched user ids kept in
                        // keywordList.
                        WxAddressBook wxAddressBook = wechatUtil.querySingleAddressBook(queryParam.getKeywords(), WxAddressBookQueryType.EMPLOYEE, tenantKey);

                        if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getUserIds())) {
                            keywordList = wxAddressBook.getUserIds();
                        }
                    }
                } catch (Exception e) {
                    HrmExceptionUtil.printStackTrace(e);
                }

                // The keyword branch pages by the caller's pageNo and pageSize.
                Page<SimpleEmployee> page = new Page<SimpleEmployee>(pageNo, pageSize);
                page.autoCount(false);

                HrmConfigSetCache configSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
                // The tenant's right-like switch decides how HrmSqlParamsUtil wraps the keyword
                // for the LIKE match.
                boolean openAtRightLike = configSetCache.isOpenAtRightLike(tenantKey);

                Map<String, Object> atForceConfig = hrmBaseCache.getHrmConfigValueByLocalCache(tenantKey, HrmCacheType.AtForceIndex);
                String atforceIndex = Util.null2String(atForceConfig.get("value"));

                // Only inside employees are searched here, whatever the current user's type.
                results = hrmCommonSuggestionDao.suggestionQueryByCondition(new HrmEmployeeSuggestionConditon()
                        .setUserId(currentUser.getId())
                        .setForceIndex(atforceIndex)
                        .setKeywords(HrmSqlParamsUtil.wrapperAllLikeParam(queryParam.getKeywords(), openAtRightLike))
                        .setRangeIds(rangeIds)
                        .setInvIds(invIds)
                        .setLang(lang)
                        .setContainExternal(containExternal)
                        .setEmployeeType("inside")
                        .setSqlwhere(sqlWhere)
                        .setTenantKey(tenantKey), page);

                // 实岗可以查询外部联系人
                if (!HrmCommonUtil.isVirtual(virtualId)) {
                    addExternalEmp(results, new HrmEmpBrowserQuickOuterQueryDto().setKeywords(queryParam.getKeywords()));
                }

                results = commonOrgNameService.buildEmployeesOrgName(results, queryParam.getCurrentUser(), true);
            }


        }
        // Also reached for a null queryParam or blank tenantKey, where the empty list passes
        // straight through.
        resetSimpleEmployeeDetailInfo(results);
        return results;
    }

    /**
     * Fills each employee's avatar, department and position objects in place, using one batched
     * ComInfoCache lookup per kind. Non-null ids are collected, looked up and indexed by id. An
     * employee whose id is null or absent from the cache keeps its current object, and when
     * several cache entries share an id the last one wins.
     */
    private void resetSimpleEmployeeDetailInfo(List<SimpleEmployee> results) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        List<Long> avatars = results.stream()
                .map(simpleEmployee -> Optional.ofNullable(simpleEmployee.getAvatarId()).orElse(null))
                .filter(id -> id != null)
                .collect(Collectors.toList());

        List<Long> departmentIds = results.stream()
                .map(simpleEmployee -> Optional.ofNullable(simpleEmployee.getDepartmentId()).orElse(null))
                .filter(id -> id != null)
                .collect(Collectors.toList());

        List<Long> positionIds = results.stream()
                .map(simpleEmployee -> Optional.ofNullable(simpleEmployee.getPositionId()).orElse(null))
                .filter(id -> id != null)
                .collect(Collectors.toList());


        List<HrmAvatarComInfo> hrmAvatarComInfos = comInfoCache.getCacheList(HrmAvatarComInfo.class, avatars);
        if (hrmAvatarComInfos == null) {
            hrmAvatarComInfos = new ArrayList<>();
        }
        Map<Long, HrmAvatarComInfo> avatarMap = new HashMap<>();
        for (HrmAvatarComInfo hrmAvatarComInfo : hrmAvatarComInfos) {
            avatarMap.put(hrmAvatarComInfo.getId(), hrmAvatarComInfo);
        }

        hrmAvatarComInfos.stream()
                .distinct()
                .collect(Collectors.toMap(HrmAvatarComInfo::getId, Function.identity()));
        List<HrmDepartmentComInfo> hrmDepartmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
        if (hrmDepartmentComInfos == null) {
            hrmDepartmentComInfos = new ArrayList<>();
        }
        Map<Long, HrmDepartmentComInfo> departmentMap=new HashMap<>();
        for (HrmDepartmentComInfo hrmDepartmentComInfo : hrmDepartmentComInfos) {
            departmentMap.put(hrmDepartmentComInfo.getId(),hrmDepartmentComInfo);
        }

        List<HrmPositionComInfo> hrmPositionComInfos = comInfoCache.getCacheList(HrmPositionComInfo.class, positionIds);
        if (hrmPositionComInfos == null) {
            hrmPositionComInfos = new ArrayList<>();
        }
        Map<Long, HrmPositionComInfo> positionMap=new HashMap<>();
        for (HrmPositionComInfo hrmPositionComInfo : hrmPositionComInfos) {
            positionMap.put(hrmPositionComInfo.getId(),hrmPositionComInfo);
        }

        for (SimpleEmployee simpleEmployee : results) {
            HrmAvatarComInfo hrmAvatarComInfo = avatarMap.get(simpleEmployee.getAvatarId());
            HrmDepartmentComInfo hrmDepartmentComInfo = departmentMap.get(simpleEmployee.getDepartmentId());
            HrmPositionComInfo hrmPositionComInfo = positionMap.get(simpleEmployee.getPositionId());
            if (hrmAvatarComInfo != null) {
                Avatar avatar = new Avatar();
                avatar.setId(hrmAvatarComInfo.getId());
                avatar.setP1(hrmAvatarComInfo.getP1());
                avatar.setP2(hrmAvatarComInfo.getP2());
                avatar.setP3(hrmAvatarComInfo.getP3());
                avatar.setP4(hrmAvatarComInfo.getP4());
                avatar.setP5(hrmAvatarComInfo.getP5());
                simpleEmployee.setAvatar(avatar);
            }
            if (hrmDepartmentComInfo != null) {
                SimpleDepartment simpleDepartment = new SimpleDepartment();
                simpleDepartment.setId(hrmDepartmentComInfo.getId());
                simpleDepartment.setName(hrmDepartmentComInfo.getName());
                simpleEmployee.setDepartment(simpleDepartment);
            }
            if (hrmPositionComInfo != null) {
                SimplePosition simplePosition = new SimplePosition();
                simplePosition.setId(hrmPositionComInfo.getId());
                simplePosition.setName(hrmPositionComInfo.getName());
                simpleEmployee.setPosition(simplePosition);
            }
        }
    }

    /**
     * 补充外部联系人，结果最多补足10条。
     */
    @Deprecated
    public void addExternalEmp(List<SimpleEmployee> employeeList, HrmEmpBrowserQuickOuterQueryDto param) {

        // A list already at ten or more entries is left unchanged.
        if (employeeList.size() >= 10) {
            return;
        }
        try {
            // At most ten external contacts are fetched, matched on the keyword as username.
            Page<SimpleEmployee> empPage = new Page<>(1, 10);
            empPage.setAutoCount(false);
            HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
            conditions.setUsername(param.getKeywords());

            hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, empPage);

            if (CollectionUtil.isNotEmpty(empPage.getResult())) {
                for (SimpleEmployee employee : empPage.getResult()) {
                    // A contact is added only when no entry in the list has the same id, and
                    // adding stops once the list reaches ten. Example: with 7 entries and 5
                    // fetched contacts, one of them a duplicate, 3 are added.
                    if (employeeList.stream().noneMatch(empTmp -> empTmp.getId().equals(employee.getId()))) {
                        employeeList.add(employee);
                        if (employeeList.size() >= 10) {
                            return;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is logged, and the list keeps whatever was already added.
            log.error("浏览数据定义添加外部联系人失败：", e.getMessage(), e);
        }

    }

}
