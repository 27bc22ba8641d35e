// Stands in for the e-builder data source's field helper: logic fields described as the maps the e-builder's field
// pickers read (id, name, text, label, type, table, module, component, multiple choice, child fields), and those maps
// marked with the source and group that a business query asks for.
package com.zalmevel.ebuilder.datasource.api.util;

import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.FieldQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldUtils {

    /** The fields as maps, each marked with the query's source and group where set; the last argument is not used. */
    public List<Map<String, Object>> parseField(List<LogicField> fields, FieldQuery query, Object context) {
        List<Map<String, Object>> maps = new ArrayList<>();
        if (fields == null) {
            return maps;
        }
        for (LogicField field : fields) {
            Map<String, Object> map = toMap(field);
            mark(map, query);
            maps.add(map);
        }
        return maps;
    }

    /** The same maps marked with the query's source and group (a null query leaves them as they are). */
    public static List<Map<String, Object>> parseFieldForBusiness(List<Map<String, Object>> fields, FieldQuery query) {
        List<Map<String, Object>> maps = new ArrayList<>();
        if (fields == null) {
            return maps;
        }
        for (Map<String, Object> field : fields) {
            Map<String, Object> map = new LinkedHashMap<>(field);
            mark(map, query);
            maps.add(map);
        }
        return maps;
    }

    private static void mark(Map<String, Object> map, FieldQuery query) {
        if (query == null) {
            return;
        }
        if (query.getSourceType() != null) {
            map.put("sourceType", query.getSourceType().name());
        }
        if (query.getGroupId() != null) {
            map.put("groupId", query.getGroupId());
        }
    }

    private static Map<String, Object> toMap(LogicField field) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", field.getId());
        map.put("name", field.getField());
        map.put("text", field.getFieldText());
        map.put("labelId", field.getLableId());
        map.put("type", field.getFieldType());
        map.put("tableId", field.getTableId());
        map.put("module", field.getModule());
        map.put("componentKey", field.getComponentKey());
        map.put("multiSelect", field.isMultiSelect());
        if (field.getChildFields() != null) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (LogicField child : field.getChildFields()) {
                children.add(toMap(child));
            }
            map.put("childFields", children);
        }
        return map;
    }
}
