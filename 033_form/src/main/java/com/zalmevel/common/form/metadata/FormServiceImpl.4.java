package com.zalmevel.common.form.metadata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@AopClass
public class FormServiceImpl implements FormService {
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private FormLayoutVersionService   formLayoutService;
	@Autowired
	private FormLayoutMultipleService  formLayoutMultipleService;
	@RpcReference(group = "formdatareport")
	private FreeFormService remoteReportFreeFormService;

	@RpcReference(group = "workflow")
	private FreeFormService remoteFlowFreeFormService;

	@RpcReference(group = "odoc")
	private FreeFormService remoteOdocFreeFormService;

	@RpcReference(group = "cloud")
	private FreeFormService remoteWebFreeFormService;

	@Autowired
	private PageLayoutService		   pageLayoutService;
	@Autowired
	private FormBuilderService		   formBuilderService;
	@Autowired
	private FreeFormAssistService       freeFormAssistService;
	@Autowired
	private FormFieldGroupService		formFieldGroupService;


	private void buildEbFormLayout(Form oldForm, Form formNew, SimpleEmployee user, ModuleSource sourceModule, Map<String, Object> customParam) {
		long start1 = new Date().getTime();
		Long formId = oldForm.getId();
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setIsDelete(0);
		List<FormLayoutMultiple> formLayoutMultipleList;
		// The source module picks the remote FreeFormService group to read from. Any other module
		// uses the local services. The same choice is repeated for every lookup below.
		if(ModuleSource.cloud.equals(sourceModule)){
			formLayoutMultipleList=remoteWebFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else if(ModuleSource.workflow.equals(sourceModule)){
			formLayoutMultipleList=remoteFlowFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else if(ModuleSource.biaoge.equals(sourceModule)){
			formLayoutMultipleList=remoteReportFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else if(ModuleSource.odoc.equals(sourceModule)){
			formLayoutMultipleList=remoteOdocFreeFormService.listFormLayoutMultipleByEntity(entity,user);
		}else{
			formLayoutMultipleList=formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,user);
		}
		if (formLayoutMultipleList == null || formLayoutMultipleList.size() == 0) {
			return;
		}
		Map<Long, FormLayoutMultiple> layoutMultipleMap = new HashMap<>(16);
		List<Long> versionIdList = new ArrayList<Long>();
		for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
			// Multiples without a version id have no layout to copy and are skipped.
			if (formLayoutMultiple.getVersionId() == null)
				continue;
			versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
			layoutMultipleMap.put(new Long(formLayoutMultiple.getVersionId()),formLayoutMultiple);
		}

		List<FormLayoutVersion> layoutVersionList;
		if(ModuleSource.cloud.equals(sourceModule)){
			layoutVersionList=remoteWebFreeFormService.findFormLayoutIds(versionIdList,user);
		}else if(ModuleSource.workflow.equals(sourceModule)){
			layoutVersionList=remoteFlowFreeFormService.findFormLayoutIds(versionIdList, user);
		}else if(ModuleSource.biaoge.equals(sourceModule)){
			layoutVersionList=remoteReportFreeFormService.findFormLayoutIds(versionIdList, user);
		}else if(ModuleSource.odoc.equals(sourceModule)){
			layoutVersionList=remoteOdocFreeFormService.findFormLayoutIds(versionIdList, user);
		}else{
			layoutVersionList=formLayoutService.findFormLayoutIds(versionIdList);
		}
		if (layoutVersionList == null || layoutVersionList.size() == 0) {
			return;
		}

		Map<String, String> groupIdMap;
		try {
			if (ModuleSource.cloud.equals(sourceModule)) {
				groupIdMap = remoteWebFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else if (ModuleSource.workflow.equals(sourceModule)) {
				groupIdMap = remoteFlowFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else if (ModuleSource.biaoge.equals(sourceModule)) {
				groupIdMap = remoteReportFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else if (ModuleSource.odoc.equals(sourceModule)) {
				groupIdMap = remoteOdocFreeFormService.copyFormFieldGroup(formId, formNew.getId(), user);
			} else {
				groupIdMap = formFieldGroupService.copyFormFieldGroup(formId, formNew.getId(), user);
			}
		} catch (Exception e) {
			// Any failure of copyFormFieldGroup falls back to an empty map. The copy continues,
			// and field group ids are left unmapped.
			logger.error("服务未升级，接口获取异常：" + e.getMessage());
			groupIdMap = new HashMap<>(16);
		}
		long end1 = new Date().getTime();
		logger.info("buildEbFormLayout RPC接口执行时长： " + (end1 - start1) + "ms");

		Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<>(16);
		for (FormLayoutVersion layout : layoutVersionList) {
			layoutVersionMap.put(layout.getId(), layout);
		}

		List<FormLayoutVersion> formLayouts = new ArrayList<>();

		Map<String, String> idMaps = new HashMap<>(16);
		// The source form id is mapped first, so references to the old form inside the layouts are
		// rewritten. Group ids from copyFormFieldGroup are added to the same map.
		idMaps.put(formId.toString(), formNew.getId().toString());
		if (groupIdMap != null && !groupIdMap.isEmpty()) {
			idMaps.putAll(groupIdMap);
		}
		Map<String, String> layoutMultipleIdMap = new HashMap<>(16);
		Map<String, String> optionMap = new HashMap<>(16);
		logger.info("buildEbFormLayout开始复制布局");
		// Iteration follows the multiples' order, not the order returned by findFormLayoutIds.
		for(Long versionId:versionIdList){
			long start2 = new Date().getTime();
			FormLayoutVersion layout = layoutVersionMap.get(versionId);
			ExportExcelConfig excelConfig = new ExportExcelConfig();
			excelConfig.setOldEntityId(oldForm.getId().toString());
			excelConfig.setOldEntityName(oldForm.getName());
			excelConfig.setNewEntityId(formNew.getId().toString());
			excelConfig.setNewEntityName(formNew.getName());
			excelConfig.setEntityModule(formNew.getModule().name());
			excelConfig.setCurrUser(user);
			this.layoutReplaceEbFieldId(layout, idMaps,optionMap, excelConfig,true);
			long end2 = new Date().getTime();
			logger.info("buildEbFormLayout 替换ID执行时长： " + (end2 - start2) + "ms");
			long start3 = new Date().getTime();
			// The multiple record is saved before the layout version is created, because the
			// version stores the multiple's id. The multiple's versionId is set only after create,
			// which supplies layoutNew's id.
			FormLayoutVersion layoutNew = this.getFormLayoutVersion(formNew, user, layout);
			FormLayoutMultiple formLayoutMultiple;
			if (layoutMultipleMap.containsKey(versionId)) {
				FormLayoutMultiple oldFormLayoutMultiple=layoutMultipleMap.get(versionId);
				formLayoutMultiple = this.saveFormLayoutMultiple(layoutNew, formNew,oldFormLayoutMultiple.getLayoutType(),oldFormLayoutMultiple.getTerminalType(),oldFormLayoutMultiple.isDefault(),user);
			}else{
				formLayoutMultiple = this.saveFormLayoutMultiple(layoutNew, formNew, user);
			}
			// The new multiple id is stored on the version as a string.
			layoutNew.setMultipleLayoutId(formLayoutMultiple.getId().toString());

			formLayoutService.create(layoutNew, user);
			formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layoutNew.getId(), user);
			// This maps the source multiple id to the new multiple id, keyed by the layout's
			// stored multipleLayoutId.
			layoutMultipleIdMap.put(layout.getMultipleLayoutId(),formLayoutMultiple.getId().toString());
			// These are the page layouts already rewritten with new ids by layoutReplaceEbFieldId.
			// resetCopyForm below receives them on layoutNew.
			layoutNew.setPageLayouts(layout.getPageLayouts()); //原始布局参数，方便复制布局事件参数使用
			// This version's id is mapped only after it is copied. Later versions in the loop get
			// references to it rewritten; earlier versions do not.
			idMaps.put(versionId.toString(), layoutNew.getId().toString());

			long end3 = new Date().getTime();
			logger.info("buildEbFormLayout 保存布局执行时长： " + (end3 - start3) + "ms");

			// Only multi forms of the workflow or odoc module get the module-specific
			// resetCopyForm step.
			if (formNew.isMulti() && (ModuleSource.workflow.equals(formNew.getModule()) || ModuleSource.odoc.equals(formNew.getModule()))) {
				long start4 = new Date().getTime();
				FormCopyParam copyParam = new FormCopyParam();
				copyParam.setForm(formNew);
				copyParam.setLayout(layoutNew);
				copyParam.setReplaceIds(idMaps);
				copyParam.setLayoutMultipleIds(layoutMultipleIdMap);
				copyParam.setOptionIds(optionMap);
				copyParam.setCustomParam(customParam);
				this.freeFormAssistService.getFormEngineExtendService(formNew.getModule().name()).resetCopyForm(copyParam, user);
				long end4 = new Date().getTime();
				logger.info("审批重写resetCopyForm执行时长： " + (end4 - start4) + "ms");
			}

			long start5 = new Date().getTime();
			List<PageLayoutEntity> pageLayouts = layoutNew.getPageLayouts();
			if (pageLayouts != null && pageLayouts.size() > 0) {
				for (PageLayoutEntity pageLayout : pageLayouts) {
					// The page layouts are attached to the new version id, so this must run after
					// formLayoutService.create.
					pageLayout.setPageId(layoutNew.getId());
					pageLayout.setTenantKey(user.getTenantKey());
					pageLayout.setCreator(user.getId());
					pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(formNew.getModule()));
					this.pageLayoutService.createWithComps(pageLayout);
				}
				layoutNew.setPageLayouts(pageLayouts);//写入调用EB接口之后的布局
			}

			long end5 = new Date().getTime();
			logger.info("buildEbFormLayout 调用EB接口执行时长： " + (end5 - start5) + "ms");

			long start6 = new Date().getTime();
			// The version is updated after createWithComps, so the stored version holds the page
			// layouts as returned by that call.
			formLayoutService.update(layoutNew);
			formBuilderService.saveFormRelateConfig(layoutNew, user);
			formLayouts.add(layoutNew);
			// The layouts handed back on formNew carry no form reference.
			layoutNew.setForm(null);
			long end6 = new Date().getTime();
			logger.info("buildEbFormLayout 保存字段接口执行时长： " + (end6 - start6) + "ms");
		}

		formNew.setReplaceIds(idMaps);
		formNew.setOptionRelateIds(optionMap);
		formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
		formNew.setFormLayouts(formLayouts);
		logger.info("buildEbFormLayout结束");
	}

	/**
	 * This builds the copied layouts on formNew without saving anything, and always uses the local
	 * services. The form id is not pre-mapped. Formulas are cleared instead of copied. Each
	 * multiple id maps to itself.
	 */
	private void buildEbFormLayoutUnSave(Form oldForm, Form formNew, SimpleEmployee user) {
		Long formId = oldForm.getId();
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setIsDelete(0);
		List<FormLayoutMultiple> formLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,user);
		if (formLayoutMultipleList == null || formLayoutMultipleList.size() == 0) {
			return;
		}
		List<Long> versionIdList = new ArrayList<Long>();
		for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
			if (formLayoutMultiple.getVersionId() == null)
				continue;
			versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
		}
		List<FormLayoutVersion> layoutVersionList = formLayoutService.findFormLayoutIds(versionIdList);
		if (layoutVersionList != null && layoutVersionList.size() != 0) {
			Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<>(16);
			for (FormLayoutVersion layout : layoutVersionList) {
				layoutVersionMap.put(layout.getId(), layout);
			}

			List<FormLayoutVersion> formLayouts = new ArrayList<>();
			Map<String, String> idMaps = new HashMap<>(16);
			Map<String, String> layoutMultipleIdMap = new HashMap<>(16);
			Map<String, String> optionMap = new HashMap<>(16);
			for (Long versionId : versionIdList) {
				FormLayoutVersion layout = layoutVersionMap.get(versionId);
				this.layoutReplaceEbFieldId(layout, idMaps,optionMap, null,false);
				FormLayoutVersion layoutNew = this.getFormLayoutVersion(formNew, user, layout);
				layoutNew.setPageLayouts(layout.getPageLayouts());
				formLayouts.add(layoutNew);
				layoutMultipleIdMap.put(layout.getMultipleLayoutId(),layout.getMultipleLayoutId());
				layoutNew.setForm(null);
			}
			formNew.setReplaceIds(idMaps);
			formNew.setOptionRelateIds(optionMap);
			formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
			formNew.setFormLayouts(formLayouts);
		}
	}

