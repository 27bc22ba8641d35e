/*
 * Finds the registered browser that serves the current web request and wraps it in a BrowserProxy
 * with the merged parameters. extractParamFromContext merges the parameters of the request bound
 * to this thread with the caller's map, then adds the module, route, method and type taken from
 * the path. getBrowser uses that map, tries several lookups in turn and refuses login-only
 * browsers under a /papi pattern.
 */
package com.zalmevel.common.component.browser.controller.util;

import com.zalmevel.common.component.browser.controller.exception.BrowserControllerException;
import com.zalmevel.common.component.browser.controller.proxy.BrowserProxy;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.browser.util.ParamsUtil;
import com.zalmevel.common.component.constant.WeaCommonConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

/**
 * 统一浏览框入口(/api|/papi|/sapi/{route}/common/browser/{method}/{type})的浏览框查找。
 * 路由 {route} 可有多段(如 hrm、bs/hrm)，其第一段为浏览框模块。
 */
public class BrowserControllerUtil {

    /**
     * Group 2 is lazy: "/api/bs/hrm/common/browser/data/resource" gives route "bs/hrm", method
     * "data" and type "resource"; one trailing slash is allowed, and any extra segment fails the
     * match.
     */
    private static final Pattern BROWSER_PATH = Pattern.compile("^/(api|papi|sapi)/(.+?)/common/browser/([^/]+)/([^/]+)/?$");

    /**
     * 当前请求的参数(url 参数、请求体)合并当前路径给出的浏览框模块(browserModule)、类型(browserType)、
     * 路由(browserRoute、browserFullRoute)与调用方法(browserMethod)，isMobile 为 false。
     */
    public static Map<String, Object> extractParamFromContext(Map<String, Object> params) {
        HttpServletRequest request = currentRequest();
        Map<String, Object> urlParams = request == null ? new HashMap<>() : ParamsUtil.getRequestParams(request);
        Map<String, Object> result = ParamsUtil.mergeMap(urlParams, params, false);
        if (request != null) {
            // The pattern is anchored at the start, so the context path, e.g. "/app", is cut off
            // first.
            String path = request.getRequestURI().substring(request.getContextPath().length());
            Matcher matcher = BROWSER_PATH.matcher(path);
            if (matcher.find()) {
                String fullRoute = matcher.group(2);
                // The module is only the first segment, so "bs/hrm" gives "bs"; route and full
                // route both keep "bs/hrm".
                result.put(WeaCommonConstant.BROWSER_MODULE, fullRoute.split("/")[0]);
                result.put(WeaCommonConstant.BROWSER_ROUTE, fullRoute);
                result.put(WeaCommonConstant.BROWSER_FULL_ROUTE, fullRoute);
                result.put(WeaCommonConstant.BROWSER_METHOD, matcher.group(3));
                result.put(WeaCommonConstant.BROWSER_TYPE, matcher.group(4));
            }
        }
        return result;
    }

    /**
     * 按当前路径的模块与类型找到注册的浏览框(先 模块_类型，再 类型；customBrowser_xxx 类型用通用的 customBrowser，
     * 并把 xxx 放入 customBrowser_sign；最后用整个路由与类型)，交给代理。找不到时抛出 BrowserControllerException；
     * /papi 下需要登录的浏览框不提供。
     */
    public static BrowserProxy getBrowser(Map<String, Object> params) {
        Map<String, Object> mergeParams = extractParamFromContext(params);
        // A missing key becomes the text "null" here, so the lookups run with "null" rather than
        // failing on a null.
        String browserModule = String.valueOf(mergeParams.get(WeaCommonConstant.BROWSER_MODULE));
        String browserType = String.valueOf(mergeParams.get(WeaCommonConstant.BROWSER_TYPE));
        WeaBrowserTypeLinkBean linkBean = BrowserUtil.getLinkBean(browserModule, browserType);
        // "customBrowser_abc" splits into two parts and falls back to the generic customBrowser
        // link. "customBrowser_" alone splits into one part, because split drops trailing empty
        // strings, so it skips this branch. replace strips every occurrence, so
        // "customBrowser_a_customBrowser_b" gives the sign "a_b".
        if (Objects.isNull(linkBean) && browserType.startsWith("customBrowser_") && browserType.split("_").length > 1) {
            linkBean = BrowserUtil.getLinkBean("customBrowser");
            if (linkBean != null) {
                mergeParams.put("customBrowser_sign", browserType.replace("customBrowser_", ""));
            }
        }
        // The last try passes the whole route, "bs/hrm", as the module instead of "bs".
        if (Objects.isNull(linkBean) && mergeParams.get(WeaCommonConstant.BROWSER_FULL_ROUTE) != null) {
            linkBean = BrowserUtil.getLinkBean(String.valueOf(mergeParams.get(WeaCommonConstant.BROWSER_FULL_ROUTE)), browserType);
        }
        if (Objects.isNull(linkBean)) {
            throw new BrowserControllerException("browser not found type " + browserType);
        }
        HttpServletRequest request = currentRequest();
        // This reads the pattern Spring MVC matched, not the raw URI; if that attribute is absent,
        // String.valueOf gives "null", which fails the prefix test and lets the browser through.
        if (request != null && String.valueOf(request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE)).startsWith("/papi/") && linkBean.isNeedLogin()) {
            throw new BrowserControllerException("browser need login type " + browserType);
        }
        Browser browser = WeaBrowserRegister.getBean(linkBean);
        if (browser == null) {
            throw new BrowserControllerException("browser not found type " + browserType);
        }
        browser.isMobile(false);
        return new BrowserProxy(browser, mergeParams);
    }

    /**
     * Null when no attributes are bound to this thread or when they are not servlet request
     * attributes.
     */
    private static HttpServletRequest currentRequest() {
        return RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes
                ? ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest() : null;
    }
}
