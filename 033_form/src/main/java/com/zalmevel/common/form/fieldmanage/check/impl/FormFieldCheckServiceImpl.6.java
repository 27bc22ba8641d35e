package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    private static final List<String> CHECK_LEN_COLUMN_TYPE = FormUtils.newArrayList(new String[]{"VARCHAR", "DECIMAL"});

    /**
     * Compares each field's old and new config by shared id and returns two insertion-ordered sets
     * under "newDataCountFieldList" (data must be recounted) and "newTableIndexFieldList" (table
     * index must be rebuilt). Ids found only in the new map are never visited.
     * complexFieldRelateMap is written in place.
     */
    private Map<String, Object> listNeedDataCountFormTableFields(Map<Long, JSONObject> newFieldObjMaps,
        Map<Long, JSONObject> oldFieldObjMaps, boolean isPhysicalTable, Map<Long, Long> complexFieldRelateMap) {
        Map<String, Object> map = new HashMap<>();
        // 需要计算的sql字段索引的id
        Set<Long> newDataCountFieldList = new LinkedHashSet<>();
        // 需要计算的表索引的id list
        Set<Long> newTableIndexFieldList = new LinkedHashSet<>();
        for (Map.Entry<Long, JSONObject> entry : oldFieldObjMaps.entrySet()) {
            JSONObject oldField;
            JSONObject newField;
            oldField = entry.getValue();
            Long fieldId = entry.getKey();
            // 根据公共id去遍历旧表单中的表单域和数据库表字段
            if (newFieldObjMaps.containsKey(fieldId)) {
                // 获取到对应的新的表单域和数据库表字段
                newField = newFieldObjMaps.get(fieldId);
                Map<String, Object> customMap = new HashMap<>();
                String componentKey = oldField.getString("componentKey");
                String componentKeyNew = newField.getString("componentKey");
                String columnName = oldField.getString("columnName");
                String columnNameNew = newField.getString("columnName");
                String columnType = oldField.getString("columnType");
                String columnTypeNew = newField.getString("columnType");
                Integer typeLen = oldField.getInteger("typeLen");
                Integer typeLenNew = newField.getInteger("typeLen");
                // Defaults to 15 when pointSize is empty or "sel". With both sides unset there is
                // no shrink, but an old unset (15) against a new 2 counts as a precision shrink.
                Integer scale = 15;
                String pointSize = oldField.getString("pointSize");
                if (StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")) {
                    scale = oldField.getInteger("pointSize");
                }
                Integer scaleNew = 15;
                pointSize = newField.getString("pointSize");
                if (StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")) {
                    scaleNew = newField.getInteger("pointSize");
                }
                // Stored as a Long only when present and non-blank, so the combo-select branch can
                // tell "no template" from "some template".
                if (oldField.get("templateId") != null && StringUtils.isNotBlank(oldField.get("templateId").toString())) {
                    customMap.put("templateId", Long.parseLong(oldField.get("templateId").toString()));
                }
                // 如果是选项类组件
                if (ComponentType.Select.name().equalsIgnoreCase(componentKey)
                    || ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.CheckBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)) {
                    if (oldField.containsKey("hasTemplate") && !newField.containsKey("hasTemplate")) {
                        // 当旧的组件配置了模板而新的没有配置时，需要对字段做数据统计
                        newDataCountFieldList.add(fieldId);
                        // Every continue means the first matching rule wins, and the remaining
                        // checks for this field, including the delete check, are skipped.
                        continue;
                    } else if (oldField.get("templateId") != null
                        && StringUtils.isNotBlank(oldField.get("templateId").toString())
                        && !oldField.get("templateId").toString().equalsIgnoreCase(
                            newField.get("templateId") != null ? newField.getString("templateId") : null)) {
                        // 当旧的组件配置了模板且与新的模板id不一样时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if ((!oldField.containsKey("templateId") || StringUtils.isEmpty(oldField.get("templateId").toString()))
                        && newField.get("templateId") != null && StringUtils.isNotEmpty(newField.get("templateId").toString())) {
                        // 当旧的组件没有配置模板而新的配置了模板时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                    // For option components, a changed componentKey is caught here and skipped
                    // with continue. It never reaches the generic component-change check below, so
                    // it is not added to the table index set.
                    if (!componentKeyNew.equalsIgnoreCase(oldField.getString("componentKey"))) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) { // 用户矩阵
                    String matrixType = oldField.getString("matrixType");
                    String matrixTypeNew = newField.getString("matrixType");
                    // Only a matrix that was checkBox and changed type is flagged. A change to
                    // checkBox is not.
                    if (!matrixType.equalsIgnoreCase(matrixTypeNew) && matrixType.equalsIgnoreCase("checkBox")) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) { // 组合框
                    if (oldField.getJSONArray("selectIds") != null && !oldField.getJSONArray("selectIds").isEmpty()) {
                        // 当存在当旧的组件数据是组合框而且上一级组件数据不为空时，需要记录本级联动选择的层级
                        customMap.put("comboSelectLevel", oldField.getJSONArray("selectIds").size());
                    }
                    JSONArray selects = oldField.getJSONArray("selects");
                    if (customMap.containsKey("templateId") && (!customMap.get("templateId").toString().equalsIgnoreCase(
                        newField.get("templateId") != null ? newField.get("templateId").toString() : null))) {
                        // 当旧的组件配置了模板且与新的模板id不一样时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (!customMap.containsKey("templateId") && newField.get("templateId") != null) {
                        // 当旧的组件没有配置模板而新的配置了模板时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (customMap.containsKey("comboSelectLevel")
                        && ((int) customMap.get("comboSelectLevel")) != selects.size()) {
                        // 组合框层级发生变化
                        newDataCountFieldList.add(fieldId);
                        newTableIndexFieldList.add(fieldId);
                        continue;
                    }
                } else if ((ComponentType.Employee.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Employee.name().equalsIgnoreCase(componentKeyNew))
                    || (ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)
                    && ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKeyNew))) {
                    if (ComponentType.Employee.name().equalsIgnoreCase(componentKey)) {
                        Boolean defaultSuperior = oldField.getBoolean("defaultSuperior"); // 旧的是否配置了默认直接上级
                        Boolean defaultSuperiorNew = newField.getBoolean("defaultSuperior"); // 新的默认直接上级
                        if ((defaultSuperior == null || !defaultSuperior) && (defaultSuperiorNew != null && defaultSuperiorNew)) {
                            // 旧的默认直接上级为空或者为取消状态，新的默认直接上级为勾选状态
                            newDataCountFieldList.add(fieldId);
                            continue;
                        }
                    }
                    if (oldField.containsKey("enableAggregation")) {
                        String enableAggregation = oldField.getString("enableAggregation");
                        String newEnableAggregation = newField.getString("enableAggregation");
                        if (!enableAggregation.equalsIgnoreCase(newEnableAggregation)) {
                            // 启用分部聚合配置不同
                            newDataCountFieldList.add(fieldId);
                            continue;
                        }
                    }
                } else if (ComponentType.Raty.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Raty.name().equalsIgnoreCase(componentKeyNew)) {
                    if (oldField.containsKey("maxStar")) {
                        String oldMaxStar = FormBaseUtils.null2String(oldField.getString("maxStar"));
                        String newMaxStar = FormBaseUtils.null2String(newField.getString("maxStar"));
                        if (!oldMaxStar.equals(newMaxStar)) {
                            // 如果星星个数发生变化 修正数据
                            newDataCountFieldList.add(fieldId);
                            continue;
                        }
                    }
                } else if ((ComponentType.Money.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Money.name().equalsIgnoreCase(componentKeyNew))
                    || (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
                    && ComponentType.NumberComponent.name().equalsIgnoreCase(componentKeyNew))) {
                    BigDecimal minNum = oldField.getBigDecimal("minNum");
                    BigDecimal maxNum = oldField.getBigDecimal("maxNum");
                    BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                    BigDecimal newMinNum = newField.getBigDecimal("minNum");
                    // && binds tighter than ||, so this reads (both max values set and old max >
                    // new max) or (no old max but a new one). For example, old max 100 and new max
                    // 50 is flagged, but new max 200 is not. The min test below is the mirror: old
                    // min 0 and new min 10 is flagged.
                    if (maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0 || (maxNum == null && newMaxNum != null)) {
                        // 最小最大值发生变化，计算sql索引
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0 || (minNum == null && newMinNum != null)) {
                        // 最小最大值发生变化，计算sql索引
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                } else if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                    if (oldField.getInteger("maxLen") != null) {
                        Integer maxLen = oldField.getInteger("maxLen");
                        Integer newMaxLen = newField.getInteger("maxLen");
                        // No continue here, so later rules can still add this field to the index
                        // set as well; the set removes duplicates.
                        if (newMaxLen != null && maxLen != null && (maxLen > newMaxLen)) {
                            // 如果修改了文本的最大字符数,并且是减少，则要修正数据
                            newDataCountFieldList.add(fieldId);
                        }
                    }
                } else if (ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Ebuilder.name().equalsIgnoreCase(componentKeyNew)) {
                    String sformIdOld = oldField.getString("sformId");
                    String customPrimaryKeyOld = oldField.getString("customPrimaryKey");
                    String sformId = newField.getString("sformId");
                    String customPrimaryKey = newField.getString("customPrimaryKey");
                    if (sformIdOld != null && !sformIdOld.equalsIgnoreCase(sformId)) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (customPrimaryKeyOld != null && !customPrimaryKeyOld.equalsIgnoreCase(customPrimaryKey)) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }
                // 单选多选
                Boolean single = oldField.getBoolean("isSingle");
                Boolean singleNew = newField.getBoolean("isSingle");
                // Multi to single needs a recount. Single to multi only needs the index and does
                // not continue, so later checks still run.
                if (ComponentConfig.isHasSingleComponent(componentKey) && (single == null || !single)
                    && (singleNew != null && singleNew)) {
                    // 如果旧的是多选、新的是单选 则要修正数据
                    newDataCountFieldList.add(fieldId);
                    continue;
                } else if (ComponentConfig.isHasSingleComponent(componentKey) && Boolean.TRUE.equals(single)
                    && !Boolean.TRUE.equals(singleNew)) {
                    // 如果旧的是单选 新的是多选，则需要处理新的表索引
                    newTableIndexFieldList.add(fieldId);
                }
                customMap.put("componentKey", componentKey);
                String contentTypeNew = newField.getString("contentType");
                String contentType = oldField.getString("contentType");

                // Any other component change, or a MultiLanguage contentType change, puts the
                // field in both sets. For complex components, each related field id is also queued
                // for recount and mapped to this field. A later complex field sharing a related id
                // overwrites that mapping.
                if (!componentKey.equalsIgnoreCase(componentKeyNew) || (ComponentType.MultiLanguage.name().equalsIgnoreCase(componentKey) && contentTypeNew != null && !contentTypeNew.equals(contentType))) {
                    // 如果发生组件修改，直接触发全量计算
                    newDataCountFieldList.add(fieldId);
                    newTableIndexFieldList.add(fieldId);
                    // 兼容一下复杂组件的类型修改
                    if ((ComponentConfig.isComPlexComponent(componentKey))) {
                        // Only one source of related ids is used, in this order: selectIds, then
                        // checkBoxIds, then the start/end pair.
                        if (oldField.containsKey("selectIds")) {
                            // 当前组件有上级联动字段
                            JSONArray selectIds = oldField.getJSONArray("selectIds");
                            for (Object selectId : selectIds) {
                                // Each id is parsed from its string form, so a non-numeric entry
                                // throws NumberFormatException.
                                long select = Long.parseLong(selectId.toString());
                                complexFieldRelateMap.put(select, fieldId);
                                newDataCountFieldList.add(select);
                            }
                        } else if (oldField.containsKey("checkBoxIds")) {
                            // 当前组件有上级被选中字段
                            JSONArray selectIds = oldField.getJSONArray("checkBoxIds");
                            for (Object selectId : selectIds) {
                                long select = Long.parseLong(selectId.toString());
                                complexFieldRelateMap.put(select, fieldId);
                                newDataCountFieldList.add(select);
                            }
                        } else {
                            // 当前组件有上级关联字段
                            newDataCountFieldList.add(oldField.getLong("endFieldId"));
                            complexFieldRelateMap.put(oldField.getLong("endFieldId"), fieldId);
                            newDataCountFieldList.add(oldField.getLong("startFieldId"));
                            complexFieldRelateMap.put(oldField.getLong("startFieldId"), fieldId);
                        }
                    }
                    continue;
                } else if ((ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)
                    || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)) && oldField.containsKey("format")
                    && !oldField.getString("format").equalsIgnoreCase(newField.getString("format"))) {
                    // 如果是日期组件，但是日期格式发生改变，直接触发数据同步
                    newDataCountFieldList.add(fieldId);
                    continue;
                }
                // Only the start part's format is compared.
                if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey) && oldField.containsKey("start")) {
                    JSONObject oldStartObj = oldField.getJSONObject("start");
                    JSONObject newStartObj = newField.getJSONObject("start");
                    if (oldStartObj.containsKey("format") && !oldStartObj.getString("format").equalsIgnoreCase(
                        newStartObj.getString("format"))) {
                        // 如果是日期组件，但是日期格式发生改变，直接触发数据同步
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }
                if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey) && oldField.containsKey("browserType")) {
                    JSONObject oldBrowserTypeObj = oldField.getJSONObject("browserType");
                    JSONObject newBrowserTypeObj = newField.getJSONObject("browserType");
                    // module and type are joined with "#" and compared ignoring case. A missing
                    // value joins as "null".
                    if (oldBrowserTypeObj.containsKey("module") && oldBrowserTypeObj.containsKey("type")
                        && !(oldBrowserTypeObj.getString("module") + "#" + oldBrowserTypeObj.getString("type"))
                        .equalsIgnoreCase(newBrowserTypeObj.getString("module") + "#" + newBrowserTypeObj.getString("type"))) {
                        // 如果是关联浏览按钮，但是关联的属性发生了改变
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }
                // Scale shrink is checked for VARCHAR as well as DECIMAL, and the column type is
                // upper-cased with Locale.ROOT so the match ignores case.
                if (columnType != null && CHECK_LEN_COLUMN_TYPE.contains(columnType.toUpperCase(Locale.ROOT))) {
                    if ((typeLenNew != null && typeLen != null && typeLenNew < typeLen) || (scaleNew != null && scale != null && scaleNew < scale)) {
                        // 如果是字符串类型或者是浮点型数据，并且字符长度发生收缩时，或者精度发生收缩时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }

                // Renames and type changes matter only for physical tables.
                if (isPhysicalTable) {
                    // 只有在物理表的情况下才需要考虑字段名称/字段类型
                    if (columnNameNew != null && !columnNameNew.equalsIgnoreCase(columnName)) {
                        // 如果是物理表则需要考虑字段名称更新
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (columnTypeNew != null && !columnTypeNew.equalsIgnoreCase(columnType)) {
                        // 如果是物理表则需要考虑字段类型更新
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }

                // A deleted field is flagged for both sets only when no earlier rule already
                // matched it with continue.
                if (newField.getBoolean("isDelete") != null && newField.getBoolean("isDelete")) {
                    // 当管理员删除了表单域，而业务可能填写了数据，此时需要做数据同步，并且要把索引做上
                    newDataCountFieldList.add(fieldId);
                    newTableIndexFieldList.add(fieldId);
                }
            }
        }
        map.put("newDataCountFieldList", newDataCountFieldList);
        map.put("newTableIndexFieldList", newTableIndexFieldList);
        return map;
    }

}
