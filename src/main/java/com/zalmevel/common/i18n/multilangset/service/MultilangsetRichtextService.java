package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.util.List;
import java.util.Map;

// 富文本接口
public interface MultilangsetRichtextService {
	
	/**
	 * 查询缓存
	 *
	 * @return
	 */
	MultilangsetBean queryCache(Map<String, String> params);
	
	/**
	 * 查询所有set表信息
	 *
	 * @return
	 */
	List<MultilangsetBean> querySet(Map<String, String> params);

	/**
	 * 新增 修改set表数据
	 *
	 * @return
	 */
	int updateMultilangset(Map<String, String> params);

	/**
	 * 删除语言标签
	 *
	 * @param params
	 */
	void delMultilangset(Map<String, String> params);

	
	
	/**
	 * 
	 * 如果没有从默认语言同步
	 * @param params
	 */
	void syncMultilangsetDefault(Map<String, String> params);

}
