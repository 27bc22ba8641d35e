package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.util.List;
import java.util.Map;

// dm明细表接口
public interface MultilangsetService {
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

	// 查询没有同步的语言标签
	List<MultilangsetBean> querySetByTargetIds(Map<String, Object> params);
	
	/**
	 * 新增 修改 set表数据
	 *
	 * @return
	 */
	int updateMultilangset(Map<String, String> params);

	// 批量修改
	void updateMultilangsetBatch(List<Map<String, Object>> multiList,
			String tenantId, String istrigger, Long hisDataIdRef);
	/**
	 * 删除语言标签
	 * @param params
	 */
	void delMultilangset(Map<String, String> params);
	
	/**
	 * 
	 * 如果没有从默认语言同步
	 * @param params
	 */
	void syncMultilangsetDefault(Map<String, String> params);


	// 查询复制要复制的标签数据
	List<MultilangsetBean> selectCopyMulitiLangSet(String module, String tablefield,String tenantKey, long id);
	
	//多个字段多语言标签同步
	Long copyMultiLangSetSave(String module, String tablefield,String tenantKey, long fromId, long toId);
	
	/**
	 * 
	 * 删除所有表的多语言
	 * @param module  标识
	 * @param id 主键id
	 */
	boolean deleteMultilangset(String module, long id, String recordId,String recordType);
	
	//多个字段多语言标签同步
	Long copyMultiLangSetSave(String module,String tablefield ,long sourceId, String sourceScope,String tenantId,long targetId, String type, long createId);

}
