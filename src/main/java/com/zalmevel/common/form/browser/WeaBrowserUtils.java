/*
 * Static helpers that fill a caller's item map for one form field. One of the four init methods
 * stores a value item for the field's kind under the field id plus "Content", and initItemTerm
 * stores the operator select under the field id plus "_item". findCascadeRuleValue then links each
 * operator id to the value item keys shown with it. The select options and the rule keys come from
 * the same operators list, so for one term kind they name the same ids in the same order. Nothing
 * is kept between calls.
 */
package com.zalmevel.common.form.browser;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search items of a form field in an advanced search: the value item "{field}Content" (text,
 * number, date or browser), the operator item "{field}_item", and the rules that show the value
 * item only for operators that take a value.
 */
public final class WeaBrowserUtils {

    /**
     * Operator ids: the option ids of the operator select and the keys of the cascade rules.
     */
    private static final String LIKE = "like";
    private static final String NOT_LIKE = "notlike";
    private static final String EQ = "eq";
    private static final String NEQ = "neq";
    private static final String NULL = "null";
    private static final String NOT_NULL = "notnull";

    private WeaBrowserUtils() {
    }

    public static void initTextItem(Map<String, WeaSearchConditionItem> itemMap, String fieldId, String parameterName,
            Map<String, Object> customParameters) {
        // A later call for the same field replaces the value item, since every kind uses the same
        // key.
        itemMap.put(fieldId + "Content", valueItem(WeaSearchConditionItemType.INPUT, parameterName, customParameters));
    }

    public static void initNumberItem(Map<String, WeaSearchConditionItem> itemMap, String fieldId, String parameterName,
            Map<String, Object> customParameters) {
        itemMap.put(fieldId + "Content", valueItem(WeaSearchConditionItemType.INPUTNUMBER, parameterName, customParameters));
    }

    public static void initDateItem(Map<String, WeaSearchConditionItem> itemMap, String fieldId, String parameterName,
            Map<String, Object> customParameters, Map<String, Object> otherParams, BrowserCustomerFieldParam browserCustomerFieldParam) {
        WeaSearchConditionItem item = valueItem(WeaSearchConditionItemType.DATEQUICKFILTER, parameterName, customParameters);
        item.setOtherParams(otherParams);
        itemMap.put(fieldId + "Content", item);
    }

    /** A browser picking data of module/type; dataParams go to the browser's data requests. */
    public static void initBrowserItem(Map<String, WeaSearchConditionItem> itemMap, String fieldId, String parameterName,
            Map<String, Object> customParameters, Map<String, Object> dataParams, String module, String type) {
        WeaSearchConditionItem item = valueItem(WeaSearchConditionItemType.BROWSER, parameterName, customParameters);
        item.setBrowserBean(new WeaBrowserBean(module, type, true));
        // A new map that holds only dataParams, under the key "dataParams"; a null dataParams is
        // stored as null.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("dataParams", dataParams);
        item.setOtherParams(otherParams);
        itemMap.put(fieldId + "Content", item);
    }

