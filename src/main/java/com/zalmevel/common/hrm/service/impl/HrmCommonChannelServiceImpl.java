/*
 * Serves channel (group) lookups for HRM pickers and browsers on top of ChannelBrowserDao and
 * ChannelUserLinkService. Most query methods follow one path. They build a MyBatis-Plus Page and
 * assemble SQL fragments for permission scope and multilingual name matching with
 * HrmPermissionUtil and HrmI18nUtil. They run one dao query, then decorate each returned
 * SimpleChannel with a member count from one of the private count helpers and an exist flag from
 * containChannels. Methods that take the teams ORM Page copy its number and size into a
 * MyBatis-Plus Page for the query, then copy the total and rows back into the caller's page. The
 * user and tenant come from HrmContextUtil or from the passed HrmQueryParam, and the class keeps
 * no per-call state in its fields.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.channel.HrmQueryChannelCondition;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.service.commonhanle.datashare.HrmPermissionPerformanceHander;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmPermissionUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * im群组服务拓展
 */
@Service
public class HrmCommonChannelServiceImpl implements HrmCommonChannelService {

    /**
     * Lazily injected, so Spring hands in a proxy and the real dao bean is resolved on first use
     * rather than when this service is created.
     */
    @Lazy
    @Autowired
    private ChannelBrowserDao channelBrowserDao;

    /**
     * Supplies per-channel member counts, the current user's memberships through containChannels,
     * and the raw link rows returned by getUserLinkByCondition.
     */
    @Autowired
    private ChannelUserLinkService channelUserLinkService;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Builds the permission SQL fragments; the last argument is passed as "CC", "C" or "GTEMP"
     * depending on which query the fragment is spliced into.
     */
    @Autowired
    private HrmPermissionUtil permissionUtil;

/**
 * Pages the current user's IM channels that match param's keywords, then fills in member counts
 * and the exist flag. The dao is called with the id of HrmContextUtil.getCurrentUser(), while the
 * membership check uses HrmContextUtil.getCurrentEmployeeId(), a separate context value.
 */
@Override
    public List<SimpleChannel> pageIMChannel(HrmQueryParam param) {
        // Paging values are taken from param as given, with no correction of zero or negative
        // numbers, unlike queryByNameInIds.
        Page<SimpleChannel> page = new Page<>(param.getPageNo(), param.getPageSize());
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String tenantKey = currentUser.getTenantKey();
        Long id = currentUser.getId();
        Long currentId = HrmContextUtil.getCurrentEmployeeId();
        List<SimpleChannel> simpleChannels = channelBrowserDao.pageIMChannel(id, tenantKey, param.getKeywords(), page);
        if(!CollectionUtils.isEmpty(simpleChannels)){
            // Counts come from countByChannelAll, which counts every member link. A channel that
            // the count query leaves out has no key here and is set to 0 in the loop below.
            Map<Long, Integer> maps = buildChannelMemberIdsNew(simpleChannels, tenantKey);
            // Distinct ids keep the membership lookup from receiving a channel twice when the dao
            // returns it in more than one row.
            List<Long> limits = simpleChannels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
            // Holds the subset of limits that the current employee belongs to; exist is set from
            // this list.
            List<Long> channelList = channelUserLinkService.containChannels(limits, currentId, tenantKey);
            for (SimpleChannel channel : simpleChannels) {
                // exist is only ever set to true, and only for channels that have a count entry,
                // so a channel missing from maps keeps whatever exist value the dao mapped into
                // it.
                if(maps.containsKey(channel.getId())){
                    Integer members = maps.get(channel.getId());
                    // A null count stored in the map is written as 0, the same as a missing key.
                    channel.setUserCount(members==null?0:members);
                    if(channelList.contains(channel.getId())){
                        channel.setExist(true);
                    }
                }else {
                    channel.setUserCount(0);
                }
            }
        }
        return simpleChannels;
    }

    /**
     * Delegates directly to the dao, with no null or blank-tenant checks of its own.
     */
    @Override
    public List<SimpleChannel> findChannelInCludeOutByEmployee(Long employeeId, String tenantKey) {
        return channelBrowserDao.findChannelInCludeOutByEmployeeId(employeeId, tenantKey);
    }

