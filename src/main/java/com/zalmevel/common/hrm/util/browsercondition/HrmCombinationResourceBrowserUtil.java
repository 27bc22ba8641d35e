/*
 * Supplies two static helpers for a combined resource browser. One builds the input placeholder
 * from localized labels. The other decides which selection types the browser offers, falling back
 * to organization and personnel types when the condition sets none. Both work without the Spring
 * context the class is registered in.
 */
package com.zalmevel.common.hrm.util.browsercondition;

import com.zalmevel.common.hrm.dto.browser.condition.HrmCommonConfigCondition;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class HrmCombinationResourceBrowserUtil implements ApplicationContextAware {


    /**
     * 构建输入框placeholder
     *
     * @param selectTypes
     * @return
     */
    public static String buildPlaceHolderBySelectTypes(List<String> selectTypes) {
        // Null or empty input gives an empty placeholder. Otherwise the text is the localized
        // prompt followed by the localized name label, with any added labels joined by "/".
        if (CollectionUtils.isEmpty(selectTypes)) {
            return "";
        }

        List<String> applyTypes = new ArrayList<>();
        String title = SystemEnv.getHtmlLabelName(66893L, "请输入");
        applyTypes.add(SystemEnv.getHtmlLabelName(139873L, "名称"));

        return title + applyTypes.stream().collect(Collectors.joining("/"));
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

    /**
     * 获取默认支持类型数据
     *
     * @param commonConfigCondition
     * @param subcompanySupport     是否支持分部
     * @return
     */
    public static List<String> findAndInitSelectTypes(HrmCommonConfigCondition commonConfigCondition, boolean subcompanySupport) {
        List<String> selectTypes = commonConfigCondition.getSelectTypes();
        // Only a null configured list triggers the defaults: subcompany when supported, then dept,
        // group, resource, external. An empty configured list is copied as is and yields no types.
        // The result is always a new list, so callers may add to it without changing the
        // condition's list.
        List<String> types = new ArrayList<>();

        // 如果没有配置，使用组织人员
        if (selectTypes != null) {
            types.addAll(selectTypes);
        } else {
            if (subcompanySupport) {
                types.add("subcompany");
            }
            types.addAll(Arrays.asList("dept", "group", "resource", "external"));
        }
        return types;
    }


}
