/*
 * Contract turning a target, method and arguments into a cache key.
 */
package com.zalmevel.common.cache.laycache.aspectj.support;

import java.lang.reflect.Method;

/**
 * 缓存key生成器顶级接口
 */
public interface KeyGenerator {
    Object generate(Object target, Method method, Object... params);
}
