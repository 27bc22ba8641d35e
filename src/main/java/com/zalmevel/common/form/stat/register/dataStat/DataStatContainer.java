/*
 * Keeps the process-wide registry of statistics modules as a static concurrent map from module
 * name to its DataStatTypeLinkBean. DataStatRegister fills it at startup and callers later look
 * modules up by name.
 */
package com.zalmevel.common.form.stat.register.dataStat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DataStatContainer {

    private static final Logger logger = LoggerFactory.getLogger(DataStatContainer.class);

    /**
     * Being static, one map is shared by every instance and static caller. ConcurrentHashMap
     * rejects null keys and values, so a null module name makes get and put throw
     * NullPointerException.
     */
    private static volatile Map<String, DataStatTypeLinkBean> DATA_STAT_BEAN_MAP = new ConcurrentHashMap<>();

    public static Map<String, DataStatTypeLinkBean> getDataStatBeanMap() {
        // Returns the live map itself, so callers read and change the registry directly.
        return DATA_STAT_BEAN_MAP;
    }

    public static DataStatTypeLinkBean getDataStatBean(String module) {
        return DATA_STAT_BEAN_MAP.get(module);
    }

    /**
     * @param name
     *            统计模块名称
     * @param dataStatBeanMap
     *            DataStatTypeLinkBean 统计模块定义
     */
    public static void setDataStatBeanMap(String name, DataStatTypeLinkBean dataStatBeanMap) {
        // Overwrites any entry under the same name; DataStatRegister checks containsKey first, so
        // the first definition of a module is kept.
        DATA_STAT_BEAN_MAP.put(name, dataStatBeanMap);
    }

    public static void cleanContainer() {
        DATA_STAT_BEAN_MAP.clear();
    }
}