    /**
     * Returns null for a blank tenant key and corrects bad paging before querying. The dao call's
     * return value is not used; records and total are read back from objectPage afterwards and
     * copied into a teams ORM Page built with the corrected values.
     */
    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> queryByNameInIds(List<Long> ids, String name, int pagesize, int current, String tenantKey) {
        if(StringUtils.isBlank(tenantKey)){
            return null;
        }
        // Example: current 0 and pagesize -5 become page 1 of size 10.
        if(current<=0){
            current = 1;
        }
        if(pagesize<=0){
            pagesize = 10;
        }
        Page<SimpleChannel> objectPage = new Page<>(current,pagesize);
        channelBrowserDao.pageList(objectPage,ids,name,tenantKey);
        // The teams page is built from the corrected current and pagesize, so it reports the page
        // that was actually queried.
        com.zalmevel.teams.core.orm.mybatis.Page weaPage = new com.zalmevel.teams.core.orm.mybatis.Page(current, pagesize);
        weaPage.setResult(objectPage.getRecords());
        weaPage.setTotalCount(objectPage.getTotal());
        return weaPage;
    }

    /**
     * Lists employee/channel link rows for the tenant, limited to the condition's channel ids when
     * any are given. getQueryWrapper throws when tenantKey is blank.
     */
    @Override
    public List<ChannelUserLink> getUserLinkByCondition(HrmChannelCondition condition, String tenantKey){
        QueryWrapper<ChannelUserLink> queryWrapper = getQueryWrapper(condition, tenantKey);
        return channelUserLinkService.list(queryWrapper);
    }

