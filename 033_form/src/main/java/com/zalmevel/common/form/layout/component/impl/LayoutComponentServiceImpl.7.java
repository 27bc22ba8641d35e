package com.zalmevel.common.form.layout.component.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.relate.FormRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormBuilderService formBuilderService;

    // region // private method buildRelateConfig

    private void buildRelateConfig(Long layoutId, Map<Long, List<FormRelateConfig>> formRelateConfigMap,
                                   Map<Long, List<FormViewRelateConfig>> sourceViewConfigMap,
                                   Map<Long, List<LayoutComponentEntity>> addFormLayoutCompMaps,
                                   Map<Long, Set<String>> deleteFormLayoutCompMaps,
                                   Map<Long, Map<String, Integer>> viewRelateShowOrderMap,
                                   SimpleEmployee employee) {
        List<FormRelateConfig> relateConfigs = new ArrayList<>();
        // A missing entry falls back to a local empty map that is never stored back, so nothing
        // matches the order checks.
        Map<String, Integer> showOrderMap = viewRelateShowOrderMap.containsKey(layoutId)
                ? viewRelateShowOrderMap.get(layoutId) : new HashMap<>();
        List<String> fieldKeys = new ArrayList<>();
        List<FormViewRelateConfig> formRelateConfigs = sourceViewConfigMap.get(layoutId);
        if (CollectionUtils.isNotEmpty(formRelateConfigs)) {
            for (FormViewRelateConfig viewRelate : formRelateConfigs) {
                FormRelateConfig formRelateConfig = new FormRelateConfig();

                Set<String> deleteCompsFieldKey = deleteFormLayoutCompMaps.get(layoutId);
                // Configs without a valueKey are matched by their fieldId in string form. Delete
                // sets and show-order maps must use the same key form.
                String fieldKey = StringUtils.isNotEmpty(viewRelate.getValueKey()) ? viewRelate.getValueKey() : viewRelate.getFieldId().toString();
                // The two checks are not exclusive. A key that is both deleted and still present
                // in the show-order map ends up not deleted, with the new order, because the
                // second block runs last.
                if (!CollectionUtils.isEmpty(deleteCompsFieldKey) && deleteCompsFieldKey.contains(fieldKey)) {
                    viewRelate.setDelete(true);
                    viewRelate.setOperator(employee);
                    viewRelate.setTenantKey(employee.getTenantKey());
                    viewRelate.setUpdateTime(new Date());
                }
                if (StringUtils.isNotEmpty(fieldKey) && showOrderMap.containsKey(fieldKey)) {
                    viewRelate.setDelete(false);
                    viewRelate.setShowOrder(Double.parseDouble(showOrderMap.get(fieldKey).toString()));
                    viewRelate.setOperator(employee);
                    viewRelate.setTenantKey(employee.getTenantKey());
                    viewRelate.setUpdateTime(new Date());
                }
                // Keys of existing relations are recorded so that an added component with the same
                // key does not create a second relation below.
                fieldKeys.add(fieldKey);
                formRelateConfig.setViewRelateConfig(viewRelate);
                relateConfigs.add(formRelateConfig);
            }
        }

        if (addFormLayoutCompMaps.containsKey(layoutId)) {
            List<LayoutComponentEntity> addComps = addFormLayoutCompMaps.get(layoutId);
            if (CollectionUtils.isNotEmpty(addComps)) {
                for (LayoutComponentEntity comp : addComps) {
                    FormRelateConfig formRelateConfig;
                    FormViewRelateConfig viewRelate;
                    JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                    String fieldKey = parseFieldKey(configObject, comp.getType());

                    // 新加的组件 且配置在展示配置 才构建数据排序关系
                    if (StringUtils.isNotEmpty(fieldKey) && showOrderMap.containsKey(fieldKey) && !fieldKeys.contains(fieldKey)) {
                        formRelateConfig = new FormRelateConfig();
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
        // An entry is always stored for layoutId, even an empty list, when the layout has no
        // relations and nothing was added.
        formRelateConfigMap.put(layoutId, relateConfigs);
    }
    // endregion

    private String parseFieldKey(JSONObject configObject, String ebType) {
        String fieldKey = "";
        if (FormLayoutUtil.isModuleComponent(configObject)) {
            fieldKey = configObject.getString("valueKey");
        } else if (isValidFormComponent(configObject, ebType)) {
            fieldKey = String.valueOf(FormLayoutUtil.getComponentFieldId(configObject));
        } else if (!"InternalTitle".equals(ebType)
                && configObject.containsKey("fieldId")) {
            fieldKey = configObject.getString("fieldId");
        }
        return fieldKey;
    }

    private List<FormLayoutMultiple> queryFormLayoutMultiples(Long formId, List<Long> multipleLayoutIds,
                                                              SimpleEmployee employee) {
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        // Without explicit layout ids the query is filtered by form only, and the print filter is
        // left unset.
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
        // The result lists every component of compsMap in its original order, with the generated
        // ones spliced in. Positions 0 and 2 put them before the anchor node and positions 1 and 3
        // put them after it.
        List<LayoutComponentEntity> comps = new ArrayList<>();
        if (StringUtils.isNotBlank(fieldId)) {
            // An unknown fieldId yields an empty list, and no show orders are assigned.
            if (fieldIdNodeIdMap.containsKey(fieldId)) {
                String nodeId = fieldIdNodeIdMap.get(fieldId);
                List<LayoutComponentEntity> generateAddComps = new ArrayList<>();
                processCompsRelation(nodeId, nodeRelationMap, position, compsMap, addComps, generateAddComps, employee);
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
        // Show orders follow the final list order because each component takes the current size of
        // showOrderMap. Starting from an empty map, three form components get 0, 1 and 2.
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
        // nodeRelationMap must hold currentNodeId and, while walking upwards, every parent node
        // visited.
        ComponentConfigDto formComponentConfigDto = nodeRelationMap.get(currentNodeId);
        String parent = formComponentConfigDto.getFlow().getParent();

        // Directly under ROOT no container needs updating. The added components are only
        // re-parented to ROOT.
        if ("ROOT".equals(parent)) {
            for (LayoutComponentEntity comp : addFormLayoutComps) {
                processCompsParent(parent, null, comp);
            }
            generateAddComps.addAll(addFormLayoutComps);
        } else {
            LayoutComponentEntity component = compsMap.get(parent);
            if ("InternalContainer".equals(component.getType())) {
                ComponentConfigDto containerConfigDto = nodeRelationMap.get(parent);
                ComponentConfigFlowDto containerFlowDto = containerConfigDto.getFlow();
                Map<String, Object> containerConfigMap = component.getConfigMap();
                String parentNodeId = containerFlowDto.getParent();
                if (compsMap.containsKey(parentNodeId)) {
                    LayoutComponentEntity parentComponent = compsMap.get(parentNodeId);
                    ComponentConfigDto parentRelation = nodeRelationMap.get(parentNodeId);
                    if ("DetailTable".equals(parentComponent.getType())) {
                        Map<String, Object> configMap = parentComponent.getConfigMap();
                        // A tile detail table only knows insertion before or after a sibling, so
                        // positions 2 and 3 are folded to 0 and 1, which are the only values
                        // buildContainerRelation splices on.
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
                            buildSubFormRelation(detailConfig, configMap, 0, generateContainerKeys, position, containerFlowDto);
                            parentComponent.setConfigMap(configMap);
                        }
                    } else if (!"ColumnTwo".equals(parentComponent.getType())
                            && !"ColumnThree".equals(parentComponent.getType())) {
                        buildContainerRelation(currentNodeId, position, component, containerConfigDto, containerConfigMap, addFormLayoutComps);
                        generateAddComps.addAll(addFormLayoutComps);
                    } else {
                        // Inside ColumnTwo or ColumnThree the walk restarts from the column
                        // component's own node. The new components are then placed around the
                        // whole column block rather than inside one cell.
                        processCompsRelation(parentRelation.getFlow().getNodeId(), nodeRelationMap, position, compsMap,
                                addFormLayoutComps, generateAddComps, employee);
                    }
                }
            }

            // Components inside a plain Container are spliced into that container's own node list.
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
        ComponentConfigFlowDto containerFlowDto = containerConfigDto.getFlow();
        String parentNodeId = containerFlowDto.getNodeId();
        List<String> childNodeIds = new ArrayList<>();
        for (LayoutComponentEntity comp : addFormLayoutComps) {
            // Re-parenting also gives each component a new entity id. The returned node ids are
            // spliced next to currentNodeId.
            String nodeId = processCompsParent(parentNodeId, null, comp);
            childNodeIds.add(nodeId);
        }

        List<String> nodes = containerFlowDto.getNodes();
        List<String> newNodes = new ArrayList<>();
        // Only positions 0 and 1 change the order of nodes. For any other position the components
        // are re-parented but not listed among the container's nodes.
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
        // The updated flow must be written back into the config map, or setConfigMap would keep
        // the old node list.
        containerConfigMap.put("flow", containerFlowDto);
        component.setConfigMap(containerConfigMap);
    }

    private List<String> generateTitle(String parentNodeId, List<LayoutComponentEntity> addFormLayoutComps,
                                       List<LayoutComponentEntity> generateAddComps, SimpleEmployee employee) {
        List<String> generateContainerKeys = new ArrayList<>();
        for (LayoutComponentEntity addFormLayout : addFormLayoutComps) {
            // Both ids are the first 10 characters of a UUID that starts with a letter. One
            // becomes the added component's new node id and the other the node id of its wrapping
            // container.
            String childNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
            String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
            generateContainerKeys.add(generateNodeId);
            LayoutComponentEntity componentEntity = new LayoutComponentEntity();
            componentEntity.setTenantKey(employee.getTenantKey());
            componentEntity.setType("InternalContainer");
            componentEntity.setId(Util.getUUIDStartsWithLetter());

            JSONObject config = new JSONObject();
            // The container name is a localized label, with the given text as fallback.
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
            // The generated container hangs off the detail table node. Its only child is the added
            // component, which is re-pointed to it just below.
            flow.put("parent", parentNodeId);
            config.put("flow", flow);
            componentEntity.setConfig(config.toJSONString());
            processCompsParent(generateNodeId, childNodeId, addFormLayout);
            generateAddComps.add(componentEntity);
            generateAddComps.add(addFormLayout);
        }
        // Keys come back in the order of addFormLayoutComps, which fixes the order of the new
        // columns.
        return generateContainerKeys;
    }

    private void buildSubFormRelation(ComponentConfigDto detailConfig, Map<String, Object> configMap, int processType,
                                      List<String> nodeIds, Integer position, ComponentConfigFlowDto containerFlowDto) {
        ComponentConfigFlowDto detailConfigFlow = detailConfig.getFlow();
        JSONObject oldLinkedNodes = detailConfigFlow.getLinkedNodes();
        if (oldLinkedNodes != null) {
            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> valueKeyMap = new LinkedHashMap<>();
            HashMap<String, Integer> indexMap = new HashMap<>();

            int index = -1;
            for (Map.Entry<String, Object> entry : oldLinkedNodes.entrySet()) {
                index++;
                linkedHashMap.put(entry.getKey(), entry.getValue());
                // linkedNodes values must be strings. valueKeyMap and indexMap invert the map from
                // node id back to key and position.
                valueKeyMap.put((String) entry.getValue(), entry.getKey());
                indexMap.put((String) entry.getValue(), index);
            }

            List<String> layoutDetail = configMap.containsKey("layoutDetail")
                    ? JSONArray.parseArray(configMap.get("layoutDetail").toString(), String.class) : new ArrayList<>();
            List<String> thArray = configMap.containsKey("thArray")
                    ? JSONArray.parseArray(configMap.get("thArray").toString(), String.class) : new ArrayList<>();
            Map<Integer, Double> thArrayMap = new LinkedHashMap<>();
            if (CollectionUtils.isNotEmpty(thArray)) {
                for (int i = 0; i < thArray.size(); i++) {
                    thArrayMap.put(i, Double.parseDouble(String.valueOf(thArray.get(i))));
                }
            }
            List<String> newLayoutDetail = new ArrayList<>();
            List<Double> newThArray = new ArrayList<>();
            JSONObject newLinkedNodes = new JSONObject();

            // An empty nodeIds list leaves configMap untouched, so flow, layoutDetail and thArray
            // keep their old values.
            if (CollectionUtils.isNotEmpty(nodeIds)) {
                // Type 0 rebuilds the columns with keys renumbered from 0 and inserts new columns
                // with a width of 233. For example, linkedNodes {"0":a,"1":b} with anchor b,
                // position 2 and two new ids x and y gives {"0":a,"1":x,"2":y,"3":b} and widths
                // [w0,233,233,w1].
                if (processType == 0) {
                    // addIndex is the container's position in the linkedNodes iteration order. It
                    // is compared with i, which indexes layoutDetail and thArray, so those lists
                    // are expected to share that order.
                    int addIndex = indexMap.get(containerFlowDto.getNodeId());
                    int newIndex = 0;
                    for (int i = 0; i < oldLinkedNodes.size(); i++) {
                        if (i == addIndex && position == 2) {
                            for (String generateContainer : nodeIds) {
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
                    for (String removeNodeId : nodeIds) {
                        if (valueKeyMap.containsKey(removeNodeId)) {
                            // This removes the list element equal to the key string, not an
                            // element at an index.
                            layoutDetail.remove(valueKeyMap.get(removeNodeId));
                            // thArrayMap is keyed by Integer position, and indexMap yields an
                            // Integer, so this removes by key.
                            thArrayMap.remove(indexMap.get(removeNodeId));
                            linkedHashMap.remove(valueKeyMap.get(removeNodeId));
                        }
                    }
                    newLinkedNodes = new JSONObject(linkedHashMap);
                    newLayoutDetail = layoutDetail;
                    newThArray = new ArrayList<>(thArrayMap.values());
                }
                detailConfigFlow.setLinkedNodes(newLinkedNodes);
                configMap.put("flow", detailConfigFlow);
                configMap.put("layoutDetail", newLayoutDetail);
                configMap.put("thArray", newThArray);
            }
        }
    }

    private void buildLinkedNodes(String index, List<String> newLayoutDetail, Double thArray,
                                  List<Double> newThArray, String nodeId, JSONObject newLinkedNodes) {
        newLayoutDetail.add(index);
        newThArray.add(thArray);
        newLinkedNodes.put(index, nodeId);
    }

    /**
     * A null or empty nodeId keeps the component's existing node id, and any other value
     * overwrites it. If the config does not parse as a flow component, the component is left
     * unchanged and the given nodeId is returned as is.
     */
    private String processCompsParent(String parentId, String nodeId, LayoutComponentEntity comp) {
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
            // Every re-parented component gets a new entity id, even when its node id is kept.
            comp.setId(Util.getUUIDStartsWithLetter());
            comp.setConfigMap(configMap);
        }
        return nodeId;
    }
    // endregion

    private void processComponentShowOrder(LayoutComponentEntity component, Map<String, Integer> showOrderMap) {
        String config = component.getConfig();
        JSONObject configObject = JSONObject.parseObject(config);
        // The next order is the current map size. A key already in the map is overwritten without
        // increasing the size, so the next component can receive the same number.
        int showOrder = showOrderMap.size();

        if (isValidFormComponent(configObject, component.getType())) {
            // Form components without a fieldId are registered under their subFormId.
            String fieldId = configObject.containsKey("fieldId") ? configObject.getString("fieldId") : configObject.getString("subFormId");
            component.setShowOrder(showOrder);
            configObject.put("shorOrder", showOrder);
            component.setConfigMap(configObject);
            showOrderMap.put(fieldId, showOrder);

        } else if (FormLayoutUtil.isModuleComponent(configObject)) {
            String valueKey = configObject.getString("valueKey");
            component.setShowOrder(showOrder);
            configObject.put("shorOrder", showOrder);
            component.setConfigMap(configObject);
            showOrderMap.put(valueKey, showOrder);
        }
    }
}
