package com.zalmevel.common.form.layout.template.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How the layout templates sort the components of a form layout: main table or detail table,
 * title or field, field group; and how a template component becomes a layout component.
 */
public final class LayoutTemplateUtil {

    /** The component type of a field's title; its config "associatedId" names the field. */
    public static final String TITLE_TYPE = "InternalTitle";
    /** The component type of a detail table; its config "subFormId" names the sub-form. */
    public static final String DETAIL_TABLE_TYPE = "DetailTable";

    private LayoutTemplateUtil() {
    }

    /**
     * "main": the components outside every detail table, in order; "detail": one list per detail
     * table, the table component first and then the components inside it (those whose excel parent
     * is the table's id or node id).
     */
    public static Map<String, Object> getSplitTableComps(List<LayoutComponentEntity> comps) {
        List<LayoutComponentEntity> main = new ArrayList<>();
        Map<String, List<LayoutComponentEntity>> details = new LinkedHashMap<>();
        Map<String, String> tableKeys = new HashMap<>();
        if (comps != null) {
            for (LayoutComponentEntity comp : comps) {
                if (DETAIL_TABLE_TYPE.equals(comp.getType())) {
                    List<LayoutComponentEntity> group = new ArrayList<>();
                    group.add(comp);
                    details.put(comp.getId(), group);
                    tableKeys.put(comp.getId(), comp.getId());
                    Object nodeId = excelValue(comp, "nodeId");
                    if (nodeId != null) {
                        tableKeys.put(nodeId.toString(), comp.getId());
                    }
                }
            }
            for (LayoutComponentEntity comp : comps) {
                if (DETAIL_TABLE_TYPE.equals(comp.getType())) {
                    continue;
                }
                Object parent = excelValue(comp, "parent");
                String table = parent == null ? null : tableKeys.get(parent.toString());
                if (table != null) {
                    details.get(table).add(comp);
                } else {
                    main.add(comp);
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("main", main);
        result.put("detail", new ArrayList<>(details.values()));
        return result;
    }

    /**
     * "field": the components that are no title, in order; "title": the titles, in the order of
     * the fields they name (config "associatedId" the field's id or fieldId), then the titles of
     * no listed field.
     */
    public static Map<String, List<LayoutComponentEntity>> getSplitFieldComps(List<LayoutComponentEntity> comps) {
        List<LayoutComponentEntity> fields = new ArrayList<>();
        List<LayoutComponentEntity> titles = new ArrayList<>();
        List<LayoutComponentEntity> looseTitles = new ArrayList<>();
        if (comps != null) {
            Map<String, LayoutComponentEntity> titleByField = new LinkedHashMap<>();
            for (LayoutComponentEntity comp : comps) {
                if (TITLE_TYPE.equals(comp.getType())) {
                    Object associatedId = configValue(comp, "associatedId");
                    if (associatedId != null && !titleByField.containsKey(associatedId.toString())) {
                        titleByField.put(associatedId.toString(), comp);
                    } else {
                        looseTitles.add(comp);
                    }
                } else {
                    fields.add(comp);
                }
            }
            for (LayoutComponentEntity field : fields) {
                LayoutComponentEntity title = titleByField.remove(field.getId());
                Object fieldId = configValue(field, "fieldId");
                if (title == null && fieldId != null) {
                    title = titleByField.remove(fieldId.toString());
                }
                if (title != null) {
                    titles.add(title);
                }
            }
            titles.addAll(titleByField.values());
            titles.addAll(looseTitles);
        }
        Map<String, List<LayoutComponentEntity>> result = new HashMap<>();
        result.put("field", fields);
        result.put("title", titles);
        return result;
    }

    /**
     * The components by field group (config "groupId"; blank or "-1" is no group), in the order
     * the groups first appear, with each field's title in its field's group; one list of all when
     * grouping is not needed.
     */
    public static List<List<LayoutComponentEntity>> getGroupComps(List<LayoutComponentEntity> comps, boolean needGroup) {
        List<List<LayoutComponentEntity>> result = new ArrayList<>();
        if (comps == null || comps.isEmpty()) {
            return result;
        }
        if (!needGroup) {
            result.add(new ArrayList<>(comps));
            return result;
        }
        Map<String, String> groupOfField = new HashMap<>();
        for (LayoutComponentEntity comp : comps) {
            if (!TITLE_TYPE.equals(comp.getType())) {
                String group = groupId(comp);
                groupOfField.put(comp.getId(), group);
                Object fieldId = configValue(comp, "fieldId");
                if (fieldId != null) {
                    groupOfField.put(fieldId.toString(), group);
                }
            }
        }
        Map<String, List<LayoutComponentEntity>> groups = new LinkedHashMap<>();
        for (LayoutComponentEntity comp : comps) {
            String group;
            if (TITLE_TYPE.equals(comp.getType())) {
                Object associatedId = configValue(comp, "associatedId");
                group = associatedId == null ? "" : groupOfField.getOrDefault(associatedId.toString(), "");
            } else {
                group = groupId(comp);
            }
            groups.computeIfAbsent(group, k -> new ArrayList<>()).add(comp);
        }
        result.addAll(groups.values());
        return result;
    }

    /**
     * A new template component: a fresh id and an empty config with an empty excel position.
     */
    public static Map<String, Object> getLayoutComponentMap() {
        Map<String, Object> excel = new HashMap<>();
        Map<String, Object> config = new HashMap<>();
        config.put("excel", excel);
        Map<String, Object> comp = new HashMap<>();
        comp.put("id", Util.getUUIDStartsWithLetter());
        comp.put("config", config);
        return comp;
    }

    /**
     * A layout component made from a template component: the template's type and a copy of its
     * config, with a fresh id (and a fresh excel node id), so that it stands beside the
     * template's other copies.
     */
    public static LayoutComponentEntity map2LayoutComponentEntity(Map<String, Object> templateComp) {
        Object config = templateComp.get("config");
        Map<String, Object> configMap = config == null ? new HashMap<>()
                : JSON.parseObject(config instanceof String ? (String) config : JSON.toJSONString(config),
                new TypeReference<HashMap<String, Object>>() {
                });
        String id = Util.getUUIDStartsWithLetter();
        Object excel = configMap.get("excel");
        if (excel instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> excelMap = (Map<String, Object>) excel;
            excelMap.put("nodeId", id);
        }
        LayoutComponentEntity entity = new LayoutComponentEntity();
        entity.setId(id);
        Object type = templateComp.get("type");
        entity.setType(type == null ? (String) configMap.get("type") : type.toString());
        entity.setConfigMap(configMap);
        return entity;
    }

    /**
     * Makes the component a detail table: its type and config "type" DetailTable, and an excel
     * position map when it has none.
     */
    public static void setDetailDefaultAttr(LayoutComponentEntity comp) {
        comp.setType(DETAIL_TABLE_TYPE);
        Map<String, Object> config = comp.getConfigMap();
        if (config == null) {
            config = new HashMap<>();
            comp.setConfigMap(config);
        }
        config.put("type", DETAIL_TABLE_TYPE);
        config.putIfAbsent("excel", new HashMap<String, Object>());
    }

    private static String groupId(LayoutComponentEntity comp) {
        Object group = configValue(comp, "groupId");
        String text = group == null ? "" : group.toString();
        return "-1".equals(text) ? "" : text;
    }

    private static Object configValue(LayoutComponentEntity comp, String key) {
        Map<String, Object> config = comp.getConfigMap();
        return config == null ? null : config.get(key);
    }

    private static Object excelValue(LayoutComponentEntity comp, String key) {
        Object excel = configValue(comp, "excel");
        return excel instanceof Map ? ((Map<?, ?>) excel).get(key) : null;
    }
}
