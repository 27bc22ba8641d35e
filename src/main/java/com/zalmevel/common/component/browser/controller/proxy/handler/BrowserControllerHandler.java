/*
 * Supplies static hook methods whose signatures fit BrowserProxy.beforeHandler (taking a proxy) or
 * BrowserResult.afterHandler (taking a result), plus a converter from an init result to tab
 * configuration rows. Before-hooks adjust the shared params map for data scope, advanced search,
 * enabled tabs, or an advice step that may replace the map. After-hooks fill search-condition
 * values, apply tab configs, or let the advice step replace the result bean. Tenant-scoped data
 * comes from DAOs and services looked up in the Spring context on each call, keyed by the current
 * tenant with controlId and businessId from params.
 */
package com.zalmevel.common.component.browser.controller.proxy.handler;

import com.zalmevel.common.component.browser.controller.advice.BrowserControllerAdviceHandler;
import com.zalmevel.common.component.browser.controller.exception.BrowserControllerException;
import com.zalmevel.common.component.browser.controller.proxy.BrowserProxy;
import com.zalmevel.common.component.browser.controller.proxy.BrowserResult;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.handler.BrowserCustomHandler;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.service.BrowserTabConfigService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.dao.browser.BrowserConditionItemDao;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.component.utils.base.Utils;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 浏览框的自定义处理器有以下行为
 * 1、数据权限参数
 * 2、高级搜索权限与参数
 * 3、TAB配置处理-返回值
 **/
public class BrowserControllerHandler {
    private static final Logger log = LoggerFactory.getLogger(BrowserControllerHandler.class);

    /**
     * accept 自定义浏览框行为公共行为处理器,主要处理数据权限配置项
     *
     * @param browserProxy 浏览框代理类
     * @see BrowserCustomHandler#handleDataScopeConfigs
     */
    public static void handleDataScopeConfigs(BrowserProxy browserProxy) {
        // Passes the live params map, so any changes the custom handler makes to it are seen by
        // the delegated Browser call.
        BrowserCustomHandler.handleDataScopeConfigs(browserProxy.getParams());
    }

    /**
     * 处理高级搜索的权限
     *
     * @param browserProxy 浏览框代理类
     * @see BrowserCustomHandler#handleAdvanceSearchConfigs
     */
    public static void handleAdvanceSearchConfigs(BrowserProxy browserProxy) {
        BrowserCustomHandler.handleAdvanceSearchConfigs(browserProxy.getParams(), browserProxy.getBrowser());
    }

