package com.zalmevel.common.i18n.multilangset.service;

import com.zalmevel.common.i18n.bean.MultilangdataBean;

import java.util.Map;

// 主字段语言数据接口
public interface MultilangdataMultifieldsService {
	
	// 查询主字段data表缓存
	MultilangdataBean queryCache(Map<String, String> params);

	// 修改主字段data表数据
	int updateMultilangdata(Map<String, String> params);
}
