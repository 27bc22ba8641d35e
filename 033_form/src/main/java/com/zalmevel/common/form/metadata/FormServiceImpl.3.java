package com.zalmevel.common.form.metadata;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormServiceImpl implements FormService {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private FormDao formDao;

	@Autowired
	private FormFieldService formFieldService;

	@Autowired
	private FieldOptionService fieldOptionService;

	@Autowired
	private FormLayoutVersionService formLayoutService;

	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;

	@RpcReference(group = "formdatareport")
	private FreeFormService remoteReportFreeFormService;

	@RpcReference(group = "workflow")
	private FreeFormService remoteFlowFreeFormService;

	@RpcReference(group = "odoc")
	private FreeFormService remoteOdocFreeFormService;

	@RpcReference(group = "cloud")
	private FreeFormService remoteWebFreeFormService;

	@Autowired
	private FormTableDynamicService formTableDynamicService;

	@Autowired
	private PageLayoutService pageLayoutService;

	@Autowired
	private FormBuilderService formBuilderService;

	/**
	 * Copies a form and all its layouts in one transaction. create(form) runs first so
	 * form.getId() is available to every layout. Multi forms also copy page layouts and relate
	 * config. Other forms rewrite each layout's JSON and record the multiple-layout ids on the
	 * form.
	 */
	@Override
	@Transactional
	public Form copyFormSave(Form form, SimpleEmployee user) {
		boolean newForm = form.isMulti();
		create(form);
		List<FormLayoutVersion> layoutVersionList = form.getFormLayouts();
		if(newForm){
			layoutVersionList.forEach(formLayoutVersion->{
				// Clearing the id makes create insert a new row instead of reusing the source
				// layout's id.
				formLayoutVersion.setId(null);
				formLayoutVersion.setForm(form);
				// The multiple-layout record is saved first so its id can be stored on the version
				// before the version is inserted.
				FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(formLayoutVersion, form, user);
				formLayoutVersion.setMultipleLayoutId(formLayoutMultiple.getId().toString());
				formLayoutService.create(formLayoutVersion, user);
				// Links the multiple-layout record back to the version id, which exists only after
				// create.
				this.formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayoutVersion.getId(), user);
				formLayoutVersion.setPageLayouts(formLayoutVersion.getPageLayouts());
				List<PageLayoutEntity> pageLayouts = formLayoutVersion.getPageLayouts();
				if (pageLayouts != null && pageLayouts.size() > 0) {
					for (PageLayoutEntity p : pageLayouts) {
						// Page layouts are attached to the newly created version id, so this must
						// follow formLayoutService.create.
						p.setPageId(formLayoutVersion.getId());
						p.setTenantKey(user.getTenantKey());
						p.setCreator(user.getId());
						p.setBelongModule(FreeFormUtil.convertToBelongModule(form.getModule()));
						pageLayoutService.createWithComps(p);
					}
					formLayoutVersion.setPageLayouts(pageLayouts);
				}
				this.formLayoutService.update(formLayoutVersion);
				formBuilderService.saveFormRelateConfig(formLayoutVersion,user);
				// Detaches the form from the layout once it is persisted. The layout stays in
				// form.getFormLayouts(), which is returned to the caller.
				formLayoutVersion.setForm(null);
			});
		}else{
			Map<String,String> layoutMultipleIdMap = new HashMap<>(16);
			layoutVersionList.forEach(formLayoutVersion->{
				FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(formLayoutVersion, form, user);
				formLayoutVersion.setForm(form);
				formLayoutVersion.setId(null);
				formLayoutVersion.setMultipleLayoutId(formLayoutMultiple.getId().toString());
				formLayoutService.create(formLayoutVersion, user);
				this.formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayoutVersion.getId(), user);
				layoutMultipleIdMap.put(formLayoutVersion.getMultipleLayoutId(),formLayoutMultiple.getId().toString());
				Map<String, String> optionMap = new HashMap<>(16);
				// Runs after the layout is created because it needs the new layout id. It rewrites
				// the layout JSON against the new form and layout ids, and each layout gets its
				// own empty option map.
				String newLayoutDetail = saveComplexJsonProcess(formLayoutVersion.getLayoutDetail(), form.getId(), formLayoutVersion.getId(), true, optionMap, user);
				formLayoutVersion.setLayoutDetail(newLayoutDetail);
				this.formLayoutService.update(formLayoutVersion);
			});
			form.setLayoutMultipleIdMap(layoutMultipleIdMap);
		}
		return form;
	}

	/**
	 * Prepares copies of the source form's layouts on formNew without persisting them. Only
	 * non-deleted multiple-layout records that have a version id are considered. If no versions
	 * are found, formNew is left unchanged.
	 */
	private void buildNewFormLayoutUnSave(Long formId, Form formNew, SimpleEmployee user) {
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setIsDelete(0);
		List<FormLayoutMultiple> formLayoutMultipleList = this.formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, user);
		List<Long> versionIdList = new ArrayList<>();
		for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
			if (formLayoutMultiple.getVersionId() != null) {
				versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
			}
		}
		List<FormLayoutVersion> layoutVersionList = this.formLayoutService.findFormLayoutIds(versionIdList);
		if (CollectionUtils.isEmpty(layoutVersionList)){
			return;
		}
		Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<>(16);
		for(FormLayoutVersion layout : layoutVersionList) {
			layoutVersionMap.put(layout.getId(), layout);
		}
		List<FormLayoutVersion> formLayouts = new ArrayList<>();
		Map<String, String> idMaps = new HashMap<>(16);
		Map<String,String> layoutMultipleIdMap = new HashMap<>(16);
		List<FormField> formFields = formFieldService.getFieldByStatus(formId, null, user);
		List<Long> formFieldIds = FormUtils.listObjToList(formFields, Long.class, (formField) -> ((IdEntity)formField).getId() );
		List<FieldOption> fieldOptionList = this.fieldOptionService.listFieldOptionByFieldIds(formFieldIds,user);
		// option ids of the source form, keyed and valued by id
		Map<String,String> optionMap = FormUtils.listObjToMapKey(fieldOptionList,String.class,(option)->String.valueOf(((FieldOption)option).getId()),(option)->String.valueOf(((FieldOption)option).getId()));
		for(Long versionId : versionIdList){
			FormLayoutVersion layout = layoutVersionMap.get(versionId);
			// Temporary ids in the layout are swapped using formNew's relate ids, and the swaps
			// accumulate in idMaps across all layouts.
			layoutReplaceTempId(layout, formNew.getRelateIds(), idMaps);
			FormLayoutVersion layoutNew = getFormLayoutVersion(formNew, user, layout);
			formLayouts.add(layoutNew);
			layoutMultipleIdMap.put(layout.getMultipleLayoutId(), layout.getMultipleLayoutId());
			layoutNew.setForm(null);
			layoutNew.setLayoutDetail(layout.getLayoutDetail());
		}
		formNew.setReplaceIds(idMaps);
		formNew.setOptionRelateIds(optionMap);
		formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
		formNew.setFormLayouts(formLayouts);
	}

	/**
	 * Builds an unsaved copy of a layout for formNew. The tenant key comes from the user and stays
	 * null when the user is null.
	 */
	private FormLayoutVersion getFormLayoutVersion(Form formNew, SimpleEmployee user, FormLayoutVersion layout) {
		FormLayoutVersion layoutNew = new FormLayoutVersion();
		layoutNew.setForm(formNew);
		layoutNew.setName(layout.getName());
		layoutNew.setDescribe(layout.getDescribe());
		layoutNew.setLayoutType(layout.getLayoutType());
		layoutNew.setColorScheme(layout.getColorScheme());
		layoutNew.setLayoutHtml(layout.getLayoutHtml());
		layoutNew.setMobileIndexs(layout.getMobileIndexs());
		layoutNew.setOperator(user);
		layoutNew.setCreateTime(new Date());
		if(user != null){
			layoutNew.setTenantKey(user.getTenantKey());
		}
		if (layout.getFormStyle() != null) {
			FormStyle style = layout.getFormStyle();
			if (style != null) {
				// The source layout's style object itself is reused. Its id is cleared so it saves
				// as a new row under the new tenant.
				style.setId(null);
				style.setTenantKey(layoutNew.getTenantKey());
				layoutNew.setFormStyle(style);
			}
		}
		return layoutNew;
	}

	/**
	 * Copies a form from the service that matches sourceModule, falling back to the local DAO.
	 * Returns null when the source form is not found. The copy count is bumped before that check.
	 */
	private Form copyForms(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule, Map<String, Object> customParam) {
		long start = new Date().getTime();
		logger.info("copyForms_sourceModule"+sourceModule);
		Form form;
		if (ModuleSource.cloud.equals(sourceModule)  ) {
			form = this.remoteWebFreeFormService.getById(formId, user);
			logger.info("cloud获取当前表单"+JSON.toJSONString(form));
			this.remoteWebFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		}else if(ModuleSource.biaoge.equals(sourceModule)){
			form = this.remoteReportFreeFormService.getById(formId, user);
			this.remoteReportFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		} else if(ModuleSource.workflow.equals(sourceModule)){
			form = this.remoteFlowFreeFormService.getById(formId, user);
			this.remoteFlowFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		} else if(ModuleSource.odoc.equals(sourceModule)){
			form = this.remoteOdocFreeFormService.getById(formId, user);
			this.remoteOdocFreeFormService.updateAllCount(formId, "COPY_COUNT", user);
		} else {
			logger.info("copyForms_else"+sourceModule);
			form = formDao.getById(formId);
			this.updateAllCount(formId, "COPY_COUNT");
		}
		if(form == null){
			return null;
		}
		if(formName == null || StringUtils.isEmpty(formName)){
			// Default name is the source name plus the current millis, e.g. "Leave" and 1234 give
			// "Leave1234".
			formName = form.getName()+System.currentTimeMillis();
		}
		String tableName = null;
		// A formNew with a table name but no id only carries the table name. It is dropped so a
		// fresh form is built with that name.
		if(formNew != null && formNew.getTableName() != null && formNew.getId() == null){
			tableName = formNew.getTableName();
			formNew = null;
		}
		boolean newForm = form.isMulti();
		if(formNew == null) {
			formNew = new Form();
			formNew.setCreateTime(new Date());
			formNew.setOperator(user);
			formNew.setName(formName);
			formNew.setDescribe(form.getDescribe());
			formNew.setModule(module);
			formNew.setSourceId(form.getId());
			// 表单根据当前机构新建
			if(customParam!=null && customParam.get("orgId")!=null && customParam.get("orgId")!="") {
				// The orgId value must be a Long, or this cast throws.
				Long orgId= (Long) customParam.get("orgId");
				formNew.setOrgId(orgId);
			}else {
				formNew.setOrgId(form.getOrgId());
			}

			formNew.setIsAdvance(form.getIsAdvance());
			formNew.setOwnership(formType);
			formNew.setReport(form.getReport());
			formNew.setStatus(FormStatus.enable);
			formNew.setTenantKey(user.getTenantKey());
			formNew.setPhysicalTable(form.isPhysicalTable());
			formNew.setMulti(form.isMulti());
			formNew.setTableName(tableName);
			create(formNew);
			if(formNew.isPhysicalTable()){
				// Without a table name the physical table is created with no name given. Otherwise
				// the requested name is passed through.
				if(StringUtils.isEmpty(formNew.getTableName())){
					formTableDynamicService.createPhysicalForm(formNew.getId(), null, user,formNew.getModule());
				}else{
					formTableDynamicService.createPhysicalForm(formNew.getId(), null,formNew.getTableName(),true, user,formNew.getModule());
				}
			}

		}
		logger.info("start"+LocalDateTime.now());
		// The layout strategy follows the source form's multi flag, not formNew's.
		if(newForm){
			buildEbFormLayout(form, formNew, user,sourceModule,customParam);
		}else{
			buildNewFormLayoutNew(formId, formNew, user,sourceModule);
		}
		logger.info("end "+LocalDateTime.now());
		long end = new Date().getTime();
		logger.info("copyForms执行时长： " + (end - start) + "ms");
		return formNew;
	}

}
