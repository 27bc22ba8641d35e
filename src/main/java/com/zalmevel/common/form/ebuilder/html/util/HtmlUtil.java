/*
 * Exports form layouts and saved form data as HTML. buildCompMap walks a page layout's components
 * and indexes their config maps by component id, field or sub-form id and flow node id. Along the
 * way it writes derived keys into each config map: columnRatio, htmlHasDivider, customClass and
 * titleLayout. parseFormDataDetail indexes FormDataDetail rows by field id and row id and computes
 * sum, average, max, min and count for numeric sub-form fields. The lookup methods find data only
 * when ExporterContext.getDataMap() holds the "formDataDetailMap", "rowIdGroup" and "oldDetailMap"
 * entries from that result. parseFieldHtml then picks a renderer by component key.
 */
package com.zalmevel.common.form.ebuilder.html.util;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.ebuilder.html.base.ComponentProperty;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatParseParam;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.field.FormDisplayFormatConfigUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.multipath.utils.WeaMultipathConfigUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers. Its only static fields are the logger, the serial id and a fixed type
 * list, so no state is shared between calls. buildCompMap and parseFormDataDetail still fill or
 * change maps passed in by the caller.
 */
public class HtmlUtil implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(HtmlUtil.class);

    private static final long serialVersionUID = -1687386665933318573L;

    /**
     * 没有宽度属性的组件类型
     */
    private static final List<String> NO_PROPORTION_TYPE_LIST = Arrays.asList("ColumnTwo", "ColumnThree", "DetailTable", "TabControl", "Collapse", "Frame", "SubLayout", "DivideLine",
            "Button", "Aggregate", "SubTable", "Carousel", "RichText", "FormField", "NodeRequestLog",
            "FlowPageComment", "FlowPageSignInput", "FlowPageSysFieldArea", "FlowPageDraftOpinion", "CommentWidget", "PrintComment");

    /**
     * Wraps the resolved title in a span. A missing title gives an empty span, because
     * checkContent turns null into "".
     */
    public static String findTitle(Map<String, Object> configMap) {
        String title = findTitleContent(configMap);
        return "<span>" + checkContent(title) + "</span>";
    }

    public static String findTitle(Map<String, Object> configMap, String title) {
        return findTitle(configMap);
    }

    /**
     * Starts from the "title" entry and replaces it only when enableDisplayName's string form
     * parses as true. In that case a map displayName gives its nonempty nameAlias, or ""
     * otherwise. A string displayName is used as it is, a displayName of any other type keeps the
     * original title, and no displayName gives "". Example: {title:"Amount",
     * enableDisplayName:true, displayName:{nameAlias:""}} returns "".
     */
    public static String findTitleContent(Map<String, Object> configMap) {
        // The cast requires title to be a String or absent; any other type throws
        // ClassCastException.
        String title = (String) findKeyValueByMap(configMap, ComponentProperty.title.toString());
        if (FreeFormUtil.checkMapContainsValue(configMap, "enableDisplayName") && Boolean.valueOf(configMap.get("enableDisplayName").toString())) {
            if (FreeFormUtil.checkMapContainsValue(configMap, "displayName")) {
                Object name = configMap.get("displayName");
                if (name instanceof Map) {
                    Map<String, Object> displayName = (Map) configMap.get("displayName");
                    if (MapUtils.isNotEmpty(displayName) && displayName.containsKey("nameAlias") && StringUtils.isNotEmpty(displayName.get("nameAlias").toString())) {
                        title = displayName.get("nameAlias").toString();
                    } else {
                        title = "";
                    }
                } else if (name instanceof String) {
                    title = name.toString();
                }
            } else {
                title = "";
            }
        }
        return title;
    }

    /**
     * Returns true when titleLayout is missing or empty, or equals "field-hoz" ignoring case. Any
     * other layout value gives false.
     */
    public static boolean fieldTitleHoz(Map<String, Object> configMap) {
        String titleLayout = (String) findKeyValueByMap(configMap, ComponentProperty.titleLayout.toString());
        return StringUtils.isEmpty(titleLayout) || "field-hoz".equalsIgnoreCase(titleLayout);
    }

    /**
     * Gives the asterisk span only when "required" holds Boolean true. A missing key or a null
     * value gives "", and a non-Boolean value fails the cast.
     */
    public static String findRequired(Map<String, Object> configMap) {
        Boolean required = configMap.containsKey(ComponentProperty.required.toString()) ?
                (Boolean) configMap.get(ComponentProperty.required.toString()) : false;
        if (required != null && required) {
            return "<span class = 'text require'>*</span>";
        }
        return "";
    }

    /**
     * Returns null for a null or empty map, a missing key, or a key mapped to null. Callers cannot
     * tell these cases apart.
     */
    public static Object findKeyValueByMap(Map<String, Object> configMap, String key) {
        if (org.apache.commons.collections.MapUtils.isNotEmpty(configMap) && configMap.containsKey(key)) {
            return configMap.get(key);
        }
        return null;
    }

    /**
     * Parses the value's string form, so both Boolean true and the string "TRUE" give true. Any
     * other value, and absence, give false.
     */
    public static boolean findKeyBooleanValueByMap(Map<String, Object> configMap, String key) {
        Object value = findKeyValueByMap(configMap, key);
        if (value != null) {
            return Boolean.parseBoolean(value.toString());
        }
        return false;
    }

    @Deprecated
    public static Map<String, List<FormDataDetail>> parseFormDataDetailList(List<FormDataDetail> list) {
        return new HashMap<>();
    }

    @Deprecated
    public static Map<String, Object> parseFormDataDetail(List<FormDataDetail> list) {
        // Calls the full overload with no component map, display format map or format type.
        // Averages then use zero decimal places, and no formatted maps are added to the result.
        return parseFormDataDetail(list, null, null, null);
    }

    /**
     * 封装一个组件的多行数据属性
     * str<id, FormDataDetail>   id是唯一的，会存放字段id、以及【字段id+_+rowId】的明细数据
     * map<fieldId, list<FormDataDetail>    fieldId（mainForm）指的是浮动-明细的关联，并非字段id，主要是附件。也包含明细的行数据
     * rowIdList<subFormId,List<String>>   subFormId指的是浮动-明细的关联，非字段id，只放了明细字段对应的rowId（formDataId【主表】不在这里）。
     */
    public static Map<String, Object> parseFormDataDetail(List<FormDataDetail> list, Map<String, Object> compMap, Map<String, FormDisplayFormatConfig> displayFormatConfigMap, Integer formatType) {
        // A null or empty list returns an empty map with none of the keys below, so the lookup
        // methods later fall back to empty results.
        Map<String, Object> result = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            // Maps the key fieldId, or fieldId_rowId for sub-form rows, to one detail. When two
            // details share a key, the later one wins.
            Map<String, FormDataDetail> detailMap = new HashMap<>(8);
            // Groups every detail under its field id in input order, duplicates included.
            // findFormDataDetailList reads this map.
            Map<String, List<FormDataDetail>> oldDetailMap = new HashMap<>(8);
            // Maps each sub-form id to its distinct row ids in first-seen order.
            // findFormDataDetail relies on this order to turn a 1-based dataIndex into a rowId.
            Map<String, List<String>> rowIdGroup = new HashMap<>(8);
            Map<String, Object> fieldStatMap = new HashMap<>(5);
            // These statistics are keyed by field id and filled only for Money, NumberComponent
            // and Monitor details that carry a sub-form id.
            Map<String, BigDecimal> sumMap = new HashMap<>(8);
            Map<String, String> averageMap = new HashMap<>(8);
            Map<String, BigDecimal> maxMap = new HashMap<>(8);
            Map<String, BigDecimal> minMap = new HashMap<>(8);
            Map<String, Integer> countMap = new HashMap<>(8);


            // The formatted copies are filled only for fields that have an entry in
            // displayFormatConfigMap.
            Map<String, String> sumFormatMap = new HashMap<>(8);
            Map<String, String> averageFormatMap = new HashMap<>(8);
            Map<String, String> maxFormatMap = new HashMap<>(8);
            Map<String, String> minFormatMap = new HashMap<>(8);
            list.forEach(formDataDetail -> {
                List<FormDataDetail> detailList = new ArrayList<>();
                // The field id string is the base of every key below and the grouping key for
                // oldDetailMap.
                String fieldIdKey = FreeFormUtil.parseString(formDataDetail.getFormField().getId());
                if (oldDetailMap.containsKey(fieldIdKey)) {
                    detailList = oldDetailMap.get(fieldIdKey);
                }
                detailList.add(formDataDetail);
                oldDetailMap.put(fieldIdKey, detailList);

                // The main record id is kept so that a rowId equal to it can be told apart from a
                // sub-form row.
                String formDataId = FreeFormUtil.parseString(formDataDetail.getFormData().getId());

                // key = fieldId + _ rowId
                String key = fieldIdKey + "";
                String rowId = "";
                String subFormId = "";

                // Only details with a sub-form id reach the statistics, so numeric fields of the
                // main record are never summed.
                if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                    subFormId = FreeFormUtil.parseString(formDataDetail.getSubForm().getId());

                    String componentKey = formDataDetail.getFormField().getComponentKey();
                    if (ComponentType.Money.toString().equalsIgnoreCase(componentKey)
                            || ComponentType.NumberComponent.toString().equalsIgnoreCase(componentKey)
                            || ComponentType.Monitor.toString().equalsIgnoreCase(componentKey)) {

                        // Empty content counts as zero, so it still raises the count and can
                        // become the minimum. Example: values "5", "", "3" give sum 8, count 3,
                        // max 5 and min 0. Non-numeric content makes new BigDecimal throw
                        // NumberFormatException, which stops the whole parse.
                        BigDecimal detailContent = StringUtils.isNotEmpty(formDataDetail.getContent()) ? new BigDecimal(formDataDetail.getContent()) : new BigDecimal("0");

                        BigDecimal sumValue = new BigDecimal("0");
                        if (sumMap.containsKey(fieldIdKey)) {
                            sumValue = sumMap.get(fieldIdKey);
                        }
                        sumMap.put(fieldIdKey, BigDecimalUtil.add(sumValue, detailContent));

                        if (maxMap.containsKey(fieldIdKey)) {
                            BigDecimal maxValue = maxMap.get(fieldIdKey);
                            // 当前值比之前值大
                            if (BigDecimalUtil.sub(detailContent, maxValue).doubleValue() > 0) {
                                maxMap.put(fieldIdKey, detailContent);
                            }
                        } else {
                            maxMap.put(fieldIdKey, detailContent);
                        }

                        if (minMap.containsKey(fieldIdKey)) {
                            BigDecimal minValue = minMap.get(fieldIdKey);
                            // 当前值比之前值小
                            if (BigDecimalUtil.sub(detailContent, minValue).doubleValue() < 0) {
                                minMap.put(fieldIdKey, detailContent);
                            }
                        } else {
                            minMap.put(fieldIdKey, detailContent);
                        }

                        // The count rises once per numeric sub-form detail. Because of this, it
                        // always holds the same keys as sumMap.
                        if (countMap.containsKey(fieldIdKey)) {
                            countMap.put(fieldIdKey, countMap.get(fieldIdKey) + 1);
                        } else {
                            countMap.put(fieldIdKey, 1);
                        }
                    }
                }

                // A rowId equal to the main record id marks a main-table value and is cleared, so
                // the key stays the plain field id. If there is no rowId, dataIndex is used
                // instead. Example: field 101 in record 9 with rowId 9 gives key "101", and rowId
                // 55 gives "101_55".
                if (formDataDetail.getRowId() != null) {
                    rowId = FreeFormUtil.parseString(formDataDetail.getRowId());
                    if (formDataId.equals(rowId)) {
                        rowId = "";
                    }
                } else if (formDataDetail.getDataIndex() != null) {
                    rowId = FreeFormUtil.parseString(formDataDetail.getDataIndex());
                }

                if (StringUtils.isNotEmpty(rowId)) {
                    key = key + "_" + rowId;
                    // Only sub-form rows are recorded in rowIdGroup. Main-table values never enter
                    // it, because their rowId was cleared above.
                    if (StringUtils.isNotEmpty(subFormId)) {
                        List<String> rowIdList = rowIdGroup.containsKey(subFormId) ? rowIdGroup.get(subFormId) : new ArrayList<>();
                        if (!rowIdList.contains(rowId)) {
                            rowIdList.add(rowId);
                            rowIdGroup.put(subFormId, rowIdList);
                        }
                    }
                }

                // A duplicate key is only logged; the put below then replaces the earlier detail.
                if (detailMap.containsKey(key)) {
                    logger.error("导出HTML封装表单数据详情存在异常：formDataId: {}, 字段ID: {}, 明细表行标识: {}", formDataDetail.getFormData().getId(), formDataDetail.getFormField().getId(), rowId);
                }
                detailMap.put(key, formDataDetail);
            });

            if (MapUtils.isNotEmpty(sumMap)) {
                for (Map.Entry<String, BigDecimal> sum : sumMap.entrySet()) {
                    String fieldId = sum.getKey();
                    // toPlainString keeps large or small sums out of exponent notation (for
                    // example "1E+3") before they reach the formatter.
                    formatContent(displayFormatConfigMap, formatType, fieldId, sum.getValue().toPlainString(), sumFormatMap);

                    // countMap was filled in the same branch as sumMap, so each summed field gets
                    // an average.
                    if (sumMap.containsKey(fieldId) && countMap.containsKey(fieldId)) {
                        String content = calculateAverageContent(sumMap, countMap, averageMap, displayFormatConfigMap, compMap, fieldId);
                        formatContent(displayFormatConfigMap, formatType, fieldId, content, averageFormatMap);
                    }
                }
            }

            if (MapUtils.isNotEmpty(maxMap)) {
                for (Map.Entry<String, BigDecimal> max : maxMap.entrySet()) {
                    formatContent(displayFormatConfigMap, formatType, max.getKey(), max.getValue().toPlainString(), maxFormatMap);
                }
            }

            if (MapUtils.isNotEmpty(minMap)) {
                for (Map.Entry<String, BigDecimal> min : minMap.entrySet()) {
                    formatContent(displayFormatConfigMap, formatType, min.getKey(), min.getValue().toPlainString(), minFormatMap);
                }
            }

            // The raw maps are always stored. Formatted maps are added only when non-empty, so
            // readers must allow the "...FormatMap" keys to be missing.
            fieldStatMap.put("sumMap", sumMap);
            if (MapUtils.isNotEmpty(sumFormatMap)) {
                fieldStatMap.put("sumFormatMap", sumFormatMap);
            }
            fieldStatMap.put("averageMap", averageMap);
            if (MapUtils.isNotEmpty(averageFormatMap)) {
                fieldStatMap.put("averageFormatMap", averageFormatMap);
            }
            fieldStatMap.put("maxMap", maxMap);
            if (MapUtils.isNotEmpty(maxFormatMap)) {
                fieldStatMap.put("maxFormatMap", maxFormatMap);
            }
            fieldStatMap.put("minMap", minMap);
            if (MapUtils.isNotEmpty(minFormatMap)) {
                fieldStatMap.put("minFormatMap", minFormatMap);
            }
            fieldStatMap.put("countMap", countMap);
            // These four keys are the names that findFormDataDetailList and findFormDataDetail
            // look up in the context's data map.
            result.put("oldDetailMap", oldDetailMap);
            result.put("formDataDetailMap", detailMap);
            result.put("rowIdGroup", rowIdGroup);
            result.put("fieldStatMap", fieldStatMap);
        }
        return result;
    }

    /**
     * Picks the number of decimal places, divides sum by count, and stores the result in
     * averageMap. If the field has a display format config, only its digit setting counts, and a
     * blank digit means 0. Otherwise the field's pointSize in compMap's compConfigMap is used.
     * There, "sel" means 2 for Monitor and 0 for other types, and any other value is parsed as an
     * integer.
     */
    private static String calculateAverageContent(Map<String, BigDecimal> sumMap, Map<String, Integer> countMap, Map<String, String> averageMap, Map<String, FormDisplayFormatConfig> displayFormatConfigMap, Map<String, Object> compMap, String fieldId) {
        // 计算平均值小数位
        int pointSize = 0;
        if (org.apache.commons.collections.MapUtils.isNotEmpty(displayFormatConfigMap) && displayFormatConfigMap.containsKey(fieldId)) {
            FormDisplayFormatConfig displayFormatConfig = displayFormatConfigMap.get(fieldId);
            // Once a display format is present, the formatter and setting objects in the chain are
            // read without null checks.
            if (displayFormatConfig.getDisplayFormat() != null &&
                    displayFormatConfig.getDisplayFormat().getFormatter().getSetting().getDigit() != null &&
                    StringUtils.isNotBlank(displayFormatConfig.getDisplayFormat().getFormatter().getSetting().getDigit())) {
                pointSize = Integer.parseInt(displayFormatConfig.getDisplayFormat().getFormatter().getSetting().getDigit());
            }
        } else if (org.apache.commons.collections.MapUtils.isNotEmpty(compMap) && compMap.containsKey("compConfigMap")) {
            Map<String, Map<String, Object>> compConfigMap = (Map<String, Map<String, Object>>) compMap.get("compConfigMap");
            if (compConfigMap.containsKey(fieldId)) {
                Map<String, Object> refConfigMap = compConfigMap.get(fieldId);
                if (FreeFormUtil.checkMapContainsValue(refConfigMap, "pointSize")) {
                    String pointSizeStr = refConfigMap.get("pointSize").toString();
                    if ("sel".equalsIgnoreCase(pointSizeStr)) {
                        String componentKey = (String) findKeyValueByMap(refConfigMap, "componentKey");
                        if (ComponentType.Monitor.toString().equalsIgnoreCase(componentKey)) {
                            pointSize = 2;
                        }
                    } else {
                        pointSize = Integer.parseInt(pointSizeStr);
                    }
                }
            }
        }

        String content;
        try {
            // With zero places, the quotient is taken at two places and then passed through
            // Validator.formatNum with 0 as the digit argument. Any other setting divides directly
            // at that scale.
            if (pointSize == 0) {
                content = BigDecimalUtil.div(sumMap.get(fieldId), new BigDecimal(countMap.get(fieldId)), 2).toString();
                content = Validator.formatNum(content, 0, true, false);
            } else {
                content = BigDecimalUtil.div(sumMap.get(fieldId), new BigDecimal(countMap.get(fieldId)), pointSize).toString();
            }
        } catch (IllegalAccessException e) {
            logger.error("明细字段统计计算平均值失败：{}", e.getMessage(), e);
            content = "0";
        }
        // averageMap keeps the unformatted value; the formatted form goes into averageFormatMap
        // through formatContent.
        averageMap.put(fieldId, content);
        return content;
    }

    /**
     * Formats one statistic with the field's display format config, with number, color and time
     * formatting turned on and the caller's formatType. Fields without a config leave formatMap
     * untouched.
     */
    private static void formatContent(Map<String, FormDisplayFormatConfig> displayFormatConfigMap, Integer formatType, String fieldId, String content, Map<String, String> formatMap) {
        if (MapUtils.isNotEmpty(displayFormatConfigMap) && displayFormatConfigMap.containsKey(fieldId)) {
            FormDisplayFormatConfig displayFormatConfig = displayFormatConfigMap.get(fieldId);
            FormDisplayFormatParseParam parseParam = new FormDisplayFormatParseParam.Builder()
                    .displayFormatConfig(displayFormatConfig)
                    .needNumberFormat(true)
                    .formatType(formatType)
                    .needColorFormat(true)
                    .needTimeFormat(true)
                    .content(content)
                    .build();
            String formatContent = FormDisplayFormatConfigUtil.parse(parseParam);
            formatMap.put(fieldId, formatContent);
        }
    }

    public static Map<String, Object> buildCompMap(PageLayoutEntity pageLayoutEntity) {
        // Passes a fresh mutable map, because buildCompMap writes "hasColumnRatio" into extParam.
        return buildCompMap(pageLayoutEntity, new HashMap ());
    }

    /**
     * 构建组件属性Map
     * compConfigMap<fieldId, configMap>
     */
    public static Map<String, Object> buildCompMap(PageLayoutEntity pageLayoutEntity, Map<String, Object> extParam) {
        // Works in two passes over the components. The first pass registers each component under
        // its id, field or sub-form id and flow node id. The second pass works out row layout,
        // changes each config map and registers the component again under the same keys.
        Map<String, Object> result = new HashMap<>(2);
        Map<String, Map<String, Object>> compConfigMap = new HashMap<>(8);
        Map<String, LayoutComponentEntity> compMap = new HashMap<>(8);
        List<Long> mobileFieldIdList = new ArrayList<>();
        List<LayoutComponentEntity> comps = pageLayoutEntity.getComps();
        // Global style settings used when a component has no own width or title layout; absent
        // means no global fallback.
        Map<String, String> styleConfigMap = org.apache.commons.collections.MapUtils.isNotEmpty(extParam) && extParam.containsKey("styleConfig") ? (Map<String, String>) extParam.get("styleConfig") : new HashMap<>();
        // Dividers are on unless extParam explicitly holds displayDivider = false.
        boolean displayDivider = org.apache.commons.collections.MapUtils.isEmpty(extParam) || !extParam.containsKey("displayDivider") || (Boolean) extParam.get("displayDivider");
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(comps)) {
            LayoutType layoutType = pageLayoutEntity.getLayoutType();
            // Registering every component before the width pass lets the parent lookups below find
            // parents that come later in the list.
            comps.forEach(layoutComp -> {
                compMap.put(layoutComp.getId(), layoutComp);
                Map<String, Object> layoutConfigMap = layoutComp.getConfigMap();
                if ((FreeFormUtil.checkMapContainsValue(layoutConfigMap, "fieldId") || FreeFormUtil.checkMapContainsValue(layoutConfigMap, "subFormId"))
                        && FreeFormUtil.checkMapContainsValue(layoutConfigMap, "componentKey")
                        && ComponentConfig.isComponent(layoutConfigMap.get("componentKey").toString())) {
                    // fieldId takes precedence over subFormId as the key when both are present.
                    String compFieldId = FreeFormUtil.checkMapContainsValue(layoutConfigMap, "fieldId") ? layoutConfigMap.get("fieldId").toString() : layoutConfigMap.get("subFormId").toString();
                    compConfigMap.put(compFieldId, layoutConfigMap);
                    compMap.put(compFieldId, layoutComp);
                    if ("MobileInteraction".equalsIgnoreCase(layoutComp.getType())) {
                        // The field id must be a numeric string, or the Long constructor throws
                        // NumberFormatException.
                        mobileFieldIdList.add(new Long(compFieldId));
                    }
                }
                ComponentConfigDto layoutNodeConfig = FormLayoutUtil.parseFormComponentConfig(layoutType, layoutComp);
                String layoutNodeId = layoutNodeConfig.getFlow().getNodeId();
                if (StringUtils.isNotEmpty(layoutNodeId)) {
                    compConfigMap.put(layoutNodeId, layoutConfigMap);
                    compMap.put(layoutNodeId, layoutComp);
                }
            });

            // Running width of the current row on a 12-column grid. At 0 or 12, the next component
            // starts a row.
            int totalColumnRatio = 0;
            for (LayoutComponentEntity comp : comps) {
                Map<String, Object> configMap = comp.getConfigMap();
                String type = comp.getType();
                boolean firstComp = false;
                // A row starts at the first component and after a row filled to exactly 12. Such a
                // component gets the divider and the first-component mark.
                if (totalColumnRatio == 0 || totalColumnRatio == 12) {
                    if (displayDivider) {
                        configMap.put("htmlHasDivider", true);
                    }

                    firstComp = true;
                    if (totalColumnRatio == 12) {
                        totalColumnRatio = 0;
                    }
                }

                // The default full width also applies to types in NO_PROPORTION_TYPE_LIST and to
                // components without a flow parent.
                int columnRatio = 12;
                if (!NO_PROPORTION_TYPE_LIST.contains(type)) {
                    ComponentConfigDto componentConfigDto = FormLayoutUtil.parseFormComponentConfig(layoutType, comp);
                    if (componentConfigDto != null && componentConfigDto.getFlow() != null && StringUtils.isNotEmpty(componentConfigDto.getFlow().getParent())) {
                        String parent = componentConfigDto.getFlow().getParent();
                        // For a top-level component, its own columnRatio is normalised to a
                        // string. Without one, the global "layout" setting is used, then
                        // "moduleLayout". If neither exists, the key stays absent and the
                        // component is handled below as full width.
                        if ("ROOT".equalsIgnoreCase(parent)) {
                            // 是否设置宽度
                            if (FreeFormUtil.checkMapContainsValue(configMap, "columnRatio")) {
                                columnRatio = Integer.parseInt(configMap.get("columnRatio").toString());
                                configMap.put("columnRatio", columnRatio + "");

                            } else if (!FreeFormUtil.checkMapContainsValue(configMap, "columnRatio")) {
                                // 组件上边界全局配置：列布局
                                if (org.apache.commons.collections.MapUtils.isNotEmpty(styleConfigMap) && styleConfigMap.containsKey("layout")) {
                                    columnRatio = Integer.parseInt(styleConfigMap.get("layout"));
                                    configMap.put("columnRatio", columnRatio + "");
                                }else if (org.apache.commons.collections.MapUtils.isNotEmpty(styleConfigMap) && styleConfigMap.containsKey("moduleLayout")) {
                                    columnRatio = Integer.parseInt(styleConfigMap.get("moduleLayout"));
                                    configMap.put("columnRatio", columnRatio + "");
                                }
                            }

                        } else if (compMap.containsKey(parent) && "InternalContainer".equalsIgnoreCase((compMap.get(parent).getType()))) {
                            LayoutComponentEntity parentComp = compMap.get(parent);
                            componentConfigDto = FormLayoutUtil.parseFormComponentConfig(layoutType, parentComp);
                            if (componentConfigDto != null && componentConfigDto.getFlow() != null && StringUtils.isNotEmpty(componentConfigDto.getFlow().getParent())) {
                                parent = componentConfigDto.getFlow().getParent();
                                if (compMap.containsKey(parent) && "Collapse".equalsIgnoreCase((compMap.get(parent).getType()))) {
                                    // 无论手动配置与否，都转为数字
                                    if (FreeFormUtil.checkMapContainsValue(configMap, "columnRatio")) {
                                        columnRatio = Integer.parseInt(configMap.get("columnRatio").toString());
                                        configMap.put("columnRatio", columnRatio + "");

                                    } else if (!FreeFormUtil.checkMapContainsValue(configMap, "columnRatio")) {
                                        LayoutComponentEntity collapseComp = compMap.get(parent);
                                        Map<String, Object> collapseConfigMap = collapseComp.getConfigMap();
                                        String collapseColumnRatio = "";
                                        // 检查折叠面板是否也设置了宽度
                                        if (FreeFormUtil.checkMapContainsValue(collapseConfigMap, "styles")) {
                                            // Round-tripping through JSON turns styles stored as
                                            // maps or as JSON objects into the same JSONArray
                                            // form.
                                            JSONArray styles = JSONArray.parseArray(JSON.toJSONString(collapseConfigMap.get("styles")));
                                            if (CollectionUtils.isNotEmpty(styles)) {
                                                for (Object style : styles) {
                                                    JSONObject styleObj = JSON.parseObject(JSON.toJSONString(style));
                                                    if (FreeFormUtil.checkValueIsNotEmpty(styleObj, "useCustom")
                                                            && BooleanUtils.isTrue(styleObj.getBoolean("useCustom"))
                                                            && FreeFormUtil.checkValueIsNotEmpty(styleObj, "customStyle")) {
                                                        JSONObject customStyle = styleObj.getJSONObject("customStyle");

                                                        if (FreeFormUtil.checkValueIsNotEmpty(customStyle, "typeSetting")) {
                                                            JSONObject typeSetting = customStyle.getJSONObject("typeSetting");
                                                            if (FreeFormUtil.checkValueIsNotEmpty(typeSetting, "proportion")) {
                                                                collapseColumnRatio = typeSetting.getString("proportion");
                                                                // The first custom style that has a proportion wins,
                                                                // and the rest are ignored.
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        if (StringUtils.isNotEmpty(collapseColumnRatio)) {
                                            columnRatio = Integer.parseInt(collapseColumnRatio);
                                            configMap.put("columnRatio", columnRatio + "");
                                        } else if (org.apache.commons.collections.MapUtils.isNotEmpty(styleConfigMap)) {
                                            // 可折叠面板全局样式：列布局
                                            if (styleConfigMap.containsKey("collapse")) {
                                                columnRatio = Integer.parseInt(styleConfigMap.get("collapse"));
                                                configMap.put("columnRatio", columnRatio + "");
                                            } else if (styleConfigMap.containsKey("moduleCollapse")) {
                                                columnRatio = Integer.parseInt(styleConfigMap.get("moduleCollapse"));
                                                configMap.put("columnRatio", columnRatio + "");
                                            }
                                        }
                                    }
                                } else {
                                    // Removing the ratio makes the check near the end treat this
                                    // component as full width and start a new row.
                                    configMap.remove("columnRatio");
                                }

                            } else {
                                configMap.remove("columnRatio");
                            }

                        } else {
                            configMap.remove("columnRatio");
                        }

                    }
                }

                // PC：宽度设置被全局或者局部覆盖。单个宽度等于总宽度 12
                if (columnRatio == 12) {
                    if (displayDivider) {
                        configMap.put("htmlHasDivider", true);
                    }
                    firstComp = true;
                    totalColumnRatio = 0;

                } else {
                    // 连着的N个宽度相加大于总宽度 12，也要多一个分隔线
                    totalColumnRatio += columnRatio;
                    if (totalColumnRatio > 12) {
                        if (displayDivider) {
                            configMap.put("htmlHasDivider", true);
                        }
                        firstComp = true;
                        // 从当前组件的宽度重新累计
                        totalColumnRatio = columnRatio;
                    }
                }

                // "hasColumnRatio" is set on extParam when any component keeps a width. A
                // component without a width starts a new row and resets the total.
                if (FreeFormUtil.checkMapContainsValue(configMap, "columnRatio")) {
                    extParam.put("hasColumnRatio", true);
                } else {
                    if (displayDivider) {
                        configMap.put("htmlHasDivider", true);
                    }
                    firstComp = true;
                    comp.setConfigMap(configMap);
                    totalColumnRatio = 0;
                }

                // Example result for a first component of width 6: " weapp-form-widget-first-comp
                // weapp-form-widget--column-6 ". When no part applies, no customClass is stored.
                StringBuilder customClass = new StringBuilder();
                if (firstComp) {
                    customClass.append(" weapp-form-widget-first-comp ");
                }
                if (FreeFormUtil.checkMapContainsValue(configMap, "columnRatio")) {
                    customClass.append(" weapp-form-widget--column-").append(configMap.get("columnRatio").toString()).append(" ");
                }
                if (StringUtils.isNotEmpty(comp.getApplyStyle())) {
                    customClass.append(" weapp-form-has-custom-style ");
                }
                if (StringUtils.isNotEmpty(customClass)) {
                    configMap.put("customClass", customClass.toString());
                }

                // 未设置字段标题展示模式
                if (!FreeFormUtil.checkMapContainsValue(configMap, "titleLayout")) {
                    // 组件全局配置：字段标题展示模式
                    if (org.apache.commons.collections.MapUtils.isNotEmpty(styleConfigMap) && styleConfigMap.containsKey("titleLayout")) {
                        configMap.put("titleLayout", styleConfigMap.get("titleLayout"));
                    }else if (org.apache.commons.collections.MapUtils.isNotEmpty(styleConfigMap) && styleConfigMap.containsKey("moduleTitleLayout")) {
                        configMap.put("titleLayout", styleConfigMap.get("moduleTitleLayout"));
                    }

                }

                comp.setConfigMap(configMap);
                // Registers again after the changes above, so lookups by field or sub-form id
                // return the updated config map and component.
                if ((FreeFormUtil.checkMapContainsValue(configMap, "fieldId") || FreeFormUtil.checkMapContainsValue(configMap, "subFormId"))
                        && FreeFormUtil.checkMapContainsValue(configMap, "componentKey")
                        && ComponentConfig.isComponent(configMap.get("componentKey").toString())) {
                    String fieldId = FreeFormUtil.checkMapContainsValue(configMap, "fieldId") ? configMap.get("fieldId").toString() : configMap.get("subFormId").toString();
                    compConfigMap.put(fieldId, configMap);
                    compMap.put(fieldId, comp);
                }

                // 节点关联的布局
                ComponentConfigDto nodeConfig = FormLayoutUtil.parseFormComponentConfig(layoutType, comp);
                if (nodeConfig != null && nodeConfig.getFlow() != null && StringUtils.isNotEmpty(nodeConfig.getFlow().getNodeId())) {
                    String nodeId = nodeConfig.getFlow().getNodeId();
                    compConfigMap.put(nodeId, configMap);
                    compMap.put(nodeId, comp);
                }
            }
        }
        // compConfigMap and compMap share keys (component id only in compMap). mobileFieldIdList
        // holds field ids of MobileInteraction components from the first pass.
        result.put("compConfigMap", compConfigMap);
        result.put("compMap", compMap);
        result.put("mobileFieldIdList", mobileFieldIdList);
        return result;
    }

    /**
     * Returns every detail stored for the field, in input order. If the context lacks
     * "oldDetailMap" or the field, it returns an immutable empty list. The returned list is the
     * one held in the map itself.
     */
    public static List<FormDataDetail> findFormDataDetailList(ExporterContext context, String fieldId) {
        Map<String, Object> dataMap = context.getDataMap();
        if (dataMap.containsKey("oldDetailMap")) {
            Map<String, List<FormDataDetail>> dataDetailMap = (Map<String, List<FormDataDetail>>) dataMap.get("oldDetailMap");
            if (dataDetailMap.containsKey(fieldId)) {
                return dataDetailMap.get(fieldId);
            } else {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Reads fieldId and subFormId from the component config. Both must be Strings or absent.
     */
    public static FormDataDetail findFormDataDetail(Map<String, Object> configMap, ExporterContext context, Long dataIndex) {
        String fieldId = (String) findKeyValueByMap(configMap, ComponentProperty.fieldId.toString());
        String subFormId = (String) findKeyValueByMap(configMap, ComponentProperty.subFormId.toString());
        return findFormDataDetail(context, fieldId, subFormId, dataIndex);
    }

    /**
     * Builds the same key that parseFormDataDetail used and returns the matching detail. If
     * nothing is found, it returns a new empty FormDataDetail, never null, so renderers see empty
     * content.
     */
    public static FormDataDetail findFormDataDetail(ExporterContext context, String fieldId, String subFormId, Long dataIndex) {
        Map<String, Object> dataMap = context.getDataMap();
        if (dataMap.containsKey("formDataDetailMap")) {
            Map<String, FormDataDetail> detailMap = (Map<String, FormDataDetail>) dataMap.get("formDataDetailMap");
            String rowId = "";

            // dataIndex is a 1-based row position within the sub-form, mapped to the real rowId
            // through rowIdGroup. Example: rowIdGroup {"7":["55","56"]}, field "101", sub-form
            // "7", dataIndex 2 gives rowId "56" and key "101_56". If the group is missing or too
            // short, dataIndex itself is used as the rowId.
            if (subFormId != null && dataIndex != null) {
                rowId = FreeFormUtil.parseString(dataIndex);
                if (dataMap.containsKey("rowIdGroup")) {
                    Map<String, List<String>> rowIdGroup = (Map<String, List<String>>) dataMap.get("rowIdGroup");
                    if (rowIdGroup.containsKey(subFormId) && CollectionUtils.isNotEmpty(rowIdGroup.get(subFormId)) && rowIdGroup.get(subFormId).size() > (dataIndex.intValue() - 1)) {
                        rowId = rowIdGroup.get(subFormId).get(dataIndex.intValue() - 1);
                    }
                }
            }
            String key = fieldId + "";
            if (StringUtils.isNotEmpty(rowId)) {
                key = key + "_" + rowId;
            }

            if (detailMap.containsKey(key)) {
                return detailMap.get(key);
            }
        }
        return new FormDataDetail();
    }

    public static String parseFieldHtml(Map<String, Object> configMap, ExporterContext context, Long dataIndex) {
        String componentKey = (String) findKeyValueByMap(configMap, "componentKey");
        FormDataDetail formDataDetail = findFormDataDetail(configMap, context, dataIndex);
        String contentHtml;
        // The checks run in order, so a key matching several groups goes to the first. Anything
        // unmatched, such as panel components and sub-form fields, goes to the panel renderer. The
        // complex renderer gets dataIndex instead of the looked-up detail.
        if (ComponentConfig.isTextComponent(componentKey) || ComponentConfig.isPositionComponent(componentKey) ||
                ComponentType.SerialNumber.toString().equalsIgnoreCase(componentKey) ||
                ComponentType.TimeComponent.toString().equalsIgnoreCase(componentKey) ||
                ComponentType.ColorPicker.toString().equalsIgnoreCase(componentKey)) {
            contentHtml = parseTextFieldHtml(configMap, formDataDetail, context, componentKey);
        } else if (ComponentConfig.isNumberComponent(componentKey)) {
            contentHtml = NumberHtmlUtil.parseNumberFieldHtml(configMap, formDataDetail, componentKey, context);
        } else if (ComponentConfig.isOptionComponent(componentKey)) {
            contentHtml = OptionHtmlUtil.parseOptionFieldHtml(configMap, componentKey, context, formDataDetail);
        } else if (ComponentConfig.isDateComponent(componentKey)) {
            contentHtml = parseDateFieldHtml(configMap, formDataDetail, context);
        } else if (ComponentConfig.isComPlexComponent(componentKey)) {
            contentHtml = ComPlexHtmlUtil.parseComplexFieldHtml(configMap, componentKey, context, dataIndex);
        } else {
            // 面板类组件、明细表字段
            contentHtml = PanelHtmlUtil.parseFieldHtml(configMap, componentKey, context);
        }
        return contentHtml;
    }

    /**
     * Builds the HTML for text-like values. Rich content is inserted without escaping after its
     * preview links and newlines are rewritten. Plain content is escaped first, and only then are
     * spaces and newlines turned into entities and tags, so the added tags stay markup. Empty
     * content returns "" without a wrapper div.
     */
    private static String parseTextFieldHtml(Map<String, Object> configMap, FormDataDetail formDataDetail, ExporterContext context, String componentKey) {
        String content = "";
        if (formDataDetail != null) {
            boolean isExcel = LayoutType.EXCEL.equals(context.getPageLayoutEntity().getLayoutType());
            boolean isSubForm = findKeyValueByMap(configMap, "subFormId") != null && StringUtils.isNotEmpty(findKeyValueByMap(configMap, "subFormId").toString());
            // The size class applies only outside Excel layouts and outside sub-forms.
            String sizeClass = !isExcel && !isSubForm && FreeFormUtil.checkMapContainsValue(configMap, "size") ? "weapp-form-widget-size--" + configMap.get("size").toString() : "";
            String textClass = " weapp-form-input-wrapper ";
            if (ObjectUtil.isNotEmpty(formDataDetail.getDataText())) {
                // 超文本
                if (ObjectUtil.isNotEmpty(formDataDetail.getDataText().getRichContent())) {
                    content = checkContent(formDataDetail.getDataText().getRichContent());
                    if (StringUtils.isNotEmpty(content)) {
                        // 超文本内含有图片无法预览
                        String baseServer = findBaseServer(context);
                        // Relative preview links in rich text become absolute links on the export
                        // server. "/papi/" does not contain "/api/", so the second replacement
                        // never touches links the first one rewrote.
                        content = content.replaceAll("/papi/file/preview", baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview");
                        content = content.replaceAll("/api/file/preview", baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview");
                        // 超文本只解析换行
                        content = content.replaceAll("\n", "<br/>");
                    }
                    textClass = " weapp-form-textarea-wrapper ";

                } else {
                    // 文本内容
                    content = escapeText(checkContent(formDataDetail.getDataText().getContent()));
                    if (StringUtils.isNotEmpty(content)) {
                        // 文本支持空格与换行
                        content = content.replaceAll(" ", "&nbsp;").replaceAll("\n", "<br/>");
                    }
                }

            } else {
                // 未进行个性化处理文本，仅使用非此字段保存
                if (ObjectUtil.isNotEmpty(formDataDetail.getContent())) {
                    content = escapeText(checkContent(formDataDetail.getContent()));
                    // For color pickers, the escaped value is shown as text and is also used as
                    // the background color of a 24px swatch.
                    if (StringUtils.isNotEmpty(content) && ComponentType.ColorPicker.name().equalsIgnoreCase(componentKey)) {
                        content = "<div style='display: inline-block; vertical-align: middle;'>" + content +
                                "</div><div style='display: inline-block; background-color:" + content + "; width: 24px; height: 24px; margin-left: 10px; vertical-align: middle;'></div>";
                    }
                }
            }
            if (StringUtils.isNotEmpty(content)) {
                return "<div class='" + sizeClass + textClass + "'>" + content + "</div>";
            }
        }
        return content;
    }

    /**
     * Formats the stored date with the component config, then escapes it. The size class rules are
     * the same as for text, and missing content gives "".
     */
    private static String parseDateFieldHtml(Map<String, Object> configMap, FormDataDetail formDataDetail, ExporterContext context) {
        if (formDataDetail != null && ObjectUtil.isNotEmpty(formDataDetail.getContent())) {
            String content = formDataDetail.getContent();
            content = FormDisplayFormatConfigUtil.parseDateFormat(content, configMap);
            boolean isExcel = LayoutType.EXCEL.equals(context.getPageLayoutEntity().getLayoutType());
            boolean isSubForm = findKeyValueByMap(configMap, "subFormId") != null && StringUtils.isNotEmpty(findKeyValueByMap(configMap, "subFormId").toString());
            String sizeClass = !isExcel && !isSubForm && FreeFormUtil.checkMapContainsValue(configMap, "size") ? "weapp-form-widget-size--" + configMap.get("size").toString() : "";
            return "<div class='weapp-form-input-wrapper " + sizeClass + "'>" + escapeText(checkContent(content)) + "</div>";
        }
        return "";
    }

    /**
     * Reads "base" from the "formDataExportServer" entry. The JSON round trip reads it the same
     * way whether the entry is a map or a bean. A missing entry gives "", which leaves preview
     * links relative to the back URL.
     */
    public static String findBaseServer(ExporterContext context) {
        Map<String, Object> dataMap = context.getDataMap();
        if (dataMap.containsKey("formDataExportServer")) {
            return JSONObject.parseObject(JSONObject.toJSONString(dataMap.get("formDataExportServer"))).getString("base");
        } else {
            return "";
        }
    }

    /**
     * Wraps the selected options in a container whose classes reflect the vertical layout and
     * background styling. For templates, the background class is skipped and scores come only from
     * "templateScore". For other components, background and score maps are built from the option
     * definitions. Returns "" when the detail has no options.
     */
    public static String findOptionContent(FormDataDetail formDataDetail, Map<String, Object> configMap) {
        if (formDataDetail != null && ObjectUtil.isNotEmpty(formDataDetail.getDataOptions())) {
            boolean isTemplate = FreeFormUtil.checkMapContainsValue(configMap, "templateId");
            boolean isOptionLine = FreeFormUtil.checkMapContainsValue(configMap, "optionLayout") && "choicelist-line".equalsIgnoreCase(configMap.get("optionLayout").toString());
            boolean isOptionBackground = FreeFormUtil.checkMapContainsValue(configMap, "optionBackgroundStyle")
                    && ("hasbackcolor".equalsIgnoreCase(configMap.get("optionBackgroundStyle").toString())
                    || "clickbackcolor".equalsIgnoreCase(configMap.get("optionBackgroundStyle").toString()));

            String lineClass = isOptionLine ? "weapp-form-option-content__ver " : "weapp-form-option-content__hoz ";
            String backgroundClass = !isTemplate && isOptionBackground ? "weapp-form-option-content__tag " : " ";
            // Scores are hidden unless hideScore is present and parses as false. Example: no
            // hideScore key means hidden, and hideScore "false" means shown.
            boolean isHideScore = !FreeFormUtil.checkMapContainsValue(configMap, "hideScore") || Boolean.parseBoolean(configMap.get("hideScore").toString());

            Map<String, String> optionBackgroundMap = new HashMap<>(8);
            Map<String, String> optionScoreMap = new HashMap<>(8);
            if (isOptionBackground || !isHideScore) {
                if (isTemplate) {
                    if (!isHideScore && FreeFormUtil.checkMapContainsValue(configMap, "templateScore")) {
                        optionScoreMap = (Map<String, String>) configMap.get("templateScore");
                    }
                } else if (FreeFormUtil.checkMapContainsValue(configMap, "options")) {
                    List<Map<String, Object>> options = (List<Map<String, Object>>) configMap.get("options");
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(options)) {
                        for (Map<String, Object> option : options) {
                            if (isOptionBackground && FreeFormUtil.checkMapContainsValue(option, "styleConfig")) {
                                Map<String, Object> styleConfig = (Map<String, Object>) option.get("styleConfig");
                                if (FreeFormUtil.checkMapContainsValue(styleConfig, "OptionBackground")) {
                                    String background = styleConfig.get("OptionBackground").toString();
                                    // Each background and score is stored under both selectionId
                                    // and valueKey, so a selected option matches whichever of the
                                    // two ids it carries.
                                    optionBackgroundMap.put(option.get("selectionId").toString(), background);
                                    if (FreeFormUtil.checkMapContainsValue(option, "valueKey")) {
                                        optionBackgroundMap.put(option.get("valueKey").toString(), background);
                                    }
                                }
                            }

                            if (!isHideScore && FreeFormUtil.checkMapContainsValue(option, "score")) {
                                optionScoreMap.put(option.get("selectionId").toString(), option.get("score").toString());
                                if (FreeFormUtil.checkMapContainsValue(option, "valueKey")) {
                                    optionScoreMap.put(option.get("valueKey").toString(), option.get("score").toString());
                                }
                            }
                        }
                    }
                }
            }

            return "<div class='weapp-form-option-content " + lineClass + backgroundClass + "'>" + findOptionChildContent(formDataDetail, isOptionBackground, optionBackgroundMap, isHideScore, optionScoreMap) + "</div>";
        }
        return "";
    }

    public static String findOptionChildContent(FormDataDetail formDataDetail, boolean isOptionBackground, Map<String, String> optionBackgroundMap, boolean isHideScore, Map<String, String> optionScoreMap) {
        StringBuilder contentHtml = new StringBuilder();
        // Requires getDataOptions to be non-null; findOptionContent checks this before calling.
        formDataDetail.getDataOptions().forEach(option -> {
            String background = "";
            if (isOptionBackground && org.apache.commons.collections.MapUtils.isNotEmpty(optionBackgroundMap) && optionBackgroundMap.containsKey(option.getOptionId())) {
                background = "background: " + optionBackgroundMap.get(option.getOptionId()).toString() + ";";
            }

            String score = "";
            // When scores are shown and the score map is non-empty, an option missing from the map
            // is shown with a score of 0. An empty map shows no scores at all.
            if (!isHideScore && org.apache.commons.collections.MapUtils.isNotEmpty(optionScoreMap) ) {
                if (optionScoreMap.containsKey(option.getOptionId())) {
                    score = "<span class='weapp-form-option-score'>(" + optionScoreMap.get(option.getOptionId()) + SystemEnv.getHtmlLabelName(308462L, "分") + ")</span>";
                } else {
                    score = "<span class='weapp-form-option-score'>(0" + SystemEnv.getHtmlLabelName(308462L, "分") + ")</span>";
                }
            }

            contentHtml.append("<div class='weapp-form-option-item'>");
            contentHtml.append("<div class='weapp-form-option-item-container'  style='").append(background).append("'>");
            contentHtml.append(escapeText(checkContent(option.getContent())));
            contentHtml.append(score);
            contentHtml.append("</div>");
            contentHtml.append("</div>");
        });
        return contentHtml.toString();
    }

    /**
     * Builds an image source. In file mode it is a relative "images/<id><ext>" path, with the
     * extension taken from extNameMap or ".png" by default. Otherwise it is a preview URL on the
     * base server with fileCustomParam appended as extra query text. Example: file mode with
     * extNameMap {"42":"jpg"} gives "images/42.jpg".
     */
    public static String findImgPath(String baseServer, ExporterContext context, String imgId) {
        Map<String, Object> extParams = context.getExtParams();
        if (org.apache.commons.collections.MapUtils.isEmpty(extParams)) {
            extParams = new HashMap<>(8);
        }
        String fileCustomParam = null;
        if (extParams.containsKey("fileCustomParam") && extParams.get("fileCustomParam") != null) {
            fileCustomParam = extParams.get("fileCustomParam").toString();
        }

        boolean isInFile = false;
        String extName = ".png";
        if (extParams.containsKey("isInFile") && extParams.get("isInFile") != null) {
            // isInFile must hold a Boolean. extNameMap is consulted only when isInFile is present.
            isInFile = (Boolean) extParams.get("isInFile");

            Map<String, String> extNameMap = new HashMap<>();
            if (extParams.containsKey("extNameMap") && extParams.get("extNameMap") != null) {
                extNameMap = (Map<String, String>) extParams.get("extNameMap");
            }
            extName = extNameMap.containsKey(imgId) ? "." + extNameMap.get(imgId) : ".png";
        }

        return isInFile ? "images/" + imgId + extName : baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview?type=imgs&fileId=" + imgId + (StringUtils.isNotEmpty(fileCustomParam) ? "&" + fileCustomParam : "");
    }

    /**
     * Space padding lets the result be joined directly into a class attribute; configs without a
     * fieldId give "".
     */
    public static String getFieldClass(Map<String, Object> configMap) {
        if (configMap.containsKey(ComponentProperty.fieldId.toString())) {
            return " field_" + configMap.get(ComponentProperty.fieldId.toString()).toString() + " ";
        } else {
            return "";
        }
    }

    public static String getFieldDomId(Map<String, Object> configMap) {
        if (configMap.containsKey(ComponentProperty.fieldId.toString())) {
            return "widget_" + configMap.get(ComponentProperty.fieldId.toString()).toString();
        } else {
            return "";
        }
    }

    /**
     * Produces "{key:value;...}" in the map's iteration order. Example: {color:red} gives
     * "{color:red;}". A null or empty map gives "".
     */
    public static String getStyleContent(Map<String, Object> style) {
        if (!CollectionUtils.sizeIsEmpty(style)) {
            String styleContent = "";
            for (Map.Entry<String, Object> entry : style.entrySet()) {
                styleContent += entry.getKey() + ":" + entry.getValue().toString() + ";";
            }
            styleContent = "{" + styleContent + "}";
            return styleContent;
        }
        return "";
    }

    /**
     * Turns null into "" so the string concatenations never print "null".
     */
    public static String checkContent(String content) {
        if (StringUtils.isNotEmpty(content)) {
            return content;
        }
        return "";
    }

    private static String escapeText(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        // escapeHtml4 leaves apostrophes unchanged. They are turned into &#39; because the
        // generated attributes use single quotes.
        return StringEscapeUtils.escapeHtml4(text).replace("'", "&#39;");
    }

    /**
     * Looks up the field's display format in the context's "displayFormatMap" extension entry and
     * returns null when the entry or the field is missing.
     */
    public static FormDisplayFormatConfig getDisplayFormatConfig(ExporterContext context, String fieldId) {
        FormDisplayFormatConfig displayFormatConfig = null;
        Map<String, Object> extParam = context.getExtParams();
        if (extParam.containsKey("displayFormatMap")) {
            Map<String, FormDisplayFormatConfig> displayFormatMap = (Map) extParam.get("displayFormatMap");
            if (displayFormatMap.containsKey(fieldId)) {
                displayFormatConfig = displayFormatMap.get(fieldId);
            }
        }
        return displayFormatConfig;
    }

}
