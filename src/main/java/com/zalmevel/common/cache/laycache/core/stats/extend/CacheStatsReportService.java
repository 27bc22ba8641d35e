package com.zalmevel.common.cache.laycache.core.stats.extend;

import com.zalmevel.common.cache.laycache.core.stats.CacheStatsInfo;

import java.util.List;

/**
 * 监控信息上报服务
 *
 */
public interface CacheStatsReportService {
	/**
	 * 上报缓存监控信息
	 *
	 * @param cacheStatsInfoList
	 *            监控信息
	 */
	void reportCacheStats(List<CacheStatsInfo> cacheStatsInfoList);
}
