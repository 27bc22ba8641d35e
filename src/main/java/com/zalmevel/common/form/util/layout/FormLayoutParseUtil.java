/*
 * Reorders each page layout's component list by row and then column, and flattens container
 * components. Components are first indexed by node id and grouped under their parent node, then a
 * walk from "ROOT" builds an ordered parent-to-children map, and a second walk over that map emits
 * the components. MultiContent, Collapse, TabControl and SubTable components are left out of the
 * output, while the children the walk reaches are emitted in their place, and children gathered
 * under containers get their excel parent reset to ROOT. Field components with no existing
 * InternalTitle get a generated one placed just before them. The three steps share per-layout maps
 * and must run in this order.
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

public class FormLayoutParseUtil {

    /**
     * 处理模板布局中的组件
     *
     * @param pageLayouts
     */
    public static void processTemplateComps(List<PageLayoutEntity> pageLayouts) {
        // Each layout gets its own maps, so node ids of one layout never mix with another's; a
        // null layout or one without components is left unchanged.
        for (PageLayoutEntity pageLayout : pageLayouts) {
            // key: childNodeId value: Comp
            Map<String, LayoutComponentEntity> compsMap = new HashMap<>();
            // key: parentNodeId value: childNodeIds
            Map<String, List<ComponentConfigFlowDto>> parentNodeMap = new HashMap<>();
            // key: associatedId value: Comp
            Map<String, LayoutComponentEntity> titleCompsMap = new HashMap<>();
            // key: parentNodeId value: childNodeIds
            Map<String, List<String>> sortedNodes = new LinkedHashMap<>();
            // replaceParentNodes holds node ids found under container components; addNodes holds
            // node ids already emitted, so a component reached twice is added once.
            Set<String> replaceParentNodes = new HashSet<>();
            List<LayoutComponentEntity> parsedComps = new ArrayList<>();
            List<String> addNodes = new ArrayList<>();

            if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                // 根据导入的布局构建key:childNodeId value:Comp和key:parentNodeId value:childNodeIds的map
                parseRelationMap(parentNodeMap, compsMap, titleCompsMap, pageLayout.getComps());
                // 根据key:parentNodeId value:childNodeIds的map构建key:parentNodeId value:childNodeIds的有序map
                parseRelationToSortNodes(sortedNodes, parentNodeMap, compsMap, replaceParentNodes, "ROOT");
                // 根据key:childNodeId value:Comp和key:parentNodeId value:childNodeIds的有序map构造导入的布局List
                parseSortNodesToComps(parsedComps, addNodes, sortedNodes, compsMap, titleCompsMap, replaceParentNodes, "ROOT");
                // Only components reached by the walk from ROOT, plus generated titles, go into
                // the new list; components without a node id are dropped.
                pageLayout.setComps(parsedComps);
            }
        }
    }

    /**
     * 根据保存的布局构造key:childNodeId value:Comp和key:parentNodeId value:childNodeIds的map
     *
     * @param parentNodeMap
     * @param compsMap
     * @param titleCompsMap
     * @param prepareComps
     */
    private static void parseRelationMap(Map<String, List<ComponentConfigFlowDto>> parentNodeMap, Map<String, LayoutComponentEntity> compsMap, Map<String, LayoutComponentEntity> titleCompsMap, List<LayoutComponentEntity> prepareComps) {
        // Single pass over the saved components. InternalTitle components with an associatedId are
        // indexed by it, so fields that already have a title are recognised later, and every
        // component with a non-blank node id is indexed and appended to its parent's child list in
        // input order.
        for (LayoutComponentEntity component : prepareComps) {
            Map<String, Object> config = component.getConfigMap();
            String associatedId = DataTransUtil.null2String(config.get("associatedId"));
            if (StringUtils.isNotEmpty(associatedId) && "InternalTitle".equals(component.getType())) {
                titleCompsMap.put(associatedId, component);
            }
            // The EXCEL layout view of the component supplies the node id, the parent and the row
            // and column used for ordering.
            ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
            String nodeId = componentConfig.getFlow().getNodeId();
            if (com.zalmevel.common.form.util.StringUtils.isNotBlank(nodeId)) {
                compsMap.put(nodeId, component);
                String parent = componentConfig.getFlow().getParent();
                List<ComponentConfigFlowDto> child = new ArrayList<>();
                if (parentNodeMap.containsKey(parent)) {
                    child = parentNodeMap.get(parent);
                }
                child.add(componentConfig.getFlow());
                parentNodeMap.put(parent, child);
            }
        }
    }

    /**
     * 根据key:parentNodeId value:childNodeIds的map按行列排序构建key:parentNodeId value:childNodeIds的有序map
     *
     * @param sortedNodes
     * @param parentNodeMap
     * @param compsMap
     * @param replaceParentNodes
     * @param currentParentNode
     */
    public static void parseRelationToSortNodes(Map<String, List<String>> sortedNodes, Map<String, List<ComponentConfigFlowDto>> parentNodeMap, Map<String, LayoutComponentEntity> compsMap, Set<String> replaceParentNodes, String currentParentNode) {
        // Depth-first walk: each child group of the current node is sorted by row and then column,
        // its ids are appended under the current node in sortedNodes, and each child is visited
        // before its next sibling. At ROOT the group is the children whose parent is ROOT; a
        // DetailTable, MultiContent or Collapse uses its own children; a TabControl uses, tab by
        // tab, the children grouped under each id in its excel sheetTabs. Any other type adds no
        // group, so its descendants are not placed in sortedNodes.
        List<List<ComponentConfigFlowDto>> configFlowList = new ArrayList<>();
        if ("ROOT".equals(currentParentNode)) {
            if (parentNodeMap.containsKey(currentParentNode)) {
                configFlowList.add(parentNodeMap.get(currentParentNode));
            }
        } else {
            // A non-ROOT current node always comes from a child list built by parseRelationMap, so
            // it has an entry in compsMap.
            LayoutComponentEntity component = compsMap.get(currentParentNode);
            Map<String, Object> config = component.getConfigMap();
            String type = DataTransUtil.null2String(config.get("type"));
            if ("DetailTable".equals(type) || "MultiContent".equals(type) || "Collapse".equals(type)) {
                if (parentNodeMap.containsKey(currentParentNode)) {
                    List<ComponentConfigFlowDto> configFlowDtos = parentNodeMap.get(currentParentNode);
                    configFlowList.add(configFlowDtos);
                    // These children are recorded so that addCompsToList later resets their excel
                    // parent to ROOT.
                    replaceParentNodes.addAll(configFlowDtos.stream()
                            .map(ComponentConfigFlowDto::getNodeId)
                            .collect(Collectors.toList()));
                }
            } else if ("TabControl".equals(type)) {
                Map<String, Object> componentConfigMap = component.getConfigMap();
                Map<String, Object> excel = (Map<String, Object>) componentConfigMap.get("excel");
                // A tab control's children are grouped under its sheet tab ids, not under its own
                // node id.
                List<String> sheetTabs = (List<String>) excel.get("sheetTabs");
                if (CollectionUtils.isNotEmpty(sheetTabs)) {
                    for (String sheetTab : sheetTabs) {
                        if (parentNodeMap.containsKey(sheetTab)) {
                            List<ComponentConfigFlowDto> configFlowDtos = parentNodeMap.get(sheetTab);
                            configFlowList.add(configFlowDtos);
                            replaceParentNodes.addAll(configFlowDtos.stream()
                                    .map(ComponentConfigFlowDto::getNodeId)
                                    .collect(Collectors.toList()));
                        }
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(configFlowList)) {
            for (List<ComponentConfigFlowDto> configFlowDtos : configFlowList) {
                // Sorts the list held in parentNodeMap in place. Example: flows at (row 2, col 0),
                // (row 1, col 3) and (row 1, col 1) end up as (1,1), (1,3), (2,0).
                configFlowDtos.sort((dto1, dto2) -> {
                    int rowCompare = Integer.compare(dto1.getRow(), dto2.getRow());
                    if (rowCompare != 0) {
                        return rowCompare;
                    } else {
                        return Integer.compare(dto1.getCol(), dto2.getCol());
                    }
                });
                for (ComponentConfigFlowDto configFlowDto : configFlowDtos) {
                    // For a TabControl, the groups of all its tabs are appended to the same entry,
                    // one tab after another.
                    List<String> child = sortedNodes.containsKey(currentParentNode) ? sortedNodes.get(currentParentNode) : new ArrayList<>();
                    child.add(configFlowDto.getNodeId());
                    sortedNodes.put(currentParentNode, child);
                    parseRelationToSortNodes(sortedNodes, parentNodeMap, compsMap, replaceParentNodes, configFlowDto.getNodeId());
                }
            }
        }
    }

    /**
     * 根据key:parentNodeId value:childNodeIds的有序map构造导入的布局List
     *
     * @param parsedComps
     * @param addNodes
     * @param sortedNodes
     * @param compsMap
     * @param titleCompsMap
     * @param replaceParentNodes
     * @param currentParentNode
     */
    private static void parseSortNodesToComps(List<LayoutComponentEntity> parsedComps, List<String> addNodes, Map<String, List<String>> sortedNodes, Map<String, LayoutComponentEntity> compsMap, Map<String, LayoutComponentEntity> titleCompsMap, Set<String> replaceParentNodes, String currentParentNode) {
        // Emits the children of currentParentNode in sortedNodes order. A child is added unless it
        // is a removable container, and only DetailTable and removable containers are descended
        // into. So a DetailTable is followed by its children, and a removed container is replaced
        // by its children at the same position.
        if (sortedNodes.containsKey(currentParentNode)) {
            List<String> childNodes = sortedNodes.get(currentParentNode);
            for (String childNode : childNodes) {
                LayoutComponentEntity component = compsMap.get(childNode);
                String type = component.getType();
                if (!isRemoveComp(type)) {
                    addCompsToList(addNodes, parsedComps, replaceParentNodes, titleCompsMap, component);
                }
                if ("DetailTable".equals(type) || isRemoveComp(type)) {
                    parseSortNodesToComps(parsedComps, addNodes, sortedNodes, compsMap, titleCompsMap, replaceParentNodes, childNode);
                }
            }
        }
    }

    /**
     * Resets excel.parent to ROOT for nodes recorded under a container, then adds the component
     * only if its node id has not been emitted yet; the reset happens even for a repeat.
     */
    private static void addCompsToList(List<String> addNodes, List<LayoutComponentEntity> parsedComps, Set<String> replaceParentNodes, Map<String, LayoutComponentEntity> titleCompsMap, LayoutComponentEntity component) {
        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
        Map<String, Object> childConfigMap = component.getConfigMap();
        String nodeId = componentConfig.getFlow().getNodeId();
        if (replaceParentNodes.contains(nodeId)) {
            Map<String, Object> excel = (Map<String, Object>) childConfigMap.get("excel");
            excel.put("parent", "ROOT");
            childConfigMap.put("excel", excel);
            component.setConfigMap(childConfigMap);
        }
        if (!addNodes.contains(nodeId)) {
            addComps(parsedComps, titleCompsMap, component);
            addNodes.add(nodeId);
        }
    }

    /**
     * A component that is not an InternalTitle and has a fieldId, or a subFormId for a
     * DetailTable, counts as a field. A field other than a DetailTable gets a generated
     * InternalTitle placed right before it unless some title's associatedId equals its fieldId.
     * Example: fieldId 42 with no title associated to 42 adds [new title, field]; everything else
     * is added alone.
     */
    private static void addComps(List<LayoutComponentEntity> parsedComps, Map<String, LayoutComponentEntity> titleCompsMap, LayoutComponentEntity component) {
        Map<String, Object> config = component.getConfigMap();
        String type = DataTransUtil.null2String(component.getType());
        if (!"InternalTitle".equals(type) && (config.containsKey("subFormId") || config.containsKey("fieldId"))) {
            String fieldId;
            if ("DetailTable".equals(type)) {
                fieldId = config.get("subFormId").toString();
            } else {
                fieldId = config.get("fieldId").toString();
            }
            if (titleCompsMap.containsKey(fieldId) || "DetailTable".equals(type)) {
                parsedComps.add(component);
            } else {
                parsedComps.add(buildTitleComp(component));
                parsedComps.add(component);
            }
        } else {
            parsedComps.add(component);
        }
    }

    // 判断该组件是否需要移除
    private static boolean isRemoveComp(String type) {
        // Listed types are never emitted themselves, because parseSortNodesToComps descends into
        // them instead; a blank or null type is never removed.
        return StringUtils.isNotBlank(type) && (
                "MultiContent".equals(type) ||
                        "Collapse".equals(type) ||
                        "TabControl".equals(type) ||
                        "SubTable".equals(type));
    }

    /**
     * Without an import position, the title takes the source's own row and column.
     */
    public static LayoutComponentEntity buildTitleComp(LayoutComponentEntity comp) {
        return buildTitleComp(comp, null);
    }

    /**
     * Creates an InternalTitle for comp that shares its refCompId, tenant, excel parent, nodes and
     * linked nodes, with row and column taken from importComp when given and from the source
     * otherwise. It gets a new letter-leading UUID as its id, the first 10 characters of another
     * as its node id, and a fresh generated fieldId; formId, name and title are copied from the
     * source config.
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
        // Copies the source's excel map onto a LayoutTypeConfig bean so its position and parent
        // can be read as typed values.
        FormUtils.transMap2Bean(excelMap, compConfig);

        LayoutTypeConfig titleConfig = new LayoutTypeConfig();
        titleConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        titleConfig.setNodes(compConfig.getNodes());
        titleConfig.setLinkedNodes(compConfig.getLinkedNodes());
        titleConfig.setParent(compConfig.getParent());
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
        // The JSON round trip turns the excel and layout beans into plain maps, the form that
        // readers such as addCompsToList cast configMap entries to.
        titleCompMap.put("excel", JSONObject.parseObject(JSON.toJSONString(titleConfig), Map.class));
        // A newly generated id keeps the title from sharing the source field's fieldId.
        titleCompMap.put("fieldId", IdGenerator.generate() + "");
        titleCompMap.put("formId", compMap.get("formId"));
        titleCompMap.put("layout", JSONObject.parseObject(JSON.toJSONString(new LayoutConfig()), Map.class));
        titleCompMap.put("name", compMap.get("name"));
        titleCompMap.put("title", compMap.get("title"));
        titleCompMap.put("type", "InternalTitle");
        titleComp.setConfigMap(titleCompMap);
        return titleComp;
    }
}
