package com.zalmevel.common.form.layout.component.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.MultilingualUtil;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.dto.UpdateLayoutComponentTypeDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {

    @Resource
    private FormService formService;

    @Resource
    private FormLayoutVersionService formLayoutService;

    @Resource
    private PageLayoutService pageLayoutService;

    @Resource
    private com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService layoutComponentService;

    @Resource
    private FormFieldManageService formFieldManageService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private I18nService i18nService;

    /**
     * Marks a sub-layout component for removal when its multiple layout id is being deleted.
     */
    private void processSubLayout(LayoutComponentEntity comp, JSONObject fc, String nodeId, String key, FormCompsOperateParam operateParam,
                                  Set<String> removeNodeIds, Set<String> removeKeys) {
        // Only delete operations remove sub-layouts. A SubLayout is dropped only when its config
        // carries layoutMultiId and that id, read as a Long, is in the delete list. Other
        // component types are never touched here.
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
        // The node is expected to be in nodeRelationMap with a flow config. A missing entry
        // throws.
        ComponentConfigDto componentConfigDto = nodeRelationMap.get(nodeId);

        ComponentConfigFlowDto componentConfigFlowDto = componentConfigDto.getFlow();
        if (componentConfigFlowDto.getLinkedNodes() != null) {
            JSONObject linkedNodes = componentConfigFlowDto.getLinkedNodes();
            LinkedHashMap<String, String> linkedNodesMap = parseLinkedNodesMap(linkedNodes);
            // Each linked-node value is an upper node id. Upper nodes not in compsMap are skipped.
            // For the rest, the subFormId is written into every child listed in the upper node's
            // flow.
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
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (String child : nodes) {
                LayoutComponentEntity childEntity = compsMap.get(child);
                if (childEntity != null) {
                    String childConfig = childEntity.getConfig();
                    JSONObject childObject = JSONObject.parseObject(childConfig);
                    // subFormId is stored as a string in the child config.
                    childObject.put("subFormId", String.valueOf(subFormId));
                    childEntity.setConfig(childObject.toJSONString());
                    // Putting an existing key back into a LinkedHashMap keeps its place, so
                    // component order is unchanged.
                    compsMap.put(child, childEntity);
                }
            }
        }
    }

    @Override
    public void addCompsToFieldManage(FormCompsInitParam initParam, SimpleEmployee employee) {
        Form form = (Form) formService.getById(initParam.getFormId(), employee);
        addCompsToFieldManage(form, initParam.getComponentEntities(), employee);
    }

    @Override
    public void addCompsToFieldManage(Form form, List<LayoutComponentEntity> addComps, SimpleEmployee employee) {

        Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(form.getId(), 0, employee);
        addCompsToFieldManage(form, fieldConfigMap, addComps, employee);
    }

    private void addCompsToFieldManage(Form form, Map<Long, String> fieldConfigMap, List<LayoutComponentEntity> addComps, SimpleEmployee employee) {
        List<String> configs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(addComps)) {
            Map<String, Long> dataKeyFieldIdMap = buildDataKeyFieldIdMap(fieldConfigMap);
            for (LayoutComponentEntity componentEntity : addComps) {
                JSONObject fieldConfig = JSONObject.parseObject(componentEntity.getConfig());
                if (!isValidFormComponent(fieldConfig, componentEntity.getType())) {
                    continue;
                }
                String dataKey = fieldConfig.getString("dataKey");
                // A component counts as already present when its non-blank dataKey matches an
                // existing field, or its field id is already in fieldConfigMap. Such components
                // are not saved again.
                boolean flag = org.apache.commons.lang3.StringUtils.isNotBlank(dataKey) && (dataKeyFieldIdMap.get(dataKey) != null);
                Long fieldId = FormLayoutUtil.getComponentFieldId(fieldConfig);
                boolean flag2 = fieldId != null && fieldConfigMap.get(fieldId) != null;
                // 排除已存在的字段
                if (flag || flag2) {
                    continue;
                }
                // The form id is written into each config as a string before the batch save.
                fieldConfig.put("formId", form.getId().toString());
                configs.add(fieldConfig.toJSONString());
            }
        }
        // All new fields go out in one batch save. Nothing is saved when every component was
        // skipped or invalid.
        if (CollectionUtils.isNotEmpty(configs)) {
            Long formId = form.getId();
            FormFieldParam fieldParam = new FormFieldParam();
            fieldParam.setFieldJsons(configs);
            fieldParam.setFormId(formId);
            ModuleSource moduleSource = form.getModule();
            fieldParam.setModule(moduleSource == null ? null : moduleSource.name());
            fieldParam.setNeedNewOrder(true);
            fieldParam.setComFormDesigner(true);
            formFieldManageService.batchSaveFormField(fieldParam, employee);
        }

    }

    private Map<String, Long> buildDataKeyFieldIdMap(Map<Long, String> fieldConfigMap) {
        Map<String, Long> dataKeyFieldIdMap = new HashMap<>();
        if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                JSONObject jsonObject = JSONObject.parseObject(entry.getValue());
                // Configs without a dataKey are left out. If two fields share a dataKey, whichever
                // comes later in map iteration wins.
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
            // oldPageIds is matched to pageLayouts by position. A list longer than pageLayouts
            // fails with IndexOutOfBoundsException.
            for (int i = 0; i < oldPageIds.size(); i++) {
                // Label ids are remapped from the old page id to the new one before the layouts
                // are saved.
                MultilingualUtil.modifyComponentLabelIds(pageLayouts.get(i).getComps(), oldPageIds.get(i), pageLayouts.get(i).getPageId());
            }
        }
        //更新组件配置信息
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            pageLayouts.forEach(pageLayout -> pageLayoutService.createWithComps(pageLayout));
        }
    }

    @Override
    @Transactional
    public void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap) {
        // Defaults to synchronous publish, and to skipping the ECode check through the next
        // overload.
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
        this.modifyAndCreateWithComps(pageLayoutEntityMap, asyncPublishFlag, true);
    }

    @Override
    @Transactional
    public void modifyAndCreateWithComps(Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap, boolean asyncPublishFlag, Boolean ignoreECodeCheck) {
        if (MapUtils.isNotEmpty(pageLayoutEntityMap)) {
            //遍历pageLayoutEntityMap进行更新
            for (Map.Entry<Long, List<PageLayoutEntity>> entry : pageLayoutEntityMap.entrySet()) {
                Long oldPageId = entry.getKey();
                List<PageLayoutEntity> pageLayoutEntityList = entry.getValue();
                if (CollectionUtils.isNotEmpty(pageLayoutEntityList)) {
                    //处理多语预览
                    if (oldPageId != null) {
                        for (PageLayoutEntity pageLayoutEntity : pageLayoutEntityList) {
                            MultilingualUtil.modifyComponentLabelIds(pageLayoutEntity.getComps(), oldPageId, pageLayoutEntity.getPageId());
                        }
                    }
                    // One save call goes out per old page id, carrying every layout listed under
                    // it.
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
        if (MapUtils.isEmpty(updateTypeMap)) {
            return;
        }
        List<UpdateLayoutComponentTypeDto> updateList = new ArrayList<>();
        for (Map.Entry<Long, String> entry : updateTypeMap.entrySet()) {
            Long fieldId = entry.getKey();
            String type = entry.getValue();
            // Map keys are field ids and are sent as refBusinessId. Each value is the new
            // component type.
            updateList.add(UpdateLayoutComponentTypeDto.builder().refBusinessId(fieldId).type(type).build());
        }
        // All type changes go in a single call under the employee's id and tenant.
        layoutComponentService.batchChangeComponentType(updateList, employee.getEmployeeId(), employee.getTenantKey());
    }


    @Override
    @Deprecated
    public List<LayoutComponentEntity> removeComponentConfig(List<LayoutComponentEntity> comps) {
        // The entities are changed in place, and the same list is returned.
        for (LayoutComponentEntity comp : comps) {
            JSONObject jsonObject = JSONObject.parseObject(comp.getConfig());
            FreeFormUtil.removeLayoutConfig(jsonObject);
            comp.setConfig(jsonObject.toJSONString());
        }
        return comps;
    }

    @Override
    public List<PageLayoutEntity> removeConfigAttr(Long formId, List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        List<FormTableField> fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
        //构建映射关系
        Map<Long, FormTableField> formTableFieldMap = new HashMap<>();
        for (FormTableField tableField : fieldList) {
            FormField formField = tableField.getFormField();
            Long fieldId = formField.getId();
            formTableFieldMap.put(fieldId, tableField);
        }
        //设置pageLayouts中的config属性
        for (PageLayoutEntity pageLayout : pageLayouts) {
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
        FormLayoutVersion formLayout = operateParam.getFormLayout();
        if (formLayout == null) {
            return null;
        }
        // A delete with no field ids and no multiple-layout ids changes nothing, so the layout is
        // returned as is.
        if ((operateParam.getType().equals(FormCompsOperateParam.DELETE_COMPS))
                && (CollectionUtils.isEmpty(operateParam.getFieldIds())) &&
                (CollectionUtils.isEmpty(operateParam.getDeleteMultipleLayoutIds()))) {
            return formLayout;
        }
        List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            Map<Long, FormLayoutVersion> formLayoutVersionMap = new HashMap<>();
            // compsMap, fieldIdNodeIdMap, aggregateFieldIdMap and formLayoutVersionMap are shared
            // by all pages. Each is filled page by page as the loop runs. The other maps are
            // rebuilt for every page.
            LinkedHashMap<String, LayoutComponentEntity> compsMap = new LinkedHashMap<>();
            // 字段id和节点id的映射
            Map<String, String> fieldIdNodeIdMap = new HashMap<>();
            Map<String, String> aggregateFieldIdMap = new HashMap<>();
            // 循环页面
            for (int i = 0; i < pageLayouts.size(); i++) {
                PageLayoutEntity pageLayout = pageLayouts.get(i);
                // Flow pages link nodes through a node relation map. Other layouts are handled as
                // grid layouts with parent and title-position maps. The page index i lets the
                // delete step address the page inside formLayout.
                if (LayoutType.FLOW.equals(pageLayout.getLayoutType())) {
                    HashMap<String, List<String>> parentNodeMap = new HashMap<>();
                    // 处理流程页的流程控件
                    LinkedHashMap<String, ComponentConfigDto> nodeRelationMap = new LinkedHashMap<>();
                    Set<String> removeNodeIds = new HashSet<>();
                    Set<String> removeFieldIds = new HashSet<>();
                    parseFlowLayoutComps(pageLayout.getComps(), fieldIdNodeIdMap, new HashMap<>(), aggregateFieldIdMap, compsMap, nodeRelationMap, parentNodeMap, operateParam, removeNodeIds, removeFieldIds);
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
        Long formId = operateParam.getFormId();
        FormLayoutVersion formLayout = operateParam.getFormLayout();

        FormDesignerParam designerParam = operateParam.getDesignerParam();
        // Without a designer param, the key uses a null permission id and savePermission false.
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
        // The cache key combines the layout id, edit flag, permission settings, cross-layout and
        // dynamic-data flags and the employee's language type. Each combination is cached
        // separately in the per-form hash, so a result built for one language or permission is
        // never returned for another.
        String key = (new RedisCacheKey(LayoutComponentServiceImpl.class.getSimpleName(), "deleteLayoutComps", paramList)).toString();
        // 从缓存获取
        FormLayoutVersion formLayoutVersion = (FormLayoutVersion) this.formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // On a hit the cached layout is returned as stored. The delete-id queries and the
        // component pass below do not run.
        if (formLayoutVersion != null) {
            return formLayoutVersion;
        }
        // Delete candidates come from the form's current deleted fields and deleted
        // multiple-layout ids, not from the caller's param. Only the form id and layout are taken
        // from operateParam.
        FormCompsOperateParam param = new FormCompsOperateParam.Builder().formId(formId)
                .formLayout(formLayout)
                .fieldIds(queryDeleteFormFieldIds(formId, employee))
                .deleteMultipleLayoutIds(queryDeleteFormLayoutMultipleIds(formId, employee))
                .type(FormCompsOperateParam.DELETE_COMPS)
                .build();

        formLayoutVersion = operateLayoutComps(param, employee);

        // 清除表单样式中的布局样式
        if (formLayoutVersion != null && formLayoutVersion.getFormStyle() != null) {
            FormStyle formStyle = formLayoutVersion.getFormStyle();
            formStyle.setLayoutStyle(null);
            formLayoutVersion.setFormStyle(formStyle);
        }

        this.formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formLayoutVersion,
                RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        return formLayoutVersion;
    }

    @Override
    public List<String> queryDeleteFormFieldIds(Long formId, SimpleEmployee employee) {

        Object[] paramList = new Object[]{};
        // No parameters go into the key, so each form's field hash holds a single entry for this
        // list.
        String key = (new RedisCacheKey(LayoutComponentServiceImpl.class.getSimpleName(), "queryDeleteFormFieldIds", paramList)).toString();
        List<String> deleteFieldIds = (List<String>) this.formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // An empty or absent cached list counts as a miss. A form with no deleted fields is
        // queried again on every call.
        if (CollectionUtils.isEmpty(deleteFieldIds)) {
            List<FormField> fieldList = this.formFieldService.listAllFieldIdsByDeleteType(formId,
                    Arrays.asList(new Integer[]{1, 2, 3}), employee);
            if (CollectionUtils.isNotEmpty(fieldList)) {
                // Ids are turned into strings to match the string field ids compared during
                // component deletion.
                deleteFieldIds = fieldList.stream().map(formField -> String.valueOf(formField.getId())).collect(Collectors.toList());
            }
            this.formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, deleteFieldIds,
                    RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return deleteFieldIds;
    }
}
