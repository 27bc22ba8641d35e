/*
 * Contract for reading and saving one multiline-text translation row, each call taking a map of
 * string parameters.
 */
package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangdataBean;

import java.util.Map;

public interface MultilangdataMultilineService {
		 
		// 查询缓存
		MultilangdataBean queryCache(Map<String, String> params);
	 
		// 修改
		int updateMultilangdata(Map<String, String> params);
}
