/*
 * Serves the browser (picker) endpoints under the /api, /papi and /sapi prefixes. Every handler
 * first passes the request body to SapiBrowserMapServiceUtil.routeToSapiResult and returns its
 * result unchanged when that result is non-null. Otherwise
 * BrowserControllerUtil.getBrowser(params) resolves a BrowserProxy, and each endpoint builds a
 * fluent chain on it: optional beforeHandler steps from BrowserControllerHandler, then one browser
 * operation, then optional afterHandler or map steps, with getResult unwrapping the final value.
 * Exceptions raised inside each try block are logged and returned as WeaResult.fail with the
 * message and exception, except in getLinkBean, which records the message and still answers with
 * success. The only state shared across requests is the injected routing util and the static
 * logger.
 */
package com.zalmevel.common.component.browser.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.controller.proxy.BrowserProxy;
import com.zalmevel.common.component.browser.controller.proxy.handler.BrowserControllerHandler;
import com.zalmevel.common.component.browser.controller.util.BrowserControllerUtil;
import com.zalmevel.common.component.browser.controller.util.SapiBrowserMapServiceUtil;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.handler.BrowserCustomHandler;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionSet;
import com.zalmevel.common.component.browser.register.WeaBrowserContainer;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统一浏览框入口
 * <p>
 * /api/{module}/common/browser/data/${browserType}  获取浏览框数据
 * /api/{module}/common/browser/condition/${browserType}  获取浏览框搜索条件
 * /api/{module}/common/browser/prop/${browserType}  获取浏览框属性
 * /api/{module}/common/browser/destData/${browserType}  获取选中的数据
 * /api/{module}/common/browser/addData/${browserType}  获取添加选中的数据
 * <p>
 * /api/{module}/common/browser/complete/${browserType}  浏览框自动联想搜索
 * /api/{module}/common/browser/count/${browserType}  浏览框总数数据
 * /api/{module}/common/browser/history/${browserType}  保存历史记录
 * /api/{module}/common/browser/leftData/${browserType}  获取左侧树数据
 * /api/{module}/common/browser/details/${browserType}  获取选中的数据详情
 * /api/{module}/common/browser/queryBrowser/${browserType}  获取浏览框实体
 */
@RestController
@RequestMapping(value = {"/api/**/common/browser", "/papi/**/common/browser", "/sapi/**/common/browser"})
public class WeaBrowserController {

    // Consulted at the top of every endpoint; a non-null routeToSapiResult answer replaces the
    // local browser call entirely.
    @Autowired
    private SapiBrowserMapServiceUtil sapiBrowserMapServiceUtil;

    private static final Logger logger = LoggerFactory.getLogger(WeaBrowserController.class);

