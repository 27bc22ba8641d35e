/*
 * Imports a form layout from an Excel-style workbook. getFields lists the form's fields as one
 * main sheet named Sheet1 plus one sheet per sub-form, so a template can be built. saveFormLayout
 * turns the imported cells into layout components and renames each sub-form sheet in the workbook
 * to its table component id. It then either saves a new layout version or returns an unsaved
 * preview with id -1. Both paths rely on getConfigMap, which merges business fields and
 * non-deleted form fields into maps keyed by title. listPageLayoutEntity finds a version id and
 * returns that version's page layouts.
 */
package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.dto.layout.FormLayoutImportCompDto;
import com.zalmevel.common.form.dto.layout.FormLayoutImportDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormLayoutImportParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formLayoutImportService")
@AopClass
public class FormLayoutImportServiceImpl implements FormLayoutImportService {
	
	/**
	 * 日志
	 */
	protected final static Logger logger = LoggerFactory.getLogger(FormLayoutImportServiceImpl.class);
	
	@Autowired
	private FormFieldService formFieldService;
	
	@Autowired
	private SubFormService subFormService;
	
	/**
	 * Used for the field config lookup and for creating and reading versions;
	 * formLayoutVersionService below has the same type and is used only for resetPageLayout.
	 */
	@Autowired
	private FormLayoutVersionService formLayoutService;
	
	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;
	
	@Autowired
	private FormBuilderService formBuilderService;
	
	/**
	 * Used only by savePageLayout to persist the page layout together with its components.
	 */
	@Autowired
	private PageLayoutService pageLayoutService;
	
	@Autowired
	private FormService formService;
	
	/**
	 * Used only to fill extra properties on the built components once any field component exists.
	 */
	@Autowired
	private LayoutComponentService layoutComponentService;
    
	@Autowired
	private FormLayoutVersionService formLayoutVersionService;
	
	@Autowired
	private BusinessService businessService;
	
	/**
	 * Builds one sheet for the main form and one per sub-form; every value in a fields map is
	 * either a BusinessField or a FormField taken from getConfigMap.
	 */
	@Override
	public List<FormLayoutImportDto> getFields(FormLayoutImportParam params, SimpleEmployee employee) {
		List<FormLayoutImportDto> dtos = new ArrayList<FormLayoutImportDto>();
		Map<String, Object> configMap = this.getConfigMap(params,employee);
		// These casts match the three keys getConfigMap always puts, so none of them is null here.
		Map<Long, SubForm> subFormMap = (Map<Long, SubForm>)configMap.get("subFormMap");
    	Map<String, Object> mainFieldMap = (Map<String, Object>)configMap.get("mainFieldMap");
    	Map<Long, Map<String, Object>> subFormGroupMap = (Map<Long, Map<String, Object>>)configMap.get("subFormGroupMap");
		FormLayoutImportDto mainDto = new FormLayoutImportDto();
		mainDto.setSheetName("Sheet1");
		mainDto.setFields(mainFieldMap);
		dtos.add(mainDto);
		// Sub-forms that own at least one titled field come first, in the order their fields were
		// met; the sheet id is the sub-form id and the sheet name is its title.
		if(subFormGroupMap != null && !subFormGroupMap.isEmpty()) {
			for(Map.Entry<Long,Map<String, Object>> entry : subFormGroupMap.entrySet()) {
				SubForm subForm = subFormMap.get(entry.getKey());
				FormLayoutImportDto dto = new FormLayoutImportDto();
				dto.setId(subForm.getId().toString());
				dto.setSheetName(subForm.getTitle());
				dto.setFields(entry.getValue());
				dtos.add(dto);
			}
		}
		// Sub-forms with no titled field still get an empty sheet, so each listed sub-form has a
		// sheet. Example: sub-forms 10 (with fields) and 20 (none) give Sheet1, then 10 with
		// fields, then 20 with an empty map.
		if(MapUtils.isNotEmpty(subFormMap)) {
			for(Map.Entry<Long,SubForm> entry : subFormMap.entrySet()) {
				if((MapUtils.isEmpty(subFormGroupMap)) || (MapUtils.isNotEmpty(subFormGroupMap) && !subFormGroupMap.containsKey(entry.getKey()))) {
					SubForm subForm = subFormMap.get(entry.getKey());
					FormLayoutImportDto dto = new FormLayoutImportDto();
					dto.setId(subForm.getId().toString());
					dto.setSheetName(subForm.getTitle());
					dto.setFields(new HashMap<String, Object>());
					dtos.add(dto);
				}
			}
		}
		return dtos;
	}
	
