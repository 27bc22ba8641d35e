/*
 * Applies batch edits to a form's stored page layouts and keeps the form's field list and view
 * ordering in step with them. batchOperateComps loads the selected layout versions and their page
 * layouts, and parses each page's components into lookup maps keyed by node id, component id and
 * field id. It then adds, deletes or repositions components: on flow pages by rewriting parent and
 * child node lists, on excel pages by shifting workbook cells, spans, rows and columns. Changed
 * versions collect in a map and are then either saved as new versions or updated in place,
 * together with view relate configs whose show orders come from the edit. Other public methods
 * reuse the same delete path to strip deleted fields and sub-layouts from a layout, using id lists
 * cached in Redis hashes; they also append components below an excel sheet's content and pass page
 * layouts on to the designer page-layout service.
 */
package com.zalmevel.common.form.layout.component.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.formmanage.FormLayoutBatchSettingDto;
import com.zalmevel.common.form.dto.layout.component.AppendCompsDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.entity.FormOperateCompLogEntity;
import com.zalmevel.common.form.formmanage.log.FormLayoutBatchSettingLogUtil;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.layout.template.initstyle.FormLayoutInitStyleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.relate.FormRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.ebuilder.common.util.Util;
import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import java.util.Collections;
import cn.hutool.core.util.RandomUtil;
import com.google.gson.Gson;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import java.util.Date;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.util.MultilingualUtil;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.dto.UpdateLayoutComponentTypeDto;
import java.util.Arrays;
import com.zalmevel.common.excellayout.enums.ColumnType;
import com.zalmevel.teams.core.entity.IdEntity;

/**
 * 组件操作定义服务
 */
@AopClass
@Service
public class LayoutComponentServiceImpl implements LayoutComponentService {

    private static final Logger logger = LoggerFactory.getLogger(LayoutComponentServiceImpl.class);
    private static final String CURRENT_CLASS_SIMPLE_NAME = "LayoutComponentServiceImpl";
    @Resource
    protected I18nService i18n;
    @Resource
    private FormService formService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormLayoutVersionService formLayoutService;
    @Resource
    private PageLayoutService pageLayoutService;
    /**
     * The designer SDK's component service, a different type from the form-level
     * LayoutComponentService this class implements; batchChangeComponentType forwards its type
     * updates here.
     */
    @Resource
    private com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService layoutComponentService;
    @Resource
    private FormBuilderService formBuilderService;
    @Resource
    private FormDataService formDataService;
    @Resource
    private FormFieldManageService formFieldManageService;
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private SubFormService subFormService;
    @Resource
    private FormBaseSettingService formBaseSettingService;
    /**
     * Saves the batch result: batchCreateFormLayouts takes the versions that get a new version,
     * and batchUpdateFormLayouts takes those changed in place.
     */
    @Resource
    private FormLayoutInitStyleService initStyleService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    /**
     * buildComps calls its initLayoutComponent to turn typed Component objects into layout
     * component entities for the page's layout type.
     */
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
    /**
     * Its properties map is the second test in isValidFormComponent, used when FormLayoutUtil does
     * not already accept a component's config as a form component.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    /**
     * Redis hash cache used by deleteLayoutComps and the two queryDelete methods; every write here
     * uses RedisConstant.KEY_EXPIRE_TIME_ONE as its expiry.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    /**
     * Used only to read the employee's language type, which becomes one part of the
     * deleteLayoutComps cache key.
     */
    @Resource
    private I18nService i18nService;

    /**
     * 已废弃，不做任何处理
     *
     * @deprecated {@link LayoutComponentService#batchOperateComps(FormCompsOperateParam, SimpleEmployee)}
     */
    @Override
    @Deprecated
    public void appendComps(AppendCompsDto appendCompsDto, SimpleEmployee loginUser) {

    }


    /**
     * 已废弃，不做任何处理
     *
     * @deprecated {@link LayoutComponentService#batchOperateComps(FormCompsOperateParam, SimpleEmployee)}
     */
    @Override
    @Deprecated
    public void operateComps(FormCompsOperateParam operateParam, SimpleEmployee loginUser) {
    }

