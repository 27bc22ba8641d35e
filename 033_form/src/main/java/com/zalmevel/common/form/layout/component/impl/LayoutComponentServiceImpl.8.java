package com.zalmevel.common.form.layout.component.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

/**
 * This service holds no state of its own beyond the injected field and sub-form services. All
 * working maps are passed in by the caller.
 */
@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private SubFormService subFormService;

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
        List<String> deleteCompFieldIds = operateParam.getFieldIds();
        if (CollectionUtils.isNotEmpty(deleteCompFieldIds)) {
            for (String deleteCompFieldId : deleteCompFieldIds) {
                // Field ids that have no node in this layout, or whose node has no component, are
                // ignored.
                if (fieldIdNodeIdMap.containsKey(deleteCompFieldId)) {
                    String nodeId = fieldIdNodeIdMap.get(deleteCompFieldId);
                    if (compsMap.containsKey(nodeId)) {
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        // 获取组件配置信息
                        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW, component);
                        // A component whose config cannot be parsed is left in place and nothing
                        // is marked for it.
                        if (componentConfig == null) {
                            continue;
                        }
                        removeNodeIds.add(nodeId);
                        String fieldKey = parseFieldKey(JSONObject.parseObject(component.getConfig()), component.getType());
                        removeFieldIds.add(fieldKey);
                        String parentId = componentConfig.getFlow().getParent();
                        if (nodeRelationMap.containsKey(parentId)) {
                            ComponentConfigDto containerComponentConfig = nodeRelationMap.get(parentId);
                            // 处理内部容器
                            if ("InternalContainer".equals(containerComponentConfig.getType()) && !"DetailTable".equals(component.getType())) {
                                String containerParentId = containerComponentConfig.getFlow().getParent();
                                if (nodeRelationMap.containsKey(containerParentId)) {
                                    ComponentConfigDto parentComponentConfig = nodeRelationMap.get(containerParentId);
                                    // 处理明细表中的内部容器
                                    if ("DetailTable".equals(parentComponentConfig.getType()) && compsMap.containsKey(parentComponentConfig.getFlow().getNodeId())) {
                                        LayoutComponentEntity parentComponent = compsMap.get(parentComponentConfig.getFlow().getNodeId());
                                        Map<String, Object> parentConfigMap = parentComponent.getConfigMap();
                                        // 平铺视图的明细表跳过
                                        if (parentConfigMap.containsKey("viewType") && "tile".equals(parentConfigMap.get("viewType").toString())) {
                                            continue;
                                        } else {
                                            // 处理level视图的明细表需要将容器组件节点标记待删除
                                            String containerNodeId = containerComponentConfig.getFlow().getNodeId();
                                            removeNodeIds.add(containerNodeId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A set gives constant-time lookups and collapses duplicate ids.
            Set<String> deleteFieldIdSet = new HashSet<>(deleteCompFieldIds);
            // 分组删除
            if (MapUtils.isNotEmpty(aggregateFieldIdMap)) {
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
        // A node with no children ends the recursion.
        List<String> childNodes = parentNodeMap.get(parent);
        if (CollectionUtils.isNotEmpty(childNodes)) {
            for (String childNode : childNodes) {
                if (compsMap.containsKey(childNode) && nodeRelationMap.containsKey(childNode)) {
                    LayoutComponentEntity component = compsMap.get(childNode);
                    ComponentConfigDto nodeRelation = nodeRelationMap.get(childNode);
                    String nodeId = nodeRelation.getFlow().getNodeId();
                    // Nodes already marked for removal are skipped before the recursion, so their
                    // whole subtree is never visited or added to updateCompsMap.
                    if (removeNodeIds.contains(nodeId)) {
                        continue;
                    }
                    // 先放入待更新的集合中，当关联容器组件中，存在明细表会将明细表中的待过滤组件放入待删除集合中（过滤的明细表子表字段会发生变化，则放入待删除集合中在后续子节点的判断中舍弃）
                    updateCompsMap.put(childNode, component);
                    // 处理容器及明细表的关联关系
                    processContainerRelation(component, nodeId, compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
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
        String type = component.getType();
        ComponentConfigDto nodeRelation = nodeRelationMap.get(nodeId);
        ComponentConfigFlowDto flowDto = nodeRelation.getFlow();
        Map<String, Object> configMap = component.getConfigMap();
        // 非平铺视图的明细表
        if (("DetailTable".equals(type)) && (!configMap.containsKey("viewType") || !"tile".equals(configMap.get("viewType").toString()))) {
            // buildSubFormRelation receives a list copy of the ids marked so far. Changes that
            // call makes to the list do not reach removeNodeIds.
            List<String> exitNodeIds = new ArrayList<>(removeNodeIds);
            buildSubFormRelation(nodeRelation, configMap, 1, exitNodeIds, null, null);
        }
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
                        // Only inner containers descend into each child's subtree here. Plain
                        // containers rely on the caller's recursion.
                        if (parentNodeMap.containsKey(oldNode)) {
                            recursiveDeleteCompsToFlowLayout(oldNode, compsMap, nodeRelationMap, parentNodeMap, removeNodeIds, updateCompsMap);
                        }
                    }
                }
                // The node list is replaced only when the container had children. Otherwise it
                // stays as it was.
                flowDto.setNodes(newNodes);
            }
        }
        // The flow is written back for every component type, not only containers, so the config
        // map always carries the current flow object.
        configMap.put("flow", JSON.toJSON(flowDto));
        component.setConfigMap(configMap);
        // A node marked for removal during the nested processing above is not put into
        // updateCompsMap here.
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
        if (CollectionUtils.isNotEmpty(removeNodeIds)) {
            for (String removeNodeId : removeNodeIds) {
                compsMap.remove(removeNodeId);
                nodeRelationMap.remove(removeNodeId);
                // This drops the removed node's own child list.
                parentNodeMap.remove(removeNodeId);
                parentNodeMap.values().removeIf(nodeIds -> nodeIds.remove(removeNodeId));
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
        // A JSONObject built with the default constructor is unordered, so the map's order is not
        // guaranteed to carry over.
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
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : linkedNodes.entrySet()) {
            // Each value is cast to String, so a number or nested object value throws a
            // ClassCastException. Null values pass through.
            linkedHashMap.put(entry.getKey(), (String)entry.getValue());
        }
        return linkedHashMap;
    }


    @Override
    public List<Component> processComponentsFiledId(List<Component> components, Map<String, FormField> formFieldMap, Map<String, SubForm> subFormMap, String formId) {
        // Layouts are walked recursively, so nested components get their field ids too. Input with
        // an empty list or both maps empty is returned untouched.
        if (CollectionUtils.isNotEmpty(components) && (MapUtils.isNotEmpty(formFieldMap) || MapUtils.isNotEmpty(subFormMap))) {
            for(Component component : components) {
                processComponent(component, formFieldMap,subFormMap, formId);
                if (component instanceof Layout){
                    // A Layout with a null child list is treated as a leaf.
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
            return;
        }
        // Keys are lower-cased before lookup, so only lower-case keys in formFieldMap and
        // subFormMap can match.
        String dataKey = component.getDataKey().toLowerCase();
        if (component instanceof DataTable && subFormMap.get(dataKey) != null) {
            ((DataTable) component).setSubFormId(subFormMap.get(dataKey).getId().toString());
        }
        FormField field = formFieldMap.get(dataKey);
        if (field != null && field.getId() != null) {
            component.setFormId(formId);
            component.setAssociatedId(field.getId().toString());
            // Only the first matching type in this chain sets fieldId. A component that matches
            // none still gets formId and associatedId.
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
        // A subFormId from the field is applied only to editable and complex components. Other
        // types keep whatever subFormId they had.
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
        Long formId = initParam.getFormId();
        LayoutType layoutType = initParam.getLayoutType();
        List<LayoutComponentEntity> components = initParam.getComponentEntities();
        // The existing fields are looked up for the given employee, so the ids filled in depend on
        // that lookup.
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
        List<LayoutComponentEntity> newComps = new ArrayList<>();
        Map<String,String> subFormIdMap = new HashMap<>();
        // When components is empty, or both maps are empty, an empty list is returned rather than
        // the input.
        if (CollectionUtils.isNotEmpty(components) && (MapUtils.isNotEmpty(formFieldMap) || MapUtils.isNotEmpty(subFormMap))) {
            for(LayoutComponentEntity comp : components) {
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(layoutType, comp);
                // Components whose config cannot be parsed, or that have no dataKey, are passed
                // through unchanged.
                if (componentConfig == null || StringUtils.isEmpty(comp.getConfig())
                        || StringUtils.isEmpty(componentConfig.getDataKey())){
                    newComps.add(comp);
                    continue;
                }
                String dataKey = componentConfig.getDataKey().toLowerCase();
                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                // A component's subFormId is rewritten only from entries that a DetailTable
                // earlier in the same list recorded in subFormIdMap. A DetailTable that comes
                // later has no effect on components before it.
                if (!"DetailTable".equals(comp.getType())){
                    if (StringUtils.isNotEmpty(componentConfig.getDataKey())) {
                        if (formFieldMap.containsKey(dataKey)){
                            Long fieldId = formFieldMap.get(dataKey).getId();
                            // fieldId is stored as a string, for example 42 becomes "42".
                            configObject.put("fieldId",String.valueOf(fieldId));
                        }
                    }
                    if (configObject.containsKey("subFormId") && subFormIdMap.containsKey(String.valueOf(configObject.get("subFormId")))){
                        configObject.put("subFormId",subFormIdMap.get(String.valueOf(configObject.get("subFormId"))));
                    }
                    comp.setConfig(configObject.toJSONString());
                    newComps.add(comp);
                }else {
                    if (StringUtils.isNotEmpty(componentConfig.getDataKey())){
                        if (subFormMap.containsKey(dataKey)){
                            Long subFormId = subFormMap.get(dataKey).getId();
                            configObject.put("subFormId",String.valueOf(subFormId));
                            if (configObject.containsKey("subFormId")){
                                subFormIdMap.put(configObject.getString("subFormId"),String.valueOf(subFormId));
                            }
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
        if (CollectionUtils.isNotEmpty(appendComps)){
            for (LayoutComponentEntity appendComp : appendComps) {
                Map<String, Object> configMap = appendComp.getConfigMap();
                configMap.remove("excel");
                if (!configMap.containsKey("flow")) {
                    JSONObject flowObject = new JSONObject();
                    // A generated node id is the first 10 characters of a UUID that starts with a
                    // letter. The new node hangs under ROOT with no children.
                    String generateNodeId = Util.getUUIDStartsWithLetter().substring(0,10);
                    flowObject.put("nodeId", generateNodeId);
                    flowObject.put("parent", "ROOT");
                    flowObject.put("linkedNodes", new JSONObject());
                    flowObject.put("nodes", new ArrayList<>());
                    flowObject.put("isCanvas", false);
                    configMap.put("flow", flowObject);
                }
                processAddLayoutComps(appendComp,fieldIdNodeIdMap,addFormLayoutComps);
                appendComp.setConfigMap(configMap);
            }
        }
        if (CollectionUtils.isNotEmpty(components)) {
            for(LayoutComponentEntity comp : components) {
                String config = comp.getConfig();
                JSONObject configObject = JSONObject.parseObject(config);
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(layoutType, comp);
                if (componentConfig == null) {
                    continue;
                }
                String nodeId = componentConfig.getFlow().getNodeId();
                configObject.put("formId",String.valueOf(formId));
                // formId is written to the config only when one of the two branches below saves
                // it. Non-DetailTable components without a fieldId are neither changed nor added
                // to compsMap.
                if (!"DetailTable".equals(comp.getType()) && configObject.containsKey("fieldId")){
                    // A number and a numeric string both normalise to the same digit string, for
                    // example 123 and "123" both become "123".
                    Long fieldId = configObject.getLong("fieldId");
                    configObject.put("fieldId",String.valueOf(fieldId));
                    comp.setConfig(configObject.toJSONString());
                    compsMap.put(nodeId,comp);
                }
                // For a DetailTable, the fieldId parsed from its config is treated as the sub-form
                // id.
                if ("DetailTable".equals(comp.getType()) && componentConfig.getFieldId()!=null){
                    Long subFormId = componentConfig.getFieldId();
                    configObject.put("subFormId",String.valueOf(subFormId));
                    comp.setConfig(configObject.toJSONString());
                    compsMap.put(nodeId,comp);
                    // Flow layouts resolve children through nodeRelationMap. Other layouts resolve
                    // them through parentNodeMap.
                    if (layoutType == LayoutType.FLOW) {
                        processChildComponent(compsMap, nodeRelationMap, nodeId, subFormId);
                    } else {
                        List<String> childIds = parentNodeMap.get(nodeId);
                        processChildSubFormId(childIds, compsMap, subFormId);
                    }
                }
            }
        }
        // The result lists every entry of compsMap in insertion order. A node put again under an
        // existing key keeps its first position, so the order of the incoming components never
        // reorders nodes already in the map.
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
        JSONObject jsonObject = JSONObject.parseObject(appendComp.getConfig());
        if (isValidFormComponent(jsonObject, appendComp.getType())) {
            String fieldId = String.valueOf(FormLayoutUtil.getComponentFieldId(jsonObject));
            // Only fields not already in the layout get a new entity id and are collected as new.
            // Fields already present keep their id.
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
        if (CollectionUtils.isNotEmpty(components)) {
            for(LayoutComponentEntity comp : components) {
                // OrderedField keeps the config keys in their stored order when the object is
                // serialised again.
                JSONObject configObject = JSONObject.parseObject(comp.getConfig(), Feature.OrderedField);
                String fieldKey = parseFieldKey(configObject, comp.getType());
                // 将字段名称key存入configMap中
                fillConfigMap(comp, configObject, fieldKey, fieldConfigMap);
                // 获取组件的配置信息
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.FLOW, comp);
                if (componentConfig == null) {
                    continue;
                }
                String nodeId = componentConfig.getFlow().getNodeId();
                buildAggregateFieldIdMap(aggregateFieldIdMap, configObject,comp.getType());
                // Components without a node id are left out of every lookup map.
                if (StringUtils.isNotBlank(nodeId)) {
                    if(StringUtils.isNotBlank(fieldKey)){
                        // If two components share a field key, the later one's node id wins.
                        fieldIdNodeIdMap.put(fieldKey, nodeId);
                        // 处理子表组件
                        processSubLayout(comp, configObject, nodeId, fieldKey, operateParam, removeNodeIds,removeFieldIds);
                    }
                    compsMap.put(nodeId, comp);
                    // 节点组件配置关系映射集合
                    nodeRelationMap.put(nodeId, componentConfig);
                    // 父子节点的映射关系
                    String parent = componentConfig.getFlow().getParent();
                    // Child lists follow the order of the component list, not the flow "nodes"
                    // order. Components with an empty parent get no entry.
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
        if ("Aggregate".equals(type)){
            // An Aggregate is mapped only when it has both fieldId and refId. A repeated fieldId
            // keeps the last refId.
            if (configObject.containsKey("fieldId") && configObject.containsKey("refId")){
                aggregateFieldIdMap.put(configObject.getString("fieldId"),configObject.getString("refId"));
            }
        }
    }
}