	/**
	 * Returns a map with the keys subFormMap (id to SubForm), mainFieldMap (title or name to
	 * field) and subFormGroupMap (sub-form id to a title-to-FormField map). Insertion order is
	 * kept so sheets and cells follow field order.
	 */
	private Map<String, Object> getConfigMap(FormLayoutImportParam params,SimpleEmployee employee){
		Map<String, Object> configMap = new HashMap<String, Object>();
		Map<String, Object> mainFieldMap = new LinkedHashMap<String, Object>();
		Map<Long, Map<String, Object>> subFormGroupMap = new LinkedHashMap<Long, Map<String, Object>>();
		FormFieldSearchEntity entity = new FormFieldSearchEntity();
		entity.setFormId(params.getFormId());
		// Only fields that are not deleted are read; panels and complex fields are included.
		entity.setIsDelete(0);
		entity.setNeedOtherProperties(true);
		entity.setContainsComplex(true);
		entity.setContainsPanel(true);
		List<FormField> fieldList = formFieldService.listBySearchEntity(entity,employee);
		Map<Long, SubForm> subFormMap = FormUtils.listObjToMapKey(subFormService.getSubFormListbyFormId(params.getFormId(),0),Long.class,item->item.getId());
		// Per-field config JSON strings keyed by field id; resetOtherProperties merges them into
		// each kept field.
		Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(params.getFormId(), 0, employee);
		BusinessFieldParam businessFieldParam = new BusinessFieldParam();
        businessFieldParam.setFormId(params.getFormId());
        // The module value "biaoge" is matched case-insensitively and sent as "formdatareport";
        // any other module is passed through as its string form.
        if("biaoge".equalsIgnoreCase(params.getModule().toString())) {
        	businessFieldParam.setModule("formdatareport");
        }else {
        	businessFieldParam.setModule(params.getModule().toString());
        }
        businessFieldParam.setEmployeeId(employee.getId());
        businessFieldParam.setTenantKey(employee.getTenantKey());
        BusinessScenarioEnum businessScenarioEnum = BusinessScenarioEnum.FORM_FIELD_IMPORT;
        businessFieldParam.setScenario(businessScenarioEnum);
        // Business fields are added before form fields, so a form field whose title equals a
        // business field name is left out of the main map.
        List<BusinessField> businessFields = businessService.listBusinessField(businessFieldParam);
        if(CollectionUtils.isNotEmpty(businessFields)){
        	for(BusinessField field:businessFields) {
        		// On duplicate names the first business field wins.
        		if(!mainFieldMap.containsKey(field.getName())) {
        			mainFieldMap.put(field.getName(), field);
        		}
        	}
        }
		if(fieldList != null && fieldList.size() > 0) {
			for(FormField field:fieldList) {
				// Fields with an empty title are skipped because the title is the lookup key for
				// imported cells.
				if(StringUtils.isNotEmpty(field.getTitle())) {
					// A field goes into a sub-form group only when its sub-form is one of the
					// listed sub-forms; any other field falls through to the main map.
					if(field.getSubForm() != null && subFormMap != null && !subFormMap.isEmpty() && subFormMap.containsKey(field.getSubForm().getId())) {
						Map<String, Object> fieldMap = new LinkedHashMap<String, Object>();
						// Reuse the group already built for this sub-form so fields accumulate per
						// sub-form.
						if(subFormGroupMap.containsKey(field.getSubForm().getId())) {
							fieldMap = subFormGroupMap.get(field.getSubForm().getId());
						}
						// Within one sub-form the first field with a given title wins; later
						// duplicates are dropped and are not mutated by resetOtherProperties.
						if(!fieldMap.containsKey(field.getTitle())) {
							this.resetOtherProperties(fieldConfigMap, field);
							fieldMap.put(field.getTitle(), field);
							subFormGroupMap.put(field.getSubForm().getId(), fieldMap);
						}
					}else if(!mainFieldMap.containsKey(field.getTitle())){
						this.resetOtherProperties(fieldConfigMap, field);
						mainFieldMap.put(field.getTitle(), field);
					}
				}
			}
		}
		configMap.put("subFormMap", subFormMap);
		configMap.put("mainFieldMap", mainFieldMap);
		configMap.put("subFormGroupMap", subFormGroupMap);
		return configMap;
	}
	
