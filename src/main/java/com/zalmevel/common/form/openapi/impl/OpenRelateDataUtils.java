/*
 * Turns raw field values sent through the open API into the lookup data needed to save them. For
 * relate-type components it resolves IDs or names into RelateData maps, keyed by field ID. For
 * cascader components it resolves option keys or names into display names. Input comes in two
 * shapes: a JSON array of entries carrying fieldId, fieldValue and optionally subDetail, or a
 * plain map from field ID to value. Each public method walks the component list, gathers the
 * distinct values of one field, builds a search, and hands it to a business, import or option
 * service chosen by component key. A failed relate lookup is logged and skipped, while a malformed
 * ID in the V3 path aborts the whole call.
 */
package com.zalmevel.common.form.openapi.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.City;
import com.zalmevel.common.form.component.editable.District;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.Province;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Keeps no state of its own beyond the injected services; every public method builds its result
 * maps afresh on each call.
 */
@Component
public class OpenRelateDataUtils {

    protected static final Logger logger = LoggerFactory.getLogger(OpenRelateDataUtils.class);

    /**
     * Used for any search whose SearchRelateEntity ends up with a module set, such as the address
     * and relate-browser fields that have a field definition.
     */
    @Resource
    private BusinessService businessService;
    /**
     * Together with formLayoutService, supplies the per-field layout config that Ebuilder searches
     * attach as a FieldLayout.
     */
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    /**
     * Handles employee, attendance-component and department lookups that carry no module, and the
     * cascader lookups of the JSON and map entry points.
     */
    @Autowired
    private FormDataImportAPIService formDataImportApiService;

    /**
     * Supplies the form's field definitions, whose browser module, browser type and other
     * properties shape address and relate-browser searches.
     */
    @Autowired
    private FormFieldService formFieldService;

    /**
     * Used only by buildCascaderDataInfoForV3 to load the option details of cascader templates.
     */
    @Autowired
    private FormOptionDataService formOptionDataService;


