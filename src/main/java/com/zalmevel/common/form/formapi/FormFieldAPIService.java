/*
 * Declares the form module's field service: it inherits the FormFieldRest operations and adds
 * lookups of fields, field groups, options, i18n data and data-source fields for a form. Most
 * methods take the acting SimpleEmployee. Several lookups come as overload families that differ
 * only by an extra subform id, i18n flag or language id, so callers can pass only what they have.
 */
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.simple.FormFieldDisplayDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormRelateEntity;
import com.zalmevel.common.form.param.field.FormSwitchParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.SimpleFormFieldSearchEntity;
import com.zalmevel.ebuilder.datasource.api.dto.FieldOptionQueryDto;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

/**
 * The program's field service: the field API that other modules call (FormFieldRest) and the
 * field queries the form module itself uses.
 */
public interface FormFieldAPIService extends FormFieldRest {

    /**
     * Options are requested by a single field id, not by form id.
     */
    List<FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee);

    Boolean isSingleLineField(Long fieldId, SimpleEmployee employee);

    /**
     * Takes a list of field ids, unlike isSingleLineField, which checks one field and answers with
     * a Boolean.
     */
    List<FormFieldDto> listSingleLineField(List<Long> fieldIdList, SimpleEmployee employee);

    /** Layout config of each field of a form, by field id. */
    Map<Long, String> listFieldConfigs(@NotNull Long formId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * The shortest of three data-key overloads, with no subform id and no i18n flag.
     */
    List<FormFieldDto> listFieldsByDataKeys(@NotNull Long formId, List<String> dataKeys, SimpleEmployee employee);

    /**
     * The widest data-key overload, adding a subform id and the needI18N flag to the form id.
     */
    List<FormFieldDto> listFieldsByDataKeys(@NotNull Long formId, Long subFormId, List<String> dataKeys, boolean needI18N, SimpleEmployee employee);

    List<FormFieldDto> listFieldsByDataKeys(@NotNull Long formId, List<String> dataKeys, boolean needI18N, SimpleEmployee employee);

    /**
     * Matches on column names rather than data keys, with the same form, subform and i18n
     * parameters as the widest data-key overload.
     */
    List<FormFieldDto> listFieldsByColumnNames(@NotNull Long formId, Long subFormId, List<String> columnNames, boolean needI18N, SimpleEmployee employee);

    List<FormFieldDto> listFieldsByFieldIds(@NotNull Long formId, List<Long> fieldIds, boolean needI18n, SimpleEmployee employee);

    /**
     * Takes a FormField directly and, unlike most methods here, no employee.
     */
    Boolean checkIsSingle(@NotNull FormField formField);

    List<FormField> listAllFieldByFormId(Long formId, Integer deleteType, SimpleEmployee employee);

    void dealNewFormFieldI18n(List<FormFieldI18nDto> formFieldI18nDtoList, List<FormField> formFields, SimpleEmployee user);

    void dealOldFormFieldI18n(List<FormFieldI18nDto> formFieldI18nDtoList, List<FormField> formFields, SimpleEmployee user);

    /**
     * The form id is passed as a String here, while most other methods take a Long.
     */
    WeaResult<List<LogicField>> getDataSourceFields(String formId, SimpleEmployee employee);

    /**
     * Same as the overload above plus a params map.
     */
    WeaResult<List<LogicField>> getDataSourceFields(String formId, SimpleEmployee employee, Map<String, Object> params);

    WeaResult<List<FieldOption>> getDataSourceFieldOptions(FieldOptionQueryDto fieldOptionQuery, SimpleEmployee employee);

    /**
     * Both batch conversions take the same id map. This one returns one flat String map, while the
     * New variant returns a nested map per outer key.
     */
    Map<String, String> batchSelectConvertText(Map<String, Set<String>> idMaps, SimpleEmployee employee);

    Map<String, Map<String, String>> batchSelectConvertTextNew(Map<String, Set<String>> idMaps, SimpleEmployee employee);

    List<FormFieldGroup> listFieldGroups(Long formId, boolean needI18n, SimpleEmployee employee);

    FormFieldGroup getFieldGroupById(Long groupId, SimpleEmployee employee);

    /**
     * Three overloads, each adding one argument: the needI18n flag and then a languageId.
     */
    List<FormField> listFormFieldAndI18n(List<Long> fieldIds, SimpleEmployee employee);

    List<FormField> listFormFieldAndI18n(List<Long> fieldIds, boolean needI18n, SimpleEmployee employee);

    List<FormField> listFormFieldAndI18n(List<Long> fieldIds, boolean needI18n, Integer languageId, SimpleEmployee employee);

    List<FormRelateEntity> getFormFieldConfigList(List<Long> formIds, SimpleEmployee employee);

    List<FormField> listManagerFields(Long formId, List<Long> fieldIds, SimpleEmployee employee);

    List<FormField> listBySwitchParam(FormSwitchParam param, SimpleEmployee employee);

    /**
     * Works on a list of LogicField objects only, with no form id or employee, and returns a list
     * of the same type.
     */
    List<LogicField> appendLogicFieldProperties(List<LogicField> logicFields);

    FormField listSourceCountryField(Long formId, SimpleEmployee employee);

    List<FormTableField> listFormTableFields(Long formId, List<Long> fileIds, SimpleEmployee employee);

    /**
     * Takes a search entity instead of separate ids and returns display DTOs rather than FormField
     * objects.
     */
    List<FormFieldDisplayDto> listFormFieldBySFormId(FormFieldSearchEntity entity, SimpleEmployee employee);

    List<SimpleFormFieldDto> listSimpleFormFields(SimpleFormFieldSearchEntity entity, SimpleEmployee employee);
}
