/*
 * Imports tabular rows into form records. It takes the importable components from a form layout,
 * checks every cell, and resolves names in relation, cascader, file and HR-picker cells to stored
 * ids. It then saves the rows either as FormData in progress-tracked batches or as DTOs through
 * the form data API. Each row group is a list of maps from field id to cell text and becomes one
 * record; each map in the group is one row, and its sub-form cells get that row's one-based index.
 * A base map built by buildImportBaseDataMap holds the form, the layout, the relate lookups (keyed
 * fieldId or fieldId_sformId) and the cascader lookups (keyed by template id), and checking,
 * conversion and saving reuse it when the entity carries it, while file objects travel on the
 * entity itself. Components are mutable and shared by every cell of their column, so content,
 * lookups and combo parents are set on them just before each check or conversion.
 */
package com.zalmevel.common.form.formapi.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.CascaderComponent;
import com.zalmevel.common.form.component.editable.FileComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.ImageComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.RelateService;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formapi.FormImportAPIService;
import com.zalmevel.common.form.formdataimport.ComplexUtils;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.FormImportCheckValidateEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.service.commonimport.HrmCommonImportService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.component.map.biz.api.BaseMapSetting;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.excel.model.ImportRate;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.util.FormDataCheckUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.subform.SubForm;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.data.SubFormMatchDto;
import com.zalmevel.common.form.formdataimport.FormDataImportResultEntity;
import com.zalmevel.common.form.mappers.FormDataDetailMapper;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import java.util.function.Function;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetailServiceImpl;
import com.zalmevel.component.map.api.BaseMap;
import com.zalmevel.component.map.context.MapApiContext;
import com.zalmevel.component.map.entity.MapApiParam;
import com.zalmevel.component.map.entity.MapApiResult;
import com.zalmevel.component.map.entity.MapEntity;
import com.zalmevel.component.map.entity.MapType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import cn.hutool.core.util.NumberUtil;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.component.editable.City;
import com.zalmevel.common.form.component.editable.District;
import com.zalmevel.common.form.component.editable.Province;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.publishkit.PublishKitUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.authority.entity.AuthorityImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeExternalCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {

    protected final static Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);
    /**
     * Comma-separated form ids read from the form.import.duplicate.data.form property, empty by
     * default. When the form being imported is listed, checkImportDataFormat sets the
     * import-duplicate-data flag on each component before calling its checkValue, once for every
     * cell.
     */
    @Value("${form.import.duplicate.data.form:}")
    private String IMPORT_DUPLICATE_DATA_FORM;
    @Autowired
    private FormService formService;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormDataAPIService formDataApiService;
    @Autowired
    private RelateService relateService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Autowired
    private FormImportAPIService formImportApiService;
    @RpcReference(group = "formdatareport")
    protected FreeFormService remoteReportFreeFormService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private HrmCommonImportService hrmCommonImportService;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private MonitorService monitorService;
    @Autowired
    private BaseMapSetting baseMapSetting;
    @Resource
    private BusinessService businessService;
    @Autowired
    private FormDataValidateService formDataValidateService;
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    @Resource
    private FormOptionDataService formOptionDataService;
    /**
     * Remote file client. buildRelateData uses it to load FileObj records for the ids found in
     * file and image cells, and those records end up in the entity's fileObjMap.
     */
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Collects the importable editable components of a form layout. Forms accepted by checkNewForm
     * are read from per-field JSON configs through listComponents; the others are read by walking
     * the layout detail JSON with complexJsonProcess. Either way, types rejected by
     * isSupportComponent are left out, and each component gets the entity's separator and required
     * policy.
     */
    @Override
    public List<EditableComponent> listImportComponentByFormId(FormDataImportEntity entity,
                                                               SimpleEmployee employee) {
        List<EditableComponent> components = new ArrayList<>();
        if (formService.checkNewForm(entity.getFormId(), employee)) {
            FormLayoutVersion v = entity.getLayout();
            // The result maps field id to that field's JSON config. Each config becomes one or
            // more components, since combos and matrices expand into several; a null map leaves
            // the list empty.
            Map<Long, JSONObject> formLayoutDetailMap = formLayoutService
                    .buildNewFormFieldConfigJSONObjectMap(entity.getFormId(),
                            Objects.nonNull(v) ? v.getId() : null, null, false, employee);
            if (formLayoutDetailMap != null) {
                listComponents(formLayoutDetailMap, components, entity.isRequired(), entity.getSplitStr(), entity.getIdFlag());
            }
            // A null supportComponent counts as false, so file components are kept only when the
            // flag is explicitly true. The same filter is applied in both branches.
            if (entity.getSupportComponent() == null || Boolean.FALSE.equals(entity.getSupportComponent())) {
                components.removeIf(editableComponent -> ComponentType.FileComponent.equals(editableComponent.getComponentKey()));
            }
        } else {
            // Without a supplied layout, the form's pc layout is loaded. Its detail is a JSON tree
            // that complexJsonProcess walks recursively, whatever the nesting.
            FormLayoutVersion layout = entity.getLayout() == null
                    ? formLayoutService.getEBFormLayoutByFormIdAndType(entity.getFormId(), LayoutType.pc, employee)
                    : entity.getLayout();
            if (layout != null) {
                complexJsonProcess(layout.getLayoutDetail(), components, entity.getSplitStr(), entity.isRequired(), entity.getIdFlag());
            }
            if (entity.getSupportComponent() == null || Boolean.FALSE.equals(entity.getSupportComponent())) {
                components.removeIf(editableComponent -> ComponentType.FileComponent.equals(editableComponent.getComponentKey()));
            }
        }
        return components;
    }

    /**
     * Validates every row group and prepares the save parameter. Option keys are turned into
     * names, each cell is format-checked, the uniqueness rules run, a DTO parameter is built
     * without the failing groups, and database validation is applied when it is due. The parameter
     * is stored on the entity, so specifyImportSaveFormDataDto can reuse it. With no row groups or
     * no components, the result is an empty list and nothing is stored.
     */
    @Override
    public List<FormDataImportCheckEntity> checkImportRowData(FormDataImportEntity entity, SimpleEmployee employee) {
        List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList();
        List<EditableComponent> components = entity.getComponents();
        List<Long> formDataIds = entity.getFormDataIds();
        Long formId = entity.getFormId();
        // A null needConvert flag becomes false and is written back, so the later steps that
        // repeat this read see a definite value.
        boolean isNeedConvert = entity.isNeedConvert() != null ? entity.isNeedConvert() : false;
        entity.setNeedConvert(isNeedConvert);

        // Overwrite ids must match the groups one to one, because group k is saved over
        // formDataIds[k]. For example, 3 ids for 4 groups throws before any work is done.
        if (CollectionUtils.isNotEmpty(formDataIds) && formDataIds.size() != groupRowDataList.size()) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272462L, "表单数据导入: 覆盖导入的FormDataId列表, 与数据行数不匹配, 请检查"));
        }
        // The all-path employee and department match modes are refused whenever needConvert is
        // set, whatever other import methods are listed.
        if (isNeedConvert && !CollectionUtils.isEmpty(entity.getImportMethods()) && (entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathEmployee)
                || entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathDepartment))) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272463L, "表单数据导入: 未授权企业微信通讯录团队, 不能使用人员、部门全路径导入模式"));
        }
        if (CollectionUtils.isNotEmpty(groupRowDataList)
                && CollectionUtils.isNotEmpty(components)) {
            Map<String, Object> baseMap = entity.getBaseMap();
            // A non-empty base map supplied by the caller is reused. Otherwise it is built here,
            // which also queries relate data and loads file objects onto the entity.
            if (baseMap == null || baseMap.isEmpty()) {
                baseMap = buildImportBaseDataMap(entity, employee);
            }
            // Field id to component. If two components share a field id, the later one replaces
            // the earlier.
            Map<String, EditableComponent> componentMap = new HashMap<>(16);
            for (EditableComponent component : components) {
                componentMap.put(component.getFieldId(), component);
            }

            Map<Long, Map<String, String>> cascaderDataMap = new HashMap<>(16);
            Map<String, Map<String, RelateData>> relateDataMapCollection = new HashMap<>(16);
            if (baseMap != null) {
                // A lookup that is missing from the base map stays an empty map, so relate and
                // cascader cells then find no match and are judged by checkValue on that basis.
                if (baseMap.get("relateDataMapCollection") != null) {
                    relateDataMapCollection = (Map<String, Map<String, RelateData>>) baseMap.get("relateDataMapCollection");
                }
                if (baseMap.get("cascaderData") != null) {
                    cascaderDataMap = (Map<Long, Map<String, String>>) baseMap.get("cascaderData");
                }
            } else {
                try {
                    relateDataMapCollection = buildRelateData(entity, employee);
                } catch (Exception ignored) {
                }
            }
            // Option cells are rewritten in place before the format checks, so checkValue and the
            // later conversion see option names rather than name##key pairs.
            optionValueKeyToName(entity, componentMap, entity.getSplitStr());

            // Format errors are collected first. The group index of each error is then used to
            // leave that group out of the DTO parameter.
            List<FormDataImportCheckEntity> checkEntityList = checkImportDataFormat(formId, groupRowDataList, componentMap, cascaderDataMap, relateDataMapCollection, entity.getFileObjMap());
            // Uniqueness errors are appended to the same list, so they also mark their groups as
            // erroneous for the DTO build below.
            checkImportDataValidateExcel(entity, components, formId, checkEntityList, employee);
            // One index per error entry. A group with several errors appears several times, which
            // the contains() checks downstream tolerate.
            List<Integer> errorIndexList = FormUtils.listObjToList(checkEntityList, Integer.class, item -> item.getIndex());
            FormDataDtoParam formDataDtoParam = importEntityTransFormDataDtoParam(entity, errorIndexList, employee);
            ModuleSource module = entity.getModule();
            // Database validation runs for ebuilderform imports and for any import that is not a
            // partial-field update, that is, one with an empty fieldIdList. Its returned DTO list
            // replaces the one just built.
            if (ModuleSource.ebuilderform.equals(module) || CollectionUtils.isEmpty(entity.getFieldIdList())) {
                List<FormDataDto> formDataDtoList = checkImportDataValidateDB(entity.getFormId(), entity.getValidate(), checkEntityList, formDataDtoParam.getFormDataDtos(), employee);
                formDataDtoParam.setFormDataDtos(formDataDtoList);
            }

            entity.setFormDataDtoParam(formDataDtoParam);
            return checkEntityList;
        }
        return new ArrayList<>();
    }

    @Override
    public List<FormDataDto> checkImportDataValidateDB(Long formId, boolean validate, List<FormDataImportCheckEntity> checkEntityList,
                                                       List<FormDataDto> formDataDtoList, SimpleEmployee employee) {
        // Delegates to the form data service with the existing error list and the built DTOs. The
        // list it returns becomes the parameter's DTO list.
        return formDataService.checkFormDataValidateDB(formId, validate, checkEntityList, formDataDtoList, employee);
    }

    /**
     * Runs row-level uniqueness rules against the imported rows themselves and appends any hits to
     * checkEntityList. The rules are the configured no-submission rules plus one synthetic
     * single-field rule for each unique component. Nothing happens unless validation is enabled on
     * the entity.
     */
    private void checkImportDataValidateExcel(FormDataImportEntity entity, List<EditableComponent> components,
                                              Long formId, List<FormDataImportCheckEntity> checkEntityList, SimpleEmployee employee) {
        if (entity.getValidate()) {
            // The configured rules are fetched first; unique components then add their rules to
            // this same list.
            List<FormDataValidate> formDataValidates = formDataValidateService.listConfigsByFormIdAndNoSubmission(formId, employee);
            if (CollectionUtils.isNotEmpty(components)) {
                components.forEach(editableComponent -> {
                    // Each component flagged unique becomes its own rule checking just that field,
                    // with the NOSUBMISSION treatment, added alongside the configured rules.
                    if (editableComponent.getUnique()) {
                        FormDataValidate formDataValidate = new FormDataValidate();
                        formDataValidate.setTreatmentMethod(TreatmentMethodEnum.NOSUBMISSION);
                        List<ValidationField> checkFields = new ArrayList<>();
                        ValidationField field = new ValidationField();
                        // The component's field id must parse as a long; a non-numeric id throws
                        // out of the lambda.
                        field.setFieldId(Long.parseLong(editableComponent.getFieldId()));
                        checkFields.add(field);
                        formDataValidate.setCheckFields(checkFields);
                        formDataValidates.add(formDataValidate);
                    }
                });
            }
            // Indexes of the groups that already failed the format check, handed to the row search
            // together with the rules.
            List<Integer> errorIndexList = FormUtils.listObjToList(checkEntityList, Integer.class, item -> item.getIndex());
            FormImportCheckValidateEntity validateEntity = new FormImportCheckValidateEntity();
            validateEntity.setFormDataValidates(formDataValidates);
            validateEntity.setComponents(components);
            validateEntity.setGroupRowDataList(entity.getGroupRowDataList());
            validateEntity.setErrorIndexList(errorIndexList);
            // 导入模式为excel 覆盖模式不走excel 而是走db校验
            validateEntity.setImportType(CollectionUtils.isEmpty(entity.getFieldIdList()) && CollectionUtils.isEmpty(entity.getFormDataIds()));
            List<FormDataImportCheckEntity> checkEntities = checkImportDataUnique(validateEntity);
            if (CollectionUtils.isNotEmpty(checkEntities)) {
                checkEntityList.addAll(checkEntities);
            }
        }
    }

    /**
     * Rewrites option cells in every row from label##valueKey form to option names and strips
     * commas from number and money cells. Each row map is edited through its own entry. An
     * exception is logged and stops the pass at that cell, leaving the remaining cells as they
     * were.
     */
    private void optionValueKeyToName(FormDataImportEntity entity, Map<String, EditableComponent> componentMap, String splitStr) {
        List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList();
        try {
            for (List<Map<String, String>> groupRowData : groupRowDataList) {
                if (groupRowData == null) {
                    continue;
                }
                for (Map<String, String> rowData : groupRowData) {
                    if (rowData == null) {
                        continue;
                    }
                    for (Entry<String, String> entry : rowData.entrySet()) {
                        String fieldId = entry.getKey();
                        String value = entry.getValue();
                        EditableComponent component = componentMap.get(fieldId);
                        // Blank cells, and columns that have no component, are left unchanged.
                        if (component != null && !StringUtils.isBlank(value)) {
                            changeOptionValue(splitStr, entry, value, component);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("optionValueKeyToName error{}", e.getMessage(), e);
        }
    }

    /**
     * Converts one cell for one component. Option components that are not relate components are
     * mapped by value key; Number and Money cells lose every comma, so "1,234.5" becomes "1234.5".
     * Components without a type are skipped entirely.
     */
    private void changeOptionValue(String splitStr, Entry<String, String> entry, String value, EditableComponent component) {
        if (component.getType() == null) {
            return;
        }

        if (ComponentConfig.isOptionComponentNotRelate(component.getType()) && StringUtils.isNotBlank(value)) {
            List<Option> options = component.getOptions();
            // Lookup from value key to option, rebuilt for every cell that reaches this branch.
            Map<String, Option> stringOptionMap = FormUtils.listObjToMapKey(options, String.class, item -> item.getValueKey());
            // splitStr is matched literally. Each part is read as
            // "label##valueKey", and only parts that split into exactly two pieces count. For
            // example, "Red##1,Blue##2" with splitStr "," becomes "Red,Blue" when both keys exist.
            // The result is always joined with ",". If no key matches, the cell keeps its original
            // text.
            String[] names = value.split(Pattern.quote(splitStr));
            List<String> optionNames = new ArrayList<>();
            for (String str : names) {
                String[] split = str.split("##");
                if (split.length == 2) {
                    String valueKey = split[1];
                    Option option = stringOptionMap.get(valueKey);
                    if (option != null) {
                        optionNames.add(option.getName());
                    }
                }
            }
            if (!optionNames.isEmpty()) {
                entry.setValue(String.join(",", optionNames));
            }
        } else if (component instanceof com.zalmevel.common.form.component.editable.Number || component instanceof Money) {
            if (value != null) {
                value = value.replace(",", "");
                entry.setValue(value);
            }
        }
    }

    /**
     * Runs each component's checkValue over every cell and records one check entity per failing or
     * special-character cell, using group index i and row index j. The shared component is first
     * loaded with the cell content and the lookups its type needs (files, cascader map, relate
     * map, combo parent), because checkValue reads that state from the component.
     */
    private List<FormDataImportCheckEntity> checkImportDataFormat(Long formId, List<List<Map<String, String>>> groupRowDataList,
                                                                  Map<String, EditableComponent> componentMap, Map<Long, Map<String, String>> cascaderDataMap,
                                                                  Map<String, Map<String, RelateData>> relateDataMapCollection,
                                                                  Map<String, FileObj> fileObjMap) {
        List<FormDataImportCheckEntity> checkEntityList = new ArrayList<>();
        for (int i = 0; i < groupRowDataList.size(); i++) {
            List<Map<String, String>> groupRowData = groupRowDataList.get(i);
            if (CollectionUtils.isNotEmpty(groupRowData)) {
                for (int j = 0; j < groupRowData.size(); j++) {
                    Map<String, String> rowData = groupRowData.get(j);
                    if (rowData != null) {
                        // Built for each row, so a combo select level can see the values chosen at
                        // the levels above it in the same row.
                        Map<String, String> complexKvMap = buildComplexKvMap(rowData, componentMap);
                        for (Entry<String, String> entry : rowData.entrySet()) {
                            String fieldId = entry.getKey();
                            String value = entry.getValue();
                            EditableComponent component = componentMap.get(fieldId);
                            if (component == null) {
                                continue;
                            }
                            // Components are reused across cells, so the content is set for every
                            // cell. Lookups that are set only when present, such as the file map,
                            // can keep what an earlier cell set.
                            component.setContent(value);
                            if (component instanceof FileComponent) {
                                FileComponent rc = (FileComponent) component;
                                if (!MapUtils.isEmpty(fileObjMap)) {
                                    rc.setFileObjMap(fileObjMap);
                                }
                            } else if (component instanceof ImageComponent) {
                                ImageComponent rc = (ImageComponent) component;
                                if (!MapUtils.isEmpty(fileObjMap)) {
                                    rc.setFileObjMap(fileObjMap);
                                }
                            } else if (component instanceof CascaderComponent) {
                                CascaderComponent rc = (CascaderComponent) component;
                                String templateId = rc.getTemplateId();
                                if (StringUtils.isNotBlank(templateId)) {
                                    // Cascader names are resolved through the map built for the
                                    // component's template id. A blank template id leaves the
                                    // component's earlier map in place.
                                    Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                    rc.setCascaderDataMap(map);
                                }
                            }
                            if (component instanceof RelateComponent) {
                                RelateComponent relateComponent = (RelateComponent) component;
                                // Relate lookups are keyed by field id, or by fieldId_sformId for
                                // form and workflow components that carry a source form id. These
                                // are the same keys that buildRelateData and buildRelateDataInfo
                                // write.
                                String key = relateComponent.getFieldId();
                                if (component instanceof FormComponent && ((FormComponent) component).getSformId() != null) {
                                    key = fieldId + "_" + ((FormComponent) component).getSformId();
                                } else if (component instanceof Workflow && ((Workflow) component).getSformId() != null) {
                                    key = fieldId + "_" + ((Workflow) component).getSformId();
                                }
                                relateComponent.setRelateDataMap(relateDataMapCollection.get(key));
                            }
                            // Level n of a combo select takes its parent from level n-1 in the
                            // same row; for example, complexId 77 with comboIndex 3 reads key
                            // "77_2". buildComplexValParents adds the chain of values above that
                            // level.
                            if (ComplexUtils.isComboSelect(component) && component instanceof Select) {
                                Select select = (Select) component;
                                select.setParent(complexKvMap.get(select.getComplexId() + "_" + (select.getComboIndex() - 1)));
                                select.setComplexOptCons(ComplexUtils.buildComplexValParents(complexKvMap, select.getComplexId(), select.getComboIndex()));
                            }
                            try {
                                // The property is split and searched again for every cell. The
                                // flag is set only when the form id's text appears in the list,
                                // and a failure here is logged without stopping the check.
                                if (StringUtils.isNotEmpty(IMPORT_DUPLICATE_DATA_FORM)) {
                                    List<String> importDuplicateDataFormList = Arrays.asList(IMPORT_DUPLICATE_DATA_FORM.split(","));
                                    if (importDuplicateDataFormList.contains(formId + "")) {
                                        component.setImportDuplicateDataFlag(true);
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("IMPORT_DUPLICATE_DATA_FORM{}", e.getMessage(), e);
                            }
                            CheckMessage msg = checkValue(component);
                            // A cell with special characters fails even when checkValue passed,
                            // and the special-character message then replaces the component's
                            // message.
                            boolean hasSpecial = CommonUtils.checkSpecial(value);
                            if ((msg != null && !msg.isSuccess()) || hasSpecial) {
                                FormDataImportCheckEntity checkEntity = new FormDataImportCheckEntity();
                                // The field id must be numeric; new Long throws
                                // NumberFormatException otherwise.
                                checkEntity.setFieldId(new Long(fieldId));
                                checkEntity.setIndex(i);
                                checkEntity.setSubFormIndex(j);
                                checkEntity.setMessage(hasSpecial ? SystemEnv.getHtmlLabelName(199939L, "此项包含特殊字符请调整内容") :  msg.getMessage() );
                                // Only employee cells carry the detailed message, and only when
                                // the failure came from checkValue rather than from special
                                // characters.
                                if (component.getComponentKey().equals(ComponentType.Employee)) {
                                    checkEntity.setMessageDetail(hasSpecial ? null : msg.getMessageDetail());
                                }
                                checkEntityList.add(checkEntity);
                            }
                        }

                    }
                }
            }
        }
        return checkEntityList;
    }

    @Override
    public List<FormDataImportCheckEntity> checkImportDataUnique(List<FormDataValidate> formDataValidates, List<List<Map<String, String>>> groupRowDataList,
                                                                 List<Integer> errorIndexList) {
        return checkImportDataUnique(formDataValidates, groupRowDataList, errorIndexList, null);
    }

    @Override
    public List<FormDataImportCheckEntity> checkImportDataUnique(List<FormDataValidate> formDataValidates, List<List<Map<String, String>>> groupRowDataList,
                                                                 List<Integer> errorIndexList, List<EditableComponent> components) {
        return null;
    }

	/**
	 * Applies each validation rule to the row groups. The rule's fields become search columns,
	 * FormDataCheckUtils finds rows that share values in them and turns those rows into messages,
	 * and the messages are concatenated over all rules. A missing rule list or component list
	 * gives an empty result.
	 */
	@Override
	public List<FormDataImportCheckEntity> checkImportDataUnique(FormImportCheckValidateEntity entity) {
		List<FormDataValidate> formDataValidates = entity.getFormDataValidates();
		if(CollectionUtils.isEmpty(formDataValidates)){
			return new ArrayList<>();
		}
		List<EditableComponent> components = entity.getComponents();
		if (CollectionUtils.isEmpty(components)) {
			return new ArrayList<>();
		}

		List<FormDataImportCheckEntity> entityList = new ArrayList<>();
		formDataValidates.forEach(formDataValidate -> {
			List<ValidationField> checkFields = formDataValidate.getCheckFields();
			// How the rule compares sub-form fields is taken from the rule and passed through to
			// the search.
			SubFormValidateMethodEnum subFieldCheckType = formDataValidate.getSubFieldCheckType();
			List<String> searchFields = FormUtils.listObjToList(checkFields, String.class, checkField -> String.valueOf(checkField.getFieldId()));
			List<FormDataImportCheckEntity> results = FormDataCheckUtils.search(entity.getGroupRowDataList(), searchFields, entity.getErrorIndexList(), entity.getComponents(),subFieldCheckType);
			// importType chooses the message form. checkImportDataValidateExcel sets it true only
			// for plain imports that have neither partial fields nor overwrite ids.
			List<FormDataImportCheckEntity> checkMessage = FormDataCheckUtils.getCheckMessage(results, searchFields, entity.isImportType());
			entityList.addAll(checkMessage);
		});
		return entityList;
	}

	/**
	 * 分批保存导入的表单数据，并记录导入进度
	 * @param entity
	 * @param employee
	 */
	@Override
	public List<Long> saveImportRowData(FormDataImportEntity entity, SimpleEmployee employee){
		// Builds FormData objects for all groups, then saves them in chunks of batchSize, updating
		// the progress cache before each chunk and once more at 100%. The returned ids are in save
		// order, and the elapsed time is logged at the end.
		long l = System.currentTimeMillis();
		List<Long> result = new ArrayList<>();
		List<FormData> formDataList = buildImportData(entity,employee);
		// total counts the built records. It can be lower than the number of row groups, because
		// empty groups produce no record.
		int total = formDataList.size();

		String rateKey = entity.getRateKey();
		// 批量导入数据
		int batchSize = 100;

		// 首先获取公共的提示信息
		String prompt1 = SystemEnv.getHtmlLabelName(239868L,"数据导入中");
		String prompt2 = SystemEnv.getHtmlLabelName(244071L,"总计");
		String prompt3 = SystemEnv.getHtmlLabelName(217734L,"条");
		String prompt4 = SystemEnv.getHtmlLabelName(119983L,"第");
		String prompt5 = SystemEnv.getHtmlLabelName(244072L,"条导入中");

		// 如果小于等于100条，单独处理
		if (formDataList.size() <= batchSize) {
			// 获取数量 如果总量为1
			String range = "";
			// A single record shows the range "1"; otherwise the range is "1-n", so 37 records
			// show "1-37".
			if(formDataList.size() == 1) {
				range = "1";
			} else {
				range = "1" + "-" + formDataList.size();
			}
			// For up to 100 records, progress is published at 0% before the one save and at 100%
			// after it.
			setRate(rateKey,total,0.0,range,prompt1,prompt2,prompt3,prompt4,prompt5,employee);
			batchSaveFormData(result, formDataList,entity,employee);
			setRate(rateKey,total,100.0,"",prompt1,prompt2,prompt3,prompt4,prompt5,employee);
		} else {
			// 如果大于100条，分批处理和缓存
			double dataImportRate = 0.0; // 实际百分比
			int start = 1; // startIndex
			int end = batchSize; // endIndex
			List<FormData> processList = new ArrayList<>(); // 缓存的数据
			// Records are buffered and flushed every 100. Before each flush, progress shows the
			// range being saved together with the percentage completed before that chunk.
			for(FormData formData : formDataList) {
				processList.add(formData);
				if(processList.size() % batchSize == 0) {
					String range = "";
					if(start == end) {
						range = String.valueOf(start);
					} else {
						range = start + "-" + end;
					}
					setRate(rateKey,total,dataImportRate,range,prompt1,prompt2,prompt3,prompt4,prompt5,employee);
					// 保存一批数据
					batchSaveFormData(result, processList,entity,employee);
					// 保存结束 清空数据
					processList.clear();
					// Percentage done after this chunk, rounded half-up to two decimals. With
					// total 250, the first chunk gives 100*100/250 = 40.0 and the second gives
					// 80.0.
					BigDecimal formatData = BigDecimal.valueOf(end * 100.0 / total);
					dataImportRate = formatData.setScale(2, RoundingMode.HALF_UP).doubleValue();
					// 下一个范围
					start = Math.min(end + 1, total);
					end = Math.min(end + batchSize, total);
				}
			}
			// Records left over after the last full chunk are saved last. With 250 records this
			// shows range "201-250" at 80%.
			if(!processList.isEmpty()) {
				String range;
				// A single leftover record shows just its number; 201 records end with the range
				// "201".
				if(start == total) {
					range = String.valueOf(start);
				} else {
					range = start + "-" + total;
				}
				setRate(rateKey,total,dataImportRate,range,prompt1,prompt2,prompt3,prompt4,prompt5,employee);
				// 保存一批数据
				batchSaveFormData(result, processList,entity,employee);
				// 保存结束 清空数据
				processList.clear();
			}
			// The final update has an empty range, which setRate turns into the completion
			// message.
			setRate(rateKey,total,100.0,"",prompt1,prompt2,prompt3,prompt4,prompt5,employee);
		}
		long l1 = System.currentTimeMillis();
		logger.info("批量导入总耗时 {}",l1 -l);
		logger.info("导入总数据量："+total);
		logger.info("已导入数据量："+result.size());
		return result;
	}

	/**
	 * Writes an ImportRate under rateKey in the import-rate cache and does nothing without a key.
	 * An empty range gives the completion label. Otherwise the prompt pieces are joined, for
	 * example prompt1(prompt2:250prompt3，prompt4201-250prompt5). A null rate leaves the
	 * ImportRate's own rate unset.
	 */
	private void setRate(String rateKey, int total, Double dataImportRate, String range, String prompt1, String prompt2, String prompt3, String prompt4, String prompt5,SimpleEmployee employee ) {
		if(StringUtils.isNotBlank(rateKey)) {
			String prompt;
			if(StringUtils.isEmpty(range)){
				prompt =  SystemEnv.getHtmlLabelName(19598L,"数据导入完成");
			}else{
				prompt = prompt1 + "(" + prompt2 + ":" + total + prompt3 + "，" + prompt4 + range + prompt5 + ")";
			}
			ImportRate importRate = new ImportRate(prompt);
			importRate.setTotal(total);
			if(dataImportRate != null) {
				importRate.setDataImportRate(dataImportRate);
			}
			formImportApiService.setImportRateCache(rateKey,importRate,employee);
		}
	}

	/**
	 * Saves one chunk and appends the new ids to result. The chunk goes to batchSaveFieldDatas
	 * when the entity lists fieldIdList, which is the partial-field update, and to
	 * batchSaveFormDatas otherwise. After each save the running success count is cached.
	 */
	private void batchSaveFormData(List<Long> result, List<FormData> formDataList,FormDataImportEntity entity,SimpleEmployee employee) {
		if(!formDataList.isEmpty()) {
			List<FormData> dataList = new ArrayList<>();
			List<FormData> partDataList = new ArrayList<>();
			for (FormData formData : formDataList) {
				// The choice depends only on the entity, never on the record, so every chunk goes
				// wholly into one of the two lists.
				if(CollectionUtils.isNotEmpty(entity.getFieldIdList())){
					partDataList.add(formData);
				} else {
					dataList.add(formData);
				}
			}

			if (CollectionUtils.isNotEmpty(partDataList)) {
				List<FormData> dataList1 = formDataService.batchSaveFieldDatas(partDataList, entity.isRelateField(), entity.isMonitor(), employee);
				for (FormData formData : dataList1) {
					result.add(formData.getId());
				}
				// The key joins tenant key, form id and employee id as text; tenant "t1", form 5
				// and employee 9 give "t159". The cached value is the total saved so far across
				// chunks, not this chunk's count.
				String successRateKey = employee.getTenantKey() + entity.getFormId() + employee.getId();
				formImportApiService.setIntegerCache(successRateKey, result.size(), employee);
			}

			if (CollectionUtils.isNotEmpty(dataList)) {
				List<FormData> dataList1 = formDataService.batchSaveFormDatas(dataList, entity.isRelateField(), entity.isMonitor(), employee);
				for (FormData formData : dataList1) {
					result.add(formData.getId());
				}
				String successRateKey = employee.getTenantKey() + entity.getFormId() + employee.getId();
				formImportApiService.setIntegerCache(successRateKey, result.size(), employee);
			}
		}
	}

	/**
	 * True only for the exact keys RadioBox and Select; matching is case-sensitive.
	 */
	@Override
	public boolean checkSingleSelect(String componentKey) {
		// 组件key
		String[] singleComponentKey = {"RadioBox","Select"};
		return FormUtils.newArrayList(singleComponentKey).contains(componentKey);
	}

	@Override
	public List<FormData> testSaveData(FormDataImportEntity entity,SimpleEmployee employee) {
		// 查询表单组件
		List<EditableComponent> components = listImportComponentByFormId(entity,employee);
		entity.setComponents(components);
		// Each record is then saved on its own through saveFormData, with no batching and no
		// progress cache, and the built records are returned.
		List<FormData> formDataList = buildImportData(entity,employee);
		if(!formDataList.isEmpty()){
			for (FormData formData : formDataList) {
				formDataService.saveFormData(formData,null,employee);
			}
		}
		return formDataList;
	}

	/**
	 * Builds the shared lookup map with the keys form, layout, relateDataMapCollection and
	 * cascaderData. A missing form or layout is loaded by form id. Any exception is logged, and
	 * the map may then be partial or empty; callers then fall back to their own defaults or
	 * rebuild it.
	 */
	@Override
	public Map<String, Object> buildImportBaseDataMap(FormDataImportEntity entity, SimpleEmployee employee) {
		Map<String, Object> baseMap = new HashMap<>(16);
		Long formId = entity.getFormId();
		try {
			Form form = entity.getForm();
			if(form == null){
				form = (Form) formService.getById(formId, employee);
			}
			FormLayoutVersion layout = entity.getLayout();
			if(layout == null) {
				layout = formLayoutService.getByFormIdAndType(formId, LayoutType.pc, employee);
			}
			// buildRelateData also stores the file objects on the entity, so building the base map
			// has that side effect.
			Map<String, Map<String,RelateData>> relateDataMapCollection = buildRelateData(entity, employee);
			Map<Long, Map<String, String>> cascaderData = buildCascaderData(entity, employee);

			baseMap.put("form",form);
			baseMap.put("cascaderData",cascaderData);
			baseMap.put("layout",layout);
			baseMap.put("relateDataMapCollection",relateDataMapCollection);
		} catch (Exception e) {
			logger.error("error",e);
		}
		return baseMap;
	}

	@Override
	public CheckMessage checkValue(Component component) {
		// Calls the component's checkValue by reflection and casts the result to CheckMessage.
		return (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
	}

	/**
	 * Turns each non-empty row group into a submitted FormData with client "import". The record
	 * gets one FormDataDetail per convertible cell, plus cloned defaults for fields the group
	 * leaves unfilled. Any exception during conversion becomes a generic FormException.
	 */
	private List<FormData> buildImportData(FormDataImportEntity entity,SimpleEmployee employee) {

		List<FormData> formDataList = new ArrayList<>();
		// Default details are added only when the flag is explicitly true.
		boolean defaultDetail = entity.getDefaultDetail() != null && entity.getDefaultDetail();
		List<FormDataDetail> defaultDetails = entity.getDefaultDetails();
		List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList(); //需要导入的数据
		List<Long> formDataIds = entity.getFormDataIds();
		List<EditableComponent> components = entity.getComponents();

		boolean isNeedConvert = entity.isNeedConvert() != null ? entity.isNeedConvert() : false;
		entity.setNeedConvert(isNeedConvert);

		// 默认按组与表单数据IDList长度相同, 进行FormDataId自定义导入的处理
		if (CollectionUtils.isNotEmpty(formDataIds) && formDataIds.size() != groupRowDataList.size()) {
			throw new FormDataException(SystemEnv.getHtmlLabelName(272462L, "表单数据导入: 覆盖导入的FormDataId列表, 与数据行数不匹配, 请检查"));
		}
		if  (isNeedConvert && !CollectionUtils.isEmpty(entity.getImportMethods())
				&& ( entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathEmployee)
						|| entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathDepartment))) {
			throw new FormDataException(SystemEnv.getHtmlLabelName(272463L, "表单数据导入: 未授权企业微信通讯录团队, 不能使用人员、部门全路径导入模式"));
		}
		//表单基础数据map
		Map<String,Object> baseMap = entity.getBaseMap();
		if(baseMap == null || baseMap.isEmpty()){
			baseMap = buildImportBaseDataMap(entity,employee);
		}
		// Placeholders used when the base map lacks a form or layout, so every record is given
		// non-null form and layout objects.
		Form form = new Form();
		FormLayoutVersion layout = new FormLayoutVersion();
		Map<String,Map<String,RelateData>> relateDataMapCollection = new HashMap<>(16);
		Map<Long,Map<String,String>> cascaderData = new HashMap<>(16);
		if(baseMap != null){
			if(baseMap.get("form") != null) {
				 form = (Form) baseMap.get("form");
			}
			if(baseMap.get("layout") != null) {
				layout = (FormLayoutVersion) baseMap.get("layout");
			}
			if(baseMap.get("relateDataMapCollection") != null) {
				relateDataMapCollection = (Map<String, Map<String, RelateData>>) baseMap.get("relateDataMapCollection");
			} else {//如果获取不到再去实时查询
				relateDataMapCollection = new HashMap<>(16);
				try {
					relateDataMapCollection = buildRelateData(entity, employee);
				} catch (Exception e) {
				}
			}
			if(baseMap.get("cascaderData") != null) {
				cascaderData = (Map<Long, Map<String, String>>) baseMap.get("cascaderData");
			}
		}
		//根据组件id构造组件map
		if (CollectionUtils.isNotEmpty(groupRowDataList) && CollectionUtils.isNotEmpty(components)) {
			Map<String, EditableComponent> componentMap = new HashMap<>(16);
			for (EditableComponent component : components) {
				componentMap.put(component.getFieldId(), component);
			}
			// Form fields are built from the components (id, key, title) rather than loaded, so
			// these lookups need no database access.
			Map<String, FormField> formFieldMap = buildFormFieldMap(components);
			String splitStr = entity.getSplitStr();
			String ip = entity.getIp();
			ModuleSource module = entity.getModule();
			try {
			// 每组数据构造一条表单数据
			for(int k = 0; k < groupRowDataList.size(); k ++){
				List<Map<String, String>> groupRowData = groupRowDataList.get(k);
				if(CollectionUtils.isNotEmpty(groupRowData)){
					FormData data = new FormData();
					data.setForm(form);
					data.setFormLayout(layout);
					data.setCreateTime(new Date());
					data.setUpdateTime(new Date());
					data.setClient("import");
					data.setIp(ip);
					data.setModule(module);
					data.setOperator(employee);
					data.setDataStatus(FormDataStatus.submit);
					data.setTenantKey(employee.getTenantKey());
					// With overwrite ids, group k takes formDataIds[k] as its record id; otherwise
					// the id stays null.
					data.setId(CollectionUtils.isNotEmpty(formDataIds) ? formDataIds.get(k) : null);
					List<FormDataDetail> dataDetailList = new ArrayList<>();
					for(int i = 0; i < groupRowData.size(); i++){
						Map<String, String> rowData = groupRowData.get(i);
						if(rowData != null){
							// 关联复杂组件需要的参数，从Excel中批量生成--开始----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
							// complexKvMap: 关联复杂组件的取值
							Map<String, String> complexKvMap = buildComplexKvMap(rowData,componentMap);
							for (Map.Entry<String, String> entry : rowData.entrySet()) { //遍历该行所有数据
								String fieldId = entry.getKey();
								String value = entry.getValue();
								FormField field = formFieldMap.get(fieldId);
								EditableComponent component = componentMap.get(fieldId);
								if(component == null){
									continue;
								}
								Integer dataIndex = null;
								// Cells of sub-form components get a one-based index from their
								// row position, so the third map in the group gets index 3.
								// Main-form cells keep null.
								if(component.getSubFormId() != null && !component.getSubFormId().trim().isEmpty()){
									dataIndex = i + 1; //明细组件dataIndex长度从1开始
								}
								// 若为 关联复杂类型，则需要多余参数complexKvMap
								if (ComplexUtils.isComboSelect(component)) {
									// Combo levels get their parent value and ancestor chain from
									// the same row before conversion, because buildFormDataDetail
									// picks the option from them.
									Select select = (Select) component;
									select.setParent(complexKvMap.get(select.getComplexId() + "_" + (select.getComboIndex() - 1)));
									List<String> optCons = ComplexUtils.buildComplexValParents(complexKvMap, select.getComplexId(), select.getComboIndex());
									select.setComplexOptCons(optCons);
								} else if (component instanceof RelateComponent) {
									// For relate components the cell is kept only when its field
									// is in fieldIdList or a non-empty lookup exists under fieldId
									// or fieldId_sformId. Otherwise no detail is built, so
									// unresolved relate cells are silently left out.
									Long sFormId = null;
									if(field.getComponentKey().equalsIgnoreCase(ComponentType.FormComponent.toString())) {
										FormComponent formComponent = (FormComponent) component;
										sFormId  = formComponent.getSformId();
									}else if(field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
										Workflow workflow = (Workflow) component;
										sFormId  = workflow.getSformId();

									}
									if(CollectionUtils.isNotEmpty(entity.getFieldIdList()) && entity.getFieldIdList().contains(field.getId())){
									} else if(!MapUtils.isEmpty(relateDataMapCollection.get(sFormId == null ?fieldId : fieldId + "_" + sFormId))){
									} else {
										continue;
									}
								}
								FormDataDetail dataDetail = buildFormDataDetail(field,entity.getFieldIdList(), component, relateDataMapCollection, dataIndex, splitStr, value,cascaderData,entity.getFileObjMap());
								if(dataDetail != null){
									dataDetailList.add(dataDetail);
								}
							}
							// 关联复杂组件需要的参数，从Excel中批量生成--结束----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
						}
					}
					// 明细补充
					if(defaultDetail && CollectionUtils.isNotEmpty(defaultDetails)){
						// Runs defaultDetails through filterDefaultDetail, which tests whether a
						// detail belongs to a sub-form. The list is the entity's own and is
						// filtered again for each group.
						FormUtils.listFilter(defaultDetails, Boolean.TRUE, (detail, flag) -> filterDefaultDetail(detail, flag));

						// 保存所有已插入值的 FieldId
						Map<Long, Long> dataDetailFieldIds = FormUtils.listObjToMapKey(dataDetailList, Long.class, detail -> detail.getFormField().getId(), detail -> detail.getFormField().getId());
						for (FormDataDetail defaultFieldId : defaultDetails) {
							Long fieldId = defaultFieldId.getFormField().getId();
							if (!dataDetailFieldIds.containsKey(fieldId)) {
								// Cloning gives each record its own detail object instead of
								// sharing one default object between records.
								FormDataDetail cloneFormDataDetail = defaultFieldId.clone();
								dataDetailList.add(cloneFormDataDetail);
							}
						}
					}
					data.setDataDetails(dataDetailList);
					// The relate and monitor flags are set on the record only when true; otherwise
					// the record keeps its own default.
					if(entity.isRelateField()){
						data.setExecRelate(entity.isRelateField());
					}
					if(entity.isMonitor()){
						data.setExecMonitor(entity.isMonitor());
					}
					formDataList.add(data);
				}
			}
			} catch ( Exception e ) {
				throw new FormException(SystemEnv.getHtmlLabelName(72334L,"服务内部错误"));
			}
		}
		return formDataList;
	}

	/**
	 * 批量保存的时候可以单独调用一次关联和监控
	 * @param formDataList
	 * @param entity
	 * @param employee
	 * @return
	 */
	@Override
	public List<FormData> executeRelateAndMonitor(List<FormData> formDataList,FormDataImportEntity entity,SimpleEmployee employee){
		// Runs relate filling and then monitor updates on each record, as the entity's flags ask,
		// and collects whatever object each service returns. Because of the order, the monitor
		// update receives the relate-filled record.
		List<FormData> newFormDataList = new ArrayList<>();
		for(FormData formData : formDataList) {
			if (entity.isRelateField()) {
				formData = relateService.fillRelateValue(formData, employee);
			}
			if (entity.isMonitor()) {
				formData = monitorService.changeMonitorValue(formData, employee);
			}
			newFormDataList.add(formData);
		}
		return newFormDataList;
	}



    @Override
    public List<FormData> saveFieldExecuteRelateAndMonitor(List<FormData> formDataList, FormDataImportEntity entity,
                                                           Map<String, Component> componentMap, SimpleEmployee employee) {
        // Partial-field variant. Records without details are dropped from the result, relate
        // filling uses the given componentMap, and monitor updates are limited to the fields
        // present in the record's details.
        List<FormData> newFormDataList = new ArrayList<>();
        for (FormData formData : formDataList) {
            String client = formData.getClient();
            List<FormDataDetail> dataDetails = formData.getDataDetails();

            if (CollectionUtils.isEmpty(dataDetails)) {
                continue;
            }

            if (entity.isRelateField()) {
                formData = relateService.fillRelateValue(formData, componentMap, false, employee);
            }

            // A set removes repeated field ids, so a field with several sub-form rows is passed
            // once.
            Set<Long> fieldSet = new HashSet<>();
            for (FormDataDetail dataDetail : formData.getDataDetails()) {
                fieldSet.add(dataDetail.getFormField().getId());
            }
            List<Long> fieldIds = new ArrayList<>(fieldSet);
            // Records whose client is "import", in any case, are passed to the monitor service
            // with cover set to true.
            boolean cover = "import".equalsIgnoreCase(client);

            if (entity.isMonitor()) {
                formData = monitorService.changeMonitorValue(formData, fieldIds, cover, true, employee);
            }

            newFormDataList.add(formData);
        }

        return newFormDataList;
    }

    /**
     * Converts one cell into a FormDataDetail for the FormData save path. Money and number cells
     * are first formatted to their configured decimals; the component key then decides whether the
     * value becomes text, options, a date string, relate options, cascader options or plain
     * content. Returns null when the content is empty and the field is not a listed partial-update
     * field.
     */
    private FormDataDetail buildFormDataDetail(FormField field, List<Long> fieldIds,
                                               EditableComponent component,
                                               Map<String, Map<String, RelateData>> relateDataMapCollection,
                                               Integer dataIndex, String splitStr, String value,
                                               Map<Long, Map<String, String>> cascaderData,
                                               Map<String, FileObj> fileObjMap) {
        FormDataDetail data = null;
        String componentKey = field.getComponentKey();
        String content;
        if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
            Money money = (Money) component;
            String pointSize = money.getPointSize();
            // Money with no precision, an empty precision or "sel" is formatted to two decimals; a
            // numeric pointSize such as "3" is used instead, and it must parse as an int.
            if (pointSize == null || pointSize.isEmpty() || "sel".equals(pointSize)) {
                content = Validator.formatNum(value, 2, false, true);
            } else {
                content = Validator.formatNum(value, Integer.parseInt(pointSize), true, true);
            }
        } else if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
            com.zalmevel.common.form.component.editable.Number number = (com.zalmevel.common.form.component.editable.Number) component;
            String pointSize = number.getPointSize();
            if (pointSize == null || pointSize.isEmpty() || "sel".equals(pointSize)) {
                if (pointSize == null) {
                    content = value;
                } else {
                    content = value;
                }
            } else {
                content = Validator.formatNum(value, Integer.parseInt(pointSize), true, false);
            }
        } else {
            content = value;
        }

        // && binds tighter than ||. A detail is built for non-empty content, or for an empty but
        // non-null string when the field is listed in fieldIds.
        if (StringUtils.isNotEmpty(content) || CollectionUtils.isNotEmpty(fieldIds) && fieldIds.contains(field.getId()) && content != null) {
            data = new FormDataDetail();
            data.setCreateTime(new Date());
            data.setFormField(field);
            // Sub-form cells get the sub-form id and their one-based row index; the index defaults
            // to 1 when none was passed.
            if (component.getSubFormId() != null && !component.getSubFormId().trim().isEmpty()) {
                SubForm sub = new SubForm();
                sub.setId(Long.parseLong(component.getSubFormId().trim()));
                data.setSubForm(sub);
                if (dataIndex != null) {
                    data.setDataIndex(dataIndex.longValue());
                } else {
                    data.setDataIndex(1L);
                }
            }
            // 多行文本
            if (ComponentConfig.isTextAreaComponent(componentKey)) {
                FormDataText dataText = new FormDataText();
                dataText.setContent(content);
                dataText.setRichContent(content);
                data.setDataText(dataText);
            } else if (componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString())) {
                //组件主键的匹配
                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                List<FormDataOption> formDataOptions = this.buildFormDataOption(options, content, true, splitStr);
                data.setDataOptions(formDataOptions);
            } else if (ComplexUtils.isComboSelect(component)) {
                assert component instanceof Select;
                Select select = (Select) component;
                // A combo level with no parent constraints is matched against an empty option list
                // and so gets no options. With constraints, the one option found in the tree from
                // the ancestor chain is matched against the content.
                if (select.getComplexOptCons() == null) {
                    //未开启联动按普通单选下拉框
                    data.setDataOptions(this.buildFormDataOption(new ArrayList<>(), content, false, splitStr));
                    return data;
                }
                Option option = ComplexUtils.getOptionByTreeOption(select.getComplexOptCons(), select.getTreeOptions());
                data.setDataOptions(this.buildFormDataOption(FormUtils.newArrayList(new Option[]{option}), content, false, splitStr));

            } else if (componentKey.equalsIgnoreCase(ComponentType.Select.toString()) || componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.Switch.toString())) {
                //组件主键的匹配
                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                List<FormDataOption> formDataOptions = this.buildFormDataOption(options, content, false, splitStr);
                data.setDataOptions(formDataOptions);
            } else if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString())) {
                List<FormDataOption> options = new ArrayList<>();
                // When getUnique() is true the whole cell is a single file key. Otherwise it is
                // split into keys, and each key is looked up in fileObjMap, which drops keys that
                // have no file object.
                if (component.getUnique()) {
                    buildFileImageFormOptions(fileObjMap, componentKey, options, content);
                } else {
                    if (StringUtils.isNotBlank(content)) {
                        // The separator is quoted, so one such as "|" or "." is matched literally.
                        String[] strArray = content.split(Pattern.quote(splitStr));
                        for (String str : strArray) {
                            buildFileImageFormOptions(fileObjMap, componentKey, options, str);
                        }
                    }
                }
                data.setDataOptions(options);
                //级联
            } else if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())) {
                String templateId = component.getTemplateId();
                if (templateId != null) {
                    //通过级联模版ID和级联值找到级联id
                    Long cascaderTemplateId = FormBaseUtils.getLongValue(templateId);
                    Map<String, String> cascaderMap = cascaderData.get(cascaderTemplateId);
                    if (MapUtils.isNotEmpty(cascaderMap)) {
                        // Company suffixes such as "Co.,Ltd" are masked as "Co.;Ltd" so a comma
                        // separator does not cut them, then restored in each part. "X
                        // Co.,Ltd,Beta" thus splits into "X Co.,Ltd" and "Beta".
                        content = content.replace("Co.,Ltd", "Co.;Ltd").replace("CO.,LTD", "CO.;LTD").replace("co.,ltd", "co.;ltd");
                        String[] strArray = content.split(Pattern.quote(splitStr));
                        List<FormDataOption> options = new ArrayList<>();
                        FormDataOption option;
                        for (String str : strArray) {
                            str = str.replace(".;", ".,");
                            // Parts not found in the template's name map are dropped. When the
                            // template has no resolved names, the detail keeps no options at all.
                            if (cascaderMap.containsKey(str)) {
                                String cascader = cascaderMap.get(str);
                                option = new FormDataOption();
                                option.setContent(str);
                                option.setOptionId(cascader);
                                options.add(option);
                            }
                        }
                        data.setDataOptions(options);
                    }
                }

                // 日期
            } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
                assert component instanceof DateComponent;
                DateComponent dateComponent = (DateComponent) component;
                String format = dateComponent.getFormat();
                // The content is parsed and reformatted with the component's own pattern, so under
                // yyyy-MM-dd an unpadded month or day gains its leading zero. Content that cannot
                // be parsed is logged and stored as an empty string.
                DateFormat dateFormat = new SimpleDateFormat(format);
                String str = "";
                try {
                    str = dateFormat.format(dateFormat.parse(content));
                } catch (ParseException e) {
                    logger.error("import date error{}", content);
                }
                data.setContent(str);
            } else if (component instanceof RelateComponent) {
                // Unique relate cells look up the whole content once. Other cells are split by
                // splitStr, each part has ".;" turned back into ".,", and it is looked up as-is or
                // else trimmed; each hit becomes an option showing the target name, or the name
                // when that is empty, with the relate id.
                RelateComponent relateComponent = (RelateComponent) component;
                String fieldId = relateComponent.getFieldId();
                Long sFormId = null;
                if (componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                    FormComponent formComponent = (FormComponent) relateComponent;
                    sFormId = formComponent.getSformId();
                } else if (field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
                    Workflow workflow = (Workflow) component;
                    sFormId = workflow.getSformId();
                }
                Map<String, RelateData> relateDataMap;
                if (sFormId != null) {
                    relateDataMap = relateDataMapCollection.get(fieldId + "_" + sFormId);
                } else {
                    relateDataMap = relateDataMapCollection.get(fieldId);
                }
                List<FormDataOption> options = new ArrayList<>();
                if (relateComponent.getUnique()) {
                    if (relateDataMap != null) {
                        RelateData relateData = relateDataMap.get(content);
                        if (relateData != null) {
                            FormDataOption option = new FormDataOption();
                            option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                            option.setOptionId(relateData.getRelateId());
                            options.add(option);
                        }
                    }
                } else {
                    String[] strArray = content.split(Pattern.quote(splitStr));
                    for (String str : strArray) {
                        str = str.replace(".;", ".,");
                        if (relateDataMap != null && (relateDataMap.containsKey(str) || (StringUtils.isNotEmpty(str) && relateDataMap.containsKey(str.trim())))) {
                            RelateData relateData = relateDataMap.containsKey(str) ? relateDataMap.get(str) : relateDataMap.get(str.trim());
                            if (relateData != null) {
                                FormDataOption option = new FormDataOption();
                                option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                                option.setOptionId(relateData.getRelateId());
                                // Scope and organization pickers also get an option type, worked
                                // out from the part's prefix.
                                setOptionTypeEmployeeScopeAndOrganization(component, str, option);
                                options.add(option);
                            }
                        }
                    }
                }
                data.setDataOptions(options);
            } else {
                data.setContent(content);
                // Position cells also get longitude and latitude by geocoding the content.
                // Failures are logged; an empty result leaves the coordinates null.
                if (componentKey.equalsIgnoreCase(ComponentType.PositionComponent.toString())) {
                    try {
                        Map<String, Double> lngAndLatMap = this.getMapGeocode(content);
                        data.setLongitude(lngAndLatMap.get("lng"));
                        data.setLatitude(lngAndLatMap.get("lat"));
                    } catch (Exception e) {
                        logger.info(e.getMessage());
                    }
                }
            }
        }

        return data;
    }

    /**
     * Sets the option type from the first prefix found in the raw cell text, testing in a fixed
     * order with contains, so the prefix may sit anywhere. "department-Sales" becomes dept on a
     * scope picker and department on an organization picker. Values with no known prefix keep
     * their type, and on organization pickers external contacts map to resource, as personnel do.
     */
    @Override
    public void setOptionTypeEmployeeScopeAndOrganization(EditableComponent component, String value, FormDataOption option) {
        if (component.getComponentKey().equals(ComponentType.EmployeeScope)) {
            if (value.contains("personnel-")) {
                option.setType(ModuleSource.user);
            } else if (value.contains("department-")) {
                option.setType(ModuleSource.dept);
            } else if (value.contains("branch-")) {
                option.setType(ModuleSource.subcompany);
            } else if (value.contains("organization-")) {
                option.setType(ModuleSource.organization);
            } else if (value.contains("group-")) {
                option.setType(ModuleSource.group);
            } else if (value.contains("role-")) {
                option.setType(ModuleSource.role);
            } else if (value.contains("post-")) {
                option.setType(ModuleSource.position);
            } else if (value.contains("external contacts-")) {
                option.setType(ModuleSource.external);
            } else if (value.contains("decentralized admin-")) {
                option.setType(ModuleSource.employeeManager);
            } else if ("all".equals(value)) {
                option.setType(ModuleSource.all);
            }
        } else if (component.getComponentKey().equals(ComponentType.EmployeeOrganization)) {
            if (value.contains("personnel-")) {
                option.setType(ModuleSource.resource);
            } else if (value.contains("department-")) {
                option.setType(ModuleSource.department);
            } else if (value.contains("branch-")) {
                option.setType(ModuleSource.subcompany);
            } else if (value.contains("group-")) {
                option.setType(ModuleSource.channel);
            } else if (value.contains("external contacts-")) {
                option.setType(ModuleSource.resource);
            }
        }
    }


    /**
     * Builds the DTO save parameter. Every non-empty group whose index is not in errorIndexList
     * becomes one FormDataDto, with detail DTOs from buildFormDataDetailDto and cloned defaults.
     * The parameter also carries the sub-form match settings, the relate and monitor flags, the
     * validate flag, client "import" and default-currency money storage.
     */
    @Override
    public FormDataDtoParam importEntityTransFormDataDtoParam(FormDataImportEntity entity, List<Integer> errorIndexList, SimpleEmployee employee) {
        FormDataDtoParam formDataDtoParam = new FormDataDtoParam();
        formDataDtoParam.setFormId(entity.getFormId());
        List<FormDataDto> formDataDtoList = new ArrayList<>();

        //FormDataDto 默认字段数据
        boolean defaultDetail = entity.getDefaultDetail() != null && entity.getDefaultDetail();
        List<FormDataDetail> defaultDetails = entity.getDefaultDetails();
        //解析出来的数据
        List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList();
        //关联明细更新的ID（动态多明细）
        List<Long> formDataIds = entity.getFormDataIds();
        //表单字段
        List<EditableComponent> components = entity.getComponents();
        // Sub-form ids of the components. A row key equal to one of them is recognised below as
        // binding that sub-form.
        List<String> subFormIds = FormUtils.listObjToList(components, String.class, item -> item.getSubFormId());
        boolean isNeedConvert = entity.isNeedConvert() != null ? entity.isNeedConvert() : false;
        entity.setNeedConvert(isNeedConvert);
        if (CollectionUtils.isNotEmpty(formDataIds) && formDataIds.size() != groupRowDataList.size()) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272462L, "表单数据导入: 覆盖导入的FormDataId列表, 与数据行数不匹配, 请检查"));
        }

        // Matching field ids and fixed field ids are passed through to the parameter unchanged.
        formDataDtoParam.setFieldIds(entity.getMatchingFieldIds());
        List<String> fixFieldIds = entity.getFixFieldIds();
        formDataDtoParam.setFixFieldIds(fixFieldIds);
        //未授权企业微信, <通讯录.团队> 不能使用 <人员、部门> 全路径导入模式
        if (isNeedConvert && !CollectionUtils.isEmpty(entity.getImportMethods())
                && (entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathEmployee)
                || entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathDepartment))) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272463L, "表单数据导入: 未授权企业微信通讯录团队, 不能使用人员、部门全路径导入模式"));
        }
        //扩展字段：基本参数组装到Map中
        Map<String, Object> baseMap = entity.getBaseMap();
        if (baseMap == null || baseMap.isEmpty()) {
            baseMap = buildImportBaseDataMap(entity, employee);
        }
        Form form = new Form();
        Map<String, Map<String, RelateData>> relateDataMapCollection = new HashMap<>();
        Map<Long, Map<String, String>> cascaderData = new HashMap<>(16);
        if (baseMap != null) {
            if (baseMap.get("form") != null) {
                form = (Form) baseMap.get("form");
            }
            //关联数据与级联数据
            if (baseMap.get("relateDataMapCollection") != null) {
                relateDataMapCollection = (Map<String, Map<String, RelateData>>) baseMap.get("relateDataMapCollection");
            }
            if (baseMap.get("cascaderData") != null) {
                cascaderData = (Map<Long, Map<String, String>>) baseMap.get("cascaderData");
            }
        }
        Map<Long, SubFormMatchDto> subFormMatchFields = new HashMap<>();
        // Without rows or components, the parameter is still returned with its flags but with no
        // DTOs.
        if (groupRowDataList != null && !groupRowDataList.isEmpty() && components != null && !components.isEmpty()) {
            Map<String, EditableComponent> componentMap = new HashMap<>();
            for (EditableComponent component : components) {
                componentMap.put(component.getFieldId(), component);
            }

            Map<String, FormField> formFieldMap = buildFormFieldMap(components);
            String splitStr = entity.getSplitStr();

            ModuleSource module = entity.getModule();
            formDataDtoParam.setModule(module.toString());

            try {
                for (int j = 0; j < groupRowDataList.size(); j++) {
                    List<Map<String, String>> groupRowData = groupRowDataList.get(j);
                    if (CollectionUtils.isNotEmpty(groupRowData)) {
                        FormDataDto data = new FormDataDto();
                        data.setFormId(entity.getFormId());
                        data.setClient("import");
                        data.setName(form.getName());
                        // Overwrite id for group j. A formData column in the group's rows can
                        // replace it.
                        data.setDataId(CollectionUtils.isNotEmpty(formDataIds) ? formDataIds.get(j) : null);
                        //如果异常行包含此行，则跳过该行数据
                        if (!CollectionUtils.isNotEmpty(errorIndexList) || !errorIndexList.contains(j)) {
                            // dataMark and refId carry the group index, so errors returned by the
                            // save can be traced back to their group, as
                            // specifyImportSaveFormDataDto does with dataMark.
                            data.setDataMark(j);
                            data.setRefId(FormBaseUtils.null2String(j));
                            List<FormDataDetailDto> dataDetailDtoList = new ArrayList<>();

                            for (int i = 0; i < groupRowData.size(); i++) {
                                Map<String, String> rowData = groupRowData.get(i);
                                if (rowData == null) {
                                    continue;
                                }
                                //复合字段Map:Map<String:字段fieldId + _复合字段父字段fieldId>
                                Map<String, String> complexKvMap = buildComplexKvMap(rowData, componentMap);

                                for (Map.Entry<String, String> entry : rowData.entrySet()) {

                                    String fieldId = entry.getKey();

                                    //预设流程ID
                                    if ("presetDataId".equals(fieldId)) {
                                        // A presetDataId column sets the DTO's preset id and is
                                        // not stored as a field value.
                                        data.setPresetDataId(FormBaseUtils.getLongValue(entry.getValue()));
                                        continue;
                                    }

                                    //正文或单个明细导入动态多明细
                                    if ("formData".equals(fieldId)) {
                                        // A formData column overrides the overwrite id for this
                                        // group; if several rows carry it, the last one read wins.
                                        data.setDataId(FormBaseUtils.getLongValue(entry.getValue()));
                                        continue;
                                    }

                                    // 多明细绑定
                                    if (subFormIds.contains(fieldId)) {
                                        // A column keyed by a sub-form id registers that sub-form
                                        // with cover true, once. The cell still goes on to the
                                        // field handling below.
                                        long longValue = FormBaseUtils.getLongValue(fieldId);

                                        SubFormMatchDto checkSubFormMap = subFormMatchFields.get(longValue);
                                        if (checkSubFormMap == null) {
                                            SubFormMatchDto formMatchDto = new SubFormMatchDto();
                                            formMatchDto.setCover(true);
                                            subFormMatchFields.put(longValue, formMatchDto);
                                        }
                                    }

                                    String value = entry.getValue();
                                    //固定字段直接保存原值
                                    if (CollectionUtils.isNotEmpty(fixFieldIds) && fixFieldIds.contains(fieldId)) {
                                        FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
                                        formDataDetailDto.setDataKey(fieldId);
                                        formDataDetailDto.setContent(value);
                                        dataDetailDtoList.add(formDataDetailDto);
                                        continue;
                                    }

                                    FormField field = formFieldMap.get(fieldId);
                                    EditableComponent component = componentMap.get(fieldId);
                                    if (component == null) {
                                        continue;
                                    }
                                    Integer dataIndex = null;
                                    //多明细字段索引赋值
                                    if (component.getSubFormId() != null && !component.getSubFormId().trim().isEmpty()) {
                                        // Sub-form cells get their one-based row index and also
                                        // register their sub-form for matching with cover true; a
                                        // sub-form already present is left as it is.
                                        dataIndex = i + 1;
                                        long subFormId = Long.parseLong(component.getSubFormId().trim());

                                        SubFormMatchDto checkSubFormMap = subFormMatchFields.get(subFormId);
                                        if (checkSubFormMap == null) {
                                            SubFormMatchDto formMatchDto = new SubFormMatchDto();
                                            formMatchDto.setCover(true);
                                            subFormMatchFields.put(subFormId, formMatchDto);
                                        }
                                    }

                                    //级联/复合逻辑处理(设置父字段选项约束以及约束值)
                                    if (ComplexUtils.isComboSelect(component)) {
                                        // Combo levels get their parent value and ancestor chain
                                        // from this row before conversion, as in the other paths.
                                        Select select = (Select) component;
                                        select.setParent(complexKvMap.get(select.getComplexId() + "_" + (select.getComboIndex() - 1)));
                                        List<String> optCons = ComplexUtils.buildComplexValParents(complexKvMap, select.getComplexId(), select.getComboIndex());
                                        select.setComplexOptCons(optCons);
                                    } else if (component instanceof RelateComponent) {
                                        Long sFormId = null;
                                        if (field.getComponentKey().equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                                            FormComponent formComponent = (FormComponent) component;
                                            sFormId = formComponent.getSformId();
                                        } else if (field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
                                            Workflow workflow = (Workflow) component;
                                            sFormId = workflow.getSformId();
                                        }
                                        //跳过单数据未选字段关联导入
                                        if (!CollectionUtils.isNotEmpty(entity.getFieldIdList()) || !entity.getFieldIdList().contains(field.getId())) {
                                            if (MapUtils.isEmpty(relateDataMapCollection.get(sFormId == null ? fieldId : fieldId + "_" + sFormId))) {
                                                continue;
                                            }
                                        }
                                    }
                                    FormDataDetailDto formDataDetailDto = buildFormDataDetailDto(field, entity.getFieldIdList(), component, relateDataMapCollection, dataIndex, splitStr, value, cascaderData, entity.getFileObjMap(), entity.getIdFlag());

                                    if (formDataDetailDto != null) {
                                        dataDetailDtoList.add(formDataDetailDto);
                                    }
                                }
                            }

                            //添加默认字段
                            if (defaultDetail && CollectionUtils.isNotEmpty(defaultDetails)) {
                                // Defaults go through filterDefaultDetail, as in buildImportData,
                                // before being compared with the fields this group filled.
                                FormUtils.listFilter(defaultDetails, Boolean.TRUE, (detailObj, flagObj) -> {
                                    return filterDefaultDetail((FormDataDetail) detailObj, (Boolean) flagObj);
                                });
                                // Defaults are converted to DTOs only for fields the group did not
                                // fill. Text defaults take their rich content, falling back to the
                                // plain content.
                                Map<Long, Long> dataDetailFieldIds = FormUtils.listObjToMapKey(dataDetailDtoList, Long.class, item -> item.getFieldId(), item -> item.getFieldId());
                                for (FormDataDetail defaultFieldId : defaultDetails) {
                                    Long fieldId = defaultFieldId.getFormField().getId();
                                    if (!dataDetailFieldIds.containsKey(fieldId)) {
                                        FormDataDetail cloneFormDataDetail = defaultFieldId.clone();
                                        FormDataDetailDto dataDetailDto = FormDataDetailMapper.INSTANCE.detail2Dto(cloneFormDataDetail);
                                        if (cloneFormDataDetail.getDataText() != null) {
                                            dataDetailDto.setContent(cloneFormDataDetail.getDataText().getRichContent() != null ? cloneFormDataDetail.getDataText().getRichContent() : cloneFormDataDetail.getDataText().getContent());
                                        }
                                        dataDetailDtoList.add(dataDetailDto);
                                    }
                                }
                            }
                            data.setDataDetails(dataDetailDtoList);

                            formDataDtoList.add(data);
                        }
                    }
                }
            } catch (Exception e) {
                // Any conversion failure is logged and rethrown as a FormDataException with a
                // generic message, so no partly built parameter is returned.
                logger.error("表单数据导入异常，请联系管理员{}", e.getMessage(), e);
                throw new FormDataException(SystemEnv.getHtmlLabelName(272464L, "表单数据导入异常，请联系管理员"));
            }


        }
        // When every group failed, formDataDtos is left unset rather than set to an empty list.
        if (CollectionUtils.isNotEmpty(formDataDtoList)) {
            formDataDtoParam.setFormDataDtos(formDataDtoList);
        }
        if (entity.isRelateField()) {
            formDataDtoParam.setExecRelate(entity.isRelateField());
        }
        if (entity.isMonitor()) {
            formDataDtoParam.setExecMonitor(entity.isMonitor());
        }
        if (MapUtils.isNotEmpty(subFormMatchFields)) {
            formDataDtoParam.setSubFormMatchFields(subFormMatchFields);
        }
        formDataDtoParam.setClient("import");
        //多币种导入使用默认币种进行存储
        formDataDtoParam.setMoneyTypeUseDefault(true);
        formDataDtoParam.setValidate(entity.getValidate());
        return formDataDtoParam;
    }

    @Override
    public FormDataImportResultEntity specifyImportSaveFormDataDto(FormDataImportEntity entity,
                                                                   Function<List<FormDataImportCheckEntity>, List<FormDataImportCheckEntity>> checkFunction,
                                                                   SimpleEmployee employee) {
        // Checks the rows, lets the caller's function add its own errors, then saves through
        // saveFormDatasByCondition. Errors reported by the save, both its check entities and its
        // error DTOs, are appended to the returned checks together with the saved DTOs.
        FormDataImportResultEntity result = new FormDataImportResultEntity();

        List<FormDataImportCheckEntity> entities = checkImportRowDataFunction(entity, checkFunction, employee);
        List<Integer> errorIndexList = FormUtils.listObjToList(entities, Integer.class, item -> item.getIndex());
        // The parameter stored by checkImportRowData is reused; it is rebuilt here only when
        // absent, as happens when that check found no rows or components.
        FormDataDtoParam formDataDtoParam = entity.getFormDataDtoParam();
        if (formDataDtoParam == null) {
            formDataDtoParam = importEntityTransFormDataDtoParam(entity, errorIndexList, employee);
        }
        if (entity.getValidate()) {
            // Records on the parameter that validation has already run during this import.
            formDataDtoParam.setValidateExecuted(true);
        }
        // execIgnoreParam mirrors the monitor flag.
        formDataDtoParam.setExecIgnoreParam(entity.isMonitor());

        List<FormDataDto> formDataDtoList = formDataApiService.saveFormDatasByCondition(formDataDtoParam, employee);

        List<FormDataDto> errorDataList = formDataDtoParam.getErrorDatas();
        List<FormDataImportCheckEntity> checkEntities = formDataDtoParam.getCheckEntities();
        if (CollectionUtils.isNotEmpty(checkEntities)) {
            entities.addAll(checkEntities);
        }
        if (CollectionUtils.isNotEmpty(errorDataList)) {
            for (FormDataDto formDataDto : errorDataList) {
                // Error DTOs map back to their group through dataMark, and the message comes from
                // the errorMsg entry of customParams when any params exist.
                Integer dataIndex = formDataDto.getDataMark();
                Map<String, Object> customParams = formDataDto.getCustomParams();

                FormDataImportCheckEntity checkEntity = new FormDataImportCheckEntity();
                if (MapUtils.isNotEmpty(customParams)) {
                    checkEntity.setMessage(customParams.get("errorMsg") + "");
                }
                checkEntity.setIndex(dataIndex);

                entities.add(checkEntity);
            }
        }
        result.setCheckEntities(entities);
        result.setFormDataDtoList(formDataDtoList);
        return result;
    }

    @Override
    public List<HrmEmployeeImportCondition> buildHrmEmployeeImportCondition(Set<String> set, Map<String, HrmEmployeeImportCondition> conditionMap, FormDataImportRepeatRetryType repeatRetryType) {
        return null;
    }

    @Override
    public List<HrmEmployeeImportCondition> buildHrmEmployeeImportCondition(Set<String> set, Map<String, HrmEmployeeImportCondition> conditionMap, FormDataImportRepeatRetryType repeatRetryType, boolean matching) {
        return null;
    }

    @Override
    public Map<String, RelateData> buildRelateDataMapByEmployee(Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap, Map<String, HrmEmployeeImportCondition> conditionMap, FormDataImportRepeatRetryType importType, boolean isSingle) {
        return null;
    }

    /**
     * 执行行数据校验后，追加模块自定义校验结果
     *
     * @param entity        导入数据
     * @param checkFunction 模块自定义校验
     * @param employee      当前用户
     * @return 检查结果
     */
    private List<FormDataImportCheckEntity> checkImportRowDataFunction(FormDataImportEntity entity, Function<List<FormDataImportCheckEntity>, List<FormDataImportCheckEntity>> checkFunction, SimpleEmployee employee) {
        // The row checks run first and store the DTO parameter on the entity. The module function
        // receives the built-in errors and returns extra ones, which are appended; a null return
        // adds nothing.
        List<FormDataImportCheckEntity> formDataImportCheckEntities = checkImportRowData(entity, employee);
        List<FormDataImportCheckEntity> moduleCheckEntities = checkFunction.apply(formDataImportCheckEntities);
        if (moduleCheckEntities == null) {
            return formDataImportCheckEntities;
        } else {
            formDataImportCheckEntities.addAll(moduleCheckEntities);
        }

        return formDataImportCheckEntities;
    }

    /**
     * Same prefix-to-type mapping as setOptionTypeEmployeeScopeAndOrganization, applied to
     * FormDataOptionDto on the DTO path; the two mappings must be kept in step.
     */
    private void setOptionDtoTypeEmployeeScopeAndOrganization(EditableComponent component, String value, FormDataOptionDto option) {
        if (component.getComponentKey().equals(ComponentType.EmployeeScope)) {
            if (value.contains("personnel-")) {
                option.setType(ModuleSource.user);
            } else if (value.contains("department-")) {
                option.setType(ModuleSource.dept);
            } else if (value.contains("branch-")) {
                option.setType(ModuleSource.subcompany);
            } else if (value.contains("organization-")) {
                option.setType(ModuleSource.organization);
            } else if (value.contains("group-")) {
                option.setType(ModuleSource.group);
            } else if (value.contains("role-")) {
                option.setType(ModuleSource.role);
            } else if (value.contains("post-")) {
                option.setType(ModuleSource.position);
            } else if (value.contains("external contacts-")) {
                option.setType(ModuleSource.external);
            } else if (value.contains("decentralized admin-")) {
                option.setType(ModuleSource.employeeManager);
            } else if ("all".equals(value)) {
                option.setType(ModuleSource.all);
            }
        } else if (component.getComponentKey().equals(ComponentType.EmployeeOrganization)) {
            if (value.contains("personnel-")) {
                option.setType(ModuleSource.resource);
            } else if (value.contains("department-")) {
                option.setType(ModuleSource.department);
            } else if (value.contains("branch-")) {
                option.setType(ModuleSource.subcompany);
            } else if (value.contains("group-")) {
                option.setType(ModuleSource.channel);
            } else if (value.contains("external contacts-")) {
                option.setType(ModuleSource.resource);
            }
        }
    }

    /**
     * Maps cell text to option DTOs by exact option name; with isSplit and a non-empty splitStr,
     * each part is matched on its own. An empty option list gives no options, and an exception is
     * logged and returns what was built so far.
     */
    private List<FormDataOptionDto> buildFormDataOptionDto(List<Option> options, String content, Boolean isSplit, String splitStr, Boolean isIdFlag) {
        List<FormDataOptionDto> formDataOptionDtoList = new ArrayList<>();
        if (CollectionUtils.isEmpty(options)) {
            return formDataOptionDtoList;
        }
        try {
            Map<String, Option> optionMapByName = new HashMap<>();
            Option otherOption = null;
            for (Option op : options) {
                // Name index. With duplicate names the last option wins, and the last option
                // flagged other becomes the fallback.
                optionMapByName.put(op.getName(), op);
                if (op.getOther()) {
                    otherOption = op;
                }
            }
            // 按分隔符拆分内容后逐项转换选项
            if (isSplit && !StringUtils.isEmpty(splitStr)) {
                // splitStr is matched literally, so a separator such as "|" splits on that text.
                String[] strArray = content.split(Pattern.quote(splitStr));
                for (String str : strArray) {
                    processContent(str, isIdFlag, optionMapByName, otherOption, formDataOptionDtoList);
                }
            } else {
                processContent(content, isIdFlag, optionMapByName, otherOption, formDataOptionDtoList);
            }
        } catch (Exception e) {
            logger.error("表单数据导入选项转换异常{}", e.getMessage(), e);
        }
        return formDataOptionDtoList;
    }

    /**
     * Adds at most one DTO for str. A named match gets the option's value key, and when isIdFlag
     * is true its content is replaced by the option's objId. An unmatched str goes to the other
     * option with str as content, or is dropped when there is none. With options Red and Other,
     * "Red" maps to Red and "Pink" to Other with content Pink.
     */
    private void processContent(String str, Boolean isIdFlag, Map<String, Option> optionMapByName, Option otherOption, List<FormDataOptionDto> formDataOptionDtoList) {
        boolean isOther = true;
        Option op = optionMapByName.get(str);
        if (op != null) {
            FormDataOptionDto dataOption = new FormDataOptionDto();
            dataOption.setContent(str);
            if (Boolean.TRUE.equals(isIdFlag)) {
                dataOption.setContent(op.getObjId());
            }
            dataOption.setOptionId(op.getValueKey());
            formDataOptionDtoList.add(dataOption);
            isOther = false;
        }
        if (isOther && otherOption != null) {
            FormDataOptionDto dataOption = new FormDataOptionDto();
            dataOption.setContent(str);
            dataOption.setOptionId(otherOption.getValueKey());
            formDataOptionDtoList.add(dataOption);
        }
    }

    /**
     * DTO counterpart of buildFormDataDetail, with some differences. Number cells with no
     * pointSize at all are formatted to two decimals, money details carry a moneyType extend
     * parameter, and option matching can use ids when isIdFlag is set.
     */
    private FormDataDetailDto buildFormDataDetailDto(FormField field, List<Long> fieldIds, EditableComponent component, Map<String, Map<String, RelateData>> relateDataMapCollection, Integer dataIndex, String splitStr, String value, Map<Long, Map<String, String>> cascaderData, Map<String, FileObj> fileObjMap, Boolean isIdFlag) {
        FormDataDetailDto data = null;
        String content = value;
        String componentKey = field.getComponentKey();
        if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
            Money money = (Money) component;
            String pointSize = money.getPointSize();
            // A numeric pointSize such as "4" fixes the decimals; otherwise money is formatted to
            // two decimals.
            if (pointSize != null && !pointSize.isEmpty() && !"sel".equals(pointSize)) {
                int pointSizeNum = Integer.parseInt(pointSize);
                content = Validator.formatNum(value, pointSizeNum, true, true);
            } else {
                content = Validator.formatNum(value, 2, false, true);
            }
        } else if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
            com.zalmevel.common.form.component.editable.Number number = (com.zalmevel.common.form.component.editable.Number) component;
            String pointSize = number.getPointSize();
            if (pointSize != null && !pointSize.isEmpty() && !"sel".equals(pointSize)) {
                int pointSizeNum = Integer.parseInt(pointSize);
                content = Validator.formatNum(value, pointSizeNum, true, false);
            } else {
                // A present but empty or "sel" precision keeps the raw text. Only a missing
                // pointSize formats the number to two decimals.
                if(pointSize != null){
                    content = value;
                }else{
                    content = Validator.formatNum(value, 2, false, false);
                }
            }
        }
        // Same rule as the FormData path: non-empty content, or a non-null empty string for a
        // field listed in fieldIds.
        if (StringUtils.isNotEmpty(content) || (CollectionUtils.isNotEmpty(fieldIds) && fieldIds.contains(field.getId()) && content != null)) {
            data = new FormDataDetailDto();
            data.setFieldId(field.getId());
            if (null != component.getSubFormId() && !component.getSubFormId().trim().isEmpty()) {
                long subFormId = Long.parseLong(component.getSubFormId().trim());
                data.setSubFormId(subFormId);
                if (dataIndex != null) {
                    data.setDataIndex(dataIndex.longValue());
                } else {
                    data.setDataIndex(1L);
                }
            }
            if (ComponentConfig.isTextAreaComponent(componentKey)) {
                data.setContent(content);
            } else if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
                Money money = (Money) component;
                FieldDescribeType typeShort = money.getTypeShort();
                Map<String, String> extendParams = new HashMap<String, String>(1);
                // The currency code comes from the money component's typeShort and is "RMB" when
                // that is unset.
                extendParams.put("moneyType", typeShort == null ? "RMB": typeShort.toString());
                data.setExtendParams(extendParams);
                data.setContent(content);
            } else if (componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString())) {
                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                List<FormDataOptionDto> formDataOptions = buildFormDataOptionDto(options,content,true, splitStr,isIdFlag);
                data.setDataOptions(formDataOptions);
            } else {
                if (ComplexUtils.isComboSelect(component)) {
                    Select select = (Select) component;
                    if (select.getComplexOptCons() == null) {
                        // A combo level without parent constraints is matched against no options
                        // and gets an empty option list.
                        data.setDataOptions(buildFormDataOptionDto(new ArrayList<Option>(),content,false, splitStr,isIdFlag));
                    } else {
                        Option option = ComplexUtils.getOptionByTreeOption(select.getComplexOptCons(), select.getTreeOptions());
                        data.setDataOptions(buildFormDataOptionDto(FormUtils.newArrayList(new Option[]{option}),content,false, splitStr,isIdFlag));
                    }
                } else if (componentKey.equalsIgnoreCase(ComponentType.Select.toString()) || componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.Switch.toString())) {
                    List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                    List<FormDataOptionDto> formDataOptions = buildFormDataOptionDto(options,content,false, splitStr,isIdFlag);
                    data.setDataOptions(formDataOptions);
                } else if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())) {
                    String templateId = component.getTemplateId();
                    if (templateId != null) {
                        Map<String, String> cascaderMap = cascaderData.get(FormBaseUtils.getLongValue(templateId));
                        if (MapUtils.isNotEmpty(cascaderMap)) {
                            // keep the comma in company suffixes from being treated as a separator
                            content = content.replace("Co.,Ltd", "Co.;Ltd").replace("CO.,LTD", "CO.;LTD").replace("co.,ltd","co.;ltd");
                            // splitStr is matched literally, like the company-suffix masking above.
                            String[] strArray = content.split(Pattern.quote(splitStr));
                            List<FormDataOptionDto> options = new ArrayList<FormDataOptionDto>();
                            for (String str : strArray) {
                                str = str.replace(".;", ".,");
                                if (cascaderMap.containsKey(str)) {
                                    String cascader = cascaderMap.get(str);
                                    FormDataOptionDto option = new FormDataOptionDto();
                                    option.setContent(str);
                                    option.setOptionId(cascader);
                                    options.add(option);
                                }
                            }
                            data.setDataOptions(options);
                        }
                    }
                } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
                    DateComponent dateComponent = (DateComponent) component;
                    String format = dateComponent.getFormat();
                    DateFormat dateFormat = new SimpleDateFormat(format);
                    String str = "";
                    try {
                        str = dateFormat.format(dateFormat.parse(content));
                    } catch (ParseException e) {
                        logger.error("import date error{}", content);
                    }
                    data.setContent(str);
                } else if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString())) {
                    List<FormDataOptionDto> options = new ArrayList<FormDataOptionDto>();
                    // When getUnique() is true the whole cell is one file key; otherwise it is
                    // split by splitStr and each key is converted on its own.
                    if (component.getUnique()) {
                        buildFileImageOptions(fileObjMap, componentKey, options, content);
                    } else {
                        if (StringUtils.isNotBlank(content)) {
                            String[] strArray = content.split(Pattern.quote(splitStr));
                            for (String str : strArray) {
                                buildFileImageOptions(fileObjMap, componentKey, options, str);
                            }
                        }
                    }
                    data.setDataOptions(options);
                } else if (component instanceof RelateComponent) {
                    RelateComponent relateComponent = (RelateComponent) component;
                    String fieldId = relateComponent.getFieldId();
                    Long sFormId = null;
                    if (componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                        FormComponent formComponent = (FormComponent) relateComponent;
                        sFormId = formComponent.getSformId();
                    } else if (field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
                        Workflow workflow = (Workflow) component;
                        sFormId = workflow.getSformId();
                    }
                    Map<String, RelateData> relateDataMap;
                    if (sFormId != null) {
                        relateDataMap = relateDataMapCollection.get(fieldId + "_" + sFormId);
                    } else {
                        relateDataMap = relateDataMapCollection.get(fieldId);
                    }
                    List<FormDataOptionDto> options = new ArrayList<FormDataOptionDto>();
                    // Unique relate cells look up the whole content; other cells are split,
                    // unmasked and looked up as-is or trimmed, with prefix typing for pickers.
                    if (relateComponent.getUnique()) {
                        if (relateDataMap != null) {
                            RelateData relateData = relateDataMap.get(content);
                            if (relateData != null) {
                                FormDataOptionDto option = new FormDataOptionDto();
                                option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                                option.setOptionId(relateData.getRelateId());
                                options.add(option);
                            }
                        }
                    } else {
                        // Blank content gives an empty option list for non-unique relate cells
                        // instead of splitting.
                        if (StringUtils.isNotBlank(content)) {
                            String[] strArray = content.split(Pattern.quote(splitStr));
                            for (String str : strArray) {
                                str = str.replace(".;", ".,");
                                if (relateDataMap != null) {
                                    if (relateDataMap.containsKey(str) || (StringUtils.isNotEmpty(str) && relateDataMap.containsKey(str.trim()))) {
                                        RelateData relateData = relateDataMap.containsKey(str) ? relateDataMap.get(str) : relateDataMap.get(str.trim());
                                        if (relateData != null) {
                                            FormDataOptionDto option = new FormDataOptionDto();
                                            option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                                            option.setOptionId(relateData.getRelateId());
                                            setOptionDtoTypeEmployeeScopeAndOrganization(component, str, option);
                                            options.add(option);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    data.setDataOptions(options);
                } else {
                    data.setContent(content);
                }
            }
        }
        return data;
    }

    /**
     * Turns one file key into an option holding the file name and id. For file components the type
     * is image or file, depending on checkFileIsImage applied to the name; for image components it
     * is imageFile. Keys missing from fileObjMap, or mapped to null, add nothing.
     */
    private void buildFileImageFormOptions(Map<String, FileObj> fileObjMap, String componentKey, List<FormDataOption> options, String str) {
        if (fileObjMap != null && fileObjMap.containsKey(str)) {
            FileObj fileObj = fileObjMap.get(str);
            if (fileObj != null) {
                FormDataOption option = new FormDataOption();
                option.setContent(fileObj.getName());
                option.setOptionId(String.valueOf(fileObj.getId()));
                if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())) {
                    if (FormDataDetailServiceImpl.checkFileIsImage(fileObj.getName())) {
                        option.setType(ModuleSource.image);
                    } else {
                        option.setType(ModuleSource.file);
                    }
                } else {
                    option.setType(ModuleSource.imageFile);
                }
                options.add(option);
            }
        }
    }

    /**
     * Same conversion as buildFileImageFormOptions, producing FormDataOptionDto for the DTO path.
     */
    private void buildFileImageOptions(Map<String, FileObj> fileObjMap, String componentKey, List<FormDataOptionDto> options, String str) {
        if (fileObjMap != null && fileObjMap.containsKey(str)) {
            FileObj fileObj = fileObjMap.get(str);
            if (fileObj != null) {
                FormDataOptionDto option = new FormDataOptionDto();
                option.setContent(fileObj.getName());
                option.setOptionId(String.valueOf(fileObj.getId()));
                if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())) {
                    if (FormDataDetailServiceImpl.checkFileIsImage(fileObj.getName())) {
                        option.setType(ModuleSource.image);
                    } else {
                        option.setType(ModuleSource.file);
                    }
                } else {
                    option.setType(ModuleSource.imageFile);
                }
                options.add(option);
            }
        }
    }

    /**
     * Geocodes an address using the default map from the map settings. The map type chooses a
     * client, the client's result holds a request URL in its inner map, and getLngAndLat fetches
     * and parses that URL. The result holds lng and lat, or is empty after any failure.
     */
    public Map<String, Double> getMapGeocode(String address) {
        Map<String, Double> lngAndLatMap = new HashMap<String, Double>(16);
        try {
            Map<String, Object> mapConfig = baseMapSetting.getMapConfig();
            Object defaultData = mapConfig.get("defaultMap");
            JSONObject defaultObject = JSONObject.parseObject(JSON.toJSONString(defaultData));
            // mapServiceKey is preferred, and mapKey is used when it is empty.
            String mapKey = defaultObject.getString("mapServiceKey");
            if (StringUtils.isEmpty(mapKey)) {
                mapKey = defaultObject.getString("mapKey");
            }
            String mapType = defaultObject.getString("mapType");
            MapApiResult result = new MapApiResult();
            if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
                // 百度地图
                MapEntity addressParam = MapApiParam.build(MapType.BAIDU).setAddress(address);
                BaseMap baiDuMap = MapApiContext.getBaiduContext(mapKey);
                result = baiDuMap.geoCode(addressParam).getResult(MapType.BAIDU);
            } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
                // 腾讯地图
                MapEntity addressParam = MapApiParam.build(MapType.TENCENT).setAddress(address);
                BaseMap tencentContext = MapApiContext.getTencentContext(mapKey);
                result = tencentContext.geoCode(addressParam).getResult(MapType.TENCENT);
            } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
                // 高德地图
                MapEntity addressParam = MapApiParam.build(MapType.GAODE).setAddress(address);
                BaseMap gaodeContext = MapApiContext.getGaodeContext(mapKey);
                result = gaodeContext.geoCode(addressParam).getResult(MapType.BAIDU);
            } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
                // 谷歌地图
                MapEntity addressParam = MapApiParam.build(MapType.GOOGLE).setAddress(address);
                BaseMap googleContext = MapApiContext.getGoogleContext(mapKey);
                result = googleContext.geoCode(addressParam).getResult(MapType.BAIDU);
            }
            Map<String, Object> urlMap = result.getInnerMap();
            String url = (String) urlMap.get("url");
            lngAndLatMap = getLngAndLat(url, mapType);
        } catch (Exception e) {
            logger.error("获取地理位置经纬度异常{}", e.getMessage(), e);
        }
        return lngAndLatMap;
    }

    /**
     * Downloads the URL's JSON and reads coordinates according to the map type. For BAIDU and
     * TENCENT the status must be "0" and the values come from result.location; GAODE reads the
     * first geocode's location string, and GOOGLE reads the first result's geometry.location. A
     * non-zero status or unknown type gives an empty map, and a missing path throws to
     * getMapGeocode.
     */
    public Map<String, Double> getLngAndLat(String url, String mapType) {
        Map<String, Double> lngAndLatResult = new HashMap<>(16);
        String json = loadJson(url);
        net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(json);
        if (logger.isInfoEnabled()) {
            logger.info("经纬度结果" + JSON.toJSONString(obj));
        }
        if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                double lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                double lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }
        } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                double lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                double lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }

        } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
            String location = JSONPath.read(json, "$.geocodes[0].location", String.class);
            // The location string is "lng,lat", so "1.5,2.25" gives lng 1.5 and lat 2.25.
            String[] locationArr = location.split(",");
            lngAndLatResult.put("lng", Double.parseDouble(locationArr[0]));
            lngAndLatResult.put("lat", Double.parseDouble(locationArr[1]));
        } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
            JSONObject jsonObject = JSONPath.read(json, "$.results[0].geometry.location", JSONObject.class);
            lngAndLatResult.put("lng", jsonObject.getDouble("lng"));
            lngAndLatResult.put("lat", jsonObject.getDouble("lat"));
        }
        return lngAndLatResult;
    }

    /**
     * Reads the whole response body as UTF-8 and joins the lines without separators. On
     * IOException it logs the error and returns whatever was read so far.
     */
    private String loadJson(String url) {
        StringBuilder json = new StringBuilder();
        try {
            URL oracle = new URL(url);
            URLConnection yc = oracle.openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), StandardCharsets.UTF_8))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    json.append(inputLine);
                }
            }
        } catch (IOException e) {
            logger.error("error", e);
        }
        return json.toString();
    }

    /**
     * Option matcher for the FormData path. Each value, or each split part, takes the first option
     * with an equal name, otherwise the first option flagged other, otherwise nothing. An empty
     * option list gives no options.
     */
    private List<FormDataOption> buildFormDataOption(List<Option> options,
            String content, Boolean isSplit, String splitStr) {
        List<FormDataOption> dataOptions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(options)) {
            boolean isOther;
            // Unsplit content is matched whole, so "A,B" on a single select matches only an option
            // literally named "A,B", or else falls to other.
            if (!isSplit) {
                isOther = true;
                for (Option op : options) {
                    if (content.equals(op.getName())) {
                        FormDataOption dataOption = new FormDataOption();
                        dataOption.setContent(content);
                        dataOption.setOptionId(op.getValueKey());
                        dataOptions.add(dataOption);
                        isOther = false;
                        break;
                    }
                }
                if (isOther) {
                    for (Option op : options) {
                        if (op.getOther()) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            break;
                        }
                    }
                }
            } else {
                // splitStr is matched literally and trailing empty parts are discarded. Each
                // part is matched on its own, so "A,B,X" with options A and B plus an "other"
                // option yields three entries, with X attached to the "other" option.
                String[] strArray = content.split(Pattern.quote(splitStr));
                for (String str : strArray) {
                    isOther = true;
                    for (Option op : options) {
                        if (str.equals(op.getName())) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(str);
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        }
                    }
                    if (isOther) {
                        for (Option op : options) {
                            if (op.getOther()) {
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(str);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return dataOptions;
    }


    /**
     * 构建导入信息
     */
    private Map<String, Map<String, RelateData>> buildRelateData(
            FormDataImportEntity entity, SimpleEmployee employee)
            throws Exception {
        // Collects, for each relate field, the distinct values found in all rows and resolves
        // them. Long numeric ids and name##id pairs become lookups directly, names are queried
        // through buildRelateDataInfo, and file or image keys are loaded into the entity's
        // fileObjMap. The returned lookups are keyed by fieldId or fieldId_sformId and map each
        // original cell text to its RelateData.
        Map<String, Map<String, RelateData>> map = new HashMap<>(16);
        // 主表模块
        ModuleSource module = entity.getModule();
        // 关联类的组件存在的字段,因为要过滤的字段可能是存在多个
        Map<String, EditableComponent> componentMap = new HashMap<>(16);
        // entity.getComponents() must not be null here.
        for (EditableComponent component : entity.getComponents()) {
            componentMap.put(component.getFieldId(), component);
        }
        // The stored fields are loaded for the browser-style branches of buildRelateDataInfo.
        Map<Long, FormField> formFieldMap =
                formFieldService.getFieldMapByFormId(entity.getFormId(), employee);
        List<String> fixFieldIds = entity.getFixFieldIds();
        String splitStr = entity.getSplitStr();
        List<FormDataImportRepeatRetryType> importMethods =
                entity.getImportMethods();
        // 收集名称，去进行查询
        Map<String, Set<String>> relateNameMap = new HashMap<>(16);
        Map<String, Set<String>> relateIdMap = new HashMap<>(16);
        Set<String> fileIds = new HashSet<>();
        // 收集查询关联信息：id、名称和附件id
        for (List<Map<String, String>> groupRowData : entity.getGroupRowDataList()) {
            if (CollectionUtils.isEmpty(groupRowData)) {
                continue;
            }
            for (Map<String, String> rowData : groupRowData) {
                if (rowData == null) {
                    continue;
                }
                for (Map.Entry<String, String> entry : rowData.entrySet()) {
                    String fieldId = entry.getKey();
                    String name = entry.getValue();
                    // Fixed fields keep their raw text and are never resolved.
                    if (CollectionUtils.isNotEmpty(fixFieldIds)
                            && fixFieldIds.contains(fieldId)) {
                        continue;
                    }
                    EditableComponent component = componentMap.get(fieldId);
                    if (component == null) {
                        continue;
                    }
                    String componentKey = component.getComponentKey().toString();
                    // Whether a field is a relate field is decided by instantiating the class
                    // registered for its key, so that class needs a public no-argument
                    // constructor.
                    if (ComponentConfig.getComponentClass(componentKey)
                            .newInstance() instanceof RelateComponent) {
                        // The text "null", in any case, counts as empty.
                        if (!name.isEmpty() && !"null".equalsIgnoreCase(name)) {
                            // splitStr is matched literally, so "|" or "." need no escaping.
                            String[] names = name.split(Pattern.quote(splitStr));
                            for (String optName : names) {
                                if (optName == null || optName.trim().isEmpty()) {
                                    continue;
                                }
                                Set<String> set = new HashSet<>();
                                // 长数字或“名称##id”形式按id处理，其余按名称查询
                                if (NumberUtil.isLong(optName) && optName.length() > 13) {
                                    if (relateIdMap.get(fieldId) != null) {
                                        set = relateIdMap.get(fieldId);
                                    }
                                    // ".;" is turned back into ".," in every stored value,
                                    // matching the unmasking applied when cells are converted.
                                    set.add(optName.trim().replace(".;", ".,"));
                                    relateIdMap.put(fieldId, set);
                                } else {
                                    // name##id parts are kept whole as the key; the id half
                                    // becomes the relate id below.
                                    String[] split = optName.split("##");
                                    if (split.length == 2) {
                                        if (relateIdMap.get(fieldId) != null) {
                                            set = relateIdMap.get(fieldId);
                                        }
                                        set.add(optName.trim().replace(".;", ".,"));
                                        relateIdMap.put(fieldId, set);
                                    } else {
                                        if (relateNameMap.get(fieldId) != null) {
                                            set = relateNameMap.get(fieldId);
                                        }
                                        // Workflow names keep their surrounding spaces, while
                                        // other names are trimmed.
                                        if (ComponentType.Workflow.name().equals(componentKey)) {
                                            set.add(optName.replace(".;", ".,"));
                                        } else {
                                            set.add(optName.trim().replace(".;", ".,"));
                                        }
                                        relateNameMap.put(fieldId, set);
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    if ((componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())
                            || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString()))
                            && !name.isEmpty() && !"null".equalsIgnoreCase(name)) {
                        // File cells hold file keys separated by splitStr. Each non-blank part is
                        // kept untrimmed, since it is also the key used later.
                        String[] names = name.split(Pattern.quote(splitStr));
                        for (String optName : names) {
                            if (optName != null && !optName.trim().isEmpty()) {
                                fileIds.add(optName);
                            }
                        }
                    }
                }
            }
        }
        // 根据id去查询,存在id就绕过批量select动作
        if (!relateIdMap.isEmpty()) {
            for (Map.Entry<String, Set<String>> entry : relateIdMap.entrySet()) {
                // 收集信息
                Map<String, RelateData> relateDataMap = new HashMap<>(16);
                String fieldId = entry.getKey();
                Set<String> set = entry.getValue();
                Long sFormId = null;
                EditableComponent component = componentMap.get(fieldId);
                // The component must exist, since relateIdMap only holds fields that had a
                // component in the first pass.
                String componentKey = component.getComponentKey().toString();
                if (componentKey
                        .equalsIgnoreCase(ComponentType.FormComponent.toString()))
                {
                    FormComponent formComponent = ((FormComponent) component);
                    sFormId = formComponent.getSformId();
                } else if (componentKey.equalsIgnoreCase(
                        ComponentType.Workflow.toString())) {
                    Workflow workflowComponent = ((Workflow) component);
                    sFormId = workflowComponent.getSformId();
                }
                for (String value : set) {
                    RelateData relate = new RelateData();
                    relate.setCount(1);
                    String[] split = value.split("##");
                    if (split.length == 2) {
                        relate.setRelateId(split[1]);
                    } else {
                        relate.setRelateId(value);
                    }
                    relateDataMap.put(value, relate);
                }
                String key = fieldId;
                if (sFormId != null) {
                    key = fieldId + "_" + sFormId;
                }
                if (map.containsKey(key)) {
                    Map<String, RelateData> relateDataOld = map.get(key);
                    relateDataOld.putAll(relateDataMap);
                    map.put(key, relateDataOld);
                } else {
                    map.put(key, relateDataMap);
                }
            }
        }
        try {
            /**
             * 调用查询的时候，抛出一个异常，跳过记录
             */
            if (!relateNameMap.isEmpty()) {
                // 根据名称查询关联信息
                map = buildRelateDataInfo(entity, employee, relateNameMap,
                        componentMap, importMethods, formFieldMap, module,
                        map);
            }
        } catch (Exception e) {
            logger.error("导入根据名称查询关联控件信息失败{}", e.getMessage(), e);
            if (logger.isInfoEnabled()) {
                logger.info("导入根据名称查询关联控件信息失败参数{}",
                        JSON.toJSONString(relateNameMap));
            }
        }
        /**
         * 收集附件查询信息
         */
        if (!fileIds.isEmpty()) {
            // Each key is converted with getLongValue before the batch lookup of file objects.
            List<Long> fileLongIdList =
                    new ArrayList<>(fileIds.size());
            if (CollectionUtils.isNotEmpty(fileIds)) {
                fileIds.forEach(str -> {
                    long longValue = FormBaseUtils.getLongValue(str);
                    fileLongIdList.add(longValue);
                });
            }
            // 查询附件信息
            List<FileObj> FileObjs =
                    fileClientService.getByIds(fileLongIdList);
            // File objects are keyed by their file id as text, matching the raw cell parts used as
            // keys when options are built.
            Map<String, FileObj> stringFileObjMap = FormUtils.listObjToMapKey(
                    FileObjs, String.class,
                    fileObj -> String.valueOf(fileObj.getFileid()));
            // The file objects go onto the entity, not into the returned map; conversion later
            // reads them from there.
            entity.setFileObjMap(stringFileObjMap);
        }
        return map;
    }

    /**
     * 构建导入需要关联的名称查询
     */
    @Override
    public Map<String, Map<String, RelateData>> buildRelateDataInfo(
            FormDataImportEntity entity, SimpleEmployee employee,
            Map<String, Set<String>> relateNameMap,
            Map<String, EditableComponent> componentMap,
            List<FormDataImportRepeatRetryType> importMethods,
            Map<Long, FormField> formFieldMap, ModuleSource module,
            Map<String, Map<String, RelateData>> map) {
        // For each relate field with names, fills a SearchRelateEntity according to the component
        // key and resolves it. An entity with a module goes to businessService, employee and
        // attendance fields use the HR employee query, department and subcompany fields the HR org
        // query, and scope and organization pickers the prefix-based query. Results merge into map
        // under fieldId or fieldId_sformId.
        for (Map.Entry<String, Set<String>> entry : relateNameMap.entrySet()) {
            Map<String, RelateData> relateDataMap = new HashMap<>(16);
            SearchRelateEntity relateEntity = new SearchRelateEntity();
            String fieldId = entry.getKey();
            Set<String> set = entry.getValue();
            Long sFormId = null;
            EditableComponent component = componentMap.get(fieldId);
            String componentKey = component.getComponentKey().toString();
            // Key and names are set first; the branches below may add a source form id, a layout,
            // or a browser module and parameters.
            relateEntity.setComponentKey(componentKey);
            relateEntity.setNames(new ArrayList<>(set));
            FreeFormUtil.getBusinessServiceSearchRelateEntity(componentKey,
                    relateEntity);
            if (componentKey
                    .equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                FormComponent formComponent = ((FormComponent) component);
                sFormId = formComponent.getSformId();
                relateEntity
                        .setsFormId(sFormId);
                Map<String, Object> customParam = new HashMap<>(16);
                relateEntity.setCustomParam(customParam);
            } else if (componentKey
                    .equalsIgnoreCase(ComponentType.Ebuilder.toString())) {
                // 低代码按字段布局配置查询
                Long formId = entity.getFormId();
                FormLayoutVersion layout = entity.getLayout();
                Long layoutId = null;
                if (layout == null) {
                    FormLayoutMultiple formLayoutMultiple =
                            formLayoutMultipleService
                                    .getDefaultByFormId(formId, employee);
                    layoutId = new Long(formLayoutMultiple.getVersionId());
                } else {
                    layoutId = layout.getId();
                }
                // 需要key是fieldId
                Map<String, String> fieldConfigMap = formLayoutService
                        .buildNewFieldConfigMapByPageLayouts(layoutId, false,
                                employee);
                if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {
                    String fieldConfig = fieldConfigMap.get(component.getFieldId());
                    FieldLayout fieldLayout = new FieldLayout();
                    fieldLayout.setFieldId(new Long(component.getFieldId()));
                    fieldLayout.setLayoutDetail(fieldConfig);
                    relateEntity
                            .setAppId(PublishKitUtil.getAppIdByConfig(fieldConfig));
                    relateEntity.setFieldLayout(fieldLayout);
                }
            } else if (componentKey
                    .equalsIgnoreCase(ComponentType.Workflow.toString())) {
                Workflow workflowComponent = ((Workflow) component);
                sFormId = workflowComponent.getSformId();
                relateEntity
                        .setsFormId(sFormId);
            } else if (componentKey
                    .equalsIgnoreCase(ComponentType.RelateBrowser.toString())
                    || componentKey
                            .equalsIgnoreCase(
                                    ComponentType.Country.toString())
                    || componentKey.equalsIgnoreCase(
                            ComponentType.Province.toString())
                    || componentKey
                            .equalsIgnoreCase(ComponentType.City.toString())
                    || componentKey.equalsIgnoreCase(
                            ComponentType.District.toString())
                    || componentKey
                            .equalsIgnoreCase(ComponentType.Cascader.toString())
                    || componentKey.equalsIgnoreCase(
                            ComponentType.SourceCountry.toString()))
            {
                // Browser-style fields need their stored field. When it is missing the field is
                // skipped, so it gets no lookup at all.
                FormField formField =
                        formFieldMap.get(FormBaseUtils.getLongValue(fieldId));
                if (formField == null) {
                    continue;
                }
                // Hierarchical names are split on "/" unless the province, city or district
                // component sets its own separator, such as "-" for "A-B-C".
                String levelSeparator = "/";
                // 省市区使用组件配置的层级分隔符
                if (componentKey
                        .equalsIgnoreCase(ComponentType.Province.toString()))
                {
                    Province province = ((Province) component);
                    levelSeparator = StringUtils
                            .isNoneEmpty(province.getLevelSeparator())
                                    ? province.getLevelSeparator()
                                    : levelSeparator;
                } else if (componentKey
                        .equalsIgnoreCase(ComponentType.City.toString())) {
                    City city = ((City) component);
                    levelSeparator =
                            StringUtils.isNoneEmpty(city.getLevelSeparator())
                                    ? city.getLevelSeparator()
                                    : levelSeparator;
                } else if (componentKey.equalsIgnoreCase(
                        ComponentType.District.toString())) {
                    District district = ((District) component);
                    levelSeparator =
                            StringUtils.isNoneEmpty(district.getLevelSeparator())
                                    ? district.getLevelSeparator()
                                    : levelSeparator;
                }
                // 来源国家按国家处理
                if (componentKey.equalsIgnoreCase(
                        ComponentType.SourceCountry.toString())) {
                    // SourceCountry is searched as Country, and the shared stored field's browser
                    // type is switched to country.
                    relateEntity.setComponentKey(
                            ComponentType.Country.toString());
                    formField.setBrowserType("country");
                } else {
                    relateEntity.setComponentKey(componentKey);
                }
                relateEntity.setLevelSeparator(levelSeparator);
                relateEntity.setNames(new ArrayList<>(set));
                String browserModule = formField.getBrowserModule();
                String browserType = formField.getBrowserType();
                // The module is fixed to bcw for all these keys, which sends them to
                // businessService below.
                relateEntity.setModule("bcw");
                if (componentKey.equalsIgnoreCase(
                        ComponentType.RelateBrowser.toString())) {
                    String otherProperties =
                            formField.getOtherProperties();
                    // RelateBrowser also gets a browser parameter built from the import's module,
                    // the field's browser module and type, and its otherProperties.
                    Map<String, Object> browserCustomParam = new HashMap<>(16);
                    browserCustomParam.put("otherProperties",
                            otherProperties);
                    relateEntity.setFormBrowserParam(
                            FormBrowserParam.createBrowserParam(module.toString(),
                                    browserModule, browserType,
                                    browserCustomParam));
                }
            }
            // A failing query is logged and leaves this field with an empty lookup, so the
            // remaining fields still resolve.
            try {
                if (relateEntity.getModule() != null) {
                    relateDataMap =
                            businessService.getRelateDataInfo(relateEntity, employee);
                } else if (componentKey
                        .equalsIgnoreCase(ComponentType.Employee.toString())
                        || componentKey.equalsIgnoreCase(
                                ComponentType.AttendComponent.toString()))
                {
                    // Employee and attendance names are parsed by format rather than by one retry
                    // type. The component's single flag is used, and matchingDimission false
                    // limits plain-name matches to status normal.
                    SearchHrmDataEntity searchHrmDataEntity =
                            new SearchHrmDataEntity.SearchHrmDataEntityBuilder()
                                    .matchingRetryType(false)
                                    .values(set)
                                    .isSingle(component.getIsSingle())
                                    .matchingDimension(
                                            entity.getMatchingDimission())
                                    .build();
                    relateDataMap = getEmployeeRelateDataMap(searchHrmDataEntity, employee);
                } else if (componentKey
                        .equalsIgnoreCase(ComponentType.Department.toString())
                        || componentKey.equalsIgnoreCase(
                                ComponentType.Subcompany.toString()))
                {
                    relateDataMap = getDepartmentAndSubCompanyDataMap(set,
                            ComponentType.valueOfNew(componentKey),
                            employee);
                } else if (componentKey.equalsIgnoreCase(
                        ComponentType.EmployeeScope.toString()) || componentKey
                                .equalsIgnoreCase(
                                        ComponentType.EmployeeOrganization.toString()))
                {
                    relateDataMap =
                            queryEmployeeScopeAndOrganizationRelateDataMap(
                                    componentKey,
                                    set,
                                    component,
                                    importMethods,
                                    entity.getMatchingDimission(),
                                    employee);
                }
            } catch (Exception e) {
                if (logger.isInfoEnabled()) {
                    logger.error("导入查询关联信息失败参数{}",
                            JSON.toJSONString(relateEntity));
                }
                logger.error("导入查询关联信息失败{}", e.getMessage());
            }
            String key = fieldId;
            if (sFormId != null) {
                key = fieldId + "_" + sFormId;
            }
            // Merging keeps the id lookups built earlier for the same key; a name text equal to an
            // id text overwrites that id entry.
            if (map.containsKey(key)) {
                Map<String, RelateData> relateDataOld = map.get(key);
                relateDataOld.putAll(relateDataMap);
                map.put(key, relateDataOld);
            } else {
                map.put(key, relateDataMap);
            }
        }
        return map;
    }

    private Map<Long, Map<String, String>> buildCascaderData(FormDataImportEntity bean, SimpleEmployee currentUser) {
        // Gathers the distinct cascader names of each field over all rows, split by splitStr,
        // trimmed and unmasked, then resolves them through getCascaderDataInfo into
        // name-to-value-key maps keyed by template id.
        Map<String, EditableComponent> componentMap = new HashMap<>(16);
        for (EditableComponent component : bean.getComponents()) {
            componentMap.put(component.getFieldId(), component);
        }
        // 关联的级联控件需要单独获取
        List<String> fixFieldIds = bean.getFixFieldIds();
        String splitStr = bean.getSplitStr();
        Map<Long, Map<String, String>> cascaderMap = new HashMap<>(16);
        // 参数为名字，返回选项的值，需要提前校验value
        Map<String, Set<String>> cascaderNameMap = new HashMap<>(16);
        List<List<Map<String, String>>> dataList = bean.getGroupRowDataList();
        if (!dataList.isEmpty()) {
            for (List<Map<String, String>> groupRowData : dataList) {
                if (CollectionUtils.isNotEmpty(groupRowData)) {
                    for (Map<String, String> rowData : groupRowData) {
                        if (rowData != null) {
                            for (Map.Entry<String, String> fieldIds : rowData.entrySet()) {
                                String fieldId = fieldIds.getKey();
                                String name = fieldIds.getValue();
                                // 级联框单独处理获取
                                if (CollectionUtils.isNotEmpty(fixFieldIds) && fixFieldIds.contains(fieldId)) {
                                    continue;
                                }
                                // 找到对应的控件
                                EditableComponent component = componentMap.get(fieldId);
                                if (component == null) {
                                    continue;
                                }
                                String componentKey = component.getComponentKey().toString();
                                // Only cascader cells that are non-empty and not the text "null"
                                // contribute names.
                                if (ComponentType.Cascader.toString().equalsIgnoreCase(componentKey) && !name.isEmpty() && !"null".equalsIgnoreCase(name)) {
                                    // splitStr is matched literally. Empty trailing pieces are
                                    // dropped.
                                    String[] names = name.split(Pattern.quote(splitStr));
                                    for (String optName : names) {
                                        if (optName == null || optName.trim().isEmpty()) {
                                            // 选项名称为空值时，不进行对应获取。
                                            continue;
                                        }
                                        Set<String> set = new HashSet<>();
                                        if (cascaderNameMap.get(fieldId) != null) {
                                            set = cascaderNameMap.get(fieldId);
                                        }
                                        set.add(optName.trim().replace(".;", ".,"));
                                        cascaderNameMap.put(fieldId, set);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        getCascaderDataInfo(currentUser, componentMap, cascaderMap, cascaderNameMap);
        return cascaderMap;
    }

    /**
     * 获取级联框的key
     *
     * @param currentUser
     * @param componentMap
     * @param cascaderMap
     * @param cascaderNameMap
     */
    @Override
    public void getCascaderDataInfo(SimpleEmployee currentUser, Map<String, EditableComponent> componentMap, Map<Long, Map<String, String>> cascaderMap, Map<String, Set<String>> cascaderNameMap) {
        // For each cascader field with a template id, asks the option data service to map names to
        // value keys and merges the result into cascaderMap per template id. Two fields sharing a
        // template therefore share one map. A field whose component key is null uses its column
        // name as the key.
        if (!cascaderNameMap.isEmpty()) {
            for (Map.Entry<String, Set<String>> nameMap : cascaderNameMap.entrySet()) {
                String fieldId = nameMap.getKey();
                Set<String> set = nameMap.getValue();
                // 找到对应的控件组件是级联框
                EditableComponent component = componentMap.get(fieldId);
                String componentKey = component.getComponentKey() == null ? component.getColumnName() : component.getComponentKey().toString();
                if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())) {
                    //级联框单独处理
                    String templateId = component.getTemplateId();
                    if (StringUtils.isNoneBlank(templateId)) {
                        SearchRelateEntity relateEntity = new SearchRelateEntity();
                        relateEntity.setComponentKey(componentKey);
                        relateEntity.setNames(new ArrayList<>(set));
                        relateEntity.setTemplateId(FormBaseUtils.getLongValue(templateId));
                        // 获取对应选项的值
                        Map<Long, Map<String, String>> valueKeyByTemplateId = formOptionDataService.getValueKeyByTemplateId(FormUtils.newArrayList(relateEntity), false, currentUser, null);
                        for (Map.Entry<Long, Map<String, String>> cascaderEntry : valueKeyByTemplateId.entrySet()) {
                            Map<String, String> value = cascaderEntry.getValue();
                            Long tempId = cascaderEntry.getKey();
                            // A template seen before gets the new names added to its existing map;
                            // on a repeated name the later value key wins.
                            if (cascaderMap.containsKey(tempId)) {
                                Map<String, String> cascader = cascaderMap.get(tempId);
                                cascader.putAll(value);
                                cascaderMap.put(tempId, cascader);
                            } else {
                                cascaderMap.put(tempId, value);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Turns each employee cell value into HR query conditions and records them under the value in
     * map. A value containing a known separator first gets the matching parsed condition or
     * conditions; every value then also gets a plain username condition, limited to status normal
     * unless matchingDimission is set. A name|department|state value therefore yields two
     * conditions.
     */
    private List<HrmEmployeeImportCondition> buildHrmEmployeeImportCondition(Set<String> mapSet, Map<String, List<HrmEmployeeImportCondition>> map, boolean matchingDimission) {
        List<HrmEmployeeImportCondition> hrmEmployList = new ArrayList<>();
        for (String titleName : mapSet) {
            //判断是否包含某些字符串，分支语句
            if (titleName.contains(FormDataImportRepeatRetryType.nameDepartmentAndState.getSplitStr())) {
                String[] value = titleName.split("\\|");
                if (value.length == 3) {
                    String username = value[0];
                    String departmentName = value[1];
                    String state = value[2];
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    employee.setUsername(username);
                    HrmOrgImportCondition department = new HrmOrgImportCondition();
                    department.setName(departmentName);
                    employee.setHrmOrgImportCondition(department);
                    // 在职：normal 离职： unavailable
                    if (SystemEnv.getHtmlLabelName(181236L, "在职").equals(state)) {
                        employee.setStatus("normal");
                    } else if (SystemEnv.getHtmlLabelName(36574L, "离职").equals(state)) {
                        employee.setStatus("unavailable");
                    } else {
                        employee.setStatus("invited");
                    }
                    hrmEmployList.add(employee);

                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
                }
            } else if (titleName.contains(FormDataImportRepeatRetryType.employeeId.getSplitStr())) {
                String[] value = titleName.split(FormDataImportRepeatRetryType.employeeId.getSplitStr());
                // An id value yields two conditions under the same text, one by numeric id (0 when
                // the text is not numeric) and one by job number.
                if (value.length == 2) {
                    String id = value[1];
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    employee.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    hrmEmployList.add(employee);

                    HrmEmployeeImportCondition employeeImportCondition = new HrmEmployeeImportCondition();
                    employeeImportCondition.setJobNum(id);
                    hrmEmployList.add(employeeImportCondition);
                    //map 进行赋值
                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employeeImportCondition);
                }

            } else if (titleName.contains(FormDataImportRepeatRetryType.jobNumEmployee.getSplitStr())) {
                // A job-number value gives one condition by job number, plus the username when the
                // part before the separator is not empty.
                String[] value = titleName.split(FormDataImportRepeatRetryType.jobNumEmployee.getSplitStr());
                if (value.length == 2) {
                    String jobNumber = value[1];
                    String username = value[0];
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    if (!StringUtils.isEmpty(username)) {
                        employee.setUsername(username);
                    }
                    employee.setJobNum(jobNumber);

                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
                    hrmEmployList.add(employee);
                }
            } else if (titleName.contains(FormDataImportRepeatRetryType.allPathEmployee.getSplitStr())) {
                // All-path values take the last segment as the username and the rest as the
                // department path, so segments A, B, C give path [A, B] and username C.
                String splitsStr = FormDataImportRepeatRetryType.allPathEmployee.getSplitStr();
                String[] value = titleName.split(splitsStr);
                HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                String username = getLast(value);
                String[] departmentName = getRest(value);
                HrmOrgImportCondition department = new HrmOrgImportCondition();
                department.setNameAllPath(Arrays.asList(departmentName));
                employee.setUsername(username);
                employee.setHrmOrgImportCondition(department);
                hrmEmployList.add(employee);

                map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
            }
            //必填项来填充
            //根据人员名称来查询
            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
            employee.setUsername(titleName);
            if (!matchingDimission) {
                // 不匹配离职人员时状态是normal
                employee.setStatus("normal");
            }
            map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
            hrmEmployList.add(employee);
        }
        return hrmEmployList;
    }


    /**
     * 构建
     *
     * @param mapSet
     * @param map
     * @param importRepeatRetryType
     * @param matchingDimission
     * @return
     */
    public List<HrmEmployeeImportCondition> buildHrmEmployeeImportConditionMatchRetryType(Set<String> mapSet, Map<String, HrmEmployeeImportCondition> map, FormDataImportRepeatRetryType importRepeatRetryType, boolean matchingDimission) {
        // Builds at most one condition per value for a single retry type and stores it under the
        // value in map. Unlike the list variant, values get no plain-name fallback, and a type not
        // handled here yields nothing.
        List<HrmEmployeeImportCondition> hrmEmployList = new ArrayList<>();
        switch (importRepeatRetryType) {
            //1.根据人员的姓名来判断，判断步骤，保证标题来自人员姓名
            case employeeName:
                for (String titleName : mapSet) {
                    //判断是否包含某些字符串，分支语句
                    if (titleName.contains(FormDataImportRepeatRetryType.nameDepartmentAndState.getSplitStr())) {
                        String[] value = titleName.split("\\|");
                        if (value.length == 3) {
                            String username = value[0];
                            String departmentName = value[1];
                            String state = value[2];
                            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                            employee.setUsername(username);
                            HrmOrgImportCondition department = new HrmOrgImportCondition();
                            department.setName(departmentName);
                            employee.setHrmOrgImportCondition(department);
                            // 在职：normal 离职： unavailable
                            if (SystemEnv.getHtmlLabelName(181236L, "在职").equals(state)) {
                                employee.setStatus("normal");
                            } else if (SystemEnv.getHtmlLabelName(36574L, "离职").equals(state)) {
                                employee.setStatus("unavailable");
                            } else {
                                employee.setStatus("invited");
                            }
                            hrmEmployList.add(employee);

                            map.put(titleName, employee);
                        }
                    } else {
                        //必填项来填充
                        //根据人员名称来查询
                        HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                        employee.setUsername(titleName);
                        if (!matchingDimission) {
                            // 不匹配离职人员时状态是normal
                            employee.setStatus("normal");
                        }
                        map.put(titleName, employee);
                        hrmEmployList.add(employee);
                    }

                }

                break;
            //2.根据人员的id来判断，判断步骤，保证标题来自人员ID
            case employeeId:
                for (String titleName : mapSet) {
                    //判断是否包含某些字符串
                    if (titleName.contains(FormDataImportRepeatRetryType.employeeId.getSplitStr())) {
                        String[] value = titleName.split(FormDataImportRepeatRetryType.employeeId.getSplitStr());
                        if (value.length == 2) {
                            String id = value[1];
                            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                            // A non-numeric id becomes 0.
                            employee.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                            map.put(titleName, employee);
                            hrmEmployList.add(employee);
                        }
                    }
                }
                break;
            //3.直接通过userid来获取到对应的用户
            case userId:
                for (String fieldId : mapSet) {
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    // userId values are the ids themselves, with 0 for non-numeric text.
                    employee.setId(NumberUtil.isNumber(fieldId) ? Long.parseLong(fieldId) : 0);
                    map.put(fieldId, employee);
                    hrmEmployList.add(employee);
                }
                break;
            // 如果使用工号的话
            case jobNum:
                for (String title : mapSet) {
                    // 判断是否包含某些字符串
                    String splitStr = "##";
                    if (title.contains(splitStr)) {
                        String[] value = title.split(splitStr);
                        if (value.length == 2) {
                            String jobNum = value[1];
                            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                            employee.setJobNum(jobNum);
                            map.put(title, employee);
                            hrmEmployList.add(employee);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return hrmEmployList;
    }

    /**
     * 取出最后一个元素
     *
     * @param values
     * @return
     */
    private String getLast(String[] values) {
        return values[values.length - 1];
    }

    private String[] getRest(String[] value) {
        // Copies every element except the last, so a one-element array gives an empty array.
        String[] restValue = new String[value.length - 1];
        System.arraycopy(value, 0, restValue, 0, restValue.length);
        return restValue;
    }

    /**
     * 构建对应的导入对象
     *
     * @param mapSet
     * @param map
     * @return
     */
    @Override
    public List<HrmOrgImportCondition> buildHrmCommonImportService(Set<String> mapSet, Map<String, HrmOrgImportCondition> map, FormDataImportRepeatRetryType importRepeatRetryType) {
        // Builds one org condition per value for a single retry type: department or subcompany
        // names, department ids (0 when not numeric), or a one-element whole path typed as
        // subcompany for organization. Each condition is stored under its value; a type not
        // handled here yields none.
        List<HrmOrgImportCondition> hrmCommonImportServices = new ArrayList<>();
        switch (importRepeatRetryType) {
            case departmentName:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(k);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.put(k, importService);
                    hrmCommonImportServices.add(importService);
                }

                break;
            case deptId:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(k) ? Long.parseLong(k) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.put(k, importService);
                    hrmCommonImportServices.add(importService);
                }

                break;
            case subCompanyName:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(k);
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    map.put(k, importService);
                    hrmCommonImportServices.add(importService);
                }

                break;
            case organization:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setNameAllPath(FormUtils.newArrayList(k));
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    hrmCommonImportServices.add(importService);
                    map.put(k, importService);
                }
                break;
            default:
                break;
        }
        return hrmCommonImportServices;
    }

    private List<HrmOrgImportCondition> buildHrmDepartmentConditions(Set<String> mapSet, Map<String, List<HrmOrgImportCondition>> map) {
        // A value containing a known department separator first gets one parsed condition (id,
        // name and id, code, name and code, or full path), tested in that order. Every value also
        // gets a plain name condition, and all of them are recorded under the value.
        List<HrmOrgImportCondition> hrmCommonImportServices = new ArrayList<>();
        for (String title : mapSet) {
            //判断包含
            if (title.contains(FormDataImportRepeatRetryType.departmentId.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.departmentId.getSplitStr());
                if (values.length == 2) {
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.departmentIdAndName.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.departmentIdAndName.getSplitStr());
                if (values.length == 2) {
                    String name = values[0];
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setName(name);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.departmentNum.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.departmentNum.getSplitStr());
                if (values.length == 2) {
                    String num = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setCode(num);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.NameDepartmentNum.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.NameDepartmentNum.getSplitStr());
                if (values.length == 2) {
                    String departmentName = values[0];
                    String departmentCode = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(departmentName);
                    importService.setCode(departmentCode);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.allPathDepartment.getSplitStr())) {
                HrmOrgImportCondition importService = new HrmOrgImportCondition();
                String[] values = title.split(FormDataImportRepeatRetryType.allPathDepartment.getSplitStr());
                importService.setNameAllPath(Arrays.asList(values));
                importService.setOrgType(TreeNodeTypeEnums.department);
                hrmCommonImportServices.add(importService);
                map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
            }
            //最后补到列表
            HrmOrgImportCondition importService = new HrmOrgImportCondition();
            importService.setName(title);
            importService.setOrgType(TreeNodeTypeEnums.department);
            map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
            hrmCommonImportServices.add(importService);
        }
        return hrmCommonImportServices;
    }


    private List<HrmOrgImportCondition> buildHrmSubCompanyConditions(Set<String> mapSet, Map<String, List<HrmOrgImportCondition>> map) {
        // Subcompany counterpart: an id, name-and-id or full-path condition when its separator
        // appears, plus a plain name condition for every value.
        List<HrmOrgImportCondition> hrmCommonImportServices = new ArrayList<>();

        for (String title : mapSet) {
            //判断包含
            if (title.contains(FormDataImportRepeatRetryType.subCompanyId.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.subCompanyId.getSplitStr());
                if (values.length == 2) {
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.subCompanyNameAndId.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.subCompanyNameAndId.getSplitStr());
                if (values.length == 2) {
                    String name = values[0];
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(name);
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.allPathSubCompany.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.allPathSubCompany.getSplitStr());
                HrmOrgImportCondition importService = new HrmOrgImportCondition();
                importService.setNameAllPath(Arrays.asList(values));
                importService.setOrgType(TreeNodeTypeEnums.subcompany);
                hrmCommonImportServices.add(importService);
                map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
            }
            //最后补到列表
            HrmOrgImportCondition importService = new HrmOrgImportCondition();
            importService.setName(title);
            importService.setOrgType(TreeNodeTypeEnums.subcompany);
            hrmCommonImportServices.add(importService);
            map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
        }
        return hrmCommonImportServices;
    }

    private Map<String, RelateData> buildRelateDataMapListByEmployee(Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap, Map<String, List<HrmEmployeeImportCondition>> conditionMap, FormDataImportRepeatRetryType importType,boolean isSingle) {
        // Matches each query result back to the cell values whose condition list contains its
        // condition, by equals. A successful result with data gives a RelateData whose count is
        // the number of hits. A failed result with data records only count and name, with no id.
        // When several conditions of one value match, the later one in map iteration order
        // overwrites the earlier.
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultEntry : resultMap.entrySet()) {
            HrmEmployeeImportCondition key = resultEntry.getKey();
            HrmEmployeeImportResult value = resultEntry.getValue();
            for (Map.Entry<String, List<HrmEmployeeImportCondition>> conditionEntry : conditionMap.entrySet()) {

                String content = conditionEntry.getKey();
                List<HrmEmployeeImportCondition> conditions = conditionEntry.getValue();
                for (HrmEmployeeImportCondition condition : conditions) {
                    if (key.equals(condition)) {
                        if (!value.isFailed()) {
                            List<HrmEmployeeImportEntity> datas = value.getDatas();
                            if (!CollectionUtils.isEmpty(datas)) {
                                RelateData relateData = new RelateData();
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                // A single hit sets the relate id and the target name, the matched
                                // username.
                                if(datas.size()==1){
                                    relateData.setRelateId(datas.get(0).getId() + "");
                                    relateData.setTargetName(datas.get(0).getUsername());
                                }else if (datas.size() >1){
                                    String relateInfoStr;
                                    String[] relateInfos = new String[datas.size()];
                                    String[] firstUsername= new String[1];
                                    for(int i=0;i<datas.size();i++){
                                        String status = datas.get(i).getStatus();
                                        String userStatus ;
                                        // Status normal maps to the in-service label, unavailable
                                        // to the departed label, and anything else to the
                                        // not-activated label.
                                        if ("normal".equals(status)) {
                                            userStatus = SystemEnv.getHtmlLabelName(181236L, "在职");
                                        } else if ("unavailable".equals(status)) {
                                            userStatus = SystemEnv.getHtmlLabelName(36574L, "离职");
                                        } else {
                                            userStatus = SystemEnv.getHtmlLabelName(15046L, "未激活");
                                        }
                                        String username = datas.get(i).getUsername();
                                       // For single pickers, relateInfo lists every hit as
                                       // username|department|status; otherwise it holds only the
                                       // first hit's username. Either way the id is the first
                                       // hit's.
                                       if(isSingle) {
                                          relateInfoStr = username + "|" + datas.get(i).getDepartmentName() + "|" + userStatus;

                                           relateInfos[i] =relateInfoStr;
                                       }else {
                                           relateInfoStr = datas.get(0).getUsername();
                                           firstUsername[0] =relateInfoStr;

                                       }

                                    }
                                    relateData.setRelateInfo(isSingle?relateInfos:firstUsername);
                                    relateData.setRelateId(datas.get(0).getId() + "");
                                }
                                relateDataMap.put(content, relateData);
                            }

                        } else {
                            List<HrmEmployeeImportEntity> datas = value.getDatas();
                            RelateData relateData = new RelateData();
                            if (!CollectionUtils.isEmpty(datas)) {
                                //最上面已经定义好了，现在给他set进去就行了
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                relateDataMap.put(content, relateData);
                            }
                        }
                    }

                }


            }
        }

        return relateDataMap;
    }
    /**
     * 根据部门导入结果构建关联数据
     */
    @Override
    public Map<String,RelateData> buildRelateDataMapByDepartment(Map<HrmOrgImportCondition, HrmOrgImportResult> resultMap, Map<String, HrmOrgImportCondition> conditionMap, FormDataImportRepeatRetryType importType) {
        // Single-condition org variant: a success with data takes the first department's id and
        // name, and a failure with data records only the count and the cell text.
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<HrmOrgImportCondition, HrmOrgImportResult> resultEntry : resultMap.entrySet()) {
            HrmOrgImportCondition key = resultEntry.getKey();
            HrmOrgImportResult value = resultEntry.getValue();
            for (Map.Entry<String, HrmOrgImportCondition> conditionEntry : conditionMap.entrySet()) {

                String content = conditionEntry.getKey();
                HrmOrgImportCondition condition = conditionEntry.getValue();

                if (key.equals(condition)) {
                    if (!value.isFailed()) {

                        List<HrmDepartment> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)) {
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName(datas.get(0).getName());
                            relateDataMap.put(content, relateData);
                        }

                    } else {
                        List<HrmDepartment> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if (!CollectionUtils.isEmpty(datas)) {
                            //最上面已经定义好了，现在给他set进去就行了
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateDataMap.put(content, relateData);
                        }
                    }
                }

            }
        }
        return relateDataMap;
    }

    private Map<String, RelateData> buildDeptAndSubCompanyRelateDataMap(Map<HrmOrgImportCondition, HrmOrgImportResult> resultMap, Map<String, List<HrmOrgImportCondition>> conditionListMap) {
        // List-condition variant for departments and subcompanies. A result applies only when its
        // key equals one of the conditions built for a value, and a value's later matching
        // condition overwrites its earlier one.
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<HrmOrgImportCondition, HrmOrgImportResult> resultEntry : resultMap.entrySet()) {
            HrmOrgImportCondition key = resultEntry.getKey();
            HrmOrgImportResult value = resultEntry.getValue();
            for (Map.Entry<String, List<HrmOrgImportCondition>> conditionEntry : conditionListMap.entrySet()) {

                String content = conditionEntry.getKey();
                List<HrmOrgImportCondition> conditions = conditionEntry.getValue();
                if (CollectionUtils.isEmpty(conditions)) {
                    continue;
                }
                for (HrmOrgImportCondition condition : conditions) {

                    if (key.equals(condition)) {
                        if (!value.isFailed()) {

                            List<HrmDepartment> datas = value.getDatas();
                            if (!CollectionUtils.isEmpty(datas)) {
                                RelateData relateData = new RelateData();
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                relateData.setRelateId(datas.get(0).getId() + "");
                                relateData.setTargetName(datas.get(0).getName());
                                relateDataMap.put(content, relateData);
                            }

                        } else {
                            List<HrmDepartment> datas = value.getDatas();
                            RelateData relateData = new RelateData();
                            if (!CollectionUtils.isEmpty(datas)) {
                                //最上面已经定义好了，现在给他set进去就行了
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                relateDataMap.put(content, relateData);
                            }
                        }
                    }
                }

            }
        }
        return relateDataMap;
    }

    @Override
    public Map<String, RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(Set<String> values, EditableComponent component, SimpleEmployee employee, List<FormDataImportRepeatRetryType> repeatRetryTypes) {
        // Delegates with matchingDimission false.
        return queryEmployeeScopeAndOrganizationRelateDataMap(values, component, repeatRetryTypes, false, employee);
    }

    @Override
    public Map<String, RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(Set<String> values, EditableComponent component, List<FormDataImportRepeatRetryType> repeatRetryTypes, boolean matchingDimission, SimpleEmployee employee) {
        // Delegates using the component's own key.
        return queryEmployeeScopeAndOrganizationRelateDataMap(component.getComponentKey().toString(), values, component, repeatRetryTypes, matchingDimission, employee);
    }

    @Override
    public Map<String, RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(String componentKey, Set<String> values, EditableComponent component, List<FormDataImportRepeatRetryType> repeatRetryTypes, boolean matchingDimission, SimpleEmployee employee) {

        // Resolves prefixed picker values. Values are sorted by prefix (personnel-, department-,
        // branch-, group-, external contacts-, and for scope pickers also organization-, role-,
        // post-, decentralized admin- and all), each kind is queried, and every result is stored
        // under the full original value, such as "department-Sales".
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        Set<String> personnelList = new HashSet<>();
        Set<String> departmentList = new HashSet<>();
        Set<String> branchList = new HashSet<>();
        Map<HrmChannelCondition, String> groupMap = new HashMap<>(16);
        Map<HrmEmployeeExternalCondition,String> externalContactsListMap =new HashMap<>(16);


        for (String value : values) {
            if (value.contains("personnel-")) {
                // The prefix splits the value. A value holding the prefix twice splits into more
                // than two parts and is skipped.
                String[] split = value.split("personnel-");
                if (split.length == 2) {
                    String personnel = split[1];
                    personnelList.add(personnel);
                }
            }
        }
        for (String value : values) {
            if (value.contains("department-")) {
                String[] split = value.split("department-");
                if (split.length == 2) {
                    String personnel = split[1];
                    departmentList.add(personnel);
                }
            }
        }

        for (String value : values) {
            if (value.contains("branch-")) {
                String[] split = value.split("branch-");
                if (split.length == 2) {
                    String personnel = split[1];
                    branchList.add(personnel);
                }
            }
        }
        for (String value : values) {
            if (value.contains("group-")) {
                String[] split = value.split("group-");
                if (split.length == 2) {
                    String personnel = split[1];
                    HrmChannelCondition condition = new HrmChannelCondition();
                    condition.setName(personnel);
                    groupMap.put(condition, value);
                }
            }
        }
        for (String value : values) {
            if (value.contains("external contacts-")) {
                String[] split = value.split("external contacts-");
                if (split.length == 2) {
                    String personnel = split[1];
                    HrmEmployeeExternalCondition entity =new HrmEmployeeExternalCondition();
                    entity.setName(personnel);
                    externalContactsListMap.put(entity, value);
                }
            }
        }
        if (!CollectionUtils.isEmpty(personnelList)) {
            SearchHrmDataEntity searchHrmDataEntity = new SearchHrmDataEntity();
            searchHrmDataEntity.setMatchingRetryType(true);
            searchHrmDataEntity.setValues(personnelList);
            searchHrmDataEntity.setSingle(component.getIsSingle());
            searchHrmDataEntity.setMatchingDimension(matchingDimission);
            searchHrmDataEntity.setRetryType(FormDataImportRepeatRetryType.employeeName);
            Map<String, RelateData> employeeRelateDataMap = getEmployeeRelateDataMap(searchHrmDataEntity, employee);

            if (!MapUtils.isEmpty(employeeRelateDataMap)) {
                for (Map.Entry<String, RelateData> entry : employeeRelateDataMap.entrySet()) {
                    // HR results are keyed by the bare name, so the prefix is put back on to match
                    // the cell value.
                    String key = entry.getKey();
                    relateDataMap.put("personnel-" + key, entry.getValue());
                }
            }

        }

        if (!CollectionUtils.isEmpty(departmentList)) {
            // Departments and branches use the single-retry-type org query, with the retry type
            // taken from repeatRetryTypes.
            Map<String, RelateData> departmentDataMap = getDepartmentAndSubCompanyDataMap(repeatRetryTypes, employee, departmentList, ComponentType.Department);

            if (!MapUtils.isEmpty(departmentDataMap)) {
                for (Map.Entry<String, RelateData> entry : departmentDataMap.entrySet()) {
                    String key = entry.getKey();
                    relateDataMap.put("department-" + key, entry.getValue());
                }
            }

        }
        if (!CollectionUtils.isEmpty(branchList)) {
            Map<String, RelateData> subCompanyDataMap = getDepartmentAndSubCompanyDataMap(repeatRetryTypes, employee, branchList, ComponentType.Subcompany);

            if (!MapUtils.isEmpty(subCompanyDataMap)) {
                if (!MapUtils.isEmpty(subCompanyDataMap)) {
                    for (Map.Entry<String, RelateData> entry : subCompanyDataMap.entrySet()) {
                        String key = entry.getKey();
                        relateDataMap.put("branch-" + key, entry.getValue());
                    }
                }
            }
        }
        // External contacts and groups keep the original value in their condition maps and store
        // results under it directly.
        queryExternals(employee, relateDataMap,externalContactsListMap);


        queryChannels(employee, relateDataMap, groupMap);

        // The remaining prefixes apply only to scope pickers; organization pickers stop after
        // groups.
        if (componentKey.equals(ComponentType.EmployeeScope.toString())) {
            Set<String> organizationList = new HashSet<>();

            Map<String, String> roleListMap = new HashMap<>(16);
            Map<HrmPositionCondition, String> postMap = new HashMap<>(16);
            Map<String, String> decentralizedAdminMap = new HashMap<>(16);


            for (String value : values) {
                if (value.contains("organization-")) {
                    String[] split = value.split("organization-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        organizationList.add(personnel);
                    }
                }
            }

            for (String value : values) {
                if (value.contains("role-")) {
                    String[] split = value.split("role-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        roleListMap.put(personnel, value);
                    }
                }
            }


            for (String value : values) {
                if (value.contains("post-")) {
                    String[] split = value.split("post-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        HrmPositionCondition condition = new HrmPositionCondition();
                        condition.setName(personnel);
                        postMap.put(condition, value);
                    }
                }
            }

            for (String value : values) {
                if (value.contains("decentralized admin-")) {
                    String[] split = value.split("decentralized admin-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        decentralizedAdminMap.put(personnel, value);
                    }
                }
            }

            queryPositions(employee, relateDataMap, postMap);
            // Organization values are queried as subcompany whole paths through the organization
            // retry type.
            Map<String,RelateData> organizationMap =getDepartmentAndSubCompanyDataMap(FormUtils.newArrayList(FormDataImportRepeatRetryType.organization),employee,organizationList,ComponentType.Subcompany);
            if (!MapUtils.isEmpty(organizationMap)){
                for (Map.Entry<String,RelateData> entry:organizationMap.entrySet()){
                    String  key =entry.getKey();
                    relateDataMap.put("organization-"+key,entry.getValue());
                }
            }
            queryRoleByName(employee, relateDataMap, roleListMap);


            queryEmployeeManagerByName(employee, relateDataMap, decentralizedAdminMap);
            // The literal value all maps to a fixed everyone entry with relate id "0" and count 1.
            for (String value : values) {
                if ("all".equals(value)) {
                    RelateData relateData = new RelateData();
                    relateData.setName(SystemEnv.getHtmlLabelName(59739L,"所有人"));
                    relateData.setCount(1);
                    relateData.setTargetName(SystemEnv.getHtmlLabelName(59739L,"所有人"));
                    relateData.setRelateId("0");
                    relateDataMap.put(value, relateData);
                }
            }
        }

        return relateDataMap;
    }

    private void queryEmployeeManagerByName(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<String,
            String> decentralizedAdminMap) {

        // Queries managers by name and maps each result back to its original prefixed value
        // through decentralizedAdminMap. Results whose name is not a key there are dropped, and
        // the relate id is the ids text the service returns.
        if (!MapUtils.isEmpty(decentralizedAdminMap )) {
            List<String> decentralizedAdmins = new ArrayList<>( decentralizedAdminMap.keySet() );
            if (!CollectionUtils.isEmpty( decentralizedAdmins )) {
                List<AuthorityImportResult> roleResultList = authorityService.queryEmployeeManagerByName(employee.getTenantKey(), decentralizedAdmins);

                for ( AuthorityImportResult result : roleResultList) {
                    RelateData relateData = new RelateData();
                    relateData.setName( result.getName());
                    relateData.setCount( result.getCount());
                    relateData.setRelateId( result.getIds() );

                    relateData.setTargetName( result.getName() );
                    String value = decentralizedAdminMap.get( result.getName());
                    if ( decentralizedAdminMap.get( result.getName() ) != null) {
                        relateDataMap.put(value, relateData);
                    }
                }
            }
        }
    }


    private void queryRoleByName(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<String,
            String> roleListMap) {
        // Same mapping as queryEmployeeManagerByName, for roles. A role whose returned name
        // differs from the queried text is dropped.
        if (!MapUtils.isEmpty(roleListMap)) {
            List<String> roleList = new ArrayList<>(roleListMap.keySet());
            if (!CollectionUtils.isEmpty(roleList)) {
                List<AuthorityImportResult> roleResultList = authorityService.queryRoleByName(employee.getTenantKey(), roleList);


                for (AuthorityImportResult result : roleResultList) {
                    RelateData relateData = new RelateData();
                    relateData.setName(result.getName());
                    relateData.setCount(result.getCount());
                    relateData.setRelateId(result.getIds());

                    relateData.setTargetName(result.getName());
                    String value = roleListMap.get(result.getName());
                    if (roleListMap.get(result.getName()) != null) {
                        relateDataMap.put(value, relateData);
                    }
                }
            }
        }
    }

    /**
     * 用户组查询
     */
    private void queryChannels(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<HrmChannelCondition, String> groupMap) {
        // Queries groups by condition and stores results under the original value. A condition
        // missing from the result map adds nothing, and a failed result with data records only the
        // count.
        if (!MapUtils.isEmpty(groupMap)) {

            Map<HrmChannelCondition, HrmCommonImportResult<HrmChannel>> channelsResultMap = hrmCommonImportService.queryChannels(new ArrayList<>(groupMap.keySet()), employee.getTenantKey());
            for (Map.Entry<HrmChannelCondition, String> entry : groupMap.entrySet()) {
                HrmChannelCondition key = entry.getKey();
                String content = entry.getValue();
                if (channelsResultMap != null && channelsResultMap.containsKey(key)) {
                    HrmCommonImportResult<HrmChannel> value = channelsResultMap.get(key);
                    if (!value.isFailed()) {
                        List<HrmChannel> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)) {
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName(datas.get(0).getName());
                            relateDataMap.put(content, relateData);
                        }

                    } else {
                        List<HrmChannel> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if (!CollectionUtils.isEmpty(datas)) {
                            //最上面已经定义好了，现在给他set进去就行了
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateDataMap.put(content, relateData);
                        }
                    }

                }

            }

        }
    }

    private void queryPositions(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<HrmPositionCondition, String> postMap) {
        // Same as queryChannels, for posts: the first hit supplies the id and name, and the count
        // is the number of hits.
        if (!MapUtils.isEmpty(postMap)) {
            Map<HrmPositionCondition, HrmCommonImportResult<HrmPosition>> postResultMap = hrmCommonImportService.queryPositions(new ArrayList<>(postMap.keySet()), employee.getTenantKey());

            for (Map.Entry<HrmPositionCondition, String> entry : postMap.entrySet()) {
                HrmPositionCondition key = entry.getKey();
                String content = entry.getValue();
                if (postResultMap != null && postResultMap.containsKey(key)) {
                    HrmCommonImportResult<HrmPosition> value = postResultMap.get(key);
                    if (!value.isFailed()) {
                        List<HrmPosition> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)) {
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName( content);
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName( datas.get(0).getName());
                            relateDataMap.put( content, relateData);
                        }

                    } else {
                        List<HrmPosition> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if (!CollectionUtils.isEmpty(datas)) {
                            //最上面已经定义好了，现在给他set进去就行了
                            relateData.setCount(datas.size());
                            relateData.setName( content);
                            relateDataMap.put( content, relateData);
                        }
                    }

                }

            }
        }
    }
    /**
     * 查询人员外部联系人
     * @param employee 当前操作人
     * @param relateDataMap 查询结果
     * @param externalContactsListMap 条件
     */
    private void queryExternals(SimpleEmployee employee, Map<String, RelateData> relateDataMap,Map<HrmEmployeeExternalCondition, String> externalContactsListMap) {
        // Same as queryChannels, for external contacts, with the target name taken from the first
        // hit's username.
        if(!MapUtils.isEmpty(externalContactsListMap)){
            Map<HrmEmployeeExternalCondition, HrmCommonImportResult<HrmEmployeeImportEntity>> externalResultMap =  hrmCommonImportService.queryExternals(new ArrayList<>(externalContactsListMap.keySet()), employee.getTenantKey());
            for(Map.Entry<HrmEmployeeExternalCondition, String> entry:externalContactsListMap.entrySet()){
                HrmEmployeeExternalCondition key = entry.getKey();
                String content = entry.getValue();
                // 查询结果中 如果包含当前信息
                if(externalResultMap != null && externalResultMap.containsKey(key)){
                    HrmCommonImportResult<HrmEmployeeImportEntity> value = externalResultMap.get(key);
                    if (!value.isFailed()){
                        List<HrmEmployeeImportEntity> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)){
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName(datas.get(0).getUsername());
                            relateDataMap.put(content, relateData);
                        }
                    }else{
                        //失败
                        List<HrmEmployeeImportEntity> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if(!CollectionUtils.isEmpty(datas)){
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateDataMap.put(content, relateData);
                        }
                    }

                }
            }
        }
    }
	@Override
	public Map<String, RelateData> getEmployeeRelateDataMap(List<FormDataImportRepeatRetryType> importRepeatRetryTypes,
                                                            SimpleEmployee employee,EditableComponent component, Set<String> set) {
        // Delegates with departed staff not matched.
        return getEmployeeRelateDataMap(importRepeatRetryTypes,component,set,false,employee);
    }
    @Override
    public Map<String, RelateData> getEmployeeRelateDataMap(List<FormDataImportRepeatRetryType> importRepeatRetryTypes,
                                                            EditableComponent component, Set<String> set,boolean matchingDimission,SimpleEmployee employee) {
		
		// Employee lookup using list conditions. The retry type for Employee is taken from
		// importRepeatRetryTypes and passed along, while the conditions come from the format
		// parser with its name fallback. Empty values give an empty map.
		Map<String,RelateData> relateDataMap = new HashMap<>(16);

		if(CollectionUtils.isEmpty(set)) return relateDataMap;

        Map<ComponentType, FormDataImportRepeatRetryType> repeatRetryTypeMap = FormDataImportRepeatRetryType.initRepeatRetryType(importRepeatRetryTypes);


        FormDataImportRepeatRetryType repeatRetryType = repeatRetryTypeMap.get(ComponentType.Employee);

		boolean isSingle = component.getIsSingle();
        // 整理出 可组装的信息
        Map<String, List<HrmEmployeeImportCondition>> conditionMap =new HashMap<>(16);
        List<HrmEmployeeImportCondition> conditions = buildHrmEmployeeImportCondition(set,conditionMap,matchingDimission);


        if(!CollectionUtils.isEmpty(conditions)){
            Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap = hrmCommonImportService.queryEmps(conditions,employee.getTenantKey());
            relateDataMap = buildRelateDataMapListByEmployee(resultMap,conditionMap,repeatRetryType,isSingle);
        }
		return relateDataMap;
	}

    @Override
    public Map<String, RelateData> getEmployeeRelateDataMap(SearchHrmDataEntity entity,SimpleEmployee employee) {
        // Chooses the condition builder. With matchingRetryType there is one condition per value
        // for the entity's retry type, each wrapped in a singleton list; otherwise the format
        // parser with its name fallback is used. The HR query result is then mapped back to the
        // values.
        Map<String, RelateData> relateDataMap = new HashMap<>(16);

        if (CollectionUtils.isEmpty(entity.getValues())) {
            return relateDataMap;
        }

        boolean matchingRetryType = entity.getMatchingRetryType();
        FormDataImportRepeatRetryType repeatRetryType = entity.getRetryType();
        boolean isSingle = entity.getSingle();

        Map<String, List<HrmEmployeeImportCondition>> conditionListMap = new HashMap<>();

        List<HrmEmployeeImportCondition> conditionList;

        if (matchingRetryType){
            Map<String, HrmEmployeeImportCondition> conditionMap = new HashMap<>(16);
            conditionList = buildHrmEmployeeImportConditionMatchRetryType(entity.getValues(),conditionMap,repeatRetryType,entity.getMatchingDimension());
            conditionListMap = conditionMap.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, e -> Collections.singletonList(e.getValue())));
        }else {
            conditionList = buildHrmEmployeeImportCondition(entity.getValues(), conditionListMap, entity.getMatchingDimension());
        }

        if (CollectionUtils.isEmpty(conditionList)) {
            return relateDataMap;
        }

        Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap = hrmCommonImportService.queryEmps(conditionList, employee.getTenantKey());

        return buildRelateDataMapListByEmployee(resultMap, conditionListMap, repeatRetryType, isSingle);
    }





    @Override
    public Map<String,RelateData> getDepartmentAndSubCompanyDataMap(List<FormDataImportRepeatRetryType> importRepeatRetryTypes,SimpleEmployee employee,Set<String> set,ComponentType type){

        // Department or Subcompany only: picks that type's retry type from importRepeatRetryTypes,
        // builds one condition per value, queries the HR org service and maps the results back.
        // Other types or empty values give an empty map.
        Map<String,RelateData> relateDataMap = new HashMap<>(16);

        if(CollectionUtils.isEmpty(set)) return relateDataMap;

        Map<ComponentType, FormDataImportRepeatRetryType> repeatRetryTypeMap = FormDataImportRepeatRetryType.initRepeatRetryType(importRepeatRetryTypes);


        // 部门或子公司
        if(ComponentType.Department == type || ComponentType.Subcompany == type){
            FormDataImportRepeatRetryType repeatRetryType = repeatRetryTypeMap.get(type);

            // 整理出 可组装的信息
            Map<String, HrmOrgImportCondition> conditionMap =new HashMap<>(16);

            List<HrmOrgImportCondition> conditions = buildHrmCommonImportService(set, conditionMap, repeatRetryType);

            if(!CollectionUtils.isEmpty(conditions)){
                Map<HrmOrgImportCondition, HrmOrgImportResult> resultMap = hrmCommonImportService.queryOrgs(conditions,employee.getTenantKey());

                relateDataMap = buildRelateDataMapByDepartment(resultMap,conditionMap,repeatRetryType);
            }
        }
        return relateDataMap;
    }

    private Map<String, RelateData> getDepartmentAndSubCompanyDataMap(Set<String> set, ComponentType type,SimpleEmployee employee) {
    	// Format-based variant for plain department and subcompany fields. Conditions are parsed
    	// from each value and given a name fallback, then mapped back through condition lists; any
    	// other type gives an empty map.
    	Map<String,RelateData> relateDataMap = new HashMap<>(16);
        if(CollectionUtils.isEmpty(set)) return relateDataMap;
        List<HrmOrgImportCondition> conditions = new ArrayList<>();
        // 部门或子公司
        Map<String,List<HrmOrgImportCondition>> conditionListMap = new HashMap<>(16);
        if(ComponentType.Department == type){
            conditions = buildHrmDepartmentConditions(set,conditionListMap);
        } else if(ComponentType.Subcompany == type){
            conditions = buildHrmSubCompanyConditions(set, conditionListMap);
        }
        if(!CollectionUtils.isEmpty(conditions)){
        	Map<HrmOrgImportCondition, HrmOrgImportResult> resultMap = hrmCommonImportService.queryOrgs(conditions,employee.getTenantKey());
        	relateDataMap = buildDeptAndSubCompanyRelateDataMap(resultMap,conditionListMap);
        }
        return relateDataMap;
    }
    
    /**
     * 只存储complexId+"_"+comboIndex作key<br/>
     * key为下拉框complexId + "_" + comboindex
     * @param rowData
     * @param componentMap
     * @return
     */
    private Map<String, String> buildComplexKvMap(Map<String, String> rowData, Map<String, EditableComponent> componentMap) {
		// Only Select components with a complexId contribute, keyed complexId_comboIndex with the
		// raw cell value; the second level of combo 77 holding "B" gives "77_2" -> "B".
		Map<String, String> complexKeyMap = new HashMap<>(16);
		if(MapUtils.isNotEmpty(rowData)){
			for (Map.Entry<String, String> entry : rowData.entrySet()) {
				String fieldId = entry.getKey();
				String value = entry.getValue();
				EditableComponent component = componentMap.get(fieldId);
				if(component == null) continue;
				
				String componentKey = component.getComponentKey().toString();
				if(ComponentType.Select.toString().equals(componentKey)){
					//level元素
					Select select = (Select) component;
					if(StringUtils.isNotBlank(select.getComplexId())){
						complexKeyMap.put(select.getComplexId()+"_"+select.getComboIndex(),value);
					}
				}
			}
		}
		
		return complexKeyMap;
	}
	
	private Map<String, FormField> buildFormFieldMap(List<EditableComponent> components) {
		// Creates lightweight FormField objects from the components. Each field id must parse as a
		// long, and a later component with the same id replaces the earlier one.
		Map<String, FormField> formFieldMap = new HashMap<>(16);
		if(CollectionUtils.isNotEmpty(components)){
			for (EditableComponent component : components) {
				formFieldMap.put(component.getFieldId(), new FormField(Long.valueOf(Long.parseLong(component.getFieldId())), component.getComponentKey().toString(), component.getTitle()));
			}
		}
		return formFieldMap;
	}
	
	/*解析明细表格里所有组件*/
	private void listComponents(Map<Long, JSONObject> subLayoutDetail, List<EditableComponent> components, boolean required, String splitStr, Boolean isIdFlag) {
		// Each per-field config is copied into an org.json object for key access, while its string
		// form is what the component's toComponent receives.
		for(Map.Entry<Long, JSONObject> entry: subLayoutDetail.entrySet()){
			org.json.JSONObject subFormLayoutDetailJsonObject = new org.json.JSONObject(entry.getValue());
			complexComponent(entry.getValue().toString(), components, subFormLayoutDetailJsonObject, required, splitStr, isIdFlag);
		}
	}

	/**
	 * Turns one field config into components. Editable components come from toComponent, with
	 * options reloaded from their template or cleaned of archived entries; date intervals recurse
	 * into start and end; combo selects expand into one Select per level; matrices expand into one
	 * RadioBox or CheckBox per contained checkbox. Unsupported types are left out, and an
	 * exception is logged and drops only the rest of this field.
	 */
	private void complexComponent(String json, List<EditableComponent> components, org.json.JSONObject jsonObject, boolean required, String splitStr, Boolean isIdFlag) {
        String componentKey = (String) jsonObject.get("componentKey");
	    Class<?> c = ComponentConfig.getComponentClass(componentKey);

	    try {
            if (EditableComponent.class.isAssignableFrom(c)) {
                //解析可编辑元素
                Method method = c.getMethod("toComponent", String.class);
                EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), json);
                if (obj.getComponentKey() == ComponentType.Select || obj.getComponentKey() == ComponentType.RadioBox
                        || obj.getComponentKey() == ComponentType.CheckBox || obj.getComponentKey() == ComponentType.Switch
                        || obj.getComponentKey() == ComponentType.SelectMultiple) {
                    //下拉框 、多选、单选 、checkbox

                    if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                        FormdataTemplateDetails details = new FormdataTemplateDetails();
                        details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                        if (CollectionUtils.isEmpty(obj.getParentId())) {
                            details.setDetailsLevel("1");
                        }
                        List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                        obj.setOptions(assembleOptions(detailsList, isIdFlag));
                    } else {
                        if (CollectionUtils.isNotEmpty(obj.getOptions())) {
                            // Archived options are removed in place. With isIdFlag, each option's
                            // name and selection id are swapped so that ids are matched.
                            obj.getOptions().removeIf(Option::getArchive);
                            if (Boolean.TRUE.equals(isIdFlag)){
                                // 如果配置了id剔除逻辑
                                reSetOptions(obj.getOptions());
                            }
                        }
                    }
                } else if (obj.getComponentKey() == ComponentType.TreeSelect) {
                    if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                        List<FormdataTemplateDetails> detailsList = formOptionDataService.queryGroupDetailsByTempId(Long.parseLong(obj.getTemplateId()));
                        obj.setOptions(assembleOptions(detailsList, isIdFlag));
                    } else {
                        obj.getOptions().removeIf(Option::getArchive);
                    }
                }
                ComponentType objComponentKey = obj.getComponentKey();
                if (isSupportComponent(objComponentKey)) {
                    obj.setSplitStr(splitStr);
                    // With required off, every imported component is made optional; otherwise the
                    // layout's own setting stays.
                    if (!required) {
                        obj.setRequired(false);
                    }
                    components.add(obj);
                }
            }

            if (DateInterval.class.isAssignableFrom(c)) {
                //两个日期间隔，start、end 可能不存在
                if (jsonObject.has("start")) {
                    org.json.JSONObject start = (org.json.JSONObject) jsonObject.get("start");
                    //为 start 补上 subFormId
                    start.put("subFormId", jsonObject.has("subFormId") ? jsonObject.get("subFormId") : "");
                    complexComponent(start.toString(), components, start, required, splitStr, isIdFlag);
                }
                if (jsonObject.has("end")) {
                    org.json.JSONObject end = (org.json.JSONObject) jsonObject.get("end");
                    //为 end 补上 subFormId
                    end.put("subFormId", jsonObject.has("subFormId") ? jsonObject.get("subFormId") : "");
                    complexComponent(end.toString(), components, end, required, splitStr, isIdFlag);
                }
            }else if (ComboSelect.class.isAssignableFrom(c)) {
                Method method = c.getMethod("toComponent", String.class);
                ComboSelect comboSelect = (ComboSelect) method.invoke(c.newInstance(), json);

                List<Select> selects = comboSelect.getSelects();
                List<Option> options = comboSelect.getOptions();
                // Double negation: this branch runs when selects or options are empty. Only
                // selects with a template get options, loaded from the template when the option
                // list is present but empty.
                if (!CollectionUtils.isNotEmpty(selects) || !CollectionUtils.isNotEmpty(options)) {
                    if (CollectionUtils.isNotEmpty(selects) && StringUtils.isNotEmpty(comboSelect.getTemplateId())) {
                        //联动组件带数据源的
                        if (options != null && options.isEmpty()) {
                            FormdataTemplateDetails details = new FormdataTemplateDetails();
                            details.setTemplateId(Long.parseLong(comboSelect.getTemplateId()));

                            List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                            options = assembleOptions(detailsList, isIdFlag);
                        }
                        assembleSelects(selects, options);
                        for (int i = 0; i < selects.size(); i++) {
                            Select select = selects.get(i);
                            if (!required) {
                                select.setRequired(false);
                            } else {
                                select.setRequired(comboSelect.isRequired());
                            }
                            // Levels are numbered from 1 and tied to the combo by complexId, the
                            // keys used by buildComplexKvMap and the parent lookups; parentLeave
                            // records the level count.
                            select.setComboIndex(i + 1);
                            select.setParentLeave(selects.size());
                            select.setComplexId(comboSelect.getFieldId());
                            select.setSubFormId(comboSelect.getSubFormId());
                            select.setComponentLevel(comboSelect.getComponentLevel());
                            select.setTreeOptions(options);
                            components.add(select);
                        }
                    }
                } else {
                    assembleSelects(selects, options);
                    for (int i = 0; i < selects.size(); i++) {
                        Select select = selects.get(i);
                        if (!required) {
                            select.setRequired(false);
                        } else {
                            select.setRequired(comboSelect.isRequired());
                        }
                        // A level holding any option flagged other is marked as accepting other
                        // values.
                        List<Option> tempOptions = select.getOptions();
                        if (!tempOptions.isEmpty()) {
                            for (Option tempOption : tempOptions) {
                                if (tempOption.getOther()) {
                                    select.setIsOther(true);
                                }
                            }
                        }
                        select.setComboIndex(i + 1);
                        select.setComplexId(comboSelect.getFieldId());
                        select.setSubFormId(comboSelect.getSubFormId());
                        select.setComponentLevel(comboSelect.getComponentLevel());
                        select.setTreeOptions(options);
                        components.add(select);
                    }
                }
            } else if (MatrixComponent.class.isAssignableFrom(c)) {
                // Configs spelling checkBoxs and checkBoxIds have them copied to checkboxs and
                // checkboxIds before parsing.
                if (jsonObject.has("checkBoxs")) {
                    jsonObject.put("checkboxs", jsonObject.get("checkBoxs"));
                    jsonObject.put("checkboxIds", jsonObject.get("checkBoxIds"));
                }

                Method method = c.getMethod("toComponent", String.class);
                MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(), jsonObject.toString());

                List<Option> options = matrixComponent.getOptions();
                List<CheckBox> checkBoxes = matrixComponent.getCheckboxs();
                if (!CollectionUtils.isNotEmpty(checkBoxes) || !CollectionUtils.isNotEmpty(options)) {

                } else {
                    String matrixType = matrixComponent.getMatrixType();
                    // radiobox matrices become one RadioBox per checkbox, copying its field id,
                    // title, temp id and sub-form; other types keep the CheckBoxes. Every row
                    // shares the matrix's option list.
                    if (("radiobox").equals(matrixType)) {
                        for (CheckBox checkBox : checkBoxes) {

                            RadioBox radioBox = new RadioBox();
                            radioBox.setFieldId(checkBox.getFieldId());
                            radioBox.setTitle(checkBox.getTitle());
                            radioBox.setTempId(checkBox.getTempId());
                            radioBox.setSubFormId(checkBox.getSubFormId());
                            if (!required) {
                                radioBox.setRequired(false);
                            } else {
                                radioBox.setRequired(matrixComponent.isRequired());
                            }

                            if (!options.isEmpty()) {
                                for (Option tempOption : options) {
                                    if (tempOption.getOther()) {
                                        radioBox.setIsOther(true);
                                    }
                                }
                            }
                            radioBox.setOptions(options);
                            components.add(radioBox);
                        }
                    } else {
                        for (CheckBox checkBox : checkBoxes) {
                            if (!required) {
                                checkBox.setRequired(false);
                            } else {
                                checkBox.setRequired(matrixComponent.isRequired());
                            }

                            if (!options.isEmpty()) {
                                for (Option tempOption : options) {
                                    if (tempOption.getOther()) {
                                        checkBox.setIsOther(true);
                                    }
                                }
                            }
                            checkBox.setOptions(options);
                            components.add(checkBox);
                        }
                    }

                }
            }
        }catch (Exception e){
            logger.error("新编辑器解析异常",e);
        }
    }

    /**
     * json字符串解析
     * @param json
     * @param components
     */
    private void complexJsonProcess(String json, List<EditableComponent> components,
                                    String splitStr, boolean required, Boolean isIdFlag) {
        // Walks an arbitrary layout JSON. A string that parses as an array recurses into each
        // element, and one that does not falls through the JSONException to the object branch,
        // where componentKey marks a component. Objects not consumed as a combo, matrix or
        // interval have all their values walked, even after yielding an editable component.
        JSONArray jsonArray;
        org.json.JSONObject jsonObject;
        try {
            if (json != null) {
                jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    complexJsonProcess(obj.toString(), components, splitStr, required, isIdFlag);
                }
            }
        } catch (JSONException e) {
            try {
                jsonObject = new org.json.JSONObject(json);
                // An object without componentKey throws here and the outer catch ignores it, so
                // the walk goes no deeper into that object.
                String componentKey = (String) jsonObject.get("componentKey");
                Class<?> c = ComponentConfig.getComponentClass(componentKey);
                if (EditableComponent.class.isAssignableFrom(c)) {//可编辑组件
                    try {
                        Method method = c.getMethod("toComponent", String.class);//Select extend EditableComponent
                        EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), json);
                        //1.处理组件选项
                        //单选、复选、下拉单选
                        if (obj.getComponentKey() == ComponentType.Select || obj.getComponentKey() == ComponentType.RadioBox || obj.getComponentKey() == ComponentType.CheckBox
                                || obj.getComponentKey() == ComponentType.Switch || obj.getComponentKey() == ComponentType.SelectMultiple) {
                            // Option handling matches complexComponent, except that template-free
                            // TreeSelect options are also swapped when isIdFlag is set.
                            if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                FormdataTemplateDetails details = new FormdataTemplateDetails();
                                details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                if (CollectionUtils.isEmpty(obj.getParentId())) {
                                    details.setDetailsLevel("1");
                                }
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                obj.setOptions(assembleOptions(detailsList, isIdFlag));
                            } else {
                                obj.getOptions().removeIf(Option::getArchive);
                                if (Boolean.TRUE.equals(isIdFlag)) {
                                    reSetOptions(obj.getOptions());
                                }
                            }
                        } else if (obj.getComponentKey() == ComponentType.TreeSelect) {
                            //树形下拉
                            if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryGroupDetailsByTempId(Long.parseLong(obj.getTemplateId()));
                                obj.setOptions(assembleOptions(detailsList, isIdFlag));
                            } else {
                                obj.getOptions().removeIf(Option::getArchive);
                                if (Boolean.TRUE.equals(isIdFlag)) {
                                    reSetOptions(obj.getOptions());
                                }
                            }
                        }
                        ComponentType componentType = obj.getComponentKey();
                        if(isSupportComponent(componentType)){
                            obj.setSplitStr(splitStr);
                            //是否必填
                            if(required!=true) {
                                obj.setRequired(false);
                            }
                            components.add(obj);
                        }

                    } catch (Exception e1) {
                        logger.error("error", e1);
                    }
                }

                if (ComboSelect.class.isAssignableFrom(c)) {//联动下拉框
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        ComboSelect comboSelect = (ComboSelect) method.invoke(c.newInstance(), json);
                        List<Select> selects = comboSelect.getSelects();
                        List<Option> options = comboSelect.getOptions();
                        // Combos with both selects and options are split directly; combos with
                        // selects and a template load their options first and also record the
                        // level count.
                        if (CollectionUtils.isNotEmpty(selects) && CollectionUtils.isNotEmpty(options)) {
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                if(required!=true) {
                                    select.setRequired(false);
                                }else{
                                    select.setRequired(comboSelect.isRequired());
                                }
                                List<Option> tempOptions=select.getOptions();
                                if(!tempOptions.isEmpty()){
                                    for(Option tempOption:tempOptions){
                                        if(tempOption.getOther()){
                                            select.setIsOther(true);
                                        }
                                    }
                                }
                                select.setComboIndex(i + 1);
                                select.setComplexId(comboSelect.getFieldId());
                                select.setSubFormId(comboSelect.getSubFormId());
                                select.setComponentLevel(comboSelect.getComponentLevel());
                                select.setTreeOptions(options);

                                components.add(select);
                            }
                        }else if (CollectionUtils.isNotEmpty(selects) && StringUtils.isNotEmpty(comboSelect.getTemplateId())) {
                            if (options != null && options.isEmpty()) {
                                FormdataTemplateDetails details = new FormdataTemplateDetails();
                                details.setTemplateId(Long.parseLong(comboSelect.getTemplateId()));
                                //获取所有选项数据
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                                options = assembleOptions(detailsList, isIdFlag);
                            }
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                if(required!=true) {
                                    select.setRequired(false);
                                }else{
                                    select.setRequired(comboSelect.isRequired());
                                }
                                select.setComboIndex(i + 1);
                                select.setParentLeave(selects.size());
                                select.setComplexId(comboSelect.getFieldId());
                                select.setSubFormId(comboSelect.getSubFormId());
                                select.setComponentLevel(comboSelect.getComponentLevel());
                                select.setTreeOptions(options);
                                components.add(select);
                            }
                        }
                        // Nulling the object stops the generic walk below from visiting the
                        // combo's parts again.
                        jsonObject = null;
                    } catch (Exception e1) {
                        logger.error("error", e);
                    }
                } else if (MatrixComponent.class.isAssignableFrom(c)) {//矩阵
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(), json);
                        List<Option> options = matrixComponent.getOptions();
                        List<CheckBox> checkBoxes=matrixComponent.getCheckboxs();
                        if (CollectionUtils.isNotEmpty(checkBoxes) && CollectionUtils.isNotEmpty(options)) {
                            String matrixType=matrixComponent.getMatrixType();
                            if("radiobox".equals(matrixType)){
                                for(CheckBox checkBox:checkBoxes){
                                    RadioBox radioBox=new RadioBox();
                                    radioBox.setFieldId(checkBox.getFieldId());
                                    radioBox.setTitle(checkBox.getTitle());
                                    radioBox.setTempId(checkBox.getTempId());
                                    radioBox.setSubFormId(checkBox.getSubFormId());
                                    if(required!=true) {
                                        radioBox.setRequired(false);
                                    }else{
                                        radioBox.setRequired(matrixComponent.isRequired());
                                    }
                                    if(!options.isEmpty()){
                                        for(Option tempOption:options){
                                            if(tempOption.getOther()){
                                                radioBox.setIsOther(true);
                                            }
                                        }
                                    }
                                    radioBox.setOptions(options);
                                    components.add(radioBox);
                                }
                            }else{
                                for(CheckBox checkBox:checkBoxes){
                                    if(required!=true) {
                                        checkBox.setRequired(false);
                                    }else{
                                        checkBox.setRequired(matrixComponent.isRequired());
                                    }
                                    if(!options.isEmpty()){
                                        for(Option tempOption:options){
                                            if(tempOption.getOther()){
                                                checkBox.setIsOther(true);
                                            }
                                        }
                                    }
                                    checkBox.setOptions(options);
                                    components.add(checkBox);
                                }
                            }

                        }
                        jsonObject = null;
                    } catch (Exception e1) {
                        logger.error("error", e);
                    }
                }
                //判断是否为时间区间
                else if ("DateInterval".equals(componentKey)) {
                    if (jsonObject.has("start")) {
                        org.json.JSONObject start = (org.json.JSONObject) jsonObject.get("start");
                        // Unlike complexComponent, subFormId is copied to start and end only when
                        // the interval has one.
                        if (jsonObject.has("subFormId")) {
                            start.put("subFormId", jsonObject.get("subFormId"));
                        }
                        complexJsonProcess(start.toString(), components,splitStr,required,isIdFlag);
                    }
                    if (jsonObject.has("end")) {
                        org.json.JSONObject end = (org.json.JSONObject) jsonObject.get("end");
                        if (jsonObject.has("subFormId")) {
                            end.put("subFormId", jsonObject.get("subFormId"));
                        }
                        complexJsonProcess(end.toString(), components,splitStr,required,isIdFlag);
                    }
                    jsonObject = null;
                }
                if (jsonObject != null) {
                    Iterator<String> keyIter = jsonObject.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        Object value = jsonObject.get(key);
                        complexJsonProcess(value.toString(), components,splitStr,required,isIdFlag);
                    }
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 判断不支持组件
     *
     * @param componentType
     * @return
     */
    @Override
    public boolean isSupportComponent(ComponentType componentType) {
        // Returns false for the types listed below and for any type whose name the property
        // service lists; that list is fetched on every call.
        List<String> componentTypes = formComponentPropertyService.listAllFormComponentType();
        if (componentType == ComponentType.ImageRadioBox ||
                componentType == ComponentType.ImageComponent ||
                componentType == ComponentType.ImageCheckBox ||
                componentType == ComponentType.DataSource ||
                componentType == ComponentType.EinvoiceComponent ||
                componentType == ComponentType.SignatureComponent ||
                componentType == ComponentType.SerialNumber ||
                componentType == ComponentType.HandwritingSignature ||
                componentType == ComponentType.ActivityComponent ||
                componentType == ComponentType.WorkreportComponent ||
                componentType == ComponentType.CompetitorComponent ||
                componentType == ComponentType.KpiFlowComponent ||
                componentType == ComponentType.ODocReceiveComponent ||
                componentType == ComponentType.DrivingRecord ||
                componentType == ComponentType.MobileInteraction ||
                componentType == ComponentType.AudioRecord ||
                componentType == ComponentType.VideoRecord ||
                componentType == ComponentType.EmployeeShare ||
                componentType == ComponentType.EmployeeAuthShare ||
                componentType == ComponentType.CashBook ||
                componentType == ComponentType.RelateODoc ||
                componentType == ComponentType.Reserve ||
                componentType == ComponentType.MultiLanguage
                || componentTypes.contains(componentType.name())) {
            return false;
        }
        return true;
    }

    /**
     * 组装选项list
     * @param details
     * @return
     */
    private List<Option> assembleOptions(List<FormdataTemplateDetails> details, Boolean isId) {
        // Converts template details to options recursively, skipping archived ones. With isId, the
        // option name is the detail id and objId keeps the display name, so detail 15 named Red
        // gives name "15" and objId Red.
        List<Option> options = new ArrayList<Option>();
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormdataTemplateDetails detail : details) {
                if (detail.isArchive()) {
                    continue;
                }
                Option option = new Option();
                String name = detail.getName();
                option.setCount(detail.getCount());
                option.setName(name);
                if (Boolean.TRUE.equals(isId)) {
                    option.setName(detail.getId().toString());
                    option.setObjId(name);
                }
                // The detail's value key becomes the option's selection id, which reSetOptions and
                // id matching rely on.
                option.setSelectionId(detail.getValueKey());
                if (detail.getChildren() != null && detail.getChildren().size() > 0) {
                    option.setChildren(assembleOptions(detail.getChildren(), isId));
                }
                options.add(option);
            }
        }

        return options;
    }

    private void reSetOptions(List<Option> opts) {
        // Makes each option match by selection id: the name becomes the selection id and objId
        // keeps the old name, which processContent writes back as content when isIdFlag is set.
        if (opts != null && opts.size() > 0) {
            for (Option opt : opts) {
                String name = opt.getName();
                opt.setName(opt.getSelectionId());
                opt.setObjId(name);
            }
        }
    }

    /**
     * 组装下拉菜单
     * @param selects
     * @param options
     */
    private void assembleSelects(List<Select> selects, List<Option> options) {
        // One list per level is created and attached to its select first, so filling the lists
        // fills the selects' options. Root options go to level 0, and children go one level deeper
        // with their parent's name.
        List[] listArray = new ArrayList[selects.size()];
        for (int i = 0; i < listArray.length; i++) {
            listArray[i] = new ArrayList<Option>();
            selects.get(i).setOptions(listArray[i]);
        }
        for (Option opt : options) {
            listArray[0].add(opt);
            assembleOptions(opt.getChildren(), opt.getName(), listArray, 1);
        }
    }

    /**
     * 递归将各级选项放入对应层级的下拉菜单并设置父级
     * @param options
     * @param parentName
     * @param listArray
     * @param index
     */
    private void assembleOptions(List<Option> options, String parentName, List[] listArray, int index) {
        // Options at depth index are appended to that level's list, given the parent's name, and
        // their children placed at index + 1.
        if (CollectionUtils.isNotEmpty(options)) {
            for (Option opt : options) {
                listArray[index].add(opt);
                opt.setParent(parentName);
                if (CollectionUtils.isNotEmpty(opt.getChildren())) {
                    assembleOptions(opt.getChildren(), opt.getName(), listArray, index + 1);
                }
            }
        }
    }

    /**
     * The import's default details fill the main record's fields; those of sub-form rows are
     * left out.
     */
    private static boolean filterDefaultDetail(FormDataDetail detail, Boolean flag) {
        // Only the detail is inspected: the result is true exactly when the detail has a sub-form
        // with an id.
        return detail.getSubForm() != null && detail.getSubForm().getId() != null;
    }

}