    /**
     * accept 高级搜索属性赋值
     *
     * @param browserResult weaSearchCondition对象
     * @see BrowserUtil#generateConditionValue
     */
    public static void handleWeaSearchConditionResult(BrowserResult<WeaSearchCondition> browserResult) {
        try {
            BrowserProxy browserProxy = browserResult.getBrowserProxy();
            Map<String, Object> params = browserProxy.getParams();
            WeaSearchCondition browserConditionInfo = browserResult.getData();
            Browser browser = browserProxy.getBrowser();
            // An absent key yields a null variableMap; a non-Map value makes the cast throw, and
            // that exception is caught below and only logged.
            Map<String, Object> variableMap = (Map<String, Object>) params.getOrDefault("variableMap", null);
            String controlId = Utils.null2String(params.get("controlId"));
            String businessId = Utils.null2String(params.get("businessId"));
            // Without a controlId no saved layout is looked up and the condition is returned
            // unchanged.
            if (StringUtils.isNotBlank(controlId)) {
                BrowserConditionItemDao itemDao = IOCContext.getBean(BrowserConditionItemDao.class);
                BrowserConditionPageDao pageDao = IOCContext.getBean(BrowserConditionPageDao.class);
                List<WeaBrowserSearchConditionItemEntity> items = itemDao.getAllItemsByPage(controlId, businessId, TenantContext.getCurrentTenantKey());
                List<WeaBrowserSearchConditionEntity> pages = pageDao.getPageByControlId(controlId, businessId, TenantContext.getCurrentTenantKey());
                // Only the first page row is used; an empty or null list passes a null page on to
                // generateConditionValue.
                WeaBrowserSearchConditionEntity page = CollectionUtils.isEmpty(pages) ? null : pages.get(0);
                // Called on the Browser directly rather than through the proxy, so the
                // before-hooks do not run again for this lookup.
                WeaBrowserSearchCondition layout = browser.getAdvancedSearchLayoutSet(params);
                if (Objects.nonNull(layout)) {
                    BrowserUtil.generateConditionValue(items, browserConditionInfo, page, variableMap, layout);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller still gets the condition info,
            // unfilled or possibly partly filled.
            log.error("布局获取失败！", e);
        }
    }

    public static void beforeAdviceHandler(BrowserProxy browserProxy) {
        BrowserControllerAdviceHandler browserControllerAdviceHandler = BrowserControllerAdviceHandler.of();
        // The advice step's return value becomes the new params map, so hooks registered after
        // this one and the delegate call work on that map, not the original.
        browserProxy.setParams((Map<String, Object>) browserControllerAdviceHandler.before(browserProxy.getParams()));
    }

    /**
     * 获取可配置的tabs
     *
     * @param browserProxy 浏览框代理类
     * @see BrowserCustomHandler#getEnableTabIds
     */
    public static void getEnableTabIds(BrowserProxy browserProxy) {
        BrowserCustomHandler.getEnableTabIds(browserProxy.getParams());
    }

    /**
     * 处理浏览框对象的tab
     *
     * @see BrowserCustomHandler#handleTabConfigs
     */
    public static void handleTabConfigsResult(BrowserResult<WeaBrowserBaseBean> result) {
        Map<String, Object> params = result.getBrowserProxy().getParams();
        WeaBrowserBaseBean weaBrowserBaseBean = result.getData();
        BrowserCustomHandler.handleTabConfigs(weaBrowserBaseBean, params);
    }


    public static void afterAdviceHandler(BrowserResult<WeaBrowserBaseBean> result) {
        BrowserControllerAdviceHandler browserControllerAdviceHandler = BrowserControllerAdviceHandler.of();
        // The returned object replaces the bean held by the result, so later after-hooks and
        // getResult see the advised bean.
        result.setData((WeaBrowserBaseBean) browserControllerAdviceHandler.after(result.getData()));
    }

    /**
     * 将浏览框的tab与已保存的tab配置合并为tab配置列表
     *
     * @param result 结果集合
     */
    public static List<BrowserTabConfig> convertToTabLayout(BrowserResult<WeaBrowserBaseBean> result) {
        // getResult runs every after-hook registered on this result first, so the tabs read below
        // are the post-processed ones.
        WeaBrowserBaseBean browserProp = result.getResult();
        BrowserProxy browserProxy = result.getBrowserProxy();

        String route = browserProxy.getBrowserRoute();
        String type = browserProxy.getBrowserType();
        Map<String, Object> mergeParams = browserProxy.getParams();
        // A missing key or a null value fails fast with an exception naming the browser type,
        // before the bean or its tabs are checked.
        if (mergeParams.get("businessId") == null) {
            throw new BrowserControllerException("businessId not found type " + browserProxy.getBrowserType());
        }

        if (!Objects.isNull(browserProp) && !Objects.isNull(browserProp.getTabs())) {
            List<WeaBrowserTabBean> tabs = browserProp.getTabs();
            List<BrowserTabConfig> browserTabConfigs = new ArrayList<>();
            String businessId = Utils.null2String(mergeParams.get("businessId"));
            String controlId = Utils.null2String(mergeParams.get("controlId"));
            BrowserTabConfig condition = new BrowserTabConfig();
            condition.setTenantKey(TenantContext.getCurrentTenantKey());
            condition.setBusinessId(businessId);
            condition.setControlId(controlId);
            // Built from route and type, e.g. route "hrm" and type "resource" give "hrm_resource";
            // it is set only on newly created rows.
            String browserType = route + "_" + type;
            // Restricts the lookup to rows with deleteType 0 for this tenant, business and
            // control.
            condition.setDeleteType(0);
            BrowserTabConfigService browserTabConfigService = IOCContext.getBean(BrowserTabConfigService.class);
            List<BrowserTabConfig> configs = browserTabConfigService.queryAll(condition);
            // Seeds the sort counter for new rows: it is 1 when there are no saved rows, otherwise
            // the highest saved sort.
            Integer max = configs.stream().map(BrowserTabConfig::getSort).max(Integer::compareTo).orElse(1);
            // Keys saved rows by tabId; two saved rows with the same tabId make toMap throw
            // IllegalStateException.
            Map<String, BrowserTabConfig> tabIdAndList = configs.stream().collect(Collectors.toMap(BrowserTabConfig::getTabId, Function.identity()));
            for (WeaBrowserTabBean tab : tabs) {
                String id = tab.getId();
                BrowserTabConfig tabConfig = tabIdAndList.get(id);
                if (Objects.isNull(tabConfig)) {
                    tabConfig = new BrowserTabConfig();
                    tabConfig.setTenantKey(TenantContext.getCurrentTenantKey());
                    tabConfig.setTabId(id);
                    tabConfig.setBrowserType(browserType);
                    tabConfig.setBusinessId(businessId);
                    tabConfig.setControlId(controlId);
                    tabConfig.setIsShow(0);
                    // Default visibility is honoured only on a first setup with no saved rows;
                    // once any row is saved, new tabs start hidden.
                    if (CollectionUtils.isEmpty(configs) && Objects.equals(tab.getDefaultShow(), Boolean.TRUE)) {
                        tabConfig.setIsShow(1);
                    }
                    tabConfig.setIsDefault(0);
                    tabConfig.setTabName(tab.getContent());
                    // Post-increment: with no saved rows and three new tabs, they get sorts 1, 2
                    // and 3.
                    tabConfig.setSort(max++);
                } else {
                    // Saved rows keep their visibility, default flag and sort; only the display
                    // name is refreshed from the current tab.
                    tabConfig.setTabName(tab.getContent());
                }
                browserTabConfigs.add(tabConfig);
            }
            // Saved rows whose tabId is no longer among the bean's tabs are not returned; the rest
            // are ordered by ascending sort.
            browserTabConfigs.sort(Comparator.comparing(BrowserTabConfig::getSort));
            return browserTabConfigs;
        } else {
            // A null bean or a null tab list yields an empty list.
            return Lists.newArrayList();
        }
    }

}
