/*
 * Abstract base for data-scope handlers that re-declares determineBrowserType as abstract, so each
 * subclass supplies its browser types and acquireVariableKeys.
 */
package com.zalmevel.common.component.browser.handler.ext.variable.impl;

import com.zalmevel.common.component.browser.handler.ext.variable.inter.DataScopeHandler;

import java.util.List;

/**
 * 
 * ClassName: AbstractDataScopeHandler
 * Function: DataScopeHandler的抽象基类，由子类返回可处理的浏览按钮类型
 *
 */
public abstract class AbstractDataScopeHandler implements DataScopeHandler {

	@Override
	public abstract List<String> determineBrowserType();

}
