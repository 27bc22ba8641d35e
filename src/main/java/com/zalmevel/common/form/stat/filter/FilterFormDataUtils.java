package com.zalmevel.common.form.stat.filter;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.stat.FilterFormData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/** Helpers of the filters a form component (data list, statistic) takes from its layout and its host form. */
public final class FilterFormDataUtils {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy"};

    private FilterFormDataUtils() {
    }

    public static boolean isLong(String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isOptionComponent(String componentKey) {
        return ComponentConfig.isOptionComponent(componentKey);
    }

    /**
     * The values of the host form by field id (the id a filter names as its source), each with its
     * field. Values of fields the form no longer has are left out.
     */
    public static Map<String, FormDataDetail> buildFormDataDetailMap(List<FormDataDetail> dataDetails, Map<Long, FormField> fieldMap,
            Map<String, String> componentCategoryMap) {
        Map<String, FormDataDetail> map = new HashMap<>();
        if (dataDetails == null || fieldMap == null) {
            return map;
        }
        for (FormDataDetail detail : dataDetails) {
            if (detail == null || detail.getFormField() == null || detail.getFormField().getId() == null) {
                continue;
            }
            FormField field = fieldMap.get(detail.getFormField().getId());
            if (field == null) {
                continue;
            }
            detail.setFormField(field);
            map.putIfAbsent(String.valueOf(field.getId()), detail);
        }
        return map;
    }

    /**
     * The fixed (non-field) filters a component's layout may set, by the module of its data: the
     * array they come in, the parameter they go to and the type of their values.
     */
    public static List<FilterFixedConfig> findFilterFixedByModule(String componentKey) {
        List<FilterFixedConfig> list = new ArrayList<>();
        list.add(new FilterFixedConfig("createTime", "创建时间", "createTimes", "DateType"));
        list.add(new FilterFixedConfig("creator", "创建人", "users", "EmployeeType"));
        if ("Workflow".equalsIgnoreCase(componentKey) || "Task".equalsIgnoreCase(componentKey)) {
            list.add(new FilterFixedConfig("finishTime", "完成时间", "finishTimes", "DateType"));
            list.add(new FilterFixedConfig("operator", "处理人", "operators", "EmployeeType"));
            list.add(new FilterFixedConfig("status", "状态", "datastatus", "OptionType"));
        }
        return list;
    }

    /** A date value of the host form in the format the filter asks for (unchanged when it has none or the value is no date). */
    public static String dateByFormat(FilterFormData filterFormData, String content) {
        if (filterFormData == null || StringUtils.isBlank(filterFormData.getFormat()) || StringUtils.isBlank(content)) {
            return content;
        }
        try {
            return new SimpleDateFormat(filterFormData.getFormat()).format(DateUtils.parseDate(content.trim(), DATE_PATTERNS));
        } catch (ParseException | IllegalArgumentException e) {
            return content;
        }
    }
}
