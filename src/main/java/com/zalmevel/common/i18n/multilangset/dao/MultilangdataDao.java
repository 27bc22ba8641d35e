package com.zalmevel.common.i18n.multilangset.dao;

import com.zalmevel.common.i18n.bean.MultilangdataBean;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

// 数据层
@Mapper
public interface MultilangdataDao {

	// 查询明细表
	MultilangdataBean queryCache(Map<String, Object> params);
	// 查询明细表
	List<MultilangdataBean> querySet(Map<String, Object> params);
	// 新增一条明细表数据
	int insertMultilangdata(Map<String, Object> param);
	// 更新一条明细表数据
	int updateMultilangdata(Map<String, Object> param);
	// 批量更新
	void updateMultilangdataBatch(
			@Param(value="list") List<Map<String, Object>> multiList);
	// 批量新增
	void insertMultilangdataBatch(
			@Param(value="list") List<Map<String, Object>> insertMultilangdataBeanList);
}