	/**
	 * This collects old-to-new field, group and option ids into idMaps and optionMap, then
	 * rewrites the page layouts by text replacement. When isSave is true, referenced Excel
	 * formulas are copied and relinked, and excelConfig must be non-null. When it is false,
	 * formula configs are emptied.
	 */
	private void layoutReplaceEbFieldId(FormLayoutVersion formLayout, Map<String, String> idMaps, Map<String, String> optionMap, ExportExcelConfig excelConfig, boolean isSave) {
		List<Long> formulaIds = new ArrayList<Long>();
		List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
		if (pageLayouts != null && pageLayouts.size() > 0) {
			for (PageLayoutEntity pageLayout : pageLayouts) {
				List<LayoutComponentEntity> comps = pageLayout.getComps();
				if (comps == null || comps.size() == 0) {
					continue;
				}
				for (LayoutComponentEntity comp : comps) {
					String config = comp.getConfig();
					if (StringUtils.isEmpty(config)) {
						continue;
					}
					JSONObject configObject = JSONObject.parseObject(config);
					if ((!FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") &&
							!FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) ||
							!FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") ||
							!ComponentConfig.isComponent(configObject.getString("componentKey"))) {
						// A skipped component's config is still re-serialized, so every config
						// passes through one parse and toJSONString round trip.
						comp.setConfig(configObject.toJSONString());
						continue;
					}
					String componentKey = configObject.getString("componentKey");
					Class componentClass = ComponentConfig.getComponentClass(componentKey);
					if (EditableComponent.class.isAssignableFrom(componentClass)) {
						//EditableComponent类型公式
						if(FreeFormUtil.checkValueIsNotEmpty(configObject, "express")){
							//保存时收集公式ID，否则清空公式
							if(isSave){
								JSONObject express = configObject.getJSONObject("express");
								formulaIds.add(express.getLong("id"));
							}else{
								configObject.put("express", new org.json.JSONObject());
							}
						}
						// This only records an old-to-new id pair in idMaps. The config itself is
						// rewritten later by the string replacement over the serialized layouts.
						this.replaceFieldId(configObject.getLong("fieldId"), idMaps);
						this.replaceOptionId(configObject,optionMap);
					} else if (DataTable.class.isAssignableFrom(componentClass)) {
						//明细组件
						this.replaceFieldId(configObject.getLong("subFormId"),idMaps);
						// 清空明细的 dataKey 和 tableName
						if (configObject.get("dataKey") != null) {
							configObject.put("dataKey",null);
						}
						if (configObject.get("tableName") != null) {
							configObject.put("tableName",null);
						}
					} else if (ComplexComponent.class.isAssignableFrom(componentClass)) {
						//复杂表单组件
						this.replaceFieldId(configObject.getLong("fieldId"), idMaps);
						this.replaceComplexFieldId(configObject, componentClass,idMaps,optionMap);
					} else if (Panel.class.isAssignableFrom(componentClass)) {
						this.replaceFieldId(configObject.getLong("fieldId"), idMaps);
					}
					comp.setConfig(configObject.toJSONString());
				}
			}
			// With nothing to map, the page layouts list is left as is. Component configs were
			// still re-serialized in place above. On the save path this never returns, because the
			// form id is always in idMaps.
			if(idMaps.isEmpty() && optionMap.isEmpty()){
				return;
			}
			String pageLayoutStr = JSON.toJSONString(pageLayouts);
			Map<String, String> linkIdMap = new HashMap<>(16);
			if(!idMaps.isEmpty()){
				for(Map.Entry<String, String> entry : idMaps.entrySet()){
					// The rewrite is textual over the whole serialized page layout list, so every
					// occurrence of an old id string is replaced, not only the fieldId keys. Keys
					// are used as regular expressions; plain numeric ids match literally.
					pageLayoutStr = pageLayoutStr.replaceAll(entry.getKey(), entry.getValue());
				}
				linkIdMap.putAll(idMaps);
			}
			if(!optionMap.isEmpty()){
				for(Map.Entry<String, String> entry : optionMap.entrySet()){
					pageLayoutStr = pageLayoutStr.replaceAll(entry.getKey(), entry.getValue());
				}
				linkIdMap.putAll(optionMap);
			}
			List<PageLayoutEntity> newPageLayouts = JSON.parseArray(pageLayoutStr,PageLayoutEntity.class);
			//拷贝excel公式
			if(isSave && !CollectionUtils.isEmpty(formulaIds)){
				excelConfig.setFormulaIds(formulaIds);
				excelConfig.setLinkIdMap(linkIdMap);
				Map<Long, ExpressFormula> formulaMap = this.copyExcelFormula(excelConfig);
				if(!CollectionUtils.isEmpty(formulaMap)){
					for (PageLayoutEntity pageLayout : newPageLayouts) {
						List<LayoutComponentEntity> comps = pageLayout.getComps();
						if (comps == null || comps.size() == 0) {
							continue;
						}
						for (LayoutComponentEntity comp : comps) {
							String config = comp.getConfig();
							if (StringUtils.isEmpty(config)) {
								continue;
							}
							JSONObject configObject = JSONObject.parseObject(config);
							if ((!FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") &&
									!FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) ||
									!FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") ||
									!ComponentConfig.isComponent(configObject.getString("componentKey"))) {
								comp.setConfig(configObject.toJSONString());
								continue;
							}
							String componentKey = configObject.getString("componentKey");
							Class componentClass = ComponentConfig.getComponentClass(componentKey);
							if (!EditableComponent.class.isAssignableFrom(componentClass)) {
								comp.setConfig(configObject.toJSONString());
								continue;
							}
							if(!FreeFormUtil.checkValueIsNotEmpty(configObject, "express")){
								comp.setConfig(configObject.toJSONString());
								continue;
							}
							JSONObject express = configObject.getJSONObject("express");
							Long expressId = express.getLong("id");
							// A formula absent from the copied map keeps its old id and name.
							if(formulaMap.containsKey(expressId)){
								ExpressFormula formula = formulaMap.get(expressId);
								express.put("id",formula.getId());
								express.put("name",formula.getName());
								configObject.put("express", express);
							}
							comp.setConfig(configObject.toJSONString());
						}
					}
				}
			}
			// The layout now holds freshly parsed objects. Earlier references to its page layout
			// list no longer reflect these changes.
			formLayout.setPageLayouts(newPageLayouts);
		}

	}
	
