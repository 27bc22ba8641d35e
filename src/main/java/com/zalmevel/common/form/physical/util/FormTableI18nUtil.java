package com.zalmevel.common.form.physical.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The names of physical tables in the user's language: a table whose other properties name a label
 * (labelId) shows that label's text.
 */
public final class FormTableI18nUtil {

    private FormTableI18nUtil() {
    }

    /** The label id kept in a table's other properties (JSON), or null. */
    public static String findLabelId(String otherProperties) {
        if (StringUtils.isBlank(otherProperties) || "null".equalsIgnoreCase(otherProperties)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(otherProperties);
            return json == null ? null : json.getString("labelId");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives each table with a label its name in the employee's language (its form name stays when the
     * label has no text) and returns those names by table id.
     */
    public static Map<String, String> dealFormTableI18n(List<FormTable> tables, SimpleEmployee employee) {
        Map<String, String> names = new HashMap<>();
        if (tables == null || employee == null) {
            return names;
        }
        int langId = employee.getId() != null ? I18nLanguageUtil.getLangId(employee.getId()) : I18nLanguageUtil.getLangId();
        for (FormTable table : tables) {
            String labelId = table == null ? null : findLabelId(table.getOtherProperties());
            if (labelId == null || !labelId.matches("\\d+")) {
                continue;
            }
            String name = SystemEnv.getHtmlLabelName(Long.parseLong(labelId), langId, employee.getTenantKey(), table.getFormName());
            if (StringUtils.isNotBlank(name)) {
                table.setFormName(name);
                names.put(String.valueOf(table.getId()), name);
            }
        }
        return names;
    }
}
