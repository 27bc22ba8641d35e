/*
 * Sends a browser request to the sapi endpoint of the module that owns it. routeToSapiResult reads
 * browserModule and browserType from the request context and finds the SapiBrowserMapService bean
 * registered for that module. That bean converts the route, the result is checked for
 * path-altering characters, and the request is posted through RestClient. It returns null when no
 * bean matches, the conversion yields nothing, or the route fails the checks.
 */
package com.zalmevel.common.component.browser.controller.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserRouteMapEntity;
import com.zalmevel.common.component.browser.rest.requestservice.RestBrowserRequest;
import com.zalmevel.common.component.browser.service.SapiBrowserMapService;
import com.zalmevel.framework.remote.client.rest.RestClient;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class SapiBrowserMapServiceUtil {

  private static final Logger log = LoggerFactory.getLogger(SapiBrowserMapServiceUtil.class);

  @Autowired
  ApplicationContext applicationContext;

  @Autowired
  private RestClient restClient;

  /**
   * Module-to-service cache, null until the first lookup builds it under the method's lock; a
   * failed build leaves an empty map, so later lookups return null without retrying.
   */
  Map<String, SapiBrowserMapService> SapiBrowserMapServiceMap;

  private synchronized SapiBrowserMapService getSapiBrowserMapService(String module) {
    if (SapiBrowserMapServiceMap == null) {
      try {
        Map<String, SapiBrowserMapService> map = applicationContext
          .getBeansOfType(SapiBrowserMapService.class);
        // When two beans report the same module, the merge function keeps the later one.
        SapiBrowserMapServiceMap = map.values().stream()
          .collect(Collectors.toMap(SapiBrowserMapService::getModule, n -> n, (a, b) -> b));
      } catch (Exception e) {
        log.error("初始化SapiBrowserMapServiceMap失败", e);
        SapiBrowserMapServiceMap = new HashMap<>();
      }
    }
    // A missing browserModule arrives as the text "null" from String.valueOf, so it is looked up
    // under that key.
    return SapiBrowserMapServiceMap.get(module);
  }

  public WeaResult routeToSapiResult(Map<String, Object> params) {
    Map<String, Object> paramMap = BrowserControllerUtil.extractParamFromContext(params);
    BrowserRouteMapEntity browserRouteMapEntity = new BrowserRouteMapEntity();
    browserRouteMapEntity.setModule(String.valueOf(paramMap.get("browserModule")));
    browserRouteMapEntity.setType(String.valueOf(paramMap.get("browserType")));
    browserRouteMapEntity.setParams(params);
    SapiBrowserMapService sapiBrowserMapService = getSapiBrowserMapService(
        String.valueOf(paramMap.get("browserModule")));
    if (sapiBrowserMapService != null) {
      BrowserRouteMapEntity convertResult = sapiBrowserMapService
        .convertBrowserRoute(browserRouteMapEntity);
      if (convertResult != null) {
        // Every occurrence of the old module text is replaced, not only the first: fullRoute
        // "hrm/hrmx" with module "hrm" converted to "hrm2" becomes "hrm2/hrm2x".
        String fullRoute = String.valueOf(paramMap.get("browserFullRoute"))
          .replace(String.valueOf(paramMap.get("browserModule")), convertResult.getModule());
        String method = String.valueOf(paramMap.get("browserMethod"));
        String type = String.valueOf(convertResult.getType());
        // The method must be a single segment, while fullRoute and type may span several segments
        // as long as each passes isRelativeRoute.
        if (!isRelativeRoute(fullRoute) || !isRelativeRoute(method) || method.contains("/")
          || !isRelativeRoute(type)) {
          log.error("无效的浏览框路由: {}/{}/{}", fullRoute, method, type);
          return null;
        }
        // For example, fullRoute "hrm2/x", method "list" and type "dept" give
        // "/sapi/hrm2/x/common/browser/list/dept".
        String path = "/sapi/"
          + fullRoute
          + "/common/browser/" + method + "/" + convertResult.getType();
        WeaResult result = restClient.postForObject(
          RestBrowserRequest.getHttpHeaders(),
          path,
          convertResult.getParams(),
          WeaResult.class);
        return result;
      }
    }
    return null;
  }

  /**
   * Rejects query, fragment, backslash and percent characters and any "." or ".." segment; empty
   * segments such as in "a//b" and the empty string pass.
   */
  private static boolean isRelativeRoute(String value) {
    if (value.contains("?") || value.contains("#") || value.contains("\\") || value.contains("%")) {
      return false;
    }
    for (String segment : value.split("/")) {
      if (".".equals(segment) || "..".equals(segment)) {
        return false;
      }
    }
    return true;
  }
}
