package com.zalmevel.common.form.formapi.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.base.RelateConfig;
import com.zalmevel.common.form.component.base.RelateFunc;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.ImageCheckBox;
import com.zalmevel.common.form.component.editable.ImageRadioBox;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.monitor.Monitor;
import com.zalmevel.common.form.component.monitor.MonitorField;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.data.RelateFuncService;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.SystemFieldDto;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.simple.FormFieldDisplayDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.ebuilder.component.FormFieldDataFormatEnum;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.formapi.impl.rest.FormFieldRestImpl;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.mappers.FormFieldOptionMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateDetail;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldConfig;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.FormRelateEntity;
import com.zalmevel.common.form.metadata.field.RelateConfigInfo;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SimpleSubForm;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.field.FormSwitchParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.SimpleFormFieldSearchEntity;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.datasource.api.dto.FieldOptionQueryDto;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.enums.FieldClassificationEnum;
import com.zalmevel.ebuilder.datasource.api.enums.FieldType;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.form.dto.FormComponentDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Form field API built on FormFieldRestImpl. It covers single/multi detection, field configs,
 * option lists and the LogicField views handed to data sources. Many methods split old forms from
 * new forms: old-form fields have blank otherProperties and keep their details in field layout
 * JSON, while new-form fields carry them in otherProperties.
 */
// The form API implementations (034 holds defaults that give nothing): these are served.
@Primary
@Service(value = "formFieldAPIService")
public class FormFieldAPIServiceImpl extends FormFieldRestImpl implements FormFieldAPIService {

    protected final static Logger logger = LoggerFactory.getLogger(FormFieldAPIServiceImpl.class);
    /**
     * JSON keys read from layout detail, otherProperties and option-tree objects. In
     * checkSingleFieldsByOldForm IS_UNIQUE is checked before IS_SINGLE, which is checked before
     * COMPONENT_KEY; FIELD_ID and CHILDREN drive the option-tree walk in getOptions, and S_FORM_ID
     * is read only for Ebuilder fields in setFormFieldConfigs.
     */
    private final static String IS_UNIQUE = "isUnique";
    private final static String IS_SINGLE = "isSingle";
    private final static String COMPONENT_KEY = "componentKey";
    private final static String OPTIONS = "options";
    private final static String TEMPLATE_ID = "templateId";
    private final static String FIELD_ID = "fieldId";
    private final static String CHILDREN = "children";
    private final static String S_FORM_ID = "sformId";

    @Autowired
    private FormFieldService formFieldService;

    @Resource(name = "freeFormService")
    private FreeFormService freeFormService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FormService formService;

    @Autowired
    private FormFieldGroupService fieldGroupService;

    @Autowired
    private FormTableService formTableService;

