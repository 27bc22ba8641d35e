package com.zalmevel.common.form.formapi.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeExternalCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.common.hrm.service.commonimport.HrmCommonImportService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements
		FormDataImportAPIService {
	protected static final Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);

    @Autowired
	private HrmCommonImportService hrmCommonImportService;
    @Resource
    private FormOptionDataService formOptionDataService;
    /**
     * 查询人员外部联系人
     * @param employee 当前操作人
     * @param relateDataMap 查询结果
     * @param externalContactsListMap 条件
     */
    private void queryExternals(SimpleEmployee employee, Map<String, RelateData> relateDataMap,Map<HrmEmployeeExternalCondition, String> externalContactsListMap) {
        if(!MapUtils.isEmpty(externalContactsListMap)){
            // All conditions are sent in one query. The results are matched back by the same
            // condition key.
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
                            // When several employees match, the id and name come from the first
                            // one. The count keeps the total.
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName(datas.get(0).getUsername());
                            relateDataMap.put(content, relateData);
                        }
                    }else{
                        //失败
                        List<HrmEmployeeImportEntity> datas = value.getDatas();
                        // A failed result with data records only the name and the count, with no
                        // relate id. A failed result without data adds no entry.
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
        // This overload never matches dimission.
        return getEmployeeRelateDataMap(importRepeatRetryTypes,component,set,false,employee);
    }
    @Override
    public Map<String, RelateData> getEmployeeRelateDataMap(List<FormDataImportRepeatRetryType> importRepeatRetryTypes,
                                                            EditableComponent component, Set<String> set,boolean matchingDimission,SimpleEmployee employee) {
		
		Map<String,RelateData> relateDataMap = new HashMap<>(16);

		// A null or empty set returns an empty map without any remote query.
		if(CollectionUtils.isEmpty(set)) return relateDataMap;

        Map<ComponentType, FormDataImportRepeatRetryType> repeatRetryTypeMap = FormDataImportRepeatRetryType.initRepeatRetryType(importRepeatRetryTypes);


        // This is null when the map has no entry for Employee.
        FormDataImportRepeatRetryType repeatRetryType = repeatRetryTypeMap.get(ComponentType.Employee);

		boolean isSingle = component.getIsSingle();
        // 整理出 可组装的信息
        Map<String, List<HrmEmployeeImportCondition>> conditionMap =new HashMap<>(16);
        // conditionMap is filled as a side effect. It maps each input value to its conditions so
        // the results can be traced back to that value.
        List<HrmEmployeeImportCondition> conditions = buildHrmEmployeeImportCondition(set,conditionMap,matchingDimission);


        // The HRM service is called only when at least one condition was built.
        if(!CollectionUtils.isEmpty(conditions)){
            Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap = hrmCommonImportService.queryEmps(conditions,employee.getTenantKey());
            relateDataMap = buildRelateDataMapListByEmployee(resultMap,conditionMap,repeatRetryType,isSingle);
        }
		return relateDataMap;
	}

    @Override
    public Map<String, RelateData> getEmployeeRelateDataMap(SearchHrmDataEntity entity,SimpleEmployee employee) {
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
            // Each value maps to a one-element list, so both branches feed the same result
            // builder. Keys come from a map, so toMap sees no duplicates.
            conditionListMap = conditionMap.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, e -> Collections.singletonList(e.getValue())));
        }else {
            conditionList = buildHrmEmployeeImportCondition(entity.getValues(), conditionListMap, entity.getMatchingDimension());
        }

        // Nothing to query returns an empty map.
        if (CollectionUtils.isEmpty(conditionList)) {
            return relateDataMap;
        }

        Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap = hrmCommonImportService.queryEmps(conditionList, employee.getTenantKey());

        return buildRelateDataMapListByEmployee(resultMap, conditionListMap, repeatRetryType, isSingle);
    }





    @Override
    public Map<String,RelateData> getDepartmentAndSubCompanyDataMap(List<FormDataImportRepeatRetryType> importRepeatRetryTypes,SimpleEmployee employee,Set<String> set,ComponentType type){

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

    /**
     * This variant uses no retry type. Department and subcompany use separate condition builders,
     * and any other type returns an empty map.
     */
    private Map<String, RelateData> getDepartmentAndSubCompanyDataMap(Set<String> set, ComponentType type,SimpleEmployee employee) {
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
		Map<String, String> complexKeyMap = new HashMap<>(16);
		if(MapUtils.isNotEmpty(rowData)){
			for (Map.Entry<String, String> entry : rowData.entrySet()) {
				String fieldId = entry.getKey();
				String value = entry.getValue();
				EditableComponent component = componentMap.get(fieldId);
				// Values whose field id has no component are skipped.
				if(component == null) continue;
				
				String componentKey = component.getComponentKey().toString();
				if(ComponentType.Select.toString().equals(componentKey)){
					//level元素
					Select select = (Select) component;
					if(StringUtils.isNotBlank(select.getComplexId())){
						// The key is complexId, "_" and comboIndex, for example "12_2". A later
						// field with the same key overwrites the earlier value.
						complexKeyMap.put(select.getComplexId()+"_"+select.getComboIndex(),value);
					}
				}
			}
		}
		
		return complexKeyMap;
	}
	
	private Map<String, FormField> buildFormFieldMap(List<EditableComponent> components) {
		Map<String, FormField> formFieldMap = new HashMap<>(16);
		if(CollectionUtils.isNotEmpty(components)){
			for (EditableComponent component : components) {
				// The field id must be a numeric string, or Long.parseLong throws
				// NumberFormatException.
				formFieldMap.put(component.getFieldId(), new FormField(Long.valueOf(Long.parseLong(component.getFieldId())), component.getComponentKey().toString(), component.getTitle()));
			}
		}
		return formFieldMap;
	}
	
	/*解析明细表格里所有组件*/
	private void listComponents(Map<Long, JSONObject> subLayoutDetail, List<EditableComponent> components, boolean required, String splitStr, Boolean isIdFlag) {
		for(Map.Entry<Long, JSONObject> entry: subLayoutDetail.entrySet()){
			// The org.json copy is used for key checks and recursion. The fastjson text goes to
			// toComponent.
			org.json.JSONObject subFormLayoutDetailJsonObject = new org.json.JSONObject(entry.getValue());
			complexComponent(entry.getValue().toString(), components, subFormLayoutDetailJsonObject, required, splitStr, isIdFlag);
		}
	}

	private void complexComponent(String json, List<EditableComponent> components, org.json.JSONObject jsonObject, boolean required, String splitStr, Boolean isIdFlag) {
        // This lookup runs before the try block, so a failure here goes to the caller instead of
        // being logged.
        String componentKey = (String) jsonObject.get("componentKey");
	    Class<?> c = ComponentConfig.getComponentClass(componentKey);

	    try {
            if (EditableComponent.class.isAssignableFrom(c)) {
                //解析可编辑元素
                Method method = c.getMethod("toComponent", String.class);
                // The component class needs a public no-arg constructor and a public
                // toComponent(String) method. If either is missing, the exception is caught below.
                EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), json);
                if (obj.getComponentKey() == ComponentType.Select || obj.getComponentKey() == ComponentType.RadioBox
                        || obj.getComponentKey() == ComponentType.CheckBox || obj.getComponentKey() == ComponentType.Switch
                        || obj.getComponentKey() == ComponentType.SelectMultiple) {
                    //下拉框 、多选、单选 、checkbox

                    if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                        FormdataTemplateDetails details = new FormdataTemplateDetails();
                        details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                        // Without parent ids, only the first-level details of the template are
                        // fetched.
                        if (CollectionUtils.isEmpty(obj.getParentId())) {
                            details.setDetailsLevel("1");
                        }
                        List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                        obj.setOptions(assembleOptions(detailsList, isIdFlag));
                    } else {
                        if (CollectionUtils.isNotEmpty(obj.getOptions())) {
                            // This mutates the component's own option list and drops archived
                            // entries.
                            obj.getOptions().removeIf(Option::getArchive);
                            // Boolean.TRUE.equals treats a null flag as false.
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
                        // Without a template, only archived options are removed.
                        obj.getOptions().removeIf(Option::getArchive);
                    }
                }
                ComponentType objComponentKey = obj.getComponentKey();
                // Unsupported types are parsed and then dropped. Only supported ones get the split
                // string and are added.
                if (isSupportComponent(objComponentKey)) {
                    obj.setSplitStr(splitStr);
                    // When required is false, the component is forced to optional. When it is
                    // true, the component keeps its own setting.
                    if (!required) {
                        obj.setRequired(false);
                    }
                    components.add(obj);
                }
            }

            // This check does not depend on the editable branch above. Start and end are parsed as
            // separate components through recursion.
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
                // This branch is taken when the selects or the options are empty. It does anything
                // only if there are selects and a template id. Options are loaded from the
                // template only when the list is empty but not null.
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
                            // The combo index is 1-based. Three selects get 1, 2 and 3, so the key
                            // built in buildComplexKvMap for field 12 would be "12_1" to "12_3".
                            select.setComboIndex(i + 1);
                            // Only selects built from a template record the total level count.
                            // Three selects give 3 to each.
                            select.setParentLeave(selects.size());
                            select.setComplexId(comboSelect.getFieldId());
                            select.setSubFormId(comboSelect.getSubFormId());
                            select.setComponentLevel(comboSelect.getComponentLevel());
                            // Each select keeps the full option tree of the combo.
                            select.setTreeOptions(options);
                            components.add(select);
                        }
                    }
                } else {
                    // Both selects and options are present, so the options are distributed over
                    // the selects directly.
                    assembleSelects(selects, options);
                    for (int i = 0; i < selects.size(); i++) {
                        Select select = selects.get(i);
                        if (!required) {
                            select.setRequired(false);
                        } else {
                            select.setRequired(comboSelect.isRequired());
                        }
                        List<Option> tempOptions = select.getOptions();
                        // isOther is set if any option is marked other. It is never set back to
                        // false.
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
                // The lowercase keys are copied from the camel-case ones only when checkBoxs is
                // present.
                if (jsonObject.has("checkBoxs")) {
                    jsonObject.put("checkboxs", jsonObject.get("checkBoxs"));
                    jsonObject.put("checkboxIds", jsonObject.get("checkBoxIds"));
                }

                Method method = c.getMethod("toComponent", String.class);
                MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(), jsonObject.toString());

                List<Option> options = matrixComponent.getOptions();
                List<CheckBox> checkBoxes = matrixComponent.getCheckboxs();
                // A matrix without checkboxes or without options adds no components.
                if (!CollectionUtils.isNotEmpty(checkBoxes) || !CollectionUtils.isNotEmpty(options)) {

                } else {
                    String matrixType = matrixComponent.getMatrixType();
                    // For "radiobox" matrices each row becomes a new RadioBox that copies the
                    // row's id, title, tempId and subFormId. Any other type keeps the CheckBox
                    // rows.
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
                            // Every row gets the same options list instance.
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
            // Any reflection or parse failure for this layout entry is only logged. Components
            // already added to the list stay, and the caller keeps going with the rest.
            logger.error("新编辑器解析异常",e);
        }
    }
}