    /**
     * 添加选中数据
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/addData/{type}")
    public WeaResult<Map<String, Object>> addBrowserData(@RequestBody(required = false) Map<String, Object> params) {
        // The raw WeaResult type lets the routed answer be returned from a method declared with a
        // specific generic result type. Here, and in the other handlers where routing sits before
        // the try, an exception thrown by routing is not caught by this method.
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;

        // Copying into a fresh map means a null from addBrowserData still yields success with an
        // empty map instead of null data.
        Map<String, Object> apidatas = new HashMap<String, Object>();
        try {
            Map<String, Object> data = BrowserControllerUtil.getBrowser(params)
                    .addBrowserData();

            if (Objects.nonNull(data)) {
                apidatas.putAll(data);
            }

            return WeaResult.success(apidatas);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取浏览框数据
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/data/{type}")
    public WeaResult<Map<String, Object>> getBrowserData(@RequestBody(required = false) Map<String, Object> params) {
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;

        Map<String, Object> apidatas = new HashMap<String, Object>();
        try {
            // The data-scope before-handler is attached to the proxy ahead of the terminal
            // getBrowserData call in the same chain.
            Map<String, Object> data = BrowserControllerUtil.getBrowser(params)
                    .beforeHandler(BrowserControllerHandler::handleDataScopeConfigs)
                    .getBrowserData();
            if (Objects.nonNull(data)) {
                apidatas.putAll(data);
            }

            return WeaResult.success(apidatas);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取浏览框总数
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/count/{type}")
    public WeaResult<Map<String, Integer>> getBrowserDataTotal(@RequestBody(required = false) Map<String, Object> params) {
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;

        // The map holds a single entry, the total count under
        // WeaBrowserConstant.BROWSER_RESULT_TOTAL.
        Map<String, Integer> apidatas = new HashMap<String, Integer>();
        try {
            // Uses the same data-scope before-handler as getBrowserData, so the count and the data
            // list go through the same scope handling.
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, BrowserControllerUtil.getBrowser(params)
                    .beforeHandler(BrowserControllerHandler::handleDataScopeConfigs)
                    .getTotal());

            return WeaResult.success(apidatas);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取浏览框数据权限
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/permission/{type}")
    public WeaResult<Map<String, Object>> getBrowserDataPermission(@RequestBody(required = false) Map<String, Object> params) {
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;
        Map<String, Object> apidatas = new HashMap<String, Object>();
        try {
            // No before-handlers are attached here, so the permission lookup runs without the
            // data-scope step used by the data and count endpoints.
            Map<String, Object> data = BrowserControllerUtil.getBrowser(params)
                    .getPermissions();
            if (Objects.nonNull(data)) {
                apidatas.putAll(data);
            }

            return WeaResult.success(apidatas);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }

    }


    /**
     * 获取选中数据
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/destData/{type}")
    public WeaResult<Map<String, Object>> getBrowserDestData(@RequestBody(required = false) Map<String, Object> params) {
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;
        Map<String, Object> apidatas = new HashMap<String, Object>();
        try {

            // getMultBrowserDestData builds the selected-data answer; a null result leaves the
            // response map empty.
            Map<String, Object> data = BrowserControllerUtil.getBrowser(params)
                    .getMultBrowserDestData();
            if (Objects.nonNull(data)) {
                apidatas.putAll(data);
            }

            return WeaResult.success(apidatas);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }

    }


    /**
     * 浏览框自动搜索
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/complete/{type}")
    public WeaResult<Map<String, Object>> browserAutoComplete(@RequestBody(required = false) Map<String, Object> params) {
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;
        try {
            Map<String, Object> apidatas = new HashMap<String, Object>();

            // Two before-handlers are chained in this order: advanced-search configuration first,
            // then data scope, before browserAutoComplete runs.
            Map<String, Object> data = BrowserControllerUtil.getBrowser(params)
                    .beforeHandler(BrowserControllerHandler::handleAdvanceSearchConfigs)
                    .beforeHandler(BrowserControllerHandler::handleDataScopeConfigs)
                    .browserAutoComplete();

            if (data != null) {
                apidatas.putAll(data);
            }

            return WeaResult.success(apidatas);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }


    }

    /**
     * 获取搜索框配置属性
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/condition/{type}")
    public WeaResult<WeaSearchCondition> getBrowserConditionInfo(@RequestBody(required = false) Map<String, Object> params) {
        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;

        try {
            // getBrowserConditionInfo returns a chainable wrapper, so
            // handleWeaSearchConditionResult can post-process the WeaSearchCondition before
            // getResult unwraps it.
            WeaSearchCondition browserConditionInfo = BrowserControllerUtil.getBrowser(params)
                    .getBrowserConditionInfo()
                    .afterHandler(BrowserControllerHandler::handleWeaSearchConditionResult)
                    .getResult();
            return WeaResult.success(browserConditionInfo);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }

    }

    /**
     * 获取浏览框属性
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/prop/{type}")
    public WeaResult getBrowserProps(@RequestBody(required = false) Map<String, Object> params) {
        try {

            // In this handler and all the ones below it, routing is inside the try, so an
            // exception from routeToSapiResult is logged and returned as a failure result.
            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // The order is beforeAdviceHandler, then getEnableTabIds, then init, then
            // handleTabConfigsResult, then afterAdviceHandler. The before-steps are attached
            // before init produces the WeaBrowserBaseBean, and the after-steps run on that result.
            WeaBrowserBaseBean browserProp = BrowserControllerUtil.getBrowser(params)
                    .beforeHandler(BrowserControllerHandler::beforeAdviceHandler)
                    .beforeHandler(BrowserControllerHandler::getEnableTabIds)
                    .init()
                    .afterHandler(BrowserControllerHandler::handleTabConfigsResult)
                    .afterHandler(BrowserControllerHandler::afterAdviceHandler)
                    .getResult();

            return WeaResult.success(browserProp);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 保存历史
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/history/{type}")
    public WeaResult saveBrowserHistory(@RequestBody(required = false) Map<String, Object> params) {
        try {
            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // The history-save result map is returned as is; null is not replaced with an empty
            // map here.
            Map<String, Object> result = BrowserControllerUtil.getBrowser(params).saveBrowserHistoryData();
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取左侧树数据
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/leftData/{type}")
    public WeaResult getBrowserLeftData(@RequestBody(required = false) Map<String, Object> params) {
        try {

            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;


            // The left tree data goes through the same data-scope before-handler as the data and
            // count endpoints.
            Map<String, Object> browserLeftData = BrowserControllerUtil.getBrowser(params)
                    .beforeHandler(BrowserControllerHandler::handleDataScopeConfigs)
                    .getBrowserLeftData();
            return WeaResult.success(browserLeftData);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取选中数据详情
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/details/{type}")
    public WeaResult getBrowserDetails(@RequestBody(required = false) Map<String, Object> params) {
        try {

            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // The details map from the proxy is wrapped directly without copying.
            Map<String, Object> result = BrowserControllerUtil.getBrowser(params).getBrowserDetails();
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取浏览框实体
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/queryBrowser/{type}")
    public WeaResult queryBrowser(@RequestBody(required = false) Map<String, Object> params) {
        try {
            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // Returns the browser's entity list as produced by getBrowserEntities.
            List<BrowserEntity> result = BrowserControllerUtil.getBrowser(params).getBrowserEntities();
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }


    /**
     * 获取高级搜索布局
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/getAdvancedSearchLayout/{type}")
    public WeaResult<WeaBrowserSearchCondition> getAdvancedSearchLayoutSet(@RequestBody(required = false) Map<String, Object> params) {
        try {

            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // No before- or after-handlers are applied to the advanced search layout.
            WeaBrowserSearchCondition advancedSearchLayoutSet = BrowserControllerUtil.getBrowser(params).getAdvancedSearchLayoutSet();
            return WeaResult.success(advancedSearchLayoutSet);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取tab布局
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/getTabLayout/{type}")
    public WeaResult getTabLayout(@RequestBody Map<String, Object> params) {
        try {
            // Unlike the earlier endpoints, the body here is required (@RequestBody without
            // required=false), so Spring rejects a request with no body before this method runs.
            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // After init, map swaps the chained value for the tab layout built by
            // convertToTabLayout; getResult then returns it, and it is cast to a raw List.
            List<BrowserTabConfig> browserTabConfigs = (List) BrowserControllerUtil.getBrowser(params)
                    .init()
                    .map(BrowserControllerHandler::convertToTabLayout)
                    .getResult();
            return WeaResult.success(browserTabConfigs);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取范围条件布局
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/getScopeConditionLayout/{type}")
    public WeaResult getScopeLayout(@RequestBody Map<String, Object> params) {
        try {
            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // The search condition is turned into a list holding exactly one
            // BrowserScopeConditionSet, the same response shape the extended controller's
            // scope-layout endpoint uses.
            List<BrowserScopeConditionSet> result = (List) BrowserControllerUtil.getBrowser(params)
                    .getBrowserConditionInfo()
                    .map(conditionInfo -> {

                        List<BrowserScopeConditionSet> browserScopeConditionSets = new ArrayList<>();
                        BrowserScopeConditionSet browserScopeConditionSet = new BrowserScopeConditionSet();
                        // The map function receives the condition wrapper; getData unwraps the
                        // WeaSearchCondition that is converted into the scope layout.
                        WeaSearchCondition weaSearchCondition = conditionInfo.getData();
                        browserScopeConditionSet = BrowserCustomHandler.convertSearchConditionToScopeLayout(weaSearchCondition);
                        browserScopeConditionSets.add(browserScopeConditionSet);
                        return browserScopeConditionSets;
                    })
                    .getResult();
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 浏览按钮关联
     *
     * @param params
     * @return
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/associate/{type}")
    public WeaResult<Object> associate(@RequestBody Map<String, Object> params) {
        try {
            WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
            if (sapiData != null) return sapiData;

            // The associate result map is returned unchanged inside a success result.
            Map<String, Object> associateData = BrowserControllerUtil.getBrowser(params).associate();
            return WeaResult.success(associateData);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }


    /**
     * 根据browserType 获取链接bean
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/getLinkBean/{type}")
    public WeaResult getLinkBean(@RequestBody Map<String, Object> params) {

        WeaResult sapiData = sapiBrowserMapServiceUtil.routeToSapiResult(params);
        if (sapiData != null) return sapiData;

        // Diagnostic answer describing how the request's browser type resolves.
        Map<String, Object> process = new HashMap<>();

        // Added before the lookup, so the full registered bean map is returned even when resolving
        // this request's browser fails.
        process.put("allBrowser", WeaBrowserContainer.getBrowserBeanMap());
        try {
            BrowserProxy browser = BrowserControllerUtil.getBrowser(params);
            // Reports the runtime class of the browser behind the proxy, together with the module,
            // route and type the proxy resolved.
            process.put("className", browser.getBrowser().getClass().getName());
            process.put("module", browser.getBrowserModule());
            process.put("route", browser.getBrowserRoute());
            process.put("browserType", browser.getBrowserType());
        } catch (Exception e) {
            // A failed lookup is reported through errorMsg while the response is still a success
            // result, unlike every other endpoint here.
            process.put("errorMsg", e.getMessage());
            logger.error(e.getMessage(), e);
        }
        return WeaResult.success(process);
    }
}
