/*
 * Holds a process-wide registry of WeaBrowserTypeLinkBean entries, keyed by browser type or by
 * module_type. The static methods read, add, replace and clear it.
 */
package com.zalmevel.common.component.browser.register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @PACKAGE_NAME: com.zalmevel.common.component.browser.register
 * @ClassName: WeaBrowserContainer
 * @Description: 浏览按钮上下文环境
 */
@Component
public class WeaBrowserContainer {

    private static final Logger logger = LoggerFactory.getLogger(WeaBrowserContainer.class);

    /**
     * Static, so all instances share it. A put under an existing key replaces the earlier bean.
     */
    private volatile static Map<String, WeaBrowserTypeLinkBean> BROWSER_BEAN_MAP = new ConcurrentHashMap<>();

    public static Map<String, WeaBrowserTypeLinkBean> getBrowserBeanMap() {
        return BROWSER_BEAN_MAP;
    }

    public static WeaBrowserTypeLinkBean getBrowserBean(String type) {
        return BROWSER_BEAN_MAP.get(type);
    }

    public static void setBrowserBeanMap(String name, WeaBrowserTypeLinkBean browserBeanMap) {
        BROWSER_BEAN_MAP.put(name, browserBeanMap);
    }

    public static void cleanContainer() {
        BROWSER_BEAN_MAP.clear();
    }

}