    /**
     * 3.0
     * 查询关联组件+_*的、,分隔下ID的 具体信息dataRelate
     *
     * @param mainFormComponents : 控件信息
     * @param orgDataList                    : 传入的原始数据
     * @param user                           : 当前登录人
     * @param formId                         : 表单ID
     * @throws Exception
     */
    public Map<String, Map<String, RelateData>> buildRelateDataForV3 (List<EditableComponent> mainFormComponents, JSONArray orgDataList, SimpleEmployee user, Long formId, ModuleSource module) throws Exception {
        // Maps field ID to the relate data found for it. A field with no IDs in the input gets no
        // entry, and neither does one whose every query throws.
        Map<String, Map<String, RelateData>> dataRelate = new HashMap<>();
        if (!CollectionUtils.isEmpty(mainFormComponents)) {
            for (EditableComponent editableComponent : mainFormComponents) {
                String componentKey = editableComponent.getComponentKey().toString();
                String fieldId = editableComponent.getFieldId();
                // A throwaway instance of the component's configured class is created only to test
                // whether it is a relate component; a class that cannot be instantiated makes the
                // whole method throw.
                if (ComponentConfig.getComponentClass(componentKey).newInstance() instanceof RelateComponent) {
                    // One ID set per component; it keeps growing across every matching input
                    // entry, subform rows included, so duplicate IDs collapse.
                    Set<Long> set = new HashSet<>();
                    for (Object org : orgDataList) {
                        JSONObject element = JSONObject.fromObject(org);
                        String fieldId1 = element.optString("fieldId");
                        String subDetail = element.optString("subDetail");
                        // Entries for other fields are skipped. Without subDetail the entry's own
                        // fieldValue is read; otherwise subDetail is parsed as a JSON array of row
                        // objects, each carrying its own fieldValue.
                        if (fieldId.equals(fieldId1)) {
                            if (StringUtils.isEmpty(subDetail)) {
                                String stringValue = element.optString("fieldValue");
                                if (StringUtils.isNotEmpty(stringValue)) {
                                    // Comma-separated IDs: "12,34" adds 12 and 34. "12, 34" fails
                                    // because " 34" has a leading space, and ",12" fails on its
                                    // empty first piece, while a trailing comma as in "12," is
                                    // dropped by split.
                                    String[] fieldValues = stringValue.split(",");
                                    for (String value : fieldValues) {
                                        if (isInteger(value)) {
                                            set.add(Long.parseLong(value));
                                        } else {
                                            // A single non-numeric piece aborts the whole call,
                                            // not just this field, with the field ID in the
                                            // message.
                                            throw new Exception(SystemEnv.getHtmlLabelName(299958L, "关联控件") + fieldId + ",fieldValue" + SystemEnv.getHtmlLabelName(299959L, "格式错误，不是数字类型id"));
                                        }
                                    }
                                }
                            } else {
                                JSONArray jsonArray = JSONArray.fromObject(subDetail);
                                if (jsonArray != null && !jsonArray.isEmpty()) {
                                    for (Object object : jsonArray) {
                                        JSONObject jsonObject = JSONObject.fromObject(object);
                                        String stringValue = jsonObject.optString("fieldValue");
                                        if (StringUtils.isNotEmpty(stringValue)) {
                                            String[] fieldValues = stringValue.split(",");
                                            for (String value : fieldValues) {
                                                // The inner throw is caught at once and replaced, so
                                                // subform rows report the shorter generic format
                                                // label rather than the numeric-ID label used for
                                                // top-level values.
                                                try {
                                                    if (isInteger(value)) {
                                                        set.add(Long.parseLong(value));
                                                    } else {
                                                        throw new Exception(SystemEnv.getHtmlLabelName(299958L, "关联控件") + fieldId + ",fieldValue" + SystemEnv.getHtmlLabelName(299959L, "格式错误，不是数字类型id"));
                                                    }
                                                }catch (Exception e){
                                                    throw new Exception(SystemEnv.getHtmlLabelName(299958L, "关联控件") + fieldId + ",fieldValue" + SystemEnv.getHtmlLabelName(299960L, "格式错误"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // This check sits inside the loop over entries, so a query runs once
                            // for each matching entry, using all IDs gathered so far;
                            // buildRelateDataMap merges each result into the field's existing map.
                            if (!CollectionUtils.isEmpty(set)) {
                                try {
                                    //根据id查询关联数据
                                    buildRelateDataByIds(user, componentKey, set, fieldId, dataRelate, editableComponent, formId, module);
                                } catch (Exception e) {
                                    // The failure is logged with its exception and swallowed so
                                    // other fields still resolve; the ID list is written only when
                                    // info logging is on.
                                    logger.error("openAPI根据id集合查询关联控件信息异常{}", e.getMessage(), e);
                                    if (logger.isInfoEnabled()) {
                                        logger.info("openAPI根据id集合查询关联控件信息异常参数{}", JSON.toJSONString(set));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return dataRelate;
    }
    /**
     * 3.0版本
     * 查询所有联动数据id
     *
     * @param orgDataList
     * @return
     */
    public Map<Long, Map<String, String>> buildCascaderDataInfoForV3(List<EditableComponent> mainFormComponents, JSONArray orgDataList, SimpleEmployee user) {
        // Maps cascader template ID to a map from each submitted value to its display name; values
        // that cannot be fully resolved are left out.
        Map<Long, Map<String, String>> result = new HashMap<>();
        // Raw values are grouped per template, so two cascader fields sharing a template are
        // resolved together.
        Map<Long, Set<String>> cascaderComponentDataMap = new HashMap<>();
        if (CollectionUtils.isEmpty(mainFormComponents)) {
            return result;
        }
        Set<Long> ids = new HashSet<>();
        for (EditableComponent editableComponent : mainFormComponents) {
            String componentKey = editableComponent.getComponentKey().toString();
            String fieldId = editableComponent.getFieldId();
            if (ComponentType.Cascader.toString().equals(componentKey)) {
                String templateId = editableComponent.getTemplateId();
                // Cascaders without a template ID are skipped, so their values never reach the
                // result.
                if (StringUtils.isEmpty(templateId)) {
                    continue;
                }
                Long templateIdValue = FormBaseUtils.getLongValue(templateId);
                ids.add(templateIdValue);
                Set<String> idSets = new HashSet<>();
                for (Object org : orgDataList) {
                    JSONObject element = JSONObject.fromObject(org);
                    String fieldId1 = element.optString("fieldId");
                    String subDetail = element.optString("subDetail");
                    if (fieldId.equals(fieldId1)) {
                        if (StringUtils.isEmpty(subDetail)) {
                            String stringValue = element.optString("fieldValue");
                            if (StringUtils.isNotEmpty(stringValue)) {
                                // Values stay strings with no numeric check, unlike the V3 relate
                                // path, and a path value such as "a/b" stays one piece.
                                String[] fieldValues = stringValue.split(",");
                                idSets.addAll(Arrays.asList(fieldValues));
                            }
                            // Without subDetail the entry is fully handled, so the subDetail
                            // parsing below is skipped.
                            continue;
                        }
                        JSONArray jsonArray = JSONArray.fromObject(subDetail);
                        if (jsonArray != null && !jsonArray.isEmpty()) {
                            for (Object object : jsonArray) {
                                JSONObject jsonObject = JSONObject.fromObject(object);
                                String stringValue = jsonObject.optString("fieldValue");
                                if (StringUtils.isNotEmpty(stringValue)) {
                                    String[] fieldValues = stringValue.split(",");
                                    idSets.addAll(Arrays.asList(fieldValues));
                                }
                            }
                        }
                    }
                }
                // Only non-empty sets are recorded, yet the template ID is already in ids, so its
                // details are still loaded.
                if (!CollectionUtils.isEmpty(idSets)) {
                    if (cascaderComponentDataMap.containsKey(templateIdValue)) {
                        cascaderComponentDataMap.get(templateIdValue).addAll(idSets);
                    } else {
                        cascaderComponentDataMap.put(templateIdValue, idSets);
                    }
                }
            }
        }
        List<Long> templateIdList = new ArrayList<>(ids);
        // One batched call loads option details for every template found; it is made even when no
        // cascader was seen, with an empty list.
        Map<Long, List<FormdataTemplateDetails>> formDataTemplateDetailsMap = formOptionDataService.listDataDetailsByTemplateIds(templateIdList, false, false, null, null, user);
        if (formDataTemplateDetailsMap != null) {
            for (Map.Entry<Long, Set<String>> entry : cascaderComponentDataMap.entrySet()) {
                Long templateId = entry.getKey();
                List<FormdataTemplateDetails> formDataTemplateDetails = formDataTemplateDetailsMap.get(templateId);
                // Indexes the template's options by valueKey so each submitted piece can be looked
                // up directly.
                Map<String, FormdataTemplateDetails> longFormDataTemplateDetailsMap = FormUtils.listObjToMapKey(formDataTemplateDetails, String.class, item -> {
                    return item.getValueKey();
                });
                Set<String> values = entry.getValue();
                for (String ids2 : values) {
                    // A value with "/" is a path of option keys: every key must exist, and their
                    // names are joined with "/". With p1 named Zhejiang and c7 named Hangzhou,
                    // "p1/c7" yields "Zhejiang/Hangzhou"; if c7 is unknown, the whole value is
                    // dropped.
                    if (ids2.contains("/")) {
                        String[] split = ids2.split("/");
                        boolean mark = true;
                        StringBuilder value = new StringBuilder();
                        for (String id : split) {
                            FormdataTemplateDetails formdataTemplateDetails = longFormDataTemplateDetailsMap.get(id);
                            if (formdataTemplateDetails == null) {
                                mark = false;
                                break;
                            }
                            value.append(formdataTemplateDetails.getName()).append("/");
                        }
                        if (mark) {
                            // Removes the separator appended after the last name.
                            value.setLength(value.length() - 1);
                            result.computeIfAbsent(templateId, k -> new HashMap<>()).put(ids2, value.toString());
                        }
                        continue;
                    }
                    // A plain value must equal a valueKey of its template; unmatched values are
                    // omitted without error.
                    FormdataTemplateDetails formdataTemplateDetails = longFormDataTemplateDetailsMap.get(ids2);
                    if (formdataTemplateDetails != null) {
                        result.computeIfAbsent(templateId, k -> new HashMap<>()).put(ids2, formdataTemplateDetails.getName());
                    }
                }

            }
        }
        return result;
    }


    /**
     * Looks up relate data for one field by numeric IDs and merges it into dataRelate under
     * fieldId. The search entity is tailored by component key, then routed. It goes to
     * businessService when a module is set, and to the import service otherwise: by user ID for
     * employee and attendance fields, by department ID for departments. Any other key without a
     * module merges an empty map.
     */
    private void buildRelateDataByIds(SimpleEmployee user, String componentKey, Set<Long> set, String fieldId, Map<String, Map<String, RelateData>> dataRelate, EditableComponent component, Long formId, ModuleSource module) {
        // Loaded on every call, though only the address and relate-browser branch reads it.
        Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(formId, user);
        SearchRelateEntity searchRelateEntity = new SearchRelateEntity();
        Map<String, RelateData> relateDataInfo = new HashMap<>(16);
        searchRelateEntity.setComponentKey(componentKey);
        searchRelateEntity.setIds(new ArrayList<>(set));
        // Marks the search as by ID, the counterpart of getRelateDataInfoByNames, which fills
        // names instead.
        searchRelateEntity.setSearchByNames(false);
        FreeFormUtil.getBusinessServiceSearchRelateEntity(componentKey, searchRelateEntity);
        // Ebuilder fields take their layout config from the form's default layout version; if that
        // config map is empty, no FieldLayout is set.
        if (componentKey.equalsIgnoreCase(ComponentType.Ebuilder.toString())) {
            FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, user);
            Map<String, String> fieldConfigMap = formLayoutService.buildNewFieldConfigMapByPageLayouts(new Long(formLayoutMultiple.getVersionId()), false, user);
            if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {
                String config = fieldConfigMap.get(component.getFieldId());
                FieldLayout fieldLayout = new FieldLayout();
                // The field ID must be numeric here, or the Long constructor throws and the caller
                // logs and skips the field.
                fieldLayout.setFieldId(new Long(component.getFieldId()));
                fieldLayout.setLayoutDetail(config);
                searchRelateEntity.setFieldLayout(fieldLayout);
            }
            //判断是否是地址控件
        } else if ((componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString()) || componentKey.equalsIgnoreCase(ComponentType.Country.toString()) || componentKey.equalsIgnoreCase(ComponentType.Province.toString()) || componentKey.equalsIgnoreCase(ComponentType.City.toString()) || componentKey.equalsIgnoreCase(ComponentType.District.toString()) || componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) || componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString())) && formFieldMap != null) {
            // A field with no definition in the form skips all tailoring below and keeps whatever
            // module the entity already had.
            FormField formField = formFieldMap.get(FormBaseUtils.getLongValue(fieldId));
            if (formField != null) {
                // Default level separator; Province, City and District fields override it with
                // their own non-empty setting, so a City configured with "-" searches with "-".
                String levelSeparator = "/";
                //三级联动查询查询分级"/"分隔符
                if (componentKey.equalsIgnoreCase(ComponentType.Province.toString())) {
                    Province province = (Province) component;
                    levelSeparator = StringUtils.isNoneEmpty(province.getLevelSeparator()) ? province.getLevelSeparator() : levelSeparator;
                    //设置三级地址导入分隔符
                } else if (componentKey.equalsIgnoreCase(ComponentType.City.toString())) {
                    City city = (City) component;
                    levelSeparator = StringUtils.isNoneEmpty(city.getLevelSeparator()) ? city.getLevelSeparator() : levelSeparator;
                } else if (componentKey.equalsIgnoreCase(ComponentType.District.toString())) {
                    District district = (District) component;
                    levelSeparator = StringUtils.isNoneEmpty(district.getLevelSeparator()) ? district.getLevelSeparator() : levelSeparator;
                }
                // SourceCountry is searched as a Country, and its field definition's browser type
                // is set to country before being read below; this changes the FormField object
                // held in the map.
                if (componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString())) {
                    searchRelateEntity.setComponentKey(ComponentType.Country.toString());
                    formField.setBrowserType("country");
                } else {
                    searchRelateEntity.setComponentKey(componentKey);
                }
                searchRelateEntity.setLevelSeparator(levelSeparator);
                String browserModule = formField.getBrowserModule();
                String browserType = formField.getBrowserType();
                // Setting a module here is what routes the search to businessService below.
                searchRelateEntity.setModule("bcw");
                //关联控件自定义参数：需要设置自定义参数
                if (componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString())) {
                    String otherProperties = formField.getOtherProperties();
                    Map<String, Object> browserCustomParam = new HashMap<>(16);
                    browserCustomParam.put("otherProperties", otherProperties);
                    // Relate browsers pass the field's otherProperties as a custom parameter, and
                    // the module source defaults to biaoge when none was given.
                    searchRelateEntity.setFormBrowserParam(FormBrowserParam.createBrowserParam(module != null ? module.toString() : ModuleSource.biaoge.toString(), browserModule, browserType, browserCustomParam));
                }
            }
        }
        // The module check comes first, so an Employee or Department key reaches the import
        // service only when nothing set a module on the entity.
        if (searchRelateEntity.getModule() != null) {
            relateDataInfo = businessService.getRelateDataInfo(searchRelateEntity, user);
        }else if (componentKey.equalsIgnoreCase(ComponentType.Employee.toString()) || componentKey.equalsIgnoreCase(ComponentType.AttendComponent.toString())) {
            // IDs are turned back into strings for the import service, which matches them as user
            // IDs.
            Set<String> stringSet = set.stream().map(Object::toString).collect(Collectors.toSet());
            //人员
            SearchHrmDataEntity build = new SearchHrmDataEntity.SearchHrmDataEntityBuilder().matchingRetryType(true).retryType(FormDataImportRepeatRetryType.userId).values(stringSet).isSingle(component.getIsSingle()).matchingDimension(true).build();
            relateDataInfo = formDataImportApiService.getEmployeeRelateDataMap(build, user);
        }else if (componentKey.equalsIgnoreCase(ComponentType.Department.toString())){
            Set<String> stringSet = set.stream().map(Object::toString).collect(Collectors.toSet());
            List<FormDataImportRepeatRetryType> importRepeatRetryTypes = FormUtils.newArrayList(FormDataImportRepeatRetryType.deptId);
            //部门
            relateDataInfo =  formDataImportApiService.getDepartmentAndSubCompanyDataMap(importRepeatRetryTypes, user,stringSet, ComponentType.valueOfNew(componentKey));
        }
        // Runs even when no branch matched, in which case the field gets an empty map.
        buildRelateDataMap(fieldId, dataRelate, relateDataInfo);
    }

    /**
     * Merges one lookup result into the per-field map. A first result is stored as it is; later
     * ones are added with putAll, so a repeated key takes the newer RelateData.
     */
    private static void buildRelateDataMap (String fieldId, Map<String, Map<String, RelateData>> dataRelate, Map<String, RelateData> relateDataInfo) {
        if (dataRelate.containsKey(fieldId)) {
            Map<String, RelateData> relateDataOld = dataRelate.get(fieldId);
            relateDataOld.putAll(relateDataInfo);
            dataRelate.put(fieldId, relateDataOld);
        } else {
            dataRelate.put(fieldId, relateDataInfo);
        }
    }

    /**
     * Accepts an optional sign followed by digits only: "12" and "-3" match, " 12" and "1.0" do
     * not. The empty string, a lone sign and values outside the long range do not match either.
     */
    private static boolean isInteger(String str) {
        // The * quantifier lets the empty string and a lone sign through, so the parse below is
        // what rejects them, along with values beyond the long range such as 9223372036854775808.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 根据名称集合查询 关联控件
     * @param mainFormComponents
     * @param orgDataList
     * @param user
     * @return
     * @throws Exception
     */
    public Map<String, Map<String, RelateData>> buildRelateDataByJson(List<EditableComponent> mainFormComponents, JSONArray orgDataList, SimpleEmployee user, Boolean isSplit, Long formId, ModuleSource module) throws Exception
    {
        // Resolves relate fields by names instead of IDs, with values read by getStrings, so
        // fieldValue must be JSON array text. Unlike the V3 path, no value format makes this
        // method throw, and each component is queried once.
        Map<String, Map<String, RelateData>> dataRelate = new HashMap<>();
        if (!CollectionUtils.isEmpty(mainFormComponents)) {
            for (EditableComponent editableComponent : mainFormComponents) {
                String componentKey = editableComponent.getComponentKey().toString();
                String fieldId = editableComponent.getFieldId();
                String subFormId = editableComponent.getSubFormId();
                if (ComponentConfig.getComponentClass(componentKey).newInstance() instanceof RelateComponent) {
                    // subFormId decides whether each array element is a name or a row object
                    // holding its own value array.
                    Set<String> set = getStrings(orgDataList, fieldId, subFormId);
                    if (!CollectionUtils.isEmpty(set)) {
                        try {
                            //根据名称集合批量查询
                            Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(formId, user);
                            getRelateDataInfoByNames(editableComponent, componentKey, set, fieldId, dataRelate, user, editableComponent, formFieldMap, module);
                        } catch (Exception e) {
                            logger.error("openAPI——v2根据名称集合查询关联控件信息异常{}", e.getMessage(), e);
                            if (logger.isInfoEnabled()) {
                                logger.info("openAPI——v2根据名称集合查询关联控件信息异常参数{}", JSON.toJSONString(set));
                            }
                        }
                    }
                }
            }
        }
        return dataRelate;
    }

    /**
     * 组装联动控件信息
     *
     * @param mainFormComponents
     * @param orgDataList
     * @return
     */
    public Map<Long, Map<String, String>> buildCascaderDataByJson(List<EditableComponent> mainFormComponents, JSONArray orgDataList, SimpleEmployee user) {
        // Only Cascader components are indexed by field ID here, and a field enters
        // cascaderComponentMap only when it has names.
        Map<String, EditableComponent> componentMap = new HashMap<>();
        Map<Long, Map<String, String>> cascaderComponentDataMap = new HashMap<>();
        Map<String, Set<String>> cascaderComponentMap = new HashMap<>();
        if (CollectionUtils.isEmpty(mainFormComponents)) {
            return cascaderComponentDataMap;
        }
        for (EditableComponent editableComponent : mainFormComponents) {
            String componentKey = editableComponent.getComponentKey().toString();
            String fieldId = editableComponent.getFieldId();
            String subFormId = editableComponent.getSubFormId();
            if (!ComponentType.Cascader.toString().equals(componentKey)) {
                continue;
            }
            componentMap.put(fieldId, editableComponent);
            Set<String> set = getStrings(orgDataList, fieldId, subFormId);
            if (!CollectionUtils.isEmpty(set)) {
                cascaderComponentMap.put(fieldId, set);
            }
        }
        // The result map goes in empty and is returned as the service left it, so its keys and
        // values are whatever the service produces.
        formDataImportApiService.getCascaderDataInfo(user, componentMap, cascaderComponentDataMap, cascaderComponentMap);
        return cascaderComponentDataMap;
    }

    /**
     * Collects trimmed, distinct names for one field from every entry with that fieldId.
     * fieldValue is parsed as a JSON array. For a plain field each element is a name: [" Ann
     * ","Bo"] gives Ann and Bo. For a subform field each element is a row whose value is itself an
     * array: [{"value":["A"]},{"value":["B","C"]}] gives A, B and C.
     */
    private Set<String> getStrings (JSONArray orgDataList, String fieldId, String subFormId) {
        Set<String> set = new HashSet<>();
        for (Object org : orgDataList) {
            //获取当前控件的数据
            JSONObject element = JSONObject.fromObject(org);
            String fIdStr = element.optString("fieldId");
            if (fieldId.equals(fIdStr)) {
                // optString yields an array as its JSON text, which fromObject parses back into an
                // array.
                Object fieldValueObj = element.optString("fieldValue");
                //解析fieldValue
                JSONArray fieldValueArray = JSONArray.fromObject(fieldValueObj);
                for (Object val : fieldValueArray) {
                    if(StringUtils.isEmpty(subFormId)) {
                        set.add(val.toString().trim());
                    }else {
                        //明细控件
                        JSONObject subItem = JSONObject.fromObject(val);
                        Object rowVal = subItem.optString("value");
                        JSONArray subValArray = JSONArray.fromObject(rowVal);
                        for(Object eachVal : subValArray) {
                            set.add(eachVal.toString().trim());
                        }
                    }

                }
            }
        }
        return set;
    }


    /**
     * Name-based counterpart of buildRelateDataByIds; editableComponent and component are the same
     * object at both call sites. It also sets the sub-form ID for form and workflow fields and
     * routes employee names by whether they carry "##".
     */
    private void getRelateDataInfoByNames (EditableComponent editableComponent, String componentKey, Set<String> set, String fieldId, Map<String, Map<String, RelateData>> dataRelate, SimpleEmployee employee, EditableComponent component, Map<Long, FormField> formFieldMap, ModuleSource module) {
        SearchRelateEntity searchRelateEntity = new SearchRelateEntity();
        searchRelateEntity.setComponentKey(componentKey);
        searchRelateEntity.setNames(new ArrayList<>(set));
        Map<String, RelateData> relateDataInfo = new HashMap<>();
        FreeFormUtil.getBusinessServiceSearchRelateEntity(componentKey, searchRelateEntity);
        if (componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString())) {
            FormComponent formComponent = (FormComponent) editableComponent;
            // Form and workflow relate fields search within the form their component points to.
            searchRelateEntity.setsFormId(formComponent.getSformId());
        } else if (componentKey.equalsIgnoreCase(ComponentType.Workflow.toString())) {
            Workflow workflowComponent = (Workflow) editableComponent;
            searchRelateEntity.setsFormId(workflowComponent.getSformId());
        } else if (componentKey.equalsIgnoreCase(ComponentType.Ebuilder.toString())) {
            // Unlike the ID path, the Ebuilder layout comes from the component's own form ID
            // rather than a form ID argument.
            String formId = editableComponent.getFormId();
            long formIdValue = FormBaseUtils.getLongValue(formId);
            FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formIdValue, employee);
            Map<String, String> fieldConfigMap = formLayoutService.buildNewFieldConfigMapByPageLayouts(new Long(formLayoutMultiple.getVersionId()), false, employee);
            if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {
                String config = fieldConfigMap.get(component.getFieldId());
                FieldLayout fieldLayout = new FieldLayout();
                fieldLayout.setFieldId(new Long(component.getFieldId()));
                fieldLayout.setLayoutDetail(config);
                searchRelateEntity.setFieldLayout(fieldLayout);
            }
            //判断是否是地址控件
        } else if ((componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString()) || componentKey.equalsIgnoreCase(ComponentType.Country.toString()) || componentKey.equalsIgnoreCase(ComponentType.Province.toString()) || componentKey.equalsIgnoreCase(ComponentType.City.toString()) || componentKey.equalsIgnoreCase(ComponentType.District.toString()) || componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) || componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString())) && formFieldMap != null) {
            FormField formField = formFieldMap.get(FormBaseUtils.getLongValue(fieldId));
            if (formField != null) {
                String levelSeparator = "/";
                //三级联动查询查询分级"/"分隔符
                if (componentKey.equalsIgnoreCase(ComponentType.Province.toString())) {
                    Province province = (Province) component;
                    levelSeparator = StringUtils.isNoneEmpty(province.getLevelSeparator()) ? province.getLevelSeparator() : levelSeparator;
                    //设置三级地址导入分隔符
                } else if (componentKey.equalsIgnoreCase(ComponentType.City.toString())) {
                    City city = (City) component;
                    levelSeparator = StringUtils.isNoneEmpty(city.getLevelSeparator()) ? city.getLevelSeparator() : levelSeparator;
                } else if (componentKey.equalsIgnoreCase(ComponentType.District.toString())) {
                    District district = (District) component;
                    levelSeparator = StringUtils.isNoneEmpty(district.getLevelSeparator()) ? district.getLevelSeparator() : levelSeparator;
                }
                if (componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString())) {
                    searchRelateEntity.setComponentKey(ComponentType.Country.toString());
                    formField.setBrowserType("country");
                } else {
                    searchRelateEntity.setComponentKey(componentKey);
                }
                searchRelateEntity.setLevelSeparator(levelSeparator);
                searchRelateEntity.setNames(new ArrayList<>(set));
                String browserModule = formField.getBrowserModule();
                String browserType = formField.getBrowserType();
                searchRelateEntity.setModule("bcw");
                //关联控件自定义参数：需要设置自定义参数
                if (componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString())) {
                    String otherProperties = formField.getOtherProperties();
                    Map<String, Object> browserCustomParam = new HashMap<>(16);
                    browserCustomParam.put("otherProperties", otherProperties);
                    searchRelateEntity.setFormBrowserParam(FormBrowserParam.createBrowserParam(module != null ? module.toString() : ModuleSource.biaoge.toString(), browserModule, browserType, browserCustomParam));
                }
            }
        }
        if (searchRelateEntity.getModule() != null) {
            relateDataInfo = businessService.getRelateDataInfo(searchRelateEntity, employee);
        } else if (componentKey.equalsIgnoreCase(ComponentType.Employee.toString())) {
            // If any name contains "##", only those names are searched, by job number, and the
            // rest are dropped: {Ann, Bo##1002} searches just Bo##1002. With no such name, every
            // name is searched as an employee name.
            Set<String> jobNums = new HashSet<>();
            for (String tempName: set) {
                if (tempName.contains("##")) {
                    jobNums.add(tempName);
                }
            }
            //人员
            if (!jobNums.isEmpty()){
                SearchHrmDataEntity build = new SearchHrmDataEntity.SearchHrmDataEntityBuilder().matchingRetryType(true).retryType(FormDataImportRepeatRetryType.jobNum).values(jobNums).isSingle(component.getIsSingle()).matchingDimension(true).build();
                relateDataInfo = formDataImportApiService.getEmployeeRelateDataMap(build, employee);
            }else{
                SearchHrmDataEntity build = new SearchHrmDataEntity.SearchHrmDataEntityBuilder().matchingRetryType(true).retryType(FormDataImportRepeatRetryType.employeeName).values(set).isSingle(component.getIsSingle()).matchingDimension(true).build();
                relateDataInfo = formDataImportApiService.getEmployeeRelateDataMap(build, employee);
            }
        } else if (componentKey.equalsIgnoreCase(ComponentType.AttendComponent.toString())) {
            // Attendance components always search by employee name, with no job-number handling.
            SearchHrmDataEntity build = new SearchHrmDataEntity.SearchHrmDataEntityBuilder().matchingRetryType(true).retryType(FormDataImportRepeatRetryType.employeeName).values(set).isSingle(component.getIsSingle()).matchingDimension(true).build();
            relateDataInfo = formDataImportApiService.getEmployeeRelateDataMap(build, employee);
        } else if (componentKey.equalsIgnoreCase(ComponentType.Department.toString())) {
            // Departments are matched by name here, where the ID path matches by department ID.
            List<FormDataImportRepeatRetryType> importRepeatRetryTypes = FormUtils.newArrayList(FormDataImportRepeatRetryType.departmentName);
            //部门
            relateDataInfo = formDataImportApiService.getDepartmentAndSubCompanyDataMap(importRepeatRetryTypes, employee, set, ComponentType.valueOfNew(componentKey));
        }
        buildRelateDataMap(fieldId, dataRelate, relateDataInfo);
    }


    /**
     * 处理map类型的参数 通过名称查询组装关联数据
     * @param mainFormComponents
     * @param orgDataMap
     * @param user
     * @param formId
     * @param moduleSource
     * @return
     * @throws Exception
     */
    public Map<String, Map<String, RelateData>> buildRelateDataByMap(List<EditableComponent> mainFormComponents, Map<String, Object> orgDataMap, SimpleEmployee user, Long formId, ModuleSource moduleSource) throws Exception
    {
        // Map-input variant of buildRelateDataByJson: each relate field's value is one string that
        // getRelateComponentNames splits into names.
        Map<String, Map<String, RelateData>> dataRelate = new HashMap<>();
        if (!CollectionUtils.isEmpty(mainFormComponents)) {
            for (EditableComponent editableComponent : mainFormComponents) {
                String componentKey = editableComponent.getComponentKey().toString();
                if (ComponentConfig.getComponentClass(componentKey).newInstance() instanceof RelateComponent) {
                    String fieldId = editableComponent.getFieldId();
                    Set<String> set = new HashSet<>();
                    // A missing key becomes the text "null" through String.valueOf, which
                    // getRelateComponentNames treats as empty, so that field is not queried.
                    String name = String.valueOf(orgDataMap.get(fieldId));
                    getRelateComponentNames(set, name);
                    if (!CollectionUtils.isEmpty(set)) {
                        try {
                            //根据名称集合批量查询
                            Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(formId, user);
                            getRelateDataInfoByNames(editableComponent, componentKey, set, fieldId, dataRelate, user, editableComponent, formFieldMap, moduleSource);
                        } catch (Exception e) {
                            logger.error("openAPI——v2根据名称集合查询关联控件信息异常{}", e.getMessage(), e);
                            if (logger.isInfoEnabled()) {
                                logger.info("openAPI——v2根据名称集合查询关联控件信息异常参数{}", JSON.toJSONString(set));
                            }
                        }
                    }
                }
            }
        }
        return dataRelate;
    }

    public Map<Long, Map<String, String>> buildCascaderDataInfoMap(List<EditableComponent> mainFormComponents, Map<String, Object> orgDataMap, SimpleEmployee user) {
        // Unlike buildCascaderDataByJson, componentMap holds every component, not only cascaders,
        // and each cascader gets a names entry even when its set is empty.
        if (!CollectionUtils.isEmpty(mainFormComponents)) {
            Map<String, EditableComponent> componentMap = new HashMap<>();
            Map<Long, Map<String, String>> cascaderComponentDataMap = new HashMap<>();
            Map<String, Set<String>> cascaderComponentMap = new HashMap<>();
            for (EditableComponent editableComponent : mainFormComponents) {
                String componentKey = editableComponent.getComponentKey().toString();
                String fieldId = editableComponent.getFieldId();
                componentMap.put(editableComponent.getFieldId(), editableComponent);
                if (ComponentType.Cascader.toString().equalsIgnoreCase(componentKey)) {
                    Set<String> set = new HashSet<>();
                    String name = String.valueOf(orgDataMap.get(fieldId));
                    getRelateComponentNames(set, name);
                    cascaderComponentMap.put(fieldId, set);
                }
            }
            formDataImportApiService.getCascaderDataInfo(user, componentMap, cascaderComponentDataMap, cascaderComponentMap);
            return cascaderComponentDataMap;
        } else {
            return new HashMap<Long, Map<String, String>>();
        }
    }

    private void getRelateComponentNames (Set<String> set, String name) {
        // The literal text "null" counts as no value, so the split below yields nothing.
        if (StringUtils.isNotEmpty(name) && "null".equals(name)) {
            name = null;
        }
        if (StringUtils.isEmpty(name)) {
            name = "";
        }
        // Commas inside common company suffixes are masked as ";" so the comma split keeps names
        // like "Co., Ltd" whole; the mask is undone after trimming. Only the listed spellings and
        // spacings are covered, so "Co. ,Ltd" would still be split.
        name = name.replace("Co.,Ltd", "Co.;Ltd")
                .replace("Co., Ltd", "Co.; Ltd")
                .replace("Co.,  Ltd", "Co.;  Ltd")
                .replace("Co.,LTD", "Co.;LTD")
                .replace("Co., LTD", "Co.; LTD")
                .replace("Co.,  LTD", "Co.;  LTD")
                .replace("CO.,LTD", "CO.;LTD")
                .replace("CO., LTD", "CO.; LTD")
                .replace("CO.,  LTD", "CO.;  LTD")
                .replace("co.,ltd", "co.;ltd")
                .replace("co., ltd", "co.; ltd")
                .replace("co.,  ltd", "co.;  ltd");
        Set<String> names = new HashSet<>();
        //如果名称中有_*
        if (name.contains("_*")) {
            String[] tempNames = name.split("_\\*");
            for (String tempName : tempNames) {
                String[] nameArray = tempName.split(",");
                names.addAll(Arrays.asList(nameArray));
            }
        } else {
            String[] nameArray = name.split(",");
            names.addAll(Arrays.asList(nameArray));
        }
        for (String optName : names) {
            if (optName != null && !optName.trim().isEmpty()) {
                // Blank pieces are skipped. Restoring ".;" to ".," also rewrites any ".;" that was
                // in the input itself.
                set.add(optName.trim().replace(".;", "."+","));
            }
        }
    }
}
