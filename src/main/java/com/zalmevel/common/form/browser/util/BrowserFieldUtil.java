package com.zalmevel.common.form.browser.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.form.browser.BrowserItemTermEnum;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pieces of the advanced search of form fields in a browser: the operator item of a field, and
 * the form parameter that tells the browser which form field it searches.
 */
public final class BrowserFieldUtil {

    /**
     * Operator ids, in the order the term lists them, with their shown names. The ids are the
     * keys of the cascade rules of the operator item (like, notLike, eq, neq, null, notnull).
     */
    private static final Map<String, String[]> TERM_OPERATORS = new LinkedHashMap<>();

    static {
        TERM_OPERATORS.put("LIKE", new String[]{"like", "包含"});
        TERM_OPERATORS.put("NOTLIKE", new String[]{"notLike", "不包含"});
        TERM_OPERATORS.put("EQ", new String[]{"eq", "等于"});
        TERM_OPERATORS.put("NEQ", new String[]{"neq", "不等于"});
        TERM_OPERATORS.put("NULL", new String[]{"null", "为空"});
        TERM_OPERATORS.put("NOTNULL", new String[]{"notnull", "不为空"});
    }

    private BrowserFieldUtil() {
    }

    /**
     * A new select item of the term's operators (e.g. EQ_NEQ_NULL_NOTNULL_ITEM: equal, not equal,
     * empty, not empty), the first one chosen.
     */
    public static WeaSearchConditionItem findWeaSearchConditionItem(BrowserItemTermEnum term) {
        List<WeaSearchConditionOption> options = new ArrayList<>();
        for (String part : term.name().split("_")) {
            String[] operator = TERM_OPERATORS.get(part);
            if (operator != null) {
                options.add(new WeaSearchConditionOption(operator[0], operator[1]));
            }
        }
        WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT, options);
        if (!options.isEmpty()) {
            item.setValue(options.get(0).getId());
        }
        return item;
    }

    /** The form parameter of a field's browser: the field, its form and the form's module. */
    public static JSONObject findFormParamJson(FormField formField, ModuleSource module) {
        JSONObject formParam = new JSONObject();
        formParam.put("fieldId", formField.getId() == null ? null : String.valueOf(formField.getId()));
        formParam.put("formId", formField.getFormId() == null ? null : String.valueOf(formField.getFormId()));
        formParam.put("module", module == null ? null : module.name());
        return formParam;
    }

    /** findFormParamJson as JSON text. */
    public static String findFormParam(FormField formField, ModuleSource module) {
        return findFormParamJson(formField, module).toJSONString();
    }

    /**
     * The parameters of the browser of a select field's own options (form field_option): the field,
     * and the form parameter (with the field's data template, when it takes its options from one).
     */
    public static Map<String, Object> selectComponentDataParamMap(FormField formField, ModuleSource module) {
        JSONObject formParam = findFormParamJson(formField, module);
        if (formField.getDataTemplateId() != null) {
            formParam.put("templateId", String.valueOf(formField.getDataTemplateId()));
        }
        Map<String, Object> params = new HashMap<>(4);
        params.put("fieldId", formField.getId() == null ? null : String.valueOf(formField.getId()));
        params.put("formParam", formParam.toJSONString());
        return params;
    }
}
