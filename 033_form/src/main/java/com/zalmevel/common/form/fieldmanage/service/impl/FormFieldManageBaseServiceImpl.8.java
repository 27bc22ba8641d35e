package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Express;
import com.zalmevel.common.form.dto.field.CascaderFieldDto;
import com.zalmevel.common.form.dto.field.CheckBoxFieldDto;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.DataSourceFieldDto;
import com.zalmevel.common.form.dto.field.DateFieldDto;
import com.zalmevel.common.form.dto.field.DateIntervalFieldDto;
import com.zalmevel.common.form.dto.field.EmployeeFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.dto.field.MoneyDto;
import com.zalmevel.common.form.dto.field.MonitorFieldDto;
import com.zalmevel.common.form.dto.field.MultiTypeFieldDto;
import com.zalmevel.common.form.dto.field.NumberDto;
import com.zalmevel.common.form.dto.field.RelateBrowserDto;
import com.zalmevel.common.form.dto.field.ReserveFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.SelectMultipleFieldDto;
import com.zalmevel.common.form.dto.field.SwitchFieldDto;
import com.zalmevel.common.form.dto.field.SystemFieldDto;
import com.zalmevel.common.form.dto.field.TimeFieldDto;
import com.zalmevel.common.form.dto.field.TreeFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * This service turns a component's JSON into its typed DTO and copies the type-specific settings
 * onto the given FormTableField.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    /**
     * 保存表单字段
     *
     * @param field                字段
     * @param jsonObj              前端信息json字符串
     * @param isCopy               是否是拷贝
     * @param dataKeys             收集的dataKey
     * @param columnNames          收集的列名
     * @param optionMaps           字段id与其选项
     * @param params               保存参数
     * @param getObjConcurrentMap  字段id与关联字段属性
     * @param user                 操作人
     * @return 字段
     */
    protected FormFieldDto doSaveFormField(FormTableField field, String jsonObj, boolean isCopy, List<String> dataKeys, List<String> columnNames, Map<String, List<FieldOptionDto>> optionMaps, Map<String, Object> params, ConcurrentHashMap<Long, Object> getObjConcurrentMap, SimpleEmployee user) {
        // Each call fills the field passed in and appends to dataKeys, columnNames, optionMaps and
        // getObjConcurrentMap. Branches are tried in order and the first class that fieldDtoClass
        // is assignable to wins. A DTO type extending two of the listed classes is handled by the
        // earlier one, so more specific types must stay above their parents.
        try {
            Map<String, List<String>> propertiesMap = new HashMap<>(16);
            Map<String, String> categoryMap = new HashMap<>(16);
            // These casts are unchecked. When a key is absent the map stays empty, so the fallback
            // branch finds no registered type and no category.
            if (params.get("componentProperties") != null) {
                propertiesMap = (Map)params.get("componentProperties");
            }
            if (params.get("componentCategory") != null) {
                categoryMap = (Map)params.get("componentCategory");
            }
            String componentKey = getComponentKey(jsonObj);
            // -- 1.转换JSON
            Class<? extends FormFieldDto> fieldDtoClass = FormFieldDto.class;
            // Without a registered component class the JSON is parsed as the base FormFieldDto. A
            // key that is not a ComponentType name makes valueOf throw, and that is reported as a
            // save failure.
            if (componentKey != null && ComponentConfig.getComponentClass(componentKey) != null) {
                fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(componentKey));
            }
            // 去掉最大星星数的默认值
            if (jsonObj.contains("\"maxstar\":")) {
                jsonObj = jsonObj.replace("\"maxstar\":\"5\"", "");
                jsonObj = jsonObj.replace("\"maxstar\":\"10\"", "");
            }
            FormFieldDto formFieldDto = JSONObject.parseObject(jsonObj, fieldDtoClass);
            // The componentKey inside the parsed DTO overrides the one read from the raw JSON. If
            // the two differ (ignoring case), the DTO class is resolved again and the JSON parsed
            // again, and every later step works on that second object. Unlike the first lookup,
            // this one does not check that a component class is registered.
            if (formFieldDto.getComponentKey() != null && !formFieldDto.getComponentKey().name().equalsIgnoreCase(componentKey)) {
                componentKey = formFieldDto.getComponentKey().name();
                fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(componentKey));
                formFieldDto = JSONObject.parseObject(jsonObj, fieldDtoClass);
            }
            // This is copied before branching so every branch gets it, including SubForm, which
            // replaces the FormField.
            field.setSystemField(formFieldDto.getSystemField());
            // -- 1.1备份关联字段属性信息
            Long fieldId = formFieldDto.getFieldId();
            RelateField ffRelateField = formFieldDto.getFfRelateField();
            Express ffExpress = formFieldDto.getFfExpress();
            // This object is stored in getObjConcurrentMap by reference before the type branches
            // run. The Monitor and SubForm branches add to it later, and those additions show
            // through the map. When fieldId is null nothing is stored, so those later additions
            // reach no caller.
            JSONObject relateFieldPropertiesObj = new JSONObject();
            relateFieldPropertiesObj.put("ffRelateField", ffRelateField);
            relateFieldPropertiesObj.put("ffExpress", ffExpress);
            relateFieldPropertiesObj.put("fieldId", fieldId);
            if (fieldId != null) {
                getObjConcurrentMap.put(fieldId, relateFieldPropertiesObj);
            }
            if (NumberDto.class.isAssignableFrom(fieldDtoClass)) {
                NumberDto numberFieldDto = (NumberDto) formFieldDto;
                cleanXss(numberFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, numberFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1保存小数位数
                String pointSize = numberFieldDto.getPointSize();
                field.setDynamic(pointSize);
                return numberFieldDto;
            } else if (MoneyDto.class.isAssignableFrom(fieldDtoClass)) {
                MoneyDto moneyFieldDto = (MoneyDto) formFieldDto;
                cleanXss(moneyFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, moneyFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1保存小数位数
                String pointSize = moneyFieldDto.getPointSize();
                field.setDynamic(pointSize);
                return moneyFieldDto;
            } else if (MonitorFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MonitorFieldDto monitorFieldDto = (MonitorFieldDto) formFieldDto;
                cleanXss(monitorFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, monitorFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1保存小数位数
                String pointSize = monitorFieldDto.getPointSize();
                field.setDynamic(pointSize);
                // -- 2.3添加来源字段
                relateFieldPropertiesObj.put("ffMonitorFields", monitorFieldDto.getFfMonitorFields());
                relateFieldPropertiesObj.put("ffMonitorType", monitorFieldDto.getFfMonitorType());
                relateFieldPropertiesObj.put("ffDateType", monitorFieldDto.getFfDateType());
                relateFieldPropertiesObj.put("ffFormat", monitorFieldDto.getFfFormat());
                return monitorFieldDto;
            } else if (SelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SelectFieldDto selectFieldDto = (SelectFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                String templateId = selectFieldDto.getTemplateId();
                // A non-numeric templateId makes parseLong throw. A blank one leaves any existing
                // dataTemplateId unchanged.
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    // j counts options tied to a directory. Those are division-branch options with
                    // a non-empty subCompanyCatalogues list, or non-branch options with a
                    // catalogue.
                    int j = 0;
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        // On copy, options are pointed at the id of the target field's FormField,
                        // so that id must already be set on field.
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                        if (fieldOptionDto.getDivisionBranch() && CollectionUtils.isNotEmpty(fieldOptionDto.getSubCompanyCatalogues())) {
                            j++;
                        } else if (!fieldOptionDto.getDivisionBranch() && fieldOptionDto.getCatalogue() != null) {
                            j++;
                        }
                    }
                    if (j > 0) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.put("settingRelationDir", true);
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    } else if (field.getFormField().getOtherProperties().contains("settingRelationDir")) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.remove("settingRelationDir");
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    // The options list is read before setOptions(null) below, so optionMaps keeps
                    // the real options. Swapping these two lines would store null. A null field id
                    // throws here and is reported as a save failure.
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    if (!StringUtils.isBlank(templateId)) {
                        jsonObject.put("hasTemplate", true);
                    } else {
                        jsonObject.remove("hasTemplate");
                    }
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                return selectFieldDto;
            } else if (MultiTypeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MultiTypeFieldDto selectFieldDto = (MultiTypeFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    int j = 0;
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 补全extra中的type与componentKey
                        JSONObject extra = fieldOptionDto.getExtra();
                        // Extra is completed in one direction at a time. If it has only type,
                        // componentKey is derived from it; if it has only componentKey, type is
                        // derived. When both or neither are present, extra is left as it is.
                        if (extra != null && extra.containsKey("type") && !extra.containsKey("componentKey")) {
                            extra.put("componentKey", ComponentConfig.getComponentKey(extra.getString("type"))); }
                        else if (extra != null && !extra.containsKey("type") && extra.containsKey("componentKey")) {
                            extra.put("type",ComponentConfig.getComponentType(extra.getString("componentKey")));
                        }
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                        if (fieldOptionDto.getDivisionBranch() && CollectionUtils.isNotEmpty(fieldOptionDto.getSubCompanyCatalogues())) {
                            j++;
                        } else if (!fieldOptionDto.getDivisionBranch() && fieldOptionDto.getCatalogue() != null) {
                            j++;
                        }
                    }
                    if (j > 0) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.put("settingRelationDir", true);
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    } else if (field.getFormField().getOtherProperties().contains("settingRelationDir")) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.remove("settingRelationDir");
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                }
                return selectFieldDto;
            } else if (CheckBoxFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                CheckBoxFieldDto selectFieldDto = (CheckBoxFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                String templateId = selectFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    // Unlike Select and MultiType, CheckBox options are not counted toward
                    // settingRelationDir.
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    if (!StringUtils.isBlank(templateId)) {
                        jsonObject.put("hasTemplate", true);
                    } else {
                        jsonObject.remove("hasTemplate");
                    }
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                return selectFieldDto;
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SelectMultipleFieldDto selectFieldDto = (SelectMultipleFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                String templateId = selectFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    if (!StringUtils.isBlank(templateId)) {
                        jsonObject.put("hasTemplate", true);
                    } else {
                        jsonObject.remove("hasTemplate");
                    }
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                return selectFieldDto;
            } else if (SwitchFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SwitchFieldDto selectFieldDto = (SwitchFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    // Switch options skip checkOptionDefOptionAndArchive, and Switch has no
                    // template handling. With no options, otherProperties is left unchanged.
                    for (FieldOptionDto fieldOptionDto : options) {
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                }
                return selectFieldDto;
            } else if (DateIntervalFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                DateIntervalFieldDto dateIntervalFieldDto = (DateIntervalFieldDto) formFieldDto;
                cleanXss(dateIntervalFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dateIntervalFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(dateIntervalFieldDto.getEnd().getFormat());
                // A missing start or end data key defaults to the parent's key plus a suffix, and
                // the column name gets the same suffix. For example, dataKey "f1" and columnName
                // "c1" give start "f1_0"/"c1_0" and end "f1_1"/"c1_1". Keys already present are
                // kept.
                if (dateIntervalFieldDto.getStart() != null && StringUtils.isBlank(dateIntervalFieldDto.getStart().getDataKey())) {
                    dateIntervalFieldDto.getStart().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 0);
                    dateIntervalFieldDto.getStart().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 0);
                }
                if (dateIntervalFieldDto.getEnd() != null && StringUtils.isBlank(dateIntervalFieldDto.getEnd().getDataKey())) {
                    dateIntervalFieldDto.getEnd().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 1);
                    dateIntervalFieldDto.getEnd().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 1);
                }
                // The sub-parts take the parent's subFormId. Three data keys are collected per
                // interval field, and three column names only when the parent has a column name.
                dateIntervalFieldDto.getStart().setSubFormId(dateIntervalFieldDto.getSubFormId());
                dateIntervalFieldDto.getEnd().setSubFormId(dateIntervalFieldDto.getSubFormId());
                dataKeys.add(dateIntervalFieldDto.getDataKey());
                dataKeys.add(dateIntervalFieldDto.getStart().getDataKey());
                dataKeys.add(dateIntervalFieldDto.getEnd().getDataKey());
                // -- 收集列名
                if (dateIntervalFieldDto.getColumnName() != null) {
                    columnNames.add(dateIntervalFieldDto.getColumnName());
                    columnNames.add(dateIntervalFieldDto.getStart().getColumnName());
                    columnNames.add(dateIntervalFieldDto.getEnd().getColumnName());
                }
                return dateIntervalFieldDto;
            } else if (ReserveFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                ReserveFieldDto dateIntervalFieldDto = (ReserveFieldDto) formFieldDto;
                cleanXss(dateIntervalFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dateIntervalFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(dateIntervalFieldDto.getEndTime().getFormat());
                // Reserve has three sub-parts with suffixes _0, _1 and _2. Column names are
                // derived only when the parent has a column name.
                if (dateIntervalFieldDto.getBeginTime() != null && StringUtils.isBlank(dateIntervalFieldDto.getBeginTime().getDataKey())) {
                    dateIntervalFieldDto.getBeginTime().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 0);
                    if (dateIntervalFieldDto.getColumnName() != null) {
                        dateIntervalFieldDto.getBeginTime().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 0);
                    }
                }
                if (dateIntervalFieldDto.getEndTime() != null && StringUtils.isBlank(dateIntervalFieldDto.getEndTime().getDataKey())) {
                    dateIntervalFieldDto.getEndTime().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 1);
                    if (dateIntervalFieldDto.getColumnName() != null) {
                        dateIntervalFieldDto.getEndTime().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 1);
                    }
                }
                if (dateIntervalFieldDto.getReserveRoom() != null && StringUtils.isBlank(dateIntervalFieldDto.getReserveRoom().getDataKey())) {
                    dateIntervalFieldDto.getReserveRoom().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 2);
                    if (dateIntervalFieldDto.getColumnName() != null) {
                        dateIntervalFieldDto.getReserveRoom().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 2);
                    }
                }
                // Four data keys are collected per reserve field, parent first, then begin, end
                // and room.
                dataKeys.add(dateIntervalFieldDto.getDataKey());
                dataKeys.add(dateIntervalFieldDto.getBeginTime().getDataKey());
                dataKeys.add(dateIntervalFieldDto.getEndTime().getDataKey());
                dataKeys.add(dateIntervalFieldDto.getReserveRoom().getDataKey());
                // -- 收集列名
                if (dateIntervalFieldDto.getColumnName() != null) {
                    columnNames.add(dateIntervalFieldDto.getColumnName());
                    columnNames.add(dateIntervalFieldDto.getBeginTime().getColumnName());
                    columnNames.add(dateIntervalFieldDto.getEndTime().getColumnName());
                    columnNames.add(dateIntervalFieldDto.getReserveRoom().getColumnName());
                }
                return dateIntervalFieldDto;
            } else if (DateFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                // Date and Time parse jsonObj again into a new instance instead of casting
                // formFieldDto. The object returned is this new instance.
                DateFieldDto dateFieldDto = (DateFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                cleanXss(dateFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dateFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(dateFieldDto.getFormat());
                return dateFieldDto;
            } else if (TimeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TimeFieldDto timeFieldDto = (TimeFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                cleanXss(timeFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, timeFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(timeFieldDto.getFormat());
                return timeFieldDto;
            } else if (ComboSelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                ComboSelectFieldDto comboSelectFieldDto = (ComboSelectFieldDto) formFieldDto;
                cleanXss(comboSelectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, comboSelectFieldDto, user, isCopy, params, jsonObj);
                // When copying, new ids are assigned by rewriting text. Selects and options are
                // serialized, and each old id string is replaced with a newly generated id
                // wherever it occurs. Field ids are also replaced inside the options JSON, so the
                // options point at the new selects. Only otherProperties gets the new ids (stored
                // as JSON strings); the DTO's own selects and options keep the old ones.
                if (isCopy) {
                    List<SelectFieldDto> selects = comboSelectFieldDto.getSelects();
                    List<FieldOptionDto> options1 = comboSelectFieldDto.getOptions();
                    Map<String, String> fieldIds = new HashMap<>(); // 用来存放老的selects的fieldId和新的fieldId
                    Map<String, String> optionIds = new HashMap<>(); // 用来存放老的options的selectionId和新的selectionId
                    for (SelectFieldDto select : selects) {
                        fieldIds.put(select.getFieldId().toString(), IdGenerator.generate()+"");
                    }
                    for (FieldOptionDto select : options1) {
                        checkOptionDefOptionAndArchive(select, comboSelectFieldDto.getTitle());
                        optionIds.put(select.getSelectionId().toString(), IdGenerator.generate()+"");
                    }
                    String selectStr = JSONObject.toJSONString(selects);
                    String optionStr = JSONObject.toJSONString(options1);
                    for (String key : fieldIds.keySet()) {
                        selectStr = selectStr.replaceAll(key, fieldIds.get(key));
                        optionStr = optionStr.replaceAll(key, fieldIds.get(key));
                    }
                    for (String key : optionIds.keySet()) {
                        optionStr = optionStr.replaceAll(key, optionIds.get(key));
                    }
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    jsonObject.put("selects",selectStr);
                    jsonObject.put("options",optionStr);
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                //保持不同列名
                setComplexFieldDataKey(comboSelectFieldDto.getSelects(), comboSelectFieldDto.getDataKey(), comboSelectFieldDto.getColumnName(), dataKeys, columnNames);
                //公共的检查
                checkComboSelectDefOptionAndArchive(comboSelectFieldDto);
                String templateId = comboSelectFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                return comboSelectFieldDto;
            } else if (MatrixFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MatrixFieldDto matrixFieldDto = (MatrixFieldDto) formFieldDto;
                cleanXss(matrixFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, matrixFieldDto, user, isCopy, params, jsonObj);
                // Matrix copying differs from ComboSelect copying: it assigns new ids to the DTO
                // objects themselves. The later data key step and the returned DTO therefore carry
                // the new checkbox ids.
                if (isCopy) {
                    // 复制时为checkbox和选项重新生成id
                    List<SelectFieldDto> checkBoxs = matrixFieldDto.getCheckBoxs();
                    List<FieldOptionDto> options1 = matrixFieldDto.getOptions();
                    List<Long> checkBoxIds = new ArrayList<>();
                    for (SelectFieldDto checkBox : checkBoxs) {
                        checkBox.setFieldId(IdGenerator.generate());
                        checkBoxIds.add(checkBox.getFieldId());
                    }
                    for (FieldOptionDto fieldOptionDto : options1) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, matrixFieldDto.getTitle());
                        fieldOptionDto.setSelectionId(IdGenerator.generate());
                        fieldOptionDto.setFieldId(field.getFormField().getId());
                    }
                    // 获取旧的复合组件的json字符串
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    // 覆盖
                    if (jsonObject.containsKey("checkBoxs")) {
                        jsonObject.put("checkBoxs",JSONObject.toJSONString(checkBoxs));
                        jsonObject.put("checkBoxIds",JSONObject.toJSONString(checkBoxIds));
                    } else {
                        jsonObject.put("checkboxs",JSONObject.toJSONString(checkBoxs));
                        jsonObject.put("checkboxIds",JSONObject.toJSONString(checkBoxIds));
                    }
                    jsonObject.put("options",JSONObject.toJSONString(options1));
                    // 保存到表单字段中
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                //保持不同列名
                setComplexFieldDataKey(matrixFieldDto.getCheckBoxs(), matrixFieldDto.getDataKey(), matrixFieldDto.getColumnName(), dataKeys, columnNames);
                // 检查选项
                List<FieldOptionDto> options = matrixFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, matrixFieldDto.getTitle());
                    }
                }
                return matrixFieldDto;
            } else if (TreeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TreeFieldDto treeFieldDto = (TreeFieldDto) formFieldDto;
                cleanXss(treeFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, treeFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1设置数据模板
                String templateId = treeFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                // isSingle is read from the raw JSON only when the text contains it anywhere.
                // getBoolean returns null when the key is missing at the top level, and null
                // leaves single unset rather than false.
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return treeFieldDto;
            } else if (CascaderFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                CascaderFieldDto cascaderFieldDto = (CascaderFieldDto) formFieldDto;
                cleanXss(cascaderFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, cascaderFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1设置数据模板
                String templateId = cascaderFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return cascaderFieldDto;
            } else if (SubFormDto.class.isAssignableFrom(fieldDtoClass)) {
                // The SubForm branch does not call packageFormTableField. It replaces field's
                // FormField with a new one whose id is the subFormId and whose componentKey is
                // DataTable. The table name goes into the column name slot.
                SubFormDto subFormDto = (SubFormDto) formFieldDto;
                // -- 2.将FormFieldDto信息保存到表单字段中
                FormField formField = new FormField();
                formField.setId(subFormDto.getSubFormId());
                formField.setComponentKey(ComponentType.DataTable.name());
                formField.setOtherProperties(subFormDto.toJsonString());
                formField.setDataKey(subFormDto.getDataKey());
                // -- 2.1设置表字段与表名
                field.setFormField(formField);
                field.setColumnName(subFormDto.getTableName());
                // -- 2.3在关联字段信息里添加表性质字段
                relateFieldPropertiesObj.put("ffRelateDataTable", subFormDto.getFfRelateDataTable());
                relateFieldPropertiesObj.put("subFormId", subFormDto.getSubFormId());
                // The map entry stays keyed by the original fieldId, but the stored object now
                // carries subFormId instead of fieldId.
                relateFieldPropertiesObj.remove("fieldId");
                cleanXss(subFormDto, fieldDtoClass);
                return subFormDto;
            } else if (DataSourceFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                DataSourceFieldDto dataSourceFieldDto = (DataSourceFieldDto) formFieldDto;
                cleanXss(dataSourceFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dataSourceFieldDto, user, isCopy, params, jsonObj);
                // --2.1设置来源模块
                String sourceModule = dataSourceFieldDto.getSourceModule();
                if (!StringUtils.isBlank(sourceModule)) {
                    // The sourceModule text must match a ModuleSource constant name, or valueOf
                    // throws. A blank value leaves the existing source module unchanged.
                    field.getFormField().setSourceModule(ModuleSource.valueOf(sourceModule));
                }
                field.getFormField().setSingle(dataSourceFieldDto.getIsSingle());
                return dataSourceFieldDto;
            } else if (RelateBrowserDto.class.isAssignableFrom(fieldDtoClass)) {
                RelateBrowserDto relateBrowserDto = (RelateBrowserDto) formFieldDto;
                cleanXss(relateBrowserDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, relateBrowserDto, user, isCopy, params, jsonObj);
                // Browser取值：模块 + 使用子类model的type（即类型）
                if (relateBrowserDto.getBrowserType() != null) {
                    String type = relateBrowserDto.getBrowserType().getType();
                    String module = relateBrowserDto.getBrowserType().getModule();
                    field.getFormField().setBrowserModule(module);
                    field.getFormField().setBrowserType(type);
                }
                field.getFormField().setSingle(relateBrowserDto.getIsSingle());
                return relateBrowserDto;
            } else if (SystemFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SystemFieldDto systemFieldDto = (SystemFieldDto) formFieldDto;
                cleanXss(systemFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, systemFieldDto, user, isCopy, params, jsonObj);
                // --2.1设置字段类型
                if (systemFieldDto.getFieldType() != null) {
                    field.getFormField().setBrowserType(systemFieldDto.getFieldType());
                }
                return systemFieldDto;
            } else if (EmployeeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                EmployeeFieldDto employeeFieldDto = (EmployeeFieldDto) formFieldDto;
                cleanXss(employeeFieldDto, fieldDtoClass);
                // defaultSuperior is kept only when it is true; false and null are both stored as
                // null. This happens before packaging, so packaging sees the normalized value.
                if (employeeFieldDto.getDefaultSuperior() == null || !employeeFieldDto.getDefaultSuperior()) {
                    employeeFieldDto.setDefaultSuperior(null);
                }
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, employeeFieldDto, user, isCopy, params, jsonObj);
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return employeeFieldDto;
            } else {
                // Types registered in componentProperties are handled by category. Any other type,
                // or a null type, falls through to the generic handling at the end.
                if (formFieldDto.getType() != null && propertiesMap.containsKey(formFieldDto.getType())) {
                    cleanXss(formFieldDto, fieldDtoClass);
                    // -- 2.将FormFieldDto信息保存到表单字段中
                    packageFormTableField(field, formFieldDto, user, isCopy, params, jsonObj);
                    Boolean single = null;
                    if (jsonObj.contains("isSingle")) {
                        JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                        single = jsonObject.getBoolean("isSingle");
                    }
                    field.getFormField().setSingle(single);
                    // A registered type with no category entry returns after the single flag is
                    // set, so its column type stays as packaged.
                    if (categoryMap == null || !categoryMap.containsKey(field.getFormField().getType())) {
                        return formFieldDto;
                    }
                    String category = categoryMap.get(field.getFormField().getType());
                    // The category text must match a FormComponentCategory constant name, or
                    // valueOf throws.
                    FormComponentCategory formComponentCategory = FormComponentCategory.valueOf(category);
                    // -- 2.1得到选项信息
                    if (FormComponentCategory.Select.name().equalsIgnoreCase(category)) {
                        formComponentHandleOptionComponent(field, formFieldDto, jsonObj, isCopy, optionMaps, user);
                    }
                    // Only the DTO gets the category's default column type here. The field's own
                    // column type is updated only in the single-choice and MultiLanguage cases
                    // below, and it is upper-cased there.
                    formFieldDto.setColumnType(formComponentCategory.getDataType());
                    formFieldDto.setTypeLen(formComponentCategory.getDataTypeLen());
                    // -- 2.判断是否为单选
                    if (Boolean.TRUE.equals(single)) {
                        formFieldDto.setColumnType(formComponentCategory.getRadioDataType());
                        formFieldDto.setTypeLen(formComponentCategory.getRadioDataTypeLen());
                        field.setColumnType(formFieldDto.getColumnType().toUpperCase());
                        field.setTypeLen(formFieldDto.getTypeLen());
                    }
                    // -- 3.多语言组件直接处理为文本框类型
                    if (ComponentType.MultiLanguage.name().equalsIgnoreCase(field.getFormField().getComponentKey())) {
                        formFieldDto.setColumnType(FormComponentCategory.Text.getDataType());
                        formFieldDto.setTypeLen(FormComponentCategory.Text.getDataTypeLen());
                        field.setColumnType(formFieldDto.getColumnType().toUpperCase());
                        field.setTypeLen(formFieldDto.getTypeLen());
                        return formFieldDto;
                    }
                    return formFieldDto;
                }
                cleanXss(formFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, formFieldDto, user, isCopy, params, jsonObj);
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return formFieldDto;
            }
        } catch (FormException e) {
            logger.error("保存字段失败：{}", e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.error("保存字段失败：{}", e.getMessage(), e);
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240916L, "保存字段失败,") + e.getMessage());
        }
    }

}
