/*
 * Static shortcuts that resolve beans by type; each of the three methods delegates to
 * I18nContextUtil.getBean with requiredType.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

public class HrmBeanUtil {

    public static <T> T getBean(Class<T> requiredType) {
        return I18nContextUtil.getBean(requiredType);
    }

    public static <T> T getBean(String beanName, Class<T> requiredType) {
        return I18nContextUtil.getBean(requiredType);
    }

    public static <T> T getImplBean(Class<T> requiredType) {
        return I18nContextUtil.getBean(requiredType);
    }
}
