/*
 * Search condition option that also records which group it belongs to, kept in groupId beside the
 * inherited option fields.
 */
package com.zalmevel.common.form.browser.service.config;

import com.zalmevel.common.component.search.item.WeaSearchConditionOption;

/**
 * <p>
 * 浏览器配置生成：带分组的搜索条件选项
 */
public class BrowserConfigWeaSearchConditionOption extends WeaSearchConditionOption {
	
	private static final long serialVersionUID = 5315137247972405630L;
	
	private String groupId;
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	/**
	 * Sets only the group; the inherited id and content are left as the superclass no-argument
	 * constructor sets them.
	 */
	public BrowserConfigWeaSearchConditionOption(String groupId){
		this.groupId = groupId;
	}

	public BrowserConfigWeaSearchConditionOption(String id, String content,String groupId,String customParameterName) {
		super(id, content);
		this.groupId = groupId;
		super.setCustomParameterName(customParameterName);
	}

}
