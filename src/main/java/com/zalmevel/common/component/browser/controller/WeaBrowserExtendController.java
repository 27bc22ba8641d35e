/*
 * Serves extended browser endpoints under browserExt paths that bind {module} as a path variable,
 * resolving a Browser directly from a link bean instead of going through the proxy used by the
 * main controller. Each endpoint merges request parameters and the body with type and module via
 * ParamsUtil.mergeMap, then resolves the browser with getBrowser. The scope-layout path runs in
 * this order: getBrowserConditionInfo, then convertSearchConditionToScopeLayout, then an optional
 * hook keyed by module_type, then afterHook, which copies each field's name into its id.
 * getScopeConditionOptions reuses that pipeline to pick one field's options, giving the hook's
 * buildScopeConditionOptions the first chance to answer. remoteBrowser passes a parameter list
 * straight to CommonBrowserService.
 */
package com.zalmevel.common.component.browser.controller;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.handler.BrowserCustomHandler;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionItem;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionSet;
import com.zalmevel.common.component.browser.handler.support.container.BrowserScopeConditionLayoutHookContainer;
import com.zalmevel.common.component.browser.handler.support.inter.BrowserScopeConditionLayoutHook;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.browser.util.ParamsUtil;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.mc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerMapping;

/**
 * 相比于 WeaBrowserController 接口严格隔离
 */
@RestController
@RequestMapping(value = {"/api/{module}/common/browserExt", "/api/{module}/{childmodule}/common/browserExt", "/api/{module}/{childmodule}/{thirdmodule}/common/browserExt", "/papi/{module}/common/browserExt",
        "/papi/{module}/{childmodule}/{thirdmodule}/common/browserExt", "/papi/{module}/{childmodule}/common/browserExt"})
public class WeaBrowserExtendController {

    // Used only by remoteBrowser.
    @Autowired
    private CommonBrowserService commonBrowserService;
    private static final Logger logger = LoggerFactory.getLogger(WeaBrowserExtendController.class);

