/*
 * Static helpers that read, clean, build and restyle the JSON configuration of form layout
 * components. Component configs hold a "flow" or "excel" layout block. parseFormComponentConfig
 * reads one into a ComponentConfigDto, while initFieldConfig goes the other way: it gives a new
 * Component a fresh node id, a field id and links in its parent's nodes or linkedNodes. The map
 * builders index components by id, node id and field id and group excel cells by their parent. The
 * style half trims a template style and the current style by apply range and apply type, then
 * merges them so the current style's keys win. Many methods mutate the objects passed in. The only
 * shared state is objectMapper, created lazily by parseLayoutVersion.
 */
package com.zalmevel.common.form.util.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Container;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Ebuilder;
import com.zalmevel.common.form.component.editable.MultiTypeField;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.editable.SwitchComponent;
import com.zalmevel.common.form.component.editable.TextArea;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.component.panel.MultiColumn;
import com.zalmevel.common.form.component.panel.Tab;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.form.imports.BaseParam;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;

/**
 * 功能: 表单内容相关工具类
 */
public class FormLayoutUtil {
    /**
     * 应用模板数组
     */
    public static final List<String> APPLY_TEMPLATE_TYPE_LIST = Arrays.asList("form_name", "NewButton", "group_name", "main_field_title", "main_field", "main_detailarea", "detail_field_title", "detail_field_repeat_x", "detail_field_repeat_y");
    /**
     * Detail-table items used when a template is applied. The next two lists split these six names
     * into the title-row items and the per-row items, so together they hold exactly the same
     * names.
     */
    public static final List<String> APPLY_TEMPLATE_SUBFORM_TYPE_LIST = Arrays.asList("de_checksingle", "de_serialnum", "de_serialtitle", "de_checkall", "de_btn", "de_titletext");
    public static final List<String> APPLY_TEMPLATE_SUBFORM_TYPE_TITLE_LIST = Arrays.asList("de_serialtitle", "de_checkall", "de_btn", "de_titletext");
    public static final List<String> APPLY_TEMPLATE_SUBFORM_TYPE_COMP_LIST = Arrays.asList("de_checksingle", "de_serialnum");
    /**
     * Shared Jackson mapper used only by parseLayoutVersion. The first call that receives layouts
     * creates it, and every later call reuses it.
     */
    private static ObjectMapper objectMapper = null;

    /**
     * 解析布局版本, 组件配置按key排序
     *
     * @param layouts
     * @return
     */
    public static List<Map<String, Object>> parseLayoutVersion(List<PageLayoutEntity> layouts) {
        // Each input layout yields one map holding at most a "comps" entry and a "config" entry
        // that carries only the workbook. A null or empty input returns an empty list before the
        // mapper is touched.
        List<Map<String, Object>> maps = new ArrayList<>();
        if (CollectionUtils.isEmpty(layouts)) {
            return maps;
        }
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        for (PageLayoutEntity pageLayout : layouts) {
            //得到组件
            List<LayoutComponentEntity> comps = pageLayout.getComps();
            // A layout without components skips the rewrite but still produces a map below.
            if (CollectionUtils.isNotEmpty(comps)) {
                for (LayoutComponentEntity component : comps) {
                    Map<String, Object> configMap = component.getConfigMap();
                    // Only a non-empty showOrder is reformatted. It is written back into the same
                    // map before the sort, so the sorted copy carries the formatted value.
                    if (MapUtils.isNotEmpty(configMap) && configMap.containsKey("showOrder")) {
                        String showOrder = configMap.get("showOrder").toString();
                        if (StringUtils.isNotEmpty(showOrder)) {
                            configMap.put("showOrder", Validator.formatNum(showOrder, 2, true, false));
                        }
                    }
                    // Replacing the config with a key-sorted copy gives a stable key order
                    // whatever order the keys were stored in. A null or empty config becomes an
                    // empty map here.
                    component.setConfigMap(parseSortMap(configMap));
                }
            }
            Map<String, Object> map = new HashMap<>();
            // The entity is converted only after its components were rewritten, so the "comps"
            // taken below already hold the formatted and sorted configs.
            Map<String, Object> pageLayoutMap = objectMapper.convertValue(pageLayout, Map.class);
            if (pageLayoutMap.containsKey("comps")) {
                map.put("comps", pageLayoutMap.get("comps"));
            }
            // Of the layout config only "workbook" survives. When a config exists but has no
            // workbook, the result map gets no "config" entry at all rather than an empty one.
            if (pageLayoutMap.containsKey("config")) {
                Map<String, Object> mapConfig = new HashMap<>();
                Map<String, Object> configMap = (Map<String, Object>) pageLayoutMap.get("config");
                if (configMap.containsKey("workbook")) {
                    mapConfig.put("workbook", configMap.get("workbook"));
                    map.put("config", mapConfig);
                }
            }
            // One map is added per layout, even when neither comps nor workbook was found, so the
            // output list has the same size as the input.
            maps.add(map);
        }
        return maps;
    }

    /**
     * key排序
     *
     * @param processMap
     * @return
     */
    private static Map<String, Object> parseSortMap(Map<String, Object> processMap) {
        // Keys are sorted in String natural order, where uppercase sorts before lowercase. For
        // example, keys "showOrder", "id" and "Name" come out as "Name", "id", "showOrder".
        Map<String, Object> sortMap = new LinkedHashMap<>();
        if (org.apache.commons.collections4.MapUtils.isNotEmpty(processMap)) {
            List<String> keyList = new ArrayList<>(processMap.keySet());
            Collections.sort(keyList);
            for (String key : keyList) {
                sortMap.put(key, processMap.get(key));
            }
        }
        return sortMap;
    }

    /**
     * 解析组件布局配置项信息
     *
     * @param comp 组件配置
     * @return
     */
    public static ComponentConfigDto parseFormComponentConfig(LayoutComponentEntity comp) {
        // The layout type is inferred only from the presence of a "flow" key. Any other config is
        // read as EXCEL, and the overload returns null if that config has no "excel" block either.
        String config = comp.getConfig();
        JSONObject object = JSONObject.parseObject(config);
        LayoutType layoutType = object.containsKey("flow") ? LayoutType.FLOW : LayoutType.EXCEL;
        return parseFormComponentConfig(layoutType, comp);
    }

    /**
     * 解析组件布局配置项信息
     *
     * @param layoutType 布局类型
     * @param comp       组件配置
     * @return
     */
    public static ComponentConfigDto parseFormComponentConfig(LayoutType layoutType, LayoutComponentEntity comp) {
        ComponentConfigDto formComponentConfigDto = new ComponentConfigDto();
        ComponentConfigFlowDto flow = new ComponentConfigFlowDto();
        String config = comp.getConfig();
        // OrderedField keeps the key order of the stored JSON, so linkedNodes parsed from it below
        // preserve their original order.
        JSONObject object = JSONObject.parseObject(config, Feature.OrderedField);
        // Only the block matching layoutType is read. A FLOW request on a config that stores only
        // "excel" finds no block.
        JSONObject flowObject = layoutType == LayoutType.FLOW ? JSONObject.parseObject(object.getString("flow"), Feature.OrderedField) : JSONObject.parseObject(object.getString("excel"), Feature.OrderedField);
        // Callers must handle null here. It means the chosen layout block is absent, so no DTO is
        // built.
        if (flowObject == null) {
            return null;
        }
        String nodeId = flowObject.getString("nodeId");
        String parent = flowObject.getString("parent");
        formComponentConfigDto.setType(comp.getType());
        flow.setNodeId(nodeId);
        flow.setParent(parent);
        if (flowObject.containsKey("isCanvas")) {
            flow.setIsCanvas(flowObject.getBoolean("isCanvas"));
        }
        // row and col are parsed as plain integers from their string form. A value such as "2.5"
        // or an empty string throws NumberFormatException out of this method.
        if (flowObject.containsKey("row")) {
            Integer row = Integer.parseInt(flowObject.getString("row"));
            flow.setRow(row);
        }
        if (flowObject.containsKey("col")) {
            Integer col = Integer.parseInt(flowObject.getString("col"));
            flow.setCol(col);
        }
        // linkedNodes, nodes and sheetTabs are copied only when present and non-null, so their DTO
        // fields stay unset otherwise. The flags and coordinates above are tested with containsKey
        // instead.
        if (flowObject.get("linkedNodes") != null) {
            flow.setLinkedNodes(JSONObject.parseObject(flowObject.getString("linkedNodes"), Feature.OrderedField));
        }
        if (flowObject.get("nodes") != null) {
            flow.setNodes(JSONArray.parseArray(flowObject.getString("nodes"), String.class));
        }
        if (flowObject.get("sheetTabs") != null) {
            flow.setSheetTabs(JSONArray.parseArray(flowObject.getString("sheetTabs"), String.class));
        }
        // multiCells and excelTable are assigned through unchecked casts of the parsed JSON
        // values, so their element types are whatever the stored JSON holds.
        if (flowObject.containsKey("multiCells")) {
            List<List<Object>> multiCells = (List<List<Object>>) flowObject.get("multiCells");
            flow.setMultiCells(multiCells);
        }
        if (flowObject.containsKey("excelTable")) {
            List<JSONObject> excelTable = (List<JSONObject>) flowObject.get("excelTable");
            flow.setExcelTable(excelTable);
        }
        if (flowObject.containsKey("isLayOut")) {
            flow.setIsLayOut(flowObject.getBoolean("isLayOut"));
        }

        formComponentConfigDto.setFlow(flow);
        // dataKey comes from the top-level config, not from the layout block, and is stored as its
        // string form.
        if (object.containsKey("dataKey")) {
            formComponentConfigDto.setDataKey(object.get("dataKey").toString());
        }

        return formComponentConfigDto;
    }

    /**
     * 组件配置数据清洗(去除扩展属性及布局属性)
     *
     * @param configObject 组件配置
     * @return
     */
    public static JSONObject removeConfigAttr(FormTableField tableField, JSONObject configObject) {
        // otherProperties stays empty unless the table field, its form field and that field's
        // otherProperties are all present and non-empty. An empty value skips the extension
        // stripping entirely.
        String otherProperties = "";
        if (tableField != null && tableField.getFormField() != null && tableField.getFormField().getOtherProperties() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(tableField.getFormField().getOtherProperties())) {
            otherProperties = tableField.getFormField().getOtherProperties();
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(otherProperties)) {
            JSONObject propertiesObject = JSONObject.parseObject(otherProperties);
            if (!propertiesObject.isEmpty()) {
                // Every key in the field's otherProperties is stripped from the config except
                // componentKey, fieldId, subFormId and optionLayout. The first three are what
                // isValidComponent and getComponentFieldId read. For example, otherProperties
                // {"componentKey":"x","maxLen":5} removes only maxLen.
                for (String key : propertiesObject.keySet()) {
                    if (!("componentKey".equals(key) || "fieldId".equals(key) || "subFormId".equals(key) || "optionLayout".equals(key))) {
                        configObject.remove(key);
                    }
                }
            }
        }
        //移除删除按钮属性
        configObject.remove("delete");
        // permission is dropped together with delete before the layout attributes. The same
        // configObject instance is mutated and returned.
        configObject.remove("permission");
        //移除布局属性
        removeLayoutConfig(configObject);
        return configObject;
    }

