package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangdataBean;

import java.util.List;
import java.util.Map;

// dm明细表语言数据接口
public interface MultilangdataService {
	
	// 查询明细表data表缓存
	MultilangdataBean queryCache(Map<String, String> params);
	
	// 查询明细表data表所有信息
	List<MultilangdataBean> querySet(Map<String, String> params);

	// 修改明细表data表数据
	int updateMultilangdata(Map<String, String> params);

	// 批量修改
	int updateMultilangdataBatch(List<Map<String, Object>> multiList);
}
