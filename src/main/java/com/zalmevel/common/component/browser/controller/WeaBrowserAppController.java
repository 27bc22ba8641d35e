/*
 * Serves the mobile app's browser (picker) endpoints under both /api/app and /papi/app prefixes,
 * with one to three module path segments. Each handler merges the query parameters and request
 * body through ParamsUtil and resolves a Browser with getBrowser. It then calls one Browser method
 * and wraps the result in a WeaResult. getBrowser looks up a registered link bean in three steps:
 * explicit browserModule/browserType parameters, then the customBrowser_ prefix, then the module
 * path taken from the request URL. Some handlers first pass the parameters through
 * BrowserCustomHandler or browserProcess. Any exception, or a browser that cannot be resolved,
 * ends in WeaResult.fail with a message instead of an error status.
 */
package com.zalmevel.common.component.browser.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.handler.BrowserCustomHandler;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionSet;
import com.zalmevel.common.component.browser.manager.BrowserProcess;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.browser.util.ParamsUtil;
import com.zalmevel.common.component.dao.browser.BrowserConditionItemDao;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Every handler below is reachable under each of these six prefixes. The {module}, {childmodule}
 * and {thirdmodule} segments only change the URL. Handlers bind only {module}, and getBrowser
 * checks the matched pattern for the /papi/app/ prefix to enforce needLogin.
 */
@RestController
@RequestMapping({"/api/app/{module}/common/browser",
		"/api/app/{module}/{childmodule}/common/browser",
		"/api/app/{module}/{childmodule}/{thirdmodule}/common/browser",
		"/papi/app/{module}/common/browser",
		"/papi/app/{module}/{childmodule}/common/browser",
		"/papi/app/{module}/{childmodule}/{thirdmodule}/common/browser"})
public class WeaBrowserAppController{


	private static final Logger logger = LoggerFactory.getLogger(WeaBrowserAppController.class);

	// Used only by the condition endpoint, to load the designed search items for a controlId,
	// businessId and current tenant.
	@Autowired
	private BrowserConditionItemDao itemDao;
	// Used only by the condition endpoint, to load the layout pages for a controlId, businessId
	// and current tenant. An empty result means the default conditions are returned.
	@Autowired
	private BrowserConditionPageDao pageDao;

	// The qualifier selects the completeBrowserProcessManager bean. It is called only by the
	// autocomplete endpoint, whose parameters go through its before step.
	@Autowired
	@Qualifier("completeBrowserProcessManager")
	private BrowserProcess browserProcess;

