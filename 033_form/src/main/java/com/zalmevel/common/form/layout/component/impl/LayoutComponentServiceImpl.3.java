package com.zalmevel.common.form.layout.component.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

/**
 * This service removes components, their cells and their sheets from Excel-type form layouts, and
 * keeps the lookup maps in step with the layout.
 */
@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {

    //删除excel表格组件
    private void deleteCompsToExcelLayout(Map<String, String> costTime, FormLayoutVersion formLayout, int pageIndex, PageLayoutEntity pageLayout, Map<String, String> fieldIdNodeIdMap, Map<String, String> componentIdNodeIdMap, Set<String> multiContentCompIds,
                                          Map<String, String> aggregateFieldIdMap, Map<String, LayoutComponentEntity> compsMap, Map<String, ComponentConfigDto> componentConfigMap, Map<String, ComponentConfigDto> compTitlePositionMap,
                                          Map<String, Set<String>> parentComponentIdMap, FormCompsOperateParam operateParam, Map<Long, Set<String>> deleteFormLayoutCompMaps, Map<Long, FormLayoutVersion> formLayoutVersionMap, boolean clearConfigMap) {
      //删除的字段id
      Set<String> removeFieldIds = new HashSet<>();
      //需要删除的sheetId
      Set<String> deleteWorkSheetIds = new HashSet<>();
      Map<String, Set<String>> deleteCompsMap = new HashMap<>();
      long startTime = System.currentTimeMillis();
      processExcelDeleteComps(operateParam, removeFieldIds, deleteWorkSheetIds, deleteCompsMap, fieldIdNodeIdMap, componentIdNodeIdMap, multiContentCompIds, aggregateFieldIdMap, compsMap, componentConfigMap, compTitlePositionMap, parentComponentIdMap);
      FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToExcelLayout", "processExcelDeleteComps");
      // Nothing is marked for deletion and no detail layouts are being removed. The page layout is
      // left untouched, and this layout is not recorded in deleteFormLayoutCompMaps or
      // formLayoutVersionMap.
      if (deleteCompsMap.isEmpty() && CollectionUtils.isEmpty(operateParam.getDeleteMultipleLayoutIds())) {
          return;
      }
      startTime = System.currentTimeMillis();
      processExcelDeleteCompsReplace(operateParam, pageLayout, compsMap, removeFieldIds, deleteWorkSheetIds, deleteCompsMap, compTitlePositionMap);
      FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToExcelLayout", "processExcelDeleteCompsReplace");
      if (clearConfigMap){
          startTime = System.currentTimeMillis();
          // This must run after the replace step. That step still reads compsMap to find parent
          // sheets and component types, so clearing these maps first would stop it finding the
          // components being deleted.
          deleteExcelMapComp(deleteCompsMap, fieldIdNodeIdMap, componentIdNodeIdMap, compsMap, componentConfigMap, compTitlePositionMap);
          FormLayoutUtil.addCostTime(costTime, startTime, "deleteCompsToExcelLayout", "deleteExcelMapComp");
      }
      // A later call for the same layout id replaces this set instead of adding to it.
      deleteFormLayoutCompMaps.put(formLayout.getId(), removeFieldIds);
      // The edited page is written back at pageIndex, which must be a valid index into the
      // layout's pages.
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
        List<String> deleteFieldIds = operateParam.getFieldIds();
        if (CollectionUtils.isNotEmpty(deleteFieldIds)) {
            // This inverts field id → node id. If two fields share a node, the last one iterated
            // wins.
            Map<String, String> nodeIdFieldIdMap = new HashMap<>();
            if (MapUtils.isNotEmpty(fieldIdNodeIdMap)) {
                for (Map.Entry<String, String> entry : fieldIdNodeIdMap.entrySet()) {
                    nodeIdFieldIdMap.put(entry.getValue(), entry.getKey());
                }
            }
            for (String fieldKey : deleteFieldIds) {
                //标题组件
                if (!compTitlePositionMap.isEmpty() && compTitlePositionMap.containsKey(fieldKey)) {
                    ComponentConfigDto compTitleConfig = compTitlePositionMap.get(fieldKey);
                    String titleNodeId = compTitleConfig.getFlow().getNodeId();
                    if (compsMap.containsKey(titleNodeId)) {
                        parseDeleteCompsMap(compTitleConfig, compsMap, deleteCompsMap);
                    }
                }
                if (MapUtils.isEmpty(fieldIdNodeIdMap)) {
                    continue;
                }
                String nodeId = fieldIdNodeIdMap.get(fieldKey);
                if (!compsMap.containsKey(nodeId)) {
                    continue;
                }
                LayoutComponentEntity component = compsMap.get(nodeId);
                //删除对应sheet
                processDeleteWorkSheet(component, deleteWorkSheetIds);
                // Only fields with a known component config are recorded as removed and expanded
                // into their container children.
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
            // aggregateFieldIdMap maps a field id to its sub-form id. The fields of a sub-form
            // being deleted are removed with it.
            if (MapUtils.isNotEmpty(aggregateFieldIdMap)) {
                for (Map.Entry<String, String> entry : aggregateFieldIdMap.entrySet()) {
                    String fieldId = entry.getKey();
                    String subFormId = entry.getValue();
                    if (deleteFieldIdSet.contains(subFormId)) {
                        if (!fieldIdNodeIdMap.containsKey(fieldId) || !compsMap.containsKey(fieldIdNodeIdMap.get(fieldId))) {
                            continue;
                        }
                        String nodeId = fieldIdNodeIdMap.get(fieldId);
                        LayoutComponentEntity component = compsMap.get(nodeId);
                        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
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
            for (String multiContentCompId : multiContentCompIds) {
                if (parentComponentIdMap.containsKey(multiContentCompId) && deleteCompsMap.containsKey(multiContentCompId)) {
                    //明细表中的子组件
                    Set<String> childIds = parentComponentIdMap.get(multiContentCompId);
                    //需要删除的子组件
                    Set<String> deleteIds = deleteCompsMap.get(multiContentCompId);
                    // A detail-row container is deleted only when every one of its children is
                    // marked. An empty child set passes containsAll, so such a container is
                    // deleted as well.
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

    private void processExcelDeleteCompsReplace(FormCompsOperateParam operateParam, PageLayoutEntity pageLayout, Map<String, LayoutComponentEntity> compsMap,
                                                Set<String> removeFieldIds, Set<String> deleteWorkSheetIds, Map<String, Set<String>> deleteCompsMap, Map<String, ComponentConfigDto> compTitlePositionMap) {
        Map<String, Object> configMap = pageLayout.getConfigMap();
        Set<String> createComponentIds = new HashSet<>();
        List<LayoutComponentEntity> components = pageLayout.getComps();
        if (CollectionUtils.isNotEmpty(components)) {
            for (LayoutComponentEntity component : components) {
                // A component whose config does not parse is never added to createComponentIds. If
                // anything is deleted, it is also dropped from the page's component list by the
                // filter below.
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                if (componentConfig == null) {
                    continue;
                }
                String parentNodeId = componentConfig.getFlow().getParent();
                String componentId = component.getId();
                String parentSheetId = getParentSheetId(compsMap, parentNodeId);
                JSONObject configObject = JSONObject.parseObject(component.getConfig());
                //删除明细表
                if ("SubLayout".equals(component.getType()) && CollectionUtils.isNotEmpty(operateParam.getDeleteMultipleLayoutIds()) && configObject.containsKey("layoutMultiId") && operateParam.getDeleteMultipleLayoutIds().contains(configObject.getLong("layoutMultiId"))){
                    parseDeleteCompsMap(componentConfig, compsMap, deleteCompsMap);
                    removeFieldIds.add(String.valueOf(FormLayoutUtil.getComponentFieldId(configObject)));
                    String fieldKey = String.valueOf(FormLayoutUtil.getComponentFieldId(configObject));
                    if (!compTitlePositionMap.isEmpty() && compTitlePositionMap.containsKey(fieldKey)) {
                        ComponentConfigDto compTitleConfig = compTitlePositionMap.get(fieldKey);
                        String titleNodeId = compTitleConfig.getFlow().getNodeId();
                        if (compsMap.containsKey(titleNodeId)) {
                            parseDeleteCompsMap(compTitleConfig, compsMap, deleteCompsMap);
                            if (compsMap.containsKey(compTitleConfig.getFlow().getNodeId())){
                                // This drops the title component if the loop already visited and
                                // kept it. A title met later in the list is caught by the delete
                                // check below.
                                createComponentIds.remove(compsMap.get(compTitleConfig.getFlow().getNodeId()).getId());
                            }
                        }
                    }
                }
                //需要删除的组件
                boolean delete = parentSheetId != null && deleteCompsMap.containsKey(parentSheetId) && deleteCompsMap.get(parentSheetId).contains(component.getId());
                if (!delete) {
                    createComponentIds.add(component.getId());
                }
                //处理MultiContent组件，清除已删除子组件所在的单元格
                if ("MultiContent".equals(component.getType()) && !delete) {
                    if (deleteCompsMap.containsKey(componentId)) {
                        processMultiContentWorkBook(componentConfig, component, deleteCompsMap, compsMap);
                    }
                }
            }
        }
        if (deleteCompsMap.isEmpty()) {
            return;
        }
        //根据需要创建的组件的id过滤
        List<LayoutComponentEntity> newComps = components.stream().filter(comp -> createComponentIds.contains(comp.getId())).collect(Collectors.toList());
        pageLayout.setComps(newComps);
        Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
        if (!deleteWorkSheetIds.isEmpty()) {
            for (String workSheetId : deleteWorkSheetIds) {
                // This removes entire sheets owned by deleted components from the workbook.
                configWorkbook.remove(workSheetId);
            }
        }
        if (!deleteCompsMap.isEmpty()) {
            for (Map.Entry<String, Set<String>> entry : deleteCompsMap.entrySet()) {
                String workSheetId = entry.getKey();
                LayoutComponentEntity component = compsMap.get(workSheetId);
                // MultiContent entries are skipped because their rows are cleared through
                // multiCells. Whole sheets already removed above are skipped as well.
                if (component != null && "MultiContent".equals(component.getType()) || deleteWorkSheetIds.contains(workSheetId)) {
                    continue;
                }
                Set<String> deleteComponentIds = entry.getValue();
                if (CollectionUtils.isNotEmpty(deleteComponentIds)) {
                    Map<String, Object> workSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, workSheetId);
                    List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(workSheet, "cells");
                    if (CollectionUtils.isNotEmpty(workSheetCells)) {
                        for (int i = 0; i < workSheetCells.size(); i++) {
                            Map<String, Object> cellMap = workSheetCells.get(i);
                            Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(cellMap, "style");
                            // Only the cell's component binding is removed. The cell stays in
                            // place, so the sheet's grid and its other styles are unchanged.
                            if (cellStyle != null &&cellStyle.containsKey("cellType")) {
                                Map<String, Object> cellType = FormLayoutSheetUtil.getMapValue(cellStyle, "cellType");
                                if (cellType != null && cellType.containsKey("comId")) {
                                    String comId = cellType.get("comId").toString();
                                    if (deleteComponentIds.contains(comId)) {
                                        cellStyle.remove("cellType");
                                    }
                                }
                            }
                            // A cell without a style gets an explicit null "style" entry.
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
        Map<String, Object> configMap = component.getConfigMap();
        String componentId = component.getId();
        // The caller checked that deleteCompsMap has an entry for this component.
        Set<String> deleteComponentIds = deleteCompsMap.get(componentId);
        //二维数组，每行是一个数组，每一行的单元格，要么就只有一个有内容，要么都没内容
        //[[{"nodeId":"51","style":{"cellType":{"comId":"-c72914g2","type":"Input","inputAttr":""}}},{"value":""}],
        //[{"value":""}],
        //[{"value":"分类"}]]
        List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
            // This collects the values of surviving rows, each followed by ';'. For rows [comId
            // cell without value], [{"value":""}], [{"value":"分类"}], the title becomes ";分类;". A
            // row cleared here adds nothing in this pass.
            String newName = "";
            for (List<Object> multiCell : multiCells) {
                if (CollectionUtils.isNotEmpty(multiCell)) {
                    // Only the first cell of each row is read, on the rule that a row has at most
                    // one cell with content.
                    Object cell = multiCell.get(0);
                    if (cell != null && cell instanceof Map && MapUtils.isNotEmpty((Map<?, ?>) cell)) {
                        if (((Map) cell).containsKey("style")) {
                            if (((Map) cell).containsKey("nodeId")) {
                                String childNodeId = ((Map) cell).get("nodeId").toString();
                                if (compsMap.containsKey(childNodeId)) {
                                    String childComponentId = compsMap.get(childNodeId).getId();
                                    //对应组件已删除,需要在列表中删除对应的组件
                                    if (deleteComponentIds.contains(childComponentId)) {
                                        Map<String, Object> newDeleteCell = new HashMap<>();
                                        newDeleteCell.put("value", "");
                                        // The deleted row is replaced in place by an empty-value
                                        // cell, so the row count of the grid stays the same.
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
            // The title is rewritten even when no row was cleared, so it always reflects the
            // current rows.
            configMap.put("title", newName);
            ComponentConfigFlowDto multiCellExcel = componentConfig.getFlow();
            multiCellExcel.setMultiCells(multiCells);
            // The updated flow object itself is stored under "excel", along with its edited
            // multiCells.
            configMap.put("excel", multiCellExcel);
            component.setConfigMap(configMap);
        }
    }

    /**
     * This removes deleted components from every lookup map, so later steps in the same operation
     * no longer find them.
     */
    private void deleteExcelMapComp(Map<String, Set<String>> deleteCompsMap, Map<String, String> fieldIdNodeIdMap, Map<String, String> componentIdNodeIdMap, Map<String, LayoutComponentEntity> compsMap,
                                    Map<String, ComponentConfigDto> componentConfigMap, Map<String, ComponentConfigDto> compTitlePositionMap) {
        if (MapUtils.isNotEmpty(deleteCompsMap)) {
            for (Map.Entry<String, Set<String>> entry : deleteCompsMap.entrySet()) {
                Set<String> deleteCompIds = entry.getValue();
                if (CollectionUtils.isNotEmpty(deleteCompIds)) {
                    for (String deleteCompId : deleteCompIds) {
                        // Ids without a node mapping are left alone in all maps.
                        if (componentIdNodeIdMap.containsKey(deleteCompId)) {
                            String nodeId = componentIdNodeIdMap.get(deleteCompId);
                            LayoutComponentEntity component = compsMap.get(nodeId);
                            String fieldKey = parseFieldKey(JSONObject.parseObject(component.getConfig()), component.getType());
                            fieldIdNodeIdMap.remove(fieldKey);
                            componentIdNodeIdMap.remove(deleteCompId);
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
        if (component != null) {
            List<String> parentIds = new ArrayList<>();
            ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
            //处理明细插件布局的复杂表格
            if ("MultiContent".equals(component.getType()) && componentConfig != null && componentConfig.getFlow() != null) {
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
                                        if (cellType.containsKey("comId") && StringUtils.isNotEmpty(String.valueOf(cellType.get("comId")))) {
                                            String compId = String.valueOf(cellType.get("comId"));
                                            if (componentIdNodeIdMap.containsKey(compId) && compsMap.containsKey(componentIdNodeIdMap.get(compId))) {
                                                String nodeId = componentIdNodeIdMap.get(compId);
                                                LayoutComponentEntity childComponent = compsMap.get(nodeId);
                                                JSONObject configObject =  JSONObject.parseObject(childComponent.getConfig());
                                                String fieldKey = parseFieldKey(configObject, childComponent.getType());
                                                ComponentConfigDto childComponentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, childComponent);
                                                if (childComponentConfig != null && childComponentConfig.getFlow() != null) {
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
                if (componentConfig != null && componentConfig.getFlow() != null) {
                    parentIds = componentConfig.getFlow().getSheetTabs();
                }
            } else {
                parentIds = Collections.singletonList(component.getId());
            }
            if (CollectionUtils.isNotEmpty(parentIds)) {
                for (String parentId : parentIds) {
                    if (parentComponentIdMap.containsKey(parentId)) {
                        Set<String> childComponentIdSet = parentComponentIdMap.get(parentId);
                        // This reuses any set already collected for the parent, so earlier marks
                        // are merged, not replaced.
                        Set<String> deleteChildComponentIds = deleteCompsMap.containsKey(parentId) ? deleteCompsMap.get(parentId) : new HashSet<>();
                        if (CollectionUtils.isNotEmpty(childComponentIdSet)) {
                            deleteChildComponentIds.addAll(childComponentIdSet);
                            deleteCompsMap.put(parentId, deleteChildComponentIds);
                            for (String child : childComponentIdSet) {
                                if (!componentIdNodeIdMap.containsKey(child)) {
                                    continue;
                                }
                                String componentNodeId = componentIdNodeIdMap.get(child);
                                // Children without a field mapping are still marked as deleted by
                                // the addAll above. Their sheets are not removed and their own
                                // children are not visited.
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

}
