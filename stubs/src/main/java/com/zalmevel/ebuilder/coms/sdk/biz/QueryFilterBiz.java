// Stands in for the e-builder component SDK's filter analysis: a component's configured filter, a tree of groups
// ("conditionList" with a "relationship", "1" and, else or) and conditions (conditionId or fieldName, conditionType,
// compareType, conditionValue or fieldValue), becomes the filter tree of a query: groups are marked isParent,
// conditions without a value (other than isNull/isNotNull) and groups left empty are dropped.
package com.zalmevel.ebuilder.coms.sdk.biz;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryFilterBiz {

    /**
     * The filter tree of filters (an empty map when no condition is left). params (the page's values) and the flag
     * are not used: the configured values are taken as they are.
     */
    public static Map<String, Object> analysisConfigFilter(Map<String, Object> filters, Map<String, Object> params, boolean flag) {
        Map<String, Object> tree = analyse(filters);
        return tree == null ? new LinkedHashMap<>() : tree;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> analyse(Map<String, Object> node) {
        if (node == null) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>(node);
        Object children = node.get("conditionList");
        if (children instanceof List) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Object child : (List<Object>) children) {
                Map<String, Object> analysed = child instanceof Map ? analyse((Map<String, Object>) child) : null;
                if (analysed != null) {
                    kept.add(analysed);
                }
            }
            if (kept.isEmpty()) {
                return null;
            }
            result.put("isParent", true);
            result.put("conditionList", kept);
            return result;
        }
        String compareType = String.valueOf(node.get("compareType"));
        if (isBlank(node.get("conditionValue")) && isBlank(node.get("fieldValue"))
                && !"isNull".equalsIgnoreCase(compareType) && !"isNotNull".equalsIgnoreCase(compareType)) {
            return null;
        }
        result.put("isParent", false);
        return result;
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
