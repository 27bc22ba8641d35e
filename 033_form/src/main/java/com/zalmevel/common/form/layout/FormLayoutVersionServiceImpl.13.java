package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements
        FormLayoutVersionService {

    protected static final Logger              logger                    = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormService                        formService;

    @Resource
    private FormFieldManageService             formFieldManageService;

    @Resource
    private SubFormService                     subFormService;

    @Resource
    private I18nService                        i18nService;

    private Map<Long, String> buildFieldConfigStringMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean isEdit, boolean needAllField, ModuleSource module, SimpleEmployee employee) {

        // 如果是多版本新增表单 查询固定字段,自定义字段,系统字段
        Object[] paramList = { layoutId, containLayout, isEdit, needAllField,
                FreeFormUtil.getEmployeeLanType(employee, i18nService) };

        // The cache field key covers layoutId, containLayout, isEdit, needAllField and the
        // employee's language type; formId names the hash instead. Module and employee are not in
        // the key, so a cached entry is returned whatever module or employee is passed.
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildFieldConfigStringMapCommon", paramList)
                .toString();

        Map<String, String> fieldConfigMap = (Map) formCacheManager.hgetGeneric(
                "form:hash:layout:common:key:v1:" + formId, key);

        // An empty cached map counts as a miss, so a form with no field configs is rebuilt and
        // written again on every call.
        if (MapUtils.isEmpty(fieldConfigMap)) {
            fieldConfigMap = new LinkedHashMap<String, String>();

            FormLocalDto form = formService.getByIdCache(formId, employee);

            if (form.isMulti()) {
                FieldManageParam param = new FieldManageParam();
                param.setFormId(formId);
                param.setNeedAllFields(needAllField);
                param.setIsEdit(isEdit);
                FormParam param1 = new FormParam();
                param1.setFormId(formId);
                param.setNeedDataCount(false);
                param.setNeedI18N(true);
                param.setNeedOrderProperties(false);
                // Parent relations are only requested when editing.
                param.setNeedParentRel(isEdit);
                param.setSetting(false);

                // A null module falls back to the form's own module.
                if (module == null) {
                    module = form.getModule();
                }
                param.setModule(module);

                // The caller's employee is used only if it has both id and tenantKey. Otherwise
                // the current user is tried, and failing that an employee is built from the form's
                // operator and tenant.
                if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                    employee = (SimpleEmployee) UserContext.getCurrentUser();
                    if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                        employee = new SimpleEmployee();
                        employee.setId(form.getOperator());
                        employee.setTenantKey(form.getTenantKey());
                    }
                }

                Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param,employee);
                if (fieldConfigList != null && !fieldConfigList.isEmpty()) {
                    for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
                        // Configs are stored as JSON text so the cache holds plain strings.
                        fieldConfigMap.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }

            } else {
                //单体表单取layoutDetail字段的配置
                Map<String, String> fieldConfigMapTemp = this.buildFormFieldDetailMap(layoutId, containLayout);
                if (fieldConfigMapTemp != null && !fieldConfigMapTemp.isEmpty()) {
                    fieldConfigMap.putAll(fieldConfigMapTemp);
                }

            }

            // The result is written even when empty, with an eight hour expiry. All key variants
            // for one form share the same hash.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldConfigMap,
                    RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }

        // A LinkedHashMap keeps the iteration order of the source map.
        Map<Long, String> configMap = new LinkedHashMap<Long, String>();

        if (MapUtils.isNotEmpty(fieldConfigMap)) {

            for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {
                // Keys come back from the cache as strings and must be numeric; new Long throws
                // NumberFormatException on any other key.
                configMap.put(new Long(entry.getKey()), entry.getValue());
            }
        }

        return configMap;
    }
  //获取字段配置json对象map
  private Map<String, JSONObject> buildFieldDataKeyConfigStringMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean needSubFormId,   SimpleEmployee employee) {

        logger.info("containLayout:" + containLayout);

          // key datakey 适配 从字段id集合配置中获取key datakey json对象

          Map<String, JSONObject> fieldConfigMap = new LinkedHashMap<String, JSONObject>();

          FieldManageParam param = new FieldManageParam();
          param.setFormId(formId);
          // Unlike the cached builder, this always asks for all fields with no edit flag or parent
          // relations, and its result is not cached.
          param.setNeedAllFields(true);
          param.setNeedDataCount(false);
          param.setNeedI18N(true);
          param.setNeedOrderProperties(false);
          param.setNeedParentRel(false);
          param.setSetting(false);

          if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
              employee = (SimpleEmployee) UserContext.getCurrentUser();
              if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                  employee = new SimpleEmployee();
                  // With no usable employee, the layout's operator and tenant are used; the layout
                  // is loaded without an employee.
                  FormLayoutVersion formLayout = (FormLayoutVersion)this.getById(layoutId, null);
                  employee.setId(formLayout.getOperator().getId());
                  employee.setTenantKey(formLayout.getTenantKey());
              }
          }

          Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param,employee);
          Map<String, String> subFormIdAndDataKey = new HashMap<>(8);
          // The sub-form id to dataKey lookup is only needed when grouping by dataKey.
          if(!needSubFormId){
              List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId,0);
              if(CollectionUtils.isNotEmpty(subForms)){
               for(SubForm subForm : subForms){
                // Sub-forms without an id cannot be matched by any field, so they are skipped.
                if(subForm.getId() == null){
                    continue;
                 }
                 subFormIdAndDataKey.put(subForm.getId().toString(), subForm.getDataKey());
               }
              }
          }
          if (MapUtils.isNotEmpty(fieldConfigList)) {
               for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
                   // Null configs are skipped entirely.
                   if(entry.getValue() != null){
                        JSONObject jsonObject = entry.getValue();
                        if(entry.getValue().containsKey("dataKey")){ //必须有dataKey
                        String dataKey = jsonObject.getString("dataKey");
                        String componentKey = jsonObject.getString("componentKey");
                        String subFormId = jsonObject.getString("subFormId");
                        String key = entry.getKey().toString();
                        // A DataTable field is wrapped in its own object, keyed by field id when
                        // needSubFormId is set and by dataKey otherwise. The wrapper holds the
                        // same key mapped to the config. getOrDefault makes entries with the same
                        // key share one wrapper.
                        if(ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && needSubFormId){
                            JSONObject subFormObj = fieldConfigMap.getOrDefault(key, new JSONObject(new LinkedHashMap<String, Object>()));
                            subFormObj.put(key, jsonObject);
                            fieldConfigMap.put(key,subFormObj);
                            continue;
                        }else if(ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && !needSubFormId){
                            JSONObject subFormObj = fieldConfigMap.getOrDefault(dataKey, new JSONObject(new LinkedHashMap<String, Object>()));
                            subFormObj.put(dataKey, jsonObject);
                            fieldConfigMap.put(dataKey,subFormObj);
                            continue;
                        }
                        else if(subFormId != null){ //存在subformid
                            if(needSubFormId){
                                JSONObject subFormObj = fieldConfigMap.getOrDefault(subFormId, new JSONObject(new LinkedHashMap<String, Object>()));
                                subFormObj.put(dataKey, jsonObject);
                                fieldConfigMap.put(subFormId,subFormObj);
                                continue;
                            }
                            if(subFormIdAndDataKey.containsKey(subFormId)){
                                String subFormDataKey = subFormIdAndDataKey.get(subFormId);
                                JSONObject subFormObj = fieldConfigMap.getOrDefault(subFormDataKey, new JSONObject(new LinkedHashMap<String, Object>()));
                                subFormObj.put(dataKey, jsonObject);
                                fieldConfigMap.put(subFormDataKey,subFormObj);
                            }
                            continue;
                        }else{
                            // A top-level field is keyed by dataKey, so a later field with the
                            // same dataKey replaces an earlier one.
                            fieldConfigMap.put(dataKey, jsonObject);
                            continue;
                        }
                        }else{
                            // Configs without a dataKey stay keyed by their field id string.
                            fieldConfigMap.put(entry.getKey().toString(), jsonObject);
                        }
                   }
               }

          }

        return fieldConfigMap;
  }

    @Override
    public Map<Long, JSONObject> buildFieldConfigJSONObjectMap(Long formId, Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {
        // isEdit is false and needAllField is true through the overload below. A null module means
        // the form's own module.
        return buildFieldConfigJsonObjectMapCommon(formId, layoutId, containLayout, false, null, employee);
    }

    private Map<Long, JSONObject> buildFieldConfigJsonObjectMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean isEdit, ModuleSource module, SimpleEmployee employee) {
        return buildFieldConfigJsonObjectMapCommon(formId, layoutId, containLayout, isEdit, true, module, employee);
    }

    private Map<Long, JSONObject> buildFieldConfigJsonObjectMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean isEdit, boolean needAllField, ModuleSource module, SimpleEmployee employee) {

        Map<Long, JSONObject> fieldConfigMap = new LinkedHashMap<>();

        Map<Long, String> fieldConfigMapTemp = buildFieldConfigStringMapCommon(formId, layoutId, containLayout, isEdit,
                needAllField, module, employee);

        if (!fieldConfigMapTemp.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMapTemp.entrySet()) {
                // Each call parses fresh JSONObjects from the strings, so callers can change them
                // without touching the cached text.
                fieldConfigMap.put(entry.getKey(), JSON.parseObject(entry.getValue()));
            }
        }

        return fieldConfigMap;
    }

    @Override
    public Map<String, String> buildFieldConfigMapString(Long formId, Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {

        Map<String, String> fieldConfigMap = new LinkedHashMap<>();

        Map<Long, String> fieldConfigMapTemp = buildFieldConfigStringMap(formId, layoutId, containLayout, employee);

        if (!fieldConfigMapTemp.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMapTemp.entrySet()) {
                fieldConfigMap.put(entry.getKey().toString(), entry.getValue());
            }
        }

        return fieldConfigMap;
    }

    @Override
    public Map<String, JSONObject> buildFieldConfigMapJSONObject(Long formId, Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {

        Map<String, JSONObject> fieldConfigMap = new LinkedHashMap<>();

        Map<Long, String> fieldConfigMapTemp = buildFieldConfigStringMap(formId, layoutId, containLayout, employee);

        if (!fieldConfigMapTemp.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMapTemp.entrySet()) {
                fieldConfigMap.put(entry.getKey().toString(), JSON.parseObject(entry.getValue()));
            }
        }

        return fieldConfigMap;
    }

    @Override
    public Map<String, String> buildFieldConfigMapByPageLayouts(Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {
        // A new form reads all field configs of the layout's form with no sub-form filter.
        // Otherwise the layout detail map is used.
        boolean newForm = checkNewForm(layoutId, employee);
        if (newForm) {
            FormLayoutVersion layout = (FormLayoutVersion)this.getById(layoutId, employee);
            return buildNewFormFieldConfigMap(layout.getForm().getId(), layoutId, null, true,employee);
        }
        return buildFormFieldDetailMap(layoutId, containLayout);
    }

    @Override
    public Map<String, String> buildNewFieldConfigMapByPageLayouts(Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {
        boolean newForm = checkNewForm(layoutId, employee);
        if (newForm) {
            return buildPageLayoutConfigMap(layoutId, true, employee);
        }
        return buildFormFieldDetailMap(layoutId, containLayout);
    }

    @Override
    public Map<String, JSONObject> buildNewFormFieldConfigMapByPageLayouts(Long layoutId, SimpleEmployee employee) {
        Map<String, JSONObject> resultMap = new LinkedHashMap<>();
        Map<String, String> pageLayoutConfigMap = buildPageLayoutConfigMap(layoutId, true, employee);
        if (pageLayoutConfigMap != null && !pageLayoutConfigMap.isEmpty()) {
            for (Map.Entry<String, String> entry : pageLayoutConfigMap.entrySet()) {
                JSONObject result = JSON.parseObject(entry.getValue());
                // The layout-specific keys are removed from each parsed copy. The source strings
                // are unchanged.
                result.remove("type");
                result.remove("layout");
                result.remove("layoutDetail");
                resultMap.put(entry.getKey(), result);
            }
        }
        return resultMap;
    }

    @Override
    public Map<String, String> buildNewFormFieldConfigMap(Long formId, Long layoutId, Long subFormId,
            boolean needAllFields, SimpleEmployee employee) {
        Map<String, String> resultMap = new LinkedHashMap<>();
        Map<Long, JSONObject> configMap = buildNewFormFieldConfigJSONObjectMap(formId, layoutId, subFormId,
                needAllFields,employee);
        if (configMap != null && !configMap.isEmpty()) {
            for (Map.Entry<Long, JSONObject> entry : configMap.entrySet()) {
                // Configs are serialized back to JSON text, keeping the Long keys as strings.
                resultMap.put(entry.getKey().toString(), entry.getValue().toJSONString());
            }
        }
        return resultMap;
    }

}
