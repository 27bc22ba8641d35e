package com.zalmevel.common.cache.tablecache.enums;

/**
 * Constant names keep their mixed case, and name() returns them exactly as written.
 */
public enum MoudleCache {
	workflow,
	doc,
	hrm,
	integration,
	mail,
	esb,
	esearchToSearch,//搜索服务器
	esearchToAnalysis,//分析服务器
	esearchToData,//抽数服务器
	meeting,//会议
	jianmo,//建模
	cowork,//协作区
	datasecurity//数据安全特征码(文件防泄密)
	;
}
