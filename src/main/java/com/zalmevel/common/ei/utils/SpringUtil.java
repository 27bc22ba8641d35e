/*
 * Holds the Spring ApplicationContext in a static field, which Spring sets through
 * setApplicationContext, so code outside bean wiring can look up beans by name or type and list
 * Dubbo ReferenceBean instances. Every lookup depends on that callback having run first. Some
 * lookups catch exceptions, log only the message and return null, while getBean(name, type) and
 * getServiceBean let exceptions reach the caller.
 */
package com.zalmevel.common.ei.utils;

import cn.hutool.core.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.dubbo.config.spring.ReferenceBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;

/**
 * spring工具类 方便在非spring管理环境中获取bean
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static Logger logger = LoggerFactory.getLogger(SpringUtil.class);

    /**
     * Spring应用上下文环境
     */
    private static ApplicationContext applicationContext;

    /**
     * 实现ApplicationContextAware接口的回调方法，设置上下文环境
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        // The field is static, so every caller shares it and a later context replaces an earlier
        // one.
        SpringUtil.applicationContext = applicationContext;
    }

    /**
     * 通过接口获取service
     *
     * @param type
     * @return
     */
    @Deprecated
    public static List<Object> getServiceBean(@Nullable Class<?> type) {
        // The names are resolved first, and each bean is then fetched by name and type. Lookup
        // errors are not caught.
        String[] beanNamesForType = applicationContext.getBeanNamesForType(type);
        List<Object> objList = new ArrayList<>();
        // When no bean matches, a new empty mutable list is returned.
        if (ArrayUtil.isEmpty(beanNamesForType)) {
            return objList;
        }
        Arrays.stream(beanNamesForType)
                .forEach(bean -> objList.add(applicationContext.getBean(bean, type)));
        return objList;
    }

    /**
     * 通过接口获取service
     *
     * @param type
     * @return
     */
    public static <T> List<T> getServiceBeans(@Nullable Class<T> type) {
        Map<String, T> beans = getBeans(type);
        // getBeans returns null on failure, and MapUtils.isEmpty covers that case, which gives an
        // immutable empty list. Otherwise a new mutable copy of the values is returned.
        if (MapUtils.isEmpty(beans)) {
            return Collections.emptyList();
        }
        return new ArrayList<>(beans.values());
    }

    /**
     * 通过name获取 Bean.
     *
     * @param beanName
     * @return
     */
    public static Object getBean(String beanName) {
        try {
            // An unknown name or a creation failure yields null, and only the exception message is
            // logged.
            return applicationContext.getBean(beanName);
        } catch (Exception e) {
            logger.error("SpringUtil getBean err => {}", e.getMessage());
            return null;
        }
    }

    public static <T> T getBean(String name, Class<T> requiredType) {
        // This has no catch, so a missing bean or a type mismatch reaches the caller.
        return applicationContext.getBean(name, requiredType);
    }

    /**
     * 通过class获取Bean.
     *
     * @param type
     * @return
     */
    public static Object getBeanByFactory(@Nullable Class<?> type) {
        try {
            // The cast expects a servlet web server context. Under any other context type the
            // ClassCastException is caught and null is returned.
            return ((AnnotationConfigServletWebServerApplicationContext) applicationContext).getBeanFactory()
                    .getBean(type);
        } catch (Exception e) {
            logger.error("SpringUtil getBean err => {}", e.getMessage());
            return null;
        }

    }

    /**
     * 获取某个类型的所有bean
     *
     * @param classType
     * @return
     */
    public static <T> Map<String, T> getBeans(Class<T> classType) {
        try {
            // On failure this returns null instead of an empty map, and callers must handle that.
            return applicationContext.getBeansOfType(classType);
        } catch (Exception e) {
            logger.error("SpringUtil getBeans err => {}", e.getMessage());
            return null;
        }
    }

    /**
     * 获取所有dubbo引用的reference
     *
     * @return
     */
    public static Collection<ReferenceBean> getReferenceBeans() {
        Map<String, ReferenceBean> beansOfType = getBeans(ReferenceBean.class);
        // A null from getBeans becomes an empty list. Otherwise the values view of the returned
        // map is handed back.
        if (beansOfType == null) {
            return Collections.emptyList();
        }
        return beansOfType.values();
    }

}
