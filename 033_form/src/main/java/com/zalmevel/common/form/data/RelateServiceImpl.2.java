package com.zalmevel.common.form.data;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.dto.FdRelateQueryDto;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateDetail;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 关联字段处理接口
 */
@Service
public class RelateServiceImpl implements RelateService {

    protected static final Logger logger = LoggerFactory.getLogger(RelateServiceImpl.class);

    @Autowired
    private FieldOptionService fieldOptionService;

    /**
     * 设置字段的关联字段明细数据
     */
    private List<FormDataDetail> buildRelateDetailsBySimpleFormField(FormData formData, Map<String, SimpleFormField> simpleFormFieldMap, List<RelateField> relateList, List<RelateDataTable> relateTableList, List<Long> dataIndexs, SimpleEmployee employee) {
        Map<String, Boolean> multipleMap = new HashMap<>(16);
        Map<String, List<RelateField>> relateMap = new HashMap<>(16);
        // Fields that have a complex id, grouped by that id as a string in first-seen order. Used
        // to expand complex relates.
        Map<String, List<SimpleFormField>> complexFieldMap = simpleFormFieldMap.values().stream().filter(field -> field.getComplexId() != null).collect(Collectors.groupingBy(field -> field.getComplexId().toString(), LinkedHashMap::new, Collectors.toList()));
        List<Long> fieldIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relate : relateList) {
                // Only true flags are kept, and a field id missing from multipleMap is treated as
                // single-valued below.
                if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
                    multipleMap.put(relate.getFieldId(), relate.getIsMultiple());
                }
                Map<String, Object> componentkeyMap = relate.getComponent();
                // Null when the relate has no component map or no "key" entry.
                String componentKey = (componentkeyMap != null && componentkeyMap.get("key") != null) ? componentkeyMap.get("key").toString() : null;
                if (relateMap.containsKey(relate.getFieldId())) {
                    relateMap.get(relate.getFieldId()).add(relate);
                } else {
                    relateMap.put(relate.getFieldId(), FormUtils.newArrayList(relate));
                }
                // A complex relate adds the ids of every field grouped under its own id. Otherwise
                // only select components add an id, and relate.getId() must then parse as a long
                // or the method throws.
                if (relate.getIsComplex() != null && relate.getIsComplex() && complexFieldMap.containsKey(relate.getId()) && ComponentConfig.isComPlexComponent(componentKey)) {
                    complexFieldMap.get(relate.getId()).forEach(field -> fieldIds.add(field.getId()));
                } else if (ComponentConfig.isSelectComponent(componentKey)) {
                    fieldIds.add(Long.parseLong(relate.getId()));
                }
            }
        }
        Set<String> relateSubFormIds = new HashSet<>();
        Map<String, List<RelateDataTable>> relateTableMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relate : relateTableList) {
                // Table flags are stored even when false. This loop runs after the relate-field
                // loop, so a table flag overwrites a field flag for the same id.
                multipleMap.put(relate.getRelateId(), relate.getIsMultiple());
                if (relate.getId() != null) {
                    relateSubFormIds.add(relate.getId());
                }
                if (relateTableMap.containsKey(relate.getRelateId() + "")) {
                    relateTableMap.get(relate.getRelateId() + "").add(relate);
                } else {
                    List<RelateDataTable> relates = new ArrayList<>();
                    relates.add(relate);
                    relateTableMap.put(relate.getRelateId() + "", relates);
                }
                List<RelateDetail> relateDetails = relate.getRelateDetails();
                if (CollectionUtils.isNotEmpty(relateDetails)) {
                    for (RelateDetail relateDetail : relateDetails) {
                        String targetId = relateDetail.getTargetId();
                        // isNumeric is false for null, empty and signed strings, so such target
                        // ids load no options.
                        if (StringUtils.isNumeric(targetId)) {
                            fieldIds.add(Long.parseLong(targetId));
                        }
                    }
                }
            }
        }
        Map<Long, Long> dataIndexMap = FormUtils.listObjToMapKey(dataIndexs, Long.class, index -> _lambda$buildRelateDetailsBySimpleFormField$9((Long) index));
        // groups details by the relate field or relate table they belong to
        HandlerObject<List<FormDataDetail>, Map<String, List<FormDataDetail>>> handlerDetail = details -> _lambda$buildRelateDetailsBySimpleFormField$12(relateSubFormIds, relateMap, relateTableMap, dataIndexMap, details);
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Map<String, List<FormDataDetail>> dataDetailMap = handlerDetail.handler(dataDetails);
        // A key shared by a relate field and a relate table keeps the position from the first
        // loop, because LinkedHashMap.put on an existing key does not move it.
        Map<String, List<FormDataDetail>> dataDetailOrderMap = new LinkedHashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relateField : relateList) {
                if (dataDetailMap.containsKey(relateField.getFieldId())) {
                    dataDetailOrderMap.put(relateField.getFieldId(), dataDetailMap.get(relateField.getFieldId()));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relateDataTable : relateTableList) {
                if (dataDetailMap.containsKey(relateDataTable.getRelateId())) {
                    dataDetailOrderMap.put(relateDataTable.getRelateId(), dataDetailMap.get(relateDataTable.getRelateId()));
                }
            }
        }
        // Times only the option load, which is logged below.
        long startTime = System.currentTimeMillis();
        Map<String, List<Option>> fieldOptions = new LinkedHashMap<>();
        // A missing form passes a null form id to the option service.
        Long formId = (formData.getForm() != null) ? formData.getForm().getId() : null;
        // The service is not called when no select, complex or numeric target ids were collected.
        if (CollectionUtils.isNotEmpty(fieldIds)) {
            Map<String, List<FieldOptionDto>> listFieldOptions = fieldOptionService.listFieldOptions(formId, fieldIds, employee);
            for (Map.Entry<String, List<FieldOptionDto>> entry : listFieldOptions.entrySet()) {
                List<FieldOptionDto> values = entry.getValue();
                List<Option> options = new ArrayList<>();
                // Collectors.toMap throws IllegalStateException on a repeated selection id and
                // NullPointerException on a null name. Each field's options therefore need unique
                // ids and non-null names, and neither failure is caught here.
                Map<String, String> optionIdNameMap = values.stream().collect(Collectors.toMap(option -> option.getSelectionId().toString(), FieldOptionDto::getName));
                for (FieldOptionDto fieldOptionDto : values) {
                    Option option = fieldOptionDto.toOption();
                    // The parent holds a selection id and is rewritten to that option's name. A
                    // parent outside this field's list becomes null.
                    if (option.getParent() != null) {
                        option.setParent(optionIdNameMap.get(option.getParent()));
                    }
                    options.add(option);
                }
                fieldOptions.put(entry.getKey(), options);
            }
        }
        logger.info("读取选项数据耗时：{}", System.currentTimeMillis() - startTime);
        List<FormDataDetail> relateDetails = new ArrayList<>();
        // Entries run in relate-field-then-relate-table order. Details built so far are regrouped
        // before each entry, and when that grouping holds this entry's key its details are
        // replaced, so a later entry can be driven by details built for earlier entries rather
        // than by the form's stored details. setValue writes the change back into
        // dataDetailOrderMap.
        for (Map.Entry<String, List<FormDataDetail>> entry : dataDetailOrderMap.entrySet()) {
            if (CollectionUtils.isNotEmpty(relateDetails)) {
                Map<String, List<FormDataDetail>> newDataDetailMap = handlerDetail.handler(relateDetails);
                if (newDataDetailMap.containsKey(entry.getKey())) {
                    entry.setValue(newDataDetailMap.get(entry.getKey()));
                }
            }
            List<FormDataDetail> details = entry.getValue();
            // Queries relate objects only for this entry's details, with isNew false.
            Map<String, LinkedHashMap<String, RelateObject>> fieldRelateObjectMap = getStringRelateObjectLinked(formData, simpleFormFieldMap, employee, multipleMap, relateMap, relateTableMap, details, false);
            for (FormDataDetail detail : details) {
                if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                    // A failing detail is logged and skipped, and the rest of the batch is still
                    // built.
                    try {
                        String fieldId = detail.getFormField().getId() + "";
                        LinkedHashMap<String, RelateObject> relateObjectMap = fieldRelateObjectMap.get(fieldId);
                        if (relateObjectMap == null) {
                            continue;
                        }
                        SimpleFormField relateComponent = simpleFormFieldMap.get(fieldId);
                        if (relateComponent != null) {
                            List<RelateField> relateFields = relateMap.get(fieldId);
                            List<RelateDataTable> relateDataTables = relateTableMap.get(fieldId);
                            List<FormDataOption> dataOptions = detail.getDataOptions();
                            // The last option is the primary object. With multiple values every
                            // option is used, but relateObject below still comes from this last
                            // one.
                            FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                            String objectId = option.getOptionId();
                            // For components other than RelateBrowser the stored option id goes
                            // through parseStringBySplitLast before lookup. The key is matched
                            // exactly against ComponentType.toString().
                            if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getComponentKey())) {
                                objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                            }
                            List<String> objectIds = new ArrayList<>();
                            if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                                for (FormDataOption dataOption : dataOptions) {
                                    String optionId = dataOption.getOptionId();
                                    if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getComponentKey())) {
                                        optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                                    }
                                    objectIds.add(optionId);
                                }
                            } else {
                                objectIds.add(objectId);
                            }
                            if (!objectIds.isEmpty()) {
                                RelateObject relateObject = relateObjectMap.get(objectId);
                                LinkedHashMap<String, RelateObject> detailRelateObjectMap = new LinkedHashMap<>();
                                for (String object : objectIds) {
                                    // Ids the query did not return map to null. Selected ids keep
                                    // option order, and a repeated id keeps one entry.
                                    detailRelateObjectMap.put(object, relateObjectMap.get(object));
                                }
                                // A field present in both maps yields both field details and table
                                // details.
                                if (relateMap.containsKey(fieldId)) {
                                    List<FormDataDetail> newDetails = buildDataDetailsBySimpleFormField(relateObject, detailRelateObjectMap, relateFields, simpleFormFieldMap, complexFieldMap, fieldOptions, detail, dataDetails);
                                    relateDetails.addAll(newDetails);
                                }
                                if (relateTableMap.containsKey(fieldId)) {
                                    List<FormDataDetail> newDetails = buildTableDataDetailsBySimpleFormField(relateObject, detailRelateObjectMap, relateDataTables, simpleFormFieldMap, fieldOptions, dataDetails);
                                    relateDetails.addAll(newDetails);
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.error("error", e);
                    }
                }
            }
        }
        // Holds only the built relate details. The form's own details are not added.
        return relateDetails;
    }

    /**
     * Loads relate objects for the given details, keyed by field id and then object id. Components
     * come from a Component map and are compared as ComponentType values. Only details that have
     * options and a known component contribute.
     */
    private Map<String, LinkedHashMap<String, RelateObject>> getStringRelateObjectLinkedHashMap(FormData formData, Map<String, Component> componentMap, SimpleEmployee employee, Map<String, Boolean> multipleMap, Map<String, List<RelateField>> relateMap, Map<String, List<RelateDataTable>> relateTableMap, List<FormDataDetail> details, boolean isNew) {
        // Ids are deduplicated per field across all details, while options are concatenated as
        // they come, duplicates included.
        Map<String, Set<String>> objectIdsMap = new HashMap<>();
        Map<String, List<FormDataOption>> dataOptionMap = new HashMap<>();
        Map<String, LinkedHashMap<String, RelateObject>> fieldIdLinkedHashMap = new HashMap<>();
        for (FormDataDetail detail : details) {
            if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                String fieldId = detail.getFormField().getId() + "";
                Component relateComponent = componentMap.get(fieldId);
                if (relateComponent != null) {
                    List<FormDataOption> dataOptions = detail.getDataOptions();
                    FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                    ComponentType componentKey = relateComponent.getComponentKey();
                    String objectId = option.getOptionId();
                    if (!ComponentType.RelateBrowser.equals(componentKey)) {
                        objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                    }
                    Set<String> objectIds = new HashSet<>();
                    if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                        for (FormDataOption dataOption : dataOptions) {
                            String optionId = dataOption.getOptionId();
                            if (!ComponentType.RelateBrowser.equals(componentKey)) {
                                optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                            }
                            objectIds.add(optionId);
                        }
                    } else {
                        objectIds.add(objectId);
                    }
                    if (CollectionUtils.isNotEmpty(objectIds)) {
                        if (objectIdsMap.containsKey(fieldId)) {
                            objectIdsMap.get(fieldId).addAll(objectIds);
                        } else {
                            objectIdsMap.put(fieldId, objectIds);
                        }
                        if (dataOptionMap.containsKey(fieldId)) {
                            dataOptionMap.get(fieldId).addAll(dataOptions);
                        } else {
                            // Copied so later addAll calls never change the detail's own option
                            // list.
                            dataOptionMap.put(fieldId, new ArrayList<>(dataOptions));
                        }
                    }
                }
            }
        }
        // One query per field id, not one per detail.
        if (!MapUtils.isEmpty(objectIdsMap)) {
            for (Map.Entry<String, Set<String>> objectIdEntry : objectIdsMap.entrySet()) {
                String fieldId = objectIdEntry.getKey();
                Component relateComponent = componentMap.get(fieldId);
                Set<String> objectIds = objectIdEntry.getValue();
                String entityType = getEntityTypeByComponent(relateComponent);
                // formData.getForm() must be non-null here, or this throws.
                LinkedHashMap<String, RelateObject> relateObjectMap = queryRelateEntityMap(new FdRelateQueryDto.Builder().objectStrIds(new ArrayList<>(objectIds)).relateFields(relateMap.get(fieldId)).relateDataTables(relateTableMap.get(fieldId)).entityType(entityType).isNew(isNew).relateComponent(relateComponent).relateComponentFieldId(fieldId).formId(formData.getForm().getId()).dataOptions(dataOptionMap.get(fieldId)).build(), employee);
                fieldIdLinkedHashMap.put(fieldId, relateObjectMap);
            }
        }
        return fieldIdLinkedHashMap;
    }

    /**
     * Loads relate objects for the given details, keyed by field id and then object id. Components
     * come from the SimpleFormField map. Only details that have options and a known field
     * contribute.
     */
    private Map<String, LinkedHashMap<String, RelateObject>> getStringRelateObjectLinked(FormData formData, Map<String, SimpleFormField> simpleFormFieldMap, SimpleEmployee employee, Map<String, Boolean> multipleMap, Map<String, List<RelateField>> relateMap, Map<String, List<RelateDataTable>> relateTableMap, List<FormDataDetail> details, boolean isNew) {
        Map<String, Set<String>> objectIdsMap = new HashMap<>();
        Map<String, List<FormDataOption>> dataOptionMap = new HashMap<>();
        Map<String, LinkedHashMap<String, RelateObject>> fieldIdLinkedHashMap = new HashMap<>();
        for (FormDataDetail detail : details) {
            if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                String fieldId = detail.getFormField().getId() + "";
                SimpleFormField relateComponent = simpleFormFieldMap.get(fieldId);
                if (relateComponent != null) {
                    List<FormDataOption> dataOptions = detail.getDataOptions();
                    FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                    String componentKey = relateComponent.getComponentKey();
                    String objectId = option.getOptionId();
                    // RelateBrowser is matched case-insensitively against the enum name, and its
                    // option ids are used as stored.
                    if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                        objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                    }
                    Set<String> objectIds = new HashSet<>();
                    if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                        for (FormDataOption dataOption : dataOptions) {
                            String optionId = dataOption.getOptionId();
                            if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                                optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                            }
                            objectIds.add(optionId);
                        }
                    } else {
                        objectIds.add(objectId);
                    }
                    if (CollectionUtils.isNotEmpty(objectIds)) {
                        if (objectIdsMap.containsKey(fieldId)) {
                            objectIdsMap.get(fieldId).addAll(objectIds);
                        } else {
                            objectIdsMap.put(fieldId, objectIds);
                        }
                        if (dataOptionMap.containsKey(fieldId)) {
                            dataOptionMap.get(fieldId).addAll(dataOptions);
                        } else {
                            dataOptionMap.put(fieldId, new ArrayList<>(dataOptions));
                        }
                    }
                }
            }
        }
        if (!MapUtils.isEmpty(objectIdsMap)) {
            for (Map.Entry<String, Set<String>> objectIdEntry : objectIdsMap.entrySet()) {
                String fieldId = objectIdEntry.getKey();
                SimpleFormField relateComponent = simpleFormFieldMap.get(fieldId);
                Set<String> objectIds = objectIdEntry.getValue();
                // relateComponent is non-null here, because ids are collected only when the field
                // was found above.
                String entityType = getEntityTypeByComponent(relateComponent, relateComponent.getComponentKey());
                // formData.getForm() must be non-null here, or this throws.
                LinkedHashMap<String, RelateObject> relateObjectMap = queryRelateEntityMapBySimpleFormField(new FdRelateQueryDto.Builder().objectStrIds(new ArrayList<>(objectIds)).relateFields(relateMap.get(fieldId)).relateDataTables(relateTableMap.get(fieldId)).entityType(entityType).isNew(isNew).simpleFormField(relateComponent).relateComponentFieldId(fieldId).formId(formData.getForm().getId()).dataOptions(dataOptionMap.get(fieldId)).build(), employee);
                fieldIdLinkedHashMap.put(fieldId, relateObjectMap);
            }
        }
        return fieldIdLinkedHashMap;
    }

}
