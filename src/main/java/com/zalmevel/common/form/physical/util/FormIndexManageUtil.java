package com.zalmevel.common.form.physical.util;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.FormIndexSysFieldType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the indexes of physical tables, whose columns are form fields or system columns.
 */
public final class FormIndexManageUtil {

    private FormIndexManageUtil() {
    }

    /**
     * The columns of an index in the order of fieldIds: the stored field of each id, or, for the id of
     * a system column (FormIndexSysFieldType, e.g. 106 FORM_DATA_ID), that column with its name as
     * title. Ids that are neither are left out. The scene only names the caller.
     */
    public static List<FormTableField> getAllFieldIds(List<FormTableField> fields, List<Long> fieldIds, String scene) {
        List<FormTableField> result = new ArrayList<>();
        if (fieldIds == null) {
            return result;
        }
        for (Long fieldId : fieldIds) {
            FormTableField found = null;
            if (fields != null) {
                for (FormTableField field : fields) {
                    if (field != null && field.getFormField() != null && fieldId.equals(field.getFormField().getId())) {
                        found = field;
                        break;
                    }
                }
            }
            if (found == null) {
                FormIndexSysFieldType sysField = FormIndexSysFieldType.getEnumById(String.valueOf(fieldId));
                if (sysField != null) {
                    FormField formField = new FormField(fieldId);
                    formField.setTitle(sysField.getColumnName());
                    found = new FormTableField(formField);
                    found.setColumnName(sysField.getColumnName().toLowerCase(Locale.ROOT));
                    found.setSystemField(true);
                }
            }
            if (found != null) {
                result.add(found);
            }
        }
        return result;
    }

    /**
     * The rows as maps for a browser: for each key of keyValue (the row's property), the row's
     * value under keyValue's value (the name the browser reads).
     */
    public static <T> List<Map<String, Object>> convertResultData(List<T> rows, Map<String, String> keyValue) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (rows == null) {
            return result;
        }
        for (T row : rows) {
            JSONObject json = (JSONObject) JSON.toJSON(row);
            Map<String, Object> map = new HashMap<>();
            keyValue.forEach((property, name) -> map.put(name, json.get(property)));
            result.add(map);
        }
        return result;
    }
}
