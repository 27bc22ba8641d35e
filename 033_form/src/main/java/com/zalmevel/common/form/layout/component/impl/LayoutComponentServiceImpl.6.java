package com.zalmevel.common.form.layout.component.impl;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

/**
 * 布局组件管理
 *
 */
@Service
@AopClass
public class LayoutComponentServiceImpl implements LayoutComponentService {

    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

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
        // A 10-character node id shared by this copy. It is written to the anchor cell under a
        // MultiContent parent and returned in the dto.
        String generateNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
        ComponentConfigFlowDto configFlowDto = new ComponentConfigFlowDto();
        // These stay -1 when titlePosition is none of -1, 0, 2 or 10, or when position is outside
        // 0–3 in the first three modes. The span and cells are still built at that value.
        int generateRow = -1;
        int generateCol = -1;
        // 位置判断
        WorkSheetSpan workSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationRow, locationCol);
        int rowCount = workSheetSpan.getRowCount();
        int colCount = workSheetSpan.getColCount();
        WorkSheetSpan titleWorkSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationTitleRow, locationTitleCol);
        int titleRowCount = titleWorkSheetSpan.getRowCount();
        int titleColCount = titleWorkSheetSpan.getColCount();
        boolean parentMultiContent = false;
        // A parent id that is not in compsMap is treated as a parent that is not MultiContent.
        LayoutComponentEntity component = compsMap.get(parent);
        // 父级为多内容组件时单元格给节点信息而非位置
        if (component != null && "MultiContent".equals(component.getType())) {
            parentMultiContent = true;
        }
        // 不要标题
        if (titlePosition == -1) {
            // 按行生成
            if (position == 0 || position == 1) {
                // Position 0 inserts before the anchor and 1 after it, so the copies for index n
                // start n blocks further on. Example: locationRow 5, rowCount 2, position 1 and
                // index 1 give 7 + 2 = 9.
                int locate = position == 0 ? locationRow : (locationRow + rowCount);
                generateRow = locate + (index * rowCount);
                generateCol = locationCol;
            } else if (position == 2 || position == 3) {
                // 按列生成
                generateRow = locationRow;
                int locate = position == 2 ? locationCol : (locationCol + colCount);
                generateCol = locate + (index * colCount);
            }
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(workSheetSpan, generateRow, generateCol));
            // 行列数据复制
            if (position == 0 || position == 1) {
                for (int i = 0; i < rowCount; i++) {
                    WorkSheetRow workSheetRow = compRowMap.get(locationRow + i);
                    addCompRows.add(workSheetRow);
                }
            }
            if (position == 2 || position == 3) {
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
                int locate = position == 0 ? locationTitleRow : (locationRow + rowCount);
                // Even indexes are titles and odd ones content, so a title precedes each content
                // block. Example with titleRowCount 1 and rowCount 2: indexes 0, 1, 2 and 3 land
                // at locate+0, +1, +3 and +4.
                int generate = (((index + 1) / 2) * titleRowCount) + ((index / 2) * rowCount);
                generateRow = locate + generate;
                generateCol = title ? locationTitleCol : locationCol;
            } else if (position == 2 || position == 3) {
                generateRow = title ? locationTitleRow : locationRow;
                // Width of the combined title and content block, counted across both ranges.
                // Example: a title at col 2 spanning 1 and content at col 3 spanning 2 give max(3,
                // 5) - min(2, 3) = 3.
                int width = Math.max(locationTitleCol + titleColCount, locationCol + colCount) - Math.min(locationTitleCol, locationCol);
                int generate = (index / 2) * width;
                // With position 2 the copies start at the current columns, and the moveColNum
                // shift pushes the original block right. With position 3 they start one block
                // width to the right.
                int locate = (title ? locationTitleCol : locationCol) + (position == 2 ? 0 : width);
                generateCol = locate + generate;
            }
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(title ? titleWorkSheetSpan : workSheetSpan, generateRow, generateCol));
            // 行列数据复制
            if (position == 0 || position == 1) {
                int rowSize = title ? titleRowCount : rowCount;
                for (int i = 0; i < rowSize; i++) {
                    WorkSheetRow workSheetRow = compRowMap.get(title ? (locationTitleRow + i) : (locationRow + i));
                    addCompRows.add(workSheetRow);
                }
            }
            // 内容块为标题时 不复制列
            if (position == 2 || position == 3) {
                // For InternalTitle the content columns are not copied when the title sits on top
                // and the copies go sideways.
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
            if (position == 0 || position == 1) {
                // Height of the combined title and content block. Each pair of copies advances by
                // this many rows.
                int height = Math.max(locationTitleRow + titleRowCount, locationRow + rowCount) - Math.min(locationTitleRow, locationRow);
                int generate = (index / 2) * height;
                int locate = (title ? locationTitleRow : locationRow) + (position == 0 ? 0 : height);
                generateRow = locate + generate;
                generateCol = title ? locationTitleCol : locationCol;
            } else if (position == 2 || position == 3) {
                generateRow = title ? locationTitleRow : locationRow;
                int locate = position == 2 ? locationTitleCol : locationCol + colCount;
                // Same pairing as the vertical title-on-top case, but in columns. Example with
                // titleColCount 1 and colCount 2: indexes 0, 1, 2 and 3 give offsets 0, 1, 3 and 4
                // from locate.
                int generate = ((index + 1) / 2 * titleColCount) + ((index / 2) * colCount);
                generateCol = locate + generate;
            }
            // 合并单元格数据复制
            addCompSpans.add(this.buildSpan(title ? titleWorkSheetSpan : workSheetSpan, generateRow, generateCol));
            // 内容块为标题时 不复制行
            if (position == 0 || position == 1) {
                // For InternalTitle the content rows are not copied when the title sits below and
                // the copies go vertically.
                if (!"InternalTitle".equals(layoutComponent.getType())) {
                    for (int i = 0; i < rowCount; i++) {
                        WorkSheetRow workSheetRow = compRowMap.get(locationRow + i);
                        addCompRows.add(workSheetRow);
                    }
                }
            }
            // 列数据复制
            if (position == 2 || position == 3) {
                int colSize = title ? titleColCount : colCount;
                for (int i = 0; i < colSize; i++) {
                    WorkSheetColumn workSheetColumn = compColumnMap.get(title ? (locationTitleCol + i) : (locationCol + i));
                    addCompColumns.add(workSheetColumn);
                }
            }
        }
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
                WorkSheetColumn workSheetColumn = compColumnMap.get(locationCol + i);
                addCompColumns.add(workSheetColumn);
            }
        }
        // An InternalTitle component copies its cells from the title block; every other type
        // copies from the content block.
        int cellRowCount = "InternalTitle".equals(layoutComponent.getType()) ? titleRowCount : rowCount;
        int cellColCount = "InternalTitle".equals(layoutComponent.getType()) ? titleColCount : colCount;
        int cellLocationRow = "InternalTitle".equals(layoutComponent.getType()) ? locationTitleRow : locationRow;
        int cellLocationCol = "InternalTitle".equals(layoutComponent.getType()) ? locationTitleCol : locationCol;
        // Each source cell is placed at the same offset from the generated anchor. Null results
        // for empty source cells are dropped.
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
        Map<String, Object> workSheetCell = null;
        // 主单元格构建
        if (fromRow == locationRow && fromCol == locationCol) {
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
                Map<String, Object> configMap = layoutComponent.getConfigMap();
                workSheetCell.put("nodeId", generateNodeId);
                workSheetCell.put("title", configMap.get("title"));
                workSheetCell.put("value", configMap.get("title"));
            } else {
                workSheetCell.put("row", String.valueOf(generateRow));
                workSheetCell.put("col", String.valueOf(generateCol));
            }
            // In this branch fromRow and fromCol equal locationRow and locationCol, so this checks
            // the same cell that buildCellStyleAndTag reads.
            if (compWorkSheetCellMap.containsKey(locationRow) && compWorkSheetCellMap.get(locationRow).containsKey(locationCol)) {
                buildCellStyleAndTag(fromRow, fromCol, compWorkSheetCellMap, sheetCellStyle, sheetCellTag);
            }
            if (MapUtils.isNotEmpty(sheetCellTag)) {
                workSheetCell.put("tag", sheetCellTag);
            }
            workSheetCell.put("style", sheetCellStyle);
        } else {
            // Non-anchor cells are produced only where the source block has an entry; otherwise
            // null is returned and the caller skips it.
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
        // The caller must ensure that both the row key and the column key exist. Otherwise the
        // chained get fails.
        Map<String, Object> cellMap = compWorkSheetCellMap.get(fromRow).get(fromCol);
        Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(cellMap, "style");
        if (cellStyle != null) {
            // Dropping the source cellType keeps putAll from overwriting the cellType already
            // built for the new component.
            cellStyle.remove("cellType");
            sheetCellStyle.putAll(cellStyle);
        }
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
        int moveFromRow = 0;
        int moveFromCol = 0;
        // 需要移动的n行
        int moveRowNum = 0;
        // 需要移动的列
        int moveColNum = 0;
        // 位置判断
        WorkSheetSpan workSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationRow, locationCol);
        int rowCount = workSheetSpan.getRowCount();
        int colCount = workSheetSpan.getColCount();
        WorkSheetSpan titleWorkSheetSpan = this.getWorkSheetSpan(compWorkSheetSpanMap, locationTitleRow, locationTitleCol);
        int titleRowCount = titleWorkSheetSpan.getRowCount();
        int titleColCount = titleWorkSheetSpan.getColCount();
        // titlePosition:0:标题放上方，1：标题放左边，2：下方，-1：不要标题
        if (titlePosition == -1) {
            // 插入的位置，哪一列开始移动
            if (position == 0 || position == 1) {
                moveFromRow = position == 0 ? locationRow : (locationRow + rowCount);
                moveFromCol = locationCol;
                // 移动的行：增加新建的行数
                moveRowNum = addLayoutComps.size() * rowCount;
            } else if (position == 2 || position == 3) {
                moveFromRow = locationRow;
                moveFromCol = position == 2 ? locationCol : (locationCol + colCount);
                // 移动的列：增加新建的列数
                moveColNum = addLayoutComps.size() * colCount;
            }

        }
        // 标题在上方
        if (titlePosition == 0) {
            if (position == 0 || position == 1) {
                moveFromRow = position == 0 ? locationTitleRow : (locationRow + rowCount);
                moveFromCol = locationCol;
                // 移动的行，每两个循环移动一次组件+标题高度，底部
                moveRowNum = (addLayoutComps.size() / 2) * (rowCount + titleRowCount);
            } else if (position == 2 || position == 3) {
                // 两个需要在行上下都移动两个组件的宽度
                int width = Math.max(locationTitleCol + titleColCount, locationCol + colCount) - Math.min(locationTitleCol, locationCol);
                moveFromRow = locationRow;
                // 左中，标题上，移动的列从标题的行开始移动。
                moveFromCol = position == 2 ? Math.min(locationTitleCol, locationCol) : Math.max(locationTitleCol + titleColCount, locationCol + colCount);
                // 移动的列：每两个循环新增两个列宽移动
                moveColNum = (addLayoutComps.size() / 2) * width;
            }
        }
        // 标题在下方
        if (titlePosition == 2) {
            if (position == 0 || position == 1) {
                int height = Math.max(locationTitleRow + titleRowCount, locationRow + rowCount) - Math.min(locationTitleRow, locationRow);
                // 上中，标题下，移动的行从标题的行开始移动。
                moveFromRow = position == 0 ? Math.min(locationTitleRow, locationRow) : Math.max(locationTitleRow + titleRowCount, locationRow + rowCount);
                moveFromCol = locationCol;
                // 每两个循环移动组件高度
                moveRowNum = (addLayoutComps.size() / 2) * height;
            } else if (position == 2 || position == 3) {
                moveFromRow = locationRow;
                // Position 2 starts shifting at the title column, and position 3 starts just right
                // of the content.
                moveFromCol = position == 2 ? locationTitleCol : (locationCol + colCount);
                // 移动的列，每两个移动总宽度
                moveColNum = (addLayoutComps.size() / 2) * (colCount + titleColCount);
            }
        }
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
        // The caller reads this list as row then column, so the order of the two adds matters.
        addCompMoveFromRowAndCol.add(moveFromRow);
        addCompMoveFromRowAndCol.add(moveFromCol);
        // 遍历组件信息
        for (Map.Entry<Integer, Map<Integer, Map<String, Object>>> rowConfig : compWorkSheetCellMap.entrySet()) {
            int row = rowConfig.getKey();
            Map<Integer, Map<String, Object>> columnCell = rowConfig.getValue();
            for (Map.Entry<Integer, Map<String, Object>> colConfig : columnCell.entrySet()) {
                int col = colConfig.getKey();
                // 上下的时候需要移动行，整行移动，行开始移动时视为全部移动
                if (position == 0 || position == 1) {
                    // Vertical inserts move whole rows. Every cell at or below moveFromRow shifts
                    // down whatever its column, and keys have the form "row_col".
                    if (row >= moveFromRow) {
                        int newRow = row + moveRowNum;
                        positionReplaceMap.put(row + "_" + col, newRow + "_" + col);
                    }
                } else
                    //从指定列开始后全部移动
                {
                    // Horizontal inserts move every cell at or right of moveFromCol, whatever its
                    // row.
                    if (col >= moveFromCol) {
                        int newCol = col + moveColNum;
                        positionReplaceMap.put(row + "_" + col, row + "_" + newCol);
                        //表格替换
                        if (parentType == 1) {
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
            int row = rowConfig.getKey();
            Map<Integer, WorkSheetSpan> columnCell = rowConfig.getValue();
            for (Map.Entry<Integer, WorkSheetSpan> colConfig : columnCell.entrySet()) {
                int col = colConfig.getKey();
                WorkSheetSpan span = colConfig.getValue();
                // 上下的时候需要移动行，整行移动，行开始移动时视为全部移动
                if (position == 0 || position == 1) {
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
        // A null second argument is passed through as is. The result is grouped by layout version
        // id.
        List<FormViewRelateConfig> sourceViewConfigList = formViewRelateConfigService.listByVersionIdList(layoutIds, null, user);
        Map<Long, List<FormViewRelateConfig>> sourceViewConfigMap = new HashMap<>();
        for (FormViewRelateConfig sourceViewConfig : sourceViewConfigList) {
            Long layoutId = sourceViewConfig.getLayoutVersionId();
            // Configs keep their list order within each group. A layout id with no configs has no
            // key in the result.
            List<FormViewRelateConfig> sourceViewConfigs = sourceViewConfigMap.containsKey(layoutId) ? sourceViewConfigMap.get(layoutId) : new ArrayList<>();
            sourceViewConfigs.add(sourceViewConfig);
            sourceViewConfigMap.put(layoutId, sourceViewConfigs);
        }
        return sourceViewConfigMap;
    }
}
