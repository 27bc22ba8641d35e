package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.CheckBoxFieldDto;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.DateFieldDto;
import com.zalmevel.common.form.dto.field.DateIntervalFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.SelectMultipleFieldDto;
import com.zalmevel.common.form.dto.field.SwitchFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring service that builds the operation log for field add and update actions and hands it to
 * the asynchronous log writer.
 */
@AopClass
@Service("formFieldManageBaseService")
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    /**
     * 是否需要记录新增字段时的日志详情
     */
    @Value("${com.form.add.field.log:notNeed}")
    private String ADD_FIELD_NEED_LOG = "notNeed";

    @Override
    public FormTableField getById(FormTableField field) {
        // Only the id of the given field is used for the lookup.
        return formTableFieldService.getById(field.getId());
    }

    /**
     * Builds one log context per call. The stored field JSON gives the old values, formFieldDto
     * gives the new values, and optionMaps, keyed by the field id as a string, gives the new
     * options. The new DTOs are changed in place: lists are set to null and column names filled
     * in.
     */
    @Override
    public void getLogDetails(JSONObject field, SimpleEmployee employee, String operateType, String functionName,
                              String operateTypeName, String moduleName, String interfaceName, FormFieldDto formFieldDto, String comeFrom,
                              String source, Map<String, List<FieldOptionDto>> optionMaps) {
        // Any exception thrown while building the context, such as a missing fieldId, formId,
        // employee id or child list, is only logged here. No log entry is written and the caller
        // is not affected.
        try {
            // Either componentKey or type is needed to choose the DTO class, so a field with
            // neither is skipped.
            if (field == null || (!field.containsKey("componentKey") && !field.containsKey("type"))) {
                logger.info("字段管理-字段日志添加异常，新数据信息不存在。");
                return;
            }

            Long fieldId = field.getLong("fieldId");
            String title = field.getString("title");
            Long formId = field.getLong("formId");
            String componentKey = field.getString("componentKey");

            if (StringUtils.isEmpty(componentKey)) {
                // Falls back to mapping the type value when componentKey is absent or empty.
                componentKey = ComponentConfig.getStringComponentKey(field.getString("type"));
            }

            FormLoggerContext loggerContext = new FormLoggerContext();
            loggerContext.setOperateType(operateType);
            loggerContext.setFunctionName(functionName);
            loggerContext.setModuleName(moduleName);
            loggerContext.setOperateType(operateType);
            loggerContext.setOperateTypeName(operateTypeName);
            // fieldId and formId must be present, since toString on a null here throws and ends
            // the method through the catch.
            loggerContext.setTargetId(fieldId.toString());
            loggerContext.setTargetName(title);
            loggerContext.setOperator(employee.getId().toString());
            loggerContext.setTenant_key(employee.getTenantKey());
            loggerContext.setOperatorName(employee.getUsername());
            loggerContext.setDate(new Date());
            loggerContext.setInterfaceName(interfaceName);
            loggerContext.setGroupId(formId.toString());

            // Request parameters are dropped only for additions while the setting is "notNeed".
            // Every other case keeps the raw source string.
            if (operateType.equalsIgnoreCase("add") && ADD_FIELD_NEED_LOG.equalsIgnoreCase("notNeed")) {
                loggerContext.setParamsIgnore(true);
                loggerContext.setParamsStr("");
            } else {
                loggerContext.setParamsIgnore(false);
                loggerContext.setParamsStr(source);
            }

            // Column type and length are logged only when the column-type switch is on. This
            // clears them on the caller's DTO, not a copy.
            if (!formFieldDto.getColumnTypeSwitch()) {
                formFieldDto.setColumnType(null);
                formFieldDto.setTypeLen(null);
            }

            String oldComponentType = null;
            // Both old and new types resolve only when the stored key maps to a component class.
            // Otherwise both sides are logged as plain FormFieldDto.
            if (ComponentConfig.getComponentClass(componentKey) != null) {
                oldComponentType = componentKey;
            }
            String newComponentType = null;
            if (ComponentConfig.getComponentClass(componentKey) != null) {
                newComponentType = formFieldDto.getComponentKey().toString();
            }

            // Each branch below tests with isAssignableFrom, so a subtype must be tested before
            // any supertype, or it falls into the supertype's branch.
            Class<? extends FormFieldDto> oldFieldDtoClass = FormFieldDto.class;
            if (oldComponentType != null) {
                oldFieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(oldComponentType));
            }
            Class<? extends FormFieldDto> newFieldDtoClass = FormFieldDto.class;
            if (newComponentType != null) {
                newFieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(newComponentType));
            }
            loggerContext.setGroupNameLabel(comeFrom);
            // The same condition as above. The summary entry is written and the method returns
            // before any old or new values are collected.
            if (operateType.equalsIgnoreCase("add") && ADD_FIELD_NEED_LOG.equalsIgnoreCase("notNeed")) {
                logger.info(" 字段新增 不记录详情日志 fieldId={}", loggerContext.getTargetId());
                formFieldManageLoggerTemplate.writeAsync(loggerContext, true, false);
                return;
            } else if (ComboSelectFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                // Old values are recorded only for "update". Other operation types log just the
                // new values.
                if (operateType.equalsIgnoreCase("update")) {
                    // The stored field JSON is reparsed into the concrete DTO class so that
                    // subtype fields reach the log.
                    ComboSelectFieldDto fieldDto = (ComboSelectFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    // The child lists are taken before they are cleared. The parent entry is
                    // logged without them, and each child becomes its own entry under its own id.
                    List<SelectFieldDto> selects = fieldDto.getSelects();
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setSelects(null);
                    fieldDto.setOptions(null);
                    fieldDto.setColumnName(fieldDto.getDataKey());
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId() == null ? "" : fieldDto.getFieldId().toString());

                    // selects must not be null here, unlike options in the other branches, which
                    // are checked for emptiness first.
                    selects.forEach(m -> {
                        // Children take the parent's showOrder, and the new side does the same, so
                        // the old and new child entries match on it.
                        m.setShowOrder(fieldDto.getShowOrder());
                        m.setColumnName(m.getDataKey());
                        loggerContext.setOldValues(m, m.getFieldId().toString(), m.getTitle());
                    });

                    // The boolean marks these options as old values. The new-value calls below
                    // pass false.
                    options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));

                }
            } else if (SelectFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    SelectFieldDto fieldDto = (SelectFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    // fieldId must be present in the stored JSON, since this toString has no null
                    // guard.
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (SwitchFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    SwitchFieldDto fieldDto = (SwitchFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (CheckBoxFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    CheckBoxFieldDto fieldDto = (CheckBoxFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    SelectMultipleFieldDto fieldDto = (SelectMultipleFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (MatrixFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    MatrixFieldDto fieldDto = (MatrixFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<SelectFieldDto> checkBoxs = fieldDto.getCheckBoxs();
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setCheckBoxs(null);
                    fieldDto.setOptions(null);
                    fieldDto.setColumnName(fieldDto.getDataKey());
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    // checkBoxs must not be null, because forEach is called without a check.
                    checkBoxs.forEach(m -> {
                        m.setShowOrder(fieldDto.getShowOrder());
                        m.setColumnName(m.getDataKey());
                        loggerContext.setOldValues(m, m.getFieldId().toString(), m.getTitle());
                    });
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (DateIntervalFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    DateIntervalFieldDto fieldDto = (DateIntervalFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    // Start and end are logged as separate entries from the interval field.
                    // Neither may be null, because their ids are read directly.
                    DateFieldDto start = fieldDto.getStart();
                    DateFieldDto end = fieldDto.getEnd();
                    fieldDto.setEnd(null);
                    fieldDto.setStart(null);

                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString(), fieldDto.getTitle());

                    loggerContext.setOldValues(start, start.getFieldId().toString(), start.getTitle());
                    loggerContext.setOldValues(end, end.getFieldId().toString(), end.getTitle());
                }

            } else {
                if (operateType.equalsIgnoreCase("update")) {
                    FormFieldDto fieldDto = (FormFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    loggerContext.setOldValues(fieldDto);
                }
            }

            // The same subtype-first order as the old-value chain. formFieldDto must really be an
            // instance of the resolved class, or the cast throws.
            if (ComboSelectFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                ComboSelectFieldDto comboSelectFieldDto = (ComboSelectFieldDto) formFieldDto;
                List<SelectFieldDto> newSelects = comboSelectFieldDto.getSelects();
                // New options come from optionMaps, not from the DTO. A missing key gives null, so
                // the options are skipped. The lookup still needs a non-null fieldId.
                List<FieldOptionDto> newOptions = optionMaps.get(comboSelectFieldDto.getFieldId().toString());
                comboSelectFieldDto.setSelects(null);
                comboSelectFieldDto.setOptions(null);
                comboSelectFieldDto.setColumnName(comboSelectFieldDto.getDataKey());
                loggerContext.setNewValues(comboSelectFieldDto, comboSelectFieldDto.getFieldId() == null ? "" : comboSelectFieldDto.getFieldId().toString());
                newSelects.forEach(m -> {
                    m.setShowOrder(comboSelectFieldDto.getShowOrder());
                    m.setColumnName(m.getDataKey());
                    // New children also take the parent's groupId, which the old-value side does
                    // not set.
                    m.setGroupId(comboSelectFieldDto.getGroupId());
                    loggerContext.setNewValues(m, m.getFieldId() == null ? "" : m.getFieldId().toString(), m.getTitle());
                });

                if (newOptions != null) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (SelectFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                SelectFieldDto selectFieldDto = (SelectFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                // The null check on fieldId comes after the optionMaps lookup above has already
                // called toString on it, so it never applies here.
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (CheckBoxFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                CheckBoxFieldDto selectFieldDto = (CheckBoxFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                SelectMultipleFieldDto selectFieldDto = (SelectMultipleFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (SwitchFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                SwitchFieldDto selectFieldDto = (SwitchFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (MatrixFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                MatrixFieldDto matrixFieldDto = (MatrixFieldDto) formFieldDto;
                List<SelectFieldDto> checkBoxs = matrixFieldDto.getCheckBoxs();
                List<FieldOptionDto> newOptions = optionMaps.get(matrixFieldDto.getFieldId().toString());
                matrixFieldDto.setCheckBoxs(null);
                matrixFieldDto.setOptions(null);
                // Column name is filled from dataKey on both sides, so old and new matrix entries
                // carry the same column name.
                matrixFieldDto.setColumnName(matrixFieldDto.getDataKey());
                loggerContext.setNewValues(matrixFieldDto, matrixFieldDto.getFieldId() == null ? "" : matrixFieldDto.getFieldId().toString());
                checkBoxs.forEach(m -> {
                    m.setShowOrder(matrixFieldDto.getShowOrder());
                    m.setColumnName(m.getDataKey());
                    m.setGroupId(matrixFieldDto.getGroupId());
                    loggerContext.setNewValues(m, m.getFieldId() == null ? "" : m.getFieldId().toString(), m.getTitle());

                });
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (DateIntervalFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                DateIntervalFieldDto newFieldDto = (DateIntervalFieldDto) formFieldDto;
                DateFieldDto start = newFieldDto.getStart();
                DateFieldDto end = newFieldDto.getEnd();
                newFieldDto.setEnd(null);
                newFieldDto.setStart(null);
                loggerContext.setNewValues(newFieldDto, newFieldDto.getFieldId() == null ? "" : newFieldDto.getFieldId().toString(), newFieldDto.getTitle());
                loggerContext.setNewValues(start, start.getFieldId() == null ? "" : start.getFieldId().toString(), start.getTitle());
                loggerContext.setNewValues(end, end.getFieldId() == null ? "" : end.getFieldId().toString(), end.getTitle());
            } else {
                loggerContext.setNewValues(formFieldDto);
            }
            // Reached for every path except the early return for additions without details.
            formFieldManageLoggerTemplate.writeAsync(loggerContext, true, false);
        } catch (Exception e) {
            logger.error("字段管理-添加操作日志失败 e=", e);
        }
    }

}
