package com.zalmevel.common.component.browser.handler.ext.variable.inter;

import com.zalmevel.common.component.browser.search.BrowserDataScope;

import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName: DataScopeHandler 
 * Function: 数据范围自定义处理贡献方式，处理混合变量
  *
 */
public interface DataScopeHandler {

	/**
	 * Title: determineBrowserType 
	 * Description: 返回可以处理的浏览按钮类型，格式为module_type，如hrm_resource
	 * @return
	 */
	public List<String> determineBrowserType();


	/**
	 * Title: acquireVariableKeys 
	 * Description: 返回require dataScope 对象中的自定义字段前缀值集合
	 * @param dataScope
	 * @return
	 */
	public Map<String, List<String>> acquireVariableKeys(List<BrowserDataScope> dataScope);

}
