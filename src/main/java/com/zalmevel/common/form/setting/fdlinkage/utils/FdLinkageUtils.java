/*
 * Static helpers for field linkage: three methods keep per-form StopWatch reports in the
 * FormContext custom parameters, and two derive field data from linkage settings. The timing
 * methods share one list stored under "stopWatchArray" in the context's custom-param map;
 * createDiffLog or addDiffLog sets it up, and appendDiffLog only writes once it exists.
 * builderFieldIdByLinkage gathers the field ids that a set of linkages touches.
 * builderComplexFieldByLinkage adds a synthetic parent field for each field that has a complexId.
 */
package com.zalmevel.common.form.setting.fdlinkage.utils;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

public class FdLinkageUtils {

    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageUtils.class);

    /**
     * 添加耗时日志，如需耗时日志请使用此方法
     *
     * @param formId
     * @param stopWatch
     */
    public static void addDiffLog(Long formId, StopWatch stopWatch) {
        FormContextParam contextParam = FormContext.get(formId);
        // The list is created only when the whole custom-param map is null, so later calls reuse
        // it and each prettyPrint report is appended in call order.
        if (Objects.isNull(contextParam.getCustomParam())) {
            contextParam.setCustomParam(new LinkedHashMap<>());
            contextParam.getCustomParam().put("stopWatchArray", new ArrayList<String>());
        }
        List<String> array = (List<String>) contextParam.getCustomParam().get("stopWatchArray");
        array.add(stopWatch.prettyPrint());
    }

    /**
     * 添加耗时日志，如需耗时日志请使用此方法
     *
     * @param formId
     * @param stopWatch
     */
    public static void appendDiffLog(Long formId, StopWatch stopWatch) {
        FormContextParam contextParam = FormContext.get(formId);
        // Unlike addDiffLog, this never creates the container: when custom params are null or lack
        // stopWatchArray, the report is dropped.
        if (Objects.nonNull(contextParam.getCustomParam()) && contextParam.getCustomParam().containsKey("stopWatchArray")) {
            List<String> array = (List<String>) contextParam.getCustomParam().get("stopWatchArray");
            array.add(stopWatch.prettyPrint());
        }
    }

    /**
     * 初始化耗时日志容器
     *
     * @param formId
     * @return
     */
    public static FormContextParam createDiffLog(Long formId) {
        FormContextParam contextParam = FormContext.get(formId);
        if (Objects.isNull(contextParam.getCustomParam())) {
            contextParam.setCustomParam(new LinkedHashMap<>());
            contextParam.getCustomParam().put("stopWatchArray", new ArrayList<String>());
        }
        return contextParam;
    }

    /**
     * 根据联动构建需要的字段id
     *
     * @return
     */
    public static List<Long> builderFieldIdByLinkage(List<FdLinkage> linkages) {
        // For each linkage, this collects the inFields and outFields ids of every data source,
        // then the targetField of every monitor field of every monitor action, all as strings,
        // before the result goes through listBasicRepeat.
        List<String> linkageFieldIdList = FormListTool.listBasicRepeat(FormListTool.listObjToListNest(linkages, linkage -> {
            return ListBuilder.create()
                    .addAll(FormListTool.listObjToListNest(linkage.getDataSources(), dataSource -> {
                        return ListBuilder.create()
                                .addAll(FormListTool.listObjToList(dataSource.getInFields(), field -> field.getId()))
                                .addAll(FormListTool.listObjToList(dataSource.getOutFields(), field -> field.getId()))
                                .builder();
                    }))
                    .addAll(FormListTool.listObjToListNest(linkage.getMonitorActions(), monitor -> {
                        return FormListTool.listObjToList(monitor.getMonitorFields(), field -> field.getTargetField());
                    })).builder();
        }));
        return FormListTool.listObjToList(linkageFieldIdList, fieldKey -> {
            // isNumeric accepts digits only, so "1024" becomes 1024L, while "f_1", "-5" or an
            // empty key maps to null.
            return StringUtils.isNumeric(fieldKey) ? Long.parseLong(fieldKey) : null;
        });
    }

    /**
     * 构建联动相关相关字段
     */
    public static void builderComplexFieldByLinkage(Map<String, SimpleFormField> fieldMap) {
        if (MapUtils.isEmpty(fieldMap)) {
            return;
        }
        try {
            // Synthetic fields go into a separate map so that fieldMap is not modified while its
            // forEach runs.
            Map<String, SimpleFormField> complexFieldMap = new HashMap<>();
            fieldMap.forEach((key, value) -> {
                if (value.getComplexId() != null) {
                    SimpleFormField simpleFormField = new SimpleFormField();
                    simpleFormField.setId(value.getComplexId());
                    simpleFormField.setSubFormId(value.getSubFormId());
                    if (value.getDataKey() != null) {
                        // Strips the last underscore segment, e.g. "field_12" becomes "field"; a
                        // dataKey without an underscore makes substring throw, the catch logs it,
                        // and fieldMap gets no synthetic fields from this call.
                        simpleFormField.setDataKey(value.getDataKey().substring(0, value.getDataKey().lastIndexOf("_")));
                    }
                    String componentKey = value.getComponentKey();
                    // Select children get a ComboSelect parent and DateComponent children a
                    // DateInterval parent; any other key, including null, yields MatrixComponent.
                    if (ComponentType.Select.name().equalsIgnoreCase(componentKey)) {
                        simpleFormField.setComponentKey(ComponentType.ComboSelect.name());
                    } else if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)) {
                        simpleFormField.setComponentKey(ComponentType.DateInterval.name());
                    } else {
                        simpleFormField.setComponentKey(ComponentType.MatrixComponent.name());
                    }
                    // Children sharing a complexId leave one entry, and putAll replaces any
                    // fieldMap entry with the same key.
                    complexFieldMap.put(simpleFormField.getId().toString(), simpleFormField);
                }
            });
            fieldMap.putAll(complexFieldMap);
        } catch (Exception e) {
            logger.error("builderComplexFieldByLinkage  异常 {}", e.getMessage(), e);
        }
    }
}
