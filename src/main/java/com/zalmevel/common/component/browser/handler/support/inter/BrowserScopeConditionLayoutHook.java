/*
 * Contract through which a module reshapes the condition-designer layout built from a browser's
 * advanced search layout, and may supply option lists for a given field id.
 */
package com.zalmevel.common.component.browser.handler.support.inter;

import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionSet;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName: BrowserScopeConditionLayoutHook 
 * Function: 数据范围定义条件设计器方式，模块自定义处理布局
  *
 */
@Api("数据范围定义条件设计器方式，模块自定义处理布局")
public interface BrowserScopeConditionLayoutHook {
	
	
	/**
	 * Title: rebuildScopeConditionLayout 
	 * Description: 重新构建数据范围条件设计器布局
	 * @param browserScopeConditionSet	公共组件根据浏览按钮的高级搜索布局生成的条件设计器布局
	 * @return
	 */
	@ApiOperation("重新构建数据范围条件设计器布局")
	BrowserScopeConditionSet rebuildScopeConditionLayout(@ApiParam("公共组件根据浏览按钮的高级搜索布局生成的条件设计器布局") BrowserScopeConditionSet browserScopeConditionSet);
	
	
	/**
	 * 构建数据范围条件设计器options
	 * @param fieldId
	 * @return
	 */
	@ApiOperation("构建数据范围条件设计器options")
	default List<Map<String, Object>> buildScopeConditionOptions(@ApiParam("字段id") String fieldId){
		// The default returns null rather than an empty list, so callers must treat null as no
		// custom options for the field.
		return null;
	}
	
}
