/*
 * Backs the "channel" picker dialog used to choose chat groups and channels. init describes the
 * dialog and up to three tabs (public, private, chat), and each tab tags its data requests with a
 * cmd value. browserAutoComplete and getBrowserData read that cmd to pick one of three paths: an
 * all-tab query, a chat-only query, or a paged query by channel type. All three paths share the
 * condition built by buildChannelCondition. Results are localized in place and mapped to
 * BrowserData with a two-line display template. Both data methods and init answer external users
 * with a no-right payload before any query runs, and every query takes the user and tenant from
 * the request context.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.role.RoleMaintainerCacheService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.remote.hrmconfigset.HrmConfigSetServiceIntegration;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description: 讨论组浏览按钮
 **/
@Component
@WeaBrowserTypeLink(type = "channel")
public class ChannelBrowserImpl extends AbstractWeaBrowserBaseService {

    private static final Logger logger = LoggerFactory.getLogger(ChannelBrowserImpl.class);


    /**
     * Serves the paged public/private tab query and the combined all-tab query.
     */
    @Autowired
    private HrmCommonChannelService hrmCommonChannelService;

    /**
     * Used only by the lookup from names to ids.
     */
    @Autowired
    private HrmCommonChannelPlusService channelPlusService;

    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Pages chat channels for the chat tab and for queryChatNoUser.
     */
    @Autowired
    private ChannelBrowserDao channelBrowserDao;

    /**
     * Loads the members of each chat channel once the channel page is fetched.
     */
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;

    @Autowired
    private HrmConfigSetServiceIntegration configSetServiceIntegration;

    /**
     * Read by queryChatNoUser to decide whether to load chat members and counts at all.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private RoleMaintainerCacheService roleMaintainerCacheService;

    /**
     * Maps channel names to browser entities, for example when imported text must be turned into
     * selected values.
     */
    @Override
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
        try {
            // Names are normalized through listToNonAndDictinct first; if nothing is left, an
            // empty list is returned and no query is made.
            List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameParam.getNames());
            if (CollectionUtils.isEmpty(formatList)) {
                return Lists.newArrayList();
            }
            String tenantKey = nameParam.getTenantKey();
            HrmChannelCondition condition = HrmChannelCondition.builder().build();
            condition.setTenantKey(tenantKey);
            condition.setNameList(formatList);
            // Restricts the name lookup to the current tenant and sets the hrmChat flag on the
            // condition, so the service filters by these names under that flag.
            condition.setHrmChat(true);
            List<HrmChannel> hrmChannels = channelPlusService.queryByCondition(condition, tenantKey);
            // EnumUtils.getEnum returns null for a null or unknown browser type, and that null is
            // what gets passed to the mapper.
            HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
            return HrmStreamsUtil.listToNonAndDictinct(hrmChannels, dept -> HrmDTOBeanMapTool.transToBrowserEntity(dept, typeEnums));
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // External users get a plain WeaBrowserBean carrying only the no-right property map, with
        // no tabs or search settings.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser);
        if (externalLogin) {
            WeaBrowserBaseBean norightBean = new WeaBrowserBean();
            norightBean.setPropParams(HrmExternalUtil.defaultNoRightDataMap(currentUser.getId()));
            return norightBean;
        }
        WeaBrowserBaseBean result = new WeaBrowserBaseBean();

