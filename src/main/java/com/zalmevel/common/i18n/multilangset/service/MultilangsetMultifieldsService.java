package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.util.List;
import java.util.Map;

// 主字段语言标签接口
public interface MultilangsetMultifieldsService {
	/**
	 * 查询主字段set表缓存
	 *
	 * @return
	 */
	MultilangsetBean queryCache(Map<String, String> params);
	
	/**
	 * 查询所有主字段set表信息
	 *
	 * @return
	 */
	List<MultilangsetBean> querySet(Map<String, String> params);

	/**
	 * 新增 修改 主字段set表数据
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