    /**
     * 移除布局配置属性
     *
     * @param configObject
     * @return
     */
    public static JSONObject removeLayoutConfig(JSONObject configObject) {
        //移除布局属性
        configObject.remove("display");
        // These keys, together with display above, are removed for every componentKey. The same
        // display, readOnly, required and disableEdit flags are what getViewConfigResultCode reads
        // from a view config.
        configObject.remove("readOnly");
        configObject.remove("required");
        configObject.remove("disableEdit");
        configObject.remove("singleRow");
        configObject.remove("condition");
        configObject.remove("displayCondition");
        configObject.remove("readOnlyCondition");
        configObject.remove("requiredCondition");
        // 公式
        configObject.remove("express");
        configObject.remove("monitorFields");
        configObject.remove("relateField");
        configObject.remove("relateDataTable");
        configObject.remove("monitorType");
        configObject.remove("dateType");//公式日期差时间：自定义日期、其他字段值、当前时间
        //移除数字公式相关属性
        if (ComponentType.Monitor.name().equals(configObject.getString("componentKey"))) {
            configObject.remove("format");
        }
        // 公式+函数
        configObject.remove("ffExpress");
        configObject.remove("ffMonitorFields");
        configObject.remove("ffRelateField");
        configObject.remove("ffRelateDataTable");
        configObject.remove("ffMonitorType");
        configObject.remove("ffDateType");//公式日期差时间：自定义日期、其他字段值、当前时间
        configObject.remove("ffFormat");
        configObject.remove("displayFormats");

        //移除明细属性
        if (ComponentType.DataTable.name().equals(configObject.getString("componentKey"))) {
            configObject.remove("defaultRows");
            configObject.remove("maxRows");
            configObject.remove("requiredRows");
            configObject.remove("filterCondition");
            configObject.remove("frozenColumn");
            configObject.remove("frozenHead");
            configObject.remove("orderConfig");
            configObject.remove("showSreial");
            configObject.remove("showSerial");
            configObject.remove("pcScroll");
            configObject.remove("enablePaging");
            configObject.remove("defaultPageSize");
            configObject.remove("isImport");
            configObject.remove("enableExport");
            configObject.remove("enableCardEdit");
            configObject.remove("hideColumns");
            configObject.remove("mobileScroll");
            configObject.remove("allowAdd");
            configObject.remove("allowCopy");
            configObject.remove("allowEdit");
            configObject.remove("allowDelete");
            configObject.remove("totalLine");
            configObject.remove("duplicatedField");
            configObject.remove("batchAdd");
            configObject.remove("mergedFields");
            configObject.remove("isNewVersion");
            configObject.remove("enableEditSwitch");
            configObject.remove("sortable");
            configObject.remove("isHideTitle");
            configObject.remove("viewType");
            configObject.remove("hideHead");
        }

        return configObject;
    }

    /**
     * 构建权限明细控件配置项
     *
     * @param subFormConfig 明细布局配置
     * @return
     */
    public static String buildPermissionSubFormConfig(JSONObject subFormConfig) {
        // A null or empty detail config yields null instead of a JSON string, so callers must
        // check the result before storing it.
        if (subFormConfig == null || subFormConfig.isEmpty()) {
            return null;
        }
        // The permission copy keeps the visibility flags, componentKey, and the row-level add,
        // copy, delete, edit and required-row settings. All nine keys are put even when the source
        // lacks them.
        JSONObject simple = new JSONObject();
        simple.put("display", subFormConfig.get("display"));
        simple.put("readOnly", subFormConfig.get("readOnly"));
        simple.put("required", subFormConfig.get("required"));
        simple.put("componentKey", subFormConfig.get("componentKey"));
        simple.put("allowAdd", subFormConfig.get("allowAdd"));
        simple.put("allowCopy", subFormConfig.get("allowCopy"));
        simple.put("allowDelete", subFormConfig.get("allowDelete"));
        simple.put("allowEdit", subFormConfig.get("allowEdit"));
        simple.put("requiredRows", subFormConfig.get("requiredRows"));
        return simple.toJSONString();
    }

