/*
 * Lists a form's layouts and applies batch changes to field display properties across several of
 * them. batchUpdateCompsLayoutConfig selects the layouts, loads each field's view config in every
 * layout, overwrites the readOnly, required, display, disableEdit and singleRow flags the request
 * supplies, and saves them in one batch. It then clears the form cache, writes a log entry keyed
 * by a fresh id and stores success and failure counts in the import-rate cache. Layouts that lack
 * a requested field are left unchanged and become failure records in that log, which
 * listOperateResults later reads back by the same id. The *Async entry points wrap the request in
 * a message and run the matching method synchronously through the injected service;
 * batchOperateComps hands component operations to another service.
 */
package com.zalmevel.common.form.formmanage.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.ElogHandleDto;
import com.zalmevel.common.elog.service.impl.LoggerTableService;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.formmanage.FormLayoutBatchSettingDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.excel.model.ImportRate;
import com.zalmevel.common.form.excel.model.OperateCompsResult;
import com.zalmevel.common.form.formapi.FormImportAPIService;
import com.zalmevel.common.form.formmanage.async.FormLayoutBSAsyncClient;
import com.zalmevel.common.form.formmanage.entity.FormCompsLayoutConfigLogEntity;
import com.zalmevel.common.form.formmanage.log.FormLayoutBatchSettingLogUtil;
import com.zalmevel.common.form.formmanage.service.FormLayoutBatchSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.entity.FormLayoutBatchSettingMessage;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SimpleSubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.form.setting.FormLayoutBatchSettingParam;
import com.zalmevel.common.form.param.layout.component.FormCompsLayoutConfigParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.dao.PageLayoutDao;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormLayoutBatchSettingServiceImpl implements FormLayoutBatchSettingService {
    @Resource
    private FormService formService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private PageLayoutDao pageLayoutDao;
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private SubFormConfigService subFormConfigService;
    @Resource
    private LayoutComponentService layoutComponentService;
    /**
     * Form-layout component service, distinct by package from the designer SDK
     * LayoutComponentService above; batchOperateComps delegates to this one.
     */
    @Resource
    private com.zalmevel.common.form.layout.component.LayoutComponentService componentService;
    @Resource
    private FormBuilderService formBuilderService;
    @Resource
    private FormLayoutBSAsyncClient formLayoutBSAsyncClient;
    @Resource
    private FormLayoutBatchSettingService formLayoutBatchSettingService;
    @Resource
    private LoggerTableService loggerTableService;
    @Resource
    private FormImportAPIService formImportApiService;
    @Resource
    private SubFormService subFormService;

    /**
     * Returns only id, name and layout type for each matching layout; when nothing matches, the
     * dto carries no multiples list rather than an empty one.
     */
    @Override
    public WeaResult<FormLayoutBatchSettingDto> listFormLayout(FormLayoutBatchSettingParam params, SimpleEmployee employee){
        List<FormLayoutMultiple> formLayoutMultipleList = queryFormLayoutMultiples(params.getFormId(),params.getQueryType(),params.getMultipleLayoutIds(),params.getLayoutType(),employee);
        FormLayoutBatchSettingDto dto = new FormLayoutBatchSettingDto();
        if(CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            List<FormLayoutMultipleDto> formLayoutMultipleDtos=new ArrayList<>();
            for(FormLayoutMultiple formLayoutMultiple:formLayoutMultipleList){
                FormLayoutMultipleDto multipleDto=new FormLayoutMultipleDto();
                multipleDto.setId(formLayoutMultiple.getId());
                multipleDto.setName(formLayoutMultiple.getName());
                multipleDto.setLayoutType(formLayoutMultiple.getLayoutType());
                formLayoutMultipleDtos.add(multipleDto);
            }
            dto.setMultiples(formLayoutMultipleDtos);
        }
        return WeaResult.success(dto);
    }

    /**
     * Builds the search over non-deleted layouts of the form, optionally restricted to one layout
     * type, where null means any type. queryType 0 keeps only the given ids and sets filterPrint
     * to false, and 1 excludes the given ids. Null or any other value applies no id filter, so
     * every layout of the form is returned.
     */
    private List<FormLayoutMultiple> queryFormLayoutMultiples(Long formId,Integer queryType,List<Long> multipleLayoutIds,LayoutType layoutType,SimpleEmployee employee){
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setIsDelete(0);
        entity.setLayoutType(layoutType);
        if (queryType != null) {
            if (queryType == 0) {
                entity.setLayoutIds(multipleLayoutIds);
                entity.setFilterPrint(false);
            }
            if (queryType == 1) {
                entity.setFilterLayoutIds(multipleLayoutIds);
            }
        }
        return formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,employee);
    }

    /**
     * Runs the update synchronously despite the name; the work happens inside
     * batchUpdateCompsLayoutConfig, reached through buildParamAndSendMessage.
     */
    @Override
    @Transactional
    public WeaResult<FormLayoutBatchSettingDto> batchUpdateCompsLayoutConfigAsync(FormLayoutBatchSettingParam params, SimpleEmployee employee) {
        return batchSendSyncMessage("batchUpdateCompsLayoutConfig",params, employee);
    }



    /**
     * Dispatch shared by both *Async entry points; the layout id list is passed on unchanged from
     * the request.
     */
    private WeaResult<FormLayoutBatchSettingDto> batchSendSyncMessage(String type,FormLayoutBatchSettingParam params, SimpleEmployee employee) {
        List<Long> multipleLayoutIds = params.getMultipleLayoutIds();
        return buildParamAndSendMessage(type, params, multipleLayoutIds, employee);
    }


    /**
     * Copies the request into a fresh param object and packs it into a message with a reduced
     * employee that holds only id, tenant key and username. The copy is a shallow property copy,
     * so nested lists and maps are shared with the original. The message type selects the target
     * method, and an unknown type leaves the result null. The target receives the full employee
     * passed in, not the reduced copy.
     */
    private WeaResult<FormLayoutBatchSettingDto> buildParamAndSendMessage(String type,FormLayoutBatchSettingParam params, List<Long> multipleLayoutIds, SimpleEmployee employee) {
        WeaResult<FormLayoutBatchSettingDto> result = null;
        FormLayoutBatchSettingParam newParams = new FormLayoutBatchSettingParam();
        BeanUtils.copyProperties(params, newParams);
        newParams.setMultipleLayoutIds(multipleLayoutIds);
        FormLayoutBatchSettingMessage message = new FormLayoutBatchSettingMessage();
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(employee.getId());
        simpleEmployee.setTenantKey(employee.getTenantKey());
        simpleEmployee.setUsername(employee.getUsername());
        message.setEmployee(simpleEmployee);
        message.setType(type);
        message.setParams(newParams);
        if ("batchUpdateCompsLayoutConfig".equals(message.getType())) {
            result = formLayoutBatchSettingService.batchUpdateCompsLayoutConfig(message.getParams(), employee);
        } else if ("batchOperateComps".equals(message.getType())) {
            result = formLayoutBatchSettingService.batchOperateComps(message.getParams(), employee);
        }
        return result;
    }


    /**
     * Steps run in a fixed order: select layouts, load configs and names, apply changes, persist,
     * log, then publish the counts. Each step's elapsed time is recorded into the cost-time map
     * taken from the form context, and that map is returned in the dto.
     */
    @Override
    @Transactional
    public WeaResult<FormLayoutBatchSettingDto> batchUpdateCompsLayoutConfig(FormLayoutBatchSettingParam params,SimpleEmployee employee){
        FormContextParam formContextParam = FormContext.get(params.getFormId());
        Map<String, String> costTime = formContextParam.getCostTime();
        long startTime = System.currentTimeMillis();
        //获取布局列表
        List<FormLayoutMultiple> formLayoutMultipleList = queryFormLayoutMultiples(params.getFormId(),0,params.getMultipleLayoutIds(),null,employee);
        // Query type 0 is forced here whatever the request's queryType, so only the listed layout
        // ids are loaded. Configs are looked up by layout version id, so each layout's versionId
        // is parsed as a number; a non-numeric versionId throws NumberFormatException.
        List<Long> formLayoutIds = formLayoutMultipleList.stream().map(layoutMultiple -> Long.parseLong(layoutMultiple.getVersionId())).collect(Collectors.toList());
        // Keyed by the versionId string so parseLayoutConfig can compare it with each config's
        // layout version id turned into text; it also serves as the full set of selected layouts
        // for failure reporting.
        Map<String, FormLayoutMultiple> formLayoutMultipleMap=FormUtils.listObjToMapKey(formLayoutMultipleList, String.class, FormLayoutMultiple::getVersionId);
        FormLayoutUtil.addCostTime(costTime, startTime, "queryFormLayoutMultiples", "");
        startTime = System.currentTimeMillis();
        Map<Long, List<FormViewRelateConfig>> viewRelateConfigMap = new HashMap<>();
        Map<Long, List<SubFormConfig>> subFormConfigMap = new HashMap<>();
        Map<Long, List<LayoutComponentEntity>> layoutComponentMap = new HashMap<>();
        Map<Long, String> fieldNameMap = new HashMap<>();
        // Fills viewRelateConfigMap, with configs grouped by field id, and fieldNameMap, mapping
        // id to title, in place.
        queryLayoutConfig(params, costTime, formLayoutIds, viewRelateConfigMap, subFormConfigMap, layoutComponentMap, fieldNameMap, employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "queryLayoutConfig", "");
        startTime = System.currentTimeMillis();
        List<FormViewRelateConfig> updateFormViewRelateConfigs = new ArrayList<>();
        List<SubFormConfig> updateSubFormConfigs = new ArrayList<>();
        List<LayoutComponentEntity> updateLayoutComponents = new ArrayList<>();
        List<OperateCompsResult> resultList = new ArrayList<>();
        // Mutates the loaded configs and collects them into updateFormViewRelateConfigs, and
        // appends one failure record for each field and layout pair where the field is absent.
        parseLayoutConfig(params, viewRelateConfigMap, subFormConfigMap, layoutComponentMap, updateFormViewRelateConfigs, updateSubFormConfigs, updateLayoutComponents, resultList,fieldNameMap,formLayoutMultipleMap,employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "parseLayoutConfig", "");
        startTime = System.currentTimeMillis();
        //批量更新字段属性
        batchUpdateComponentLayoutConfig(params, costTime, updateFormViewRelateConfigs, updateSubFormConfigs, updateLayoutComponents, employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateComponentLayoutConfig", "");

        startTime = System.currentTimeMillis();
        // A 32-character hex id with the dashes removed. It keys the log entry and is returned as
        // logMainId so listOperateResults can fetch the outcome.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        //日志记录
        batchAddComponentLayoutConfigLog(uuid, params, fieldNameMap, resultList, employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "batchAddComponentLayoutConfigLog", "");
        startTime = System.currentTimeMillis();
        // Every entry in resultList is a failure, so its size is the failure count.
        int failNum = resultList.size();
        // Successes are counted per updated config row, one per field per layout. Example: fields
        // A and B over three selected layouts, with A present in all three and B in one, give 4
        // updates and 2 failures, so the rate is built from 6, 4 and 2.
        ImportRate importRate = new ImportRate(updateFormViewRelateConfigs.size() + failNum, updateFormViewRelateConfigs.size(), failNum);
        importRate.setCode(200);
        // The key is built from the operation name and form id, so every batch update on the same
        // form writes under the same key.
        formImportApiService.setImportRateCache("batchUpdateCompsLayoutConfig_" + params.getFormId(), importRate, employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "setImportRateCache", "");
        FormLayoutBatchSettingDto dto = new FormLayoutBatchSettingDto();
        dto.setCostTime(costTime);
        dto.setLogMainId(uuid);
        return WeaResult.success(dto);
    }

    /**
     * Loads the view configs of the selected layout versions and groups them by field id, so one
     * field maps to its config in every layout that contains it. Then builds the id-to-title map
     * from the form's non-deleted fields, including complex and panel fields, and from its
     * sub-forms; null items are skipped.
     */
    private void queryLayoutConfig(FormLayoutBatchSettingParam params, Map<String, String> costTime, List<Long> formLayoutIds, Map<Long, List<FormViewRelateConfig>> viewRelateConfigMap, Map<Long, List<SubFormConfig>> subFormConfigMap, Map<Long, List<LayoutComponentEntity>> layoutComponentMap, Map<Long, String> fieldNameMap, SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        List<FormViewRelateConfig> viewRelateList = formViewRelateConfigService.listByVersionIdList(formLayoutIds, employee);
        if (CollectionUtils.isNotEmpty(viewRelateList)) {
            for (FormViewRelateConfig viewRelateConfig : viewRelateList) {
                Long fieldId = viewRelateConfig.getFieldId();
                // A list is created the first time a field appears and reused afterwards; the put
                // below stores the same list again.
                List<FormViewRelateConfig> viewRelateConfigs = viewRelateConfigMap.containsKey(fieldId) ? viewRelateConfigMap.get(fieldId) : new ArrayList<>();
                viewRelateConfigs.add(viewRelateConfig);
                viewRelateConfigMap.put(fieldId, viewRelateConfigs);
            }
        }
        FormLayoutUtil.addCostTime(costTime, startTime, "queryLayoutConfig", "queryFormViewRelateConfig");
        startTime = System.currentTimeMillis();
        //查询字段信息
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(params.getFormId());
        entity.setIsDelete(0);
        entity.setNeedOtherProperties(false);
        entity.setContainsComplex(true);
        entity.setContainsPanel(true);
        List<FormField> formFields = formFieldService.listBySearchEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            formFields.forEach(item -> {
                if (item != null) {
                    fieldNameMap.put(item.getId(), item.getTitle());
                }
            });
        }
        // Sub-form titles go into the same map as field titles, so an id present in both keeps the
        // sub-form title because it is written last.
        List<SimpleSubForm> subFormList = subFormService.listSimpleSubFormsByFormId(params.getFormId(),0,employee);
        if(CollectionUtils.isNotEmpty(subFormList)) {
            subFormList.forEach(item -> {
                if(item != null) {
                    fieldNameMap.put(item.getId(), item.getTitle());
                }
            });

        }
        FormLayoutUtil.addCostTime(costTime, startTime, "queryLayoutConfig", "queryFormField");
    }

    /**
     * Each key of fieldLayoutConfigMap is a field id in text form and is parsed as a Long, so a
     * non-numeric key throws NumberFormatException. The edits are applied to the config objects
     * loaded earlier, which are then queued for the batch update.
     */
    private void parseLayoutConfig(FormLayoutBatchSettingParam params, Map<Long, List<FormViewRelateConfig>> viewRelateConfigMap, Map<Long, List<SubFormConfig>> subFormConfigMap, Map<Long, List<LayoutComponentEntity>> layoutComponentMap, List<FormViewRelateConfig> updateFormViewRelateConfigs, List<SubFormConfig> updateSubFormConfigs, List<LayoutComponentEntity> updateLayoutComponents, List<OperateCompsResult> resultList,Map<Long, String> fieldNameMap,Map<String, FormLayoutMultiple> formLayoutMultipleMap, SimpleEmployee employee) {
        Map<String, FormCompsLayoutConfigParam> fieldLayoutConfigMap = params.getFieldLayoutConfigMap();

        for (Map.Entry<String, FormCompsLayoutConfigParam> entry : fieldLayoutConfigMap.entrySet()) {
            Long fieldId = Long.parseLong(entry.getKey());
            FormCompsLayoutConfigParam layoutConfigParam = entry.getValue();
            // Round-tripping through fastjson turns the param into a JSONObject. fastjson leaves
            // out null properties by default, so containsKey tells which flags the request
            // actually set.
            JSONObject configObject = JSONObject.parseObject(JSON.toJSONString(layoutConfigParam));
            // A field whose request sets none of the five flags is skipped entirely: it gets no
            // update and no failure record.
            if (!(configObject.containsKey("readOnly") || configObject.containsKey("required") || configObject.containsKey("display") || configObject.containsKey("disableEdit") || configObject.containsKey("singleRow"))) {
                continue;
            }
            if (viewRelateConfigMap.containsKey(fieldId)) {
                List<String> versionIds=new ArrayList<>();
                List<FormViewRelateConfig> viewRelateConfigs = viewRelateConfigMap.get(fieldId);
                for (FormViewRelateConfig formViewRelateConfig : viewRelateConfigs) {
                    // Each flag is copied only when checkValueIsNotEmpty accepts it, so omitted
                    // flags keep their stored values.
                    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "readOnly")) {
                        formViewRelateConfig.setReadOnly(configObject.getBoolean("readOnly"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "required")) {
                        formViewRelateConfig.setRequired(configObject.getBoolean("required"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "display")) {
                        formViewRelateConfig.setDisplay(configObject.getBoolean("display"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "disableEdit")) {
                        formViewRelateConfig.setDisableEdit(configObject.getBoolean("disableEdit"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "singleRow")) {
                        formViewRelateConfig.setSingleRow(configObject.getBoolean("singleRow"));
                    }
                    // Every touched config gets the operator, tenant key and current time, even if
                    // only one flag changed.
                    formViewRelateConfig.setOperator(employee);
                    formViewRelateConfig.setTenantKey(employee.getTenantKey());
                    formViewRelateConfig.setUpdateTime(new Date());
                    updateFormViewRelateConfigs.add(formViewRelateConfig);
                    // Records, as text, the layout version this config belongs to, for the absence
                    // check below.
                    versionIds.add(String.valueOf(formViewRelateConfig.getLayoutVersionId()));
                }
                // layouts that do not contain this field are reported as failures
                List<String> versionIdList=new ArrayList<>(formLayoutMultipleMap.keySet());
                // Leaves the selected versions that have no config for this field. Example:
                // selected versions 11, 12 and 13 with configs at 11 and 13 leave 12, giving one
                // failure. Matching is by exact string, so both sides must render the id the same
                // way.
                versionIdList.removeAll(versionIds);
                if(CollectionUtils.isNotEmpty(versionIdList)){
                    for(String versionId:versionIdList){
                        FormLayoutMultiple layoutMultiple=formLayoutMultipleMap.get(versionId);
                        // The field name can be null when the id is in neither the field title map
                        // nor the sub-form title map.
                        OperateCompsResult result = new OperateCompsResult.Builder()
                                .fieldId(String.valueOf(fieldId)).fieldName(fieldNameMap.get(fieldId))
                                .layoutId(String.valueOf(layoutMultiple.getId())).layoutName(layoutMultiple.getName())
                                .failureReason(SystemEnv.getHtmlLabelName(302328L, "布局中不存在该字段")).build();
                        resultList.add(result);
                    }
                }
            } else {
                // No selected layout contains the field, so every selected layout yields a failure
                // record with the same reason.
                for(FormLayoutMultiple layoutMultiple:formLayoutMultipleMap.values()){
                    OperateCompsResult result = new OperateCompsResult.Builder()
                            .fieldId(String.valueOf(fieldId)).fieldName(fieldNameMap.get(fieldId))
                            .layoutId(String.valueOf(layoutMultiple.getId())).layoutName(layoutMultiple.getName())
                            .failureReason(SystemEnv.getHtmlLabelName(302328L, "布局中不存在该字段")).build();
                    resultList.add(result);
                }
            }
        }
    }

    /**
     * Persists all edited configs in one call and skips that call when the list is empty. The form
     * cache is cleared whenever a form id is present, even when nothing was updated.
     */
    private void batchUpdateComponentLayoutConfig(FormLayoutBatchSettingParam params, Map<String, String> costTime, List<FormViewRelateConfig> updateFormViewRelateConfigs, List<SubFormConfig> updateSubFormConfigs, List<LayoutComponentEntity> updateLayoutComponents, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(updateFormViewRelateConfigs)) {
            long startTime = System.currentTimeMillis();
            formViewRelateConfigService.batchUpdate(updateFormViewRelateConfigs, employee);
            FormLayoutUtil.addCostTime(costTime, startTime, "batchUpdateComponentLayoutConfig", "batchUpdateFormViewRelateConfig");
        }
        if (params.getFormId() != null) {
            formService.deleteFormCache(params.getFormId(), employee);
        }
    }

    /**
     * Builds the log payload: a label for the query type, the selected layout names only when a
     * query type was given, the requested changes keyed by field title rather than id, and the
     * failure records when there are any. Fields whose id has no title are left out of the change
     * map, and two fields sharing a title keep only the entry iterated last. The payload is
     * written under uuid with the batch-adjust operation and layout-property labels.
     */
    private void batchAddComponentLayoutConfigLog(String uuid, FormLayoutBatchSettingParam params, Map<Long, String> fieldNameMap, List<OperateCompsResult> resultList, SimpleEmployee employee) {
        FormCompsLayoutConfigLogEntity entity = new FormCompsLayoutConfigLogEntity();
        entity.setQueryType(getQueryType(params.getQueryType()));
        if (params.getQueryType() != null) {
            entity.setFormLayoutNames(params.getFormLayoutNames());
        }
        Map<String, FormCompsLayoutConfigParam> configLogMap = new HashMap<>();
        Map<String, FormCompsLayoutConfigParam> configParamMap = params.getFieldLayoutConfigMap();
        for (Map.Entry<String, FormCompsLayoutConfigParam> configParamEntry : configParamMap.entrySet()) {
            String fieldId = configParamEntry.getKey();
            if (fieldNameMap.containsKey(Long.parseLong(fieldId))) {
                String fieldName = fieldNameMap.get(Long.parseLong(fieldId));
                configLogMap.put(fieldName, configParamEntry.getValue());
            }
        }
        entity.setConfigUpdateLogMap(configLogMap);
        if (CollectionUtils.isNotEmpty(resultList)) {
            entity.setOperateResults(resultList);
        }
        FormLayoutBatchSettingLogUtil.addFormLayoutBatchSettingDetails(uuid, SystemEnv.getHtmlLabelName(268381L, "批量调整"), "batchUpdate", String.valueOf(params.getFormId()), SystemEnv.getHtmlLabelName(270411L, "调整布局属性"), "formCompLayoutConfig", null, entity, employee);
    }

    /**
     * Maps the request's queryType to a localized label, falling back to the given default text:
     * null means all layouts, 0 means select and 1 means exclude. Any other value yields an empty
     * string.
     */
    private String getQueryType(Integer queryType) {
        if (queryType == null) {
            return SystemEnv.getHtmlLabelName(92000L, "全部");
        }
        if (queryType == 0) {
            return SystemEnv.getHtmlLabelName(270301L, "选择");
        }
        if (queryType == 1) {
            return SystemEnv.getHtmlLabelName(270300L, "排除");
        }
        return "";
    }

    @Override
    public WeaResult<FormLayoutBatchSettingDto> batchOperateCompsAsync(FormLayoutBatchSettingParam params, SimpleEmployee employee) {
        return batchSendSyncMessage("batchOperateComps",params,employee);
    }

    /**
     * Copies the properties with matching names and types from the batch param into the component
     * operation param, and returns the component service's result unchanged.
     */
    @Override
    public WeaResult<FormLayoutBatchSettingDto> batchOperateComps(FormLayoutBatchSettingParam params, SimpleEmployee employee) {
        FormCompsOperateParam operateParam=new FormCompsOperateParam();
        BeanUtils.copyProperties(params,operateParam);
        return componentService.batchOperateComps(operateParam,employee);
    }

    /**
     * Reads back the log written by batchUpdateCompsLayoutConfig, using the logMainId it returned,
     * and rebuilds the failure records from it. When no log is found the dto carries no result
     * list; when a log has no results entry it carries an empty list.
     */
    @Override
    public WeaResult<FormLayoutBatchSettingDto> listOperateResults(FormLayoutBatchSettingParam params, SimpleEmployee employee) {
        String logMainId = params.getLogMainId();
        FormLayoutBatchSettingDto batchSettingDto=new FormLayoutBatchSettingDto();
        ElogHandleDto elogHandleDto = loggerTableService.getDetailByUUID("form", "batch_setting_", logMainId, employee.getTenantKey());
        if(elogHandleDto != null){
            List<OperateCompsResult> resultList = new ArrayList<>();
            List<Map> detailList= elogHandleDto.getDetailMapList();
            // Only the first detail row is read; an empty detail list throws
            // IndexOutOfBoundsException.
            Map valueChanges = detailList.get(0);
            if (valueChanges.containsKey("valueschanges")) {
                // Each change entry is text. The one tagged with the operateResults prefix holds
                // the failure records as a JSON array after that prefix, and if several entries
                // match, the last one parsed wins.
                ArrayList<String> valueChangeList = (ArrayList<String>)valueChanges.get("valueschanges");
                for (String changeValue : valueChangeList) {
                    if (changeValue.contains("【operateResults】：")) {
                        changeValue = changeValue.replace("【operateResults】：", "");
                        // An entry with nothing after the prefix is not parsed, so the list stays
                        // as it was.
                        if(StringUtils.isNotEmpty(changeValue)){
                            resultList = JSONArray.parseArray(changeValue, OperateCompsResult.class);
                        }
                    }
                }
            }
            batchSettingDto.setOperateResults(resultList);
        }
        return WeaResult.success(batchSettingDto);
    }



}
