package com.zalmevel.common.cache.laycache.config;

/**
 * 缓存配置高优先级
 */
public class HighPriorityConfig {
}
