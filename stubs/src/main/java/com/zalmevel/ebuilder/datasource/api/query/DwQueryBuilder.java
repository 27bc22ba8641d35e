// Stands in for the e-builder data source's query builder: a filter tree (as QueryFilterBiz gives it) becomes a
// condition tree, added to the given list.
package com.zalmevel.ebuilder.datasource.api.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;

import java.util.ArrayList;
import java.util.List;

public class DwQueryBuilder {

    /** Adds the tree's condition to conditions (an empty tree adds nothing) and returns the list. */
    public static List<ConditionTreeDto> conditions(JSONObject filterTree, List<ConditionTreeDto> conditions) {
        if (filterTree != null && !filterTree.isEmpty()) {
            conditions.add(toCondition(filterTree));
        }
        return conditions;
    }

    private static ConditionTreeDto toCondition(JSONObject node) {
        ConditionTreeDto dto = new ConditionTreeDto();
        dto.setIsParent(node.getBooleanValue("isParent"));
        dto.setRelationship(node.getString("relationship"));
        dto.setConditionId(node.getString("conditionId"));
        dto.setFieldName(node.getString("fieldName"));
        dto.setConditionType(node.getString("conditionType"));
        dto.setCompareType(node.getString("compareType"));
        dto.setConditionValue(node.getString("conditionValue"));
        dto.setFieldValue(node.getString("fieldValue"));
        JSONArray children = node.getJSONArray("conditionList");
        if (children != null) {
            List<ConditionTreeDto> list = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                list.add(toCondition(children.getJSONObject(i)));
            }
            dto.setConditionList(list);
        }
        return dto;
    }
}
