/*
 * Assembles and caches the relation settings a form layout version needs at runtime: a list of
 * per-field view settings and a list of data relations, each data relation enriched with the
 * components it touches and the ids it depends on. buildFormRelateConfigMap reads the layout's
 * field configs, copies view and data relation records into DTOs, and stores the result in a
 * per-form Redis hash. Data relations pass through getRelateFuncIds, which changes both the
 * relation and the shared field-config JSON, and then orderRelateFunc ranks each relation by how
 * deep its chain of dependent relations goes. resetFormRelateConfigMap later folds layout field
 * rules and field-permission details into the view settings list, and when it merges into an
 * existing entry it only moves flags toward their restrictive value.
 */
package com.zalmevel.common.form.relate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.monitor.MonitorField;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.dto.relate.FormDataRelateConfigDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateDetail;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateTypeForm;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单关联ServiceImpl
 */
@Service
public class FormRelateConfigServiceImpl implements FormRelateConfigService {
    final protected static Logger logger = LoggerFactory.getLogger(FormRelateConfigServiceImpl.class);
    
    /**
     * Class name used as the first element of the cache key built in buildFormRelateConfigMap.
     */
    private final static String CURRENT_CLASS_SIMPLE_NAME = FormRelateConfigServiceImpl.class.getSimpleName();
    
    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;

    @Autowired
    private FormDataRelateConfigService formDataRelateConfigService;
    
    /**
     * Remote formula service; showExcelDetail returns the entries of a formula, and each entry's
     * fieldId is treated as a field the formula depends on.
     */
    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;
    
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    
    @Autowired
    private FieldPermissionDetailService fieldPermissionDetailService;
    
    @Resource
    private I18nService i18nService;
    
