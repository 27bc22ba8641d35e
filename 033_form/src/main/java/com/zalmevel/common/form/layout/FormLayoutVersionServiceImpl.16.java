package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormService formService;

    @Resource
    private SubFormConfigService subFormConfigService;

    @Resource
    private I18nService i18nService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    /**
     * 重置字段配置
     *
     * @param fieldId       字段id
     * @param configObject  字段配置对象
     */
    private void resetFieldConfig(Long fieldId, JSONObject configObject, Map<Long, JSONObject> fieldConfigMap, Map<String, FormViewRelateConfig> viewRelateMap, Map<Long, FormDataRelateConfig> dataRelateMap,
                                  Map<Long, ExpressFormula> formulaMap, Map<Long, SubFormConfig> subFormConfigMap) {
        // 如果包含在字段配置是中进行覆盖
        if (fieldConfigMap.containsKey(fieldId) || viewRelateMap.containsKey(fieldId.toString())
                || dataRelateMap.containsKey(fieldId)) {
            JSONObject fieldConfig = fieldConfigMap.get(fieldId);
            // 配置信息不为空时覆盖
            if (fieldConfig != null && !fieldConfig.isEmpty()) {
                // 选项布局
                if (configObject.containsKey("optionLayout")) {
                    // Removing optionLayout from the stored field config lets the layout's own
                    // optionLayout survive the putAll below. The removal mutates the JSONObject
                    // held in fieldConfigMap, so later callers passing the same map no longer see
                    // that key.
                    fieldConfig.remove("optionLayout");
                }
                // 重置配置信息
                configObject.putAll(fieldConfig);
            }
            // 构建数据关联配置
            buildFormDataRelateConfig(configObject, formulaMap, dataRelateMap.get(fieldId),
                    false);
            SubFormConfig subFormConfig = subFormConfigMap.get(fieldId);
            JSONObject config = subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfig);
            if (config != null && !config.isEmpty()) {
                configObject.putAll(config);
            }
            // Applied last, so the view-relate flags (display, readOnly, required and the rest)
            // override anything the field config, data relate or sub form config wrote before.
            // viewRelateMap is keyed by the id as a String, while the other maps use Long.
            buildFormViewRelateConfig(configObject, viewRelateMap.get(fieldId.toString()));
        }
    }

    private void buildFormViewRelateConfig(JSONObject configObject, FormViewRelateConfig viewRelateConfig) {
        if (viewRelateConfig != null) {
            JSONObject resetConfig = new JSONObject();
            resetConfig.put("display", viewRelateConfig.getDisplay());
            resetConfig.put("readOnly", viewRelateConfig.getReadOnly());
            resetConfig.put("required", viewRelateConfig.getRequired());
            resetConfig.put("disableEdit", viewRelateConfig.getDisableEdit());
            resetConfig.put("singleRow", viewRelateConfig.getSingleRow());
            // 不需要必填的组件去掉必填
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isNotRequiredComponent(configObject.getString("componentKey"))) {
                resetConfig.put("required", false);
            }
            // otherProperties is merged after the forced required=false, so a "required" key in it
            // wins. The string must parse as a JSON object.
            if (StringUtils.isNotEmpty(viewRelateConfig.getOtherProperties())) {
                JSONObject properties = JSONObject.parseObject(viewRelateConfig.getOtherProperties());
                resetConfig.putAll(properties);
            }
            configObject.putAll(resetConfig);
        } else {
            JSONObject resetConfig = new JSONObject();
            // 明细表
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentType.DataTable.name().equals(configObject.getString("componentKey")) && (FreeFormUtil.checkValueIsNotEmpty(configObject, "required") || FreeFormUtil.checkValueIsNotEmpty(configObject, "display") || FreeFormUtil.checkValueIsNotEmpty(configObject, "readOnly"))) {
                // An absent display defaults to true, and readOnly/required/disableEdit/singleRow
                // default to false. For example, display absent gives true, and display=false
                // gives false.
                resetConfig.put("display", !FreeFormUtil.checkValueIsNotEmpty(configObject, "display") || configObject.getBooleanValue("display"));
                resetConfig.put("readOnly", FreeFormUtil.checkValueIsNotEmpty(configObject, "readOnly") && configObject.getBooleanValue("readOnly"));
                resetConfig.put("required", FreeFormUtil.checkValueIsNotEmpty(configObject, "required") && configObject.getBooleanValue("required"));
                resetConfig.put("disableEdit", FreeFormUtil.checkValueIsNotEmpty(configObject, "disableEdit") && configObject.getBooleanValue("disableEdit"));
                resetConfig.put("singleRow", FreeFormUtil.checkValueIsNotEmpty(configObject, "singleRow") && configObject.getBooleanValue("singleRow"));
                // 控制添加复制删除等
                resetConfig.put("allowAdd", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowAdd") || configObject.getBooleanValue("allowAdd"));
                resetConfig.put("allowCopy", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowCopy") || configObject.getBooleanValue("allowCopy"));
                resetConfig.put("allowDelete", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowDelete") || configObject.getBooleanValue("allowDelete"));
                resetConfig.put("allowEdit", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowEdit") || configObject.getBooleanValue("allowEdit"));
                // requiredRows keeps the stored integer when present and falls back to 1
                // otherwise.
                resetConfig.put("requiredRows", FreeFormUtil.checkValueIsNotEmpty(configObject, "requiredRows") ? configObject.getInteger("requiredRows") : 1);
            } else {
                // Without a view-relate config the flags are reset to defaults, overwriting
                // whatever configObject already held. A DataTable with none of
                // required/display/readOnly set also has allowAdd/allowCopy/allowDelete/allowEdit
                // forced back to true.
                resetConfig.put("display", true);
                resetConfig.put("readOnly", false);
                resetConfig.put("required", false);
                resetConfig.put("disableEdit", false);
                resetConfig.put("singleRow", false);
                // This check ignores case, unlike the exact match in the branch above. A
                // componentKey such as "datatable" therefore always lands here and gets the fixed
                // defaults, discarding its stored required/display/readOnly.
                if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentType.DataTable.name().equalsIgnoreCase(configObject.getString("componentKey"))) {
                    resetConfig.put("allowAdd", true);
                    resetConfig.put("allowCopy", true);
                    resetConfig.put("allowDelete", true);
                    resetConfig.put("allowEdit", true);
                    resetConfig.put("requiredRows", 1);
                }
            }
            configObject.putAll(resetConfig);
        }
    }

    /**
     * 构建数据关联配置
     *
     * @param configObject   组件配置对象
     */
    private void buildFormDataRelateConfig(JSONObject configObject, Map<Long, ExpressFormula> formulaMap, FormDataRelateConfig dataRelateConfig, boolean isField) {
        // A null relate config leaves configObject untouched.
        if (dataRelateConfig != null) {
            JSONObject dataRelate = JSONObject.parseObject(JSON.toJSONString(dataRelateConfig));
            if (dataRelate != null && !dataRelate.isEmpty()) {
                JSONObject resetConfig = new JSONObject();
                // The isField flag switches every output key to its "ff"-prefixed form, e.g.
                // "express" becomes "ffExpress". This keeps field-level and component-level relate
                // settings apart in one config object.
                String expressAttr = isField ? "ffExpress" : "express";
                String monitorFieldsAttr = isField ? "ffMonitorFields" : "monitorFields";
                String relateFieldAttr = isField ? "ffRelateField" : "relateField";
                String relateDataTableAttr = isField ? "ffRelateDataTable" : "relateDataTable";
                String monitorTypeAttr = isField ? "ffMonitorType" : "monitorType";
                String dateTypeAttr = isField ? "ffDateType" : "dateType";
                String formatAttr = isField ? "ffFormat" : "format";
                if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "expressId")) {
                    JSONObject express = new JSONObject();
                    express.put("id", dataRelate.get("expressId"));
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "expressName")) {
                        express.put("name", dataRelate.getString("expressName"));
                    } else if (formulaMap.containsKey(dataRelate.getLong("expressId"))) {
                        ExpressFormula formula = formulaMap.get(dataRelate.getLong("expressId"));
                        express.put("name", formula.getName());
                    }
                    resetConfig.put(expressAttr, express);
                }
                // These three keys are always written, replacing any existing value. The monitor
                // keys below are only written when non-empty, so existing values survive
                // otherwise.
                resetConfig.put(monitorFieldsAttr, FreeFormUtil.convertToJsonArray(dataRelate, "monitorFields"));
                resetConfig.put(relateFieldAttr, FreeFormUtil.convertToJsonObject(dataRelate, "relateField"));
                resetConfig.put(relateDataTableAttr, FreeFormUtil.convertToJsonObject(dataRelate, "relateDataTable"));
                // 监控组件才设置监控相关配置
                if (ComponentType.Monitor.name().equals(configObject.getString("componentKey"))) {
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "monitorType")) {
                        resetConfig.put(monitorTypeAttr, dataRelate.getString("monitorType"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "dateType")) {
                        resetConfig.put(dateTypeAttr, dataRelate.getString("dateType"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "format")) {
                        resetConfig.put(formatAttr, dataRelate.getString("format"));
                    }
                }
                configObject.putAll(resetConfig);
            }
        }
    }

    @Override
    public Map<String, String> buildPageLayoutConfigMap(Long versionId, SimpleEmployee employee){
        // Uses needAllFields=false, so composite components are not expanded into sub-field
        // entries.
        return this.buildPageLayoutConfigMap(versionId,false, employee);
    }

    @Override
    public Map<String, String> buildPageLayoutConfigMap(Long versionId, boolean needAllFields, SimpleEmployee employee){
        Object[] paramList = new Object[] {
                versionId,
                needAllFields,
                FreeFormUtil.getEmployeeLanType(employee, i18nService)
        };
        // The cache key varies by version, needAllFields and language only, not by employee. Users
        // with the same language share the map built under whichever employee filled it first.
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildPageLayoutConfigMap", paramList).toString();
        // 最外层增加缓存
        FormLayoutVersion simpleLayout = this.getSimpleById(versionId);
        if(simpleLayout == null){ // 为空直接返回空
            return new HashMap<>();
        }
        Long formId = simpleLayout.getForm().getId();
        Map<String, String> configMap = (Map) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // An empty cached map counts as a miss. Because the cache is only written when the first
        // layout has components, a layout without components is rebuilt on every call.
        if(MapUtils.isEmpty(configMap)){
            // 老表单不做优化
            boolean newForm = formService.checkNewForm(formId, employee);
            // Old forms skip this cache entirely and take the detail-map path. That result is not
            // stored here.
            if(!newForm){
                return this.buildFormFieldDetailMap(versionId);
            }
            configMap = new LinkedHashMap<>();
            FormLayoutVersion formLayout = this.getById(versionId, employee);
            // Employee resolution runs parameter first, then the current user, then a synthetic
            // employee with the layout's tenant key. That synthetic employee takes its id from the
            // operator; with no operator the id stays null and the layout is logged.
            if(employee == null || employee.getId() == null || employee.getTenantKey() == null){
                employee = (SimpleEmployee) UserContext.getCurrentUser();
                if(employee == null || employee.getId() == null || employee.getTenantKey() == null){
                    employee = new SimpleEmployee();
                    if(formLayout.getOperator() == null){
                        if(logger.isInfoEnabled()){
                            logger.info("buildPageLayoutConfigMap_formLayout{}", JSON.toJSONString(formLayout));
                        }
                    }else{
                        employee.setId(formLayout.getOperator().getId());
                    }
                    employee.setTenantKey(formLayout.getTenantKey());
                }
            }
            List<PageLayoutEntity> pageLayouts = this.listLayoutByPageIdCore(versionId, employee);
            // Only the first page layout is read, after the rewrite step has been applied to it.
            pageLayouts = this.resetPageLayoutsRewrite(pageLayouts, formLayout.getForm().getId(), formLayout.getId(), false, employee);
            if (CollectionUtils.isNotEmpty(pageLayouts)) { // 可能为空
                PageLayoutEntity pageLayout = pageLayouts.get(0);
                if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                    List<LayoutComponentEntity> comps = pageLayout.getComps();
                    Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
                    for (LayoutComponentEntity comp : comps) {
                        JSONObject configObject = JSON.parseObject(comp.getConfig());
                        // A component qualifies when it has a fieldId or subFormId and either a
                        // known componentKey or a type present in the component property map.
                        boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") ||
                                FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) && ((FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) || (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
                        // 是字段组件布局
                        if (checkCondition) {
                            // 非子表的布局
                            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
                                // 属性放进去
                                configMap.put(configObject.getString("fieldId"), configObject.toJSONString());
                                // needAllFields adds a separate entry for each sub-field of a
                                // composite component: ComboSelect selects, DateInterval start/end
                                // and Matrix checkBoxs. Each entry inherits the parent's required.
                                // The parent string is serialized before this, so its stored copy
                                // keeps the sub-objects without that required.
                                if(needAllFields){
                                    String componentKey = configObject.getString("componentKey");
                                    // Unknown component keys yield no class, so only the parent
                                    // entry is written.
                                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                                    if("ComboSelect".equalsIgnoreCase(componentKey)){
                                        JSONArray selects = configObject.getJSONArray("selects");
                                        if(CollectionUtils.isNotEmpty(selects)){
                                            for(Object o1 : selects){
                                                JSONObject select = (JSONObject) o1;
                                                select.put("required",configObject.get("required"));
                                                configMap.put(select.getString("fieldId"), select.toJSONString());
                                            }
                                        }
                                    }else if(c != null && DateInterval.class.isAssignableFrom(c)){
                                        JSONObject start = configObject.getJSONObject("start");
                                        if(start != null){
                                            start.put("required",configObject.get("required"));
                                            configMap.put(start.getString("fieldId"), start.toJSONString());
                                        }
                                        JSONObject end = configObject.getJSONObject("end");
                                        if(end != null) {
                                            end.put("required", configObject.get("required"));
                                            configMap.put(end.getString("fieldId"), end.toJSONString());
                                        }
                                    }else if(c != null && MatrixComponent.class.isAssignableFrom(c)){
                                        JSONArray checkBoxs = configObject.getJSONArray("checkBoxs");
                                        if (CollectionUtils.isNotEmpty(checkBoxs)) {
                                            for(Object o1 : checkBoxs){
                                                JSONObject checkBox = (JSONObject) o1;
                                                checkBox.put("required",configObject.get("required"));
                                                configMap.put(checkBox.getString("fieldId"), checkBox.toJSONString());
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 子表的布局
                                configMap.put(configObject.getString("subFormId"), configObject.toJSONString());
                            }
                        }
                    }
                    //设置缓存
                    formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, configMap, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
                }
            }
        }
        return configMap;
    }

    @Override
    public Map<String, List<String>> getLayoutFieldIdAndValueKey(Long formId, Long versionId, SimpleEmployee employee){
        Map<String, List<String>> result = new HashMap<>(2);
        // A null version or -1 yields an empty result without touching the cache.
        if(versionId == null || "-1".equals(versionId.toString())){
            return result;
        }
        // 增加缓存
        Object[] paramList = new Object[] {
                versionId
        };
        // The key holds only versionId. The employee and language do not affect the cached lists.
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "getLayoutFieldIdAndValueKey", paramList).toString();
        result = (Map) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if(MapUtils.isEmpty(result)) {
            result = new HashMap<>(2);
            // The cheaper layout-only query acts as an existence check before loading full
            // components. Unlike buildPageLayoutConfigMap, no rewrite is applied to the loaded
            // layouts.
            List<PageLayoutEntity> onlyLayouts = formEbuilderDesignerService.listOnlyLayoutByPageId(versionId, employee);
            if (CollectionUtils.isNotEmpty(onlyLayouts)) {
                List<PageLayoutEntity> pageLayouts = this.listLayoutByPageIdCore(versionId, employee);
                if (CollectionUtils.isNotEmpty(pageLayouts)) { // 可能为空
                    PageLayoutEntity pageLayout = pageLayouts.get(0);
                    if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                        List<LayoutComponentEntity> comps = pageLayout.getComps();
                        Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
                        List<String> fieldIdList = new ArrayList<>();
                        List<String> valueKeyList = new ArrayList<>();
                        List<String> fieldIdAndValueKeyList = new ArrayList<>();
                        for (LayoutComponentEntity comp : comps) {
                            JSONObject configObject = JSON.parseObject(comp.getConfig());
                            boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") ||
                                    FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) && ((FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) || (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
                            // 是字段组件布局
                            if (checkCondition) {
                                // 非子表的布局
                                if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
                                    // All lists follow component order and keep duplicates.
                                    // fieldIdAndValueKey interleaves field ids, sub form ids and
                                    // value keys in that same order.
                                    fieldIdList.add(configObject.getString("fieldId"));
                                    fieldIdAndValueKeyList.add(configObject.getString("fieldId"));
                                } else {
                                    // 子表的布局
                                    fieldIdList.add(configObject.getString("subFormId"));
                                    fieldIdAndValueKeyList.add(configObject.getString("subFormId"));
                                }
                            } else if (FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey") && FreeFormUtil.checkValueIsNotEmpty(configObject, "type")) {
                                // Non-field components contribute their valueKey unless their type
                                // is InternalTitle.
                                if(!"InternalTitle".equals(configObject.getString("type"))) {
                                    valueKeyList.add(configObject.getString("valueKey"));
                                    fieldIdAndValueKeyList.add(configObject.getString("valueKey"));
                                }
                            }
                        }
                        // The three lists are stored only when the first layout has components.
                        // Otherwise the empty map is returned and nothing is cached.
                        result.put("fieldId", fieldIdList);
                        result.put("valueKey", valueKeyList);
                        result.put("fieldIdAndValueKey",fieldIdAndValueKeyList);
                        //设置缓存
                        formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, result, RedisConstant.KEY_EXPIRE_TIME_ONE);
                    }
                }
            }
        }
        return result;
    }

}