    // Returns null in three cases: no link bean is found, a /papi request reaches a browser that
    // needs login, or creating the bean throws. browserModule and browserType are read with
    // String.valueOf, so a missing key is looked up as the text "null".
    private Browser getBrowser(Map<String, Object> params, String type, HttpServletRequest request) {
        String browserModule = String.valueOf(params.get("browserModule"));
        String browserType = String.valueOf(params.get("browserType"));

        WeaBrowserTypeLinkBean linkBean = BrowserUtil.getLinkBean(browserModule, browserType);

        // Fallback for suffixed custom types. For example, with type "customBrowser_abc" and no
        // link bean, split gives ["customBrowser","abc"], the "customBrowser" link bean is used,
        // and customBrowser_sign becomes "abc". "customBrowser_" alone splits to one element
        // because trailing empty strings are dropped, so no fallback happens.
        if (Objects.isNull(linkBean) && type.startsWith("customBrowser_")) {
            /*
             * 自定义浏览框
             *
             * 带后缀的类型无法直接匹配到,回退到自定义浏览框,
             * 同时把后缀作为sign放入参数
             */
            String[] temp = type.split("_");
            if (temp.length > 1) {
                linkBean = BrowserUtil.getLinkBean("customBrowser");
                if (linkBean != null) {
                    // replace removes every occurrence of the prefix, so "customBrowser_a_b" gives
                    // the sign "a_b". The sign is written into the caller's params map only when
                    // the fallback bean exists.
                    params.put("customBrowser_sign", type.replace("customBrowser_", ""));
                }
                // The rewritten type is only used afterwards in the not-found warning.
                type = "customBrowser";
            }

        }

        if (Objects.nonNull(linkBean)) {
            try {
                // The best-matching pattern is the mapping that matched this request;
                // String.valueOf turns an absent attribute into "null", which is not treated as a
                // /papi request.
                if (String.valueOf(request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE)).startsWith("/papi/")) {

                    if (linkBean.isNeedLogin()) {
                        logger.info("this browser need login current url don't allow or set Browser needLogin is  false! ");
                        return null;
                    }
                }

                // A new or registered Browser is obtained from the link bean and set to non-mobile
                // mode before it is returned.
                Browser browser = WeaBrowserRegister.getBean(linkBean);
                browser.isMobile(false);
                return browser;

            } catch (Exception e) {
                logger.error("create class error :{}", e.getMessage(), e);
            }
        } else {
            logger.warn("browser not found type: {}", type);

        }
        return null;
    }

    /**
     * 降级的浏览框 获取条件下拉值
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/getScopeConditionOptions/{type}")
    public WeaResult getScopeConditionOptions(@PathVariable("module") String module,
                                              @PathVariable("type") String type,
                                              @RequestBody Map<String, Object> params,
                                              HttpServletRequest request,
                                              HttpServletResponse response) {

        // Combines request parameters, the body, the path type and the module into one map, which
        // is both passed to getBrowser and used for all later lookups.
        Map<String, Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request, response), params, type, module);
        Browser browser = getBrowser(mergeParams, type, request);
        List<Map<String, Object>> options = new ArrayList<>();
        if (Objects.nonNull(browser)) {
            try {
                // A blank or missing fieldId skips all lookups and returns success with an empty
                // options list.
                String fieldId = (String) mergeParams.get("fieldId");
                if (StringUtils.isNotBlank(fieldId)) {

                    // The hook is looked up by module and type joined with an underscore, for
                    // example module "m" and type "t" give the key "m_t".
                    BrowserScopeConditionLayoutHook hook = BrowserScopeConditionLayoutHookContainer.getHook(module + "_" + type);
                    if (hook != null) {
                        // A hook that returns null options falls through to the generic layout
                        // path below, where the same hook can still rebuild the layout.
                        List<Map<String, Object>> config = hook.buildScopeConditionOptions(fieldId);
                        if (config != null) {
                            return WeaResult.success(config);
                        }
                    }


                    BrowserScopeConditionSet browserScopeConditionSet = new BrowserScopeConditionSet();
                    WeaSearchCondition weaSearchCondition = browser.getBrowserConditionInfo(mergeParams);
                    browserScopeConditionSet = BrowserCustomHandler.convertSearchConditionToScopeLayout(weaSearchCondition);
                    if (hook != null) {
                        browserScopeConditionSet = hook.rebuildScopeConditionLayout(browserScopeConditionSet);
                    }

                    // afterHook must run before the map is built, because it sets each id to the
                    // field name, which is what fieldId is matched against.
                    afterHook(browserScopeConditionSet);

                    // Collectors.toMap throws on duplicate keys, so two fields with the same name
                    // end in the catch below and return a failure result.
                    Map<String, BrowserScopeConditionItem> collect = browserScopeConditionSet.getFields().stream()
                            .collect(Collectors.toMap(e -> e.getId(), Function.identity()));

                    BrowserScopeConditionItem browserScopeConditionItem = collect.get(fieldId);

                    // An unknown fieldId or a field without config leaves options as the empty
                    // list.
                    HashMap<String, Object> config = browserScopeConditionItem == null ? null : browserScopeConditionItem.getConfig();
                    if (config != null) {
                        options = (List<Map<String, Object>>) config.get("options");
                    }
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return WeaResult.fail(e.getMessage(), e);
            }

            return WeaResult.success(options);
        } else {
            logger.warn("browser not found type: {}", type);
        }
        // Reached only when getBrowser returned null.
        return WeaResult.fail("browser not found type " + type, true);
    }

    /**
     * 前端降级
     *
     * @param params
     */
    @WeaPermission(publicPermission = true)
    @RequestMapping("/getScopeConditionLayout/{type}")
    public WeaResult getScopeLayout(@PathVariable("module") String module,
                                    @PathVariable("type") String type,
                                    @RequestBody Map<String, Object> params,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {

        Map<String, Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request, response), params, type, module);
        Browser browser = getBrowser(mergeParams, type, request);
        List<BrowserScopeConditionSet> browserScopeConditionSets = new ArrayList<>();
        if (Objects.nonNull(browser)) {
            try {
                // The pipeline is the same as in getScopeConditionOptions but returns the whole
                // layout, wrapped as a single-element list.
                BrowserScopeConditionSet browserScopeConditionSet = new BrowserScopeConditionSet();
                WeaSearchCondition weaSearchCondition = browser.getBrowserConditionInfo(mergeParams);
                browserScopeConditionSet = BrowserCustomHandler.convertSearchConditionToScopeLayout(weaSearchCondition);

                // If the hook is present, its rebuilt set replaces the converted one before
                // afterHook adjusts the ids.
                BrowserScopeConditionLayoutHook hook = BrowserScopeConditionLayoutHookContainer.getHook(module + "_" + type);
                if (hook != null) {
                    browserScopeConditionSet = hook.rebuildScopeConditionLayout(browserScopeConditionSet);
                }

                afterHook(browserScopeConditionSet);
                browserScopeConditionSets.add(browserScopeConditionSet);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return WeaResult.fail(e.getMessage(), e);
            }
            return WeaResult.success(browserScopeConditionSets);
        } else {
            logger.warn("browser not found type: {}", type);
        }
        return WeaResult.fail("browser not found type " + type, true);
    }

    /**
     * 主要针对 tab更新key,格式和降级浏览框保持一致
     *
     * @param browserScopeConditionSet
     */
    private void afterHook(BrowserScopeConditionSet browserScopeConditionSet) {
        // A null set from a hook is passed through without change.
        if (browserScopeConditionSet == null) {
            return;
        }

        if (CollectionUtil.isNotEmpty(browserScopeConditionSet.getFields())) {
            for (BrowserScopeConditionItem field : browserScopeConditionSet.getFields()) {
                // Overwrites any id produced by the conversion or the hook with the field's name.
                field.setId(field.getName());
            }
        }
    }

    // Returns a plain map rather than a WeaResult. On an exception the failure is only logged, and
    // the map comes back without the commonBrowserService key.
    @RequestMapping("/remoteBrowser")
    @WeaPermission(publicPermission = true)
    public Object remoteBrowser(@RequestBody List<BrowserParam> param) {
        Map<String, Object> rr = new HashMap<>();
        try {
            Map<String, List<BrowserEntity>> stringListMap = commonBrowserService.queryBrowserByParam(param);
            rr.put("commonBrowserService", stringListMap);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }

        return rr;
    }

}
