/*
 * Static registry that maps browser type strings to condition-layout hooks. Hooks register
 * themselves, and callers look one up by type in a ConcurrentHashMap shared across all threads.
 */
package com.zalmevel.common.component.browser.handler.support.container;

import com.zalmevel.common.component.browser.handler.support.inter.BrowserScopeConditionLayoutHook;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * ClassName: BrowserScopeConditionLayoutHookContainer
 * Function: 管理所有的数据范围条件设计器方式
 *
 */
@Api("浏览按钮数据范围定义条件设计器钩子容器")
public class BrowserScopeConditionLayoutHookContainer {

	private static Map<String, BrowserScopeConditionLayoutHook> strategyMap = new ConcurrentHashMap<>();

	/**
	 * 获取处理策略
	 * @param type
	 * @return
	 */
	public static BrowserScopeConditionLayoutHook getHook(String type){
		// Every type starting with bcw_customBrowser, for example bcw_customBrowser_12, shares the
		// one hook registered under bcw_customBrowser. A null type throws here.
		if(type.startsWith("bcw_customBrowser")){
			return strategyMap.get("bcw_customBrowser");
		}
		return strategyMap.get(type);
	}


	/**
	 * Title: register
	 * Description: 注册
	 * @param browserType
	 * @param hook
	 */
	@ApiOperation("注册")
	public static void register(@ApiParam("浏览按钮类型，格式为 module_type") String browserType, BrowserScopeConditionLayoutHook hook){
		// Null keys or hooks are ignored without error, and registering a type again replaces the
		// earlier hook.
		if(null == browserType || null == hook){
			return;
		}
		strategyMap.put(browserType, hook);
	}

}
