package com.zalmevel.common.i18n.multilangset.dao;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The per-language values of a module's fields (tables &lt;module&gt;_multilangset, _multilineset,
 * _richtextset and _multifieldsset): the table is named by the "tableName" entry of each call.
 */
@Mapper
public interface MultilangsetDao {

	/** The row of one field, language, tenant and target. */
	MultilangsetBean queryCache(Map<String, Object> params);

	/** The rows of every language of one field, tenant and target. */
	List<MultilangsetBean> querySet(Map<String, Object> params);

	/** The rows of one field and tenant (and language, when given) for the comma-joined "target_ids". */
	List<MultilangsetBean> querySetByTargetIds(Map<String, Object> params);

	/** The rows of one field ("tableField"), tenant and target, to copy under another target. */
	List<MultilangsetBean> selectCopyMulitiLangSet(Map<String, Object> params);

	int insertMultilangset(Map<String, Object> params);

	int updateMultilangset(Map<String, Object> params);

	/** Removes the value of one field, tenant and target (of one language, when given). */
	int delMultilangset(Map<String, Object> params);

	/** Marks deleted the values of one target ("targetid", "tenantKey", and "tablefield" when given). */
	int deleteMultilangset(Map<String, Object> params);

	void insertMultilangsetBatch(@Param("list") List<Map<String, Object>> list, @Param("tableName") String tableName);

	default void updateMultilangsetBatch(List<Map<String, Object>> list) {
		for (Map<String, Object> params : list) {
			updateMultilangset(params);
		}
	}

	default void delMultilangsetBatch(List<Map<String, Object>> list) {
		for (Map<String, Object> params : list) {
			delMultilangset(params);
		}
	}
}
