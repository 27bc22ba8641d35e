/*
 * Answers group and channel questions for the HR module: which channels an employee belongs to,
 * whether an employee is a member of a given group, and the department tree shown in the user
 * browser. Membership checks count rows in the channel–user link table, matched on tenant, channel
 * and employee. The tree method gets its nodes from the department service, then makes one batched
 * call to the left-tree service to find which childless departments still hold users. That result
 * decides which browser nodes are marked as leaves.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dao.HrmCommonGroupDao;
import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.dto.browser.data.HrmCommonBrowserData;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonGroupServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonGroupService {

    /**
     * Injected lazily, so a proxy is wired in and the real bean is only resolved on first use.
     */
    @Lazy
    @Autowired
    private HrmCommonGroupDao hrmCommonGroupDao;

    @Lazy
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    
    @Autowired
    private ChannelUserLinkService channelUserLinkService;
    
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonChannelPlusService hrmCommonChannelPlusService;
    
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;    
    /**
     * 按员工ID查询频道列表
     *
     * @param employeeId
     * @return
     */
    @Override
    public List<HrmChannel> getChannelByEmployeeId(Long employeeId, String tenantKey) {
    	//频道范围包含im时查询全部类型，否则只查类型为0的频道
        boolean queryAll = hrmConfigSetCache.channelsContainIm(HrmContextUtil.getCurrentTenantKey()); 
        // With queryAll the type list is passed as null; otherwise it is a list holding only 0.
        // The config is read for the tenant of the current context, not for the tenantKey
        // argument.
        List<HrmChannel> result = hrmCommonGroupDao.getChannelByEmployeeId(employeeId, tenantKey, queryAll ? null : Lists.<Integer>newArrayList(0));
        return result;
    }

    /**
     * 校验用户是否在群组内
     * @param employeeId
     * @param groupId
     * @return
     */
    @Override
    public Boolean ifExistsInGroup(Long employeeId, Long groupId, String tenantKey) {
        // MyBatis-Plus count() returns a Long, which is narrowed to int here.
        Integer count = channelUserLinkService.lambdaQuery()
                .eq(ChannelUserLink::getTenantKey, tenantKey)
                .eq(ChannelUserLink::getChannel, groupId)
                .eq(ChannelUserLink::getEmployee, employeeId)
                .count().intValue();
        // Any matching row means membership, so duplicate link rows still give true.
        return count > 0;
    }

    /**
     * Converts the department tree for the target node into browser entries, one entry per tree
     * node, in tree order.
     */
    @Override
    public List<HrmCommonBrowserData> queryDepartmentTreeForUserBrowser(Long id, Long virtualId, boolean showNoAccount) {
        // Fetched from the application context at call time instead of being injected as a field.
        HrmCommonLeftTreeService leftTreeService = I18nContextUtil.getBean(HrmCommonLeftTreeService.class);
        HrmQueryParam departmentParam = new HrmQueryParam();
        SimpleEmployee currentUser = getCurrentUser();
        departmentParam.setCurrentUser(currentUser);
        departmentParam.setTargetId(id);
        String currentTenantKey = getCurrentTenantKey();
        List<HrmCommonSimpleTreeNode> simpleTreeNodes = hrmCommonDepartmentService.departmentTree(departmentParam, virtualId, currentTenantKey);
        // Stays the shared empty set when no node is childless, so the contains check below is
        // always false.
        Set<Long> hasUserDeptSet = Collections.EMPTY_SET;
        // Only nodes without sub-organisations are collected, and their IDs are converted to Long
        // for the user lookup.
        List<Long> noSubOrgList = simpleTreeNodes.stream().filter(s1 -> !s1.isHasSubs()).map(HrmCommonSimpleTreeNode::getId).map(Util::getLongValue).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(noSubOrgList)) {
            hasUserDeptSet = leftTreeService.hasDeptUsers(noSubOrgList, currentTenantKey);
        }
        List<HrmCommonBrowserData> result = new ArrayList<>();
        for (HrmCommonSimpleTreeNode s : simpleTreeNodes) {
            // A node is a leaf only if it has no sub-organisations and no users. For example, a
            // childless department 12 that appears in hasUserDeptSet is not a leaf, so it can
            // still be expanded to show its users.
            boolean isleaf = !s.isHasSubs() && !hasUserDeptSet.contains(Util.getLongValue(s.getId()));
            // The org type is passed by its enum name, and the icon depends on whether the node is
            // a subcompany.
            HrmCommonBrowserData browserData = HrmCommonBrowserData.buildOrg(s.getId(), s.getName(),s.getOrgType().name())
                    .setIcon(HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(s.getOrgType()),true))
                    .setIsLeaf(isleaf);
            result.add(browserData);
        }
        return result;
    }

}