    /**
     * Same service type as formLayoutVersionService below; this field is the one
     * getFormFieldConfigList uses to find each form's newest PC layout version, while the other
     * builds the layout detail map for that version.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private RelateFuncService relateFuncService;

    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    @Autowired
    private FormFieldManageService formFieldManageService;

    @Resource
    private FormFieldLanguageService formFieldLanguageService;

    @Resource
    private I18nService i18nService;

    @Autowired
    private FormTableFieldService formTableFieldService;


    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * Redis hash cache that getDataSourceFields reads and writes; all language variants of one
     * form sit in the one hash named from the form id, each under its own hash field.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Autowired
    private SubFormService subFormService;

    /**
     * Returns every option of the field. A field with a data template gets the template tree
     * flattened children-first through getChildrenData, with empty valueKeys filled from the
     * detail id; any other field gets fieldOptionService's list. The field is expected to exist,
     * as its data template id is read directly. Unlike listFieldOptionDtoCheckLevel, no component
     * type limits the tree here, so the batch text converters can match nested options as well.
     */
    @Override
    public List<FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee) {
        FormField formField = formFieldService.getById(fieldId, employee);
        if (formField.getDataTemplateId() != null) {
            FormdataTemplateDetails templateQuery = new FormdataTemplateDetails();
            templateQuery.setTemplateId(formField.getDataTemplateId());
            // The query object carries only the template id; the returned details may carry
            // children lists, which getChildrenData walks recursively.
            List<FormdataTemplateDetails> formDataTemplateDetails = formOptionDataService.queryAllDetailsByTemplateId(templateQuery);
            // A template without details yields an empty list instead of falling back to
            // fieldOptionService.
            if (CollectionUtils.isEmpty(formDataTemplateDetails)) {
                return new ArrayList<>();
            }
            List<FieldOptionDto> optionDtos = new ArrayList<>();
            getChildrenData(formDataTemplateDetails, optionDtos);
            return optionDtos;
        }
        return fieldOptionService.listFieldOptionDto(fieldId, employee);
    }


    /**
     * Tri-state answer: true for single selection, false for multiple, null when the id is absent,
     * unknown or undecidable. Plain fields are tried first, then complex fields, so the id of a
     * ComboSelect or matrix parent also gets an answer.
     */
    @Override
    public Boolean isSingleLineField(Long fieldId, SimpleEmployee employee) {
        // -1 is treated like a missing id and gets null without any lookup.
        if (fieldId == null || fieldId == -1) {
            return null;
        }
        FormField formField = formFieldService.getById(fieldId, employee);

        if (formField == null) {
            ComplexField complexField = complexFieldService.getById(fieldId, employee);
            if (complexField != null) {
                // A throwaway FormField carries just the id, componentKey and otherProperties of
                // the complex field, which is all checkIsSingle is given to judge from; every
                // other property stays unset.
                FormField field = new FormField();
                field.setId(complexField.getId());
                field.setComponentKey(complexField.getComponentKey());
                field.setOtherProperties(complexField.getOtherProperties());
                return checkIsSingle(field);
            }
            return null;
        }
        // Blank otherProperties marks an old-form field, whose details live in the layout JSON, so
        // the answer comes from the layout of this one id; the field's form must be loaded for
        // getForm().getId() to work.
        if (StringUtils.isBlank(formField.getOtherProperties())) {

            Map<Long, Boolean> map = checkSingleFieldsByOldForm(formField.getForm().getId(), FormUtils.newArrayList(fieldId), employee);
            // A field with no layout entry is not in the map, so get gives null, the same answer
            // as undecidable.
            return map.get(fieldId);

        }
        return checkIsSingle(formField);


    }

    /**
     * Decides single/multiple selection from the layout details of old forms; null when unknown.
     */
    private Map<Long, Boolean> checkSingleFieldsByOldForm(Long formId, List<Long> fieldIdList, SimpleEmployee employee) {

        Map<Long, Boolean> result = new HashMap<>(8);
        // Maps each requested field id to the detail JSON of its newest layout; ids with no layout
        // get no entry in the result, which callers read as null.
        Map<Long, String> newByFieldIds = fieldLayoutService.getNewByFieldIds(formId, fieldIdList, employee);

        if (newByFieldIds != null && !newByFieldIds.isEmpty()) {

            if (logger.isInfoEnabled()) {
                logger.info("  checkSingleFieldsByOldForm newByFieldIds= {}", JSONObject.toJSONString(newByFieldIds));
            }

            // Order of checks: isUnique, then isSingle, then componentKey. For example a detail of
            // {"isUnique":true,"isSingle":false} yields true because isUnique is read first and
            // the other keys are then ignored.
            newByFieldIds.forEach((fieldId, layoutDetail) -> {
                if (StringUtils.isNotBlank(layoutDetail)) {
                    JSONObject jsonObject = JSONObject.parseObject(layoutDetail);
                    if (jsonObject.containsKey(IS_UNIQUE)) {
                        result.put(fieldId, jsonObject.getBoolean(IS_UNIQUE));
                    } else if (jsonObject.containsKey(IS_SINGLE)) {
                        result.put(fieldId, jsonObject.getBoolean(IS_SINGLE));
                    } else if (jsonObject.containsKey(COMPONENT_KEY)) {
                        String componentKey = jsonObject.getString(COMPONENT_KEY);
                        // The class registered for the component key decides the answer when no
                        // explicit flag is in the JSON.
                        Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);

                        // An unregistered key stores null; the return leaves only this forEach
                        // lambda call, so the remaining fields are still processed.
                        if (componentClass == null) {
                            logger.info("\u5f53\u524d\u63a7\u4ef6\u4e0d\u5b58\u5728\u3002{} fieldId={}", componentKey, fieldId);
                            result.put(fieldId, null);
                            return;
                        }

                        // Components outside OptionComponent: ComboSelect counts as single, a
                        // matrix as single only when its matrixType is RadioBox, and anything else
                        // as undecidable.
                        if (!OptionComponent.class.isAssignableFrom(componentClass)) {
                            if (ComboSelect.class.isAssignableFrom(componentClass)) {
                                result.put(fieldId, true);
                            } else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
                                String matrixType = jsonObject.getString("matrixType");
                                // Compared case-insensitively with the RadioBox constant name; a
                                // missing matrixType compares as false, so a matrix without one is
                                // treated as multiple.
                                result.put(fieldId, ComponentType.RadioBox.name().equalsIgnoreCase(matrixType) ? true : false);
                            } else {
                                result.put(fieldId, null);
                            }
                        }

                        // Runs after the branch above whatever it did, so for a class matching
                        // both, this answer overwrites the earlier one. Radio, image radio and
                        // single select are single; checkbox, image checkbox and multiple select
                        // are multiple; any other option component gets no entry, which callers
                        // read as null.
                        if (RadioBox.class.isAssignableFrom(componentClass) || ImageRadioBox.class.isAssignableFrom(componentClass) || Select.class.isAssignableFrom(componentClass)) {
                            result.put(fieldId, true);
                        } else if (CheckBox.class.isAssignableFrom(componentClass) || ImageCheckBox.class.isAssignableFrom(componentClass) || SelectMultiple.class.isAssignableFrom(componentClass)) {
                            result.put(fieldId, false);
                        }
                    } else {
                        // Layout JSON holding none of the three keys is undecidable.
                        result.put(fieldId, null);
                    }
                } else {
                    // A blank layout detail is undecidable too.
                    result.put(fieldId, null);
                }
            });
        }

        if (logger.isInfoEnabled()) {
            logger.info("  checkSingleFieldsByOldForm result= {}", JSONObject.toJSONString(result));
        }
        return result;
    }

    /**
     * Keeps the fields among fieldIdList that are single or undecidable and drops only those
     * judged multiple. Ids may also be complex-field ids: when getByIds returns fewer rows than
     * ids, complex fields for the same ids are mapped into FormFields and judged alongside.
     * Example: ids [10, 11] where 10 is a plain radio field and 11 a ComboSelect parent; getByIds
     * finds one row, the complex query adds 11, and both are then judged in the same mode.
     */
    @Override
    public List<FormFieldDto> listSingleLineField(List<Long> fieldIdList, SimpleEmployee employee) {
        List<FormFieldDto> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(fieldIdList)) {
            return list;
        }

        if (logger.isInfoEnabled()) {
            logger.info("listSingleLineField fieldIdList = {}", JSONObject.toJSONString(fieldIdList));
        }

        List<FormField> fields = formFieldService.getByIds(fieldIdList, employee);

        // A short result means some ids are not plain fields; the complex lookup is made with the
        // full id list, not only the ids that were not found.
        if (CollectionUtils.isEmpty(fields) || fields.size() < fieldIdList.size()) {
            if (fields == null) {
                fields = new ArrayList<>();
            }
            List<ComplexField> complexFields = complexFieldService.queryByIdsAndTenantKey(fieldIdList, employee);
            for (ComplexField complexField : complexFields) {
                FormField formField = FormFieldMapper.INSTANCE.complexField2FormField(complexField);
                fields.add(formField);
            }
        }

        if (CollectionUtils.isNotEmpty(fields)) {
            // The first field's otherProperties picks the mode for the whole list, so the ids are
            // expected to come from one form of one kind.
            String otherProperties = fields.get(0).getOtherProperties();
            if (StringUtils.isBlank(otherProperties)) {
                // The old-form layout lookup uses the first field's form id for all ids in the
                // list.
                Map<Long, Boolean> longBooleanMap = checkSingleFieldsByOldForm(fields.get(0).getForm().getId(), fieldIdList, employee);

                // Removes a field only when the map holds an explicit false; null or missing
                // entries keep the field.
                fields.removeIf(f -> longBooleanMap.get(f.getId()) != null && !longBooleanMap.get(f.getId()));
            } else {
                // New-form mode: checkIsSingle decides, and a null answer keeps the field.
                fields.removeIf(f -> checkIsSingle(f) != null && !checkIsSingle(f));
            }
        }

        for (FormField field : fields) {
            FormFieldDto fieldDto = FormFieldMapper.INSTANCE.formField2Dto(field);
            list.add(fieldDto);
        }

        return list;
    }

    /**
     * Returns field id to config JSON text. Forms that are not multi answer from the newest field
     * layouts, returned as the very map getNewByFieldIds gave, null included; multi forms build
     * the JSON through listFormFieldJsonMap. Empty option lists in layouts are filled from the
     * parent complex field's layout so children of a complex component still carry options.
     */
    @Override
    public Map<Long, String> listFieldConfigs(@NotNull Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        Map<Long, String> map = new HashMap<>(8);
        // Read through the form cache; the form must exist, as isMulti is called on it directly.
        FormLocalDto form = formService.getByIdCache(formId, employee);
        logger.info(" listFieldConfigs formId ={} ", formId);
        if (CollectionUtils.isNotEmpty(fieldIds) && logger.isInfoEnabled()) {
            logger.info("listFieldConfigs fieldIds = {}", JSONObject.toJSONString(fieldIds));
        }
        if (!form.isMulti()) {
            Map<Long, String> newByFieldIds = fieldLayoutService.getNewByFieldIds(formId, fieldIds, employee);
            if (newByFieldIds != null && !newByFieldIds.isEmpty()) {
                newByFieldIds.forEach((fieldId, config) -> {
                    // A plain substring test skips parsing configs that never mention options.
                    if (config.contains(OPTIONS)) {
                        JSONObject jsonObject = JSONObject.parseObject(config);
                        JSONArray options = jsonObject.getJSONArray(OPTIONS);
                        // Patched only when options is present but empty and no template id
                        // supplies options. Example: {"options":[]} is patched,
                        // {"options":[],"templateId":"5"} is left alone, and a config whose
                        // options key is missing or not an array is left alone too.
                        boolean checkCondition = options != null && options.isEmpty() && (!jsonObject.containsKey(TEMPLATE_ID) || StringUtils.isBlank(jsonObject.getString(TEMPLATE_ID)));
                        if (checkCondition) {
                            FormField field = formFieldService.getById(fieldId, employee);
                            if (field != null && field.getComplexField() != null && field.getComplexField().getId() != null) {
                                // The parent complex field's newest layout holds the option tree
                                // that its child fields draw from.
                                FieldLayout complexField = fieldLayoutService.getNewByFieldId(field.getComplexField().getId());
                                if (complexField != null) {
                                    String layoutDetail = complexField.getLayoutDetail();
                                    JSONObject json = JSONObject.parseObject(layoutDetail);
                                    JSONArray jsonArray = new JSONArray();
                                    // getOptions keeps the parent options tagged with this field
                                    // id, or all parent options when none are tagged.
                                    getOptions(fieldId, json.getJSONArray(OPTIONS), jsonArray);
                                    jsonObject.put(OPTIONS, jsonArray);
                                    // Replaces the value of a key already present, so the key set
                                    // does not change while forEach is running.
                                    newByFieldIds.put(fieldId, jsonObject.toJSONString());
                                }
                            }
                        }
                    }
                });
            }
            return newByFieldIds;
        }

        // Multi forms: only the requested fields, archived fields included, with no order
        // properties, data counts or parent relations.
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setFieldIds(fieldIds);
        param.setNeedAllFields(false);
        param.setNeedOrderProperties(false);
        param.setNeedArchive(true);
        param.setNeedDataCount(false);
        param.setNeedParentRel(false);
        Map<String, JSONObject> jsonObjectMap = formFieldService.listFormFieldJsonMap(param,employee);

        if (MapUtils.isNotEmpty(jsonObjectMap)) {
            for (Map.Entry<String, JSONObject> tableField : jsonObjectMap.entrySet()) {
                // Keys come back as field id text and are parsed back to Long; a non-numeric key
                // would throw NumberFormatException.
                map.put(Long.parseLong(tableField.getKey()), tableField.getValue().toJSONString());
            }
        }
        return map;
    }

    /**
     * Data-key lookup on the main form with no sub form filter and no i18n.
     */
    @Override
    public List<FormFieldDto> listFieldsByDataKeys(@NotNull Long formId, List<String> dataKeys, SimpleEmployee employee) {
        return listFieldsByDataKeys(formId, null, dataKeys, false, employee);
    }

    /**
     * Matches fields of the form, optionally narrowed to one sub form, by data key; results keep
     * the order of listFormFieldByCondition and each dto is given the field's dataKey after the
     * simple mapping.
     */
    @Override
    public List<FormFieldDto> listFieldsByDataKeys(@NotNull Long formId, Long subFormId, List<String> dataKeys, boolean needI18N, SimpleEmployee employee) {
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setDataKeys(dataKeys);
        entity.setFormId(formId);
        entity.setSubFormId(subFormId);
        entity.setNeedI18N(needI18N);
        List<FormField> formFields = formFieldService.listFormFieldByCondition(entity, employee);
        List<FormFieldDto> list = new ArrayList<>();
        for (FormField field : formFields) {
            FormFieldDto fieldDto = FormFieldMapper.INSTANCE.formField2DtoSimple(field);
            fieldDto.setDataKey(field.getDataKey());
            list.add(fieldDto);
        }
        return list;
    }


    /**
     * Same lookup without a sub form, but a field with otherProperties is returned as that JSON
     * parsed into SystemFieldDto, so its values come from the stored JSON rather than the entity
     * columns; only fields with blank otherProperties are mapped from the entity.
     */
    @Override
    public List<FormFieldDto> listFieldsByDataKeys(@NotNull Long formId, List<String> dataKeys, boolean needI18N, SimpleEmployee employee) {
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setDataKeys(dataKeys);
        entity.setFormId(formId);
        entity.setNeedI18N(needI18N);
        List<FormField> formFields = formFieldService.listFormFieldByCondition(entity, employee);
        List<FormFieldDto> list = new ArrayList<>();
        for (FormField field : formFields) {
            FormFieldDto fieldDto = null;
            if (StringUtils.isNotBlank(field.getOtherProperties())) {
                fieldDto = JSONObject.parseObject(field.getOtherProperties(), SystemFieldDto.class);
            } else {
                fieldDto = FormFieldMapper.INSTANCE.formField2DtoSimple(field);
            }

            list.add(fieldDto);
        }
        return list;
    }


    /**
     * Column names are passed as data keys with queryColumnName set; each field's column name is
     * then read back from its layoutDetail and copied into the dto's columnName.
     */
    @Override
    public List<FormFieldDto> listFieldsByColumnNames(@NotNull Long formId, Long subFormId, List<String> columnNames, boolean needI18N, SimpleEmployee employee) {
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setDataKeys(columnNames);
        entity.setFormId(formId);
        entity.setSubFormId(subFormId);
        entity.setNeedI18N(needI18N);
        entity.setQueryColumnName(true);
        List<FormField> formFields = formFieldService.listFormFieldByCondition(entity, employee);
        List<FormFieldDto> list = new ArrayList<>();
        for (FormField field : formFields) {
            FormFieldDto dto = FormFieldMapper.INSTANCE.formField2DtoSimple(field);
            dto.setColumnName(field.getLayoutDetail());
            list.add(dto);
        }
        return list;
    }


    /**
     * Same column-name handling as listFieldsByColumnNames, but fields are picked by id instead of
     * by column name.
     */
    @Override
    public List<FormFieldDto> listFieldsByFieldIds(@NotNull Long formId, List<Long> fieldIds, boolean needI18n, SimpleEmployee employee) {
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setNeedI18N(needI18n);
        entity.setFieldIds(fieldIds);
        entity.setQueryColumnName(true);
        List<FormField> formFields = formFieldService.listFormFieldByCondition(entity, employee);
        List<FormFieldDto> list = new ArrayList<>();
        for (FormField field : formFields) {
            FormFieldDto dto = FormFieldMapper.INSTANCE.formField2DtoSimple(field);
            dto.setColumnName(field.getLayoutDetail());
            list.add(dto);
        }
        return list;
    }

    /**
     * Judges a field from its otherProperties with the component property and category map; the
     * map is fetched on every call, and listSingleLineField calls this for each field it filters.
     */
    @Override
    public Boolean checkIsSingle(@NotNull FormField formField) {
        Map<String, Object> componentParamMap = formComponentPropertyService.getComponentPropertyAndCategory();
        return CommonUtils.checkIsSingle(formField, componentParamMap);

    }

    /**
     * Lists a form's fields with each DataTable field replaced by the fields of its sub table.
     * deleteType null applies no delete filter, a positive value sets the flag true and zero or
     * negative sets it false. A sub field is linked to its DataTable when its sub form id equals
     * the DataTable field's id and the DataTable came earlier in the input; otherwise it stays
     * among the top-level fields. Example: input [A, DT id 7, B in sub form 7, C] gives [A, B, C].
     */
    @Override
    public List<FormField> listAllFieldByFormId(Long formId, Integer deleteType, SimpleEmployee employee) {
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setNeedI18N(false);
        param.setNeedParentRel(false);
        param.setNeedDataCount(false);
        param.setNeedPanelField(true);
        param.setNeedArchive(false);
        param.setNeedOrderProperties(true);
        param.setNeedSubForm(true);
        param.setDeleteType(deleteType == null ? null : deleteType > 0);
        List<FormField> list = new ArrayList<>();
        List<FormTableField> formFieldByParams = formFieldManageService.getFormFieldByParams(param, employee);
        if (CollectionUtils.isNotEmpty(formFieldByParams)) {
            List<FormField> formFields = new ArrayList<>();
            // sub table fields grouped by the id of their DataTable field
            Map<Long, List<FormField>> subFieldIds = new HashMap<>(8);
            for (FormTableField formFieldByParam : formFieldByParams) {
                FormField formField = formFieldByParam.getFormField();
                Long subFormId = formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId() : null;
                // A DataTable opens a bucket keyed by its own field id and keeps its place in
                // order, so its sub fields are later inserted where it stood.
                if (ComponentType.DataTable.name().equalsIgnoreCase(formField.getComponentKey())) {
                    subFieldIds.put(formField.getId(), new ArrayList<>());
                    formFields.add(formField);
                } else if (subFormId != null && subFieldIds.containsKey(subFormId)) {
                    List<FormField> subFieldList = subFieldIds.get(subFormId);
                    subFieldList.add(formField);
                    subFieldIds.put(subFormId, subFieldList);
                } else {
                    formFields.add(formField);
                }
            }

            for (FormField formField : formFields) {
                if (!ComponentType.DataTable.name().equalsIgnoreCase(formField.getComponentKey())) {
                    list.add(formField);
                } else {
                    // Walks all buckets to find the one whose key is this DataTable's id; the
                    // DataTable entry itself is never added to the output.
                    subFieldIds.forEach((sFormId, fields) -> {
                        if (formField.getId().equals(sFormId)) {
                            List<FormField> subFieldsOfForm = subFieldIds.get(sFormId);
                            for (FormField field : subFieldsOfForm) {
                                SubForm subForm = field.getSubForm();
                                // A sub form without a title takes the DataTable field's title and
                                // its otherProperties, written onto each sub field's SubForm.
                                if (org.apache.commons.lang3.StringUtils.isBlank(subForm.getTitle())) {
                                    subForm.setTitle(formField.getTitle());
                                    subForm.setOtherProperties(formField.getOtherProperties());
                                }
                            }
                            list.addAll(subFieldsOfForm);
                        }
                    });
                }
            }
        } else {
            // No fields from the manage service gives an empty list.
            return new ArrayList<>();
        }
        return list;
    }


    /**
     * Fills titleI18n and subFormTitleI18n of new-form dtos from FormI18NUtils maps keyed by id
     * text, then lets dealComplexFieldChildField fill complex children. Matrix, ComboSelect and
     * DateInterval dtos still without children get their child fields loaded by complex id; those
     * children carry the untranslated title in both title fields and copy the parent's sub form
     * values. A failure while loading children is logged and ends the child loop, leaving the
     * titles already set in place.
     */
    @Override
    public void dealNewFormFieldI18n(List<FormFieldI18nDto> formFieldI18nDtoList, List<FormField> formFields, SimpleEmployee user) {
        Map<String, JSONObject> fieldIdJsonMapping = FormI18NUtils.dealFieldI18n(formFields, user);
        List<SubForm> subFormList = formFields.stream().map(FormField::getSubForm).filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, JSONObject> subFormIdJsonMapping = new HashMap<>(16);
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(subFormList)) {
            subFormIdJsonMapping = FormI18NUtils.dealSubFormI18n(subFormList, user);
        }

        for (FormFieldI18nDto fieldI18nDTO : formFieldI18nDtoList) {
            // A field missing from the mapping reads from an empty JSONObject, so titleI18n
            // becomes null rather than keeping a prior value; each dto must have a non-null id.
            fieldI18nDTO.setTitleI18n(fieldIdJsonMapping.getOrDefault(fieldI18nDTO.getId().toString(), new JSONObject()).getString("title"));
            if (fieldI18nDTO.getSubFormId() != null) {
                fieldI18nDTO.setSubFormTitleI18n(subFormIdJsonMapping.getOrDefault(fieldI18nDTO.getSubFormId().toString(), new JSONObject()).getString("title"));
            }
        }
        FormI18NUtils.dealComplexFieldChildField(fieldIdJsonMapping, formFieldI18nDtoList);

        try {
            for (FormFieldI18nDto fieldI18nDTO : formFieldI18nDtoList) {
                String componentKey = fieldI18nDTO.getComponentKey();
                if ((ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey) || ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)
                        || ComponentType.DateInterval.name().equalsIgnoreCase(componentKey))
                        && (fieldI18nDTO.getChild() == null || fieldI18nDTO.getChild().size() == 0)) {
                    List<FormField> formFieldList = formFieldService.listFormFieldByComplexId(fieldI18nDTO.getId(), user);
                    if (formFieldList != null && formFieldList.size() > 0) {
                        List<Long> selectIds = new ArrayList<>();
                        List<FormFieldI18nDto> childList = new ArrayList<>();
                        for (FormField formField : formFieldList) {
                            selectIds.add(formField.getId());
                            FormFieldI18nDto childFormFieldI18Dto = new FormFieldI18nDto();
                            childFormFieldI18Dto.setId(formField.getId());
                            childFormFieldI18Dto.setComponentKey(formField.getComponentKey());
                            childFormFieldI18Dto.setTitle(formField.getTitle());
                            // The child's raw title stands in as its translated title.
                            childFormFieldI18Dto.setTitleI18n(formField.getTitle());
                            childFormFieldI18Dto.setSubFormId(fieldI18nDTO.getSubFormId());
                            childFormFieldI18Dto.setSubFormTitle(fieldI18nDTO.getSubFormTitle());
                            childFormFieldI18Dto.setSubFormTitleI18n(fieldI18nDTO.getSubFormTitleI18n());
                            childList.add(childFormFieldI18Dto);
                        }
                        fieldI18nDTO.setSelectIds(selectIds);
                        fieldI18nDTO.setChild(childList);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("\u65b0\u8868\u5b57\u6bb5\u56fd\u9645\u5316\uff0c\u83b7\u53d6\u5b50\u5b57\u6bb5\u5f02\u5e38{}", e.getMessage(), e);
        }
    }

    /**
     * Old forms keep translations in FormFieldLanguage rows of the form; each languageDetail is a
     * JSON array of objects with a type, stored under the key of the field id text joined with
     * that type. The user's language type picks the entry, so field 12 with type t is found under
     * 12t. Sub form titles are looked up the same way under the sub form id, and child fields take
     * their title from the parent's entry under the child id. The form id comes from the first
     * field, so formFields must be non-empty.
     */
    @Override
    public void dealOldFormFieldI18n(List<FormFieldI18nDto> formFieldI18nDtoList, List<FormField> formFields, SimpleEmployee user) {
        String formId = formFields.get(0).getFormId().toString();
        List<FormFieldLanguage> formFieldLanguageList = formFieldLanguageService.getByFormId(new Long(formId));
        // Without language rows, titles stay as given and only child lists and selectIds are
        // built.
        if (formFieldLanguageList.size() > 0) {
            String lanType = i18nService.getLanType(user.getId());
            Map<Object, Object> languageMap = new HashMap<>(16);
            for (FormFieldLanguage formFieldLanguage : formFieldLanguageList) {
                String languageDetails = formFieldLanguage.getLanguageDetail();
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(languageDetails)) {
                    // Parsed with org.json rather than fastjson, and each element is cast to an
                    // org.json object.
                    org.json.JSONArray languageDetailArray = new org.json.JSONArray(languageDetails);
                    for (int i = 0; i < languageDetailArray.length(); i++) {
                        org.json.JSONObject json = (org.json.JSONObject) languageDetailArray.get(i);

                        String key = formFieldLanguage.getFieldId() + json.getString("type");
                        languageMap.put(key, json.toString());
                    }
                }
            }
            for (FormFieldI18nDto fieldI18nDTO : formFieldI18nDtoList) {
                // The stored value is the element's JSON text, parsed again with fastjson at each
                // use.
                Object languageObject = languageMap.get(fieldI18nDTO.getId().toString() + lanType);
                if (languageObject != null) {
                    JSONObject language = JSON.parseObject(languageObject.toString());
                    // An empty translated title keeps the existing titleI18n.
                    if (org.apache.commons.lang.StringUtils.isNotEmpty(language.getString("title"))) {
                        fieldI18nDTO.setTitleI18n(language.getString("title"));
                    }
                }
                if (fieldI18nDTO.getSubFormId() != null) {
                    Object o = languageMap.get(fieldI18nDTO.getSubFormId().toString() + lanType);
                    if (o != null) {
                        JSONObject language = JSON.parseObject(o.toString());
                        if (org.apache.commons.lang.StringUtils.isNotEmpty(language.getString("title"))) {
                            fieldI18nDTO.setSubFormTitleI18n(language.getString("title"));
                        }
                    }
                }
                // Old-form complex components list their children in fields; they are copied to
                // child and their ids, in order, to selectIds.
                if (fieldI18nDTO.getFields() != null && fieldI18nDTO.getFields().size() > 0) {
                    List<Long> selectIds = new ArrayList<>();
                    try {
                        List<FormFieldI18nDto> childFormFieldI18List = fieldI18nDTO.getFields();
                        for (FormFieldI18nDto formFieldI18nDto : childFormFieldI18List) {
                            selectIds.add(formFieldI18nDto.getId());
                            if (languageObject != null) {
                                JSONObject language = JSON.parseObject(languageObject.toString());
                                // The parent's language entry holds child titles under the child
                                // id as key.
                                if (org.apache.commons.lang.StringUtils.isNotEmpty(language.getString(formFieldI18nDto.getId().toString()))) {
                                    formFieldI18nDto.setTitleI18n(language.getString(formFieldI18nDto.getId().toString()));
                                }
                            }
                        }
                        fieldI18nDTO.setChild(childFormFieldI18List);
                        fieldI18nDTO.setSelectIds(selectIds);
                    } catch (Exception e) {
                        logger.error("\u8001\u8868\u590d\u5408\u63a7\u4ef6\u5b50\u63a7\u4ef6\u56fd\u9645\u5316\u5931\u8d25{}", e.getMessage(), e);
                    }
                }
            }
        } else {
            // Same child and selectIds copy as above, with no titles touched.
            for (FormFieldI18nDto fieldI18nDTO : formFieldI18nDtoList) {
                if (fieldI18nDTO.getFields() != null && fieldI18nDTO.getFields().size() > 0) {
                    List<Long> selectIds = new ArrayList<>();
                    try {
                        List<FormFieldI18nDto> childFormFieldI18List = fieldI18nDTO.getFields();
                        for (FormFieldI18nDto formFieldI18nDto : childFormFieldI18List) {
                            selectIds.add(formFieldI18nDto.getId());
                        }
                        fieldI18nDTO.setChild(childFormFieldI18List);
                        fieldI18nDTO.setSelectIds(selectIds);
                    } catch (Exception e) {
                        logger.error("\u8001\u8868\u590d\u5408\u63a7\u4ef6\u5b50\u63a7\u4ef6\u56fd\u9645\u5316\u5931\u8d25{}", e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Flattens the template option tree into optionDtos, children before their parent.
     */
    private void getChildrenData(List<FormdataTemplateDetails> formDataTemplateDetails, List<FieldOptionDto> optionDtos) {
        for (FormdataTemplateDetails templateDetails : formDataTemplateDetails) {
            List<FormdataTemplateDetails> children = templateDetails.getChildren();
            if (CollectionUtils.isNotEmpty(children)) {
                // Children are handled before their parent is added, giving post-order: A with
                // children B and C yields [B, C, A], and deeper levels come first in the same way.
                getChildrenData(children, optionDtos);
            }
            // Clears the child list on the caller's detail objects before mapping, so the dto
            // carries no nested tree and the input objects are changed.
            templateDetails.setChildren(null);
            // Only a null or empty valueKey is replaced by the detail id as text; a blank but
            // non-empty key stays.
            if (!StringUtils.isNotEmpty(templateDetails.getValueKey())) {
                templateDetails.setValueKey(templateDetails.getId().toString());
            }
            FieldOptionDto fieldOptionDto = FormFieldOptionMapper.INSTANCE.templateOption2DtoSimple(templateDetails);
            fieldOptionDto.setArchive(templateDetails.isArchive());
            fieldOptionDto.setDeleteType(templateDetails.getIsDelete());
            optionDtos.add(fieldOptionDto);
        }
    }


    /**
     * Builds the data-source view of a form: one LogicField per usable field plus one parent entry
     * per ComboSelect group. The result is cached per form and language; a cached empty list
     * counts as a miss and triggers a rebuild.
     */
    @Override
    public WeaResult<List<LogicField>> getDataSourceFields(String formId, SimpleEmployee employee) {
        List<LogicField> resultList = new ArrayList<>();
        Long userId = null;
        if (employee != null) {
            userId = employee.getId();
        }
        // Language of the user, or for a null employee whatever getLangType gives for a null user
        // id; it is part of the cache key so each language keeps its own list.
        String langId = I18nLanguageUtil.getLangType(userId);
        // The hash field name comes from the class, method and the pair formId and langId; the
        // hash itself is named from formId.
        String key = (new RedisCacheKey("FormFieldAPIServiceImpl", "getDataSourceFields", new Object[]{formId, langId})).toString();
        resultList = (List<LogicField>) this.formCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
        logger.info("FormFieldAPIServiceImpl==getDataSourceFields==\u5224\u65ad\u7f13\u5b58\u56fd\u9645\u5316\u662f\u5426\u6709\u503c");
        // Empty or missing cache entry: rebuild from the database.
        if (CollectionUtils.isEmpty(resultList)) {
            resultList = new ArrayList<>();
            logger.info("FormFieldAPIServiceImpl==getDataSourceFields==\u7f13\u5b58\u4e3a\u7a7a");


            Form form = formService.getById(Long.valueOf(formId), employee);
            List<FormField> fields = formFieldService.getFieldByStatus(Long.valueOf(formId), 0, employee);
            if (CollectionUtils.isEmpty(fields)) {
                // No fields: success with an empty list and a labelled message; nothing is written
                // to the cache, so the next call queries again.
                return WeaResult.success(resultList, SystemEnv.getHtmlLabelName(199732L, "\u6682\u65e0\u81ea\u5b9a\u4e49\u5b57\u6bb5"));
            }

            // New forms get full field JSON from the manage service, requested with i18n and the
            // form's module, keyed by its fieldId entry; it becomes the fieldConfig of matching
            // LogicFields below.
            boolean checkNewForm = formService.checkNewForm(Long.valueOf(formId), employee);
            Map<Long, String> fieldIdJSONMap = new HashMap<>();
            if (checkNewForm) {
                FieldManageParam param = new FieldManageParam();
                param.setFormId(Long.parseLong(formId));
                param.setNeedI18N(true);
                param.setModule(form.getModule());
                List<Map<Object, Object>> formFieldJSONList = formFieldManageService.getFormFieldJsonByFormId(param, employee);
                if (CollectionUtils.isNotEmpty(formFieldJSONList)) {
                    for (Map<Object, Object> fieldJson : formFieldJSONList) {
                        // Entries without fieldId are skipped.
                        if (fieldJson.containsKey(FIELD_ID)) {
                            Long fieldId = Long.parseLong(fieldJson.get(FIELD_ID).toString());
                            String fieldJSONStr = JSONObject.toJSONString(fieldJson);
                            fieldIdJSONMap.put(fieldId, fieldJSONStr);
                        }
                    }
                }
            }
            // Physical-table forms take dbFieldType from real column types; other forms get STRING
            // for every field before later overrides.
            boolean physicalTable = formTableDynamicService.isPhysicalTable(Long.valueOf(formId), employee);
            List<Long> fieldIds = new ArrayList<>();
            List<Long> checkSingleIdList = new ArrayList<>();
            // Collects all field ids for the column lookup, and for single checks one id per plain
            // field and one per complex parent. Example: field 1 plain and fields 2 and 3 children
            // of complex 9 give checkSingleIdList [1, 9].
            for (FormField field : fields) {
                fieldIds.add(field.getId());
                if (field.getComplexField() != null && field.getComplexField().getId() != null) {
                    if (!checkSingleIdList.contains(field.getComplexField().getId())) {
                        checkSingleIdList.add(field.getComplexField().getId());
                    }
                } else {
                    checkSingleIdList.add(field.getId());
                }
            }
            Map<Long, String> singleFieldMap = new HashMap<>();
            try {
                // Ids returned by listSingleLineField are single or undecidable; only presence in
                // singleFieldMap matters, the empty string values are never read. If the call
                // throws, the map stays empty and every multi-row component below is marked
                // multiSelect.
                List<FormFieldDto> formFieldDtoList = listSingleLineField(checkSingleIdList, employee);
                if (CollectionUtils.isNotEmpty(formFieldDtoList)) {
                    for (FormFieldDto formFieldDto : formFieldDtoList) {
                        singleFieldMap.put(formFieldDto.getFieldId(), "");
                    }
                }
            } catch (Exception e) {
                logger.error("\u67e5\u8be2\u5b57\u6bb5\u5355\u9009\u5f02\u5e38:{}", e.getMessage(), e);
            }
            Map<Long, String> fieldDbFieldTypeMap = new HashMap<>();
            if (physicalTable) {
                // Only the text and numeric column types listed in getDataSourceDbFieldType map to
                // a type; fields with other column types get no entry, and their dbFieldType stays
                // unset unless a later rule sets it.
                List<FormTableField> formTableFieldList = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee, false, null);
                if (formTableFieldList != null && formTableFieldList.size() > 0) {
                    for (FormTableField formTableField : formTableFieldList) {
                        String dbFieldType = getDataSourceDbFieldType(formTableField.getColumnType());
                        if (StringUtils.isNotEmpty(dbFieldType)) {
                            logger.info("dbFieldType==fieldId" + formTableField.getFormField().getId());
                            logger.info("dbFieldType==dbFieldType" + dbFieldType);
                            fieldDbFieldTypeMap.put(formTableField.getFormField().getId(), dbFieldType);
                        }

                    }
                }
            }
            Map<Long, List<LogicField>> mergeMap = new HashMap<>(8);
            Set<Long> subFormIdSet = new HashSet<>();
            List<String> allTypes = this.formComponentPropertyService.listAllFormComponentType();
            Map<String, FormComponentDto> formComponentDtoMap = this.formComponentPropertyService.getFormComponentDto();
            for (FormField field : fields) {
                // Skips DataSource and MultiTypeField fields, and any key listed by
                // listAllFormComponentType except ColorPicker, SourceCountry and MultiLanguage,
                // which stay in the list.
                if (ComponentType.DataSource.name().equalsIgnoreCase(field.getComponentKey())
                        || ComponentType.MultiTypeField.name().equalsIgnoreCase(field.getComponentKey())
                        || (CollectionUtils.isNotEmpty(allTypes) && allTypes.contains(field.getComponentKey())
                        && !ComponentType.ColorPicker.name().equalsIgnoreCase(field.getComponentKey())
                        && !ComponentType.SourceCountry.name().equalsIgnoreCase(field.getComponentKey())
                        && !ComponentType.MultiLanguage.name().equalsIgnoreCase(field.getComponentKey()))) {
                    continue;
                }
                if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                    subFormIdSet.add(field.getSubForm().getId());
                }
                LogicField logicField = new LogicField();
                // The C_ prefix plus field id is the name getDataSourceFieldOptions strips with
                // substring(2) and the batch converters strip with substringAfter.
                logicField.setId("C_" + field.getId());
                logicField.setField("C_" + field.getId());
                logicField.setTableId(formId);
                logicField.setTable(form.getName());


                // Parameters handed to the browser for this field's values; formId is always
                // present and fieldId whenever the id is set.
                Map<String, Object> browserParams = new HashMap<>(16);
                browserParams.put("formId", formId);
                if (field.getId() != null) {
                    browserParams.put(FIELD_ID, field.getId().toString());
                }
                if (physicalTable) {
                    if (fieldDbFieldTypeMap.containsKey(field.getId())) {
                        logicField.setDbFieldType(fieldDbFieldTypeMap.get(field.getId()));
                    }
                } else {
                    logicField.setDbFieldType(FieldType.STRING.name());
                }
                if (form.getModule() != null) {
                    logicField.setModule(form.getModule().name());
                }
                // Most keys are passed straight through as the field type text; if setting it
                // throws, the catch below falls back to STRING. RelateTag is exposed as a
                // RelateBrowser.
                try {
                    if (ComponentType.BaseField.name().equalsIgnoreCase(field.getComponentKey())
                            || ComponentType.ColorPicker.name().equalsIgnoreCase(field.getComponentKey())) {
                        logicField.setFieldType(FieldType.STRING);
                    } else if (ComponentType.RelateTag.name().equalsIgnoreCase(field.getComponentKey())) {
                        logicField.setFieldType(FieldType.BROWSER);
                        logicField.setComponentKey(ComponentType.RelateBrowser.name());
                    } else if (ComponentType.RichText.name().equalsIgnoreCase(field.getComponentKey())) {
                        logicField.setFieldType(FieldType.TEXTAREA);
                    } else if (ComponentType.SourceCountry.name().equalsIgnoreCase(field.getComponentKey())) {
                        logicField.setFieldType(FieldType.COUNTRY);
                    } else if (ComponentType.MultiLanguage.name().equalsIgnoreCase(field.getComponentKey())) {
                        logicField.setFieldType(FieldType.CUSTOM);
                    } else {
                        logicField.setFieldType(field.getComponentKey());
                    }
                } catch (Exception e) {
                    logger.error("fieldType\u679a\u4e3e\u8f6c\u6362\u5931\u8d25{}" + field.getComponentKey().toUpperCase(), e);
                    logicField.setFieldType(FieldType.STRING);
                }
                // Dates are stored as text whatever the column type, and a date that belongs to a
                // complex field points to it through parentId.
                if (ComponentType.DateComponent.name().equalsIgnoreCase(field.getComponentKey())) {
                    logicField.setDbFieldType(FieldType.STRING.name());
                    if (field.getComplexField() != null && field.getComplexField().getId() != null) {
                        logicField.setParentId(field.getComplexField().getId().toString());
                    }
                }
                // Number components override any column-derived db type with NUMBER.
                if (ComponentConfig.isNumberComponent(field.getComponentKey())) {
                    logicField.setDbFieldType(FieldType.NUMBER.name());
                }
                // Relate browsers take module and type from the field itself, and pass on
                // non-empty params found in otherProperties under browserType, which must then be
                // a JSON object.
                if (ComponentType.RelateBrowser.name().equalsIgnoreCase(field.getComponentKey())) {
                    Map<String, String> moduleType = new HashMap<>(16);
                    moduleType.put("module", field.getBrowserModule());
                    moduleType.put("type", field.getBrowserType());

                    logicField.setModuleType(moduleType);
                    browserParams.put("module", field.getBrowserModule());
                    browserParams.put("type", field.getBrowserType());

                    if (StringUtils.isNotEmpty(field.getOtherProperties())) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getOtherProperties());
                        if (jsonObject.containsKey("browserType")) {
                            JSONObject browserType = jsonObject.getJSONObject("browserType");
                            if (browserType.get("params") != null && org.apache.commons.lang3.StringUtils.isNotEmpty(browserType.getString("params"))) {
                                browserParams.put("params", browserType.getString("params"));
                            }
                        }
                    }

                } else {
                    // Other keys take module and type from their browser config when one exists.
                    // The region keys below then write fixed module and type values into the same
                    // moduleType map, while browserParams keeps whatever the config supplied.
                    BrowserFieldTypeConfig browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(field.getComponentKey());
                    Map<String, String> moduleType = new HashMap<>(16);
                    if (browserFieldTypeConfig != null) {
                        moduleType.put("module", browserFieldTypeConfig.getModule());
                        moduleType.put("type", browserFieldTypeConfig.getType());
                        logicField.setModuleType(moduleType);
                        browserParams.put("module", browserFieldTypeConfig.getModule());
                        browserParams.put("type", browserFieldTypeConfig.getType());
                    }

                    if (ComponentType.Country.name().equalsIgnoreCase(field.getComponentKey())) {
                        moduleType.put("module", "bcw");
                        moduleType.put("type", "country");
                        logicField.setModuleType(moduleType);

                    }
                    if (ComponentType.SourceCountry.name().equalsIgnoreCase(field.getComponentKey())) {
                        moduleType.put("module", "bcw");
                        moduleType.put("type", "country");
                        logicField.setModuleType(moduleType);
                    }
                    if (ComponentType.Province.name().equalsIgnoreCase(field.getComponentKey())) {
                        moduleType.put("module", "bcw");
                        moduleType.put("type", "province");
                        logicField.setModuleType(moduleType);
                    }
                    if (ComponentType.City.name().equalsIgnoreCase(field.getComponentKey())) {
                        moduleType.put("module", "bcw");
                        moduleType.put("type", "city");
                        logicField.setModuleType(moduleType);
                    }
                    if (ComponentType.District.name().equalsIgnoreCase(field.getComponentKey())) {
                        moduleType.put("module", "bcw");
                        moduleType.put("type", "district");
                        logicField.setModuleType(moduleType);
                    }
                }
                logicField.setBrowserParams(browserParams);
                // Ebuilder fields also carry formInfo with the field id text and the form module
                // name, null when the form has no module.
                if (ComponentType.Ebuilder.name().equalsIgnoreCase(field.getComponentKey())) {
                    Map<String, Object> formInfo = new HashMap<>(8);
                    formInfo.put(FIELD_ID, field.getId().toString());
                    formInfo.put("module", form.getModule() == null ? null : form.getModule().toString());
                    logicField.setFormInfo(formInfo);
                }

                // Physical tables expose date and time fields as DATE stored as STRING; other
                // tables expose time fields as STRING. These comparisons are case-sensitive,
                // unlike the equalsIgnoreCase checks above.
                if (form.isPhysicalTable()) {
                    if (ComponentType.DateComponent.name().equals(field.getComponentKey())
                            || ComponentType.TimeComponent.name().equals(field.getComponentKey())) {
                        logicField.setComponentKey(field.getComponentKey());
                        logicField.setFieldType(FieldType.DATE);
                        logicField.setDbFieldType(FieldType.STRING.name());
                    }
                } else {
                    if (ComponentType.TimeComponent.name().equals(field.getComponentKey())) {
                        logicField.setComponentKey(field.getComponentKey());
                        logicField.setFieldType(FieldType.STRING);
                    }
                }
                // Switch fields are exposed as SWITCH with their own component key, on either kind
                // of table.
                if (ComponentType.Switch.name().equals(field.getComponentKey())) {
                    logicField.setComponentKey(field.getComponentKey());
                    logicField.setFieldType(FieldType.SWITCH);
                }
                logicField.setFieldText(field.getTitle());
                // A field counts as a main-table field when it has no sub form id; the sub table
                // id is set only with a sub form id.
                logicField.setMainField(field.getSubForm() == null || field.getSubForm().getId() == null);
                logicField.setSubTableId(field.getSubForm() == null || field.getSubForm().getId() == null ? null : field.getSubForm().getId().toString());
                logicField.setSubTableText(field.getSubForm() == null ? null : field.getSubForm().getTitle());
                // Fields with these keys are marked for display use.
                if (ComponentType.DataSource.name().equalsIgnoreCase(field.getComponentKey())
                        || ComponentType.SignatureComponent.name().equalsIgnoreCase(field.getComponentKey())
                        || ComponentType.HandwritingSignature.name().equalsIgnoreCase(field.getComponentKey())
                        || ComponentType.MultiLanguage.name().equalsIgnoreCase(field.getComponentKey())) {
                    logicField.setUsage("display");
                }
                // A DataSource field with a source module gets module, type and customParams from
                // getDataSourceModuleAndType.
                if (ComponentType.DataSource.name().equalsIgnoreCase(field.getComponentKey()) && field.getSourceModule() != null && StringUtils.isNotEmpty(field.getSourceModule().name())) {
                    logicField.setModuleType(this.getDataSourceModuleAndType(field.getSourceModule().name()));
                }
                // Old forms keep date, time and option settings in the field layout: date and time
                // get the whole layout detail as fieldConfig, while select, radio and checkbox
                // keep only the option background style, read from the capitalised
                // OptionBackgroundStyle key and written back under optionBackgroundStyle. Every
                // other case uses the new-form JSON when present, else otherProperties.
                boolean checkCondition = (ComponentType.DateComponent.name().equalsIgnoreCase(field.getComponentKey()) || ComponentType.TimeComponent.name().equalsIgnoreCase(field.getComponentKey())
                        || ComponentType.Select.name().equalsIgnoreCase(field.getComponentKey()) || ComponentType.RadioBox.name().equalsIgnoreCase(field.getComponentKey())
                        || ComponentType.CheckBox.name().equalsIgnoreCase(field.getComponentKey()));
                if (checkCondition && !checkNewForm) {
                    FieldLayout newByFieldId = this.fieldLayoutService.getNewByFieldId(field.getId());
                    if (newByFieldId != null) {
                        if (!ComponentType.Select.name().equalsIgnoreCase(field.getComponentKey()) && !ComponentType.RadioBox.name().equalsIgnoreCase(field.getComponentKey())
                                && !ComponentType.CheckBox.name().equalsIgnoreCase(field.getComponentKey())) {
                            logicField.setFieldConfig(newByFieldId.getLayoutDetail());
                        } else {
                            if (StringUtils.isNotEmpty(newByFieldId.getLayoutDetail())) {
                                JSONObject jsonObjectOther = JSONObject.parseObject(newByFieldId.getLayoutDetail());
                                if (jsonObjectOther.containsKey("OptionBackgroundStyle") && jsonObjectOther.get("OptionBackgroundStyle") != null) {
                                    String optionBackgroundStyle = jsonObjectOther.getString("OptionBackgroundStyle");
                                    JSONObject fieldConfigObject = new JSONObject();
                                    fieldConfigObject.put("optionBackgroundStyle", optionBackgroundStyle);
                                    logicField.setFieldConfig(fieldConfigObject.toJSONString());
                                }
                            }
                        }
                    }
                } else {
                    if (fieldIdJSONMap.containsKey(field.getId())) {
                        logicField.setFieldConfig(fieldIdJSONMap.get(field.getId()));
                    } else {
                        logicField.setFieldConfig(field.getOtherProperties());
                    }
                    try {
                        // an empty or "sel" point size falls back to 15 decimals
                        if (ComponentConfig.isNumComponent(field.getComponentKey()) && StringUtils.isNotEmpty(logicField.getFieldConfig())) {
                            String otherProperties = logicField.getFieldConfig();
                            // The text search needs the exact compact form "pointSize":"" or
                            // "pointSize":"sel"; a position above 0 covers any real match, since a
                            // JSON object starts with a brace. Example: {"pointSize":"sel","x":1}
                            // is parsed and rewritten with pointSize 15.
                            int indexOfPointSize = otherProperties.indexOf("\"pointSize\":\"\"");
                            int indexOfPointSizeSel = otherProperties.indexOf("\"pointSize\":\"sel\"");
                            if (indexOfPointSize > 0 || indexOfPointSizeSel > 0) {
                                JSONObject jsonObjectOther = JSONObject.parseObject(otherProperties);
                                String pointSize = jsonObjectOther.getString("pointSize");
                                if ("sel".equalsIgnoreCase(pointSize) || "".equalsIgnoreCase(pointSize)) {
                                    jsonObjectOther.put("pointSize", "15");
                                }
                                logicField.setFieldConfig(jsonObjectOther.toJSONString());
                            }
                        }
                    } catch (Exception e) {
                        logger.error("\u6570\u5b57\u5b57\u6bb5\u5c0f\u6570\u4f4d\u8f6c\u5316\u5f02\u5e38{}", e.getMessage(), e);
                    }

                }

                // Adds a dataType list to the config: the component's comma-separated
                // dataContentFormatProperty split into parts, or else the single format
                // FormFieldDataFormatEnum gives for the component type. Example: a property of a,b
                // yields dataType [a, b]. Errors are only logged.
                try {
                    JSONObject jsonObjectConfig = new JSONObject();
                    if (StringUtils.isNotEmpty(logicField.getFieldConfig())) {
                        jsonObjectConfig = JSONObject.parseObject(logicField.getFieldConfig());
                    }
                    // The component key is turned once into the component type used by both
                    // lookups.
                    String componentType = ComponentConfig.getComponentType(field.getComponentKey());
                    if (formComponentDtoMap.containsKey(componentType)) {
                        FormComponentDto formComponentDto = formComponentDtoMap.get(componentType);
                        if (formComponentDto != null && StringUtils.isNotEmpty(formComponentDto.getDataContentFormatProperty())) {
                            // commons-lang3 split drops empty parts, so a,,b also gives [a, b].
                            List<String> dataContentFormats = Arrays.asList(org.apache.commons.lang3.StringUtils.split(formComponentDto.getDataContentFormatProperty(), ","));
                            if (CollectionUtils.isNotEmpty(dataContentFormats)) {
                                jsonObjectConfig.put("dataType", dataContentFormats);
                                logicField.setFieldConfig(jsonObjectConfig.toJSONString());
                            }
                        }

                    } else if (FormFieldDataFormatEnum.getFormat(componentType) != null) {
                        List<String> dataTypeList = new ArrayList<>();
                        dataTypeList.add(FormFieldDataFormatEnum.getFormat(componentType));
                        jsonObjectConfig.put("dataType", dataTypeList);
                        logicField.setFieldConfig(jsonObjectConfig.toJSONString());
                    }

                } catch (Exception e) {
                    logger.error("\u7ec4\u88c5\u7ec4\u4ef6\u6570\u636e\u7c7b\u578b\u5f02\u5e38{}", e.getMessage(), e);
                }


                // comboSelect stays false on every field entry; only the parent entries from
                // getComplexLogicField set it true.
                logicField.setComboSelect(false);
                logicField.setDeleteType(field.isDelete());
                // Each complex child looks up its parent again; only ComboSelect parents change
                // the child. The child keeps its own entry in the result and is also grouped under
                // the parent id for getComplexLogicField.
                if (field.getComplexField() != null) {
                    ComplexField complexField = complexFieldService.getById(field.getComplexField().getId(), employee);
                    if ("ComboSelect".equals(complexField.getComponentKey())) {
                        if (StringUtils.isNotEmpty(complexField.getOtherProperties())) {
                            JSONObject jsonObjectOther = JSONObject.parseObject(complexField.getOtherProperties());
                            // The parent's optionBackgroundStyle is merged into the child's
                            // existing config rather than replacing it.
                            if (jsonObjectOther.containsKey("optionBackgroundStyle") && jsonObjectOther.get("optionBackgroundStyle") != null) {
                                String optionBackgroundStyle = jsonObjectOther.getString("optionBackgroundStyle");
                                JSONObject fieldConfigObject = new JSONObject();
                                if (StringUtils.isNotEmpty(logicField.getFieldConfig())) {
                                    fieldConfigObject = JSONObject.parseObject(logicField.getFieldConfig());
                                }
                                fieldConfigObject.put("optionBackgroundStyle", optionBackgroundStyle);
                                logicField.setFieldConfig(fieldConfigObject.toJSONString());
                            }
                        }
                        // ComboSelect children are marked for display; the parent entry built
                        // later is the one marked query.
                        logicField.setUsage("display");
                        this.buildMergeMap(mergeMap, logicField, field.getComplexField().getId());
                    }
                }


                // Multi-row components are single only when their own id, or their complex
                // parent's id, came back from listSingleLineField. Example: a checkbox child of
                // complex 9 with 9 absent from singleFieldMap gets multiSelect true. Non-multi-row
                // components get false here.
                Long singleLineFieldId = field.getComplexField() == null ? field.getId() : field.getComplexField().getId();
                if (ComponentConfig.isMultiRowsComponent(field.getComponentKey()) && singleFieldMap.containsKey(singleLineFieldId)) {
                    logicField.setMultiSelect(false);
                } else if (ComponentConfig.isMultiRowsComponent(field.getComponentKey()) && !singleFieldMap.containsKey(singleLineFieldId)) {
                    logicField.setMultiSelect(true);
                } else if (!ComponentConfig.isMultiRowsComponent(field.getComponentKey())) {
                    logicField.setMultiSelect(false);
                }
                // TreeSelect is always multi and a signature never, overriding the rule above.
                if (ComponentType.TreeSelect.name().equals(field.getComponentKey())) {
                    logicField.setMultiSelect(true);
                }
                if (ComponentType.SignatureComponent.name().equals(field.getComponentKey())) {
                    logicField.setMultiSelect(false);
                }
                resultList.add(logicField);
            }
            // Parent entries are appended after all fields, one per ComboSelect parent.
            if (!mergeMap.isEmpty()) {
                this.getComplexLogicField(mergeMap, resultList, employee);
            }
            logger.info("FormFieldAPIServiceImpl==getDataSourceFields\uff0c\u5b58\u50a8\u7f13\u5b58");

            // Stored under the same hash and key that were read above, with the
            // KEY_EXPIRE_TIME_FOUR_HOUR expiry.
            formCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, resultList, RedisConstant.KEY_EXPIRE_TIME_FOUR_HOUR);
        }
        return WeaResult.success(resultList);
    }

    /**
     * One synthetic row-id field per sub form: id and field subForm_ plus the sub form id, NUMBER
     * type with decimal storage, never a main field. Order follows the set's iteration order.
     */
    private List<LogicField> listRowIdFieldList(Set<Long> subFormIds, String formId) {
        List<LogicField> rowIdList = new ArrayList<>();
        for (Long subFormId : subFormIds) {
            LogicField logicField = new LogicField();
            logicField.setId("subForm_" + subFormId);
            logicField.setField("subForm_" + subFormId);
            logicField.setTableId(formId);
            logicField.setFieldType(FieldType.NUMBER);
            logicField.setDbFieldType("decimal");
            logicField.setFieldText("rowId");
            logicField.setMainField(false);
            logicField.setComboSelect(false);
            logicField.setDeleteType(false);
            logicField.setSubTableId(subFormId.toString());
            rowIdList.add(logicField);
        }
        return rowIdList;

    }


    /**
     * Adds one parent LogicField per complex id in mergeMap. Config and field type are copied from
     * the first child; a SELECT type becomes COMBOSELECT stored as STRING, a matrix parent becomes
     * MATRIXCOMPONENT, and a DATECOMPONENT first child hides the parent. The parent's id is the
     * bare complex id while its field is C_ plus the id, and it is always marked a main field with
     * usage query unless hidden.
     */
    private void getComplexLogicField(Map<Long, List<LogicField>> mergeMap, List<LogicField> resultList, SimpleEmployee employee) {
        Set<Long> complexFieldIds = mergeMap.keySet();
        for (Long complexFieldId : complexFieldIds) {
            ComplexField complexField = complexFieldService.getById(complexFieldId, employee);
            LogicField logicField = new LogicField();
            logicField.setChildFields(mergeMap.get(complexFieldId));
            // get(0) relies on every list in mergeMap holding at least one child, which
            // buildMergeMap ensures by adding on creation.
            logicField.setFieldConfig(mergeMap.get(complexFieldId).get(0).getFieldConfig());
            logicField.setId(complexFieldId.toString());
            logicField.setTableId(complexField.getForm().getId() == null ? null : complexField.getForm().getId().toString());
            logicField.setTable(complexField.getForm().getName());
            logicField.setField("C_" + complexField.getId());
            logicField.setFieldText(complexField.getTitle());
            logicField.setDeleteType(complexField.isDelete());
            logicField.setMainField(true);
            logicField.setUsage("query");
            logicField.setFieldType(mergeMap.get(complexFieldId).get(0).getFieldType());
            if (FieldType.SELECT.name().equals(mergeMap.get(complexFieldId).get(0).getFieldType())) {
                logicField.setFieldType(FieldType.COMBOSELECT);
                logicField.setDbFieldType(FieldType.STRING.name());
            }
            // Checked against the parent's own component key after the SELECT rule, so a matrix
            // parent ends as MATRIXCOMPONENT even when its first child is a select.
            if ("MatrixComponent".equals(complexField.getComponentKey())) {
                logicField.setFieldType(FieldType.MATRIXCOMPONENT);
            }
            // A date first child sets usage hidden on the parent.
            if (FieldType.DATECOMPONENT.name().equals(mergeMap.get(complexFieldId).get(0).getFieldType())) {
                logicField.setUsage("hidden");
            }
            logicField.setComboSelect(true);
            resultList.add(logicField);
        }
    }

    /**
     * Appends the child to its complex parent's list, creating the list on first use; insertion
     * order is kept, so the first child seen supplies the parent's config and type.
     */
    private void buildMergeMap(Map<Long, List<LogicField>> mergeMap, LogicField logicField, Long complexFieldId) {

        if (mergeMap.get(complexFieldId) != null) {
            List<LogicField> logicFields = mergeMap.get(complexFieldId);
            logicFields.add(logicField);
        } else {
            List<LogicField> logicFields = new ArrayList<>();
            logicFields.add(logicField);
            mergeMap.put(complexFieldId, logicFields);
        }
    }


    /**
     * Returns a field's options as FieldOption for data sources. fieldName must be C_ plus the
     * field id, as getDataSourceFields writes it, and tableId the form id; the field must belong
     * to that form. Option ids are valueKeys and parent ids are translated to the parent's
     * valueKey.
     */
    @Override
    public WeaResult<List<FieldOption>> getDataSourceFieldOptions(FieldOptionQueryDto fieldOptionQuery, SimpleEmployee employee) {
        if (fieldOptionQuery.getFieldName() == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(199930L, "\u5b57\u6bb5\u4e0d\u80fd\u4e3a\u7a7a"), true);
        }
        if (fieldOptionQuery.getTableId() == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(141548L, "\u8868\u5355\u4e0d\u80fd\u4e3a\u7a7a"), true);
        }
        if (employee == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(199671L, "\u4eba\u5458\u4e0d\u80fd\u4e3a\u7a7a"), true);
        }
        Long fieldId;
        long formId;
        try {
            // The first two characters are dropped whatever they are; C_123 becomes 123.
            fieldId = Long.parseLong(fieldOptionQuery.getFieldName().substring(2));
            formId = Long.parseLong(fieldOptionQuery.getTableId());
        } catch (NumberFormatException e) {
            // A non-numeric id after the prefix, or a non-numeric tableId, fails with a conversion
            // message.
            logger.error("error", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(199581L, "\u5b57\u6bb5\u8f6c\u6362\u5f02\u5e38"), true);
        }

        FormField formField = formFieldService.getById(fieldId, employee);
        // A field from another form is reported as missing; Objects.equals compares the Long with
        // the boxed form id.
        if (formField == null || !Objects.equals(formField.getFormId(), formId)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(199595L, "\u5b57\u6bb5\u4e0d\u5b58\u5728"), true);
        }
        List<FieldOption> fieldOptionList = new ArrayList<>();

        List<FieldOptionDto> fieldOptionDtos = listFieldOptionDtoCheckLevel(formField, employee);
        if (fieldOptionDtos.isEmpty()) {

            // Switch fields have no stored options, so two fixed options with ids 0 and 1 and
            // labelled names are returned.
            if (ComponentType.Switch.name().equals(formField.getComponentKey())) {
                FieldOption fieldOptionClose = new FieldOption();
                fieldOptionClose.setId("0");
                fieldOptionClose.setName(SystemEnv.getHtmlLabelName(19876L, "\u5173\u95ed"));
                fieldOptionClose.setPid("");
                fieldOptionClose.setScore("");
                fieldOptionClose.setDeleteMark(false);
                fieldOptionList.add(fieldOptionClose);

                FieldOption fieldOptionOpen = new FieldOption();
                fieldOptionOpen.setId("1");
                fieldOptionOpen.setName(SystemEnv.getHtmlLabelName(28811L, "\u5f00\u542f"));
                fieldOptionOpen.setPid("");
                fieldOptionOpen.setScore("");
                fieldOptionOpen.setDeleteMark(false);
                fieldOptionList.add(fieldOptionOpen);

                return WeaResult.success(fieldOptionList);

            }

            // Any other field with no options fails.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(199655L, "\u9009\u9879\u5b57\u6bb5\u4e3a\u7a7a"), true);
        }

        // Maps option selectionId to valueKey so parent references, stored as selection ids, can
        // be shown as valueKeys. Example: an option whose parent is 5, where option 5 has valueKey
        // a, gets pid a; a parent not in the list keeps its id as text.
        Map<Long, String> optionIdAndValueKeyMap = new HashMap<>(8);
        for (FieldOptionDto fieldOptionDto : fieldOptionDtos) {
            optionIdAndValueKeyMap.put(fieldOptionDto.getSelectionId(), fieldOptionDto.getValueKey());
        }
        for (FieldOptionDto fieldOptionDto : fieldOptionDtos) {
            FieldOption fieldOption = new FieldOption();
            fieldOption.setId(fieldOptionDto.getValueKey());
            fieldOption.setName(fieldOptionDto.getName());
            if (fieldOptionDto.getParent() != null) {
                if (optionIdAndValueKeyMap.containsKey(fieldOptionDto.getParent())) {
                    fieldOption.setPid(optionIdAndValueKeyMap.get(fieldOptionDto.getParent()));
                } else {
                    fieldOption.setPid(fieldOptionDto.getParent() + "");
                }
            } else {
                fieldOption.setPid("");
            }
            if (fieldOptionDto.getExtra() != null) {
                fieldOption.setTemplateId(fieldOptionDto.getExtra().getString("templateId"));
            }


            fieldOption.setScore(fieldOptionDto.getScore());

            if (fieldOptionDto.getStyleConfig() != null) {
                fieldOption.setStyleConfig(JSONObject.toJSONString(fieldOptionDto.getStyleConfig()));
            }

            // Archive is set to 1 only for archived options and left unset otherwise.
            if (fieldOptionDto.getArchive() != null && fieldOptionDto.getArchive()) {
                fieldOption.setArchive("1");
            }
            fieldOption.setDeleteMark(fieldOptionDto.getDeleteType());
            fieldOptionList.add(fieldOption);
        }
        return WeaResult.success(fieldOptionList);
    }

    /**
     * Converts selected option ids to names for many fields at once. Keys are C_ plus the field
     * id; each field's option list is fetched once per call. Options match on selectionId text,
     * and the result is one flat map from selection id to name across all fields.
     */
    @Override
    public Map<String, String> batchSelectConvertText(Map<String, Set<String>> idMaps, SimpleEmployee employee) {
        Map<String, String> resultMap = new HashMap<>(8);
        Set<String> fieldNames = idMaps.keySet();
        if (org.apache.commons.collections.CollectionUtils.isEmpty(fieldNames)) {
            return resultMap;
        }
        Map<Long, List<FieldOptionDto>> fieldIdAndOptionListMap = new HashMap<>();
        for (String fieldName : fieldNames) {
            // The field id is the text after the first C_; its options are fetched once even when
            // several names share it.
            String fieldId = org.apache.commons.lang3.StringUtils.substringAfter(fieldName, "C_");
            List<FieldOptionDto> fieldOptionDtos;
            if (fieldIdAndOptionListMap.containsKey(Long.valueOf(fieldId))) {
                fieldOptionDtos = fieldIdAndOptionListMap.get(Long.valueOf(fieldId));
            } else {
                fieldOptionDtos = listFieldOptionDto(Long.valueOf(fieldId), employee);
                fieldIdAndOptionListMap.put(Long.valueOf(fieldId), fieldOptionDtos);
            }
            if (!org.apache.commons.collections.CollectionUtils.isEmpty(fieldOptionDtos)) {
                Set<String> options = idMaps.get(fieldName);
                for (FieldOptionDto fieldOptionDto : fieldOptionDtos) {
                    if (options.contains(fieldOptionDto.getSelectionId().toString())) {
                        resultMap.put(fieldOptionDto.getSelectionId().toString(), fieldOptionDto.getName());
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Nested variant: the result is keyed by the original field name, and options match on
     * valueKey rather than selectionId. Example: {C_12: [a]} with option valueKey a named N gives
     * {C_12: {a: N}}. Names without C_ are skipped, and fields with no options get an entry only
     * when they are Switch fields.
     */
    @Override
    public Map<String, Map<String, String>> batchSelectConvertTextNew(Map<String, Set<String>> idMaps, SimpleEmployee employee) {
        Map<String, Map<String, String>> resultMap = new HashMap<>(8);
        Set<String> fieldNames = idMaps.keySet();
        if (org.apache.commons.collections.CollectionUtils.isEmpty(fieldNames)) {
            return resultMap;
        }
        Map<Long, List<FieldOptionDto>> fieldIdAndOptionListMap = new HashMap<>();
        Map<Long, FormField> formFieldMap = new HashMap<>();
        for (String fieldName : fieldNames) {
            String fieldId = org.apache.commons.lang3.StringUtils.substringAfter(fieldName, "C_");
            if (StringUtils.isEmpty(fieldId)) {
                continue;
            }
            List<FieldOptionDto> fieldOptionDtos;
            if (fieldIdAndOptionListMap.containsKey(Long.valueOf(fieldId))) {
                fieldOptionDtos = fieldIdAndOptionListMap.get(Long.valueOf(fieldId));
            } else {
                fieldOptionDtos = listFieldOptionDto(Long.valueOf(fieldId), employee);
                fieldIdAndOptionListMap.put(Long.valueOf(fieldId), fieldOptionDtos);
            }
            if (!org.apache.commons.collections.CollectionUtils.isEmpty(fieldOptionDtos)) {
                Set<String> options = idMaps.get(fieldName);
                Map<String, String> optionIdAndNameMap = new HashMap<>(8);
                for (FieldOptionDto fieldOptionDto : fieldOptionDtos) {
                    if (options.contains(fieldOptionDto.getValueKey())) {
                        optionIdAndNameMap.put(fieldOptionDto.getValueKey(), fieldOptionDto.getName());
                    }
                }

                resultMap.put(fieldName, optionIdAndNameMap);
            } else {
                // The field entity is needed only for the Switch check and is cached per call like
                // the options.
                FormField formField;
                if (formFieldMap.containsKey(Long.valueOf(fieldId))) {
                    formField = formFieldMap.get(Long.valueOf(fieldId));
                } else {
                    formField = formFieldService.getById(Long.valueOf(fieldId), employee);
                    formFieldMap.put(Long.valueOf(fieldId), formField);
                }

                // Switch fields get the same fixed 0 and 1 names as getDataSourceFieldOptions,
                // whatever ids were asked for.
                if (ComponentType.Switch.name().equals(formField.getComponentKey())) {
                    Map<String, String> optionIdAndNameMap = new HashMap<>(8);
                    optionIdAndNameMap.put("0", SystemEnv.getHtmlLabelName(19876L, "\u5173\u95ed"));
                    optionIdAndNameMap.put("1", SystemEnv.getHtmlLabelName(28811L, "\u5f00\u542f"));
                    resultMap.put(fieldName, optionIdAndNameMap);
                }
            }
        }
        return resultMap;
    }

    @Override
    public List<FormFieldGroup> listFieldGroups(Long formId, SimpleEmployee employee) {
        return fieldGroupService.getFieldGroupList(formId, employee);
    }

    /**
     * Group names are translated only when asked and at least one group exists; the list is passed
     * to dealFieldGroupI18n and returned as is.
     */
    @Override
    public List<FormFieldGroup> listFieldGroups(Long formId, boolean needI18n, SimpleEmployee employee) {
        List<FormFieldGroup> fieldGroupList = fieldGroupService.getFieldGroupList(formId, employee);
        if (CollectionUtils.isNotEmpty(fieldGroupList) && needI18n) {
            FormI18NUtils.dealFieldGroupI18n(fieldGroupList, employee);
        }
        return fieldGroupList;
    }

    @Override
    public FormFieldGroup getFieldGroupById(Long groupId, SimpleEmployee employee) {
        return fieldGroupService.getById(groupId, employee);
    }

    @Override
    public List<FormField> listFormFieldAndI18n(List<Long> fieldIds, boolean needI18n, SimpleEmployee employee) {
        return this.listFormFieldAndI18n(fieldIds, needI18n, null, employee);
    }

    /**
     * Translation runs only when requested and the first field has otherProperties, so old-form
     * fields are returned untranslated; a null languageId is passed on to FormI18NUtils unchanged.
     */
    @Override
    public List<FormField> listFormFieldAndI18n(List<Long> fieldIds, boolean needI18n, Integer languageId, SimpleEmployee employee) {
        List<FormField> formFields = formFieldService.getByIds(fieldIds, employee);
        if (needI18n && CollectionUtils.isNotEmpty(formFields) && StringUtils.isNotBlank(formFields.get(0).getOtherProperties())) {
            FormI18NUtils.dealFieldI18n(formFields, languageId, employee);

        }
        return formFields;
    }

    @Override
    public List<FormField> listFormFieldAndI18n(List<Long> fieldIds, SimpleEmployee employee) {
        return this.listFormFieldAndI18n(fieldIds, true, employee);
    }

    /**
     * Builds one FormRelateEntity per form that has fields, a layout detail map and a relate
     * config, holding one FormFieldConfig per field. Forms missing any of these are left out of
     * the result.
     */
    @SuppressWarnings("all")
    @Override
    public List<FormRelateEntity> getFormFieldConfigList(List<Long> formIds, SimpleEmployee employee) {
        List<FormRelateEntity> entities = new ArrayList<>();
        List<FormField> formFields = formFieldService.findAllFieldByFormIds(formIds, 0, employee);

        List<Form> forms = formService.batchQueryForms(formIds, null);

        // Physical-table forms need their FormTable to report the real table name.
        List<Long> isPhysicalTable = new ArrayList<>();
        for (Form form : forms) {
            if (form.isPhysicalTable()) {
                isPhysicalTable.add(form.getId());
            }
        }
        Map<Long, FormTable> isPhysicalTableMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(isPhysicalTable)) {
            List<FormTable> tables = formTableService.getByFormIds(isPhysicalTable, employee);
            isPhysicalTableMap = FormUtils.listObjToMapKey(tables, Long.class, table -> table.getForm().getId());
        }

        Map<Long, Form> formList = FormUtils.listObjToMapKey(forms, Long.class, form -> form.getId());


        Map<Long, List<FormField>> formFieldByFormId = FormUtils.listObjToMapGroup(formFields, Long.class, field -> field.getFormId());
        List<FormLayoutVersion> formLayoutListByForms = formLayoutService.getNewByFormIds(formIds, TerminalType.PC, employee);
        // Form id to the id of its newest PC layout version; forms without a layout look up null.
        Map<Long, Long> layoutFormIdMap = FormUtils.listObjToMapKey(formLayoutListByForms, Long.class, layoutVersion -> layoutVersion.getForm().getId(), layoutVersion -> layoutVersion.getId());

        for (Map.Entry<Long, List<FormField>> entry : formFieldByFormId.entrySet()) {
            Long key = entry.getKey();
            Long layoutVersionId = layoutFormIdMap.get(key);



            Map<String, JSONObject> configMap = formLayoutVersionService.buildLayoutDetailMap(layoutVersionId);
            // No layout detail map skips the form entirely.
            if (configMap == null) {
                continue;
            }

            RelateConfig relateConfig = relateFuncService.getRelateConfig(key, layoutVersionId, employee);

            List<FormField> fieldList = entry.getValue();
            // Field id text to field, used to turn monitor formula ids into titles.
            Map<String, FormField> formFieldMap = FormUtils.listObjToMapKey(fieldList, String.class, field -> field.getId().toString());

            FormRelateEntity entity = new FormRelateEntity();
            List<FormFieldConfig> formFieldConfigs = new ArrayList<>();
            entity.setFormId(key);

            Form form = formList.get(key);
            if (form != null) {
                entity.setPhysicalTable(form.isPhysicalTable());
                // Physical forms are named by table name, or an empty string when no FormTable was
                // found; others by form name.
                if (form.isPhysicalTable()) {
                    FormTable formTable = isPhysicalTableMap.get(key);
                    entity.setFormName(formTable == null ? "" : formTable.getTableName());
                } else {
                    entity.setFormName(form.getName());
                }
            }



            // Without a relate config the entity is dropped even though its name was set.
            if (relateConfig != null) {
                List<RelateFunc> relateFunctions = relateConfig.getRelateFuncs();
                for (FormField formField : fieldList) {
                    setFormFieldConfigs(relateFunctions, formFieldConfigs, formField, formFieldMap);
                }

                entity.setFormFieldConfigs(formFieldConfigs);
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Same list as the two-argument call; with needRowId true, row-id fields for each distinct sub
     * table id found among the fields are appended. params must be non-null and needRowId, when
     * present, a Boolean.
     */
    @Override
    public WeaResult<List<LogicField>> getDataSourceFields(String formId, SimpleEmployee employee, Map<String, Object> params) {
        WeaResult<List<LogicField>> result = getDataSourceFields(formId, employee);

        if (params.containsKey("needRowId") && params.get("needRowId") != null
                && (Boolean) params.get("needRowId")) {
            List<LogicField> logicFields = result.getData();
            if (CollectionUtils.isNotEmpty(logicFields)) {
                Set<Long> subFormIds = new HashSet<>();
                for (LogicField logicField : logicFields) {
                    if (StringUtils.isNotEmpty(logicField.getSubTableId())) {
                        try {
                            // Sub table ids that are not numbers are logged and skipped.
                            Long subFormId = Long.parseLong(logicField.getSubTableId());
                            subFormIds.add(subFormId);
                        } catch (Exception e) {
                            logger.error("\u83b7\u53d6\u660e\u7ec6\u8868id\u5f02\u5e38{}", e.getMessage(), e);
                        }

                    }
                }
                if (subFormIds.size() > 0) {
                    List<LogicField> subFormRowIdList = this.listRowIdFieldList(subFormIds, formId);
                    // Appends to the list held in the result rather than to a copy.
                    logicFields.addAll(subFormRowIdList);
                    result.setData(logicFields);

                }
            }
        }
        return result;
    }

    @Override
    public List<FormField> listManagerFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        // A null formId or no ids return an empty list without querying.
        if (formId == null || CollectionUtils.isEmpty(fieldIds)) {
            return new ArrayList<>();
        }
        return formFieldService.listManagerFields(formId, fieldIds, employee);
    }

    /**
     * Builds one field's config: sub form id, title, component type, and for Ebuilder fields with
     * real otherProperties JSON (the literal text null is skipped) the isSingle flag and sformId.
     * Relate information is then attached by setRelateConfigInfo.
     */
    private void setFormFieldConfigs(List<RelateFunc> relateFunctions, List<FormFieldConfig> formFieldConfigs, FormField formField, Map<String, FormField> formFieldMap) {
        FormFieldConfig formFieldConfig = new FormFieldConfig();
        Long fieldId = formField.getId();
        SubForm subForm = formField.getSubForm();
        if (subForm != null && subForm.getId() != null) {
            formFieldConfig.setSubFormId(subForm.getId());
        }
        formFieldConfig.setFieldId(fieldId);
        formFieldConfig.setTitle(formField.getTitle());
        formFieldConfig.setType(formField.getComponentKey());

        String otherProperties = formField.getOtherProperties();

        if (ComponentType.Ebuilder.toString().equals(formField.getComponentKey())
                && org.apache.commons.lang3.StringUtils.isNotBlank(otherProperties)
                && !"null".equalsIgnoreCase(otherProperties)
        ) {
            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
            if (jsonObject.containsKey(IS_SINGLE)) {
                Boolean isEncrypted = jsonObject.getBoolean(IS_SINGLE);
                formFieldConfig.setSingle(isEncrypted);
            }
            if (jsonObject.containsKey(S_FORM_ID)) {
                String sFormId = jsonObject.getString(S_FORM_ID);
                formFieldConfig.setsFormId(sFormId);
            }
        }


        setRelateConfigInfo(relateFunctions, formFieldConfig, fieldId, subForm, formFieldMap);

        formFieldConfigs.add(formFieldConfig);
    }

    /**
     * Scans every relate function for one aimed at this field, or at its sub form when the
     * function's component is a DataTable. Each match replaces the config set by an earlier match,
     * so the last matching function wins. The relate flag is false for type monitor, true for
     * relate, and left unset for other types.
     */
    @SuppressWarnings("all")
    private void setRelateConfigInfo(List<com.zalmevel.common.form.component.base.RelateFunc> relateFunctions, FormFieldConfig formFieldConfig, Long fieldId, SubForm subForm, Map<String, FormField> formFieldMap) {
        if (CollectionUtils.isNotEmpty(relateFunctions)) {

            functions:
            for (com.zalmevel.common.form.component.base.RelateFunc relateFunction : relateFunctions) {
                String functionFieldId = relateFunction.getFieldId();
                if (functionFieldId == null) {
                    continue functions;
                }
                Component component = relateFunction.getComponent();
                // Function ids are text, so the field id is compared as text.
                if (functionFieldId.equals(fieldId.toString())) {
                    RelateConfigInfo relateConfigInfo = new RelateConfigInfo();
                    relateConfigInfo.setFieldId(fieldId);

                    if (component instanceof EditableComponent) {
                        EditableComponent editableComponent = (EditableComponent) component;
                        if (editableComponent.getRelateField() != null) {
                            String key = editableComponent.getRelateField().getKey();
                            relateConfigInfo.setKey(key);
                        }

                        // Monitor formulas are read only for components that are also
                        // EditableComponent, since this check sits in that branch; tokens are
                        // joined without separators into monitorValue.
                        if (component instanceof Monitor && ((Monitor) component).getMonitorFields() != null && ((Monitor) component).getMonitorFields().size() > 0) {
                            StringBuilder operateStr = new StringBuilder();
                            for (MonitorField monitorField : ((Monitor) component).getMonitorFields()) {
                                getMonitorStr(monitorField, operateStr, formFieldMap);
                            }
                            relateConfigInfo.setMonitorValue(operateStr.toString());
                        }
                    } else if (component instanceof ComplexComponent) {
                        if (((ComplexComponent) component).getRelateField() != null) {
                            RelateField relateField = ((ComplexComponent) component).getRelateField();
                            String key = relateField.getKey();
                            relateConfigInfo.setKey(key);
                        }
                    }


                    relateConfigInfo.setRelateFieldId(relateFunction.getFieldIds());
                    if ("monitor".equals(relateFunction.getType())) {
                        relateConfigInfo.setRelate(false);
                    } else if ("relate".equals(relateFunction.getType())) {
                        relateConfigInfo.setRelate(true);
                    }
                    formFieldConfig.setRelateConfigInfo(relateConfigInfo);
                } else {
                    // Fields outside a sub form can only match by their own id.
                    if (subForm == null || subForm.getId() == null) {
                        continue functions;
                    }
                    String formId = subForm.getId().toString();
                    if (functionFieldId.equals(formId)) {
                        if (component instanceof DataTable && ((DataTable) component).getRelateDataTable() != null) {
                            RelateDataTable relateTable = ((DataTable) component).getRelateDataTable();
                            RelateConfigInfo relateConfigInfo = new RelateConfigInfo();
                            relateConfigInfo.setSubFormId(subForm.getId());
                            relateConfigInfo.setRelateFieldId(relateFunction.getFieldIds());
                            if ("monitor".equals(relateFunction.getType())) {
                                relateConfigInfo.setRelate(false);
                            } else if ("relate".equals(relateFunction.getType())) {
                                relateConfigInfo.setRelate(true);
                            }
                            List<RelateDetail> relateDetails = relateTable.getRelateDetails();
                            if (CollectionUtils.isNotEmpty(relateDetails)) {
                                List<RelateDetail> newRelateDetails = new ArrayList<>();
                                for (RelateDetail relateDetail : relateDetails) {
                                    // Only relate details that target this field are kept; the
                                    // field id is compared as text through null2String.
                                    if (FormBaseUtils.null2String(fieldId).equals(relateDetail.getTargetId())) {
                                        newRelateDetails.add(relateDetail);
                                    }
                                }
                                relateConfigInfo.setRelateDetails(newRelateDetails);
                            }
                            formFieldConfig.setRelateConfigInfo(relateConfigInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the readable form of one monitor formula token to operateStr.
     */
    private void getMonitorStr(MonitorField monitorField, StringBuilder operateStr, Map<String, FormField> formFieldMap) {
        // Field tokens append the field's title; an id not in the map appends the text null, as
        // StringBuilder does for a null String.
        if ("field".equalsIgnoreCase(monitorField.getType())) {
            String fieldValue = monitorField.getValue();
            FormField formField = formFieldMap.get(fieldValue);
            String value = formField == null ? null : formField.getTitle();
            operateStr.append(value);
        } else if ("function".equalsIgnoreCase(monitorField.getType())) {
            // Function tokens hold comma-separated field ids and print as
            // monitorType(title,title). Example: value 3,4 with titles A and B and monitorType F
            // gives F(A,B).
            String[] fieldIds = monitorField.getValue().split(",");
            List<String> fieldName = new ArrayList<>();
            for (String fieldId : fieldIds) {
                FormField formField = formFieldMap.get(fieldId);
                String value = formField == null ? null : formField.getTitle();
                fieldName.add(value);
            }
            String fieldNameStr = String.join(",", fieldName);
            operateStr.append(monitorField.getMonitorType()).append("(").append(fieldNameStr).append(")");
        } else if ("number".equalsIgnoreCase(monitorField.getType())) {
            // Number tokens are kept only when they parse as numbers, and other tokens only when
            // CommonUtils accepts them as operations; tokens field 3, + and 2 print as A+2 when +
            // is accepted.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(monitorField.getValue()) && CommonUtils.checkDataIsNum(monitorField.getValue())) {
                operateStr.append(monitorField.getValue());
            }
        } else {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(monitorField.getValue()) && CommonUtils.checkDataIsOperation(monitorField.getValue())) {
                operateStr.append(monitorField.getValue());
            }
        }
    }


    /**
     * Collects the options that belong to fieldId from the option tree; falls back to all options when none match.
     */
    private void getOptions(Long fieldId, JSONArray options, JSONArray jsonArray) {

        // An empty list adds nothing, so the caller's array stays empty.
        if (options.size() == 0) {
            return;
        }
        // Each subtree is searched into its own array, and its result is kept only when it holds
        // options of this fieldId. A subtree's fallback entries are therefore dropped, and the
        // fallback to all options applies only when nothing in this list matched.
        options.forEach(option -> {
            JSONObject option1 = (JSONObject) option;
            // A match is added with its children removed from the shared JSON object, so the
            // option tree passed in is changed. Example: for fieldId 5, options [X with fieldId 5
            // and children, Y with fieldId 6] give [X] without children; for fieldId 7 nothing
            // matches and both X and Y are added.
            if (option1.getLong(FIELD_ID) != null && option1.getLong(FIELD_ID).equals(fieldId)) {
                option1.remove(CHILDREN);
                jsonArray.add(option1);
            } else {
                if (option1.containsKey(CHILDREN)) {
                    JSONArray childMatches = new JSONArray();
                    getOptions(fieldId, option1.getJSONArray(CHILDREN), childMatches);
                    // Only the first collected entry is checked, since a subtree with any match
                    // returns only matches.
                    if (!childMatches.isEmpty() && fieldId.equals(childMatches.getJSONObject(0).getLong(FIELD_ID))) {
                        jsonArray.addAll(childMatches);
                    }
                }
            }
        });
        if (jsonArray.size() == 0) {
            jsonArray.addAll(options);
        }
    }

    /**
     * Maps a data-source module name to the browser module and type that serve it, plus a
     * customParams entry holding extra parameters as JSON text; customParams is always added, as
     * {} when the case has none. Unknown names get only customParams. Example: contractType gives
     * crm, dictionary and {"propertyType":"contractType"}. The name must be non-null, as switching
     * on a null String throws NullPointerException.
     */
    private Map<String, String> getDataSourceModuleAndType(String dataSourceModuleSource) {
        Map<String, String> moduleType = new HashMap<>(16);

        Map<String, String> customParamsMap = new HashMap<>(16);
        switch (dataSourceModuleSource) {
            case "vacation": {
                moduleType.put("module", "attend/web");
                moduleType.put("type", "vacationTypeBrowser");
                break;
            }
            case "attendShift":
                moduleType.put("module", "attend/web");
                moduleType.put("type", "attendShiftBrowser");
                customParamsMap.put("shiftType", "fixed");
                customParamsMap.put("source", "formComponent");
                break;
            case "overTimeType": {
                moduleType.put("module", "attend/web");
                moduleType.put("type", "overtimeTypesBrowser");
                break;
            }
            case "manualSignFlow": {
                moduleType.put("module", "attend/web");
                moduleType.put("type", "manualSignTypesBrowser");
                break;
            }
            case "contractType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "contractType");
                break;
            case "contractStatus":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "contractStatus");
                break;
            case "contractPayMethod":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "contractPayMethod");
                break;
            case "approverStatus":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "approverStatus");
                break;
            case "restoreType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "restoreType");
                break;
            case "saleType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "saleType");
                break;
            case "saleSource":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "saleSource");
                break;
            case "saleStage":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "saleStage");
                break;
            case "lockStatus":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "lockStatus");
                break;
            case "priceUnit":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "priceUnit");
                break;
            case "orderformInvoiceType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "orderformInvoiceType");
                break;
            case "capitalAccount":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "capitalAccount");
                break;
            // Case labels and propertyType values differ in spelling in a few entries, such as
            // orderFormStatus and orderformStatus, so both sides are matched exactly as written.
            case "orderFormStatus":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "orderformStatus");
                break;
            case "orderFormPayMethod":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "orderformPayMethod");
                break;
            case "orderFormType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "orderformType");
                break;
            case "customerStatus":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "customerStatus");
                break;
            case "customerType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "customerType");
                break;
            case "customerIndustry":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "customerIndustry");
                break;
            case "customerRegion":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "customerRegion");
                break;
            case "clueSource":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "clueSource");
                break;
            // cluepoolSource maps to the propertyType cluePool, not to its own name.
            case "cluepoolSource":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "cluePool");
                break;
            case "contractSettings":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "contractSettings");
                break;
            case "visitType":
                moduleType.put("module", "crm");
                moduleType.put("type", "dictionary");
                customParamsMap.put("propertyType", "visitType");
                break;
            case "secret": {
                moduleType.put("module", "calendar");
                moduleType.put("type", "calendarVisibleBrowser");
                break;
            }
            case "grade":
                moduleType.put("module", "hrm");
                moduleType.put("type", "grade");
                break;
            case "position":
                moduleType.put("module", "hrm");
                moduleType.put("type", "position");
                break;
            case "employeeStatus":
                moduleType.put("module", "hrm");
                moduleType.put("type", "employeeStatus");
                break;
            case "hrmDepartmentDesc":
                moduleType.put("module", "hrm");
                moduleType.put("type", "departmentDesc");
                break;
            case "hrmPositionDesc":
                moduleType.put("module", "hrm");
                moduleType.put("type", "positionDesc");
                break;
            case "hrmEmployeeDesc":
                moduleType.put("module", "hrm");
                moduleType.put("type", "employeeDesc");
                break;
            case "hrmFieldDesc":
                moduleType.put("module", "hrm");
                moduleType.put("type", "field");
                break;
            case "taskPriority":
                moduleType.put("module", "task");
                moduleType.put("type", "taskPriorityBrowser");
                break;
            case "taskTypeForm":
                moduleType.put("module", "task");
                moduleType.put("type", "taskTypeBrowser");
                break;
            case "mainlineStatus":
                moduleType.put("module", "project");
                moduleType.put("type", "mainlineStatusBrowser");
                break;
            case "mainlinegroup":
                moduleType.put("module", "project");
                moduleType.put("type", "mainlineGroupBrowser");
                break;
            case "templateId":
                moduleType.put("module", "project");
                moduleType.put("type", "mainlineTemplateBrowser");
                break;
            case "conferenceRoom": {
                moduleType.put("module", "meeting");
                moduleType.put("type", "mt_room");
                break;
            }
            case "odocDocType": {
                moduleType.put("module", "odoc");
                moduleType.put("type", "odocDocType");
                break;
            }
            case "odocTopicType": {
                moduleType.put("module", "odoc");
                moduleType.put("type", "odocTopicType");
                break;
            }
            case "odocSecretLevel": {
                moduleType.put("module", "odoc");
                moduleType.put("type", "odocSecretLevel");
                break;
            }
            case "odocNumber": {
                moduleType.put("module", "odoc");
                moduleType.put("type", "odocNumber");
                break;
            }
            case "receiveInfo": {
                moduleType.put("module", "fna");
                moduleType.put("type", "receiveInfo");
                break;
            }
            case "fnaSupSubject": {
                moduleType.put("module", "fna");
                moduleType.put("type", "supSubject");
                break;
            }
            case "fnaFexsBRB": {
                moduleType.put("module", "fna");
                moduleType.put("type", "FexsBorrowRequestBrowser");
                break;
            }
            case "fnaRelateApprove": {
                moduleType.put("module", "fna");
                moduleType.put("type", "relateApprove");
                break;
            }
            case "signQsdz": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "qsdz");
                break;
            }
            case "signElectronicSeal": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "electronicSeal");
                break;
            }
            case "signCategory": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "category");
                break;
            }
            case "signAllSeal": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "allSeal");
                break;
            }
            case "signSealType": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "sealType");
                break;
            }
            case "signSealMakeType": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "sealMakeType");
                break;
            }
            case "signSealChangeType": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "sealChangeType");
                break;
            }
            case "signSealCategoryName": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "sealCategoryName");
                break;
            }
            case "signSealSpec": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "sealSpec");
                break;
            }
            case "signSealCategoryType": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "sealCategoryType");
                break;
            }
            case "signTemplate": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "template");
                break;
            }
            case "signEleCategory": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "electronicCategory");
                break;
            }
            case "signPhysicalCategory": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "physicalCategory");
                break;
            }
            case "signPhysicalSeal": {
                moduleType.put("module", "signcenter");
                moduleType.put("type", "physicalSeal");
                break;
            }
            default:
                break;
        }
        String customParams = JSONObject.toJSONString(customParamsMap);
        moduleType.put("customParams", customParams);
        return moduleType;
    }

    /**
     * Maps a physical column type to a db field type: text types to STRING, DECIMAL, DOUBLE and
     * BIGINT to NUMBER. Matching is exact and case-sensitive, so varchar gives the empty string,
     * which the caller treats as no type. columnType must be non-null.
     */
    private String getDataSourceDbFieldType(String columnType) {
        String dbFieldType = "";
        switch (columnType) {
            case "VARCHAR":
            case "TEXT":
            case "MEDIUMTEXT":
            case "LONGTEXT":
                dbFieldType = FieldType.STRING.name();
                break;
            case "DECIMAL":
            case "DOUBLE":
            case "BIGINT":
                dbFieldType = FieldType.NUMBER.name();
                break;
            default:
                break;
        }
        return dbFieldType;
    }


    /**
     * Options for data-source use. A templated radio, checkbox, select or multiple select gets
     * only the details the template query returns, mapped one by one, with archive set but without
     * the deleteType or empty-valueKey filling that getChildrenData does; other templated fields
     * get the flattened tree, and untemplated fields fieldOptionService's list.
     */
    List<FieldOptionDto> listFieldOptionDtoCheckLevel(FormField formField, SimpleEmployee employee) {

        if (formField.getDataTemplateId() != null) {
            // plain option components take the top level only, others get the flattened tree
            if (ComponentType.RadioBox.name().equals(formField.getComponentKey())
                    || ComponentType.CheckBox.name().equals(formField.getComponentKey())
                    || ComponentType.Select.name().equals(formField.getComponentKey())
                    || ComponentType.SelectMultiple.name().equals(formField.getComponentKey())
            ) {
                FormdataTemplateDetails templateQuery = new FormdataTemplateDetails();
                templateQuery.setTemplateId(formField.getDataTemplateId());
                List<FormdataTemplateDetails> formDataTemplateDetails = formOptionDataService.queryAllDetailsByTemplateId(templateQuery);
                List<FieldOptionDto> options = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(formDataTemplateDetails)) {
                    for (FormdataTemplateDetails formDataTemplateDetail : formDataTemplateDetails) {
                        FieldOptionDto fieldOptionDto = FormFieldOptionMapper.INSTANCE.templateOption2DtoSimple(formDataTemplateDetail);
                        fieldOptionDto.setArchive(formDataTemplateDetail.isArchive());
                        options.add(fieldOptionDto);
                    }
                }
                return options;
            } else {
                FormdataTemplateDetails templateQuery = new FormdataTemplateDetails();
                templateQuery.setTemplateId(formField.getDataTemplateId());
                List<FormdataTemplateDetails> formDataTemplateDetails = formOptionDataService.queryAllDetailsByTemplateId(templateQuery);
                // An empty template gives an empty list, which getDataSourceFieldOptions then
                // reports as a failure unless the field is a Switch.
                if (CollectionUtils.isEmpty(formDataTemplateDetails)) {
                    return new ArrayList<>();
                }
                List<FieldOptionDto> optionDtos = new ArrayList<>();
                getChildrenData(formDataTemplateDetails, optionDtos);
                return optionDtos;
            }
        }

        return fieldOptionService.listFieldOptionDto(formField.getId(), employee);
    }

    @Override
    public List<FormField> listBySwitchParam(FormSwitchParam param, SimpleEmployee employee) {
        return formFieldService.listBySwitchParam(param, employee);
    }

    /**
     * Adds the dataType list to custom-classified LogicFields the same way getDataSourceFields
     * does, but the component key comes from the componentKey entry of the field's own config;
     * without it an empty key is looked up. The component map is fetched again for every custom
     * field, and fields of other classifications pass through untouched. The given list is changed
     * in place and returned.
     */
    @Override
    public List<LogicField> appendLogicFieldProperties(List<LogicField> logicFields) {
        for (LogicField logicField : logicFields) {
            if (logicField.getFieldClassification().name().equals(FieldClassificationEnum.CUSTOM.name())) {
                try {
                    Map<String, FormComponentDto> formComponentDtoMap = this.formComponentPropertyService.getFormComponentDto();
                    JSONObject jsonObjectConfig = new JSONObject();
                    if (StringUtils.isNotEmpty(logicField.getFieldConfig())) {
                        jsonObjectConfig = JSONObject.parseObject(logicField.getFieldConfig());
                    }
                    String componentKey = "";
                    if (jsonObjectConfig.containsKey("componentKey") && jsonObjectConfig.get("componentKey") != null) {
                        componentKey = jsonObjectConfig.get("componentKey").toString();
                    }
                    String componentType = ComponentConfig.getComponentType(componentKey);
                    if (formComponentDtoMap.containsKey(componentType)) {
                        FormComponentDto formComponentDto = formComponentDtoMap.get(componentType);
                        if (formComponentDto != null && StringUtils.isNotEmpty(formComponentDto.getDataContentFormatProperty())) {
                            List<String> dataContentFormats = Arrays.asList(org.apache.commons.lang3.StringUtils.split(formComponentDto.getDataContentFormatProperty(), ","));
                            if (CollectionUtils.isNotEmpty(dataContentFormats)) {
                                jsonObjectConfig.put("dataType", dataContentFormats);
                                logicField.setFieldConfig(jsonObjectConfig.toJSONString());
                            }
                        }

                    } else if (FormFieldDataFormatEnum.getFormat(componentType) != null) {
                        List<String> dataTypeList = new ArrayList<>();
                        dataTypeList.add(FormFieldDataFormatEnum.getFormat(componentType));
                        jsonObjectConfig.put("dataType", dataTypeList);
                        logicField.setFieldConfig(jsonObjectConfig.toJSONString());
                    }

                } catch (Exception e) {
                    logger.error("\u7ec4\u88c5\u7ec4\u4ef6\u6570\u636e\u7c7b\u578b\u5f02\u5e38{}", e.getMessage(), e);
                }
            }
        }
        return logicFields;
    }

    @Override
    public FormField listSourceCountryField(Long formId, SimpleEmployee employee) {

        return formFieldService.listSourceCountryField(formId, employee);
    }

    /**
     * Fields of the form whose ids are in fileIds, in the service's order; null or empty fileIds
     * return all of them, and a null service result gives an empty list.
     */
    @Override
    public List<FormTableField> listFormTableFields(Long formId, List<Long> fileIds, SimpleEmployee employee) {
        List<FormTableField> formTableFields = formTableFieldService.listFieldInfosByFormId(formId, false, employee);
        List<FormTableField> formTableFieldsNew = new ArrayList<>();
        if (formTableFields != null && CollectionUtils.isNotEmpty(fileIds)) {
            formTableFields.forEach(formTableField -> {
                if (fileIds.contains(formTableField.getFormField().getId())) {
                    formTableFieldsNew.add(formTableField);
                }
            });
        } else if (formTableFields != null) {
            formTableFieldsNew.addAll(formTableFields);
        }
        return formTableFieldsNew;
    }

    /**
     * Display rows for fields found by sform id. With needI18N, field, sub form and form titles
     * are translated in place first, and form and sub form names are then taken from maps built
     * from the translated objects; without it the entity names are used as stored. Creator and
     * user id come from the operator when present.
     */
    @Override
    public List<FormFieldDisplayDto> listFormFieldBySFormId(FormFieldSearchEntity entity, SimpleEmployee employee) {
        List<FormField> formFieldList = formFieldService.listFormFieldBySFormId(entity, employee);
        Map<Long, String> formNameMap = new HashMap<>();
        Map<Long, String> subFormTitleMap = new HashMap<>();
        if (entity.getNeedI18N() != null && entity.getNeedI18N() && CollectionUtils.isNotEmpty(formFieldList)) {
            FormI18NUtils.dealFieldI18n(formFieldList, employee);
            List<SubForm> subFormList = new ArrayList<>();
            List<Form> formList = new ArrayList<>();
            for (FormField formField : formFieldList) {
                if (formField.getSubForm() != null) {
                    subFormList.add(formField.getSubForm());
                }
                if (formField.getForm() != null) {
                    formList.add(formField.getForm());
                }
            }
            FormI18NUtils.dealSubFormI18n(subFormList, employee);
            for (SubForm subForm : subFormList) {
                subFormTitleMap.put(subForm.getId(), subForm.getTitle());
            }
            FormI18NUtils.dealFormI18nNameAndDesc(formList, employee);
            for (Form form : formList) {
                formNameMap.put(form.getId(), form.getName());
            }
        }

        List<FormFieldDisplayDto> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formFieldList)) {
            for (FormField formField : formFieldList) {
                FormFieldDisplayDto formFieldDisplayDto = new FormFieldDisplayDto();
                formFieldDisplayDto.setId(formField.getId());
                if (formField.getForm() != null && formField.getForm().getId() != null) {
                    formFieldDisplayDto.setFormId(formField.getForm().getId());
                    if (formNameMap.containsKey(formField.getForm().getId())) {
                        formFieldDisplayDto.setFormName(formNameMap.get(formField.getForm().getId()));
                    } else {
                        formFieldDisplayDto.setFormName(formField.getForm().getName());
                    }

                }
                formFieldDisplayDto.setTitle(formField.getTitle());
                formFieldDisplayDto.setCreateTime(formField.getCreateTime());
                if (formField.getOperator() != null) {
                    formFieldDisplayDto.setCreator(formField.getOperator().getUsername());
                    formFieldDisplayDto.setUserId(formField.getOperator().getId());
                }

                if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                    formFieldDisplayDto.setSubFormId(formField.getSubForm().getId());
                    if (subFormTitleMap.containsKey(formField.getSubForm().getId())) {
                        formFieldDisplayDto.setSubFormName(subFormTitleMap.get(formField.getSubForm().getId()));
                    } else {
                        formFieldDisplayDto.setSubFormName(formField.getSubForm().getTitle());
                    }
                }
                result.add(formFieldDisplayDto);
            }
        }
        return result;
    }


    /**
     * Light field rows for one form; a null formId or no matching fields gives an immutable empty
     * list. With containsComplex, each complex field's children, grouped by CommonUtils, are
     * attached as subFields; with needSubFormTitle, sub form titles are looked up once per form.
     * Timings of the three steps go to the error log as one line.
     */
    @Override
    public List<SimpleFormFieldDto> listSimpleFormFields(SimpleFormFieldSearchEntity entity, SimpleEmployee employee) {
        Long formId = entity.getFormId();
        if (formId == null) {
            return Collections.emptyList();
        }

        StopWatch stopwatch = new StopWatch();
        stopwatch.start("  listSimpleFormFields 1 ");
        List<SimpleFormField> simpleFormFields = formFieldService.listSimpleFormFieldsBySearchEntity(entity,
                employee);
        stopwatch.stop();
        stopwatch.start("  listSimpleFormFields 3 ");
        if (CollectionUtils.isEmpty(simpleFormFields)) {
            return Collections.emptyList();
        }

        // Null flags count as false.
        boolean containsComplex = Boolean.TRUE.equals(entity.getContainsComplex());
        boolean needSubFormTitle = Boolean.TRUE.equals(entity.getNeedSubFormTitle());
        Map<Long, List<SimpleFormField>> complexFieldMap =
                containsComplex ? CommonUtils.listComplexFieldMap(simpleFormFields) : new HashMap<>();

        // Collectors.toMap throws IllegalStateException if two sub forms share an id.
        Map<Long, SimpleSubForm> subFormMap =
                needSubFormTitle ? subFormService.listSimpleSubFormsByFormId(formId, null, employee).stream()
                        .collect(Collectors.toMap(SimpleSubForm::getId, Function.identity())) : new HashMap<>();
        stopwatch.stop();
        stopwatch.start("  listSimpleFormFields 4 ");

        List<SimpleFormFieldDto> dtos = new ArrayList<>();
        for (SimpleFormField simpleFormField : simpleFormFields) {
            String subFormTitle;
            // The sub form title is null when not requested or the field is on the main form, and
            // an empty string when the sub form is not found.
            if (needSubFormTitle && simpleFormField.getSubFormId() != null) {
                SimpleSubForm simpleSubForm = subFormMap.get(simpleFormField.getSubFormId());
                subFormTitle = simpleSubForm == null ? "" : simpleSubForm.getTitle();
            } else {
                subFormTitle = null;
            }
            SimpleFormFieldDto simpleFormFieldDto =
                    SimpleFormFieldDto.toSimpleFormFieldDto(simpleFormField, formId, subFormTitle);
            if (complexFieldMap.containsKey(simpleFormField.getId())) {
                List<SimpleFormField> subFields = complexFieldMap.get(simpleFormField.getId());
                // Children share the parent's sub form title.
                simpleFormFieldDto.setSubFields(subFields.stream()
                        .map(subField -> SimpleFormFieldDto.toSimpleFormFieldDto(subField, formId, subFormTitle))
                        .collect(Collectors.toList()));
            }
            dtos.add(simpleFormFieldDto);
        }

        stopwatch.stop();
        // prettyPrint's line breaks are replaced with | so the timing table stays on one log line.
        logger.error("   listSimpleFormFields \u8017\u65f6\u660e\u7ec6 {} ", stopwatch.prettyPrint().replaceAll("\n", "|"));
        return dtos;
    }

    /**
     * status is passed as the delete filter of the search.
     */
    @Override
    public List<SimpleFormFieldDto> listAllFormFieldByFormId(Long formId, Integer status, SimpleEmployee user) {
        SimpleFormFieldSearchEntity entity = new SimpleFormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setDeleteType(status);
        return listSimpleFormFields(entity, user);
    }

    /**
     * Same result as listAllFormFieldByFormId.
     */
    @Override
    public List<SimpleFormFieldDto> getFormFieldListByStatus(Long formId, Integer status, SimpleEmployee user) {
        return listAllFormFieldByFormId(formId, status, user);
    }

    /**
     * The field's light row, looked up among its form's fields; none for an unknown field.
     */
    @Override
    public SimpleFormFieldDto getSimpleFormFieldById(Long fieldId, SimpleEmployee user) {
        FormField field = formFieldService.getById(fieldId, user);
        // The form id comes from the loaded form when present, else from the field's formId; an
        // unknown field id leaves it null.
        Long formId = field == null ? null : field.getForm() != null ? field.getForm().getId() : field.getFormId();
        if (formId == null) {
            return null;
        }
        SimpleFormFieldSearchEntity entity = new SimpleFormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIds(Collections.singletonList(fieldId));
        // The full listing path is reused with an id filter, so the row matches what
        // listSimpleFormFields returns for the form.
        List<SimpleFormFieldDto> fields = listSimpleFormFields(entity, user);
        return fields.isEmpty() ? null : fields.get(0);
    }

    /**
     * The form's sub-forms of the delete state given, each as SubFormDto (the fields
     * SubFormDto.toSubForm carries back).
     */
    @Override
    public List<SubFormDto> getSubFormListbyStatus(Long formId, Integer status, SimpleEmployee user) {
        // formId in each dto is the argument, not read from the sub form; listObjToList applies
        // the mapper to each sub form.
        return FormUtils.listObjToList(subFormService.getSubFormListbyFormId(formId, status, user), SubFormDto.class, subForm -> {
            SubFormDto dto = new SubFormDto();
            dto.setFormId(formId);
            dto.setSubFormId(subForm.getId());
            dto.setTitle(subForm.getTitle());
            dto.setDescribe(subForm.getDescribe());
            dto.setDataKey(subForm.getDataKey());
            dto.setOtherProperties(subForm.getOtherProperties());
            dto.setShowOrder(subForm.getShowOrder());
            dto.setTableName(subForm.getTableName());
            return dto;
        });
    }

    /**
     * The free-form service's i18n listing of the form's fields (with their complex children).
     */
    @Override
    public List<FormFieldI18nDto> listAllFormFieldByFormIdWithI18n(Long formId, Integer status, SimpleEmployee user) {
        return freeFormService.listAllFormFieldByFormIdWithI18n(formId, status, user);
    }
}