    /**
     * Holds one Redis hash per form; each cached relation map is a field inside it, keyed by
     * method name, version id and language.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
	
    /**
     * {@inheritDoc}
     */
	@Override
	@Deprecated
	public Map<String, Object> buildFormRelateConfigMap(Long versionId, SimpleEmployee employee) {
	    // The employee's language type is part of the key, so each language gets its own cached
	    // copy of the same version.
	    Object[] paramList = new Object[] { versionId, FreeFormUtil.getEmployeeLanType(employee, i18nService) };
        final String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "buildFormRelateConfigMap", paramList)
                .toString();
        // A version that cannot be found yields a fresh empty map, and nothing is cached for it.
        FormLayoutVersion simpleLayout = this.formLayoutVersionService.getSimpleById(versionId);
		if (simpleLayout == null) {
            return new HashMap<>();
		}
		Long formId = simpleLayout.getForm().getId();
        // All versions of one form share the hash named after the form id; the key picks the
        // version and language within it.
        Map<String, Object> formRelateConfigMap = (Map<String, Object>) formCacheManager.hgetGeneric(
                "form:hash:layout:common:key:v1:" + formId, key);
        // A missing or empty cache entry triggers a rebuild; a result is stored only when the
        // layout has field configs, so a layout without them is rebuilt on every call.
        if (MapUtils.isEmpty(formRelateConfigMap)) {
            formRelateConfigMap = new HashMap<>(8);
			
			// Field configs keyed by field id as a string; the data-relation step below writes
			// extra keys such as relateField, express and monitorFields into these JSON objects.
			Map<String, JSONObject> configMap = this.formLayoutVersionService.buildFieldConfigMapJSONObject(formId, versionId, false, employee);
			if (!configMap.isEmpty()) {
				// 视图关联绑定
                List<FormViewRelateConfigDto> formViewRelateConfigDtoList = new ArrayList<>();
				
                List<FormViewRelateConfig> formViewRelateConfigList = this.formViewRelateConfigService.listByVersionId(formId,
						versionId, 0, employee);
                if (CollectionUtils.isNotEmpty(formViewRelateConfigList)) {
                    for (FormViewRelateConfig viewRelateConfig : formViewRelateConfigList) {
                        FormViewRelateConfigDto viewRelateConfigDto = new FormViewRelateConfigDto();
                        // Spring's BeanUtils copies properties with matching names and compatible
                        // types; anything the DTO lacks is dropped.
                        BeanUtils.copyProperties(viewRelateConfig, viewRelateConfigDto);
                        formViewRelateConfigDtoList.add(viewRelateConfigDto);
					}
                }
                // viewRelateConfig is always set here, as an empty list when the version has no
                // view relations.
                formRelateConfigMap.put("viewRelateConfig", formViewRelateConfigDtoList);
				
                // 数据关联绑定
                List<FormDataRelateConfig> formDataRelateConfigList = this.formDataRelateConfigService
                        .listByVersionId(versionId, employee);
				
				// Resolves every data relation against the field configs and ranks it; the
				// returned map has one entry per field id.
				Map<Long, FormDataRelateConfig> dataRelateMap = this.buildFormDataRelateConfigMap(formId, formDataRelateConfigList, configMap, versionId, employee);
                List<FormDataRelateConfigDto> formDataRelateConfigDtoList = new ArrayList<>();
				if (!dataRelateMap.isEmpty()) {
                    // Iteration follows the map's insertion order, so the DTO list keeps the order
                    // of the relation records, not the rank order.
                    for (Map.Entry<Long, FormDataRelateConfig> entry : dataRelateMap.entrySet()) {
                        FormDataRelateConfigDto formDataRelateConfigDto = new FormDataRelateConfigDto();
                        BeanUtils.copyProperties(entry.getValue(), formDataRelateConfigDto);
                        formDataRelateConfigDtoList.add(formDataRelateConfigDto);
					}
					
				}
                // After this the map holds both lists and is written to the form's hash with a
                // fixed expiry, even when both lists are empty.
                formRelateConfigMap.put("dataRelateConfig", formDataRelateConfigDtoList);
				
				// 存入redis
                formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key,
                        formRelateConfigMap, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
			}
		}
		return formRelateConfigMap;
	}
	
	@Override
	public Map<Long, FormDataRelateConfig> buildFormDataRelateConfigMap(List<FormDataRelateConfig> formDataRelateConfigList, Map<String, JSONObject> configMap, SimpleEmployee employee) {
		// Returns a new empty insertion-ordered map whatever it is given; the overload taking a
		// form id and version id does the resolving.
		return new LinkedHashMap<Long, FormDataRelateConfig>();
	}
	
	@Override
	public Map<Long, FormDataRelateConfig> buildFormDataRelateConfigMap(Long formId, List<FormDataRelateConfig> formDataRelateConfigList, Map<String, JSONObject> configMap, Long versionId, SimpleEmployee employee) {
		// Relations by field id, in the order they were first processed; the id map holds, per
		// field id, the set of ids that relation depends on, used for ranking.
		Map<Long, FormDataRelateConfig> dataRelateMap = new LinkedHashMap<Long, FormDataRelateConfig>(8);
		Map<Long, Set<String>> dataRelateIdMap = new HashMap<Long, Set<String>>(8);
		// A null or empty relation list returns the empty map without building the component map.
		if (CollectionUtils.isNotEmpty(formDataRelateConfigList)) {
            // Built once and shared by every relation in the list, since each conversion looks
            // components up by field id.
            Map<String, Component> componentMap = this.formLayoutVersionService.buildAllComponentMap(formId, employee);
			for (FormDataRelateConfig dataRelate : formDataRelateConfigList) {
				// A relation whose field has no entry in configMap is skipped and appears in
				// neither map.
				this.getRelateFuncIds(dataRelateIdMap, dataRelate, configMap, dataRelateMap, componentMap, employee);
			}
			if (!dataRelateMap.isEmpty()) {
				// Ranking waits until every relation is registered, because a relation's rank
				// depends on the id sets of the relations it reads from.
				this.orderRelateFunc(dataRelateMap, dataRelateIdMap);
			}
			
		}
		return dataRelateMap;
	}
	
	/**
	 * Resolves one data relation: chooses a branch from the field's component class, collects the
	 * ids the relation depends on, converts the involved fields into components for relateMaps,
	 * and writes derived settings back into the shared field config. The relation is then
	 * registered in both maps under its field id.
	 */
	private void getRelateFuncIds(Map<Long, Set<String>> dataRelateIdMap, FormDataRelateConfig dataRelate, Map<String, JSONObject> configMap, Map<Long, FormDataRelateConfig> dataRelateMap, Map<String, Component> componentMap, SimpleEmployee employee) {
		Set<String> fieldIds = new HashSet<>();
		// The relation's field id must be set; it is used as the configMap key and as the key in
		// both result maps.
		Long fieldId = dataRelate.getFieldId();
		JSONObject config = configMap.get(fieldId.toString());
		if (config != null && !config.isEmpty()) {
            String componentKey = config.getString("componentKey");
            // Only for monitor fields on relations without a layout version id: the monitor type,
            // date type and format stored on the relation replace those in the field config, so
            // the component built from it later sees them.
            if (dataRelate.getLayoutVersionId() == null && ComponentType.Monitor.name().equals(componentKey)) {
                if (dataRelate.getMonitorType() != null) {
                    config.put("monitorType", dataRelate.getMonitorType());
                }
                if (dataRelate.getDateType() != null) {
                    config.put("dateType", dataRelate.getDateType());
                }
                if (dataRelate.getFormat() != null) {
                    config.put("format", dataRelate.getFormat());
                }
			}
            Class<?> c = ComponentConfig.getComponentClass(componentKey);
            // Editable components take at most one of three forms, checked in this order: formula,
            // monitor with monitor fields, or related field; a relation with an expression id is
            // always treated as a formula.
            if (EditableComponent.class.isAssignableFrom(c)) {
				
				// A Long's string form is never empty, so this amounts to checking that an
				// expression id is set.
				if (dataRelate.getExpressId() != null && StringUtils.isNotEmpty(dataRelate.getExpressId().toString())) {
                    // 公式
                    Long expressId = dataRelate.getExpressId();
				    // The formula's details come back as a JSON array; entries with a non-empty
				    // fieldId name fields whose values the formula reads.
				    JSONArray resultJsonArray = this.remoteExcelformulaService.showExcelDetail(expressId, employee);
				    if (resultJsonArray != null && !resultJsonArray.isEmpty()) {
				        for (Object o : resultJsonArray) {
				            // Each element is cast to JSONObject; a non-object element throws
				            // ClassCastException here, which nothing in this method catches.
				            JSONObject resultJson = (JSONObject)o;
                            if (resultJson != null && resultJson.containsKey("fieldId")
                                    && StringUtils.isNotEmpty(resultJson.getString("fieldId"))) {
                                String childFieldId = resultJson.getString("fieldId");
                                fieldIds.add(childFieldId);
                                // For each referenced field, the subform and complex-component ids
                                // on its config are added as well, so a relation defined on a
                                // containing subform or complex field also counts as a dependency
                                // during ranking.
                                JSONObject childConfig = configMap.get(childFieldId);
                                // 明细ID
                                if (childConfig != null && !childConfig.isEmpty()
                                        && childConfig.get("subFormId") != null
                                        && StringUtils.isNotEmpty(childConfig.get("subFormId").toString())) {
                                    fieldIds.add(childConfig.get("subFormId").toString());
                                }
                                // 复合
                                if (childConfig != null && !childConfig.isEmpty()
                                        && childConfig.get("complexId") != null
                                        && StringUtils.isNotEmpty(childConfig.get("complexId").toString())) {
                                    fieldIds.add(childConfig.get("complexId").toString());
                                }
				            }
				        }
				    }
				    // 明细ID
				    if (config.get("subFormId") != null && StringUtils.isNotEmpty(config.get("subFormId").toString())) {
                        fieldIds.add(config.get("subFormId").toString());
				    }
				    
				    // The expression id is written into the field config as express.id before
				    // conversion, so the config carries the formula reference.
				    JSONObject express = new JSONObject();
                    express.put("id", expressId);
                    config.put("express", express);
				    
				    Map<String, Component> relateMaps = new HashMap<String, Component>(3);
                    // Only the formula field itself is converted; the fields it reads are recorded
                    // as ids, not as components.
                    this.convertObjectToComponent(config, fieldId.toString(), relateMaps, componentMap);
				    dataRelate.setRelateMaps(relateMaps);
				} else if (componentKey.equals(ComponentType.Monitor.toString()) && dataRelate.getMonitorFields() != null 
                        && StringUtils.isNotEmpty(dataRelate.getMonitorFields())) {
                    // monitorFields is stored as a JSON array string; each element is
                    // re-serialised and parsed into a MonitorField.
                    JSONArray monitorFieldArray = JSONArray.parseArray(dataRelate.getMonitorFields());
                    List<MonitorField> monitorFields = new ArrayList<>();
                    for (Object o : monitorFieldArray) {
                        MonitorField monitorField = JSON.parseObject(o.toString(), MonitorField.class);
                        monitorFields.add(monitorField);
                    }
                    if (CollectionUtils.isNotEmpty(monitorFields)) {
                        for (MonitorField monitorField : monitorFields) {
                            Set<String> tempIds = new HashSet<>();
                            // Type "field" is matched exactly, while "function" ignores case; any
                            // other type contributes no ids.
                            if ("field".equals(monitorField.getType())) {
                                // StringUtils.isNumeric is false for null and empty strings, so
                                // only values made of digits count as field ids.
                                if (StringUtils.isNumeric(monitorField.getValue())) {
                                    tempIds.add(monitorField.getValue());
                                    // 处理日期区间
                                    JSONObject childConfig = configMap.get(monitorField.getValue());
                                    if (childConfig != null && !childConfig.isEmpty()) {
                                        String childComponentKey = childConfig.get("componentKey").toString();
                                        // For a date-interval field, its start and end sub-field
                                        // ids are copied onto the monitor field, so both parts
                                        // become dependencies below. Example: value "100" with
                                        // start fieldId "101" and end "102" gives tempIds {100,
                                        // 101, 102}.
                                        if (childComponentKey.equals(ComponentType.DateInterval.toString())) {
                                            JSONObject start = childConfig.getJSONObject("start");
                                            JSONObject end = childConfig.getJSONObject("end");
                                            monitorField.setStart(start.get("fieldId").toString());
                                            monitorField.setEnd(end.get("fieldId").toString());
                                        }
                                        
                                    }
                                }
                                if (StringUtils.isNumeric(monitorField.getStart())) {
                                    tempIds.add(monitorField.getStart());
                                }
                                if (StringUtils.isNumeric(monitorField.getEnd())) {
                                    tempIds.add(monitorField.getEnd());
                                }
                                // The vacation field, when numeric, is a dependency as well.
                                if (StringUtils.isNumeric(monitorField.getVacation())) {
                                    tempIds.add(monitorField.getVacation());
                                }
                            } else if ("function".equalsIgnoreCase(monitorField.getType())) {
                                // Function values are comma-separated ids taken as they are,
                                // without the numeric check: "12,34" adds "12" and "34".
                                String[] ids = monitorField.getValue().split(",");
                                if (ids.length > 0) {
                                    tempIds.addAll(Arrays.asList(ids));
                                }
                            }
                            if (tempIds.size() > 0) {
                                fieldIds.addAll(tempIds);
                                // 明细
                                for (String id : tempIds) {
                                    JSONObject childConfig = configMap.get(id);
                                    if (childConfig != null && !childConfig.isEmpty()
                                            && childConfig.get("subFormId") != null
                                            && StringUtils.isNotEmpty(childConfig.get("subFormId").toString())) {
                                        fieldIds.add(childConfig.get("subFormId").toString());
                                    }
                                }
                            }
                        }
                    }
                    // 明细ID
                    if (config.get("subFormId") != null && StringUtils.isNotEmpty(config.get("subFormId").toString())) {
                        fieldIds.add(config.get("subFormId").toString());
                    }
                    Map<String, Component> relateMaps = new HashMap<String, Component>(3);
                    // The monitor field is converted before monitorFields is written back, so this
                    // conversion uses the config as it was before that update.
                    this.convertObjectToComponent(config, fieldId.toString(), relateMaps, componentMap);
                    
                    // The updated monitor fields, with start and end filled in from date
                    // intervals, replace the previous value both in the field config and on the
                    // relation.
                    config.put("monitorFields", JSONArray.parseArray(JSON.toJSONString(monitorFields)));
                    dataRelate.setMonitorFields(JSON.toJSONString(monitorFields));
                    dataRelate.setRelateMaps(relateMaps);
                } else if (dataRelate.getRelateField() != null && StringUtils.isNotEmpty(dataRelate.getRelateField())) {
					// Related-field case: the relation's JSON is parsed, stamped with this field's
					// id and copied into the field config under relateField.
					RelateField relateField = JSON.parseObject(dataRelate.getRelateField(), RelateField.class);
					relateField.setId(fieldId.toString());
					config.put("relateField", JSON.parseObject(JSON.toJSONString(relateField)));
                    String relateFieldId = relateField.getFieldId();
                    // The related field is the single dependency of this relation; this field and,
                    // when it has a config, the related field are both converted into relateMaps.
                    fieldIds.add(relateFieldId);
                    Map<String, Component> relateMaps = new HashMap<>(3);
                    this.convertObjectToComponent(config, fieldId.toString(), relateMaps, componentMap);
					JSONObject relateFieldConfig = configMap.get(relateFieldId);
					if (relateFieldConfig != null && !relateFieldConfig.isEmpty()) {
                        this.convertObjectToComponent(relateFieldConfig, relateFieldId, relateMaps, componentMap);
					}
                    // The relation's stored JSON is rewritten so it now carries the id set above.
                    dataRelate.setRelateField(JSON.toJSONString(relateField));
					dataRelate.setRelateMaps(relateMaps);
				}
            } else if (ComplexComponent.class.isAssignableFrom(c) && dataRelate.getRelateField() != null
                    && StringUtils.isNotEmpty(dataRelate.getRelateField())) {
				RelateField relateField = JSON.parseObject(dataRelate.getRelateField(), RelateField.class);
				relateField.setId(fieldId.toString());
				config.put("relateField", JSON.parseObject(JSON.toJSONString(relateField)));
				String relateFieldId = relateField.getFieldId();
				fieldIds.add(relateFieldId);
                Map<String, Component> relateMaps = new HashMap<>(3);
                this.convertObjectToComponent(config, fieldId.toString(), relateMaps, componentMap);
				JSONObject relateFieldConfig = configMap.get(relateFieldId);
				if (relateFieldConfig != null && !relateFieldConfig.isEmpty()) {
                    this.convertObjectToComponent(relateFieldConfig, relateFieldId, relateMaps, componentMap);
				}
				dataRelate.setRelateField(JSON.toJSONString(relateField));
				dataRelate.setRelateMaps(relateMaps);
            } else if (DataTable.class.isAssignableFrom(c) && dataRelate.getRelateDataTable() != null
                    && StringUtils.isNotEmpty(dataRelate.getRelateDataTable())) {
				RelateDataTable relateTable = JSON.parseObject(dataRelate.getRelateDataTable(), RelateDataTable.class);
				relateTable.setId(fieldId.toString());
				config.put("relateDataTable", JSON.parseObject(JSON.toJSONString(relateTable)));
				String relateTableRelateId = relateTable.getRelateId();
				fieldIds.add(relateTableRelateId);
				Set<String> targetIds = new HashSet<String>();
				if (relateTable.getRelateDetails() != null && relateTable.getRelateDetails().size() > 0) {
					for (RelateDetail relateDetail : relateTable.getRelateDetails()) {
						targetIds.add(relateDetail.getTargetId());
					}
				}
				if (relateTable.getRelateTypeForms() != null && relateTable.getRelateTypeForms().size() > 0) {
					for (RelateTypeForm relateTypeForm : relateTable.getRelateTypeForms()) {
						if (relateTypeForm != null && relateTypeForm.getRelateDetails() != null) {
							for (RelateDetail relateDetail : relateTypeForm.getRelateDetails()) {
								targetIds.add(relateDetail.getTargetId());
							}
						}
					}
				}
                Map<String, Component> relateMaps = new HashMap<>(3);
                this.convertObjectToComponent(config, fieldId.toString(), relateMaps, componentMap);
				JSONObject relateTableConfig = configMap.get(relateTableRelateId);
				if (relateTableConfig != null && !relateTableConfig.isEmpty()) {
                    this.convertObjectToComponent(relateTableConfig, relateTableRelateId, relateMaps, componentMap);
				}
				// Target ids without a config entry are skipped.
				for (String targetId : targetIds) {
					JSONObject relateFieldConfig = configMap.get(targetId);
					if (relateFieldConfig != null && !relateFieldConfig.isEmpty()) {
                        this.convertObjectToComponent(relateFieldConfig, targetId, relateMaps, componentMap);
					}
				}
				dataRelate.setRelateDataTable(JSON.toJSONString(relateTable));
				dataRelate.setRelateMaps(relateMaps);
			}
			
			// 子函数IDs 
			dataRelate.setFieldIds(fieldIds);
			
            // 回填
			dataRelateIdMap.put(fieldId, fieldIds);
			// A later relation on the same field id replaces the earlier one here while keeping
			// its original position in the insertion-ordered map.
			dataRelateMap.put(fieldId, dataRelate);
			
		}
		
	}
	
	/**
	 * Adds the component for one field config, plus any sub-components, to relateMaps under their
	 * field ids. Editable fields take the prebuilt component from componentMap; ComboSelect adds
	 * its prebuilt component and each inner select found in componentMap; DateInterval builds
	 * itself via toComponent(String) and adds start, end and itself; every other type is built the
	 * same way and added. A failure is logged and swallowed, leaving whatever was already added.
	 */
	private void convertObjectToComponent(JSONObject fieldConfig, String fieldId, Map<String, Component> relateMaps,
            Map<String, Component> componentMap) {
		try {
            Class<?> cls = ComponentConfig.getComponentClass(fieldConfig.getString("componentKey"));
			// getMethod runs before the branch, so a class without a public toComponent(String)
			// fails even on the editable path and nothing is added for it.
			Method method = cls.getMethod("toComponent", String.class);
			if (EditableComponent.class.isAssignableFrom(cls)) {
				// Editable fields missing from componentMap are left out.
				if (componentMap.containsKey(fieldId)) {
					relateMaps.put(fieldId, componentMap.get(fieldId));
				}
			} else if (ComboSelect.class.isAssignableFrom(cls)) {
				// The ComboSelect is built from the config only to read its selects; the component
				// stored for the combo itself is the prebuilt one from componentMap.
				ComboSelect fieldComponent = (ComboSelect) method.invoke(cls.newInstance(), fieldConfig.toJSONString());
				if (componentMap.containsKey(fieldId)) {
					relateMaps.put(fieldId, componentMap.get(fieldId));
				}
				List<Select> selects = fieldComponent.getSelects();
				if (CollectionUtils.isNotEmpty(selects)) {
					for (Select select : selects) {
						if (componentMap.containsKey(select.getFieldId())) {
							relateMaps.put(select.getFieldId(), componentMap.get(select.getFieldId()));
						}
					}
				}
			} else if (DateInterval.class.isAssignableFrom(cls)) {
				// Start and end are stamped with the interval's field id as complexId before being
				// stored under their own field ids.
				DateInterval fieldComponent = (DateInterval) method.invoke(cls.newInstance(), fieldConfig.toJSONString());
				DateComponent start = fieldComponent.getStart();
				start.setComplexId(fieldComponent.getFieldId());
				relateMaps.put(start.getFieldId(), start);
				DateComponent end = fieldComponent.getEnd();
				end.setComplexId(fieldComponent.getFieldId());
				relateMaps.put(end.getFieldId(), end);
				relateMaps.put(fieldId, fieldComponent);
			} else {
                Component fieldComponent = (Component) method.invoke(cls.newInstance(), fieldConfig.toJSONString());
				relateMaps.put(fieldId, fieldComponent);
			}
		} catch (Exception e) {
            logger.error("error, convert component fail", e);
		}
		
	}
	
    /**
     * 子函数排序
     * 
     * @param dataRelateMap
     * @param dataRelateIdMap
     */
	private void orderRelateFunc(Map<Long, FormDataRelateConfig> dataRelateMap, Map<Long, Set<String>> dataRelateIdMap) {
		// Each relation starts at rank 0 and gets the depth getFuncRank reports for its own
		// dependency set.
		for (Map.Entry<Long, FormDataRelateConfig> entry : dataRelateMap.entrySet()) {
			FormDataRelateConfig dataRelate = entry.getValue();
			int rank = 0;
            dataRelate.setRank(this.getFuncRank(rank, dataRelateIdMap.get(dataRelate.getFieldId()), dataRelateIdMap,
                    dataRelate));
			
		}
	}
	
    /**
     * 递归计算层级
     * 
     * @param rank
     * @param fieldIds
     * @param dataRelateIdMap
     * @param dataRelate
     * @return
     */
    private int getFuncRank(int rank, Set<String> fieldIds, Map<Long, Set<String>> dataRelateIdMap,
            FormDataRelateConfig dataRelate) {
		// Each level gathers the dependency sets of every id that is itself a relation; those ids
		// are added through getFieldIds() and become the next level. Example: relation 1 depends
		// on {"2"}, relation 2 on {"3"}, relation 3 on {"9"}, no relation on 9. For 1: level 0
		// finds 2, next {"3"}; level 1 finds 3, next {"9"}; level 2 finds nothing, so rank 2 and
		// ids 3 and 9 are added. Relation 2 ranks 1, relation 3 ranks 0.
		Set<String> tempFieldIds = new HashSet<>();
		boolean hasChildFunc = false;
		if (fieldIds != null && fieldIds.size() > 0) {
			Set<String> relateIds = new HashSet<String>();
			for (String fieldId : fieldIds) {
				// Ids are parsed as Long; a non-numeric id makes new Long throw
				// NumberFormatException, which is not caught on this path.
				if (dataRelateIdMap.containsKey(new Long(fieldId))) {
					hasChildFunc = true;
					tempFieldIds.addAll(dataRelateIdMap.get(new Long(fieldId)));
					relateIds.addAll(dataRelateIdMap.get(new Long(fieldId)));
				}
				
			}
			if (CollectionUtils.isNotEmpty(relateIds)) {
				// Transitive ids are added to the set returned by the relation's getFieldIds.
				dataRelate.getFieldIds().addAll(relateIds);
			}
			
		}
		if (hasChildFunc || tempFieldIds.size() > 0) {
			// The cap bounds recursion on cycles: if relation 1 depends on 2 and 2 on 1, each
			// level keeps finding a relation and the result stops at rank 20.
			if (rank < 20) {
                rank = this.getFuncRank(rank + 1, tempFieldIds, dataRelateIdMap, dataRelate);
			}
			
		}
		return rank;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> resetFormRelateConfigMap(Map<String, Object> formRelateConfigMap,
            FormLayoutVersion layoutVersion, SimpleEmployee employee) {
        // A null or empty map is replaced by a new one; otherwise the caller's map is modified in
        // place and returned.
        if (formRelateConfigMap == null || formRelateConfigMap.isEmpty()) {
            formRelateConfigMap = new HashMap<>();
        }
        // 重新封装配置
        Set<Long> fieldIds = new HashSet<>();
        // Field ids named in any of the four layout rule maps are collected; whether this union is
        // empty decides which branch runs.
        Map<Long, Boolean> fieldReads = layoutVersion.getFieldReads();
        if (fieldReads != null && !fieldReads.isEmpty()) {
            fieldIds.addAll(fieldReads.keySet());
        }
        Map<Long, Boolean> fieldWrites = layoutVersion.getFieldWrites();
        if (fieldWrites != null && !fieldWrites.isEmpty()) {
            fieldIds.addAll(fieldWrites.keySet());
        }
        Map<Long, Boolean> fieldRequires = layoutVersion.getFieldRequires();
        if (fieldRequires != null && !fieldRequires.isEmpty()) {
            fieldIds.addAll(fieldRequires.keySet());
        }
        Map<Long, Boolean> fieldDisableEdits = layoutVersion.getFieldDisableEdits();
        if (fieldDisableEdits != null && !fieldDisableEdits.isEmpty()) {
            fieldIds.addAll(fieldDisableEdits.keySet());
        }
        if (!fieldIds.isEmpty()) {
            Map<Long, FormViewRelateConfigDto> viewRelateConfigMap = new HashMap<>();
            // Existing view settings are indexed by field id and their ids joined to the set, so
            // every existing entry with a field id is kept; entries without a field id are dropped
            // in this branch.
            if (formRelateConfigMap.containsKey("viewRelateConfig")) {
                List<FormViewRelateConfigDto> viewRelateConfigDtoList = (List<FormViewRelateConfigDto>) formRelateConfigMap
                        .get("viewRelateConfig");
                if (viewRelateConfigDtoList != null && viewRelateConfigDtoList.size() > 0) {
                    for (FormViewRelateConfigDto view : viewRelateConfigDtoList) {
                        Long fieldId = view.getFieldId();
                        if (fieldId != null) {
                            viewRelateConfigMap.put(fieldId, view);
                            fieldIds.add(fieldId);
                        }
                    }
                }
            }
            
            List<FormViewRelateConfigDto> viewRelateConfigDtoList = new ArrayList<>();
            // fieldIds is a HashSet, so the order of the rebuilt list is not tied to the order of
            // the previous list.
            for (Long fieldId : fieldIds) {
                FormViewRelateConfigDto view = new FormViewRelateConfigDto();
                // Existing DTOs are reused and changed in place; new ones start with only the
                // field id set.
                if (viewRelateConfigMap.containsKey(fieldId)) {
                    view = viewRelateConfigMap.get(fieldId);
                } else {
                    view.setFieldId(fieldId);
                }
                // Rules only push flags toward the restrictive value: read false hides, write
                // false makes read-only, require true and disable-edit true set those flags;
                // opposite values leave a flag as it was. Example: reads {5: false}, writes {5:
                // true} gives field 5 display false and readOnly unchanged.
                if (fieldReads != null && fieldReads.containsKey(fieldId) && !fieldReads.get(fieldId)) {
                    view.setDisplay(false);
                }
                if (fieldWrites != null && fieldWrites.containsKey(fieldId) && !fieldWrites.get(fieldId)) {
                    view.setReadOnly(true);
                }
                if (fieldRequires != null && fieldRequires.containsKey(fieldId) && fieldRequires.get(fieldId)) {
                    view.setRequired(true);
                }
                if (fieldDisableEdits != null && fieldDisableEdits.containsKey(fieldId) && fieldDisableEdits.get(fieldId)) {
                    view.setDisableEdit(true);
                }
                viewRelateConfigDtoList.add(view);
            }
            // 添加业务字段
            viewRelateConfigDtoList.addAll(getBusinessFieldConfigDtoList(viewRelateConfigDtoList, formRelateConfigMap, employee));
            formRelateConfigMap.put("viewRelateConfig", viewRelateConfigDtoList);
        } else {
            // 设计器无字段配置时合并业务字段配置
            List<FormViewRelateConfigDto> resetList = new ArrayList<>();
            // With no layout rules, every permission entry is fetched, since the existing-id list
            // passed in is empty.
            List<FormViewRelateConfigDto> businessConfigDtoList = getBusinessFieldConfigDtoList(new ArrayList<>(), formRelateConfigMap, employee);
            List<FormViewRelateConfigDto> viewConfigDtoList = new ArrayList<>();
            if (formRelateConfigMap.containsKey("viewRelateConfig")) {
                viewConfigDtoList = (List<FormViewRelateConfigDto>)formRelateConfigMap.get("viewRelateConfig");
            }
            // 都存在则比较
            if (CollectionUtils.isNotEmpty(businessConfigDtoList) && CollectionUtils.isNotEmpty(viewConfigDtoList)) {
                Set<String> fieldIdSet = new HashSet<>();
                Map<String, FormViewRelateConfigDto> businessConfigDtoMap = new HashMap<>(16);
                Map<String, FormViewRelateConfigDto> viewConfigDtoMap = new HashMap<>(16);
                for (FormViewRelateConfigDto view : businessConfigDtoList) {
                    String fieldId = (view.getFieldId() != null ? view.getFieldId().toString() : view.getValueKey());
                    businessConfigDtoMap.put(fieldId, view);
                    fieldIdSet.add(fieldId);
                }
                for (FormViewRelateConfigDto view : viewConfigDtoList) {
                    String fieldId = (view.getFieldId() != null ? view.getFieldId().toString() : view.getValueKey());
                    viewConfigDtoMap.put(fieldId, view);
                    fieldIdSet.add(fieldId);
                }
                if (CollectionUtils.isNotEmpty(fieldIdSet)) {
                    for (String fieldId : fieldIdSet) {
                        if (businessConfigDtoMap.containsKey(fieldId) && viewConfigDtoMap.containsKey(fieldId)) {
                            FormViewRelateConfigDto viewConfigDto = viewConfigDtoMap.get(fieldId);
                            FormViewRelateConfigDto businessConfigDto = businessConfigDtoMap.get(fieldId);
                            if (!businessConfigDto.isDisplay()) {
                                viewConfigDto.setDisplay(false);
                            }
                            if (businessConfigDto.isReadOnly()) {
                                viewConfigDto.setReadOnly(true);
                            }
                            if (businessConfigDto.isRequired()) {
                                viewConfigDto.setRequired(true);
                            }
                            if (businessConfigDto.getDisableEdit()) {
                                viewConfigDto.setDisableEdit(true);
                            }
                            resetList.add(viewConfigDto);
                        } else if (businessConfigDtoMap.containsKey(fieldId)) {
                            resetList.add(businessConfigDtoMap.get(fieldId));
                        } else {
                            resetList.add(viewConfigDtoMap.get(fieldId));
                        }
                    }
                }
            } else {
                // If either list is empty the two are concatenated, permission entries first.
                resetList.addAll(businessConfigDtoList);
                resetList.addAll(viewConfigDtoList);
            }
            formRelateConfigMap.put("viewRelateConfig", resetList);
        }
        return formRelateConfigMap;
    }

    /**
     * 转化字段权限视图配置
     *
     * @param configDtoList
     * @param formRelateConfigMap
     * @param employee
     * @return
     */
    private List<FormViewRelateConfigDto> getBusinessFieldConfigDtoList(List<FormViewRelateConfigDto> configDtoList,
            Map<String, Object> formRelateConfigMap, SimpleEmployee employee) {
        // Existing entries are indexed by field id so that permission details for fields already
        // configured can be skipped below.
        Map<Long, FormViewRelateConfigDto> configDtoMap = FormUtils.listObjToMapKey(configDtoList, Long.class,
                configDto -> configDto.getFieldId());
        List<FormViewRelateConfigDto> viewRelateConfigDtoList = new ArrayList<>();
        // Without a non-empty permissionId the result is an empty list; a value that is not a
        // valid long makes Long.parseLong throw NumberFormatException.
        if (formRelateConfigMap.get("permissionId") != null && StringUtils.isNotEmpty(formRelateConfigMap.get("permissionId").toString())) {
            // 设置字段权限
            Long permissionId = Long.parseLong(formRelateConfigMap.get("permissionId").toString());
            List<FieldPermissionDetail> fieldPermissionDetails = fieldPermissionDetailService.listByPermissionId(permissionId, employee);
            if (fieldPermissionDetails != null && fieldPermissionDetails.size() > 0) {
                for (FieldPermissionDetail permissionDetail : fieldPermissionDetails) {
                    if (permissionDetail.getFieldId() != null) {
                        // True when the field id is absent from the existing entries, which
                        // includes the case of no existing entries at all.
                        boolean flag = MapUtils.isEmpty(configDtoMap) ? true: MapUtils.isNotEmpty(configDtoMap) && !configDtoMap.containsKey(permissionDetail.getFieldId());
                        if (flag) {
                            FormViewRelateConfigDto view = new FormViewRelateConfigDto();
                            view.setFieldId(permissionDetail.getFieldId());
                            // Permission read maps to display and write to the inverse of
                            // readOnly; required and disable-edit are copied as they are.
                            view.setDisplay(permissionDetail.isFieldRead());
                            view.setReadOnly(!permissionDetail.isFieldWrite());
                            view.setRequired(permissionDetail.getRequired());
                            view.setDisableEdit(permissionDetail.getDisableEdit());
                            viewRelateConfigDtoList.add(view);
                        }
                    } else {
                        // Details without a field id are keyed by their value key and are never
                        // filtered against the existing list.
                        FormViewRelateConfigDto view = new FormViewRelateConfigDto();
                        view.setValueKey(permissionDetail.getValueKey());
                        view.setDisplay(permissionDetail.isFieldRead());
                        view.setReadOnly(!permissionDetail.isFieldWrite());
                        view.setRequired(permissionDetail.getRequired());
                        view.setDisableEdit(permissionDetail.getDisableEdit());
                        viewRelateConfigDtoList.add(view);
                    }
                }
            }
        }
        return viewRelateConfigDtoList;
    }

}