	/**
	 * Merges the stored layout config for a field over its own otherProperties, with config keys
	 * winning. Example: field {"a":1,"b":2} and config {"b":3} give {"a":1,"b":3}. Fields without
	 * an entry are left as they are.
	 */
	private void resetOtherProperties(Map<Long, String> fieldConfigMap,FormField field) {
		if(MapUtils.isNotEmpty(fieldConfigMap) && fieldConfigMap.containsKey(field.getId())) {
			JSONObject otherProperties = StringUtils.isNotEmpty(field.getOtherProperties()) ? JSONObject.parseObject(field.getOtherProperties()) : new JSONObject();
			otherProperties.putAll(JSONObject.parseObject(fieldConfigMap.get(field.getId())));
			field.setOtherProperties(otherProperties.toJSONString());
		}
	}


	/**
	 * Runs inside one transaction, so a failure in any create or save call rolls back the layout,
	 * its multiple record and the page layout together.
	 */
	@Override
	@Transactional
	public FormLayoutVersion saveFormLayout(FormLayoutImportParam params,SimpleEmployee employee) {
		FormLayoutVersion layout = new FormLayoutVersion();
		PageLayoutEntity pageLayout = params.getPageLayout();
		// A page layout without a terminal type is treated as PC.
		TerminalType terminalType = pageLayout.getTerminalType() == null ? TerminalType.PC : pageLayout.getTerminalType();
		// Filled by getLayoutComponentEntities with sub-form sheet title to table component id and
		// read by buildStyleConfig, so the two calls must stay in this order.
		Map<String, String> subFormCompIdMap = new HashMap<String, String>();
		List<LayoutComponentEntity> fieldComps = this.getLayoutComponentEntities(params, subFormCompIdMap,employee);
		// Throws when no sheet could be matched, before anything is written.
		JSONObject config = this.buildStyleConfig(pageLayout, subFormCompIdMap);
		if(params.getSave()) {
			// createFormLayout assigns the version id that savePageLayout uses as the page id, so
			// it must run first.
			this.createFormLayout(params, layout, terminalType, employee);
			this.savePageLayout(params, layout, pageLayout, terminalType, fieldComps, config, employee);
			// Reloads the saved version so the result reflects what was stored; the multiple
			// layout id is held as a string and parsed to a Long.
			layout = formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder().formId(params.getFormId()).layoutId(layout.getId()).build(), employee);
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(new Long(layout.getMultipleLayoutId()), employee);
			layout.setFormLayoutMultiple(formLayoutMultiple);
		}else {
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(new Long(params.getMultipleLayoutId()), employee);
			Form form = formService.getById(params.getFormId(), employee);
			layout = formLayoutService.buildFormLayoutVersion(form, null, formLayoutMultiple, employee);
			layout.setId(-1L);
			layout.setMultipleLayoutId(params.getMultipleLayoutId());
			layout.setFormLayoutMultiple(formLayoutMultiple);
			// Same page layout setup as savePageLayout, but without a page id and without
			// persisting.
			pageLayout.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL);
			pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(params.getModule()));
			pageLayout.setTerminalType(terminalType);
			pageLayout.setComps(fieldComps);
			pageLayout.setConfig(JSON.toJSONString(config));
			pageLayout.setTenantKey(employee.getTenantKey());
			pageLayout.setCreator(employee.getId());
			FormViewAttrParam formViewAttrParam = new FormViewAttrParam();
			formViewAttrParam.setModule(params.getModule());
			pageLayout = formLayoutVersionService.resetPageLayout(pageLayout, formViewAttrParam, employee);
			List<PageLayoutEntity> pageLayouts = new ArrayList<PageLayoutEntity>();
			pageLayouts.add(pageLayout);
			layout.setPageLayouts(pageLayouts);
		}
		return layout;
	}
	
	/**
	 * Sorts the imported cells into table cells, title cells and field cells, then builds
	 * components in this order: tables first so their node ids can serve as parents, then each
	 * field with its title just before it.
	 */
	private List<LayoutComponentEntity> getLayoutComponentEntities(FormLayoutImportParam params,Map<String, String> subFormCompIdMap,SimpleEmployee employee){
		List<LayoutComponentEntity> fieldComps = new ArrayList<LayoutComponentEntity>();
		List<FormLayoutImportCompDto> comps = params.getComps();
		Map<String, Object> configMap = this.getConfigMap(params,employee);
		Map<Long, SubForm> subFormMap = (Map<Long, SubForm>)configMap.get("subFormMap");
		Map<String, Object> mainFieldMap = (Map<String, Object>)configMap.get("mainFieldMap");
		// The raw cast is needed because getConfigMap stores the groups as Object-valued maps
		// whose values are FormField instances.
		Map<Long, Map<String, FormField>> subFormGroupMap = (Map<Long, Map<String, FormField>>)(Map)configMap.get("subFormGroupMap");
		Map<String, FormLayoutImportCompDto> titleCompMap = new LinkedHashMap<String, FormLayoutImportCompDto>();
		Map<String, FormLayoutImportCompDto> fieldCompMap = new LinkedHashMap<String, FormLayoutImportCompDto>();
		Map<Long, FormLayoutImportCompDto> subFormCompMap = new LinkedHashMap<Long, FormLayoutImportCompDto>();
		if(CollectionUtils.isNotEmpty(comps)) {
			for(FormLayoutImportCompDto comp:comps) {
				// A DataTable cell is kept only when its subFormId names a listed sub-form; other
				// DataTable cells fall through to the checks below.
				if(ComponentConfig.getComponentType(ComponentType.DataTable.name()).equals(comp.getType()) && comp.getSubFormId() != null && subFormMap.containsKey(comp.getSubFormId())) {
					comp.setSubForm(subFormMap.get(comp.getSubFormId()));
					subFormCompMap.put(comp.getSubFormId(), comp);
				}else if(StringUtils.isNotBlank(comp.getValueKey())) {
					if(comp.getCompType() == 0) {
						titleCompMap.put(comp.getValueKey(), comp);
					}else if(mainFieldMap.containsKey(comp.getTitle())) {
						comp.setField(mainFieldMap.get(comp.getTitle()));
						fieldCompMap.put(comp.getValueKey(), comp);
					}
				}else if(comp.getFieldId() != null){
					// Sub-form cells are matched by title only within their own sub-form group;
					// otherwise the main map is searched.
					if(comp.getSubFormId() != null && subFormGroupMap.containsKey(comp.getSubFormId())) {
						Map<String, FormField> subFormFieldMap = subFormGroupMap.get(comp.getSubFormId());
						if(subFormFieldMap != null && subFormFieldMap.containsKey(comp.getTitle())) {
							if(comp.getCompType() == 0) {
								titleCompMap.put(comp.getFieldId().toString(), comp);
							}else {
								comp.setField(subFormFieldMap.get(comp.getTitle()));
								fieldCompMap.put(comp.getFieldId().toString(), comp);
							}
						}
					}else {
						if(mainFieldMap.containsKey(comp.getTitle())) {
							if(comp.getCompType() == 0) {
								titleCompMap.put(comp.getFieldId().toString(), comp);
							}else {
								comp.setField(mainFieldMap.get(comp.getTitle()));
								fieldCompMap.put(comp.getFieldId().toString(), comp);
							}
						}
					}
				}
			}
		}
		// Maps sub-form id to the excel node id of its table component, used as the parent of that
		// sub-form's field cells.
		Map<Long, String> parentNodeIdMap = new HashMap<Long, String>();
		if(!subFormCompMap.isEmpty()) { //明细表组件，记录其节点id作为明细字段的父节点
			for(Map.Entry<Long,FormLayoutImportCompDto> entry : subFormCompMap.entrySet()) {
				FormLayoutImportCompDto comp = entry.getValue();
				SubForm subForm = comp.getSubForm();
				// isLayOut is true only for table components; field components pass null.
				LayoutComponentEntity layoutComponent = this.buildFieldComp(subForm.getId(), ComponentType.DataTable.name(), null,true,comp,subForm.getOtherProperties());
				if(layoutComponent != null) {
					fieldComps.add(layoutComponent);
					JSONObject config = JSONObject.parseObject(layoutComponent.getConfig());
					Long subFormId = config.getLong("subFormId");
					JSONObject layoutTypeConfig = config.getJSONObject("excel");
					parentNodeIdMap.put(subFormId, layoutTypeConfig.getString("nodeId"));
					// Keyed by the cell title, which buildStyleConfig matches against the workbook
					// sheet names.
					subFormCompIdMap.put(comp.getTitle(), layoutComponent.getId());
				}
			}
		}
		if(!fieldCompMap.isEmpty()) {
			for(Map.Entry<String,FormLayoutImportCompDto> entry : fieldCompMap.entrySet()) {
				FormLayoutImportCompDto comp = entry.getValue();
				Object obj = comp.getField();
				if(obj instanceof FormField) {
					FormField formField = (FormField)obj;
					// The parent comes from the field's own sub-form, otherwise from the cell's
					// parent id; when neither gives a node id, buildFieldComp uses ROOT.
					String parentNodeId = formField.getSubForm() != null ? parentNodeIdMap.get(formField.getSubForm().getId()) : comp.getParentId() != null ? parentNodeIdMap.get(comp.getParentId()) : null;
					LayoutComponentEntity layoutComponent = this.buildFieldComp(formField.getId(), formField.getComponentKey(),parentNodeId, null,comp,formField.getOtherProperties());
					if(layoutComponent != null) {
						// The title component is added right before its field component because
						// they share the same key.
						if(!titleCompMap.isEmpty() && titleCompMap.containsKey(entry.getKey())) { //布局标题
							fieldComps.add(FormLayoutCompUtil.buildTitleComp(layoutComponent,titleCompMap.get(entry.getKey())));
						}
						fieldComps.add(layoutComponent);
					}
				}else {
					// mainFieldMap holds only FormField or BusinessField values, so anything that
					// is not a FormField is a BusinessField.
					BusinessField businessField = (BusinessField)obj;
					LayoutComponentEntity layoutComponent = this.buildBusinessFieldComp(comp, businessField);
					if(layoutComponent != null) {
						if(!titleCompMap.isEmpty() && titleCompMap.containsKey(entry.getKey())) { //布局标题
							fieldComps.add(FormLayoutCompUtil.buildTitleComp(layoutComponent,titleCompMap.get(entry.getKey())));
						}
						fieldComps.add(layoutComponent);
					}
				}				
			}
			// Runs only when at least one field cell was matched; an import with only tables skips
			// it.
			layoutComponentService.fillProperty(fieldComps, FreeFormUtil.convertToBelongModule(params.getModule()), employee.getId(), employee.getTenantKey());
		}
		return fieldComps;
	}
	
	/**
	 * Builds a component from the field's otherProperties with the cell's display, readOnly and
	 * required flags laid over it, converts it to the class registered for componentKey, and adds
	 * its excel position. Any exception, including a null fieldId, is logged and gives null, so
	 * callers skip the cell.
	 */
	private LayoutComponentEntity buildFieldComp(Long fieldId,String componentKey,String parentNodeId,Boolean isLayOut,FormLayoutImportCompDto comp,String otherProperties) {
		JSONObject config = new JSONObject();
		if(StringUtils.isNotEmpty(otherProperties)) {
			config = JSONObject.parseObject(otherProperties);
		}
		// Only a table component carries subFormId, which getLayoutComponentEntities reads back to
		// key the parent node map.
		if(ComponentType.DataTable.name().equals(componentKey)) {
			config.put("subFormId", fieldId);
		}
		config.put("display", comp.getDisplay());
		config.put("readOnly", comp.getReadOnly());
		config.put("required", comp.getRequired());
		config.put("disableEdit",false);
		config.put("singleRow",false);
		try {
			Class<?> c = ComponentConfig.getComponentClass(componentKey);
			Component component = (Component)JSON.toJavaObject(config, c);
			LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
			// The node id is the first 10 characters of a new id that starts with a letter.
			layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
			layoutTypeConfig.setNodes(new ArrayList<>());
			layoutTypeConfig.setLinkedNodes(new HashMap<>());
			layoutTypeConfig.setIsCanvas(false);
			// Cells without a parent node attach to ROOT.
			layoutTypeConfig.setParent(parentNodeId == null ? "ROOT" : parentNodeId);
			layoutTypeConfig.setCol(comp.getCol());
			layoutTypeConfig.setRow(comp.getRow());
			layoutTypeConfig.setIsLayOut(isLayOut);
			layoutTypeConfig.setExcelTable(comp.getExcelTable());
			component.setExcel(layoutTypeConfig);
			component.setAssociatedId(fieldId.toString());
			component.setLayout(new LayoutConfig());
			LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
			layoutComponent.setType(ComponentConfig.getComponentType(componentKey));
			layoutComponent.setId(Util.getUUIDStartsWithLetter());
			layoutComponent.setConfig(JSON.toJSONString(component));
			// refBusinessId ties the component to the field or sub-form id it was built from.
			layoutComponent.setRefBusinessId(fieldId);
			return layoutComponent;
		} catch (Exception e) {
			logger.error("error", e);
		}
		return null;
	}
	
	/**
	 * Serialises the business field to JSON and overrides its ids, names and flags from the cell.
	 * Its value key serves as both fieldId and associatedId, and the title shown is the cell
	 * title. Unlike buildFieldComp it always attaches to ROOT and sets no refBusinessId or excel
	 * table.
	 */
	private LayoutComponentEntity buildBusinessFieldComp(FormLayoutImportCompDto comp,BusinessField businessField) {
		JSONObject config = JSON.parseObject(JSON.toJSONString(businessField));
		config.put("fieldId", businessField.getValueKey());
		config.put("associatedId", businessField.getValueKey());
		config.put("name",comp.getTitle());
		config.put("title",comp.getTitle());
		config.put("display", comp.getDisplay());
		config.put("readOnly", comp.getReadOnly());
		config.put("required", comp.getRequired());
		config.put("disableEdit", false);
		config.put("singleRow", false);
		JSONObject layout = new JSONObject();
		layout.put("canDel",true);
		layout.put("hidden",false);
		layout.put("selected",true);
		config.put("layout",layout);
		try {
			LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
			layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
			layoutTypeConfig.setNodes(new ArrayList<>());
			layoutTypeConfig.setLinkedNodes(new HashMap<>());
			layoutTypeConfig.setIsCanvas(false);
			layoutTypeConfig.setParent("ROOT");
			layoutTypeConfig.setCol(comp.getCol());
			layoutTypeConfig.setRow(comp.getRow());
			config.put("excel", layoutTypeConfig);
			LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
			// The component type comes from the business field itself rather than from a component
			// key.
			layoutComponent.setType(ComponentConfig.getBusinessFieldType(businessField));
			layoutComponent.setId(Util.getUUIDStartsWithLetter());
			layoutComponent.setConfig(JSON.toJSONString(config));
			return layoutComponent;
		} catch (Exception e) {
			logger.error("error", e);
		}
		return null;
	}
	
	/**
	 * Rebuilds the workbook so Sheet1 keeps its name and every other sheet is renamed to the id of
	 * the table component whose title matches it; sheets with no match are dropped. Example:
	 * sheets Sheet1, Items and Notes with {"Items":"cX"} give Sheet1 and cX.
	 */
	private JSONObject buildStyleConfig(PageLayoutEntity pageLayout,Map<String, String> subFormCompIdMap) {
		JSONObject config = JSONObject.parseObject(pageLayout.getConfig());
		Map<String,Object> newWorkbook = new LinkedHashMap<String,Object>();
		Map<String,Object> workbook = JSON.toJavaObject(JSONObject.parseObject(config.getString("workbook")), Map.class);
		for(Map.Entry<String,Object> entry : workbook.entrySet()) {
			if("Sheet1".equals(entry.getKey())) {
				newWorkbook.put(entry.getKey(), entry.getValue());
			}else {
				if(subFormCompIdMap.containsKey(entry.getKey())) {
					newWorkbook.put(subFormCompIdMap.get(entry.getKey()), entry.getValue());
				}
			}
		}
		// An empty result means the workbook had neither a Sheet1 nor a sheet named after an
		// imported table, so the import is rejected.
		if(newWorkbook.isEmpty()) {
			throw new FormException(1, SystemEnv.getHtmlLabelName(299870L,"Excel文件第一个sheet名必须为'Sheet1'，其他sheet名必须为明细表名称"));
		}
		// The rest of the page config is kept as it was; only the workbook key is replaced.
		config.put("workbook", newWorkbook);		
		return config;
	}
	
	/**
	 * Fills the version from the params, saves a new multiple layout record, creates the version,
	 * then links the multiple record to it. The link must come last because the version id exists
	 * only after create.
	 */
	private void createFormLayout(FormLayoutImportParam params, FormLayoutVersion layout,TerminalType terminalType,SimpleEmployee employee) {
		Form form = new Form(params.getFormId());
		// Any terminal type other than PC is stored as a mobile layout.
		if(TerminalType.PC.equals(terminalType)) {
			layout.setLayoutType(LayoutType.pc);
		}else {
			layout.setLayoutType(LayoutType.mobile);
		}
		layout.setMultipleLayoutId(params.getMultipleLayoutId());
		layout.setLayoutDetail("");
		layout.setName(params.getLayoutName());
		layout.setDescribe(params.getLayoutDescribe());
		layout.setCreateTime(new Date());
		layout.setOperator(employee);
		layout.setTenantKey(employee.getTenantKey());
		layout.setForm(form);
		FormLayoutMultiple formLayoutMultiple = formBuilderService.saveFormLayoutMultiple(layout, form,com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL, terminalType,employee);
		// The multiple layout id from the params is replaced by the id of the record just saved.
		layout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
		layout.setFormLayoutMultiple(formLayoutMultiple);
		formLayoutService.create(layout, employee);
		formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(),layout.getId(), employee);
	}
	
	/**
	 * Fills the page layout, sets its page id to the version id, saves the form's related config
	 * and then creates the page layout with its components. Requires createFormLayout to have run
	 * so the version has an id.
	 */
	private void savePageLayout(FormLayoutImportParam params,FormLayoutVersion layout,PageLayoutEntity pageLayout,TerminalType terminalType,List<LayoutComponentEntity> fieldComps,JSONObject config,SimpleEmployee employee) {
		pageLayout.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL);
		pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(params.getModule()));
		pageLayout.setTerminalType(terminalType);
		pageLayout.setComps(fieldComps);
		pageLayout.setConfig(JSON.toJSONString(config));
		pageLayout.setTenantKey(employee.getTenantKey());
		pageLayout.setCreator(employee.getId());
		pageLayout.setPageId(layout.getId());
		FormViewAttrParam formViewAttrParam = new FormViewAttrParam();
		formViewAttrParam.setModule(params.getModule());
		pageLayout = formLayoutVersionService.resetPageLayout(pageLayout, formViewAttrParam, employee);
		List<PageLayoutEntity> pageLayouts = new ArrayList<PageLayoutEntity>();
		pageLayouts.add(pageLayout);
		layout.setPageLayouts(pageLayouts);
		formBuilderService.saveFormRelateConfig(layout,employee);
		PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
		updateDto.setPageLayouts(layout.getPageLayouts());
		// The page layout is created with the ECode check skipped.
		updateDto.setIgnoreECodeCheck(true);
		pageLayoutService.createWithComps(updateDto);
	}

	/**
	 * Uses the given version id; if there is none, it takes the version of the given multiple
	 * layout, or of the form's default one. Throws when no page layouts are found.
	 */
	@Override
	public List<PageLayoutEntity> listPageLayoutEntity(FormLayoutImportParam params,SimpleEmployee employee) {
		Long versionId = params.getVersionId();
		Long formId = params.getFormId();
		String multipleLayoutId = params.getMultipleLayoutId();
		if(versionId == null) {
			FormLayoutMultiple layoutMultiple = null;
			if(StringUtils.isNotEmpty(multipleLayoutId)) {
				layoutMultiple = formLayoutMultipleService.getById(new Long(params.getMultipleLayoutId()), employee);
			}
			// Falls back to the form's default multiple layout when no id was given or the lookup
			// returned nothing, as long as a form id is present.
			if((layoutMultiple == null || multipleLayoutId == null) && formId != null) {
				layoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
			}
			// The version id is stored as a string and parsed to a Long only when it is not empty.
			if(layoutMultiple != null && StringUtils.isNotEmpty(layoutMultiple.getVersionId())) {
				versionId = new Long(layoutMultiple.getVersionId());
			}
		}
		List<PageLayoutEntity> pageLayouts = new ArrayList<PageLayoutEntity>();
		if(versionId != null) {
			FormLayoutVersion layout = formLayoutService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder().formId(formId).layoutId(versionId).build(), employee);
			if(layout != null) {
				pageLayouts = layout.getPageLayouts();
			}
		}
		// An empty or missing list, including when no version id could be resolved, ends in an
		// exception instead of an empty result.
		if(CollectionUtils.isNotEmpty(pageLayouts)) {
			return pageLayouts;
		}else {
			throw new FormException(SystemEnv.getHtmlLabelName(197956L,"未查询到对应布局"));
		}
	}

}
