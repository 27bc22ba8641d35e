/*
 * Report service whose reportCacheStats ignores its list, so collected cache statistics go
 * nowhere.
 */
package com.zalmevel.common.cache.laycache.core.stats.extend;

import com.zalmevel.common.cache.laycache.core.stats.CacheStatsInfo;

import java.util.List;

public class DefaultCacheStatsReportServiceImpl implements CacheStatsReportService {
	public DefaultCacheStatsReportServiceImpl() {
	}

	@Override
	public void reportCacheStats(List<CacheStatsInfo> cacheStatsInfoList) {
		// 默认实现不上报
	}

}
