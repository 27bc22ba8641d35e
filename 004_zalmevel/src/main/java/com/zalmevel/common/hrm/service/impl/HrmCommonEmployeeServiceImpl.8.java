package com.zalmevel.common.hrm.service.impl;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.base.wechat.WxAddressBook;
import com.zalmevel.teams.base.wechat.WxAddressBookQueryType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
    private HrmCommonOrgMultiLangNameService commonOrgNameService;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Autowired
    private WechatUtil wechatUtil;
    @Autowired
    private HrmDlsUtil hrmDlsUtil;

    @Override
    @Deprecated
    public List<SimpleEmployee> suggestionQuery(HrmQueryParam queryParam, String tenantKey) {
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentUser = queryParam.getCurrentUser();

            if (null == currentUser) {
                return new ArrayList<SimpleEmployee>();
            }

            int pageNo = queryParam.getPageNo();
            int pageSize = queryParam.getPageSize();

            boolean containExternal = queryParam.isContainExternal();
            List<Long> rangeIds = queryParam.getRangeIds();
            List<Long> rangeDeptIds = queryParam.getRangeDeptIds();
            List<Long> browserInvIds = queryParam.getInvIds();
            List<Long> invIds = new ArrayList<>();

            Long virtualId = 1L;

            if (queryParam instanceof HrmQueryParam) {
                HrmQueryParam param = (HrmQueryParam) queryParam;
                virtualId = param.getVirtualId();

                if (HrmCommonUtil.isVirtual(virtualId)) {
                    if (rangeIds == null) {
                        rangeIds = new ArrayList<>();
                    }
                    List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().setVirtualIdList(Arrays.asList(virtualId)).setTenantKey(tenantKey));
                    if (CollectionUtils.isNotEmpty(hrmEmployeeVirtuals)) {
                        rangeIds.addAll(hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
                    } else {
                        rangeIds.add(-1L);
                    }
                }
            }
            //浏览框筛选
            if (null != currentUser.getId()) {
                invIds = getInvUserIds(currentUser.getId(), tenantKey);
            }
            if (CollectionUtils.isNotEmpty(browserInvIds)) {
                if (CollectionUtils.isEmpty(invIds)) {
                    invIds = browserInvIds;
                } else {
                    invIds.addAll(browserInvIds);
                }
            }
            if (!CollectionUtils.isEmpty(rangeDeptIds)) {
                List<Long> cIds = hrmCommonDepartLinkPlusService.findCidByPid(rangeDeptIds, tenantKey);
                rangeDeptIds.addAll(cIds);
                List<Long> employeeIds = this.getEmployeeIdsByTenantDepts(rangeDeptIds, tenantKey);
                if (!CollectionUtils.isEmpty(employeeIds)) {
                    if (CollectionUtils.isEmpty(rangeIds)) {
                        rangeIds = employeeIds;
                    } else {
                        rangeIds.addAll(employeeIds);
                    }
                }
            }
            //没有关键字时，先查最近联系人
            if (StringUtils.isBlank(queryParam.getKeywords())) {
                List<SimpleEmployee> results = Lists.newArrayList();
                List<SimpleEmployee> topTen;
                int toptensize = 0;
                com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageTopTen = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
                pageTopTen.setAutoCount(false);
                //最近联系人
                if (CollectionUtils.isEmpty(rangeIds)) {
                    topTen = hrmCommonEmployeeDao.queryTopTen(currentUser.getId(), invIds, containExternal, currentUser.getType().name(), tenantKey, pageTopTen);
                } else {
                    topTen = hrmCommonEmployeeDao.queryFlowTopTen(currentUser.getId(), rangeIds, invIds, containExternal, currentUser.getType().name(), tenantKey, pageTopTen);
                }
                // 最近联系人已经足够了
                if (!CollectionUtils.isEmpty(topTen)) {
                    toptensize = topTen.size();
                    if (toptensize >= pageSize) {
                        topTen = commonOrgNameService.buildEmployeesOrgName(topTen, queryParam.getCurrentUser(), true);
                        return topTen;
                    }
                    if (null == invIds) {
                        invIds = Lists.newArrayList();
                    }
                    for (SimpleEmployee emp : topTen) {
                        if (null != emp && null != emp.getId()) {
                            invIds.add(emp.getId());

                        }
                    }
                }
                //还没够的查普通联系人
                com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize - toptensize);
                page.setAutoCount(false);
                List<SimpleEmployee> users;
                if (CollectionUtils.isEmpty(rangeIds)) {
                    users = hrmCommonEmployeeDao.suggestionQuery(currentUser.getId(), queryParam.getKeywords(), invIds, null, containExternal, currentUser.getType().name(), tenantKey, page);
                } else {
                    users = hrmCommonEmployeeDao.suggestionFlowQuery(currentUser.getId(), queryParam.getKeywords(), rangeIds, invIds, null, containExternal, currentUser.getType().name(), tenantKey, page);
                }
                if (null != topTen) {
                    results.addAll(topTen);
                }
                if (null != users) {
                    results.addAll(users);
                }
                results = commonOrgNameService.buildEmployeesOrgName(results, queryParam.getCurrentUser(), true);
                return results;
            } else {
                //搜索全员
                boolean isNeedConvert = false;
                List<String> keywordList = Lists.newArrayList();
                try {
                    isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
                    if (isNeedConvert && StringUtils.isNotBlank(queryParam.getKeywords())) {
                        WxAddressBook wxAddressBook = wechatUtil.querySingleAddressBook(queryParam.getKeywords(),
                                WxAddressBookQueryType.EMPLOYEE, tenantKey);
                        if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getUserIds())) {
                            keywordList = wxAddressBook.getUserIds();
                        }
                    }
                } catch (Exception e) {
                    HrmExceptionUtil.printStackTrace(e);
                }

                //多语言情况下的入参

                String lang = i18n.getLanType(queryParam.getCurrentUser().getId());
                com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
                page.autoCount(false);
                List<SimpleEmployee> list;
                if (CollectionUtils.isEmpty(rangeIds)) {
                    //不带流程访问
                    if (isNeedConvert) {
                        //需要转译时，连同通讯录查到的用户一起搜索
                        list = hrmCommonEmployeeDao.suggestionQuery4Wechat(currentUser.getId(), queryParam.getKeywords(), keywordList, invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    } else {
                        list = hrmCommonEmployeeDao.suggestionQuery(currentUser.getId(), queryParam.getKeywords(), invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    }

                    list = commonOrgNameService.buildEmployeesOrgName(list, queryParam.getCurrentUser(), true);
                    return list;
                } else {
                    //带流程访问 人员范围里面再查询
                    if (isNeedConvert) {
                        //需要转译时，连同通讯录查到的用户一起搜索
                        list = hrmCommonEmployeeDao.suggestionFlowQuery4Wechat(currentUser.getId(), queryParam.getKeywords(), keywordList, rangeIds, invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    } else {
                        list = hrmCommonEmployeeDao.suggestionFlowQuery(currentUser.getId(), queryParam.getKeywords(), rangeIds, invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    }
                    list = commonOrgNameService.buildEmployeesOrgName(list, queryParam.getCurrentUser(), true);
                    return list;
                }
            }
        } else {
            return new ArrayList<SimpleEmployee>();
        }
    }

    @Override
    public List<SimpleEmployee> queryChannelUsers(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentUser = queryParam.getCurrentUser();
            SimpleEmployee employee = queryParam.getParamUser();
            Long groupId = queryParam.getChannelId();
            boolean isContainsSub = queryParam.isContainsSub();
            String sort = queryParam.getSort();
            Long isGroupEdit = queryParam.getChannelEdit();
            List<Long> invIds = queryParam.getInvIds();

            String saFilterSql = queryParam.getSaFilterSql();

            SimpleUserRelation userRelation = new SimpleUserRelation();
            userRelation.setFans(new SimpleEmployee(currentUser.getId()));
            employee.setUserRelation(userRelation);
            //包含子部门时不限定部门
            if (isContainsSub) {
                employee.setDepartment(null);
            }
            List<UserStatus> statuses = Lists.newArrayList();
            if (null != employee.getStatus()) {
                statuses.add(employee.getStatus());
            }
            statuses.add(UserStatus.normal);
            statuses.add(UserStatus.invited);
            employee.setStatuses(statuses);
            invIds = Lists.newArrayList();
            employee.setStrList(new ArrayList<>());
            //搜索后台则需要定义部分用户是否展示    搜索前台一致
            if (!queryParam.isContainDls()) {

                if (hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
                    employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
                }
            }
            //前端传递过来排序字段时走按部门排序的查询
            if (StringUtils.isNotBlank(sort)) {
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    if (StringUtils.isNotEmpty(sort)) {
                        return hrmCommonEmployeeDao.pageQueryChannelEditOrderByDept(employee, groupId, sort, tenantKey, page);
                    } else {
                        saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
                        return hrmCommonEmployeeDao.pageQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page);
                    }
                } else {
                    return hrmCommonEmployeeDao.pageQueryChannelOrderByDept(employee, groupId, sort, tenantKey, page);
                }
            } else {
                saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    return hrmCommonEmployeeDao.pageQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page);
                } else {
                    return hrmCommonEmployeeDao.pageQueryChannelUsers(employee, groupId, invIds, tenantKey, page);
                }
            }
        }
        return new ArrayList<SimpleEmployee>();
    }

    @Override
    public List<SimpleEmployee> queryChannelUsersByCondition(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentUser = queryParam.getCurrentUser();
            SimpleEmployee employee = queryParam.getParamUser();
            Long groupId = queryParam.getChannelId();
            boolean isContainsSub = queryParam.isContainsSub();
            String sort = queryParam.getSort();
            Long isGroupEdit = queryParam.getChannelEdit();
            List<Long> browserInvIds = queryParam.getInvIds();

            String saFilterSql = queryParam.getSaFilterSql();

            SimpleUserRelation userRelation = new SimpleUserRelation();
            userRelation.setFans(new SimpleEmployee(currentUser.getId()));
            employee.setUserRelation(userRelation);
            //包含子部门时不限定部门
            if (isContainsSub) {
                employee.setDepartment(null);
            }
            //状态筛选， 需要添加一个判断 ，已经在筛选条件里面，则不用再次添加筛选
            if (queryParam.getSaFilterSql() == null || !queryParam.getSaFilterSql().toUpperCase().contains("PERSONNEL_STATUS")) {
                List<UserStatus> statuses = Lists.newArrayList();
                if (null != employee.getStatus()) {
                    statuses.add(employee.getStatus());
                }
                statuses.add(UserStatus.normal);
                statuses.add(UserStatus.invited);
                employee.setStatuses(statuses);
            }

            //前台未传排除人员时使用空列表
            List<Long> invIds = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(browserInvIds)) {
                invIds = browserInvIds;
            }

            //按分权拼接筛选条件
            saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
            employee.setStrList(new ArrayList<>());
            //搜索后台则需要定义部分用户是否展示    搜索前台一致
            if (!queryParam.isContainDls()) {

                if (hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
                    employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
                }
            }
            //前端传递过来排序字段时走按部门排序的查询
            if (StringUtils.isNotBlank(sort)) {
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    if (StringUtils.isNotEmpty(sort)) {
                        return hrmCommonEmployeeDao.pageConditionQueryChannelEditOrderByDept(employee, groupId, sort, tenantKey, page, saFilterSql);
                    } else {
                        return hrmCommonEmployeeDao.pageConditionQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page, saFilterSql);
                    }
                } else {
                    return hrmCommonEmployeeDao.pageConditionQueryChannelOrderByDept(employee, groupId, sort, tenantKey, page, saFilterSql);
                }
            } else {
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    return hrmCommonEmployeeDao.pageConditionQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page, saFilterSql);
                } else {
                    if (queryParam.isContainsPartTimeEmployee()) {

                        return hrmCommonEmployeeDao.pageQueryChannelUsersWithPartTime(employee, groupId, invIds, tenantKey, page, saFilterSql);
                    }
                    return hrmCommonEmployeeDao.pageConditionQueryChannelUsers(employee, groupId, invIds, tenantKey, page, saFilterSql);
                }
            }
        }
        return new ArrayList<SimpleEmployee>();
    }
}
