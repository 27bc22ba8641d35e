package com.zalmevel.common.form.metadata.field;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

	protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);
	@Autowired
    private FormFieldDao formFieldDao;
	@Autowired
	private SubFormService subFormService;
	@Autowired
	private FormTableFieldDao formTableFieldDao;
	
	@Autowired
	private PanelFieldDao panelFieldDao;
	
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	@Resource
	private FormComponentPropertyService formComponentPropertyService;

    @Autowired
    private FormDataRelateConfigService formDataRelateConfigService;

	@Override
	public Page<FormField> listRadioFieldPageByFormId(Long formId, Boolean isDel, Page<FormField> fieldPage,
			SimpleEmployee employee) {
		FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
		formFieldSearchEntity.setFormId(formId);
		// isDel is unboxed and must not be null. Only radio and select fields are listed.
		formFieldSearchEntity.setIsDelete(isDel?1:0);
		 List<String> componentKeyList = FormUtils.newArrayList(ComponentType.RadioBox.name(),ComponentType.Select.name());
		formFieldSearchEntity.setComponentKeyList(componentKeyList );
		formFieldDao.pageBySearchEntity(formFieldSearchEntity, fieldPage);
		return fieldPage;
	}

	@Override
	public List<FormTableField> getAllFormFieldJsonByFormId(Long formId,SimpleEmployee employee) {

        String key = new RedisCacheKey("FormFieldServiceImpl","getAllFormFieldJsonByFormId",formId, employee).toString();

        List<FormTableField> allFieldList = (List<FormTableField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // An empty cached list counts as a miss, so a form with no fields queries the DAO on every
        // call.
        if(CollectionUtils.isEmpty(allFieldList)){
            allFieldList = formTableFieldDao.getFieldAllByFormId(formId,new ArrayList<>(),null,employee);
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, allFieldList);
        }
        // Panel fields are added to this copy, so the list object just stored in the cache never
        // receives them.
        List<FormTableField> resultDatas=new ArrayList<>(allFieldList);

        Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();
        Map<String, Object> params = new HashMap<>();
        params.put("formComponentCategory", formComponentCategoryMap);
        // Archive data is included; copy mode and parent relations are off.
        appendJsonObj(resultDatas,formId,true,false,false,employee,params);
        //追加面板字段
        if(formId!=null ) {
            // 0 is the value a false deleteType maps to elsewhere in this class.
            List<PanelField> panelFields=panelFieldDao.queryListByFormId(formId,0,employee);
            resultDatas.addAll(appendPanelFieldJsonObj(panelFields,formId));
        }
		return resultDatas;
	}

	@Override
	public List<FormTableField> getAllFormFieldJsonByFieldIds( FieldManageParam param, SimpleEmployee employee) {
		Long formId = param.getFormId();
		List<Long> fieldIdList = param.getFieldIds();
		Boolean needArchive = param.getNeedArchive();
		Boolean copyField = param.getCopyField();
		Boolean needI18N = param.getNeedI18N();
		Boolean needParentRel = param.getNeedParentRel();
		Boolean needMergeComplexField = param.getNeedMergeComplexField();
		Boolean needFieldRelateProperties = param.getNeedFieldRelateProperties();
		List<FormTableField> allFieldList = listPartitionsEmptyExec(fieldIdList,(List<Long> fieldIds) -> {
			FormFieldSearchEntity entity = new FormFieldSearchEntity();
			entity.setBelongToNull(false);
			entity.setFormId(formId);
			entity.setIds(fieldIds);

			// A null deleteType leaves the delete flag unfiltered; true maps to 1 and false to 0.
			entity.setIsDelete(param.getDeleteType()==null?null:(param.getDeleteType()?1:0));
			return formTableFieldDao.listTableFields(entity, employee);
		});

        List<FormTableField> resultDatas=new ArrayList<>(allFieldList);

		Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();
        Map<String, Object> params = new HashMap<>();
        params.put("formComponentCategory", formComponentCategoryMap);
		// A missing needMergeComplexField defaults to merging.
		params.put("needMergeComplexField", needMergeComplexField==null?true:needMergeComplexField);
		if(CollectionUtils.isNotEmpty(fieldIdList)){
			params.put("pointFieldIds", fieldIdList);
		}
		if(needFieldRelateProperties!=null && needFieldRelateProperties){
			Map<Long, JSONObject> fieldConfigMap = formDataRelateConfigService.getFieldConfigMap(formId, fieldIdList, employee);
			params.put("fieldRelatePropertiesMap", fieldConfigMap);
			// The config map is also stored on param so the caller can reuse it.
			param.setFieldRelateConfigMap(fieldConfigMap);
		}
        appendJsonObj(resultDatas,formId,needArchive,copyField!=null && copyField,needParentRel,employee,params);

		// Panel fields are included by default; a formId is required for them.
		boolean needPanelField = (formId !=null && (param.getNeedPanelField() ==null ||param.getNeedPanelField())) ;
		//追加面板字段
        if(needPanelField) {
			List<PanelField> panelFields=panelFieldDao.queryListByFormId(formId,param.getDeleteType()==null?null:(param.getDeleteType()?1:0),employee);
			if(fieldIdList!=null&&!fieldIdList.isEmpty() ) {
				List<PanelField> panelFieldList = new ArrayList<>();
				// An empty or null fieldIdList keeps all panel fields. A repeated id adds the same
				// panel field more than once, and null ids never match.
				for (PanelField panelField : panelFields) {
					for (Long aLong : fieldIdList) {
						if(aLong !=null && aLong.equals(panelField.getId())){
							panelFieldList.add(panelField);
						}
					}
				}
				List<FormTableField> fieldList = appendPanelFieldJsonObj(panelFieldList, formId);
				resultDatas.addAll(fieldList);
			}else{
				List<FormTableField> fieldList = appendPanelFieldJsonObj(panelFields, formId);
				resultDatas.addAll(fieldList);
			}
        }

		if (needI18N != null && needI18N && !resultDatas.isEmpty()) {
			try {
				String langId = "";
				// A language of "-999" (any case) resolves the language id without the employee.
				if("-999".equalsIgnoreCase(employee.getLang())){
					langId = CommonUtils.getLanId(null);
				} else {
					langId = CommonUtils.getLanId(employee);
				}
				FieldLanguageUtil.dealI18N(resultDatas, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() !=null?param.getModule().name():null);
			} catch (Exception e) {
				// Translation failures are logged and the untranslated list is still returned.
				logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
			}
		}
		return resultDatas;
	}

	@Override
	public List<FormTableField> getFormFieldJsonByFormId(FieldManageParam param,SimpleEmployee employee) {
		Long formId = param.getFormId();
		Boolean needI18N = param.getNeedI18N();
		List<Long> fieldIdList = param.getFieldIds();
		// The value is unboxed, so needArchive must not be null.
		boolean needArchive = param.getNeedArchive();
		Long subFormId = param.getSubFormId();
		Boolean needFieldRelateProperties = param.getNeedFieldRelateProperties();
		FormFieldSearchEntity entity = new FormFieldSearchEntity();
		entity.setFormId(formId);
		entity.setSubFormId(subFormId);
		List<FormTableField> allFieldList = formTableFieldDao.listTableFields(entity, employee);
        List<FormTableField> resultDatas=new ArrayList<>();

		List<String> allTypes = formComponentPropertyService.listAllFormComponentType();
		// 部分字段组件返回
		if(CollectionUtils.isNotEmpty(allFieldList) && CollectionUtils.isNotEmpty(allTypes)){
			List<FormTableField> list = new ArrayList<>();
			for (FormTableField fstr : allFieldList) {
				if(fstr.getFormField() != null && StringUtils.isNotEmpty(fstr.getFormField().getComponentKey())) {
					// A field is kept if its component key is unknown to allTypes, or is one of
					// the listed types. Fields with no FormField or an empty key are dropped. If
					// either list is empty, every field is kept unfiltered.
					if (
							!allTypes.contains(fstr.getFormField().getComponentKey()) || (

									ComponentType.ColorPicker.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.Editor.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.Editors.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.RichText.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.ReminderMethod.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.Frequency.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.MultiLanguage.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
											|| ComponentType.EmployeeAuthShare.name().equalsIgnoreCase(fstr.getFormField().getComponentKey())
							)) {
						list.add(fstr);
					}
				}
			}
			resultDatas.addAll(list);
		} else {
			resultDatas.addAll(allFieldList);
		}

		Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();
		Map<String, Object> params = new HashMap<>();
		params.put("formComponentCategory", formComponentCategoryMap);
		if(needFieldRelateProperties!=null && needFieldRelateProperties){
			Map<Long, JSONObject> fieldConfigMap = formDataRelateConfigService.getFieldConfigMap(formId, fieldIdList, employee);
			params.put("fieldRelatePropertiesMap", fieldConfigMap);
			param.setFieldRelateConfigMap(fieldConfigMap);
		}
		appendJsonObj(resultDatas,formId,needArchive,false,param.getNeedParentRel(),employee,params);

		boolean needPanelField = (formId !=null && (param.getNeedPanelField() ==null ||param.getNeedPanelField())) ;
		//追加面板字段
		if(needPanelField) {
			// Panel fields are narrowed to the requested component keys before the id filter.
			List<PanelField> panelFields=panelFieldDao.queryListByFormIdByComponentKeys(formId,param.getDeleteType()==null?null:(param.getDeleteType()?1:0),param.getComponentKeys(),employee);
			if(fieldIdList!=null&&!fieldIdList.isEmpty() ) {
				List<PanelField> panelFieldList = new ArrayList<>();
				// Same id filter as in getAllFormFieldJsonByFieldIds: an empty list keeps all,
				// repeats duplicate, and nulls never match.
				for (PanelField panelField : panelFields) {
					for (Long aLong : fieldIdList) {
						if(aLong !=null && aLong.equals(panelField.getId())){
							panelFieldList.add(panelField);
						}
					}
				}
				List<FormTableField> fieldList = appendPanelFieldJsonObj(panelFieldList, formId);
				resultDatas.addAll(fieldList);
			}else{
				List<FormTableField> fieldList = appendPanelFieldJsonObj(panelFields, formId);
				resultDatas.addAll(fieldList);
			}
		}


		if (needI18N != null && needI18N && !resultDatas.isEmpty()) {
			try {
				// Unlike the other two methods, there is no "-999" language case here.
				String langId = CommonUtils.getLanId(employee);
				FieldLanguageUtil.dealI18N(resultDatas, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() !=null?param.getModule().name():null);
			} catch (Exception e) {
				logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
			}
		}
        return resultDatas;
	}

	@Override
	public Map<String,JSONObject> listFormFieldJsonMap( FieldManageParam param,SimpleEmployee employee){

		Long formId = param.getFormId();
		Boolean needI18N = param.getNeedI18N();
		// needI18N is cleared so the nested getAllFormFieldJsonByFieldIds call returns
		// untranslated fields. The cached map therefore holds untranslated values, and translation
		// is applied on every call after the cache read. The caller's value is put back before
		// returning.
		param.setNeedI18N(null);
		List<Long> fieldIdList = param.getFieldIds();
		Boolean needArchive = param.getNeedArchive();
		Boolean copyField = param.getCopyField();
		Boolean needParentRel = param.getNeedParentRel();
		Boolean needMergeComplexField = param.getNeedMergeComplexField();
		Boolean needFieldRelateProperties = param.getNeedFieldRelateProperties();

		List<String> componentKeys = param.getComponentKeys();
		Boolean deleteType = param.getDeleteType();
		Long subFormId = param.getSubFormId();

		// The cache key covers the listed filter flags and the employee, but not needI18N, setting
		// or module. Those only affect the translation step, which runs after the cache read.
		String key = new RedisCacheKey("FormFieldServiceImpl","listFormFieldJsonMap",formId,fieldIdList,needArchive,copyField,needParentRel,needMergeComplexField,needFieldRelateProperties,componentKeys,deleteType,subFormId, employee).toString();
		Map<String,JSONObject> jsonObjectMap = (Map<String, JSONObject>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		// Only null counts as a miss here. A cached empty map is returned as is, unlike the list
		// cache above.
		if( jsonObjectMap ==null) {
			jsonObjectMap = new HashMap<>();
			List<FormTableField> formTableFields = getAllFormFieldJsonByFieldIds( param, employee);
			for (FormTableField formTableField : formTableFields) {
				FormField formField = formTableField.getFormField();
				String otherProperties = formField.getOtherProperties();
				// Fields with no other properties are left out of the map entirely.
				if(StringUtils.isEmpty(otherProperties)){
					continue;
				}
				JSONObject fieldJson = JSONObject.parseObject(otherProperties);
				if(formTableField.getFormTableId()!=null){
					fieldJson.put("formTableId",formTableField.getFormTableId().toString());
				}
				if(formField.isDelete()){
					fieldJson.put("isDelete", true);
				}
				// A type already present in the stored properties wins over the derived one.
				if(! fieldJson.containsKey("type")){
					fieldJson.put("type", ComponentConfig.getComponentType(formField.getComponentKey()));
				}
				// The show order is truncated toward zero: 3.7 becomes 3 and -2.5 becomes -2.
				fieldJson.put("showOrder", Double.valueOf(formField.getShowOrder()).intValue());
				if(formField.getDataTemplateId() != null) {
					fieldJson.put("templateId", formField.getDataTemplateId().toString());
				}
				if(formTableField.getColumnName() != null) {
					fieldJson.put("columnName", formTableField.getColumnName());
				}
				if(formTableField.getColumnType() !=null) {
					fieldJson.put("columnType", formTableField.getColumnType());
				}
				// A length of 0 is treated as unset and omitted.
				if(formTableField.getTypeLen()!=0) {
					fieldJson.put("typeLen", formTableField.getTypeLen());
				}
				// The dynamic value means a format for date/time components and a decimal count
				// for number components. It is ignored for any other component.
				if(formTableField.getDynamic()!=null){
					if(ComponentConfig.isDateTimeComponent(formField.getComponentKey())){
						fieldJson.put("format", formTableField.getDynamic());
					}else if(ComponentConfig.isNumberComponent(formField.getComponentKey())){
						fieldJson.put("pointSize", formTableField.getDynamic());
					}
				}
				// A deleted field with deleteType 2 is addressed by its id rather than its column.
				// For example, id 42 gives dataKey "ft_42" and an empty columnName.
				if(formField.isDelete() &&  formField.getDeleteType() != null && formField.getDeleteType()== 2){
					fieldJson.put("dataKey", "ft_"+formField.getId());
					fieldJson.put("columnName","");
				}
				// Complex components carry child entries that also need the delete flag.
				if(ComponentConfig.isComPlexComponent(formField.getComponentKey())){
					childrenComponentAddFieldJson(fieldJson, formField, formTableField.getTypeLen());
				}
				// Map keys are field ids as strings.
				jsonObjectMap.put(formField.getId().toString(),fieldJson);
			}
			formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, jsonObjectMap);
		}
		if (needI18N != null && needI18N && !jsonObjectMap.isEmpty()) {
			try {
				String langId;
				if("-999".equalsIgnoreCase(employee.getLang())){
					langId = CommonUtils.getLanId(null);
				} else {
					langId = CommonUtils.getLanId(employee);
				}
				FieldLanguageUtil.dealI18N(jsonObjectMap, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() !=null?param.getModule().name():null);
			} catch (Exception e) {
				logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
			}
		}
		param.setNeedI18N(needI18N);
		return jsonObjectMap;
	}


	/**
	 * 子组件值json添加字段属性
	 */
	private void childrenComponentAddFieldJson(JSONObject fieldJson,FormField formField, int typeLen) {
		String componentKey = formField.getComponentKey();
		if(StringUtils.isEmpty(componentKey)){
			return;
		}
		// componentKey must exactly match a ComponentType constant name; otherwise valueOf throws
		// IllegalArgumentException.
		ComponentType componentType = ComponentType.valueOf(componentKey);
		switch (componentType){
			case DateInterval: {
				// If "start" is missing nothing is changed. If only "end" is missing, start is
				// flagged but typeLen is left as is.
				JSONObject obj = fieldJson.getJSONObject("start");
				if(obj == null){
					break;
				}
				obj.put("isDelete", formField.isDelete());
				JSONObject obj2 = fieldJson.getJSONObject("end");
				if(obj2 == null){
					break;
				}
				obj2.put("isDelete", formField.isDelete());
				fieldJson.put("start", obj);
				fieldJson.put("end", obj2);
				// Any nonzero stored length is replaced by 25 for a date interval.
				if(typeLen!=0){
					fieldJson.put("typeLen", 25);
				}
				break;
			}
			case ComboSelect:{
				// The "selects" array must be present; fastjson returns null for a missing key and
				// size() would then throw.
				JSONArray selects = fieldJson.getJSONArray("selects");
				for(int i=0; i<selects.size(); i++) {
					JSONObject checkBox = selects.getJSONObject(i);
					if(checkBox != null){
						checkBox.put("isDelete", formField.isDelete());
						selects.set(i, checkBox);
					}
				}
				break;
			}
			case MatrixComponent:{
				// The "checkBoxs" array must be present, for the same reason as "selects".
				JSONArray checkBoxs = fieldJson.getJSONArray("checkBoxs");
				for(int i=0; i<checkBoxs.size(); i++) {
					JSONObject checkBox = checkBoxs.getJSONObject(i);
					if(checkBox != null){
						checkBox.put("isDelete", formField.isDelete());
						checkBoxs.set(i, checkBox);
					}
				}
				break;
			}
			default: break;
		}
	}

	@Override
	public Page<FormField> pagePanelFieldAndSubFieldByFormId(FormFieldSearchEntity entity,boolean onlySubForm,SimpleEmployee employee,Page<FormField> page) {
		// Without a formId the page is returned unchanged.
		if(entity.getFormId() == null){
			return  page;
		}
		if(onlySubForm){
			// The paging state of the caller's page is copied back only when rows were found. On
			// an empty result the page keeps its original counts and result.
			Page<SubForm> subFormPage = new Page(page.getPageNo(),page.getPageSize()) ;
			subFormPage.setAutoCount(page.isAutoCount());
			subFormService.listSubFormByFormId(entity,employee,subFormPage);
			List<SubForm> result = subFormPage.getResult();
			if(result != null && result.size() > 0){
				List<FormField> fieldList = new ArrayList<>();
				for(SubForm subForm : result){
					FormField formField = new FormField();
					formField.setId(subForm.getId());
					formField.setForm(subForm.getForm());
					formField.setTitle(subForm.getTitle());
					// Each sub-form is exposed as a DataTable field, with the sub-form id used as
					// the field id.
					formField.setComponentKey(ComponentType.DataTable.name());
					formField.setOtherProperties(subForm.getOtherProperties());
					formField.setShowOrder(subForm.getShowOrder());
					formField.setLayoutComponentId(subForm.getLayoutComponentId());
					formField.setDataKey(subForm.getDataKey());
					fieldList.add(formField);
				}
				page.setPageNo(subFormPage.getPageNo());
				page.setPageSize(subFormPage.getPageSize());
				page.setAutoCount(subFormPage.isAutoCount());
				page.setHasNext(subFormPage.isHasNext());
				page.setTotalCount(subFormPage.getTotalCount());
				page.setResult(fieldList);
			}

		} else {
			Page<PanelField> panelFieldPage = new Page(page.getPageNo(),page.getPageSize()) ;
			panelFieldPage.setAutoCount(page.isAutoCount());
			panelFieldDao.listByFormIdSearchEntity(entity,employee,panelFieldPage);
			List<PanelField> result = panelFieldPage.getResult();
			if(result != null && result.size() > 0){
				List<FormField> fieldList = new ArrayList<>();
				for(PanelField panelField : result){
					FormField formField = new FormField();
					formField.setId(panelField.getId());
					formField.setForm(panelField.getForm());
					formField.setTitle(panelField.getTitle());
					formField.setComponentKey(panelField.getComponentKey());
					formField.setOtherProperties(panelField.getOtherProperties());
					formField.setShowOrder(panelField.getShowOrder());
					formField.setLayoutComponentId(panelField.getLayoutComponentId());
					fieldList.add(formField);
				}
				page.setPageNo(panelFieldPage.getPageNo());
				page.setPageSize(panelFieldPage.getPageSize());
				page.setAutoCount(panelFieldPage.isAutoCount());
				page.setHasNext(panelFieldPage.isHasNext());
				page.setTotalCount(panelFieldPage.getTotalCount());
				page.setResult(fieldList);
			}
		}

		return page;

	}



}
