/*
 * Looks up channel and employee links for a tenant, through the MyBatis-Plus base mapper and a
 * separate channel browser DAO. The employee lookups read a tenant setting from HrmConfigSetCache
 * to choose the filter handed to the DAO, and getChannelIdsByEmployeeCommon can skip that setting.
 * queryChannelHasChannelEmp adds its conditions in order: tenant and channel, an in-service
 * employee subquery, an optional authorization clause, then grouping. The other methods forward
 * their arguments to the mapper unchanged.
 */
package com.zalmevel.common.hrm.service.channel;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.dao.channel.ChannelUserLinkDao;
import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.common.hrm.entity.sql.HrmSqlBuilderCondition;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class ChannelUserLinkServiceImpl extends ServiceImpl<ChannelUserLinkDao, ChannelUserLink> implements ChannelUserLinkService {

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Lazy
    @Autowired
    private ChannelBrowserDao channelBrowserDao;

    /**
     * 根据员工id获取给员工分配的渠道列表
     *
     * @param employeeId
     * @return
     */
    @Override
    public List<Long> getChannelIdsByEmployee(Long employeeId, String tenantKey) {
        // When the tenant setting is on, null is passed as the DAO's first argument; otherwise a
        // one-element list holding 0 is passed. There is no blank-tenant guard here, unlike in the
        // list variant below.
        boolean queryAll = hrmConfigSetCache.channelsContainIm(tenantKey);
        return channelBrowserDao.getChanelIdsByEmployee(queryAll ? null : Lists.newArrayList(0), tenantKey, employeeId);
    }
    @Override
    public List<Long> getChannelIdsByEmployees(List<Long> employeeIds, String tenantKey) {
        // Null or empty ids, or a blank tenant, return a new empty list without reading the config
        // cache or calling the DAO.
        if (CollectionUtils.isEmpty(employeeIds) || StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        boolean queryAll = hrmConfigSetCache.channelsContainIm(tenantKey);
        return channelBrowserDao.getChanelIdsByEmployees(queryAll ? null : Lists.newArrayList(0), tenantKey, employeeIds);
    }
    /**
     * 获取含有在职渠道成员的渠道id
     *
     * @param channelIds
     * @return
     */
    @Override
    public List<Long> queryChannelHasChannelEmp(List<Long> channelIds, String tenantKey) {
        // Both guards return a fresh empty list, so callers never get null and no query runs for
        // empty input.
        if (CollectionUtils.isEmpty(channelIds)) {
            return Lists.newArrayList();
        }
        if (StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        QueryWrapper<ChannelUserLink> queryWrapper =
                new QueryWrapper<ChannelUserLink>();

        queryWrapper.select(" channel ");
        queryWrapper.lambda().eq(ChannelUserLink::getTenantKey, tenantKey).in(ChannelUserLink::getChannel, channelIds);
        // Builds a subquery selecting ids of inside-type employees that are not permanently
        // deleted and have normal user status, with an empty string as the first argument.
        String empSql = HrmSqlBuilderUtil.builderEmpSql("", tenantKey, new HrmSqlBuilderCondition()
                        .setSelect("id")
                        .setType("inside")
                        .setPermanently_delete("0")
                        .setUserStatusList(Lists.newArrayList(UserStatus.normal))
                ); // 员工在职
        // If the builder returns blank text, the in-service filter is dropped and links to any
        // employee count. The subquery text is spliced directly into the SQL as EMPLOYEE in (...).
        if (StringUtils.isNotBlank(empSql)) {
            queryWrapper.apply(String.format("EMPLOYEE in (%s)", empSql)); // 渠道成员为在职员工
        }

        //加入应用授权sql
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        // The authorization clause is added only when a current employee is in context. Without
        // one, only the tenant, channel and employee-status filters limit the result. The bean is
        // fetched at call time, not injected.
        if (currentEmployeeId != null) {
            //获取appDetachManager
            AppDetachManager appDetachManager = I18nContextUtil.getBean(AppDetachManager.class);
            String detachSql = appDetachManager.genAppDetachSql(tenantKey, currentEmployeeId, "channel_user_link", "EMPLOYEE");
            if (org.apache.commons.lang.StringUtils.isNotBlank(detachSql)) {
                queryWrapper.lambda().apply(detachSql);
            }
        }
        // Grouping collapses the many links per channel into one row each; for example, three
        // in-service members of channel 7 yield a single 7.
        queryWrapper.groupBy("channel");
        List<ChannelUserLink> list = super.list(queryWrapper);
        return HrmStreamsUtil.listToNonAndDictinct(list, ChannelUserLink::getChannel);
    }


    @Override
    public List<Long> getChannelIdsByEmployeeCommon(Long employeeId, String tenantKey, Boolean isQueryAllowChannnl) {
        // A null flag counts as false. When it is true, null goes straight to the DAO, bypassing
        // the tenant setting that getChannelIdsByEmployee reads.
        if (isQueryAllowChannnl!=null && isQueryAllowChannnl){
            return channelBrowserDao.getChanelIdsByEmployee(null, tenantKey, employeeId);
        }else{
            return getChannelIdsByEmployee(employeeId, tenantKey);
        }
    }

    /**
     * This method and the ones below pass their arguments to the mapper unchanged, with no null or
     * empty checks here.
     */
    @Override
    public boolean isContains(Long channelId, Long employeeId, String tenantKey) {
        return baseMapper.contains(channelId, employeeId, tenantKey);
    }

    @Override
    public List<Long> containChannels(List<Long> channelIdList, Long employeeId, String tenantKey) {
        return baseMapper.containChannels(channelIdList, employeeId, tenantKey);
    }

    @Override
    public List<HrmCommonCountInfo> countByChannelAll(List<Long> channelIdList, String tenantKey) {
        return baseMapper.countByChannelAll(channelIdList, tenantKey);
    }

    @Override
    public List<HrmCommonCountInfo> countByChannelNormal(List<Long> channelIdList, String tenantKey) {
        return baseMapper.countByChannelNormal(channelIdList, tenantKey);
    }

    @Override
    public List<HrmCommonCountInfo> countByChannelAllWithPartTime(List<Long> channelIdList, String tenantKey) {
        return baseMapper.countByChannelAllWithPartTime(channelIdList, tenantKey);
    }

    @Override
    public List<HrmCommonCountInfo> countByChannelNormalWithPartTime(List<Long> channelIdList, String tenantKey) {
        return baseMapper.countByChannelNormalWithPartTime(channelIdList, tenantKey);
    }
}
