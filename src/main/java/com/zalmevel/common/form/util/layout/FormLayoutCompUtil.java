/*
 * Reorders each page layout's component list into render order. For each layout, parseRelationMap
 * groups every component's flow config under its parent nodeId. parseRelationToSortNodes then
 * walks that tree depth-first from "ROOT", sorting siblings by row and then column, and records
 * the children of each visited parent in sortedNodes. Finally, parseSortNodesToComps replays
 * sortedNodes into a flat list, dropping container components, resetting some parents to "ROOT"
 * and inserting generated InternalTitle components. The collections are created fresh per layout
 * and must be filled in that order.
 */
package com.zalmevel.common.form.util.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.dto.layout.FormLayoutImportCompDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FormLayoutCompUtil {

    /**
     * 处理模板组件数据为渲染数据
     * @param pageLayouts 页面布局
     */
    public static void processTemplateComps(List<PageLayoutEntity> pageLayouts) {
        for (PageLayoutEntity pageLayout : pageLayouts) {
            // 页面组件关系 key => parentId, value => compConfigFlowDto
            Map<String, List<ComponentConfigFlowDto>> parentNodeMap = new HashMap<>();
            // 页面组件Map， key => nodeId， value => comp
            Map<String, LayoutComponentEntity> compsMap = new HashMap<>();
            // 子表明细对应的内部标题组件map
            Map<String, LayoutComponentEntity> titleCompsMap = new HashMap<>();
            // 排序好的节点列表
            Map<String, List<String>> sortedNodes = new LinkedHashMap<>();
            // 需要重新设置parent为Root的nodeId
            Set<String> replaceParentNodes = new HashSet<>();
            // 解析后的组件列表
            List<LayoutComponentEntity> parsedComps = new ArrayList<>();
            // 添加过的组件
            List<String> addNodes = new ArrayList<>();

            // Null layouts and layouts without components are left as they are. Any other layout
            // has its list replaced, so a component that the walk never reaches is absent from the
            // result.
            if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                // 解析关系Map
                parseRelationMap(parentNodeMap, compsMap, titleCompsMap, pageLayout.getComps());
                // 将关系Map解析为排序节点列表
                parseRelationToSortNodes(sortedNodes, parentNodeMap, compsMap, replaceParentNodes, "ROOT");
                // 将排序节点列表解析为组件列表
                parseSortNodesToComps(parsedComps, addNodes, sortedNodes, compsMap, titleCompsMap, replaceParentNodes, "ROOT");
                // 设置解析后的组件给pageLayout
                pageLayout.setComps(parsedComps);
            }
        }
    }

    /**
     *  解析组件关系为parentNodeMap以及nodeId->comp组件Map以及关联组件map
     * @param parentNodeMap
     * @param compsMap
     * @param titleCompsMap
     * @param prepareComps
     */
    private static void parseRelationMap(Map<String, List<ComponentConfigFlowDto>> parentNodeMap,
                                         Map<String, LayoutComponentEntity> compsMap,
                                         Map<String, LayoutComponentEntity> titleCompsMap,
                                         List<LayoutComponentEntity> prepareComps) {
        for (LayoutComponentEntity component : prepareComps) {
            Map<String, Object> config = component.getConfigMap();
            String associatedId = DataTransUtil.null2String(config.get("associatedId"));
            // Internal titles are indexed by the field they describe. If two titles share an
            // associatedId, the later one wins.
            if(StringUtils.isNotEmpty(associatedId) && "InternalTitle".equals(component.getType())){
            	titleCompsMap.put(associatedId, component);
            }
            
            ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);

            String nodeId = componentConfig.getFlow().getNodeId();
            // A component without a nodeId never enters compsMap or the relation map, so it cannot
            // appear in the rebuilt list.
            if (com.zalmevel.common.form.util.StringUtils.isNotBlank(nodeId)) {
                compsMap.put(nodeId, component);
                String parent = componentConfig.getFlow().getParent();
                List<ComponentConfigFlowDto> child = new ArrayList<>();
                // Siblings are kept in input order here and are sorted later in
                // parseRelationToSortNodes.
                if (parentNodeMap.containsKey(parent)) {
                    child = parentNodeMap.get(parent);
                }
                child.add(componentConfig.getFlow());
                parentNodeMap.put(parent, child);
            }
        }
    }

    /**
     * 将关系Map解析为排序节点列表
     *  @param sortedNodes
     * @param parentNodeMap
     * @param compsMap
     * @param currentParentNode
     */
    public static void parseRelationToSortNodes(Map<String, List<String>> sortedNodes,
                                         Map<String, List<ComponentConfigFlowDto>> parentNodeMap,
                                         Map<String, LayoutComponentEntity> compsMap,
                                         Set<String> replaceParentNodes,
                                         String currentParentNode) {
        // Each inner list is one group of siblings. A TabControl contributes one group per sheet
        // tab, in sheetTabs order, while other parents contribute at most one group.
        List<List<ComponentConfigFlowDto>> configFlowList = new ArrayList<>();
        if ("ROOT".equals(currentParentNode)) {
            if (parentNodeMap.containsKey(currentParentNode)) {
                configFlowList.add(parentNodeMap.get(currentParentNode));
            }
        } else {
            // This lookup cannot miss, because every nodeId passed down recursively comes from a
            // flow that parseRelationMap also put into compsMap.
            LayoutComponentEntity component = compsMap.get(currentParentNode);
            Map<String, Object> config = component.getConfigMap();
            // The type is read from the config map's "type" entry here, whereas
            // parseSortNodesToComps uses component.getType().
            String type = DataTransUtil.null2String(config.get("type"));
            // 明细表排序
            if ("DetailTable".equals(type) || "MultiContent".equals(type) || "Collapse".equals(type)) {
                if (parentNodeMap.containsKey(currentParentNode)) {
                    List<ComponentConfigFlowDto> configFlowDtos = parentNodeMap.get(currentParentNode);
                    configFlowList.add(configFlowDtos);
                    replaceParentNodes.addAll(configFlowDtos.stream().map(ComponentConfigFlowDto::getNodeId).collect(Collectors.toList()));
                }
            } else if ("TabControl".equals(type)) {
                Map<String, Object> componentConfigMap = component.getConfigMap();
                // For a TabControl, the children are stored under the sheet tab ids from its excel
                // map, not under the control's own nodeId.
                Map<String, Object> excel = (Map<String, Object>) componentConfigMap.get("excel");
                List<String> sheetTabs = (List<String>) excel.get("sheetTabs");
                if (CollectionUtils.isNotEmpty(sheetTabs)) {
                    for (String sheetTab : sheetTabs) {
                        if (parentNodeMap.containsKey(sheetTab)) {
                            List<ComponentConfigFlowDto> configFlowDtos = parentNodeMap.get(sheetTab);
                            configFlowList.add(configFlowDtos);
                            replaceParentNodes.addAll(configFlowDtos.stream().map(ComponentConfigFlowDto::getNodeId).collect(Collectors.toList()));
                        }
                    }
                }
            }
        }

        // 循环解析关系节点
        if (CollectionUtils.isNotEmpty(configFlowList)) {
            for (List<ComponentConfigFlowDto> configFlowDtos : configFlowList) {
                // 先进行排序，表格组件的请求数据结构是通过二维表格形式进行存储，需要先通过按行、按列进行排序
                configFlowDtos.sort((dto1, dto2) -> {
                    int rowCompare = Integer.compare(dto1.getRow(), dto2.getRow());
                    if (rowCompare != 0) {
                        return rowCompare;
                    }
                    return Integer.compare(dto1.getCol(), dto2.getCol());
                });
                for (ComponentConfigFlowDto configFlowDto : configFlowDtos) {
                    // All of a TabControl's tab groups accumulate under the TabControl's own
                    // nodeId. Each child is recorded before the recursion records its descendants.
                    List<String> child = sortedNodes.containsKey(currentParentNode) ? sortedNodes.get(currentParentNode) : new ArrayList<>();
                    child.add(configFlowDto.getNodeId());
                    sortedNodes.put(currentParentNode, child);
                    parseRelationToSortNodes(sortedNodes, parentNodeMap, compsMap, replaceParentNodes, configFlowDto.getNodeId());
                }
            }
        }
    }

    /**
     * 将排序节点列表解析为排序后的组件列表
     * @param sortedNodes
     * @param compsMap
     * @param currentParentNode
     */
    private static void parseSortNodesToComps(List<LayoutComponentEntity> parsedComps, List<String> addNodes,
                                              Map<String, List<String>> sortedNodes,
                                              Map<String, LayoutComponentEntity> compsMap,
                                              Map<String, LayoutComponentEntity> titleCompsMap,
                                              Set<String> replaceParentNodes,
                                              String currentParentNode) {
        // Leaf nodes have no entry, so the recursion stops at them.
        if (sortedNodes.containsKey(currentParentNode)) {
            List<String> childNodes = sortedNodes.get(currentParentNode);
            for (String childNode : childNodes) {
                LayoutComponentEntity component = compsMap.get(childNode);
                String type = component.getType();
                // Container types are not emitted themselves, but their recorded children are
                // still visited. A DetailTable is both emitted and descended into.
                if (!isRemoveComp(type)) {
                    addCompsToList(addNodes, parsedComps, replaceParentNodes, titleCompsMap, component);
                }
                // 如果当前组件为明细表，需要继续处理明细表内组件
                if ("DetailTable".equals(type) || isRemoveComp(type)) {
                    parseSortNodesToComps(parsedComps, addNodes, sortedNodes, compsMap, titleCompsMap, replaceParentNodes, childNode);
                }
            }
        }
    }

    private static void addCompsToList(List<String> addNodes,
                                       List<LayoutComponentEntity> parsedComps,
                                       Set<String> replaceParentNodes,
                                       Map<String, LayoutComponentEntity> titleCompsMap,
                                       LayoutComponentEntity component) {
        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
        Map<String, Object> childConfigMap = component.getConfigMap();
        String nodeId = componentConfig.getFlow().getNodeId();
        // This changes the shared config map of the original entity in place, pointing its excel
        // parent at "ROOT" so that the flattened component is no longer nested under a removed
        // container.
        if (replaceParentNodes.contains(nodeId)) {
            Map<String, Object> excel = (Map<String, Object>) childConfigMap.get("excel");
            excel.put("parent", "ROOT");
            childConfigMap.put("excel", excel);
            component.setConfigMap(childConfigMap);
        }
        // A nodeId is emitted at most once, on its first visit, and any later visit only repeats
        // the parent reset.
        if (!addNodes.contains(nodeId)) {
        	addComps(parsedComps,titleCompsMap,component);
            addNodes.add(nodeId);
        }
    }
    
    private static void addComps(List<LayoutComponentEntity> parsedComps,Map<String, LayoutComponentEntity> titleCompsMap,LayoutComponentEntity component){
    	 Map<String, Object> config = component.getConfigMap();
        String fieldId;
    	String type = DataTransUtil.null2String(component.getType());
    	// InternalTitle components, and components with neither subFormId nor fieldId, are emitted
    	// without adding a title.
    	if("InternalTitle".equals(type) || (!config.containsKey("subFormId") && !config.containsKey("fieldId"))){
    		parsedComps.add(component);
    	}else{
    		// A DetailTable is matched by its subFormId. Every other type is matched by its
    		// fieldId.
    		String keyArr = "DetailTable".equals(type) ? "subFormId" : "fieldId";
    		fieldId = config.get(keyArr).toString();
    		// A DetailTable never gets a generated title in this method. Other components get one
    		// only when no InternalTitle anywhere on the page carries their id as associatedId.
    		// For example, a field "f1" with no such title is emitted as [generated title, field].
    		if(titleCompsMap.containsKey(fieldId) || "DetailTable".equals(type)){
    			parsedComps.add(component);
    		}else{
    			//添加内部标题
    			parsedComps.add(buildTitleComp(component));
    			parsedComps.add(component);
    		}
    	}
    }

    private static boolean isRemoveComp(String type) {
        // A blank or null type is never removed.
        return StringUtils.isNotBlank(type) && ("MultiContent".equals(type) || "Collapse".equals(type) ||
                "TabControl".equals(type) || "SubTable".equals(type));
    }


    public static LayoutComponentEntity buildTitleComp(LayoutComponentEntity comp) {
        return buildTitleComp(comp, null);
    }

    /**
     * 通过明细表配置构建内部标题
     * @param comp 明细表组件
     * @param importComp 表单导入组件
     * @return 标题组件
     */
    public static LayoutComponentEntity buildTitleComp(LayoutComponentEntity comp, FormLayoutImportCompDto importComp) {
        LayoutComponentEntity titleComp = new LayoutComponentEntity();
        titleComp.setCategory("1");
        titleComp.setId(Util.getUUIDStartsWithLetter());
        titleComp.setCompPackage("@weapp/formbuilder");
        titleComp.setRefCompId(comp.getRefCompId());
        titleComp.setTenantKey(comp.getTenantKey());
        titleComp.setType("InternalTitle");
        LayoutTypeConfig compConfig = new LayoutTypeConfig();
        Map<String, Object> compMap = comp.getConfigMap();
        Map<String, Object> excelMap = (Map<String, Object>) compMap.get("excel");
        FormUtils.transMap2Bean(excelMap, compConfig);
        LayoutTypeConfig titleConfig = new LayoutTypeConfig();
        // The title gets a new 10-character nodeId, while it copies the source's nodes,
        // linkedNodes and parent so that it sits in the same place in the layout tree.
        titleConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        titleConfig.setNodes(compConfig.getNodes());
        titleConfig.setLinkedNodes(compConfig.getLinkedNodes());
        titleConfig.setParent(compConfig.getParent());
        // 如果importComp不为空，则取importComp的行列，否则取compConfig的行列
        if (importComp != null) {
            titleConfig.setCol(importComp.getCol());
            titleConfig.setRow(importComp.getRow());
        } else {
            titleConfig.setCol(compConfig.getCol());
            titleConfig.setRow(compConfig.getRow());
        }

        Map<String, Object> titleCompMap = new HashMap<>(8);
        // associatedId is the source's fieldId, which ties the title to its field; a source
        // without a fieldId passes on its own associatedId.
        titleCompMap.put("associatedId", StringUtils.isNotEmpty(DataTransUtil.null2String(compMap.get("fieldId"))) ? compMap.get("fieldId") : compMap.get("associatedId"));
        // The excel config is round-tripped through fastjson into a plain Map, matching the
        // map-based configs that the rest of this class reads.
        titleCompMap.put("excel", JSONObject.parseObject(JSON.toJSONString(titleConfig), Map.class));
        // The title gets its own fresh fieldId, while associatedId, not fieldId, ties it to the
        // source component.
        titleCompMap.put("fieldId", IdGenerator.generate() + "");
        titleCompMap.put("formId", compMap.get("formId"));
        titleCompMap.put("layout", JSONObject.parseObject(JSON.toJSONString(new LayoutConfig()), Map.class));
        // The name and title are copied from the source component, so the generated heading shows
        // the source's labels.
        titleCompMap.put("name", compMap.get("name"));
        titleCompMap.put("title", compMap.get("title"));
        titleCompMap.put("type", "InternalTitle");
        titleComp.setConfigMap(titleCompMap);
        return titleComp;
    }
}
