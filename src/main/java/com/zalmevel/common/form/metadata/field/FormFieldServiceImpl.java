/*
 * Manages form field metadata: it reads field rows through FormFieldDao, folds in complex
 * (composite) parent fields, panel fields and sub-forms, and saves fields built from designer or
 * layout JSON. Many read methods share one Redis hash per form, named
 * "form:hash:field:common:key:" plus a form id, and store their results under a RedisCacheKey item
 * built from the method name and arguments; updateIsDeleteByFormId deletes that whole hash.
 * Several readers load every field of a form once and filter by delete flag in memory, while
 * restFormFieldList and appendJsonObj turn flat child rows into nested or merged parent entries.
 * Read and write permission lists start from a readFlag seed for each field, are then overridden
 * by permission detail rows and trimmed by the view-relate settings of a layout version.
 * FormService.checkNewForm decides whether per-field layout JSON comes from the newer field-config
 * services or from the older pc layout version maps.
 */
package com.zalmevel.common.form.metadata.field;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelFieldDao;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.redis.fieldlanguage.FieldCacheEvict;
import com.zalmevel.common.form.redis.fieldlanguage.FieldCacheable;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.SimpleFormFieldSearchEntity;
import com.zalmevel.common.form.setting.attachment.impl.FormAttachmentConfigServiceImpl;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.core.orm.mybatis.Page;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import javax.validation.constraints.NotNull;
import org.apache.commons.lang3.BooleanUtils;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageCacheable;
import com.zalmevel.teams.core.entity.IdEntity;
import org.apache.commons.collections4.MapUtils;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import java.util.ListIterator;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import java.util.HashSet;
import java.util.Iterator;
import org.springframework.beans.BeanUtils;
import cn.hutool.core.util.ObjectUtil;
import java.util.LinkedHashSet;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.google.common.collect.Maps;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.existfield.FormFieldExistUtil;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.field.FormSwitchParam;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import java.util.Collections;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.common.form.publishkit.PublishKitUtil;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import java.util.stream.Collectors;
import org.springframework.data.util.CastUtils;
import java.util.Optional;

