package com.zalmevel.common.form.layout.component.impl;

import cn.hutool.core.util.RandomUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {
    /**
     * 收集组件对应的需要删除的sheet id
     *
     * @param component
     * @param deleteSheetIds
     */
    private Set<String> processDeleteWorkSheet(LayoutComponentEntity component, Set<String> deleteSheetIds) {
        // A null component adds nothing and returns the set as given.
        if (component != null) {
            //明细sheet
            if ("DetailTable".equals(component.getType()) || "Collapse".equals(component.getType())) {
                // These containers own a sheet with the same id as the component. A TabControl
                // instead owns one sheet per tab, taken from its flow config.
                deleteSheetIds.add(component.getId());
            }

            if ("TabControl".equals(component.getType())) {
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                if (componentConfig != null) {
                    if (componentConfig.getFlow() != null) {
                        List<String> sheetTabs = componentConfig.getFlow().getSheetTabs();
                        // A TabControl with no tabs adds no sheet ids.
                        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sheetTabs)) {
                            deleteSheetIds.addAll(sheetTabs);
                        }
                    }
                }
            }
        }
        // The set passed in is returned after being filled, not copied.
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
        String parentNodeId = componentConfig.getFlow().getParent();
        String parentSheetId = this.getParentSheetId(compsMap, parentNodeId);
        LayoutComponentEntity component = compsMap.get(componentConfig.getFlow().getNodeId());
        // If the parent is neither ROOT nor in compsMap, the component is not recorded for
        // deletion.
        if (parentSheetId != null) {
            // The set is reused per sheet, so components that share a parent sheet accumulate
            // under one key.
            Set<String> needDeletedIds = deleteCompsMap.containsKey(parentSheetId) ? deleteCompsMap.get(parentSheetId) : new HashSet<>();
            needDeletedIds.add(component.getId());
            deleteCompsMap.put(parentSheetId, needDeletedIds);
        }
    }

    private String getParentSheetId(Map<String, LayoutComponentEntity> compsMap, String parentNodeId) {
        String parentSheetId = null;
        if ("ROOT".equals(parentNodeId)) {
            // The top-level node always lives in the main sheet "Sheet1".
            parentSheetId = "Sheet1";
        } else {
            if (compsMap.containsKey(parentNodeId)) {
                LayoutComponentEntity parentComponent = compsMap.get(parentNodeId);
                // Here the lookup key is a tab id put into compsMap for a TabControl, and that tab
                // id is itself the sheet id. The component id would name the whole control, not
                // the tab.
                if ("TabControl".equals(parentComponent.getType())) {
                    parentSheetId = parentNodeId;
                } else {
                    // DetailTable and Collapse own a sheet named by their component id, so the
                    // component id is the sheet id.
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
        List<LayoutComponentEntity> components = pageLayout.getComps();
        if (CollectionUtils.isNotEmpty(components)) {
            // Collects the ids of sheets owned by DetailTable, Collapse and each tab, so their
            // cells can be scanned once every component has been seen.
            List<String> containerSheetIds = new ArrayList<>();
            for (LayoutComponentEntity component : components) {
                // The field config merge below writes into this same object, so it is fetched
                // before the component config is parsed.
                JSONObject configObject = JSONObject.parseObject(component.getConfig());
                String fieldKey = this.parseFieldKey(configObject, component.getType());
                this.fillConfigMap(component, configObject, fieldKey, fieldConfigMap);
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, component);
                if (componentConfig == null) {
                    continue;
                }
                // 方便获取
                componentConfigMap.put(fieldKey, componentConfig);
                String type = component.getType();
                if ("InternalTitle".equals(type)) {
                    if (configObject.containsKey("associatedId")) {
                        // associatedId is the field key of the component this title belongs to.
                        // findNeedAddTitle looks the title up by that same key.
                        compTitlePositionMap.put(configObject.get("associatedId").toString(), componentConfig);
                    }
                }
                this.buildAggregateFieldIdMap(aggregateFieldIdMap, configObject, type);
                if ("MultiContent".equals(type)) {
                    multiContentCompIds.add(component.getId());
                    Set<String> childCompIds = new HashSet<>();
                    List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(multiCells)) {
                        for (List<Object> multiCell : multiCells) {
                            if (CollectionUtils.isNotEmpty(multiCell)) {
                                Object cell = multiCell.get(0);
                                // Only the first entry of each multiCell is read.
                                if (cell != null && cell instanceof Map && MapUtils.isNotEmpty((Map) cell)) {
                                    // A cell holding a component carries its id at
                                    // style.cellType.comId. A cell with no style is checked for
                                    // plain text instead.
                                    if (((Map) cell).containsKey("style")) {
                                        Map<String, Object> style = (Map<String, Object>) ((Map) cell).get("style");
                                        if (style.containsKey("cellType")) {
                                            Map<String, Object> cellType = (Map<String, Object>) style.get("cellType");
                                            if (cellType.containsKey("comId") && StringUtils.isNotEmpty(String.valueOf(cellType.get("comId")))) {
                                                childCompIds.add(String.valueOf(cellType.get("comId")));
                                            }
                                        }
                                    } else if (((Map) cell).containsKey("value")) {
                                        String value = ((Map) cell).get("value").toString();
                                        if (StringUtils.isNotEmpty(value)) {
                                            // A cell that holds only text has no comId, so a
                                            // random 5-character string is added in its place. It
                                            // counts the cell as a child of the MultiContent but
                                            // is not a real component id, and it is different on
                                            // every parse.
                                            childCompIds.add(RandomUtil.randomString(5));
                                        }
                                    }
                                }
                            }
                            // The same set object is stored on every pass, so the entry ends up
                            // holding every child id gathered from all cells. If multiCells is
                            // empty, no entry is made for this component.
                            parentComponentIdMap.put(component.getId(), childCompIds);
                        }
                    }
                }
                if ("DetailTable".equals(type)) {
                    containerSheetIds.add(component.getId());
                }
                if ("TabControl".equals(type)) {
                    List<String> sheetTabs = componentConfig.getFlow().getSheetTabs();
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(sheetTabs)) {
                        for (String sheetTab : sheetTabs) {
                            // Each tab id is mapped to its TabControl component, so
                            // getParentSheetId can resolve a tab as a parent sheet. The tab id is
                            // also listed as a container sheet whose cells are scanned below.
                            compsMap.put(sheetTab, component);
                            containerSheetIds.add(sheetTab);
                        }
                    }
                }
                if ("Collapse".equals(type)) {
                    containerSheetIds.add(component.getId());
                }

                String nodeId = componentConfig.getFlow().getNodeId();
                if (StringUtils.isNotBlank(nodeId)) {
                    // nodeId and tab ids share this map, and both resolve to the component that
                    // owns them.
                    compsMap.put(nodeId, component);
                    if (StringUtils.isNotBlank(fieldKey)) {
                        fieldIdNodeIdMap.put(fieldKey, nodeId);
                    }
                    componentIdNodeIdMap.put(component.getId(), nodeId);
                }
            }
            Map<String, Object> configMap = pageLayout.getConfigMap();
            if (MapUtils.isNotEmpty(configMap)) {
                Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
                // Only container sheets are scanned. Every comId in their cells becomes a child of
                // that sheet id, which is the component id or the tab id.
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
        if (this.isValidFormComponent(configObject, component.getType()) && StringUtils.isNotBlank(fieldKey)) {
            // fieldKey must be a numeric string, or Long.parseLong throws NumberFormatException.
            if (fieldConfigMap.containsKey(Long.parseLong(fieldKey))) {
                String otherProperties = fieldConfigMap.get(Long.parseLong(fieldKey));
                // Stored properties override same-named keys already present in the component
                // config.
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
        List<String> parentIds = new ArrayList<>();
        String parentNodeId = componentConfig.getFlow().getParent();
        LayoutComponentEntity component = compsMap.get(parentNodeId);
        // Precondition: the parent node must be present in compsMap.
        String parentSheetId = component.getId();
        // Order matters: callers read index 0 as the parent node id and index 1 as the parent
        // sheet id.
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
        Gson gson = new Gson();
        Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(pageLayout.getConfigMap(), "workbook");
        //parent 节点的sheet的数据
        String nodeId = parentIds.get(0);
        LayoutComponentEntity component = compsMap.get(nodeId);
        if (component != null) {
            // A MultiContent parent has no sheet of its own in the workbook, so the row, column,
            // cell and span maps are left as they were.
            if ("MultiContent".equals(component.getType())) {
                return;
            }
        }
        String parentSheetId = parentIds.get(1);
        Map<String, Object> addSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, parentSheetId);
        //rows
        List<Map<String, Object>> workSheetRows = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "rows");
        for (int i = 0; i < workSheetRows.size(); i++) {
            Map<String, Object> row = workSheetRows.get(i);
            String rowGson = gson.toJson(row);
            WorkSheetRow sheetRow = FormLayoutSheetUtil.getGson().fromJson(rowGson, WorkSheetRow.class);
            // Rows are keyed by list index, so the index is taken as the row number. The same
            // applies to columns.
            compRowMap.put(i, sheetRow);
        }
        // columns
        List<Map<String, Object>> workSheetColumns = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "columns");
        for (int i = 0; i < workSheetColumns.size(); i++) {
            Map<String, Object> column = workSheetColumns.get(i);
            String columnGson = gson.toJson(column);
            WorkSheetColumn sheetColumn = FormLayoutSheetUtil.getGson().fromJson(columnGson, WorkSheetColumn.class);
            compColumnMap.put(i, sheetColumn);
        }
        // cells
        List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "cells");
        for (Map<String, Object> sheetCell : workSheetCells) {
            int row = Integer.parseInt(sheetCell.get("row").toString());
            int col = Integer.parseInt(sheetCell.get("col").toString());
            // Cells are grouped row → column. LinkedHashMap keeps columns in the order they appear
            // in the sheet. A later cell at the same row and column replaces an earlier one.
            Map<Integer, Map<String, Object>> workSheetCellMap = compWorkSheetCellMap.containsKey(row) ? compWorkSheetCellMap.get(row) : new LinkedHashMap<>();
            workSheetCellMap.put(col, sheetCell);
            compWorkSheetCellMap.put(row, workSheetCellMap);
        }
        // spans
        List<Map<String, Object>> workSheetSpans = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(addSheet, "spans");
        for (Map<String, Object> span : workSheetSpans) {
            String spanGson = gson.toJson(span);
            WorkSheetSpan sheetSpan = FormLayoutSheetUtil.getGson().fromJson(spanGson, WorkSheetSpan.class);
            int row = sheetSpan.getRow();
            int col = sheetSpan.getCol();
            // Spans are keyed by the top-left cell of the merge.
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
        // Precondition: the component's row and col are set, since unboxing null here would throw.
        Integer locationRow = componentConfig.getFlow().getRow();
        Integer locationCol = componentConfig.getFlow().getCol();
        ComponentConfigDto titleComponentConfig = compTitlePositionMap.get(fieldKey);
        if (titleComponentConfig == null) {
            return -1;
        }
        int titleRow = titleComponentConfig.getFlow().getRow();
        int titleCol = titleComponentConfig.getFlow().getCol();
        // A title with no span entry counts as a single 1×1 cell.
        WorkSheetSpan titleSpan = getWorkSheetSpan(compWorkSheetSpanMap, titleRow, titleCol);
        int titleRowCount = titleSpan.getRowCount();
        int titleColCount = titleSpan.getColCount();
        //标题在上面
        if (titleRow + titleRowCount == locationRow) {
            return 0;
        }
        //标题在左边
        else if (titleCol + titleColCount == locationCol) {
            return 2;
        } else {
            String parentNodeId = componentConfig.getFlow().getParent();
            if (compsMap.containsKey(parentNodeId)) {
                LayoutComponentEntity component = compsMap.get(parentNodeId);
                if (component != null) {
                    if ("DetailTable".equals(component.getType())) {
                        // Returns 10 when the title is not adjacent but the field sits inside a
                        // DetailTable.
                        return 10;
                    }
                }
            }
        }
        // -1 means no title position could be found.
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
        List<LayoutComponentEntity> addCompsResult = new ArrayList<>();
        for (LayoutComponentEntity component : addFormLayoutComps) {
            // With titles on, each title comp goes right before its field, so the result
            // alternates title, field and is twice the input size.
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
        int position = operateParam.getPosition();
        //要添加组件的放置位置
        int locationRow = locationPosition.get(0);
        int locationCol = locationPosition.get(1);
        //标题位置
        int locationTitleRow = titlePosition != -1 ? locationPosition.get(2) : -1;
        int locationTitleCol = titlePosition != -1 ? locationPosition.get(3) : -1;
        // parentType is 0 for an ordinary parent, 1 for DetailTable and 2 for MultiContent, and is
        // handed on to buildPositionAndSpanMap.
        Integer parentType = 0;
        //sheet的数据
        String nodeId = parentIds.get(0);
        LayoutComponentEntity component = compsMap.get(nodeId);
        if (component != null) {
            if ("DetailTable".equals(component.getType())) {
                parentType = 1;
                // Inside a DetailTable, position 0 is treated as 2 and 1 as 3. The second check
                // sees the updated value, but 0 never becomes 1, so each value is remapped at most
                // once.
                if (position == 0) {
                    position = 2;
                }
                if (position == 1) {
                    position = 3;
                }
            }
            if ("MultiContent".equals(component.getType())) {
                parentType = 2;
                // Inside a MultiContent the mapping runs the other way: 2 becomes 0 and 3 becomes
                // 1.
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
            LayoutComponentEntity layoutComponent = addLayoutComps.get(i);
            // The index i lets each added component in the batch get its own placement relative to
            // the same location.
            ComponentConfigFlowDto configFlowDto = buildAddConfig(layoutComponent,
                    locationRow,
                    locationCol,
                    locationTitleRow,
                    locationTitleCol,
                    titlePosition, position, i,
                    parentIds.get(0), compRowMap, compColumnMap, compsMap,
                    compWorkSheetCellMap, compWorkSheetSpanMap,
                    addCompCells, addCompRows, addCompColumns, addCompSpans);
            // Keyed by component id, so two added components with one id leave only the last
            // placement.
            addCompPositionMap.put(layoutComponent.getId(), configFlowDto);
        }
        // Called once for the whole batch, using the remapped position and the parent type worked
        // out above.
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
        // A cell that is not merged is described by a 1×1 span at its own row and column.
        return compWorkSheetSpanMap.containsKey(locationRow) && compWorkSheetSpanMap.get(locationRow).containsKey(locationCol) ?
                compWorkSheetSpanMap.get(locationRow).get(locationCol) : buildSpan(locationRow, locationCol, 1, 1);
    }
}