	/**
	 * 获取需要返回数据的浏览框
	 * @param params 请求参数
	 * @param module 浏览框类型
	 * @param request 请求
	 * @return 需要返回的数据的浏览框
	 */
	private Browser getBrowser(Map<String,Object> params, String module, HttpServletRequest request){
		// String.valueOf turns a missing key into the literal text "null", so the lookup below
		// receives "null" rather than a Java null.
		String browserModule = String.valueOf(params.get("browserModule"));
		String browserType = String.valueOf(params.get("browserType"));
		// First attempt: the parameters name the browser module and type directly.
		WeaBrowserTypeLinkBean linkBean = BrowserUtil.getLinkBean(browserModule, browserType);
		// Fallback chain, run only when the parameter lookup found nothing. Every handler passes
		// its {type} path segment as this method's module argument, so the prefix test below looks
		// at that segment.
		if (Objects.isNull(linkBean)) {
			if(module.startsWith("customBrowser_")){
				// split drops trailing empty strings. For example, "customBrowser_" alone splits
				// to ["customBrowser"], length 1, and is skipped, while "customBrowser_abc" splits
				// to ["customBrowser", "abc"] and continues.
				String[] temp = module.split("_");
				if(temp.length > 1){
					linkBean = BrowserUtil.getLinkBean("customBrowser");
					if(linkBean != null){
						// For "customBrowser_abc" this stores "abc" in the shared params map. The
						// same map is later handed to the browser, so the custom browser receives
						// its sign there. replace removes every occurrence of the prefix, not just
						// the leading one.
						params.put("customBrowser_sign", module.replace("customBrowser_",""));
					}
					// After this point module is used only in the "not found" log message, which
					// therefore shows "customBrowser" instead of the original segment.
					module = "customBrowser";
				}
			}
			// Last attempt: derive the module from the request URL and pair it with the
			// browserType parameter.
			if (Objects.isNull(linkBean)) {
				String endpoint = ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
				String reg = "(?<=/api/app/).*?(?=/common/browser)";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(endpoint);
				if(matcher.find()) {
					String endpointModule = matcher.group();
					linkBean = BrowserUtil.getLinkBean(endpointModule,browserType);
				}
			}
		}
		if (Objects.nonNull(linkBean)) {
			try {
				// Spring MVC stores the matched mapping pattern in this attribute. If it is
				// absent, String.valueOf gives "null", which fails the startsWith test below.
				String matchedPattern = String.valueOf(request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE));
				// On a /papi/app/ route, a link bean that requires login yields null. The calling
				// handler then reports "browser not found".
				if (matchedPattern.startsWith("/papi/app/") && linkBean.isNeedLogin()) {
					logger.error("this browser need login this url don't allow or set Browser needLogin is  false ");
					return null;
				}
				// Builds the Browser for the link bean and flags it with isMobile(true) before it
				// is returned to the app handler.
				Browser browser = WeaBrowserRegister.getBean(linkBean);
				browser.isMobile(true);
				return browser;
			} catch (Exception e) {
				logger.error("create class error :{}", e.getMessage());
				return null;
			}
		}
		logger.error("browser not found type: {}", module);
		return null;		
	}
	
	/**
	 * 新增浏览框数据
	 * @param module  模块
	 * @param type 类别
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 新增后返回的数据
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/addData/{type}")
	public WeaResult<Map<String,Object>> addAppBrowserData(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		// The merged map is shared, and getBrowser may add customBrowser_sign to it. It must
		// therefore be built before getBrowser and passed to the browser afterwards.
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Map<String,Object> apidatas =  new HashMap<String,Object>();
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {
    		try {
    			Map<String,Object> data =  browser.addBrowserData(mergeParams);
    			// When the browser returns null, apidatas stays empty and the call still succeeds
    			// with an empty map.
    			if(data != null){
    				apidatas.putAll(data);
    			}
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(apidatas);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
	
	/**
	 * 通过浏览框拿到对应浏览框的值或者浏览按钮的右侧文本
	 * @param module  模块
	 * @param type  类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 浏览框的值或者浏览按钮的右侧文本
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/data/{type}")
	public WeaResult<Map<String,Object>> getAppBrowserData(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Map<String,Object> apidatas =  new HashMap<String, Object>();
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {
    		try {
				// Data-scope handling runs after getBrowser, so it sees any customBrowser_sign
				// already added. Its returned map replaces mergeParams for the data call.
				mergeParams = BrowserCustomHandler.handleDataScopeConfigs(mergeParams);

				Map<String,Object> data =  browser.getBrowserData(mergeParams);
    			if(data != null){
    				apidatas.putAll(data);
    			}
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(apidatas);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
    
	
	/**
	 * 根据不同的页面拿到对应浏览框的总条目数
	 * @param module  模块
	 * @param type  类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 对应浏览框的总条目数
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/count/{type}")
	public WeaResult<Map<String,Integer>> getAppBrowserDataTotal(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		// The count is returned under the single key WeaBrowserConstant.BROWSER_RESULT_TOTAL.
		Map<String,Integer> apidatas =  new HashMap<String,Integer>();
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {       		
    		try {
				// Like the data endpoint, the count is computed on data-scope-adjusted parameters,
				// so totals and rows are filtered the same way.
				mergeParams = BrowserCustomHandler.handleDataScopeConfigs(mergeParams);
				apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, browser.getTotal(mergeParams));
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(apidatas);
    	} else {
    		logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}

	/**
	 * 判断人员是否存在权限信息
	 * @param module  模块
	 * @param type 类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 权限信息
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/permission/{type}")
	public WeaResult<Map<String,Object>> getAppBrowserDataPermission(@PathVariable("module") String module, @PathVariable("type") String type,
																	 @RequestBody(required = false) Map<String,Object> params,
																	 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> apidatas =  new HashMap<String, Object>();
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
		if (Objects.nonNull(browser)) {
			try {
				// Unlike data, count and complete, permissions are queried on the merged
				// parameters without data-scope handling.
				Map<String,Object> data =  browser.getPermissions(mergeParams);
				if(data != null){
					apidatas.putAll(data);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				return WeaResult.fail(e.getMessage());
			}
			return WeaResult.success(apidatas);
		} else {
			logger.error("browser not found type: {}", type);
			return WeaResult.fail("browser not found type " + type);
		}
	}

	/**
	 * 获取目标数据
	 * @param module 模块
	 * @param type 类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 目标数据
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/destData/{type}")
	public WeaResult<Map<String,Object>> getAppBrowserDestData(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> apidatas =  new HashMap<String, Object>();
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {        		
    		try {
				// Destination data for multiple values. A null result leaves the response map
				// empty.
				Map<String,Object> data =  browser.getMultBrowserDestData(mergeParams);
				if(data != null){
					apidatas.putAll(data);
				}
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(apidatas);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
	
	/**
	 * 根据输入的关键字匹配对应的数据
	 * @param module  模块
	 * @param type  类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 匹配到的对应数据
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/complete/{type}")
	public WeaResult<Map<String,Object>> appBrowserAutoComplete(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> apidatas =  new HashMap<String, Object>();
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {	
    		try {
    			// Order matters: browserProcess.before rewrites the parameters first, then
    			// data-scope handling is applied to that output. Only the final map reaches
    			// browserAutoComplete, and mergeParams itself is not used after this.
    			Map<String, Object> afterProcessingParameters = browserProcess.before(mergeParams);
    			afterProcessingParameters = BrowserCustomHandler.handleDataScopeConfigs(afterProcessingParameters);
				Map<String,Object> data =  browser.browserAutoComplete(afterProcessingParameters);
				if(data != null){
					apidatas.putAll(data);
				}
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(apidatas);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
	
	
	/**
	 * 返回搜索条件信息
	 * @param module  模块
	 * @param type  类型
	 * @param params 参数
	 * @param request  请求
	 * @param response  响应
	 * @return 搜索条件信息
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/condition/{type}")
	public WeaResult<WeaSearchCondition> getAppBrowserConditionInfo(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {        		
			WeaSearchCondition browserConditionInfo = null;
    		try {
				// The browser's default conditions form the baseline response. The steps below may
				// adjust them with a designed layout.
				browserConditionInfo =  browser.getBrowserConditionInfo(mergeParams);

				// This cast sits outside the inner try. A variableMap value that is not a Map
				// therefore reaches the outer catch and fails the whole request.
				Map<String,Object> variableMap=(Map)mergeParams.getOrDefault("variableMap",null);
				try {
					// These String casts are inside the inner try, so a non-string controlId or
					// businessId only skips the layout and still returns the default conditions.
					String controlId = (String)mergeParams.get("controlId");
					String businessId = (String)mergeParams.get("businessId");
					// Without a controlId no designed layout is looked up, and the default
					// conditions are returned.
					if(StringUtils.isNotBlank(controlId)){
						//0、获取所有设计好的元素
						List<WeaBrowserSearchConditionItemEntity> items = itemDao.getAllItemsByPage(controlId, businessId, TenantContext.getCurrentTenantKey());
						//1、获取布局
						List<WeaBrowserSearchConditionEntity> pages = pageDao.getPageByControlId(controlId, businessId, TenantContext.getCurrentTenantKey());
						// No stored layout page means the designed items are not applied, and the
						// default conditions are returned at once.
						if(CollectionUtils.isEmpty(pages)){
							//如果没有布局，返回默认
							return WeaResult.success(browserConditionInfo);
						}
						// Only the first page is used. Any further pages returned for the control
						// are ignored.
						WeaBrowserSearchConditionEntity page = pages.get(0);//当前只认为有一个page
						//2、获取默认布局
						WeaBrowserSearchCondition layout =  browser.getAdvancedSearchLayoutSet(mergeParams);
						// A null default layout from the browser leaves browserConditionInfo as
						// the browser produced it.
						if(Objects.nonNull(layout)){
							//3、生成布局元素
							BrowserUtil.generateConditionValue(items, browserConditionInfo, page, variableMap, layout);
						}
					}
				}catch (Exception e){
					logger.error("e.getMessage():"+e.getMessage());
					logger.error("布局获取失败！");
				}

    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(browserConditionInfo);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}

	
	/**
	 * 获取浏览框的属性值
	 * @param module 模块
	 * @param type 浏览框类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 浏览框属性值
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/prop/{type}")
	public WeaResult getAppBrowserProps(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String,Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {
    		WeaBrowserBaseBean browserProp = null;
    		try {
				// Runs on the merged map before init. Its return value is discarded here.
				BrowserCustomHandler.getEnableTabIds(mergeParams);

    			browserProp = browser.init(mergeParams);

				// The properties built by init are passed with the parameters to tab handling, and
				// its result replaces browserProp in the response.
				browserProp = BrowserCustomHandler.handleTabConfigs(browserProp, mergeParams);
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(browserProp);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
	
	/**
	 * 保存浏览框的历史数据
	 * @param module 模块
	 * @param type 浏览框类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 保存结果
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/history/{type}")
	public WeaResult saveAppBrowserHistory(@PathVariable("module") String module, @PathVariable("type") String type,
	                                               @RequestBody(required = false) Map<String,Object> params,
	                                               HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Map<String,Object> result = new HashMap<String,Object>();
		Browser browser = getBrowser(mergeParams,type, request);
		if (Objects.nonNull(browser)) {
    		try {
    			// The browser's return value replaces the empty map, with no null check. A null
    			// from the browser is wrapped as is by WeaResult.success.
    			result =  browser.saveBrowserHistoryData(mergeParams);
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(result);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
	
	/**
	 * 获取浏览框左侧的数据
	 * @param module 模块
	 * @param type 浏览框类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 浏览框左侧的数据
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/leftData/{type}")
	public WeaResult getAppBrowserLeftData(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String, Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Map<String,Object> result = new HashMap<String, Object>();
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {
    		try {
				// Left-side data is loaded with data-scope-adjusted parameters, as the data and
				// count endpoints are.
				mergeParams = BrowserCustomHandler.handleDataScopeConfigs(mergeParams);
    			result =  browser.getBrowserLeftData(mergeParams);
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(result);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}
	
	/**
	 * 点击详情后显示的信息
	 * @param module 模块
	 * @param type 浏览框类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 浏览框点击详情后显示的信息
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/details/{type}")
	public WeaResult getAppBrowserDetails(@PathVariable("module") String module, @PathVariable("type") String type,
											 @RequestBody(required = false) Map<String, Object> params,
											 HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,true,type,module);
		Map<String,Object> result = new HashMap<String, Object>();
		Browser browser = getBrowser(mergeParams,type, request);
    	if (Objects.nonNull(browser)) {
    		try {
    			// As with history, the browser's result replaces the initial empty map without a
    			// null check.
    			result =  browser.getBrowserDetails(mergeParams);
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(result);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}

	/**
	 * 获取适用范围的条件布局
	 * @param module 模块
	 * @param type 浏览框类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 适用范围的条件布局
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/getScopeConditionLayout/{type}")
	public WeaResult getScopeLayout(@PathVariable("module") String module, @PathVariable("type") String type,
								   @RequestBody Map<String, Object> params,
								   HttpServletRequest request, HttpServletResponse response) {
		// This mergeMap overload takes no boolean flag. Here the body is required, so a request
		// without a body does not reach this method.
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
		List<BrowserScopeConditionSet> browserScopeConditionSets = new ArrayList<>();
    	if (Objects.nonNull(browser)) {
    		try {
				BrowserScopeConditionSet browserScopeConditionSet = new BrowserScopeConditionSet();
				// The scope layout is built from the same search conditions the condition endpoint
				// starts from, without the designed-layout adjustment.
				WeaSearchCondition weaSearchCondition =browser.getBrowserConditionInfo(mergeParams);
				browserScopeConditionSet = BrowserCustomHandler.convertSearchConditionToScopeLayout(weaSearchCondition);
				// The response is a list holding exactly one scope condition set.
				browserScopeConditionSets.add(browserScopeConditionSet);
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			logger.error(e.getMessage());
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(browserScopeConditionSets);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}

	/**
	 * 获取浏览框的关联数据
	 * @param module 模块
	 * @param type 浏览框类型
	 * @param params 参数
	 * @param request 请求
	 * @param response 响应
	 * @return 关联数据
	 */
	@WeaPermission(publicPermission = true)
	@RequestMapping("/associate/{type}")
	public WeaResult<Object> associate(@PathVariable("module") String module, @PathVariable("type") String type,
								   @RequestBody Map<String, Object> params,
								   HttpServletRequest request, HttpServletResponse response) {
		// Uses the same mergeMap overload and required body as the scope layout endpoint.
		Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request,response),params,type,module);
		Browser browser = getBrowser(mergeParams,type, request);
		Map<String,Object> associateData = null;
    	if (Objects.nonNull(browser)) {
    		try {
				// Whatever associate returns, null included, is passed straight to
				// WeaResult.success.
				associateData = browser.associate(mergeParams);
    		} catch (Exception e) {
    			logger.error(e.getMessage(),e);
    			return WeaResult.fail(e.getMessage());
    		}
    		return WeaResult.success(associateData);
    	} else {
			logger.error("browser not found type: {}", type);
    		return WeaResult.fail("browser not found type " + type);
    	}
	}

}
