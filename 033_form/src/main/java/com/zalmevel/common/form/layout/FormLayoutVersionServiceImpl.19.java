package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.MultilingualUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * New styles, page layouts and field configs created in this service take their tenant key from
 * the employee passed in.
 */
@AopClass
@Service("formLayoutVersionService")
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion>
		implements FormLayoutVersionService {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

	/**
	 * 样式
	 */
	@Resource
	private FormStyleService formStyleService;
	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;
	@Resource
	private FormService formService;
	@Resource
	private FormDataService formDataService;
	@Resource
	private com.zalmevel.common.form.layout.component.LayoutComponentService formLayoutComponentService;
	@Resource
	private FreeFormAssistService freeFormAssistService;
	@Resource
	private FormBaseSettingService formBaseSettingService;

	/**
	 * 是否需要生成布局版本记录
	 *
	 * @param addLayout 是否新建
	 * @param formLayout 当前布局版本id
	 * @param form 表单信息
	 * @param cost 是否统计耗时
	 * @param costTime 耗时
	 * @param employee 当前人员
	 *
	 * @return 是否生成布局版本记录
	 */
	private boolean generateLayoutVersion(boolean addLayout, Long formLayout, Form form, Boolean cost, Map<String, String> costTime, SimpleEmployee employee) {
		// A new layout never gets a version record. An existing one gets one only when the base
		// setting allows it and the layout already holds at least one data row.
		boolean bool = false;
		if (!addLayout) {
			long start = System.currentTimeMillis();

			bool = formBaseSettingService.getGenerateLayoutVersion(form, employee);

			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getGenerateLayoutVersion cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
			if (bool) {
				start = System.currentTimeMillis();
				// 布局下有数据时才生成版本
				Long count = formDataService.getCountByLayoutId(formLayout, employee);

				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getCountByLayoutId cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);

				// Zero data rows means no version, even when the setting is on.
				bool = !count.equals(0L);
			}
		}
		return bool;
	}

	/**
	 * 更新表单全局设置（样式）
	 *
	 * @param params 入参
	 * @param layout 布局版本
	 * @param formId 表单id
	 * @param employee 当前人员
	 */
	private void updateFormStyle(FormViewAttrParam params, FormLayoutVersion layout, Long formId, SimpleEmployee employee) {
		// Runs only when at least one column count is given. Each count is stored as a 12-grid
		// proportion in the style JSON. For example, flowColNum 3 yields
		// {"formLayout":{"typeSetting":{"proportion":"4"}}}.
		if ((params.getFlowColNum() != null && StringUtils.isNotEmpty(params.getFlowColNum().toString())) || (params.getFlowCollapseColNum() != null && StringUtils.isNotEmpty(params.getFlowCollapseColNum().toString()))) {
			Map<String, Object> styleConfig = new HashMap<>(8);
			if (params.getFlowColNum() != null && StringUtils.isNotEmpty(params.getFlowColNum().toString())) {
				Map<String, Object> formLayoutSetting = new HashMap<>(8);
				Map<String, Object> typeSetting = new HashMap<>(8);
				typeSetting.put("proportion", convertToProportion(params.getFlowColNum()));
				formLayoutSetting.put("typeSetting", typeSetting);
				styleConfig.put("formLayout", formLayoutSetting);
			}
			if (params.getFlowCollapseColNum() != null && StringUtils.isNotEmpty(params.getFlowCollapseColNum().toString())) {
				Map<String, Object> layoutSetting = new HashMap<>(8);
				Map<String, Object> collapse = new HashMap<>(8);
				Map<String, Object> typeSetting = new HashMap<>(8);
				typeSetting.put("proportion", convertToProportion(params.getFlowCollapseColNum()));
				collapse.put("typeSetting", typeSetting);
				layoutSetting.put("collapse", collapse);
				styleConfig.put("layout", layoutSetting);
			}
			if (MapUtils.isNotEmpty(styleConfig)) {
				FormStyle formStyle = formStyleService.getByLayoutId(layout.getId());
				if (formStyle == null) {
					// 当前是新增，直接赋值
					formStyle = new FormStyle();
					formStyle.setStyleConfig(JSON.toJSONString(styleConfig));
					formStyle.setFormId(formId);
					formStyle.setLayoutId(layout.getId());
					formStyle.setTenantKey(employee.getTenantKey());
				} else {
					// The merge keeps what is already stored. A non-empty stored proportion is
					// never overwritten; only missing branches or an empty proportion are filled
					// from the new values.
					if (StringUtils.isEmpty(formStyle.getStyleConfig())) {
						formStyle.setStyleConfig(JSON.toJSONString(styleConfig));
					} else {
						JSONObject styleConfigObj = JSON.parseObject(formStyle.getStyleConfig());

						if (styleConfig.containsKey("formLayout")) {
							if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "formLayout")) {
								JSONObject formLayoutConfig = JSON.parseObject(styleConfigObj.getString("formLayout"));
								if (FreeFormUtil.checkValueIsNotEmpty(formLayoutConfig, "typeSetting")) {
									JSONObject typeSetting = JSON.parseObject(formLayoutConfig.getString("typeSetting"));

									if (FreeFormUtil.checkValueIsEmpty(typeSetting, "proportion")) {
										Map<String, Object> formLayout = (Map<String, Object>) styleConfig.get("formLayout");
										Map<String, Object> typeSettingTemp = (Map<String, Object>) formLayout.get("typeSetting");
										typeSetting.put("proportion", typeSettingTemp.get("proportion"));
										formLayoutConfig.put("typeSetting", typeSetting);
									}
								} else {
									JSONObject typeSetting = new JSONObject();
									Map<String, Object> formLayout = (Map<String, Object>) styleConfig.get("formLayout");
									typeSetting.putAll((Map<? extends String, ?>) formLayout.get("typeSetting"));
									formLayoutConfig.put("typeSetting", typeSetting);
								}
								styleConfigObj.put("formLayout", formLayoutConfig);
							} else {
								styleConfigObj.put("formLayout", styleConfig.get("formLayout"));
							}
						}

						if (styleConfig.containsKey("layout")) {
							if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "layout")) {
								JSONObject layoutConfig = JSON.parseObject(styleConfigObj.getString("layout"));
								if (FreeFormUtil.checkValueIsNotEmpty(layoutConfig, "collapse")) {
									JSONObject collapse = JSON.parseObject(layoutConfig.getString("collapse"));
									if (FreeFormUtil.checkValueIsNotEmpty(collapse, "typeSetting")) {
										JSONObject typeSetting = JSON.parseObject(collapse.getString("typeSetting"));

										if (FreeFormUtil.checkValueIsEmpty(typeSetting, "proportion")) {
											Map<String, Object> layoutSetting = (Map<String, Object>) styleConfig.get("layout");
											Map<String, Object> collapseSetting = (Map<String, Object>) layoutSetting.get("collapse");
											Map<String, Object> typeSettingTemp = (Map<String, Object>) collapseSetting.get("typeSetting");
											typeSetting.put("proportion", typeSettingTemp.get("proportion"));
											collapse.put("typeSetting", typeSetting);
										}
									} else {
										Map<String, Object> layoutSetting = (Map<String, Object>) styleConfig.get("layout");
										Map<String, Object> collapseSetting = (Map<String, Object>) layoutSetting.get("collapse");
										Map<String, Object> typeSetting = (Map<String, Object>) collapseSetting.get("typeSetting");
										collapse.put("typeSetting", typeSetting);
									}
									layoutConfig.put("collapse", collapse);
								} else {
									JSONObject collapse = new JSONObject();
									Map<String, Object> layoutSetting = (Map<String, Object>) styleConfig.get("layout");
									collapse.putAll((Map<? extends String, ?>) layoutSetting.get("collapse"));
									layoutConfig.put("collapse", collapse);
								}
								styleConfigObj.put("layout", layoutConfig);
							} else {
								styleConfigObj.put("layout", styleConfig.get("layout"));
							}
						}
						formStyle.setStyleConfig(JSON.toJSONString(styleConfigObj));
					}
				}
				// The same call is used for a brand-new style and for a merged one.
				formStyleService.updateStyle(formStyle);
			}
		}
	}

	/**
	 * 列数转换为栅格占比（12栅格）
	 *
	 * @param colNum 列数
	 *
	 * @return 占比
	 */
	private String convertToProportion(Integer colNum) {
		// 1 gives 12, 2 gives 6, 3 gives 4, and 4 or more gives 3. Zero or a negative count gives
		// an empty string, which is still written into the style. Callers check for null first,
		// because intValue would throw on null.
		if (colNum.intValue() == 1) {
			return "12";
		}
		if (colNum.intValue() == 2) {
			return "6";
		}
		if (colNum.intValue() == 3) {
			return "4";
		}
		if (colNum.intValue() >= 4) {
			return "3";
		}
		return "";
	}

	private FormDesignerParam notSaveFieldConfig(FormDesignerParam designerParam) {
		// Accepts null and always returns a non-null param with onlyLayout forced to true.
		designerParam = designerParam != null ? designerParam : new FormDesignerParam();
		designerParam.setOnlyLayout(true);
		return designerParam;
	}

	/**
	 * 处理显示顺序
	 *
	 * @param showOrder 顺序
	 * @param configs 树形结构
	 * @param showOrderMap 已设置的map结构
	 *
	 * @return 顺序
	 */
	private int parseShowOrderMap(int showOrder, List<FormViewAttrDetailDto> configs, Map<String, Integer> showOrderMap) {
		// Numbers nodes depth-first, each parent before its children, continuing from showOrder
		// and returning the last number used. Starting at 0 with [A[B,C],D], this gives A=1, B=2,
		// C=3, D=4 and returns 4. A repeated id keeps the later number.
		if (CollectionUtils.isNotEmpty(configs)) {
			String fieldKey;
			for (FormViewAttrDetailDto config : configs) {
				fieldKey = config.getId();
				++showOrder;
				showOrderMap.put(fieldKey, showOrder);
				showOrder = this.parseShowOrderMap(showOrder, config.getChildren(), showOrderMap);
			}
		}
		return showOrder;
	}

	/**
	 * 表单布局模版处理
	 *
	 * @param costTime 耗时
	 * @param layoutType 布局类型
	 * @param layout 布局版本
	 * @param params 入参
	 * @param cost 是否统计耗时
	 * @param employee 当前人
	 *
	 */
	private void updateByTemplate(Map<String, String> costTime, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion layout, FormViewAttrParam params, Boolean cost, SimpleEmployee employee) {
		// The layout template is applied before the flow layout template, and each step is timed
		// on its own.
		long start = System.currentTimeMillis();
		this.updateByLayoutTemplate(layoutType, layout, params, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] updateByLayoutTemplate cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
		start = System.currentTimeMillis();
		this.updateByFlowLayoutTemplate(layoutType, layout, params, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] updateByFlowLayoutTemplate cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
	}

	/**
	 * 生成页面布局
	 *
	 * @param params 入参
	 * @param pageLayout 当前页面布局
	 * @param oldPageId 原页面id
	 * @param pageId pageId
	 * @param layoutType 布局类型
	 * @param terminalType pc/mobile
	 * @param comps 布局组件
	 * @param needReset 是否需要重写布局
	 * @param ecodeMap ecode map
	 * @param employee 当前人
	 *
	 * @return 页面布局集合
	 */
	private List<PageLayoutEntity> buildPageLayout(FormViewAttrParam params, PageLayoutEntity pageLayout, Long oldPageId, Long pageId, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, TerminalType terminalType, List<LayoutComponentEntity> comps, boolean needReset, Map<String, Object> ecodeMap, SimpleEmployee employee) {
		// A null pageId leaves the page id already on the layout unchanged.
		if (pageId != null) {
			pageLayout.setPageId(pageId);
		}
		pageLayout.setLayoutType(layoutType);
		pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(params.getModule()));
		pageLayout.setTerminalType(terminalType);
		pageLayout.setComps(comps);
		pageLayout.setTenantKey(employee.getTenantKey());
		pageLayout.setCreator(employee.getId());
		pageLayout.setSourceCodeMap(ecodeMap);
		// The reset runs after every field above is set, so the module extension sees the complete
		// layout. The extension may return a different object.
		if (needReset) {
			pageLayout = resetPageLayout(pageLayout, params, employee);
		}
		// Label ids are remapped from the old page to the new one on the comps of the layout after
		// any reset.
		if (oldPageId != null) {
			MultilingualUtil.modifyComponentLabelIds(pageLayout.getComps(), oldPageId, pageId);
		}
		List<PageLayoutEntity> pageLayouts = new ArrayList<>();
		pageLayouts.add(pageLayout);
		return pageLayouts;
	}

	/**
	 * 保存字段配置的配置项（显示属性保存）
	 *
	 * @param showOrderMap 顺序树形结构map
	 * @param configs 树形结构
	 * @param layoutId 布局版本
	 * @param viewRelateMap 旧的字段属性关联map结构
	 * @param viewRelateInsertList 原有字段属性关联集合新增
	 * @param viewRelateUpdateList 原有字段属性关联集合更新
	 * @param employee 当前人
	 *
	 */
	private void parseViewRelateConfig(Map<String, Integer> showOrderMap, List<FormViewAttrDetailDto> configs,
									   Long layoutId, Map<String, FormViewRelateConfig> viewRelateMap,
									   List<FormViewRelateConfig> viewRelateInsertList, List<FormViewRelateConfig> viewRelateUpdateList, SimpleEmployee employee) {
		String fieldId;
		// Every visited id must be present in showOrderMap. A missing id becomes the string
		// "null", and Double.valueOf then throws NumberFormatException.
		for (FormViewAttrDetailDto config : configs) {
			fieldId = config.getId();
			// 已存在且未删除的配置连同其子节点一并跳过
			if (viewRelateMap.containsKey(fieldId) && !viewRelateMap.get(fieldId).getDelete()) {
				continue;
			}
			Double showOrder = Double.valueOf(String.valueOf(showOrderMap.get(fieldId)));
			// A config that exists but is marked deleted only gets its new show order; its other
			// attributes are left as they are.
			if (viewRelateMap.containsKey(fieldId)) {
				FormViewRelateConfig viewRelateConfig = viewRelateMap.get(fieldId);
				viewRelateConfig.setShowOrder(showOrder);
				viewRelateUpdateList.add(viewRelateConfig);
			} else {
				FormViewRelateConfig viewRelateConfig = new FormViewRelateConfig();
				// A numeric id is stored as fieldId, and any other id is stored as valueKey.
				if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE)) {
					viewRelateConfig.setFieldId(new Long(fieldId));
				} else {
					viewRelateConfig.setValueKey(fieldId);
				}
				viewRelateConfig.setShowOrder(showOrder);
				viewRelateConfig.setLayoutVersionId(layoutId);
				viewRelateConfig.setDisplay(config.getDisplay());
				viewRelateConfig.setReadOnly(config.getReadOnly());
				viewRelateConfig.setRequired(config.getRequired());
				viewRelateConfig.setDisableEdit(config.getDisableEdit());
				viewRelateConfig.setSingleRow(config.getSingleRow());
				viewRelateConfig.setOperator(employee);
				viewRelateConfig.setTenantKey(employee.getTenantKey());
				viewRelateConfig.setDelete(true);
				viewRelateInsertList.add(viewRelateConfig);
			}
			if (CollectionUtils.isNotEmpty(config.getChildren())) {
				this.parseViewRelateConfig(showOrderMap, config.getChildren(), layoutId, viewRelateMap, viewRelateInsertList, viewRelateUpdateList, employee);
			}
		}
	}

	/**
	 * 重写页面布局
	 *
	 * @param pageLayout 当前页面布局
	 * @param params 入参
	 * @param employee 当前人
	 *
	 * @return 处理后的页面布局
	 */
	@Override
	public PageLayoutEntity resetPageLayout(PageLayoutEntity pageLayout, FormViewAttrParam params, SimpleEmployee employee) {
		// Only these modules may rewrite the layout; for every other module the input layout is
		// returned unchanged.
		if (ModuleSource.workflow.equals(params.getModule()) || ModuleSource.odoc.equals(params.getModule())
				|| ModuleSource.ebuildercard.equals(params.getModule()) || ModuleSource.ebuilderworkflow.equals(params.getModule())
				|| ModuleSource.fna.equals(params.getModule())|| ModuleSource.ebuilderform.equals(params.getModule())) {
			try {
				ModuleSource module = params.getModule();
				// The extension reads the layout from params, so params is changed as a side
				// effect.
				params.setPageLayout(pageLayout);
				PageLayoutEntity resetPageLayout = freeFormAssistService.getFormEngineExtendService(module.name()).resetPageLayout(params, employee);
				// A null result from the extension keeps the original layout.
				if (resetPageLayout == null) {
					return pageLayout;
				}
				return resetPageLayout;
			} catch (Exception e) {
				// Any failure is logged and swallowed, and the layout passed in is returned
				// unchanged.
				logger.error("重写resetPageLayout出现异常:{}", e.getMessage());
			}
		}
		return pageLayout;
	}

	/**
	 * 空布局、布局id、布局转成 PreviewLayout 预览时会用到
	 *
	 * @param params 入参
	 * @param employee 当前人
	 *
	 * @return 预览布局
	 */
	private FormLayoutVersion initPreviewLayout(FormViewAttrParam params, SimpleEmployee employee) {
		// A FormContext entry must exist for this formId. All timings below are measured from one
		// start, so the logged costs are cumulative.
		FormContextParam formContextParam = FormContext.get(params.getFormId());
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		long start = System.currentTimeMillis();
		FormLayoutVersion layout;
		// A passed layout that has an id is used as is. It keeps its own id, gets no Form attached
		// here, and only flags style initialisation.
		if (params.getFormLayout() != null  && params.getFormLayout().getId() != null) {
			params.setInitStyle(true);
			layout = params.getFormLayout();
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] params.getFormLayout cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
		} else {
			Long multipleLayoutId = params.getMultipleLayoutId();
			if (multipleLayoutId != null) {
				FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(multipleLayoutId, employee);
				layout = this.getByParam(new FormLayoutQueryParam.Builder().formId(params.getFormId()).layoutId(new Long(formLayoutMultiple.getVersionId())).needPageLayout(true).needAllStyle(true).build(), employee);
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] getByLayoutIdAndType cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
				// 移除字段配置中被删除的子表
				FormCompsOperateParam param = new FormCompsOperateParam.Builder()
						.formId(params.getFormId())
						.formLayout(layout)
						.fieldIds(formLayoutComponentService.queryDeleteFormFieldIds(params.getFormId(), employee))
						.deleteMultipleLayoutIds(formLayoutComponentService.queryDeleteFormLayoutMultipleIds(params.getFormId(), employee))
						.type(FormCompsOperateParam.DELETE_COMPS)
						.build();
				// The layout returned with the deleted comps removed replaces the one just loaded.
				layout = formLayoutComponentService.operateLayoutComps(param, employee);
			} else {
				layout = getVirtualLayout(params, employee);
				// 语言id不为7时处理布局多语言
				if (I18nLanguageUtil.getLangId(employee.getId()) != 7) {
					this.processFormLayoutI18n(layout, employee);
				}
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] getVirtualLayout cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
			}
			// A Form is attached, with its i18n applied, only when a formId is given.
			if (params.getFormId() != null) {
				Form form = formService.getById(params.getFormId(), employee);
				formService.i18n(form, employee);
				layout.setForm(form);
			}
			// A multiple-version or virtual layout always gets a freshly generated id. It is then
			// stored on params so that generateLayoutByTemplate works on this layout.
			layout.setId(IdGenerator.generate());
			params.setFormLayout(layout);
		}
		return this.generateLayoutByTemplate(params, costTime, cost, employee);
	}
}