    /**
     * Returns null when queryParam is null or tenantKey is blank. The user id comes from
     * queryParam, but the permission SQL is built from the context employee and context tenant,
     * not from tenantKey.
     */
    @Override
    public List<SimpleChannel> getSelectableChannel(HrmQueryParam queryParam, String tenantKey){
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            String keywords = queryParam.getKeywords();
            int pageNo = queryParam.getPageNo();
            int pageSize = queryParam.getPageSize();
            // This is a MyBatis-Plus page with pageNo and pageSize exactly as given in queryParam.
            Page<SimpleChannel> page = new Page<SimpleChannel>(pageNo, pageSize);
            //聊天可选择的范围 增加权限--关联的群组
            String permissionSqlStr = permissionUtil.getChannelPermissionSqlStr(HrmContextUtil.getCurrentEmployeeId(),HrmContextUtil.getCurrentTenantKey(),"CC");

            // With keywords, the suggestion query runs with no excluded ids (null); without
            // keywords, the selectable-channel query runs. Both receive the same page and
            // permission SQL.
            if (!StringUtils.isBlank(keywords)) {
                return channelBrowserDao.suggestionQueryNew(queryParam.getKeywords(), currentuser.getId(),null, permissionSqlStr, tenantKey, page);
            }
            return channelBrowserDao.getSelectableChannelNew(currentuser.getId(), tenantKey,permissionSqlStr, page);
        }
        return null;
    }

    /**
     * Fills page with the current user's channels, filtered by queryParam's channelEdit and
     * keywords. The caller gets the rows and total only through page; the method returns null on
     * every path, and page is left untouched when queryParam is null or tenantKey is blank.
     */
    @Override
    public List<SimpleChannel> pageQuery(HrmQueryParam queryParam,String tenantKey,com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page){
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            // Counting is switched off on the caller's page, because its total is copied from
            // plusPage once the dao has run.
            page.setAutoCount(false);
            // The dao works with MyBatis-Plus paging, so the caller's page number and size are
            // copied into one.
            Page<SimpleChannel> plusPage = new Page<SimpleChannel>(page.getPageNo(),page.getPageSize());
            List<SimpleChannel> channels = channelBrowserDao.pageQueryWithCondtion(currentuser.getId(), queryParam.getChannelEdit(), queryParam.getKeywords(), tenantKey, plusPage);
            // Has to follow the dao call, since plusPage only carries a total after the query ran.
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                // Uses the all-links count, as pageIMChannel and queryChatChannel do. The creator,
                // shared, public, org and by-id queries use countByChannelNormalWithPartTime
                // instead.
                Map<Long, Integer> maps = buildChannelMemberIdsNew(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                // Membership is checked with the id of queryParam's current user, the same id that
                // was passed to the dao.
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
        }
        return null;
    }

    /**
     * Lists channels for queryParam's current user through queryCreatorChannelByCondition. It both
     * sets the list on page and returns it, and returns null when queryParam is null or tenantKey
     * is blank.
     */
    @Override
    public List<SimpleChannel> queryCreatorChannel(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page){

        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            Long isPrivate = queryParam.getIsPrivate();
            // The Long private flag is narrowed to Integer for the condition; null stays null
            // rather than becoming 0. Example: 1L becomes 1.
            Integer inPrivate = isPrivate == null?null:isPrivate.intValue();
            //查询私有和公有群的名称
            String nameSql = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GTEMP");
            // The keyword clause built against alias "GTEMP" goes in as keywordsLikeSqlwhere,
            // together with queryParam's closed flag and saFilterSql.
            List<SimpleChannel> channels = channelBrowserDao.queryCreatorChannelByCondition(
                    new HrmQueryChannelCondition().setUserId(currentuser.getId()).setIsPrivate(inPrivate)
                        .setClosed(queryParam.getClosed()).setSaFilterSql(queryParam.getSaFilterSql()).setKeywordsLikeSqlwhere(nameSql)
                        .setTenantKey(tenantKey), plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                // Counts here come from countByChannelNormalWithPartTime rather than from the
                // all-links count that pageQuery uses.
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            // Unlike pageQuery, the same list is both stored on page and returned.
            return channels;
        }
        return null;
    }

    /**
     * Lists public channels shared with queryParam's current user, scoped by permission SQL for
     * alias "GTEMP" and filtered by the closed flag and keywords. page and the return value carry
     * the same list.
     */
    @Override
    public List<SimpleChannel> querySharePublicChannel(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page){
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            //分享给我的公开群组，增加权限
            String permissionSqlStr = permissionUtil.getChannelPermissionSqlStr(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey(), "GTEMP");
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            List<SimpleChannel> channels = channelBrowserDao.querySharePublicChannelNew(currentuser.getId(),
                    queryParam.getClosed(), queryParam.getKeywords(), permissionSqlStr, tenantKey, plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            return channels;
        }
        return null;
    }

    /**
     * Lists channels with isPrivate fixed at 0, using two keyword clauses (one built against alias
     * "GT", one against "GTEMP"), the closed flag and both saFilter fragments from queryParam.
     */
    @Override
    public List<SimpleChannel> queryPublicChannel(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page){
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            String keywordsLikeSqlwhere = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GT");
            String keywordsLikeSqlwherePublic = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GTEMP");
            // The condition's user id is set from getEmployeeId() of queryParam's user, whereas
            // the membership check below passes getId().
            List<SimpleChannel> channels = channelBrowserDao.queryPublicChannelNewByCondition(
                    new HrmQueryChannelCondition().setClosed(queryParam.getClosed()).setSaFilterSql(queryParam.getSaFilterSql())
                            .setSaFilterOtherSql(queryParam.getSaFilterOtherSql()).setKeywordsLikeSqlwhere(keywordsLikeSqlwhere)
                            .setKeywordsLikeSqlwhereOfPlublic(keywordsLikeSqlwherePublic)
                            //设置用户Id
                            .setUserId(currentuser.getEmployeeId())
                            .setTenantKey(tenantKey).setIsPrivate(0), plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            return channels;
        }
        return null;
    }

    /**
     * Lists channels for the user through querySimpleChannelByCondition, with a "GTEMP" keyword
     * clause and queryParam's saFilterSql. Member counts use the all-links helper.
     */
    @Override
    public List<SimpleChannel> queryChatChannel(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page) {

        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            String nameSql = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GTEMP");
            List<SimpleChannel> channels = channelBrowserDao.querySimpleChannelByCondition(
                    new HrmQueryChannelCondition().setUserId(currentuser.getId()).setClosed(queryParam.getClosed())
                                .setSaFilterSql(queryParam.getSaFilterSql()).setKeywordsLikeSqlwhere(nameSql)
                                .setTenantKey(tenantKey), plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildChannelMemberIdsNew(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            return channels;
        }
        return null;
    }

    /**
     * Lists channels through querySimpleChannelByOrg with keyword clauses built against aliases
     * "C" and "CC". No saFilter fragments or permission SQL are passed.
     */
    @Override
    public List<SimpleChannel> queryChannelByCondition(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page) {
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            String nameSql = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "C");
            String nameSqlOfPublic = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "CC");
            // Only the tenant, user, closed flag and the two keyword clauses are set on this
            // condition.
            List<SimpleChannel> channels = channelBrowserDao.querySimpleChannelByOrg(
                    new HrmQueryChannelCondition().setTenantKey(tenantKey).setUserId(currentuser.getId()).setClosed(queryParam.getClosed())
                                .setKeywordsLikeSqlwhere(nameSql).setKeywordsLikeSqlwhereOfPlublic(nameSqlOfPublic), plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            return channels;
        }
        return null;
    }

    /**
     * Same dao query as queryPublicChannelByCreatorAndShare, but isPrivate is left unset on the
     * condition. The extra sqlwhereOfPublic clause comes from the share rules of
     * HrmPermissionPerformanceHander.
     */
    @Override
    public List<SimpleChannel> queryChannelByCreatorAndShare(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page){
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            String nameSql = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GT");
            String nameSqlOfPublic = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GTEMP");
            // The handler is fetched from the application context on every call rather than
            // injected as a field.
            HrmPermissionPerformanceHander performanceHander = I18nContextUtil.getBean(HrmPermissionPerformanceHander.class);
            String sqlwhere = performanceHander.genChannelShareSqlwhere( "GTEMP");
            // Reuses queryPublicChannelNewByCondition, the dao method that queryPublicChannel
            // calls, but passes getId() as the user id and adds the share clause.
            List<SimpleChannel> channels = channelBrowserDao.queryPublicChannelNewByCondition(
                    new HrmQueryChannelCondition().setUserId(currentuser.getId()).setClosed(queryParam.getClosed())
                                .setKeywordsLikeSqlwhere(nameSql)
                                .setKeywordsLikeSqlwhereOfPlublic(nameSqlOfPublic)
                                .setTenantKey(tenantKey)
                                .setSqlwhereOfPublic(sqlwhere), plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            return channels;
        }
        return null;
    }

    /**
     * Identical to queryChannelByCreatorAndShare except that isPrivate is set to 0 on the
     * condition.
     */
    @Override
    public List<SimpleChannel> queryPublicChannelByCreatorAndShare(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page){
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            page.setAutoCount(false);
            Page<SimpleChannel> plusPage = new Page<>(page.getPageNo(), page.getPageSize());
            String nameSql = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GT");
            String nameSqlOfPublic = HrmI18nUtil.buildChannelNameSql(queryParam.getKeywords() , HrmContextUtil.getLangId(), tenantKey, "GTEMP");
            HrmPermissionPerformanceHander performanceHander = I18nContextUtil.getBean(HrmPermissionPerformanceHander.class);
            String sqlwhere = performanceHander.genChannelShareSqlwhere( "GTEMP");
            List<SimpleChannel> channels = channelBrowserDao.queryPublicChannelNewByCondition(
                    new HrmQueryChannelCondition().setIsPrivate(0).setUserId(currentuser.getId()).setClosed(queryParam.getClosed())
                            .setKeywordsLikeSqlwhere(nameSql)
                            .setKeywordsLikeSqlwhereOfPlublic(nameSqlOfPublic)
                            .setTenantKey(tenantKey)
                            .setSqlwhereOfPublic(sqlwhere), plusPage);
            page.setTotalCount(plusPage.getTotal());
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            page.setResult(channels);
            return channels;
        }
        return null;
    }

    /**
     * Loads the rows for one channel id and decorates them with counts from
     * countByChannelNormalWithPartTime and with the exist flag. Returns null unless id, queryParam
     * and a non-blank tenantKey are all given. queryParam only supplies the user for the
     * membership check.
     */
    @Override
    public List<SimpleChannel> getChannelById(Long id, HrmQueryParam queryParam, String tenantKey){
        if(null != id && queryParam != null && StringUtils.isNotBlank(tenantKey)){
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            List<SimpleChannel> channels = channelBrowserDao.getChannelById(id, tenantKey);
            if(!CollectionUtils.isEmpty(channels)){
                Map<Long, Integer> maps = buildMemberIdsNoUnavailableWithPartTime(channels, tenantKey);
                List<Long> limits = channels.stream().map(IdEntity::getId).distinct().collect(Collectors.toList());
                List<Long> channelList = channelUserLinkService.containChannels(limits, currentuser.getId(), tenantKey);
                for (SimpleChannel channel : channels) {
                    if(maps.containsKey(channel.getId())){
                        Integer members = maps.get(channel.getId());
                        channel.setUserCount(members==null?0:members);
                        if(channelList.contains(channel.getId())){
                            channel.setExist(true);
                        }
                    }else {
                        channel.setUserCount(0);
                    }
                }
            }
            return channels;
        }
        return null;
    }

    /**
     * Suggestion list for the channel picker. With keywords it is one paged query. Without
     * keywords, each page shows top rows (queryTopTen) first and then suggestions that exclude
     * every top row read. The suggestion offset is computed to pick up after the suggestions
     * placed on earlier pages. Returns null when queryParam is null or tenantKey is blank.
     */
    @Override
    public List<SimpleChannel> suggestionQuery(HrmQueryParam queryParam, String tenantKey) {
        if (null != queryParam &&  StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentuser = queryParam.getCurrentUser();
            int pageNo = queryParam.getPageNo();
            int pageSize = queryParam.getPageSize();
            // Ids to exclude from the suggestion query. It stays empty on the keyword path and
            // when queryTopTen returns nothing.
            List<Long> channelIds = Lists.newArrayList();

            // Alias "CC", built from the context employee and tenant like the other picker
            // queries.
            String permissionSqlStr = permissionUtil.getChannelPermissionSqlStr(HrmContextUtil.getCurrentEmployeeId(),HrmContextUtil.getCurrentTenantKey(),"CC");

            if (StringUtils.isBlank(queryParam.getKeywords())) {
                List<SimpleChannel> results = Lists.newArrayList();
                // toptensize counts the top rows placed on this page; topCount counts all top rows
                // read up to the end of this page.
                int toptensize = 0;
                int topCount = 0;
                // Top rows are read from the start up to the end of the requested page, so that
                // this page's share of them is known and all of them can be excluded below.
                int start = (Math.max(pageNo, 1) - 1) * pageSize;
                // Example: pageNo 2 and pageSize 10 give start 10, so up to 20 top rows are read
                // as one page.
                Page<SimpleChannel> pageTopTen = new Page<SimpleChannel>(1, start + pageSize);
                List<SimpleChannel> allTop = channelBrowserDao.queryTopTen(currentuser.getId(), tenantKey, pageTopTen);
                List<SimpleChannel> topTen = null;
                if (!CollectionUtils.isEmpty(allTop)) {
                    topCount = allTop.size();
                    // min keeps the sublist bounds valid when fewer top rows exist than start;
                    // this page then gets none. With 14 top rows and size 10, page 2 gets rows 10
                    // to 13 and page 3 gets an empty list.
                    topTen = Lists.newArrayList(allTop.subList(Math.min(start, topCount), topCount));
                    toptensize = topTen.size();
                    // A page filled entirely by top rows needs no suggestion query.
                    if (toptensize >= pageSize) {
                        return topTen;
                    } else {
                        // Every top row read, including those shown on earlier pages, goes into
                        // the exclusion list.
                        for (SimpleChannel item : allTop) {
                            if (null != item && null != item.getId()) {
                                channelIds.add(Long.valueOf(item.getId()));
                            }
                        }
                    }
                }
                // The second query asks only for the slots the top list left, starting after the
                // suggestions shown on earlier pages. With pageSize 10 and 4 top rows it requests
                // 6, and the merged list puts the top rows first.
                final long suggestionOffset = Math.max(0L, (long) start - topCount);
                // Overriding offset() replaces the (current - 1) * size value that MyBatis-Plus
                // would compute with suggestionOffset. With 14 top rows and size 10, page 3 skips
                // 20 - 14 = 6 suggestions, the six that page 2 showed; page 2 skips max(0, 10 -
                // 14) = 0.
                Page<SimpleChannel> page = new Page<SimpleChannel>(1, pageSize - toptensize) {
                    @Override
                    public long offset() {
                        return suggestionOffset;
                    }
                };

                // The keywords here are blank; the exclusion ids and permission SQL shape the
                // result.
                List<SimpleChannel> channels = channelBrowserDao.suggestionQueryNew(queryParam.getKeywords(),
                        currentuser.getId(), channelIds, permissionSqlStr, tenantKey, page);
                // topTen is still null when queryTopTen returned nothing; only suggestions are
                // added then.
                if (null != topTen) {
                    results.addAll(topTen);
                }
                if (null != channels) {
                    results.addAll(channels);
                }

                return results;
            } else {
                // With keywords no top rows are mixed in: plain pageNo/pageSize paging and an
                // empty exclusion list.
                Page<SimpleChannel> page = new Page<SimpleChannel>(pageNo, pageSize);
                return channelBrowserDao.suggestionQueryNew(queryParam.getKeywords(), currentuser.getId(), channelIds,
                        permissionSqlStr, tenantKey, page);
            }
        }
        return null;
    }

    /**
     * Selects only the employee and channel columns for the tenant. A null or empty channel id
     * list adds no channel filter, so every link of the tenant matches. condition must not be
     * null, because its ids are read before the tenant check.
     */
    private QueryWrapper<ChannelUserLink> getQueryWrapper(HrmChannelCondition condition, String tenantKey){
        List<Long> channelIds = condition.getChannelIds();
        if(StringUtils.isBlank(tenantKey)){
            // A blank tenant key fails here instead of producing a query across tenants.
            throw new RuntimeException("租户key 不可以为空");
        }
        QueryWrapper<ChannelUserLink> queryWrapper = new QueryWrapper<>();
        queryWrapper.select(" employee,channel ");
        queryWrapper.lambda().eq(ChannelUserLink::getTenantKey, tenantKey);
        if(CollectionUtils.isNotEmpty(channelIds)) {
            queryWrapper.lambda().in(ChannelUserLink::getChannel, channelIds);
        }
        return queryWrapper;
    }

    /**
     * Builds a condition from the context tenant and employee, with keywords as allLikeKeyword and
     * isPrivate as the channel type, then delegates to the overload below.
     */
    @Override
    public Page<SimpleChannel> browserPageQuery(String keywords, Long isPrivate, Page<SimpleChannel> page) {
        HrmChannelCondition condition = HrmChannelCondition.builder()
                .tenantKey(HrmContextUtil.getCurrentTenantKey())
                .userId(HrmContextUtil.getCurrentEmployeeId())
                .allLikeKeyword(keywords)
                .channelType(isPrivate)
                .build();
        return browserPageQuery(condition,page);
    }

    /**
     * Picks one of three branches by channel type. Null searches channels without a type filter
     * using "CC" permission SQL and sorts the fetched rows newest first. 0L queries public
     * channels with "C" permission SQL, and any other value queries private channels with no
     * permission SQL. The typed branches add a multilingual name clause to the condition, changing
     * the object passed in.
     */
    @Override
    public Page<SimpleChannel> browserPageQuery(HrmChannelCondition condition, Page<SimpleChannel> page) {
        //如果不传群组类型，那么就不区分公有群和私有群
        if(Objects.isNull(condition.getChannelType())){
            // Only the records are set on this new page; no paging values or totals from page are
            // copied into it.
            Page<SimpleChannel> result = new Page<>();
            //聊天可选择的范围 增加权限--关联的群组
            String permissionSqlStr = permissionUtil.getChannelPermissionSqlStr(HrmContextUtil.getCurrentEmployeeId(),HrmContextUtil.getCurrentTenantKey(),"CC");
            //设置权限sql
            condition.setPermissionSql(permissionSqlStr);
            List<SimpleChannel> resultList = channelBrowserDao.suggestionQueryByCondition(condition,page);
            //创建日期逆序排列
            resultList.sort(new Comparator<SimpleChannel>() {
                @Override
                public int compare(SimpleChannel o1, SimpleChannel o2) {
                    // Comparing o2 before o1 gives descending order, so the channel created last
                    // comes first.
                    return Long.compare(o2.getCreateTime().getTime(), o1.getCreateTime().getTime());
                }
            });
            result.setRecords(resultList);
            return result;
        }
        //群组名称检索条件
        String keywordsLikeSqlWhere = HrmI18nUtil.buildChannelNameSql(condition.getAllLikeKeyword() , HrmContextUtil.getLangId(), HrmContextUtil.getCurrentTenantKey(), "C");
        //查询自定义sql
        if(StringUtils.isNotEmpty(keywordsLikeSqlWhere)){
            // The clause is appended to the condition's own list, which is created here when
            // absent; calling again with the same condition appends it a second time. A blank
            // clause adds nothing.
            List<String> customSqlWhere = condition.getCustomSqlWhere();
            if(Objects.isNull(customSqlWhere)){
                customSqlWhere = new ArrayList<>();
                condition.setCustomSqlWhere(customSqlWhere);
            }
            customSqlWhere.add(keywordsLikeSqlWhere);
        }
        //如果是公有群
        if(Objects.equals(condition.getChannelType(),0L)){
            //绑定权限sql
            String sqlPermission = permissionUtil.getChannelPermissionSqlStr(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey(), "C");
            // Only the public branch receives permission SQL here, built for alias "C" rather than
            // the "CC" of the untyped branch.
            condition.setPermissionSql(sqlPermission);
            return channelBrowserDao.browserQueryPublicByCondition(condition,page);
        }else {
            // Every non-null type other than 0L takes this branch, and permissionSql is not set by
            // it.
            return channelBrowserDao.browserQueryPrivateByCondition(condition,page);
        }
    }

    /**
     * 获取 群的成员 对应的 id
     */
    @Deprecated
    private Map<Long, Set<Long>> buildChannelMemberIds(List<SimpleChannel> channels, Set<Long> userIds, String tenantKey){
        // Maps channel id to the set of employee ids linked to it whose employee row has status
        // normal, invited or unavailable. The tenant key is bound to the {0} placeholder, and the
        // employee table name is formatted in from HrmMultiDataBaseUtil.
        Map<Long, Set<Long>> maps = Maps.newHashMap();
        if(!CollectionUtils.isEmpty(channels)){
            List<Long> cIds = Lists.newArrayList();
            for (SimpleChannel channel : channels) {
                cIds.add(channel.getId());
            }
            QueryWrapper<ChannelUserLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(ChannelUserLink::getTenantKey, tenantKey).in(ChannelUserLink::getChannel, cIds)
                //获取参与群的成员 状态为正常/等待加入/不可用
                .apply(String.format(" employee in (select id from %s where tenant_key={0} and status in ('normal','invited','unavailable')) ", HrmMultiDataBaseUtil.formEmployee()), tenantKey);
            List<ChannelUserLink> list = channelUserLinkService.list(queryWrapper);
            if(!CollectionUtils.isEmpty(list)){
                // Collecting employee ids into sets means an employee linked twice to the same
                // channel appears once. Channels without a qualifying link get no key.
                Map<Long, Set<ChannelUserLink>> map = list.stream().collect(Collectors.groupingBy(ChannelUserLink::getChannel, Collectors.toSet()));
                map.forEach((k,v)->maps.put(k,v.stream().map(ChannelUserLink::getEmployee).collect(Collectors.toSet())));
                return maps;
            }
        }
        return maps;
    }

    /**
     * Maps channel id to the member count from countByChannelAll. An empty channel list makes no
     * query and yields an empty map. Channels that the count query omits have no key, which
     * callers turn into 0.
     */
    private Map<Long, Integer> buildChannelMemberIdsNew(List<SimpleChannel> channels, String tenantKey){
        Map<Long, Integer> maps = Maps.newHashMap();
        if(!CollectionUtils.isEmpty(channels)){
            List<Long> cIds = Lists.newArrayList();
            for (SimpleChannel channel : channels) {
                cIds.add(channel.getId());
            }
            List<HrmCommonCountInfo> countList = channelUserLinkService.countByChannelAll(cIds, tenantKey);
            if(CollectionUtils.isNotEmpty(countList)){
                // If a channel id appears twice in countList, the later count overwrites the
                // earlier one.
                countList.forEach(e->maps.put(e.getId(),e.getCount()));
                return maps;
            }
        }
        return maps;
    }

    /**
     * Like buildChannelMemberIds, but keeps only employees whose status is not unavailable, whose
     * type is inside and whose PERMANENTLY_DELETE is 0.
     */
    @Deprecated
    private Map<Long, Set<Long>> buildMemberIdsNoUnavailable(List<SimpleChannel> channels, String tenantKey){
        Map<Long, Set<Long>> maps = Maps.newHashMap();
        if(!CollectionUtils.isEmpty(channels)){
            List<Long> cIds = Lists.newArrayList();
            for (SimpleChannel channel : channels) {
                cIds.add(channel.getId());
            }
            QueryWrapper<ChannelUserLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(ChannelUserLink::getTenantKey, tenantKey).in(ChannelUserLink::getChannel, cIds)
                    .apply(String.format(" employee in (select id from %s where tenant_key={0} and status != 'unavailable' and type = 'inside' and PERMANENTLY_DELETE = 0) ", HrmMultiDataBaseUtil.formEmployee()), tenantKey);
            List<ChannelUserLink> list = channelUserLinkService.list(queryWrapper);
            if(!CollectionUtils.isEmpty(list)){
                Map<Long, Set<ChannelUserLink>> map = list.stream().collect(Collectors.groupingBy(ChannelUserLink::getChannel, Collectors.toSet()));
                map.forEach((k,v)->maps.put(k,v.stream().map(ChannelUserLink::getEmployee).collect(Collectors.toSet())));
                return maps;
            }
        }
        return maps;
    }

    /**
     * Count variant backed by countByChannelNormal, with the same empty-list and missing-key
     * behaviour as buildChannelMemberIdsNew.
     */
    private Map<Long, Integer> buildMemberIdsNoUnavailableNew(List<SimpleChannel> channels, String tenantKey){
        Map<Long, Integer> maps = Maps.newHashMap();
        if(!CollectionUtils.isEmpty(channels)){
            List<Long> cIds = Lists.newArrayList();
            for (SimpleChannel channel : channels) {
                cIds.add(channel.getId());
            }
            List<HrmCommonCountInfo> countList = channelUserLinkService.countByChannelNormal(cIds, tenantKey);
            if(CollectionUtils.isNotEmpty(countList)){
                countList.forEach(e->maps.put(e.getId(),e.getCount()));
                return maps;
            }
        }
        return maps;
    }

    /**
     * Count variant backed by countByChannelNormalWithPartTime. The creator, shared, public, org
     * and by-id queries use it.
     */
    private Map<Long, Integer> buildMemberIdsNoUnavailableWithPartTime(List<SimpleChannel> channels,
                                                                             String tenantKey) {
        Map<Long, Integer> maps = Maps.newHashMap();
        if(!CollectionUtils.isEmpty(channels)) {
            List<Long> cIds = Lists.newArrayList();
            for (SimpleChannel channel : channels) {
                cIds.add(channel.getId());
            }
            List<HrmCommonCountInfo> countList = channelUserLinkService.countByChannelNormalWithPartTime(cIds,
                    tenantKey);
            if(CollectionUtils.isNotEmpty(countList)) {
                countList.forEach(e->maps.put(e.getId(),e.getCount()));
                return maps;
            }
        }
        return maps;
    }

    /**
     * Builds a single page: top rows first when condition asks for them, then rows from
     * queryByCondition in the slots left. The top query asks for pageSize rows and the second for
     * the remainder. Example: pageSize 10 and 3 top rows leave 7 slots, while 10 top rows skip the
     * second query.
     */
    @Override
    public HrmPage<SimpleChannel> queryRecentlyByCondition(com.zalmevel.common.hrm.entity.channel.HrmChannelCondition condition,int pageSize){
        condition.getAllLikeKeyword();
        int current = 1;
        List<SimpleChannel> list = new ArrayList<>();
        //查询前10的信息
        if(condition.isNeedTopQuery()){
            // Always reads page 1; this method has no notion of later pages.
            List<SimpleChannel> topTen = channelBrowserDao.queryTopTen(condition.getUserId(),condition.getTenantKey(), new Page<SimpleChannel>(current,pageSize));
            //加入前10
            if(CollectionUtils.isNotEmpty(topTen)){
                list.addAll(topTen);
            }
        }

        //剩余最大记录数
        int leftPageSize = pageSize - list.size();
        //如果剩余的最大数量就小于0了，前10已经充满了
        if(leftPageSize > 0){
            //查询结果符合条件的
            HrmPage<SimpleChannel> simpleChannelHrmPage = queryByCondition(condition, new Page<>(current, leftPageSize));
            //组装结果
            if(CollectionUtils.isNotEmpty(simpleChannelHrmPage.getRecords())){
                list.addAll(simpleChannelHrmPage.getRecords());
            }
        }
        // The returned page reports current 1 and a size equal to the number of rows collected; no
        // total is set.
        return new HrmPage<SimpleChannel>().setRecords(list).setCurrent(current).setSize(list.size());
    }

    /**
     * Runs the condition query with "CC" permission SQL stored on the condition, which also
     * changes it for the caller. The MyBatis-Plus result is converted by HrmPageUtil.transTo.
     */
    @Override
    public HrmPage<SimpleChannel> queryByCondition(com.zalmevel.common.hrm.entity.channel.HrmChannelCondition condition, Page<SimpleChannel> page) {
        boolean queryAll = true;
        // queryAll is fixed at true, so filterIm is always set to false.
        condition.setFilterIm(!queryAll);
        String permissionSqlStr = permissionUtil.getChannelPermissionSqlStr(HrmContextUtil.getCurrentEmployeeId(),HrmContextUtil.getCurrentTenantKey(),"CC");
        //设置权限sql
        condition.setPermissionSql(permissionSqlStr);
        Page<SimpleChannel> channelPage = channelBrowserDao.queryByCondition(condition, page);
        return HrmPageUtil.transTo(channelPage);
    }

    /**
     * Returns null for a null user id or a blank tenant key; otherwise returns the dao's list
     * unchanged.
     */
    @Override
    public List<SimpleChannel> querySimplyRelChannel(Long userId, String tenantKey) {
        if (null == userId || StringUtils.isBlank(tenantKey)) {
            return null;
        }

        List<SimpleChannel> results = Lists.newArrayList();

        // The empty list created above is replaced by the dao result, so a null from the dao is
        // returned as null.
        results = channelBrowserDao.querySimplyRelChannel(userId, tenantKey);

        return results;
    }
}
