/*
 * Static helpers that split filter conditions from several lists into main-table and sub-table
 * groups and gather the field ids those conditions refer to. There are two parallel sets, one for
 * FilterFormDataParam search conditions and one for FilterFormData filter conditions, and both
 * follow the same rules. A condition with a field id and no sub-form id is main, one with both is
 * sub, and one without a field id is dropped. The field-id collectors look one level into children
 * and take the children's ids in place of the parent's.
 */
package com.zalmevel.common.form.stat.data;

import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no state; each method is static and builds a new collection from its arguments.
 */
public class FormDataStatUtils implements Serializable {

    private static final long serialVersionUID = -3268446091070980781L;

    /**
     * 功能描述: 构建查询参数中的主表条件
     *
     * @param filterFormDataParamList
     * @Return: java.util.List<com.zalmevel.common.form.stat.domain.search.FilterFormDataParam>
     */
    @SafeVarargs
    public static List<FilterFormDataParam> buildMainFilterFormDataParam(List<FilterFormDataParam>... filterFormDataParamList) {
        // Null or empty lists among the varargs are skipped, but each item must be non-null. Order
        // is kept across lists, and an item passed in two lists is added twice. Example: {fieldId
        // "f1", subFormId null} is kept here, {"f2", "s1"} goes to the sub variant, and {null,
        // "s1"} goes to neither.
        List<FilterFormDataParam> filterFormDataParams = new ArrayList<>();
        if (filterFormDataParamList != null && filterFormDataParamList.length > 0) {
            for (List<FilterFormDataParam> list : filterFormDataParamList) {
                if (list != null && list.size() > 0) {
                    for (FilterFormDataParam item : list) {
                        if (StringUtils.isNotEmpty(item.getFieldId()) && StringUtils.isEmpty(item.getSubFormId())) {
                            filterFormDataParams.add(item);
                        }
                    }
                }
            }
        }
        return filterFormDataParams;
    }

    /**
     * 功能描述: 构建查询参数中的子表条件
     *
     * @param filterFormDataParamList
     * @Return: java.util.List<com.zalmevel.common.form.stat.domain.search.FilterFormDataParam>
     */
    @SafeVarargs
    public static List<FilterFormDataParam> buildSubFilterFormDataParam(List<FilterFormDataParam>... filterFormDataParamList) {
        // Mirror of the main variant that keeps items whose field id and sub-form id are both
        // non-empty, so the two methods split a list without overlap.
        List<FilterFormDataParam> filterFormDataParams = new ArrayList<>();
        if (filterFormDataParamList != null && filterFormDataParamList.length > 0) {
            for (List<FilterFormDataParam> list : filterFormDataParamList) {
                if (list != null && list.size() > 0) {
                    for (FilterFormDataParam item : list) {
                        if (StringUtils.isNotEmpty(item.getFieldId()) && StringUtils.isNotEmpty(item.getSubFormId())) {
                            filterFormDataParams.add(item);
                        }
                    }
                }
            }
        }
        return filterFormDataParams;
    }


    /**
     * 功能描述: 获取查询参数中的字段id
     *  @param filterFormDataParamList 传一个或多个查询条件的集合
     * @Return: java.util.Set<java.lang.String>
     *
     */
    @SafeVarargs
    public static Set<String> buildSearchFieldIds(List<FilterFormDataParam>... filterFormDataParamList) {
        // Unlike the list builders, this method does not null-check the varargs array, so calling
        // it with an explicit null array throws NullPointerException.
        Set<String> fieldIds = new HashSet<>();
        for (List<FilterFormDataParam> list : filterFormDataParamList) {
            if (list != null && list.size() > 0) {
                for (FilterFormDataParam item : list) {
                    // When an item has children, only the children's field ids are taken and the
                    // item's own field id is ignored; grandchildren are not visited. Example:
                    // parent "f1" with children "f2" and "f3", plus a leaf "f2", yields {"f2",
                    // "f3"}.
                    if (item.getChildren() != null && item.getChildren().size() > 0) {
                        for (FilterFormDataParam child : item.getChildren()) {
                            if (StringUtils.isNotEmpty(child.getFieldId())) {
                                fieldIds.add(child.getFieldId());
                            }
                        }
                    } else {
                        if (StringUtils.isNotEmpty(item.getFieldId())) {
                            fieldIds.add(item.getFieldId());
                        }
                    }
                }
            }
        }
        // The result is a HashSet, so duplicates collapse and iteration order is unspecified.
        return fieldIds;
    }





    /**
     * 功能描述: 构建过滤的主表条件
     *  @param filterFormDataList 传多个过滤的主表和子表条件
     * @Return: java.util.List<com.zalmevel.common.form.stat.FilterFormData>
     *
     */
    @SafeVarargs
    public static List<FilterFormData> buildMainFilterFormData(List<FilterFormData>... filterFormDataList) {
        // Same rule as buildMainFilterFormDataParam, applied to FilterFormData: a non-empty field
        // id and an empty sub-form id.
        List<FilterFormData> filterFormData = new ArrayList<>();
        if (filterFormDataList != null && filterFormDataList.length > 0) {
            for (List<FilterFormData> list : filterFormDataList) {
                if (list != null && list.size() > 0) {
                    for (FilterFormData item : list) {
                        if (StringUtils.isNotEmpty(item.getFieldId()) && StringUtils.isEmpty(item.getSubFormId())) {
                            filterFormData.add(item);
                        }
                    }
                }
            }
        }
        return filterFormData;
    }


    /**
     * 功能描述: 构建过滤的子表条件
     *  @param filterFormDataList 传多个过滤的主表和子表条件
     * @Return: java.util.List<com.zalmevel.common.form.stat.FilterFormData>
     *
     */
    @SafeVarargs
    public static List<FilterFormData> buildSubFilterFormData(List<FilterFormData>... filterFormDataList) {
        // Keeps only items that carry both a field id and a sub-form id; items without a field id
        // are dropped from both groups.
        List<FilterFormData> filterFormData = new ArrayList<>();
        if (filterFormDataList != null && filterFormDataList.length > 0) {
            for (List<FilterFormData> list : filterFormDataList) {
                if (list != null && list.size() > 0) {
                    for (FilterFormData item : list) {
                        if (StringUtils.isNotEmpty(item.getFieldId()) && StringUtils.isNotEmpty(item.getSubFormId())) {
                            filterFormData.add(item);
                        }
                    }
                }
            }
        }
        return filterFormData;
    }

    /**
     * 功能描述: 获取 过滤条件的字段id
     * @param filterFormDataList
     * @Return: java.util.Set<java.lang.String>
     *
     */
    @SafeVarargs
    public static Set<String> buildFieldIds(List<FilterFormData>... filterFormDataList) {
        // Same children-over-parent rule as buildSearchFieldIds, and the varargs array likewise
        // must not be null.
        Set<String> fieldIds = new HashSet<>();
        for (List<FilterFormData> list : filterFormDataList) {
            if (list != null && list.size() > 0) {
                for (FilterFormData item : list) {
                    if (item.getChildren() != null && item.getChildren().size() > 0) {
                        for (FilterFormData child : item.getChildren()) {
                            if (StringUtils.isNotEmpty(child.getFieldId())) {
                                fieldIds.add(child.getFieldId());
                            }
                        }
                    } else {
                        if (StringUtils.isNotEmpty(item.getFieldId())) {
                            fieldIds.add(item.getFieldId());
                        }
                    }
                }
            }
        }
        return fieldIds;
    }
}
