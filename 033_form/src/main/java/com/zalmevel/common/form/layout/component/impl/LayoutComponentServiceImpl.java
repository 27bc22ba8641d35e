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
    @Resource
    private FormLayoutInitStyleService initStyleService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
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
        Long formId = operateParam.getFormId();
        if (formId == null) {
            // Fails before any lookup or write when no form id is given.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(270596L, "表单id不能为空"), true);
        }
        long beginTime = System.currentTimeMillis();
        Form form = formService.getById(formId, loginUser);
        // Fails without touching any layout when the form cannot be loaded for this user.
        if (form == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(270599L, "未查询到对应表单"), true);
        }
        List<Long> multipleLayoutIds = operateParam.getMultipleLayoutIds();
        List<FormLayoutMultiple> formLayoutMultipleList = queryFormLayoutMultiples(formId, multipleLayoutIds, loginUser);
        FormContextParam formContextParam = FormContext.get(formId);
        // Timings for each step are added to the per-form context under the step name.
        Map<String, String> costTime = formContextParam.getCostTime();
        FormLayoutUtil.addCostTime(costTime, beginTime, "queryFormAndLayoutMultiple", "");
        //获取表单字段
        beginTime = System.currentTimeMillis();
        Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(formId, 0, loginUser);
        FormLayoutUtil.addCostTime(costTime, beginTime, "buildFieldConfigMap", "");
        // Collects, by layout version id, each version that an add or delete helper changed. Its
        // keys decide what gets saved after the loop.
        Map<Long, FormLayoutVersion> formLayoutVersionMap = new HashMap<>();
        //添加组件
        Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps = new HashMap<>();
        //删除组件
        Map<Long, Set<String>> deleteFormLayoutCompMaps = new HashMap<>();
        // These maps are shared across every version and page layout in the loop.
        // aggregateFieldIdMap in particular accumulates entries from all parsed layouts, not just
        // the current one.
        Map<Long, Map<String, Integer>> viewRelateShowOrderMap = new HashMap<>();
        Map<String, String> aggregateFieldIdMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            // Version ids are stored as strings on FormLayoutMultiple, and each one must parse as
            // a long or this throws. The same ids are later matched back by string at the
            // containsKey check below.
            List<Long> formLayoutIds = formLayoutMultipleList.stream().map(layoutMultiple -> Long.parseLong(layoutMultiple.getVersionId())).collect(Collectors.toList());
            List<FormLayoutVersion> formLayoutVersions = formLayoutService.findFormLayoutIds(formLayoutIds);
            if (CollectionUtils.isNotEmpty(formLayoutVersions)) {
                beginTime = System.currentTimeMillis();
                //按版本id获取布局类型
                Map<String, FormLayoutMultiple> formLayoutMultipleMap = FormUtils.listObjToMapKey(formLayoutMultipleList, String.class, FormLayoutMultiple::getVersionId);
                // One version can have several page layouts, and each of them is processed in
                // turn.
                Map<Long, List<PageLayoutEntity>> pageLayoutMap = pageLayoutService.listLayoutByPageIds(formLayoutIds, loginUser.getTenantKey(), loginUser.getUserId());
                FormLayoutUtil.addCostTime(costTime, beginTime, "listLayoutByPageIds", "");
                Map<String, String> fieldNameMap = new HashMap<>();
                // Field configs are JSON property strings. Titles are keyed by the field id as a
                // string so they can be looked up directly with the string ids in operateParam.
                if (!fieldConfigMap.isEmpty()) {
                    // 收集字段id与字段标题的对应关系
                    for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                        String otherProperties = entry.getValue();
                        JSONObject compConfig = JSONObject.parseObject(otherProperties);
                        Long filedId = entry.getKey();
                        fieldNameMap.put(filedId.toString(), compConfig.getString("title"));
                    }
                }
                //记录日志
                beginTime = System.currentTimeMillis();
                // The log entry is written once per request, before any layout is changed. It is
                // written only when at least one layout version was found.
                batchAddOperateParamsLog(operateParam, fieldNameMap, loginUser);
                FormLayoutUtil.addCostTime(costTime, beginTime, "batchAddOperateParamsLog", "");
                for (FormLayoutVersion formLayout : formLayoutVersions) {
                    // A version is processed only if it has both a multiple entry, keyed by its id
                    // as a string, and at least one page layout, keyed by its Long id. Versions
                    // missing either one are skipped without error and never reach
                    // formLayoutVersionMap.
                    if (formLayoutMultipleMap.containsKey(formLayout.getId().toString()) && pageLayoutMap.containsKey(formLayout.getId())) {
                        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleMap.get(formLayout.getId().toString());
                        List<PageLayoutEntity> pageLayouts = pageLayoutMap.get(formLayout.getId());
                        // The index i is the position of the page layout within this version's
                        // list. It is passed to the add and delete helpers together with the page
                        // layout itself.
                        for (int i = 0; i < pageLayouts.size(); i++) {
                            PageLayoutEntity pageLayout = pageLayouts.get(i);
                            //1.流程表单布局处理
                            if (LayoutType.FLOW.equals(formLayoutMultiple.getLayoutType())) {
                                //获取原有组件
                                LinkedHashMap<String, LayoutComponentEntity> compsMap = new LinkedHashMap<>();
                                Map<String, String> fieldIdNodeIdMap = new HashMap<>();
                                LinkedHashMap<String, ComponentConfigDto> nodeRelationMap = new LinkedHashMap<>();
                                HashMap<String, List<String>> parentNodeMap = new HashMap<>();
                                Set<String> removeNodeIds = new HashSet<>();
                                Set<String> removeFieldIds = new HashSet<>();
                                //从CompsStr中解析出布局关系
                                parseFlowLayoutComps(pageLayout.getComps(), fieldIdNodeIdMap, fieldConfigMap, aggregateFieldIdMap, compsMap, nodeRelationMap, parentNodeMap, operateParam, removeNodeIds, removeFieldIds);
                                if (FormCompsOperateParam.APPEND_COMPS.equals(operateParam.getType())) {
                                    //从字段模板中读取更多组件属性
                                    buildComps(costTime, LayoutType.FLOW, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //添加组件操作
                                    addCompsToFlowLayout(costTime, form, formLayout, i, pageLayout, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, formLayoutMultiple, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, loginUser);
                                }
                                if (FormCompsOperateParam.DELETE_COMPS.equals(operateParam.getType())) {
                                    //删除组件操作
                                    deleteCompsToFlowLayout(costTime, formLayout, i, pageLayout, aggregateFieldIdMap, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, operateParam, deleteFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, false, removeNodeIds, removeFieldIds);
                                }
                                // A position change is a delete followed by an add on the same
                                // parsed maps. buildComps must run first so that compsMap already
                                // holds the moved components. The delete gets the flag true, which
                                // is the only thing that tells it apart from a plain delete. If
                                // the order is reversed, the add would see components that the
                                // delete then removes.
                                if (FormCompsOperateParam.CHANGE_POSITION.equals(operateParam.getType())) {
                                    buildComps(costTime, LayoutType.FLOW, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //删除组件操作
                                    deleteCompsToFlowLayout(costTime, formLayout, i, pageLayout, aggregateFieldIdMap, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, operateParam, deleteFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, true, removeNodeIds, removeFieldIds);
                                    //添加组件操作
                                    addCompsToFlowLayout(costTime, form, formLayout, i, pageLayout, compsMap, fieldIdNodeIdMap, nodeRelationMap, parentNodeMap, formLayoutMultiple, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap, loginUser);
                                }
                            }
                            //2.excel表单布局处理
                            if (LayoutType.EXCEL.equals(formLayoutMultiple.getLayoutType())) {
                                // These are the Excel counterparts of the flow buffers, likewise
                                // rebuilt per page layout.
                                Map<String, Set<String>> parentComponentIdMap = new HashMap<>();
                                Map<String, String> componentIdNodeIdMap = new HashMap<>();
                                Map<String, String> fieldIdNodeIdMap = new HashMap<>();
                                Map<String, ComponentConfigDto> componentConfigMap = new HashMap<>();
                                Map<String, LayoutComponentEntity> compsMap = new HashMap<>();
                                Map<String, ComponentConfigDto> compTitlePositionMap = new HashMap<>();
                                Set<String> multiContentCompIds = new HashSet<>();
                                //从compsStr中解析出布局关系
                                parseExcelLayoutComps(pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, fieldConfigMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap);
                                if (FormCompsOperateParam.APPEND_COMPS.equals(operateParam.getType())) {
                                    //从字段模板中读取更多组件属性
                                    buildComps(costTime, LayoutType.EXCEL, operateParam, fieldConfigMap, fieldIdNodeIdMap, compsMap, loginUser);
                                    //添加组件操作
                                    addCompsToExcelLayout(costTime, formLayout, i, pageLayout, fieldIdNodeIdMap, compsMap, componentConfigMap, compTitlePositionMap, operateParam, addFormLayoutCompMaps, viewRelateShowOrderMap, formLayoutVersionMap);
                                }
                                if (FormCompsOperateParam.DELETE_COMPS.equals(operateParam.getType())) {
                                    // The flag false marks a plain delete, as opposed to the
                                    // delete half of a position change.
                                    deleteCompsToExcelLayout(costTime, formLayout, i, pageLayout, fieldIdNodeIdMap, componentIdNodeIdMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap, operateParam, deleteFormLayoutCompMaps, formLayoutVersionMap, false);
                                }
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
        // This runs outside the layout loop, so fields are added to field management even when no
        // layout matched. Type 1 is the value that getGroupName labels as adding fields.
        if (operateParam.getType() == 1) {
            beginTime = System.currentTimeMillis();
            addCompsToFieldManage(form, fieldConfigMap, operateParam.getComps(), loginUser);
            FormLayoutUtil.addCostTime(costTime, beginTime, "addCompsToFieldManage", "");
        }
        List<FormLayoutVersion> createFormLayouts = new ArrayList<>();
        List<FormLayoutVersion> updateFormLayouts = new ArrayList<>();
        Map<Long, List<FormRelateConfig>> createFormRelateConfigMap = new HashMap<>();
        Map<Long, List<FormRelateConfig>> updateFormRelateConfigMap = new HashMap<>();
        // Only versions that the add or delete helpers put into formLayoutVersionMap are saved. If
        // no layout was touched, nothing below is written except the field-manage update.
        if (!formLayoutVersionMap.isEmpty()) {
            beginTime = System.currentTimeMillis();
            List<Long> layoutIds = new ArrayList<>(formLayoutVersionMap.keySet());
            boolean generateLayoutVersion = formBaseSettingService.getGenerateLayoutVersion(form, loginUser);
            Map<Long, Long> fieldCountMap = formDataService.getCountByLayoutIds(layoutIds, loginUser);
            Map<Long, List<FormViewRelateConfig>> sourceViewConfigMap = buildSourceViewRelateMap(layoutIds, loginUser);
            for (Long layoutId : layoutIds) {
                Long fieldCount = fieldCountMap.get(layoutId);
                // A new layout version is created only when version generation is enabled for the
                // form and the count for this layout is non-zero. Otherwise the existing version
                // is updated in place. In both branches the relate configs are built into the map
                // that matches the chosen save path, so they are saved with the same batch.
                if (generateLayoutVersion && !fieldCount.equals(0L)) {
                    createFormLayouts.add(formLayoutVersionMap.get(layoutId));
                    buildRelateConfig(layoutId, createFormRelateConfigMap, sourceViewConfigMap, addFormLayoutCompMaps, deleteFormLayoutCompMaps, viewRelateShowOrderMap, loginUser);
                } else {
                    updateFormLayouts.add(formLayoutVersionMap.get(layoutId));
                    buildRelateConfig(layoutId, updateFormRelateConfigMap, sourceViewConfigMap, addFormLayoutCompMaps, deleteFormLayoutCompMaps, viewRelateShowOrderMap, loginUser);
                }
            }
            FormLayoutUtil.addCostTime(costTime, beginTime, "buildRelateConfig", "");
        }

        // New versions are created before existing ones are updated. Both batches run inside this
        // method's transaction.
        if (CollectionUtils.isNotEmpty(createFormLayouts)) {
            beginTime = System.currentTimeMillis();
            FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam();
            saveParam.setForm(form);
            saveParam.setFormLayouts(createFormLayouts);
            saveParam.setRelateConfigMap(createFormRelateConfigMap);
            initStyleService.batchCreateFormLayouts(saveParam, loginUser);
            FormLayoutUtil.addCostTime(costTime, beginTime, "batchCreateFormLayouts", "");
        }
        if (CollectionUtils.isNotEmpty(updateFormLayouts)) {
            beginTime = System.currentTimeMillis();
            FormLayoutMultipleSaveParam updateParam = new FormLayoutMultipleSaveParam();
            updateParam.setForm(form);
            updateParam.setFormLayouts(updateFormLayouts);
            updateParam.setRelateConfigMap(updateFormRelateConfigMap);
            initStyleService.batchUpdateFormLayouts(updateParam, loginUser);
            FormLayoutUtil.addCostTime(costTime, beginTime, "batchUpdateFormLayouts", "");
        }
        FormLayoutBatchSettingDto dto = new FormLayoutBatchSettingDto();
        // The returned DTO is empty; callers get only success or failure.
        return WeaResult.success(dto);
    }


    /**
     * 记录日志
     */
    private void batchAddOperateParamsLog(FormCompsOperateParam operateParam, Map<String, String> fieldNameMap, SimpleEmployee loginUser) {
        // Nothing is logged when the request names no fields.
        if (CollectionUtils.isNotEmpty(operateParam.getFieldIds())) {
            FormOperateCompLogEntity entity = new FormOperateCompLogEntity();
            //查询范围
            entity.setQueryType(getQueryType(operateParam.getQueryType()));
            if (operateParam.getQueryType() == null) {
                entity.setFormLayoutNames(operateParam.getFormLayoutNames());
            }
            List<String> fieldNames = new ArrayList<>();
            // Field ids with no known title are left out, so fieldNames can be shorter than the
            // request list.
            for (String fieldId : operateParam.getFieldIds()) {
                if (fieldNameMap.containsKey(fieldId)) {
                    fieldNames.add(fieldNameMap.get(fieldId));
                }
            }
            entity.setFieldNames(fieldNames);
            // If a locating field is given, the entry is logged as positioned relative to that
            // field. Otherwise it is logged as a fixed position.
            if (StringUtils.isNotEmpty(operateParam.getFieldId())) {
                entity.setType(SystemEnv.getHtmlLabelName(270425L, "按字段定位"));
                entity.setPosition(getPosition(operateParam.getPosition()));
                if (fieldNameMap.containsKey(operateParam.getFieldId())) {
                    entity.setLocationFieldName(fieldNameMap.get(operateParam.getFieldId()));
                }
            } else {
                entity.setType(SystemEnv.getHtmlLabelName(270295L, "固定位置"));
                // Only 0 (top) and 1 (bottom) are labelled. Any other value leaves the position
                // unset in the log entry.
                if (operateParam.getPosition() == 0) {
                    entity.setPosition(SystemEnv.getHtmlLabelName(270297L, "布局最上方"));
                }
                if (operateParam.getPosition() == 1) {
                    entity.setPosition(SystemEnv.getHtmlLabelName(270426L, "布局最下方"));
                }
            }
            FormLayoutBatchSettingLogUtil.addFormLayoutBatchSettingDetails(SystemEnv.getHtmlLabelName(268381L, "批量调整"), "batchUpdate", String.valueOf(operateParam.getFormId()), getGroupName(operateParam.getType()), getInterfaceName(operateParam.getType()), null, entity, loginUser);
        }
    }

    /**
     * Maps the query scope to a label: null is all, 0 is select, 1 is exclude. Any other value
     * gives an empty string.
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
     * Maps the operation type to a log group label: 1 is add, 2 is delete, 3 is adjust. Any other
     * value gives an empty string.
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

}