    /**
     * 批量操作组件（添加、删除、调整位置）
     */
    @Transactional
    @Override
    public WeaResult<FormLayoutBatchSettingDto> batchOperateComps(FormCompsOperateParam operateParam, SimpleEmployee loginUser) {
        // Every later lookup and the log entry are scoped by this form id; without it nothing is
        // read or changed and a failure result with a localized message is returned.
        Long formId = operateParam.getFormId();
        if (formId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(270596L, "表单id不能为空"), true);
        }
        // beginTime is reset before each stage, and FormLayoutUtil.addCostTime records each
        // stage's elapsed time under a stage name in the cost map taken from the form context.
        long beginTime = System.currentTimeMillis();
        Form form = formService.getById(formId, loginUser);
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(270599L, "未查询到对应表单"), true);
        }
        // A null id list makes queryFormLayoutMultiples return every layout of the form that has
        // isDelete 0; a given list narrows the result to those layouts.
        List<Long> multipleLayoutIds = operateParam.getMultipleLayoutIds();
        List<FormLayoutMultiple> formLayoutMultipleList = queryFormLayoutMultiples(formId, multipleLayoutIds, loginUser);
        // The cost map lives in the per-form context, so the timings of every stage of this
        // request accumulate in one place.
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        FormLayoutUtil.addCostTime(costTime, beginTime, "queryFormAndLayoutMultiple", "");
        //获取表单字段
        beginTime = System.currentTimeMillis();
        // Maps each field id to its JSON property string. It supplies the field titles for the
        // log, the properties merged into components while parsing, the configs used to build
        // components for fields missing from a page, and the check for existing fields in the
        // field-manage step.
        Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(formId, 0, loginUser);
        FormLayoutUtil.addCostTime(costTime, beginTime, "buildFieldConfigMap", "");
        // Collects, by layout version id, each version with at least one changed page. Only the
        // versions in this map are saved at the end; unchanged versions are left alone.
        Map<Long, FormLayoutVersion> formLayoutVersionMap = new HashMap<>();
        //添加组件
        Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps = new HashMap<>();
        //删除组件
        Map<Long, Set<String>> deleteFormLayoutCompMaps = new HashMap<>();
        // Per layout id, the field key to show order map produced by an add; buildRelateConfig
        // turns these numbers into view relate show orders.
        Map<Long, Map<String, Integer>> viewRelateShowOrderMap = new HashMap<>();
        // Maps an Aggregate component's field id to its refId. It is shared across every page and
        // layout of the request, so entries found on one page also drive the deletes on later
        // pages.
        Map<String, String> aggregateFieldIdMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            // Each layout multiple refers to its version through a string versionId; the parsed
            // ids are also passed to the page layout service as page ids.
            List<Long> formLayoutIds = formLayoutMultipleList.stream().map(layoutMultiple -> Long.parseLong(layoutMultiple.getVersionId())).collect(Collectors.toList());
            List<FormLayoutVersion> formLayoutVersions = formLayoutService.findFormLayoutIds(formLayoutIds);
            if (CollectionUtils.isNotEmpty(formLayoutVersions)) {
                beginTime = System.currentTimeMillis();
                //按版本id获取布局类型
                Map<String, FormLayoutMultiple> formLayoutMultipleMap = FormUtils.listObjToMapKey(formLayoutMultipleList, String.class, FormLayoutMultiple::getVersionId);
                Map<Long, List<PageLayoutEntity>> pageLayoutMap = pageLayoutService.listLayoutByPageIds(formLayoutIds, loginUser.getTenantKey(), loginUser.getUserId());
                FormLayoutUtil.addCostTime(costTime, beginTime, "listLayoutByPageIds", "");
                Map<String, String> fieldNameMap = new HashMap<>();
                // Builds a field id to title map for the log only; an empty field config map
                // leaves it empty, and the log then names no fields.
                if (!fieldConfigMap.isEmpty()) {
                    // 收集字段id与字段标题的对应关系
                    for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                        String otherProperties = entry.getValue();
                        // Each stored property string is parsed as JSON and only its title is
                        // kept, so the log shows field titles rather than raw ids.
                        JSONObject compConfig = JSONObject.parseObject(otherProperties);
                        Long filedId = entry.getKey();
                        fieldNameMap.put(filedId.toString(), compConfig.getString("title"));
                    }
                }
                //记录日志
                beginTime = System.currentTimeMillis();
                // Written once per request, before any layout is changed, and only when field ids
                // were given.
                batchAddOperateParamsLog(operateParam, fieldNameMap, loginUser);
                FormLayoutUtil.addCostTime(costTime, beginTime, "batchAddOperateParamsLog", "");
                for (FormLayoutVersion formLayout : formLayoutVersions) {
                    // A version is processed only when both its layout multiple and its page
                    // layouts were found; a version missing either is skipped without notice.
                    if (formLayoutMultipleMap.containsKey(formLayout.getId().toString()) && pageLayoutMap.containsKey(formLayout.getId())) {
                        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleMap.get(formLayout.getId().toString());
                        List<PageLayoutEntity> pageLayouts = pageLayoutMap.get(formLayout.getId());
                        // Every page of a version is handled. The page index is passed down so an
                        // edited page can be written back into the version's page list at the same
                        // position.
                        for (int i = 0; i < pageLayouts.size(); i++) {
                            PageLayoutEntity pageLayout = pageLayouts.get(i);
                            //1.流程表单布局处理
                            if (LayoutType.FLOW.equals(formLayoutMultiple.getLayoutType())) {
                                //获取原有组件
                                LinkedHashMap<String, LayoutComponentEntity> compsMap = new LinkedHashMap<>();
                                // These maps are rebuilt from each page's own components. compsMap
                                // and nodeRelationMap are LinkedHashMaps because the rebuilt flow
                                // component list follows their insertion order, which is the
                                // page's original order.
                                Map<String, String> fieldIdNodeIdMap = new HashMap<>();
                                LinkedHashMap<String, ComponentConfigDto> nodeRelationMap = new LinkedHashMap<>();
                                HashMap<String, List<String>> parentNodeMap = new HashMap<>();
                                Set<String> removeNodeIds = new HashSet<>();
                                Set<String> removeFieldIds = new HashSet<>();
                                //从CompsStr中解析出布局关系
                                parseFlowLayoutComps(pageLayout.getComps(), fieldIdNodeIdMap, fieldConfigMap, aggregateFieldIdMap, compsMap, nodeRelationMap, parentNodeMap, operateParam, removeNodeIds, removeFieldIds);
                                // Exactly one of the three branches runs for the page, chosen by
                                // the operation type.
                                if (FormCompsOperateParam.APPEND_COMPS.equals(operateParam.getType())) {
                                    //从字段模板中读取更多组件属性
                                    buildComps(costTime, LayoutType.FLOW, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //添加组件操作
                                    addCompsToFlowLayout(costTime, form, formLayout, i, pageLayout, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, formLayoutMultiple, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, loginUser);
                                }
                                // A delete needs no buildComps step: it works only from the
                                // requested field ids and the maps parsed from the page.
                                if (FormCompsOperateParam.DELETE_COMPS.equals(operateParam.getType())) {
                                    //删除组件操作
                                    deleteCompsToFlowLayout(costTime, formLayout, i, pageLayout, aggregateFieldIdMap, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, operateParam, deleteFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, false, removeNodeIds, removeFieldIds);
                                }
                                // A position change is a delete followed by an add of the same
                                // fields. buildComps first stores the existing components of the
                                // moved fields in operateParam; the delete pass removes them with
                                // clearConfigMap true, so the maps forget those fields; the add
                                // pass then places them again. Without clearing, the add pass
                                // would see the fields as still present and skip them.
                                if (FormCompsOperateParam.CHANGE_POSITION.equals(operateParam.getType())) {
                                    // For fields already on the page, buildComps returns the
                                    // existing component objects taken from compsMap, so the add
                                    // pass below places those same components.
                                    buildComps(costTime, LayoutType.FLOW, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //删除组件操作
                                    deleteCompsToFlowLayout(costTime, formLayout, i, pageLayout, aggregateFieldIdMap, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, operateParam, deleteFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, true, removeNodeIds, removeFieldIds);
                                    //添加组件操作
                                    addCompsToFlowLayout(costTime, form, formLayout, i, pageLayout, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, formLayoutMultiple, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, loginUser);
                                }
                            }
                            //2.excel表单布局处理
                            if (LayoutType.EXCEL.equals(formLayoutMultiple.getLayoutType())) {
                                // Excel pages also need component id to node id links, the child
                                // ids of each container sheet, and an index from field id to that
                                // field's InternalTitle placement.
                                Map<String, Set<String>> parentComponentIdMap = new HashMap<>();
                                Map<String, String> componentIdNodeIdMap = new HashMap<>();
                                Map<String, String> fieldIdNodeIdMap = new HashMap<>();
                                Map<String, ComponentConfigDto> componentConfigMap = new HashMap<>();
                                Map<String, LayoutComponentEntity> compsMap = new HashMap<>();
                                Map<String, ComponentConfigDto> compTitlePositionMap = new HashMap<>();
                                // Ids of MultiContent components; after the field deletes, each is
                                // checked to see whether all of its children are gone.
                                Set<String> multiContentCompIds = new HashSet<>();
                                //从compsStr中解析出布局关系
                                parseExcelLayoutComps(pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, fieldConfigMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap);
                                // Excel inserts, like flow inserts, start by turning the requested
                                // field ids into components.
                                if (FormCompsOperateParam.APPEND_COMPS.equals(operateParam.getType())) {
                                    //从字段模板中读取更多组件属性
                                    buildComps(costTime, LayoutType.EXCEL, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //添加组件操作
                                    addCompsToExcelLayout(costTime, formLayout, i, pageLayout, fieldIdNodeIdMap, compsMap, componentConfigMap, compTitlePositionMap, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap);
                                }
                                // clearConfigMap false: a pure delete does not need the parse maps
                                // cleaned afterwards, since no add pass follows.
                                if (FormCompsOperateParam.DELETE_COMPS.equals(operateParam.getType())) {
                                    deleteCompsToExcelLayout(costTime, formLayout, i, pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap, operateParam, deleteFormLayoutCompMaps, formLayoutVersionMap, false);
                                }
                                // Same delete-then-add pattern as for flow pages, with
                                // clearConfigMap true so the add pass sees the moved fields as
                                // absent.
                                if (FormCompsOperateParam.CHANGE_POSITION.equals(operateParam.getType())) {
                                    buildComps(costTime, LayoutType.EXCEL, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //删除组件操作
                                    deleteCompsToExcelLayout(costTime, formLayout, i, pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap, operateParam, deleteFormLayoutCompMaps, formLayoutVersionMap, true);
                                    //添加组件操作
                                    addCompsToExcelLayout(costTime, formLayout, i, pageLayout, fieldIdNodeIdMap, compsMap, componentConfigMap, compTitlePositionMap, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only for type 1, which getGroupName labels as adding fields, are the added components
        // also registered as form fields. This runs even when no layout was found, and fields that
        // already exist are skipped there.
        if (operateParam.getType() == 1) {
            beginTime = System.currentTimeMillis();
            addCompsToFieldManage(form, fieldConfigMap, operateParam.getComps(), loginUser);
            FormLayoutUtil.addCostTime(costTime, beginTime, "addCompsToFieldManage", "");
        }
        // Changed versions are split between creating a new version and updating in place, each
        // with its own relate config map keyed by layout id.
        List<FormLayoutVersion> createFormLayouts = new ArrayList<>();
        List<FormLayoutVersion> updateFormLayouts = new ArrayList<>();
        Map<Long, List<FormRelateConfig>> createFormRelateConfigMap = new HashMap<>();
        Map<Long, List<FormRelateConfig>> updateFormRelateConfigMap = new HashMap<>();
        // Nothing is saved when no page changed.
        if (!formLayoutVersionMap.isEmpty()) {
            beginTime = System.currentTimeMillis();
            List<Long> layoutIds = new ArrayList<>(formLayoutVersionMap.keySet());
            // Whether the form is set to generate layout versions; combined with the per-layout
            // count below, it decides between creating a new version and updating the existing
            // one.
            boolean generateLayoutVersion = formBaseSettingService.getGenerateLayoutVersion(form, loginUser);
            // One count per layout id from the data service, fetched for all changed layouts at
            // once.
            Map<Long, Long> fieldCountMap = formDataService.getCountByLayoutIds(layoutIds, loginUser);
            // The layouts' existing view relate configs, loaded in one query and grouped by layout
            // version id.
            Map<Long, List<FormViewRelateConfig>> sourceViewConfigMap = buildSourceViewRelateMap(layoutIds, loginUser);
            for (Long layoutId : layoutIds) {
                Long fieldCount = fieldCountMap.get(layoutId);
                // A new version is created only when version generation is on and the layout's
                // count is not zero; otherwise the version is updated in place. Example: with
                // generation on, a count of 5 goes to createFormLayouts and a count of 0 goes to
                // updateFormLayouts.
                if (generateLayoutVersion && !fieldCount.equals(0L)) {
                    createFormLayouts.add(formLayoutVersionMap.get(layoutId));
                    // The relate configs for this layout are built into the map that matches the
                    // save path chosen for it.
                    buildRelateConfig(layoutId, createFormRelateConfigMap, sourceViewConfigMap, addFormLayoutCompMaps, deleteFormLayoutCompMaps, viewRelateShowOrderMap, loginUser);
                } else {
                    updateFormLayouts.add(formLayoutVersionMap.get(layoutId));
                    buildRelateConfig(layoutId, updateFormRelateConfigMap, sourceViewConfigMap, addFormLayoutCompMaps, deleteFormLayoutCompMaps, viewRelateShowOrderMap, loginUser);
                }
            }
            FormLayoutUtil.addCostTime(costTime, beginTime, "buildRelateConfig", "");
        }

        // All new versions are created in one batch call, together with their relate configs.
        if (CollectionUtils.isNotEmpty(createFormLayouts)) {
            beginTime = System.currentTimeMillis();
            FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam();
            saveParam.setForm(form);
            saveParam.setFormLayouts(createFormLayouts);
            saveParam.setRelateConfigMap(createFormRelateConfigMap);
            initStyleService.batchCreateFormLayouts(saveParam, loginUser);
            FormLayoutUtil.addCostTime(costTime, beginTime, "batchCreateFormLayouts", "");
        }
        // All in-place updates go in one batch call, together with their relate configs.
        if (CollectionUtils.isNotEmpty(updateFormLayouts)) {
            beginTime = System.currentTimeMillis();
            FormLayoutMultipleSaveParam updateParam = new FormLayoutMultipleSaveParam();
            updateParam.setForm(form);
            updateParam.setFormLayouts(updateFormLayouts);
            updateParam.setRelateConfigMap(updateFormRelateConfigMap);
            initStyleService.batchUpdateFormLayouts(updateParam, loginUser);
            FormLayoutUtil.addCostTime(costTime, beginTime, "batchUpdateFormLayouts", "");
        }
        // The returned DTO is empty; callers learn only that the operation succeeded.
        FormLayoutBatchSettingDto dto = new FormLayoutBatchSettingDto();
        return WeaResult.success(dto);
    }


    /**
     * 记录日志
     */
    private void batchAddOperateParamsLog(FormCompsOperateParam operateParam, Map<String, String> fieldNameMap, SimpleEmployee loginUser) {
        // Nothing is logged when no field ids were given, so a request that only deletes
        // sub-layouts leaves no log entry.
        if (CollectionUtils.isNotEmpty(operateParam.getFieldIds())) {
            FormOperateCompLogEntity entity = new FormOperateCompLogEntity();
            //查询范围
            entity.setQueryType(getQueryType(operateParam.getQueryType()));
            // Layout names are recorded only when the query type is null, which getQueryType
            // labels as all layouts.
            if (operateParam.getQueryType() == null) {
                entity.setFormLayoutNames(operateParam.getFormLayoutNames());
            }
            List<String> fieldNames = new ArrayList<>();
            // Ids without an entry in fieldNameMap are left out of the logged names.
            for (String fieldId : operateParam.getFieldIds()) {
                if (fieldNameMap.containsKey(fieldId)) {
                    fieldNames.add(fieldNameMap.get(fieldId));
                }
            }
            entity.setFieldNames(fieldNames);
            // A target field id means a placement relative to that field, logged with the text
            // from getPosition and the target's title. Without one the placement is fixed, and
            // position 0 is logged as the top of the layout and 1 as the bottom.
            if (StringUtils.isNotEmpty(operateParam.getFieldId())) {
                entity.setType(SystemEnv.getHtmlLabelName(270425L, "按字段定位"));
                entity.setPosition(getPosition(operateParam.getPosition()));
                if (fieldNameMap.containsKey(operateParam.getFieldId())) {
                    entity.setLocationFieldName(fieldNameMap.get(operateParam.getFieldId()));
                }
            } else {
                entity.setType(SystemEnv.getHtmlLabelName(270295L, "固定位置"));
                if (operateParam.getPosition() == 0) {
                    entity.setPosition(SystemEnv.getHtmlLabelName(270297L, "布局最上方"));
                }
                if (operateParam.getPosition() == 1) {
                    entity.setPosition(SystemEnv.getHtmlLabelName(270426L, "布局最下方"));
                }
            }
            // Writes a single batch-setting log record for the form; the group and interface names
            // are derived from the operation type.
            FormLayoutBatchSettingLogUtil.addFormLayoutBatchSettingDetails(null, SystemEnv.getHtmlLabelName(268381L, "批量调整"), "batchUpdate", String.valueOf(operateParam.getFormId()), getGroupName(operateParam.getType()), getInterfaceName(operateParam.getType()), null, entity, loginUser);
        }
    }

    /**
     * Maps the request's query type to a localized label: null means all layouts, 0 selected ones,
     * 1 excluded ones; any other value gives an empty string.
     */
    private String getQueryType(Integer queryType) {
        if (queryType == null) {
            //全部
            return SystemEnv.getHtmlLabelName(92000L, "全部");
        }
        if (queryType == 0) {
            //选择
            return SystemEnv.getHtmlLabelName(270301L, "选择");
        }
        if (queryType == 1) {
            return SystemEnv.getHtmlLabelName(270300L, "排除");
        }
        return "";
    }

    /**
     * Log group label by operation type: 1 adds fields, 2 deletes fields, 3 adjusts layout
     * properties; any other type gives an empty string.
     */
    private String getGroupName(int type) {
        if (type == 1) {
            return SystemEnv.getHtmlLabelName(269558L, "添加字段");
        }
        if (type == 2) {
            return SystemEnv.getHtmlLabelName(270293L, "删除字段");
        }
        if (type == 3) {
            return SystemEnv.getHtmlLabelName(270294L, "调整布局属性");
        }
        return "";
    }

    /**
     * Interface name written to the log for each operation type, with the same 1, 2, 3 mapping as
     * getGroupName.
     */
    private String getInterfaceName(int type) {
        if (type == 1) {
            return "addComps";
        } else if (type == 2) {
            return "deleteComps";
        } else if (type == 3) {
            return "operateCompsPositions";
        }
        return "";
    }

    /**
     * Position codes shared with the add logic: 0 above, 1 below, 2 left of, 3 right of the
     * selected field; any other code is logged as an empty string.
     */
    private String getPosition(int position) {
        if (position == 0) {
            return SystemEnv.getHtmlLabelName(270427L, "所选字段上方");
        } else if (position == 1) {
            return SystemEnv.getHtmlLabelName(270428L, "所选字段下方");
        } else if (position == 2) {
            return SystemEnv.getHtmlLabelName(270429L, "所选字段左侧");
        } else if (position == 3) {
            return SystemEnv.getHtmlLabelName(270430L, "所选字段右侧");
        }
        return "";
    }

    /**
     * 构建需要添加的组件
     */
    private void buildComps(Map<String, String> costTime,
                            LayoutType layoutType,
                            FormCompsOperateParam operateParam,
                            Map<Long, String> fieldConfigMap,
                            Map<String, String> fieldIdNodeIdMap,
                            Map<String, LayoutComponentEntity> compsMap,
                            SimpleEmployee employee) {
        // Replaces operateParam's comps with one component per requested field, in request order.
        // A field already on the page reuses its existing component; a missing field gets a new
        // component built from its stored config.
        long startTime = System.currentTimeMillis();
        // 先判断新增的字段有没有已经存在在布局里的，如果有存在的则不需要新增。
        if (CollectionUtils.isNotEmpty(operateParam.getFieldIds())) {
            // When no field ids were given, operateParam's comps are left as the caller supplied
            // them.
            List<String> fieldIds = operateParam.getFieldIds();
            // Keyed by the index in fieldIds, so the final list can follow request order even
            // though components are produced in separate passes.
            HashMap<Integer, LayoutComponentEntity> comps = new HashMap<>();
            // 如果没有找到的components字段id,需要额外操作
            Map<String, Integer> notInLayoutFieldIdMap = new HashMap<>();
            // Each id is checked against the page: present fields reuse their component now,
            // missing ones are collected for building below.
            for (int i = 0; i < fieldIds.size(); i++) {
                String fieldId = fieldIds.get(i);
                // 没有该字段的部分需要后置生成。
                if (fieldIdNodeIdMap.isEmpty() || !fieldIdNodeIdMap.containsKey(fieldId)) {
                    // This map is keyed by fieldId, so if an id repeats in fieldIds only its last
                    // index is kept. The earlier indexes of a repeated missing field are left out
                    // of the result.
                    notInLayoutFieldIdMap.put(fieldId, i);
                } else {
                    // A field mapped to a node that has no component in compsMap is treated as
                    // missing and gets a newly built component.
                    if (compsMap.isEmpty() || !compsMap.containsKey(fieldIdNodeIdMap.get(fieldId))) {
                        notInLayoutFieldIdMap.put(fieldId, i);
                    } else {
                        // The existing component object itself is reused, not a copy.
                        String nodeId = fieldIdNodeIdMap.get(fieldId);
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        comps.put(i, component);
                    }
                }
            }
            // Only missing fields with a stored config can be built; a missing field without a
            // config entry gets no component.
            if (MapUtils.isNotEmpty(notInLayoutFieldIdMap)) {
                // 如果布局组件里没有具体的字段，则需要构建组件配置项
                if (!fieldConfigMap.isEmpty()) {
                    List<Component> components = new ArrayList<>();
                    for (String fieldId : notInLayoutFieldIdMap.keySet()) {
                        // Field ids are parsed as longs to match the keys of the field config map.
                        if (fieldConfigMap.containsKey(Long.parseLong(fieldId))) {
                            String otherProperties = fieldConfigMap.get(Long.parseLong(fieldId));
                            JSONObject compConfig = JSONObject.parseObject(otherProperties);
                            // A config without a componentKey is skipped, and that field gets no
                            // component.
                            if (compConfig.containsKey("componentKey")) {
                                // A failure while mapping one field's config onto its component
                                // class skips only that field, and it is left out of the result.
                                try {
                                    String componentKey = compConfig.getString("componentKey");
                                    // The component class is looked up by componentKey. An unknown
                                    // key takes the generic Component path below, which builds the
                                    // entity directly instead of through initLayoutComponent.
                                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                                    if (c == null) {
                                        // 查不到类型进行特殊处理，直接用通用组件
                                        c = Component.class;
                                        // The generic entity gets a new id and a config made of
                                        // the serialized Component with the field's own properties
                                        // laid over it, so stored field properties win over the
                                        // generated defaults.
                                        LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
                                        layoutComponent.setId(Util.getUUIDStartsWithLetter());
                                        // buildComponent also gives the component a fresh
                                        // placement under ROOT in the slot for this layout type.
                                        Component component = buildComponent(layoutType, compConfig, c, fieldId);
                                        JSONObject componentConfig = JSONObject.parseObject(JSON.toJSONString(component));
                                        // putAll lets every stored property override the value of
                                        // the same key in the serialized component.
                                        componentConfig.putAll(compConfig);
                                        layoutComponent.setConfig(JSON.toJSONString(componentConfig));
                                        // The entity type comes from the field config's type
                                        // property.
                                        layoutComponent.setType(compConfig.getString("type"));
                                        if (notInLayoutFieldIdMap.containsKey(fieldId)) {
                                            comps.put(notInLayoutFieldIdMap.get(fieldId), layoutComponent);
                                        }
                                    } else {
                                        // Known classes are deserialized into typed Components and
                                        // initialized together in a single initLayoutComponent
                                        // call below.
                                        Component comp = (Component) JSON.toJavaObject(compConfig, c);
                                        // 交给后续统一初始化
                                        components.add(comp);
                                    }
                                } catch (Exception e) {
                                    // 无法构建的组件跳过
                                    logger.warn("build component failed, fieldId: {}", fieldId, e);
                                }
                            }
                        }
                    }
                    // The batch init runs only when at least one component was deserialized into a
                    // known class.
                    if (CollectionUtils.isNotEmpty(components)) {
                        FormCompsInitParam initParams = new FormCompsInitParam();
                        initParams.setComponents(components);
                        initParams.setLayoutType(layoutType);
                        // Produces entities for the requested layout type; their order is not
                        // relied on, since each one is matched back to its field by the fieldId in
                        // its config.
                        List<LayoutComponentEntity> componentEntityList = formLayoutMultipleAPIService.initLayoutComponent(initParams, employee).getComps();
                        if (CollectionUtils.isNotEmpty(componentEntityList)) {
                            // 按fieldId放回原有位置
                            for (LayoutComponentEntity comp : componentEntityList) {
                                // Entities whose config fieldId is not one of the missing fields
                                // are ignored.
                                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                                String fieldId = configObject.getString("fieldId");
                                if (notInLayoutFieldIdMap.containsKey(fieldId)) {
                                    comps.put(notInLayoutFieldIdMap.get(fieldId), comp);
                                }
                            }
                        }
                    }
                }
            }
            // 根据原有字段顺序进行拼接返回
            List<LayoutComponentEntity> componentResult = new ArrayList<>();
            // The result follows the order of fieldIds. An index that got no component (build
            // failed, no config, unknown key) is left out.
            for (int i = 0; i < fieldIds.size(); i++) {
                // Emits components in request order; an index that got no component is left out.
                LayoutComponentEntity builtComp = comps.get(Integer.valueOf(i));
                if (builtComp != null) {
                    componentResult.add(builtComp);
                }
            }
            // operateParam's comps are overwritten, so the later add and field-manage steps work
            // with this list.
            operateParam.setComps(componentResult);
        }
        // The whole method is timed as one stage.
        FormLayoutUtil.addCostTime(costTime, startTime, "buildComps", "");
    }

    /**
     * Builds a generic component with a fresh placement: a 10-character node id, no child or
     * linked nodes, not a canvas, under ROOT at row 0 and col 0. The placement goes to the excel
     * or flow slot by layout type, associatedId is set to the field id, and the layout config is
     * reset.
     */
    private Component buildComponent(LayoutType layoutType, JSONObject config, Class<?> c, String fieldId) {
        Component component = (Component) JSON.toJavaObject(config, c);
        // 无配置的组件，重置其中的布局配置
        LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
        // Node ids made in this class are the first 10 characters of a UUID that starts with a
        // letter.
        layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        layoutTypeConfig.setNodes(new ArrayList<>());
        layoutTypeConfig.setLinkedNodes(new HashMap<>(16));
        layoutTypeConfig.setIsCanvas(Boolean.FALSE);
        layoutTypeConfig.setParent("ROOT");
        layoutTypeConfig.setCol(0);
        layoutTypeConfig.setRow(0);
        // Only one of the two slots is filled; any other layout type is treated as flow.
        if (LayoutType.EXCEL.equals(layoutType)) {
            component.setExcel(layoutTypeConfig);
        } else {
            component.setFlow(layoutTypeConfig);
        }
        component.setAssociatedId(fieldId);
        component.setLayout(new LayoutConfig());
        return component;
    }

    /**
     * 1.获取添加的组件的节点id 和 组件 , 提前获取到对应的fieldId， 和对应的PageLayoutEntity
     * 2.节点id写入到对应的操作组件layout的linkedNodes里面
     */
    private void addCompsToFlowLayout(Map<String, String> costTime,
                                      Form form, FormLayoutVersion formLayout,
                                      int pageIndex, PageLayoutEntity pageLayout,
                                      LinkedHashMap<String, LayoutComponentEntity> compsMap,
                                      Map<String, String> fieldIdNodeIdMap,
                                      LinkedHashMap<String, ComponentConfigDto> nodeRelationMap,
                                      HashMap<String, List<String>> parentNodeMap,
                                      FormLayoutMultiple formLayoutMultiple,
                                      FormCompsOperateParam operateParam,
                                      Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps,
                                      Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                      Map<Long, FormLayoutVersion> formLayoutVersionMap,
                                      SimpleEmployee employee) {
        // The layout version id keys every per-layout result this method records.
        Long layoutId = formLayout.getId();
        // 存储新增的组件
        List<LayoutComponentEntity> addFormLayoutComps = new ArrayList<>();
        // 过滤需要新增的字段到布局里作为新增组件
        long startTime = System.currentTimeMillis();
        // Prepares the appended comps for flow (excel config dropped, a default flow config under
        // ROOT added when missing) and keeps in addFormLayoutComps only those whose field is not
        // already on the page. Existing components have their fieldId, and for detail tables their
        // subFormId, rewritten as strings in compsMap.
        processComponentsFiledId(form.getId(),
            formLayoutMultiple.getLayoutType(),
            pageLayout.getComps(),
            compsMap,
            fieldIdNodeIdMap,
            nodeRelationMap,
            parentNodeMap,
            operateParam.getComps(),
            addFormLayoutComps);
        // The preparation step is timed under this method's stage name.
        FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToFlowLayout", "processComponentsFiledId");

        // When every requested field is already on this page nothing changes, and the version is
        // not marked for saving.
        if (addFormLayoutComps.isEmpty()) {
            return;
        }
        startTime = System.currentTimeMillis();
        // 判断需要插入的组件的相对位置并且获取相对位置序列码
        Map<String, Integer> showOrderMap = new LinkedHashMap<>();
        // Deep copy through a JSON round trip. Placement rewrites ids, parents and node lists on
        // the entities, so each page works on its own copies and one page's changes do not carry
        // into the next page or layout.
        List<LayoutComponentEntity> copyAddComps = JSONArray.parseArray(JSON.toJSONString(addFormLayoutComps), LayoutComponentEntity.class);
        // Returns the page's full new component list, with the new components spliced in and show
        // orders numbered.
        List<LayoutComponentEntity> processedComps = addCompsToFlowLayout(operateParam.getFieldId(), operateParam.getPosition(), fieldIdNodeIdMap, nodeRelationMap, compsMap, showOrderMap, copyAddComps, employee);
        FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToFlowLayout","addCompsToFlowLayout");
        // The page's component list is replaced by the placed list.
        pageLayout.setComps(processedComps);
        // The placed copies are recorded per layout so buildRelateConfig can create view relate
        // configs for the new fields.
        addFormLayoutCompMaps.put(layoutId, copyAddComps);
        viewRelateShowOrderMap.put(layoutId, showOrderMap);
        // The form is attached to the version before it is saved.
        formLayout.setForm(form);
        // The edited page replaces the one at the same index in the version's page list.
        formLayout.getPageLayouts().set(pageIndex, pageLayout);
        // 保存整个FormLayout，以便后续更新
        formLayoutVersionMap.put(layoutId, formLayout);
    }

    /**
     * 提取需要删除的节点，并连带删除所属容器布局组件下的相关组件，再重建页面布局的组件列表
     */
    private void deleteCompsToFlowLayout(Map<String, String> costTime,
                                         FormLayoutVersion formLayout,
                                         int pageIndex, PageLayoutEntity pageLayout,
                                         Map<String, String> aggregateFieldIdMap,
                                         LinkedHashMap<String, LayoutComponentEntity> compsMap,
                                         Map<String, String> fieldIdNodeIdMap,
                                         LinkedHashMap<String, ComponentConfigDto> nodeRelationMap,
                                         HashMap<String, List<String>> parentNodeMap,
                                         FormCompsOperateParam operateParam,
                                         Map<Long, Set<String>> deleteFormLayoutCompMaps,
                                         Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                         Map<Long, FormLayoutVersion> formLayoutVersionMap,
                                         boolean clearConfigMap,
                                         Set<String> removeNodeIds,
                                         Set<String> removeFieldIds) {
        // The layout version id keys the per-layout results recorded below.
        Long layoutId = formLayout.getId();
        // Deletes record an empty show-order map, so buildRelateConfig keeps existing show orders
        // and only marks deleted fields.
        Map<String, Integer> showOrderMap = new HashMap<>();
        long startTime = System.currentTimeMillis();
        // 确定需要删除的连带删除节点
        buildDeleteCompsToFlowLayout(operateParam, fieldIdNodeIdMap, nodeRelationMap, aggregateFieldIdMap, compsMap, removeNodeIds, removeFieldIds);
        // Node selection is timed as its own stage.
        FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToFlowLayout", "buildDeleteCompsToFlowLayout");
        // removeNodeIds may already hold sub-layout nodes marked during parsing. When it is still
        // empty nothing on this page is deleted and the version is not marked for saving.
        if (removeNodeIds.isEmpty()) {
            return;
        }
        startTime = System.currentTimeMillis();
        // Survivors are collected in tree order starting from ROOT; a component that cannot be
        // reached from ROOT through parentNodeMap is left out together with the deleted ones.
        List<LayoutComponentEntity> comps = new ArrayList<>();
        LinkedHashMap<String, LayoutComponentEntity> updateCompsMap = new LinkedHashMap<>();
        // 从ROOT开始递归删除组件
        recursiveDeleteCompsToFlowLayout("ROOT", compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
        // 构建新的flowlayout
        if (!updateCompsMap.isEmpty()) {
            // Iterates in updateCompsMap's insertion order, which is the order the tree walk first
            // met each node.
            for (String key : updateCompsMap.keySet()) {
                LayoutComponentEntity layoutComponentEntity = updateCompsMap.get(key);
                // 复制一份新的组件，避免引用原有对象
                LayoutComponentEntity newComp = JSONObject.parseObject(JSON.toJSONString(layoutComponentEntity), LayoutComponentEntity.class, Feature.OrderedField);
                comps.add(newComp);
            }
        }
        // The page's component list becomes the surviving copies.
        pageLayout.setComps(comps);
        FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToFlowLayout", "recursiveDeleteCompsToFlowLayout");
        // Only a position change cleans the parse maps, since only then does an add pass follow on
        // the same maps.
        if (clearConfigMap) {
            startTime = System.currentTimeMillis();
            // 进行对应的删除节点切断工作
            deleteFlowMapComp(removeNodeIds, removeFieldIds, fieldIdNodeIdMap, compsMap, nodeRelationMap, parentNodeMap);
            FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToFlowLayout", "deleteFlowMapComp");
        }
        // The removed field keys are recorded per layout so buildRelateConfig can mark the
        // matching view relate configs as deleted.
        deleteFormLayoutCompMaps.put(layoutId, removeFieldIds);
        viewRelateShowOrderMap.put(layoutId, showOrderMap);
        // The edited page replaces the one at the same index, and the version is marked for
        // saving.
        formLayout.getPageLayouts().set(pageIndex, pageLayout);
        // 保存整个FormLayout，以便后续更新
        formLayoutVersionMap.put(layoutId, formLayout);
    }

    /**
     * 1.新增 Excel 布局的组件
     * 2.根据Flow 布局里获取的row和col属性确定插入位置
     */
    private void addCompsToExcelLayout(Map<String, String> costTime,
                                       FormLayoutVersion formLayout,
                                       int pageIndex, PageLayoutEntity pageLayout,
                                       Map<String, String> fieldIdNodeIdMap,
                                       Map<String, LayoutComponentEntity> compsMap,
                                       Map<String, ComponentConfigDto> componentConfigMap,
                                       Map<String, ComponentConfigDto> compTitlePositionMap,
                                       FormCompsOperateParam operateParam,
                                       Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps,
                                       Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                       Map<Long, FormLayoutVersion> formLayoutVersionMap) {
        // Prepares the appended comps for excel, then, when a target field exists on the page,
        // computes and applies the placements and shifts for the new components.
        long startTime = System.currentTimeMillis();
        // 存储新增的组件
        List<LayoutComponentEntity> addFormLayoutComps = new ArrayList<>();
        // The comps come from buildComps, one per requested field.
        List<LayoutComponentEntity> appendComps = operateParam.getComps();
        if (CollectionUtils.isNotEmpty(appendComps)) {
            for (LayoutComponentEntity appendComp: appendComps) {
                String appendCompConfig = appendComp.getConfig();
                JSONObject configObject = JSONObject.parseObject(appendCompConfig);
                // 屏蔽
                configObject.remove("flow");
                if (!configObject.containsKey("excel")) {
                    // 组件不带excel的属性时补充默认的excel配置
                    JSONObject excelObject = new JSONObject();
                    // Default excel placement: a new 10-character node id under ROOT at row 0 and
                    // col 0.
                    String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
                    excelObject.put("nodeId", generateNodeId);
                    excelObject.put("parent", "ROOT");
                    excelObject.put("linkedNodes", new JSONObject());
                    excelObject.put("nodes", new ArrayList<>());
                    excelObject.put("row", 0);
                    excelObject.put("col", 0);
                    configObject.put("excel", excelObject);
                }
                // Only components for fields not yet on the page are kept, each with a new id.
                processAddLayoutComps(appendComp, fieldIdNodeIdMap, addFormLayoutComps);
            }
        }
        FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "prepareAddComps");
        // 插入操作
        if (StringUtils.isBlank(operateParam.getFieldId()) || !componentConfigMap.containsKey(operateParam.getFieldId())) {
            return;
        }
        // Nothing is inserted when every requested field is already on the page.
        if (addFormLayoutComps.isEmpty()) {
            return;
        }
        // The workbook maps below are filled only for the one target sheet.
        startTime = System.currentTimeMillis();
        // 存储每个容器布局组件的单元格属性信息，key -> 行;value -> (key ->列; value -> 单元格属性信息)
        Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap = new HashMap<>();
        // 存储每个容器布局组件的合并内容信息，key -> 行;value -> (key ->列; value -> 合并信息)
        Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap = new HashMap<>();
        // 存储每个容器布局组件的每行的行高，key -> 行; value -> 行信息
        Map<Integer, WorkSheetRow> compRowMap = new LinkedHashMap<>();
        // 存储每个容器布局组件的每列的列宽，key -> 列; value -> 列信息
        Map<Integer, WorkSheetColumn> compColumnMap = new LinkedHashMap<>();
        // 目标容器布局组件行列位置
        List<Integer> locationPosition = new ArrayList<>();
        // 存放父id
        List<String> parentIds = new ArrayList<>();
        // The default target is the ROOT node on Sheet1; it is replaced when the target field sits
        // inside another component.
        String parentNodeId = "ROOT";
        // 默认只处理一个Sheet表格，ROOT默认Sheet1
        String parentSheetId = "Sheet1";
        parentIds.add(parentNodeId);
        parentIds.add(parentSheetId);
        // 复制一份新增组件，防止对象引用
        List<LayoutComponentEntity> copyAddComps = JSONArray.parseArray(JSON.toJSONString(addFormLayoutComps), LayoutComponentEntity.class);
        // When the target's parent is a known component, the insert goes into that component's
        // node and sheet instead of ROOT and Sheet1.
        if (StringUtils.isNotEmpty(operateParam.getFieldId())) {
            ComponentConfigDto componentConfig = componentConfigMap.get(operateParam.getFieldId());
            if (compsMap.containsKey(componentConfig.getFlow().getParent())) {
                parentIds = findCustomLocationSheet(componentConfig, compsMap);
            }
        }
        // 解析每一个容器布局组件，生成对应组件的单元格信息
        parseExcelLayoutSheetConfigMap(pageLayout, parentIds, compsMap, compWorkSheetCellMap, compWorkSheetSpanMap, compRowMap, compColumnMap);
        if (StringUtils.isNotEmpty(operateParam.getFieldId())) {
            ComponentConfigDto componentConfig = componentConfigMap.get(operateParam.getFieldId());
            // 判断是否需要添加默认标题，-1 表示不需要
            Integer titlePosition = findNeedAddTitle(operateParam.getFieldId(), componentConfig, compTitlePositionMap, compsMap, compWorkSheetSpanMap);
            // With a title, the list alternates title, component, title, component; buildAddConfig
            // treats even indexes as titles.
            List<LayoutComponentEntity> addLayoutComps = generateExcelAddComps(addFormLayoutComps, titlePosition != -1);
            // operateParam's comps now include the generated titles, and
            // processExcelAddCompsReplaceMap places exactly this list.
            operateParam.setComps(addLayoutComps);
            // An empty list after title generation leaves the page unchanged.
            if (CollectionUtils.isNotEmpty(addLayoutComps)) {
                ComponentConfigDto componentConfig1 = componentConfigMap.get(operateParam.getFieldId());
                // 原目标表格位置的计算
                locationPosition.add(componentConfig1.getFlow().getRow());
                locationPosition.add(componentConfig1.getFlow().getCol());
                // Title coordinates are added for every titlePosition other than -1, including the
                // detail-table case 10.
                if (titlePosition != -1) {
                    ComponentConfigDto titleComponentConfig = compTitlePositionMap.get(operateParam.getFieldId());
                    int titleRow = titleComponentConfig.getFlow().getRow();
                    int titleCol = titleComponentConfig.getFlow().getCol();
                    // 目标标题位置的计算
                    locationPosition.add(titleRow);
                    locationPosition.add(titleCol);
                }
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "prepareWorkbookMap");
                // Outputs filled by buildExcelLayoutAddCompsReplaceMap: new cells, rows, columns,
                // spans and placements, plus the maps that move existing content.
                List<Map<String, Object>> addCompCells = new ArrayList<>();
                List<WorkSheetRow> addCompRows = new ArrayList<>();
                List<WorkSheetColumn> addCompColumns = new ArrayList<>();
                List<WorkSheetSpan> addCompSpans = new ArrayList<>();
                Map<String, ComponentConfigFlowDto> addCompPositionMap = new HashMap<>();
                List<Integer> addCompMoveFromRowAndCol = new ArrayList<>();
                // Maps an old "row_col" position to its new "row_col"; spanReplaceMap maps a
                // span's old corner to its moved or stretched span.
                Map<String, String> positionReplaceMap = new HashMap<>();
                Map<String, WorkSheetSpan> spanReplaceMap = new HashMap<>();
                Map<String, Integer> showOrderMap = new LinkedHashMap<>();
                // 存储父组件和子组件的转换关系，转换关系用于修复转换之后的内容排序
                Map<String, String> excelTableReplaceMap = new HashMap<>();
                startTime = System.currentTimeMillis();
                // Computes every new placement and every shift of existing content before anything
                // in the page is changed.
                buildExcelLayoutAddCompsReplaceMap(operateParam, compRowMap, compColumnMap, compsMap, parentIds, titlePosition, locationPosition, addLayoutComps,
                    addCompCells, addCompRows, addCompColumns, addCompSpans, addCompPositionMap, addCompMoveFromRowAndCol,
                    compWorkSheetCellMap, compWorkSheetSpanMap, positionReplaceMap, spanReplaceMap, excelTableReplaceMap);
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "buildExcelLayoutAddCompsReplaceMap");
                // 根据新的内容和定位信息更新容器布局组件的布局信息
                startTime = System.currentTimeMillis();
                // Parent node id to child placements, filled while the changes are applied and
                // then used for show orders.
                Map<String, List<ComponentConfigFlowDto>> parentNodeMap = new HashMap<>();
                // Applies the moves, inserts the new components and updates the target sheet or
                // MultiContent.
                processExcelAddCompsReplaceMap(operateParam,
                    pageLayout,
                    compsMap,
                    parentIds,
                    addCompCells,
                    addCompMoveFromRowAndCol,
                    addCompRows,
                    addCompColumns,
                    addCompSpans,
                    addCompPositionMap,
                    positionReplaceMap,
                    spanReplaceMap,
                    parentNodeMap,
                    excelTableReplaceMap);
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "processExcelAddCompsReplaceMap");
                startTime = System.currentTimeMillis();
                // Show orders are numbered over the whole page tree after the insert, so existing
                // fields may get new numbers too.
                parseNodesShowOrder(parentNodeMap, compsMap, showOrderMap);
                FormLayoutUtil.addCostTime(costTime, startTime, "addCompsToExcelLayout", "parseNodesShowOrder");
                // Show orders and added components are recorded per layout for buildRelateConfig.
                viewRelateShowOrderMap.put(formLayout.getId(), showOrderMap);
                addFormLayoutCompMaps.put(formLayout.getId(), copyAddComps);
                // The edited page replaces the one at the same index, and the version is marked
                // for saving.
                formLayout.getPageLayouts().set(pageIndex, pageLayout);
                // 保存整个FormLayout，以便后续更新
                formLayoutVersionMap.put(formLayout.getId(), formLayout);
            }
        }
    }

    //删除excel表格组件
    private void deleteCompsToExcelLayout(Map<String, String> costTime, FormLayoutVersion formLayout, int pageIndex, PageLayoutEntity pageLayout, Map<String, String> fieldIdNodeIdMap, Map<String, String> componentIdNodeIdMap, Set<String> multiContentCompIds,
                                          Map<String, String> aggregateFieldIdMap, Map<String, LayoutComponentEntity> compsMap, Map<String, ComponentConfigDto> componentConfigMap, Map<String, ComponentConfigDto> compTitlePositionMap,
                                          Map<String, Set<String>> parentComponentIdMap, FormCompsOperateParam operateParam, Map<Long, Set<String>> deleteFormLayoutCompMaps, Map<Long, FormLayoutVersion> formLayoutVersionMap, boolean clearConfigMap) {
      //删除的字段id
      Set<String> removeFieldIds = new HashSet<>();
      //需要删除的sheetId
      Set<String> deleteWorkSheetIds = new HashSet<>();
      // Key is the sheet or container id whose cells hold the components; the value is the set of
      // component ids to drop from it.
      Map<String, Set<String>> deleteCompsMap = new HashMap<>();
      long startTime = System.currentTimeMillis();
      // Collects the components to delete, their field keys, and the container sheets to drop.
      processExcelDeleteComps(operateParam, removeFieldIds, deleteWorkSheetIds, deleteCompsMap, fieldIdNodeIdMap, componentIdNodeIdMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap);
      FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToExcelLayout", "processExcelDeleteComps");
      // Nothing changes when no component was selected and no sub-layout is being deleted.
      // Sub-layout deletes are found later, inside processExcelDeleteCompsReplace, so they must
      // get past this check.
      if (deleteCompsMap.isEmpty() && CollectionUtils.isEmpty(operateParam.getDeleteMultipleLayoutIds())) {
          return;
      }
      startTime = System.currentTimeMillis();
      // Removes the marked components from the page and clears their cells in the workbook.
      processExcelDeleteCompsReplace(operateParam, pageLayout, compsMap, removeFieldIds, deleteWorkSheetIds, deleteCompsMap, compTitlePositionMap);
      FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToExcelLayout", "processExcelDeleteCompsReplace");
      // Only a position change cleans the parse maps for the following add pass.
      if (clearConfigMap){
          startTime = System.currentTimeMillis();
          deleteExcelMapComp(deleteCompsMap, fieldIdNodeIdMap, componentIdNodeIdMap, compsMap, componentConfigMap, compTitlePositionMap);
          FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToExcelLayout", "deleteExcelMapComp");
      }
      // Removed field keys are recorded per layout, and the page is written back into its version.
      deleteFormLayoutCompMaps.put(formLayout.getId(), removeFieldIds);
      formLayout.getPageLayouts().set(pageIndex, pageLayout);
      formLayoutVersionMap.put(formLayout.getId(), formLayout);
    }

    //处理组件的删除逻辑
    private void processExcelDeleteComps(FormCompsOperateParam operateParam,
                                         Set<String> removeFieldIds,
                                         Set<String> deleteWorkSheetIds,
                                         Map<String, Set<String>> deleteCompsMap,
                                         Map<String, String> fieldIdNodeIdMap,
                                         Map<String, String> componentIdNodeIdMap,
                                         Set<String> multiContentCompIds,
                                         Map<String, String> aggregateFieldIdMap,
                                         Map<String, LayoutComponentEntity> compsMap,
                                         Map<String, ComponentConfigDto> componentConfigMap,
                                         Map<String, ComponentConfigDto> compTitlePositionMap,
                                         Map<String, Set<String>> parentComponentIdMap) {
        // The requested ids are matched both as field keys of components and as refIds of
        // Aggregate components.
        List<String> deleteFieldIds = operateParam.getFieldIds();
        if (CollectionUtils.isNotEmpty(deleteFieldIds)) {
            // Reverse of fieldIdNodeIdMap, used while walking container children to find their
            // field ids.
            Map<String, String> nodeIdFieldIdMap = new HashMap<>();
            if (MapUtils.isNotEmpty(fieldIdNodeIdMap)) {
                for (Map.Entry<String, String> entry : fieldIdNodeIdMap.entrySet()) {
                    nodeIdFieldIdMap.put(entry.getValue(), entry.getKey());
                }
            }
            // Each requested id is handled as a field key on this page.
            for (String fieldKey : deleteFieldIds) {
                //标题组件
                if (!compTitlePositionMap.isEmpty() && compTitlePositionMap.containsKey(fieldKey)) {
                    // The field's InternalTitle, found through its associatedId, is deleted with
                    // the field, even when the field itself is not on this page.
                    ComponentConfigDto compTitleConfig = compTitlePositionMap.get(fieldKey);
                    String titleNodeId = compTitleConfig.getFlow().getNodeId();
                    if (compsMap.containsKey(titleNodeId)) {
                        parseDeleteCompsMap(compTitleConfig, compsMap, deleteCompsMap);
                    }
                }
                // Without any field nodes only titles can be deleted.
                if (MapUtils.isEmpty(fieldIdNodeIdMap)) {
                    continue;
                }
                String nodeId = fieldIdNodeIdMap.get(fieldKey);
                // Fields not on this page are skipped.
                if (!compsMap.containsKey(nodeId)) {
                    continue;
                }
                // A DetailTable, Collapse or TabControl field also drops its own sheet or tab
                // sheets.
                LayoutComponentEntity component = compsMap.get(nodeId);
                //删除对应sheet
                processDeleteWorkSheet(component, deleteWorkSheetIds);
                // Only fields that were parsed into componentConfigMap go further.
                if (componentConfigMap.containsKey(fieldKey)) {
                    ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                    if (componentConfig == null) {
                        continue;
                    }
                    //组件映射表
                    parseDeleteCompsMap(componentConfig, compsMap, deleteCompsMap);
                    //需要删除的字段id
                    removeFieldIds.add(fieldKey);
                    //处理容器组件
                    parseContainerDeleteComps(parentComponentIdMap, component, deleteCompsMap, componentIdNodeIdMap, nodeIdFieldIdMap, removeFieldIds, compsMap, deleteWorkSheetIds);
                }
            }
            //明细表中的组件
            Set<String> deleteFieldIdSet = new HashSet<>(deleteFieldIds);
            // Aggregate components whose refId is among the requested ids are removed too, and
            // their own field ids join removeFieldIds.
            if (MapUtils.isNotEmpty(aggregateFieldIdMap)) {
                for (Map.Entry<String, String> entry : aggregateFieldIdMap.entrySet()) {
                    String fieldId = entry.getKey();
                    String subFormId = entry.getValue();
                    if (deleteFieldIdSet.contains(subFormId)) {
                        // Aggregates with no node on this page are skipped.
                        if (!fieldIdNodeIdMap.containsKey(fieldId) || !compsMap.containsKey(fieldIdNodeIdMap.get(fieldId))) {
                            continue;
                        }
                        String nodeId = fieldIdNodeIdMap.get(fieldId);
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                        // A config that cannot be parsed, or has no placement, is skipped.
                        if (componentConfig == null || componentConfig.getFlow() == null) {
                            continue;
                        }
                        //组件映射表
                        parseDeleteCompsMap(componentConfig, compsMap, deleteCompsMap);
                        //需要删除的字段id
                        removeFieldIds.add(fieldId);
                    }
                }
            }
        }
        //明细行布局中的组件
        if (CollectionUtils.isNotEmpty(multiContentCompIds)) {
            // After the field deletes, each MultiContent is checked for having lost all of its
            // children.
            for (String multiContentCompId : multiContentCompIds) {
                // A MultiContent is dropped as a whole only when every one of its children is
                // being deleted. Text cells were registered as random placeholder ids during
                // parsing, and those can never be in the delete set, so a MultiContent with any
                // non-empty text row survives and only has the deleted entries cleared.
                if (parentComponentIdMap.containsKey(multiContentCompId) && deleteCompsMap.containsKey(multiContentCompId)) {
                    //明细表中的子组件
                    Set<String> childIds = parentComponentIdMap.get(multiContentCompId);
                    //需要删除的子组件
                    Set<String> deleteIds = deleteCompsMap.get(multiContentCompId);
                    // Its node must also be known on this page for it to be removed.
                    if (deleteIds.containsAll(childIds) && componentIdNodeIdMap.containsKey(multiContentCompId) && compsMap.containsKey(componentIdNodeIdMap.get(multiContentCompId))) {
                        String nodeId = componentIdNodeIdMap.get(multiContentCompId);
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                        if (componentConfig == null) {
                            continue;
                        }
                        //组件映射表
                        parseDeleteCompsMap(componentConfig, compsMap, deleteCompsMap);
                        //需要删除的字段id
                        removeFieldIds.add(multiContentCompId);
                    }
                }
            }
        }
    }

    /**
     * Removes the marked components from the page's list, drops whole sheets, and clears the cell
     * bindings of deleted components; it also finds SubLayout components whose layout multiple is
     * being deleted.
     */
    private void processExcelDeleteCompsReplace(FormCompsOperateParam operateParam, PageLayoutEntity pageLayout, Map<String, LayoutComponentEntity> compsMap,
                                                Set<String> removeFieldIds, Set<String> deleteWorkSheetIds, Map<String, Set<String>> deleteCompsMap, Map<String, ComponentConfigDto> compTitlePositionMap) {
        // The workbook is edited inside this config map.
        Map<String, Object> configMap = pageLayout.getConfigMap();
        // Ids of components that survive; the page's component list is filtered by this set at the
        // end.
        Set<String> createComponentIds = new HashSet<>();
        List<LayoutComponentEntity> components = pageLayout.getComps();
        if (CollectionUtils.isNotEmpty(components)) {
            for (LayoutComponentEntity component : components) {
                // Components whose config cannot be parsed are skipped here and so are not in the
                // kept set.
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                if (componentConfig == null) {
                    continue;
                }
                // The placement parent decides which sheet's delete set applies to this component.
                String parentNodeId = componentConfig.getFlow().getParent();
                String componentId = component.getId();
                // Null when the parent is neither ROOT nor a known node.
                String parentSheetId = getParentSheetId(compsMap, parentNodeId);
                JSONObject configObject = JSONObject.parseObject(component.getConfig());
                //删除明细表
                if ("SubLayout".equals(component.getType()) && CollectionUtils.isNotEmpty(operateParam.getDeleteMultipleLayoutIds()) && configObject.containsKey("layoutMultiId") && operateParam.getDeleteMultipleLayoutIds().contains(configObject.getLong("layoutMultiId"))){
                    // A SubLayout whose layoutMultiId is among the layout multiples being deleted
                    // is removed, together with its title component.
                    parseDeleteCompsMap(componentConfig, compsMap, deleteCompsMap);
                    // Its field key joins removeFieldIds so its view relate config is marked
                    // deleted.
                    removeFieldIds.add(String.valueOf(FormLayoutUtil.getComponentFieldId(configObject)));
                    String fieldKey = String.valueOf(FormLayoutUtil.getComponentFieldId(configObject));
                    if (!compTitlePositionMap.isEmpty() && compTitlePositionMap.containsKey(fieldKey)) {
                        ComponentConfigDto compTitleConfig = compTitlePositionMap.get(fieldKey);
                        String titleNodeId = compTitleConfig.getFlow().getNodeId();
                        if (compsMap.containsKey(titleNodeId)) {
                            parseDeleteCompsMap(compTitleConfig, compsMap, deleteCompsMap);
                            if (compsMap.containsKey(compTitleConfig.getFlow().getNodeId())){
                                // Removing the title's id here matters only if the title was
                                // already visited; a title met later is left out by the delete
                                // check below, because it is now in its sheet's delete set.
                                createComponentIds.remove(compsMap.get(compTitleConfig.getFlow().getNodeId()).getId());
                            }
                        }
                    }
                }
                //需要删除的组件
                boolean delete = parentSheetId != null && deleteCompsMap.containsKey(parentSheetId) && deleteCompsMap.get(parentSheetId).contains(component.getId());
                // A component is kept unless its parent sheet's delete set names it; components
                // whose parent resolves to no sheet are always kept.
                if (!delete) {
                    createComponentIds.add(component.getId());
                }
                //处理MultiContent组件，清除已删除子组件所在的单元格
                if ("MultiContent".equals(component.getType()) && !delete) {
                    // A surviving MultiContent with deleted children gets those children's entries
                    // blanked and its title rebuilt.
                    if (deleteCompsMap.containsKey(componentId)) {
                        processMultiContentWorkBook(componentConfig, component, deleteCompsMap, compsMap);
                    }
                }
            }
        }
        // Returning here leaves the page untouched when nothing was marked.
        if (deleteCompsMap.isEmpty()) {
            return;
        }
        //根据需要创建的组件的id过滤
        List<LayoutComponentEntity> newComps = components.stream().filter(comp -> createComponentIds.contains(comp.getId())).collect(Collectors.toList());
        // The filtered list keeps the page's original order.
        pageLayout.setComps(newComps);
        // The rest of the work edits the workbook held in the page's config map.
        Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
        // Sheets owned by deleted DetailTable, Collapse or TabControl components are removed from
        // the workbook entirely.
        if (!deleteWorkSheetIds.isEmpty()) {
            for (String workSheetId : deleteWorkSheetIds) {
                configWorkbook.remove(workSheetId);
            }
        }
        // Each remaining sheet has the bindings of its deleted components cleared.
        if (!deleteCompsMap.isEmpty()) {
            for (Map.Entry<String, Set<String>> entry : deleteCompsMap.entrySet()) {
                String workSheetId = entry.getKey();
                LayoutComponentEntity component = compsMap.get(workSheetId);
                // MultiContent entries were already handled through their multiCells, and removed
                // sheets have no cells left to clear.
                if (component != null && "MultiContent".equals(component.getType()) || deleteWorkSheetIds.contains(workSheetId)) {
                    continue;
                }
                Set<String> deleteComponentIds = entry.getValue();
                if (CollectionUtils.isNotEmpty(deleteComponentIds)) {
                    Map<String, Object> workSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, workSheetId);
                    // The cells are edited in place in the sheet's cell list.
                    List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(workSheet, "cells");
                    if (CollectionUtils.isNotEmpty(workSheetCells)) {
                        for (int i = 0; i < workSheetCells.size(); i++) {
                            Map<String, Object> cellMap = workSheetCells.get(i);
                            Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(cellMap, "style");
                            // Deleting a component strips only the cellType that binds a cell to
                            // it; the cell stays in the sheet with the rest of its style, value
                            // and position.
                            if (cellStyle != null &&cellStyle.containsKey("cellType")) {
                                Map<String, Object> cellType = FormLayoutSheetUtil.getMapValue(cellStyle, "cellType");
                                if (cellType != null && cellType.containsKey("comId")) {
                                    String comId = cellType.get("comId").toString();
                                    if (deleteComponentIds.contains(comId)) {
                                        cellStyle.remove("cellType");
                                    }
                                }
                            }
                            // The cell is written back even when nothing in it changed.
                            cellMap.put("style", cellStyle);
                            workSheetCells.set(i, cellMap);
                        }
                        workSheet.put("cells", workSheetCells);
                    }
                }
            }
        }
    }

    /**
     * 处理明细行布局
     *
     * @param componentConfig
     * @param component
     * @param deleteCompsMap
     * @param compsMap
     */
    private void processMultiContentWorkBook(ComponentConfigDto componentConfig, LayoutComponentEntity component, Map<String, Set<String>> deleteCompsMap, Map<String, LayoutComponentEntity> compsMap) {
        // Rebuilds the MultiContent's config with the edited multiCells and a new title. The
        // caller runs this only when deleteCompsMap has an entry under this component's id, so the
        // delete set is never null here.
        Map<String, Object> configMap = component.getConfigMap();
        String componentId = component.getId();
        Set<String> deleteComponentIds = deleteCompsMap.get(componentId);
        //二维数组，每行是一个数组，每一行的单元格，要么就只有一个有内容，要么都没内容
        //[[{"nodeId":"51","style":{"cellType":{"comId":"-c72914g2","type":"Input","inputAttr":""}}},{"value":""}],
        //[{"value":""}],
        //[{"value":"分类"}]]
        List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
        // Nothing changes when the component has no multiCells.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
            // The title is rebuilt from the values of the surviving rows, each followed by ";".
            // Example: a kept component row valued A, a deleted component row C and a text row B
            // give "A;B;".
            String newName = "";
            for (List<Object> multiCell : multiCells) {
                if (CollectionUtils.isNotEmpty(multiCell)) {
                    // Only the first element of each row is examined, so content elsewhere in a
                    // row is neither checked nor counted in the title.
                    Object cell = multiCell.get(0);
                    if (cell != null && cell instanceof Map && MapUtils.isNotEmpty((Map<?, ?>) cell)) {
                        if (((Map) cell).containsKey("style")) {
                            // A styled row without a nodeId, or whose node is unknown, adds
                            // nothing to the title.
                            if (((Map) cell).containsKey("nodeId")) {
                                String childNodeId = ((Map) cell).get("nodeId").toString();
                                if (compsMap.containsKey(childNodeId)) {
                                    String childComponentId = compsMap.get(childNodeId).getId();
                                    //对应组件已删除,需要在列表中删除对应的组件
                                    if (deleteComponentIds.contains(childComponentId)) {
                                        // The deleted child's entry is replaced by an empty text
                                        // cell, so the row itself stays in place.
                                        Map<String, Object> newDeleteCell = new HashMap<>();
                                        newDeleteCell.put("value", "");
                                        multiCell.set(0, newDeleteCell);
                                    } else if (((Map) cell).containsKey("value")) {
                                        String multiName = ((Map) cell).get("value").toString();
                                        newName += multiName + ";";
                                    }
                                }
                            }
                        } else {
                            if (((Map) cell).containsKey("value")) {
                                String multiName = ((Map) cell).get("value").toString();
                                newName += multiName + ";";
                            }
                        }
                    }
                }
            }
            // The rebuilt title replaces the old one.
            configMap.put("title", newName);
            ComponentConfigFlowDto multiCellExcel = componentConfig.getFlow();
            multiCellExcel.setMultiCells(multiCells);
            // The edited placement, with its new multiCells, is stored under the excel key.
            configMap.put("excel", multiCellExcel);
            component.setConfigMap(configMap);
        }
    }

    /**
     * Runs only for position changes. It forgets every deleted component in the parse maps, so the
     * add pass that follows treats those fields as absent and adds them again.
     */
    private void deleteExcelMapComp(Map<String, Set<String>> deleteCompsMap, Map<String, String> fieldIdNodeIdMap, Map<String, String> componentIdNodeIdMap, Map<String, LayoutComponentEntity> compsMap,
                                    Map<String, ComponentConfigDto> componentConfigMap, Map<String, ComponentConfigDto> compTitlePositionMap) {
        if (MapUtils.isNotEmpty(deleteCompsMap)) {
            for (Map.Entry<String, Set<String>> entry : deleteCompsMap.entrySet()) {
                Set<String> deleteCompIds = entry.getValue();
                if (CollectionUtils.isNotEmpty(deleteCompIds)) {
                    for (String deleteCompId : deleteCompIds) {
                        if (componentIdNodeIdMap.containsKey(deleteCompId)) {
                            String nodeId = componentIdNodeIdMap.get(deleteCompId);
                            // Ids are resolved through componentIdNodeIdMap, so ids not registered
                            // there, such as the MultiContent text placeholders, are skipped.
                            LayoutComponentEntity component = compsMap.get(nodeId);
                            // The field key is recomputed from the component's stored config to
                            // find its entries in the field-keyed maps.
                            String fieldKey = parseFieldKey(JSONObject.parseObject(component.getConfig()), component.getType());
                            fieldIdNodeIdMap.remove(fieldKey);
                            componentIdNodeIdMap.remove(deleteCompId);
                            // The node, the field links, the parsed config and the title index are
                            // all removed for the field.
                            compsMap.remove(nodeId);
                            componentConfigMap.remove(fieldKey);
                            compTitlePositionMap.remove(fieldKey);
                        }
                    }
                }
            }
        }
    }


    /**
     * 解析需要删除的容器组件
     *
     * @param component
     * @param deleteCompsMap  key:父级组件id，value:需要删除的子组件id
     * @param removeFieldIds
     * @param compsMap
     */
    private void parseContainerDeleteComps(Map<String, Set<String>> parentComponentIdMap,
                                           LayoutComponentEntity component,
                                           Map<String, Set<String>> deleteCompsMap,
                                           Map<String, String> componentIdNodeIdMap,
                                           Map<String, String> nodeIdFieldIdMap,
                                           Set<String> removeFieldIds,
                                           Map<String, LayoutComponentEntity> compsMap,
                                           Set<String> deleteWorkSheetIds) {
        // Marks every child of a container for deletion, walking nested containers; a
        // MultiContent's bound children are marked through its multiCells instead.
        if (component != null) {
            List<String> parentIds = new ArrayList<>();
            // Parsed once and reused for the MultiContent rows and the TabControl tabs.
            ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
            //处理明细插件布局的复杂表格
            if ("MultiContent".equals(component.getType()) && componentConfig != null && componentConfig.getFlow() != null) {
                // Each row whose first cell is bound to a known component adds that child to its
                // sheet's delete set and its field key to removeFieldIds.
                List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
                    for (List<Object> multiCell: multiCells) {
                        if (CollectionUtils.isNotEmpty(multiCell)) {
                            Object cell = multiCell.get(0);
                            if (cell != null && cell instanceof Map && MapUtils.isNotEmpty((Map<?, ?>) cell)) {
                                if (((Map<?, ?>) cell).containsKey("style")) {
                                    Map<String, Object> style = (Map<String, Object>) ((Map<?, ?>) cell).get("style");
                                    if (style.containsKey("cellType")) {
                                        Map<String, Object> cellType = (Map<String, Object>) style.get("cellType");
                                        // An empty comId is ignored.
                                        if (cellType.containsKey("comId") && StringUtils.isNotEmpty(String.valueOf(cellType.get("comId")))) {
                                            String compId = String.valueOf(cellType.get("comId"));
                                            // Children without a registered node are not marked.
                                            if (componentIdNodeIdMap.containsKey(compId) && compsMap.containsKey(componentIdNodeIdMap.get(compId))) {
                                                String nodeId = componentIdNodeIdMap.get(compId);
                                                LayoutComponentEntity childComponent = compsMap.get(nodeId);
                                                JSONObject configObject =  JSONObject.parseObject(childComponent.getConfig());
                                                String fieldKey = parseFieldKey(configObject, childComponent.getType());
                                                ComponentConfigDto childComponentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, childComponent);
                                                if (childComponentConfig != null && childComponentConfig.getFlow() != null) {
                                                    // Each bound child of the MultiContent is deleted
                                                    // from its own parent sheet, and its field key is
                                                    // recorded.
                                                    parseDeleteCompsMap(childComponentConfig, compsMap, deleteCompsMap);
                                                    removeFieldIds.add(fieldKey);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //标签页组件取各页签id，其他组件取自身id
            if ("TabControl".equals(component.getType())) {
                // Without a parsed config a TabControl keeps an empty parent list and marks no
                // children.
                if (componentConfig != null && componentConfig.getFlow() != null) {
                    // A tab control's children sit under each tab's sheet id, so every tab is
                    // walked as a parent.
                    parentIds = componentConfig.getFlow().getSheetTabs();
                }
            } else {
                // Any other component uses its own id, which matches parentComponentIdMap only for
                // the containers registered while parsing.
                parentIds = Collections.singletonList(component.getId());
            }
            // Parents without registered children mark nothing.
            if (CollectionUtils.isNotEmpty(parentIds)) {
                for (String parentId : parentIds) {
                    if (parentComponentIdMap.containsKey(parentId)) {
                        Set<String> childComponentIdSet = parentComponentIdMap.get(parentId);
                        // An existing delete set for the parent is extended; otherwise a new one
                        // is created.
                        Set<String> deleteChildComponentIds = deleteCompsMap.containsKey(parentId) ? deleteCompsMap.get(parentId) : new HashSet<>();
                        if (CollectionUtils.isNotEmpty(childComponentIdSet)) {
                            // Every child of the container is deleted from it, whether or not the
                            // child has a field.
                            deleteChildComponentIds.addAll(childComponentIdSet);
                            deleteCompsMap.put(parentId, deleteChildComponentIds);
                            for (String child : childComponentIdSet) {
                                // Children with no node, or whose node has no field key, are
                                // deleted from the sheet but not recursed into.
                                if (!componentIdNodeIdMap.containsKey(child)) {
                                    continue;
                                }
                                String componentNodeId = componentIdNodeIdMap.get(child);
                                if (!nodeIdFieldIdMap.containsKey(componentNodeId)) {
                                    continue;
                                }
                                //删除对应sheet
                                deleteWorkSheetIds = processDeleteWorkSheet(compsMap.get(componentNodeId), deleteWorkSheetIds);
                                //组件对应的字段
                                removeFieldIds.add(nodeIdFieldIdMap.get(componentNodeId));
                                //递归处理
                                parseContainerDeleteComps(parentComponentIdMap, compsMap.get(componentNodeId), deleteCompsMap, componentIdNodeIdMap, nodeIdFieldIdMap, removeFieldIds, compsMap, deleteWorkSheetIds);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 收集组件对应的需要删除的sheet id
     *
     * @param component
     * @param deleteSheetIds
     */
    private Set<String> processDeleteWorkSheet(LayoutComponentEntity component, Set<String> deleteSheetIds) {
        // DetailTable and Collapse each own one sheet named by their component id; a TabControl
        // owns one sheet per tab id.
        if (component != null) {
            //明细sheet
            if ("DetailTable".equals(component.getType()) || "Collapse".equals(component.getType())) {
                deleteSheetIds.add(component.getId());
            }

            // A TabControl's tab ids come from its parsed placement; a config that cannot be
            // parsed adds none.
            if ("TabControl".equals(component.getType())) {
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                if (componentConfig != null) {
                    if (componentConfig.getFlow() != null) {
                        List<String> sheetTabs = componentConfig.getFlow().getSheetTabs();
                        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sheetTabs)) {
                            deleteSheetIds.addAll(sheetTabs);
                        }
                    }
                }
            }
        }
        // Returns the same set it was given, after adding to it.
        return deleteSheetIds;
    }

    /**
     * 解析
     *
     * @param componentConfig 组件配置
     * @param compsMap        组件map
     * @param deleteCompsMap  删除的组件
     */
    private void parseDeleteCompsMap(ComponentConfigDto componentConfig, Map<String, LayoutComponentEntity> compsMap,
                                     Map<String, Set<String>> deleteCompsMap) {
        // Records the component's id under the sheet that holds its cell, so
        // processExcelDeleteCompsReplace can drop the component and clear that cell.
        String parentNodeId = componentConfig.getFlow().getParent();
        // ROOT maps to Sheet1; other parents are resolved through compsMap.
        String parentSheetId = this.getParentSheetId(compsMap, parentNodeId);
        LayoutComponentEntity component = compsMap.get(componentConfig.getFlow().getNodeId());
        // When the parent resolves to no sheet, nothing is recorded.
        if (parentSheetId != null) {
            Set<String> needDeletedIds = deleteCompsMap.containsKey(parentSheetId) ? deleteCompsMap.get(parentSheetId) : new HashSet<>();
            needDeletedIds.add(component.getId());
            deleteCompsMap.put(parentSheetId, needDeletedIds);
        }
    }

    /**
     * ROOT maps to Sheet1. A TabControl is registered in compsMap under each of its tab ids, so a
     * parent id that maps to a TabControl is used as the sheet id as it stands; any other parent's
     * sheet is named by its component id. An unknown parent gives null.
     */
    private String getParentSheetId(Map<String, LayoutComponentEntity> compsMap, String parentNodeId) {
        String parentSheetId = null;
        if ("ROOT".equals(parentNodeId)) {
            parentSheetId = "Sheet1";
        } else {
            if (compsMap.containsKey(parentNodeId)) {
                LayoutComponentEntity parentComponent = compsMap.get(parentNodeId);
                if ("TabControl".equals(parentComponent.getType())) {
                    parentSheetId = parentNodeId;
                } else {
                    parentSheetId = parentComponent.getId();
                }
            }
        }
        return parentSheetId;
    }

    /**
     * 组织组件的关键数据
     *
     * @param pageLayout
     * @param fieldIdNodeIdMap
     * @param componentIdNodeIdMap
     * @param fieldConfigMap
     * @param multiContentCompIds
     * @param aggregateFieldIdMap
     * @param compsMap
     * @param componentConfigMap
     * @param compTitlePositionMap
     * @param parentComponentIdMap
     */
    private void parseExcelLayoutComps(PageLayoutEntity pageLayout, Map<String, String> fieldIdNodeIdMap,
                                       Map<String, String> componentIdNodeIdMap,
                                       Map<Long, String> fieldConfigMap,
                                       Set<String> multiContentCompIds,
                                       Map<String, String> aggregateFieldIdMap,
                                       Map<String, LayoutComponentEntity> compsMap,
                                       Map<String, ComponentConfigDto> componentConfigMap,
                                       Map<String, ComponentConfigDto> compTitlePositionMap,
                                       Map<String, Set<String>> parentComponentIdMap) {
        // Builds every lookup map for an excel page in two passes: first over the components, then
        // over the cells of the container sheets.
        List<LayoutComponentEntity> components = pageLayout.getComps();
        if (CollectionUtils.isNotEmpty(components)) {
            // Sheet ids of DetailTable and Collapse components and of tab sheets; their cells are
            // scanned afterwards to find each container's children.
            List<String> containerSheetIds = new ArrayList<>();
            for (LayoutComponentEntity component : components) {
                // Parsed separately for key extraction and for the property merge below.
                JSONObject configObject = JSONObject.parseObject(component.getConfig());
                String fieldKey = this.parseFieldKey(configObject, component.getType());
                // Field properties are merged into the component's config map before the config is
                // parsed, so the parsed config reflects them.
                this.fillConfigMap(component, configObject, fieldKey, fieldConfigMap);
                // Components whose config cannot be parsed are left out of every map.
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                if (componentConfig == null) {
                    continue;
                }
                // 方便获取
                componentConfigMap.put(fieldKey, componentConfig);
                // The type decides the extra registrations that follow.
                String type = component.getType();
                // InternalTitle components are indexed by the field they label, through
                // associatedId; inserts and deletes use this index to find a field's title.
                if ("InternalTitle".equals(type)) {
                    if (configObject.containsKey("associatedId")) {
                        compTitlePositionMap.put(configObject.get("associatedId").toString(), componentConfig);
                    }
                }
                // Aggregate components record their field id to refId link for the sub form
                // deletes.
                this.buildAggregateFieldIdMap(aggregateFieldIdMap, configObject, type);
                // MultiContent children are read from the first cell of each multiCells row.
                if ("MultiContent".equals(type)) {
                    multiContentCompIds.add(component.getId());
                    Set<String> childCompIds = new HashSet<>();
                    List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
                        for (List<Object> multiCell : multiCells) {
                            if (CollectionUtils.isNotEmpty(multiCell)) {
                                Object cell = multiCell.get(0);
                                // Empty, null and non-map cells are ignored.
                                if (cell != null && cell instanceof Map && MapUtils.isNotEmpty((Map) cell)) {
                                    if (((Map) cell).containsKey("style")) {
                                        Map<String, Object> style = (Map<String, Object>) ((Map) cell).get("style");
                                        if (style.containsKey("cellType")) {
                                            Map<String, Object> cellType = (Map<String, Object>) style.get("cellType");
                                            if (cellType.containsKey("comId") && StringUtils.isNotEmpty(String.valueOf(cellType.get("comId")))) {
                                                // A bound cell contributes the comId of its
                                                // component.
                                                childCompIds.add(String.valueOf(cellType.get("comId")));
                                            }
                                        }
                                    } else if (((Map) cell).containsKey("value")) {
                                        String value = ((Map) cell).get("value").toString();
                                        if (StringUtils.isNotEmpty(value)) {
                                            // A non-empty text cell gets a random 5-character
                                            // placeholder. It can never appear in a delete set, so
                                            // a MultiContent with remaining text is never deleted
                                            // as a whole.
                                            childCompIds.add(RandomUtil.randomString(5));
                                        }
                                    }
                                }
                            }
                            // Stored under the MultiContent's component id;
                            // processExcelDeleteComps compares this set with the delete set.
                            parentComponentIdMap.put(component.getId(), childCompIds);
                        }
                    }
                }
                // DetailTable and Collapse sheets are named by their component id.
                if ("DetailTable".equals(type)) {
                    containerSheetIds.add(component.getId());
                }
                // A TabControl is also registered in compsMap under each tab id, which
                // getParentSheetId relies on, and each tab sheet is scanned for children.
                if ("TabControl".equals(type)) {
                    List<String> sheetTabs = componentConfig.getFlow().getSheetTabs();
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sheetTabs)) {
                        for (String sheetTab : sheetTabs) {
                            compsMap.put(sheetTab, component);
                            containerSheetIds.add(sheetTab);
                        }
                    }
                }
                if ("Collapse".equals(type)) {
                    containerSheetIds.add(component.getId());
                }

                // The node id is the main key; a component without one gets no node-based entries.
                String nodeId = componentConfig.getFlow().getNodeId();
                if (StringUtils.isNotBlank(nodeId)) {
                    // For a TabControl this entry is in addition to the ones under its tab ids.
                    compsMap.put(nodeId, component);
                    if (StringUtils.isNotBlank(fieldKey)) {
                        fieldIdNodeIdMap.put(fieldKey, nodeId);
                    }
                    // Used to go from a comId found in cells back to its node.
                    componentIdNodeIdMap.put(component.getId(), nodeId);
                }
            }
            // Second pass: every comId bound in a container sheet's cells becomes a child of that
            // sheet.
            Map<String, Object> configMap = pageLayout.getConfigMap();
            if (MapUtils.isNotEmpty(configMap)) {
                Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
                if (MapUtils.isNotEmpty(configWorkbook) && org.apache.commons.collections4.CollectionUtils.isNotEmpty(containerSheetIds)) {
                    for (String sheetId : containerSheetIds) {
                        Map<String, Object> addSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, sheetId);
                        if (MapUtils.isNotEmpty(addSheet)) {
                            List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "cells");
                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(workSheetCells)) {
                                for (Map<String, Object> sheetCell : workSheetCells) {
                                    Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(sheetCell, "style");
                                    if (cellStyle != null) {
                                        if (cellStyle.containsKey("cellType")) {
                                            Map<String, Object> cellType = FormLayoutSheetUtil.getMapValue(cellStyle, "cellType");
                                            if (cellType != null) {
                                                if (cellType.containsKey("comId")) {
                                                    String comId = String.valueOf(cellType.get("comId"));
                                                    if (StringUtils.isNotEmpty(comId)) {
                                                        // Sets are created on first use and extended after
                                                        // that.
                                                        Set<String> child = parentComponentIdMap.containsKey(sheetId) ? parentComponentIdMap.get(sheetId) : new HashSet<>();
                                                        child.add(comId);
                                                        parentComponentIdMap.put(sheetId, child);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 组件是字段的时候，把读取出来的配置放入到config中
     *
     * @param component    组件
     * @param configObject 组件的config
     * @param fieldKey     字段的key（id）
     * @param fieldConfigMap
     */
    private void fillConfigMap(LayoutComponentEntity component, JSONObject configObject, String fieldKey, Map<Long, String> fieldConfigMap) {
        // Only form components with a field key are merged. The stored field properties are laid
        // over the component's config, so they win on shared keys, and the merged object becomes
        // the component's config map.
        if (this.isValidFormComponent(configObject, component.getType()) && StringUtils.isNotBlank(fieldKey)) {
            if (fieldConfigMap.containsKey(Long.parseLong(fieldKey))) {
                String otherProperties = fieldConfigMap.get(Long.parseLong(fieldKey));
                configObject.putAll(JSONObject.parseObject(otherProperties));
                component.setConfigMap(configObject);
            }
        }
    }

    /**
     * 查找组件所在位置的父节点id和父sheet id
     *
     * @param componentConfig 组件config
     * @param compsMap        组件map（节点id和组件的映射）
     * @return
     */
    private List<String> findCustomLocationSheet(ComponentConfigDto componentConfig, Map<String, LayoutComponentEntity> compsMap) {
        // Returns the parent node id followed by the sheet id, where the sheet is named by the
        // parent component's id; the caller uses this list in place of ROOT and Sheet1.
        List<String> parentIds = new ArrayList<>();
        String parentNodeId = componentConfig.getFlow().getParent();
        LayoutComponentEntity component = compsMap.get(parentNodeId);
        String parentSheetId = component.getId();
        parentIds.add(parentNodeId);
        parentIds.add(parentSheetId);
        return parentIds;
    }

    /**
     * 解析excel布局的sheet配置
     *
     * @param pageLayout 页面布局
     * @param parentIds  父id
     * @param compsMap   组件map（节点id和组件的映射）
     * @param compWorkSheetCellMap
     * @param compWorkSheetSpanMap
     * @param compRowMap
     * @param compColumnMap
     */
    private void parseExcelLayoutSheetConfigMap(PageLayoutEntity pageLayout, List<String> parentIds,
                                                Map<String, LayoutComponentEntity> compsMap,
                                                Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap,
                                                Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap,
                                                Map<Integer, WorkSheetRow> compRowMap,
                                                Map<Integer, WorkSheetColumn> compColumnMap) {
        // Loads the target sheet's rows, columns, cells and spans into maps keyed by row and
        // column, for the placement math that follows.
        Gson gson = new Gson();
        // The workbook is taken from the page's config map.
        Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(pageLayout.getConfigMap(), "workbook");
        //parent 节点的sheet的数据
        String nodeId = parentIds.get(0);
        // The first entry of parentIds is the target node, the second its sheet.
        LayoutComponentEntity component = compsMap.get(nodeId);
        if (component != null) {
            // Inserts into a MultiContent go through its multiCells rather than a sheet, so no
            // sheet data is loaded and every map stays empty.
            if ("MultiContent".equals(component.getType())) {
                return;
            }
        }
        // The sheet id selects which workbook sheet is read.
        String parentSheetId = parentIds.get(1);
        Map<String, Object> addSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, parentSheetId);
        //rows
        List<Map<String, Object>> workSheetRows = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "rows");
        // Rows are indexed by their list position, so compRowMap's key is the sheet row number;
        // each entry is a new object built through Gson.
        for (int i = 0; i < workSheetRows.size(); i++) {
            Map<String, Object> row = workSheetRows.get(i);
            String rowGson = gson.toJson(row);
            WorkSheetRow sheetRow = FormLayoutSheetUtil.getGson().fromJson(rowGson, WorkSheetRow.class);
            compRowMap.put(i, sheetRow);
        }
        // columns
        List<Map<String, Object>> workSheetColumns = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "columns");
        // Columns are indexed the same way as rows, by list position.
        for (int i = 0; i < workSheetColumns.size(); i++) {
            Map<String, Object> column = workSheetColumns.get(i);
            String columnGson = gson.toJson(column);
            WorkSheetColumn sheetColumn = FormLayoutSheetUtil.getGson().fromJson(columnGson, WorkSheetColumn.class);
            compColumnMap.put(i, sheetColumn);
        }
        // cells
        List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "cells");
        // Cells are indexed by row, then column; a later cell at the same position replaces an
        // earlier one.
        for (Map<String, Object> sheetCell : workSheetCells) {
            int row = Integer.parseInt(sheetCell.get("row").toString());
            int col = Integer.parseInt(sheetCell.get("col").toString());
            Map<Integer, Map<String, Object>> workSheetCellMap = compWorkSheetCellMap.containsKey(row) ? compWorkSheetCellMap.get(row) : new LinkedHashMap<>();
            workSheetCellMap.put(col, sheetCell);
            compWorkSheetCellMap.put(row, workSheetCellMap);
        }
        // spans
        List<Map<String, Object>> workSheetSpans = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "spans");
        // Spans are indexed by their top-left corner, row then column.
        for (Map<String, Object> span : workSheetSpans) {
            String spanGson = gson.toJson(span);
            WorkSheetSpan sheetSpan = FormLayoutSheetUtil.getGson().fromJson(spanGson, WorkSheetSpan.class);
            int row = sheetSpan.getRow();
            int col = sheetSpan.getCol();
            Map<Integer, WorkSheetSpan> workSheetSpanMap = compWorkSheetSpanMap.containsKey(row) ? compWorkSheetSpanMap.get(row) : new LinkedHashMap<>();
            workSheetSpanMap.put(col, sheetSpan);
            compWorkSheetSpanMap.put(row, workSheetSpanMap);
        }
    }

    /**
     * 判断是否需要添加标题及标题位置
     *
     * @param fieldKey              字段id
     * @param componentConfig       组件属性
     * @param compTitlePositionMap  组件和标题的映射
     * @param compsMap              组件map（节点id和组件的映射）
     * @param compWorkSheetSpanMap
     * @return
     */
    private int findNeedAddTitle(String fieldKey,
                                                       ComponentConfigDto componentConfig,
                                                       Map<String, ComponentConfigDto> compTitlePositionMap,
                                                       Map<String, LayoutComponentEntity> compsMap,
                                                       Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap) {
        // Returns 0 when the title block ends exactly where the field starts vertically, 2 when it
        // ends where the field starts horizontally, 10 when neither holds but the field's parent
        // is a DetailTable, and -1 otherwise or when the field has no title. Example: a title at
        // row 3 spanning 2 rows and a field at row 5 give 3 + 2 = 5, so 0.
        Integer locationRow = componentConfig.getFlow().getRow();
        Integer locationCol = componentConfig.getFlow().getCol();
        ComponentConfigDto titleComponentConfig = compTitlePositionMap.get(fieldKey);
        if (titleComponentConfig == null) {
            return -1;
        }
        int titleRow = titleComponentConfig.getFlow().getRow();
        int titleCol = titleComponentConfig.getFlow().getCol();
        // A title that starts no merged span counts as a 1x1 block.
        WorkSheetSpan titleSpan = getWorkSheetSpan(compWorkSheetSpanMap, titleRow, titleCol);
        int titleRowCount = titleSpan.getRowCount();
        int titleColCount = titleSpan.getColCount();
        //标题在上面
        if (titleRow + titleRowCount == locationRow) {
            // The vertical check runs first, so a title that touches the field both ways returns
            // 0.
            return 0;
        }
        //标题在左边
        else if (titleCol + titleColCount == locationCol) {
            // Example: a title at col 1 spanning 2 cols and a field at col 3 give 1 + 2 = 3, so 2.
            return 2;
        } else {
            String parentNodeId = componentConfig.getFlow().getParent();
            if (compsMap.containsKey(parentNodeId)) {
                LayoutComponentEntity component = compsMap.get(parentNodeId);
                if (component != null) {
                    // 10 marks a detail-table field whose title is not directly adjacent;
                    // buildAddConfig then lays titles and components out column by column.
                    if ("DetailTable".equals(component.getType())) {
                        return 10;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 生成要添加的组件，根据是否需要添加标题的标识
     *
     * @param addFormLayoutComps
     * @param needAddTitle
     * @return
     */
    private List<LayoutComponentEntity> generateExcelAddComps(List<LayoutComponentEntity> addFormLayoutComps, boolean needAddTitle) {
        // With a title, each component is preceded by its built title, giving title, component,
        // title, component; buildAddConfig relies on this order by treating even indexes as
        // titles.
        List<LayoutComponentEntity> addCompsResult = new ArrayList<>();
        for (LayoutComponentEntity component : addFormLayoutComps) {
            if (needAddTitle) {
                addCompsResult.add(FormLayoutCompUtil.buildTitleComp(component));
            }
            addCompsResult.add(component);
        }
        return addCompsResult;
    }

    /**
     * 构建excel要添加组件、组件默认高宽、组件移动位置、组件占格等数据的变更
     *
     */
    private void buildExcelLayoutAddCompsReplaceMap(FormCompsOperateParam operateParam,
                                                                          Map<Integer, WorkSheetRow> compRowMap,
                                                                          Map<Integer, WorkSheetColumn> compColumnMap,
                                                                          Map<String, LayoutComponentEntity> compsMap,
                                                                          List<String> parentIds,
                                                                          int titlePosition,
                                                                          List<Integer> locationPosition,
                                                                          List<LayoutComponentEntity> addLayoutComps,
                                                                          List<Map<String, Object>> addCompCells,
                                                                          List<WorkSheetRow> addCompRows,
                                                                          List<WorkSheetColumn> addCompColumns,
                                                                          List<WorkSheetSpan> addCompSpans,
                                                                          Map<String, ComponentConfigFlowDto> addCompPositionMap,
                                                                          List<Integer> addCompMoveFromRowAndCol,
                                                                          Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap,
                                                                          Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap,
                                                                          Map<String, String> positionReplaceMap,
                                                                          Map<String, WorkSheetSpan> spanReplaceMap,
                                                                          Map<String, String> excelTableReplaceMap) {
        // The requested position, which is changed below for some containers.
        int position = operateParam.getPosition();
        //要添加组件的放置位置
        int locationRow = locationPosition.get(0);
        int locationCol = locationPosition.get(1);
        //标题位置
        int locationTitleRow = titlePosition != -1 ? locationPosition.get(2) : -1;
        // -1 when there is no title; getWorkSheetSpan then falls back to a 1x1 span at (-1, -1).
        int locationTitleCol = titlePosition != -1 ? locationPosition.get(3) : -1;
        // 0 for a plain sheet, 1 inside a DetailTable, 2 inside a MultiContent; only value 1
        // changes the shift step.
        Integer parentType = 0;
        //sheet的数据
        String nodeId = parentIds.get(0);
        LayoutComponentEntity component = compsMap.get(nodeId);
        if (component != null) {
            // Inside a DetailTable, fields sit side by side, so above and below (0 and 1) become
            // left and right (2 and 3).
            if ("DetailTable".equals(component.getType())) {
                parentType = 1;
                if (position == 0) {
                    position = 2;
                }
                if (position == 1) {
                    position = 3;
                }
            }
            // Inside a MultiContent, entries are rows, so left and right become above and below.
            if ("MultiContent".equals(component.getType())) {
                parentType = 2;
                if (position == 2) {
                    position = 0;
                }
                if (position == 3) {
                    position = 1;
                }
            }
        }
        //根据放置类型修改增加的组件的占位
        for (int i = 0; i < addLayoutComps.size(); i++) {
            // Each added entry, title or not, gets its own placement; its index in the list drives
            // the offset.
            LayoutComponentEntity layoutComponent = addLayoutComps.get(i);
            // Also appends the entry's copied span, rows or columns, and cells to the output
            // lists.
            ComponentConfigFlowDto configFlowDto = buildAddConfig(layoutComponent,
                    locationRow,
                    locationCol,
                    locationTitleRow,
                    locationTitleCol,
                    titlePosition, position, i,
                    parentIds.get(0), compRowMap, compColumnMap, compsMap,
                    compWorkSheetCellMap, compWorkSheetSpanMap,
                    addCompCells, addCompRows, addCompColumns, addCompSpans);
            // Placements are keyed by component id, which the apply step uses to look them up.
            addCompPositionMap.put(layoutComponent.getId(), configFlowDto);
        }
        // The shifts for existing cells and spans are computed once for the whole batch and use
        // the same adjusted position.
        buildPositionAndSpanMap(locationRow, locationCol, locationTitleRow, locationTitleCol,
                titlePosition, position, addLayoutComps, addCompMoveFromRowAndCol,
                compWorkSheetCellMap, compWorkSheetSpanMap,
                positionReplaceMap, spanReplaceMap, parentType, excelTableReplaceMap);
    }

    /**
     * 获取组件的span
     *
     * @param compWorkSheetSpanMap
     * @param locationRow
     * @param locationCol
     * @return
     */
    private WorkSheetSpan getWorkSheetSpan(Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap, int locationRow, int locationCol) {
        // Returns the span anchored at the cell, or a new 1x1 span when no span starts there; a
        // cell inside another span, away from its corner, also gets 1x1.
        return compWorkSheetSpanMap.containsKey(locationRow) && compWorkSheetSpanMap.get(locationRow).containsKey(locationCol) ?
                compWorkSheetSpanMap.get(locationRow).get(locationCol) : buildSpan(locationRow, locationCol, 1, 1);
    }

	/**
	 * 解析表单，处理新增组件后同步到表单中的方法
	 *
	 * @param operateParam         表单+节点参数
	 * @param pageLayout           表单
	 * @param compsMap             组件集合
	 * @param parentIds            父sourceType + nodeId、父Sheet+parentNodeId
	 * @param addCompCells         新增组件的cells
	 * @param addCompMoveFromRowAndCol 新增组件的移动的那一行、列
	 * @param addCompRows          新增组件的 row
	 * @param addCompColumns       新增组件的 column
	 * @param addCompSpans         新增组件的 spans
	 * @param addCompPositionMap   新增组件的表格配置的映射Map/key=nodeId
	 * @param positionReplaceMap   sheet页cell替换后的映射Map  /key : oldRow_oldCol /value : newRow_newCol
	 * @param spanReplaceMap       表格位置替换后的映射
	 * @param parentNodeMap        父节点、子节点映射
	 * @param excelTableReplaceMap 表格类型替换后的映射
	 */
	private void processExcelAddCompsReplaceMap(FormCompsOperateParam operateParam, PageLayoutEntity pageLayout, Map<String, LayoutComponentEntity> compsMap,
												List<String> parentIds, List<Map<String, Object>> addCompCells, List<Integer> addCompMoveFromRowAndCol, List<WorkSheetRow> addCompRows,
												List<WorkSheetColumn> addCompColumns, List<WorkSheetSpan> addCompSpans, Map<String, ComponentConfigFlowDto> addCompPositionMap,
												Map<String, String> positionReplaceMap, Map<String, WorkSheetSpan> spanReplaceMap, Map<String, List<ComponentConfigFlowDto>> parentNodeMap,
												Map<String, String> excelTableReplaceMap) {
		// 父Sheet页
		String parentSheetId = parentIds.get(1);
		// First pass over the existing components: moves direct children of the target parent to
		// their shifted positions, rewrites the target MultiContent's rows or DetailTable's table
		// entries, and records every component's placement in parentNodeMap for the show orders.
		for (LayoutComponentEntity component : pageLayout.getComps()) {
			// The excel placement is edited inside the component's config map.
			Map<String, Object> configMap = component.getConfigMap();
			Map<String, Object> excel = FormLayoutSheetUtil.getMapValue(configMap, "excel");
			String parentNodeId = parentIds.get(0);
			// Only components whose excel parent is the insert's parent move; components in other
			// containers keep their row and col.
			if (excel.containsKey("parent") && excel.get("parent").equals(parentNodeId)) {
				// 获取原先的位置信息
				int row = -1;
				// A missing row or col is read as -1, which never matches a key in
				// positionReplaceMap.
				if (excel.containsKey("row")) {
					row = Integer.parseInt(excel.get("row").toString());
				}

				int col = -1;
				if (excel.containsKey("col")) {
					col = Integer.parseInt(excel.get("col").toString());
				}

				// Example: inserting two one-row fields above row 4 maps "4_0" to "6_0", so a
				// component at row 4, col 0 moves to row 6.
				if (positionReplaceMap.containsKey(row + "_" + col)) {
					String position = positionReplaceMap.get(row + "_" + col);
					List<Integer> positionList = FormLayoutSheetUtil.parsePosition(position);
					if (CollectionUtils.isNotEmpty(positionList)) {
						int newRow = positionList.get(0);
						int newCol = positionList.get(1);
						excel.put("row", newRow);
						excel.put("col", newCol);
					}
				}
				// 重新放入
				configMap.put("excel", excel);
			}
			// The parsed config drives the container rewrites below; components that cannot be
			// parsed are skipped.
			ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
			if (componentConfig == null) {
				continue;
			}
			// Inserting into a MultiContent adds rows to its multiCells at the move-from row
			// instead of touching sheet cells.
			if (componentConfig.getFlow().getNodeId().equals(parentNodeId)
				&& "MultiContent".equals(component.getType())) {
				// A new multiCells list is built, keeping each existing row object.
				List<List<Object>> newMultiCells = new ArrayList<>();
				List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
				String name = "";
				if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
					// moveFromRow is read as an index into multiCells; when it is at or past the
					// end, the new rows are appended after the loop.
					int moveFromRow = addCompMoveFromRowAndCol.get(0);

					for (int i = 0; i < multiCells.size(); i++) {
						List<Object> multiCell = multiCells.get(i);
						// The new rows go in before the row at moveFromRow.
						if (i == moveFromRow) {
							name = buildMultiCells(addCompCells, newMultiCells, name);
						}
						if (CollectionUtils.isNotEmpty(multiCell)) {
							Object object = multiCell.get(0);
							if (object != null && object instanceof Map) {
								// 获取txt
								if (MapUtils.isNotEmpty((Map) object) && ((Map) object).containsKey("value")) {
									String multiName = ((Map) object).get("value").toString();
									name = name + multiName + ";";
								}
							}
						}
						// Each existing row is copied over unchanged after any inserted rows.
						newMultiCells.add(multiCell);
					}
					// Appends the new rows when the insert point is past the last existing row.
					if (moveFromRow >= multiCells.size()) {
						name = buildMultiCells(addCompCells, newMultiCells, name);
					}

					ComponentConfigFlowDto multiCellExcel = componentConfig.getFlow();
					multiCellExcel.setMultiCells(newMultiCells);
					// The title is rebuilt from all row values in the new order.
					configMap.put("title", name);
					configMap.put("excel", multiCellExcel);
				}
			}
			// 包含 子表的节点
			if (MapUtils.isNotEmpty(excelTableReplaceMap) && componentConfig.getFlow().getNodeId().equals(parentNodeId)
				&& "DetailTable".equals(component.getType())) {
				// For a DetailTable target, each excelTable entry is moved by its type, using the
				// column position recorded per cellType type in buildPositionAndSpanMap.
				List<JSONObject> excelTable = componentConfig.getFlow().getExcelTable();
				if (CollectionUtils.isNotEmpty(excelTable)) {
					for (JSONObject jsonObject : excelTable) {
						// 获取每个子表的类型
						String type = jsonObject.getString("type");

						// Entries whose type was not recorded keep their position.
						if (excelTableReplaceMap.containsKey(type)) {
							String position = excelTableReplaceMap.get(type);
							List<Integer> positionList = FormLayoutSheetUtil.parsePosition(position);
							if (CollectionUtils.isNotEmpty(positionList)) {
								int newRow = positionList.get(0);
								int newCol = positionList.get(1);
								jsonObject.put("row", newRow);
								jsonObject.put("col", newCol);
							}
						}
					}
					ComponentConfigFlowDto subFormExcel = componentConfig.getFlow();
					subFormExcel.setExcelTable(excelTable);
					// 把位置信息 添加到subCompEntity 的configMap中
					configMap.put("excel", subFormExcel);
				}
			}
			// Every component with a parsed config, moved or not, is added under its parent.
			buildParentNodeMap(parentNodeMap, componentConfig.getFlow());
			component.setConfigMap(configMap);
		}
		// 新增的组件
		List<LayoutComponentEntity> addLayoutComps = operateParam.getComps();
		// Second, each new component gets its placement from addCompPositionMap as its excel
		// config, joins parentNodeMap and compsMap, and is appended to the page's components.
		for (LayoutComponentEntity component : addLayoutComps) {
			ComponentConfigFlowDto configFlowDto = addCompPositionMap.get(component.getId());
			// The placement object is turned into the excel config map.
			Map<String, Object> excel = FormLayoutSheetUtil.parsePosition(configFlowDto);
			Map<String, Object> configMap = component.getConfigMap();
			configMap.put("excel", excel);
			component.setConfigMap(configMap);
			// 构建父节点、子节点关系的映射
			buildParentNodeMap(parentNodeMap, configFlowDto);

			// Registered in compsMap under its new node id so parseNodesShowOrder can resolve it.
			compsMap.put(configFlowDto.getNodeId(), component);
		}
		// New components follow the existing ones in the page's list.
		pageLayout.getComps().addAll(addLayoutComps);

		// 分为两种情况：
		// 1 当前新增的组件是添加到当前主体内容的表格中，此时需要更新cells、row等
		// 2 当前新增的组件是添加到当前主体内容中的MultiContent表格中，此时需更新MultiContent中的multiCells节点，并不需要更新cells等
		String nodeId = parentIds.get(0);
		// The target node decides whether any sheet-level edits follow.
		LayoutComponentEntity component = compsMap.get(nodeId);
		// 代表添加到MultiContent的表格中，直接返回
		if (component != null && "MultiContent".equals(component.getType())) {
			// MultiContent inserts were fully handled in the first pass.
			return;
		}

		// Sheet-level update of the target sheet, which is Sheet1 for ROOT.
		Map<String, Object> configMap = pageLayout.getConfigMap();
		Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
		// The sheet object is edited in place and put back at the end.
		Map<String, Object> addSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, parentSheetId);
		// sheetPr 的 rowCount 和columnCount的修改
		int rowCount = addSheet.containsKey("rowCount") ? Integer.parseInt(addSheet.get("rowCount").toString()) : 30;
		// The row count grows by the number of inserted rows; without a stored rowCount, 30 is
		// assumed. Example: 30 stored and 2 added rows give 32.
		rowCount = rowCount + addCompRows.size();
		addSheet.put("rowCount", rowCount);
		// The column count grows the same way, with 20 assumed when none is stored.
		int columnCount = addSheet.containsKey("columnCount") ? Integer.parseInt(addSheet.get("columnCount").toString()) : 20;
		columnCount = columnCount + addCompColumns.size();
		addSheet.put("columnCount", columnCount);
		// 检查相关的行和列，是否需要增加相对应的rowCount或columnCount,如果有需要增加并需要对于的CellRange的位置信息是否变化
		processWorkbookCount(addSheet, addCompMoveFromRowAndCol, addCompRows, addCompColumns);

		// 修改cells
		List<Map<String, Object>> workSheetCells = (List) FormLayoutSheetUtil.getObj(addSheet, "cells");
		// Cells at old positions listed in positionReplaceMap get their new row and col.
		if (CollectionUtils.isNotEmpty(workSheetCells)) {
			// 遍历每一个， 修改row col
			for (int i = 0; i < workSheetCells.size(); i++) {
				// 更新位置
				Map<String, Object> cell = workSheetCells.get(i);
				// Cells with no row or col read as -1, match no key, and stay where they are.
				int row = cell.containsKey("row") ? Integer.parseInt(cell.get("row").toString()) : -1;
				int col = cell.containsKey("col") ? Integer.parseInt(cell.get("col").toString()) : -1;
				// 判断一下 在不在需要修改的范围内
				if (positionReplaceMap.containsKey(row + "_" + col)) {
					// The new position comes as "row_col" and is parsed back into numbers.
					String position = positionReplaceMap.get(row + "_" + col);
					List<Integer> positionList = FormLayoutSheetUtil.parsePosition(position);
					if (CollectionUtils.isNotEmpty(positionList)) {
						int newRow = positionList.get(0);
						int newCol = positionList.get(1);
						cell.put("row", newRow);
						cell.put("col", newCol);
					}
				}
				workSheetCells.set(i, cell);

			}
		} else {
			// A sheet without cells gets a new list so the new cells can be added.
			workSheetCells = new ArrayList<>();
		}
		// New cells are appended after the existing ones.
		if (CollectionUtils.isNotEmpty(addCompCells)) {
			workSheetCells.addAll(addCompCells);
		}
		addSheet.put("cells", workSheetCells);

		// Existing spans are rebuilt as WorkSheetSpan objects.
		List<Map<String, Object>> workSheetSpans = (List) FormLayoutSheetUtil.getObj(addSheet, "spans");
		// 存新的
		List<WorkSheetSpan> newSpans = new ArrayList<>();
		// Moved or stretched spans come from spanReplaceMap and the rest keep their counts. New
		// spans are added only when the sheet already had spans; a sheet with none stays without
		// them.
		if (CollectionUtils.isNotEmpty(workSheetSpans)) {
			for (int i = 0; i < workSheetSpans.size(); i++) {
				WorkSheetSpan workSheetSpan = new WorkSheetSpan();
				// 更新位置
				Map<String, Object> span = workSheetSpans.get(i);
				int row = Integer.parseInt(span.get("row").toString());
				int col = Integer.parseInt(span.get("col").toString());
				workSheetSpan.setRow(row);
				workSheetSpan.setCol(col);

				// A replacement span carries both its new corner and its new size.
				if (spanReplaceMap.containsKey(row + "_" + col)) {
					WorkSheetSpan newSpan = spanReplaceMap.get(row + "_" + col);
					if (newSpan != null) {
						workSheetSpan = newSpan;
					}
				} else {
					int spanRowCount = Integer.parseInt(span.get("rowCount").toString());
					workSheetSpan.setRowCount(spanRowCount);
					int spanColCount = Integer.parseInt(span.get("colCount").toString());
					workSheetSpan.setColCount(spanColCount);
				}
				newSpans.add(workSheetSpan);
			}
			// New spans follow the existing ones.
			newSpans.addAll(addCompSpans);
			addSheet.put("spans", newSpans);
		}

		// The edited sheet and workbook are written back into the page's config map.
		configWorkbook.put(parentSheetId, addSheet);
		configMap.put("workbook", configWorkbook);

		pageLayout.setConfigMap(configMap);
	}

	/**
	 * 新增组件到MultiCell中的拼接处理
	 *
	 * @param addCompCells  新增组件的cells
	 * @param newMultiCells 新的multiCells
	 * @param name          已拼接的名称
	 * @return 拼接新增组件后的名称
	 */
	private String buildMultiCells(List<Map<String, Object>> addCompCells, List<List<Object>> newMultiCells, String name) {
		//  新增组件的cells  默认不换行， 默认生成一个单行的multiCells
		List<List<Object>> addCompList = new ArrayList<>();
		// Each new cell becomes its own one-element row followed by false, and its value is
		// appended to the title with ";".
		StringBuilder nameBuilder = new StringBuilder(name);
		for (Map<String, Object> addCompCell : addCompCells) {
			List<Object> addComp = new ArrayList<>();
			addComp.add(addCompCell);
			addComp.add(false);
			addCompList.add(addComp);

			// 增加 name
			nameBuilder.append(addCompCell.get("value").toString()).append(";");
		}
		name = nameBuilder.toString();

		// New rows go after whatever rows are already in newMultiCells.
		newMultiCells.addAll(addCompList);
		return name;
	}

	/**
	 * 构建父节点、子节点关系的映射
	 *
	 * @param parentNodeMap   集合
	 * @param configFlowDto   节点配置
	 */
	private void buildParentNodeMap(Map<String, List<ComponentConfigFlowDto>> parentNodeMap, ComponentConfigFlowDto configFlowDto) {
		// Groups placements by their parent node id, keeping insertion order within each parent;
		// FormLayoutCompUtil sorts them later.
		String parent = configFlowDto.getParent();
		List<ComponentConfigFlowDto> child = new ArrayList<>();
		if (parentNodeMap.containsKey(parent)) {
			child = parentNodeMap.get(parent);
		}
		child.add(configFlowDto);
		parentNodeMap.put(parent, child);
	}

	/**
	 * 解析parentNodeMap 中的 ComponentConfigFlowDto 修改 showOrder
	 *
	 * @param parentNodeMap 父节点、子节点的关系
	 */
	public void parseNodesShowOrder(Map<String, List<ComponentConfigFlowDto>> parentNodeMap, Map<String, LayoutComponentEntity> compsMap, Map<String, Integer> showOrderMap) {

		// FormLayoutCompUtil orders each parent's children into sortedNodes starting at ROOT, and
		// parseSortNode then numbers them depth-first.
		Map<String, List<String>> sortedNodes = new LinkedHashMap<>();
		FormLayoutCompUtil.parseRelationToSortNodes(sortedNodes, parentNodeMap, compsMap, new HashSet<>(), "ROOT");

		// Numbering starts from ROOT's children.
		parseSortNode(sortedNodes, compsMap, showOrderMap, "ROOT");
	}

	/**
	 * 遍历所有节点，修改ComponentConfigDto中ComponentConfigFlowDto的showOrder值
	 */
	private void parseSortNode(Map<String, List<String>> sortedNodes, Map<String, LayoutComponentEntity> compsMap,
							   Map<String, Integer> showOrderMap, String currentParentNode) {
		// Each show order is the count of keys already in showOrderMap, so numbers run 0, 1, 2 in
		// depth-first order. Example: ROOT children A and a DetailTable D whose children are x and
		// y, all with distinct keys, give A=0, D=1, x=2, y=3.
		if (!sortedNodes.containsKey(currentParentNode)) {
			return;
		}
		List<String> childNodes = sortedNodes.get(currentParentNode);
		for (String childNode : childNodes) {
			// 需要递归到 组件中， 修改showOrder值
			LayoutComponentEntity component = compsMap.get(childNode);
			// The map key is the component's field key, so it lines up with the view relate
			// configs.
			String fieldKey = parseFieldKey(JSONObject.parseObject(component.getConfig()), component.getType());
			showOrderMap.put(fieldKey, showOrderMap.size());

			// 对于有子节点的组件， 进行递归    如果组件进行了调整，这里还需要修改
			String type = component.getType();
			// Only these container types are descended into; children of other components are not
			// numbered.
			if ("DetailTable".equals(type) || "MultiContent".equals(type)
				|| "Collapse".equals(type) || "TabControl".equals(type)) {
				parseSortNode(sortedNodes, compsMap, showOrderMap, childNode);
			}
		}
	}

	/**
	 * 检查相关的行和列，是否需要增加相对应的rowCount或columnCount,如果有需要增加并需要对于的CellRange的位置信息是否变化
	 */
	@SuppressWarnings("unchecked")
	private void processWorkbookCount(Map<String, Object> addSheet, List<Integer> addCompMoveFromRowAndCol, List<WorkSheetRow> addCompRows, List<WorkSheetColumn> addCompColumns) {
		// The first entry is the insert row, the second the insert column.
		int moveFromRow = addCompMoveFromRowAndCol.get(0);
		int moveFromCol = addCompMoveFromRowAndCol.get(1);
		// 变量：增加的是rowCount或columnCount，修改的是CellRange的位置，
		Gson gson = new Gson();
		// 如果有的话 ，需要注意row column 还有 浮动对象的位置信息
		List<Map<String, Object>> workSheetFloatingObjects = (List) FormLayoutSheetUtil.getObj(addSheet, "floatingObjects");
		// row
		if (CollectionUtils.isNotEmpty(addCompRows)) {
			// Rows are rebuilt as new WorkSheetRow objects, with the inserted rows placed before
			// index moveFromRow.
			List<WorkSheetRow> workSheetRowList = new ArrayList<>();
			List<Map<String, Object>> workSheetRows = (List) FormLayoutSheetUtil.getObj(addSheet, "rows");
			// Example: rows r0 to r4, moveFromRow 2 and two new rows give r0, r1, n1, n2, r2, r3,
			// r4.
			for (int i = 0; i < workSheetRows.size(); i++) {
				if (i == moveFromRow) {
					workSheetRowList.addAll(addCompRows);
				}
				Map<String, Object> row = workSheetRows.get(i);
				// 如若不copy，则对于原先的map修改的时候 他是改一个引用  所以后期改workNode不生效 所以需要复制
				// map -> Json
				String rowGson = gson.toJson(row);
				// json->object
				WorkSheetRow sheetRow = FormLayoutSheetUtil.getGson().fromJson(rowGson, WorkSheetRow.class);

				workSheetRowList.add(sheetRow);
			}
			// When moveFromRow is past the last row, the new rows are appended at the end.
			if (moveFromRow >= workSheetRows.size()) {
				workSheetRowList.addAll(addCompRows);
			}
			// 设置回去
			addSheet.put("rows", workSheetRowList);
			// floatingObjectsList
			if (CollectionUtils.isNotEmpty(workSheetFloatingObjects)) {
				// Null and empty floating objects are skipped.
				for (Map<String, Object> workSheetFloatingObject : workSheetFloatingObjects) {
					// 判断浮动对象 是不是增加的行 在在自己的范围内 只需要修改最后的位置，和高度
					if (!(workSheetFloatingObject == null || workSheetFloatingObject.isEmpty())) {

						// An object grows only when the insert row lies strictly inside it.
						// Example: rows 1 to 6, moveFromRow 3 and two added rows of size 30 become
						// rows 1 to 8 with height plus 60.
						int startRow = Integer.parseInt(workSheetFloatingObject.get("startRow").toString());
						int endRow = Integer.parseInt(workSheetFloatingObject.get("endRow").toString());
						// 代表增加行在浮动对象中间
						if (startRow < moveFromRow && endRow > moveFromRow) {
							endRow = endRow + addCompRows.size();
							workSheetFloatingObject.put("endRow", endRow);
							// 同时需要将高度修改
							float height = Float.parseFloat(workSheetFloatingObject.get("height").toString());
							float addHeight = 0;
							for (WorkSheetRow workSheetRow : addCompRows) {
								addHeight += workSheetRow.getSize();
							}
							height += addHeight;
							workSheetFloatingObject.put("height", height);
						}
					}
				}
			}
		}
		// column
		if (CollectionUtils.isNotEmpty(addCompColumns)) {
			// Columns are rebuilt the same way, with the new columns placed before index
			// moveFromCol.
			List<WorkSheetColumn> workSheetColumnList = new ArrayList<>();
			List<Map<String, Object>> workSheetColumns = (List) FormLayoutSheetUtil.getObj(addSheet, "columns");
			// Example: columns c0 to c2, moveFromCol 1 and one new column give c0, n1, c1, c2.
			for (int i = 0; i < workSheetColumns.size(); i++) {
				if (i == moveFromCol) {
					workSheetColumnList.addAll(addCompColumns);
				}
				Map<String, Object> column = workSheetColumns.get(i);
				// 如若不copy，则对于原先的map修改的时候 他是改一个引用  所以后期改workNode不生效 所以需要复制

				// map -> Json
				String columnGson = gson.toJson(column);
				// json->object
				WorkSheetColumn sheetColumn = FormLayoutSheetUtil.getGson().fromJson(columnGson, WorkSheetColumn.class);

				workSheetColumnList.add(sheetColumn);
			}
			// When moveFromCol is past the last column, the new columns are appended at the end.
			if (moveFromCol >= workSheetColumns.size()) {
				workSheetColumnList.addAll(addCompColumns);
			}
			addSheet.put("columns", workSheetColumnList);
			// floatingObjectsList
			if (CollectionUtils.isNotEmpty(workSheetFloatingObjects)) {
				for (Map<String, Object> workSheetFloatingObject : workSheetFloatingObjects) {
					// 判断浮动对象 是不是增加的列 是不是在自己的范围内 只需要修改最后的位置，和宽度
					if (!(workSheetFloatingObject == null || workSheetFloatingObject.isEmpty())) {

						// An object widens only when the insert column lies strictly inside it, by
						// the added column count and the summed column sizes.
						int startColumn = Integer.parseInt(workSheetFloatingObject.get("startColumn").toString());
						int endColumn = Integer.parseInt(workSheetFloatingObject.get("endColumn").toString());
						// 代表增加列在浮动对象中间
						if (startColumn < moveFromCol && endColumn > moveFromCol) {
							endColumn = endColumn + addCompColumns.size();
							workSheetFloatingObject.put("endColumn", endColumn);
							// 同时需要将宽度修改
							float width = Float.parseFloat(workSheetFloatingObject.get("width").toString());
							float addWidth = 0;
							for (WorkSheetColumn workSheetColumn : addCompColumns) {
								addWidth += workSheetColumn.getSize();
							}
							width += addWidth;
							workSheetFloatingObject.put("width", width);
						}
					}
				}
			}
		}

		// The floating objects list is put back even when it was not changed.
		addSheet.put("floatingObjects", workSheetFloatingObjects);
	}

    /**
     * 添加后的复制配置
     *
     * @param layoutComponent
     * @param locationRow
     * @param locationCol
     * @param locationTitleRow
     * @param locationTitleCol
     * @param titlePosition
     * @param position
     * @param index
     * @param parent
     * @param compRowMap
     * @param compColumnMap
     * @param compsMap
     * @param compWorkSheetCellMap
     * @param compWorkSheetSpanMap
     * @param addCompCells
     * @param addCompRows
     * @param addCompColumns
     * @param addCompSpans
     */
    private ComponentConfigFlowDto buildAddConfig(LayoutComponentEntity layoutComponent, int locationRow, int locationCol, int locationTitleRow, int locationTitleCol, int titlePosition, int position, int index, String parent, Map<Integer, WorkSheetRow> compRowMap, Map<Integer, WorkSheetColumn> compColumnMap,
                                                  Map<String, LayoutComponentEntity> compsMap, Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap, Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap, List<Map<String, Object>> addCompCells, List<WorkSheetRow> addCompRows, List<WorkSheetColumn> addCompColumns, List<WorkSheetSpan> addCompSpans) {
        // Works out where one added entry lands, appends the span, rows or columns it copies and
        // the cells it occupies, and returns its placement with a new node id under the given
        // parent.
        String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
        ComponentConfigFlowDto configFlowDto = new ComponentConfigFlowDto();
        int generateRow = -1;
        int generateCol = -1;
        // 位置判断
        WorkSheetSpan workSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationRow, locationCol);
        int rowCount = workSheetSpan.getRowCount();
        int colCount = workSheetSpan.getColCount();
        // The title's span sets the size of each title copy; with no title it is a 1x1 default.
        WorkSheetSpan titleWorkSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationTitleRow, locationTitleCol);
        int titleRowCount = titleWorkSheetSpan.getRowCount();
        int titleColCount = titleWorkSheetSpan.getColCount();
        // Under a MultiContent, cells carry a node id and title instead of a position.
        boolean parentMultiContent = false;
        LayoutComponentEntity component = compsMap.get(parent);
        // 父级为多内容组件时单元格给节点信息而非位置
        if (component != null && "MultiContent".equals(component.getType())) {
            // buildCompCell reads this flag when it builds the main cell.
            parentMultiContent = true;
        }
        // 不要标题
        if (titlePosition == -1) {
            // 按行生成
            if (position == 0 || position == 1) {
                // No title: copies stack from the field's row when placed above, or from just
                // below its span when placed below. Example: a field at row 4 spanning 2 rows,
                // position 1 and index 1 give 4 + 2 + 1 * 2 = 8.
                int locate = position == 0 ? locationRow : (locationRow + rowCount);
                generateRow = locate + (index * rowCount);
                generateCol = locationCol;
            } else if (position == 2 || position == 3) {
                // 按列生成
                generateRow = locationRow;
                // Horizontal stacking works the same way. Example: a field at col 3, 1 col wide,
                // position 3 and index 2 give 3 + 1 + 2 * 1 = 6.
                int locate = position == 2 ? locationCol : (locationCol + colCount);
                generateCol = locate + (index * colCount);
            }
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(workSheetSpan, generateRow, generateCol));
            // 行列数据复制
            if (position == 0 || position == 1) {
                // Each copy adds rows taken from the field's own rows, so the new rows get the
                // same heights.
                for (int i = 0; i < rowCount; i++) {
                    WorkSheetRow workSheetRow = compRowMap.get(locationRow + i);
                    addCompRows.add(workSheetRow);
                }
            }
            if (position == 2 || position == 3) {
                // Each side-by-side copy adds columns taken from the field's own columns.
                for (int i = 0; i < colCount; i++) {
                    WorkSheetColumn workSheetColumn = compColumnMap.get(locationCol + i);
                    addCompColumns.add(workSheetColumn);
                }
            }
        }
        // 标题在上方
        if (titlePosition == 0) {
            // 偶数下标生成标题
            boolean title = (index + 1) % 2 == 1;
            // 每次在基准位置+n生成的位置，结果集生成和移动的位置
            if (position == 0 || position == 1) {
                // Title above, vertical: pairs stack downward, and generate counts title heights
                // for pairs started and field heights for pairs finished. Example: a title of 1
                // row at row 3, a field of 2 rows at row 4 and position 0: index 0 lands at row 3,
                // index 1 at 3 + 1 = 4, index 2 at 3 + 1 + 2 = 6.
                int locate = position == 0 ? locationTitleRow : (locationRow + rowCount);
                int generate = (((index + 1) / 2) * titleRowCount) + ((index / 2) * rowCount);
                generateRow = locate + generate;
                generateCol = title ? locationTitleCol : locationCol;
            } else if (position == 2 || position == 3) {
                generateRow = title ? locationTitleRow : locationRow;
                // Side by side, each pair takes width, the columns from the leftmost start to the
                // rightmost end of title and field. Example: a title at col 2, 1 col wide, and a
                // field at col 2, 2 cols wide: max(3, 4) - 2 = 2.
                int width = Math.max(locationTitleCol + titleColCount, locationCol + colCount) - Math.min(locationTitleCol, locationCol);
                int generate = (index / 2) * width;
                int locate = (title ? locationTitleCol : locationCol) + (position == 2 ? 0 : width);
                generateCol = locate + generate;
            }
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(title ? titleWorkSheetSpan : workSheetSpan, generateRow, generateCol));
            // 行列数据复制
            if (position == 0 || position == 1) {
                // Each title copy adds the title's rows; each component copy adds the field's
                // rows.
                int rowSize = title ? titleRowCount : rowCount;
                for (int i = 0; i < rowSize; i++) {
                    WorkSheetRow workSheetRow = compRowMap.get(title ? (locationTitleRow + i) : (locationRow + i));
                    addCompRows.add(workSheetRow);
                }
            }
            // 内容块为标题时 不复制列
            if (position == 2 || position == 3) {
                if (!"InternalTitle".equals(layoutComponent.getType())) {
                    for (int i = 0; i < colCount; i++) {
                        WorkSheetColumn workSheetColumn = compColumnMap.get(locationCol + i);
                        addCompColumns.add(workSheetColumn);
                    }
                }
            }
        }
        // 标题在下方
        if (titlePosition == 2) {
            // 偶数下标生成标题
            boolean title = (index + 1) % 2 == 1;
            // titlePosition 2 is returned by findNeedAddTitle when the title's columns end where
            // the field's begin. Stacking vertically, each pair takes height, the rows from the
            // top of title and field to the bottom of the lower one.
            if (position == 0 || position == 1) {
                // Example: a title at row 5, 1 row high, and a field at row 5, 2 rows high: max(6,
                // 7) - 5 = 2.
                int height = Math.max(locationTitleRow + titleRowCount, locationRow + rowCount) - Math.min(locationTitleRow, locationRow);
                int generate = (index / 2) * height;
                int locate = (title ? locationTitleRow : locationRow) + (position == 0 ? 0 : height);
                generateRow = locate + generate;
                generateCol = title ? locationTitleCol : locationCol;
            } else if (position == 2 || position == 3) {
                generateRow = title ? locationTitleRow : locationRow;
                // Side by side, pairs repeat to the right: generate adds title widths for pairs
                // started and field widths for pairs finished. Example: a title at col 1, 1 col
                // wide, a field at col 2, 2 cols wide, and position 2: index 1 lands at col 1 + 1
                // = 2, index 2 at 1 + 1 + 2 = 4.
                int locate = position == 2 ? locationTitleCol : locationCol + colCount;
                int generate = ((index + 1) / 2 * titleColCount) + ((index / 2) * colCount);
                generateCol = locate + generate;
            }
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(title ? titleWorkSheetSpan : workSheetSpan, generateRow, generateCol));
            // 内容块为标题时 不复制行
            if (position == 0 || position == 1) {
                // Title copies add no rows here; only component copies add the field's rows.
                if (!"InternalTitle".equals(layoutComponent.getType())) {
                    for (int i = 0; i < rowCount; i++) {
                        WorkSheetRow workSheetRow = compRowMap.get(locationRow + i);
                        addCompRows.add(workSheetRow);
                    }
                }
            }
            // 列数据复制
            if (position == 2 || position == 3) {
                // Each copy adds the columns of its own source, title or field.
                int colSize = title ? titleColCount : colCount;
                for (int i = 0; i < colSize; i++) {
                    WorkSheetColumn workSheetColumn = compColumnMap.get(title ? (locationTitleCol + i) : (locationCol + i));
                    addCompColumns.add(workSheetColumn);
                }
            }
        }
        // Detail-table case (10): a title and its component share a column, titles on the title
        // row and components on the field's row, and each pair moves one field width further.
        // Example: a field at col 3, 1 col wide, and position 3: indexes 0 and 1 land at col 4,
        // indexes 2 and 3 at col 5.
        if (titlePosition == 10) {
            // 偶数下标生成标题
            boolean title = (index + 1) % 2 == 1;
            generateRow = title ? locationTitleRow : locationRow;
            // 基准行需要从基准列或列+n开始
            int locate = (position == 0 || position == 2) ? locationCol : locationCol + colCount;
            int generate = (index / 2) * colCount;
            generateCol = locate + generate;
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(workSheetSpan, generateRow, generateCol));
            // 列数据复制
            for (int i = 0; i < colCount; i++) {
                // Every entry, title or component, adds the field's columns.
                WorkSheetColumn workSheetColumn = compColumnMap.get(locationCol + i);
                addCompColumns.add(workSheetColumn);
            }
        }
        // A title's cell block is copied from the title's own span and position; any other entry
        // copies from the field's.
        int cellRowCount = "InternalTitle".equals(layoutComponent.getType()) ? titleRowCount : rowCount;
        int cellColCount = "InternalTitle".equals(layoutComponent.getType()) ? titleColCount : colCount;
        int cellLocationRow = "InternalTitle".equals(layoutComponent.getType()) ? locationTitleRow : locationRow;
        int cellLocationCol = "InternalTitle".equals(layoutComponent.getType()) ? locationTitleCol : locationCol;
        // Every cell of the copied block is produced at the new origin; buildCompCell returns null
        // for block cells with no source cell, and those are left out.
        for (int i = 0; i < cellRowCount; i++) {
            for (int j = 0; j < cellColCount; j++) {
                Map<String, Object> workSheetCell = buildCompCell(cellLocationRow, cellLocationCol, cellLocationRow + i, cellLocationCol + j,
                        generateRow + i, generateCol + j, parentMultiContent, generateNodeId, layoutComponent, compWorkSheetCellMap);
                if (MapUtils.isNotEmpty(workSheetCell)) {
                    addCompCells.add(workSheetCell);
                }
            }
        }
        configFlowDto.setRow(generateRow);
        configFlowDto.setCol(generateCol);
        // The new node id is shared by the returned placement and, under a MultiContent, by the
        // main cell, tying the cell to the component.
        configFlowDto.setNodeId(generateNodeId);
        configFlowDto.setParent(parent);
        return configFlowDto;
    }

    /**
     * 构建组件配置单元格信息
     *
     * @param locationRow
     * @param locationCol
     * @param fromRow
     * @param fromCol
     * @param generateRow
     * @param generateCol
     * @param parentMultiContent
     * @param generateNodeId
     * @param layoutComponent
     * @param compWorkSheetCellMap
     * @return
     */
    private Map<String, Object> buildCompCell(int locationRow, int locationCol, int fromRow, int fromCol, int generateRow, int generateCol, boolean parentMultiContent, String generateNodeId, LayoutComponentEntity layoutComponent, Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap) {
        // Returns the main cell, at the block's top-left, every time, carrying the component
        // binding. Other block cells are returned only when a source cell exists at the matching
        // original position, with copied style and tag but no binding.
        Map<String, Object> workSheetCell = null;
        // 主单元格构建
        if (fromRow == locationRow && fromCol == locationCol) {
            // The main cell's style binds it to the new component through comId and type.
            workSheetCell = new HashMap<>();
            Map<String, Object> sheetCellStyle = new HashMap<>();
            Map<String, Object> sheetCellTag = new HashMap<>();
            // 标签样式
            Map<String, Object> cellType = new HashMap<>();
            cellType.put("comId", layoutComponent.getId());
            cellType.put("type", layoutComponent.getType());
            sheetCellStyle.put("cellType", cellType);
            // 给位置属性
            if (parentMultiContent) {
                // The component's title is used as both the cell title and its value;
                // buildMultiCells later appends that value to the MultiContent's title.
                Map<String, Object> configMap = layoutComponent.getConfigMap();
                workSheetCell.put("nodeId", generateNodeId);
                workSheetCell.put("title", configMap.get("title"));
                workSheetCell.put("value", configMap.get("title"));
            } else {
                // Positions are stored as strings here; readers use toString and Integer.parseInt,
                // so both string and number forms work.
                workSheetCell.put("row", String.valueOf(generateRow));
                workSheetCell.put("col", String.valueOf(generateCol));
            }
            // Style and tag are copied only when the field's own anchor cell exists in the sheet.
            if (compWorkSheetCellMap.containsKey(locationRow) && compWorkSheetCellMap.get(locationRow).containsKey(locationCol)) {
                buildCellStyleAndTag(fromRow, fromCol, compWorkSheetCellMap, sheetCellStyle, sheetCellTag);
            }
            if (MapUtils.isNotEmpty(sheetCellTag)) {
                workSheetCell.put("tag", sheetCellTag);
            }
            workSheetCell.put("style", sheetCellStyle);
        } else {
            // A block cell with no source cell produces nothing.
            if (compWorkSheetCellMap.containsKey(fromRow) && compWorkSheetCellMap.get(fromRow).containsKey(fromCol)) {
                workSheetCell = new HashMap<>();
                // 给位置属性
                workSheetCell.put("row", String.valueOf(generateRow));
                workSheetCell.put("col", String.valueOf(generateCol));
                Map<String, Object> sheetCellStyle = new HashMap<>();
                Map<String, Object> sheetCellTag = new HashMap<>();
                buildCellStyleAndTag(fromRow, fromCol, compWorkSheetCellMap, sheetCellStyle, sheetCellTag);
                if (MapUtils.isNotEmpty(sheetCellTag)) {
                    workSheetCell.put("tag", sheetCellTag);
                }
                workSheetCell.put("style", sheetCellStyle);
            }
        }

        return workSheetCell;
    }

    /**
     * 构建合并样式标签属性Map
     *
     * @param fromRow
     * @param fromCol
     * @param compWorkSheetCellMap
     * @param sheetCellStyle
     * @param sheetCellTag
     */
    private void buildCellStyleAndTag(int fromRow, int fromCol, Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap, Map<String, Object> sheetCellStyle, Map<String, Object> sheetCellTag) {
        // cellType is removed from the source style before merging, so the new binding set by
        // buildCompCell is not overwritten and other copied cells stay unbound.
        Map<String, Object> cellMap = compWorkSheetCellMap.get(fromRow).get(fromCol);
        Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(cellMap, "style");
        if (cellStyle != null) {
            cellStyle.remove("cellType");
            sheetCellStyle.putAll(cellStyle);
        }
        // The tag is copied as a whole when present.
        Map<String, Object> cellTag = FormLayoutSheetUtil.getMapValue(cellMap, "tag");
        if (cellTag != null) {
            sheetCellTag.putAll(cellTag);
        }
    }

    /**
     * 构建复制行列区域数据
     *
     * @param workSheetSpan
     * @param row
     * @param col
     * @return
     */
    private WorkSheetSpan buildSpan(WorkSheetSpan workSheetSpan, int row, int col) {
        // Copies a span's size to a new top-left corner.
        WorkSheetSpan newSpan = new WorkSheetSpan();
        newSpan.setRow(row);
        newSpan.setCol(col);
        newSpan.setRowCount(workSheetSpan.getRowCount());
        newSpan.setColCount(workSheetSpan.getColCount());
        return newSpan;
    }

    /**
     * 构建复制行列区域数据
     *
     * @param row
     * @param col
     * @param rowCount
     * @param colCount
     * @return
     */
    private WorkSheetSpan buildSpan(int row, int col, int rowCount, int colCount) {
        // Builds a span from explicit values; used for the 1x1 default and for stretched spans.
        WorkSheetSpan newSpan = new WorkSheetSpan();
        newSpan.setRow(row);
        newSpan.setCol(col);
        newSpan.setRowCount(rowCount);
        newSpan.setColCount(colCount);
        return newSpan;
    }

    /**
     * 构建复制位移数据
     *
     * @param locationRow
     * @param locationCol
     * @param locationTitleRow
     * @param locationTitleCol
     * @param titlePosition
     * @param position
     * @param addLayoutComps
     * @param addCompMoveFromRowAndCol
     * @param compWorkSheetCellMap
     * @param compWorkSheetSpanMap
     * @param positionReplaceMap
     * @param spanReplaceMap
     * @param parentType
     * @param excelTableReplaceMap
     */
    private void buildPositionAndSpanMap(int locationRow, int locationCol, int locationTitleRow, int locationTitleCol, int titlePosition, int position, List<LayoutComponentEntity> addLayoutComps, List<Integer> addCompMoveFromRowAndCol, Map<Integer, Map<Integer, Map<String, Object>>> compWorkSheetCellMap, Map<Integer, Map<Integer, WorkSheetSpan>> compWorkSheetSpanMap, Map<String, String> positionReplaceMap, Map<String, WorkSheetSpan> spanReplaceMap, Integer parentType, Map<String, String> excelTableReplaceMap) {
        // moveFromRow and moveFromCol mark where existing content starts shifting; moveRowNum and
        // moveColNum say how far it moves.
        int moveFromRow = 0;
        int moveFromCol = 0;
        // 需要移动的n行
        int moveRowNum = 0;
        // 需要移动的列
        int moveColNum = 0;
        // 位置判断
        WorkSheetSpan workSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationRow, locationCol);
        // The field's span size sets the block size moved per entry.
        int rowCount = workSheetSpan.getRowCount();
        int colCount = workSheetSpan.getColCount();
        WorkSheetSpan titleWorkSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationTitleRow, locationTitleCol);
        int titleRowCount = titleWorkSheetSpan.getRowCount();
        int titleColCount = titleWorkSheetSpan.getColCount();
        // titlePosition:0:标题放上方，1：标题放左边，2：下方，-1：不要标题
        if (titlePosition == -1) {
            // 插入的位置，哪一列开始移动
            if (position == 0 || position == 1) {
                // No title: every added entry needs rowCount new rows. Example: a field at row 4
                // spanning 2 rows, position 1 and three entries give moveFromRow 6 and moveRowNum
                // 6.
                moveFromRow = position == 0 ? locationRow : (locationRow + rowCount);
                moveFromCol = locationCol;
                // 移动的行：增加新建的行数
                moveRowNum = addLayoutComps.size() * rowCount;
            } else if (position == 2 || position == 3) {
                // Horizontal inserts shift columns from the field's column, or from just right of
                // it.
                moveFromRow = locationRow;
                moveFromCol = position == 2 ? locationCol : (locationCol + colCount);
                // 移动的列：增加新建的列数
                moveColNum = addLayoutComps.size() * colCount;
            }

        }
        // 标题在上方
        if (titlePosition == 0) {
            if (position == 0 || position == 1) {
                // Title above, vertical: shifting starts at the title row when placing above, or
                // below the field when placing below; each pair adds the field and title heights.
                // Example: 4 entries, a field 2 rows high and a title 1 row high give moveRowNum 2
                // * 3 = 6.
                moveFromRow = position == 0 ? locationTitleRow : (locationRow + rowCount);
                moveFromCol = locationCol;
                // 移动的行，每两个循环移动一次组件+标题高度，底部
                moveRowNum = (addLayoutComps.size() / 2) * (rowCount + titleRowCount);
            } else if (position == 2 || position == 3) {
                // 两个需要在行上下都移动两个组件的宽度
                int width = Math.max(locationTitleCol + titleColCount, locationCol + colCount) - Math.min(locationTitleCol, locationCol);
                // Shifting starts at the leftmost column of title and field when placing left, or
                // after the rightmost end when placing right.
                moveFromRow = locationRow;
                // 左中，标题上，移动的列从标题的行开始移动。
                moveFromCol = position == 2 ? Math.min(locationTitleCol, locationCol) : Math.max(locationTitleCol + titleColCount, locationCol + colCount);
                // 移动的列：每两个循环新增两个列宽移动
                moveColNum = (addLayoutComps.size() / 2) * width;
            }
        }
        // 标题在下方
        if (titlePosition == 2) {
            // Title at the left (2), vertical: each pair moves content by the combined height of
            // title and field.
            if (position == 0 || position == 1) {
                int height = Math.max(locationTitleRow + titleRowCount, locationRow + rowCount) - Math.min(locationTitleRow, locationRow);
                // 上中，标题下，移动的行从标题的行开始移动。
                moveFromRow = position == 0 ? Math.min(locationTitleRow, locationRow) : Math.max(locationTitleRow + titleRowCount, locationRow + rowCount);
                // Whole rows move, so the column only marks the insert point.
                moveFromCol = locationCol;
                // 每两个循环移动组件高度
                moveRowNum = (addLayoutComps.size() / 2) * height;
            } else if (position == 2 || position == 3) {
                // Side by side with the title at the left: shifting starts at the title's column
                // when placing left, or right of the field when placing right; each pair adds the
                // title and field widths.
                moveFromRow = locationRow;
                moveFromCol = position == 2 ? locationTitleCol : (locationCol + colCount);
                // 移动的列，每两个移动总宽度
                moveColNum = (addLayoutComps.size() / 2) * (colCount + titleColCount);
            }
        }
        // Detail-table titles (10): a title and its component share a column, so half the entry
        // count is used. Example: 4 entries, a field 1 col wide and position 3 give moveColNum 4 *
        // 1 / 2 = 2.
        if (titlePosition == 10) {
            if (position == 0 || position == 1) {
                moveFromRow = position == 0 ? locationRow : (locationRow + rowCount);
                moveFromCol = locationCol;
                // 移动的行：增加新建的行数/2
                moveRowNum = addLayoutComps.size() * rowCount / 2;
            } else if (position == 2 || position == 3) {
                moveFromRow = locationRow;
                moveFromCol = position == 2 ? locationCol : (locationCol + colCount);
                // 移动的列：增加新建的列数/2
                moveColNum = addLayoutComps.size() * colCount / 2;
            }
        }
        // The move-from row and column are recorded for processWorkbookCount and for the
        // MultiContent insert.
        addCompMoveFromRowAndCol.add(moveFromRow);
        addCompMoveFromRowAndCol.add(moveFromCol);
        // 遍历组件信息
        for (Map.Entry<Integer, Map<Integer, Map<String, Object>>> rowConfig : compWorkSheetCellMap.entrySet()) {
            // Every recorded cell of the target sheet is checked against the insert point.
            int row = rowConfig.getKey();
            Map<Integer, Map<String, Object>> columnCell = rowConfig.getValue();
            for (Map.Entry<Integer, Map<String, Object>> colConfig : columnCell.entrySet()) {
                int col = colConfig.getKey();
                // 上下的时候需要移动行，整行移动，行开始移动时视为全部移动
                if (position == 0 || position == 1) {
                    // Vertical inserts move whole rows: every cell at or below moveFromRow moves
                    // down, whatever its column.
                    if (row >= moveFromRow) {
                        int newRow = row + moveRowNum;
                        positionReplaceMap.put(row + "_" + col, newRow + "_" + col);
                    }
                } else
                    //从指定列开始后全部移动
                {
                    // Horizontal inserts move every cell at or right of moveFromCol, in every row.
                    if (col >= moveFromCol) {
                        int newCol = col + moveColNum;
                        positionReplaceMap.put(row + "_" + col, row + "_" + newCol);
                        //表格替换
                        if (parentType == 1) {
                            // Inside a DetailTable, the new column of each moved bound cell is
                            // also recorded by its cellType type, so the table's excelTable
                            // entries can follow; two cells with the same type keep only the
                            // position recorded last.
                            if (MapUtils.isNotEmpty(colConfig.getValue()) && colConfig.getValue().containsKey("style")) {
                                Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(colConfig.getValue(), "style");
                                if (cellStyle != null && cellStyle.containsKey("cellType")) {
                                    Map<String, Object> cellType = FormLayoutSheetUtil.getMapValue(cellStyle, "cellType");
                                    if (MapUtils.isNotEmpty(cellType) && cellType.containsKey("type")) {
                                        excelTableReplaceMap.put(String.valueOf(cellType.get("type")), row + "_" + newCol);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 遍历合并信息
        for (Map.Entry<Integer, Map<Integer, WorkSheetSpan>> rowConfig : compWorkSheetSpanMap.entrySet()) {
            // Spans are shifted the same way as cells, with one addition for spans that cross the
            // insert point.
            int row = rowConfig.getKey();
            Map<Integer, WorkSheetSpan> columnCell = rowConfig.getValue();
            for (Map.Entry<Integer, WorkSheetSpan> colConfig : columnCell.entrySet()) {
                int col = colConfig.getKey();
                WorkSheetSpan span = colConfig.getValue();
                // 上下的时候需要移动行，整行移动，行开始移动时视为全部移动
                if (position == 0 || position == 1) {
                    // Spans starting at or after the insert row move; a span starting above but
                    // reaching past the insert row is stretched instead. Example: a span from row
                    // 2 with 4 rows and an insert of 2 rows at row 4: 2 + 4 > 4, so it becomes 6
                    // rows.
                    if (row >= moveFromRow) {
                        int newRow = row + moveRowNum;
                        WorkSheetSpan newWorSheetSpan = this.buildSpan(span, newRow, col);
                        spanReplaceMap.put(row + "_" + col, newWorSheetSpan);
                    } else {
                        //看看覆盖是否增加
                        if (row + span.getRowCount() > moveFromRow) {
                            WorkSheetSpan newWorSheetSpan = this.buildSpan(row, col, span.getRowCount() + moveRowNum, span.getColCount());
                            spanReplaceMap.put(row + "_" + col, newWorSheetSpan);
                        }
                    }
                }
                // 从指定列开始后全部移动
                else {
                    // Columns follow the same rule: spans at or right of the insert column move,
                    // and spans crossing it are widened by moveColNum.
                    if (col >= moveFromCol) {
                        int newCol = col + moveColNum;
                        WorkSheetSpan newWorSheetSpan = this.buildSpan(span, row, newCol);
                        spanReplaceMap.put(row + "_" + col, newWorSheetSpan);
                    } else {
                        //看看覆盖是否增加
                        if (col + span.getColCount() > moveFromCol) {
                            WorkSheetSpan newWorSheetSpan = this.buildSpan(row, col, span.getRowCount(), span.getColCount() + moveColNum);
                            spanReplaceMap.put(row + "_" + col, newWorSheetSpan);
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建原布局视图关联配置关系Map
     *
     * @param layoutIds
     * @param user
     * @return
     */
    private Map<Long, List<FormViewRelateConfig>> buildSourceViewRelateMap(List<Long> layoutIds, SimpleEmployee user) {
        // Loads the existing view relate configs of all changed layouts in one query and groups
        // them by layout version id.
        List<FormViewRelateConfig> sourceViewConfigList = formViewRelateConfigService.listByVersionIdList(layoutIds, null, user);
        Map<Long, List<FormViewRelateConfig>> sourceViewConfigMap = new HashMap<>();
        for (FormViewRelateConfig sourceViewConfig : sourceViewConfigList) {
            Long layoutId = sourceViewConfig.getLayoutVersionId();
            List<FormViewRelateConfig> sourceViewConfigs = sourceViewConfigMap.containsKey(layoutId) ? sourceViewConfigMap.get(layoutId) : new ArrayList<>();
            sourceViewConfigs.add(sourceViewConfig);
            sourceViewConfigMap.put(layoutId, sourceViewConfigs);
        }
        return sourceViewConfigMap;
    }

    // region // private method buildRelateConfig

    private void buildRelateConfig(Long layoutId, Map<Long, List<FormRelateConfig>> formRelateConfigMap,
                                   Map<Long, List<FormViewRelateConfig>> sourceViewConfigMap,
                                   Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps,
                                   Map<Long, Set<String>> deleteFormLayoutCompMaps,
                                   Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                   SimpleEmployee employee) {
        List<FormRelateConfig> relateConfigs = new ArrayList<>();
        // Adds supply new show orders; deletes supply an empty map, and layouts without an entry
        // also get an empty one.
        Map<String, Integer> showOrderMap = viewRelateShowOrderMap.containsKey(layoutId)
                ? viewRelateShowOrderMap.get(layoutId) : new HashMap<>();
        List<String> fieldKeys = new ArrayList<>();
        // Layouts without existing configs only get configs for new components.
        List<FormViewRelateConfig> formRelateConfigs = sourceViewConfigMap.get(layoutId);
        if (CollectionUtils.isNotEmpty(formRelateConfigs)) {
            // Every existing config is carried into the save list, changed or not.
            for (FormViewRelateConfig viewRelate : formRelateConfigs) {
                FormRelateConfig formRelateConfig = new FormRelateConfig();

                Set<String> deleteCompsFieldKey = deleteFormLayoutCompMaps.get(layoutId);
                // Configs are matched by valueKey when one is set, otherwise by field id, the same
                // key parseFieldKey gives components.
                String fieldKey = StringUtils.isNotEmpty(viewRelate.getValueKey()) ? viewRelate.getValueKey() : viewRelate.getFieldId().toString();
                // A deleted field's config is flagged for deletion, with the operator, tenant and
                // update time stamped.
                if (!CollectionUtils.isEmpty(deleteCompsFieldKey) && deleteCompsFieldKey.contains(fieldKey)) {
                    viewRelate.setDelete(true);
                    viewRelate.setOperator(employee);
                    viewRelate.setTenantKey(employee.getTenantKey());
                    viewRelate.setUpdateTime(new Date());
                }
                // A config that still has a show order in this edit is un-deleted and renumbered;
                // since this check runs second it wins. Example: show order 3 is stored as 3.0.
                if (StringUtils.isNotEmpty(fieldKey) && showOrderMap.containsKey(fieldKey)) {
                    viewRelate.setDelete(false);
                    viewRelate.setShowOrder(Double.parseDouble(showOrderMap.get(fieldKey).toString()));
                    viewRelate.setOperator(employee);
                    viewRelate.setTenantKey(employee.getTenantKey());
                    viewRelate.setUpdateTime(new Date());
                }
                // Keys of existing configs are remembered so new components do not duplicate them.
                fieldKeys.add(fieldKey);
                formRelateConfig.setViewRelateConfig(viewRelate);
                relateConfigs.add(formRelateConfig);
            }
        }

        // New components get a config only when their key has a show order and no existing config
        // uses that key.
        if (addFormLayoutCompMaps.containsKey(layoutId)) {
            List<LayoutComponentEntity> addComps = addFormLayoutCompMaps.get(layoutId);
            if (CollectionUtils.isNotEmpty(addComps)) {
                for (LayoutComponentEntity comp : addComps) {
                    FormRelateConfig formRelateConfig;
                    FormViewRelateConfig viewRelate;
                    JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                    // The key is taken the same way as for existing components.
                    String fieldKey = parseFieldKey(configObject, comp.getType());

                    // 新加的组件 且配置在展示配置 才构建数据排序关系
                    if (StringUtils.isNotEmpty(fieldKey) && showOrderMap.containsKey(fieldKey) && !fieldKeys.contains(fieldKey)) {
                        formRelateConfig = new FormRelateConfig();
                        // The config is built from the component's config and its show order, with
                        // a new empty map as the third argument.
                        viewRelate = formBuilderService.buildViewRelateConfigRewrite(configObject,
                                showOrderMap.get(fieldKey).intValue(), new HashMap<>());
                        viewRelate.setLayoutVersionId(layoutId);
                        viewRelate.setOperator(employee);
                        viewRelate.setTenantKey(employee.getTenantKey());
                        viewRelate.setCreateTime(new Date());
                        formRelateConfig.setViewRelateConfig(viewRelate);
                        relateConfigs.add(formRelateConfig);
                    }
                }
            }
        }
        // Every changed layout gets an entry, even an empty list.
        formRelateConfigMap.put(layoutId, relateConfigs);
    }
    // endregion

    private String parseFieldKey(JSONObject configObject, String ebType) {
        // Resolves the key that matches a component to a field: module components use valueKey,
        // form components their field id, other non-title components a plain fieldId when present;
        // anything else gets an empty string.
        String fieldKey = "";
        if (FormLayoutUtil.isModuleComponent(configObject)) {
            fieldKey = configObject.getString("valueKey");
        } else if (isValidFormComponent(configObject, ebType)) {
            // String.valueOf turns a null field id into the text "null".
            fieldKey = String.valueOf(FormLayoutUtil.getComponentFieldId(configObject));
        } else if (!"InternalTitle".equals(ebType)
                && configObject.containsKey("fieldId")) {
            fieldKey = configObject.getString("fieldId");
        }
        return fieldKey;
    }

    private List<FormLayoutMultiple> queryFormLayoutMultiples(Long formId, List<Long> multipleLayoutIds,
                                                              SimpleEmployee employee) {
        // With ids given, only those layouts are listed and filterPrint is turned off; without ids
        // every layout of the form is listed. Only rows with isDelete 0 are requested.
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        if (multipleLayoutIds != null) {
            entity.setLayoutIds(multipleLayoutIds);
            entity.setFilterPrint(false);
        }
        entity.setIsDelete(0);
        return formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
    }

    // region // private method addCompsToFlowLayout、processCompsRelation

    private List<LayoutComponentEntity> addCompsToFlowLayout(String fieldId, int position,
                                                             Map<String, String> fieldIdNodeIdMap,
                                                             Map<String, ComponentConfigDto> nodeRelationMap,
                                                             LinkedHashMap<String, LayoutComponentEntity> compsMap,
                                                             Map<String, Integer> showOrderMap,
                                                             List<LayoutComponentEntity> addComps,
                                                             SimpleEmployee employee) {
        // Builds the page's new component order. With a target field, the new components go next
        // to its node in compsMap order: before it for positions 0 and 2, after it for 1 and 3.
        // Without a target, they go before everything for 0 or after everything for 1.
        List<LayoutComponentEntity> comps = new ArrayList<>();
        if (StringUtils.isNotBlank(fieldId)) {
            if (fieldIdNodeIdMap.containsKey(fieldId)) {
                String nodeId = fieldIdNodeIdMap.get(fieldId);
                List<LayoutComponentEntity> generateAddComps = new ArrayList<>();
                // Sets the new components' parents and updates container node lists;
                // generateAddComps receives the components, plus any generated wrapper containers.
                processCompsRelation(nodeId, nodeRelationMap, position, compsMap, addComps, generateAddComps, employee);
                // The flat list follows compsMap's insertion order, which is the page's original
                // order, with the new block spliced in at the target node.
                for (Map.Entry<String, LayoutComponentEntity> entry : compsMap.entrySet()) {
                    if (nodeId.equals(entry.getKey()) && (position == 0 || position == 2)) {
                        comps.addAll(generateAddComps);
                        comps.add(entry.getValue());
                    } else if (nodeId.equals(entry.getKey()) && (position == 1 || position == 3)) {
                        comps.add(entry.getValue());
                        comps.addAll(generateAddComps);
                    } else {
                        comps.add(entry.getValue());
                    }
                }
            }
        } else if (CollectionUtils.isNotEmpty(addComps)) {
            // Untargeted adds go straight under ROOT; processCompsParent also gives each one a new
            // id.
            for (LayoutComponentEntity addComp : addComps) {
                processCompsParent("ROOT", null, addComp);
            }
            if (position == 0) {
                comps.addAll(addComps);
                comps.addAll(compsMap.values());
            } else if (position == 1) {
                comps.addAll(compsMap.values());
                comps.addAll(addComps);
            }
        }
        // Show orders are assigned in the final list order; components that are neither form nor
        // module components get none.
        if (CollectionUtils.isNotEmpty(comps)) {
            for (LayoutComponentEntity component : comps) {
                processComponentShowOrder(component, showOrderMap);
            }
        }
        return comps;
    }

    private void processCompsRelation(String currentNodeId,
                                      Map<String, ComponentConfigDto> nodeRelationMap,
                                      int position,
                                      LinkedHashMap<String, LayoutComponentEntity> compsMap,
                                      List<LayoutComponentEntity> addFormLayoutComps,
                                      List<LayoutComponentEntity> generateAddComps, SimpleEmployee employee) {
        // Decides where new components attach from the target node's parent: ROOT, an
        // InternalContainer whose own parent decides the detail-table handling, or a Container.
        ComponentConfigDto formComponentConfigDto = nodeRelationMap.get(currentNodeId);
        String parent = formComponentConfigDto.getFlow().getParent();

        // Under ROOT there is no container node list to edit, so only the parent is set; the
        // position comes from the flat list.
        if ("ROOT".equals(parent)) {
            for (LayoutComponentEntity comp : addFormLayoutComps) {
                processCompsParent(parent, null, comp);
            }
            generateAddComps.addAll(addFormLayoutComps);
        } else {
            // A parent that is neither InternalContainer nor Container changes nothing here.
            LayoutComponentEntity component = compsMap.get(parent);
            // An InternalContainer's handling depends on the component that holds it.
            if ("InternalContainer".equals(component.getType())) {
                ComponentConfigDto containerConfigDto = nodeRelationMap.get(parent);
                ComponentConfigFlowDto containerFlowDto = containerConfigDto.getFlow();
                Map<String, Object> containerConfigMap = component.getConfigMap();
                String parentNodeId = containerFlowDto.getParent();
                if (compsMap.containsKey(parentNodeId)) {
                    LayoutComponentEntity parentComponent = compsMap.get(parentNodeId);
                    // The holding component's parsed config is used when climbing out of column
                    // layouts.
                    ComponentConfigDto parentRelation = nodeRelationMap.get(parentNodeId);
                    // Detail tables are handled by their view type.
                    if ("DetailTable".equals(parentComponent.getType())) {
                        Map<String, Object> configMap = parentComponent.getConfigMap();
                        // Tile-view detail tables stack content vertically, so left and right
                        // become above and below, and the new components join the target's
                        // container.
                        if (configMap.containsKey("viewType") && "tile".equals(configMap.get("viewType").toString())) {
                            if (position == 2) {
                                position = 0;
                            }
                            if (position == 3) {
                                position = 1;
                            }
                            buildContainerRelation(currentNodeId, position, component, containerConfigDto, containerConfigMap, addFormLayoutComps);
                            generateAddComps.addAll(addFormLayoutComps);
                        } else {
                            // 分栏从外往内生成标题容器
                            List<String> generateContainerKeys = generateTitle(parentNodeId, addFormLayoutComps,
                                    generateAddComps, employee);
                            // 分栏插入到正常明细
                            ComponentConfigDto detailConfig = nodeRelationMap.get(parentRelation.getFlow().getNodeId());
                            // Other detail tables lay containers out as columns: each new
                            // component gets its own InternalContainer column, inserted into the
                            // table's linkedNodes next to the target's container.
                            buildSubFormRelation(detailConfig, configMap, 0, generateContainerKeys, position, containerFlowDto);
                            parentComponent.setConfigMap(configMap);
                        }
                    } else if (!"ColumnTwo".equals(parentComponent.getType())
                            && !"ColumnThree".equals(parentComponent.getType())) {
                        // Under other holders the new components join the target's container;
                        // inside ColumnTwo or ColumnThree the search moves up to the column
                        // component's own node and tries again.
                        buildContainerRelation(currentNodeId, position, component, containerConfigDto, containerConfigMap, addFormLayoutComps);
                        generateAddComps.addAll(addFormLayoutComps);
                    } else {
                        // The retry uses the column component as the target, so its parent decides
                        // the placement.
                        processCompsRelation(parentRelation.getFlow().getNodeId(), nodeRelationMap, position, compsMap,
                                addFormLayoutComps, generateAddComps, employee);
                    }
                }
            }

            // For a plain Container both component and parent refer to the same container, and the
            // new nodes are spliced into its node list.
            if ("Container".equals(component.getType())) {
                LayoutComponentEntity parentComponent = compsMap.get(parent);
                ComponentConfigDto parentConfigDto = nodeRelationMap.get(parent);
                Map<String, Object> configMap = parentComponent.getConfigMap();
                buildContainerRelation(currentNodeId, position, component, parentConfigDto, configMap, addFormLayoutComps);
                generateAddComps.addAll(addFormLayoutComps);
            }
        }

    }

    private void buildContainerRelation(String currentNodeId, int position, LayoutComponentEntity component,
                                        ComponentConfigDto containerConfigDto, Map<String, Object> containerConfigMap,
                                        List<LayoutComponentEntity> addFormLayoutComps) {
        // Re-parents each new component to the container's node and splices the new node ids into
        // the container's node list, before the target for position 0 and after it for 1.
        ComponentConfigFlowDto containerFlowDto = containerConfigDto.getFlow();
        String parentNodeId = containerFlowDto.getNodeId();
        List<String> childNodeIds = new ArrayList<>();
        for (LayoutComponentEntity comp : addFormLayoutComps) {
            // A null node id keeps each component's own node id; the call also gives each
            // component a new id.
            String nodeId = processCompsParent(parentNodeId, null, comp);
            childNodeIds.add(nodeId);
        }

        List<String> nodes = containerFlowDto.getNodes();
        List<String> newNodes = new ArrayList<>();
        for (String node : nodes) {
            if (currentNodeId.equals(node) && position == 0) {
                newNodes.addAll(childNodeIds);
                newNodes.add(node);
            } else if (currentNodeId.equals(node) && position == 1) {
                newNodes.add(node);
                newNodes.addAll(childNodeIds);
            } else {
                newNodes.add(node);
            }
        }
        containerFlowDto.setNodes(newNodes);
        // The updated node list is written into the container's flow config.
        containerConfigMap.put("flow", containerFlowDto);
        component.setConfigMap(containerConfigMap);
    }

    private List<String> generateTitle(String parentNodeId, List<LayoutComponentEntity> addFormLayoutComps,
                                       List<LayoutComponentEntity> generateAddComps, SimpleEmployee employee) {
        // For each new component, creates an InternalContainer with a new node id under the detail
        // table's node and moves the component into it under another new node id, listed as the
        // container's only child. The output alternates container, component, and the container
        // node ids are returned in order.
        List<String> generateContainerKeys = new ArrayList<>();
        for (LayoutComponentEntity addFormLayout : addFormLayoutComps) {
            // Two separate node ids: one for the component inside, one for the container.
            String childNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
            String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
            generateContainerKeys.add(generateNodeId);
            LayoutComponentEntity componentEntity = new LayoutComponentEntity();
            componentEntity.setTenantKey(employee.getTenantKey());
            componentEntity.setType("InternalContainer");
            componentEntity.setId(Util.getUUIDStartsWithLetter());

            JSONObject config = new JSONObject();
            config.put("name", SystemEnv.getHtmlLabelName(217213L, "容器"));
            config.put("type", "InternalContainer");
            JSONObject layout = new JSONObject();
            layout.put("hidden", false);
            layout.put("selected", false);
            config.put("layout", layout);
            JSONObject flow = new JSONObject();
            flow.put("linkedNodes", new JSONObject());
            flow.put("isCanvas", true);
            ArrayList<String> nodes = new ArrayList<>();
            nodes.add(childNodeId);
            flow.put("nodes", nodes);
            flow.put("nodeId", generateNodeId);
            flow.put("parent", parentNodeId);
            config.put("flow", flow);
            componentEntity.setConfig(config.toJSONString());
            // The component is re-parented and given its new node id before being listed.
            processCompsParent(generateNodeId, childNodeId, addFormLayout);
            generateAddComps.add(componentEntity);
            generateAddComps.add(addFormLayout);
        }
        return generateContainerKeys;
    }

    private void buildSubFormRelation(ComponentConfigDto detailConfig, Map<String, Object> configMap, int processType,
                                      List<String> nodeIds, Integer position, ComponentConfigFlowDto containerFlowDto) {
        // Rebuilds a detail table's columns. linkedNodes maps a column key to a container node id,
        // layoutDetail lists those keys in display order, and thArray holds each column's width.
        // processType 0 inserts the given containers left (2) or right (3) of the target's column,
        // each with width 233, and renumbers keys from 0; processType 1 removes the columns of the
        // given nodes.
        ComponentConfigFlowDto detailConfigFlow = detailConfig.getFlow();
        Map<String, Object> oldLinkedNodes = detailConfigFlow.getLinkedNodes();
        if (oldLinkedNodes != null) {
            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> valueKeyMap = new LinkedHashMap<>();
            HashMap<String, Integer> indexMap = new HashMap<>();

            // index is each linkedNodes entry's order; indexMap maps a container node id to it,
            // and valueKeyMap maps the node id back to its key.
            int index = -1;
            for (Map.Entry<String, Object> entry : oldLinkedNodes.entrySet()) {
                index++;
                linkedHashMap.put(entry.getKey(), entry.getValue());
                // linkedNodes values are cast to String.
                valueKeyMap.put((String) entry.getValue(), entry.getKey());
                indexMap.put((String) entry.getValue(), index);
            }

            List<String> layoutDetail = configMap.containsKey("layoutDetail")
                    ? JSONArray.parseArray(configMap.get("layoutDetail").toString(), String.class) : new ArrayList<>();
            List<String> thArray = configMap.containsKey("thArray")
                    ? JSONArray.parseArray(configMap.get("thArray").toString(), String.class) : new ArrayList<>();
            Map<Integer, Double> thArrayMap = new LinkedHashMap<>();
            // Widths are indexed by their position in thArray.
            if (CollectionUtils.isNotEmpty(thArray)) {
                for (int i = 0; i < thArray.size(); i++) {
                    thArrayMap.put(i, Double.parseDouble(String.valueOf(thArray.get(i))));
                }
            }
            List<String> newLayoutDetail = new ArrayList<>();
            List<Double> newThArray = new ArrayList<>();
            JSONObject newLinkedNodes = new JSONObject();

            // Nothing is rewritten when no node ids are given.
            if (CollectionUtils.isNotEmpty(nodeIds)) {
                if (processType == 0) {
                    // addIndex is the target container's position among the linkedNodes entries;
                    // each entry i is emitted through layoutDetail.get(i).
                    int addIndex = indexMap.get(containerFlowDto.getNodeId());
                    int newIndex = 0;
                    // Example: keys 0, 1, 2 with the target at index 1, position 3 and one new
                    // container give key 0 (old 0), 1 (old 1), 2 (new, width 233), 3 (old 2).
                    for (int i = 0; i < oldLinkedNodes.size(); i++) {
                        if (i == addIndex && position == 2) {
                            for (String generateContainer : nodeIds) {
                                // New containers before the target take the running keys first.
                                buildLinkedNodes(newIndex + "", newLayoutDetail, 233d, newThArray, generateContainer, newLinkedNodes);
                                newIndex++;
                            }
                            String nodeId = String.valueOf(linkedHashMap.get(layoutDetail.get(i)));
                            buildLinkedNodes(newIndex + "", newLayoutDetail, thArrayMap.get(i), newThArray, nodeId, newLinkedNodes);
                            newIndex++;
                        } else if (i == addIndex && position == 3) {
                            String nodeId = String.valueOf(linkedHashMap.get(layoutDetail.get(i)));
                            buildLinkedNodes(newIndex + "", newLayoutDetail, thArrayMap.get(i), newThArray, nodeId, newLinkedNodes);
                            newIndex++;
                            for (String generateContainer : nodeIds) {
                                buildLinkedNodes(newIndex + "", newLayoutDetail, 233d, newThArray, generateContainer, newLinkedNodes);
                                newIndex++;
                            }
                        } else if (linkedHashMap.containsKey(layoutDetail.get(i))) {
                            String nodeId = String.valueOf(linkedHashMap.get(layoutDetail.get(i)));
                            buildLinkedNodes(newIndex + "", newLayoutDetail, thArrayMap.get(i), newThArray, nodeId, newLinkedNodes);
                            newIndex++;
                        }
                    }
                } else if (processType == 1) {
                    // Removal deletes by key from layoutDetail and linkedNodes and by entry index
                    // from the widths; the remaining keys are not renumbered.
                    for (String removeNodeId : nodeIds) {
                        if (valueKeyMap.containsKey(removeNodeId)) {
                            layoutDetail.remove(valueKeyMap.get(removeNodeId));
                            thArrayMap.remove(indexMap.get(removeNodeId));
                            linkedHashMap.remove(valueKeyMap.get(removeNodeId));
                        }
                    }
                    newLinkedNodes = new JSONObject(linkedHashMap);
                    newLayoutDetail = layoutDetail;
                    newThArray = new ArrayList<>(thArrayMap.values());
                }
                // The new links, key order and widths are written into the table's config map.
                detailConfigFlow.setLinkedNodes(newLinkedNodes);
                configMap.put("flow", detailConfigFlow);
                configMap.put("layoutDetail", newLayoutDetail);
                configMap.put("thArray", newThArray);
            }
        }
    }

    private void buildLinkedNodes(String index, List<String> newLayoutDetail, Double thArray,
                                  List<Double> newThArray, String nodeId, JSONObject newLinkedNodes) {
        // Appends one column: its key to layoutDetail, its width to thArray and the key-to-node
        // link to linkedNodes; callers pass a running index so keys stay consecutive.
        newLayoutDetail.add(index);
        newThArray.add(thArray);
        newLinkedNodes.put(index, nodeId);
    }

    private String processCompsParent(String parentId, String nodeId, LayoutComponentEntity comp) {
        // Sets a component's flow parent and, when a node id is given, its node id; without one,
        // the existing node id is kept and returned. When a config is found the component also
        // gets a new id, so a component re-parented twice is re-identified each time.
        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW, comp);
        if (componentConfig != null) {
            ComponentConfigFlowDto flow = componentConfig.getFlow();
            if (StringUtils.isEmpty(nodeId)) {
                nodeId = flow.getNodeId();
            } else {
                flow.setNodeId(nodeId);
            }
            flow.setParent(parentId);
            Map<String, Object> configMap = comp.getConfigMap();
            configMap.put("flow", flow);
            comp.setId(Util.getUUIDStartsWithLetter());
            comp.setConfigMap(configMap);
        }
        return nodeId;
    }
    // endregion

    private void processComponentShowOrder(LayoutComponentEntity component, Map<String, Integer> showOrderMap) {
        String config = component.getConfig();
        JSONObject configObject = JSONObject.parseObject(config);
        // The next show order is the number of keys already recorded, so numbers rise 0, 1, 2 in
        // list order but do not grow when a key repeats.
        int showOrder = showOrderMap.size();

        if (isValidFormComponent(configObject, component.getType())) {
            // Form components are keyed by fieldId, falling back to subFormId; the order is stored
            // on the entity and under shorOrder in the config.
            String fieldId = configObject.containsKey("fieldId") ? configObject.getString("fieldId") : configObject.getString("subFormId");
            component.setShowOrder(showOrder);
            configObject.put("shorOrder", showOrder);
            component.setConfigMap(configObject);
            showOrderMap.put(fieldId, showOrder);

        } else if (FormLayoutUtil.isModuleComponent(configObject)) {
            // Module components are keyed by valueKey.
            String valueKey = configObject.getString("valueKey");
            component.setShowOrder(showOrder);
            configObject.put("shorOrder", showOrder);
            component.setConfigMap(configObject);
            showOrderMap.put(valueKey, showOrder);
        }
    }

    /**
     * 构建待删除组件信息到组件流布局映射
     *
     * @param operateParam 表单组件操作请求
     * @param fieldIdNodeIdMap 字段id与节点id的映射集合
     * @param nodeRelationMap 节点信息映射
     * @param aggregateFieldIdMap 分组组件组件id关系映射
     * @param compsMap 节点-组件配置映射集合
     * @param removeNodeIds 待删除组件的节点id集合
     * @param removeFieldIds 待删除组件的字段id或字段code的集合
     */
    private void buildDeleteCompsToFlowLayout(FormCompsOperateParam operateParam, Map<String, String> fieldIdNodeIdMap, Map<String, ComponentConfigDto> nodeRelationMap, Map<String, String> aggregateFieldIdMap, LinkedHashMap<String, LayoutComponentEntity> compsMap, Set<String> removeNodeIds, Set<String> removeFieldIds) {
        // Marks the nodes and field keys to delete on a flow page, including the column containers
        // of level-view detail tables and Aggregate components of deleted sub forms.
        List<String> deleteCompFieldIds = operateParam.getFieldIds();
        if (CollectionUtils.isNotEmpty(deleteCompFieldIds)) {
            for (String deleteCompFieldId : deleteCompFieldIds) {
                // Ids with no node on this page are skipped.
                if (fieldIdNodeIdMap.containsKey(deleteCompFieldId)) {
                    String nodeId = fieldIdNodeIdMap.get(deleteCompFieldId);
                    if (compsMap.containsKey(nodeId)) {
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        // 获取组件配置信息
                        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW, component);
                        // A component whose config cannot be parsed is not deleted.
                        if (componentConfig == null) {
                            continue;
                        }
                        removeNodeIds.add(nodeId);
                        // The component's own field key is recorded, which for ordinary fields
                        // equals the requested id.
                        String fieldKey = parseFieldKey(JSONObject.parseObject(component.getConfig()), component.getType());
                        removeFieldIds.add(fieldKey);
                        // The parent decides whether a wrapping container must go too.
                        String parentId = componentConfig.getFlow().getParent();
                        if (nodeRelationMap.containsKey(parentId)) {
                            ComponentConfigDto containerComponentConfig = nodeRelationMap.get(parentId);
                            // 处理内部容器
                            if ("InternalContainer".equals(containerComponentConfig.getType()) && !"DetailTable".equals(component.getType())) {
                                // The container's own parent is checked for a detail table.
                                String containerParentId = containerComponentConfig.getFlow().getParent();
                                if (nodeRelationMap.containsKey(containerParentId)) {
                                    ComponentConfigDto parentComponentConfig = nodeRelationMap.get(containerParentId);
                                    // 处理明细表中的内部容器
                                    if ("DetailTable".equals(parentComponentConfig.getType()) && compsMap.containsKey(parentComponentConfig.getFlow().getNodeId())) {
                                        // The detail table's view type decides the container's
                                        // fate.
                                        LayoutComponentEntity parentComponent = compsMap.get(parentComponentConfig.getFlow().getNodeId());
                                        Map<String, Object> parentConfigMap = parentComponent.getConfigMap();
                                        // 平铺视图的明细表跳过
                                        if (parentConfigMap.containsKey("viewType") && "tile".equals(parentConfigMap.get("viewType").toString())) {
                                            // In a tile-view detail table the container is shared
                                            // with other fields, so only the field node is
                                            // removed.
                                            continue;
                                        } else {
                                            // 处理level视图的明细表需要将容器组件节点标记待删除
                                            String containerNodeId = containerComponentConfig.getFlow().getNodeId();
                                            // In other detail tables each field has its own column
                                            // container, so the container is removed too and
                                            // buildSubFormRelation later drops its column.
                                            removeNodeIds.add(containerNodeId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A set gives constant-time membership checks against the refIds.
            Set<String> deleteFieldIdSet = new HashSet<>(deleteCompFieldIds);
            // 分组删除
            if (MapUtils.isNotEmpty(aggregateFieldIdMap)) {
                // Aggregate components referring to a deleted sub form lose their node.
                for (Map.Entry<String, String> entry : aggregateFieldIdMap.entrySet()) {
                    String fieldId = entry.getKey();
                    String subFormId = entry.getValue();
                    // 分组删除，判断待删除集合中包含分组组件的subFormId，且分组组件字段的nodeId存在
                    if (deleteFieldIdSet.contains(subFormId)) {
                        if (fieldIdNodeIdMap.containsKey(fieldId)) {
                            removeNodeIds.add(fieldIdNodeIdMap.get(fieldId));
                        }
                    }
                }
            }
        }
    }

    /**
     * 递归获取待删除的组件集合（仅流布局）
     *
     * @param parent 父节点
     * @param compsMap 组件信息映射
     * @param nodeRelationMap 节点配置信息映射
     * @param parentNodeMap 父节点-节点id集合的映射
     * @param removeNodeIds 待删除组件的节点id集合
     * @param updateCompsMap 待更新的组件映射集合
     */
    private void recursiveDeleteCompsToFlowLayout(String parent, Map<String, LayoutComponentEntity> compsMap, Map<String, ComponentConfigDto> nodeRelationMap, Map<String, List<String>> parentNodeMap, Set<String> removeNodeIds, LinkedHashMap<String, LayoutComponentEntity> updateCompsMap) {
        // Walks the tree from the given parent in parentNodeMap order. Nodes being removed are
        // skipped along with their whole subtree, since their children are never visited through
        // them.
        List<String> childNodes = parentNodeMap.get(parent);
        if (CollectionUtils.isNotEmpty(childNodes)) {
            for (String childNode : childNodes) {
                // Children missing from compsMap or nodeRelationMap are skipped.
                if (compsMap.containsKey(childNode) && nodeRelationMap.containsKey(childNode)) {
                    LayoutComponentEntity component = compsMap.get(childNode);
                    ComponentConfigDto nodeRelation = nodeRelationMap.get(childNode);
                    String nodeId = nodeRelation.getFlow().getNodeId();
                    // The node id is read from the parsed config and compared with the removal
                    // set.
                    if (removeNodeIds.contains(nodeId)) {
                        continue;
                    }
                    // 先放入待更新的集合中，当关联容器组件中，存在明细表会将明细表中的待过滤组件放入待删除集合中（过滤的明细表子表字段会发生变化，则放入待删除集合中在后续子节点的判断中舍弃）
                    updateCompsMap.put(childNode, component);
                    // 处理容器及明细表的关联关系
                    processContainerRelation(component, nodeId, compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
                    // Children already added through processContainerRelation are put again;
                    // updateCompsMap keeps each key's first position, so order and count are
                    // unaffected.
                    if (parentNodeMap.containsKey(childNode)) {
                        recursiveDeleteCompsToFlowLayout(childNode, compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
                    }
                }
            }
        }
    }

    /**
     * 流布局容器相关处理
     *
     * @param component 组件信息
     * @param nodeId 节点id
     * @param compsMap 组件信息映射
     * @param nodeRelationMap 节点配置信息映射
     * @param parentNodeMap 父节点-节点id集合的映射
     * @param removeNodeIds 待删除组件的节点id集合
     * @param updateCompsMap 待更新的组件映射集合
     */
    private void processContainerRelation(LayoutComponentEntity component, String nodeId, Map<String, LayoutComponentEntity> compsMap, Map<String, ComponentConfigDto> nodeRelationMap, Map<String, List<String>> parentNodeMap, Set<String> removeNodeIds, LinkedHashMap<String, LayoutComponentEntity> updateCompsMap) {
        // Cuts removed nodes out of container node lists and detail-table columns, then records
        // the component as a survivor unless it is itself being removed.
        String type = component.getType();
        ComponentConfigDto nodeRelation = nodeRelationMap.get(nodeId);
        ComponentConfigFlowDto flowDto = nodeRelation.getFlow();
        Map<String, Object> configMap = component.getConfigMap();
        // 非平铺视图的明细表
        if (("DetailTable".equals(type)) && (!configMap.containsKey("viewType") || !"tile".equals(configMap.get("viewType").toString()))) {
            // For non-tile detail tables, each node being removed is checked against the table's
            // column containers, and matching columns are dropped.
            List<String> exitNodeIds = new ArrayList<>(removeNodeIds);
            buildSubFormRelation(nodeRelation, configMap, 1, exitNodeIds, null, null);
        }
        // Container node lists drop removed children; an InternalContainer is also walked into its
        // remaining children.
        if ("InternalContainer".equals(type) || "Container".equals(type)) {
            List<String> newNodes = new ArrayList<>();
            List<String> oldNodes = flowDto.getNodes();
            if (CollectionUtils.isNotEmpty(oldNodes)) {
                for (String oldNode : oldNodes) {
                    if (!removeNodeIds.contains(oldNode)) {
                        newNodes.add(oldNode);
                    }
                    // 如果为内部容器，则存在嵌套关系（双层容器以上）,存在内部容器关联关系
                    if ("InternalContainer".equals(type)) {
                        // Only children that have children of their own are walked.
                        if (parentNodeMap.containsKey(oldNode)) {
                            recursiveDeleteCompsToFlowLayout(oldNode, compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
                        }
                    }
                }
                // The filtered list replaces the old node list.
                flowDto.setNodes(newNodes);
            }
        }
        // The flow config is always written back as a JSON value, even for types that were not
        // changed.
        configMap.put("flow", JSON.toJSON(flowDto));
        component.setConfigMap(configMap);
        // Re-putting under the node id refreshes the entry without changing its position.
        if (!removeNodeIds.contains(nodeId)) {
            updateCompsMap.put(nodeId, component);
        }
    }

    /**
     * 删除组件映射
     *
     * @param removeNodeIds 待删除组件的节点id集合
     * @param removeFieldIds 待删除组件的字段id或字段code的集合
     * @param fieldIdNodeIdMap 字段id与节点id的映射集合
     * @param compsMap 组件配置映射集合
     * @param nodeRelationMap 节点信息映射集合
     * @param parentNodeMap 父-子节点的映射集合
     */
    private void deleteFlowMapComp(Set<String> removeNodeIds, Set<String> removeFieldIds, Map<String, String> fieldIdNodeIdMap, Map<String, LayoutComponentEntity> compsMap, Map<String, ComponentConfigDto> nodeRelationMap, Map<String, List<String>> parentNodeMap) {
        // Forgets removed nodes in every parse map and in every parent's child list, and removed
        // field keys in fieldIdNodeIdMap, so the add pass that follows sees those fields as
        // absent.
        if (CollectionUtils.isNotEmpty(removeNodeIds)) {
            for (String removeNodeId : removeNodeIds) {
                compsMap.remove(removeNodeId);
                nodeRelationMap.remove(removeNodeId);
                parentNodeMap.remove(removeNodeId);
                parentNodeMap.values().forEach(nodeIds -> nodeIds.remove(removeNodeId));
            }
        }
        if (CollectionUtils.isNotEmpty(removeFieldIds)) {
            for (String removeFieldId : removeFieldIds) {
                fieldIdNodeIdMap.remove(removeFieldId);
            }
        }
    }

    /**
     * 将LinkedHashMap解析成JSONObject
     *
     * @param linkedHashMap 关联容器组件节点集合的映射信息
     * @return {@link JSONObject}
     */
    public JSONObject parseLinkedNodesJson(LinkedHashMap<String, String> linkedHashMap) {
        // Copies the entries in the map's iteration order.
        JSONObject jsonObject = new JSONObject();
        for (String key : linkedHashMap.keySet()) {
            jsonObject.put(key, linkedHashMap.get(key));
        }
        return jsonObject;
    }

    /**
     * 将JSONObject解析成LinkedHashMap
     *
     * @param linkedNodes 关联容器组件节点集合的映射信息
     * @return {@link LinkedHashMap}
     */
    public LinkedHashMap<String, String> parseLinkedNodesMap(JSONObject linkedNodes) {
        // Values are cast to String, so a non-string value throws ClassCastException.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : linkedNodes.entrySet()) {
            linkedHashMap.put(entry.getKey(), (String)entry.getValue());
        }
        return linkedHashMap;
    }


    @Override
    public List<Component> processComponentsFiledId(List<Component> components, Map<String, FormField> formFieldMap, Map<String, SubForm> subFormMap, String formId) {
        // Fills in field and sub form ids on typed components by matching each component's
        // lowercased dataKey against the maps, recursing into Layout children. Nothing happens
        // when the list is empty or both maps are empty, and the same list is returned.
        if (CollectionUtils.isNotEmpty(components) && (MapUtils.isNotEmpty(formFieldMap) || MapUtils.isNotEmpty(subFormMap))) {
            for(Component component : components) {
                // Each component is updated before its children.
                processComponent(component, formFieldMap,subFormMap, formId);
                // Only Layout components with a child list are recursed into.
                if (component instanceof Layout){
                    if (((Layout) component).getComponents()!=null){
                        List<Component> children = ((Layout) component).getComponents();
                        processComponentsFiledId(children,formFieldMap,subFormMap,formId);
                    }
                }
            }
        }
        return components;
    }

    private void processComponent(Component component, Map<String, FormField> formFieldMap, Map<String, SubForm> subFormMap,String formId) {
        //明细表找子表id
        if(component.getDataKey()==null){
            // Components without a dataKey are left unchanged.
            return;
        }
        // Map keys are matched against the lowercased dataKey.
        String dataKey = component.getDataKey().toLowerCase();
        // A DataTable whose dataKey names a sub form gets that sub form's id.
        if (component instanceof DataTable && subFormMap.get(dataKey) != null) {
            ((DataTable) component).setSubFormId(subFormMap.get(dataKey).getId().toString());
        }
        // A matched field gives the component its form id, associated id and field id.
        FormField field = formFieldMap.get(dataKey);
        if (field != null && field.getId() != null) {
            component.setFormId(formId);
            component.setAssociatedId(field.getId().toString());
            // The field id is set through the first matching subtype in this order; a component of
            // none of these types gets only formId and associatedId.
            if (component instanceof ColumnPanel) {
                ((ColumnPanel) component).setFieldId(field.getId().toString());
            } else if (component instanceof EditableComponent) {
                ((EditableComponent) component).setFieldId(field.getId().toString());
            } else if (component instanceof ComplexComponent) {
                ((ComplexComponent) component).setFieldId(field.getId().toString());
            } else if (component instanceof Panel) {
                ((Panel) component).setFieldId(field.getId().toString());
            } else if (component instanceof SystemField) {
                ((SystemField) component).setFieldId(field.getId().toString());
            } else if (component instanceof ModuleField) {
                ((ModuleField) component).setFieldId(field.getId().toString());
            }
        }
        // A field that belongs to a sub form also stamps the sub form id on editable and complex
        // components.
        if(field != null && field.getSubForm() != null && field.getSubForm().getId() != null){
            if(component instanceof EditableComponent){
                ((EditableComponent) component).setSubFormId(field.getSubForm().getId().toString());
            } else if (component instanceof ComplexComponent) {
                ((ComplexComponent) component).setSubFormId(field.getSubForm().getId().toString());
            }
        }
    }

    @Override
    public List<LayoutComponentEntity> processComponentsFiledId(FormCompsInitParam initParam, SimpleEmployee employee) {
        // Looks up the form's existing fields and sub forms and applies them to the given
        // entities.
        Long formId = initParam.getFormId();
        LayoutType layoutType = initParam.getLayoutType();
        List<LayoutComponentEntity> components = initParam.getComponentEntities();
        Map<String,FormField> formFieldMap = this.formFieldService.getExitFormFieldMap(formId, employee);
        Map<String,SubForm> subFormMap = this.subFormService.getExitSubFormMap(formId);
        return this.processComponentsFiledId(layoutType,components,formFieldMap,subFormMap);
    }


    /**
     * 布局组件字段id处理
     *
     * @param layoutType 布局类型
     * @param components 布局组件集合
     * @param formFieldMap 存在的字段map
     * @param subFormMap 存在的子表map
     * @return 处理后的字段集合
     */
    private List<LayoutComponentEntity> processComponentsFiledId(LayoutType layoutType, List<LayoutComponentEntity> components, Map<String,FormField> formFieldMap, Map<String,SubForm> subFormMap){
        // Entities are processed in list order. A DetailTable met first records its old subFormId,
        // so later components referring to it switch to the new id; a component met before its
        // DetailTable keeps the old id.
        List<LayoutComponentEntity> newComps = new ArrayList<>();
        Map<String,String> subFormIdMap = new HashMap<>();
        // When the list is empty or both maps are empty, an empty list is returned rather than the
        // input.
        if (CollectionUtils.isNotEmpty(components) && (MapUtils.isNotEmpty(formFieldMap) || MapUtils.isNotEmpty(subFormMap))) {
            for(LayoutComponentEntity comp : components) {
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(layoutType, comp);
                // Components without a parsed config, a stored config or a dataKey are passed
                // through unchanged.
                if (componentConfig == null || StringUtils.isEmpty(comp.getConfig())
                        || StringUtils.isEmpty(componentConfig.getDataKey())){
                    newComps.add(comp);
                    continue;
                }
                String dataKey = componentConfig.getDataKey().toLowerCase();
                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                // Non-table components match their dataKey against the fields.
                if (!"DetailTable".equals(comp.getType())){
                    if (StringUtils.isNotEmpty(componentConfig.getDataKey())) {
                        if (formFieldMap.containsKey(dataKey)){
                            Long fieldId = formFieldMap.get(dataKey).getId();
                            configObject.put("fieldId",String.valueOf(fieldId));
                        }
                    }
                    // The old-to-new sub form id map holds only tables already processed.
                    if (configObject.containsKey("subFormId") && subFormIdMap.containsKey(String.valueOf(configObject.get("subFormId")))){
                        configObject.put("subFormId",subFormIdMap.get(String.valueOf(configObject.get("subFormId"))));
                    }
                    comp.setConfig(configObject.toJSONString());
                    newComps.add(comp);
                }else {
                    if (StringUtils.isNotEmpty(componentConfig.getDataKey())){
                        // Tables match their dataKey against the sub forms.
                        if (subFormMap.containsKey(dataKey)){
                            Long subFormId = subFormMap.get(dataKey).getId();
                            if (configObject.containsKey("subFormId")){
                                // The old id is recorded only when the table had one.
                                subFormIdMap.put(configObject.getString("subFormId"),String.valueOf(subFormId));
                            }
                            configObject.put("subFormId",String.valueOf(subFormId));
                        }
                    }
                    comp.setConfig(configObject.toJSONString());
                    newComps.add(comp);
                }

            }
        }
        return newComps;
    }

    /**
     * 布局字段id处理
     *
     * @param formId formId
     * @param layoutType layoutType
     * @param components components
     * @param compsMap compsMap
     * @param fieldIdNodeIdMap fieldIdNodeIdMap
     * @param nodeRelationMap nodeRelationMap
     * @param parentNodeMap parentNodeMap
     * @param appendComps appendComps
     * @param addFormLayoutComps addFormLayoutComps
     * @return 处理后的字段集合
     */
    private List<LayoutComponentEntity> processComponentsFiledId(Long formId,LayoutType layoutType, List<LayoutComponentEntity> components, LinkedHashMap<String,LayoutComponentEntity> compsMap, Map<String,String> fieldIdNodeIdMap, LinkedHashMap<String, ComponentConfigDto> nodeRelationMap, HashMap<String,List<String>> parentNodeMap, List<LayoutComponentEntity> appendComps, List<LayoutComponentEntity> addFormLayoutComps){
        // Appended components are prepared for flow: the excel config is dropped, a default flow
        // config is added when missing (new node id, ROOT parent, no children, not a canvas), and
        // only components for fields not already on the page join addFormLayoutComps.
        if (CollectionUtils.isNotEmpty(appendComps)){
            for (LayoutComponentEntity appendComp : appendComps) {
                // The prepared map is written back after the field check.
                Map<String, Object> configMap = appendComp.getConfigMap();
                configMap.remove("excel");
                if (!configMap.containsKey("flow")) {
                    JSONObject flowObject = new JSONObject();
                    String generateNodeId = Util.getUUIDStartsWithLetter().substring(0,10);
                    flowObject.put("nodeId", generateNodeId);
                    flowObject.put("parent", "ROOT");
                    flowObject.put("linkedNodes", new JSONObject());
                    flowObject.put("nodes", new ArrayList<>());
                    flowObject.put("isCanvas", false);
                    configMap.put("flow", flowObject);
                }
                // Runs before the config map is written back, and processAddLayoutComps reads the
                // stored config string, so the check uses the field id already in it.
                processAddLayoutComps(appendComp,fieldIdNodeIdMap,addFormLayoutComps);
                appendComp.setConfigMap(configMap);
            }
        }
        // Existing components with a parsed config get formId, plus their fieldId (or subFormId
        // for a DetailTable) as a string; only rewritten ones are put back in compsMap, which
        // keeps their position.
        if (CollectionUtils.isNotEmpty(components)) {
            for(LayoutComponentEntity comp : components) {
                String config = comp.getConfig();
                JSONObject configObject = JSONObject.parseObject(config);
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(layoutType, comp);
                if (componentConfig == null) {
                    continue;
                }
                // The node id keys the compsMap entry that is replaced.
                String nodeId = componentConfig.getFlow().getNodeId();
                // formId is stored only for components that go through one of the branches below,
                // since only those write the config back.
                configObject.put("formId",String.valueOf(formId));
                if (!"DetailTable".equals(comp.getType()) && configObject.containsKey("fieldId")){
                    Long fieldId = configObject.getLong("fieldId");
                    configObject.put("fieldId",String.valueOf(fieldId));
                    comp.setConfig(configObject.toJSONString());
                    compsMap.put(nodeId,comp);
                }
                // For a DetailTable, componentConfig.getFieldId() is used as the sub form id and
                // copied onto the table's children: on flow pages through the containers in
                // linkedNodes, otherwise through parentNodeMap.
                if ("DetailTable".equals(comp.getType()) && componentConfig.getFieldId()!=null){
                    Long subFormId = componentConfig.getFieldId();
                    configObject.put("subFormId",String.valueOf(subFormId));
                    comp.setConfig(configObject.toJSONString());
                    compsMap.put(nodeId,comp);
                    if (layoutType == LayoutType.FLOW) {
                        processChildComponent(compsMap, nodeRelationMap, nodeId, subFormId);
                    } else {
                        List<String> childIds = parentNodeMap.get(nodeId);
                        processChildSubFormId(childIds, compsMap, subFormId);
                    }
                }
            }
        }
        // Returns compsMap's values; the caller keeps working with compsMap itself.
        return new ArrayList<>(compsMap.values());
    }

    /**
     * 根据表单字段新增后配置信息添加字段id
     *
     * @param appendComp 新增组件数据
     * @param fieldIdNodeIdMap 字段id节点id的映射（原表单字段）
     * @param addFormLayoutComps 新增组件集合
     */
    private void processAddLayoutComps(LayoutComponentEntity appendComp, Map<String,String> fieldIdNodeIdMap,List<LayoutComponentEntity> addFormLayoutComps ){
        // Non-form components are never added. A form component is added, with a new id, only when
        // its field id has no node on the page; a missing id becomes the text "null" and is looked
        // up as such.
        JSONObject jsonObject = JSONObject.parseObject(appendComp.getConfig());
        if (isValidFormComponent(jsonObject, appendComp.getType())) {
            String fieldId = String.valueOf(FormLayoutUtil.getComponentFieldId(jsonObject));
            if (!fieldIdNodeIdMap.containsKey(fieldId)){
                //新增字段重新设置id
                appendComp.setId(Util.getUUIDStartsWithLetter());
                addFormLayoutComps.add(appendComp);
            }
        }
    }

    /**
     * 将流布局原组件集合解析成Map集合
     *
     * @param components 组件集合
     * @param fieldIdNodeIdMap 字段id节点id集合映射
     * @param fieldConfigMap 字段名称信息映射
     * @param aggregateFieldIdMap 分组组件字段id与子表id的关系映射
     * @param compsMap 节点-组件配置映射集合
     * @param nodeRelationMap 节点id-节点关系映射集合
     * @param parentNodeMap 父节点-子节点id集合映射
     * @param operateParam 表单组件操作请求
     * @param removeNodeIds 待删除组件的节点id集合
     * @param removeFieldIds 待删除组件的字段id或字段code的集合
     */
    private void parseFlowLayoutComps(List<LayoutComponentEntity> components, Map<String,String> fieldIdNodeIdMap,Map<Long,String> fieldConfigMap,Map<String, String> aggregateFieldIdMap,LinkedHashMap<String, LayoutComponentEntity> compsMap, LinkedHashMap<String, ComponentConfigDto> nodeRelationMap, HashMap<String, List<String>> parentNodeMap, FormCompsOperateParam operateParam, Set<String> removeNodeIds, Set<String> removeFieldIds) {
        // Fills every lookup map for a flow page from its component list, in page order.
        if (CollectionUtils.isNotEmpty(components)) {
            for(LayoutComponentEntity comp : components) {
                // Parsed with field order kept, so the merged config keeps the stored key order.
                JSONObject configObject = JSONObject.parseObject(comp.getConfig(), Feature.OrderedField);
                // Field key first, since both the property merge and the maps use it.
                String fieldKey = parseFieldKey(configObject, comp.getType());
                // 将字段名称key存入configMap中
                fillConfigMap(comp, configObject, fieldKey, fieldConfigMap);
                // 获取组件的配置信息
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW, comp);
                // Components whose config cannot be parsed are not registered anywhere.
                if (componentConfig == null) {
                    continue;
                }
                // The node id is the key for every node-based map.
                String nodeId = componentConfig.getFlow().getNodeId();
                // Aggregate links are gathered before the node id check.
                buildAggregateFieldIdMap(aggregateFieldIdMap, configObject,comp.getType());
                // Components without a node id are not registered in any map.
                if (StringUtils.isNotBlank(nodeId)) {
                    if(StringUtils.isNotBlank(fieldKey)){
                        // The field key maps to its node so requested field ids can be located.
                        fieldIdNodeIdMap.put(fieldKey, nodeId);
                        // 处理子表组件
                        processSubLayout(comp, configObject, nodeId, fieldKey, operateParam, removeNodeIds,removeFieldIds);
                    }
                    // compsMap keeps the page's component order, which the add path uses for the
                    // flat list.
                    compsMap.put(nodeId, comp);
                    // 节点组件配置关系映射集合
                    nodeRelationMap.put(nodeId, componentConfig);
                    // 父子节点的映射关系
                    String parent = componentConfig.getFlow().getParent();
                    // A component is listed as a child of its parent in page order; ROOT's
                    // children form the top level that recursiveDeleteCompsToFlowLayout starts
                    // from.
                    if (StringUtils.isNotEmpty(parent)) {
                        List<String> child = new ArrayList<>();
                        if (parentNodeMap.containsKey(parent)) {
                            child = parentNodeMap.get(parent);
                        }
                        child.add(nodeId);
                        parentNodeMap.put(parent, child);
                    }
                }
            }
        }
    }

    /**
     * 构建分组组件字段id与子表id的关系映射
     *
     * @param aggregateFieldIdMap 分组组件字段id与子表id的关系映射
     * @param configObject 配置信息
     * @param type 组件类型
     */
    private void buildAggregateFieldIdMap(Map<String, String> aggregateFieldIdMap,JSONObject configObject,String type) {
        // Maps an Aggregate component's fieldId to its refId; deletes compare the refId with the
        // requested ids.
        if ("Aggregate".equals(type)){
            if (configObject.containsKey("fieldId") && configObject.containsKey("refId")){
                aggregateFieldIdMap.put(configObject.getString("fieldId"),configObject.getString("refId"));
            }
        }
    }

    /**
     * Marks a sub-layout component for removal when its multiple layout id is being deleted.
     */
    private void processSubLayout(LayoutComponentEntity comp, JSONObject fc, String nodeId, String key, FormCompsOperateParam operateParam,
                                  Set<String> removeNodeIds, Set<String> removeKeys) {
        // Only delete operations mark sub-layouts; the marks are made during parsing, so they
        // reach deleteCompsToFlowLayout through removeNodeIds even when no field ids are given.
        if (operateParam.getType().equals(FormCompsOperateParam.DELETE_COMPS)) {
            if ("SubLayout".equals(comp.getType())) {
                if ((CollectionUtils.isNotEmpty(operateParam.getDeleteMultipleLayoutIds())) && (fc.containsKey("layoutMultiId"))
                        && (operateParam.getDeleteMultipleLayoutIds().contains(fc.getLong("layoutMultiId")))) {
                    removeNodeIds.add(nodeId);
                    removeKeys.add(key);
                }
            }
        }
    }

    /**
     * Propagates the sub form id to the children of the containers linked to the given node.
     */
    private void processChildComponent(LinkedHashMap<String, LayoutComponentEntity> compsMap, LinkedHashMap<String, ComponentConfigDto> nodeRelationMap,
                                       String nodeId, long subFormId) {
        // Each linked node of the detail table names a container, and every child listed in that
        // container's nodes gets the sub form id.
        ComponentConfigDto componentConfigDto = nodeRelationMap.get(nodeId);

        ComponentConfigFlowDto componentConfigFlowDto = componentConfigDto.getFlow();
        // A table without linked nodes has no children to update.
        if (componentConfigFlowDto.getLinkedNodes() != null) {
            JSONObject linkedNodes = new JSONObject(componentConfigFlowDto.getLinkedNodes());
            LinkedHashMap<String, String> linkedNodesMap = parseLinkedNodesMap(linkedNodes);
            for (Map.Entry<String, String> entry : linkedNodesMap.entrySet()) {
                String upperNodeId = entry.getValue();
                LayoutComponentEntity upperEntity = compsMap.get(upperNodeId);
                if (upperEntity != null) {
                    ComponentConfigDto upperConfigDto = nodeRelationMap.get(upperNodeId);
                    ComponentConfigFlowDto upperFlow = upperConfigDto.getFlow();
                    if (componentConfigFlowDto.getLinkedNodes() != null) {
                        processChildSubFormId(upperFlow.getNodes(), compsMap, subFormId);
                    }
                }
            }
        }
    }

    /**
     * Sets subFormId on the given child components.
     */
    private void processChildSubFormId(List<String> nodes, LinkedHashMap<String, LayoutComponentEntity> compsMap, Long subFormId) {
        // Children not in compsMap are skipped; the rest get subFormId as a string and are put
        // back in compsMap, keeping their position.
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (String child : nodes) {
                LayoutComponentEntity childEntity = compsMap.get(child);
                if (childEntity != null) {
                    String childConfig = childEntity.getConfig();
                    JSONObject childObject = JSONObject.parseObject(childConfig);
                    childObject.put("subFormId", String.valueOf(subFormId));
                    childEntity.setConfig(childObject.toJSONString());
                    compsMap.put(child, childEntity);
                }
            }
        }
    }

    @Override
    public void addCompsToFieldManage(FormCompsInitParam initParam, SimpleEmployee employee) {
        // Loads the form and delegates with the components carried by the init param.
        Form form = (Form) formService.getById(initParam.getFormId(), employee);
        addCompsToFieldManage(form, initParam.getComponentEntities(), employee);
    }

    @Override
    public void addCompsToFieldManage(Form form, List<LayoutComponentEntity> addComps, SimpleEmployee employee) {

        // Builds the field config map fresh, with the same 0 argument that batchOperateComps uses.
        Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(form.getId(), 0, employee);
        addCompsToFieldManage(form, fieldConfigMap, addComps, employee);
    }

    private void addCompsToFieldManage(Form form, Map<Long, String> fieldConfigMap, List<LayoutComponentEntity> addComps, SimpleEmployee employee) {
        // JSON strings of the new fields to save.
        List<String> configs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(addComps)) {
            // Existing fields are recognized either by dataKey or by field id.
            Map<String, Long> dataKeyFieldIdMap = buildDataKeyFieldIdMap(fieldConfigMap);
            for (LayoutComponentEntity componentEntity : addComps) {
                JSONObject fieldConfig = JSONObject.parseObject(componentEntity.getConfig());
                // Non-form components never become fields.
                if (!isValidFormComponent(fieldConfig, componentEntity.getType())) {
                    continue;
                }
                String dataKey = fieldConfig.getString("dataKey");
                // flag: the dataKey already belongs to a field; flag2: the component's field id
                // already has a config. Either one means the field exists and is skipped.
                boolean flag = org.apache.commons.lang3.StringUtils.isNotBlank(dataKey) && (dataKeyFieldIdMap.get(dataKey) != null);
                Long fieldId = FormLayoutUtil.getComponentFieldId(fieldConfig);
                boolean flag2 = fieldId != null && fieldConfigMap.get(fieldId) != null;
                // 排除已存在的字段
                if (flag || flag2) {
                    continue;
                }
                // The form id is written into the field JSON as a string.
                fieldConfig.put("formId", form.getId().toString());
                configs.add(fieldConfig.toJSONString());
            }
        }
        // New field JSONs are saved in a single batch call with needNewOrder and comFormDesigner
        // set.
        if (CollectionUtils.isNotEmpty(configs)) {
            Long formId = form.getId();
            FormFieldParam fieldParam = new FormFieldParam();
            fieldParam.setFieldJsons(configs);
            fieldParam.setFormId(formId);
            ModuleSource moduleSource = form.getModule();
            // The module name is passed only when the form has one.
            fieldParam.setModule(moduleSource == null ? null : moduleSource.name());
            fieldParam.setNeedNewOrder(true);
            fieldParam.setComFormDesigner(true);
            formFieldManageService.batchSaveFormField(fieldParam, employee);
        }

    }

    private Map<String, Long> buildDataKeyFieldIdMap(Map<Long, String> fieldConfigMap) {
        // When two fields share a dataKey, the one iterated last is kept.
        Map<String, Long> dataKeyFieldIdMap = new HashMap<>();
        if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                JSONObject jsonObject = JSONObject.parseObject(entry.getValue());
                if (jsonObject.containsKey("dataKey")) {
                    String dataKey = jsonObject.getString("dataKey");
                    dataKeyFieldIdMap.put(dataKey, entry.getKey());
                }
            }
        }
        return dataKeyFieldIdMap;
    }

    @Override
    @Transactional
    @Deprecated
    public void modifyAndCreateWithComps(List<PageLayoutEntity> pageLayouts, List<Long> oldPageIds) {
        //处理多语预览
        if (CollectionUtils.isNotEmpty(oldPageIds)) {
            // oldPageIds and pageLayouts are paired by index; component label ids are moved from
            // each old page id to the layout's page id before saving.
            for (int i = 0; i < oldPageIds.size(); i++) {
                MultilingualUtil.modifyComponentLabelIds(pageLayouts.get(i).getComps(), oldPageIds.get(i), pageLayouts.get(i).getPageId());
            }
        }
        //更新组件配置信息
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            // Each page layout is saved with its components in a separate call.
            pageLayouts.forEach(pageLayout -> pageLayoutService.createWithComps(pageLayout));
        }
    }

    @Override
    @Transactional
    public void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap) {
        // Defaults to synchronous publishing.
        this.modifyAndCreateWithComps(pageLayoutEntityMap, false);
    }

    /**
     * 更新布局组件配置信息，忽略ECode校验。
     *
     * @param pageLayoutEntityMap key:旧的pageid,即操作前的pageid;value:需要更新的页面layout。
     * @param asyncPublishFlag    是否异步发布。
     **/
    @Override
    @Transactional
    public void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap, boolean asyncPublishFlag) {
        // Defaults to skipping the ECode check.
        this.modifyAndCreateWithComps(pageLayoutEntityMap, asyncPublishFlag, true);
    }

    @Override
    @Transactional
    public void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap, boolean asyncPublishFlag, Boolean ignoreECodeCheck) {
        // An empty map saves nothing.
        if (MapUtils.isNotEmpty(pageLayoutEntityMap)) {
            //遍历pageLayoutEntityMap进行更新
            for (Map.Entry<Long, List<PageLayoutEntity>> entry : pageLayoutEntityMap.entrySet()) {
                Long oldPageId = entry.getKey();
                List<PageLayoutEntity> pageLayoutEntityList = entry.getValue();
                if (CollectionUtils.isNotEmpty(pageLayoutEntityList)) {
                    //处理多语预览
                    if (oldPageId != null) {
                        // Component label ids are moved from the old page id to each layout's own
                        // page id.
                        for (PageLayoutEntity pageLayoutEntity : pageLayoutEntityList) {
                            MultilingualUtil.modifyComponentLabelIds(pageLayoutEntity.getComps(), oldPageId, pageLayoutEntity.getPageId());
                        }
                    }
                    // All page layouts under one old page id are saved in one call, carrying the
                    // publish and check flags.
                    PageLayoutUpdateDto pageLayoutUpdateDto = new PageLayoutUpdateDto();
                    pageLayoutUpdateDto.setPageLayouts(pageLayoutEntityList);
                    pageLayoutUpdateDto.setIgnoreECodeCheck(ignoreECodeCheck);
                    pageLayoutUpdateDto.setAsyncPublishFlag(asyncPublishFlag);
                    pageLayoutService.createWithComps(pageLayoutUpdateDto);
                }
            }
        }
    }

    @Override
    public void batchChangeComponentType(Map<Long, String> updateTypeMap, SimpleEmployee employee) {
        // An empty map sends nothing.
        if (MapUtils.isEmpty(updateTypeMap)) {
            return;
        }
        List<UpdateLayoutComponentTypeDto> updateList = new ArrayList<>();
        // Each field id becomes the ref business id of a type change; all changes go in one call
        // to the designer service.
        for (Map.Entry<Long, String> entry : updateTypeMap.entrySet()) {
            Long fieldId = entry.getKey();
            String type = entry.getValue();
            updateList.add(UpdateLayoutComponentTypeDto.builder().refBusinessId(fieldId).type(type).build());
        }
        layoutComponentService.batchChangeComponentType(updateList, employee.getEmployeeId(), employee.getTenantKey());
    }


    @Override
    @Deprecated
    public List<LayoutComponentEntity> removeComponentConfig(List<LayoutComponentEntity> comps) {
        // Strips layout config from each component's JSON in place and returns the same list.
        for (LayoutComponentEntity comp : comps) {
            JSONObject jsonObject = JSONObject.parseObject(comp.getConfig());
            FreeFormUtil.removeLayoutConfig(jsonObject);
            comp.setConfig(jsonObject.toJSONString());
        }
        return comps;
    }

    @Override
    public List<PageLayoutEntity> removeConfigAttr(Long formId, List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
        // All fields of the form are loaded to look up each component's field.
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        List<FormTableField> fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
        //构建映射关系
        Map<Long, FormTableField> formTableFieldMap = new HashMap<>();
        // Indexed by field id; a later entry with the same id replaces an earlier one.
        for (FormTableField tableField : fieldList) {
            FormField formField = tableField.getFormField();
            Long fieldId = formField.getId();
            formTableFieldMap.put(fieldId, tableField);
        }
        //设置pageLayouts中的config属性
        for (PageLayoutEntity pageLayout : pageLayouts) {
            // Every component of every page is checked.
            List<LayoutComponentEntity> comps = pageLayout.getComps();
            for (LayoutComponentEntity comp : comps) {
                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                boolean formComponent = isValidFormComponent(configObject, comp.getType());
                if (!formComponent) {
                    //非表单控件跳过
                    continue;
                }
                Long fieldId = FormLayoutUtil.getComponentFieldId(configObject);
                //字段控件才需要移除属性并更新configAttr属性
                if (formTableFieldMap.containsKey(fieldId)) {
                    // FormLayoutUtil.removeConfigAttr adjusts the component's config using the
                    // field's stored data.
                    FormTableField tableField = formTableFieldMap.get(fieldId);
                    FormLayoutUtil.removeConfigAttr(tableField, configObject);
                    comp.setConfig(configObject.toJSONString());
                }
            }
        }
        return pageLayouts;
    }

    @Override
    public FormLayoutVersion operateLayoutComps(FormCompsOperateParam operateParam, SimpleEmployee employee) {
        // Applies the delete path to a single layout held in memory and returns it; nothing is
        // saved here.
        FormLayoutVersion formLayout = operateParam.getFormLayout();
        // Without a layout there is nothing to edit, and null is returned.
        if (formLayout == null) {
            return null;
        }
        // A delete with neither field ids nor layout ids to drop returns the layout unchanged.
        if ((operateParam.getType().equals(FormCompsOperateParam.DELETE_COMPS))
                && (CollectionUtils.isEmpty(operateParam.getFieldIds())) &&
                (CollectionUtils.isEmpty(operateParam.getDeleteMultipleLayoutIds()))) {
            return formLayout;
        }
        List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            // This version map is local; the pages are edited in place and the same layout object
            // is returned.
            Map<Long, FormLayoutVersion> formLayoutVersionMap = new HashMap<>();
            // compsMap, fieldIdNodeIdMap and aggregateFieldIdMap are shared across all pages of
            // the layout, so entries from earlier pages stay visible on later ones.
            LinkedHashMap<String, LayoutComponentEntity> compsMap = new LinkedHashMap<>();
            // 字段id和节点id的映射
            Map<String, String> fieldIdNodeIdMap = new HashMap<>();
            Map<String, String> aggregateFieldIdMap = new HashMap<>();
            // 循环页面
            for (int i = 0; i < pageLayouts.size(); i++) {
                PageLayoutEntity pageLayout = pageLayouts.get(i);
                // Pages are routed by their own layout type; anything other than FLOW is treated
                // as excel.
                if (LayoutType.FLOW.equals(pageLayout.getLayoutType())) {
                    HashMap<String, List<String>> parentNodeMap = new HashMap<>();
                    // 处理流程页的流程控件
                    LinkedHashMap<String, ComponentConfigDto> nodeRelationMap = new LinkedHashMap<>();
                    Set<String> removeNodeIds = new HashSet<>();
                    Set<String> removeFieldIds = new HashSet<>();
                    // The field config map is empty here, so no stored field properties are
                    // merged.
                    parseFlowLayoutComps(pageLayout.getComps(), fieldIdNodeIdMap, new HashMap<>(), aggregateFieldIdMap, compsMap, nodeRelationMap, parentNodeMap, operateParam, removeNodeIds, removeFieldIds);
                    // clearConfigMap is false, and the cost, delete-field and show-order maps
                    // passed in are discarded afterwards.
                    deleteCompsToFlowLayout(new HashMap<>(), formLayout, i, pageLayout, aggregateFieldIdMap, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, operateParam, new HashMap<>(), new HashMap<>(), formLayoutVersionMap, false, removeNodeIds, removeFieldIds);
                } else {
                    Map<String, String> componentIdNodeIdMap = new HashMap<>();
                    Map<String, Set<String>> parentComponentIdMap = new HashMap<>();
                    Map<String, ComponentConfigDto> componentConfigMap = new HashMap<>();
                    Map<String, ComponentConfigDto> compTitlePositionMap = new HashMap<>();
                    Set<String> multiContentCompIds = new HashSet<>();
                    parseExcelLayoutComps(pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, new HashMap<>(), multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap);
                    deleteCompsToExcelLayout(new HashMap<>(), formLayout, i, pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap, operateParam, new HashMap<>(), formLayoutVersionMap, false);
                }
            }
        }
        return formLayout;
    }


    @Override
    public FormLayoutVersion deleteLayoutComps(FormCompsOperateParam operateParam, SimpleEmployee employee) {
        // The form id names the Redis hash used for caching.
        Long formId = operateParam.getFormId();
        FormLayoutVersion formLayout = operateParam.getFormLayout();

        // Permission settings from the designer param become part of the cache key.
        FormDesignerParam designerParam = operateParam.getDesignerParam();
        Long permissionId = null;
        Boolean savePermission = false;
        if (designerParam != null) {
            permissionId = designerParam.getPermissionId();
            savePermission = designerParam.getSavePermission();
        }

        // 生成key参数
        Object[] paramList = new Object[]{
                formLayout.getId(),
                operateParam.getIsEdit(),
                savePermission,
                permissionId,
                operateParam.getCrossLayout(),
                operateParam.getDynamicData(),
                FreeFormUtil.getEmployeeLanType(employee, i18nService)
        };
        // The cache key covers the layout id, edit and permission flags, cross layout, dynamic
        // data and the user's language, so each combination is cached separately.
        String key = (new RedisCacheKey(LayoutComponentServiceImpl.class.getSimpleName(), "deleteLayoutComps", paramList)).toString();
        // 从缓存获取
        FormLayoutVersion formLayoutVersion = (FormLayoutVersion) this.formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // A cached result is returned as it is, without reading the deleted fields again.
        if (formLayoutVersion != null) {
            return formLayoutVersion;
        }
        // The delete uses the form's deleted field ids and deleted layout multiples, not ids from
        // the caller.
        FormCompsOperateParam param = new FormCompsOperateParam.Builder().formId(formId)
                .formLayout(formLayout)
                .fieldIds(queryDeleteFormFieldIds(formId, employee))
                .deleteMultipleLayoutIds(queryDeleteFormLayoutMultipleIds(formId, employee))
                .type(FormCompsOperateParam.DELETE_COMPS)
                .build();

        // Runs the in-memory delete path on the given layout.
        formLayoutVersion = operateLayoutComps(param, employee);

        // 清除表单样式中的布局样式
        if (formLayoutVersion != null && formLayoutVersion.getFormStyle() != null) {
            // The layout style is cleared from the result's form style before caching.
            FormStyle formStyle = formLayoutVersion.getFormStyle();
            formStyle.setLayoutStyle(null);
            formLayoutVersion.setFormStyle(formStyle);
        }

        // The result is cached in the form's layout hash under the computed key.
        this.formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formLayoutVersion,
                RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        return formLayoutVersion;
    }

    @Override
    public List<String> queryDeleteFormFieldIds(Long formId, SimpleEmployee employee) {

        // The key has no parameters, so it is the same for every call; the form id is part of the
        // hash name instead.
        Object[] paramList = new Object[]{};
        String key = (new RedisCacheKey(LayoutComponentServiceImpl.class.getSimpleName(), "queryDeleteFormFieldIds", paramList)).toString();
        List<String> deleteFieldIds = (List<String>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // An empty cached list counts as a miss, so a form without deleted fields is queried on
        // every call.
        if (CollectionUtils.isEmpty(deleteFieldIds)) {
            // Fields with delete types 1, 2 or 3 are listed.
            List<FormField> fieldList = this.formFieldService.listAllFieldIdsByDeleteType(formId,
                    Arrays.asList(new Integer[]{1, 2, 3}), employee);
            if (CollectionUtils.isNotEmpty(fieldList)) {
                deleteFieldIds = fieldList.stream().map(formField -> String.valueOf(formField.getId())).collect(Collectors.toList());
            }
            // The result is cached even when it is null.
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, deleteFieldIds,
                    RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return deleteFieldIds;
    }

    /**
     * 查询表单中已删除的多端布局ids（结果缓存在表单布局的redis hash中）
     *
     * @param formId   表单ID
     * @param employee 当前用户
     * @return 多端布局ids
     */
    @Override
    public List<Long> queryDeleteFormLayoutMultipleIds(Long formId, SimpleEmployee employee) {
        List<Long> deleteMultipleLayoutIds;
        Object[] paramList = {};
        // Cached in the same layout hash that deleteLayoutComps uses, under a key with no
        // parameters.
        String key = new RedisCacheKey("LayoutComponentServiceImpl", "queryDeleteFormLayoutMultipleIds", paramList).toString();
        deleteMultipleLayoutIds = (List<Long>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // An empty or missing cache entry triggers a query for layout multiples with delete status
        // 1, 2 or 3, with filterChild off.
        if (CollectionUtils.isEmpty(deleteMultipleLayoutIds)) {
            FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity.Builder()
                    .formId(formId)
                    .deleteStatusList(Arrays.asList(1, 2, 3))
                    .filterChild(false).build();
            List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleService.listFormLayoutMultipleByEntity(searchEntity, employee);
            if (CollectionUtils.isNotEmpty(formLayoutMultiples)) {
                // Only the ids of the layout multiples are kept.
                deleteMultipleLayoutIds = formLayoutMultiples.stream().map(IdEntity::getId).collect(Collectors.toList());
            }
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, deleteMultipleLayoutIds, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        return deleteMultipleLayoutIds;
    }


    @Override
    @Deprecated
    public Boolean isValidFormComponent(JSONObject configObject) {
        // Always returns null.
        return null;
    }

    @Override
    public Boolean isValidFormComponent(JSONObject configObject, String ebType) {
        // A component is a form component when FormLayoutUtil accepts its config, or else when its
        // type has an entry in the component property map; an empty type never passes the second
        // test.
        if (FormLayoutUtil.isValidComponent(configObject)) {
            return true;
        }
        Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
        // ebType 在组件属性配置中存在时也视为有效组件
        return StringUtils.isNotEmpty(ebType) && propertiesMap.containsKey(ebType);
    }

    /**
     * 自动添加组件到布局中
     *
     * @param operateParam 布局编辑对象
     * @param employee     当前用户
     * @return 添加组件后的页面布局
     */
    @Override
    public List<PageLayoutEntity> addCompsToLayout(FormCompsOperateParam operateParam, SimpleEmployee employee) {
        // Appends the given components below the existing content of Sheet1 on every page.
        List<PageLayoutEntity> pageLayouts = operateParam.getPageLayouts();
        List<LayoutComponentEntity> comps = operateParam.getComps();
        // Without pages or components the pages are returned unchanged.
        if (CollectionUtils.isEmpty(pageLayouts) || CollectionUtils.isEmpty(comps)) {
            return pageLayouts;
        }
        // Defaults: one column of components, with titles.
        Integer colNum = operateParam.getColNum() == null ? 1 : operateParam.getColNum();
        Boolean generateTitle = operateParam.getGenerateTitle() == null ? true : operateParam.getGenerateTitle();
        // Each page gets its own placement data.
        for (PageLayoutEntity pageLayout : pageLayouts) {
            List<Map<String, Object>> addCompCells = new ArrayList<>();
            List<WorkSheetRow> addCompRows = new ArrayList<>();
            List<WorkSheetColumn> addCompColumns = new ArrayList<>();
            Map<String, ComponentConfigFlowDto> addCompPositionMap = new HashMap<>();
            List<Integer> addCompMoveFromRowAndCol = new ArrayList<>();
            calculateAddMap(operateParam, pageLayout, comps, colNum, generateTitle, addCompCells, addCompRows,
                    addCompColumns, addCompPositionMap, addCompMoveFromRowAndCol);
            // Always inserts under ROOT on Sheet1 with no position or span replacements, so
            // existing cells stay where they are and the new block goes below them.
            processExcelAddCompsReplaceMap(operateParam, pageLayout, new HashMap<>(), Arrays.asList("ROOT", "Sheet1"),
                    addCompCells, addCompMoveFromRowAndCol,
                    addCompRows, addCompColumns, new ArrayList<>(), addCompPositionMap, new HashMap<>(),
                    new HashMap<>(), new HashMap<>(), new HashMap<>());
        }
        return pageLayouts;
    }

    /**
     * 组装需要添加组件的布局信息
     *
     * @param operateParam        布局编辑对象
     * @param pageLayout          已存在布局信息
     * @param addLayoutComps      新增布局组件列表
     * @param colNum              列数
     * @param generateTitle       生成标题
     * @param addCompCells        新布局要添加的组件
     * @param addCompRows         新布局要添加的行
     * @param addCompColumns      新布局要添加的列
     * @param addCompPositionMap  新布局组件位置
     * @param addCompMoveFromRowAndCol 移动组件坐标
     */
    private void calculateAddMap(FormCompsOperateParam operateParam, PageLayoutEntity pageLayout,
                                                      List<LayoutComponentEntity> addLayoutComps, Integer colNum, Boolean generateTitle,
                                                      List<Map<String, Object>> addCompCells, List<WorkSheetRow> addCompRows,
                                                      List<WorkSheetColumn> addCompColumns, Map<String, ComponentConfigFlowDto> addCompPositionMap,
                                                      List<Integer> addCompMoveFromRowAndCol) {
        // maxCompsRow ends as the last row used by any span or cell of Sheet1, or -1 for an empty
        // sheet, so new rows start at row 0.
        int maxCompsRow = -1;
        // With titles every component takes two grid columns, title then field, so colNum 2 means
        // 4 columns.
        int realColNum = generateTitle ? colNum * 2 : colNum;
        Map<String, WorkSheetSpan> oldSpanMap = new HashMap<>();
        Map<String, Object> configMap = pageLayout.getConfigMap();
        Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
        Map<String, Object> sheet1 = FormLayoutSheetUtil.getMapValue(configWorkbook, "Sheet1");
        List<Map<String, Object>> workSheetSpans = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(sheet1, "spans");
        for (Map<String, Object> span : workSheetSpans) {
            if (MapUtils.isNotEmpty(span)) {
                String spanGson = FormLayoutSheetUtil.getGson().toJson(span);
                WorkSheetSpan sheetSpan = FormLayoutSheetUtil.getGson().fromJson(spanGson, WorkSheetSpan.class);
                oldSpanMap.put(sheetSpan.getRow() + "_" + sheetSpan.getCol(), sheetSpan);
                // Example: a span from row 3 with 2 rows ends at 3 + 2 - 1 = 4.
                maxCompsRow = Math.max(sheetSpan.getRow() + sheetSpan.getRowCount() - 1, maxCompsRow);
            }
        }

        List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(sheet1, "cells");
        if (CollectionUtils.isNotEmpty(workSheetCells)) {
            for (Map<String, Object> cellMap : workSheetCells) {
                if (cellMap != null && cellMap.containsKey("col") && cellMap.containsKey("row")) {
                    int row = Integer.parseInt(cellMap.get("row").toString());
                    int col = Integer.parseInt(cellMap.get("col").toString());

                    // A cell that starts a span counts to the end of that span; other cells count
                    // as one row.
                    int rowCount = oldSpanMap.containsKey(row + "_" + col) ? oldSpanMap.get(row + "_" + col).getRowCount() : 1;
                    maxCompsRow = Math.max(row + rowCount - 1, maxCompsRow);
                }
            }
        }
        if (generateTitle) {
            // Titles are added by the layout version service, and the longer list replaces
            // operateParam's comps, which the apply step reads.
            addLayoutComps = formLayoutService.addTitleComps(addLayoutComps);
            operateParam.setComps(addLayoutComps);
        }
        // The number of rows needed is the entry count divided by the columns, rounded up.
        // Example: 5 entries in 4 columns give (5 - 1) / 4 + 1 = 2 rows.
        int addRowCount = (addLayoutComps.size() - 1) / realColNum + 1;
        // Records where the moved block starts: the row after the last occupied row and column 0.
        addCompMoveFromRowAndCol.add(maxCompsRow + 1);
        addCompMoveFromRowAndCol.add(0);
        for (int i = 0; i < addRowCount; i++) {
            WorkSheetRow workSheetRow = new WorkSheetRow();
            // New rows are 30 high and visible.
            workSheetRow.setSize(30F);
            workSheetRow.setVisible(true);
            addCompRows.add(workSheetRow);
        }
        // Columns are added only to reach realColNum; a sheet already wide enough gets none.
        // Example: columnCount 2 and realColNum 4 add two fixed columns 180 wide.
        int columnCount = sheet1.containsKey("columnCount") ? Integer.parseInt(sheet1.get("columnCount").toString()) : 0;
        if (realColNum > columnCount) {
            int addCoulumn = realColNum - columnCount;
            for (int i = 0; i < addCoulumn; i++) {
                WorkSheetColumn workSheetColumn = new WorkSheetColumn();
                workSheetColumn.setSize(180F);
                workSheetColumn.setVisible(true);
                workSheetColumn.setType(ColumnType.Fixed);
                addCompColumns.add(workSheetColumn);
            }
        }

        for (int index = 0; index < addLayoutComps.size(); index++) {
            LayoutComponentEntity addLayoutComp = addLayoutComps.get(index);
            // Entries fill rows left to right. Example: maxCompsRow 4, realColNum 4 and index 5
            // give row 5 / 4 + 4 + 1 = 6 and col 5 % 4 = 1.
            int generateRow = index / realColNum + maxCompsRow + 1;
            int generateCol = index % realColNum;
            Map<String, Object> workSheetCell = new HashMap<>();
            workSheetCell.put("row", generateRow);
            workSheetCell.put("col", generateCol);
            // Here comId and type sit directly in the style map, next to allowOverflow false.
            Map<String, Object> cellStyle = new HashMap<>();
            cellStyle.put("allowOverflow", false);
            cellStyle.put("comId", addLayoutComp.getId());
            cellStyle.put("type", addLayoutComp.getType());
            workSheetCell.put("style", cellStyle);
            addCompCells.add(workSheetCell);

            ComponentConfigFlowDto configFlowDto = new ComponentConfigFlowDto();
            String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
            configFlowDto.setRow(generateRow);
            configFlowDto.setCol(generateCol);
            configFlowDto.setNodeId(generateNodeId);
            configFlowDto.setParent("ROOT");
            configFlowDto.setNodes(new ArrayList<>());
            configFlowDto.setLinkedNodes(new JSONObject());
            // Each placement is under ROOT with a new node id and is keyed by component id for the
            // apply step.
            addCompPositionMap.put(addLayoutComp.getId(), configFlowDto);
        }
    }

    @Override
    public void batchDeleteLayoutComps(FormCompsOperateParam operateParam, SimpleEmployee employee) {
        // The field ids and layout multiple ids to strip from each target layout.
        List<String> deleteFieldIds;
        // Field ids given by the caller take precedence; otherwise the form's deleted fields are
        // used. Deleted layout multiples are always looked up.
        if (CollectionUtils.isNotEmpty(operateParam.getFieldIds())) {
            deleteFieldIds = operateParam.getFieldIds();
        } else {
            deleteFieldIds = queryDeleteFormFieldIds(operateParam.getFormId(), employee);
        }
        List<Long> deleteLayoutMultipleIds = queryDeleteFormLayoutMultipleIds(operateParam.getFormId(), employee);
        List<Long> multipleLayoutIds = operateParam.getMultipleLayoutIds();
        // Nothing happens without target layouts, or when there is nothing to delete.
        if (CollectionUtils.isEmpty(multipleLayoutIds) || (CollectionUtils.isEmpty(deleteFieldIds) &&
                CollectionUtils.isEmpty(deleteLayoutMultipleIds))) {
            return;
        }
        // Only the requested layout multiples of the form are loaded.
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listSimpleByIdList(operateParam.getFormId(), multipleLayoutIds, employee);
        if (CollectionUtils.isEmpty(layoutMultipleList)) {
            return;
        }
        for (FormLayoutMultiple layoutMultiple : layoutMultipleList) {
            // The version id is used as the page id.
            List<PageLayoutEntity> sourcePageLayouts = pageLayoutService.listLayoutByPageId(Long.parseLong(layoutMultiple.getVersionId()), employee.getTenantKey(), employee.getId());
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sourcePageLayouts)) {
                // operateParam is reused for each layout: its layout, type and delete lists are
                // overwritten before each call.
                operateParam.setFormLayout(new FormLayoutVersion.Builder()
                        .pageLayouts(sourcePageLayouts).build());
                operateParam.setType(FormCompsOperateParam.DELETE_COMPS);
                operateParam.setFieldIds(deleteFieldIds);
                operateParam.setDeleteMultipleLayoutIds(deleteLayoutMultipleIds);
                // After the delete pass, sourcePageLayouts are written back to the version's page
                // with updateLayouts.
                operateLayoutComps(operateParam, employee);
                pageLayoutService.updateLayouts(Long.parseLong(layoutMultiple.getVersionId()), sourcePageLayouts, false, employee.getTenantKey(), employee.getId(), false , null);
            }
        }
    }

}