	/**
	 * The fieldId must be non-null, since toString is called on it.
	 */
	private void replaceFieldId(Long fieldId, Map<String, String> idMaps) {
		if(!idMaps.containsKey(fieldId.toString())){
			// A new id is generated only the first time an old id is seen. A field repeated across
			// components, or across versions sharing idMaps, maps to the same new id.
			String tempId = IdGenerator.generate()+"";
			idMaps.put(fieldId.toString(), tempId);
		}
	}

	/**
	 * ComboSelect and MatrixComponent map the field ids of their child arrays, selects and
	 * checkBoxs, plus their options. DateInterval maps the separate fieldId of its start and end
	 * parts when present. Other complex types add nothing beyond their own fieldId.
	 */
	private void replaceComplexFieldId(JSONObject configObject, Class componentClass, Map<String, String> idMaps, Map<String, String> optionMap) {
		if (ComboSelect.class.isAssignableFrom(componentClass)) {
			if (configObject.get("selects") != null &&
					!com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("selects")).isEmpty()) {
				com.alibaba.fastjson.JSONArray childFieldArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("selects"));
				this.replaceChildFieldId(childFieldArray, idMaps);
			}
			this.replaceOptionId(configObject,optionMap);
		} else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
			if (configObject.get("checkBoxs") != null &&
					!com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("checkBoxs")).isEmpty()) {
				com.alibaba.fastjson.JSONArray childFieldArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("checkBoxs"));
				this.replaceChildFieldId(childFieldArray, idMaps);
			}
			this.replaceOptionId(configObject,optionMap);
		} else if (DateInterval.class.isAssignableFrom(componentClass)) {
			if (FreeFormUtil.checkValueIsNotEmpty(configObject, "start")) {
				JSONObject startObject = JSONObject.parseObject(configObject.getString("start"));
				this.replaceFieldId(startObject.getLong("fieldId"), idMaps);
			}
			if (FreeFormUtil.checkValueIsNotEmpty(configObject, "end")) {
				JSONObject endObject = JSONObject.parseObject(configObject.getString("end"));
				this.replaceFieldId(endObject.getLong("fieldId"), idMaps);
			}
		}
	}
}