        // Dialog chrome for the picker; the label lookups take a default text that is used when no
        // translation is found.
        Map<String, Object> browserDialogProps = new HashMap<String, Object>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63161, "选择群组"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 680);
        result.setBrowserDialogProps(browserDialogProps); // 设置浏览按钮弹窗属性

        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        // Tab keys "1", "2" and "3" are fixed. What links a tab to its data query is the cmd value
        // placed in its dataParams.
        WeaBrowserTabBean publicChannel = new WeaBrowserTabBeanWapper("1", SystemEnv.getHtmlLabelName(52421, "公共组"));
        //自定义浏览按钮属性，用以在逻辑里面区分不同页签的数据查询
        WeaBrowserBaseBean publicBrowserProps = new WeaBrowserBaseBean();
        publicBrowserProps.setHasAdvanceSearch(false);
        publicBrowserProps.setSearchAtTab(true);
        publicBrowserProps.setQuickSearchName("keywords");
        publicBrowserProps.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61566, "请输入群组名称"));
        Map publicDataParams = new HashMap<>();
        // The cmd set here comes back in params for browserAutoComplete and getBrowserData, where
        // "publicChannel" maps to isPrivate 0.
        publicDataParams.put("cmd", "publicChannel");
        publicBrowserProps.setDataParams(publicDataParams);
        publicChannel.setBrowserProps(publicBrowserProps);

        WeaBrowserTabBean privateChannel = new WeaBrowserTabBeanWapper("2", SystemEnv.getHtmlLabelName(52422, "私人组"));
        //自定义浏览按钮属性，用以在逻辑里面区分不同页签的数据查询
        WeaBrowserBaseBean privateBrowserProps = new WeaBrowserBaseBean();
        privateBrowserProps.setHasAdvanceSearch(false);
        privateBrowserProps.setSearchAtTab(true);
        privateBrowserProps.setQuickSearchName("keywords");
        privateBrowserProps.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61566, "请输入群组名称"));
        Map privateDataParams = new HashMap<>();
        // "privateChannel" matches no explicit case in the data methods, so it falls through to
        // isPrivate 1.
        privateDataParams.put("cmd", "privateChannel");
        privateBrowserProps.setDataParams(privateDataParams);
        privateChannel.setBrowserProps(privateBrowserProps);

        WeaBrowserTabBean chatChannel = new WeaBrowserTabBeanWapper("3", SystemEnv.getHtmlLabelName(52423, "群聊"));
        //自定义浏览按钮属性，用以在逻辑里面区分不同页签的数据查询
        WeaBrowserBaseBean chatBrowserProps = new WeaBrowserBaseBean();
        chatBrowserProps.setHasAdvanceSearch(false);
        chatBrowserProps.setSearchAtTab(true);
        chatBrowserProps.setQuickSearchName("keywords");
        chatBrowserProps.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61566, "请输入群组名称"));
        Map chatDataParams = new HashMap<>();
        // "chatChannel" maps to isPrivate null, which sends the query through queryChat instead of
        // the channel service.
        chatDataParams.put("cmd", "chatChannel");
        chatBrowserProps.setDataParams(chatDataParams);
        chatChannel.setBrowserProps(chatBrowserProps);

        // 获取需要的tab
        List<String> needTabs = (List<String>) params.getOrDefault("needTabs", new ArrayList<>());
        // When needTabs is missing or empty, all three tabs are shown. The tabs are always added
        // in the order public, private, chat, whatever order the caller listed them in.
        if (CollectionUtils.isEmpty(needTabs)) {
            needTabs = Arrays.asList("public", "private", "chat");
        }
        if (needTabs.contains("public")) {
            tabs.add(publicChannel);
        }
        if (needTabs.contains("private")) {
            tabs.add(privateChannel);
        }
        if (needTabs.contains("chat")) {
            tabs.add(chatChannel);
        }

        result.setTabs(tabs);
        // The create button is added unless the request asks for exactly the chat tab. For
        // example, ["chat"] gets no button, while ["public","chat"] or the three-item default gets
        // it.
        if (needTabs.size() != 1 || !"chat".equals(needTabs.get(0))) {
            Map<String, Object> browserExtraButtonProps = new HashMap<String, Object>();
            Map<String, Object> extraDialogProps = new HashMap<String, Object>();
            extraDialogProps.put("app", "@weapp/hrm");
            extraDialogProps.put("compName", "CreateGroupDialogCom");
            browserExtraButtonProps.put("dialog", extraDialogProps);
            browserExtraButtonProps.put("position", "inTab");
            browserExtraButtonProps.put("content", "+ " + SystemEnv.getHtmlLabelName(69, "新建"));
            result.setExtraButtons(browserExtraButtonProps);
        }

        // These top-level search settings mirror those on each tab, so searching inside any tab
        // uses the "keywords" field.
        result.setSearchAtTab(true);
        result.setHasAdvanceSearch(false);
        result.setQuickSearchName("keywords");
        result.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(61566, "请输入群组名称"));
        return result;
    }

    /**
     * Autocomplete always returns the first page of at most 10 channels, using the same cmd
     * routing as getBrowserData.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long loginUserId = currentUser.getEmployeeId();
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser);
        if (externalLogin) {
            return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
        }
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        Page<SimpleChannel> channelsPage;
        // The typed text arrives as searchValue; when it is absent, the keyword stays empty, which
        // goes into the name filter as an empty string.
        String keywords = "";
        if (Objects.nonNull(params.get("searchValue"))) {
            keywords = params.get("searchValue").toString();
        }
        channelsPage = new Page<>();
        String cmd = Util.null2String(params.get("cmd"));
        // An empty cmd means the request did not come from a single tab, so the combined query is
        // used.
        boolean allTabSearch = StringUtils.isEmpty(cmd);
        // Maps cmd to the channel type: "chatChannel" gives null, "publicChannel" gives 0, and
        // every other value, including "privateChannel" and an empty cmd, gives 1.
        Long isPrivate = Objects.equals(cmd, "chatChannel") ? null : (Objects.equals(cmd, "publicChannel") ? 0L : 1L);
        //可维护的组id
        HrmChannelCondition condition = buildChannelCondition(params, isPrivate, keywords);
        List<Long> ids = condition.getIds();
        if (allTabSearch) {
            //若是全部页签，去除公共私人下的群聊
            queryChannelAndChat(channelsPage, keywords, ids, new Page<>(1, 10));
        } else {
            if (Objects.isNull(isPrivate)) {
                queryChat(channelsPage, condition, new Page<>(1, 10));

            } else {
                // Here channelsPage is replaced by the page the service returns, not filled in
                // place.
                channelsPage = hrmCommonChannelService.browserPageQuery(condition, new Page<>(1, 10));
            }
        }

        List<SimpleChannel> channels = channelsPage.getRecords();
        // Channel names are swapped for the current language in place, so the mapping below reads
        // translated names.
        HrmI18nUtil.batchCovertChannelNameByBean(channels, I18nLanguageUtil.getLangId(), currentTenantKey);
        List<BrowserData> resultList = new ArrayList<>();
        channels.stream().forEach(channel -> {
            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(channel.getId()));
            browserData.setName(channel.getName());
            browserData.setContent(channel.getName());
            // The second display line shows the public or private label; chat channels, whose type
            // is neither 0 nor 1, get an empty string.
            browserData.setGroupType(getGroupType(channel));
            browserData.setAvatar(AvatarTransferUtil.transfer(channel));
            resultList.add(browserData);
        });

        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, resultList);

        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<String, Object>();
        // The template puts content on the bold first line and groupType on the smaller grey
        // second line.
        defaultMap.put("theme", "col1_row2"); // 第一行粗体且字号大，第二行字体小且为灰色
        defaultMap.put("dataKeys", Arrays.asList("content", "groupType")); // 前面内容是第一行，后面内容是第二行
        basemap.put("default", defaultMap);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);

        return resultMap;
    }


    /**
     * Nothing is stored; callers always get an empty map.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    /**
     * Full paged data for a tab or for the all-tab view, with totals for the pager.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        //如果是外部人员登录则返回无权限数据
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser);
        if (externalLogin) {
            return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
        }
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Defaults are set first so the response keeps its shape: current page parsed with a
        // fallback of 1, total 0, and empty data.
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, new ArrayList<>());
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        String tenantKey = TenantRpcContext.getTenantKey();
        String keywords = "";
        // Keywords come from quickSearchDatas.keywords, the field named by the quick-search
        // settings in init.
        if (Objects.nonNull(params.get("quickSearchDatas"))) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            keywords = Util.null2String(quickSearchDatas.get("keywords"));
        }
        // Unlike the current value above, current and pageSize are parsed with Long.valueOf, so
        // both must be present and numeric or this line throws.
        Page page = new Page(Long.valueOf(params.get("current").toString()), Long.valueOf(params.get("pageSize").toString()));
        String cmd = Util.null2String(params.get("cmd"));
        boolean allTabSearch = StringUtils.isEmpty(cmd);
        // Same cmd-to-type mapping as autocomplete; for example, cmd "publicChannel" builds a
        // condition with channelType 0.
        Long isPrivate = Objects.equals(cmd, "chatChannel") ? null : (Objects.equals(cmd, "publicChannel") ? 0L : 1L);
        //查询权限角色维护范围内的群组
        Page<SimpleChannel> channelsPage = new Page<>();

        HrmChannelCondition condition = buildChannelCondition(params, isPrivate, keywords);
        List<Long> ids = condition.getIds();
        if (allTabSearch) {
            //若是全部页签，去除公共私人下的群聊
            queryChannelAndChat(channelsPage, keywords, ids, page);
        } else {
            if (Objects.isNull(isPrivate)) {
                queryChat(channelsPage, condition, page);
            } else {
                channelsPage = hrmCommonChannelService.browserPageQuery(condition, page);
            }
        }


        HrmI18nUtil.batchCovertChannelNameByBean(channelsPage.getRecords(), I18nLanguageUtil.getLangId(), tenantKey);
        List<BrowserData> resultList = new ArrayList<>();
        channelsPage.getRecords().stream().forEach(channel -> {
            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(channel.getId()));
            browserData.setName(channel.getName());
            // The title shows the name, cut to 20 characters, followed by the member count.
            // groupType here holds the member names, not the public/private label used in
            // autocomplete.
            browserData.setTitle(getChannelGroupName(channel));
            browserData.setContent(channel.getName());
            browserData.setGroupType(getChannelMemberName(channel));
            browserData.setAvatar(AvatarTransferUtil.transfer(channel));
            resultList.add(browserData);
        });
        // Replaces the default total of 0 with the total of whichever query path ran.
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, channelsPage.getTotal());
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, resultList);

        HashMap<String, Object> basemap = new HashMap<String, Object>();

        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2"); // 第一行粗体且字号大，第二行字体小且为灰色
        // The first line shows title (name plus count) and the second line shows groupType (member
        // names).
        defaultMap.put("dataKeys", Arrays.asList("title", "groupType")); // 前面内容是第一行，后面内容是第二行
        basemap.put("default", defaultMap);

        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);

        return resultMap;
    }

    /**
     * 查询用户所在的群聊以及在当前角色下可查询的公共组或私人组
     *
     * @param channelsPage
     * @param keywords
     * @param ids
     * @param page
     */
    private void queryChannelAndChat(Page<SimpleChannel> channelsPage, String keywords, List<Long> ids, Page page) {
        // Builds one localized name filter per sub-query. The aliases "c", "chat" and "cc" differ
        // because each is applied to a different table alias inside the combined query.
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();

        String privateSqlwhere = HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(), currentTenantKey, "c");
        String chatSqlwhere = HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(), currentTenantKey, "chat");
        String publicSqlwhere = HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(), currentTenantKey, "cc");
        HrmPage<SimpleChannel> dataPage = hrmCommonChannelService.queryByCondition(new com.zalmevel.common.hrm.entity.channel.HrmChannelCondition()
                .setPrivateSqlwhere(privateSqlwhere)
                .setChatSqlwhere(chatSqlwhere)
                .setPublicSqlwhere(publicSqlwhere)
                .setUserId(employeeId)
                .setTenantKey(currentTenantKey)
                .setIds(ids), page);
        // Results are copied into the caller's channelsPage; current and total are read from the
        // page object that was passed to the service.
        channelsPage.setRecords(dataPage.getRecords());
        channelsPage.setCurrent(page.getCurrent());
        channelsPage.setTotal(page.getTotal());
    }

    /**
     * 查询群聊
     *
     * @param channelsPage
     * @param condition
     * @param page
     */
    public void queryChat(Page<SimpleChannel> channelsPage, HrmChannelCondition condition, Page<SimpleChannel> page) {
        // Fills the chat tab: one page of chat channels from the DAO, then the full member list of
        // each channel.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String tenantKey = condition.getTenantKey();
        Long userId = currentUser.getId();

        List<SimpleChannel> channelList = channelBrowserDao.pageIMChannelByCondition(condition, page);
        //查询群组人员数量
        com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageUser = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, Integer.MAX_VALUE);
        SimpleEmployee pageEmployee = new SimpleEmployee();
        pageEmployee.setTenantKey(tenantKey);
        channelList.stream().forEach(group -> {
            // Runs one member query per channel on the page; with a page size of 10, that is at
            // most 10 extra queries.
            List<SimpleEmployee> userList = hrmCommonEmployeeDao.pageQueryChannelUsers(pageEmployee, group.getId(), new ArrayList<>(), tenantKey, pageUser);
            // A null or empty result becomes an empty list and a count of 0, so the later name and
            // count formatting never sees a null member list.
            if (CollectionUtils.isEmpty(userList)) {
                group.setMember(new ArrayList<>());
                group.setUserCount(0);
            } else {
                group.setMember(userList);
                group.setUserCount(userList.size());
            }
        });
        // Writes into the caller's page, since the method returns nothing.
        channelsPage.setRecords(channelList);
        channelsPage.setCurrent(page.getCurrent());
        channelsPage.setTotal(page.getTotal());
    }

    public void queryChatNoUser(Page<SimpleChannel> channelsPage, String keywords, Page<SimpleChannel> page, boolean needUser) {
        // Builds a chat condition with only tenant, user and keyword, with no channel type or
        // role-maintainer ids, then delegates to the overload below.
        HrmChannelCondition condition = HrmChannelCondition.builder()
                .tenantKey(HrmContextUtil.getCurrentTenantKey())
                .userId(HrmContextUtil.getCurrentEmployeeId())
                .allLikeKeyword(keywords)
                .build();
        queryChatNoUser(channelsPage, condition, page);
    }

    public void queryChatNoUser(Page<SimpleChannel> channelsPage, HrmChannelCondition condition, Page<SimpleChannel> page) {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String tenantKey = condition.getTenantKey();
        Long userId = currentUser.getId();

        // Fetches the same chat channel page as queryChat; only the member loading differs.
        List<SimpleChannel> channelList = channelBrowserDao.pageIMChannelByCondition(
                condition
                , page);
        //查询群组人员数量
        com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageUser = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, 10);

        SimpleEmployee pageEmployee = new SimpleEmployee();
        pageEmployee.setTenantKey(tenantKey);

        //按配置决定是否查询群聊成员及人数
        boolean showChatTotal = hrmConfigSetCache.showChatTotal(tenantKey);
        if (showChatTotal) {
            channelList.forEach(group -> {
                List<SimpleEmployee> userList = hrmCommonEmployeeDao.pageQueryChannelUsers(
                        pageEmployee
                        , group.getId()
                        , new ArrayList<>()
                        , tenantKey
                        , pageUser);
                if (CollectionUtils.isEmpty(userList)) {
                    group.setMember(new ArrayList<>());
                    group.setUserCount(0);
                } else {
                    group.setMember(userList);
                    // The count is taken from pageUser's total count after the call, not from the
                    // list size, because the list is limited to 10 entries.
                    group.setUserCount((int) pageUser.getTotalCount());
                }
            });
        }
        channelsPage.setRecords(channelList);
        channelsPage.setCurrent(page.getCurrent());
        channelsPage.setTotal(page.getTotal());
    }

    /**
     * 获取群名和人数信息
     *
     * @param simpleChannel
     * @return
     */
    public String getChannelGroupName(SimpleChannel simpleChannel) {
        // A null channel or an empty name yields "", so no count suffix is shown for unnamed
        // entries.
        if (Objects.isNull(simpleChannel) || StringUtils.isEmpty(simpleChannel.getName())) {
            return "";
        }
        // The count is the size of the member list loaded earlier; a channel whose members were
        // not loaded shows 0.
        int userCount = CollectionUtils.isNotEmpty(simpleChannel.getMember()) ? simpleChannel.getMember().size() : 0;
        // A 20-character name is kept whole. A 25-character name keeps its first 20 characters
        // plus "...", and then the localized count label is filled with userCount.
        if (simpleChannel.getName().length() <= 20) {
            return simpleChannel.getName() + String.format(SystemEnv.getHtmlLabelName(150293, "【%s人】"), userCount);
        }
        return simpleChannel.getName().substring(0, 20) + "..." + String.format(SystemEnv.getHtmlLabelName(150293, "【%s人】"), userCount);
    }

    /**
     * 获取群成员名称
     *
     * @param channel
     * @return
     */
    public String getChannelMemberName(SimpleChannel channel) {
        String resultStr = "";
        // A null channel or one without members gives an empty string.
        if (Objects.isNull(channel) || CollectionUtils.isEmpty(channel.getMember())) {
            return resultStr;
        }
        // Members with empty names are skipped and the rest are joined with commas, so members
        // named "A", "" and "B" give "A,B".
        resultStr = channel.getMember().stream().filter(check -> StringUtils.isNotEmpty(check.getName())).map(SimpleEmployee::getName).collect(Collectors.joining(","));
        return resultStr;
    }

    /**
     * Turns a comma-separated list of selected ids into display data, reading each id from the
     * channel info cache rather than the database.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {

        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, String> userMap = null;

        HrmChannelComInfo hrmChannelComInfo = null;

        // When only names are requested, the avatar is left unset.
        boolean onlyName = HrmBrowserUtil.isOnlyName(params);

        String selectedids = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));

        // With no selected ids, the result is an empty map with no data list and no template.
        if (selectedids.length() == 0) {
            return map;
        }
        String[] arrSelectedids = selectedids.split(",");

        List<BrowserData> list = new ArrayList<BrowserData>();
        BrowserData browserData = null;

        for (int i = 0; i < arrSelectedids.length; i++) {
            String id = arrSelectedids[i];
            // Ids missing from the cache are skipped silently, so the list can be shorter than the
            // selection.
            hrmChannelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class, id);
            if (hrmChannelComInfo != null) {
                browserData = new BrowserData();
                browserData.setId(String.valueOf(hrmChannelComInfo.getId()));
                browserData.setName(hrmChannelComInfo.getName());
                browserData.setContent(hrmChannelComInfo.getName());
                // A bare SimpleChannel is built only to carry the head image into
                // AvatarTransferUtil.
                SimpleChannel simpleChannel = new SimpleChannel();
                simpleChannel.setHeadImg(hrmChannelComInfo.getHead_img());

                if (!onlyName) {
                    browserData.setAvatar(AvatarTransferUtil.transfer(simpleChannel));
                }

                list.add(browserData);
            }
        }

        // Names are localized after the list is built, replacing the cached names set above.
        HrmI18nUtil.batchCovertChannelNameByBean(list, I18nLanguageUtil.getLangId(), TenantRpcContext.getCurrentTenantKey());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);

        HashMap<String, Object> defaultMap = new HashMap<>();

        HashMap<String, Object> basemap = new HashMap<String, Object>();
        // Only content is listed, so the entries render a single line.
        List<String> dataKeys = new ArrayList<String>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row2"); // 第一行粗体且字号大，第二行字体小且为灰色
        defaultMap.put("dataKeys", dataKeys); // 前面内容是第一行，后面内容是第二行
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);


        return map;
    }

    /**
     * Always reports 0.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        return 0;
    }

    /**
     * Turns the channel's isPrivate value into a label: 0 gives the public label, 1 the private
     * label, and null or any other value gives "".
     */
    private String getGroupType(SimpleChannel channel) {
        String result = "";
        if (Objects.isNull(channel)) {
            return result;
        }
        if (Objects.equals(channel.getIsPrivate(), 0L)) {
            result = SystemEnv.getHtmlLabelName(61559, "公共");
        } else if (Objects.equals(channel.getIsPrivate(), 1L)) {
            result = SystemEnv.getHtmlLabelName(61560, "私人");
        }
        return result;
    }

    /**
     * 构建群组查询条件
     *
     * @param params
     * @param channelType
     * @param keywords
     * @return
     */
    private HrmChannelCondition buildChannelCondition(Map<String, Object> params, Long channelType, String keywords) {
        // Tenant and user come from the request context, not from params.
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();

        // channelType carries the isPrivate value from the caller, so null (the chat tab) leaves
        // the type unset on the condition.
        HrmChannelCondition condition = HrmChannelCondition.builder()
                .tenantKey(tenantKey)
                .userId(employeeId)
                .allLikeKeyword(keywords)
                .channelType(channelType)
                .build();

        //获取浏览按钮传过来的角色维护参数
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "channel");
        // Role-maintainer ids from the browser params narrow the query only when some are given;
        // otherwise ids keep the builder's default and the query is not narrowed by id.
        if (CollectionUtils.isNotEmpty(ids)) {
            condition.setIds(ids);
        }
        return condition;
    }


}
