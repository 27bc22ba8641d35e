package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.util.List;
import java.util.Map;

// 多行文本
public interface MultilangsetMultilineService {

	// 查询缓存
	MultilangsetBean queryCache(Map<String, String> params);
	// 查询所有
	List<MultilangsetBean> querySet(Map<String, String> params);
	// 查询没有同步的语言标签
	List<MultilangsetBean> querySetByTargetIds(Map<String, Object> params);

	// 修改
	int updateMultilangset(Map<String, String> params);
	// 批量修改
	void updateMultilinesetBatch(List<Map<String, Object>> mone_changeMultilangsetList,
			String accountId, String operation, Long target_id_oldValue);
	// 删除标签
	void delMultilangset(Map<String, String> params);
	// 如果没有从默认语言同步
	void syncMultilangsetDefault(Map<String, String> params);

	// 多行文本复制保存语言标签
	Long copyMultiLinesSave(String module, String modulesubtype, String tablefield, long fromId, long toId);
	//多个字段多语言标签同步
	Long copyMultiLinesSave(String module, String tablefield,String tenantKey, long fromId, long toId,String History);
	//多个字段多语言标签同步
	Long copyMultiLinesSave(String module, String tablefield,String tenantKey, long fromId, long toId,String History, long oldid);
	//多个字段多语言标签同步
	Long copyMultiLinesSave(String module, String tablefield,String tenantKey, long fromId, long toId, long oldid);
	// 查询要复制的多语言标签
	List<MultilangsetBean> selectCopyMultiLinesSet(String module, String tablefield,String tenantKey, long id);

}
