package com.zalmevel.common.form.formapi.impl;

import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.City;
import com.zalmevel.common.form.component.editable.District;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.Province;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.publishkit.PublishKitUtil;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl
        implements FormDataImportAPIService {

    protected static final Logger logger =
            LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);

    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Autowired
    private FormFieldService formFieldService;
    @Resource
    private BusinessService businessService;
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Maps cell text to option ids. isSplit is unboxed, so it must not be null. A null or empty
     * option list gives an empty result.
     */
    private List<FormDataOption> buildFormDataOption(List<Option> options,
            String content, Boolean isSplit, String splitStr) {
        List<FormDataOption> dataOptions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(options)) {
            boolean isOther;
            // Without splitting, the whole cell must equal an option name exactly, and the first
            // matching option wins.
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
                // Unmatched text goes to the first option flagged as "other", keeping the raw text
                // as content. With no such option the value is dropped, and the list may come back
                // empty.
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
                // splitStr is a regular expression and trailing empty parts are discarded. Each
                // part is matched on its own, so "A,B,X" with options A and B plus an "other"
                // option yields three entries, with X attached to the "other" option.
                String[] strArray = content.split(splitStr);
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
        // Result keys are the fieldId, or the fieldId plus "_" plus the referenced form id. Each
        // value maps a cell token to its resolved data.
        Map<String, Map<String, RelateData>> map = new HashMap<>(16);
        // 主表模块
        ModuleSource module = entity.getModule();
        // 关联类的组件存在的字段,因为要过滤的字段可能是存在多个
        Map<String, EditableComponent> componentMap = new HashMap<>(16);
        // The map is keyed by fieldId, so a later component with the same fieldId replaces the
        // earlier one.
        for (EditableComponent component : entity.getComponents()) {
            componentMap.put(component.getFieldId(), component);
        }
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
                    // Fixed fields are never resolved here, even when their component is
                    // relational.
                    if (CollectionUtils.isNotEmpty(fixFieldIds)
                            && fixFieldIds.contains(fieldId)) {
                        continue;
                    }
                    EditableComponent component = componentMap.get(fieldId);
                    if (component == null) {
                        continue;
                    }
                    String componentKey = component.getComponentKey().toString();
                    // An instance of the component class is created for each cell only to test
                    // whether it is a relate component, so that class needs a public no-argument
                    // constructor.
                    if (ComponentConfig.getComponentClass(componentKey)
                            .newInstance() instanceof RelateComponent) {
                        // The literal text "null", in any letter case, counts as an empty cell.
                        if (!name.isEmpty() && !"null".equalsIgnoreCase(name)) {
                            // splitStr is used as a regular expression, so separators such as "|"
                            // or "." must already be escaped.
                            String[] names = name.split(splitStr);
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
                                    // Every stored token has ".;" rewritten to ".,", and that
                                    // rewritten string is the key the results are later stored
                                    // under.
                                    set.add(optName.trim().replace(".;", ".,"));
                                    relateIdMap.put(fieldId, set);
                                } else {
                                    // A token with exactly one "##", such as "Alice##8000", is
                                    // stored whole in the id set, and the id phase later takes
                                    // "8000" as the related id. A token like "a##b##c" splits into
                                    // three parts and is searched as a name.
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
                                        // Workflow names keep their surrounding spaces; every
                                        // other relate component trims them.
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
                        String[] names = name.split(splitStr);
                        for (String optName : names) {
                            if (optName != null && !optName.trim().isEmpty()) {
                                // Attachment tokens are stored untrimmed and only converted to
                                // numbers with FormBaseUtils.getLongValue when the files are
                                // fetched.
                                fileIds.add(optName);
                            }
                        }
                    }
                }
            }
        }
        // 根据id去查询,存在id就绕过批量select动作
        if (!relateIdMap.isEmpty()) {
            // 收集信息
            Map<String, RelateData> relateDataMap = new HashMap<>(16);
            for (Map.Entry<String, Set<String>> entry : relateIdMap.entrySet()) {
                String fieldId = entry.getKey();
                Set<String> set = entry.getValue();
                Long sFormId = null;
                EditableComponent component = componentMap.get(fieldId);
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
                    // An id entry needs no search, so its count is fixed at 1.
                    relate.setCount(1);
                    String[] split = value.split("##");
                    if (split.length == 2) {
                        relate.setRelateId(split[1]);
                    } else {
                        relate.setRelateId(value);
                    }
                    relateDataMap.put(value, relate);
                }
                // Form and workflow references are keyed by fieldId, "_" and the referenced form
                // id, for example "5001_7002"; other components use the bare fieldId.
                // buildRelateDataInfo builds keys the same way, so both phases land under one key.
                String key = fieldId;
                if (sFormId != null) {
                    key = fieldId + "_" + sFormId;
                }
                // Entries are merged into any map already stored for the key; a token present in
                // both keeps the value put last.
                if (map.containsKey(key)) {
                    Map<String, RelateData> relateDataOld = map.get(key);
                    relateDataOld.putAll(relateDataMap);
                    map.put(key, relateDataOld);
                } else {
                    map.put(key, relateDataMap);
                }
            }
        }
        // A failing name lookup is logged and not rethrown. The result then holds only the
        // id-resolved entries, and the attachment lookup below still runs.
        try {
            /**
             * 调用查询的时候，抛出一个异常，跳过记录
             */
            if (!relateNameMap.isEmpty()) {
                // 根据名称查询关联信息
                return buildRelateDataInfo(entity, employee, relateNameMap,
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
            // The attachment map is set on the entity rather than returned, and it is left unset
            // when no cell names an attachment.
            Map<String, FileObj> stringFileObjMap = FormUtils.listObjToMapKey(
                    FileObjs, String.class,
                    fileObj -> _lambda$buildRelateData$10(fileObj));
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
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<String, Set<String>> entry : relateNameMap.entrySet()) {
            SearchRelateEntity relateEntity = new SearchRelateEntity();
            String fieldId = entry.getKey();
            Set<String> set = entry.getValue();
            Long sFormId = null;
            EditableComponent component = componentMap.get(fieldId);
            String componentKey = component.getComponentKey().toString();
            relateEntity.setComponentKey(componentKey);
            relateEntity.setNames(new ArrayList<>(set));
            // This call prepares the search entity for the component type; the module left on it
            // decides further down which lookup is used.
            FreeFormUtil.getBusinessServiceSearchRelateEntity(componentKey,
                    relateEntity);
            if (componentKey
                    .equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                FormComponent formComponent = ((FormComponent) component);
                sFormId = formComponent.getSformId();
                relateEntity
                        .setsFormId(sFormId);
                // Form references are searched with an empty custom parameter map.
                Map<String, Object> customParam = new HashMap<>(16);
                relateEntity.setCustomParam(customParam);
            } else if (componentKey
                    .equalsIgnoreCase(ComponentType.Ebuilder.toString())) {
                // 低代码按字段布局配置查询
                Long formId = entity.getFormId();
                FormLayoutVersion layout = entity.getLayout();
                Long layoutId = null;
                // Without a layout on the entity, the form's default multi-layout supplies the
                // version id.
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
                FormField formField =
                        formFieldMap.get(FormBaseUtils.getLongValue(fieldId));
                // Browser-style fields missing from the form's field map are skipped and get no
                // entry in the result.
                if (formField == null) {
                    continue;
                }
                // The level separator defaults to "/". A province, city or district component
                // replaces it with its own separator when that is non-empty.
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
                relateEntity.setModule("bcw");
                if (componentKey.equalsIgnoreCase(
                        ComponentType.RelateBrowser.toString())) {
                    // Relate browsers pass the field's otherProperties as a custom parameter. The
                    // module is converted to a string here, so it must not be null.
                    String otherProperties =
                            formField.getOtherProperties();
                    Map<String, Object> browserCustomParam = new HashMap<>(16);
                    browserCustomParam.put("otherProperties",
                            otherProperties);
                    relateEntity.setFormBrowserParam(
                            FormBrowserParam.createBrowserParam(module.toString(),
                                    browserModule, browserType,
                                    browserCustomParam));
                }
            }
            try {
                // Any entity with a module goes to the business service, including every
                // browser-style component, since those are given "bcw" above. Only entities
                // without a module fall through to the personnel and organization lookups.
                if (relateEntity.getModule() != null) {
                    relateDataMap =
                            businessService.getRelateDataInfo(relateEntity, employee);
                } else if (componentKey
                        .equalsIgnoreCase(ComponentType.Employee.toString())
                        || componentKey.equalsIgnoreCase(
                                ComponentType.AttendComponent.toString()))
                {
                    // Personnel lookups never use the retry matching type. They follow the
                    // entity's matching dimension and the component's single-select setting.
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
            // Keys follow the same rule as the id phase, so name results are merged alongside id
            // results for the same field.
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
        return map;
    }

}
