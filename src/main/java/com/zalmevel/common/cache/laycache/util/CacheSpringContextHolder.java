/*
 * Keeps the Spring ApplicationContext in a static field once Spring calls the setter, so static
 * code outside the container can read beans and environment properties.
 */
package com.zalmevel.common.cache.laycache.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * SpringContext
 *
 */
@Component
public class CacheSpringContextHolder implements ApplicationContextAware {

  /**
   * Stays null until Spring initializes this component, so every static caller must handle a null
   * context.
   */
  private static ApplicationContext applicationContext = null;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) {
    CacheSpringContextHolder.applicationContext = applicationContext;
  }

  /**
   * 获取属性值，上下文未就绪时返回null
   */
  public static <T> T getProperty(String key, Class<T> targetType, final T defaultValue) {
    // Before the context is set, this returns null, not defaultValue.
    if (null == applicationContext) {
      return null;
    }

    return applicationContext.getEnvironment().getProperty(key, targetType, defaultValue);
  }

  public static ApplicationContext getApplicationContext() {
    return applicationContext;
  }

}
