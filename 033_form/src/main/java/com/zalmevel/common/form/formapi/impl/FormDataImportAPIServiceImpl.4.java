package com.zalmevel.common.form.formapi.impl;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.data.SubFormMatchDto;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.ComplexUtils;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportResultEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.mappers.FormDataDetailMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {

    protected static final Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);

    @Autowired
    private FormDataAPIService formDataApiService;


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
        // Subform ids are collected so that row keys naming a subform can be recognised.
        List<String> subFormIds = FormUtils.listObjToList(components, String.class, item -> ((EditableComponent) item).getSubFormId());
        // A null need-convert flag is treated as false and written back, so later readers of the
        // entity see a definite value.
        boolean isNeedConvert = entity.isNeedConvert() != null ? entity.isNeedConvert() : false;
        entity.setNeedConvert(isNeedConvert);
        // The override list must pair one-to-one with the row groups, because group j is saved
        // over formDataIds.get(j). A size mismatch aborts the whole import before any row is
        // built.
        if (CollectionUtils.isNotEmpty(formDataIds) && formDataIds.size() != groupRowDataList.size()) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(272462L, "表单数据导入: 覆盖导入的FormDataId列表, 与数据行数不匹配, 请检查"));
        }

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
        // A base map supplied by the caller is used as is; only a null or empty map is rebuilt
        // from the entity and user. Relate and cascader data default to empty maps, so later
        // lookups need no null checks.
        if (baseMap == null || baseMap.isEmpty()) {
            baseMap = buildImportBaseDataMap(entity, employee);
        }
        Form form = new Form();
        Map<String, Map<String, RelateData>> relateDataMapCollection = new HashMap<>();
        Map<Long, Map<String, String>> cascaderData = new HashMap<>(16);
        if (baseMap != null) {
            //关联数据与级联数据
            if (baseMap.get("relateDataMapCollection") != null) {
                relateDataMapCollection = (Map<String, Map<String, RelateData>>) baseMap.get("relateDataMapCollection");
            }
            if (baseMap.get("cascaderData") != null) {
                cascaderData = (Map<Long, Map<String, String>>) baseMap.get("cascaderData");
            }
        }
        Map<Long, SubFormMatchDto> subFormMatchFields = new HashMap<>();
        if (groupRowDataList != null && !groupRowDataList.isEmpty() && components != null && !components.isEmpty()) {
            Map<String, EditableComponent> componentMap = new HashMap<>();
            // Components are keyed by field id, so a later component with the same id replaces an
            // earlier one.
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
                        data.setDataId(CollectionUtils.isNotEmpty(formDataIds) ? formDataIds.get(j) : null);
                        //如果异常行包含此行，则跳过该行数据
                        if (!CollectionUtils.isNotEmpty(errorIndexList) || !errorIndexList.contains(j)) {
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

                                // Control keys are applied in map iteration order. "presetDataId"
                                // and "formData" set properties of the data item rather than
                                // becoming details. A "formData" value replaces any data id taken
                                // from formDataIds.
                                for (Map.Entry<String, String> entry : rowData.entrySet()) {

                                    String fieldId = entry.getKey();

                                    //预设流程ID
                                    if ("presetDataId".equals(fieldId)) {
                                        data.setPresetDataId(FormBaseUtils.getLongValue(entry.getValue()));
                                        continue;
                                    }

                                    //正文或单个明细导入动态多明细
                                    if ("formData".equals(fieldId)) {
                                        data.setDataId(FormBaseUtils.getLongValue(entry.getValue()));
                                        continue;
                                    }

                                    // 多明细绑定
                                    if (subFormIds.contains(fieldId)) {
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
                                    // Keys without a matching component are ignored silently.
                                    if (component == null) {
                                        continue;
                                    }
                                    Integer dataIndex = null;
                                    //多明细字段索引赋值
                                    if (component.getSubFormId() != null && !component.getSubFormId().trim().isEmpty()) {
                                        // Subform fields get a one-based row index, so the first
                                        // row of a group (i = 0) is detail row 1 and the third (i
                                        // = 2) is row 3. Main-form fields keep a null index.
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
                                        Select select = (Select) component;
                                        // The parent is the value entered for the preceding level
                                        // of the same complex field. The lookup key is complexId
                                        // and comboIndex minus one, joined by an underscore; for
                                        // example, complexId 7 with comboIndex 3 reads key "7_2".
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
                                            // Unselected relate fields are kept only when relate
                                            // data was resolved for them. The key is the field id
                                            // alone, or "fieldId_sFormId" for form and workflow
                                            // references; for example, field 12 pointing at form
                                            // 34 reads "12_34".
                                            if (MapUtils.isEmpty(relateDataMapCollection.get(sFormId == null ? fieldId : fieldId + "_" + sFormId))) {
                                                continue;
                                            }
                                        }
                                    }
                                    FormDataDetailDto formDataDetailDto = buildFormDataDetailDto(field, entity.getFieldIdList(), component, relateDataMapCollection, dataIndex, splitStr, value, cascaderData, entity.getFileObjMap(), entity.getIdFlag());

                                    // A null detail means the cell contributes nothing to the data
                                    // item.
                                    if (formDataDetailDto != null) {
                                        dataDetailDtoList.add(formDataDetailDto);
                                    }
                                }
                            }

                            //添加默认字段
                            if (defaultDetail && CollectionUtils.isNotEmpty(defaultDetails)) {
                                FormUtils.listFilter(defaultDetails, Boolean.TRUE, (detailObj, flagObj) -> {
                                    return filterDefaultDetail((FormDataDetail) detailObj, (Boolean) flagObj);
                                });
                                // A default is added only for fields that have no detail built
                                // from the row, so imported values always take precedence over
                                // defaults.
                                Map<Long, Long> dataDetailFieldIds = FormUtils.listObjToMapKey(dataDetailDtoList, Long.class, item -> ((FormDataDetailDto) item).getFieldId(), item -> ((FormDataDetailDto) item).getFieldId());
                                for (FormDataDetail defaultFieldId : defaultDetails) {
                                    Long fieldId = defaultFieldId.getFormField().getId();
                                    if (!dataDetailFieldIds.containsKey(fieldId)) {
                                        // Each row group builds from its own clone of the default
                                        // detail rather than from the shared template.
                                        FormDataDetail cloneFormDataDetail = defaultFieldId.clone();
                                        FormDataDetailDto dataDetailDto = FormDataDetailMapper.INSTANCE.detail2Dto(cloneFormDataDetail);
                                        if (cloneFormDataDetail.getDataText() != null) {
                                            // Rich content is preferred over plain content when
                                            // the default holds both.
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
                logger.error("表单数据导入异常，请联系管理员{}", e.getMessage(), e);
                throw new FormDataException(SystemEnv.getHtmlLabelName(272464L, "表单数据导入异常，请联系管理员"));
            }


        }
        // With no usable rows, the DTO list is left unset rather than set to an empty list; the
        // subform match map at line 272 follows the same rule.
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
        FormDataImportResultEntity result = new FormDataImportResultEntity();

        // Row checks run before conversion, and their indexes become errorIndexList, so rows that
        // fail them are never sent to save. A FormDataDtoParam already set on the entity skips
        // conversion, and errorIndexList then has no effect.
        List<FormDataImportCheckEntity> entities = checkImportRowDataFunction(entity, checkFunction, employee);
        List<Integer> errorIndexList = FormUtils.listObjToList(entities, Integer.class, item -> ((FormDataImportCheckEntity) item).getIndex());
        FormDataDtoParam formDataDtoParam = entity.getFormDataDtoParam();
        if (formDataDtoParam == null) {
            formDataDtoParam = importEntityTransFormDataDtoParam(entity, errorIndexList, employee);
        }
        // When validation was requested, the param is marked as already validated before it is
        // saved.
        if (entity.getValidate()) {
            formDataDtoParam.setValidateExecuted(true);
        }
        formDataDtoParam.setExecIgnoreParam(entity.isMonitor());

        List<FormDataDto> formDataDtoList = formDataApiService.saveFormDatasByCondition(formDataDtoParam, employee);

        // After saving, check entities and error data recorded on the param are appended to the
        // pre-save results. A failed item's data mark, the group index set during conversion,
        // becomes the check index. Its message comes from the "errorMsg" custom param, and string
        // concatenation turns a missing value into the text null.
        List<FormDataDto> errorDataList = formDataDtoParam.getErrorDatas();
        List<FormDataImportCheckEntity> checkEntities = formDataDtoParam.getCheckEntities();
        if (CollectionUtils.isNotEmpty(checkEntities)) {
            entities.addAll(checkEntities);
        }
        if (CollectionUtils.isNotEmpty(errorDataList)) {
            for (FormDataDto formDataDto : errorDataList) {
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
        List<FormDataImportCheckEntity> formDataImportCheckEntities = checkImportRowData(entity, employee);
        // Module checks receive the base results and their return value is appended to that same
        // list; null means no extra findings.
        List<FormDataImportCheckEntity> moduleCheckEntities = checkFunction.apply(formDataImportCheckEntities);
        if (moduleCheckEntities == null) {
            return formDataImportCheckEntities;
        } else {
            formDataImportCheckEntities.addAll(moduleCheckEntities);
        }

        return formDataImportCheckEntities;
    }

    /**
     * The two component types map the same prefixes differently: "group-" is group for a scope but
     * channel for an organization, and "external contacts-" becomes resource under organization.
     * Branches use contains and are tested in order, so the first matching prefix wins. Only "all"
     * must match exactly, and a value that matches nothing leaves the type unchanged.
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
     * Options are keyed by name, so a later option with the same name replaces an earlier one, and
     * the last option flagged other becomes the fallback. An empty option list returns an empty
     * result. Any exception is logged and the options converted so far are returned.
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
                optionMapByName.put(op.getName(), op);
                if (op.getOther()) {
                    otherOption = op;
                }
            }
            // 按分隔符拆分内容后逐项转换选项
            if (isSplit && !StringUtils.isEmpty(splitStr)) {
                // String.split treats splitStr as a regular expression, so separators with special
                // meaning, such as "|", split differently from their literal text.
                String[] strArray = content.split(splitStr);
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

}
