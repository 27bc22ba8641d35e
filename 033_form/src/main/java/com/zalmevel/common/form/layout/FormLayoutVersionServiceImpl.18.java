package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单布局版本控制service
 *
 */

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion>
		implements FormLayoutVersionService {

	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;
	@Resource
	private FormService formService;
	@Resource
	private FormViewRelateConfigService formViewRelateConfigService;
	@Resource
	private FormBuilderService formBuilderService;
	@Resource
	private FormComponentPropertyService formComponentPropertyService;

	/**
	 * 根据视图属性初始化布局信息
	 *
	 * @param params 参数
	 * @return 布局对象
	 */
	@Override
	@Transactional
	public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
		long methodStartTime = System.currentTimeMillis();
		FormContextParam formContextParam = FormContext.get(params.getFormId());
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		// 是否自带预览参数
		boolean preview = params.getPreview();
		Integer initMode = params.getInitMode();
		if (initMode == null) {
			// Without an explicit mode, preview maps to 0 and everything else to 1. The value is
			// written back because initLayout reads params.getInitMode() again.
			initMode = preview ? 0 : 1;
			params.setInitMode(initMode);
		}
		FormLayoutVersion layoutVersion = null;
		// Modes 0 to 6 are dispatched. Any other value leaves layoutVersion null, and null is
		// returned after the total cost is recorded.
		if (initMode == 0) {
			layoutVersion = initPreviewLayout(params, employee);
		} else if (initMode == 1 || initMode == 5 || initMode == 6) {
			layoutVersion = initLayout(params, employee);
		} else if (initMode == 2 || initMode == 3 || initMode == 4 ) {
			layoutVersion = initTemplateLayout(params, cost, employee);
		}
		Map<String, ComponentEntity> allComponentEntityMap = formComponentPropertyService.getAllComponentEntity();
		// Every component whose type is in the registered component map gets its prop and
		// formComponent replaced from that map. Components with unknown types are left untouched.
		if (layoutVersion != null && CollectionUtils.isNotEmpty(layoutVersion.getPageLayouts())){
			List<PageLayoutEntity> pageLayoutEntityList = layoutVersion.getPageLayouts();
			for (PageLayoutEntity pageLayout : pageLayoutEntityList){
				if (CollectionUtils.isNotEmpty(pageLayout.getComps())){
					List<LayoutComponentEntity> layoutComponentEntityList = pageLayout.getComps();
					for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
						if (allComponentEntityMap.get(layoutComponentEntity.getType()) != null) {
							ComponentEntity componentEntity = allComponentEntityMap.get(layoutComponentEntity.getType());
							layoutComponentEntity.setProp(componentEntity.getProp());
							layoutComponentEntity.setFormComponent(componentEntity.getFormComponent());
						}
					}
				}
			}
		}
		FreeFormUtil.buildCostTime(cost, "sourceTotalCost", String.format("%s", System.currentTimeMillis() - methodStartTime), costTime);
		return layoutVersion;
	}

	private FormLayoutVersion initLayout(FormViewAttrParam params, SimpleEmployee employee) {
		// Mode 6 requires a group count, so it fails before any data is read or written.
		if (params.getInitMode() == 6 && params.getGroupNum() == null) {
			throw new FormException(SystemEnv.getHtmlLabelName(291469L, "随机分组数量未指定"));
		}
		FormDesignerParam designerParam = params.getDesignerParam();
		// 入参
		Long formId = params.getFormId();
		Long layoutId = params.getLayoutId();
		List<FormViewAttrDetailDto> configs = params.getConfigs();
		//是否新建布局查询参数
		boolean addLayout = params.getAddLayout();
		FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
		com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = formLayoutMultiple.getLayoutType();

		FormContextParam formContextParam = FormContext.get(formId);
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		long startTime = System.currentTimeMillis();
		// 生成字段配置信息
		List<LayoutComponentEntity> comps = buildComps(params, employee);
		Map<String, Integer> showOrderMap = new HashMap<>();
		// Display order is collected from the configs before any save. It feeds the save
		// parameters and parseViewRelateConfig.
		parseShowOrderMap(-1, configs, showOrderMap);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildComps cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		// 基础表单信息
		Form form = formService.getById(formId, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] formService.getById cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		//是否重新生成布局
		boolean generateLayoutVersion = false;
		//生成新的布局
		if (!addLayout) {
			// Only checked when editing an existing layout. A new layout never takes the
			// regenerate branch.
			generateLayoutVersion = generateLayoutVersion(addLayout, layoutId, form, cost, costTime, employee);
		}

		// 保留原数据处理信息
		boolean reserveEcode = BooleanUtils.isTrue(params.getReserveEcode());
		// Source code is queried only when a new layout or new version is being created and the
		// caller asked to keep it.
		boolean queryEcode = false;
		if ((addLayout || generateLayoutVersion) && reserveEcode) {
			queryEcode = true;
		}

		startTime = System.currentTimeMillis();
		FormLayoutVersion layout = buildFormLayoutVersion(form, layoutId, true, queryEcode, formLayoutMultiple, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildFormLayoutVersion cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		// Source code handling. A new layout or new version carries the first page layout's source
		// code map only when reserveEcode is set. An in-place edit without reserveEcode gets an
		// empty "eCode" object instead. An in-place edit with reserveEcode leaves the map null.
		Map<String, Object> ecodeMap = null;
		if (addLayout || generateLayoutVersion) {
			if (reserveEcode && CollectionUtils.isNotEmpty(layout.getPageLayouts()) && MapUtils.isNotEmpty(layout.getPageLayouts().get(0).getSourceCodeMap())) {
				ecodeMap = layout.getPageLayouts().get(0).getSourceCodeMap();
			}
		} else {
			if (!reserveEcode) {
				ecodeMap = new HashMap<String, Object>();
				ecodeMap.put("eCode", new JSONObject());
			}
		}

		//判断是否有保存权限
		boolean savePermission = false;
		if (designerParam != null) {
			// Save permission needs a module, a positive permission-or-view check from that
			// module's FormBaseSettingService, and a permission id on the designer parameter. The
			// result is written back onto the designer parameter.
			boolean permissionOrViewConfig = params.getModule() != null
					&& SpringContext.getRealService(params.getModule().name(), "FormBaseSettingService", FormBaseSettingService.class)
					.getPermissionOrViewConfig(
							new FormBaseSettingSearchParam.Builder().formId(formId)
									.module(params.getModule().name())
									.customParams(params.getCustomParam())
									.build(), FormUser.createFormUser(employee));
			savePermission = permissionOrViewConfig && designerParam.getPermissionId() != null;
			designerParam.setSavePermission(savePermission);
		}
		FormLayoutMultipleSaveParam saveParam;
		//新增布局信息
		if (addLayout) {
			startTime = System.currentTimeMillis();
			// Ids are cleared so the save and create below make new records instead of overwriting
			// the layout that was loaded as the source.
			layout.setId(null);
			layout.setMultipleLayoutId(null);
			FormLayoutMultipleSaveParam.Builder saveParamBuilder = new FormLayoutMultipleSaveParam.Builder()
					.formLayout(layout)
					.form(form)
					.module(params.getModule())
					.customParams(params.getCustomParam())
					.layoutType(formLayoutMultiple.getLayoutType())
					.terminalType(formLayoutMultiple.getTerminalType())
					.labelObj(formLayoutMultiple.getLabelObj())
					.formTableId(formLayoutMultiple.getFormTableId())
					.parentId(formLayoutMultiple.getParentId())
					.interfaceName(InterfaceNameEnum.LAYOUT_MANAGER_INIT.getInterfaceName())
					.designerParam(designerParam);
			// When no form table id was passed but the source layout is known, the source layout's
			// form table id is used. If neither has one, the builder value stays null.
			if (formLayoutMultiple.getFormTableId() == null && formLayoutMultiple.getId() != null) {
				//未传递formTableId时取源布局中的formTableId
				FormLayoutMultiple sourceLayoutMultiple  = formLayoutMultipleService.getById(formLayoutMultiple.getId(), employee);
				if (sourceLayoutMultiple != null && sourceLayoutMultiple.getFormTableId() != null) {
					saveParamBuilder.formTableId(sourceLayoutMultiple.getFormTableId());
				}
			}
			saveParam = saveParamBuilder.build();
			// Replaced by the saved record, whose id becomes the layout's multipleLayoutId below.
			formLayoutMultiple = formBuilderService.saveFormLayoutMultiple(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormLayoutMultiple cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			layout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
			layout.setFormLayoutMultiple(formLayoutMultiple);
			// updateVersionId and buildPageLayout below read layout.getId() after this create, so
			// it must stay ahead of them.
			this.create(layout, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] createFormLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layout.getId(), employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] updateVersionId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			List<PageLayoutEntity> pageLayouts = buildPageLayout(params, new PageLayoutEntity(), null, layout.getId(), formLayoutMultiple.getLayoutType(), formLayoutMultiple.getTerminalType(), comps, true, ecodeMap, employee);
			layout.setPageLayouts(pageLayouts);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildPageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			//根据场景模板更新布局信息
			updateByTemplate(costTime, layoutType, layout, params, cost, employee);
			startTime = System.currentTimeMillis();
			// The builder's parameters are reused. Form and layout are set again because the
			// layout now carries the rebuilt page layouts, and the designer parameter passes
			// through notSaveFieldConfig before the relation config is saved.
			saveParam.setForm(form);
			saveParam.setFormLayout(layout);
			saveParam.setDesignerParam(notSaveFieldConfig(saveParam.getDesignerParam()));
			formBuilderService.saveFormRelateConfig(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormRelateConfig cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		} else if (generateLayoutVersion) {
			// A regenerated version keeps the old id for the save parameters and takes a fresh
			// generated id. Page layouts are built against both ids.
			Long oldLayoutId = layout.getId();
			layout.setOldLayoutId(oldLayoutId);
			Long newLayoutId = IdGenerator.generate();
			layout.setId(newLayoutId);
			startTime = System.currentTimeMillis();
			List<PageLayoutEntity> pageLayouts = buildPageLayout(params, new PageLayoutEntity(), layout.getOldLayoutId(), newLayoutId, formLayoutMultiple.getLayoutType(), formLayoutMultiple.getTerminalType(), comps, true, ecodeMap, employee);
			layout.setPageLayouts(pageLayouts);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildPageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			//根据场景模板更新布局信息
			updateByTemplate(costTime, layoutType, layout, params, cost, employee);
			startTime = System.currentTimeMillis();
			saveParam = new FormLayoutMultipleSaveParam.Builder()
					.form(form)
					.formLayout(layout)
					.module(params.getModule())
					.customParams(params.getCustomParam())
					.oldMultipleLayoutId(layout.getMultipleLayoutId())
					.oldLayoutId(oldLayoutId)
					.designerParam(notSaveFieldConfig(designerParam))
					.showOrderMap(showOrderMap)
					.interfaceName(InterfaceNameEnum.LAYOUT_EDIT_INIT.getInterfaceName())
					.ignoreECodeCheck(true)
					.build();
			// Page layouts are not saved here. The savePageLayout call near the end receives
			// generateLayoutVersion and writes them once the view configuration has been stored.
			saveParam.setSavePageLayout(false);
			formBuilderService.createFormLayout(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] createFormLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		} else {
			startTime = System.currentTimeMillis();
			List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
			// An in-place edit rebuilds from the first existing page layout. The loaded layout
			// must therefore have at least one page layout, or get(0) throws.
			List<PageLayoutEntity> newPageLayouts = buildPageLayout(params, pageLayouts.get(0), null, layout.getId(), formLayoutMultiple.getLayoutType(), formLayoutMultiple.getTerminalType(), comps, true, ecodeMap, employee);
			layout.setPageLayouts(newPageLayouts);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildPageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			//根据场景模板更新布局信息
			updateByTemplate(costTime, layoutType, layout, params, cost, employee);
			startTime = System.currentTimeMillis();
			// multipleLayoutId is held as a string and parsed back to a Long here. A non-numeric
			// value throws NumberFormatException.
			FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getById(new Long(layout.getMultipleLayoutId()), employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getById cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			saveParam = new FormLayoutMultipleSaveParam.Builder()
					.formLayout(layout)
					.module(params.getModule())
					.customParams(params.getCustomParam())
					.designerParam(notSaveFieldConfig(designerParam))
					.showOrderMap(showOrderMap)
					.interfaceName(InterfaceNameEnum.LAYOUT_EDIT_INIT.getInterfaceName())
					.targetLayoutMultiple(layoutMultiple)
					.build();
			formBuilderService.saveFormLayout(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			// The layout group record is updated with the current operator after the layout save.
			layoutMultiple.setOperator(employee);
			formLayoutMultipleService.update(layoutMultiple);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] update cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		}

		//更新表单风格
		this.updateFormStyle(params, layout, formId, employee);

		//删除表单缓存
		formService.deleteFormCache(formId, employee);

		//处理视图扩展配置
		if (CollectionUtils.isNotEmpty(configs)) {
			startTime = System.currentTimeMillis();
			//判断permissionId是否为空
			Long permissionId = saveParam.getDesignerParam() != null && saveParam.getDesignerParam().getPermissionId() != null ? saveParam.getDesignerParam().getPermissionId() : null;
			Map<String, FormViewRelateConfig> viewRelateMap;
			// The lookup key and the owner id passed to parseViewRelateConfig must match: the
			// permission id when saving with permission, otherwise the layout id.
			if (savePermission && permissionId != null){
				viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, permissionId, null, employee);
			}else {
				viewRelateMap = formViewRelateConfigService.getViewRelateMapOnlyLayout(formId, layout.getId(), null, employee);
			}
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getViewRelateMap cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			List<FormViewRelateConfig> viewRelateInsertList = new ArrayList<>();
			List<FormViewRelateConfig> viewRelateUpdateList = new ArrayList<>();
			parseViewRelateConfig(showOrderMap, configs, savePermission && permissionId != null ? permissionId : layout.getId(), viewRelateMap, viewRelateInsertList, viewRelateUpdateList, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] parseViewRelateConfig cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			if (CollectionUtils.isNotEmpty(viewRelateInsertList)) {
				formViewRelateConfigService.batchInsert(viewRelateInsertList, employee);
			}
			if (CollectionUtils.isNotEmpty(viewRelateUpdateList)) {
				formViewRelateConfigService.batchUpdate(viewRelateUpdateList, employee);
			}
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormViewRelateConfig cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		}
		startTime = System.currentTimeMillis();
		// Captured before the reload below replaces the local layout, and attached again to the
		// reloaded object, because the query result is built only from the layout id and does not
		// carry it.
		FormLayoutMultiple targetLayoutMultiple = layout.getFormLayoutMultiple();
		//二次删除表单缓存
		formService.deleteFormCache(formId, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] before deleteFormCache cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		this.savePageLayout(addLayout, generateLayoutVersion, layout, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] savePageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		FormLayoutQueryParam queryParam = new FormLayoutQueryParam.Builder()
				.formId(formId)
				.layoutId(layout.getId())
				.designerParam(designerParam)
				.module(params.getModule())
				.needCache(params.getNeedCache())
				.needLayoutTemplate(true)
				.build();
		// The returned layout is read back from storage rather than built from the in-memory one.
		layout = this.getByLayoutIdAndTypeEdit(queryParam, employee);
		layout.setForm(form);
		layout.setFormLayoutMultiple(targetLayoutMultiple);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getByLayoutIdAndTypeEdit cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		return layout;
	}

}
