/*
 * Sample hook registered under bcw_example that renames one field in the generated condition
 * layout. When the bean is created, the base class registers it in the hook container.
 * rebuildScopeConditionLayout then edits the given set in place and returns that same object.
 */
package com.zalmevel.common.component.browser.handler.support.demo;

import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionItem;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionSet;
import com.zalmevel.common.component.browser.handler.support.impl.AbstractBrowserScopeConditionLayoutHook;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 数据范围自定义条件设计器方式
 *
 */
@Component
public class DemoBrowserScopeConditionLayoutHook extends AbstractBrowserScopeConditionLayoutHook {
    
    @Override
    protected String getBrowserSign() {
        return "bcw_example";
    }


	/**
	 * 将id为creatorName的字段名称改为creator_name
	 *
	 * @param browserScopeConditionSet 条件设计器布局
	 * @return : BrowserScopeConditionSet
	 */
	@Override
	public BrowserScopeConditionSet rebuildScopeConditionLayout(BrowserScopeConditionSet browserScopeConditionSet) {
		if (browserScopeConditionSet != null) {
			List<BrowserScopeConditionItem> fields = browserScopeConditionSet.getFields();
			// Only the field whose id is exactly creatorName is renamed and all others pass
			// through untouched. A null field list would throw here.
			for (BrowserScopeConditionItem field : fields) {
				if("creatorName".equals(field.getId())){
					field.setName("creator_name");
				}
			}
		}
		return browserScopeConditionSet;
	}
}
