package com.zalmevel.common.form.metadata.field;

import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.builder.existfield.FormFieldExistUtil;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.field.FormSwitchParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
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
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {
    protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);
    @Autowired
    private FormFieldDao formFieldDao;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Autowired
    private FormService formService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Autowired
    private FormFieldManageService formFieldManageService;
    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    @Resource
    private PublishKitRuntimeUtil publishKitRuntimeUtil;
    @RpcReference
    private ComponentRest componentRest;

    /**
     * Walks the option tree and appends currentOption to the children of every option whose
     * selectionId equals currentOption's parent. Ids are compared as strings, so a numeric 5
     * matches "5". Options without a match are searched recursively through their non-empty
     * children.
     */
    private void getOptionParent(JSONArray options, com.alibaba.fastjson.JSONObject currentOption) {
        for (Object opt : options) {
            com.alibaba.fastjson.JSONObject js2 = (com.alibaba.fastjson.JSONObject) opt;
            if (js2.get("selectionId") != null && currentOption.get("parent") != null
                    && js2.get("selectionId").toString().equals(currentOption.get("parent").toString())) {
                JSONArray jsonArray = js2.getJSONArray("children");
                jsonArray.add(currentOption);
                js2.put("children", jsonArray);
            } else if (js2.get("children") != null && js2.getJSONArray("children").size() > 0) {
                getOptionParent(js2.getJSONArray("children"), currentOption);
            }
        }
    }



    /**
     * Appends to currentOption's children each option whose parent equals currentOption's
     * selectionId, compared as strings.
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
    /**
     * Returns an empty list when formId is null, when no layout version can be resolved, or when
     * no field qualifies. Top-level fields come first, followed by complex child and detail
     * fields.
     */
    @Override
    public List<FormField> listRequiredField(FormFieldSearchEntity entity, SimpleEmployee user) {
        List<FormField> fieldList = new ArrayList<>();
        if (entity.getFormId() != null) {
            List<Long> fieldIdList = new ArrayList<>();
            Map<String, com.alibaba.fastjson.JSONObject> layoutDetailMap;
            //版本id
            Long layoutId = null;
            // Resolution order: an explicit layoutId, then the version of the given multi-layout,
            // then the version of the form's default multi-layout.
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
                // New forms read the required state from the view relate config; old forms read it
                // from the layout detail JSON.
                boolean newForm = formService.checkNewForm(entity.getFormId(), user);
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
                            String required = FreeFormUtil.object4String(detail.get("required"));
                            String readOnly = FreeFormUtil.object4String(detail.get("isReadOnly"));
                            // Both spellings of the read-only flag are accepted; either one set to
                            // "true" makes the field read-only.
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
                                // Layout detail keys are field ids and must be numeric strings.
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
        List<Long> formIdList = fieldParam.getFormIdList();
        // With no formIdList, the query falls back to the single target form.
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
        Object[] paramList = {fieldParam};
        // The key is built after the defaults above are filled in, so a request that omits
        // formIdList or customRelateBrowser shares an entry with one that sets them explicitly.
        // Keep the defaults before this line.
        String key = new RedisCacheKey("FormFieldServiceImpl", "listFormFieldByBrowserConfig", paramList).toString();
        Long redisFormIdKey = fieldParam.getFormIdList().get(0);
        // The cache hash is keyed by the first form id only, so entries for a multi-form request
        // live in that form's bucket. A cached page counts only when its result list is non-null.
        Page<FormField> formFieldPage = (Page<FormField>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + redisFormIdKey, key);
        if (formFieldPage != null && formFieldPage.getResult() != null) {
            return formFieldPage;
        }
        listPartitionsPageEmptyExecByObj(BrowserConfigParam.class, "formIdList", null, fieldParam, page, (param, pageObj) -> {
            ((Page<FormField>)pageObj).setResult(0, formFieldDao.listFormFieldByBrowserConfig4Db((BrowserConfigParam) param, currentUser));
        });
        // This stores the caller's page object, even when the query returned no rows.
        formCacheManager.hsetGeneric("form:hash:field:common:key:" + redisFormIdKey, key, page);
        return page;
    }

    @Override
    public List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee currentUser) {
        return formFieldDao.listFormFieldByComplexId(complexId, currentUser);
    }

    @Override
    public List<FormField> listAllExistsFields(Long formId,List<Long> fieldIds,Integer deleteType, SimpleEmployee employee) {
        // The key includes the employee, so each user gets a separate entry under the form's hash.
        String key = new RedisCacheKey("FormFieldServiceImpl", "listAllExistsFields", new Object[]{formId,fieldIds,deleteType,employee}).toString();
        List<FormField> formFieldList =(List<FormField>)formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // An empty cached list is treated as a miss, so a form with no matching fields queries the
        // database on every call.
        if(CollectionUtils.isEmpty(formFieldList)){
            // With no field ids there is a single query; otherwise the ids go through
            // listPartitions and the partial results are combined.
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
            // Any database other than mysql, sqlserver or postgresql uses number/clob; those three
            // use bigint/text.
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
            // On failure the map is returned as filled so far, possibly empty.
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
        if (ObjectUtil.isEmpty(param.getFormId())) {
            // An empty form id yields the shared immutable empty list, so callers must not add to
            // it.
            return Collections.EMPTY_LIST;
        }
        Long formId = param.getFormId();
        Long subFormId = param.getSubFormId();
        boolean newForm = formService.checkNewForm(param.getFormId(), employee);
        // Old forms take their fields from selectRuleField and skip the label and config
        // enrichment below.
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
        formFieldList.forEach(field -> {
            // Browser components map to their browser type; any other key is used as its own type.
            if (componentKeyAndType.containsKey(field.getComponentKey())) {
                typeSet.add(componentKeyAndType.get(field.getComponentKey()));
            } else {
                typeSet.add(field.getComponentKey());
            }
            if (StringUtils.isNotEmpty(field.getOtherProperties()) && field.getOtherProperties().contains("labelObj")) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getOtherProperties());
                Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
                // The labelObj values are label ids and must parse as long. The keys are property
                // names in the same JSON.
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
                    // Each property takes the translated label name when one exists, otherwise it
                    // keeps its current value.
                    String newVal = lableNameMap.getOrDefault(v.toString(), jsonObject.getString(k));
                    jsonObject.put(k, newVal);
                });
                labelMap.put(fieldId, jsonObject);
            });
        }

        WeaResult<List<ComponentEntity>> listComps;
        if (param.getAppId() != null) {
            // When an app id is given, components come from that app's runtime service instead of
            // the default one.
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
                    // Components are keyed by type; a later entry with the same type replaces an
                    // earlier one.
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
        // All fields are requested with i18n, but without data counts or order properties.
        Map<Long, com.alibaba.fastjson.JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(fieldManageParam, employee);
        if(MapUtils.isEmpty(fieldConfigList)){
            // Returning here, or at the next early return, leaves otherProperties untranslated.
            // Translated labels are written back to the fields only in the loop below.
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
        formFieldList.forEach(field -> {
            if (labelMap.containsKey(field.getId())) {
                field.setOtherProperties(labelMap.get(field.getId()).toJSONString());
            }
            if (fieldConfigMap.containsKey(field.getId())) {
                String fieldConfig = fieldConfigMap.get(field.getId());
                // This uses the same key-to-type mapping as the typeSet above, so the lookup
                // matches the types requested from the component service. If no component is
                // found, null is passed on.
                String type = componentKeyAndType.getOrDefault(field.getComponentKey(), field.getComponentKey());
                ComponentEntity componentEntity1 = compsMap.getOrDefault(type, null);
                field.setLayoutDetail(getFieldConfig(field.getTitle(), type, fieldConfig, componentEntity1));
            }
        });
        return formFieldList;
    }

    @Override
    public boolean batchUpdateConfigByList(List<FormField> formFields, SimpleEmployee currentUser) {
        if(CollectionUtils.isEmpty(formFields)){
            return false;
        }
        // Partition results are not checked; true is returned for any non-empty input.
        listPartitions(formFields, (fieldPart)->{
            return formFieldDao.batchUpdateByList((List<FormField>) fieldPart,currentUser.getTenantKey(),currentUser.getEmployeeId());
        });
        return true;
    }
}
