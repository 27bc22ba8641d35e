package com.zalmevel.common.hrm.util.dtomap;

import java.util.Map;

/**
 * A bean as a map of its property names to values, for the rows of the custom browsers (the keys
 * stay as the properties are named, the values as they are).
 */
public class HrmDTOBeanMapTool {

    private HrmDTOBeanMapTool() {
    }

    /** The bean's properties as a new map; null gives null. */
    public static <T> Map<String, Object> beanToMap(T bean) {
        return com.zalmevel.common.hrm.util.HrmDTOBeanMapTool.beanToMap(bean, false, false);
    }
}
