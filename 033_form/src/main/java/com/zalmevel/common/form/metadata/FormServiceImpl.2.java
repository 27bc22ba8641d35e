package com.zalmevel.common.form.metadata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p><b>Description</b>: FormService的实现
 */

@AopClass
@Service
public class FormServiceImpl implements FormService {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private FormDao formDao;

	@Autowired
	private FormFieldService formFieldService;
	@Autowired
	private FieldLayoutService fieldLayoutService;

	@Autowired
	private FieldOptionService fieldOptionService;

	@Autowired
	private FormLayoutVersionService formLayoutService;

	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;

	@Autowired
	private SubFormService subFormService;

	@Autowired
	private ComplexFieldService complexFieldService;

	@Autowired
	private PanelFieldService panelFieldService;

	@Autowired
	private FormFieldLanguageService formFieldLanguageService;

	@Autowired
	private FormTableDynamicService formTableDynamicService;

	@Autowired
	private FormTableFieldService formTableFieldService;

	@Transactional
	@Override
	public Form createForm(Form form, List<Component> components, SimpleEmployee user) {
		// The form must be created first, because its id is written into every saved field.
		this.create(form);
		FormLayoutVersion layout = new FormLayoutVersion();
		if (components != null && components.size() > 0) {
			// The given components are wrapped in a single-column panel, so the stored detail is
			// an object rather than a bare array.
			ColumnPanel panel = new ColumnPanel();
			panel.setSize(1);
			panel.setLayoutDetail(components);
			layout.setLayoutDetail(JSON.toJSONString(panel));
		}
		layout.setForm(form);
		layout.setCreateTime(new Date());
		layout.setLayoutType(LayoutType.pc);
		layout.setTenantKey(user.getTenantKey());
		// The multiple-layout record is created first because its id is stored on the version. The
		// record is then pointed back at the version once the version has an id.
		FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(layout, form, user);
		layout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
		formLayoutService.create(layout, user);
		formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layout.getId(), user);
		if (!org.springframework.util.StringUtils.isEmpty(layout.getLayoutDetail())) {
			Map<String, String> optionMap = new HashMap<>(16);
			// Processing needs both the form and the layout ids. The detail is then saved again
			// with the generated ids filled in.
			String newLayoutDetail = this.saveComplexJsonProcess(layout.getLayoutDetail(), form.getId(), layout.getId(), false, optionMap, user);
			layout.setLayoutDetail(newLayoutDetail);
			formLayoutService.update(layout);
		}
		return form;
	}

	/**
	 * Saves the metadata behind every component in the layout JSON and returns the JSON with the
	 * saved ids written back. It also creates physical columns for a physical-table form and
	 * records field layouts under the given layout. It returns null when the JSON is null.
	 */
	public String saveComplexJsonProcess(String json, Long formId, Long layoutId, boolean isCopy, Map<String, String> optionMap, SimpleEmployee user) {
		Form form = formDao.getById(formId);
		List<FormTableField> tableFieldList = new ArrayList<FormTableField>();
		// The walk starts with no enclosing field, option, subform or complex field.
		// tableFieldList collects physical columns so they can be created in one batch after the
		// walk.
		Object object = complexJsonProcess(json, formId, null, null, null, null, isCopy, user, form, tableFieldList, optionMap);
		if (form != null && form.isPhysicalTable() && tableFieldList.size() > 0) {
			batchCreateFormField(tableFieldList, user);
		}
		if (object != null) {
			String layoutDetail = object.toString();
			// The layout id also serves as the root parent, so top-level components get the layout
			// itself as their parent.
			complexFieldLayout(layoutDetail, layoutId, layoutId, user);
			return layoutDetail;
		}
		return null;
	}

	@Override
	@Transactional
	public void batchCreateFormField(List<FormTableField> tableFieldList, SimpleEmployee employee) {
		batchCreateFormField(tableFieldList, null, employee);
	}

	@Override
	@Transactional
	public void batchCreateFormField(List<FormTableField> tableFieldList, Map<Long, FormTableField> oldFieldMap, SimpleEmployee employee) {
		// Fields are grouped by subform id if they have one, otherwise by form id. Ids of 0 or
		// below are not created.
		Set<Long> formIds = new HashSet<>();
		for (FormTableField field : tableFieldList) {
			long id = field.getFormField().getSubForm() != null ? field.getFormField().getSubForm().getId() : field.getFormField().getForm().getId();
			if (id > 0) {
				formIds.add(id);
			}
		}
		List<Long> formList = new ArrayList(formIds);
		formList.forEach(m -> {
			List<FormTableField> fieldList = new ArrayList<>();
			for (FormTableField field1 : tableFieldList) {
				Long id1 = field1.getFormField().getSubForm() != null ? field1.getFormField().getSubForm().getId() : field1.getFormField().getForm().getId();
				if (id1.equals(m)) {
					fieldList.add(field1);
				}
			}
			// One physical-table call is made per table. For example, three main-form fields and
			// two subform fields give two calls.
			formTableFieldService.batchCreateFormField(fieldList, oldFieldMap, m, employee);
		});
	}

	/**
	 * Returns the id of the saved row, which complexFieldLayout uses as the parent id for nested
	 * components.
	 */
	private Long saveFieldLayout(FieldLayout layout) {
		//更新为旧数据
		fieldLayoutService.updateStatusByFieldId(layout.getFieldId());
		// An existing row for the same field and layout is reused, so saving again does not
		// duplicate it.
		FieldLayout fieldLayout = fieldLayoutService.getByFieldIdAndLayoutId(layout.getFieldId(), layout.getLayoutId());
		if (fieldLayout != null && fieldLayout.getId() != null) {
			fieldLayout.setLayoutDetail(layout.getLayoutDetail());
			fieldLayout.setParentId(layout.getParentId());
			fieldLayout.setStatus(false);
			fieldLayoutService.update(fieldLayout);
			return fieldLayout.getId();
		} else {
			layout.setStatus(false);
			fieldLayoutService.create(layout);
			return layout.getId();
		}
	}


	/**
	 * Recursive walk over any JSON text. Arrays are walked element by element and null results are
	 * dropped. Objects are saved according to their component class and then walked key by key.
	 * Text that is neither an array nor an object is returned unchanged as a leaf value.
	 */
	private Object complexJsonProcess(String json, Long formId, Long fieldId, Long selectionId,
																		Long subFormId, Long complexFieldId, boolean isCopy, SimpleEmployee user, Form form, List<FormTableField> tableFieldList, Map<String, String> optionMap) {
		try {
			if (json == null) {
				return null;
			}
			JSONArray jsonArray = new JSONArray(json);
			JSONArray newArray = new JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				// A null result, such as a repeated option, removes the element from the array
				// instead of leaving a hole.
				Object objStr = complexJsonProcess(obj.toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap);
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				//保存控件信息
				try {
					// Any JSONException in this block, such as a missing componentKey or format,
					// is only logged. The object is still walked, so its children are still saved.
					String componentKey = (String) jsonObject.get("componentKey");
					Class c = ComponentConfig.getComponentClass(componentKey);
					if (EditableComponent.class.isAssignableFrom(c)) {
						FormField formField = formFieldService.saveFormFieldByJson(jsonObject, formId, subFormId, complexFieldId, isCopy, user);
						jsonObject.put("fieldId", formField.getId().toString());
						jsonObject.put("formId", formId.toString());
						if (subFormId != null) {
							jsonObject.put("subFormId", subFormId.toString());
						}
						// Reassigning these parameters only affects the nested values of this
						// object. Sibling components keep the ids passed in by the caller.
						fieldId = formField.getId();
						if (form != null && form.isPhysicalTable()) {
							//如果是实体表单,构造实体表结构信息加入集合
							FormTableField tableField = new FormTableField();
							tableField.setFormField(formField);
							if (DateComponent.class.isAssignableFrom(c)) {
								String format = jsonObject.get("format").toString();
								tableField.setDynamic(format);
							}
							if (TimeComponent.class.isAssignableFrom(c)) {
								// Only a showSeconds value of "true" (any case) gives "HH:mm:ss".
								// Every other value gives "HH:mm".
								String format = jsonObject.get("showSeconds") != null && "true".equalsIgnoreCase(jsonObject.get("showSeconds").toString()) ? "HH:mm:ss" : "HH:mm";
								tableField.setDynamic(format);
							}
							if (ComponentConfig.isNumComponent(componentKey)) {
								String format = jsonObject.get("pointSize") != null ? jsonObject.get("pointSize").toString() : "sel";
								tableField.setDynamic(format);
							}
							tableFieldList.add(tableField);
						}
					} else if (Option.class.isAssignableFrom(c)) {
						if (org.springframework.util.StringUtils.isEmpty(jsonObject.getString("name"))) {
							jsonObject.put("name", SystemEnv.getHtmlLabelName(10754l, "选项"));
						}
						FieldOption selection = fieldOptionService.saveSelectionByJson(jsonObject, fieldId, selectionId, isCopy, user, complexFieldId);
						// A repeated option returns null, so the parent array leaves it out of the
						// saved layout.
						if (selection.getIsRepeat() != null && selection.getIsRepeat()) {
							return null;
						}
						// optionMap maps the incoming selectionId to the saved option id. For
						// example, "12" maps to "3456", so later references can be translated.
						if (jsonObject.has("selectionId") && !org.springframework.util.StringUtils.isEmpty(selection.getId().toString())) {
							optionMap.put(jsonObject.getString("selectionId"), selection.getId().toString());
						}
						jsonObject.put("selectionId", selection.getId().toString());
						// Top-level options store the string "null" as their parent. Nested
						// options store the enclosing option's id.
						jsonObject.put("parent", selectionId == null ? "null" : selectionId.toString());
						// An option's own fieldId wins. Otherwise it takes the enclosing field,
						// then the complex field, then the string "null".
						if (!jsonObject.has("fieldId")) {
							if (fieldId != null) {
								jsonObject.put("fieldId", fieldId.toString());
							} else if (complexFieldId != null) {
								jsonObject.put("fieldId", complexFieldId.toString());
							} else {
								jsonObject.put("fieldId", "null");
							}
						}
						selectionId = selection.getId();
					} else if (DataTable.class.isAssignableFrom(c)) {
						SubForm subForm = subFormService.saveSubFormByJson(jsonObject, formId, isCopy, user);
						jsonObject.put("formId", formId.toString());
						jsonObject.put("subFormId", subForm.getId().toString());
						subFormId = subForm.getId();
						if (form != null && form.isPhysicalTable()) {
							formTableDynamicService.createPhysicalForm(formId, subForm.getId(), subForm.getId().toString(), user, form.getModule());
						}
					} else if (ComplexComponent.class.isAssignableFrom(c)) {
						ComplexField complexField = complexFieldService.saveComplexFieldByJson(jsonObject, isCopy, formId, user);
						jsonObject.put("formId", formId.toString());
						jsonObject.put("fieldId", complexField.getId().toString());
						if (subFormId != null) {
							jsonObject.put("subFormId", subFormId.toString());
						}
						complexFieldId = complexField.getId();
					} else if (Panel.class.isAssignableFrom(c) && jsonObject.has("fieldId")) {
						PanelField panelField = panelFieldService.savePanelFieldByJson(jsonObject, isCopy, formId, user);
						jsonObject.put("formId", formId.toString());
						jsonObject.put("fieldId", panelField.getId().toString());
					}
					if (jsonObject.has("language")) {
						JSONArray language = (JSONArray) jsonObject.get("language");
						// Options, complex fields and panels don't set fieldId locally, so the id
						// written into the JSON above is used. If it is the text "null", new Long
						// throws NumberFormatException.
						Long saveFieldId = fieldId;
						if (fieldId == null) {
							saveFieldId = new Long(jsonObject.getString("fieldId"));
						}
						saveFormFieldLanguage(formId, saveFieldId, jsonObject, componentKey, language, user);
					}
				} catch (JSONException e1) {
					logger.error(e1.getMessage());
				}
				//DateInterval只递归处理start和end
				if (jsonObject.has("componentKey") && "DateInterval".equals(jsonObject.getString("componentKey"))) {
					Iterator keyIter = jsonObject.keys();

					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = jsonObject.get(key);
						// Values equal to the text "null" are dropped, except under the key
						// "term", which keeps its "null".
						if (value == null || ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key))) {
							keyIter.remove();
						}
					}

					jsonObject.put("start", complexJsonProcess(jsonObject.get("start").toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap));
					jsonObject.put("end", complexJsonProcess(jsonObject.get("end").toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap));

					return jsonObject;
				}


				Iterator keyIter = jsonObject.keys();

				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					Object value = jsonObject.get(key);
					if (value == null || ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key))) {
						keyIter.remove();
						continue;
					}
					// Each value is replaced by its processed form. Plain strings and numbers come
					// back as their text.
					Object arrayStr = complexJsonProcess(value.toString(), formId, fieldId, selectionId, subFormId, complexFieldId, isCopy, user, form, tableFieldList, optionMap);
					jsonObject.put(key, arrayStr);
				}
				return jsonObject;
			} catch (JSONException e1) {
				return json;
			}
		}
	}

	@Override
	@Transactional
	public void saveFormLanguage(Form form, SimpleEmployee employee) {
		String formLanguageStr = form.getLanguage();
		JSONArray formLanguage = new JSONArray();
		Long formId = form.getId();
		try {
			if (formLanguageStr != null) {
				formLanguage = new JSONArray(formLanguageStr);
			}
			// A form-level language is stored with field id 0 and looked up by form id alone,
			// which is signalled by the null jsonObject.
			saveFormFieldLanguage(formId, 0l, null, null, formLanguage, employee);
		} catch (JSONException e) {
			this.logger.error("error", e);
		}
	}

	/**
	 * Creates, updates or soft-deletes the language record. An empty or null language never
	 * creates a record, but it marks an existing one deleted and clears its detail.
	 */
	private void saveFormFieldLanguage(Long formId, Long fieldId, org.json.JSONObject jsonObject, String componentKey, JSONArray language, SimpleEmployee employee) throws JSONException {
		FormFieldLanguage formFieldLanguage;
		if (jsonObject == null) {
			formFieldLanguage = formFieldLanguageService.getFormLanguageByFormId(formId);
		} else {
			formFieldLanguage = formFieldLanguageService.getByFormIdAndFieldId(formId, fieldId);
		}
		if (formFieldLanguage == null) {
			if (language != null && language.length() > 0) {
				//插入新数据
				formFieldLanguage = new FormFieldLanguage();
				formFieldLanguage.setFormId(formId);
				formFieldLanguage.setFieldId(fieldId);
				formFieldLanguage.setComponentKey(componentKey);
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguage.setCreateTime(new Date());
				formFieldLanguage.setTenantKey(employee.getTenantKey());
				formFieldLanguageService.create(formFieldLanguage);
			}
		} else {
			//更新
			if (language != null && language.length() > 0) {
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguageService.save(formFieldLanguage);
			} else {
				formFieldLanguage.setLanguageDetail(null);
				formFieldLanguage.setDelete(true);
				formFieldLanguageService.update(formFieldLanguage);
			}
		}
		if (jsonObject != null) {
			// The language text is kept only in its own record. The layout JSON gets an empty
			// array instead.
			jsonObject.put("language", new JSONArray());
		}
	}

	/**
	 * Second pass over JSON already enriched by complexJsonProcess. It relies on the fieldId and
	 * subFormId values written there.
	 */
	private Object complexFieldLayout(String json, Long layoutId, Long parentId, SimpleEmployee user) {
		try {
			if (json == null) {
				return null;
			}
			JSONArray jsonArray = new JSONArray(json);
			JSONArray newArray = new JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				Object objStr = complexFieldLayout(obj.toString(), layoutId, parentId, user);
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				//保存控件信息
				try {
					String componentKey = (String) jsonObject.get("componentKey");
					Class c = ComponentConfig.getComponentClass(componentKey);
					if (EditableComponent.class.isAssignableFrom(c)) {
						// Editable fields are leaves, so parentId stays the same for their
						// siblings and nested values.
						saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("fieldId"))), jsonObject.toString(), "field", user));
					} else if (DataTable.class.isAssignableFrom(c)) {
						// Subforms, complex fields and panels become the parent of everything
						// nested inside them.
						parentId = saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("subFormId"))), jsonObject.toString(), "subform", user));
					} else if (ComplexComponent.class.isAssignableFrom(c)) {
						parentId = saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("fieldId"))), jsonObject.toString(), "complex", user));
					} else if (Panel.class.isAssignableFrom(c) && jsonObject.has("fieldId")) {
						parentId = saveFieldLayout(new FieldLayout(layoutId, parentId, Long.valueOf(Long.parseLong(jsonObject.getString("fieldId"))), jsonObject.toString(), "panel", user));
					}
				} catch (JSONException e1) {
					// A node whose id is missing is skipped, but its children are still walked
					// under the current parent.
					logger.info(" json 序列化异常 {}", e1.getMessage(), e1);
				}
				Iterator keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					Object value = jsonObject.get(key);
					Object arrayStr = complexFieldLayout(value.toString(), layoutId, parentId, user);
					jsonObject.put(key, arrayStr);
				}
				return jsonObject;
			} catch (JSONException e1) {
				return json;
			}
		}
	}

	@Override
	@Deprecated
	public List<Form> getFormList(Form form, Page<Form> page) {
		return formDao.getFormList(form, page);
	}

	@Override
	public Page<Form> queryMyWriteForms(Form form, Page<Form> page) {
		// The DAO fills the given page in place, and that same page is returned.
		formDao.queryMyWriteForms(form, page);
		return page;
	}

	@Override
	public Page<Form> queryCompanyAndEmployForms(Form form, Page<Form> page) {
		formDao.queryCompanyAndEmployForms(form, page);
		return page;
	}

	@Override
	public Page<Form> findSubordinateForms(Form form, Page<Form> page) {
		formDao.findSubordinateForms(form, page);
		return page;
	}

	@Override
	public int queryMaxSort(ModuleSource module, FormType formType, SimpleEmployee currentUser) {
		// This form only carries filter values for the query and is never saved.
		Form form = new Form();
		form.setModule(module);
		form.setOwnership(formType);
		form.setOperator(currentUser);
		return formDao.queryMaxSort(form);
	}

	@Override
	public void sortSelf(long formid, int newSort) {
		formDao.sortSelf(formid, newSort);
	}

	@Override
	@Transactional
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule) {
		return copyForms(formId, formName, formType, module, formNew, user, sourceModule, null);
	}

	@Override
	@Transactional
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule, Map<String, Object> customParam) {
		return copyForms(formId, formName, formType, module, formNew, user, sourceModule, customParam);
	}

	@Override
	@Transactional
	public Form copyFormUnSave(Long formId, String formName, SimpleEmployee user) {
		Form formOld = this.getById(formId);
		// A missing source form gives null, and nothing is built.
		if (formOld == null) {
			return null;
		}
		boolean newForm = formOld.isMulti();
		if (formName == null || org.springframework.util.StringUtils.isEmpty(formName)) {
			//复制表单过程中不传入表单名，自动加上时间戳
			formName = formOld.getName() + System.currentTimeMillis();
		}
		// 新表单内容
		Form formNew = new Form();
		formNew.setCreateTime(new Date());
		formNew.setOperator(user);
		formNew.setName(formName);
		formNew.setDescribe(formOld.getDescribe());
		formNew.setSourceId(formOld.getId());
		formNew.setIsAdvance(formOld.getIsAdvance());
		formNew.setStatus(FormStatus.enable);
		formNew.setTenantKey(user.getTenantKey());
		formNew.setMulti(formOld.isMulti());
		// 构建表单布局（不保存）
		if (newForm) {
			buildEbFormLayoutUnSave(formOld, formNew, user);
		} else {
			buildNewFormLayoutUnSave(formId, formNew, user);
		}
		return formNew;
	}

}
