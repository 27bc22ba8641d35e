/*
 * Keeps the per-field view settings of a form layout version (display, read-only, required,
 * disable-edit, single-row, order) and lays field permissions over them. Rows are read through the
 * DAO by version id. They are keyed by the field id as a string or, when the field id is null, by
 * the value key, and the read, merge, save and reset paths all share that key rule. getConfig
 * builds the editor list from form fields, sub-forms and business fields, and
 * saveFormViewRelateConfig turns that list back into rows, with FormBuilderService sorting them
 * into inserts and updates. The permission overlays here only set hide, lock, require or
 * disable-edit. buildDtoList caches its DTO list in a Redis hash per form.
 */
package com.zalmevel.common.form.relate.view;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.dto.relate.FormViewAttrDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.relate.FormViewRelateConfigQueryParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formViewRelateConfigService")
public class FormViewRelateConfigServiceImpl extends BaseOpenEntityService<FormViewRelateConfig> implements FormViewRelateConfigService {

	protected final Logger logger = org.slf4j.LoggerFactory.getLogger(this.getClass());
	 
	/**
	 * Source of every row read or written here; getEntityDao hands it to the base class for its
	 * generic operations.
	 */
	@Resource
	private FormViewRelateConfigDao formViewRelateConfigDao;
	
	@Resource
	private FormFieldService formFieldService;
	
	@Resource
	private SubFormService subFormService;
	
	@Resource
	private FormBuilderService formBuilderService;
	
	@Resource
	private SubFormConfigService subFormConfigService;
	
	@Resource
	private BusinessService businessService;
	
	@Resource
	private FieldPermissionDetailService fieldPermissionDetailService;
	
	/**
	 * Used only to find the version id behind a layout-multiple id when no version id is given.
	 */
	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;
	
	/**
	 * Used only to load the dynamic layout of a form when neither a version id nor a
	 * layout-multiple id is given.
	 */
	@Resource
	private FormLayoutVersionService formLayoutVersionService;
	
	@Resource
	private I18nService i18nService;

	/**
	 * Used only by buildDtoList, together with i18nService, which supplies the language part of
	 * the cache key.
	 */
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	
	@Override
	public EntityDao<FormViewRelateConfig> getEntityDao() {
		return formViewRelateConfigDao;
	}

	@Override
	@Transactional
	public void batchInsert(List<FormViewRelateConfig> viewRelateList) {
		// A null or empty list is a no-op, so the DAO is never asked to insert nothing; the three
		// batch writers below follow the same rule.
		if (CollectionUtils.isNotEmpty(viewRelateList)) {
			formViewRelateConfigDao.batchInsert(viewRelateList);
		}
	}

	@Override
	@Transactional
	public void batchUpdate(List<FormViewRelateConfig> viewRelateList) {
		if (CollectionUtils.isNotEmpty(viewRelateList)) {
			formViewRelateConfigDao.batchUpdate(viewRelateList);
		}
	}

	@Override
	@Transactional
	public void batchUpdateByFieldId(List<FormViewRelateConfig> viewRelateList) {
		if (CollectionUtils.isNotEmpty(viewRelateList)) {
			formViewRelateConfigDao.batchUpdateByFieldId(viewRelateList);
		}
	}
	
	@Override
	@Transactional
	public void batchDeleteByVersionIds(List<Long> versionIds, SimpleEmployee applicant) {
		if (CollectionUtils.isNotEmpty(versionIds)) {
			formViewRelateConfigDao.batchDeleteByVersionIds(versionIds, applicant);
		}
	}

	@Override
	public List<FormViewRelateConfig> listByVersionId(Long versionId, SimpleEmployee applicant) {
		// A delete flag of 0 is passed, so this overload returns only rows not marked deleted.
		return this.listByVersionId(versionId,0,applicant);
	}

	@Override
	public List<FormViewRelateConfig> listByVersionId(Long versionId, Integer isDelete, SimpleEmployee applicant) {
		// The applicant is not passed on, so rows are picked by version and delete flag alone; a
		// null isDelete is handed to the DAO as is.
		return formViewRelateConfigDao.listByVersionId(versionId, isDelete);
	}
	
	@Override
	public Map<Long, FormViewRelateConfig> getViewRelateMapByVersionId(Long versionId, SimpleEmployee applicant) {
		return this.getViewRelateMapByVersionId(versionId, 0, applicant);
	}

	@Override
	public Map<Long, FormViewRelateConfig> getViewRelateMapByVersionId(Long versionId, Integer isDelete, SimpleEmployee applicant) {
		// Insertion order follows the DAO's list, so callers that walk the map see the stored
		// order.
		Map<Long, FormViewRelateConfig> viewRelateMap = new LinkedHashMap<Long, FormViewRelateConfig>();
		List<FormViewRelateConfig> viewRelateList = this.listByVersionId(versionId, isDelete, applicant);
		if (viewRelateList != null && viewRelateList.size() > 0) {
			for (FormViewRelateConfig viewRelate : viewRelateList) {
				// Keyed by field id only: a row with the same field id as an earlier one replaces
				// it, and every row with a null field id lands under the single null key, where
				// the last one wins.
				viewRelateMap.put(viewRelate.getFieldId(), viewRelate);
			}
		}
		return viewRelateMap;
	}
	
	@Override
	public Map<String, FormViewRelateConfig> getViewRelateMap(Long versionId, Integer isDelete,
			SimpleEmployee applicant) {
		Map<String, FormViewRelateConfig> viewRelateMap = new LinkedHashMap<String, FormViewRelateConfig>();
		List<FormViewRelateConfig> viewRelateList = this.listByVersionId(versionId, isDelete, applicant);
		if (viewRelateList != null && viewRelateList.size() > 0) {
			for (FormViewRelateConfig viewRelate : viewRelateList) {
				// Key rule used throughout this class: field id 1024 gives key "1024", while a row
				// with no field id and value key "status" gives key "status".
				viewRelateMap.put(viewRelate.getFieldId() == null ? viewRelate.getValueKey() : viewRelate.getFieldId().toString(), viewRelate);
			}
		}
		return viewRelateMap;
	}



