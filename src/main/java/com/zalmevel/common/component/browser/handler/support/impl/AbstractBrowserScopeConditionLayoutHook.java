/*
 * Base class that makes each hook register itself. After Spring sets the bean's properties, it
 * registers the bean with the container under the key that getBrowserSign returns.
 */
package com.zalmevel.common.component.browser.handler.support.impl;

import com.zalmevel.common.component.browser.handler.support.container.BrowserScopeConditionLayoutHookContainer;
import com.zalmevel.common.component.browser.handler.support.inter.BrowserScopeConditionLayoutHook;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.InitializingBean;

/**
 * 条件设计器布局钩子基类，初始化时按浏览按钮标识注册到容器
 *
 */
public abstract class AbstractBrowserScopeConditionLayoutHook implements BrowserScopeConditionLayoutHook, InitializingBean {


	/**
	 * 放入容器
	 * @throws Exception
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// A null sign leaves the hook unregistered, because register ignores null keys. A
		// duplicate sign replaces the hook registered before it.
		BrowserScopeConditionLayoutHookContainer.register(getBrowserSign(), this);
	}


	/**
	 * Title: getBrowserSign
	 * Description: 返回浏览按钮标识，格式为module_type，如hrm_resource
	 *
	 * @return : String
	 */
	@ApiOperation("返回浏览按钮标识，格式为module_type，如hrm_resource")
	protected abstract String getBrowserSign();
}