    /** The operator item of a field with the operators of the term kind; its first operator is chosen. */
    public static void initItemTerm(Map<String, WeaSearchConditionItem> itemMap, Map<String, Object> data, BrowserItemTermEnum term,
            String fieldId, Map<String, Object> customParameters) {
        // Options follow the order operators lists them, each shown with operatorName's text.
        List<WeaSearchConditionOption> options = new ArrayList<>();
        for (String operator : operators(term)) {
            options.add(new WeaSearchConditionOption(operator, operatorName(operator)));
        }
        WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT, options);
        item.setCustomParameterName("term");
        item.setCustomParameters(customParameters);
        // options is never empty, since each term kind maps to two to six operators; for example,
        // EQ_NEQ_NULL_NOTNULL_ITEM gives eq, neq, null and notnull and chooses eq.
        item.setValue(options.get(0).getId());
        itemMap.put(fieldId + "_item", item);
        // When data is given, it gets the same initial operator under the same key, e.g. "f1_item"
        // to "eq"; null data is skipped.
        if (data != null) {
            data.put(fieldId + "_item", options.get(0).getId());
        }
    }

    /** For each operator of the term kind, the items shown with it: the value item, except for "empty" and "not empty". */
    public static Map<String, Object> findCascadeRuleValue(BrowserItemTermEnum term, String fieldId, String componentKey) {
        Map<String, Object> rules = new LinkedHashMap<>();
        for (String operator : operators(term)) {
            // null and notnull compare against nothing, so they show no value item.
            boolean takesValue = !NULL.equals(operator) && !NOT_NULL.equals(operator);
            // Example: LIKE_NULL_NOTNULL_ITEM with field f1 gives like to [f1Content], null to []
            // and notnull to []. Each list is a new ArrayList, so callers may add keys to it, and
            // the LinkedHashMap keeps the operator order.
            rules.put(operator, takesValue ? new ArrayList<>(Collections.singletonList(fieldId + "Content")) : new ArrayList<>());
        }
        return rules;
    }

    /** A person field: the value item is shown for "given people" and hidden for "the current user". */
    public static Map<String, List<String>> findCascadeRuleValueForEmployee(String fieldId) {
        Map<String, List<String>> rules = new LinkedHashMap<>();
        // These keys are the person choices, not operator ids; the value key matches the one the
        // init methods use.
        rules.put("targetUser", new ArrayList<>(Collections.singletonList(fieldId + "Content")));
        rules.put("currentUser", new ArrayList<>());
        return rules;
    }

    /** Fixed columns a component shows under another column id; no component of the forms renames them. */
    public static Map<String, String> findFixedColumnByComponent(String componentKey) {
        return new HashMap<>();
    }

    /**
     * Shared by the four value-item builders: it sets type, parameter name and custom parameters,
     * with no value set.
     */
    private static WeaSearchConditionItem valueItem(WeaSearchConditionItemType type, String parameterName, Map<String, Object> customParameters) {
        WeaSearchConditionItem item = new WeaSearchConditionItem(type);
        item.setCustomParameterName(parameterName);
        item.setCustomParameters(customParameters);
        return item;
    }

    private static List<String> operators(BrowserItemTermEnum term) {
        // A null term makes this switch throw NullPointerException.
        switch (term) {
            case EQ_NEQ_ITEM:
                return Arrays.asList(EQ, NEQ);
            case LIKE_EQ_NEQ_ITEM:
                return Arrays.asList(LIKE, EQ, NEQ);
            case LIKE_NULL_NOTNULL_ITEM:
                return Arrays.asList(LIKE, NULL, NOT_NULL);
            case EQ_NEQ_NULL_NOTNULL_ITEM:
                return Arrays.asList(EQ, NEQ, NULL, NOT_NULL);
            case LIKE_EQ_NEQ_NULL_NOTNULL_ITEM:
                return Arrays.asList(LIKE, EQ, NEQ, NULL, NOT_NULL);
            case LIKE_NOTLIKE_EQ_NEQ_NULL_NOTNULL_ITEM:
                return Arrays.asList(LIKE, NOT_LIKE, EQ, NEQ, NULL, NOT_NULL);
            // The default also covers this kind and any term constant not listed above.
            case LIKE_NOTLIKE_NULL_NOTNULL_ITEM:
            default:
                return Arrays.asList(LIKE, NOT_LIKE, NULL, NOT_NULL);
        }
    }

    private static String operatorName(String operator) {
        switch (operator) {
            case LIKE:
                return "包含";
            case NOT_LIKE:
                return "不包含";
            case EQ:
                return "等于";
            case NEQ:
                return "不等于";
            case NULL:
                return "为空";
            // Covers NOT_NULL and any other id; operators only yields the six ids handled here.
            default:
                return "不为空";
        }
    }
}
