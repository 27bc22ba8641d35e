package com.zalmevel.common.distribution.lock.util;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class DistributionLockUtil {
    private static ConcurrentHashMap<String, DistributionLockInterface> distributionLockMap = new ConcurrentHashMap<>();
    private static final String distributionLockPath = "com.zalmevel.common.distribution.lock.DistributionLockInterface";

    /**
     * Resolves the lock bean once and caches it under a fixed key, so later calls skip the Spring
     * lookup.
     */
    public static DistributionLockInterface getBean() {
        DistributionLockInterface baseCache = distributionLockMap.get(distributionLockPath);
        if (null != baseCache) {
            return baseCache;
        }
        // A missing name throws BeansException, which is swallowed so the next name is tried. The
        // order is dynamicInjectModelTow, then dynamicInjectModelFour, then
        // weaSelfDistributionLock, then dynamicInjectModelThree, and the first one found wins.
        try {
            baseCache = CustomizeSpringContextHolder.getApplicationContext().getBean("dynamicInjectModelTow", DistributionLockInterface.class);
        } catch (BeansException e) {
        }
        if (null == baseCache) {
            try {
                baseCache = CustomizeSpringContextHolder.getApplicationContext().getBean("dynamicInjectModelFour", DistributionLockInterface.class);
            } catch (BeansException e) {
            }
        }
        if (null == baseCache) {
            try {
                baseCache = CustomizeSpringContextHolder.getApplicationContext().getBean("weaSelfDistributionLock", DistributionLockInterface.class);
            } catch (BeansException e) {
            }
        }
        if (null == baseCache) {
            try {
                baseCache = CustomizeSpringContextHolder.getApplicationContext().getBean("dynamicInjectModelThree", DistributionLockInterface.class);
            } catch (BeansException e) {
            }
        }
        if (null != baseCache) {
            distributionLockMap.put(distributionLockPath, baseCache);
            return baseCache;
        }
        // This is reached only when none of the four beans exists. Nothing is cached in that
        // case, so the next call searches again.
        throw new NoSuchBeanDefinitionException("未找到 DistributionLockInterface bean");
    }
}