@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

	protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);

	/**
	 * Used as the first part of RedisCacheKey items. Methods that pass
	 * FormFieldServiceImpl.class.getSimpleName() or the literal "FormFieldServiceImpl" produce the
	 * same text, so all of them share one key namespace inside the per-form hash, and only the
	 * method name and arguments tell their items apart.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = "FormFieldServiceImpl";

	/**
	 * Main data access for field rows. getEntityDao returns it to the base service, and nearly
	 * every query in this class delegates to it, directly or through a partition lambda.
	 */
	@Autowired
	private FormFieldDao formFieldDao;
	@Autowired
	private FormLayoutVersionService formLayoutVersionService;

	@Autowired
	private ComplexFieldService complexFieldService;
	@Autowired
	private FieldLayoutService fieldLayoutService;
	@Autowired
	private PanelFieldService panelFieldService;
	@Autowired
	private FieldPermissionDetailService fieldPermissionDetailService;
	@Autowired
	private FormBaseSettingService formBaseSettingService;
	@Autowired
	private FormAPIService formApiService;
	@Autowired
	private FormService formService;
	@Autowired
	private FormCommonService formCommonService;
	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;
	@Autowired
	private SubFormService subFormService;
	@Autowired
	private FormTableFieldDao formTableFieldDao;
	@Autowired
	private PanelFieldDao panelFieldDao;
	@Autowired
	private FieldOptionDao fieldOptionDao;
	@Autowired
	private FieldOptionService fieldOptionService;
	@Autowired
	private FormAttachmentConfigServiceImpl formAttachmentConfigService;
	@Autowired
	private FormDataDetailService formDataDetailService;
	@Autowired
	private FormFieldManageService formFieldManageService;
	@Autowired
	private FormViewRelateConfigService formViewRelateConfigService;
	/**
	 * Backs the per-form Redis hash. List readers fill it with hsetGeneric and read it with
	 * hgetGeneric, always under the common prefix plus a form id, so deleting that hash drops
	 * every cached list of the form at once.
	 */
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	@Resource
	private I18nService i18nService;
	@Resource
	private FormComponentPropertyService formComponentPropertyService;
	@Resource
	private FormOptionDataService formOptionDataService;
	@Resource
	private PublishKitRuntimeUtil publishKitRuntimeUtil;

	/**
	 * Default remote client for component definitions. listBySwitchParam uses it only when the
	 * switch parameter has no appId; otherwise it builds a client for that app.
	 */
	@RpcReference
	private ComponentRest componentRest;

	@Autowired
	private FormDataRelateConfigService formDataRelateConfigService;

	@RpcReference
	private RemoteDataSourcesService remoteDataSourcesService;

	/**
	 * Default for containsComplex in listBySearchEntityWithOutI18n, applied only when the caller
	 * set neither containsComplexAndPanel nor containsComplex. It defaults to true, so callers
	 * that want plain fields must set containsComplex to false explicitly.
	 */
	@Value("${form.field.complex.default:true}")
	private Boolean needComplexDefaultValue;

	/**
	 * Default for containsPanel in listBySearchEntityWithOutI18n, under the same rule as the
	 * complex flag: applied only when neither containsComplexAndPanel nor containsPanel was set by
	 * the caller. It also defaults to true.
	 */
	@Value("${form.field.panel.default:true}")
	private Boolean needPanelDefaultValue;

	/**
	 * Unlike the two flags above it has no true default. listBySearchEntityWithOutI18n copies it
	 * into needOtherProperties only when the entity has no value and this field is not null.
	 */
	@Value("${form.field.other.default:}")
	private Boolean needOtherPropertiesDefaultValue;

	/**
	 * Returns formFieldDao as the entity DAO the base service works through, so inherited calls
	 * such as getById, create, save and update in this class act on field rows.
	 */
	@Override
	public EntityDao<FormField> getEntityDao() {
		return formFieldDao;
	}

	/**
	 * The tenant key comes from uer, so uer must not be null; the DAO filters the form's fields by
	 * that tenant.
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByForm(Long formId, SimpleEmployee uer) {
		return formFieldDao.getByForm(formId, uer.getTenantKey());
	}

	/**
	 * Same query as the two-argument overload, but the tenant key is given explicitly and the
	 * employee argument is not used for the query.
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByForm(Long formId, String tenantKey, SimpleEmployee uer) {
		return formFieldDao.getByForm(formId, tenantKey);
	}

	/**
	 * Unlike getByForm, no tenant key is passed to the DAO here; only the form id scopes the
	 * query.
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByFormAll(Long formId, SimpleEmployee uer) {
		return formFieldDao.getByFormAll(formId);
	}

	/**
	 * Deletes the form's whole cache hash before the DAO marks the fields deleted, so cached lists
	 * such as those of getFieldByStatus or getSimpleFieldByStatus are not served with the old
	 * delete flags afterwards.
	 */
	@Transactional
	@Override
	@FieldCacheEvict(attrName = "formId")
	public void updateIsDeleteByFormId(Long formId) {
		this.formCacheManager.del(new String[] { "form:hash:field:common:key:" + formId });
		this.formFieldDao.updateIsDeleteByFormId(formId);
	}

	/**
	 * Creates or updates one field from designer JSON. The id is resolved from fieldId, a tempId
	 * of an existing field or isCopy; new fields are saved first, then the same attribute set is
	 * applied to new and loaded fields alike and saved again. A missing field id falls back to one
	 * recursive call with isCopy true, which always takes the create path, so the recursion is at
	 * most one level deep.
	 */
	@Transactional
	@Override
	public FormField saveFormFieldByJson(JSONObject jsonObject, Long formId, Long subFormId, Long complexFieldId,
			boolean isCopy, SimpleEmployee user) {
		// A fresh field holding only a tenant and a Form stub with the form id. If the JSON names
		// an existing field, this object is replaced by the loaded one and the stub is discarded.
		FormField formField = new FormField();
		formField.setTenantKey(user.getTenantKey());
		Form form = new Form();
		form.setTenantKey(user.getTenantKey());
		form.setId(formId);
		formField.setForm(form);

		// The sub-form link is attached only when a sub-form id is given; main-form fields keep no
		// sub-form.
		if (subFormId != null) {
			SubForm subForm = new SubForm();
			subForm.setTenantKey(user.getTenantKey());
			subForm.setId(subFormId);
			formField.setSubForm(subForm);
		}
		try {
			// org.json get throws JSONException for an absent key, so title, describe and fieldId
			// must be present; a JSON null would instead fail the String cast. The catch at the
			// end turns a JSONException into a RuntimeException.
			String title = (String) jsonObject.get("title");// 字段名称
			String describe = (String) jsonObject.get("describe");// 字段描述
			String fieldId = (String) jsonObject.get("fieldId");
			String sourceStr = "";
			// sourceModule is optional; without it sourceStr stays empty and no source module is
			// written further down.
			if (jsonObject.has("sourceModule"))
				sourceStr = (String) jsonObject.get("sourceModule");
			Long tempId = 0L;
			// A positive tempId that names an existing field takes the place of fieldId, so the
			// call updates that field instead of creating one. Example: fieldId "0" and tempId
			// "42" with field 42 present gives fieldId "42". A non-numeric tempId throws
			// NumberFormatException from parseLong, which the JSONException catch does not handle.
			if (jsonObject.has("tempId")) {
				String tempIdStr = jsonObject.get("tempId").toString();
				if (tempIdStr != null && tempIdStr.length() > 0) {
					tempId = Long.parseLong(tempIdStr);

					// 如果id不为空且该对象查询有数据的时候重新赋值fieldId为tempId
					if (tempId != null && tempId > 0 && this.getById(tempId, user) != null) {
						fieldId = tempId.toString();
					}
				}
			}

			// templateId wins over dataTemplateId when both are present. Only a numeric string is
			// kept: "123" becomes 123L, while "" or "abc" fail StringUtils.isNumeric and leave the
			// template id null.
			String dataTemplateId = "";
			if (jsonObject.has("templateId")) {
				dataTemplateId = jsonObject.getString("templateId");// 模板id
			} else if (jsonObject.has("dataTemplateId")) {
				dataTemplateId = jsonObject.getString("dataTemplateId");// 模板id
			}

			if (StringUtils.isNumeric(dataTemplateId)) {
				formField.setDataTemplateId(Long.valueOf(dataTemplateId));
			} else {
				formField.setDataTemplateId(null);
			}

			// The formula id is taken only when "express" is a non-null JSON object with a
			// non-null id; any other shape clears the express id. expressId is kept as a string
			// for the second assignment further down.
			String expressId = null;
			if (jsonObject.has("express") && !jsonObject.isNull("express") && jsonObject.get("express") != null
					&& ((JSONObject) jsonObject.get("express")).has("id")
					&& ((JSONObject) jsonObject.get("express")).get("id") != null) {
				expressId = ((JSONObject) jsonObject.get("express")).get("id").toString();// 公式id
				formField.setExpressId(new Long(expressId));
			} else {
				formField.setExpressId(null);
			}
			// Clearing fieldId here forces the create branch below, which is how copies and the
			// retry for an unknown id get new records.
			if (isCopy) {
				fieldId = null;
			}
			// componentKey is required in the same way as title; it drives both the initial data
			// type lookup and the fixed mapping further down.
			String componentKey = (String) jsonObject.get("componentKey");// 控件类型
			boolean required = false;
			// get throws when "required" is absent, so the key must exist. Its text is parsed, so
			// "true" in any case gives true, and everything else, including a JSON null rendered
			// as "null", gives false.
			if (jsonObject.get("required") != null) {
				required = Boolean.parseBoolean(jsonObject.get("required").toString());
			}

			// Create path, taken for a null, empty or "0" field id. The data type from
			// formCommonService is set first but is overwritten by the fixed component mapping
			// below. An unknown sourceModule name makes ModuleSource.valueOf throw
			// IllegalArgumentException.
			if (fieldId == null || "".equals(fieldId) || "0".equals(fieldId)) {
				FieldDataType fieldDataTypeByComponentKey = formCommonService.getFieldDataTypeByComponentKey(componentKey);
				formField.setDataType(fieldDataTypeByComponentKey);
				formField.setComponentKey(componentKey);
				formField.setRequired(required);
				formField.setTitle(title);
				formField.setDescribe(describe);
				formField.setOperator(user);
				formField.setCreateTime(new Date());
				formField.setDelete(false);
				if (sourceStr != null && sourceStr.length() > 0) {
					formField.setSourceModule(ModuleSource.valueOf(sourceStr));
				}

				if (StringUtils.isNumeric(dataTemplateId)) {
					formField.setDataTemplateId(Long.valueOf(dataTemplateId));
				} else {
					formField.setDataTemplateId(null);
				}

				// tempId is non-zero only when it was positive in the JSON. The field then takes
				// that id and is created when no row has it, or saved when one does; without a
				// tempId the base save handles the new field.
				if (!tempId.equals(0L)) {
					formField.setId(tempId);
					if (this.getById(tempId, user) == null) {
						this.create(formField);
					} else {
						this.save(formField);
					}
				} else {
					this.save(formField);
				}
			} else {
				// Update path. fieldId must be numeric or the Long constructor throws. When no
				// field has that id, the JSON is processed again as a copy, so a stale id yields a
				// brand-new field rather than an error.
				formField = this.getById(new Long(fieldId), user);
				if (formField == null) {
					logger.info("不存在的字段ID：" + fieldId + ", 所属表单：" + formId);
					return saveFormFieldByJson(jsonObject, formId, subFormId, complexFieldId, true, user);
				}
			}
			// 文本域
			if (ComponentConfig.isTextAreaComponent(componentKey)) {
				formField.setDataType(FieldDataType.text);
				// 下拉框、单选框、多选框
			} else if (ComponentType.RadioBox.name().equals(componentKey)
					|| ComponentType.CheckBox.name().equals(componentKey)
					|| ComponentType.Select.name().equals(componentKey)
					|| ComponentType.ImageCheckBox.name().equals(componentKey)
					|| ComponentType.ImageRadioBox.name().equals(componentKey)) {
				formField.setDataType(FieldDataType.select);
				// 部门
			} else if (ComponentType.Department.name().equals(componentKey)) {
				formField.setDataType(FieldDataType.department);
				// 人员
			} else if (ComponentType.Employee.name().equals(componentKey)) {
				formField.setDataType(FieldDataType.employee);
				// 非上述情况统一string
			} else {
				formField.setDataType(FieldDataType.string);
			}
			// These attributes are written again for both paths so a loaded field takes the JSON
			// values. createTime is reset to now on every call, including updates.
			formField.setComponentKey(componentKey);
			formField.setRequired(required);
			formField.setTitle(title);
			formField.setDescribe(describe);
			formField.setDelete(false);
			formField.setOperator(user);
			formField.setCreateTime(new Date());
			if (sourceStr != null && sourceStr.length() > 0) {
				formField.setSourceModule(ModuleSource.valueOf(sourceStr));
			}

			// Template and formula ids are reapplied because a field loaded on the update path
			// still carries its stored values.
			if (StringUtils.isNumeric(dataTemplateId)) {
				formField.setDataTemplateId(Long.valueOf(dataTemplateId));
			} else {
				formField.setDataTemplateId(null);
			}

			if (expressId != null) {
				formField.setExpressId(new Long(expressId));
			} else {
				formField.setExpressId(null);
			}

			// The complex parent is linked only when complexFieldId is given; an existing field
			// keeps whatever parent it had otherwise.
			if (complexFieldId != null) {
				ComplexField complexField = new ComplexField();
				complexField.setTenantKey(user.getTenantKey());
				complexField.setId(complexFieldId);
				formField.setComplexField(complexField);
			}

			// Final write of the merged state. On the create path this is the second save of the
			// same object in this call.
			this.save(formField);
			return formField;

		} catch (JSONException e) {
			logger.error("error", e);
			throw new RuntimeException(
					SystemEnv.getHtmlLabelName(300011L, "保存表单字段，json获取字段错误！"));
		}
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByFormIdForCopy(Long formId, SimpleEmployee user) {
		return formFieldDao.getByFormIdForCopy(formId);
	}

	/**
	 * statusList is passed to the DAO as given; how its values filter the rows is decided in the
	 * DAO query.
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> queryFormFieldByFormId(Long formId, List<Integer> statusList, SimpleEmployee employee) {
		return formFieldDao.queryFormFieldByFormId(formId, statusList);
	}

	/**
	 * Same inputs as queryFormFieldByFormId but routed to the DAO's NoFilter query.
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> statusList, SimpleEmployee employee) {
		return formFieldDao.queryFormFieldByFormIdNoFilter(formId, statusList);
	}

	@Override
	@FieldCacheable(attrName = "subFormId")
	public List<FormField> getBySubFormId(Long subFormId, SimpleEmployee user) {
		return formFieldDao.getBySubFormId(subFormId);
	}

	/**
	 * The set is copied into a list because listPartitions works on lists; the order of ids
	 * follows the set's iteration order.
	 */
	@Override
	public List<FormField> getBySubFormIds(Set<Long> subFormIds, SimpleEmployee user) {

		return this.listPartitions(new ArrayList<>(subFormIds), subFormIdList -> formFieldDao.getBySubFormIds(subFormIdList));
	}


	/**
	 * Same as the single-argument overload, with every partition also restricted to the given form
	 * id.
	 */
	@Override
	public List<FormField> getBySubFormIds(Long formId, Set<Long> subFormIds, SimpleEmployee user) {

		return this.listPartitions(new ArrayList<>(subFormIds), subFormIdList -> formFieldDao.getBySubFormIdsAndFormId(formId, subFormIdList));
	}

	@Override
	@Transactional
	public void deleteByFormId(Long formId) {
		formFieldDao.deleteByFormId(formId);
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> findNewField(Long formId, SimpleEmployee user) {

		return formFieldDao.findNewField(formId);
	}

	/**
	 * 查询所有当前判断条件
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getConditionFieldByFormId(Long formId, SimpleEmployee employee) {
		return formFieldDao.getConditionFieldByFormId(formId);
	}

	/**
	 * 获取所有字段（各语言）
	 */
	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getFieldByStatus(Long formId, Integer isDel, SimpleEmployee user) {
		Object[] paramList = new Object[] { formId, FreeFormUtil.getEmployeeLanType(user, this.i18nService) };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldByStatus", paramList).toString();
		List<FormField> formfields = (List<FormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if (CollectionUtils.isEmpty(formfields)) {
			formfields = this.formFieldDao.getFieldByStatusByEmployee(formId, null, user);
			this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formfields, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
		}
		// A new list is built for the filtered case, so the cached list is returned as is only
		// when isDel is null.
		if (isDel != null) {
			List<FormField> fields = new ArrayList();
			if (isDel.intValue() == 0) {
				for (FormField field : formfields) {
					if (!field.isDelete()) {
						fields.add(field);
					}
				}
			} else {
				for (FormField field : formfields) {
					if (field.isDelete()) {
						fields.add(field);
					}
				}
			}
			return fields;
		}
		return formfields;
	}

    /**
     * The form's light field rows (of the delete type given) that pass each filter the entity
     * sets: title, component keys, field ids, encrypted/desensitized, browser module and type,
     * physical tables; sub-form fields only of the sub-forms listed, none when only main fields.
     */
    @Override
    public List<SimpleFormField> listSimpleFormFieldsBySearchEntity(SimpleFormFieldSearchEntity entity, SimpleEmployee employee) {
        // The list from getSimpleFieldByStatus is copied first, so removeIf changes only this copy
        // and not the list that method returned.
        List<SimpleFormField> fields = new ArrayList<>(getSimpleFieldByStatus(entity.getFormId(), entity.getDeleteType(), employee));
        // Each clause removes a field only when its filter is set and the field fails it; empty
        // strings, empty lists and non-TRUE flags do not filter. Example: fieldName "Amount" with
        // componentKeyList [Text] keeps only Text fields titled "Amount". The last clause never
        // removes main-form fields, since it needs a sub-form id; onlyMainField drops every
        // sub-form field, and a subFormIds list drops sub-form fields outside it.
        fields.removeIf(f -> (StringUtils.isNotEmpty(entity.getFieldName()) && !entity.getFieldName().equals(f.getTitle()))
                || (CollectionUtils.isNotEmpty(entity.getComponentKeyList()) && !entity.getComponentKeyList().contains(f.getComponentKey()))
                || (CollectionUtils.isNotEmpty(entity.getNotComponentKeyList()) && entity.getNotComponentKeyList().contains(f.getComponentKey()))
                || (CollectionUtils.isNotEmpty(entity.getFieldIds()) && !entity.getFieldIds().contains(f.getId()))
                || (CollectionUtils.isNotEmpty(entity.getNotFieldIds()) && entity.getNotFieldIds().contains(f.getId()))
                || (Boolean.TRUE.equals(entity.getFilterEncryptField()) && Boolean.TRUE.equals(f.getIsEncrypted()))
                || (Boolean.TRUE.equals(entity.getFilterDesensitizedField()) && Boolean.TRUE.equals(f.getIsDesensitized()))
                || (StringUtils.isNotEmpty(entity.getBrowserModule()) && !entity.getBrowserModule().equals(f.getBrowserModule()))
                || (StringUtils.isNotEmpty(entity.getBrowserType()) && !entity.getBrowserType().equals(f.getBrowserType()))
                || (CollectionUtils.isNotEmpty(entity.getFormTableIdList()) && !entity.getFormTableIdList().contains(f.getFormTableId()))
                || (f.getSubFormId() != null && (Boolean.TRUE.equals(entity.getOnlyMainField())
                        || (CollectionUtils.isNotEmpty(entity.getSubFormIds()) && !entity.getSubFormIds().contains(f.getSubFormId())))));
        return fields;
    }

	@Override
	public List<SimpleFormField> getSimpleFieldByStatus(Long formId, Integer isDel, SimpleEmployee employee) {
		// The item key includes isDel and the employee object, so each delete state and employee
		// gets its own item in the form's hash.
		Object[] paramList = new Object[] { formId, isDel, employee };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getSimpleFieldByStatus", paramList).toString();
		List<SimpleFormField> simpleFormFields = (List<SimpleFormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		// Unlike getFieldByStatus, an empty DAO result is not written to the cache, so forms with
		// no matching fields query the DAO on every call.
		if (CollectionUtils.isEmpty(simpleFormFields)) {
			simpleFormFields = this.formFieldDao.getSimpleFieldByStatus(formId, isDel, employee);
			if (CollectionUtils.isNotEmpty(simpleFormFields)) {
				this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, simpleFormFields, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
			}
		}
		return simpleFormFields;
	}

	/**
	 * 获取自定义控件字段
	 * 
	 */
	@Override
	public List<FormField> getFieldOnComplexByFormIdWithOutI18n(final Long formId, final SimpleEmployee employee) {
        // The item key holds only the form id. getEntityByRedis is given a loader lambda that
        // queries the DAO with the employee of the current call when the item is not in the form's
        // hash.
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldOnComplexByFormIdWithOutI18n", new Object[]{formId}).toString();
        // 缓存未命中时自动加载
        return (List) formCacheManager.getEntityByRedis("form:hash:field:common:key:"+formId, redisItem,(key,item)->formFieldDao.getFieldOnComplexByFormIdWithOutI18n(formId, employee));
	}

	/**
	 * Same load-once-then-filter scheme as getFieldByStatus, but the item key combines the form id
	 * with the employee object instead of the language type. The filter semantics are identical:
	 * null returns all, 0 non-deleted, other values deleted only.
	 */
	@Override
	public List<FormField> getFieldByStatusWithOutI18n(Long formId, Integer isDel, SimpleEmployee employee) {
		Object[] paramList = new Object[] { formId, employee };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldByStatusWithOutI18n", paramList).toString();
		List<FormField> formfields = (List<FormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if (CollectionUtils.isEmpty(formfields)) {
			formfields = formFieldDao.getFieldByStatusByEmployee(formId, null, employee);
			this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formfields, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
		}
		if (isDel != null) {
			List<FormField> fields = new ArrayList();
			if (isDel.intValue() == 0) {
				for (FormField field : formfields) {
					if (!field.isDelete()) {
						fields.add(field);
					}
				}
			} else {
				for (FormField field : formfields) {
					if (field.isDelete()) {
						fields.add(field);
					}
				}
			}
			return fields;
		}
		return formfields;
	}

	@Override
	public List<FormField> listFieldByStatusAndFormTableId(Long formId, List<Long> formTableIdList, Integer isDel,
			SimpleEmployee employee) {
		// Complex, panel and other-properties flags are set to false explicitly so the configured
		// defaults in listBySearchEntityWithOutI18n do not apply; the result is plain field rows
		// only, restricted to the given physical tables.
		FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
		formFieldSearchEntity.setFormId(formId);
		formFieldSearchEntity.setFormTableIdList(formTableIdList);
		formFieldSearchEntity.setIsDelete(isDel);
		formFieldSearchEntity.setNeedOtherProperties(false);
		formFieldSearchEntity.setContainsComplex(false);
		formFieldSearchEntity.setContainsPanel(false);

		return this.listBySearchEntityWithOutI18n(formFieldSearchEntity, employee);
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> listFormFieldOrderBySubFormIdAndShowOrder(Long formId, Integer isDel,
			String orderBySubFormIdAndShowOrder, SimpleEmployee employee) {
		// The item key leaves out isDel because the list is always loaded with a null delete
		// filter and narrowed afterwards; the ordering argument is part of the key since it
		// changes the query's ordering.
		Object[] paramList = new Object[] { formId, orderBySubFormIdAndShowOrder, employee };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFormFieldOrderBySubFormIdAndShowOrder", paramList).toString();
		List<FormField> formfields = (List<FormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if (CollectionUtils.isEmpty(formfields)) {
			formfields = this.formFieldDao.listFormFieldOrderBySubFormIdAndShowOrder(formId, null, orderBySubFormIdAndShowOrder, employee);
			this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formfields, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
		}
		// Same delete-flag filter as getFieldByStatus: null returns the cached list itself, 0
		// keeps non-deleted fields, any other value keeps only deleted ones.
		if (isDel != null) {
			List<FormField> fields = new ArrayList();
			if (isDel.intValue() == 0) {
				for (FormField field : formfields) {
					if (!field.isDelete()) {
						fields.add(field);
					}
				}
			} else {
				for (FormField field : formfields) {
					if (field.isDelete()) {
						fields.add(field);
					}
				}
			}
			return fields;
		}
		return formfields;
	}

    @FieldCacheable(attrName = "formId")
    @Override
    public List<FormField> getFieldByStatusOrderByCreateTime(Long formId, Integer isDel, SimpleEmployee employee) {
        // Keyed like getFieldByStatus, by form id and language type, but under its own method name
        // so the create-time ordering is cached separately.
        Object[] paramList = {formId, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "getFieldByStatusOrderByCreateTime", paramList).toString();
        List<FormField> formfields = (List<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (CollectionUtils.isEmpty(formfields)) {
            formfields = formFieldDao.getFieldByStatusOrderByCreateTime(formId, null);
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formfields, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        // Delete-flag filtering on the cached list, with the same three cases as the other status
        // readers.
        if (isDel != null) {
            List<FormField> fields = new ArrayList<>();
            if (isDel == 0) {
                for (FormField field : formfields) {
                    if (!field.isDelete()) {
                        fields.add(field);
                    }
                }
            }
            else {
                for (FormField field : formfields) {
                    if (field.isDelete()) {
                        fields.add(field);
                    }
                }
            }
            return fields;
        }
        return formfields;
    }

    public List<FormField> getFieldByFormIdsAndStatus(List<Long> formIds, Integer isDel, SimpleEmployee employee) {
        if (employee != null) {
            employee.getTenantKey();
        }
        // Runs the form-id query in partitions with isDel passed straight to the DAO, so no cache
        // is involved here.
        return listPartitions(formIds, e -> formFieldDao.getFieldByFormIdsAndStatus(e, isDel));
    }

    @Override
    public List<FormField> findAllFieldByFormId(Long formId, Integer isDel, SimpleEmployee employee) {
        // Plain fields come from the cached getFieldByStatus. restFormFieldList then nests complex
        // children under a synthesized parent entry per complex field and appends panel fields at
        // the end.
        List<FormField> formFields = getFieldByStatus(formId, isDel, employee);
        List<ComplexField> complexFields = complexFieldService.getByFormId(formId, isDel);
        List<PanelField> panelFields = panelFieldService.queryListByFormId(formId, isDel, employee);
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @Override
    public List<FormField> findAllFieldByFormId(Long formId, Integer isDel, Map<String, Object> params, SimpleEmployee employee) {
        // The ordering value is read only when params holds a non-null entry; otherwise null is
        // passed on to the ordered reader.
        String orderBySubFormIdAndShowOrder = params != null && params.get("orderBySubFormIdAndShowOrder") != null ?
                params.get("orderBySubFormIdAndShowOrder").toString() : null;
        List<FormField> formFields = listFormFieldOrderBySubFormIdAndShowOrder(formId, isDel, orderBySubFormIdAndShowOrder, employee);
        List<ComplexField> complexFields = new ArrayList<>();
        List<PanelField> panelFields = new ArrayList<>();
        // needComplex and needPanel are opt-in: their text is parsed, so "true" or Boolean.TRUE
        // enable them. With params null both lists stay empty, and restFormFieldList then keeps
        // complex children flat, since it nests only when a complex list is present.
        if (params != null && params.containsKey("needComplex") && BooleanUtils.isTrue(Boolean.parseBoolean(params.get("needComplex").toString()))) {
            complexFields = complexFieldService.getByFormId(formId, isDel);
        }
        if (params != null && params.containsKey("needPanel") && BooleanUtils.isTrue(Boolean.parseBoolean(params.get("needPanel").toString()))) {
            panelFields = panelFieldService.queryListByFormId(formId, isDel, employee);
        }
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @Override
    public List<FormField> findAllFieldByFormIds(List<Long> formIds, Integer isDel, SimpleEmployee employee) {
        // An empty id list returns at once without touching the DAO or the complex and panel
        // services.
        if (CollectionUtils.isEmpty(formIds)) {
            return new ArrayList<>();
        }
        List<FormField> formFields = getFieldByFormIdsAndStatus(formIds, isDel, employee);
        List<ComplexField> complexFields = complexFieldService.getByFormIds(formIds, isDel);
        List<PanelField> panelFields = panelFieldService.queryListByFormIds(formIds, isDel, employee);
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @Override
    public Map<String, FormField> getExitFormFieldMap(long formId, SimpleEmployee employee) {
        Map<String, FormField> map = new HashMap<>();
        // Null params mean no complex or panel lists are merged, so the map is filled from plain
        // non-deleted fields plus any children they already carry. Fields sharing a dataKey
        // overwrite one another, so the last one read wins.
        List<FormField> formFields = findAllFieldByFormId(formId, 0, null, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            for (FormField field : formFields) {
                if (field.getDataKey() != null) {
                    map.put(field.getDataKey(), field);
                }
                List<FormField> childFields = field.getFields();
                if (CollectionUtils.isNotEmpty(childFields)) {
                    for (FormField childField : childFields) {
                        if (childField.getDataKey() != null) {
                            map.put(childField.getDataKey(), childField);
                        }
                    }
                }

            }
        }
        return map;
    }

    @FieldCacheable(attrName = "formId")
    @Override
    public List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.listFormFieldByFormIdAndSubFormId(formId, subFormId, isDelete);
        List<ComplexField> complexFields = complexFieldService.listByFormIdAndSubFormId(formId, subFormId, isDelete);
        List<PanelField> panelFields = new ArrayList<>();
        // Panel fields belong to the main form, so they are merged only when no sub-form is asked
        // for.
        if (subFormId == null) {
            panelFields = panelFieldService.queryListByFormId(formId, isDelete, employee);
        }
        return restFormFieldList(formFields, complexFields, panelFields);
    }

    @FieldCacheable(attrName = "formFieldSearchEntity")
    @Override
    public List<FormField> listBySearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        return listBySearchEntityWithOutI18n(formFieldSearchEntity, employee);
    }

    @Override
    public List<FormField> listBySearchEntityWithOutI18n(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        // A null entity yields an empty list; otherwise the tenant key falls back to the
        // employee's, so employee must be non-null whenever the entity has no tenant.
        if (formFieldSearchEntity == null) {
            return new ArrayList<>();
        }

        if (formFieldSearchEntity.getTenantKey() == null) {
            formFieldSearchEntity.setTenantKey(employee.getTenantKey());
        }

        // A non-null containsComplexAndPanel blocks both defaults, leaving the explicit flags as
        // they are.
        if (formFieldSearchEntity.getContainsComplexAndPanel() == null && formFieldSearchEntity.getContainsComplex() == null) {
            formFieldSearchEntity.setContainsComplex(needComplexDefaultValue);
        }
        if (formFieldSearchEntity.getContainsComplexAndPanel() == null && formFieldSearchEntity.getContainsPanel() == null) {
            formFieldSearchEntity.setContainsPanel(needPanelDefaultValue);
        }
        if (formFieldSearchEntity.getNeedOtherProperties() == null && needOtherPropertiesDefaultValue != null) {
            formFieldSearchEntity.setNeedOtherProperties(needOtherPropertiesDefaultValue);
        }

        //字段基础信息数据
        List<FormField> formFields = listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", formFieldSearchEntity, e -> formFieldDao.listBySearchEntity(e));
        // Removes encrypted or desensitized fields in place, according to the flags stored in each
        // field's otherProperties JSON.
        filterField(formFieldSearchEntity, formFields);

        //复合字段、表单大布局数据处理
        if (Boolean.TRUE.equals(formFieldSearchEntity.getContainsComplex()) && Boolean.TRUE.equals(formFieldSearchEntity.getContainsPanel())) {
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            return restFormFieldList(formFields, complexFields, panelFields);
        }
        else if (Boolean.TRUE.equals(formFieldSearchEntity.getContainsComplex())) {
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            return restFormFieldList(formFields, complexFields, null);
        }
        else if (Boolean.TRUE.equals(formFieldSearchEntity.getContainsPanel())) {
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(formFieldSearchEntity, employee);
            return restFormFieldList(formFields, null, panelFields);
        }
        else {
            return formFields;
        }
    }

    @Transactional
    @Override
    public void updateDuringConvertForm(List<FormField> entitys, SimpleEmployee employee) {
        // An empty or null list skips the DAO call.
        if (CollectionUtils.isNotEmpty(entitys)) {
            formFieldDao.updateDuringConvertForm(entitys, employee);
        }
    }

    @Override
    public List<FormField> listByIds(List<Long> ids, SimpleEmployee employee) {
        // The same id list is used for plain, complex and panel lookups, so an id may resolve in
        // any of the three tables; restFormFieldList then nests complex children and appends panel
        // entries.
        if (CollectionUtils.isNotEmpty(ids)) {
            List<FormField> formFields = listPartitions(ids, e -> formFieldDao.listByIds(e, employee));
            List<ComplexField> complexFields = complexFieldService.listByIds(ids, employee);
            List<PanelField> panelFields = panelFieldService.listByIds(ids, employee);
            return restFormFieldList(formFields, complexFields, panelFields);
        }
        return new ArrayList<FormField>();
    }

    @Override
    public Page<FormField> pageBySearchEntity(FormFieldSearchEntity entity, Page<FormField> page, SimpleEmployee employee) {
        // The DAO fills the caller's page in place; the same page object is returned.
        formFieldDao.pageBySearchEntity(entity, page);
        return page;
    }

    @Override
    public Page<FormField> pageBySearchEntityFilter(FormFieldSearchEntity entity, Page<FormField> page, SimpleEmployee employee) {
        // Partitions on the entity's fieldIdList with no exclusion property, and each partition
        // runs the filtered page query into the same page.
        listPartitionsPageEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", null, entity, page, (e, p) -> formFieldDao.pageBySearchEntityFilter(e, p));
        return page;
    }

    @Override
    public List<FormField> listBySearchEntityFilter(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // Same partitioning on fieldIdList, returning the filtered rows as a list instead of a
        // page.
        return listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", entity, e -> formFieldDao.listBySearchEntityFilter(e, employee));
    }

    @Override
    public Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity entity, Page<FormTemplateRelateFieldDto> page, SimpleEmployee employee) {
        // Page variant for data template relations; the DAO receives the employee along with each
        // partition and the page.
        listPartitionsPageEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", null, entity, page, (e, p) -> formFieldDao.pageDataTemplateRelateField(e, p, employee));
        return page;
    }

    /**
     * Resolves ids that may name a plain field, a complex field, a panel field or a sub-form into
     * one flat list of FormField entries.
     */
    @Override
    public List<FormField> listFieldAllTypeByIds(List<Long> ids, SimpleEmployee employee) {
        /*
         * 获取字段、复合字段、大布局字段、附表,的扁平化id-entity
         */
        if (CollectionUtils.isNotEmpty(ids)) {
            int size = ids.size();
            // The LinkedHashMap keeps the order of plain fields, and later kinds are added after
            // them or replace an entry with the same id.
            List<FormField> formFields = getByIds(ids, employee);
            Map<Long, FormField> resultMap = FormListTool.listObjToCustomMapKey(new LinkedHashMap<>(size), formFields, m -> m.getId(), f -> f);
            //1、判断是否需要补全复合字段
            if (size > resultMap.size()) {
                List<ComplexField> complexFields = complexFieldService.queryByIds(ids);
                if (CollectionUtils.isNotEmpty(complexFields)) {
                    for (ComplexField complexField : complexFields) {
                        //该字段不存在 或 ComplexField删除状态不以FormField为准
                        if (resultMap.containsKey(complexField.getId()) && complexField.isDelete()) {
                            continue;
                        }
                        FormField newField = new FormField();
                        newField.setId(complexField.getId());
                        newField.setForm(complexField.getForm());
                        newField.setTitle(complexField.getTitle());
                        newField.setDelete(complexField.isDelete());
                        newField.setShowOrder(complexField.getShowOrder());
                        newField.setComponentKey(complexField.getComponentKey());
                        newField.setOtherProperties(complexField.getOtherProperties());
                        resultMap.put(newField.getId(), newField);
                    }
                }
            }
            //2、判断是否需要补全大布局
            if (size > resultMap.size()) {
                // Panel fields are searched by the whole id list, and each one found overwrites
                // any entry with the same id.
                FormFieldSearchEntity panelFieldEntity = new FormFieldSearchEntity();
                panelFieldEntity.setFieldIdList(ids);
                List<PanelField> panelFieldList = panelFieldService.listByFormFieldSearchEntity(panelFieldEntity, employee);
                if (CollectionUtils.isNotEmpty(panelFieldList)) {
                    for (PanelField panelField : panelFieldList) {
                        FormField newField = new FormField();
                        newField.setId(panelField.getId());
                        newField.setForm(panelField.getForm());
                        newField.setTitle(panelField.getTitle());
                        newField.setDelete(panelField.isDelete());
                        newField.setShowOrder(panelField.getShowOrder());
                        newField.setComponentKey(panelField.getComponentKey());
                        newField.setOtherProperties(panelField.getOtherProperties());
                        resultMap.put(newField.getId(), newField);
                    }
                }
            }
            //3、判断是否需要补全附表类型字段
            if (size > resultMap.size()) {
                // Sub-forms become entries without a component key; they carry id, form, title,
                // delete flag, order and otherProperties.
                List<SubForm> subFormList = subFormService.listSubFormByIds(ids, employee);
                if (CollectionUtils.isNotEmpty(subFormList)) {
                    for (SubForm subForm : subFormList) {
                        FormField newField = new FormField();
                        newField.setId(subForm.getId());
                        newField.setForm(subForm.getForm());
                        newField.setTitle(subForm.getTitle());
                        newField.setDelete(subForm.isDelete());
                        newField.setShowOrder(subForm.getShowOrder());
                        newField.setOtherProperties(subForm.getOtherProperties());
                        resultMap.put(newField.getId(), newField);
                    }
                }
            }
            return new ArrayList<>(resultMap.values());
        }
        return new ArrayList<FormField>();
    }

    @Override
    public List<FormField> listFieldAndComplexByIds(List<Long> ids, SimpleEmployee employee) {
        /*
         * 获取字段、复合字段同一类型的扁平化
         */
        if (CollectionUtils.isNotEmpty(ids)) {
            // Complex rows are converted by lambdaComplexToFormField and merged with plain fields
            // by FormUtils.listMerge.
            List<FormField> formFields = getByIds(ids, employee);
            List<ComplexField> complexFields = complexFieldService.queryByIds(ids);
            return FormUtils.listMerge(formFields, FormUtils.listObjToList(complexFields, FormField.class, FormFieldServiceImpl::lambdaComplexToFormField));
        }
        return new ArrayList<FormField>();
    }

    @Override
    public List<FormField> listFieldAndComplexByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // Runs only when a form id or field ids are given; the whole result is fetched as a single
        // page sized 999999 rows.
        if (Objects.nonNull(entity) && (Objects.nonNull(entity.getFormId()) || Objects.nonNull(entity.getFieldIds()))) {
            Page<FormField> formPage = new Page<FormField>(1, 999999);
            pageFieldAndComplexByEntity(entity, employee, formPage);
            return formPage.getResult();
        }
        return new ArrayList<>();
    }

    /**
     * 分页获取字段和复合字段
     */
    @Override
    public Page<FormField> pageFieldAndComplexByEntity(FormFieldSearchEntity entity, SimpleEmployee employee, Page<FormField> formPage) {
        // Partitions on fieldIds and passes notFieldIds as the exclusion property. employee must
        // be non-null because the query lambda reads its tenant key. The merge lambda combines the
        // page rows with entries that FreeFormUtil.getFreeFields derives from the requested
        // fieldIds.
        listPartitionsNotInPageEmptyExecByObj(FormFieldSearchEntity.class, "fieldIds", "notFieldIds", entity, formPage, (e, p) -> formFieldDao.pageFieldAndComplexByEntity(e, employee.getTenantKey(), p),
                list -> FormUtils.listMerge(list, FormUtils.listObjToList(FreeFormUtil.getFreeFields(entity.getFieldIds(), list, FormField::getId), FormField.class, c -> c)));
        return formPage;
    }

    @Override
    public Page<FormField> pageFieldByEntity(FormFieldSearchEntity entity, SimpleEmployee employee, Page<FormField> formPage) {
        // The DAO is called only when some scope is given: a form id, form ids or field ids;
        // otherwise the page comes back untouched.
        if (Objects.nonNull(entity.getFormId()) || CollectionUtils.isNotEmpty(entity.getFormIds()) || CollectionUtils.isNotEmpty(entity.getFieldIds())) {
            formFieldDao.pageFieldByEntity(entity, employee.getTenantKey(), formPage);
        }
        return formPage;
    }

    /**
     * 获取字段扩展信息
     */
    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return formFieldDao.getFormFieldById(fieldId, employee);
    }

    @Override
    public List<FormField> listFormFieldHasEncByFormId(@NotNull Long formId, List<Long> fieldIds, Boolean enc, SimpleEmployee employee) {
        // The item key holds every argument, including the employee object. A cache miss is a null
        // value only, so an empty list, once cached, is served as is.
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "listFormFieldHasEncByFormId", new Object[]{formId, fieldIds, enc, employee}).toString();
        List<FormField> fieldList = (List<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (fieldList == null) {
            // With no field ids a single DAO call is made, passing the null or empty list;
            // otherwise the ids are queried in partitions.
            fieldList = CollectionUtils.isEmpty(fieldIds) ?
                    formFieldDao.listFormFieldHasEncByFormId(formId, fieldIds, enc, employee) :
                    listPartitions(fieldIds, e -> formFieldDao.listFormFieldHasEncByFormId(formId, e, enc, employee));
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldList);
        }
        return fieldList;
    }

    @Override
    public List<FormField> listFormFieldByEncType(@NotNull Long formId, List<Long> fieldIds, int encFlag, SimpleEmployee employee) {
        // Same cache and partition scheme as listFormFieldHasEncByFormId, keyed by the integer
        // encryption flag instead of the Boolean.
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "listFormFieldByEncType", new Object[]{formId, fieldIds, encFlag, employee}).toString();
        List<FormField> fieldList = (List<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (fieldList == null) {
            fieldList = CollectionUtils.isEmpty(fieldIds) ?
                    formFieldDao.listFormFieldByEncType(formId, fieldIds, encFlag, employee) :
                    listPartitions(fieldIds, e -> formFieldDao.listFormFieldByEncType(formId, e, encFlag, employee));
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldList);
        }
        return fieldList;
    }

    @Override
    public Map<String, Map<String, String>> listFieldTemplateOptions(Long formId, SimpleEmployee employee, Map<String, Object> customPrams) {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (formId == null) {
            return result;
        }
        // The DAO returns fields of the form that carry a template; each one's template id is read
        // without a null check, so every returned row must have one.
        List<FormField> formFields = formFieldDao.listTemplateIdsByFormId(formId, employee);
        List<Long> templateIds = new ArrayList<>();
        Map<String, String> fieldIdAndTemMap = new HashMap<>();
        if (formFields != null && formFields.size() > 0) {
            for (FormField field : formFields) {
                templateIds.add(field.getDataTemplateId());
                fieldIdAndTemMap.put(field.getId().toString(), field.getDataTemplateId().toString());
            }
        }
        // The option style config is looked up for all template ids at once, and then each field
        // id is mapped to its template's config. Example: field 10 on template 5, and a config map
        // holding "5", gives {"10": config of 5}. Fields whose template has no config are left
        // out.
        if (CollectionUtils.isNotEmpty(templateIds)) {
            Map<String, Map<String, String>> templateMap = formOptionDataService.listOptionStyleConfig(templateIds);
            for (String key : fieldIdAndTemMap.keySet()) {
                String templateId = fieldIdAndTemMap.get(key);
                if (templateMap.containsKey(templateId)) {
                    Map<String, String> optionMap = templateMap.get(templateId);
                    result.put(key, optionMap);
                }
            }
        }
        return result;
    }

    @Override
    public void deleteByIds(List<Long> ids, SimpleEmployee employee) {
        // Each field keeps its id (the DAO's statement takes the id each field is marked deleted under).
        listPartitionsVoid(ids, e -> {
            Map<Long, Long> idMap = new HashMap<>();
            e.forEach(id -> idMap.put(id, id));
            formFieldDao.deleteByIds(idMap, employee);
            return null;
        });
    }

    /**
     * 将复合字段下的子字段合并到对应的复合字段中，并追加面板字段
     *
     * @return List<FormField>
     */
    private List<FormField> restFormFieldList(List<FormField> formFields, List<ComplexField> complexFields, List<PanelField> panelFields) {
        List<FormField> newList = new ArrayList<>();
        Map<Long, String> hasMergeComplexId = new HashMap<>(16);
        if (formFields != null && formFields.size() > 0) {
            for (FormField formField : formFields) {
                // Nesting happens only when complex rows were supplied; with an empty complex list
                // every child is kept as a flat entry.
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null
                        && CollectionUtils.isNotEmpty(complexFields)) {
                    if (!hasMergeComplexId.containsKey(formField.getComplexField().getId())) {
                        Long newComplexId = formField.getComplexField().getId();
                        // The id is marked as handled before the parent is looked up, so later
                        // children of the same complex always take the append path below.
                        hasMergeComplexId.put(newComplexId, "");
                        ComplexField newComplexField = null;

                        if (complexFields != null && complexFields.size() > 0) {
                            for (ComplexField co : complexFields) {
                                if (co.getId().longValue() == newComplexId.longValue()) {
                                    newComplexField = co;
                                    break;
                                }
                            }
                        }
                        // When no complex row has the id, this child is not added to the result at
                        // all.
                        if (newComplexField != null) {
                            FormField formField2 = new FormField();
                            formField2.setComponentKey(newComplexField.getComponentKey());
                            formField2.setDelete(newComplexField.isDelete());
                            formField2.setForm(newComplexField.getForm());
                            formField2.setFormId(newComplexField.getFormId());
                            formField2.setId(newComplexId);
                            formField2.setTitle(newComplexField.getTitle());
                            // The synthesized parent takes sub-form and group from its first
                            // child, since complex rows are not read for these here.
                            formField2.setSubForm(formField.getSubForm());
                            formField2.setOtherProperties(newComplexField.getOtherProperties());

                            formField2.setShowOrder(newComplexField.getShowOrder());
                            if (formField.getGroup() != null) {
                                formField2.setGroup(formField.getGroup());
                            }

                            // The parent's dataKey is the first child's key up to its last
                            // underscore. Example: "amount_0" gives "amount". A key without an
                            // underscore leaves the parent with no dataKey.
                            if (formField.getDataKey() != null && formField.getDataKey().contains("_")) {
                                String nDK = formField.getDataKey();
                                nDK = nDK.substring(0, nDK.lastIndexOf("_"));
                                formField2.setDataKey(nDK);
                            }
                            List<FormField> formFields2 = new ArrayList<>();
                            formFields2.add(formField);
                            formField2.setFields(formFields2);
                            newList.add(formField2);
                        }
                    } else {
                        try {
                            newList.get(newList.size() - 1).getFields().add(formField);
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                    }
                } else {
                    newList.add(formField);
                }
            }
        }

        // Panel entries are appended after all field and complex entries, whatever their
        // showOrder.
        if (panelFields != null && panelFields.size() > 0) {
            for (PanelField form : panelFields) {
                FormField formField2 = new FormField();
                formField2.setComponentKey(form.getComponentKey());
                formField2.setDelete(form.isDelete());
                formField2.setForm(form.getForm());
                formField2.setId(form.getId());
                formField2.setTitle(form.getTitle());
                formField2.setOtherProperties(form.getOtherProperties());
                formField2.setShowOrder(form.getShowOrder());
                formField2.setDataKey(form.getDataKey());
                formField2.setGroup(form.getGroup());
                newList.add(formField2);
            }
        }
        return newList;
    }

    @Override
    public List<FormField> queryFieldsByComponentKeys(Long formId, List<String> componentKeys, SimpleEmployee employee) {
        return formFieldDao.queryFieldsByComponentKeys(formId, componentKeys);
    }

    /**
     * 查询日期组件
     */
    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryDateComponent(Long formId, SimpleEmployee employee) {
        return formFieldDao.queryDateComponent(formId);
    }

    /**
     * 动态表单 - 根据单个字段获取其配置数据
     */
    @Override
    public String getFieldLayoutDetail(Long fieldId) {
        FormField formField = (FormField) formFieldDao.getById(fieldId, null);
        if (formField == null || formField.getForm() == null || formField.getForm().getId() == null) {
            return null;
        }
        FieldLayout fieldLayout = fieldLayoutService.getNewByFieldId(fieldId);
        if (fieldLayout != null) {
            return fieldLayout.getLayoutDetail();
        } else {
            List<FormLayoutVersion> layoutList = formLayoutVersionService.findHistoryVersions(formField.getForm().getId(), LayoutType.pc, 5);
            if (layoutList != null && layoutList.size() > 0) {
                for (FormLayoutVersion l : layoutList) {
                    Map<String, String> map = formLayoutVersionService.buildFormFieldDetailMap(l);
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // Every key is parsed as a long, so the detail map's keys must be numeric
                        // or parseLong throws. Both tests compare the same number.
                        if (Long.parseLong(entry.getKey()) == fieldId || fieldId.equals(Long.parseLong(entry.getKey()))) {
                            return entry.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map<Long, String> getFieldLayoutDetails(List<Long> fieldIds, Long formId, SimpleEmployee employee) {
        // New forms return the whole form's field config map, not only the requested ids. Old
        // forms use stored FieldLayout rows; when there are none, the current pc layout is used
        // and ids absent from it map to null.
        boolean isNewForm = formService.checkNewForm(formId, employee);
        if (isNewForm) {
            return formLayoutVersionService.buildFieldConfigStringMap(formId, null, true, employee);
        } else {
            Map<Long, String> map = fieldLayoutService.getNewByFieldIds(formId, fieldIds, employee);
            if (map == null || map.isEmpty()) {
                map = new HashMap<>();
                FormLayoutVersion layout = formLayoutVersionService.getByFormIdAndType(formId, LayoutType.pc, employee);
                Map<String, String> map2 = formLayoutVersionService.buildFormFieldDetailMap(layout);
                for (Long fieldId : fieldIds) {
                    map.put(fieldId, map2.get(fieldId + ""));
                }
            }
            return map;
        }
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> findFieldByFormId(Long formId, SimpleEmployee employee) {
        return formFieldDao.findFieldByFormIdAndTenantKey(formId, employee != null ? employee.getTenantKey() : null);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getFieldPageByFormId(Long formId, Boolean filterZero, Page<FormField> page, SimpleEmployee employee) {
        return formFieldDao.getFieldPageByFormId(formId, filterZero, page);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getFieldPageByFormId(Long formId, Boolean filterZero, SimpleEmployee employee) {
        return formFieldDao.getFieldPageByFormId(formId, filterZero);
    }

    /**
     * 动态表单 - 获取单字段在指定布局下的配置
     */
    @Override
    public String getFieldLayoutDetail(Long layoutId, Long fieldId, SimpleEmployee employee) {
        // Decides between the new-form and old-form paths. With a layout id the layout itself is
        // checked; without one, the form id is found by trying the id as a field, then a sub-form,
        // then a complex field, then a panel field.
        boolean isNewForm = false;
        Long formIdByFieldId = null;
        if (layoutId != null) {
            isNewForm = formLayoutVersionService.checkNewForm(layoutId, employee);
        } else {
            FormField formField = (FormField) getById(fieldId, employee);
            if (formField != null) {
                formIdByFieldId = formField.getForm().getId();
            } else {
                SubForm subForm = (SubForm) subFormService.getById(fieldId, employee);
                if (subForm != null) {
                    formIdByFieldId = subForm.getForm().getId();
                } else {
                    ComplexField complexField = (ComplexField) complexFieldService.getById(fieldId, employee);
                    if (complexField != null) {
                        formIdByFieldId = complexField.getForm().getId();
                    } else {
                        PanelField panelField = (PanelField) panelFieldService.getById(fieldId, employee);
                        if (panelField != null) {
                            formIdByFieldId = panelField.getForm().getId();
                        }
                    }
                }
            }
            if (formIdByFieldId != null) {
                isNewForm = formService.checkNewForm(formIdByFieldId, employee);
            }
        }

        if (isNewForm) {
            // A new form without a layout id falls back to the version of the multiple layout
            // returned for a null multiple-layout id; that version id must parse as a long.
            if (layoutId == null) {
                FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getByFormIdAndMultipleLayoutId(formIdByFieldId, null, employee);
                layoutId = Long.parseLong(layoutMultiple.getVersionId());
            }

            Map<String, String> layoutConfigMap = formLayoutVersionService.buildPageLayoutConfigMap(layoutId, true, employee);
            if (layoutConfigMap != null) {
                return layoutConfigMap.get(fieldId.toString());
            }
        } else {
            // Old-form path: a FieldLayout row for this field and layout wins; otherwise the pc
            // detail map of the layout is searched by numeric key.
            FieldLayout fieldLayout = fieldLayoutService.getByFieldAndLayout(fieldId, layoutId);
            if (fieldLayout != null) {
                return fieldLayout.getLayoutDetail();
            } else {
                FormLayoutVersion layout = formLayoutVersionService.getByLayoutIdAndType(layoutId, LayoutType.pc, employee);
                if (layout != null) {
                    Map<String, String> map2 = formLayoutVersionService.buildFormFieldDetailMap(layout);
                    for (String key : map2.keySet()) {
                        // fieldId is unboxed for the == test, so numeric values are compared, not
                        // references.
                        if (Long.parseLong(key) == fieldId) {
                            return map2.get(key);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取模板中的人员控件
     */
    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getEmployeeField(Long formId, String keyword, Page<FormField> page) {
        return formFieldDao.queryEmployeeField(formId, keyword, page);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> getRelateConfigField(Long formId, SimpleEmployee employee) {
        // Delegates with no sub-form, so the sub-form id passed to the DAO query is null.
        return getRelateConfigField(formId, null, employee);
    }

    @Override
    public List<FormField> getRelateConfigField(Long formId, Long subform, SimpleEmployee employee) {
        // Relate-config fields, extended with one entry per complex parent they belong to and with
        // template ids recovered from layout JSON for data-template sources.
        List<ComplexField> cfs = new ArrayList<>();
        List<FormField> fields = formFieldDao.getRelateConfigFieldAndSubFormId(formId, subform);
        if (CollectionUtils.isNotEmpty(fields)) {
            List<Long> cfsIds = new ArrayList<>();
            for (FormField formField : fields) {
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                    // cfsIds keeps each complex parent loaded once, however many children the list
                    // holds.
                    if (cfsIds.contains(formField.getComplexField().getId())) {
                        continue;
                    } else {
                        cfsIds.add(formField.getComplexField().getId());
                        ComplexField complexField = (ComplexField) complexFieldService.getById(formField.getComplexField().getId(), employee);
                        cfs.add(complexField);
                    }
                }
                // DataSource fields from a data template take dataTemplateId from their stored
                // layout detail. org.json getString throws when the key is absent; that exception
                // and parse errors are logged and the field keeps its old value.
                if ("DataSource".equals(formField.getComponentKey()) && ModuleSource.dataTemplate.equals(formField.getSourceModule())) {
                    String layoutDetail = getFieldLayoutDetail(formField.getId());
                    if (StringUtils.isNotEmpty(layoutDetail)) {
                        try {
                            JSONObject jsonObject = new JSONObject(layoutDetail);
                            String templateId = jsonObject.getString("dataTemplateId");
                            if (StringUtils.isNotEmpty(templateId)) {
                                formField.setDataTemplateId(Long.valueOf(templateId));
                            }
                        } catch (JSONException e) {
                            logger.error("error", e);
                        }
                    }
                }
            }
        }

        // Complex parents are appended after all fields as minimal entries: component key, id,
        // title and delete flag.
        if (CollectionUtils.isNotEmpty(cfs)) {
            if (CollectionUtils.isEmpty(fields)) {
                fields = new ArrayList<>();
            }
            FormField newField;
            for (ComplexField cf : cfs) {
                newField = new FormField();
                newField.setComponentKey(cf.getComponentKey());
                newField.setId(cf.getId());
                newField.setTitle(cf.getTitle());
                newField.setDelete(cf.isDelete());
                fields.add(newField);
            }
        }
        return fields;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryFieldForTitle(Long formId, SimpleEmployee employee) {
        return formFieldDao.queryFieldForTitle(formId);
    }

    @Override
    public List<FormField> getByComplexId(Long complexId, SimpleEmployee employee) {
        return formFieldDao.getByComplexId(complexId, employee != null ? employee.getTenantKey() : null);
    }

    @Override
    public List<FormField> listComplexFieldByIds(List<Long> complexIdList, SimpleEmployee employee) {
        return listPartitions(complexIdList, idList -> lambdaListComplexFieldByIds(employee, idList));
    }

    @Override
    public List<FormField> listComplexFieldByIds(List<Long> complexIdList, Integer deleteType, SimpleEmployee employee) {
        return listPartitions(complexIdList, idList -> lambdaListComplexFieldByIdsAndDeleteType(deleteType, employee, idList));
    }

    @Override
    public List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
        // The entity's fieldIdList must be non-null, since it is copied into a new list.
        List<Long> fieldIds = searchEntity.getFieldIdList();
        List<Long> arrayListFieldIds = new ArrayList<>(fieldIds);

        // Queries complex fields for the given ids in partitions; the ids of the rows returned are
        // appended to the search list so the search covers them too.
        List<FormField> fieldsByComplexIds = listPartitions(arrayListFieldIds, idList -> lambdaListComplexFieldByFieldIds(employee, idList));
        List<Long> fieldIdsByComplexIds = FormUtils.listObjToList(fieldsByComplexIds, Long.class, IdEntity::getId);

        // The search entity is changed only when both lists are non-empty; callers see the
        // extended fieldIdList on their own entity afterwards.
        if (!CollectionUtils.isEmpty(arrayListFieldIds) && !CollectionUtils.isEmpty(fieldIdsByComplexIds)) {
            arrayListFieldIds.addAll(fieldIdsByComplexIds);
            searchEntity.setFieldIdList(arrayListFieldIds);
        }

        // Other properties default to on for this search, while the complex and panel defaults are
        // left to listBySearchEntityWithOutI18n.
        if (searchEntity.getNeedOtherProperties() == null) {
            searchEntity.setNeedOtherProperties(true);
        }
        return listBySearchEntity(searchEntity, employee);
    }

    @Override
    public List<FormField> getByComplexId(Long complexId, Integer isDelete, SimpleEmployee employee) {
        return formFieldDao.getAllByComplexId(complexId, isDelete, employee != null ? employee.getTenantKey() : null);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectFormFieldByKey(Long formId, String componentKey, SimpleEmployee employee) {
        // employee must be non-null; its tenant key scopes the query.
        return formFieldDao.selectFormFieldByKey(formId, componentKey, employee.getTenantKey());
    }

    @Override
    @FieldLanguageCacheable(attrName = "formId", returnType = "Page<FormField>")
    public Page<FormField> queryFormFieldByKey(Long formId, String componentKey, SimpleEmployee employee, String keyword, Page<FormField> page) {
        // The DAO fills the caller's page, filtered by component key, tenant and keyword.
        formFieldDao.queryFormFieldByKey(formId, componentKey, employee.getTenantKey(), keyword, page);
        return page;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectRelateFormField(Long formId, String displayType, SimpleEmployee employee) {
        // Layout details are attached only when the DAO returned rows; an empty or null list is
        // returned unchanged.
        List<FormField> formFields = formFieldDao.selectRelateFormField(formId, displayType, employee.getTenantKey());
        if (formFields != null && formFields.size() > 0) {
            buildFieldLayout(formFields, formId, employee);
        }
        return formFields;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectFormField(Long formId, Long subFormId, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
        if (formFields != null && formFields.size() > 0) {
            // Select children that belong to a complex field are removed before layouts are
            // attached. removeIf needs a modifiable list from the DAO, and every row must have a
            // component key.
            formFields.removeIf(f -> f.getComponentKey().equalsIgnoreCase(ComponentType.Select.toString()) && f.getComplexField() != null);
        }

        return buildFieldLayout(formFields, formId, employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectRuleField(Long formId, Long subFormId, SimpleEmployee employee) {
        // Delegates with hasFreeForm false, so form-component fields are always removed here.
        return selectRuleField(formId, false, subFormId, employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectRuleField(Long formId, boolean hasFreeForm, Long subFormId, SimpleEmployee employee) {
        List<FormField> formFields = formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
        // Without hasFreeForm, fields whose component key appears among the form component types
        // from formComponentPropertyService are dropped. The filter is skipped when either list is
        // empty.
        if (!hasFreeForm) {
            // 过滤掉表单组件类型的字段
            List<String> allTypes = formComponentPropertyService.listAllFormComponentType();
            if (CollectionUtils.isNotEmpty(allTypes) && CollectionUtils.isNotEmpty(formFields)) {
                List<FormField> filterFormFieldList = new ArrayList<>();
                for (FormField formField : formFields) {
                    if (!allTypes.contains(formField.getComponentKey())) {
                        filterFormFieldList.add(formField);
                    }
                }
                formFields = filterFormFieldList;
            }
        }
        return buildFieldLayout(formFields, formId, employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectFormFieldContainsLayoutDetail(Long formId, Long subFormId, SimpleEmployee employee) {
        // New forms attach each field's full config from formFieldManageService, with translation
        // on and data counts off. Old forms go through selectRuleField, which also drops
        // form-component fields and uses layout maps.
        if (formService.checkNewForm(formId, employee)) {
            List<FormField> formFields = formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
            if (CollectionUtils.isNotEmpty(formFields)) {
                Map<Long, String> fieldConfigMap = new LinkedHashMap<>();
                FieldManageParam param = new FieldManageParam();
                param.setFormId(formId);
                param.setNeedAllFields(true);
                param.setNeedDataCount(false);
                param.setNeedOrderProperties(false);
                param.setNeedI18N(true);
                Map<Long, com.alibaba.fastjson.JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
                // Null config values are skipped; the others are stored as JSON text by field id
                // and attached to fields with the same id.
                if (fieldConfigList != null && fieldConfigList.size() > 0) {
                    for (Map.Entry<Long, com.alibaba.fastjson.JSONObject> o : fieldConfigList.entrySet()) {
                        if (o.getValue() != null) {
                            fieldConfigMap.put(o.getKey(), o.getValue().toString());
                        }
                    }
                }
                if (MapUtils.isNotEmpty(fieldConfigMap)) {
                    formFields.forEach(formField -> {
                        if (fieldConfigMap.containsKey(formField.getId())) {
                            formField.setLayoutDetail(fieldConfigMap.get(formField.getId()));
                        }
                    });
                }
            }
            return formFields;
        } else {
            return selectRuleField(formId, subFormId, employee);
        }
    }

    @Override
    @FieldCacheable(attrName = "ids")
    public List<FormField> getByIds(List<Long> ids, SimpleEmployee employee) {
        // ids are queried in partitions, each through lambdaGetByIds with the same employee.
        return listPartitions(ids, idList -> lambdaGetByIds(employee, idList));
    }

    @Override
    @FieldCacheable(attrName = "ids")
    public List<FormField> getFieldByIds(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        // Partitioned lookup that also passes the delete status to the DAO.
        return listPartitions(ids, idList -> lambdaGetFieldByIds(isDelete, employee, idList));
    }

    /**
     * 根据字段id分批查询字段，不做多语言处理
     */
    @Override
    public List<FormField> getFieldByIdsWithNoI18n(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        // Runs the same DAO method as getFieldByIds; this path carries no cache annotation.
        return listPartitions(ids, idList -> lambdaGetFieldByIdsWithNoI18n(isDelete, employee, idList));
    }
    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> buildFieldLayout(List<FormField> formFields,Long formId,SimpleEmployee employee){
        if(formFields!=null&&formFields.size()>0){
            boolean isNewForm = formService.checkNewForm(formId,employee);
            Map<String,String>fieldMap;
            // New forms take the config map from buildFieldConfigMapString. Old forms use the pc
            // layout version's page-layout map, or an empty map when the form has no pc layout, in
            // which case no detail is attached.
            if(isNewForm){
                fieldMap= formLayoutVersionService.buildFieldConfigMapString(formId, null,false, employee);
            }else {
                FormLayoutVersion layout =  formLayoutVersionService.getByFormIdAndType(formId, LayoutType.pc,employee);
                fieldMap =  Objects.isNull(layout) ? new HashMap<>() : formLayoutVersionService.buildFieldConfigMapByPageLayouts(layout.getId(),false, employee);
            }
            List<Long> comboselectIds=new ArrayList<>();
            for (ListIterator<FormField> it = formFields.listIterator();it.hasNext();) {
                FormField f=it.next();
                // Combo-select children are Select fields with a complex parent; matrix children
                // are CheckBox or RadioBox fields whose complex parent has an id. Every field must
                // have a component key.
                boolean isComboSelect = f.getComponentKey().equalsIgnoreCase(ComponentType.Select.toString()) && f.getComplexField()!=null;
                boolean isMatrix= (f.getComponentKey().equalsIgnoreCase(ComponentType.CheckBox.toString()) || f.getComponentKey().equalsIgnoreCase(ComponentType.RadioBox.toString())) && f.getComplexField() != null && f.getComplexField().getId()!=null;
                if(isComboSelect){
                    //联动组件
                    if(comboselectIds.contains(f.getComplexField().getId())){
                        it.remove();
                        continue;
                    }
                    comboselectIds.add(f.getComplexField().getId());
                    if(fieldMap.get(f.getComplexField().getId()+"")==null){
                        it.remove();
                        continue;
                    }
                    FormField comboselect=new FormField();
                    comboselect.setComponentKey(ComponentType.ComboSelect.toString());
                    comboselect.setDelete(f.isDelete());
                    comboselect.setId(f.getComplexField().getId());
                    comboselect.setSubForm(f.getSubForm());
                    String layoutDetail = fieldMap.get(f.getComplexField().getId()+"");
                    // The entry's title and showOrder come from the complex's layout JSON, not
                    // from the child row.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(layoutDetail);
                    comboselect.setTitle(jsonObject.getString("title"));
                    comboselect.setLayoutDetail(layoutDetail);
                    if(jsonObject.containsKey("showOrder")){
                        comboselect.setShowOrder(jsonObject.getDouble("showOrder"));
                    }
                    it.set(comboselect);
                }else if(isMatrix){
                    //矩阵组件
                    Long complexFieldId = f.getComplexField().getId();
                    // A matrix child keeps its own layout but takes the "options" of its complex
                    // parent's layout; when either layout is missing the child is left unchanged.
                    if(fieldMap.get(complexFieldId+"")!=null && fieldMap.get(f.getId()+"")!=null){
                        String complexLayoutDetail = fieldMap.get(complexFieldId+"");
                        com.alibaba.fastjson.JSONObject complexLayoutDetailObj = JSON.parseObject(complexLayoutDetail);
                        String layoutDetail = fieldMap.get(f.getId()+"");
                        com.alibaba.fastjson.JSONObject layoutDetailObj = JSON.parseObject(layoutDetail);
                        layoutDetailObj.put("options", complexLayoutDetailObj.get("options"));
                        f.setLayoutDetail(layoutDetailObj.toJSONString());
                    }


                }else{
                    // A field without a layout entry keeps its current layoutDetail.
                    if(fieldMap.get(f.getId()+"")==null){
                        continue;
                    }
                    f.setLayoutDetail(fieldMap.get(f.getId()+""));
                }
            }
        }
        return formFields;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectNumberField(Long formId,SimpleEmployee employee) {
        // employee must be non-null for the tenant key; no sub-form id is passed.
        return formFieldDao.selectNumberField(formId, null, employee.getTenantKey());
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectNumberField(Long formId, Long subFormId,SimpleEmployee employee) {
        return formFieldDao.selectNumberField(formId, subFormId, employee.getTenantKey());
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryEmpAndDeptComponent(Long formId,SimpleEmployee employee) {
        return formFieldDao.queryEmpAndDeptComponent(formId);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryNumberField(Long formId,SimpleEmployee employee) {
        return formFieldDao.queryNumberField(formId);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryFieldByComponentkey(Long formId, String componentKey,SimpleEmployee employee){
        return formFieldDao.queryFieldByComponentkey(formId, componentKey,employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryFormFieldsByFormId(Long formId,SimpleEmployee employee) {
        return formFieldDao.queryFormFieldsByFormId(formId);
    }


    @Override
    @FieldCacheable(attrName = "subFormId")
    public List<FormField> queryBySubFormIdAndFields(Long subFormId, List<Long> fieldIds,SimpleEmployee employee){
        // Queries the sub-form's fields in partitions of fieldIds; the helper's name says it also
        // runs when the id list is empty.
        List<FormField> formFields = listPartitionsEmptyExec(fieldIds,fieldIdList -> formFieldDao.queryBySubFormIdAndFields(subFormId,fieldIdList));
        if(formFields!=null&&formFields.size()>0){
            for(FormField field:formFields){
                // As in getRelateConfigField, DataSource fields with a data-template source take
                // their template id from stored layout JSON, and parse errors are logged.
                if("DataSource".equals(field.getComponentKey())){
                if(ModuleSource.dataTemplate==field.getSourceModule()){
                    String layoutDetail = getFieldLayoutDetail(field.getId());
                    if(StringUtils.isNotEmpty(layoutDetail)){
                        try {
                            JSONObject jsonObject = new JSONObject(layoutDetail);
                            String templateId = jsonObject.getString("dataTemplateId");
                            if(StringUtils.isNotEmpty(templateId)){
                                field.setDataTemplateId(Long.valueOf(templateId));
                            }
                        } catch (JSONException e) {
                            logger.error("error",e);
                        }
                    }
                }
                }
            }
        }
        return formFields;
    }


    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectComplexFields(Long formId,SimpleEmployee employee) {
        return formFieldDao.selectComplexFields(formId);
    }


    @Override
    @FieldLanguageCacheable(attrName = "formId",returnType = "Map<String,List<FormField>>")
    public Map<String, List<FormField>> queryDateEmpTextFieldByFormId(Long formId, SimpleEmployee employee){
        // Groups date, text and employee fields into three lists under fixed keys.
        List<FormField> fields = formFieldDao.queryDateEmpTextFieldByFormId(formId);
        Map<String, List<FormField>> fieldMap = new HashMap<>();
        List<FormField> dateList = new ArrayList<FormField>();
        List<FormField> textList = new ArrayList<FormField>();
        List<FormField> employeeList = new ArrayList<FormField>();
        // With no fields the lists still carry fixed placeholder entries with id 1 and localized
        // titles: one in the employee list and one in the text list, while the date list stays
        // empty.
        if(fields==null || fields.size()==0){
            FormField eField = new FormField();
            eField.setId(1L);
            eField.setTitle(SystemEnv.getHtmlLabelName(10562L,"创建人"));
            employeeList.add(0 , eField);
            FormField tField = new FormField();
            tField.setId(1L);
            tField.setTitle(SystemEnv.getHtmlLabelName(14155L, "标题"));
            textList.add(0, tField);
            fieldMap.put("dateList", dateList);
            fieldMap.put("textList", textList);
            fieldMap.put("employeeList", employeeList);
            return fieldMap;
        }
        for (FormField field : fields) {
            // A date field is listed only when the form's pc layout has a detail for it with a
            // format other than "yyyy-MM"; fields without a detail are left out. An absent
            // "format" key makes getString throw, which is logged, and the field is skipped. The
            // pc layout is fetched again for each date field.
            if ("DateComponent".equals(field.getComponentKey())) {
                String fieldId = field.getId() + "";
                FormLayoutVersion formLayout =  formLayoutVersionService.getByFormIdAndType(formId, LayoutType.pc,employee);
                Map<String, String> fieldLayoutMap = formLayoutVersionService.buildFormFieldDetailMap(formLayout);
                String fieldLayout = fieldLayoutMap.get(fieldId);
                try {
                    if (StringUtils.isNotBlank(fieldLayout)) {
                        JSONObject jsonObject = new JSONObject(fieldLayout);
                            String format = jsonObject.getString("format");
                        if ("yyyy-MM".equals(format)) {
                            continue;
                        }else{
                            dateList.add(field);
                        }
                    }
                } catch (Exception e) {
                    logger.error("error",e);
                }
            } else if ("Text".equals(field.getComponentKey())) {
                textList.add(field);
            } else if ("Employee".equals(field.getComponentKey())) {
                employeeList.add(field);
            }

        }
        // The placeholders go in at index 0, so they always come first in their lists.
        FormField eField = new FormField();
        eField.setId(1L);
        eField.setTitle(SystemEnv.getHtmlLabelName(10562L,"创建人"));
        employeeList.add(0 , eField);
        FormField tField = new FormField();
        tField.setId(1L);
        tField.setTitle(SystemEnv.getHtmlLabelName(14155L, "标题"));
        textList.add(0, tField);
        fieldMap.put("dateList", dateList);
        fieldMap.put("textList", textList);
        fieldMap.put("employeeList", employeeList);
        return fieldMap;
    }
    @Override
    public Map<Long,FormField> getFieldMapByFormId(Long formId,SimpleEmployee employee){
        // Every delete state is included because the status argument is null; when two rows share
        // an id, the last one wins.
        List<FormField> formFields = getFieldByStatus(formId,null, employee);
        Map<Long,FormField> fieldMap = new HashMap<>();
        for (FormField field:formFields) {
            fieldMap.put(field.getId(),field);
        }
        return fieldMap;
    }

    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long>permissionIds,Integer isDelete, SimpleEmployee employee){
        // Child-including variant: containsChild true and readFlag true seed every field as
        // readable and writable before permission details are applied.
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,true, allList,true,employee);
    }

    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,true, allList,readFlag,employee);
    }

    @Override
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long>permissionIds,Integer isDelete, SimpleEmployee employee){
        // Same as the child-including variant but with containsChild false, so children of
        // composite components get permission entries without appearing in the result lists.
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,false, allList,true,employee);
    }

    @Override
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,false, allList,readFlag,employee);
    }
    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionId(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag,Map<String,Object>params,SimpleEmployee employee){
        // params reach findAllFieldByFormId, so complex and panel fields are included only when
        // the params ask for them.
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,params,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,false, allList,readFlag,employee);
    }

    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag, Map<String,Object>params, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,params, employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,true, allList,readFlag,employee);
    }

    @Override
    public Map<String,List<FormField>>listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee employee){
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getByFormIdAndMultipleLayoutId(entity.getFormId(), entity.getMultipleLayoutId(),employee);
        // A version id of "-1" takes the plain permission path with no layout filter. Otherwise
        // the fields come from formApiService, filtered by the layout, and view-relate settings of
        // the parsed version id are examined.
        if(formLayoutMultiple!=null&&"-1".equals(formLayoutMultiple.getVersionId())){
            return listFormFieldByFormIdAndPermissionId(entity.getFormId(),entity.getPermissionIds(),entity.getIsDelete(),employee);
        }
        List<FormField> allList = formApiService.listFormFieldFilterByLayoutMultiple(entity,employee);
        Long layoutId = (formLayoutMultiple!=null&&formLayoutMultiple.getVersionId()!=null)?Long.valueOf(Long.parseLong(formLayoutMultiple.getVersionId())):null;
        return listFormFieldByFormIdAndPermissionId(entity.getFormId(), entity.getPermissionIds(),false, allList,true,true,layoutId,entity.getIsDelete(),employee);
    }

    @Override
    @Deprecated
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(List<Long> permissionIds, boolean containsChild, List<FormField> allList, boolean readFlag, SimpleEmployee employee){
        return new HashMap<>();
    }

    @Override
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId,List<Long> permissionIds, boolean containsChild, List<FormField> allList, boolean readFlag,SimpleEmployee employee){
        // Public entry without view-relate checks: no layout id and no delete state.
        return listFormFieldByFormIdAndPermissionId(formId,permissionIds,containsChild,allList,readFlag,false,null,null,employee);
    }

    /**
     * Builds {"read": [...], "write": [...]}. Both keys are always present, possibly with empty
     * lists.
     */
    private Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId,List<Long> permissionIds, boolean containsChild, List<FormField> allList, boolean readFlag, boolean examineViewRelateConfig, Long layoutId,Integer isDelete,SimpleEmployee employee){
        Map<String,List<FormField>>result = new HashMap<>();
        List<FormField> fieldList = new ArrayList<>();
        List<Long> readFieldIds = new ArrayList<>();
        List<Long> writeFieldIds = new ArrayList<>();
        List<FormField> readFieldList = new ArrayList<>();
        List<FormField> writeFieldList = new ArrayList<>();
        Map<Long,Map<String,Boolean>> permissionMap = new HashMap<>();
        Map<Long,Long> comboComponentMap = new HashMap<>();
    
        if(CollectionUtils.isNotEmpty(allList)){
            List<FormField> delList = new ArrayList<>();
            List<FormField> noDelList = new ArrayList<>();
            // Each kept field starts with read and write equal to readFlag. Layout containers
            // (TableLayout, TabControl, Fold), DividingLine, SliderComponent, Button and fields
            // with a null or empty component key get no permission entry and never reach the
            // lists.
            for (FormField field:allList) {
                Map<String,Boolean> map = new HashMap<>();
                map.put("fieldRead",readFlag);
                map.put("fieldWrite",readFlag);
                String componentKey = field.getComponentKey();
                if(componentKey!=null&&!StringUtils.isEmpty(componentKey)){
                    if(componentKey.equals(ComponentType.TableLayout.toString())||componentKey.equals(ComponentType.TabControl.toString())||componentKey.equals(ComponentType.Fold.toString())){
                        continue;
                    }else if(componentKey.equals(ComponentType.DividingLine.toString())||componentKey.equals(ComponentType.SliderComponent.toString())){
                        continue;
                    }else if(componentKey.equals(ComponentType.Button.toString())){
                        continue;
                    }
                    if(field.isDelete()){
                        delList.add(field);
                    }else{
                        noDelList.add(field);
                    }
                    permissionMap.put(field.getId(),map);
                    //子字段
                    List<FormField> fields = field.getFields();
                    // Children of ComboSelect, DateInterval and MatrixComponent get their own
                    // seeded entries and a child-to-parent link in comboComponentMap. They are
                    // added to the result lists only when containsChild is true.
                    boolean isComp = componentKey.equals(ComponentType.ComboSelect.toString()) || componentKey.equals(ComponentType.DateInterval.toString()) || componentKey.equals(ComponentType.MatrixComponent.toString());
                    if(isComp && CollectionUtils.isNotEmpty(fields)){
                        for (FormField formField : fields) {
                            Map<String,Boolean> cmap = new HashMap<>();
                            cmap.put("fieldRead",readFlag);
                            cmap.put("fieldWrite",readFlag);
                            comboComponentMap.put(formField.getId(), field.getId());
                            permissionMap.put(formField.getId(), cmap);
                            if (containsChild) {
                                if(formField.isDelete()){
                                    delList.add(formField);
                                }else{
                                    noDelList.add(formField);
                                }
                            }
                        }
                    }
                }
            }
            //未被删除的集合
            fieldList.addAll(noDelList);
            fieldList.addAll(delList);
        }
        //查看视图关联配置
        boolean examineViewRelateConfig1=false;
        // Only when view checks are asked for, the module's FormBaseSettingService, looked up by
        // module name, decides whether the permission or view config applies. A form with no
        // module leaves the flag false.
        if(examineViewRelateConfig){
            ModuleSource module = null;
            FormLocalDto form = formService.getByIdCache(formId,employee);
            if(form!=null && form.getModule() != null) {
                module = form.getModule();
            }
            examineViewRelateConfig1 = module != null && SpringContext.getRealService(module.name(), "FormBaseSettingService", FormBaseSettingService.class)
                    .getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(formId).module(module.name()).build(), FormUser.createFormUser(employee));
        }
        // With the config on: no permission ids means seeded flags trimmed by view-relate
        // settings; a first id other than "-1" means permission details with no view trimming; a
        // first id of "-1" means seeded flags only. With the config off, details are applied and
        // view trimming runs only if examineViewRelateConfig is true and a layout id is given.
        if(examineViewRelateConfig1){
            if(CollectionUtils.isEmpty(permissionIds)){
                buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
                buildFieldIdListByViewRelateConfig(formId,true,layoutId,isDelete,readFieldIds,writeFieldIds,employee);
            }else if( ! "-1".equalsIgnoreCase(permissionIds.get(0).toString())){
                buildPermissionMapByPermission(permissionIds,comboComponentMap,permissionMap,employee);
                buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
            }else if("-1".equalsIgnoreCase(permissionIds.get(0).toString())){
                buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
            }
        }else {
            buildPermissionMapByPermission(permissionIds,comboComponentMap,permissionMap,employee);
            buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
            buildFieldIdListByViewRelateConfig(formId,examineViewRelateConfig,layoutId,isDelete,readFieldIds,writeFieldIds,employee);
        }
      
        // When both id lists are empty, both result lists stay empty even if fields exist.
        boolean flag = CollectionUtils.isNotEmpty(fieldList) &&(CollectionUtils.isNotEmpty(readFieldIds) || CollectionUtils.isNotEmpty(writeFieldIds));
        if(flag){
            for (FormField formField:
                   fieldList) {
                if(readFieldIds.contains(formField.getId())){
                    readFieldList.add(formField);
                }
                if(writeFieldIds.contains(formField.getId())){
                    writeFieldList.add(formField);
                }
            }
        }
        result.put("read",readFieldList);
        result.put("write",writeFieldList);

        return result;
    }

    /**
     * 按权限明细构建字段读写权限MAP，组合控件的子字段不可读/不可写时同步到组合控件
     *
     * @param permissionIds     权限ID
     * @param comboComponentMap 子字段ID -> 组合控件字段ID
     * @param permissionMap     字段权限MAP
     * @param employee          用户相关的参数
     */
    private void buildPermissionMapByPermission(List<Long> permissionIds, Map<Long, Long> comboComponentMap,
                                                Map<Long, Map<String, Boolean>> permissionMap, SimpleEmployee employee) {
        List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(permissionIds, employee);
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                Long fieldId = permissionDetail.getFieldId();
                if (fieldId == null) {
                    continue;
                }
                Map<String, Boolean> detailMap = new HashMap<>();
                detailMap.put("fieldRead", permissionDetail.isFieldRead());
                detailMap.put("fieldWrite", permissionDetail.isFieldWrite());
                permissionMap.put(fieldId, detailMap);

                // Only children of kept composite fields are in comboComponentMap, so the parent's
                // map is present in permissionMap.
                if (comboComponentMap.get(fieldId) != null) {
                    Long comboFieldId = comboComponentMap.get(fieldId);
                    Map<String, Boolean> comboMap = permissionMap.get(comboFieldId);
                    if (!permissionDetail.isFieldRead()) {
                        comboMap.put("fieldRead", permissionDetail.isFieldRead());
                    }
                    if (!permissionDetail.isFieldWrite()) {
                        comboMap.put("fieldWrite", permissionDetail.isFieldWrite());
                    }
                    permissionMap.put(comboFieldId, comboMap);
                }
            }
        }
    }

    /**
     * 创建可读、可写权限的字段ids
     *
     * @param permissionMap 字段权限MAP
     * @param readFieldIds  可读字段id
     * @param writeFieldIds 可写字段Id
     */
    private void buildFieldIdListByPermission(Map<Long, Map<String, Boolean>> permissionMap, List<Long> readFieldIds, List<Long> writeFieldIds) {
        // Every entry built here has both keys, so the Boolean values can be unboxed directly.
        if (MapUtils.isNotEmpty(permissionMap)) {
            for (Map.Entry<Long, Map<String, Boolean>> entry : permissionMap.entrySet()) {
                Map<String, Boolean> map = entry.getValue();
                if (map.get("fieldRead")) {
                    readFieldIds.add(entry.getKey());
                }

                if (map.get("fieldWrite")) {
                    writeFieldIds.add(entry.getKey());
                }
            }
        }
    }

    /**
     * 按视图关联配置移除不显示的可读字段和只读的可写字段
     *
     * @param formId                   表单ID
     * @param examineViewRelateConfig  是否检查视图关联配置
     * @param layoutId                 布局ID
     * @param isDelete                 删除状态
     * @param readFieldIds             可读字段id
     * @param writeFieldIds            可写字段id
     * @param employee                 用户相关的参数
     */
    private void buildFieldIdListByViewRelateConfig(Long formId, boolean examineViewRelateConfig, final Long layoutId, Integer isDelete, List<Long> readFieldIds, List<Long> writeFieldIds, SimpleEmployee employee) {
        // Only removes ids, and only when checks are on and a layout id is known. A hidden field
        // loses read, and a read-only field loses write.
        if (examineViewRelateConfig && layoutId != null) {
            Map<Long, FormViewRelateConfig> viewRelateMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId, layoutId, isDelete, employee);
            for (Map.Entry<Long, FormViewRelateConfig> entry : viewRelateMap.entrySet()) {
                Long fieldId = entry.getKey();
                FormViewRelateConfig formViewRelateConfig = entry.getValue();
                boolean display = formViewRelateConfig.getDisplay();
                if (!display) {
                    // fieldId is a Long, so List.remove(Object) runs and removes by value, not by
                    // index.
                    readFieldIds.remove(fieldId);
                }
                boolean readOnly = formViewRelateConfig.getReadOnly();
                if (readOnly) {
                    writeFieldIds.remove(fieldId);
                }
            }
        }
    }

    @Override
    @Transactional
    public void batchUpdateIsDelete(final Long formId, List<Long> ids) {

        // Null or empty id lists skip the update; otherwise the ids are handled in partitions for
        // the given form.
        if (ids != null && ids.size() > 0) {
            listPartitionsVoid(ids, idList -> lambdaBatchUpdateIsDelete(formId, idList));
        }
    }

    @Override
    @Transactional
    public int updateFieldByCondition(FormField formField) {
        return formFieldDao.updateByCondition(formField);
    }

    @Override
    @Transactional
    public int changeGroupId(Long oldGroupId, Long newGroupId, Long formId, List<FormField> fieldList) {
        // With no field list, every panel and field row of the form in the old group is moved.
        // With a list, panel rows and then field rows are moved one partition at a time,
        // restricted to the listed fields. The method always returns 1.
        if (CollectionUtils.isEmpty(fieldList)) {
            panelFieldDao.changeGroupId(oldGroupId, newGroupId, formId, null);
            formFieldDao.changeGroupId(oldGroupId, newGroupId, formId, null);
        } else {
            listPartitions(fieldList, fieldPartition ->
                    lambdaChangeGroupIdForPanelField(oldGroupId, newGroupId, formId, (List) fieldPartition));
            listPartitions(fieldList, fieldPartition ->
                    lambdaChangeGroupIdForFormField(oldGroupId, newGroupId, formId, (List) fieldPartition));

        }
        return 1;
    }

    @Override
    @Transactional
    public int deleteById(Long formFieldId) {
        return formFieldDao.deleteById(formFieldId);
    }

    @Override
    @Transactional
    public List<FormField> copyFormFieldByFormId(Long oldFormId, Long newFormId, SimpleEmployee employee) {
        // The loaded fields are changed in place: each gets a Form stub with the new form id and a
        // fresh id, and is created. The returned list holds these same objects with their new ids.
        List<FormField> formFieldList = getByForm(oldFormId, employee);
        for (FormField field : formFieldList) {
            Form form = new Form();
            form.setId(newFormId);
            field.setForm(form);
            copyFormField(field, employee);
        }
        return formFieldList;
    }

    @Override
    @Transactional
    public FormField copyFormField(FormField field, SimpleEmployee simpleEmployee) {
        // The caller's field object gets a new generated id before it is created, so a copy never
        // reuses the old id.
        field.setId(IdGenerator.generate());
        return create(field);
    }

    /**
     * Creates or updates one field from layout JSON. fieldId must be present and numeric because
     * it is parsed before any check. isCopy or a missing row means create; only a copy gets a
     * generated id, while a missing row keeps the id from the JSON.
     */
    @Override
    @Transactional
    public FormField saveFormFieldByLayoutConfig(com.alibaba.fastjson.JSONObject configObject, String layoutComponentId, Form form, ComplexField complexField, SubForm subForm, boolean isCopy, SimpleEmployee employee) {
        boolean isCreate = false;
        String fieldId = configObject.getString("fieldId");
        FormField formField = getById(new Long(fieldId), employee);
        if (isCopy || formField == null) {
            formField = new FormField();
            isCreate = true;
            if (isCopy) {
                fieldId = IdGenerator.generate() + "";
            }
        }
        String componentKey = configObject.getString("componentKey");

        String title = configObject.getString("title");
        String describe = configObject.getString("describe");
        String sourceStr = "";

        // Optional values are read only when FreeFormUtil reports them as non-empty; otherwise
        // empty strings or false remain.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "sourceModule")) {
            sourceStr = configObject.getString("sourceModule");
        }
        String dataKey = "";
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "dataKey")) {
            dataKey = configObject.getString("dataKey");
        }
        String dataTemplateId = "";
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "templateId")) {
            dataTemplateId = configObject.getString("templateId");
        } else if (FreeFormUtil.checkValueIsNotEmpty(configObject, "dataTemplateId")) {
            dataTemplateId = configObject.getString("dataTemplateId");
        }
        boolean required = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "required")) {
            required = Boolean.parseBoolean(configObject.getString("required"));
        }

        FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(componentKey);

        // A FileComponent config with a "files" key leaves the data type unset below, so an
        // updated field keeps its stored type and a new one gets none.
        if (ComponentType.FileComponent.name().equals(componentKey)) {
            if (configObject.containsKey("files")) {
                fieldDataType = null;
            }
        }

        formField.setId(new Long(fieldId));
        formField.setTenantKey(employee.getTenantKey());
        formField.setForm(form);
        formField.setComponentKey(componentKey);
        formField.setTitle(title);
        formField.setDescribe(describe);
        formField.setRequired(required);
        formField.setOperator(employee);
        // createTime is reset on updates as well as creates.
        formField.setCreateTime(new Date());
        formField.setDelete(false);

        formField.setLayoutComponentId(layoutComponentId);
        formField.setDataKey(dataKey);

        if (subForm != null && subForm.getId() != null) {
            formField.setSubForm(subForm);
        }
        if (complexField != null && complexField.getId() != null) {
            formField.setComplexField(complexField);

        }
        if (sourceStr != null && sourceStr.length() > 0) {
            formField.setSourceModule(ModuleSource.valueOf(sourceStr));
        }
        // Only numeric template ids are stored: "77" gives 77, while "" or "x" give null.
        if (StringUtils.isNumeric(dataTemplateId)) {
            formField.setDataTemplateId(Long.valueOf(dataTemplateId));
        } else {
            formField.setDataTemplateId(null);
        }

        // The formula id is read from the nested "express" object only when it has a non-empty id;
        // otherwise it is cleared.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "express") && FreeFormUtil.checkValueIsNotEmpty((com.alibaba.fastjson.JSONObject) configObject.get("express"), "id")) {
            formField.setExpressId(((com.alibaba.fastjson.JSONObject) configObject.get("express")).getLong("id"));
        } else {
            formField.setExpressId(null);
        }

        if (fieldDataType != null) {
            formField.setDataType(fieldDataType);
        }
        if (isCreate) {
            create(formField);
        } else {
            update(formField);
        }
        return formField;
    }

    @Override
    @Transactional
    public void saveChildFormFieldByLayoutConfig(JSONArray childFieldArray, String layoutComponentId, Form form, ComplexField complexField, SubForm subForm, SimpleEmployee employee) {
        // Null or blank elements are skipped. Each element is re-parsed from its text, so strings
        // and objects both work, and every child is saved without copy mode.
        for (Object o : childFieldArray) {
            if (o == null || StringUtils.isEmpty(o.toString())) {
                continue;
            }
            com.alibaba.fastjson.JSONObject selectObject = com.alibaba.fastjson.JSONObject.parseObject(o.toString());
            saveFormFieldByLayoutConfig(selectObject, layoutComponentId, form, complexField, subForm, false, employee);

        }
    }

    @Override
    public List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity fieldSearchEntity, String tenantKey) {
        // Copies the physical table id of each complex parent into its children's otherProperties.
        List<FormField> formFields = formFieldDao.queryFieldAndSubFieldByEntity(formId, fieldSearchEntity, tenantKey);
        // Children are the fields with a complex parent id; their own ids are collected here.
        List<Long> complexChildIds = new ArrayList<>(formFields.size());
        for (FormField field : formFields) {
            if (field.getComplexField() == null || field.getComplexField().getId() == null) {
                continue;
            }
            //复合控件的子字段
            complexChildIds.add(field.getId());
        }
        if (!complexChildIds.isEmpty()) {
            FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
            searchEntity.setFormId(formId);
            searchEntity.setFieldIdList(complexChildIds);
            // A minimal employee holding only the tenant key is built, because this method is
            // given a tenant key instead of a user.
            SimpleEmployee employee = new SimpleEmployee();
            employee.setTenantKey(tenantKey);
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(searchEntity, employee);
            Map<Long, Long> formTableIdMaps = new HashMap<>(complexFields.size());
            for (ComplexField complexField : complexFields) {
                if (complexField.getOtherProperties() == null) {
                    continue;
                }
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(complexField.getOtherProperties());
                // getLongValue gives 0 when formTableId is absent, and only positive ids are kept.
                // Example: complex 7 with {"formTableId":"300"} gives each child of 7 that has
                // otherProperties "formTableId":300.
                Long formTableId = object.getLongValue("formTableId");
                if (formTableId > 0) {
                    formTableIdMaps.put(complexField.getId(), formTableId);
                }
            }
            for (FormField field : formFields) {
                if (field.getComplexField() != null && field.getComplexField().getId() != null && field.getOtherProperties() != null && formTableIdMaps.containsKey(field.getComplexField().getId())) {
                    Long formTableId = formTableIdMaps.get(field.getComplexField().getId());
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(field.getOtherProperties());
                    object.put("formTableId", formTableId);
                    field.setOtherProperties(object.toJSONString());
                }
            }
        }
        return formFields;

    }

    @Override
    public List<FormField> listFieldAndSubFieldByEntity(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee) {
        // Needs a form id; the whole result is fetched as one page sized 999999 rows.
        if (Objects.nonNull(fieldSearchEntity) && Objects.nonNull(fieldSearchEntity.getFormId())) {
            Page<FormField> formPage = new Page<>(1, 999999);
            this.pageFieldAndSubFieldByFormId(fieldSearchEntity.getFormId(), fieldSearchEntity, employee.getTenantKey(), formPage);
            return formPage.getResult();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<FormField> ListFieldAndSubFieldByFormId(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public Page<FormField> pageFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity fieldSearchEntity, String tenantKey, Page<FormField> page) {
        // Partitions on fieldIds with notFieldIds as the exclusion property; the result lambda
        // then removes any notFieldIds rows from the returned list.
        listPartitionsNotInPageEmptyExecByObj(FormFieldSearchEntity.class,
                "fieldIds",
                "notFieldIds",
                fieldSearchEntity,
                page,
                (searchEntity, fieldPage) -> lambdaPageFieldAndSubFieldByFormId(formId, tenantKey,
                        searchEntity, fieldPage),
                result -> lambdaFilterNotFieldIdsSub(fieldSearchEntity, result));
        return page;
    }


    @Override
    public List<FormField> listConfiguredTemplate(Long formId, Long fieldId, SimpleEmployee user) {
        // The field id must resolve to a field, since its sub-form is read without a null check.
        FormField formField = getById(fieldId, user);

        return formFieldDao.listConfiguredTemplate(formId, formField.getSubForm() == null ? null : formField.getSubForm().getId());
    }

    @Override
    public List<FormField> listFieldByDataKey(Long formId, Long subFormId, final String dataKey, SimpleEmployee employee) {
        return formFieldDao.listFieldByDataKey(formId, subFormId, dataKey, employee);
    }

    /**
     * Returns an empty map when the data key is acceptable and a map holding "msg" when it is not;
     * later checks can replace an earlier message.
     */
    @Override
    public Map<String, Object> checkDataKey(String dataKey, Long formId, Long subFormId, SimpleEmployee employee, FormField field, String componentKey, Map<String, Object> customMap) {
        Map<String, Object> map = new HashMap<>();
        if (field == null) {
            map.put("msg", SystemEnv.getHtmlLabelName(199540L, "数据key校验，field对象不能为空。"));
            return map;
        }
        String fieldName = field.getTitle() == null ? "" : field.getTitle();
        //数据key较长时，若与字段原有的数据key相同，直接通过校验
        if (dataKey != null && dataKey.trim().length() > 20) {
            List<FormField> fieldIds = getFieldByIdsWithNoI18n(FormUtils.newArrayList(field.getId()), -999, employee);
            if (fieldIds != null && fieldIds.size() > 0) {
                FormField oldField = fieldIds.get(0);
                if (oldField != null && oldField.getDataKey() != null && oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                    return map;
                }
            } else {
                //兼容复合字段
                List<FormField> complexFieldList = this.getByComplexId(field.getId(), employee);
                if (CollectionUtils.isNotEmpty(complexFieldList)) {
                    String dataKey1 = complexFieldList.get(0).getDataKey();
                    dataKey1 = dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                    if (dataKey1.equalsIgnoreCase(dataKey)) {
                        return map;
                    }
                }
            }
        }

        //数据量大于0不能修改dataKey
        if (customMap != null && customMap.containsKey("dataCount") && (int) customMap.getOrDefault("dataCount", 0) > 0) {
            List<FormField> fieldIds = getFieldByIdsWithNoI18n(FormUtils.newArrayList(field.getId()), -999, employee);
            if (fieldIds != null && fieldIds.size() > 0) {
                if (!fieldIds.get(0).getDataKey().equalsIgnoreCase(dataKey)) {
                    map.put("msg", SystemEnv.getHtmlLabelName(199794L, "数据key校验，【") + fieldName + SystemEnv.getHtmlLabelName(199818L, "】当前字段已存在数据不可修改数据key。"));
                }
                return map;
            }
        }

        // Format rules come from CommonUtils; a message from them ends the check.
        map.putAll(CommonUtils.checkDataKey(dataKey, fieldName));
        if (map.containsKey("msg")) {
            return map;
        }

        List<FormField> fieldList = listFieldByDataKey(formId, subFormId, dataKey, employee);
        if (fieldList.size() > 0) {
            int j = 0;
            FormField isDeleteField = null;
            // A clash is the first other field with the same key, or a child of a different
            // complex whose key, cut at its last underscore, equals the new key. Children of
            // complex fields need an underscore in their key for that cut.
            for (FormField formField : fieldList) {
                String dataKey1 = formField.getDataKey();
                ComplexField complexField = formField.getComplexField();
                if (dataKey1.equalsIgnoreCase(dataKey) && !formField.getId().equals(field.getId())) {
                    j++;
                    isDeleteField = formField;
                    break;
                } else if (complexField != null && complexField.getId() != null && !complexField.getId().equals(field.getId())) {
                    String tempDataKey = dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                    if (tempDataKey.equalsIgnoreCase(dataKey)) {
                        j++;
                        isDeleteField = formField;
                        break;
                    }
                }
            }
            // For complex components with no clash yet, each child key the caller is about to
            // save, from customMap "dataKeys", is checked against children of other complex
            // fields.
            if (ComponentConfig.isComPlexComponent(componentKey) && customMap != null && customMap.containsKey("dataKeys") && j == 0) {
                List<String> dataKeys = (List<String>) customMap.get("dataKeys");
                for (String key : dataKeys) {
                    for (FormField formField : fieldList) {
                        String dataKey1 = formField.getDataKey();
                        if (dataKey1.equalsIgnoreCase(key) && formField.getComplexField() != null && !formField.getComplexField().getId().equals(field.getId())) {
                            j++;
                            isDeleteField = formField;
                            break;
                        }
                    }
                }
            }
            if (j > 0) {
                map.put("msg", "【" + fieldName + SystemEnv.getHtmlLabelName(199725L, "】数据key 单表内不能重复,请修改后再保存。"));
                // If the clashing field is deleted, the message points to the recycle bin, with a
                // separate wording when it is a complex child.
                if (isDeleteField != null && isDeleteField.isDelete()) {
                    map.put("msg", "【" + fieldName + "】" + SystemEnv.getHtmlLabelName(280187L, "数据key 与回收站内已删除字段【<fieldName>】相同,请修改后再保存")
                            .replace("<fieldName>", isDeleteField.getTitle()));
                    if (isDeleteField.getComplexField() != null) {
                        map.put("msg", "【" + fieldName + "】" + SystemEnv.getHtmlLabelName(280289L, "数据key 与回收站内已删除字段【<fieldName>】的父控件的相同,请修改后再保存")
                                .replace("<fieldName>", isDeleteField.getTitle()));
                    }
                }
            }
        }

        // Panel fields of every delete state are checked as well; a clash here replaces any
        // message from the field check.
        List<PanelField> oldPanelFields = panelFieldService.queryListByFormId(formId, null, employee);
        if (oldPanelFields.size() > 0) {
            int j = 0;
            PanelField isDeleteField = null;
            for (PanelField formField : oldPanelFields) {
                String dataKey1 = formField.getDataKey();
                if (dataKey1 != null && dataKey1.equalsIgnoreCase(dataKey) && !formField.getId().equals(field.getId())) {
                    j++;
                    isDeleteField = formField;
                    break;
                }
            }
            if (j > 0) {
                map.put("msg", "【" + fieldName + SystemEnv.getHtmlLabelName(284885L, "】数据key和只读字段的数据key重复。"));
                if (isDeleteField != null && isDeleteField.isDelete()) {
                    map.put("msg", "【" + fieldName + "】" + SystemEnv.getHtmlLabelName(280187L, "数据key 与回收站内已删除字段【<fieldName>】相同,请修改后再保存")
                            .replace("<fieldName>", isDeleteField.getTitle()));
                }
            }
        }
        return map;
    }

	@Override
	public Page<FormField> listRadioFieldPageByFormId(Long formId, Boolean isDel, Page<FormField> fieldPage,
			SimpleEmployee employee) {
		FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
		formFieldSearchEntity.setFormId(formId);
		// isDel is unboxed, so it must be non-null; true maps to 1 and false to 0. Only RadioBox
		// and Select fields are paged.
		formFieldSearchEntity.setIsDelete(isDel?1:0);
		 List<String> componentKeyList = FormUtils.newArrayList(ComponentType.RadioBox.name(),ComponentType.Select.name());
		formFieldSearchEntity.setComponentKeyList(componentKeyList );
		formFieldDao.pageBySearchEntity(formFieldSearchEntity, fieldPage);
		return fieldPage;
	}

	@Override
	public List<FormTableField> getAllFormFieldJsonByFormId(Long formId,SimpleEmployee employee) {

        // The item key holds the form id and the employee. An empty cached list counts as a miss,
        // and a fresh load is written back with no expiry.
        String key = new RedisCacheKey("FormFieldServiceImpl","getAllFormFieldJsonByFormId",formId, employee).toString();

        List<FormTableField> allFieldList = (List<FormTableField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if(CollectionUtils.isEmpty(allFieldList)){
            allFieldList = formTableFieldDao.getFieldAllByFormId(formId,new ArrayList<>(),null,employee);
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, allFieldList);
        }
        // A new list is made because appendJsonObj removes complex children from it and appends
        // merged complex rows.
        List<FormTableField> resultDatas=new ArrayList<>(allFieldList);

        Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();
        Map<String, Object> params = new HashMap<>();
        params.put("formComponentCategory", formComponentCategoryMap);
        // Archive output on, copy off, no parent-relation names; the component category map lets
        // custom select-category components be treated as select fields.
        appendJsonObj(resultDatas,formId,true,false,false,employee,params);
        //追加面板字段
        if(formId!=null ) {
            // Non-deleted panel fields of the form are appended as table-field entries built from
            // their otherProperties.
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
		// Fields are loaded in partitions of the requested ids. deleteType true maps to 1, false
		// to 0, and null leaves the delete state open.
		List<FormTableField> allFieldList = listPartitionsEmptyExec(fieldIdList,(List<Long> fieldIds) -> {
			FormFieldSearchEntity entity = new FormFieldSearchEntity();
			entity.setBelongToNull(false);
			entity.setFormId(formId);
			entity.setIds(fieldIds);

			entity.setIsDelete(param.getDeleteType()==null?null:(param.getDeleteType()?1:0));
			return formTableFieldDao.listTableFields(entity, employee);
		});

        List<FormTableField> resultDatas=new ArrayList<>(allFieldList);

		Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();
        Map<String, Object> params = new HashMap<>();
        params.put("formComponentCategory", formComponentCategoryMap);
		// Complex children are merged into their parents unless the caller sets
		// needMergeComplexField to false.
		params.put("needMergeComplexField", needMergeComplexField==null?true:needMergeComplexField);
		// With explicit ids, appendJsonObj loads child select fields from the database instead of
		// scanning the partial list.
		if(CollectionUtils.isNotEmpty(fieldIdList)){
			params.put("pointFieldIds", fieldIdList);
		}
		// Field relate properties are fetched once and are both put into params for appendJsonObj
		// and stored back on param for the caller.
		if(needFieldRelateProperties!=null && needFieldRelateProperties){
			Map<Long, com.alibaba.fastjson.JSONObject> fieldConfigMap = formDataRelateConfigService.getFieldConfigMap(formId, fieldIdList, employee);
			params.put("fieldRelatePropertiesMap", fieldConfigMap);
			param.setFieldRelateConfigMap(fieldConfigMap);
		}
        // needArchive is unboxed here, so param must carry a non-null value.
        appendJsonObj(resultDatas,formId,needArchive,copyField!=null && copyField,needParentRel,employee,params);

		// Panel fields are added unless the caller sets needPanelField to false, and they require
		// a form id. With explicit ids, only panel fields among them are added.
		boolean needPanelField = (formId !=null && (param.getNeedPanelField() ==null ||param.getNeedPanelField())) ;
		//追加面板字段
        if(needPanelField) {
			List<PanelField> panelFields=panelFieldDao.queryListByFormId(formId,param.getDeleteType()==null?null:(param.getDeleteType()?1:0),employee);
			if(fieldIdList!=null&&!fieldIdList.isEmpty() ) {
				List<PanelField> panelFieldList = new ArrayList<>();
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

		// Translation runs on the finished list; a lang of "-999" asks CommonUtils for the
		// language with a null employee. Failures are logged and the untranslated list is
		// returned.
		if (needI18N != null && needI18N && !resultDatas.isEmpty()) {
			try {
				String langId = "";
				if("-999".equalsIgnoreCase(employee.getLang())){
					langId = CommonUtils.getLanId(null);
				} else {
					langId = CommonUtils.getLanId(employee);
				}
				FieldLanguageUtil.dealI18N(resultDatas, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() !=null?param.getModule().name():null);
			} catch (Exception e) {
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
		// needArchive is unboxed into a primitive, so it must be set on param.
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
			Map<Long, com.alibaba.fastjson.JSONObject> fieldConfigMap = formDataRelateConfigService.getFieldConfigMap(formId, fieldIdList, employee);
			params.put("fieldRelatePropertiesMap", fieldConfigMap);
			param.setFieldRelateConfigMap(fieldConfigMap);
		}
		appendJsonObj(resultDatas,formId,needArchive,false,param.getNeedParentRel(),employee,params);

		boolean needPanelField = (formId !=null && (param.getNeedPanelField() ==null ||param.getNeedPanelField())) ;
		//追加面板字段
		if(needPanelField) {
			// Panel fields are filtered by the requested component keys, then by the requested ids
			// when given.
			List<PanelField> panelFields=panelFieldDao.queryListByFormIdByComponentKeys(formId,param.getDeleteType()==null?null:(param.getDeleteType()?1:0),param.getComponentKeys(),employee);
			if(fieldIdList!=null&&!fieldIdList.isEmpty() ) {
				List<PanelField> panelFieldList = new ArrayList<>();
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
				// Unlike the field-id variant, the language always comes from the employee, with
				// no "-999" case.
				String langId = CommonUtils.getLanId(employee);
				FieldLanguageUtil.dealI18N(resultDatas, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() !=null?param.getModule().name():null);
			} catch (Exception e) {
				logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
			}
		}
        return resultDatas;
	}

	@Override
	public Map<String,com.alibaba.fastjson.JSONObject> listFormFieldJsonMap( FieldManageParam param,SimpleEmployee employee){

		Long formId = param.getFormId();
		Boolean needI18N = param.getNeedI18N();
		// needI18N is cleared during the build so the cached map is made without translation, and
		// it is restored on param before returning.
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

		// The item key holds every option that shapes the map, but not the translation, setting or
		// module values, which are applied after caching.
		String key = new RedisCacheKey("FormFieldServiceImpl","listFormFieldJsonMap",formId,fieldIdList,needArchive,copyField,needParentRel,needMergeComplexField,needFieldRelateProperties,componentKeys,deleteType,subFormId, employee).toString();
		Map<String,com.alibaba.fastjson.JSONObject> jsonObjectMap = (Map<String, com.alibaba.fastjson.JSONObject>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if( jsonObjectMap ==null) {
			jsonObjectMap = new HashMap<>();
			List<FormTableField> formTableFields = getAllFormFieldJsonByFieldIds( param, employee);
			for (FormTableField formTableField : formTableFields) {
				FormField formField = formTableField.getFormField();
				String otherProperties = formField.getOtherProperties();
				// Fields without otherProperties are left out of the map.
				if(StringUtils.isEmpty(otherProperties)){
					continue;
				}
				com.alibaba.fastjson.JSONObject fieldJson = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
				if(formTableField.getFormTableId()!=null){
					fieldJson.put("formTableId",formTableField.getFormTableId().toString());
				}
				if(formField.isDelete()){
					fieldJson.put("isDelete", true);
				}
				if(! fieldJson.containsKey("type")){
					fieldJson.put("type", ComponentConfig.getComponentType(formField.getComponentKey()));
				}
				// showOrder is truncated to an int: 3.7 becomes 3.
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
				// typeLen is written only when non-zero.
				if(formTableField.getTypeLen()!=0) {
					fieldJson.put("typeLen", formTableField.getTypeLen());
				}
				// The dynamic column value becomes "format" for date or time components and
				// "pointSize" for number components; for other components it is ignored.
				if(formTableField.getDynamic()!=null){
					if(ComponentConfig.isDateTimeComponent(formField.getComponentKey())){
						fieldJson.put("format", formTableField.getDynamic());
					}else if(ComponentConfig.isNumberComponent(formField.getComponentKey())){
						fieldJson.put("pointSize", formTableField.getDynamic());
					}
				}
				// A deleted field with delete type 2 gets dataKey "ft_" plus its id and an empty
				// column name; example: field 88 gets "ft_88".
				if(formField.isDelete() &&  formField.getDeleteType() != null && formField.getDeleteType()== 2){
					fieldJson.put("dataKey", "ft_"+formField.getId());
					fieldJson.put("columnName","");
				}
				if(ComponentConfig.isComPlexComponent(formField.getComponentKey())){
					childrenComponentAddFieldJson(fieldJson, formField, formTableField.getTypeLen());
				}
				jsonObjectMap.put(formField.getId().toString(),fieldJson);
			}
			formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, jsonObjectMap);
		}
		// Translation runs after the map has been written to the cache hash and is applied to the
		// map obtained in this call.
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
	private void childrenComponentAddFieldJson(com.alibaba.fastjson.JSONObject fieldJson,FormField formField, int typeLen) {
		String componentKey = formField.getComponentKey();
		if(StringUtils.isEmpty(componentKey)){
			return;
		}
		// ComponentType.valueOf throws for a key that is not an enum name, so only known component
		// keys may reach here.
		ComponentType componentType = ComponentType.valueOf(componentKey);
		switch (componentType){
			case DateInterval: {
				// Both "start" and "end" objects are needed; if either is missing the loop stops
				// and only what was done so far stays. A non-zero typeLen is replaced by the fixed
				// length 25.
				com.alibaba.fastjson.JSONObject obj = fieldJson.getJSONObject("start");
				if(obj == null){
					break;
				}
				obj.put("isDelete", formField.isDelete());
				com.alibaba.fastjson.JSONObject obj2 = fieldJson.getJSONObject("end");
				if(obj2 == null){
					break;
				}
				obj2.put("isDelete", formField.isDelete());
				fieldJson.put("start", obj);
				fieldJson.put("end", obj2);
				if(typeLen!=0){
					fieldJson.put("typeLen", 25);
				}
				break;
			}
			case ComboSelect:{
				// "selects" must exist, since its size is read without a null check; each entry
				// takes the field's delete flag.
				JSONArray selects = fieldJson.getJSONArray("selects");
				for(int i=0; i<selects.size(); i++) {
					com.alibaba.fastjson.JSONObject checkBox = selects.getJSONObject(i);
					if(checkBox != null){
						checkBox.put("isDelete", formField.isDelete());
						selects.set(i, checkBox);
					}
				}
				break;
			}
			case MatrixComponent:{
				// As with ComboSelect, "checkBoxs" must exist, and each entry takes the field's
				// delete flag.
				JSONArray checkBoxs = fieldJson.getJSONArray("checkBoxs");
				for(int i=0; i<checkBoxs.size(); i++) {
					com.alibaba.fastjson.JSONObject checkBox = checkBoxs.getJSONObject(i);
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
		if(entity.getFormId() == null){
			return  page;
		}
		// Only sub-forms are paged here, shown as DataTable entries. Paging data is copied to the
		// caller's page only when results exist, so an empty query leaves the caller's page
		// untouched.
		if(onlySubForm){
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
			// Otherwise panel fields are paged and converted in the same way, with the page copied
			// back only on results.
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

	@Override
	public Page<FormField> pageFormFieldAdvanceByEntity(FormFieldSearchEntity entity, Page<FormField> page,
			SimpleEmployee operator) {
		formFieldDao.pageBySearchEntityAdvance(entity, page);
		return page;
	}

	@Override
	@Transactional
	public List<FormField> deleteFieldList(Long formId, Long formDataId, String dataKey, SimpleEmployee operator) {

		// Fields of the form that use the given data key, with every complex and panel field of
		// the form loaded for the merge.
		List<FormField> formFields = formFieldDao.listFieldByDataKey(formId, null, dataKey, operator);

		List<ComplexField> complexFields = complexFieldService.getByFormId(formId, null);

		List<PanelField> panelFields = panelFieldService.queryListByFormId(formId, null, operator);

		restFormFieldList(formFields, complexFields, panelFields);
		// The data detail rows of this form data record are deleted for the ids of the matching
		// fields; the fields are returned to the caller.
		if (!CollectionUtils.isEmpty(formFields)) {
			// 删除已存在的值
			// 需要根据关联字段查询 已有字段 的数据才行
			List<Long> fieldIds = FormUtils.listObjToList(formFields, Long.class, FormField::getId);
			formDataDetailService.deleteDataDetail(formDataId, null, null, fieldIds, operator);
		}
		return formFields;
	}

	@Override
	public List<FormField> listFormFieldByCondition(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee) {
		Boolean queryColumnName = entity.getQueryColumnName();
		List<Long> fieldIdList = entity.getFieldIdList();
		List<FormField> formFields = new ArrayList<>();
		if (Boolean.TRUE.equals(queryColumnName)) {
			// Over 1000 ids are queried in parts of 1000 on a shallow copy of the entity, so the
			// caller's id list stays as it was. Example: 2500 ids run three queries of 1000, 1000
			// and 500.
			if (CollectionUtils.isNotEmpty(fieldIdList) && fieldIdList.size() > 1000) {
				List<List<Long>> lists = Lists.partition(fieldIdList, 1000);
				FormFieldSearchEntity entity1 = new FormFieldSearchEntity();
				BeanUtils.copyProperties(entity, entity1);
				for (List<Long> list : lists) {
					entity1.setFieldIdList(list);
					formFields.addAll(formFieldDao.listFormFieldByColumnNameCondition(entity1, simpleEmployee));
				}
			} else {
				formFields.addAll(formFieldDao.listFormFieldByColumnNameCondition(entity, simpleEmployee));
			}
		} else {
			if (CollectionUtils.isNotEmpty(fieldIdList) && fieldIdList.size() > 1000) {
				List<List<Long>> lists = Lists.partition(fieldIdList, 1000);
				FormFieldSearchEntity entity1 = new FormFieldSearchEntity();
				BeanUtils.copyProperties(entity, entity1);
				for (List<Long> list : lists) {
					entity1.setFieldIdList(list);
					formFields.addAll(formFieldDao.listFormFieldByCondition(entity1, simpleEmployee));
				}
			} else {
				formFields.addAll(formFieldDao.listFormFieldByCondition(entity, simpleEmployee));
			}
		}
		// 国际化处理
		if (entity.getNeedI18N()!=null && entity.getNeedI18N()){
			int lanId = I18nLanguageUtil.getLangId(simpleEmployee.getEmployeeId());
			Map<Long, com.alibaba.fastjson.JSONObject> maps = new HashMap<>();
			List<Long> labelIds = new ArrayList<>();
			for (FormField field : formFields) {
				if(com.zalmevel.common.form.util.StringUtils.isNotBlank(field.getOtherProperties())&& field.getOtherProperties().contains("labelObj")) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getOtherProperties());
					Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
					labelObj.forEach((k, v)->labelIds.add(Long.valueOf(Long.parseLong(v.toString()))));
					maps.put(field.getId(), jsonObject);
				}
			}
			Map<String,String> datas = SystemEnv.getHtmlLabelNames(labelIds,lanId,simpleEmployee.getTenantKey());
			if (datas!=null&&datas.size()>0) {
				maps.forEach((fieldId, jsonObject)-> {
					Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
					labelObj.forEach((k,v) ->{
						String newVal = datas.getOrDefault(v.toString(),jsonObject.getString(k));
						jsonObject.put(k, newVal);
					});
					for (FormField field : formFields) {
						if(field.getId().equals(fieldId)) {
							field.setOtherProperties(jsonObject.toJSONString());
							break;
						}
					}
				});
			}
		}
		return formFields;
	}

	@Override
	@RedisCacheable(attrName = "entity.formId", returnType = "List<SelectFieldDto>")
	public List<SelectFieldDto> listAllArchiveFields(FormFieldSearchEntity entity, Boolean onlySelect,
			SimpleEmployee operator) {
		if (entity == null || entity.getFormId() == null) {
			return new ArrayList<>();
		}

		// Sets hasTemplate on the caller's entity before the query, so the change is visible to
		// the caller.
		entity.setHasTemplate(true);

		return formFieldDao.listAllArchiveFields(entity, onlySelect, operator);
	}

    @Override
	public List<FormTableField> appendPanelFieldJsonObj(List<PanelField> allFieldList, Long formId) {
		List<FormTableField> tableFieldList = new ArrayList<>();
		for (PanelField panelField : allFieldList) {
			FormTableField tableField = new FormTableField();
			FormField formField = new FormField();
			String otherProperties = panelField.getOtherProperties();
			// 附属表 没有值，给他一个默认值
			if (ComponentType.SubTableControl.name().equalsIgnoreCase(panelField.getComponentKey())
					&& com.zalmevel.common.form.util.StringUtils.isBlank(otherProperties)) {
				otherProperties = "{}";
			}
			if (com.zalmevel.common.form.util.StringUtils.isBlank(otherProperties)) {
				continue;
			}
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
			jsonObject.put("title", panelField.getTitle());
			jsonObject.put("showOrder", panelField.getShowOrder());
			// formId must be non-null, as it is written with toString. groupId is "-1" when the
			// panel field has no group.
			jsonObject.put("formId", formId.toString());
			jsonObject.put("fieldId", panelField.getId().toString());
			jsonObject.put("componentKey", panelField.getComponentKey());
			jsonObject.put("groupId", panelField.getGroup() != null ? panelField.getGroup().getId().toString() : "-1");
			if (Boolean.TRUE.equals(panelField.getSystemField())) {
				jsonObject.put("systemField", true);
			}
			jsonObject.put("dataKey", panelField.getDataKey());
			// DividingLine, Paragraph, SliderComponent, MobileInteraction and SubLayout get
			// formTableId "-1" when their properties have none; other panel fields keep their
			// properties as stored.
			if (ComponentType.DividingLine.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.Paragraph.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.SliderComponent.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.MobileInteraction.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.SubLayout.name().equalsIgnoreCase(panelField.getComponentKey())) {
				jsonObject.put("formTableId", jsonObject.getOrDefault("formTableId", "-1"));
			}
			formField.setId(panelField.getId());
			formField.setComponentKey(panelField.getComponentKey());
			Form form = new Form();
			form.setId(formId);
			formField.setForm(form);
			formField.setShowOrder(panelField.getShowOrder());
			formField.setTitle(panelField.getTitle());
			formField.setDataKey(panelField.getDataKey());
			formField.setOtherProperties(jsonObject.toJSONString());
			formField.setDelete(panelField.isDelete());
			formField.setDeleteType(panelField.getDeleteType());
			tableField.setFormField(formField);
			tableField.setSystemField(panelField.getSystemField());
			tableFieldList.add(tableField);
		}
		return tableFieldList;
	}

	@Override
	public List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
		return listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", entity,
				fieldEntity -> lambdaListFormFieldAdvanceByEntity(employee, fieldEntity));
	}

	/**
	 * Rewrites each row's otherProperties into the full designer JSON and, unless told not to,
	 * replaces complex children with one merged row per complex field. Rows must carry a
	 * FormField, since the component key is read without a null check.
	 */
	private void appendJsonObj(List<FormTableField> allFieldList, Long formId, boolean needArchive,
			boolean copyField, Boolean needParentRel, SimpleEmployee operator, Map<String, Object> params) {

		// 处理控件的选项模板
		Set<Long> templateList = new HashSet<>();
		List<Long> fieldParentId = new ArrayList<>();
		allFieldList.forEach(tableField->{
			if (tableField.getFormField() != null && tableField.getFormField().getDataTemplateId() != null){
				templateList.add(tableField.getFormField().getDataTemplateId());
			}

			// 根据父子关系获取 数据源
			if (ComponentType.Select.name().equalsIgnoreCase(tableField.getFormField().getComponentKey())
					|| ComponentType.RadioBox.name().equalsIgnoreCase(tableField.getFormField().getComponentKey())
					|| ComponentType.CheckBox.name().equalsIgnoreCase(tableField.getFormField().getComponentKey())
					||ComponentType.SelectMultiple.name().equalsIgnoreCase(tableField.getFormField().getComponentKey()) ) {
				fieldParentId.add(tableField.getFormField().getId());
			}
		});

		List<FormdataTemplate> formdataTemplates = null;
		if (!templateList.isEmpty()){
			// Template names are best effort: any Throwable from the remote call is logged and an
			// empty template list is used.
			try {
				formdataTemplates = formOptionDataService.listDataSourceByIds(new ArrayList<>(templateList),operator);
			}catch (Throwable throwable){
				logger.error(" 调用选项模板接口异常{} ",throwable.getMessage(),throwable);
				formdataTemplates = new ArrayList<>();
			}
		}

		List<FormField> formFields = null;
		if (!fieldParentId.isEmpty()){

			// With explicit ids the list may lack child fields, so children are loaded from the
			// database by parent id; otherwise they are found among the rows already in the list.
			if (params != null && params.containsKey("pointFieldIds")) {
				formFields = listPartitions(fieldParentId, fieldIds -> lambdaAppendJsonObjChildren(operator, fieldIds));
			} else {
				formFields = new ArrayList<>();
				for(FormTableField formTableField: allFieldList) {
					FormField formField = formTableField.getFormField();
					Long parentId = formField.getParentId();
					if (parentId!= null && fieldParentId.contains(parentId)) {
						formFields.add(formField);
					}
				}
			}
		}
		listNormalComponents(allFieldList, formId, needArchive, copyField, needParentRel, formdataTemplates,formFields, operator, params);

		// 判断是否合并复合控件
        if (params != null && params.containsKey("needMergeComplexField")) {
            // params must hold a Boolean here; an explicit false stops before any complex merging.
            boolean needMergeComplexField = (boolean) params.get("needMergeComplexField");
            if (!needMergeComplexField) {
                return;
            }
        }
		// 处理复合控件
		Iterator<FormTableField> iterator = allFieldList.iterator();
		Set<Long> complexIds = new HashSet<>();
		List<FormTableField> complexFieldList = new ArrayList<>();
		// 记录相同complexid对应的主控件是谁
		Map<Long, FormTableField> formTableFieldMap = new HashMap<>();
		// Complex children leave the main list; formTableFieldMap keeps the last child seen for
		// each complex id as its representative for table id and system flag.
		while (iterator.hasNext()) {
			FormTableField next = iterator.next();
			ComplexField complexField = next.getFormField().getComplexField();
			if (complexField != null && complexField.getId() != null) {
				complexIds.add(complexField.getId());
				complexFieldList.add(next);
				formTableFieldMap.put(complexField.getId(), next);
				iterator.remove();
			}
		}
		if (!CollectionUtils.isEmpty(complexIds)) {
			// 查询出所有复合子控件
			List<FormTableField> complexDataKeyList = listPartitionsEmptyExec(new ArrayList<>(complexIds),
					idList -> lambdaAppendJsonObjComplex(formId, operator, (ArrayList) idList));
			Iterator<FormTableField> iterator1 = complexFieldList.iterator();

			Map<Long, com.alibaba.fastjson.JSONObject> fieldRelatePropertiesMap =
					params != null && params.containsKey("fieldRelatePropertiesMap") ? (Map)params.get("fieldRelatePropertiesMap") : new HashMap<>();
			// 标记 切记不可删除
			Map<Long,Integer> matrixComplex = new HashMap<>();
			// Each child is folded into its complex row according to the complex's component key.
			// Children of any other complex type are dropped, since they were already removed from
			// the main list.
			while (iterator1.hasNext()) {
				FormTableField next = iterator1.next();
				FormField formField = next.getFormField();
				ComplexField complexField = formField.getComplexField();
				if (ComponentType.ComboSelect.name().equalsIgnoreCase(complexField.getComponentKey())) {
					//组合下拉框，特殊处理
					listComboSelectComponents(complexDataKeyList, formField, complexField, formId, next, needArchive, copyField, formdataTemplates, formTableFieldMap, fieldRelatePropertiesMap);
				} else if (ComponentType.DateInterval.name().equalsIgnoreCase(complexField.getComponentKey())) {
					//日期区间，特殊处理
					listDateIntervalComponents(complexDataKeyList, formField, complexField, formId, next, copyField, formTableFieldMap, fieldRelatePropertiesMap);
				}else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(complexField.getComponentKey())) {
					//矩阵则特殊处理
					listMatrixComponents(complexDataKeyList, formField, complexField, formId, next, matrixComplex, needArchive, copyField, formTableFieldMap, fieldRelatePropertiesMap);
				}
				iterator1.remove();
			}
			// Merged complex rows are appended after all normal rows.
			allFieldList.addAll(complexDataKeyList);
		}
	}

	/**
	 * Folds one matrix child into its complex row. Each call re-parses the row's otherProperties,
	 * which the previous call wrote back, so checkBoxs and checkBoxIds grow across children.
	 */
	private void listMatrixComponents(List<FormTableField> complexDataKeyList, FormField formField, ComplexField complexField, Long formId, FormTableField next, Map<Long, Integer> matrixComplex, boolean needArchive, boolean copyField, Map<Long, FormTableField> formTableFieldMap, Map<Long, com.alibaba.fastjson.JSONObject> fieldRelateMap) {
		for (FormTableField field : complexDataKeyList) {
			if (field.getFormField().getId().equals(complexField.getId()) && com.zalmevel.common.form.util.StringUtils.isNotBlank(field.getFormField().getOtherProperties())) {
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getFormField().getOtherProperties());
				Long fieldId = field.getFormField().getId();
				// In copy mode the field id and form id are blanked so the JSON can be saved as a
				// new field.
				if (copyField) {
					jsonObject.put("fieldId", "");
					jsonObject.put("formId", "");
				} else {
					jsonObject.put("fieldId", fieldId.toString());
					jsonObject.put("formId", formId.toString());
				}
				jsonObject.put("title", field.getFormField().getTitle());
				jsonObject.put("showOrder", field.getFormField().getShowOrder());
				jsonObject.put("componentKey", field.getFormField().getComponentKey());
				jsonObject.put("type", field.getFormField().getType() == null ? ComponentConfig.getComponentType(field.getFormField().getComponentKey()) : field.getFormField().getType());
				jsonObject.put("describe", field.getFormField().getDescribe());
				if (fieldRelateMap.containsKey(fieldId)){
					jsonObject.putAll(fieldRelateMap.get(fieldId));
				}
				supplementFormTableId(field, jsonObject, complexField.getId(), formTableFieldMap);
				// 去掉最后一个下划线之后的后缀
				if (!jsonObject.containsKey("columnName") && next.getColumnName() != null) {
					String columnName = next.getColumnName();
					int i = columnName.lastIndexOf("_");
					if (i > 0) {
						jsonObject.put("columnName", columnName.substring(0, i));
					} else {
						jsonObject.put("columnName", columnName);
					}
				}
				if (!jsonObject.containsKey("dataKey") && formField.getDataKey() != null) {
					String dataKey = formField.getDataKey();
					int i = dataKey.lastIndexOf("_");
					if (i > 0) {
						jsonObject.put("dataKey", dataKey.substring(0, i));
					} else {
						jsonObject.put("dataKey", dataKey);
					}
				}
				if (formField.getGroup() != null) {
					jsonObject.put("groupId", formField.getGroup().getId().toString());
				}
				if (copyField) {
					jsonObject.put("groupId", "");
				}
				if (field.getTypeLen() > 0) {
					jsonObject.put("maxLen", field.getTypeLen());
				}
				JSONArray checkBoxs = new JSONArray();
				JSONArray checkBoxIds = new JSONArray();
				JSONArray options = new JSONArray();

				if (jsonObject.containsKey("checkBoxs")) {
					checkBoxs = jsonObject.getJSONArray("checkBoxs");
				}
				if (jsonObject.containsKey("checkBoxIds")) {
					checkBoxIds = jsonObject.getJSONArray("checkBoxIds");
				}
				if (jsonObject.containsKey("options")) {
					options = jsonObject.getJSONArray("options");
				}
				com.alibaba.fastjson.JSONObject jsObj = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
				// Options are loaded from the database only for the first child of each complex,
				// and matrixComplex records that.
				if (matrixComplex.get(complexField.getId())==null) {
					List<FieldOption> currentOptions = fieldOptionDao.getByFieldIdAndIsDelete(field.getFormField().getId(), 0);
					for (FieldOption currentOption : currentOptions) {
						if (copyField) {
							currentOption.setId(null);
						}
						options.add(PhysicalTableDataUtils.optionToJson(currentOption, needArchive, copyField));
					}

				}
				// The child's own entry carries an empty options array and its complex id, blanked
				// in copy mode.
				jsObj.put("options", new JSONArray());
				if (!copyField) {
					jsObj.put("complexId", complexField.getId().toString());
				} else {
					jsObj.put("complexId", "");
				}
				checkBoxs.add(jsObj);
				if (field.getId() == null && next.getId() != null) {
					field.setId(next.getId());
				}
				jsonObject.put("checkBoxs", checkBoxs);
				checkBoxIds.add(formField.getId().toString());
				jsonObject.put("checkBoxIds", checkBoxIds);
				// Children are ordered by showOrder ascending; a missing or null showOrder
				// compares as equal. Example: 2.0 and 1.0 end as 1.0, 2.0.
				checkBoxs.sort((o1,o2)->{
					com.alibaba.fastjson.JSONObject json1 = (com.alibaba.fastjson.JSONObject) o1;
					com.alibaba.fastjson.JSONObject json2 = (com.alibaba.fastjson.JSONObject) o2;

					// 比较showOrder
					if (json1.containsKey("showOrder") && json2.containsKey("showOrder")) {
						Double showOrder1 = json1.getDouble("showOrder");
						Double showOrder2 = json2.getDouble("showOrder");

						// 处理showOrder为null的情况
						if (showOrder1 == null || showOrder2 == null) {
							return 0;
						}

						return showOrder1 - showOrder2 > 0 ? 1 : (showOrder1 - showOrder2 == 0 ? 0 : -1);
					}

					return 0;
				});
				jsonObject.put("options", options);
				if (formField.getSubForm() != null) {
					field.getFormField().setSubForm(formField.getSubForm());
				}
				// columnName, dataKey and the rebuilt JSON are written back so the next child of
				// the same complex starts from them.
				field.setColumnName(jsonObject.getString("columnName"));
				field.getFormField().setColumnName(jsonObject.getString("columnName"));
				field.getFormField().setDataKey(jsonObject.getString("dataKey"));
				field.getFormField().setOtherProperties(jsonObject.toJSONString());
				matrixComplex.put(complexField.getId(),1);
				break;
			}
		}
	}


    /**
     * Folds one date interval child into its complex row. The child's dataKey must be non-null and
     * end in a numeric suffix after its last underscore: "_0" fills "start", and "_1" fills "end".
     */
    private void listDateIntervalComponents(List<FormTableField> complexDataKeyList,
                                                   FormField formField, ComplexField complexField,
                                                   Long formId, FormTableField next, boolean copyField,
                                                   Map<Long, FormTableField> formTableFieldMap,
                                                   Map<Long, com.alibaba.fastjson.JSONObject> fieldRelateMap) {
        for (FormTableField field: complexDataKeyList) {
            if (field.getFormField().getId().equals(complexField.getId())) {
                if (!com.zalmevel.common.form.util.StringUtils.isBlank(field.getFormField().getOtherProperties())) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getFormField().getOtherProperties());
                    Long fieldId = field.getFormField().getId();
                    jsonObject.put("fieldId", fieldId.toString());
                    jsonObject.put("title", field.getFormField().getTitle());
                    jsonObject.put("showOrder", field.getFormField().getShowOrder());
                    jsonObject.put("componentKey", field.getFormField().getComponentKey());
                    jsonObject.put("type", field.getFormField().getType() == null ? ComponentConfig.getComponentType(field.getFormField().getComponentKey()) : field.getFormField().getType());
                    jsonObject.put("describe", field.getFormField().getDescribe());
                    jsonObject.put("formId", formId.toString());

                    if (fieldRelateMap.containsKey(fieldId)) {
                        jsonObject.putAll(fieldRelateMap.get(fieldId));
                    }

                    supplementFormTableId(field, jsonObject, complexField.getId(), formTableFieldMap);

                    if (!jsonObject.containsKey("columnName") && next.getColumnName() != null) {
                        String columnName = next.getColumnName();
                        int i = columnName.lastIndexOf("_");
                        if (i > 0) {
                            jsonObject.put("columnName", columnName.substring(0, i));

                        } else {
                            jsonObject.put("columnName", columnName);
                        }
                    }
                    // Example: "period_1" gives index 1, so the child becomes "end", and dataKey
                    // "period" is written when the JSON has none. A non-numeric suffix makes
                    // parseInt throw.
                    String dataKey = formField.getDataKey();
                    int i = dataKey.lastIndexOf("_");
                    int index = Integer.parseInt(dataKey.substring(i + 1));
                    if (!jsonObject.containsKey("dataKey") && formField.getDataKey() != null) {
                        if (i > 0) {
                            jsonObject.put("dataKey", dataKey.substring(0, i));
                        } else {
                            jsonObject.put("dataKey", dataKey);
                        }
                    }

                    if (formField.getGroup() != null) {
                        jsonObject.put("groupId", formField.getGroup().getId().toString());
                    }

                    // Copy mode blanks the field, form and group ids after they were set above.
                    if (copyField) {
                        jsonObject.put("fieldId", "");
                        jsonObject.put("formId", "");
                        jsonObject.put("groupId", "");
                    }


                    if (index == 0) {
                        com.alibaba.fastjson.JSONObject start = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
                        if (!copyField) {
                            start.put("complexId", complexField.getId().toString());
                        } else {
                            start.put("complexId", "");
                        }
                        jsonObject.put("start", start);
                    }

                    if (index == 1) {
                        com.alibaba.fastjson.JSONObject end = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
                        if (!copyField) {
                            end.put("complexId", complexField.getId().toString());
                        } else {
                            end.put("complexId", "");
                        }
                        jsonObject.put("end", end);
                    }

                    if (field.getId() == null)  {
                        if (next.getId() != null) {
                            field.setId(next.getId());
                        }
                    }
                    if (formField.getSubForm() != null) {
                        field.getFormField().setSubForm(formField.getSubForm());
                    }
                    field.setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setDataKey(jsonObject.getString("dataKey"));
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    break;
                }
            }
        }
    }

    /**
     * 获取下拉选择框字段 - 处理联动字段及其选项
     */
    private void listComboSelectComponents(List<FormTableField> complexDataKeyList,
                                                  FormField formField, ComplexField complexField,
                                                  Long formId, FormTableField next , boolean needArchive,
                                                  boolean copyField, List<FormdataTemplate> templateList,
                                                  Map<Long, FormTableField> formTableFieldMap,
                                                  Map<Long, com.alibaba.fastjson.JSONObject> fieldRelateConfigMap) {
        for (FormTableField field: complexDataKeyList) {
            if (field.getFormField().getId().equals(complexField.getId())) {
                if (!com.zalmevel.common.form.util.StringUtils.isBlank(field.getFormField().getOtherProperties())) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getFormField().getOtherProperties());
                    Long fieldId = field.getFormField().getId();
                    jsonObject.put("fieldId", fieldId.toString());
                    jsonObject.put("title", field.getFormField().getTitle());
                    jsonObject.put("showOrder", field.getFormField().getShowOrder());
                    jsonObject.put("componentKey", field.getFormField().getComponentKey());
                    jsonObject.put("type", field.getFormField().getType() == null ? ComponentConfig.getComponentType(field.getFormField().getComponentKey()) : field.getFormField().getType());
                    jsonObject.put("describe", field.getFormField().getDescribe());
                    jsonObject.put("formId", formId.toString());

                    if (fieldRelateConfigMap.containsKey(fieldId)) {
                        jsonObject.putAll(fieldRelateConfigMap.get(fieldId));
                    }

                    supplementFormTableId(field, jsonObject, complexField.getId(), formTableFieldMap);

                    if (!jsonObject.containsKey("columnName") && next.getColumnName() != null) {
                        String columnName = next.getColumnName();
                        int i = columnName.lastIndexOf("_");
                        if (i > 0) {
                            jsonObject.put("columnName", columnName.substring(0, i));

                        } else {
                            jsonObject.put("columnName", columnName);
                        }
                    }
                    if (!jsonObject.containsKey("dataKey") && formField.getDataKey() != null) {
                        String dataKey = formField.getDataKey();
                        int i = dataKey.lastIndexOf("_");
                        if (i > 0) {
                            jsonObject.put("dataKey", dataKey.substring(0, i));

                        } else {
                            jsonObject.put("dataKey", dataKey);
                        }
                    }

                    if (formField.getGroup() != null) {
                        jsonObject.put("groupId", formField.getGroup().getId().toString());
                    }

                    if(field.getTypeLen() > 0) {
                        jsonObject.put("maxLen", field.getTypeLen());
                    }

                    JSONArray selects = new JSONArray();
                    // A LinkedHashSet keeps selectIds unique and in insertion order.
                    Set<String> sIds = new LinkedHashSet<>();
                    JSONArray options = new JSONArray();

                    if(jsonObject.containsKey("selects")) {
                        selects = jsonObject.getJSONArray("selects");
                    }
                    if(jsonObject.containsKey("selectIds")) {
                        JSONArray selectIds = jsonObject.getJSONArray("selectIds");
                        selectIds.forEach(m -> sIds.add(m.toString()));
                    }
                    if(jsonObject.containsKey("options")) {
                        options = jsonObject.getJSONArray("options");
                    }

                    com.alibaba.fastjson.JSONObject jsObj = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
                    // 处理单个字段的选项
                    List<FieldOption> currentOptions = fieldOptionDao.getByFieldIdAndIsDelete(formField.getId(), 0);
                    if (!copyField) {
                        jsObj.put("complexId", complexField.getId().toString());
                    } else {
                        jsObj.put("complexId", "");
                    }
                    selects.add(jsObj);
                    jsonObject.put("selects", selects);
                    if(field.getId() == null)  {
                        if(next.getId()!=null){
                            field.setId(next.getId());
                        }
                    }
                    sIds.add(formField.getId().toString());
                    jsonObject.put("selectIds", sIds);

                    // 如果已经存在了选项，则在原有选项的基础上递归遍历添加新的选项
                    // 不存在选项的，直接处理所有选项
                    if (!options.isEmpty()) {
                        for (FieldOption currentOption : currentOptions) {
                            com.alibaba.fastjson.JSONObject js = PhysicalTableDataUtils.optionToJson(currentOption, needArchive, copyField);
                            if (js.containsKey("parent") && js.get("parent") != null && !js.get("parent").toString().trim().isEmpty()) {
                                getOptionParent(options, js);
                            } else {
                                getOptionChildren(options, js);
                                // A wrapper made earlier for this option's children gives way to
                                // the option, which takes its children.
                                for (int k = 0; k < options.size(); k++) {
                                    com.alibaba.fastjson.JSONObject wrapper = options.getJSONObject(k);
                                    if (js.get("selectionId") != null && !wrapper.containsKey("name")
                                            && js.get("selectionId").toString().equals(String.valueOf(wrapper.get("selectionId")))) {
                                        js.put("children", wrapper.get("children"));
                                        options.remove(k);
                                        break;
                                    }
                                }
                                options.add(js);
                            }
                        }
                    } else {
                        // 处理新字段的选项
                        for (FieldOption currentOption : currentOptions) {
                            com.alibaba.fastjson.JSONObject js = PhysicalTableDataUtils.optionToJson(currentOption, needArchive, copyField);
                            if (js.containsKey("parent") && js.get("parent") != null && !js.get("parent").toString().trim().isEmpty()) {
                                // Options start empty here but grow inside the loop. An option
                                // whose parent has no wrapper yet creates one {selectionId: parent,
                                // children: [option]}, and later options with that parent are
                                // attached by getOptionParent.
                                if (!getOptionParent(options, js)) {
                                    com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
                                    jb.put("selectionId", js.get("parent"));
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(js);
                                    jb.put("children", jsonArray);
                                    options.add(jb);
                                }
                            } else {
                                options.add(js);
                            }
                        }
                    }

                    // 如果关联了模板,则选项为空数组，更新属性
                    if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"templateId")
                            || FreeFormUtil.checkValueIsNotEmpty(jsonObject,"dataTemplateId") ) {
                        jsonObject.put("options", new JSONArray());
                        String templateId = jsonObject.get("templateId").toString();
                        jsonObject.put("templateName", StringUtils.EMPTY);
                        if (CollectionUtils.isNotEmpty(templateList)) {
                            for (FormdataTemplate template : templateList) {
                                if (template.getId().toString().equalsIgnoreCase(templateId)) {
                                    jsonObject.put("templateName", template.getName());
                                    break;
                                }
                            }
                        }
                    } else {
                        jsonObject.put("options",options);
                    }

                    // Copy mode blanks the template id as well as the field, form and group ids.
                    if (copyField && jsonObject.containsKey("templateId")) {
                        jsonObject.put("templateId", "");
                    }

                    if(formField.getSubForm() != null) {
                        field.getFormField().setSubForm(formField.getSubForm());
                    }

                    if (copyField) {
                        jsonObject.put("fieldId", "");
                        jsonObject.put("formId", "");
                        jsonObject.put("groupId", "");
                    }

                    field.setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setDataKey(jsonObject.getString("dataKey"));
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    break;
                }
            }
        }
    }

    /**
     * 设置字段formTableId
     */
    private void supplementFormTableId(FormTableField formTableField, com.alibaba.fastjson.JSONObject jsonObject, Long complexFieldId, Map<Long, FormTableField> formTableFieldMap) {
        // 如果formTableId为空，则获取复杂字段的formTableId
        if (ObjectUtil.isNotEmpty(formTableField.getFormTableId())) {
            jsonObject.put("formTableId", FreeFormUtil.parseString(formTableField.getFormTableId()));
        } else {
            if (complexFieldId != null && formTableFieldMap.containsKey(complexFieldId)) {
                FormTableField tableField = formTableFieldMap.get(complexFieldId);
                if (ObjectUtil.isNotEmpty(tableField.getFormTableId())) {
                    jsonObject.put("formTableId", FreeFormUtil.parseString(tableField.getFormTableId()));
                }
            }
        }
        if (complexFieldId != null && formTableFieldMap.containsKey(complexFieldId)) {
            FormTableField tableField = formTableFieldMap.get(complexFieldId);
            if (tableField.getSystemField() != null && tableField.getSystemField()) {
                jsonObject.put("systemField", true);
            }
        }
    }

    /**
     * Rewrites otherProperties of every normal row in place. Options, parent fields and attachment
     * configs are loaded in batches first, so the per-row loop makes no option queries. params
     * must be non-null, and every row needs a component key for the first loop.
     */
    private void listNormalComponents(List<FormTableField> allFieldList, Long formId, boolean needArchive, boolean copyField, Boolean needParentRel, List<FormdataTemplate> templateList, List<FormField> formFields, SimpleEmployee employee, Map<String, Object> params) {
        //取出所有选择框的id 与此有关联的附表行
        Set<Long> optionFieldIds = new HashSet<>();
        Set<Long> parentFieldIds = new HashSet<>();
        Set<Long> fileFieldIds = new HashSet<>();
        Map<String, String> formComponentCategoryMap = new HashMap<>();
        for (FormTableField formTableField : allFieldList) {
            FormField formField = formTableField.getFormField();
            if (ComponentConfig.isSelectComponent(formField.getComponentKey())) {
                // Options of a complex child are stored under the complex id, so that id is
                // queried instead of the child's.
                Long fieldId = (formField.getComplexField() != null) ? formField.getComplexField().getId() : formField.getId();
                optionFieldIds.add(fieldId);
            }
            // Custom components whose category is Select are treated like select fields for option
            // loading.
            if (params.containsKey("formComponentCategory") && params.get("formComponentCategory") != null) {
                formComponentCategoryMap = (Map<String, String>) params.get("formComponentCategory");
                if (formComponentCategoryMap.containsKey(formField.getComponentKey()) && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategoryMap.get(formField.getComponentKey()))) {
                    optionFieldIds.add(formField.getId());
                }
            }
            if (formField.getParentId() != null) {
                parentFieldIds.add(formField.getParentId());
            }
            if (formField.getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.name()) ||
                    formField.getComponentKey().equalsIgnoreCase(ComponentType.AudioRecord.name()) ||
                    formField.getComponentKey().equalsIgnoreCase(ComponentType.VideoRecord.name()) ||
                    formField.getComponentKey().equalsIgnoreCase(ComponentType.FileComponent.name())) {
                fileFieldIds.add(formField.getId());
            }
        }

        Map<Long, List<FieldOption>> fieldOptionMap = new HashMap<>();
        // 批量从数据库查询一遍根据字段id查表单选项
        if (CollectionUtils.isNotEmpty(optionFieldIds)) {
            // All option rows are grouped by field id in a single map.
            List<FieldOption> fieldOptionsList = fieldOptionService.listFieldOptionByFieldIds(new ArrayList<>(optionFieldIds), employee);
            if (CollectionUtils.isNotEmpty(fieldOptionsList)) {
                for (FieldOption fieldOption : fieldOptionsList) {
                    List<FieldOption> optionList = fieldOptionMap.getOrDefault(fieldOption.getFormField().getId(), new ArrayList<>());
                    optionList.add(fieldOption);
                    fieldOptionMap.put(fieldOption.getFormField().getId(), optionList);
                }
            }
        }
        Map<Long, FormField> parentIdMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(parentFieldIds)) {
            // Parent fields of linked selects are loaded in partitions so each row can show its
            // parent's title.
            List<FormField> parentFieldList = listPartitions(new ArrayList<>(parentFieldIds),
                    subFieldIds -> lambdaListNormalComponents(employee, (ArrayList) subFieldIds));
            if (CollectionUtils.isNotEmpty(parentFieldList)) {
                for (FormField field : parentFieldList) {
                    parentIdMap.put(field.getId(), field);
                }
            }
        }
        Map<Long, FormAttachmentConfig> fileConfigMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(fileFieldIds)) {
            // Attachment configs of config type 1 for the form are mapped by field id.
            FormAttachmentParam param = new FormAttachmentParam();
            param.setFormId(formId);
            param.setConfigType(1);
            param.setTenantKey(employee.getTenantKey());
            List<FormAttachmentConfig> configList = formAttachmentConfigService.getConfigListByParam(param, employee);
            if (CollectionUtils.isNotEmpty(configList)) {
                for (FormAttachmentConfig config : configList) {
                    Long fieldId = config.getFieldId();
                    fileConfigMap.put(fieldId, config);
                }
            }
        }
        // 取出需要对控件属性值做个别调整的字段
        Map<Long, com.alibaba.fastjson.JSONObject> fieldRelatePropertiesMap = params.containsKey("fieldRelatePropertiesMap") ? (Map<Long, com.alibaba.fastjson.JSONObject>) params.get("fieldRelatePropertiesMap") : new HashMap<>();
        for (FormTableField formTableField : allFieldList) {
            FormField formField = formTableField.getFormField();
            String otherProperties = formField.getOtherProperties();
            boolean hasTemplate = false;
            //没有配置属性，就不管 || 没有组件类型，就不管
            if (!com.zalmevel.common.form.util.StringUtils.isBlank(otherProperties) && formField.getComponentKey() != null) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
                Long fieldId = formField.getId();
                // Relate properties overlay the stored ones before the standard keys are written.
                if (fieldRelatePropertiesMap.containsKey(fieldId)) {
                    jsonObject.putAll(fieldRelatePropertiesMap.get(fieldId));
                }
                // With columnTypeSwitch on, the JSON's columnType replaces the row's column type
                // in upper case.
                if (jsonObject.containsKey("columnTypeSwitch") && jsonObject.getBoolean("columnTypeSwitch") && jsonObject.containsKey("columnType")) {
                    String columnTypeStr = String.valueOf(jsonObject.get("columnType"));
                    formTableField.setColumnType(columnTypeStr.toUpperCase());
                }

                //把需要的属性加回去
                jsonObject.put("title", formField.getTitle());
                //复合控件的子控件不写入排序字段
                if(formField.getComplexField() == null){
                    jsonObject.put("showOrder", formField.getShowOrder());
                }
                jsonObject.put("formId", formId.toString());
                //设置控件id
                jsonObject.put("fieldId", formField.getId().toString());
                jsonObject.put("componentKey", formField.getComponentKey());
                jsonObject.put("type", formField.getType() == null ? ComponentConfig.getComponentType(formField.getComponentKey()) : formField.getType());
                if (formField.getDataKey() != null) {
                    jsonObject.put("dataKey", formField.getDataKey());
                }
                // isSingle is replaced only when the JSON already has that key.
                if (jsonObject.containsKey("isSingle")) {
                    jsonObject.put("isSingle", formField.getSingle());
                }
                if (formTableField.getSystemField() != null && formTableField.getSystemField().booleanValue()) {
                    jsonObject.put("systemField", true);
                }
                supplementFormTableId(formTableField, jsonObject, null, new HashMap<>());
                //流水号处理，前缀、后缀转为数组
                if (formField.getComponentKey().equalsIgnoreCase(ComponentType.SerialNumber.name())) {
                    Object before = jsonObject.get("before");
                    Object after = jsonObject.get("after");
                    Object length = jsonObject.get("length");
                    if (before instanceof String) {
                        JSONArray jsonObject1 = JSONArray.parseArray(before.toString());
                        jsonObject.put("before", jsonObject1);
                    }
                    if (after instanceof String) {
                        JSONArray jsonObject1 = JSONArray.parseArray(after.toString());
                        jsonObject.put("after", jsonObject1);
                    }
                    if (length instanceof Integer) {
                        jsonObject.put("length", length.toString());
                    }
                }
                //关联数据处理展示配置转json
                else if (ComponentConfig.isRelateComponent(formField.getComponentKey())) {
                    Object content = jsonObject.get("content");
                    if (content instanceof String) {
                        JSONArray jsonObject1 = JSONArray.parseArray(content.toString());
                        jsonObject.put("content", jsonObject1);
                    }
                }
                // 评分控件星级转为字符串
                else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.score.name()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.Raty.name())) {
                    Object maxStar = jsonObject.get("maxStar");
                    if (maxStar != null) {
                        jsonObject.put("maxStar", maxStar.toString());
                    }
                    Object defaultStar = jsonObject.get("defaultStar");
                    if (defaultStar != null) {
                        jsonObject.put("defaultStar", defaultStar.toString());
                    }

                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.Text.name())) {
                    Object maxLen = jsonObject.get("maxLen");
                    jsonObject.put("maxLen", maxLen);
                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.name()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.AudioRecord.name()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.VideoRecord.name())) {
                    //图片、录音、录像控件取附件配置
                    FormAttachmentConfig formAttachmentConfig = fileConfigMap.get(formField.getId());
                    if (formAttachmentConfig != null) {
                        jsonObject.put("folderId", formAttachmentConfig.getFolderId() != null ? formAttachmentConfig.getFolderId().toString() : null);
                        jsonObject.put("optionId", formAttachmentConfig.getOptionId() != null ? formAttachmentConfig.getOptionId().toString() : null);
                        if (formAttachmentConfig.getFolderSelectType() != null) {
                            jsonObject.put("folderSelectType", formAttachmentConfig.getFolderSelectType().toString());
                        }
                        if (formAttachmentConfig.getFolderType() != null) {
                            jsonObject.put("folderType", formAttachmentConfig.getFolderType().toString());
                        }
                        if (formAttachmentConfig.getFolderId() != null) {
                            List<BrowserEntity> forderList = formAttachmentConfigService.getFolderList(formAttachmentConfig.getFolderId());
                            if (CollectionUtils.isNotEmpty(forderList)) {
                                jsonObject.put("folderIdValueForLog", forderList.get(0).getTitle());
                            }
                        } else {
                            jsonObject.remove("folderIdValueForLog");
                        }
                        if (formAttachmentConfig.getOptionId() != null) {
                            FormField field = (FormField) getById(formAttachmentConfig.getOptionId(), employee);
                            if (field != null) {
                                jsonObject.put("optionIdValueForLog", field.getTitle());
                            }
                        } else {
                            jsonObject.remove("optionIdValueForLog");
                        }
                    }
                    if (formField.getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.name())) {
                        // Image sizes that are missing or 0 default to 100.
                        if (!jsonObject.containsKey("picWidth") || jsonObject.getInteger("picWidth") == 0) {
                            jsonObject.put("picWidth", 100);
                        }
                        if (!jsonObject.containsKey("picHeight") || jsonObject.getInteger("picHeight") == 0) {
                            jsonObject.put("picHeight", 100);
                        }
                    }
                    //最大附件数量为0时默认为200
                    if (jsonObject.containsKey("maxNum")) {
                        int maxNum = jsonObject.getInteger("maxNum");
                        if (maxNum == 0) {
                            jsonObject.put("maxNum", 200);
                        }
                    }
                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.FileComponent.name())) {
                    //文件设置
                    FormAttachmentConfig formAttachmentConfig = fileConfigMap.get(formField.getId());
                    if (formAttachmentConfig != null) {
                        jsonObject.put("folderId", formAttachmentConfig.getFolderId() != null ? formAttachmentConfig.getFolderId().toString() : null);
                        jsonObject.put("optionId", formAttachmentConfig.getOptionId() != null ? formAttachmentConfig.getOptionId().toString() : null);
                        if (formAttachmentConfig.getFolderSelectType() != null) {
                            jsonObject.put("folderSelectType", formAttachmentConfig.getFolderSelectType().toString());
                        }
                        if (formAttachmentConfig.getFolderType() != null) {
                            jsonObject.put("folderType", formAttachmentConfig.getFolderType().toString());
                        }
                        jsonObject.put("forbinBatchDownload", formAttachmentConfig.isForbinBatchDownload());
                        jsonObject.put("limitType", formAttachmentConfig.getLimitType() != null ? formAttachmentConfig.getLimitType().toString() : "0");
                        jsonObject.put("otherType", formAttachmentConfig.getOtherType() != null ? formAttachmentConfig.getOtherType().toString() : "0");
                        jsonObject.put("sizeType", formAttachmentConfig.getSizeType() != null ? formAttachmentConfig.getSizeType().toString() : "0");
                        jsonObject.put("customLimitFormat", formAttachmentConfig.getCustomLimitFormat());
                        jsonObject.put("configType", formAttachmentConfig.getConfigType() != null ? formAttachmentConfig.getConfigType().toString() : null);
                        jsonObject.put("attmentSizeLimit", formAttachmentConfig.getAttmentSizeLimit());
                        jsonObject.put("attachUploadTime", formAttachmentConfig.isAttachUploadTime());
                        jsonObject.put("attachUploadUser", formAttachmentConfig.isAttachUploadUser());
                        jsonObject.put("attachFileSize", formAttachmentConfig.getAttachFileSize());
                        jsonObject.put("displayTip", formAttachmentConfig.getDisplayTip());
                        jsonObject.put("secLevel", formAttachmentConfig.isSecLevel());
                        jsonObject.put("showFormat", formAttachmentConfig.getShowFormat());
                        jsonObject.put("customAttmentSize", formAttachmentConfig.getCustomAttmentSize());
                        jsonObject.put("fileMenuValue", formAttachmentConfig.getFileMenuValue());

                        // showFormatValue lists "0" for upload user, "1" for upload time and "2"
                        // for file size; a null file-size setting also counts as on. Example: user
                        // true, time false, size null gives ["0","2"].
                        List<String> typeList = new ArrayList<>();
                        if (formAttachmentConfig.isAttachUploadUser() != null && formAttachmentConfig.isAttachUploadUser()) {
                            typeList.add("0");
                        }
                        if (formAttachmentConfig.isAttachUploadTime() != null && formAttachmentConfig.isAttachUploadTime()) {
                            typeList.add("1");
                        }
                        if (Objects.isNull(formAttachmentConfig.getAttachFileSize()) || Boolean.TRUE.equals(formAttachmentConfig.getAttachFileSize())) {
                            typeList.add("2");
                        }
                        jsonObject.put("showFormatValue", typeList);

                        jsonObject.put("customLimitFormatValueForLog", formAttachmentConfig.getCustomLimitFormatValueForLog());
                        if (formAttachmentConfig.getFolderId() != null) {
                            List<BrowserEntity> forderList = formAttachmentConfigService.getFolderList(formAttachmentConfig.getFolderId());
                            if (CollectionUtils.isNotEmpty(forderList)) {
                                jsonObject.put("folderIdValueForLog", forderList.get(0).getTitle());
                            }
                        } else {
                            jsonObject.remove("folderIdValueForLog");
                        }
                        if (formAttachmentConfig.getOptionId() != null) {
                            FormField field = (FormField) getById(formAttachmentConfig.getOptionId(), employee);
                            if (field != null) {
                                jsonObject.put("optionIdValueForLog", field.getTitle());
                            }
                        } else {
                            jsonObject.remove("optionIdValueForLog");
                        }
                    }
                    //最大附件数量为0时默认为200
                    if (jsonObject.containsKey("maxNum")) {
                        int maxNum = jsonObject.getInteger("maxNum");
                        if (maxNum == 0) {
                            jsonObject.put("maxNum", 200);
                        }
                    }
                } else if (ComponentType.Select.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.RadioBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.CheckBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.ImageCheckBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.ImageRadioBox.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.SelectMultiple.name().equalsIgnoreCase(formField.getComponentKey()) || (formComponentCategoryMap.containsKey(formField.getComponentKey()) && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategoryMap.get(formField.getComponentKey())))) {
                    //检测数据源模板引用情况，是引用还是直接存了个模板字段属性参数
                    if (jsonObject.containsKey("templateScore") && jsonObject.get("templateScore").toString().startsWith("[")) {
                        com.alibaba.fastjson.JSONObject careerImageTemplatePropValMap = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("templateScore", careerImageTemplatePropValMap);
                    }
                    if (jsonObject.containsKey("templateOptionNum") && jsonObject.get("templateOptionNum").toString().startsWith("[")) {
                        com.alibaba.fastjson.JSONObject careerImageTemplatePropValMap = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("templateOptionNum", careerImageTemplatePropValMap);
                    }
                    if (jsonObject.containsKey("hasTemplate")) {
                        hasTemplate = true;
                    }
                } else if (formField.getComponentKey().equalsIgnoreCase(ComponentType.TextArea.name())) {
                    // Text area height defaults to 3 when missing or 0.
                    int height = jsonObject.containsKey("height") ? Integer.parseInt(jsonObject.getOrDefault("height", 3).toString()) : 3;
                    if (height == 0) {
                        height = 3;
                    }
                    jsonObject.put("height", height);
                }
                if (formField.getDataKey() != null) {
                    jsonObject.put("dataKey", formField.getDataKey());
                }
                if (formTableField.getColumnName() != null) {
                    jsonObject.put("columnName", formTableField.getColumnName());
                }

                // groupId is the group's id, or "-1" for main-form fields without a group;
                // sub-form fields without a group keep what the JSON had.
                if (formField.getGroup() != null && formField.getGroup().getId() != null) {
                    jsonObject.put("groupId", formField.getGroup().getId().toString());
                } else if (formField.getSubForm() == null) {
                    //非明细表
                    jsonObject.put("groupId", "-1");
                }
                if (copyField) {
                    jsonObject.put("formId", "");
                    jsonObject.put("fieldId", "");
                    jsonObject.put("groupId", "");
                }

                //选择框类控件
                if (ComponentConfig.isSelectComponent(formField.getComponentKey()) || (formComponentCategoryMap.containsKey(formField.getComponentKey()) && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategoryMap.get(formField.getComponentKey())))) {
                    if (!hasTemplate) {
                        JSONArray options = new JSONArray();
                        //复合子控件取复合控件的id查选项
                        Long id = formField.getComplexField() != null ? formField.getComplexField().getId() : formField.getId();
                        // A template reference empties the options and looks up the template name;
                        // the template id must be numeric for parseLong.
                        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "templateId") || FreeFormUtil.checkValueIsNotEmpty(jsonObject, "dataTemplateId")) {
                            jsonObject.put("options", new JSONArray());
                            String templateIdValue = FreeFormUtil.checkValueIsNotEmpty(jsonObject, "templateId") ? jsonObject.getString("templateId") : jsonObject.getString("dataTemplateId");
                            if(copyField) {
                                jsonObject.put("templateId", "");
                                jsonObject.put("templateName", "");
                            }
                            //从数据模板中取模板名称
                            jsonObject.put("templateName","");
                            if (CollectionUtils.isNotEmpty(templateList)) {
                                for (FormdataTemplate formdataTemplate : templateList) {
                                    if (formdataTemplate.getId().equals(Long.parseLong(templateIdValue))) {
                                        jsonObject.put("templateName", formdataTemplate.getName());
                                        break;
                                    }
                                }
                            }
                        } else {
                            //取批量查询出的选项
                            List<FieldOption> fieldOptions = fieldOptionMap.getOrDefault(id, new ArrayList<>());
                            formTableField.setOptions(fieldOptions);
                            for (FieldOption fieldOption : fieldOptions) {
                                if (fieldOption.isDelete()) {
                                    continue;
                                }
                                if(copyField){
                                    fieldOption.setId(null);
                                }
                                options.add(PhysicalTableDataUtils.optionToJson(fieldOption, needArchive, copyField));
                            }
                            jsonObject.put("options", options);
                            jsonObject.put("hasChild", false);
                            jsonObject.put("childName", "");
                            // hasChild and childName name the first field whose parent is this
                            // field; parentName comes from the loaded parent map.
                            if (CollectionUtils.isNotEmpty(formFields)) {
                                for (FormField field : formFields) {
                                    //父控件id为当前控件，是子控件
                                    if (field.getParentId() != null && field.getParentId().equals(formField.getId())) {
                                        jsonObject.put("hasChild", true);
                                        jsonObject.put("childName", field.getTitle());
                                        break;
                                    }
                                }
                            }

                            jsonObject.put("parentName", "");
                            if (formField.getParentId() != null) {
                                FormField parent = parentIdMap.get(formField.getParentId());
                                if (parent != null) {
                                    jsonObject.put("parentName", parent.getTitle());
                                }
                            }
                        }

                    } else {
                        //引用 做好模板名称字段的设置
                        jsonObject.put("options", new JSONArray());
                        // For template-based fields, the relation and template names are filled
                        // only when needParentRel is true; otherwise only the emptied options are
                        // written.
                        if (needParentRel != null && needParentRel) {
                            jsonObject.put("hasChild", false);
                            jsonObject.put("childName", "");
                            jsonObject.put("parentName", "");
                            jsonObject.put("templateName", "");

                            if (CollectionUtils.isNotEmpty(formFields)) {
                                for (FormField field : formFields) {
                                    //父控件id为当前控件，是子控件
                                    if (field.getParentId() != null && field.getParentId().equals(formField.getId())) {
                                        jsonObject.put("hasChild", true);
                                        jsonObject.put("childName", field.getTitle());
                                        break;
                                    }
                                }
                            }

                            if (formField.getParentId() != null) {
                                FormField parent = parentIdMap.get(formField.getParentId());
                                if (parent != null) {
                                    jsonObject.put("parentName", parent.getTitle());
                                }
                            }

                            if (formField.getDataTemplateId() != null && CollectionUtils.isNotEmpty(templateList)) {
                                for (FormdataTemplate formdataTemplate : templateList) {
                                    if (formdataTemplate.getId().equals(formField.getDataTemplateId())) {
                                        jsonObject.put("templateName", formdataTemplate.getName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                formField.setOtherProperties(jsonObject.toJSONString());
            }
        }
    }

    /**
     * Walks the option tree and appends currentOption to the children of every option whose
     * selectionId equals currentOption's parent. Ids are compared as strings, so a numeric 5
     * matches "5". Options without a match are searched recursively through their non-empty
     * children. Returns whether currentOption was appended anywhere.
     */
    private boolean getOptionParent(JSONArray options, com.alibaba.fastjson.JSONObject currentOption) {
        boolean attached = false;
        for (Object opt : options) {
            com.alibaba.fastjson.JSONObject js2 = (com.alibaba.fastjson.JSONObject) opt;
            if (js2.get("selectionId") != null && currentOption.get("parent") != null
                    && js2.get("selectionId").toString().equals(currentOption.get("parent").toString())) {
                JSONArray jsonArray = js2.getJSONArray("children");
                jsonArray.add(currentOption);
                js2.put("children", jsonArray);
                attached = true;
            } else if (js2.get("children") != null && js2.getJSONArray("children").size() > 0) {
                // Searching continues through all siblings, so an option can be attached under
                // more than one matching node, and |= reports whether any branch took it.
                attached |= getOptionParent(js2.getJSONArray("children"), currentOption);
            }
        }
        return attached;
    }



    /**
     * Adds to currentOption's children every option in the array whose parent equals its
     * selectionId; matched options also stay in the array being walked. Otherwise, if
     * currentOption already has children, it recurses with those children as the array and the
     * non-matching option as the new current option.
     */
    private void getOptionChildren(JSONArray options, com.alibaba.fastjson.JSONObject currentOption) {
        for (Object opt : options) {
            com.alibaba.fastjson.JSONObject js2 = (com.alibaba.fastjson.JSONObject) opt;
            if (currentOption.get("selectionId") != null && js2.get("parent") != null
                    && currentOption.get("selectionId").toString().equals(js2.get("parent").toString())) {
                JSONArray jsonArray = currentOption.getJSONArray("children");
                jsonArray.add(js2);
                currentOption.put("children", jsonArray);
            } else if (currentOption.get("children") != null && currentOption.getJSONArray("children").size() > 0) {
                getOptionChildren(currentOption.getJSONArray("children"), js2);
            }
        }
    }
    @Override
    public List<FormField> listRequiredField(FormFieldSearchEntity entity, SimpleEmployee user) {
        List<FormField> fieldList = new ArrayList<>();
        if (entity.getFormId() != null) {
            List<Long> fieldIdList = new ArrayList<>();
            Map<String, com.alibaba.fastjson.JSONObject> layoutDetailMap;
            //版本id
            Long layoutId = null;
            // The layout version comes from layoutId, else from the given multiple layout, else
            // from the form's default multiple layout; with none found, no field is required.
            if (entity.getLayoutId() != null) {
                layoutId = entity.getLayoutId();
            } else {
                FormLayoutMultiple formLayoutMultiple;
                if (entity.getMultipleLayoutId() != null) {
                    //根据多版本获取版本
                    formLayoutMultiple = (FormLayoutMultiple) formLayoutMultipleService.getById(entity.getMultipleLayoutId(), user);
                } else {
                    //如果没有多版本，直接获取默认版本
                    formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(entity.getFormId(), user);
                }
                if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                    layoutId = new Long(formLayoutMultiple.getVersionId());
                }
            }
            if (layoutId != null) {
                boolean newForm = formService.checkNewForm(entity.getFormId(), user);
                // New forms: a field is required when its view-relate config shows it, is not
                // read-only, is not disabled and is marked required.
                if (newForm) {
                    Map<Long, FormViewRelateConfig> relateMap = formViewRelateConfigService.getViewRelateMapByVersionId(entity.getFormId(), layoutId, entity.getIsDelete(), user);
                    if (MapUtils.isNotEmpty(relateMap)) {
                        for (Map.Entry<Long, FormViewRelateConfig> entry : relateMap.entrySet()) {
                            FormViewRelateConfig config = entry.getValue();
                            //必填：要显示、非只读、非置灰、必填
                            boolean required = config != null && config.getDisplay()
                                    && (!config.getReadOnly() && !config.getDisableEdit() && config.getRequired());
                            if (required) {
                                fieldIdList.add(entry.getKey());
                            }
                        }
                    }
                } else {
                    layoutDetailMap = formLayoutVersionService.buildLayoutDetailMap(layoutId, false);
                    if (MapUtils.isNotEmpty(layoutDetailMap)) {
                        for (Map.Entry<String, com.alibaba.fastjson.JSONObject> entry : layoutDetailMap.entrySet()) {
                            com.alibaba.fastjson.JSONObject detail = entry.getValue();
                            boolean isShow = true;
                            boolean isReadonly = false;
                            boolean isRequired = false;
                            // Old forms: "required" must be "true", and read-only is accepted
                            // under either "isReadOnly" or "isReadonly".
                            String required = FreeFormUtil.object4String(detail.get("required"));
                            String readOnly = FreeFormUtil.object4String(detail.get("isReadOnly"));
                            String readonly = FreeFormUtil.object4String(detail.get("isReadonly"));
                            if ("true".equals(required)) {
                                isRequired = true;
                            }
                            if ("true".equals(readOnly) || "true".equals(readonly)) {
                                isReadonly = true;
                            }
                            //condition 为空就设置为显示，不为空就设置为不显示
                            boolean hasCondition = detail.containsKey("condition") && detail.get("condition") != null &&
                                    !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("condition")));
                            if (hasCondition) {
                                isShow = false;
                            }
                            //不为空就不设置为只读
                            boolean hasReadonlyCondition = detail.containsKey("readonlyCondition") && detail.get("readonlyCondition") != null
                                    && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("readonlyCondition")));
                            if (hasReadonlyCondition) {
                                isReadonly = false;
                            }
                            //不为空就不设置为必填
                            boolean hasRequiredCondition = detail.containsKey("requiredCondition") && detail.get("requiredCondition") != null
                                    && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("requiredCondition")));
                            if (hasRequiredCondition) {
                                isRequired = false;
                            }
                            //必填：要显示、非只读、必填(适配旧版)
                            if (isShow && !isReadonly && isRequired) {
                                fieldIdList.add(new Long(entry.getKey()));
                            }
                        }
                    }

                }

            }

            if (CollectionUtils.isNotEmpty(fieldIdList)) {
                //按id获取字段
                List<FormField> formFieldList = getFieldByIdsWithNoI18n(fieldIdList, null, user);
                //子复杂字段&明细字段
                List<FormField> complexChildList = listComplexFieldByIds(fieldIdList, user);
                if (CollectionUtils.isNotEmpty(formFieldList)) {
                    fieldList.addAll(formFieldList);
                }
                if (CollectionUtils.isNotEmpty(complexChildList)) {
                    fieldList.addAll(complexChildList);
                }
            }
        }
        return fieldList;
    }

    /**
     * 根据id列表和formId获取字段
     */
    @Override
    @RedisCacheable(attrName = "formId", returnType = "List<FormField>")
    public List<FormField> listManagerFields(Long formId, List<Long> fieldIds, SimpleEmployee currentUser) {
        return formFieldDao.listManagerFormFields(formId, fieldIds, FormUser.createFormUser(currentUser));
    }



    /**
     * 浏览按钮配置
     */
    @Override
    public Page<FormField> listFormFieldByBrowserConfig(Page<FormField> page, BrowserConfigParam fieldParam, SimpleEmployee currentUser) {
        //构造formIdList条件
        Long formId = fieldParam.getTargetId();
        // Missing form ids default to [targetId]. customRelateBrowser defaults to true, which sets
        // the key prefix "customBrowser_"; both values are written onto the caller's parameter.
        List<Long> formIdList = fieldParam.getFormIdList();
        if (formIdList != null && formIdList.size() > 0) {
            fieldParam.setFormIdList(formIdList);
        } else {
            formIdList = new ArrayList<>();
            formIdList.add(formId);
            fieldParam.setFormIdList(formIdList);
        }
        //自定义浏览按钮默认为是
        if (fieldParam.getCustomRelateBrowser() == null) {
            fieldParam.setCustomRelateBrowser(true);
        }
        //自定义浏览按钮的key
        if (fieldParam.getCustomRelateBrowser() != null && fieldParam.getCustomRelateBrowser()) {
            fieldParam.setCustomRelateBrowserKey("customBrowser_");
        }
        Object[] paramList = {fieldParam, page.getPageNo(), page.getPageSize()};
        String key = new RedisCacheKey("FormFieldServiceImpl", "listFormFieldByBrowserConfig", paramList).toString();
        // The page is cached in the hash of the first form id, keyed by the parameter and page
        // number and size. A cached page is used only when it has a result list.
        Long redisFormIdKey = fieldParam.getFormIdList().get(0);
        Page<FormField> formFieldPage = (Page<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + redisFormIdKey, key);
        if (formFieldPage != null && formFieldPage.getResult() != null) {
            return formFieldPage;
        }
        // Partitions on formIdList and puts each query's rows into the page result; the filled
        // page is then cached.
        listPartitionsPageEmptyExecByObj(BrowserConfigParam.class, "formIdList", null, fieldParam, page, (param, pageObj) -> {
            ((Page<FormField>)pageObj).setResult(formFieldDao.listFormFieldByBrowserConfig4Db((BrowserConfigParam) param, currentUser));
        });
        formCacheManager.hsetGeneric("form:hash:field:common:key:" + redisFormIdKey, key, page);
        return page;
    }

    @Override
    public List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee currentUser) {
        return formFieldDao.listFormFieldByComplexId(complexId, currentUser);
    }

    @Override
    public List<FormField> listAllExistsFields(Long formId,List<Long> fieldIds,Integer deleteType, SimpleEmployee employee) {
        String key = new RedisCacheKey("FormFieldServiceImpl", "listAllExistsFields", new Object[]{formId,fieldIds,deleteType,employee}).toString();
        List<FormField> formFieldList =(List<FormField>)formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // An empty cached list counts as a miss, so empty results are queried again on every call.
        if(CollectionUtils.isEmpty(formFieldList)){
            formFieldList = CollectionUtils.isEmpty(fieldIds) ?
                    formFieldDao.listAllExistsFields(formId,fieldIds,deleteType,employee) :
                    listPartitions(fieldIds, (idPart)->{
                        return formFieldDao.listAllExistsFields(formId,(List<Long>)idPart,deleteType,employee);
                    });
            formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formFieldList);
        }
        return formFieldList;
    }


    @Override
    public Map<String,List<String>> queryReleColumnTypeConfig() {
        final Map<String, List<String>> config = Maps.newHashMap();
        try {
            // The column types depend on the configured database type: mysql, sqlserver and
            // postgresql give varchar/bigint and text; any other gives varchar/number and clob.
            // Errors are logged and an empty map is returned.
            boolean bool = !"mysql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype) && !"sqlserver".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype) && !"postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype);
            //如果不是mysql、sqlserver和postgresql数据库
            if (bool) {
                config.put("single", Lists.newArrayList("varchar","number"));
                config.put("multiple", Lists.newArrayList("clob"));
            } else {
                config.put("single", Lists.newArrayList("varchar","bigint"));
                config.put("multiple", Lists.newArrayList("text"));
            }
        } catch (Exception e) {
            logger.error("***queryColumnTypeConfig获取关联组件不同数据库的存储类型设置失败:{}", e.getMessage(),e);
        }
        return config;
    }

    @Override
    public List<FormField> listByParentId(Long parentId, Long formId, SimpleEmployee employee) {
        return formFieldDao.listByParentId(parentId, formId, employee.getTenantKey());
    }

    @Override
    public List<FormField> listBySwitchParam(FormSwitchParam param, SimpleEmployee employee) {
        // Old forms use selectRuleField. New forms attach a layoutDetail that wraps each field's
        // config with its component definition.
        if (ObjectUtil.isEmpty(param.getFormId())) {
            return Collections.EMPTY_LIST;
        }
        Long formId = param.getFormId();
        Long subFormId = param.getSubFormId();
        boolean newForm = formService.checkNewForm(param.getFormId(), employee);
        if (!newForm) {
            return selectRuleField(formId, subFormId, employee);
        }
        List<FormField> formFieldList=formFieldDao.selectFormField(formId, subFormId, employee.getTenantKey());
        if(CollectionUtils.isEmpty(formFieldList)){
            return Collections.EMPTY_LIST;
        }
        //控件key->控件类型
        Map<String, String> componentKeyAndType = FormFieldExistUtil.getBrowserEnumMap();
        Set<String> typeSet = new HashSet<>();
        List<Long> labelIdList = new ArrayList<>();
        Map<Long, com.alibaba.fastjson.JSONObject> labelMap = new HashMap<>();
        // Browser-type component keys are mapped to their browser type for the component lookup,
        // and label ids from labelObj are collected for one batch translation.
        formFieldList.forEach(field -> {
            if (componentKeyAndType.containsKey(field.getComponentKey())) {
                typeSet.add(componentKeyAndType.get(field.getComponentKey()));
            } else {
                typeSet.add(field.getComponentKey());
            }
            if (StringUtils.isNotEmpty(field.getOtherProperties()) && field.getOtherProperties().contains("labelObj")) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getOtherProperties());
                Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
                labelObj.forEach((k, v)-> labelIdList.add(Long.parseLong(v.toString())));
                labelMap.put(field.getId(), jsonObject);
            }

        });
        int lanId = I18nLanguageUtil.getLangId(employee.getEmployeeId());
        Map<String, String> lableNameMap = com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelNames(labelIdList, lanId,employee.getTenantKey());
        if (ObjectUtil.isNotEmpty(lableNameMap)){
            labelMap.forEach((fieldId, jsonObject) -> {
                Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
                labelObj.forEach((k, v)-> {
                    String newVal = lableNameMap.getOrDefault(v.toString(), jsonObject.getString(k));
                    jsonObject.put(k, newVal);
                });
                labelMap.put(fieldId, jsonObject);
            });
        }

        WeaResult<List<ComponentEntity>> listComps;
        // An appId selects a client built for that app; otherwise the default component client is
        // used.
        if (param.getAppId() != null) {
            ComponentRest ebuilderComponentRest = publishKitRuntimeUtil.buildRpcService(ComponentRest.class, "", FreeFormUtil.parseString(param.getAppId()));
            listComps = ebuilderComponentRest.listByType(typeSet, employee.getId());
        } else {
            listComps = componentRest.listByType(typeSet, employee.getId());
        }
        //控件类型查控件配置结构
        Map<String, ComponentEntity> compsMap = new HashMap<>(8);
        if (listComps != null) {
            List<ComponentEntity> componentEntityList = listComps.getData();
            if (CollectionUtils.isNotEmpty(componentEntityList)) {
                for (ComponentEntity componentEntity : componentEntityList) {
                    compsMap.put(componentEntity.getType(), componentEntity);
                }
            }
        }
        FieldManageParam fieldManageParam = new FieldManageParam();
        fieldManageParam.setFormId(formId);
        fieldManageParam.setNeedAllFields(true);
        fieldManageParam.setNeedDataCount(false);
        fieldManageParam.setNeedOrderProperties(false);
        fieldManageParam.setNeedI18N(true);
        Map<Long, com.alibaba.fastjson.JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(fieldManageParam, employee);
        // When no field configs exist, fields are returned without the translated otherProperties
        // or layout details.
        if(MapUtils.isEmpty(fieldConfigList)){
            return formFieldList;
        }
        Map<Long, String> fieldConfigMap = new LinkedHashMap<>();
        for (Map.Entry<Long, com.alibaba.fastjson.JSONObject> entry : fieldConfigList.entrySet()) {
            if (entry.getValue() != null) {
                fieldConfigMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (MapUtils.isEmpty(fieldConfigMap)) {
            return formFieldList;
        }
        // Translated properties and wrapped configs are applied only to fields that have a config
        // entry or a label map entry.
        formFieldList.forEach(field -> {
            if (labelMap.containsKey(field.getId())) {
                field.setOtherProperties(labelMap.get(field.getId()).toJSONString());
            }
            if (fieldConfigMap.containsKey(field.getId())) {
                String fieldConfig = fieldConfigMap.get(field.getId());
                String type = componentKeyAndType.getOrDefault(field.getComponentKey(), field.getComponentKey());
                ComponentEntity componentEntity1 = compsMap.getOrDefault(type, null);
                field.setLayoutDetail(getFieldConfig(field.getTitle(), type, fieldConfig, componentEntity1));
            }
        });
        return formFieldList;
    }

    @Override
    public boolean batchUpdateConfigByList(List<FormField> formFields, SimpleEmployee currentUser) {
        // Returns false only for an empty list; otherwise the updates run in partitions and true
        // is returned.
        if(CollectionUtils.isEmpty(formFields)){
            return false;
        }
        listPartitions(formFields, (fieldPart)->{
            formFieldDao.batchUpdateByList((List<FormField>) fieldPart,currentUser.getTenantKey(),currentUser.getEmployeeId());
            return null;
        });
        return true;
    }

    @Override
    public String checkFormFieldUsedLayoutName(Long formId, Map<String, Object> paramMap, SimpleEmployee employee) {
        if (formId == null || paramMap == null || paramMap.isEmpty()) {
            return null;
        }
        // Collects id-to-title pairs from six optional sources. Within one source ids must be
        // unique and titles non-null, because Collectors.toMap rejects duplicate keys and null
        // values.
        Map<Long, String> fieldNameMap = new HashMap<>();
        // 获取需要检测表单字段名
        if (paramMap.containsKey("fieldIds") && paramMap.get("fieldIds") != null) {
            List<Long> fieldIds = CastUtils.cast(paramMap.get("fieldIds"));
            List<FormField> fieldByIds = getFieldByIds(fieldIds, null, employee);
            if (CollectionUtils.isNotEmpty(fieldByIds)) {
                fieldNameMap.putAll(fieldByIds.stream().collect(Collectors.toMap(FormField::getId, FormField::getTitle)));
            }
        }
        if (paramMap.containsKey("panelFieldIds") && paramMap.get("panelFieldIds") != null) {
            List<Long> fieldIds = CastUtils.cast(paramMap.get("panelFieldIds"));
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(formId);
            entity.setFieldIdList(fieldIds);
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
            if (CollectionUtils.isNotEmpty(panelFields)) {
                fieldNameMap.putAll(panelFields.stream().collect(Collectors.toMap(PanelField::getId, PanelField::getTitle)));
            }
        }
        if (paramMap.containsKey("complexFieldIds") && paramMap.get("complexFieldIds") != null) {
            List<Long> complexFieldIds = CastUtils.cast(paramMap.get("complexFieldIds"));
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(formId);
            entity.setFieldIds(complexFieldIds);
            List<ComplexField> complexFields = complexFieldService.listByFormFieldSearchEntity(entity, employee);
            if (CollectionUtils.isNotEmpty(complexFields)) {
                fieldNameMap.putAll(complexFields.stream().collect(Collectors.toMap(ComplexField::getId, ComplexField::getTitle)));
            }
        }
        if (paramMap.containsKey("formFields") && paramMap.get("formFields") != null) {
            List<FormField> formFields = CastUtils.cast(paramMap.get("formFields"));
            fieldNameMap.putAll(formFields.stream().collect(Collectors.toMap(FormField::getId, FormField::getTitle)));
        }
        if (paramMap.containsKey("panelFields") && paramMap.get("panelFields") != null) {
            List<PanelField> panelFields = CastUtils.cast(paramMap.get("panelFields"));
            fieldNameMap.putAll(panelFields.stream().collect(Collectors.toMap(PanelField::getId, PanelField::getTitle)));
        }
        if (paramMap.containsKey("complexFields") && paramMap.get("complexFields") != null) {
            List<ComplexField> complexFields = CastUtils.cast(paramMap.get("complexFields"));
            fieldNameMap.putAll(complexFields.stream().collect(Collectors.toMap(ComplexField::getId, ComplexField::getTitle)));
        }
        if (fieldNameMap.isEmpty()) {
            return null;
        }
        // 判断字段是否被默认布局和打印布局使用
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIds(new ArrayList<>(fieldNameMap.keySet()));
        // If any field is used by a layout, a FormFieldException is thrown for the first field in
        // map order. With the default labels, a field "Amount" used by layouts A and B and print
        // layout P gives a message naming 【A、B】 and 【P】. Print references are those with refType
        // "print"; every other refType counts as a layout.
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity, employee);
        if (MapUtils.isNotEmpty(mapByEntity)) {
            mapByEntity.keySet().forEach(fieldId -> {
                List<FormLayoutMultipleDto> formLayoutMultipleDtos = mapByEntity.get(fieldId);
                List<FormLayoutMultipleDto> print = new ArrayList<>(formLayoutMultipleDtos.size());
                List<FormLayoutMultipleDto> layout = new ArrayList<>(formLayoutMultipleDtos.size());
                for (FormLayoutMultipleDto formLayoutMultipleDto : formLayoutMultipleDtos) {
                    String refType = formLayoutMultipleDto.getRefType();
                    if ("print".equals(refType)) {
                        print.add(formLayoutMultipleDto);
                    } else {
                        layout.add(formLayoutMultipleDto);
                    }
                }
                String errorMessage = SystemEnv.getHtmlLabelName(240881L, "字段") + "【" + fieldNameMap.get(fieldId) + "】";
                if (CollectionUtils.isNotEmpty(layout)) {
                    errorMessage += SystemEnv.getHtmlLabelName(274182L, "在表单布局：");
                    errorMessage += ":【" +
                            layout.stream().map(FormLayoutMultipleDto::getName).collect(Collectors.joining("、")) +
                            "】";
                }
                if (CollectionUtils.isNotEmpty(layout) && CollectionUtils.isNotEmpty(print)) {
                    errorMessage += SystemEnv.getHtmlLabelName(274184L, "和");
                }
                if (CollectionUtils.isNotEmpty(print)) {
                    errorMessage += SystemEnv.getHtmlLabelName(274183L, "打印布局：");
                    errorMessage += ":【" +
                            print.stream().map(FormLayoutMultipleDto::getName).collect(Collectors.joining("、")) +
                            "】";
                }
                errorMessage += SystemEnv.getHtmlLabelName(274063L, "中被使用，请在布局中删除后再操作");
                throw new FormFieldException(errorMessage);
            });
        }
        return null;
    }

    @Override
    public List<FormField> listByFreshAppId(String componentKey, Long objId, String tenantKey) {
        // A null object id returns null rather than an empty list.
        if (objId == null) {
            return null;
        }
        return this.formFieldDao.listForFreshAppId(componentKey, FreeFormUtil.long4String(objId), tenantKey);
    }

    @Override
    public List<FormField> listAllFieldIdsByDeleteType(Long formId, List<Integer> deleteTypes, SimpleEmployee employee) {
        if (formId == null || employee == null || StringUtils.isBlank(employee.getTenantKey())) {
            return Collections.emptyList();
        }
        // Without delete types, only delete type 0 is queried.
        if (CollectionUtils.isEmpty(deleteTypes)) {
            deleteTypes = Collections.singletonList(0);
        }
        return this.formFieldDao.listAllFieldIdsByDeleteType(formId, deleteTypes, employee);
    }

    @Override
    public Map<String, List<String>> resetTemplateValue(FormDataTemplateParam formDataTemplateParam, SimpleEmployee employee,
                                                        Map<String, Object> params) {
        // Updates the template option keys remotely and then builds, and may run, the SQL that
        // resets stored values.
        List<FormdataTemplate> formDataTemplateList = remoteDataSourcesService.updateTemplateOptionValueKeys(formDataTemplateParam, employee, null);
        // 获取需要重置的模版级别的字段值SQL语句
        return getResetTemplateValueExecuteSql(formDataTemplateParam, formDataTemplateList, employee, null);
    }

    @Override
    public Map<String, List<String>> getResetTemplateValueExecuteSql(FormDataTemplateParam formDataTemplateParam,
                                                                        List<FormdataTemplate> formdataTemplates,
                                                                        SimpleEmployee employee, Map<String, Object> params) {
        Map<String, List<String>> executeSqlMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formdataTemplates)) {
            List<String> finalExecuteSql = new ArrayList<>();
            // Default rule: SQL for levels two to five is built for all returned templates, each
            // list stored under its own key and joined in finalExecuteSql. The SQL runs only when
            // resetFormDataValue is set.
            if (formDataTemplateParam.isDefaultRule() && CollectionUtils.isNotEmpty(formdataTemplates)) {
                List<Long> formDataTemplateIds = new ArrayList<>();
                for (FormdataTemplate formdataTemplate : formdataTemplates) {
                    formDataTemplateIds.add(formdataTemplate.getId());
                }
                // 获取模版级别SQL语句
                // 2、第二级
                List<String> secondExecuteSql = this.formFieldDao.getSecondLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("secondExecuteSql", secondExecuteSql);
                if (CollectionUtils.isNotEmpty(secondExecuteSql)) {
                    finalExecuteSql.addAll(secondExecuteSql);
                }
                // 3、第三级
                List<String> thirdExecuteSql = this.formFieldDao.getThirdLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("thirdExecuteSql", thirdExecuteSql);
                if (CollectionUtils.isNotEmpty(thirdExecuteSql)) {
                    finalExecuteSql.addAll(thirdExecuteSql);
                }
                // 4、第四级
                List<String> fourthExecuteSql = this.formFieldDao.getFourthLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("fourthExecuteSql", fourthExecuteSql);
                if (CollectionUtils.isNotEmpty(fourthExecuteSql)) {
                    finalExecuteSql.addAll(fourthExecuteSql);
                }
                // 5、第五级
                List<String> fifthExecuteSql = this.formFieldDao.getFifthLevelExecuteSql(formDataTemplateIds, employee.getTenantKey());
                executeSqlMap.put("fifthExecuteSql", fifthExecuteSql);
                if (CollectionUtils.isNotEmpty(fifthExecuteSql)) {
                    finalExecuteSql.addAll(fifthExecuteSql);
                }

                executeSqlMap.put("finalExecuteSql", finalExecuteSql);
                if (CollectionUtils.isNotEmpty(finalExecuteSql) && formDataTemplateParam.isResetFormDataValue()) {
                    // 更新db中的模版字段值
                    this.formFieldDao.batchUpdateFormFieldData(finalExecuteSql);
                }
            } else if (formDataTemplateParam.isPreciseRule() && formDataTemplateParam.getTemplateId() != null
                           && CollectionUtils.isNotEmpty(formDataTemplateParam.getFormDataTemplateParams())) {
                // 精确模式
                List<FormDataTemplateParam> formDataTemplateParams = formDataTemplateParam.getFormDataTemplateParams();
                for (FormDataTemplateParam param : formDataTemplateParams) {
                    // 获取模版级别SQL语句
                    if (param.getDetailsLevel() == null) {
                        continue;
                    }
                    // 1、第一级
                    if ("1".equalsIgnoreCase(param.getDetailsLevel())) {
                        List<String> firstExecuteSql = this.formFieldDao.getPreciseFirstLevelExecuteSql(formDataTemplateParam.getTemplateId(),
                                employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(firstExecuteSql)) {
                            finalExecuteSql.addAll(firstExecuteSql);
                        }
                    } else if ("2".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 2、第二级
                        List<String> secondExecuteSql = this.formFieldDao.getPreciseSecondLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(secondExecuteSql)) {
                            finalExecuteSql.addAll(secondExecuteSql);
                        }
                    } else if ("3".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 3、第三级
                        List<String> thirdExecuteSql = this.formFieldDao.getPreciseThirdLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(thirdExecuteSql)) {
                            finalExecuteSql.addAll(thirdExecuteSql);
                        }
                    } else if ("4".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 4、第四级
                        List<String> fourthExecuteSql = this.formFieldDao.getPreciseFourthLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(fourthExecuteSql)) {
                            finalExecuteSql.addAll(fourthExecuteSql);
                        }
                    } else if ("5".equalsIgnoreCase(param.getDetailsLevel())) {
                        // 5、第五级
                        List<String> fifthExecuteSql = this.formFieldDao.getPreciseFifthLevelExecuteSql(formDataTemplateParam.getTemplateId(), employee.getTenantKey(), param.getOldValueKey(), param.getNewValueKey());
                        if (CollectionUtils.isNotEmpty(fifthExecuteSql)) {
                            finalExecuteSql.addAll(fifthExecuteSql);
                        }
                    }
                }
                executeSqlMap.put("finalExecuteSql", finalExecuteSql);
                if (CollectionUtils.isNotEmpty(finalExecuteSql) && formDataTemplateParam.isResetFormDataValue()) {
                    // 更新db中的模版字段值
                    this.formFieldDao.batchUpdateFormFieldData(finalExecuteSql);
                }
            }
        }
        return executeSqlMap;
    }

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee) {
        this.formFieldDao.updateDeleteTypeByFormId(formId, deleteType, employee);
    }

    /**
     * Wraps the field config, with its title set, under "config". Without a component definition
     * only "config" is written; otherwise type, package, prop and formComponent are added.
     */
    private String getFieldConfig(String name, String type, String configJson, ComponentEntity componentEntity) {
        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject configObject = com.alibaba.fastjson.JSONObject.parseObject(configJson);
        configObject.put("title", name);
        if (componentEntity == null) {
            dataObject.put("config", configObject);
            return dataObject.toJSONString();
        }
        dataObject.put("type", type);
        dataObject.put("package", componentEntity.getCompPackage());
        dataObject.put("prop", componentEntity.getProp());
        dataObject.put("formComponent", componentEntity.getFormComponent());
        dataObject.put("config", configObject);
        return dataObject.toJSONString();
    }

    /**
     * Only fields with otherProperties are examined; an encrypted field is removed before the
     * desensitized flag is checked.
     */
    private void filterField(FormFieldSearchEntity searchEntity, List<FormField> fields) {
        if (fields == null || fields.isEmpty()) {
            return;
        }
        Iterator<FormField> it = fields.iterator();
        while (it.hasNext()) {
            FormField field = it.next();
            if (field.getOtherProperties() == null) {
                continue;
            }
            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(field.getOtherProperties());
            if (Boolean.TRUE.equals(searchEntity.getFilterEncryptField()) && Boolean.TRUE.equals(obj.getBoolean("isEncrypted"))) {
                it.remove();
            } else if (Boolean.TRUE.equals(searchEntity.getFilterDesensitizedField()) && Boolean.TRUE.equals(obj.getBoolean("isDesensitized"))) {
                it.remove();
            }
        }
    }

    @Override
    public FormField listSourceCountryField(Long formId, SimpleEmployee employee) {
        return this.formFieldDao.listSourceCountryField(formId, employee);
    }

    @Override
    public Long listSourceCountryFieldId(Long formId, SimpleEmployee employee) {
        String key = new RedisCacheKey("FormFieldServiceImpl", "listSourceCountryFieldId",
                new Object[]{formId, employee.getTenantKey()}).toString();
        // A form with no such field is cached as an empty string, and since an empty string also
        // counts as a miss, the DAO is queried again each time.
        String fieldId = (String)this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (StringUtils.isEmpty(fieldId)) {
            Long sourceCountryFieldId = this.formFieldDao.listSourceCountryFieldId(formId, employee);
            fieldId = (sourceCountryFieldId == null) ? "" : sourceCountryFieldId.toString();
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldId);
        }
        return StringUtils.isEmpty(fieldId) ? null : Long.valueOf(Long.parseLong(fieldId));
    }

    @Override
    public Page<FormField> listFormFieldBySearchEntity(List<List<Long>> formIdGroupList,
            List<FormFieldSearchEntity> entityList, int deleteType,
            SimpleEmployee employee, Page<FormField> page) {
        this.formFieldDao.listFormFieldBySearchEntity(page, formIdGroupList, entityList, deleteType, employee);
        return page;
    }

    @Override
    public Page<FormField> listFormFieldBySearchEntity(List<List<Long>> formIdGroupList,
            FormSearchEntity formSearchEntity,
            List<FormFieldSearchEntity> entityList, int deleteType,
            SimpleEmployee employee, Page<FormField> page) {
        this.formFieldDao.listFormFieldBySearchEntityFilter(page, formIdGroupList, formSearchEntity, entityList, deleteType, employee);
        return page;
    }

    @Override
    public Long getAppIdByFieldId(Long formId, Long fieldId, SimpleEmployee employee) {
        // The item key has an empty method name and holds form id, field id and tenant key. A null
        // or empty app id counts as a miss, and a missing field returns null without caching.
        if (formId == null || fieldId == null) {
            return null;
        }
        String key = new RedisCacheKey("FormFieldServiceImpl", "",
                new Object[]{formId, fieldId, employee.getTenantKey()}).toString();
        Long appId = (Long)this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (ObjectUtil.isEmpty(appId)) {
            FormField formField = (FormField) getById(fieldId, employee);
            if (formField == null) {
                return null;
            }
            appId = PublishKitUtil.getAppIdByConfig(formField.getOtherProperties());
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, appId);
        }
        return appId;
    }

    @Override
    public Map<String, com.alibaba.fastjson.JSONObject> listSerialNumberByFormId(Long formId, SimpleEmployee employee) {
        if (formId == null || employee == null) {
            return new HashMap<>();
        }
        String key = new RedisCacheKey("FormFieldServiceImpl", "listSerialNumberByFormId",
                new Object[]{formId, employee.getTenantKey()}).toString();
        Map<String, com.alibaba.fastjson.JSONObject> serialNumberComponent = (Map<String, com.alibaba.fastjson.JSONObject>)this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // Only a null item is a miss, so an empty map, once cached, is served as is.
        if (serialNumberComponent == null) {
            serialNumberComponent = new HashMap<>();
            List<FormField> formFields = this.formFieldDao.listSerialNumberByFormId(formId, employee);
            if (CollectionUtils.isNotEmpty(formFields)) {
                for (FormField field : formFields) {
                    serialNumberComponent.put(field.getId().toString(), com.alibaba.fastjson.JSONObject.parseObject(field.getOtherProperties()));
                }
            }
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, serialNumberComponent);
        }
        return serialNumberComponent;
    }

    @Override
    public List<String> listDefaultFileByFormId(Long formId,SimpleEmployee employee) {
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "listDefaultFileByFormId", new Object[] {
                formId,employee.getTenantKey()
        }).toString();
        List<String> listFile = (List<String>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId,
                key);
        // Only fields with isDefault true contribute: optionId values from "files" for file
        // components and from "images" for image components. A missing isDefault makes the
        // unboxing throw, which is logged, and that field is skipped.
        if (listFile == null){
            listFile = new ArrayList<>();
            String OPTION_ID = "optionId";
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(formId);
            entity.setComponentKeyList(FormUtils.newArrayList(ComponentType.FileComponent.toString(),ComponentType.ImageComponent.toString()));
            entity.setNeedOtherProperties(true);
            entity.setContainsComplex(false);
            entity.setContainsPanel(false);
            List<FormField> formFields = listBySearchEntityWithOutI18n(entity,employee);
            // With no file or image fields an empty list is returned without caching, so the
            // search runs again next time.
            if (CollectionUtils.isEmpty(formFields)){
                return new ArrayList<>();
            }
            for (FormField formField:formFields){
                String otherProperties = formField.getOtherProperties();
                if(otherProperties == null){
                    continue;
                }
                try {
                    com.alibaba.fastjson.JSONObject jsonObject =  com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
                    if (jsonObject == null){
                        continue;
                    }
                    boolean isDefault = jsonObject.getBoolean("isDefault");
                    if(!isDefault){
                        continue;
                    }
                    String componentKey = formField.getComponentKey();
                    if(ComponentType.FileComponent.toString().equalsIgnoreCase(componentKey)){
                        if (jsonObject.containsKey("files")) {
                            JSONArray files = jsonObject.getJSONArray("files");
                            if (files != null && files.size() > 0) {
                                for (Object file : files) {
                                    com.alibaba.fastjson.JSONObject contentObj = (com.alibaba.fastjson.JSONObject) file;
                                    String optionId = contentObj.getString(OPTION_ID);
                                    if (StringUtils.isNotEmpty(optionId)) {
                                        listFile.add(optionId);
                                    }
                                }
                            }
                        }
                    } else if (ComponentType.ImageComponent.toString().equalsIgnoreCase(componentKey)) {
                        if (jsonObject.containsKey("images")) {
                            JSONArray images = jsonObject.getJSONArray("images");
                            if (images != null && images.size() > 0) {
                                for (Object image : images) {
                                    com.alibaba.fastjson.JSONObject contentObj = (com.alibaba.fastjson.JSONObject) image;
                                    String optionId = contentObj.getString(OPTION_ID);
                                    if (StringUtils.isNotEmpty(optionId)) {
                                        listFile.add(optionId);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    logger.error("Error parsing JSON object: " + e.getMessage(), e);
                }
            }
            formCacheManager.hsetGeneric(("form:hash:field:common:key:" + formId), key, listFile);
        }


        return listFile;
    }



    @Override
    public List<FormField> listFormFieldBySFormId(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // Returns null when the sFormId, the component key or the employee's tenant is missing.
        if (StringUtils.isEmpty(entity.getSformId())
                || StringUtils.isEmpty(entity.getComponentKey())
                || employee == null
                || StringUtils.isEmpty(employee.getTenantKey())) {
            return null;
        }
        return formFieldDao.listFormFieldBySFormId(entity, employee);
    }

    private List lambdaBatchUpdateConfigByList(final SimpleEmployee employee, List formFieldList) {
        formFieldDao.batchUpdateConfigByList(formFieldList, employee.getTenantKey());
        return null;
    }

    private List lambdaListAllExistsFields(final Long formId, final Integer deleteType, final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listAllExistsFields(formId, fieldIds, deleteType, employee);
    }

    private void lambdaListFormFieldByBrowserConfig(final SimpleEmployee employee, BrowserConfigParam fieldParam,
                                                    Page page) {
        formFieldDao.getConfigFormFieldList(page, fieldParam, employee);
    }

    /**
     * Loads parent fields by id for parentName lookups in listNormalComponents.
     */
    private List lambdaListNormalComponents(final SimpleEmployee employee, ArrayList notNullSubFieldIds) {
        return formFieldDao.getByIds(notNullSubFieldIds, employee);
    }

    /**
     * Loads the complex field rows of a form by complex id, for the merge in appendJsonObj.
     */
    private List lambdaAppendJsonObjComplex(final Long formId, final SimpleEmployee employee, ArrayList notNullSubFieldIds) {
        return formTableFieldDao.getComplexFieldByIds(formId, notNullSubFieldIds, employee);
    }

    /**
     * Loads child fields by parent id when appendJsonObj works on an explicit id list.
     */
    private List lambdaAppendJsonObjChildren(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listFormFieldByParentIds(fieldIds, employee);
    }

    private List lambdaListFormFieldAdvanceByEntity(final SimpleEmployee employee, FormFieldSearchEntity entity) {
        return formFieldDao.listBySearchEntityAdvance(entity, employee);
    }

    private List lambdaGetAllFormFieldJsonByFieldIds(final Long formId, final FieldManageParam fieldParam, final SimpleEmployee employee, List fieldIds) {
        return formTableFieldDao.getFieldAllByFormId(formId, fieldIds, fieldParam, employee);
    }

    /**
     * Removes notFieldIds rows in place, so the list passed in must be modifiable; it returns the
     * same list.
     */
    private static List lambdaFilterNotFieldIdsSub(final FormFieldSearchEntity entity, List filterFields) {
        List<Long> filterIds = entity.getNotFieldIds();
        if (CollectionUtils.isNotEmpty(filterIds)) {
            // 过滤需要去掉的字段
            filterFields.removeIf(n -> filterIds.contains(((FormField) n).getId()));
        }
        return filterFields;
    }


    private void lambdaPageFieldAndSubFieldByFormId(final Long formId, final String tenantKey, FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageFieldAndSubFieldByEntity(formId, pageParam, tenantKey, field);
    }

    /**
     * Returns null because listPartitions needs a result and this call only updates rows.
     */
    private List lambdaChangeGroupIdForFormField(final Long oldGroupId, final Long newGroupId, final Long id, List changeIds) {
        formFieldDao.changeGroupId(oldGroupId, newGroupId, id, changeIds);
        return null;
    }

    /**
     * Same as the field-row version, but it moves panel field rows between groups.
     */
    private List lambdaChangeGroupIdForPanelField(final Long oldGroupId, final Long newGroupId, final Long id, List changeIds) {
        panelFieldDao.changeGroupId(oldGroupId, newGroupId, id, changeIds);
        return null;
    }

    /**
     * Marks one partition of ids as deleted for the form; null is returned for the same reason as
     * above.
     */
    private List lambdaBatchUpdateIsDelete(final Long formId, List idList) {
        formFieldDao.batchUpdateIsDelete(formId, idList);
        return null;
    }

    private List lambdaQueryBySubFormIdAndFields(final Long subFormId, List fieldIdList) {
        return formFieldDao.queryBySubFormIdAndFields(subFormId, fieldIdList);
    }


    /**
     * Same DAO call as lambdaGetFieldByIds; status is passed as the DAO's delete filter.
     */
    private List lambdaGetFieldByIdsWithNoI18n(final Integer status, final SimpleEmployee employee, List ids) {
        return formFieldDao.getFieldByIds(ids, status, employee);
    }

    private List lambdaGetFieldByIds(final Integer status, final SimpleEmployee employee, List ids) {
        return formFieldDao.getFieldByIds(ids, status, employee);
    }

    /**
     * One partition of getByIds, scoped by the employee.
     */
    private List lambdaGetByIds(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.getByIds(fieldIds, employee);
    }

    /**
     * Passes field ids to the complex-field query with the employee's tenant key.
     */
    private List lambdaListComplexFieldByFieldIds(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listComplexFieldByIds(fieldIds, employee.getTenantKey());
    }

    private List lambdaListComplexFieldByIdsAndDeleteType(final Integer deleteType, final SimpleEmployee employee, List complexFieldIds) {
        return formFieldDao.listComplexFieldByIdsAndDeleteType(complexFieldIds, deleteType, employee.getTenantKey());
    }

    private List lambdaListComplexFieldByIds(final SimpleEmployee employee, List complexFieldIds) {
        return formFieldDao.listComplexFieldByIds(complexFieldIds, employee.getTenantKey());
    }

    private List lambdaDeleteByIds(final SimpleEmployee employee, List fieldIds) {
        // 旧ID -> 新生成的ID
        Map<Long, Long> oldNewIdMap = new HashMap<>();
        for (Long id : (List<Long>) fieldIds) {
            oldNewIdMap.put(id, IdGenerator.generate());
        }
        formFieldDao.deleteByIds(oldNewIdMap, employee);
        return null;
    }



    private List lambdaListFormFieldByEncType(final Long formId, final int encType, final SimpleEmployee employee, List nrfields) {
        return formFieldDao.listFormFieldByEncType(formId, nrfields, encType, employee);
    }


    private List lambdaListFormFieldHasEncByFormId(final Long formId, final Boolean noRightView, final SimpleEmployee employee,
                                                   List needCheckEncs) {
        return formFieldDao.listFormFieldHasEncByFormId(formId, needCheckEncs, noRightView, employee);
    }


    private static List lambdaFilterNotFieldIds(final FormFieldSearchEntity entity, List filterFields) {
        List<Long> filterIds = entity.getNotFieldIds();
        if (CollectionUtils.isNotEmpty(filterIds)) {
            // 过滤需要去掉的字段
            filterFields.removeIf(n -> filterIds.contains(((FormField) n).getId()));
        }
        return filterFields;
    }







    private void lambdaPageFieldAndComplexByEntity(final SimpleEmployee employee, FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageFieldAndComplexByEntity(pageParam, employee.getTenantKey(), field);
    }

    /**
     * Converts a complex row into a FormField with id, form, title, delete flag, order, component
     * key and properties; no sub-form or form id is copied.
     */
    private static FormField lambdaComplexToFormField(ComplexField lf) {
        FormField field = new FormField();
        field.setId(lf.getId());
        field.setForm(lf.getForm());
        field.setTitle(lf.getTitle());
        field.setDelete(lf.isDelete());
        field.setShowOrder(lf.getShowOrder());
        field.setComponentKey(lf.getComponentKey());
        field.setOtherProperties(lf.getOtherProperties());
        return field;
    }

    private static FormField lambdaIdentityField(FormField field) {
        return field;
    }


    private void lambdaPageDataTemplateRelateField(final SimpleEmployee employee, FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageDataTemplateRelateField(pageParam, field, employee);
    }


    private List lambdaListBySearchEntityFilter(final SimpleEmployee employee, FormFieldSearchEntity pageParam) {
        return formFieldDao.listBySearchEntityFilter(pageParam, employee);
    }

    private void lambdaPageBySearchEntityFilter(FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageBySearchEntityFilter(pageParam, field);
    }

    private List lambdaListByIds(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listByIds(fieldIds, employee);
    }

    private List lambdaListBySearchEntity(FormFieldSearchEntity entity) {
        return formFieldDao.listBySearchEntity(entity);
    }

    private List lambdaGetFieldByFormIdsAndStatus(final Integer isDel, List formIds) {
        return formFieldDao.getFieldByFormIdsAndStatus(formIds, isDel);
    }

    private List lambdaGetFieldOnComplexByFormId(final Long formId, final SimpleEmployee employee, String fl, String qicComplexField) {
        List<FormField> ffList = formFieldDao.getFieldByStatusByEmployee(formId, null, employee);
        List<ComplexField> lfList = complexFieldService.getByFormId(formId, null);
        if (CollectionUtils.isNotEmpty(ffList) && CollectionUtils.isNotEmpty(lfList)) {
            Map<Long, FormField> ffMap = FormListTool.listObjToMapKey(ffList, field -> lambdaGetComplexFieldId(field));
            List<FormField> qicFields = FormListTool.listObjToList(lfList, complexField -> lambdaMergeComplexField(ffMap, complexField));
            ffList.addAll(qicFields);
        }
        return ffList;
    }

    private static FormField lambdaMergeComplexField(final Map ffMap, ComplexField complexField) {
        FormField parentField = (FormField) ffMap.get(complexField.getId());
        if (Objects.nonNull(parentField)) {
            FormField result = new FormField();
            result.setComponentKey(complexField.getComponentKey());
            result.setDelete(complexField.isDelete());
            result.setFormId(complexField.getFormId());
            result.setId(complexField.getId());
            result.setTitle(complexField.getTitle());
            result.setOtherProperties(complexField.getOtherProperties());
            result.setShowOrder(complexField.getShowOrder());
            result.setSubForm(parentField.getSubForm());
            result.setForm(parentField.getForm());
            return result;
        }
        return null;
    }

    private static Long lambdaGetComplexFieldId(FormField field) {
        return  Optional.ofNullable(field.getComplexField()).map(s -> s.getId()).orElse(null);
    }


    private List lambdaGetBySubFormIdsAndFormId(final Long formId, ArrayList subFormIds) {
        return formFieldDao.getBySubFormIdsAndFormId(formId, new HashSet<>(subFormIds));
    }

    private List lambdaGetBySubFormIds(ArrayList subFormIds) {
        return formFieldDao.getBySubFormIds(new HashSet<>(subFormIds));
    }

}