	@Override
	public Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long versionId,
			Integer isDelete, List<Long> permissionIds, SimpleEmployee applicant) {
		// Null form and layout-multiple ids leave the version id as the only base source; if it is
		// also null, the result comes from permission details alone.
		return getViewConfigMergeFieldPermissionCommon(null, null, versionId, isDelete, permissionIds, applicant);
	}

	@Override
	public Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutMultipleId, Long versionId,
			Integer isDelete, List<Long> permissionIds, SimpleEmployee applicant) {
		return getViewConfigMergeFieldPermissionCommon(formId, layoutMultipleId, versionId, isDelete, permissionIds, applicant);
	}

	private Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermissionCommon(Long formId, Long layoutMultipleId, Long versionId,
			Integer isDelete, List<Long> permissionIds, SimpleEmployee applicant) {
		// Stays empty when no id source is given, so the permission step below then builds entries
		// only for fields that have permission details.
		Map<String, FormViewRelateConfig> viewRelateMap = new LinkedHashMap<String, FormViewRelateConfig>();
		// 有版本ID取版本上的配置
		if (versionId != null) {
			// 获取版本上的配置
			viewRelateMap = this.getViewRelateMap(versionId, isDelete, applicant);
		} // 没有版本ID，但有一物多表ID时，取一物多表上关联的版本上的配置
		else if (layoutMultipleId != null) {
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(layoutMultipleId);
			// The version id is read from the layout-multiple record; a missing record or a null
			// version id leaves the base map empty.
			if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
				// 获取版本上的配置
				viewRelateMap = this.getViewRelateMap(new Long(formLayoutMultiple.getVersionId()), isDelete, applicant);
			}
		} // 没有版本ID也没有一物多表ID时，使用建模上的布局配置
		else if (formId != null) {
			// Last fallback: the form's dynamic layout is turned into config DTOs and copied by
			// matching property names into entity objects, keyed by the same field-id-or-value-key
			// rule.
			FormDynamicLayoutDto params = new FormDynamicLayoutDto();
			params.setFormId(formId);
			FormLayoutVersion dynamicLayout = formLayoutVersionService.getDynamicLayout(params, applicant);
			List<FormViewRelateConfigDto> configDtos = this.listFormViewRelateConfigDto(dynamicLayout, applicant);
			if (CollectionUtils.isNotEmpty(configDtos)) {
				for (FormViewRelateConfigDto config : configDtos) {
					FormViewRelateConfig viewRelate = new FormViewRelateConfig();
					BeanUtils.copyProperties(config, viewRelate);
					viewRelateMap.put(config.getFieldId() == null ? config.getValueKey() : config.getFieldId().toString(), viewRelate);
				}
			}
		}
		// 遍历字段权限配置覆盖表单视图配置
		List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(permissionIds, applicant);
		if (CollectionUtils.isNotEmpty(permissionDetails)) {
			// The key set is the union of permission keys and config keys, so every configured
			// field and every permissioned field gets exactly one merged entry.
			Set<String> keySet = new HashSet<>();
			Map<String, FormViewRelateConfig> mergeMap = new HashMap<>();
			Map<String, FieldPermissionDetail> permissionDetailMap = new HashMap<>();
			permissionDetails.forEach(permissionDetail -> {
				// Same key rule as the config map; when two details share a key, the later one in
				// the list replaces the earlier one in permissionDetailMap.
				String key = permissionDetail.getFieldId() == null ? permissionDetail.getValueKey() : permissionDetail.getFieldId().toString();
				keySet.add(key);
				permissionDetailMap.put(key, permissionDetail);
			});
			if (MapUtils.isNotEmpty(viewRelateMap)) {
				keySet.addAll(viewRelateMap.keySet());
			}
			if (CollectionUtils.isNotEmpty(keySet)) {
				for (String key : keySet) {
					FormViewRelateConfig view = new FormViewRelateConfig();
					if (MapUtils.isNotEmpty(viewRelateMap) && viewRelateMap.containsKey(key)) {
						// An existing entry is the very object held in viewRelateMap, so the
						// permission changes below are written onto that object.
						view = viewRelateMap.get(key);
					} else {
						// A key with no config gets a new entry: "2048" becomes field id 2048,
						// while a non-numeric key such as "owner" is kept as a value key.
						if (Validator.isLong(key, Long.MIN_VALUE, Long.MAX_VALUE)) {
							view.setFieldId(new Long(key));
						} else {
							view.setValueKey(key);
						}
					}
					if (permissionDetailMap.containsKey(key)) {
						FieldPermissionDetail permissionDetail = permissionDetailMap.get(key);
						// 检查字段是否隐藏
						if (!permissionDetail.isFieldRead()) {
							view.setDisplay(false);
							view.setDisplayCondition(null);
						}
						// 检查字段是否禁用
						if (!permissionDetail.isFieldWrite()) {
							// Without write permission the field is forced read-only and its
							// read-only condition is dropped.
							view.setReadOnly(true);
							view.setReadOnlyCondition(null);
						}
						// 检查字段是否必填
						if (permissionDetail.getRequired()) {
							view.setRequired(true);
							view.setRequiredCondition(null);
						}
						// 检查字段是否禁止编辑
						if (permissionDetail.getDisableEdit()) {
							view.setDisableEdit(true);
						}
					}
					mergeMap.put(key, view);
				}
			}
			// When any detail exists, the merged HashMap is returned, so the stored order of
			// viewRelateMap is not kept; with no details, the ordered map is returned untouched.
			return mergeMap;
		}
		return viewRelateMap;
	}

	@Override
	@Transactional
	public void deleteByVersionId(Long versionId, SimpleEmployee applicant) {
		// Removes every config row of one version through the DAO, with the applicant passed
		// along.
		formViewRelateConfigDao.deleteByVersionId(versionId, applicant);
	}

	@Override
	public Map<Long, JSONObject> buildOldFormViewRelateConfig(Long versionId, SimpleEmployee applicant) {
		// Builds the legacy shape, field id mapped to an object with "isReadOnly" and "required",
		// from the non-deleted rows of the version.
		Map<Long, JSONObject> viewConfigMap = new HashMap<Long, JSONObject>();
		List<FormViewRelateConfig> viewRelateList = this.listByVersionId(versionId, applicant);
		if (viewRelateList != null && viewRelateList.size() > 0) {
			for (FormViewRelateConfig viewRelate : viewRelateList) {
				JSONObject viewConfig = new JSONObject();
				viewConfig.put("isReadOnly", viewRelate.getReadOnly());
				viewConfig.put("required", viewRelate.getRequired());
				// A later row with the same field id replaces the earlier one's object.
				viewConfigMap.put(viewRelate.getFieldId(), viewConfig);
			}
		}
		return viewConfigMap;
	}

	@Override
	public FormViewAttrDto getConfig(FormViewAttrParam params, SimpleEmployee applicant) {
		FormViewAttrDto viewAttr = new FormViewAttrDto();
		List<FormViewAttrDetailDto> configs = new ArrayList<FormViewAttrDetailDto>();
		Long formId = params.getFormId();
		Long layoutId = params.getLayoutId();
		// The same value filters the fields, sub-forms and sub-form configs below, so all three
		// are read with the same delete rule.
		Integer showDelete = params.getShowDelete().intValue() == 0 ? 0 : null; // 0 - 未删除,null - 不根据是否删除查询
		List<BusinessField> businessFields = null;
		// A failure in the business-field lookup is logged and swallowed: businessFields stays
		// null and the method goes on with form fields only.
		try {
			businessFields = businessService.listBusinessField(new BusinessFieldParam.Builder()
					.module(params.getModule().toString())
					.scenario(params.getBusinessScenarioEnum())
					.employeeId(applicant.getId())
					.formId(formId)
					.customParam(params.getCustomParam())
					.tenantKey(applicant.getTenantKey()).builder());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// With no form id, only business fields are listed; null maps are passed, so each entry
		// gets the hidden, read-only defaults of convertToFormViewAttrDetail.
		if(formId == null){
			if(businessFields != null && businessFields.size() > 0){
				List<String> orderFieldIds = new ArrayList<String>();
				Map<String, BusinessField> businessFieldMap = new LinkedHashMap<String, BusinessField>();
				for (BusinessField businessField : businessFields) {
					// A value key that appears twice is added twice to the order, and both entries
					// are built from the last business field with that key.
					orderFieldIds.add(businessField.getValueKey());
					businessFieldMap.put(businessField.getValueKey(), businessField);
				}
				for (String fieldId : orderFieldIds) {
					if (businessFieldMap.containsKey(fieldId)) {
						BusinessField businessField = businessFieldMap.get(fieldId);
						configs.add(convertToFormViewAttrDetail(businessField.getValueKey(), businessField.getName(), false, null, businessField.getValueKey(), ComponentConfig.getBusinessFieldType(businessField), 0d, null, null));
					}
				}
			}
		}else{
			FormFieldSearchEntity entity = new FormFieldSearchEntity();
			entity.setFormId(formId);
			entity.setIsDelete(showDelete);
			entity.setContainsComplexAndPanel(true);
			List<FormField> fieldList = formFieldService.listBySearchEntity(entity, applicant);
			// Proceeds when either form fields or business fields exist, so a form with only
			// business fields still yields entries.
			if(fieldList != null && fieldList.size() > 0 || businessFields != null && businessFields.size() >0){
				List<String> orderFieldIds = new ArrayList<String>();
				List<String> relateFieldIds = new ArrayList<String>();
				Map<Long, FormField> fieldMap = new LinkedHashMap<Long, FormField>();
				Map<Long, SubForm> subFormMap = new LinkedHashMap<Long, SubForm>();
				Map<String, BusinessField> businessFieldMap = new LinkedHashMap<String, BusinessField>();
				// Sub-forms are indexed by id so that sub-form ids in the order can be skipped and
				// one table entry can be emitted for each sub-form.
				List<SubForm> subFormList = subFormService.getSubFormListbyFormId(formId, showDelete);
				if (subFormList != null && subFormList.size() > 0) {
					for (SubForm subForm : subFormList) {
						subFormMap.put(subForm.getId(), subForm);
					}
				}
				Map<String, FormViewRelateConfig> viewRelateMap = new LinkedHashMap<String, FormViewRelateConfig>();
				Map<Long, SubFormConfig> subFormConfigMap = new LinkedHashMap<Long, SubFormConfig>();
				// The layout id is used as the version id; isDelete is null, so rows marked
				// deleted are read too, and convertToFormViewAttrDetail treats them as absent.
				if(layoutId != null){
					viewRelateMap = this.getViewRelateMap(layoutId, null, applicant);
					subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layoutId, showDelete, applicant);
				}
				// relateFieldIds holds the saved keys in stored order; these come last in the
				// output, after the unsaved fields.
				if(viewRelateMap != null && !viewRelateMap.isEmpty()){
					viewRelateMap.forEach((key, value) -> {
						relateFieldIds.add(key);
					});
				}
				if(businessFields != null && businessFields.size() > 0){
					for (BusinessField businessField : businessFields) {
						// Worked order: saved keys "11","status"; business keys "status","owner";
						// fields 11 (order 2) and 12 (order 1). Unsaved items go first: "owner",
						// then "12"; then the saved ones follow: "11","status".
						if(relateFieldIds.size() == 0 || !relateFieldIds.contains(businessField.getValueKey())){
							orderFieldIds.add(businessField.getValueKey());
						}
						businessFieldMap.put(businessField.getValueKey(), businessField);
					}
				}
				if (fieldList != null && fieldList.size() > 0) {
					// Sorts by show order ascending. Only the sign of the double difference
					// counts, so 1.5 against 1.0 returns 1, and equal orders fall back to
					// comparing ids, which keeps the order the same from call to call.
					fieldList.sort((o1, o2) -> {
						double result = o1.getShowOrder() - o2.getShowOrder();
						if (result > 0) {
							return 1;
						} else if (result < 0) {
							return -1;
						} else {
							return o1.getId().compareTo(o2.getId());
						}
					});
					for (FormField field : fieldList) {
						if(relateFieldIds.size() == 0 || !relateFieldIds.contains(field.getId().toString())){
							orderFieldIds.add(field.getId().toString());
						}
						fieldMap.put(field.getId(), field);
					}
				}
				// Saved keys go last; a saved key that matches neither a business field nor a form
				// field produces nothing below and is dropped from the output.
				if(relateFieldIds.size() > 0){
					orderFieldIds.addAll(relateFieldIds);
				}
				// Records sub-forms already emitted, so each sub-form gets one table entry, placed
				// just before its first child field in the order.
				List<Long> finishSubFormIds = new ArrayList<Long>();
				if (orderFieldIds.size() > 0) {
					for (String fieldId : orderFieldIds) {
						// An id that is itself a sub-form is skipped here, because the sub-form
						// entry is emitted from its child fields.
						if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE) && subFormMap.containsKey(new Long(fieldId))) {
							continue;
						}
						if (businessFieldMap.containsKey(fieldId)) {
							BusinessField businessField = businessFieldMap.get(fieldId);
							configs.add(convertToFormViewAttrDetail(businessField.getValueKey(), businessField.getName(), false, null, businessField.getValueKey(), ComponentConfig.getBusinessFieldType(businessField), 0d, viewRelateMap, subFormConfigMap));
						}
						if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE) && fieldMap.containsKey(new Long(fieldId))) {
							FormField field = fieldMap.get(new Long(fieldId));
							String componentKey = field.getComponentKey();
							// Column panels, tab controls and folds are layout containers and get
							// no entry.
							if (ComponentType.ColumnPanel.name().equals(componentKey) || ComponentType.TabControl.name().equals(componentKey) || ComponentType.Fold.name().equals(componentKey)) {
								continue;
							}
							// If the field's sub-form is not in subFormMap, for example when the
							// delete filter excluded it, the child field is skipped as well.
							if (field.getSubForm() != null && field.getSubForm().getId() != null && !finishSubFormIds.contains(field.getSubForm().getId())) {
								SubForm subForm = subFormMap.get(field.getSubForm().getId());
								if(subForm != null && subForm.getId() != null){
									finishSubFormIds.add(subForm.getId());
									// The sub-form entry is marked as a parent, uses the DataTable
									// component key and takes its order from the sub-form itself.
									configs.add(convertToFormViewAttrDetail(subForm.getId().toString(), subForm.getTitle(), true, null, ComponentType.DataTable.name(), ComponentConfig.getComponentType(ComponentType.DataTable.name()), subForm.getShowOrder(), viewRelateMap, subFormConfigMap));	
								}else{
									continue;
								}
							}
							Long parentId = null;
							// Child fields of a sub-form carry its id as parentId, which links
							// them to the table entry emitted above.
							if (field.getSubForm() != null && field.getSubForm().getId() != null) {
								parentId = field.getSubForm().getId();
							}							
							configs.add(convertToFormViewAttrDetail(field.getId().toString(), field.getTitle(), false, parentId, field.getComponentKey(), ComponentConfig.getComponentType(field.getComponentKey()), field.getShowOrder(), viewRelateMap, subFormConfigMap));
						}
					}
				}
			}
		}
		viewAttr.setFormId(formId);
		viewAttr.setLayoutId(layoutId);
		viewAttr.setConfigs(configs);
		return viewAttr;
	}
	
	private FormViewAttrDetailDto convertToFormViewAttrDetail(String id, String name, Boolean isParent, Long parentId, String componentKey, String type, Double showOrder, Map<String, FormViewRelateConfig> viewRelateMap, Map<Long, SubFormConfig> subFormConfigMap) {
		// Saved config is found by the same string id used as the key in getViewRelateMap.
		FormViewRelateConfig viewRelateConfig = viewRelateMap == null ? null : viewRelateMap.get(id);
		// Sub-form config is looked up only for numeric ids; a value-key id gets none.
		SubFormConfig subFormConfig = Validator.isLong(id, Long.MIN_VALUE, Long.MAX_VALUE) ? subFormConfigMap.get(new Long(id)) : null;
		FormViewAttrDetailDto viewAttrDetail = new FormViewAttrDetailDto();
		viewAttrDetail.setId(id);
		viewAttrDetail.setName(name);
		viewAttrDetail.setIsParent(isParent);
		viewAttrDetail.setParentId(parentId);
		viewAttrDetail.setComponentKey(componentKey);
		viewAttrDetail.setType(type);
		// A saved row that is not marked deleted marks the entry as shown and supplies every flag
		// and the order; otherwise the entry is hidden, read-only and not required, with the order
		// given by the caller.
		if (viewRelateConfig != null && !viewRelateConfig.getDelete()) {
			viewAttrDetail.setShow(true);
			viewAttrDetail.setDisplay(viewRelateConfig.getDisplay());
			viewAttrDetail.setReadOnly(viewRelateConfig.getReadOnly());
			viewAttrDetail.setRequired(viewRelateConfig.getRequired());
			viewAttrDetail.setDisableEdit(viewRelateConfig.getDisableEdit());
			viewAttrDetail.setSingleRow(viewRelateConfig.getSingleRow());
			viewAttrDetail.setShowOrder(viewRelateConfig.getShowOrder());
		} else {
			viewAttrDetail.setShow(false);
			viewAttrDetail.setDisplay(false);
			viewAttrDetail.setReadOnly(true);
			viewAttrDetail.setRequired(false);
			viewAttrDetail.setDisableEdit(false);
			viewAttrDetail.setSingleRow(false);
			viewAttrDetail.setShowOrder(showOrder);
		}
		// Table entries always get the hidden defaults, whatever the saved row says, though the
		// saved order stays; their settings travel in the sub-form config JSON instead.
		if (ComponentType.DataTable.name().equals(componentKey)) {
			viewAttrDetail.setShow(false);
			viewAttrDetail.setDisplay(false);
			viewAttrDetail.setReadOnly(true);
			viewAttrDetail.setRequired(false);
			viewAttrDetail.setDisableEdit(false);
			viewAttrDetail.setSingleRow(false);
			JSONObject config = subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfig);
			if (config != null && !config.isEmpty()) {
				// The table's required flag comes from the saved row, or is false when there is no
				// row or the row is marked deleted.
				if (viewRelateConfig != null && !viewRelateConfig.getDelete()) {
					config.put("required", viewRelateConfig.getRequired());
				} else {
					config.put("required", false);
				}
				// When the converted config is null or empty, no sub-form config is attached to
				// the entry.
				viewAttrDetail.setSubFormConfig(config);
			}
		}
		return viewAttrDetail;
	}

	@Override
	@Transactional
	public void saveFormViewRelateConfig(Long layoutId, List<FormViewAttrDetailDto> configs, SimpleEmployee applicant) {
		List<FormViewRelateConfig> viewRelateConfigs = new ArrayList<>();
		if (configs != null && configs.size() > 0) {
			// 通过BO中获取的布局id获取该布局下的视图配置
			Map<String, FormViewRelateConfig> viewRelateMap = getViewRelateMap(layoutId, null, applicant);
			// 将排序后的视图配置转成视图配置po
			Integer index = 0;
			for (FormViewAttrDetailDto config : configs) {
				// 排序
				viewRelateConfigs.add(convertToViewRelateConfig(config, ++index, viewRelateMap));	
			}
		}
		if (viewRelateConfigs.size() > 0) {
			// 批量新增的视图配置list
			List<FormViewRelateConfig> viewRelateInsertList = new ArrayList<FormViewRelateConfig>();
			// 批量更新的视图配置list
			List<FormViewRelateConfig> viewRelateUpdateList = new ArrayList<FormViewRelateConfig>();
			// FormBuilderService decides, row by row, whether each one joins the insert list or
			// the update list.
			for (FormViewRelateConfig viewRelateConfig : viewRelateConfigs) {
				// 区分需要新增和需要更新的视图配置
				formBuilderService.buildViewRelateConfigList(viewRelateConfig, viewRelateInsertList, viewRelateUpdateList, layoutId,applicant);
			}
			if (viewRelateInsertList.size() > 0) {
				// These calls go through this, not through the Spring proxy, so they run inside
				// this method's transaction, with inserts before updates.
				this.batchInsert(viewRelateInsertList);
			}
			if (viewRelateUpdateList.size() > 0) {
				this.batchUpdate(viewRelateUpdateList);
			}
		}
	}

	/**
	 * 将传入的BO对象转成布局视图配置PO对象，用于更新插入布局视图配置操作
	 * @param config
	 * @param showOrder
	 * @param viewRelateMap
	 * @return
	 */
	private FormViewRelateConfig convertToViewRelateConfig(FormViewAttrDetailDto config, Integer showOrder, Map<String, FormViewRelateConfig> viewRelateMap) {
		// An existing row is taken from the map and changed in place, keeping its stored identity;
		// an unknown id starts a new row.
		FormViewRelateConfig viewRelate = new FormViewRelateConfig();
		String fieldId = config.getId();
		if (viewRelateMap != null && viewRelateMap.containsKey(fieldId)) {
			viewRelate = viewRelateMap.get(fieldId);
		}
		// Only one of the two keys is set: numeric ids fill the field id, others fill the value
		// key, and on a reused row the other key keeps its stored value.
		if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE)) {
			viewRelate.setFieldId(new Long(fieldId));
		} else {
			viewRelate.setValueKey(fieldId);
		}
		viewRelate.setComponentKey(config.getComponentKey());
		viewRelate.setDisplay(config.getDisplay());
		viewRelate.setReadOnly(config.getReadOnly());
		viewRelate.setRequired(config.getRequired());
		viewRelate.setDisableEdit(config.getDisableEdit());
		viewRelate.setSingleRow(config.getSingleRow());
		// The Integer order is turned into a Double, so position 3 is stored as 3.0.
		viewRelate.setShowOrder(Double.valueOf(showOrder.toString()));
		viewRelate.setDelete(config.getIsDelete());
		return viewRelate;
	}

	@Override
	public Map<String, FormViewRelateConfig> getViewRelateMapByVersionIdAndDataKey(Long versionId,
			Integer isDelete, List<String> dataKeys, SimpleEmployee applicant) {
		// Keyed by data key; rows sharing a data key keep only the last one.
		Map<String, FormViewRelateConfig> viewRelateMap = new LinkedHashMap<String, FormViewRelateConfig>();
		List<FormViewRelateConfig> viewRelateList = formViewRelateConfigDao.listByVersionIdAndDataKey(versionId, isDelete, dataKeys, applicant);
		if (viewRelateList != null && viewRelateList.size() > 0) {
			for (FormViewRelateConfig viewRelate : viewRelateList) {
				viewRelateMap.put(viewRelate.getDataKey(), viewRelate);
			}
		}
		return viewRelateMap;
	}

	@Override
	public List<FormViewRelateConfigDto> listFormViewRelateConfigDto(FormLayoutVersion layout, SimpleEmployee employee) {
		List<FormViewRelateConfigDto> configDtos = new ArrayList<>();
		if (layout != null && layout.getPageLayouts() != null && layout.getPageLayouts().size() > 0) {
			PageLayoutEntity firstPageLayoutEntity = layout.getPageLayouts().get(0);
			List<LayoutComponentEntity> comps = firstPageLayoutEntity.getComps();
			if (comps != null && comps.size() > 0) {
				// The index counts every component with a non-empty config, even those not
				// selected. With components [empty, A, B without ids, C], A gets 0 and C gets 2.
				int index = 0;
				for (LayoutComponentEntity comp : comps) {
					String config = comp.getConfig();
					if (StringUtils.isEmpty(config)) {
						continue;
					}
					JSONObject configObject = JSONObject.parseObject(config);
					// Since && binds tighter than ||, a component qualifies when it has a field or
					// sub-form id and a recognised component key, or when it has a value key at
					// all.
					if ((FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId"))
							&& FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))
							|| FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey")) {
						FormViewRelateConfig viewRelateConfig = formBuilderService.buildViewRelateConfigRewrite(configObject, index, null);
						FormViewRelateConfigDto viewRelateConfigDto = new FormViewRelateConfigDto();
						// Properties are copied by matching names from the built entity into the
						// DTO.
						org.springframework.beans.BeanUtils.copyProperties(viewRelateConfig, viewRelateConfigDto);
						configDtos.add(viewRelateConfigDto);
					}
					index++;
				}
			}
		}
		return configDtos;
	}

	@Override
	public List<FormViewRelateConfig> listByVersionIdList(List<Long> versionIdList, SimpleEmployee employee) {
		if (CollectionUtils.isNotEmpty(versionIdList)) {
			// Reads only rows not marked deleted; an empty or null id list returns a new empty
			// list with no query.
			return formViewRelateConfigDao.listByVersionIdList(versionIdList, 0, employee);
		}
		return new ArrayList<>();
	}

	@Override
	public List<FormViewRelateConfigDto> resetFormViewRelateConfigByPermission(
			List<FormViewRelateConfigDto> viewRelateConfigDtoList, Long formId, List<Long> permissionIds, SimpleEmployee employee) {
		// Flow: initPermissionDetail gives each eligible field a permissive default,
		// mergePermissionDetail writes the details over those defaults and collects their keys,
		// and then every view key is added. One DTO is returned per key in the union, in HashSet
		// order.
		Map<String, FormViewRelateConfigDto> permissionConfigMap = new LinkedHashMap<>(16);
		Map<String, String> comboComponentMap = new HashMap<>(16);
		// 初始化字段权限明细对象数据
		initPermissionDetail(formId, permissionConfigMap, comboComponentMap, employee);
		// 合并字段权限明细到permissionConfigMap中
		Set<String> fieldIds = new HashSet<>();
		mergePermissionDetail(permissionIds, permissionConfigMap, comboComponentMap, fieldIds, employee);
		Map<String, FormViewRelateConfigDto> viewRelateConfigMap = new HashMap<>();
		if (CollectionUtils.isNotEmpty(viewRelateConfigDtoList)) {
			for (FormViewRelateConfigDto view : viewRelateConfigDtoList) {
				// Key rule as elsewhere, but a view with neither a field id nor a value key is
				// left out of the result.
				String fieldId = view.getFieldId() != null ? view.getFieldId().toString() : view.getValueKey();
				if (fieldId != null) {
					viewRelateConfigMap.put(fieldId, view);
					fieldIds.add(fieldId);
				}
			}
		}
		List<FormViewRelateConfigDto> resetList = new ArrayList<>();
		for (String fieldId : fieldIds) {
			FormViewRelateConfigDto view = new FormViewRelateConfigDto();
			if (MapUtils.isNotEmpty(viewRelateConfigMap) && viewRelateConfigMap.containsKey(fieldId)) {
				view = viewRelateConfigMap.get(fieldId);
			} else {
				// A key that only a permission covers gets a new DTO; a numeric key sets both the
				// field id and the value key to the same number, for example 2048 and "2048".
				if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE)) {
					view.setFieldId(new Long(fieldId));
					view.setValueKey(fieldId);
				} else {
					view.setValueKey(fieldId);
				}
			}
			// A view field with no permission detail still finds its permissive default here,
			// which changes nothing, so only detail-backed keys tighten the view.
			if (MapUtils.isNotEmpty(permissionConfigMap) && permissionConfigMap.containsKey(fieldId)) {
				FormViewRelateConfigDto permissionConfig = permissionConfigMap.get(fieldId);
				if (!permissionConfig.isDisplay()) {
					view.setDisplay(false);
					view.setDisplayCondition(null);
				}
				if (permissionConfig.isReadOnly()) {
					view.setReadOnly(true);
					view.setReadOnlyCondition(null);
				}
				if (permissionConfig.isRequired()) {
					view.setRequired(true);
					view.setRequiredCondition(null);
				}
				if (permissionConfig.getDisableEdit()) {
					view.setDisableEdit(true);
				}
			}
			resetList.add(view);
		}
		return resetList;
	}

	private void initPermissionDetail(Long formId, Map<String, FormViewRelateConfigDto> permissionConfigMap, Map<String, String> comboComponentMap, SimpleEmployee employee) {
		// Loads every field of the form; the second argument is passed as null.
		List<FormField> allList = formFieldService.findAllFieldByFormId(formId, null, employee);
		if (allList != null && allList.size() > 0) {
			for (FormField field : allList) {
				String componentKey = field.getComponentKey();
				// Fields with no component key, and those of the listed layout and decorative
				// types, get no entry, so mergePermissionDetail ignores any details on them.
				if (componentKey == null || StringUtils.isEmpty(componentKey) 
						|| componentKey.equals(ComponentType.TableLayout.toString())
						|| componentKey.equals(ComponentType.TabControl.toString())
						|| componentKey.equals(ComponentType.Fold.toString())
						|| componentKey.equals(ComponentType.DividingLine.toString())
						|| componentKey.equals(ComponentType.SliderComponent.toString())
						|| componentKey.equals(ComponentType.Button.toString())) {
					continue;
				}
				// Defaults are permissive: shown, writable, not required and editable. This way a
				// field with no detail changes nothing when it is laid over the view.
				FormViewRelateConfigDto permissionConfig = new FormViewRelateConfigDto();
				permissionConfig.setFieldId(field.getId());
				permissionConfig.setDisplay(true);
				permissionConfig.setReadOnly(false);
				permissionConfig.setRequired(false);
				permissionConfig.setDisableEdit(false);
				permissionConfigMap.put(field.getId().toString(), permissionConfig);
				List<FormField> fields = field.getFields();
				// 判断组合字段下是否有子字段
				boolean flag = (componentKey.equals(ComponentType.ComboSelect.toString())
						|| componentKey.equals(ComponentType.DateInterval.toString())
						|| componentKey.equals(ComponentType.MatrixComponent.toString()))
						&& CollectionUtils.isNotEmpty(fields);
				if (flag) {
					// 收集组合组件的子字段，并记录子字段与组合字段的对应关系
					for (FormField childField : fields) {
						comboComponentMap.put(childField.getId().toString(), field.getId().toString());
						FormViewRelateConfigDto childPermissionConfig = new FormViewRelateConfigDto();
						childPermissionConfig.setFieldId(childField.getId());
						childPermissionConfig.setDisplay(true);
						childPermissionConfig.setReadOnly(false);
						childPermissionConfig.setRequired(false);
						childPermissionConfig.setDisableEdit(false);
						permissionConfigMap.put(childField.getId().toString(), childPermissionConfig);
					}
				}
			}
		}
	}

	private void mergePermissionDetail(List<Long> permissionIds, Map<String, FormViewRelateConfigDto> permissionConfigMap, Map<String, String> comboComponentMap,
			Set<String> fieldIds, SimpleEmployee employee) {
		List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(permissionIds, employee);
		if (permissionDetails != null && permissionDetails.size() > 0) {
			for (FieldPermissionDetail permissionDetail : permissionDetails) {
				String fieldId = permissionDetail.getFieldId() != null ? permissionDetail.getFieldId().toString() : permissionDetail.getValueKey();
				// Details whose key was not set up by initPermissionDetail are dropped and not
				// added to fieldIds, so they produce no output entry.
				if (fieldId != null && permissionConfigMap.containsKey(fieldId)) {
					fieldIds.add(fieldId);
					FormViewRelateConfigDto permissionConfig = permissionConfigMap.get(fieldId);
					// The detail replaces all four values: read maps to display, write to not
					// read-only, and required and disable-edit are copied as they are.
					permissionConfig.setDisplay(permissionDetail.isFieldRead());
					permissionConfig.setReadOnly(!permissionDetail.isFieldWrite());
					permissionConfig.setRequired(permissionDetail.getRequired());
					permissionConfig.setDisableEdit(permissionDetail.getDisableEdit());
					permissionConfigMap.put(fieldId, permissionConfig);
					// 若子字段设置了权限，所属组合字段也需要设置对应的控制属性
					if (comboComponentMap.get(fieldId) != null) {
						String comboFieldId = comboComponentMap.get(fieldId);
						FormViewRelateConfigDto childPermissionConfig = permissionConfigMap.get(comboFieldId);
						childPermissionConfig.setDisplay(permissionDetail.isFieldRead());
						childPermissionConfig.setReadOnly(!permissionDetail.isFieldWrite());
						childPermissionConfig.setRequired(permissionDetail.getRequired());
						childPermissionConfig.setDisableEdit(permissionDetail.getDisableEdit());
						permissionConfigMap.put(comboFieldId, childPermissionConfig);
					}
				}
			}
		}
	}

	@Override
	public List<FormViewRelateConfigDto> buildDtoList(Long formId, Long versionId, SimpleEmployee employee) {
		// 从缓存中获取数据
		Object[] paramList = {versionId, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
		String key = new RedisCacheKey(this.getClass().getName(), "buildDtoList", paramList).toString();
		// All entries of one form share a Redis hash named after the form id; the form id names
		// the hash only, and the data is read by version id.
		List<FormViewRelateConfigDto> formViewRelateConfigDtoList = (List<FormViewRelateConfigDto>) formCacheManager.hgetGeneric("form:hash:common:key:" + formId, key);
		// An empty cached list counts as a miss, so a version with no rows is read and stored
		// again on every call.
		if (CollectionUtils.isEmpty(formViewRelateConfigDtoList)) {
			formViewRelateConfigDtoList = new ArrayList<>();
			List<FormViewRelateConfig> formViewRelateConfigList = this.listByVersionId(versionId, employee);
			if (CollectionUtils.isNotEmpty(formViewRelateConfigList)) {
				for (FormViewRelateConfig viewRelateConfig : formViewRelateConfigList) {
					FormViewRelateConfigDto viewRelateConfigDto = new FormViewRelateConfigDto();
					// Non-deleted rows are copied by matching property names into DTOs.
					org.springframework.beans.BeanUtils.copyProperties(viewRelateConfig, viewRelateConfigDto);
					formViewRelateConfigDtoList.add(viewRelateConfigDto);
				}
			}
			// The field is stored with the expiry from RedisConstant, and the same list object is
			// then returned.
			formCacheManager.hsetGeneric("form:hash:common:key:" + formId, key, formViewRelateConfigDtoList, RedisConstant.KEY_EXPIRE_TIME_SEVEN.longValue());
		}
		return formViewRelateConfigDtoList;
	}

	@Override
	public void convertOldPermissionToDto(List<FormViewRelateConfigDto> viewRelateConfigDtoList, Map<Long, Boolean> fieldReads, Map<Long, Boolean> fieldWrites,
			Map<Long, Boolean> fieldRequires, Map<Long, Boolean> fieldDisableEdits, SimpleEmployee employee) {
		if (CollectionUtils.isNotEmpty(viewRelateConfigDtoList)) {
			// The legacy maps are keyed by field id. A DTO that has only a value key looks them up
			// with a null key, and a field missing from a map keeps its value.
			for (FormViewRelateConfigDto view : viewRelateConfigDtoList) {
				Long fieldId = view.getFieldId();
				// Each map only tightens: a read of false hides, a write of false locks, and a
				// true required or disable-edit value sets that flag; conditions are cleared along
				// with the flags.
				if (MapUtils.isNotEmpty(fieldReads) && fieldReads.containsKey(fieldId) && !fieldReads.get(fieldId)) {
					view.setDisplay(false);
					view.setDisplayCondition(null);
				}
				if (MapUtils.isNotEmpty(fieldWrites) && fieldWrites.containsKey(fieldId) && !fieldWrites.get(fieldId)) {
					view.setReadOnly(true);
					view.setReadOnlyCondition(null);
				}
				if (MapUtils.isNotEmpty(fieldRequires) && fieldRequires.containsKey(fieldId) && fieldRequires.get(fieldId)) {
					view.setRequired(true);
					view.setRequiredCondition(null);
				}
				if (MapUtils.isNotEmpty(fieldDisableEdits) && fieldDisableEdits.containsKey(fieldId) && fieldDisableEdits.get(fieldId)) {
					view.setDisableEdit(true);
				}
			}
		}
	}

	/**
	 * Its only caller passes the ids of the config rows it found stale, so the rows are marked
	 * deleted by their own ids.
	 */
	@Override
	@Transactional
	public void batchDelete(List<Long> ids, SimpleEmployee applicant) {
		if (CollectionUtils.isNotEmpty(ids)) {
			formViewRelateConfigDao.batchDeleteByIds(ids, applicant);
		}
	}

	@Override
	public List<FormViewRelateConfig> listByFieldIds(List<Long> fieldIds, SimpleEmployee applicant) {
		// An empty or null id list returns a new empty list without a query.
		if (CollectionUtils.isEmpty(fieldIds)) {
			return new ArrayList<>();
		}
		return formViewRelateConfigDao.listByFieldIds(fieldIds, applicant);
	}

	/**
	 * The form id leads the overloads below that take one: the table has no column for it (the
	 * version or permission id alone owns the rows), so those read by the second id.
	 */
	@Override
	public List<FormViewRelateConfig> listByVersionId(Long formId, Long versionId, Integer isDelete, SimpleEmployee applicant) {
		return this.listByVersionId(versionId, isDelete, applicant);
	}

	@Override
	public List<FormViewRelateConfig> listByParam(FormViewRelateConfigQueryParam param, SimpleEmployee applicant) {
		// Version id, delete flag and config ids all come from the param object and are passed to
		// the DAO together with the applicant.
		return formViewRelateConfigDao.listByParam(param.getVersionId(), param.getIsDelete(), param.getConfigIds(), applicant);
	}

	@Override
	public Map<String, FormViewRelateConfig> getMapByParam(FormViewRelateConfigQueryParam param, SimpleEmployee applicant) {
		Map<String, FormViewRelateConfig> viewRelateMap = new LinkedHashMap<String, FormViewRelateConfig>();
		List<FormViewRelateConfig> viewRelateList = this.listByParam(param, applicant);
		if (CollectionUtils.isNotEmpty(viewRelateList)) {
			for (FormViewRelateConfig viewRelate : viewRelateList) {
				// Same field-id-or-value-key rule as getViewRelateMap, so the two maps can be used
				// in place of each other.
				viewRelateMap.put(viewRelate.getFieldId() == null ? viewRelate.getValueKey() : viewRelate.getFieldId().toString(), viewRelate);
			}
		}
		return viewRelateMap;
	}

	@Override
	public List<FormViewRelateConfig> listBusinessFieldByRefId(Long refId, SimpleEmployee applicant) {
		// The ref id is passed to the DAO as the version id.
		return formViewRelateConfigDao.listBusinessFieldByVersionId(refId, applicant);
	}

	@Override
	public FormViewRelateConfig getByRefIdAndFieldId(Long refId, Long fieldId, SimpleEmployee applicant) {
		// The ref id is used as the version id, together with the field id, to find a single row.
		return formViewRelateConfigDao.getByVersionIdAndFieldId(refId, fieldId, applicant);
	}

	@Override
	public Map<Long, FormViewRelateConfig> getViewRelateMapByVersionId(Long formId, Long versionId, Integer isDelete, SimpleEmployee applicant) {
		return this.getViewRelateMapByVersionId(versionId, isDelete, applicant);
	}

	@Override
	public Map<String, FormViewRelateConfig> getViewRelateMap(Long formId, Long versionId, Integer isDelete, SimpleEmployee applicant) {
		return this.getViewRelateMap(versionId, isDelete, applicant);
	}

	/**
	 * Callers use it for the layout's own configs (as against a field permission's); those are the
	 * rows owned by the layout version id.
	 */
	@Override
	public Map<String, FormViewRelateConfig> getViewRelateMapOnlyLayout(Long formId, Long layoutId, Integer isDelete, SimpleEmployee applicant) {
		return this.getViewRelateMap(layoutId, isDelete, applicant);
	}

	@Override
	@Transactional
	public void physicalDeleteByRefId(Long refId, SimpleEmployee applicant) {
		// Removes the rows through the DAO's physical delete, with the ref id used as the version
		// id.
		formViewRelateConfigDao.physicalDeleteByVersionId(refId, applicant);
	}

	@Override
	public Map<Long, JSONObject> buildOldFormViewRelateConfig(Long formId, Long versionId, SimpleEmployee applicant) {
		// The form id is ignored; the legacy map comes from the version alone.
		return this.buildOldFormViewRelateConfig(versionId, applicant);
	}

	@Override
	@Transactional
	public void saveFormViewRelateConfig(Long formId, Long layoutId, List<FormViewAttrDetailDto> configs, SimpleEmployee applicant) {
		// The form id is ignored; the save runs under the layout id alone.
		this.saveFormViewRelateConfig(layoutId, configs, applicant);
	}

	/**
	 * The table keeps no module, so the rows of the versions are given whatever the module.
	 */
	@Override
	public List<FormViewRelateConfig> listByVersionIdList(List<Long> versionIdList, Integer moduleSource, SimpleEmployee employee) {
		return this.listByVersionIdList(versionIdList, employee);
	}

	/**
	 * The fields and permission details read do not depend on the module, so this is the
	 * conversion above.
	 */
	@Override
	public List<FormViewRelateConfigDto> resetFormViewRelateConfigByPermission(List<FormViewRelateConfigDto> viewRelateConfigDtoList, Long formId,
			ModuleSource moduleSource, List<Long> permissionIds, SimpleEmployee employee) {
		return this.resetFormViewRelateConfigByPermission(viewRelateConfigDtoList, formId, permissionIds, employee);
	}

	@Override
	public Long countWriteFieldByLayoutId(Long versionId, Long formId, SimpleEmployee employee) {
		// The form id is not passed on; the count comes from the version id alone.
		return formViewRelateConfigDao.countWriteField(versionId, employee);
	}

	@Override
	public Long countByFormId(Long formId, SimpleEmployee employee) {
		// Counted in the DAO by form id, with the employee passed along.
		return formViewRelateConfigDao.countByFormId(formId, employee);
	}

	@Override
	public List<Long> listConvertedByFormIds(List<Long> formIds, SimpleEmployee employee) {
		// An empty or null form list returns a new empty list without a query;
		// listConvertedPermissionIds below does the same.
		if (CollectionUtils.isEmpty(formIds)) {
			return new ArrayList<>();
		}
		return formViewRelateConfigDao.listConvertedFormIds(formIds, employee);
	}

	@Override
	public List<Long> listConvertedPermissionIds(List<Long> formIds, SimpleEmployee employee) {
		if (CollectionUtils.isEmpty(formIds)) {
			return new ArrayList<>();
		}
		return formViewRelateConfigDao.listConvertedPermissionIds(formIds, employee);
	}
}
