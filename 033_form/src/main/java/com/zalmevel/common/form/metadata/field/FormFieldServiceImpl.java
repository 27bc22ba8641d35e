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

/**
 * Field metadata service. Read methods cache their results in a per-form Redis hash named
 * "form:hash:field:common:key:" plus the form id.
 */
@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

	protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);

	private static final String CURRENT_CLASS_SIMPLE_NAME = "FormFieldServiceImpl";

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

	@RpcReference
	private ComponentRest componentRest;

	@Autowired
	private FormDataRelateConfigService formDataRelateConfigService;

	@RpcReference
	private RemoteDataSourcesService remoteDataSourcesService;

	/**
	 * Defaults apply when the property is absent: complex and panel defaults are on.
	 */
	@Value("${form.field.complex.default:true}")
	private Boolean needComplexDefaultValue;

	@Value("${form.field.panel.default:true}")
	private Boolean needPanelDefaultValue;

	@Value("${form.field.other.default:}")
	private Boolean needOtherPropertiesDefaultValue;

	@Override
	public EntityDao<FormField> getEntityDao() {
		return (EntityDao) formFieldDao;
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByForm(Long formId, SimpleEmployee uer) {
		// uer must not be null, since the tenant key is read from it.
		return formFieldDao.getByForm(formId, uer.getTenantKey());
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByForm(Long formId, String tenantKey, SimpleEmployee uer) {
		return formFieldDao.getByForm(formId, tenantKey);
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> getByFormAll(Long formId, SimpleEmployee uer) {
		return formFieldDao.getByFormAll(formId);
	}

	@Transactional
	@Override
	@FieldCacheEvict(attrName = "formId")
	public void updateIsDeleteByFormId(Long formId) {
		// Every cached list for this form lives under this one hash key. Dropping the whole key
		// clears all variants: every language, employee and ordering.
		this.formCacheManager.del(new String[] { "form:hash:field:common:key:" + formId });
		this.formFieldDao.updateIsDeleteByFormId(formId);
	}

	/**
	 * Builds or updates one field from designer JSON. An empty, "0" or missing fieldId, or isCopy,
	 * takes the create path; otherwise the stored field is loaded and overwritten. Only
	 * JSONException is converted to a RuntimeException; ClassCastException, NumberFormatException
	 * and ModuleSource.valueOf failures propagate unchanged.
	 */
	@Transactional
	@Override
	public FormField saveFormFieldByJson(JSONObject jsonObject, Long formId, Long subFormId, Long complexFieldId,
			boolean isCopy, SimpleEmployee user) {
		FormField formField = new FormField();
		formField.setTenantKey(user.getTenantKey());
		Form form = new Form();
		form.setTenantKey(user.getTenantKey());
		form.setId(formId);
		formField.setForm(form);

		if (subFormId != null) {
			SubForm subForm = new SubForm();
			subForm.setTenantKey(user.getTenantKey());
			subForm.setId(subFormId);
			formField.setSubForm(subForm);
		}
		try {
			String title = (String) jsonObject.get("title");// 字段名称
			String describe = (String) jsonObject.get("describe");// 字段描述
			String fieldId = (String) jsonObject.get("fieldId");
			String sourceStr = "";
			if (jsonObject.has("sourceModule"))
				sourceStr = (String) jsonObject.get("sourceModule");
			Long tempId = 0L;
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

			String dataTemplateId = "";
			if (jsonObject.has("templateId")) {
				dataTemplateId = jsonObject.getString("templateId");// 模板id
			} else if (jsonObject.has("dataTemplateId")) {
				dataTemplateId = jsonObject.getString("dataTemplateId");// 模板id
			}

			// isNumeric is false for "" and for a leading "-", so those store null. A digit string
			// longer than a long, such as 20 nines, makes Long.valueOf throw.
			if (StringUtils.isNumeric(dataTemplateId)) {
				formField.setDataTemplateId(Long.valueOf(dataTemplateId));
			} else {
				formField.setDataTemplateId(null);
			}

			String expressId = null;
			// isNull also catches JSONObject.NULL, which the plain != null test would let through
			// to the cast.
			if (jsonObject.has("express") && !jsonObject.isNull("express") && jsonObject.get("express") != null
					&& ((JSONObject) jsonObject.get("express")).has("id")
					&& ((JSONObject) jsonObject.get("express")).get("id") != null) {
				expressId = ((JSONObject) jsonObject.get("express")).get("id").toString();// 公式id
				formField.setExpressId(new Long(expressId));
			} else {
				formField.setExpressId(null);
			}
			// This runs after the tempId redirect, so a copy never updates an existing row through
			// fieldId.
			if (isCopy) {
				fieldId = null;
			}
			String componentKey = (String) jsonObject.get("componentKey");// 控件类型
			boolean required = false;
			// org.json get throws when the key is absent, so a missing "required" ends in the
			// JSONException handler. Any text other than "true" (case-insensitive) gives false.
			if (jsonObject.get("required") != null) {
				required = Boolean.parseBoolean(jsonObject.get("required").toString());
			}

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

				// A non-zero tempId becomes the new row's id. create inserts it when no row has
				// that id yet; save is used when one does.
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
				formField = this.getById(new Long(fieldId), user);
				if (formField == null) {
					logger.info("不存在的字段ID：" + fieldId + ", 所属表单：" + formId);
					// An unknown fieldId is retried once as a copy. isCopy=true clears fieldId, so
					// the retry always takes the create path and cannot recurse again.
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
			formField.setComponentKey(componentKey);
			formField.setRequired(required);
			formField.setTitle(title);
			formField.setDescribe(describe);
			formField.setDelete(false);
			formField.setOperator(user);
			// The create time is reset on every call, including updates of existing fields.
			formField.setCreateTime(new Date());
			if (sourceStr != null && sourceStr.length() > 0) {
				formField.setSourceModule(ModuleSource.valueOf(sourceStr));
			}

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

			if (complexFieldId != null) {
				ComplexField complexField = new ComplexField();
				complexField.setTenantKey(user.getTenantKey());
				complexField.setId(complexFieldId);
				formField.setComplexField(complexField);
			}

			// New fields reach save twice: once above to get persisted, and again here with the
			// complex field link and data type applied.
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

	@Override
	@FieldCacheable(attrName = "formId")
	public List<FormField> queryFormFieldByFormId(Long formId, List<Integer> statusList, SimpleEmployee employee) {
		return formFieldDao.queryFormFieldByFormId(formId, statusList);
	}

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

	@Override
	public List<FormField> getBySubFormIds(Set<Long> subFormIds, SimpleEmployee user) {

		// The id set is copied into a list so listPartitions can split it; each part runs its own
		// DAO query. This overload has no cache annotation.
		return this.listPartitions(new ArrayList<>(subFormIds), subFormIdList -> formFieldDao.getBySubFormIds(subFormIdList));
	}


	@Override
	public List<FormField> getBySubFormIds(Long formId, Set<Long> subFormIds, SimpleEmployee user) {

		return this.listPartitions(new ArrayList<>(subFormIds), subFormIdList -> formFieldDao.getBySubFormIds(formId, subFormIdList));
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
		// The key includes the employee's language but not isDel. One full list per language is
		// cached, and deleted or active rows are filtered in memory.
		Object[] paramList = new Object[] { formId, FreeFormUtil.getEmployeeLanType(user, this.i18nService) };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldByStatus", paramList).toString();
		List<FormField> formfields = (List<FormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		// An empty cached list counts as a miss, so a form with no fields hits the DAO on every
		// call even though the empty list is written back.
		if (CollectionUtils.isEmpty(formfields)) {
			formfields = this.formFieldDao.getFieldByStatusByEmployee(formId, null, user);
			this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, formfields, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
		}
		// A null isDel returns every field, 0 returns only non-deleted ones, and any other value
		// returns only deleted ones; 1 and 2 behave the same.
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
	public List<SimpleFormField> getSimpleFieldByStatus(Long formId, Integer isDel, SimpleEmployee employee) {
		// Unlike getFieldByStatus, isDel and the employee are part of the key, and empty results
		// are not cached.
		Object[] paramList = new Object[] { formId, isDel, employee };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getSimpleFieldByStatus", paramList).toString();
		List<SimpleFormField> simpleFormFields = (List<SimpleFormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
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
        // Only formId is in the item key, so the list loaded for the first caller's employee is
        // served to every employee until the form hash is dropped.
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldOnComplexByFormIdWithOutI18n", new Object[]{formId}).toString();
        // 缓存未命中时自动加载
        return (List) formCacheManager.getEntityByRedis("form:hash:field:common:key:"+formId, redisItem,(key,item)->formFieldDao.getFieldOnComplexByFormIdWithOutI18n(formId, employee));
	}

	@Override
	public List<FormField> getFieldByStatusWithOutI18n(Long formId, Integer isDel, SimpleEmployee employee) {
		// The key includes the employee but not the language, and isDel is filtered in memory as
		// in getFieldByStatus.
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

	/**
	 * Complex, panel and extra properties are switched off, so only plain fields of the given
	 * tables come back, without i18n.
	 */
	@Override
	public List<FormField> listFieldByStatusAndFormTableId(Long formId, List<Long> formTableIdList, Integer isDel,
			SimpleEmployee employee) {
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
		// isDel is left out of the key and the DAO is queried with null, so one cached ordered
		// list serves every isDel value.
		Object[] paramList = new Object[] { formId, orderBySubFormIdAndShowOrder, employee };
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFormFieldOrderBySubFormIdAndShowOrder", paramList).toString();
		List<FormField> formfields = (List<FormField>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if (CollectionUtils.isEmpty(formfields)) {
			formfields = this.formFieldDao.listFormFieldOrderBySubFormIdAndShowOrder(formId, null, orderBySubFormIdAndShowOrder, employee);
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

}
