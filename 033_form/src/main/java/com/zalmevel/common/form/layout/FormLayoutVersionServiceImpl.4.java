package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TabPanel;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.component.panel.TbLayout;
import com.zalmevel.common.form.component.panel.TdLayout;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);
	@Resource
	private FormLayoutVersionDao formLayoutDao;
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	@Resource
	private PageLayoutService pageLayoutService;

	@Override
	public List<FormLayoutVersion> findFormLayoutIds(List<Long> layoutIds, boolean xmlExport) {
		List<FormLayoutVersion> layouts = listPartitions(layoutIds, ids -> getFormLayoutDao().findFormLayoutIds((List<Long>) ids));
		Map<Long, List<PageLayoutEntity>> pageLayouts = new HashMap<>();
		if (CollectionUtils.isNotEmpty(layouts)) {
			if (xmlExport) {
				// The page-layout lookup uses the operator and tenant of the first layout for the
				// whole batch.
				Long id = layouts.get(0).getOperator().getId();
				String tenantKey = layouts.get(0).getTenantKey();
				pageLayouts = pageLayoutService.listLayoutByPageIds(layoutIds, tenantKey, id);
			}
			List<FormLayoutVersion> resetLayouts = new ArrayList<>();
			for (FormLayoutVersion layout : layouts) {
				SimpleEmployee employee = new SimpleEmployee();
				employee.setId(layout.getOperator().getId());
				employee.setTenantKey(layout.getTenantKey());
				if (xmlExport) {
					if (pageLayouts != null && pageLayouts.containsKey(layout.getId())) {
						layout.setPageLayouts(pageLayouts.get(layout.getId()));
					}
					resetLayouts.add(layout);
					// The size check runs after each add, so the export fails as soon as the
					// running list passes the limit. The limit is passed as 5 * 1024, and the
					// message reports it as 5MB.
					if (FormUtils.exceedMaxValue(resetLayouts, 5 * 1024L)) {
						throw new FormException(SystemEnv.getHtmlLabelName(235469L, "导出文件大小不能超过5MB"));
					}
				} else {
					// Outside export, each layout is rebuilt for editing with the cache bypassed,
					// and the rebuilt object replaces the loaded one.
					resetLayouts.add(resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder() //
							.formLayout(layout) //
							.edit(true) //
							.needCache(false) //
							.build(), employee));
				}
			}
			return resetLayouts;
		}
		return layouts;
	}

	@Override
	public List<FormLayoutVersion> findFormLayoutByIds(List<Long> layoutIds, SimpleEmployee employee) {
		return listPartitions(layoutIds, ids -> getFormLayoutDao().findFormLayoutByIds((List<Long>) ids)); 
	}

	@Override
	@Transactional
	public void insertDistinct(Long formId) {
		formLayoutDao.insertDistinct(formId);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(Long layoutId) {
		return buildFormFieldDetailMap(layoutId, false);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(Long layoutId, Boolean containLayout) {
		FormLayoutVersion layout = formLayoutDao.getById(layoutId, null);
		if (layout != null) {
			return buildFormFieldDetailMap(layout, containLayout);
		}
		return new HashMap<>();
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @return
	 */
	@Override
	public Map<String, JSONObject> buildLayoutDetailMap(Long layoutId) {
		return buildLayoutDetailMap(layoutId, false);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, JSONObject> buildLayoutDetailMap(Long layoutId, Boolean containLayout) {
		Map<String, String> map = buildFormFieldDetailMap(layoutId, containLayout);
		Map<String, JSONObject> mapObject = new HashMap<>(8);
		if(map != null) {
			for (Map.Entry<String, String> entry:map.entrySet()) {
				// Each cached value is a JSON object string, so it is parsed back into an object
				// per field.
				mapObject.put(entry.getKey(), JSONObject.parseObject(entry.getValue()));
			}
		}
		return mapObject;
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(FormLayoutVersion layout) {
		return buildFormFieldDetailMap(layout, false);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(FormLayoutVersion layout, Boolean containLayout) {
		Map<String, String> formFieldMap =  new LinkedHashMap<>();

		if (layout != null) {
			Long formId = layout.getForm().getId();

			Long layoutId = layout.getId();
			Object[] paramList = new Object[] {layoutId, containLayout};
			// The cache field combines layoutId and containLayout, inside a hash per formId. The
			// other overload uses a different method name, so the String and JSONObject variants
			// do not overwrite each other in the same hash.
			String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildFormFieldDetailMap_Str_Str", paramList)
					.toString();

			formFieldMap = (Map<String, String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

			// An empty cached map counts as a miss, so a layout with no fields is rebuilt on every
			// call. The empty result is still written back for eight hours.
			if (MapUtils.isEmpty(formFieldMap)) {
				SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
				boolean newForm = checkNewForm(layout.getId(), employee);
				if(newForm){
					// With no usable current user, the layout's operator and tenant stand in, so
					// the build can still run outside a request context.
					if(employee == null || employee.getId() == null || employee.getTenantKey() == null){
						employee = new SimpleEmployee();
						employee.setId(layout.getOperator().getId());
						employee.setTenantKey(layout.getTenantKey());
					}
					formFieldMap = buildFieldConfigMapString(layout.getForm().getId(), layout.getId(), containLayout, employee);
				}else {
					formFieldMap = new LinkedHashMap<>();
					if (StringUtils.isNotEmpty(layout.getLayoutDetail())) {
						complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), formFieldMap, containLayout, false);
					}
				}

				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formFieldMap,
						RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
			}
		}
		return formFieldMap;
	}
	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, JSONObject> buildFormFieldDetailMap(FormLayoutVersion layout, Boolean containLayout, boolean needSubFormId, SimpleEmployee employee){
		Map<String, JSONObject> formFieldMap =  new LinkedHashMap<>();

		if (layout != null) {

			Long formId = layout.getForm().getId();

			Long layoutId = layout.getId();
			Object[] paramList = new Object[] {layoutId, containLayout};
			String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildFormFieldDetailMap_Str_JSONObject", paramList)
					.toString();

			formFieldMap = (Map<String, JSONObject>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

			if (MapUtils.isEmpty(formFieldMap)) {
				formFieldMap = buildFieldDataKeyConfigStringMapCommon(layout.getForm().getId(), layout.getId(),containLayout, needSubFormId, employee);
				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formFieldMap,
						RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
			}
		}
		return formFieldMap;
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @return
	 */
	private Map<String, String> buildFormFieldDetailMapPreview(FormLayoutVersion layout) {
		Map<String, String> formFieldMap =  new LinkedHashMap<>();
		if (layout != null) {
			SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
			boolean newForm = checkNewForm(layout.getId(), employee);
			if (newForm) {
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					employee.setId(layout.getOperator().getId());
					employee.setTenantKey(layout.getTenantKey());
				}
				formFieldMap = buildFieldConfigMapString(layout.getForm().getId(), layout.getId(), true, employee);
			} else if (StringUtils.isNotEmpty(layout.getLayoutDetail())) {
				complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), formFieldMap, true, false);
			}
		}
		return formFieldMap;
	}

	/**
	 * 复杂json解析：获取JSONObject中的目标key的值
	 *
	 * @param layoutDetail
	 * @param layoutDetailMap
	 * @param containLayout  是否处理布局组件
	 */
	@Override
	public void complexJsonProcessFieldLayoutDetail(String layoutDetail, Map<String, String> layoutDetailMap,
			Boolean containLayout, Boolean containPanel) {

		try {
			if (layoutDetail != null) {
				// The input is first parsed as an array, and each element is handled recursively.
				// A JSONException here means it is not an array, so the catch retries it as an
				// object. Strings that are neither are ignored, which ends the recursion at plain
				// values.
				org.json.JSONArray jsonArray = new org.json.JSONArray(layoutDetail);
				for(int i = 0; i < jsonArray.length(); i++) {
					Object obj = jsonArray.get(i);
					complexJsonProcessFieldLayoutDetail(obj.toString(), layoutDetailMap, containLayout, containPanel);
				}
			}
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(layoutDetail);
				// 如果jsonObject含有fieldId，则直接将key=fieldId，value=JSONString(jsonObject)，存入
				try {
					String componentKey = (String) jsonObject.get("componentKey");
					Class<?> c = ComponentConfig.getComponentClass(componentKey);
					String fieldId = "";

					// 明细组件以subFormId作为key
					if (c != null && DataTable.class.isAssignableFrom(c)) {
						fieldId = jsonObject.getString("subFormId");
					}else if(jsonObject.has("fieldId")){
						fieldId = jsonObject.getString("fieldId");
					}
					if (StringUtils.isEmpty(fieldId) && jsonObject.has("tempId")) {
						fieldId = jsonObject.getString("tempId");
					}

					if (c != null && EditableComponent.class.isAssignableFrom(c) ) {
						layoutDetailMap.put(fieldId, jsonObject.toString());
					}
					if (c != null && ComplexComponent.class.isAssignableFrom(c) ) {
						//给日期区间组件的开始与结束日期设置parentIntervalId
						if("DateInterval".equals(componentKey)){
							if(jsonObject.has("start")) {
								org.json.JSONObject start = (org.json.JSONObject) jsonObject.get("start");
								start.put("parentIntervalId",fieldId);
								jsonObject.put("start",start);

								if (start.has("subFormId")) {
									jsonObject.put("subFormId", start.getString("subFormId"));
								}
							}

							if(jsonObject.has("end")){
								org.json.JSONObject end = (org.json.JSONObject) jsonObject.get("end");
								end.put("parentIntervalId",fieldId);
								jsonObject.put("end",end);
							}

						}
						//给复合矩阵的每个子组件设置parentMatrixId
						else if("MatrixComponent".equals(componentKey)&&jsonObject.has("checkboxs")){
							String checkboxStr = jsonObject.get("checkboxs")==null?null:jsonObject.get("checkboxs").toString();
							if(StringUtils.isNotEmpty(checkboxStr)) {
								String matrixType = jsonObject.getString("matrixType");
								org.json.JSONArray checkboxArray = new org.json.JSONArray(checkboxStr);
								if(!checkboxArray.isEmpty()){
									for(int i=0;i<checkboxArray.length();i++){
										org.json.JSONObject checkboxObject = (org.json.JSONObject) checkboxArray.get(i);
										checkboxObject.put("parentMatrixId",fieldId);
										checkboxObject.put("options",jsonObject.get("options"));
										checkboxObject.put("required",jsonObject.get("required"));
										if("radiobox".equalsIgnoreCase(matrixType)){
											checkboxObject.put("componentKey","RadioBox");
										}
									}
									jsonObject.put("checkboxs",checkboxArray);
								}
							}
						}
						// This runs after the DateInterval or MatrixComponent changes above, so
						// the stored string includes them.
						layoutDetailMap.put(fieldId, jsonObject.toString());
					}

					if (containPanel && c != null && Panel.class.isAssignableFrom(c) && StringUtils.isNotEmpty(fieldId)) {
						layoutDetailMap.put(fieldId, jsonObject.toString());
					}

					// Container components record their id chain on each direct child before the
					// key walk below visits those children. With parentLayoutIds ["a"] and fieldId
					// "b", every child gets the string "[a, b]", and grandchildren then extend
					// that list.
					if (containLayout && c != null && (DataTable.class.isAssignableFrom(c) || TableLayout.class.isAssignableFrom(c)
							|| TabPanel.class.isAssignableFrom(c) || TbLayout.class.isAssignableFrom(c) || TdLayout.class.isAssignableFrom(c)
							||TabControl.class.isAssignableFrom(c)
							|| ColumnPanel.class.isAssignableFrom(c) || Fold.class.isAssignableFrom(c))) {
						if(jsonObject.has("layoutDetail")) {
							org.json.JSONArray layoutDetailList = jsonObject.getJSONArray("layoutDetail");
							if(!layoutDetailList.isEmpty()) {
								List<String> parentLayoutIdList = new ArrayList<>();
								if(jsonObject.has("parentLayoutIds")) {
									String parentLayoutIds = jsonObject.getString("parentLayoutIds");
									parentLayoutIdList = JSONObject.parseArray(parentLayoutIds, String.class);
								}
								if (StringUtils.isNotEmpty(fieldId)) {
									parentLayoutIdList.add(fieldId);
								} else if (jsonObject.has("subFormId")) {
									parentLayoutIdList.add(jsonObject.getString("subFormId"));
								}
								for (int i = 0; i < layoutDetailList.length(); i++) {
									org.json.JSONObject layoutDetailChildJson = layoutDetailList.getJSONObject(i);
									layoutDetailChildJson.put("parentLayoutIds",parentLayoutIdList.toString());
								}
							}
						}

						// Containers without an id still stamp their children, but the container
						// itself is not stored.
						if (StringUtils.isNotEmpty(fieldId)) {
							layoutDetailMap.put(fieldId, jsonObject.toString());
						}
					}
				}catch(JSONException e1) {}
				//不管当前jsonObject含有fieldId，都必须将每个key-value遍历一遍
				Iterator<?> keyIter = jsonObject.keys();
				while(keyIter.hasNext()) {
					String key = (String)keyIter.next();
					Object value = jsonObject.get(key);
					complexJsonProcessFieldLayoutDetail(value.toString(), layoutDetailMap, containLayout, containPanel);
				}
			} catch (JSONException e1) {

			}

		}
	}

	/**
	 * 获取布局的html
	 *
	 * @param layoutId
	 * @return
	 */
	@Override
	public String buildLayoutHtml(Long layoutId) {
		FormLayoutVersion layout = this.getById(layoutId, null);
		if (layout != null) {
			//是否新老表单模板
			boolean newForm = checkNewForm(layoutId, null);
			// The loaded layout is replaced by the reset one before its detail is rendered. A
			// missing layout yields an empty string.
			layout = resetFormLayoutVersion(newForm, layout);
			return findLayoutHtml(layout.getLayoutDetail());
		}
		return "";
	}

	private String findLayoutHtml(String json) {
		Document doc = Jsoup.parse("<div id='widget-control' class='widget-control form-view_js'></div>");
		Elements elements = doc.select("#widget-control");

		if (StringUtils.isNotEmpty(json)) {
			try {
				// The detail is parsed as a single root object. On any error only the empty
				// wrapper div is returned.
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				analyseComponent(jsonObject, elements);
			} catch (Exception e) {
				logger.error("异常信息" + e.getMessage(), e);
			}
		}

		return elements.toString();
	}

	/**
	 * 分析布局json，生成html
	 *
	 * @param obj
	 * @param elements
	 */
	private void analyseComponent(org.json.JSONObject obj, Elements elements) {
		try {
			String componentKey = obj.getString("componentKey");
			if ("ColumnPanel".equalsIgnoreCase(componentKey)) {
				String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
				Elements parentEls = ColumnPanel.getHtml(obj, elements);
				int curSize = Integer.parseInt(obj.get("size") + "");
				org.json.JSONArray jsonArray = new org.json.JSONArray(layoutDetail);
				for (int i = 0; i < jsonArray.length(); i++) {
					org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
					Elements parEl = new Elements();
					// A single-column panel renders its children straight into the given elements.
					// Otherwise child i goes into the i-th column element, and if the panel
					// produced no columns the child renders into an empty Elements.
					if(curSize == 1) {
						parEl = elements;
					}else if(parentEls != null){
						parEl = parentEls.eq(i);
					}
					analyseComponent(curObj, parEl);
				}
			} else if ("Fold".equalsIgnoreCase(componentKey)) {
				String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
				Element parentEl = Fold.getHtml(obj, elements);
				org.json.JSONArray jsonArray = new org.json.JSONArray(layoutDetail);
				for (int i = 0; i < jsonArray.length(); i++) {
					org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
					analyseComponent(curObj, parentEl.select(">.j_folds>.fold_js"));
				}

				// This runs after the children are rendered. A fold that ends up with no field or
				// subform inside is hidden.
				if (parentEl.select(".field_js,.subform_js").isEmpty()) {
					parentEl.addClass("hide");
				}
			} else {
				// Other components render through a static getHtml(JSONObject, Elements) found by
				// reflection. Unknown keys produce no markup.
				Class<?> c = ComponentConfig.getComponentClass(componentKey);
				if (c != null) {
					Object[] args = {obj, elements};
					ComponentConfig.invokeStaticMethod(c, "getHtml", args);
				}
			}
		} catch (JSONException e) {
			logger.error("错误信息：", e);
		}
	}

	@Override
	public List<FormLayoutVersion> getFormLayoutListByForms(List<Long> formIds) {
		return getFormLayoutListByForms(formIds, TerminalType.PC, getCurrentUser());
	}

	@Override
	public List<FormLayoutVersion> getFormLayoutListByForms(List<Long> formIds, TerminalType terminalType, SimpleEmployee employee) {
		// An empty or null id list returns a new empty list without a DAO call.
		if (CollectionUtils.isEmpty(formIds)) {
			return Lists.newArrayList();
		}
		// A null terminal type means PC. The final copy exists so the lambda can capture it.
		terminalType = terminalType == null ? TerminalType.PC : terminalType;
		final TerminalType finalTerminalType = terminalType;
		return listPartitions(formIds, ids -> getFormLayoutDao().getFormLayoutListByForms((List<Long>) ids, finalTerminalType));
	}

	@Override
	public List<FormLayoutVersion> getNewByFormIds(List<Long> formIds){
		return getNewByFormIds(formIds, TerminalType.PC, getCurrentUser());
	}

	@Override
	public List<FormLayoutVersion> getNewByFormIds(List<Long> formIds, TerminalType terminalType, SimpleEmployee employee){
		if (CollectionUtils.isEmpty(formIds)) {
			return Lists.newArrayList();
		}
		terminalType = terminalType == null ? TerminalType.PC : terminalType;
		final TerminalType finalTerminalType = terminalType;
		return listPartitions(formIds, ids -> getFormLayoutDao().getNewByFormIds((List<Long>) ids, finalTerminalType));
	}

	@Override
	public Map<Long, Long> layoutSubFieldId(Long oldFormId, Long newFormId) {
		return layoutCheckFieldId(oldFormId, newFormId);
	}

	@Override
	public Map<Long, Long> layoutSubFieldIdByFormLayout(FormLayoutVersion formLayout, FormLayoutVersion newFormLayout) {
		return layoutCheckFieldIdByFormLayout(formLayout, newFormLayout);
	}

}
