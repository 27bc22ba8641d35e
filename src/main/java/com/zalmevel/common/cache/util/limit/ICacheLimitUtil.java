package com.zalmevel.common.cache.util.limit;

/**
 * period is in seconds; at most maxCount calls are allowed within it.
 */
public interface ICacheLimitUtil {
	/**
	 * 是否允许 执行逻辑。
	 *
	 *  @param keyStr 关键词
	 *  @param period 触发时间点区间 s
	 *  @param maxCount 触发次数  【触发次数超过该值  禁止执行 】
	 */
	boolean isActionAllowed(String keyStr, int period, int maxCount);
}
