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

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {

    protected final static Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);
    /**
     * An empty default leaves duplicate-data import off for every form.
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
    @RpcReference
    private FileClientService fileClientService;

    @Override
    public List<EditableComponent> listImportComponentByFormId(FormDataImportEntity entity,
                                                               SimpleEmployee employee) {
        List<EditableComponent> components = new ArrayList<>();
        // New forms read field configs from the layout version map. Other forms parse the layout
        // detail JSON.
        if (formService.checkNewForm(entity.getFormId(), employee)) {
            FormLayoutVersion v = entity.getLayout();
            Map<Long, JSONObject> formLayoutDetailMap = formLayoutService
                    .buildNewFormFieldConfigJSONObjectMap(entity.getFormId(),
                            Objects.nonNull(v) ? v.getId() : null, null, false, employee);
            if (formLayoutDetailMap != null) {
                listComponents(formLayoutDetailMap, components, entity.isRequired(), entity.getSplitStr(), entity.getIdFlag());
            }
            // File components are dropped unless supportComponent is explicitly true.
            if (entity.getSupportComponent() == null || Boolean.FALSE.equals(entity.getSupportComponent())) {
                components.removeIf(editableComponent -> ComponentType.FileComponent.equals(editableComponent.getComponentKey()));
            }
        } else {
            // Without an explicit layout, the PC layout of the form is used.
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

    @Override
    public List<FormDataImportCheckEntity> checkImportRowData(FormDataImportEntity entity, SimpleEmployee employee) {
        List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList();
        List<EditableComponent> components = entity.getComponents();
        List<Long> formDataIds = entity.getFormDataIds();
        Long formId = entity.getFormId();
        // A null flag is treated as false and written back, so later steps read a non-null value.
        boolean isNeedConvert = entity.isNeedConvert() != null ? entity.isNeedConvert() : false;
        entity.setNeedConvert(isNeedConvert);

        // Overwrite import needs exactly one form data id per row group, in the same order. For
        // example, 3 groups need 3 ids. An empty or null id list skips this check and means no
        // overwrite ids were given.
        if (CollectionUtils.isNotEmpty(formDataIds) && formDataIds.size() != groupRowDataList.size()) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272462L, "表单数据导入: 覆盖导入的FormDataId列表, 与数据行数不匹配, 请检查"));
        }
        // The full-path employee and department modes cannot be combined with conversion.
        if (isNeedConvert && !CollectionUtils.isEmpty(entity.getImportMethods()) && (entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathEmployee)
                || entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathDepartment))) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272463L, "表单数据导入: 未授权企业微信通讯录团队, 不能使用人员、部门全路径导入模式"));
        }
        if (CollectionUtils.isNotEmpty(groupRowDataList)
                && CollectionUtils.isNotEmpty(components)) {
            Map<String, Object> baseMap = entity.getBaseMap();
            // A caller-supplied base map is reused as is. Otherwise it is built here.
            if (baseMap == null || baseMap.isEmpty()) {
                baseMap = buildImportBaseDataMap(entity, employee);
            }
            // Keyed by field id. If two components share an id, the later one wins.
            Map<String, EditableComponent> componentMap = new HashMap<>(16);
            for (EditableComponent component : components) {
                componentMap.put(component.getFieldId(), component);
            }

            Map<Long, Map<String, String>> cascaderDataMap = new HashMap<>(16);
            Map<String, Map<String, RelateData>> relateDataMapCollection = new HashMap<>(16);
            if (baseMap != null) {
                if (baseMap.get("relateDataMapCollection") != null) {
                    relateDataMapCollection = (Map<String, Map<String, RelateData>>) baseMap.get("relateDataMapCollection");
                }
                if (baseMap.get("cascaderData") != null) {
                    cascaderDataMap = (Map<Long, Map<String, String>>) baseMap.get("cascaderData");
                }
            } else {
                // This is reached only when no base map could be built. Any failure leaves the
                // relate data map empty, and relate cells are then checked without lookup data.
                try {
                    relateDataMapCollection = buildRelateData(entity, employee);
                } catch (Exception ignored) {
                }
            }
            // Option cells are rewritten in place before the format check, so checkValue and the
            // later steps see option names rather than "label##valueKey" text.
            optionValueKeyToName(entity, componentMap, entity.getSplitStr());

            List<FormDataImportCheckEntity> checkEntityList = checkImportDataFormat(formId, groupRowDataList, componentMap, cascaderDataMap, relateDataMapCollection, entity.getFileObjMap());
            checkImportDataValidateExcel(entity, components, formId, checkEntityList, employee);
            // Indexes here are row group indexes (i), not sub-form row indexes. Groups listed here
            // are handed to DTO building as erroneous.
            List<Integer> errorIndexList = FormUtils.listObjToList(checkEntityList, Integer.class, item -> ((FormDataImportCheckEntity) item).getIndex());
            FormDataDtoParam formDataDtoParam = importEntityTransFormDataDtoParam(entity, errorIndexList, employee);
            ModuleSource module = entity.getModule();
            // Database validation runs for ebuilder forms or when no field id list is given.
            // Otherwise the DTOs are kept as built.
            if (ModuleSource.ebuilderform.equals(module) || CollectionUtils.isEmpty(entity.getFieldIdList())) {
                List<FormDataDto> formDataDtoList = checkImportDataValidateDB(entity.getFormId(), entity.getValidate(), checkEntityList, formDataDtoParam.getFormDataDtos(), employee);
                formDataDtoParam.setFormDataDtos(formDataDtoList);
            }

            entity.setFormDataDtoParam(formDataDtoParam);
            return checkEntityList;
        }
        // With no rows or no components, an empty list is returned and no FormDataDtoParam is set
        // on the entity.
        return new ArrayList<>();
    }

    @Override
    public List<FormDataDto> checkImportDataValidateDB(Long formId, boolean validate, List<FormDataImportCheckEntity> checkEntityList,
                                                       List<FormDataDto> formDataDtoList, SimpleEmployee employee) {
        return formDataService.checkFormDataValidateDB(formId, validate, checkEntityList, formDataDtoList, employee);
    }

    private void checkImportDataValidateExcel(FormDataImportEntity entity, List<EditableComponent> components,
                                              Long formId, List<FormDataImportCheckEntity> checkEntityList, SimpleEmployee employee) {
        if (entity.getValidate()) {
            // Unique components are appended to the list returned by the service as extra
            // NOSUBMISSION rules, so that list must accept additions. Field ids must parse as
            // long.
            List<FormDataValidate> formDataValidates = formDataValidateService.listConfigsByFormIdAndNoSubmission(formId, employee);
            if (CollectionUtils.isNotEmpty(components)) {
                components.forEach(editableComponent -> {
                    if (editableComponent.getUnique()) {
                        FormDataValidate formDataValidate = new FormDataValidate();
                        formDataValidate.setTreatmentMethod(TreatmentMethodEnum.NOSUBMISSION);
                        List<ValidationField> checkFields = new ArrayList<>();
                        ValidationField field = new ValidationField();
                        field.setFieldId(Long.parseLong(editableComponent.getFieldId()));
                        checkFields.add(field);
                        formDataValidate.setCheckFields(checkFields);
                        formDataValidates.add(formDataValidate);
                    }
                });
            }
            // Only format errors are collected at this point. Uniqueness results are appended to
            // checkEntityList afterwards and are not in this list.
            List<Integer> errorIndexList = FormUtils.listObjToList(checkEntityList, Integer.class, item -> ((FormDataImportCheckEntity) item).getIndex());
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

    private void optionValueKeyToName(FormDataImportEntity entity, Map<String, EditableComponent> componentMap, String splitStr) {
        List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList();
        // Conversion is best effort. The first exception is logged and stops converting the
        // remaining cells, which are then checked with their raw text.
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

    private void changeOptionValue(String splitStr, Entry<String, String> entry, String value, EditableComponent component) {
        if (component.getType() == null) {
            return;
        }

        if (ComponentConfig.isOptionComponentNotRelate(component.getType()) && StringUtils.isNotBlank(value)) {
            List<Option> options = component.getOptions();
            Map<String, Option> stringOptionMap = FormUtils.listObjToMapKey(options, String.class, item -> ((Option) item).getValueKey());
            // splitStr is used as a regular expression by String.split. Each part is read as
            // "label##valueKey", and only parts that split into exactly two pieces count. For
            // example, "Red##1,Blue##2" with splitStr "," becomes "Red,Blue" when both keys exist.
            // The result is always joined with ",". If no key matches, the cell keeps its original
            // text.
            String[] names = value.split(splitStr);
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
                // Thousands separators are stripped so "1,234.50" is checked as "1234.50".
                value = value.replace(",", "");
                entry.setValue(value);
            }
        }
    }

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
                        // Combo values for the whole row are gathered before the cells are
                        // visited, so a child select can read its parent regardless of column
                        // order.
                        Map<String, String> complexKvMap = buildComplexKvMap(rowData, componentMap);
                        for (Entry<String, String> entry : rowData.entrySet()) {
                            String fieldId = entry.getKey();
                            String value = entry.getValue();
                            EditableComponent component = componentMap.get(fieldId);
                            if (component == null) {
                                continue;
                            }
                            // One component instance per field serves every row. Content, file
                            // map, cascader map, relate map and combo parents are overwritten on
                            // each cell, so they must be set before checkValue runs for that cell.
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
                                    // Cascader data is keyed by the numeric template id. A missing
                                    // entry sets a null map.
                                    Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                    rc.setCascaderDataMap(map);
                                }
                            }
                            if (component instanceof RelateComponent) {
                                RelateComponent relateComponent = (RelateComponent) component;
                                // This key must match how relateDataMapCollection was built: the
                                // plain fieldId, or fieldId_sformId when a form or workflow
                                // component names a source form.
                                String key = relateComponent.getFieldId();
                                if (component instanceof FormComponent && ((FormComponent) component).getSformId() != null) {
                                    key = fieldId + "_" + ((FormComponent) component).getSformId();
                                } else if (component instanceof Workflow && ((Workflow) component).getSformId() != null) {
                                    key = fieldId + "_" + ((Workflow) component).getSformId();
                                }
                                relateComponent.setRelateDataMap(relateDataMapCollection.get(key));
                            }
                            if (ComplexUtils.isComboSelect(component) && component instanceof Select) {
                                Select select = (Select) component;
                                // A combo select's parent is the value stored under
                                // complexId_(comboIndex - 1). For example, comboIndex 3 of complex
                                // "c" reads key "c_2".
                                select.setParent(complexKvMap.get(select.getComplexId() + "_" + (select.getComboIndex() - 1)));
                                select.setComplexOptCons(ComplexUtils.buildComplexValParents(complexKvMap, select.getComplexId(), select.getComboIndex()));
                            }
                            try {
                                // The setting is a comma-separated list of form ids compared as
                                // exact strings, so surrounding spaces stop a match. The flag is
                                // only ever set to true here.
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
                            boolean hasSpecial = CommonUtils.checkSpecial(value);
                            // Special characters take precedence over the component's own message.
                            // A null msg without special characters adds no error.
                            if ((msg != null && !msg.isSuccess()) || hasSpecial) {
                                FormDataImportCheckEntity checkEntity = new FormDataImportCheckEntity();
                                // The field id must be numeric, or this throws.
                                checkEntity.setFieldId(new Long(fieldId));
                                // index is the row group and subFormIndex is the row within that
                                // group.
                                checkEntity.setIndex(i);
                                checkEntity.setSubFormIndex(j);
                                checkEntity.setMessage(hasSpecial ? SystemEnv.getHtmlLabelName(199939L, "此项包含特殊字符请调整内容") :  msg.getMessage() );
                                // Message details are only copied for employee components.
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
        // Delegates with no component list.
        return checkImportDataUnique(formDataValidates, groupRowDataList, errorIndexList, null);
    }

    @Override
    public List<FormDataImportCheckEntity> checkImportDataUnique(List<FormDataValidate> formDataValidates, List<List<Map<String, String>>> groupRowDataList,
                                                                 List<Integer> errorIndexList, List<EditableComponent> components) {
        return null;
    }

}