    /**
     * 通过布局配置和组件类型构建组件
     *
     * @param componentKey 组件类型
     * @param config       布局配置
     * @param customOptions      字段选项类型(主要用于选择框、单选框、多选框、多类型字段)
     * @param baseParam    表单选项类型(主要用于构建关联字段组件)
     * @return
     */
    public static EditableComponent parseComponent(String componentKey, JSONObject config, List<Option> customOptions, BaseParam baseParam) {
        EditableComponent component;
        try {
            // The concrete class is resolved from componentKey through ComponentConfig. The
            // instance is built reflectively by calling toComponent(String) on a fresh instance,
            // with the config serialized back to JSON.
            Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);
            Method method = componentClass.getMethod("toComponent", String.class);
            // Any failure here or later, such as an unknown key, a missing method or a failed
            // cast, is caught at the end and turns into a null return.
            component = (EditableComponent) method.invoke(componentClass.newInstance(), config.toJSONString());
            // Relate components take content as a JSON array and other components as a string. A
            // blank content leaves whatever toComponent set.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(config.getString("content"))) {
                if (ComponentConfig.isRelateComponent(componentKey)) {
                    component.setContent(config.getJSONArray("content"));
                } else {
                    component.setContent(config.getString("content"));
                }
            }
            // title and name fill each other when one of them is empty. If both are empty, both
            // stay empty.
            if (org.apache.commons.lang3.StringUtils.isEmpty(config.getString("title"))) {
                component.setTitle(config.getString("name"));
            }
            if (org.apache.commons.lang3.StringUtils.isEmpty(config.getString("name"))) {
                component.setName(config.getString("title"));
            }
            // Type checks compare componentKey case-insensitively with the enum constant's
            // toString. The text area's length limit is forced to 1000 whatever the config says.
            if (componentKey.equalsIgnoreCase(ComponentType.TextArea.toString())) {
                TextArea textArea = (TextArea) component;
                textArea.setMaxLen(1000);
            }
            if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
                DateComponent dateComponent = (DateComponent) component;
                // A placeholder is only filled in when the configured one is blank, and only for
                // the five exact formats below. Any other format, such as "yyyy/MM/dd", keeps a
                // blank placeholder.
                if (org.apache.commons.lang3.StringUtils.isBlank(dateComponent.getPlaceholder())) {
                    if ("yyyy-MM-dd HH:mm:ss".equals(dateComponent.getFormat())) {
                        dateComponent.setPlaceholder(SystemEnv.getHtmlLabelName(210685L, "年-月-日 时:分:秒"));//年月日 时:分:秒
                    } else if ("yyyy-MM-dd HH:mm".equals(dateComponent.getFormat())) {
                        dateComponent.setPlaceholder(SystemEnv.getHtmlLabelName(210686L, "年-月-日 时:分"));//年月日 时:分
                    } else if ("yyyy-MM-dd HH".equals(dateComponent.getFormat())) {
                        dateComponent.setPlaceholder(SystemEnv.getHtmlLabelName(265945L, "年-月-日 时"));//年月日 时
                    } else if ("yyyy-MM-dd".equals(dateComponent.getFormat())) {
                        dateComponent.setPlaceholder(SystemEnv.getHtmlLabelName(217918L, "年-月-日"));//年月日
                    } else if ("yyyy-MM".equals(dateComponent.getFormat())) {
                        dateComponent.setPlaceholder(SystemEnv.getHtmlLabelName(244325L, "年-月"));//年月
                    }
                }
            }
            if (componentKey.equalsIgnoreCase(ComponentType.TimeComponent.toString())) {
                TimeComponent timeComponent = (TimeComponent) component;
                if (org.apache.commons.lang3.StringUtils.isBlank(timeComponent.getPlaceholder())) {
                    // An empty format falls back to isShowSeconds. A non-empty format that is none
                    // of the three known ones gets the same hour-minute label as "HH:mm".
                    String format = timeComponent.getFormat();
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(format)) {
                        if ("HH:mm:ss".equals(format)) {
                            timeComponent.setPlaceholder(SystemEnv.getHtmlLabelName(146345L, "时:分:秒"));//时:分:秒
                        } else if ("HH:mm".equals(format)) {
                            timeComponent.setPlaceholder(SystemEnv.getHtmlLabelName(146363L, "时:分"));//时:分
                        } else if ("HH".equals(format)) {
                            timeComponent.setPlaceholder(SystemEnv.getHtmlLabelName(67152L, "时"));//时
                        } else {
                            timeComponent.setPlaceholder(SystemEnv.getHtmlLabelName(146363L, "时:分"));//时:分
                        }
                    } else {
                        if (timeComponent.isShowSeconds()) {
                            timeComponent.setPlaceholder(SystemEnv.getHtmlLabelName(146345L, "时:分:秒"));//时:分:秒
                        } else {
                            timeComponent.setPlaceholder(SystemEnv.getHtmlLabelName(146363L, "时:分"));//时:分
                        }
                    }
                }
            }
            if (componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString())) {
                RadioBox radioBox = (RadioBox) component;
                // customOptions must not be null for option types, because a null list throws at
                // isEmpty and the catch returns null. An empty list is replaced by three default
                // options.
                List<Option> options = customOptions;
                if (options.isEmpty()) {
                    options = buildDefaultOption();
                }
                // The caller's Option objects are modified in place. Each gets a fixed background
                // color and the same optionNum, and any style it had is overwritten.
                for (Option option : options) {
                    JSONObject styleConfig = new JSONObject();
                    styleConfig.put("OptionBackground", "#5767BF");
                    option.setStyleConfig(styleConfig);
                    option.setOptionNum("1000000");
                }
                radioBox.setOptions(options);
            }
            if (componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString())) {
                CheckBox checkBox = (CheckBox) component;
                List<Option> options = customOptions;
                if (options.isEmpty()) {
                    options = buildDefaultOption();
                }
                for (Option option : options) {
                    JSONObject styleConfig = new JSONObject();
                    styleConfig.put("OptionBackground", "#A7D974");
                    option.setStyleConfig(styleConfig);
                    option.setOptionNum("1000000");
                }
                checkBox.setOptions(options);
            }
            // Unlike RadioBox, CheckBox and MultiTypeField, Select and SelectMultiple keep the
            // style and optionNum their options already had.
            if (componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString())) {
                SelectMultiple selectMultiple = (SelectMultiple) component;
                List<Option> options = customOptions;
                if (options.isEmpty()) {
                    options = buildDefaultOption();
                }
                selectMultiple.setOptions(options);
            }
            if (componentKey.equalsIgnoreCase(ComponentType.Select.toString())) {
                Select select = (Select) component;
                List<Option> options = customOptions;
                if (options.isEmpty()) {
                    options = buildDefaultOption();
                }
                select.setOptions(options);
            }
            if (componentKey.equalsIgnoreCase(ComponentType.MultiTypeField.toString())) {
                MultiTypeField multiTypeField = (MultiTypeField) component;
                List<Option> options = customOptions;
                if (options.isEmpty()) {
                    options = buildDefaultOption();
                }
                for (Option option : options) {
                    JSONObject styleConfig = new JSONObject();
                    styleConfig.put("OptionBackground", "#5767BF");
                    option.setStyleConfig(styleConfig);
                    option.setOptionNum("1000000");
                }
                multiTypeField.setOptions(options);
            }
            // Ebuilder always gets a new empty RelateFieldExtDto. baseParam is optional; when
            // given, its id and name become sformId and formName.
            if (componentKey.equalsIgnoreCase(ComponentType.Ebuilder.toString())) {
                Ebuilder ebuilder = (Ebuilder) component;
                if (baseParam != null) {
                    ebuilder.setSformId(baseParam.getId());
                    ebuilder.setFormName(baseParam.getName());
                }
                RelateFieldExtDto relateExt = new RelateFieldExtDto();
                ebuilder.setRelateExt(relateExt);
            }
            // A Switch ignores customOptions and gets exactly two options. Value "1" has order 0
            // and is not default; value "0" has order 1 and is the default. Both use uid "default"
            // and a labelObj holding their label id as a string.
            if (componentKey.equalsIgnoreCase(ComponentType.Switch.toString())) {
                SwitchComponent switchComponent = (SwitchComponent) component;
                List<Option> options = new ArrayList<>();
                Option open = new Option();
                open.setValueKey("1");
                open.setDefOption(false);
                open.setName(SystemEnv.getHtmlLabelName(95042L, "启用"));
                Map<String, String> openLabelObj = new HashMap<>();
                openLabelObj.put("name", "95042");
                open.setLabelObj(openLabelObj);
                open.setOrder(0);
                open.setUid("default");
                options.add(open);

                Option close = new Option();
                close.setValueKey("0");
                close.setDefOption(true);
                close.setName(SystemEnv.getHtmlLabelName(19876L, "关闭"));
                Map<String, String> closeLabelObj = new HashMap<>();
                closeLabelObj.put("name", "19876");
                close.setLabelObj(closeLabelObj);
                close.setOrder(1);
                close.setUid("default");
                options.add(close);
                switchComponent.setOptions(options);
            }
            return component;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 构建字段默认选项
     *
     * @return
     */
    private static List<Option> buildDefaultOption() {
        // Three options are added through addOption, so their order values come out 0, 1 and 2
        // from the growing list size.
        List<Option> options = new ArrayList<>();
        addOption(options, SystemEnv.getHtmlLabelName(240415L, "选项1"));
        addOption(options, SystemEnv.getHtmlLabelName(240416L, "选项2"));
        addOption(options, SystemEnv.getHtmlLabelName(240417L, "选项3"));
        return options;
    }

    /**
     * 构建选项，设置选项值
     *
     * @param options
     * @param name
     */
    public static void addOption(List<Option> options, String name) {
        // index is always 0, while order is the list size before adding. For example, an option
        // added to a list of three gets order 3.
        Option opt = new Option();
        opt.setDefOption(false);
        opt.setIndex(0);
        opt.setName(name);
        opt.setOther(false);
        opt.setParent(null);
        opt.setOrder(options.size());
        opt.setSelectionId("");
        opt.setScore("0");
        // Each call gets a random uid, so whether the contains check below ever matches depends on
        // how Option defines equals.
        opt.setUid(UUID.randomUUID().toString());
        if (!options.contains(opt)) {
            options.add(opt);
        }
    }

    /**
     * 是否是可配置组件
     *
     * @param configObject
     * @return
     */
    public static boolean isValidComponent(JSONObject configObject) {
        // A component counts as configurable when it has a fieldId or a subFormId, has a
        // componentKey, and that key is registered in ComponentConfig. A fieldId alone, without a
        // componentKey, fails.
        return (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) && FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"));
    }

    /**
     * @param configObject 组件配置
     * @return java.lang.Long
     * @description 获取控件字段id
     */
    public static Long getComponentFieldId(JSONObject configObject) {
        Long fieldId;
        // Detail tables carry their id in subFormId and every other component in fieldId. A
        // missing key gives null.
        if (ComponentType.DataTable.name().equals(configObject.getString("componentKey"))) {
            fieldId = configObject.getLong("subFormId");
        } else {
            fieldId = configObject.getLong("fieldId");
        }
        return fieldId;
    }

    /**
     * 是否是模块组件(布局配置含valueKey和type, 且不是内部标题)
     *
     * @param configObject
     * @return
     */
    public static boolean isModuleComponent(JSONObject configObject) {
        // InternalTitle is excluded even when it has both valueKey and type.
        return FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey") && FreeFormUtil.checkValueIsNotEmpty(configObject, "type") && !"InternalTitle".equals(configObject.getString("type"));
    }

    /**
     * 获取组件类型type(处理线条、序号)
     *
     * @param configObject
     * @return
     */
    public static JSONObject processEbType(JSONObject configObject) {
        // Configs that fail isValidComponent are returned unchanged.
        if (isValidComponent(configObject)) {
            String componentKey = configObject.getString("componentKey");
            // A missing type is derived from componentKey, except for dividing lines and serial
            // numbers, which are normalized below instead.
            if (!configObject.containsKey("type") && !componentKey.equals(ComponentType.DividingLine.toString()) && !componentKey.equals(ComponentType.SerialNumber.toString())) {
                configObject.put("type", ComponentConfig.getComponentType(componentKey));
            }
            // For a dividing line, a type other than "DivideLine" is moved into lineType and type
            // becomes "DivideLine"; type "dashed" becomes lineType "dashed". With no type, or no
            // lineType afterward, lineType defaults to "solid".
            if (componentKey.equals(ComponentType.DividingLine.toString())) {//线条组件
                if (configObject.containsKey("type")) {
                    if (!configObject.getString("type").equals("DivideLine")) {
                        String type = configObject.getString("type");
                        configObject.put("lineType", type);
                        configObject.put("type", "DivideLine");
                    }
                    if (!configObject.containsKey("lineType")) {
                        configObject.put("lineType", "solid");
                    }
                } else {
                    configObject.put("lineType", "solid");
                    configObject.put("type", "DivideLine");
                }
            }
            // Serial numbers follow the same pattern. A type other than "SerialNum" moves into
            // serialType, and serialType defaults to "default" when absent.
            if (componentKey.equals(ComponentType.SerialNumber.toString())) {//序号组件
                if (configObject.containsKey("type")) {
                    if (!configObject.getString("type").equals("SerialNum")) {
                        String type = configObject.getString("type");
                        configObject.put("serialType", type);
                        configObject.put("type", "SerialNum");
                    }
                    if (!configObject.containsKey("serialType")) {
                        configObject.put("serialType", "default");
                    }
                } else {
                    configObject.put("serialType", "default");
                    configObject.put("type", "SerialNum");
                }
            }
        }
        return configObject;
    }

    /**
     * 替换样式中的布局id
     *
     * @param style        表单样式
     * @param oldLayoutId
     * @param newLayoutId
     */
    public static void replaceFormStyleLayoutId(FormStyle style, Long oldLayoutId, Long newLayoutId) {
        // style and both ids must be non-null. In each non-empty style string, replaceAll rewrites
        // every occurrence of the old id's digit sequence with the new id's digits.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(style.getStyleDetail())) {
            style.setStyleDetail(style.getStyleDetail().replaceAll(oldLayoutId.toString(), newLayoutId.toString()));
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(style.getStyleConfig())) {
            style.setStyleConfig(style.getStyleConfig().replaceAll(oldLayoutId.toString(), newLayoutId.toString()));
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(style.getFormHeader())) {
            style.setFormHeader(style.getFormHeader().replaceAll(oldLayoutId.toString(), newLayoutId.toString()));
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(style.getStyleFieldConfig())) {
            style.setStyleFieldConfig(style.getStyleFieldConfig().replaceAll(oldLayoutId.toString(), newLayoutId.toString()));
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(style.getLayoutStyle())) {
            style.setLayoutStyle(style.getLayoutStyle().replaceAll(oldLayoutId.toString(), newLayoutId.toString()));
        }
    }

    /**
     * 表单渲染耗时统计
     *
     * @param costTimeMap  调试耗时
     * @param startTime    方法开始时间
     * @param operateStep  操作功能
     * @param subject      操作主体
     */
    public static void addCostTime(Map<String, String> costTimeMap, long startTime, String operateStep, String subject) {
        // The key combines the step and the subject, using "total cost" when subject is empty. For
        // example, step "render" and subject "field" give " [render] field cost ".
        String costMethod = " [" + operateStep + "] " + (org.apache.commons.lang3.StringUtils.isEmpty(subject) ? "total cost " : subject + " cost ");
        String costTime = String.format("%s", (System.currentTimeMillis() - startTime));
        // Repeated calls with the same step and subject accumulate. A stored "80" plus a new
        // elapsed time of 120 ms is saved as "200".
        if (costTimeMap.containsKey(costMethod)) {
            String lastCostTime = costTimeMap.get(costMethod);
            costTime = String.valueOf(Integer.parseInt(costTime) + Integer.parseInt(lastCostTime));
        }
        costTimeMap.put(costMethod, costTime);
    }

    /**
     * 通过布局配置解析组件,
     *
     * @param config 布局配置
     * @return
     */
    public static Component parseComponent(JSONObject config) {
        if (config.containsKey("componentKey")) {
            try {
                String componentKey = config.getString("componentKey");
                Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);
                // The toComponent(String) lookup happens before branching, so a class lacking it
                // returns null even on the editable path, which does not use this method object.
                Method method = componentClass.getMethod("toComponent", String.class);
                // Editable types go through the full overload with the config's own options (an
                // empty list when it has none) and no form, so option types keep their options or
                // get default ones. Other types are built by toComponent alone.
                // Returns null on any failure or when componentKey is missing.
                if (EditableComponent.class.isAssignableFrom(componentClass)) {
                    JSONArray options = config.getJSONArray("options");
                    // The options array is converted into new Option objects, so the overload's
                    // in-place styling changes those objects, not the JSON in config.
                    return parseComponent(componentKey, config, options != null ? options.toJavaList(Option.class) : new ArrayList<>(), null);
                } else if (ComplexComponent.class.isAssignableFrom(componentClass)) {
                    return (ComplexComponent) method.invoke(componentClass.newInstance(), config.toJSONString());
                } else {
                    // Anything that is neither editable nor complex is cast to Panel, so a class
                    // of another kind fails the cast and ends in the catch.
                    return (Panel) method.invoke(componentClass.newInstance(), config.toJSONString());
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 从视图维度配置数据获取最终应用结果
     *
     * @param viewConfig
     * @return
     */
    public static String getViewConfigResultCode(FormViewRelateConfig viewConfig) {
        // The checks run in priority order: hidden beats read-only, read-only beats required, and
        // required beats disableEdit. For example, display true, readOnly false, required true and
        // disableEdit true gives "4".
        if (viewConfig == null || viewConfig.getDelete()) {
            //获取结果为null,按照未影响最终结果处理
            return "1";
        } else {
            // The flags are unboxed into primitives, so each getter must return a value for a
            // config that is not deleted.
            boolean display = viewConfig.getDisplay();
            boolean readOnly = viewConfig.getReadOnly();
            boolean required = viewConfig.getRequired();
            boolean disableEdit = viewConfig.getDisableEdit();
            //不显示
            if (!display) {
                return "0";
            } else {
                //只读
                if (readOnly) {
                    return "2";
                } else {
                    //可编辑
                    if (required) {
                        if (viewConfig.getDisableEdit()) {
                            return "4";
                        } else {
                            return "3";
                        }
                    } else {
                        // Without required, disableEdit alone gives "5". With neither flag, the
                        // result is "1", the same code as a null or deleted config.
                        if (disableEdit) {
                            return "5";
                        }
                        //普通编辑
                        return "1";
                    }
                }
            }
        }
    }

    /**
     * 获取组件布局选项Map<ComponentId, LayoutComponentEntity>
     *
     * @param comps 布局组件
     * @return
     */
    public static Map<String, LayoutComponentEntity> buildLayoutComponentEntityMap(List<LayoutComponentEntity> comps) {
        // Insertion order is kept. Each component is reachable under up to three keys: its id, its
        // excel nodeId and its fieldId. A later component overwrites an earlier one on a shared
        // key.
        Map<String, LayoutComponentEntity> compMap = new LinkedHashMap<>();
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(comps)) {
            //布局组件id和对象映射关系
            comps.forEach(comp -> {
                compMap.put(comp.getId(), comp);
                Map<String, Object> compConfigMap = comp.getConfigMap();
                //处理布局组件配置内的节点id和字段id
                if (compConfigMap.containsKey("excel")) {
                    Map<String, Object> excel = (Map<String, Object>) compConfigMap.get("excel");
                    if (org.apache.commons.collections4.MapUtils.isNotEmpty(excel) && excel.containsKey("nodeId") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("nodeId").toString())) {
                        compMap.put(excel.get("nodeId").toString(), comp);
                    }
                }
                //普通组件和明细表
                if (compConfigMap.containsKey("fieldId") && compConfigMap.get("fieldId") != null && org.apache.commons.lang3.StringUtils.isNotEmpty(compConfigMap.get("fieldId").toString())) {
                    // Detail tables get an entry here only if they also carry a fieldId, because
                    // subFormId is not used as a key.
                    compMap.put(compConfigMap.get("fieldId").toString(), comp);
                }
            });
        }
        return compMap;
    }

    /**
     * 构建单元格与所在父组件的组件id映射关系&布局组件Map<组件id,组件对象>
     *
     * @param comps 布局组件
     * @return
     */
    public static Map<String, Object> buildCompMap(List<LayoutComponentEntity> comps) {
        return buildCompMap(comps, null);
    }

    /**
     * 构建单元格与所在父组件的组件id映射关系&布局组件Map<组件id,组件对象>
     *
     * @param comps 布局组件
     * @param otherParams   其他参数(needTemplateComp/needNodeRelate, 返回附加映射)
     * @return
     */
    public static Map<String, Object> buildCompMap(List<LayoutComponentEntity> comps, Map<String, Boolean> otherParams) {
        // The result always holds "compMap" and "cellCompIdMap". It holds "templateCompIdTypeMap"
        // and "nodeRelateMap" only when the matching flag is true.
        Map<String, Object> result = new HashMap<>(2);
        Map<String, LayoutComponentEntity> compMap = buildLayoutComponentEntityMap(comps);
        Map<String, Map<String, String>> cellCompIdMap = new HashMap<>(2);
        Map<String, String> templateCompIdTypeMap = new HashMap<>(2);
        Map<String, String> nodeRelateMap = new HashMap<>(2);
        boolean needTemplateComp = false, needNodeRelate = false;
        if (MapUtils.isNotEmpty(otherParams)) {
            // Flags are read from their string form, so a missing map or a missing key leaves them
            // false.
            needTemplateComp = otherParams.containsKey("needTemplateComp") && BooleanUtils.toBoolean(otherParams.get("needTemplateComp").toString());
            needNodeRelate = otherParams.containsKey("needNodeRelate") && BooleanUtils.toBoolean(otherParams.get("needNodeRelate").toString());
        }
        // With no components, both maps in the result are empty.
        if (org.apache.commons.collections4.MapUtils.isNotEmpty(compMap) && org.apache.commons.collections4.CollectionUtils.isNotEmpty(comps)) {
            for (LayoutComponentEntity comp : comps) {
                String compId = comp.getId();
                String compType = comp.getType();
                Map<String, Object> compConfigMap = comp.getConfigMap();
                if (compConfigMap.containsKey("excel")) {
                    Map<String, Object> excel = (Map<String, Object>) compConfigMap.get("excel");
                    //1. 判断excel配置
                    if (org.apache.commons.collections4.MapUtils.isNotEmpty(excel) && excel.containsKey("parent") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("parent").toString()) && excel.containsKey("row") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("row").toString()) && excel.containsKey("col") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("col").toString())) {
                        // Only components whose excel block has a non-empty parent, row and col
                        // are placed into cells.
                        String parent = excel.get("parent").toString();
                        String nodeId = excel.get("nodeId").toString();
                        // nodeRelateMap records the raw parent, before ROOT is renamed below,
                        // keyed by the component's own nodeId.
                        if (needNodeRelate) {
                            nodeRelateMap.put(nodeId, parent);
                        }
                        // Cells at the root are grouped under "Sheet1", so all top-level positions
                        // share one inner map.
                        if ("ROOT".equals(parent)) {
                            parent = "Sheet1";
                        }
                        //根据父节点id找出布局组件, 若为折叠面板/明细表, 需二次处理
                        if (compMap.containsKey(parent)) {
                            // Because compMap also indexes components by excel nodeId, a parent
                            // node id resolves to its component. For detail tables and collapse
                            // panels, the cells are then grouped under that component's id instead
                            // of the node id.
                            LayoutComponentEntity parentComp = compMap.get(parent);
                            String parentCompType = parentComp.getType();
                            //父组件为明细表或者折叠面板
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(parentCompType) && ("DetailTable".equals(parentCompType) || "Collapse".equals(parentCompType))) {
                                parent = parentComp.getId();
                            }
                        }
                        String row = excel.get("row").toString();
                        String col = excel.get("col").toString();
                        // Inner maps are keyed "row_col" and map to the component id; row "3" and
                        // col "1" give "3_1". A second component in the same cell overwrites the
                        // first.
                        Map<String, String> compIdMap = cellCompIdMap.containsKey(parent) ? cellCompIdMap.get(parent) : new LinkedHashMap<>(8);
                        //记录单元格位置对应的组件id
                        compIdMap.put(row + "_" + col, compId);
                        cellCompIdMap.put(parent, compIdMap);
                    }
                    //2. 判断明细表内组件
                    if (org.apache.commons.collections4.MapUtils.isNotEmpty(excel) && org.apache.commons.lang3.StringUtils.isNotEmpty(compType) && "DetailTable".equals(compType) && excel.containsKey("excelTable") && org.apache.commons.collections4.MapUtils.isNotEmpty(excel) && excel.containsKey("excelTable")) {
                        // For a detail table itself, its excelTable items are added under the
                        // table's component id, but the value stored is the item's type rather
                        // than a component id.
                        List<Map<String, Object>> excelTable = (List<Map<String, Object>>) excel.get("excelTable");
                        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(excelTable)) {
                            for (Map<String, Object> item : excelTable) {
                                if (item.containsKey("type") && org.apache.commons.lang3.StringUtils.isNotEmpty(item.get("type").toString()) && item.containsKey("row") && org.apache.commons.lang3.StringUtils.isNotEmpty(item.get("row").toString()) && item.containsKey("col") && org.apache.commons.lang3.StringUtils.isNotEmpty(item.get("col").toString())) {
                                    String type = item.get("type").toString();
                                    // Rows and columns go through BigDecimal and are truncated to
                                    // int, so a row of "2.0" contributes "2" to the key.
                                    int row = new BigDecimal(item.get("row").toString()).intValue();
                                    int col = new BigDecimal(item.get("col").toString()).intValue();
                                    // 明细表id，x，y
                                    Map<String, String> compIdMap = cellCompIdMap.containsKey(compId) ? cellCompIdMap.get(compId) : new LinkedHashMap<>(8);
                                    compIdMap.put(row + "_" + col, type);
                                    cellCompIdMap.put(compId, compIdMap);
                                }
                            }
                        }
                    }
                }
                //判断模板中控件
                if (needTemplateComp && (FreeFormUtil.checkMapContainsValue(compConfigMap, "tcomId") || "NewButton".equals(compType) || ("InternalTitle".equals(compType) && FreeFormUtil.checkMapContainsValue(compConfigMap, "associatedId") && compConfigMap.get("associatedId").toString().startsWith("main_field")))) {
                    // Template tracking covers components with a tcomId, any NewButton, and any
                    // InternalTitle whose associatedId starts with "main_field". The tcomId branch
                    // wins when several apply.
                    if (FreeFormUtil.checkMapContainsValue(compConfigMap, "tcomId")) {
                        String tcomId = compConfigMap.get("tcomId").toString();
                        // templateCompIdTypeMap works both ways: template type to component id,
                        // and component id to template type. Every tcomId starting with
                        // "main_field" shares the single "main_field" slot, and only the first
                        // such component is kept.
                        if (tcomId.startsWith("main_field")) {
                            if (!templateCompIdTypeMap.containsKey("main_field")) {
                                templateCompIdTypeMap.put("main_field", compId);
                                templateCompIdTypeMap.put(compId, "main_field");
                            }
                        } else if (APPLY_TEMPLATE_TYPE_LIST.contains(tcomId)) {
                            // Other known template types are overwritten by later components with
                            // the same tcomId, unlike main_field, NewButton and main_field_title,
                            // which keep the first.
                            templateCompIdTypeMap.put(tcomId, compId);
                            templateCompIdTypeMap.put(compId, tcomId);
                        }
                    } else if ("NewButton".equals(compType)) {
                        if (!templateCompIdTypeMap.containsKey("NewButton")) {
                            templateCompIdTypeMap.put("NewButton", compId);
                            templateCompIdTypeMap.put(compId, "NewButton");
                        }
                    } else if ("InternalTitle".equals(compType) && FreeFormUtil.checkMapContainsValue(compConfigMap, "associatedId") && compConfigMap.get("associatedId").toString().startsWith("main_field") && !templateCompIdTypeMap.containsKey("main_field_title")) {
                        templateCompIdTypeMap.put("main_field_title", compId);
                        templateCompIdTypeMap.put(compId, "main_field_title");
                    }
                }
            }
        }
        result.put("compMap", compMap);
        result.put("cellCompIdMap", cellCompIdMap);
        if (needTemplateComp) {
            result.put("templateCompIdTypeMap", templateCompIdTypeMap);
        }
        if (needNodeRelate) {
            result.put("nodeRelateMap", nodeRelateMap);
        }
        return result;
    }

    /**
     * 构建折叠面板折叠参数, 主表区域与明细表区域分割
     *
     * @param templateComps 模板组件
     * @param templateColumns 模板列
     * @param otherParams   其他参数
     * @return
     */
    public static Map<String, Object> buildCollapseParam(List<LayoutComponentEntity> templateComps, List<Map<String, Object>> templateColumns, Map<String, Boolean> otherParams) {
        // The result is either empty or holds minMainCol, maxMainCol, groupCol, leftColSpan and
        // rightColSpan, all stored as strings.
        Map<String, Object> result = new LinkedHashMap<>();
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(templateComps)) {
            for (LayoutComponentEntity comp : templateComps) {
                String compType = comp.getType();
                Map<String, Object> compConfigMap = comp.getConfigMap();
                //判断模板中控件
                if (FreeFormUtil.checkMapContainsValue(compConfigMap, "tcomId") || ("InternalTitle".equals(compType) && FreeFormUtil.checkMapContainsValue(compConfigMap, "associatedId") && compConfigMap.get("associatedId").toString().startsWith("main_field"))) {
                    // Only template components with a tcomId, or main-field internal titles, are
                    // considered, and only those whose excel block gives a parent, row and col.
                    if (compConfigMap.containsKey("excel")) {
                        Map<String, Object> excel = (Map<String, Object>) compConfigMap.get("excel");
                        //1. 判断excel配置
                        if (org.apache.commons.collections4.MapUtils.isNotEmpty(excel) && excel.containsKey("parent") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("parent").toString()) && excel.containsKey("row") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("row").toString()) && excel.containsKey("col") && org.apache.commons.lang3.StringUtils.isNotEmpty(excel.get("col").toString())) {
                            // Main-field components widen the column range. Columns are compared
                            // as integers but stored as the original strings.
                            if ((FreeFormUtil.checkMapContainsValue(compConfigMap, "tcomId") && compConfigMap.get("tcomId").toString().startsWith("main_field")) || ("InternalTitle".equals(compType) && FreeFormUtil.checkMapContainsValue(compConfigMap, "associatedId") && compConfigMap.get("associatedId").toString().startsWith("main_field"))) {
                                String currentCol = excel.get("col").toString();
                                String minMainCol = "";
                                if (result.containsKey("minMainCol")) {
                                    minMainCol = result.get("minMainCol").toString();
                                }
                                if (org.apache.commons.lang3.StringUtils.isEmpty(minMainCol)) {
                                    // For example, main fields in columns "3", "1" and "4" leave
                                    // minMainCol "1" and maxMainCol "4".
                                    minMainCol = currentCol;
                                } else if (new Integer(currentCol) < new Integer(minMainCol)) {
                                    // 当前列的列号小于原来的列号
                                    minMainCol = currentCol;
                                }
                                result.put("minMainCol", minMainCol);
                                String maxMainCol = "";
                                if (result.containsKey("maxMainCol")) {
                                    maxMainCol = result.get("maxMainCol").toString();
                                }
                                if (org.apache.commons.lang3.StringUtils.isEmpty(maxMainCol)) {
                                    maxMainCol = currentCol;
                                } else if (new Integer(currentCol) > new Integer(maxMainCol)) {
                                    // 当前列的列号大于原来的列号
                                    maxMainCol = currentCol;
                                }
                                result.put("maxMainCol", maxMainCol);
                            } else if (FreeFormUtil.checkMapContainsValue(compConfigMap, "tcomId") && "group_name".equals(compConfigMap.get("tcomId").toString()) && !result.containsKey("groupCol")) {
                                // The first group_name component sets groupCol and later ones are
                                // ignored. A main_field tcomId can never count as the group,
                                // because that branch is checked first.
                                result.put("groupCol", excel.get("col").toString());
                            }
                        }
                    }
                }
            }
            // Spans are produced only when the group title starts in the same column as the
            // leftmost main field. Otherwise every gathered column is discarded and an empty map
            // is returned.
            if (result.containsKey("groupCol") && result.containsKey("minMainCol") && result.get("groupCol").toString().equals(result.get("minMainCol").toString())) {
                String minMainCol = result.get("minMainCol").toString();
                String maxMainCol = result.get("maxMainCol").toString();
                // rightColSpan counts the template columns after the last main column. With 10
                // columns and maxMainCol "5" it is 10 - 5 - 1 = 4. leftColSpan is minMainCol
                // itself, the count of columns before it when columns are numbered from 0.
                int rightColSpan = templateColumns.size() - new Integer(maxMainCol) - 1;
                result.put("leftColSpan", minMainCol);
                result.put("rightColSpan", rightColSpan + "");
            } else {
                result.clear();
            }
        }
        return result;
    }

    /**
     * 初始化基础类型组件
     *
     * @param initParam 初始化参数
     * @param employee  员工对象
     * @return
     */
    public static LayoutComponentEntity initTypeComponent(FormCompsInitParam initParam, SimpleEmployee employee) {
        //1. 获取组件类型
        String type = initParam.getType();
        //2. 创建布局组件对象
        ModuleField comp = new ModuleField();
        //3.初始化布局配置
        initFieldConfig(comp, org.apache.commons.lang3.StringUtils.isNotEmpty(initParam.getParentNodeId()) ? initParam.getParentNodeId() : "ROOT", null, LayoutType.FLOW, 0, 0, null, false);
        //4. 构建布局组件实体
        LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
        // The entity gets a fresh letter-prefixed UUID as its id and the requested type.
        layoutComponent.setId(Util.getUUIDStartsWithLetter());
        layoutComponent.setType(type);
        // The config is serialized after initFieldConfig, so it already contains the flow block
        // that parseFormComponentConfig(FLOW, ...) reads back in applyLayoutFrame.
        String config = JSON.toJSONString(comp);
        layoutComponent.setConfig(config);
        return layoutComponent;
    }

    /**
     * 初始化组件config属性(含是否容器/多列容器/折叠容器节点,分配组件fieldId等)
     *
     * @param field          组件对应数据
     * @param parentNodeId   布局组件父节点id
     * @param parent         父组件
     * @param layoutType     布局配置类型,excel/flow
     * @param col            列
     * @param row            行
     * @param tabNodeId      分页控件下组件对应选项UID
     * @param childSubForm   是否是表格视图子表
     */
    public static void initFieldConfig(Component field, String parentNodeId, Component parent, LayoutType layoutType, Integer col, Integer row, String tabNodeId, boolean childSubForm) {
        //宽度占12
        if (LayoutType.FLOW.equals(layoutType) && (field.getSingleRow() || field.isSingleRow())) {
            // Single-row fields get the full column ratio of 12 only in flow layout; the excel
            // path leaves columnRatio alone.
            field.setColumnRatio("12");
        }
        LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
        // Node ids are the first ten characters of a letter-prefixed UUID. The new block starts
        // with empty nodes and linkedNodes so that parents and children can append to them.
        layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        layoutTypeConfig.setNodes(new ArrayList<>());
        layoutTypeConfig.setLinkedNodes(new LinkedHashMap<>());
        layoutTypeConfig.setIsCanvas(field instanceof Container);
        //设置控件id
        String fieldId = null;
        // Only the first matching branch runs, so DataTable, TabControl, ColumnPanel and
        // MultiColumn are tested before the broader EditableComponent, ComplexComponent, Panel and
        // SystemField checks. Each branch keeps an existing id and generates one through
        // IdGenerator only when it is empty.
        if (field instanceof DataTable) {
            ((DataTable) field).setLayoutDetail(new ArrayList<>());
            // A detail table's field id is its subFormId, and its layoutDetail is reset to an
            // empty list on every call.
            if (org.springframework.util.StringUtils.isEmpty(((DataTable) field).getSubFormId())) {
                ((DataTable) field).setSubFormId(IdGenerator.generate() + "");
            }
            fieldId = ((DataTable) field).getSubFormId();
        } else if (field instanceof TabControl) {
            if (org.springframework.util.StringUtils.isEmpty(((TabControl) field).getFieldId())) {
                ((TabControl) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((TabControl) field).getFieldId();
        } else if (field instanceof ColumnPanel) {
            ((ColumnPanel) field).setLayoutDetail(new ArrayList<>());
            if (org.springframework.util.StringUtils.isEmpty(((ColumnPanel) field).getFieldId())) {
                ((ColumnPanel) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((ColumnPanel) field).getFieldId();
        } else if (field instanceof MultiColumn) {
            // A multi-column container always has its name and title overwritten with the
            // localized label.
            field.setName(SystemEnv.getHtmlLabelName(218920L, "多列容器"));//多列容器
            field.setTitle(SystemEnv.getHtmlLabelName(218920L, "多列容器"));//多列容器
            if (org.springframework.util.StringUtils.isEmpty(((MultiColumn) field).getFieldId())) {
                ((MultiColumn) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((MultiColumn) field).getFieldId();
        } else if (field instanceof EditableComponent) {
            if (org.springframework.util.StringUtils.isEmpty(((EditableComponent) field).getFieldId())) {
                ((EditableComponent) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((EditableComponent) field).getFieldId();
        } else if (field instanceof ComplexComponent) {
            if (org.springframework.util.StringUtils.isEmpty(((ComplexComponent) field).getFieldId())) {
                ((ComplexComponent) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((ComplexComponent) field).getFieldId();
        } else if (field instanceof Panel) {
            if (org.springframework.util.StringUtils.isEmpty(((Panel) field).getFieldId())) {
                ((Panel) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((Panel) field).getFieldId();
        } else if (field instanceof SystemField) {
            if (org.springframework.util.StringUtils.isEmpty(((SystemField) field).getFieldId())) {
                ((SystemField) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((SystemField) field).getFieldId();
        } else if (field instanceof ModuleField && ((ModuleField) field).getModuleComp() == null) {
            if (org.springframework.util.StringUtils.isEmpty(((ModuleField) field).getFieldId())) {
                ((ModuleField) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((ModuleField) field).getFieldId();
        }
        //设置父节点信息
        if (parentNodeId != null) {
            // parentNodeId is stored as given. initTypeComponent passes "ROOT" when the request
            // names no parent.
            layoutTypeConfig.setParent(parentNodeId);
        }
        if (parent != null) {
            // The parent's block for the same layout type is edited in place. The parent must
            // already have a flow or excel block, such as one set by an earlier call of this
            // method on it.
            LayoutTypeConfig parentConfig = layoutType == LayoutType.FLOW ? parent.getFlow() : parent.getExcel();
            if (parent instanceof Layout) {
                //流式布局, 设置父节点对应关联节点信息
                if (layoutType == LayoutType.FLOW) {
                    if (parent instanceof TabControl) {
                        // Children of a tab control are linked under the tab uid passed as
                        // tabNodeId.
                        parentConfig.getLinkedNodes().put(tabNodeId, layoutTypeConfig.getNodeId());
                    } else if (parent instanceof MultiColumn) {
                        field.setName(SystemEnv.getHtmlLabelName(218919L, "列"));//列
                        field.setTitle(SystemEnv.getHtmlLabelName(218919L, "列"));//列
                        // Column ratios split 12 evenly, capped at six columns. Size 3 gives
                        // "4:4:4", size 4 gives "3:3:3:3" and size 6 gives six 2s. Size 5, which
                        // 12 does not divide, uses the fixed "2:2:2:4:2".
                        StringBuilder cols = new StringBuilder();
                        int size = ((MultiColumn) parent).getSize();
                        if (size > 6) {
                            size = 6;
                        }
                        if (size == 5) {
                            cols = new StringBuilder("2:2:2:4:2");
                        } else {
                            int ratio = 12 / size;
                            for (int i = 0; i < size; i++) {
                                if (i == size - 1) {
                                    cols.append(ratio);
                                } else {
                                    cols.append(ratio).append(":");
                                }
                            }
                        }
                        //多列容器,同步更新多列控件 cols 属性
                        ((MultiColumn) parent).setCols(cols.toString());
                        // The ratios string is stored on the container first. Appending "_" and
                        // the row afterwards only builds the linkedNodes key, for example
                        // "4:4:4_1" for row 1, and does not change the stored cols.
                        parentConfig.getLinkedNodes().put(cols.append("_").append(row).toString(), layoutTypeConfig.getNodeId());
                    } else if (parent instanceof DataTable) {
                        //明细表下容器
                        field.setName(SystemEnv.getHtmlLabelName(217213L, "容器"));//容器
                        field.setTitle(SystemEnv.getHtmlLabelName(217213L, "容器"));//容器
                        // Tile-view detail tables hold one container keyed "list_container_" plus
                        // the subFormId, so a later container for the same table replaces the
                        // earlier link.
                        if (isViewTypeTile((DataTable) parent)) {
                            String subFormId = ((DataTable) parent).getSubFormId();
                            parentConfig.getLinkedNodes().put("list_container_" + subFormId, layoutTypeConfig.getNodeId());
                        } else {
                            //表格视图
                            if (childSubForm) {
                                //表格视图子表添加
                                String subFormId = ((DataTable) parent).getSubFormId();
                                // In table view, a child sub-form container is keyed
                                // "sub_container_" plus the subFormId. Any other container is
                                // keyed by its row number.
                                parentConfig.getLinkedNodes().put("sub_container_" + subFormId, layoutTypeConfig.getNodeId());
                            } else {
                                parentConfig.getLinkedNodes().put(row + "", layoutTypeConfig.getNodeId());
                            }
                        }
                    } else {
                        if (parent instanceof Fold) {
                            field.setName(SystemEnv.getHtmlLabelName(217213L, "容器"));//容器
                            field.setTitle(SystemEnv.getHtmlLabelName(217213L, "容器"));//容器
                        }
                        // Other layout parents, fold panels included, link the child by its row as
                        // a string, such as "2". A second child in the same row replaces the first
                        // link.
                        parentConfig.getLinkedNodes().put(row + "", layoutTypeConfig.getNodeId());
                    }
                } else {
                    // In excel layout, a layout parent's linkedNodes are replaced by a new empty
                    // map each time a child is added. The child is listed in nodes unless the
                    // parent is a fold panel or a detail table.
                    parentConfig.setLinkedNodes(new HashMap<>());
                    if (!(parent instanceof Fold) && !(parent instanceof DataTable)) {
                        parentConfig.getNodes().add(layoutTypeConfig.getNodeId());
                    }
                }
            } else {
                // A parent that is not a Layout just lists the child's node id in nodes, for
                // either layout type.
                parentConfig.getNodes().add(layoutTypeConfig.getNodeId());
            }
        }

        // Flow keeps only the new block. The col and row arguments are used only on the excel
        // path.
        if (layoutType == LayoutType.FLOW) {
            field.setFlow(layoutTypeConfig);
        } else {
            layoutTypeConfig.setCol(col);
            layoutTypeConfig.setRow(row);
            LayoutTypeConfig config = field.getExcel();
            // Existing excel coordinates take precedence over the col and row arguments when both
            // are present, so re-initializing a placed component keeps its cell.
            if (config != null && config.getRow() != null && config.getCol() != null) {
                layoutTypeConfig.setCol(config.getCol());
                layoutTypeConfig.setRow(config.getRow());
            }
            // A detail table keeps its existing excelTable and is marked as laid out. Fold panels
            // and tab controls are marked the same way below.
            if (field instanceof DataTable && config != null && org.apache.commons.collections4.CollectionUtils.isNotEmpty(config.getExcelTable())) {
                layoutTypeConfig.setIsLayOut(true);
                layoutTypeConfig.setExcelTable(config.getExcelTable());
            }
            if (field instanceof Fold) {
                layoutTypeConfig.setIsLayOut(true);
            }

            //分页控件, 设置isLayOut及sheetTabs
            if (field instanceof TabControl) {
                layoutTypeConfig.setIsLayOut(true);
                // Every tab ends up with a uid, generated like a node id when missing, and the Tab
                // objects are updated in place. sheetTabs lists the uids in tab order.
                List<Tab> tabOptionTitle = ((TabControl) field).getTabOptionTitle();
                List<String> sheetTabs = new ArrayList<>();
                for (Tab tab : tabOptionTitle) {
                    if (tab.getUid() == null) {
                        String nodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
                        tab.setUid(nodeId);
                    }
                    sheetTabs.add(tab.getUid());
                }
                layoutTypeConfig.setSheetTabs(sheetTabs);
            }
            field.setExcel(layoutTypeConfig);
            // associatedId is set from the resolved field id, and only on the excel path.
            field.setAssociatedId(fieldId);
        }
        // An existing layout object is kept; only a missing one is created.
        if (field.getLayout() == null) {
            field.setLayout(new LayoutConfig());
        }
    }

    /**
     * 判断明细内容为磁贴类型
     *
     * @param dataTable 明细
     * @return boolean
     */
    public static boolean isViewTypeTile(DataTable dataTable) {
        boolean isTitle = false;
        String vieType = dataTable.getViewType();
        // Only the exact lowercase value "tile" counts. Null, blank and "Tile" all give false.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(vieType) && "tile".equals(vieType)) {
            isTitle = true;
        }
        return isTitle;
    }

    /**
     * 应用样式中框架类型
     *
     * @param layout   布局
     * @param employee 员工
     * @return java.util.List<com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity>
     */
    public static List<LayoutComponentEntity> applyLayoutFrame(FormLayoutVersion layout, SimpleEmployee employee) {
        // The frame is built only when all of these hold: a style config exists, there is at least
        // one page layout, formLayout.frame is present, and its layoutFrame flag is true.
        // Otherwise an empty list is returned, not the original components.
        if (layout.getFormStyle() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(layout.getFormStyle().getStyleConfig())) {
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(layout.getPageLayouts())) {
                String styleConfig = layout.getFormStyle().getStyleConfig();
                JSONObject styleConfigObj = JSON.parseObject(styleConfig);
                if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "formLayout")) {
                    JSONObject formLayoutConfig = JSON.parseObject(styleConfigObj.getString("formLayout"));
                    if (FreeFormUtil.checkValueIsNotEmpty(formLayoutConfig, "frame")) {
                        JSONObject layoutFrameConfig = JSON.parseObject(formLayoutConfig.getString("frame"));
                        if (FreeFormUtil.checkValueIsNotEmpty(layoutFrameConfig, "layoutFrame") && BooleanUtils.toBoolean(layoutFrameConfig.getString("layoutFrame"))) {
                            // Only the first page layout's components are rearranged.
                            PageLayoutEntity pageLayoutEntity = layout.getPageLayouts().get(0);
                            List<LayoutComponentEntity> comps = pageLayoutEntity.getComps();
                            List<LayoutComponentEntity> resetComps = new ArrayList<>();
                            //构建框架组件
                            LayoutComponentEntity frame = initTypeComponent(new FormCompsInitParam.Builder().type("Frame").build(), employee);
                            // The frame is created at ROOT. Its config map receives layoutFrame, a
                            // localized name and the type before its flow block is read back.
                            Map<String, Object> configMap = frame.getConfigMap();
                            configMap.put("layoutFrame", true);
                            configMap.put("name", SystemEnv.getHtmlLabelName(289369L, "框架"));//框架
                            configMap.put("type", "Frame");
                            //框架
                            ComponentConfigDto frameConfig = parseFormComponentConfig(LayoutType.FLOW, frame);
                            // parseFormComponentConfig returns a new DTO, so edits to its flow
                            // reach an entity only when written back into the config map, as done
                            // for each region below.
                            String frameNodeId = frameConfig.getFlow().getNodeId();
                            resetComps.add(frame);
                            //标题区组件
                            LayoutComponentEntity header = initTypeComponent(new FormCompsInitParam.Builder().type("InternalContainer").parentNodeId(frameNodeId).build(), employee);
                            ComponentConfigDto headerConfig = parseFormComponentConfig(LayoutType.FLOW, header);
                            // Each region is marked as a canvas, its flow is reserialized into the
                            // config map and written back through setConfigMap, and its node id is
                            // linked into the frame under a fixed slot. The slots are header "0",
                            // left "1", content "2", right "3" and footer "4".
                            headerConfig.getFlow().setIsCanvas(true);
                            header.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(headerConfig.getFlow())));
                            header.setConfigMap(header.getConfigMap());
                            String headerNodeId = headerConfig.getFlow().getNodeId();
                            frameConfig.getFlow().getLinkedNodes().put("0", headerNodeId);
                            resetComps.add(header);
                            //左侧区组件
                            LayoutComponentEntity left = initTypeComponent(new FormCompsInitParam.Builder().type("InternalContainer").parentNodeId(frameNodeId).build(), employee);
                            ComponentConfigDto leftConfig = parseFormComponentConfig(LayoutType.FLOW, left);
                            leftConfig.getFlow().setIsCanvas(true);
                            left.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(leftConfig.getFlow())));
                            left.setConfigMap(left.getConfigMap());
                            String leftNodeId = leftConfig.getFlow().getNodeId();
                            frameConfig.getFlow().getLinkedNodes().put("1", leftNodeId);
                            resetComps.add(left);
                            //内容区组件
                            LayoutComponentEntity content = initTypeComponent(new FormCompsInitParam.Builder().type("InternalContainer").parentNodeId(frameNodeId).build(), employee);
                            ComponentConfigDto contentConfig = parseFormComponentConfig(LayoutType.FLOW, content);
                            // The content node id is taken before the loop so that moved
                            // components can point their parent at it.
                            String contentNodeId = contentConfig.getFlow().getNodeId();
                            contentConfig.getFlow().setIsCanvas(true);
                            content.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(contentConfig.getFlow())));
                            content.setConfigMap(content.getConfigMap());
                            frameConfig.getFlow().getLinkedNodes().put("2", contentNodeId);
                            resetComps.add(content);
                            //若有其他组件挂载在root， 则挂到内容区
                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(comps)) {
                                // Components hanging at ROOT are moved under the content region
                                // and added to its nodes in list order. Components with other
                                // parents keep their parent. Every original component is added to
                                // the output right after the content region.
                                for (LayoutComponentEntity comp : comps) {
                                    ComponentConfigDto componentConfig = parseFormComponentConfig(LayoutType.FLOW, comp);
                                    if (componentConfig != null && componentConfig.getFlow() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(componentConfig.getFlow().getParent()) && "ROOT".equals(componentConfig.getFlow().getParent())) {
                                        componentConfig.getFlow().setParent(contentNodeId);
                                        comp.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(componentConfig.getFlow())));
                                        comp.setConfigMap(comp.getConfigMap());
                                        // The component is parsed again after its flow is written
                                        // back, so the node id added to the content region is read
                                        // from the updated entity.
                                        ComponentConfigDto compConfig = parseFormComponentConfig(LayoutType.FLOW, comp);
                                        contentConfig.getFlow().getNodes().add(compConfig.getFlow().getNodeId());
                                    }
                                    resetComps.add(comp);
                                }
                                // The content flow is written back once more after the loop,
                                // because its nodes list grew while the components were moved.
                                content.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(contentConfig.getFlow())));
                                content.setConfigMap(content.getConfigMap());
                            }
                            //右侧区组件
                            LayoutComponentEntity right = initTypeComponent(new FormCompsInitParam.Builder().type("InternalContainer").parentNodeId(frameNodeId).build(), employee);
                            ComponentConfigDto rightConfig = parseFormComponentConfig(LayoutType.FLOW, right);
                            rightConfig.getFlow().setIsCanvas(true);
                            right.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(rightConfig.getFlow())));
                            right.setConfigMap(right.getConfigMap());
                            String rightNodeId = rightConfig.getFlow().getNodeId();
                            frameConfig.getFlow().getLinkedNodes().put("3", rightNodeId);
                            resetComps.add(right);
                            //底部区组件
                            LayoutComponentEntity footer = initTypeComponent(new FormCompsInitParam.Builder().type("InternalContainer").parentNodeId(frameNodeId).build(), employee);
                            ComponentConfigDto footerConfig = parseFormComponentConfig(LayoutType.FLOW, footer);
                            footerConfig.getFlow().setIsCanvas(true);
                            footer.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(footerConfig.getFlow())));
                            footer.setConfigMap(footer.getConfigMap());
                            String footerNodeId = footerConfig.getFlow().getNodeId();
                            frameConfig.getFlow().getLinkedNodes().put("4", footerNodeId);
                            resetComps.add(footer);
                            // The frame's flow is written last, after all five region links were
                            // put into its linkedNodes.
                            frame.getConfigMap().put("flow", JSONObject.parseObject(JSON.toJSONString(frameConfig.getFlow())));
                            frame.setConfigMap(frame.getConfigMap());
                            // Output order: frame, header, left, content, all original components,
                            // right, footer.
                            return resetComps;
                        }
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 构建应用模板参数
     *
     * @param params     应用模板应用(应用范围、应用内容)
     * @param otherParam 其他参数
     * @return
     */
    public static Map<String, Object> buildApplyParam(FormViewAttrParam params, Map<String, Object> otherParam) {
        Map<String, Object> applyParam = new HashMap<>(8);
        String applyRange = params.getApplyRange();// 应用范围
        String applyType = params.getApplyType(); // 应用类型
        // Part mode records one flag per selected option, and selecting all four of background,
        // position, title and comp turns the type into "all". An empty selection in part mode sets
        // no flags, so getBooleanValue later reads each one as false.
        if ("part".equals(applyType)) {
            //参数校验
            List<String> applyOption = params.getApplyOption();
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(applyOption)) {
                boolean applyBackground = applyOption.contains("background");
                boolean applyPosition = applyOption.contains("position");
                boolean applyTitle = applyOption.contains("title");
                boolean applyComp = applyOption.contains("comp");
                if (applyBackground && applyPosition && applyTitle && applyComp) {
                    applyType = "all";
                }
                applyParam.put("applyBackground", applyBackground);
                applyParam.put("applyPosition", applyPosition);
                applyParam.put("applyTitle", applyTitle);
                applyParam.put("applyComp", applyComp);
            }
        } else { //全部应用
            // Any applyType other than "part", null included, applies everything, but applyType
            // itself is returned unchanged.
            applyParam.put("applyBackground", true);
            applyParam.put("applyPosition", true);
            applyParam.put("applyTitle", true);
            applyParam.put("applyComp", true);
        }
        // applyRange is passed through as given; mergeTemplateLayoutStyle treats "main" and
        // "subForm" specially and any other value as both areas.
        applyParam.put("applyRange", applyRange);
        applyParam.put("applyType", applyType);
        return applyParam;
    }

    /**
     * 即刻排版应用模板内容, 且和原样式内容合并
     *
     * @param params         应用模板参数
     * @param layoutInfo     应用模板内容
     * @param oldStyleConfig 元样式内容
     * @param otherParam     其他参数
     * @return
     */
    public static String applyTemplateFormStyle(FormViewAttrParam params, Map<String, Object> layoutInfo, String oldStyleConfig, Map<String, Object> otherParam) {
        // Null is returned when layoutInfo has no formStyle, when its styleConfig is null, and
        // when the merge produces nothing.
        if (MapUtils.isNotEmpty(layoutInfo) && layoutInfo.containsKey("formStyle")) {
            LinkedHashMap<String, String> linkedHashMap = (LinkedHashMap<String, String>) layoutInfo.get("formStyle");
            if (linkedHashMap.get("styleConfig") != null) {
                String styleConfig = linkedHashMap.get("styleConfig");
                //获取模板样式参数
                Integer initMode = params.getInitMode();
                //核心逻辑：合并当前元样式对应的应用的布局样式
                if (org.apache.commons.lang3.StringUtils.isEmpty(styleConfig) || initMode == null || initMode != 7) {
                    // Outside init mode 7, or with an empty template style, the template style is
                    // returned as it is and the old style is ignored.
                    return styleConfig;
                }
                // The apply flags come from the request through buildApplyParam, and a missing
                // flag reads as false.
                Map<String, Object> applyParam = FormLayoutUtil.buildApplyParam(params, new HashMap<>());
                String applyRange = getStringValue(applyParam, "applyRange");
                boolean applyBackground = getBooleanValue(applyParam, "applyBackground");
                boolean applyTitle = getBooleanValue(applyParam, "applyTitle");
                boolean applyComp = getBooleanValue(applyParam, "applyComp");
                //若标题、组件都未勾选, 不处理布局样式
                if (!applyTitle && !applyComp) {
                    // When neither title nor component styles are selected, the old style is
                    // returned unchanged, even if background is selected.
                    return oldStyleConfig;
                }
                JSONObject layoutStyleConfigObj;
                layoutStyleConfigObj = new JSONObject();
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(oldStyleConfig)) {
                    layoutStyleConfigObj = JSON.parseObject(oldStyleConfig);
                }
                JSONObject templateStyleConfigObj = JSON.parseObject(styleConfig);
                // 最后返回的样式
                Map<String, Object> styleConfigMap = new LinkedHashMap<>(2);
                //仅应用明细区域或未勾选背景时, 保留原背景样式
                if ("subForm".equals(applyRange) || !applyBackground) {
                    // The form background block comes from the old style when only the detail area
                    // is applied or background is not selected, and from the template otherwise. A
                    // missing block is skipped.
                    if (FreeFormUtil.checkValueIsNotEmpty(layoutStyleConfigObj, "formLayout")) {
                        styleConfigMap.put("formLayout", layoutStyleConfigObj.get("formLayout"));
                    }
                } else {
                    if (FreeFormUtil.checkValueIsNotEmpty(templateStyleConfigObj, "formLayout")) {
                        styleConfigMap.put("formLayout", templateStyleConfigObj.get("formLayout"));
                    }
                }
                // The merge mode is "titleComp" when both title and comp are selected, and "title"
                // or "comp" when only one is. The merge only returns "field" and "layout", which
                // follow formLayout in the output.
                Map<String, Object> mergeStyleConfigMap = mergeTemplateLayoutStyle(templateStyleConfigObj, layoutStyleConfigObj, applyTitle && applyComp ? "titleComp" : applyTitle ? "title" : "comp", applyRange);
                if (MapUtils.isNotEmpty(mergeStyleConfigMap)) {
                    styleConfigMap.putAll(mergeStyleConfigMap);
                }
                if (MapUtils.isNotEmpty(styleConfigMap)) {
                    return JSON.toJSONString(styleConfigMap);
                }
            }
        }
        return null;
    }

    /**
     * 模板样式与当前应用模板样式合并
     *
     * @param templateStyleConfigObj  模板样式
     * @param layoutStyleConfigObj    元样式
     * @param applyType               组件/标题/标题+组件
     * @param applyRange              应用范围, all/main(主表)/subForm(明细)
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    public static Map<String, Object> mergeTemplateLayoutStyle(JSONObject templateStyleConfigObj, JSONObject layoutStyleConfigObj, String applyType, String applyRange) {
        Map<String, Object> styleConfigMap = new LinkedHashMap<>(2);
        JSONObject templateLayoutConfig = new JSONObject();
        if (FreeFormUtil.checkValueIsNotEmpty(templateStyleConfigObj, "layout")) {
            templateLayoutConfig = JSON.parseObject(templateStyleConfigObj.getString("layout"));
        }
        JSONObject layoutLayoutConfig = new JSONObject();
        if (FreeFormUtil.checkValueIsNotEmpty(layoutStyleConfigObj, "layout")) {
            layoutLayoutConfig = JSON.parseObject(layoutStyleConfigObj.getString("layout"));
        }
        //根据应用类型确定模板样式和元样式的处理方式
        String templateOperateType = "titleComp".equals(applyType) ? "retainAll" : "title".equals(applyType) ? "retain" : "remove";
        // Template and current style get opposite treatments. titleComp keeps all of the template
        // and none of the current style. title keeps only the template's title items plus the
        // current style minus them. comp keeps the template minus title items plus only the
        // current style's title items. Because the current style is merged last, a key left on
        // both sides takes the current style's value.
        String layoutOperateType = "titleComp".equals(applyType) ? "removeAll" : "title".equals(applyType) ? "remove" : "retain";
        // 主表区域-控件样式
        if (!"subForm".equals(applyRange)) {
            //模板-控件样式
            Map<String, Object> templateField = handleTemplateOrLayoutStyle(templateStyleConfigObj, "field", templateOperateType, Collections.singletonList("describe"));
            // The field block has describe as its only title item. In title mode, for example, a
            // template field {"color":"red","describe":"x"} is reduced to {"describe":"x"}.
            if (MapUtils.isNotEmpty(templateField)) {
                // The processed block replaces the original in the caller's object, or the key is
                // removed when nothing remains, so later steps and the caller both see the trimmed
                // style.
                templateStyleConfigObj.put("field", templateField);
            } else {
                templateStyleConfigObj.remove("field");
            }
            //元样式-控件样式
            Map<String, Object> layoutField = handleTemplateOrLayoutStyle(layoutStyleConfigObj, "field", layoutOperateType, Collections.singletonList("describe"));
            if (MapUtils.isNotEmpty(layoutField)) {
                layoutStyleConfigObj.put("field", layoutField);
            } else {
                layoutStyleConfigObj.remove("field");
            }
            // 主表区域-标题样式
            //模板-标题样式
            Map<String, Object> templateCollapse = handleTemplateOrLayoutStyle(templateLayoutConfig, "collapse", templateOperateType, Arrays.asList("title", "groupIconSetting", "describe"));
            // Group title blocks treat title, groupIconSetting and describe as their title items.
            if (MapUtils.isNotEmpty(templateCollapse)) {
                templateLayoutConfig.put("collapse", templateCollapse);
            } else {
                templateLayoutConfig.remove("collapse");
            }
            //元样式-标题样式
            Map<String, Object> layoutCollapse = handleTemplateOrLayoutStyle(layoutLayoutConfig, "collapse", layoutOperateType, Arrays.asList("title", "groupIconSetting", "describe"));
            if (MapUtils.isNotEmpty(layoutCollapse)) {
                layoutLayoutConfig.put("collapse", layoutCollapse);
            } else {
                layoutLayoutConfig.remove("collapse");
            }
            // 主表区域-组件样式
            //模板-组件样式
            Map<String, Object> templateCollapseFields = handleTemplateOrLayoutStyle(templateLayoutConfig, "collapseFields", templateOperateType, Collections.singletonList("describe"));
            // When the trimmed collapseFields is empty and the template has no collapseFields
            // value at all, a copy of the trimmed field block stands in for it. If the template
            // had collapseFields that were all trimmed away, nothing is substituted.
            if (MapUtils.isNotEmpty(templateCollapseFields)) {
                templateLayoutConfig.put("collapseFields", templateCollapseFields);
            } else if (MapUtils.isEmpty(templateLayoutConfig) || FreeFormUtil.checkValueIsEmpty(templateLayoutConfig, "collapseFields")) {
                //模板无主表组件样式, 但有主表控件样式
                if (MapUtils.isNotEmpty(templateField)) {
                    Map<String, Object> collapseFields = FormUtils.deepCopyUtil(templateField);
                    templateLayoutConfig.put("collapseFields", collapseFields);
                } else {
                    templateLayoutConfig.remove("collapseFields");
                }
            } else {
                templateLayoutConfig.remove("collapseFields");
            }
            //元样式-组件样式
            Map<String, Object> layoutCollapseFields = handleTemplateOrLayoutStyle(layoutLayoutConfig, "collapseFields", layoutOperateType, Collections.singletonList("describe"));
            if (MapUtils.isNotEmpty(layoutCollapseFields)) {
                layoutLayoutConfig.put("collapseFields", layoutCollapseFields);
            } else {
                layoutLayoutConfig.remove("collapseFields");
            }
        }

        // 子表区域样式
        if (!"main".equals(applyRange)) {
            //子表区域-标题样式
            //模板-标题样式
            Map<String, Object> templateDetailTable = handleTemplateOrLayoutStyle(templateLayoutConfig, "detailTable", templateOperateType, Collections.singletonList("describe"));
            if (MapUtils.isNotEmpty(templateDetailTable)) {
                templateLayoutConfig.put("detailTable", templateDetailTable);
            } else {
                templateLayoutConfig.remove("detailTable");
            }
            //元样式-标题样式
            Map<String, Object> layoutDetailTable = handleTemplateOrLayoutStyle(layoutLayoutConfig, "detailTable", layoutOperateType, Collections.singletonList("describe"));
            if (MapUtils.isNotEmpty(layoutDetailTable)) {
                layoutLayoutConfig.put("detailTable", layoutDetailTable);
            } else {
                layoutLayoutConfig.remove("detailTable");
            }
            //子表区域-组件样式
            //模板-组件样式
            Map<String, Object> templateDetailTableFields = handleTemplateOrLayoutStyle(templateLayoutConfig, "detailTableFields", templateOperateType, new ArrayList<>());
            // Detail field blocks have no title items, so remove keeps everything and retain keeps
            // nothing. In title mode the template contributes no detail fields, and in comp mode
            // the current style contributes none.
            if (MapUtils.isNotEmpty(templateDetailTableFields)) {
                templateLayoutConfig.put("detailTableFields", templateDetailTableFields);
            } else if (MapUtils.isEmpty(templateLayoutConfig) || FreeFormUtil.checkValueIsEmpty(templateLayoutConfig, "detailTableFields")) {
                //模板无子表组件样式, 但有主表控件样式
                Map<String, Object> templateField = handleTemplateOrLayoutStyle(templateStyleConfigObj, "field", templateOperateType, Collections.singletonList("describe"));
                if (MapUtils.isNotEmpty(templateField)) {
                    Map<String, Object> detailTableFields = FormUtils.deepCopyUtil(templateField);
                    //去除describe属性
                    detailTableFields.remove("describe");
                    if (MapUtils.isNotEmpty(detailTableFields)) {
                        templateLayoutConfig.put("detailTableFields", detailTableFields);
                    } else {
                        templateLayoutConfig.remove("detailTableFields");
                    }
                } else {
                    templateLayoutConfig.remove("detailTableFields");
                }
            } else {
                templateLayoutConfig.remove("detailTableFields");
            }
            //元样式-组件样式
            Map<String, Object> layoutDetailTableFields = handleTemplateOrLayoutStyle(layoutLayoutConfig, "detailTableFields", layoutOperateType, new ArrayList<>());
            if (MapUtils.isNotEmpty(layoutDetailTableFields)) {
                layoutLayoutConfig.put("detailTableFields", layoutDetailTableFields);
            } else {
                layoutLayoutConfig.remove("detailTableFields");
            }
            //子表卡片自定义样式
            //模板-卡片自定义样式
            Map<String, Object> templateDetailTableCardType = handleTemplateOrLayoutStyle(templateLayoutConfig, "detailTableCardType", templateOperateType, new ArrayList<>());
            // Card styles have no title items either, so they follow the same all-or-nothing split
            // as detailTableFields.
            if (MapUtils.isNotEmpty(templateDetailTableCardType)) {
                templateLayoutConfig.put("detailTableCardType", templateDetailTableCardType);
            } else {
                templateLayoutConfig.remove("detailTableCardType");
            }
            //元样式-卡片自定义样式
            Map<String, Object> layoutDetailTableCardType = handleTemplateOrLayoutStyle(layoutLayoutConfig, "detailTableCardType", layoutOperateType, new ArrayList<>());
            if (MapUtils.isNotEmpty(layoutDetailTableCardType)) {
                layoutLayoutConfig.put("detailTableCardType", layoutDetailTableCardType);
            } else {
                layoutLayoutConfig.remove("detailTableCardType");
            }
        }

        //按应用范围去除模板中不应用的部分
        if ("main".equals(applyRange)) {
            //1. 去除模板layout中明细样式属性,并保存
            if (FreeFormUtil.checkValueIsNotEmpty(templateStyleConfigObj, "layout")) {
                // For the main range, the detail blocks are dropped from the template, both from
                // the layout object kept in templateStyleConfigObj and from the working
                // templateLayoutConfig. Only the current style's detail blocks can then reach the
                // result.
                JSONObject layoutConfig = JSON.parseObject(templateStyleConfigObj.getString("layout"));
                layoutConfig.remove("detailTable");
                layoutConfig.remove("detailTableFields");
                layoutConfig.remove("detailTableCardType");
                if (MapUtils.isNotEmpty(layoutConfig)) {
                    templateStyleConfigObj.put("layout", layoutConfig);
                } else {
                    templateStyleConfigObj.remove("layout");
                }
            }
            if (MapUtils.isNotEmpty(templateLayoutConfig)) {
                templateLayoutConfig.remove("detailTable");
                templateLayoutConfig.remove("detailTableFields");
                templateLayoutConfig.remove("detailTableCardType");
            }
        } else if ("subForm".equals(applyRange)) {
            // For the subForm range, the template's field block and its collapse blocks are
            // dropped, so main-area styles come only from the current style.
            templateStyleConfigObj.remove("field");
            //2. 去除模板layout中主表样式属性,并保存
            if (FreeFormUtil.checkValueIsNotEmpty(templateStyleConfigObj, "layout")) {
                JSONObject layoutConfig = JSON.parseObject(templateStyleConfigObj.getString("layout"));
                layoutConfig.remove("collapse");
                layoutConfig.remove("collapseFields");
                if (MapUtils.isNotEmpty(layoutConfig)) {
                    templateStyleConfigObj.put("layout", layoutConfig);
                } else {
                    templateStyleConfigObj.remove("layout");
                }
            }
            if (MapUtils.isNotEmpty(templateLayoutConfig)) {
                templateLayoutConfig.remove("collapse");
                templateLayoutConfig.remove("collapseFields");
            }
        }
        // Each block is merged key by key with the current style winning, and empty blocks are
        // left out. The result holds at most "field" and a "layout" with up to five sub-blocks.
        Map<String, Object> field = mergeTemplateLayoutStyleCommon(templateStyleConfigObj, layoutStyleConfigObj, "field");
        if (MapUtils.isNotEmpty(field)) {
            styleConfigMap.put("field", field);
        }
        Map<String, Object> layoutConfigMap = new LinkedHashMap<>(2);
        Map<String, Object> collapse = mergeTemplateLayoutStyleCommon(templateLayoutConfig, layoutLayoutConfig, "collapse");
        if (MapUtils.isNotEmpty(collapse)) {
            layoutConfigMap.put("collapse", collapse);
        }
        Map<String, Object> collapseFields = mergeTemplateLayoutStyleCommon(templateLayoutConfig, layoutLayoutConfig, "collapseFields");
        if (MapUtils.isNotEmpty(collapseFields)) {
            layoutConfigMap.put("collapseFields", collapseFields);
        }
        Map<String, Object> detailTable = mergeTemplateLayoutStyleCommon(templateLayoutConfig, layoutLayoutConfig, "detailTable");
        if (MapUtils.isNotEmpty(detailTable)) {
            layoutConfigMap.put("detailTable", detailTable);
        }
        Map<String, Object> detailTableFields = mergeTemplateLayoutStyleCommon(templateLayoutConfig, layoutLayoutConfig, "detailTableFields");
        if (MapUtils.isNotEmpty(detailTableFields)) {
            layoutConfigMap.put("detailTableFields", detailTableFields);
        }
        Map<String, Object> detailTableCardType = mergeTemplateLayoutStyleCommon(templateLayoutConfig, layoutLayoutConfig, "detailTableCardType");
        if (MapUtils.isNotEmpty(detailTableCardType)) {
            layoutConfigMap.put("detailTableCardType", detailTableCardType);
        }
        if (MapUtils.isNotEmpty(layoutConfigMap)) {
            styleConfigMap.put("layout", layoutConfigMap);
        }
        return styleConfigMap;
    }

    /**
     * 处理模板或布局样式
     *
     * @param config        模板样式/元样式(原布局样式)
     * @param itemName      控件/标题/
     * @param operateType   操作类型,remove(去掉选中), retain(留存选中), removeAll(全部去掉), retainAll(全部留存)
     * @param titleItemList 标题属性
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    private static Map<String, Object> handleTemplateOrLayoutStyle(JSONObject config, String itemName, String operateType, List<String> titleItemList) {
        //返回处理后的数据
        Map<String, Object> resetConfig = new LinkedHashMap<>(2);
        // removeAll returns an empty map without reading config.
        if ("removeAll".equals(operateType)) {
            return resetConfig;
        }
        if (MapUtils.isNotEmpty(config) && FreeFormUtil.checkValueIsNotEmpty(config, itemName)) {
            // The block is copied through a JSON round trip, so the removals below never touch the
            // caller's config.
            JSONObject newConfig = JSON.parseObject(JSON.toJSONString(config.get(itemName)));
            if (MapUtils.isNotEmpty(newConfig)) {
                // retain is the fallback branch: any operateType other than the three tested keeps
                // only the listed title items that exist. For example, {"title":"t","color":"red"}
                // with items [title] keeps just title.
                if ("retainAll".equals(operateType)) {
                    resetConfig.putAll(newConfig);
                } else if ("remove".equals(operateType)) {
                    //去除标题属性部分
                    if (CollectionUtils.isNotEmpty(titleItemList)) {
                        for (String titleItem : titleItemList) {
                            newConfig.remove(titleItem);
                        }
                    }
                    if (MapUtils.isNotEmpty(newConfig)) {
                        resetConfig.putAll(newConfig);
                    }
                } else {
                    if (CollectionUtils.isNotEmpty(titleItemList)) {
                        for (String titleItem : titleItemList) {
                            if (newConfig.containsKey(titleItem)) {
                                resetConfig.put(titleItem, newConfig.get(titleItem));
                            }
                        }
                    }
                }
            }
        }
        return resetConfig;
    }

    /**
     * 合并模板样式和元样式(原布局样式)
     *
     * @param templateConfig 模板样式
     * @param layoutConfig   元样式(原布局样式)
     * @param itemName       控件/标题/组件
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    private static Map<String, Object> mergeTemplateLayoutStyleCommon(JSONObject templateConfig, JSONObject layoutConfig, String itemName) {
        Map<String, Object> mergeConfig = new LinkedHashMap<>(2);
        if (MapUtils.isNotEmpty(templateConfig) && FreeFormUtil.checkValueIsNotEmpty(templateConfig, itemName)) {
            // Template keys go in first and current-style keys after, so the current style wins on
            // a shared key. Template {a:1,b:2} and current {b:3} give {a:1,b:3}.
            JSONObject newConfig = JSON.parseObject(JSON.toJSONString(templateConfig.get(itemName)));
            if (MapUtils.isNotEmpty(newConfig)) {
                mergeConfig.putAll(newConfig);
            }
        }
        if (MapUtils.isNotEmpty(layoutConfig) && FreeFormUtil.checkValueIsNotEmpty(layoutConfig, itemName)) {
            JSONObject oldConfig = JSON.parseObject(JSON.toJSONString(layoutConfig.get(itemName)));
            if (MapUtils.isNotEmpty(oldConfig)) {
                mergeConfig.putAll(oldConfig);
            }
        }
        return mergeConfig;
    }

    /**
     * 得到主表样式
     *
     * @param styleConfigObj 样式配置obj
     * @param removeAttrs    删除属性
     * @return {@link String}
     */
    public static String getMainFieldStyle(JSONObject styleConfigObj, List<String> removeAttrs) {
        // Returns the style's field block serialized without the given attributes, or null when
        // the block is missing or nothing is left after removal.
        if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "field")) {
            JSONObject fieldConfig = JSON.parseObject(styleConfigObj.getString("field"));
            if (MapUtils.isNotEmpty(fieldConfig)) {
                if (CollectionUtils.isNotEmpty(removeAttrs)) {
                    for (String attr : removeAttrs) {
                        fieldConfig.remove(attr);
                    }
                }
                if (MapUtils.isNotEmpty(fieldConfig)) {
                    return JSON.toJSONString(fieldConfig);
                }
            }
        }
        return null;
    }

    /**
     * 得到字符串值
     *
     * @param applyParam 应用参数
     * @param key        键
     * @return {@link String}
     */
    public static String getStringValue(Map<String, Object> applyParam, String key) {
        // When checkMapContainsValue finds no value, an empty string is returned instead of null.
        if (FreeFormUtil.checkMapContainsValue(applyParam, key)) {
            return applyParam.get(key).toString();
        }
        return "";
    }

    /**
     * 获取布尔值
     *
     * @param applyParam 应用参数
     * @param key        键
     * @return boolean
     */
    public static boolean getBooleanValue(Map<String, Object> applyParam, String key) {
        // The value is read from its string form through BooleanUtils.toBoolean, so Boolean true
        // and strings such as "true", "yes" or "on" count as true. Anything else, or no value, is
        // false.
        return FreeFormUtil.checkMapContainsValue(applyParam, key) && BooleanUtils.toBoolean(applyParam.get(key).toString());
    }

}
