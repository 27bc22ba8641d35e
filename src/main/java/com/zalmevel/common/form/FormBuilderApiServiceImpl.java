/*
 * Acts as the form designer's entry point and passes most calls straight to injected builder,
 * existing-field, recycle, field-template, layout and form API services. The main flow is saving a
 * form with its layout. It stores the caller's custom parameters in the form context and saves
 * through the builder. It then reloads the saved layout version in edit mode, attaches its
 * multiple-layout record and fills the form's base setting with column-name prefixes from a
 * module-specific field service. The three creation methods run in a Spring transaction. The two
 * import methods return an empty map or the given parameter unchanged.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.builder.entity.FormFieldCommonConfig;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.builder.existfield.FormFieldExistService;
import com.zalmevel.common.form.builder.fieldtemplate.FormFieldTemplateBuilderService;
import com.zalmevel.common.form.builder.recycle.FormFieldRecycleService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.builder.FormPreviewDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormCommonField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormImportParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.util.FormContextUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@AopClass
public class FormBuilderApiServiceImpl {

	private final static Logger logger = LoggerFactory.getLogger(FormBuilderApiServiceImpl.class);
	@Autowired
	private FormBuilderService formBuilderService;
	@Autowired
	private FormFieldExistService formFieldExistService;
	@Autowired
	private FormFieldRecycleService formFieldRecycleService;
	@Autowired
	private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
	@Autowired
	private FormFieldTemplateBuilderService formFieldTemplateBuilderService;
	@Autowired
	private FormAPIService formAPIService;	
	@Autowired
	private FormLayoutVersionService formLayoutService;
	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;	

	/**
	 * 新建表单，保存表单定义及其初始化的表单布局版本
	 * 
	 * @param form
	 * @param formLayout
	 * @param customParams
	 * @param employee
	 * @return
	 */
	public FormLayoutVersion saveFormAndLayout(Form form, FormLayoutVersion formLayout, Map<String, Object> customParams, SimpleEmployee employee) {
		// Always builds the save parameter with edit set to true, so callers of this overload
		// cannot choose a non-edit save.
		FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder().form(form).formLayout(formLayout).customParams(customParams)
				.edit(true).build();
		return saveFormAndLayout(saveParam, employee);
	}
	
	/**
	 * 新建表单，保存表单定义及其初始化的表单布局版本
	 * @param saveParam
	 * @param employee
	 * @return
	 */
	public FormLayoutVersion saveFormAndLayout(FormLayoutMultipleSaveParam saveParam, SimpleEmployee employee) {
		Form form = saveParam.getForm();
		Map<String, Object> customParams = saveParam.getCustomParams();
		try {
			
			// The custom parameters are wrapped under the key "customParam" and stored in the form
			// context for this form id before the save, so they are in place while the builder
			// service runs; a null map is still stored under that key.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customParam", customParams);
			FormContextUtil.setFormContentCustomParam(map, null, form.getId());
			
			FormLayoutVersion formLayoutVersion = formBuilderService.saveFormAndLayout(saveParam, employee);
			// Returns a version freshly read by the saved version's id with needLayoutTemplate
			// set, rather than the object the save returned, so the caller gets the edit view
			// including its template.
			FormLayoutVersion resetFormLayout = formLayoutService
					.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder().formId(form.getId()).layoutId(formLayoutVersion.getId())
							.needLayoutTemplate(true).build(), employee);

			// Looks up the multiple-layout record by the saved version's multiple layout id,
			// converted to Long, and attaches it to the reloaded version.
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(new Long(formLayoutVersion.getMultipleLayoutId()), employee);
			resetFormLayout.setFormLayoutMultiple(formLayoutMultiple);
			
			// The field manage service is resolved by the form's module name, so each module can
			// supply its own implementation of the prefix lookup.
			FormFieldManageService formFieldManageService = SpringContext.getRealService(form.getModule().name(), "FormFieldManageService",
					FormFieldManageService.class);
			Map<String,Object> columnNamePrefix = formFieldManageService.getColumnNamePrefix(form.getId(), new HashMap<String,Object>(), employee);
			FormBaseSetting formBaseSetting = new FormBaseSetting();
			// If the prefix map already carries a "baseSetting" entry, that object is reused;
			// otherwise a new empty setting is used. In both cases setPrefix then applies the map
			// to it.
			if (columnNamePrefix.containsKey("baseSetting")) {
				formBaseSetting = (FormBaseSetting) columnNamePrefix.get("baseSetting");
			}
			FormBaseSetting.setPrefix(columnNamePrefix, formBaseSetting);
			// The base setting goes onto the form of the saved version, and that form then
			// replaces the reloaded version's form, so the result carries the saved form together
			// with its prefixes.
			formLayoutVersion.getForm().setFormBaseSetting(formBaseSetting);
			resetFormLayout.setForm(formLayoutVersion.getForm());
			return resetFormLayout;
		} catch (FormException e) {
			// Only FormException is caught. It is logged and rethrown unchecked with the same
			// message and cause, while any other exception passes through unchanged.
			logger.error(" 设计器保存异常，{}", e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}	

	/**
	 * 获取已存在字段集合，可通过params传递参数
	 * 
	 * @param field
	 * @param params
	 * @param employee
	 * @return
	 */
	public List<FormFieldExistComps> getFormFieldExistNew(FormField field,Map<String, Object> params, SimpleEmployee employee) {
		return formFieldExistService.getFormFieldExist(field, params, employee);
	}
	/**
	 * 获取已存在字段集合
	 * 
	 * @param field
	 * @param employee
	 * @return
	 */
	public List<FormFieldExistComps> getFormFieldExist(FormField field, SimpleEmployee employee) {
		// An empty parameter map makes this the same as getFormFieldExistNew called with no extra
		// parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		return formFieldExistService.getFormFieldExist(field, params, employee);
	}
	
	/**
	 * 获取已存在字段配置
	 * @param configId
	 * @param tenantKey
	 * @return
	 */
	public LayoutComponentEntity getFormFieldConfig(String configId, String tenantKey){
		return formFieldExistService.getFormFieldConfig(configId,tenantKey);
	}
	
	/**
	 * 获取常用字段
	 * 
	 * @param employee
	 * @param commonFieldList
	 * @return
	 */
	public List<FormFieldCommonConfig> getFormFieldCommonConfig(SimpleEmployee employee, List<FormCommonField> commonFieldList) {
		return formFieldExistService.getFormFieldCommonConfig(employee, commonFieldList);
	}	

	/**
	 * 表单设计器预览表单
	 * 
	 * @param params
	 * @param employee
	 * @return
	 */
	public FormPreviewDto findPreviewForm(FormBuilderParam params, SimpleEmployee employee) {
		// MapUtils.isNotEmpty is false for both null and empty maps, so the form context is only
		// written when there are real custom parameters; otherwise whatever it already holds is
		// left as is.
		if (MapUtils.isNotEmpty(params.getCustomParam())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customParam", params.getCustomParam());
			FormContextUtil.setFormContentCustomParam(map, null, params.getFormId());
		}
		return formBuilderService.findPreviewForm(params, employee);
	}	
	
	/**
	 * 获取回收站字段集合
	 * 
	 * @param params
	 * @param employee
	 * @return
	 */
	public List<FormFieldExistComps> listRecycleFormFields(FormBuilderParam params, SimpleEmployee employee) {	
		return formFieldRecycleService.listRecycleFormFields(params, employee);
	}	

	/**
	 * 根据初始化数据创建表单及布局版本
	 * 
	 * @param formInitDto
	 * @param employee
	 * @return
	 */
	@Transactional
	public FormLayoutVersion createFormByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
		// Runs in a Spring transaction, so by default an unchecked exception from the builder
		// rolls back the form and layout it created.
		return formBuilderService.createFormByInitDto(formInitDto, employee);
	}
	
	/**
	 * 根据初始化数据创建表单
	 * @param formInitDto
	 * @param employee
	 * @return
	 */
	@Transactional
	public Form createFormAndLayoutByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
		// Unlike createFormByInitDto, this goes through the form API service and returns only the
		// Form, not a layout version.
		return formAPIService.createFormByInitDto(formInitDto, employee);
	}
	
	/**
	 * 根据组件类型填充组件配置
	 * 表单设计器获取组件配置
	 * @param components
	 * @param layoutType
	 * @param employee
	 * @return
	 */
	public List<LayoutComponentEntity> initComponent(List<Component> components, LayoutType layoutType, SimpleEmployee employee) {
		// The layout type is passed through so the components are filled with the configuration
		// for that kind of layout.
		return formLayoutMultipleAPIService.initComponent(components, layoutType, employee);
	}
	
	/**
	 * 表单导入设计器，当前返回空结果
	 * @param importParam
	 * @param employee
	 * @return
	 */
	public Map<String, Object> saveFormImportData(FormImportParam importParam, SimpleEmployee employee) {
		// Ignores both arguments and gives back a new empty map on every call.
		Map<String, Object> result = new HashMap<String, Object>();
		return result;
	}
	
	/**
	 * 命名导入的表单，当前原样返回参数
	 * @param importParam
	 * @param employee
	 * @return
	 */
	public FormImportParam resetImportFormName(FormImportParam importParam , SimpleEmployee employee) {
		// Returns the same instance it received, with the form name left untouched.
		return importParam;
	}
	
	/**
	 * 创建旧表单数据，并初始化表单布局
	 * 
	 * @param form
	 * @param employee
	 * @return
	 */
	@Transactional
	public Form createOldFormAndInitFormLayout(Form form, SimpleEmployee employee){
		// Transactional, so the old-form record and its initial layout are written together or
		// rolled back together on an unchecked exception.
		return formAPIService.createOldFormAndInitFormLayout(form, employee);
	}
	
	/**
	 * 列出字段模板
	 * @param field
	 * @param employee
	 * @return
	 */
	public List<FormFieldExistComps> listFieldTemplateBuilder(FormField field,SimpleEmployee employee){
		return formFieldTemplateBuilderService.listFieldTemplateBuilder(field, employee);
	}
}
