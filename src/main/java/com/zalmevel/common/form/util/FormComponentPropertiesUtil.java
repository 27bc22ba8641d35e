/*
 * Builds a new list of eleven component property names on each call, seven taken from
 * ConstantUtils and four written as literals, so a caller may change its copy without affecting
 * others.
 */
package com.zalmevel.common.form.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单组件属性工具类
 */
public class FormComponentPropertiesUtil {


    public static List<String> getForceProperty() {
        List<String> forcePropertyList = new ArrayList<String>();
        forcePropertyList.add(ConstantUtils.TITLE);
        forcePropertyList.add(ConstantUtils.NAME);
        forcePropertyList.add(ConstantUtils.DATA_KEY);
        forcePropertyList.add(ConstantUtils.COLUMN_NAME);
        forcePropertyList.add(ConstantUtils.FORM_ID);
        forcePropertyList.add(ConstantUtils.SUB_FORM_ID);
        forcePropertyList.add(ConstantUtils.SHOW_ORDER);
        forcePropertyList.add("componentKey");
        forcePropertyList.add("groupId");
        // Same value as ConstantUtils.TYPE.
        forcePropertyList.add("type");
        forcePropertyList.add("defaultFieldData");
        return forcePropertyList;
    }
}
