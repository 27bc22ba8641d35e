/*
 * Renders a spreadsheet-style form layout as static HTML for export. Each sheet in the layout's
 * workbook config becomes a table, and its rows, columns, merged spans and cells become tr and td
 * markup. exportExcelLayoutHtml indexes the components and export handlers, renders the sheet
 * named Sheet1 and wraps it in page divs. Cells that point at components call the matching
 * handler, and detail tables, tabs, collapse panels and multi-content blocks call back into
 * generateTable for their own sheets, so rendering cycles through generateTable, generateTbody,
 * generateTr, generateTd and generateHtml. Detail-table data rows are repeated once per data row,
 * and each row writes its data index into the context's extension parameters before its cells
 * render.
 */
package com.zalmevel.common.form.html;

import com.zalmevel.common.excellayout.entity.WorkSheetCell;
import com.zalmevel.common.excellayout.entity.WorkSheetCellAttrs;
import com.zalmevel.common.excellayout.entity.WorkSheetCellStyle;
import com.zalmevel.common.excellayout.entity.WorkSheetCellTag;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.common.form.ebuilder.html.util.NumberUtil;
import com.zalmevel.common.form.export.html.excel.ExportExcelLayoutEntity;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.handler.export.PageNode;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.spring.EbuilderSpringUtils;
import com.zalmevel.multipath.utils.WeaMultipathConfigUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;

/**
 * All members are static; what one call hands to the next travels through the method arguments and
 * the shared ExporterContext, not through instance state.
 */
public class ExcelLayoutHtmlUtil implements Serializable {
    private static final long serialVersionUID = -193286122278031903L;

    private static final Logger logger = LoggerFactory.getLogger(ExcelLayoutHtmlUtil.class);
    /**
     * Joins a row and a column index into the keys of the span map, e.g. row 2 and column 3 give
     * 2_3; the span builder, generateTr and generateTd must all build keys this same way or
     * lookups miss.
     */
    private static final String CONSTANT_UNDERLINE = "_";
    /**
     * Component type names matched against LayoutComponentEntity.getType in generateHtml; the
     * detail-table name is also a cellType.type value that marks a nested detail-table row to drop
     * in generateTr.
     */
    private static final String CONSTANT_DETAIL_TABLE = "DetailTable";
    private static final String CONSTANT_TAB_CONTROL = "TabControl";
    private static final String CONSTANT_COLLAPSE = "Collapse";
    private static final String CONSTANT_MULTI_CONTENT = "MultiContent";
    private static final String INTERNAL_TITLE = "InternalTitle";

    //明细表专用单元格
    // 明细数据标题
    private static final String DE_TITLE = "de_title";
    // 明细数据结尾
    private static final String DE_TAIL = "de_tail";
    // 标题说明
    private static final String DE_TITLE_TEXT = "de_titletext";
    // 序号标题
    private static final String DE_SERIAL_TITLE = "de_serialtitle";
    // 序号文本
    private static final String DE_SERIAL_NUM = "de_serialnum";
    // 全选
    private static final String DE_CHECK_ALL = "de_checkall";
    // 单选
    private static final String DE_CHECK_SINGLE = "de_checksingle";

    /**
     * Builds the whole page markup; with no components the table part stays an empty string, but
     * the wrapper divs are still written.
     */
    public static PageNode exportExcelLayoutHtml(ExportExcelLayoutEntity entity, SimpleEmployee employee) {
        StringBuilder pageHtml = new StringBuilder();
        // 获取布局
        PageLayoutEntity pageLayoutEntity = entity.getPageLayoutEntity();
        ExporterContext context = entity.getContext();
        String compHtml = "";
        List<LayoutComponentEntity> comps = pageLayoutEntity.getComps();
        if (CollectionUtils.isNotEmpty(comps)) {
            // 设置所有组件
            context.setLayoutComponents(comps);
            // 组件id为key，组件对象为value的map
            Map<String, LayoutComponentEntity> compMap = buildLayoutComponentEntityMap(comps);
            // 取出布局中的excel信息
            Map<String, Object> configMap = pageLayoutEntity.getConfigMap();
            // The workbook maps sheet names to sheet maps; the top-level sheet is looked up here
            // as Sheet1, while nested sheets are looked up by a component id or a tab uid.
            Map<String, Object> workbook = FreeFormUtil.getMapValue(configMap, "workbook");
            // 将配置信息转成以subFormId为key，maxIndex为value的map
            Map<String, String> subFormIndexMap = new HashMap<>();
            // maxIndex is the number of data rows for a sub form; null entries in the list are
            // skipped, and if two entries share a subFormId the later one wins.
            if (CollectionUtils.isNotEmpty(entity.getMaxSubFormIndex())) {
                List<Map<String, String>> maxSubFormIndex = entity.getMaxSubFormIndex();
                maxSubFormIndex.forEach(subFormIndex -> {
                    if (subFormIndex != null) {
                        subFormIndexMap.put(subFormIndex.get("subFormId"), subFormIndex.get("maxIndex"));
                    }
                });
            }
            // 取出所有组件导出的handler
            ObjectProvider<EBComponentExportHandler> objectProvider = EbuilderSpringUtils.getBeanProvider(EBComponentExportHandler.class);
            // Handlers are keyed by the component type they report; if two beans report the same
            // type, the one streamed last replaces the earlier one, and generateHtml picks
            // handlers from this map by component type.
            Map<String, EBComponentExportHandler> handlerMap = new HashMap<>();
            objectProvider.stream().forEach((ebComponentExportHandler -> {
                EBComponentExportHandler handler = handlerMap.put(ebComponentExportHandler.getComponentType(), ebComponentExportHandler);
            }));
            // 生成一个表格
            compHtml = generateTable(compMap, "Sheet1", "", workbook, context, false, subFormIndexMap, handlerMap, "weapp-de-excel-render-main");
        }
        // The page id appears twice, so a page id of 42 yields the ids weapp-form-layout__42 and
        // ebpage_42.
        pageHtml.append("<div id='weapp-form-layout__").append(pageLayoutEntity.getPageId()).append("'>")
                .append("<div class='ebpage' id='").append("ebpage_").append(pageLayoutEntity.getPageId()).append("'>")
                .append("<div class='ebdpage-top'></div>")
                .append("<div class='ebdpage-content'>")
                .append("<div class='weapp-de-excel-render'>")
                .append(compHtml)
                .append("</div>")
                .append("</div>")
                .append("<div class='ebdpage-bottom'></div>")
                .append("<div class='ebdpage-abs'></div>")
                .append("</div>")
                .append("</div>");
        // Only the second PageNode argument is set, carrying the finished HTML; the other three
        // are null.
        return new PageNode(null, pageHtml.toString(), null, null);
    }

    /**
     * @param comps
     * @return java.util.Map<java.lang.String, com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity>
     */
    public static Map<String, LayoutComponentEntity> buildLayoutComponentEntityMap(List<LayoutComponentEntity> comps) {
        // Each component is registered under up to three keys: its id, its non-empty excel nodeId
        // and its non-empty fieldId. Cell comIds, multi-content nodeIds and associatedIds are all
        // resolved against this one map, so when keys from different components collide, the later
        // component in the list wins.
        Map<String, LayoutComponentEntity> compMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(comps)) {
            comps.forEach(comp -> {
                compMap.put(comp.getId(), comp);
                Map<String, Object> compConfigMap = comp.getConfigMap();
                // Only a non-empty excel.nodeId adds a key; multi-content cells look components up
                // by this value.
                if (compConfigMap.containsKey("excel")) {
                    Map<String, Object> excel = (Map<String, Object>) compConfigMap.get("excel");
                    if (MapUtils.isNotEmpty(excel) && excel.containsKey("nodeId")
                            && StringUtils.isNotEmpty(excel.get("nodeId").toString())) {
                        compMap.put(excel.get("nodeId").toString(), comp);
                    }
                }
                if (compConfigMap.containsKey("fieldId")) {
                    if (compConfigMap.get("fieldId") == null) {
                        // Returning from the lambda only ends this component's turn, like
                        // continue; its id and any nodeId key are already stored.
                        return;
                    }
                    if (StringUtils.isNotEmpty(compConfigMap.get("fieldId").toString())) {
                        compMap.put(compConfigMap.get("fieldId").toString(), comp);
                    }
                }
            });
        }
        return compMap;
    }


    /**
     * @param compMap
     * @param sheetName
     * @param workbook
     * @param generateDataTable 是否是生成明细数据表格
     * @param context
     * @param subFormIndexMap
     * @param handlerMap
     * @param tableClass
     * @return java.lang.String
     */
    private static String generateTable(Map<String, LayoutComponentEntity> compMap, String sheetName, String nodeId, Map<String, Object> workbook, ExporterContext context, Boolean generateDataTable,
                                        Map<String, String> subFormIndexMap, Map<String, EBComponentExportHandler> handlerMap, String tableClass) {

        StringBuilder table = new StringBuilder();
        // 根据sheet名获取sheet
        Map<String, Object> sheet = FreeFormUtil.getMapValue(workbook, sheetName);
        // A missing or empty sheet yields an empty string, which callers insert as is, so a tab or
        // panel with no sheet renders with no table.
        if (MapUtils.isEmpty(sheet)) {
            // sheet没有内容
            return "";
        }
        Integer deTitleRowIndex = null;
        Integer deTailRowIndex = null;
        Integer deDataMaxRowIndex = null;
        // For a nested detail table the sheet name is the detail component's id, so
        // compMap.get(sheetName) returns that component; its config supplies the data row count
        // and the title and tail marker rows.
        if (generateDataTable) {
            // 获取明细表对于的组件
            LayoutComponentEntity detailComponent = compMap.get(sheetName);
            Map<String, Object> detailConfigMap = detailComponent.getConfigMap();
            if (MapUtils.isNotEmpty(detailConfigMap)) {
                if (detailConfigMap.containsKey("subFormId")) {
                    String subFormId = detailConfigMap.get("subFormId").toString();
                    if (subFormIndexMap.containsKey(subFormId)) {
                        // The count is parsed through BigDecimal and truncated by intValue, e.g.
                        // "3" gives 3 and "2.7" gives 2.
                        deDataMaxRowIndex = new BigDecimal(subFormIndexMap.get(subFormId)).intValue();
                    }
                }
                if (detailConfigMap.containsKey("excel")) {
                    Map<String, Object> excel = (Map<String, Object>) detailConfigMap.get("excel");
                    if (MapUtils.isNotEmpty(excel) && excel.containsKey("excelTable")) {
                        List<Map<String, Object>> excelTable = (List<Map<String, Object>>) excel.get("excelTable");
                        if (CollectionUtils.isNotEmpty(excelTable)) {
                            // If several entries carry the same marker type, the last one in the
                            // list sets that row index.
                            for (Map<String, Object> item : excelTable) {
                               if (item.containsKey("type")) {
                                   if (DE_TITLE.equals(item.get("type").toString())) {
                                       deTitleRowIndex = new BigDecimal(item.get("row").toString()).intValue();
                                   } else if (DE_TAIL.equals(item.get("type").toString())) {
                                       deTailRowIndex = new BigDecimal(item.get("row").toString()).intValue();
                                   }
                               }
                            }
                        }
                    }
                }
            }
        }
        // Each sheet part is a list of maps turned into beans; the sizes of the columns and rows
        // lists, not the cell coordinates, bound the loops in generateTbody and generateTr.
        List<WorkSheetCell> cells = FormUtils.transMapListToBeanList((List<Map<String, Object>>) sheet.get("cells"), WorkSheetCell.class);
        List<WorkSheetColumn> columns = FormUtils.transMapListToBeanList((List<Map<String, Object>>) sheet.get("columns"), WorkSheetColumn.class);
        List<WorkSheetRow> rows = FormUtils.transMapListToBeanList((List<Map<String, Object>>) sheet.get("rows"), WorkSheetRow.class);
        List<WorkSheetSpan> spans = FormUtils.transMapListToBeanList((List<Map<String, Object>>) sheet.get("spans"), WorkSheetSpan.class);

        int maxColumns = columns.size();
        int maxRows = rows.size();
        // map中以行的索引为key，以列索引为key的单元格map为value
        Map<String, Map<String, WorkSheetCell>> cellGroupMap = buildCellGroupMap(cells);
        // map中以行索引+"_"+列索引为key，整个工作簿合并单元格map
        Map<String, WorkSheetSpan> spanGroupMap = buildSpanGroupMap(spans);
        // 以行索引为key，行为value的map
        Map<String, WorkSheetRow> rowGroupMap = buildRowGroupMap(rows);
        // 以列索引为key，列为value的map
        Map<String, WorkSheetColumn> columnGroupMap = buildColumnGroupMap(columns);

        // Only a non-empty String backgroundImage adds a style; any other value leaves the table
        // with its base style.
        String tagStyle = "";
        if (sheet.containsKey("tag")) {
            Object tag = sheet.get("tag");
            if (tag != null && tag instanceof Map && MapUtils.isNotEmpty(((Map<String, Object>) tag))) {
                Object backgroundImage = ((Map<String, Object>) tag).get("backgroundImage");
                if (backgroundImage != null && backgroundImage instanceof String && StringUtils.isNotEmpty(backgroundImage.toString())) {
                    String baseServer = HtmlUtil.findBaseServer(context);
                    String backgroundImageStr = backgroundImage.toString();

                    // Both relative preview paths are rewritten to an absolute /papi/file/preview
                    // address built from the base server and the back URL, so the image link in
                    // the exported markup no longer depends on the page's location.
                    backgroundImageStr = backgroundImageStr.replaceAll("/papi/file/preview", baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview");
                    backgroundImageStr = backgroundImageStr.replaceAll("/api/file/preview", baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview");

                    // The URL is escaped so that it stays inside the single-quoted style attribute
                    // it is written into.
                    tagStyle = "background-image: url(" + escapeHtml(backgroundImageStr) + "); background-repeat: no-repeat;";
                }
            }
        }
        // 单元格外样式，通过style设置宽度
        table.append("<table class='").append(tableClass).append("' style='margin: 0px auto; width: 100%;" + tagStyle + "'>");
        // 设置列样式
        table.append(generateColgroup(columns, generateDataTable));
        // 表格数据
        table.append(generateTbody(maxRows, maxColumns, sheetName, nodeId, compMap, cellGroupMap, spanGroupMap, workbook, context, subFormIndexMap, deTitleRowIndex, deTailRowIndex, deDataMaxRowIndex, handlerMap, rowGroupMap, columnGroupMap));
        table.append("</table>");
        return table.toString();
    }

    /**
     * 根据行索引将所有单元格组装成map
     * @param cells
     * @return java.util.Map<java.lang.String, java.util.Map<java.lang.String, com.zalmevel.common.excellayout.entity.WorkSheetCell>>
     */
    public static Map<String, Map<String, WorkSheetCell>> buildCellGroupMap(List<WorkSheetCell> cells) {
        // Rows and columns are keyed by the cell's own row and col strings, in first-seen order; a
        // second cell at the same row and column replaces the first. Other methods look cells up
        // with keys built as rowIndex + "", so row and col only match when written as plain
        // decimals such as 0 or 12.
        Map<String, Map<String, WorkSheetCell>> cellGroupMap = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(cells)) {
            for (WorkSheetCell cell : cells) {
                Map<String, WorkSheetCell> colMap = new LinkedHashMap<>();
                if (cellGroupMap.containsKey(cell.getRow())) {
                    colMap = cellGroupMap.get(cell.getRow());
                }
                colMap.put(cell.getCol(), cell);
                cellGroupMap.put(cell.getRow(), colMap);
            }
        }
        return cellGroupMap;
    }

    /**
     * 构建合并单元格map
     * @param spans
     * @return
     */
    public static Map<String, WorkSheetSpan> buildSpanGroupMap(List<WorkSheetSpan> spans) {
        // Keys are row_col of the span's top-left cell, e.g. a span starting at row 1, column 0 is
        // stored as 1_0; a second span with the same origin replaces the first.
        Map<String, WorkSheetSpan> spanGroupMap = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(spans)) {
            for (WorkSheetSpan span : spans) {
                spanGroupMap.put(span.getRow() + CONSTANT_UNDERLINE + span.getCol(), span);
            }
        }
        return spanGroupMap;
    }

    /**
     * 构建行对象map
     * @param rows
     * @return
     */
    public static Map<String, WorkSheetRow> buildRowGroupMap(List<WorkSheetRow> rows) {
        // Rows are keyed by list position, not by any index stored on the row, so the list must
        // hold one entry per sheet row in order; generateTr and generateTd look up every index
        // below maxRows here.
        Map<String, WorkSheetRow> rowGroupMap = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(rows)) {
            for (int i = 0; i < rows.size(); i++) {
                rowGroupMap.put(i + "", rows.get(i));
            }
        }
        return rowGroupMap;
    }

    /**
     * 构建列对象map
     * @param columns
     * @return
     */
    public static Map<String, WorkSheetColumn> buildColumnGroupMap(List<WorkSheetColumn> columns) {
        // As with rows, columns are keyed by list position, so key 0 is the first entry.
        Map<String, WorkSheetColumn> columnGroupMap = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(columns)) {
            for (int i = 0; i < columns.size(); i++) {
                columnGroupMap.put(i + "", columns.get(i));
            }
        }
        return columnGroupMap;
    }

    /**
     * 生成表格的列信息
     * @param columns
     * @param generateDataTable
     * @return java.lang.String
     */
    private static String generateColgroup(List<WorkSheetColumn> columns, Boolean generateDataTable) {
        // Writes one col per column entry, hidden ones included, so col positions line up with td
        // column indexes; with no columns nothing is written.
        StringBuilder colgroup = new StringBuilder();
        if (CollectionUtils.isNotEmpty(columns)) {
            colgroup.append("<colgroup>");
            // Detail tables convert widths into percentages of the table width; other tables keep
            // their raw sizes.
            if (generateDataTable) {
                BigDecimal percentColCount = new BigDecimal(0);
                BigDecimal fixedColCount = new BigDecimal(0);
                // Only visible columns count toward the two sums, and every non-percent column,
                // auto ones included, adds its size to the fixed total.
                for (WorkSheetColumn col : columns) {
                    if (!col.isVisible()) {
                        continue;
                    }
                    String colSize =col.getSize() + "";
                    if ("percent".equals(col.getType().value())) {
                        percentColCount = BigDecimalUtil.add(percentColCount, new BigDecimal(colSize));
                    } else {
                        fixedColCount = BigDecimalUtil.add(fixedColCount, new BigDecimal(colSize));
                    }
                }
                ColumnSegType columnSegType;
                // 判断列类型
                if (percentColCount.compareTo(new BigDecimal(0)) > 0 && fixedColCount.compareTo(new BigDecimal(0)) > 0) {
                    if (percentColCount.compareTo(new BigDecimal(100)) < 0) {
                        //当百分比列宽之和小于100%时，设置固定值列的宽度，取剩余100%-百分比累计，参与固定值列的分配
                        columnSegType = ColumnSegType.FIXED_PERCENT;
                    } else {
                        //当百分比列宽之和大于等于100%时,固定值列的宽度设置为0%
                        columnSegType = ColumnSegType.FIXED_PERCENT_THAN_HUNDRED;
                    }
                } else if (percentColCount.compareTo(new BigDecimal(0)) > 0) {
                    //只设置百分比类型列宽
                    columnSegType = ColumnSegType.ONLY_PERCENT;
                } else {
                    //只设置固定值类型列宽
                    columnSegType = ColumnSegType.ONLY_FIXED;
                }
                for (WorkSheetColumn col : columns) {
                    String colSize =col.getSize() + "";
                    // Hidden columns keep their col element but start from width 0. Depending on
                    // the branch this ends up as 0%, 0.0% or a bare 0, and a hidden auto column
                    // still gets auto.
                    if (!col.isVisible()) {
                        //不展示的列设置宽度为0
                        colSize = "0";
                    }
                    if (ColumnSegType.ONLY_FIXED.equals(columnSegType)) {
                        if ("auto".equals(col.getType().value())) {
                            //列宽为自适应时，宽度属性取值为auto
                            colSize = "auto";
                        } else {
                            try {
                                //该列的列宽取值：该列的列宽/固定列宽之和*100%
                                colSize = BigDecimalUtil.mul(BigDecimalUtil.div(new BigDecimal(colSize), fixedColCount, 2), new BigDecimal(100)).doubleValue() + "%";
                            } catch (IllegalAccessException e) {
                                // The checked exception from the BigDecimalUtil helpers is
                                // rethrown unchecked and is not caught anywhere in this class.
                                throw new RuntimeException(e);
                            }
                        }
                    } else if (ColumnSegType.ONLY_PERCENT.equals(columnSegType)) {
                        // With no fixed total, only percent and auto columns get units; any other
                        // column keeps its bare number, which an HTML width attribute reads as
                        // pixels.
                        if ("percent".equals(col.getType().value())) {
                            colSize = colSize + "%";
                        } else if ("auto".equals(col.getType().value())){
                            //列宽为自适应时，宽度属性取值为auto
                            colSize = "auto";
                        }
                    } else if (ColumnSegType.FIXED_PERCENT.equals(columnSegType)) {
                        if ("percent".equals(col.getType().value())) {
                            colSize = colSize + "%";
                        } else if ("auto".equals(col.getType().value())){
                            //列宽为自适应时，宽度属性取值为auto
                            colSize = "auto";
                        } else {
                            try {
                                //该列的列宽取值：该列的列宽/固定列宽之和*(100%-百分比列宽之和)
                                colSize = BigDecimalUtil.mul(BigDecimalUtil.div(new BigDecimal(colSize), fixedColCount, 2), BigDecimalUtil.sub(new BigDecimal(100), percentColCount)).doubleValue() + "%";
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } else {
                        // Percent columns already fill 100% or more, so the remaining fixed
                        // columns get 0%, while percent and auto columns are written as in the
                        // other branches.
                        if ("percent".equals(col.getType().value())) {
                            colSize = colSize + "%";
                        } else if ("auto".equals(col.getType().value())){
                            //列宽为自适应时，宽度属性取值为auto
                            colSize = "auto";
                        } else {
                            // 其他情况下，固定值列宽度属性取值为0%
                            colSize = "0%";
                        }
                    }
                    colgroup.append("<col width=").append(colSize).append(" />");
                }
            } else {
                // e.g. a percent column of 25 gives width=25%, an auto column gives auto, and a
                // fixed column of 120 gives width=120.
                for (WorkSheetColumn col : columns) {
                    String colSize =col.getSize() + "";
                    if (!col.isVisible()) {
                        colSize = "0";
                    }
                    if ("percent".equals(col.getType().value())) {
                        colSize = colSize + "%";
                    } else if ("auto".equals(col.getType().value())) {
                        colSize = "auto";
                    }
                    colgroup.append("<col width=").append(colSize).append(" />");
                }
            }
            colgroup.append("</colgroup>");
        }
        return colgroup.toString();
    }

    /**
     * 生成表格数据内容，遍历行，从行->td
     * @param maxRows
     * @param maxColumns
     * @param sheetName
     * @param nodeId
     * @param cellMap
     * @param spanGroupMap
     * @param workbook
     * @param deTitleRowIndex
     * @param deTailRowIndex
     * @param deDataMaxRowIndex
     * @return java.lang.String
     */
    private static String generateTbody(int maxRows, int maxColumns, String sheetName, String nodeId,
                                        Map<String, LayoutComponentEntity> compMap, Map<String, Map<String, WorkSheetCell>> cellMap,
                                        Map<String, WorkSheetSpan> spanGroupMap, Map<String, Object> workbook, ExporterContext context,
                                        Map<String, String> subFormIndexMap, Integer deTitleRowIndex, Integer deTailRowIndex,
                                        Integer deDataMaxRowIndex, Map<String, EBComponentExportHandler> handlerMap,
                                        Map<String, WorkSheetRow> rowGroupMap, Map<String, WorkSheetColumn> columnGroupMap) {
        StringBuilder tbody = new StringBuilder();
        tbody.append("<tbody>");
        //遍历行
        for (int i = 0; i < maxRows; i++) {
            // Rows strictly between the title and tail markers act as a data-row template, and
            // each one is written deDataMaxRowIndex times with data ids starting at 1. e.g. title
            // 2, tail 5 and a count of 3 write row 3 three times, then row 4 three times, each
            // with ids 1, 2, 3. With no count these rows are left out.
            if (deTitleRowIndex != null && deTailRowIndex != null && i > deTitleRowIndex && i < deTailRowIndex) {
                if (deDataMaxRowIndex != null) {
                    for (int j = 0; j < deDataMaxRowIndex; j++) {
                        tbody.append(generateTr(i, j + 1, maxColumns, sheetName, nodeId, compMap, cellMap, spanGroupMap, workbook, context, subFormIndexMap, handlerMap, rowGroupMap, columnGroupMap));
                    }
                }
            } else if (deTitleRowIndex != null && i == deTitleRowIndex || deTailRowIndex != null && i == deTailRowIndex) {
                // The marker rows are never output; because && binds tighter than ||, a title row
                // is dropped even when no tail row is set, and the same holds for the tail.
                continue;
            } else {
                // Ordinary rows get a null data index, which also clears dataIndex from the
                // context for their cells.
                tbody.append(generateTr(i, null, maxColumns, sheetName, nodeId, compMap, cellMap, spanGroupMap, workbook, context, subFormIndexMap, handlerMap, rowGroupMap, columnGroupMap));
            }
        }
        tbody.append("</tbody>");
        return tbody.toString();
    }

    private static String generateTr(int rowIndex, Integer dataIndex, int maxColumns, String sheetName, String nodeId,
                                     Map<String, LayoutComponentEntity> compMap, Map<String, Map<String, WorkSheetCell>> cellMap,
                                     Map<String, WorkSheetSpan> spanGroupMap, Map<String, Object> workbook, ExporterContext context,
                                     Map<String, String> subFormIndexMap, Map<String, EBComponentExportHandler> handlerMap,
                                     Map<String, WorkSheetRow> rowGroupMap, Map<String, WorkSheetColumn> columnGroupMap) {
        //处理行，如果当前行是隐藏行，则设置高度为0，样式visibility: hidden;
        Map<String, Object> extParams = MapUtils.isEmpty(context.getExtParams()) ? new HashMap<>() : context.getExtParams();
        StringBuilder tr = new StringBuilder();
        WorkSheetRow workSheetRow = rowGroupMap.get(rowIndex + "");
        // Visible rows get their stored height in pixels, e.g. size 30 gives height: 30px; hidden
        // rows keep their tr but collapse to 0px and are hidden.
        String trStyle = workSheetRow.isVisible() ? "height: " + workSheetRow.getSize() + "px;" : "height: 0px; visibility: hidden;";
        // The data index goes into the context's shared extension map before any cell renders, so
        // handlers called for this row's components see it; a row without one removes the key, so
        // the previous row's index does not carry over.
        if (dataIndex != null) {
            tr.append("<tr data-id = '").append(dataIndex).append("' style='").append(trStyle).append("'>");
            extParams.put("dataIndex", dataIndex);
        } else {
            tr.append("<tr style='").append(trStyle).append("'>");
            extParams.remove("dataIndex");
        }
        context.setExtParams(extParams);
        Map<String, WorkSheetCell> cellMap1 = cellMap.get(rowIndex + "");

        //明细表中含有子明细起止标记或嵌套明细表的行不输出
        if (MapUtils.isNotEmpty(cellMap1) && !"Sheet1".equals(sheetName) && compMap.containsKey(sheetName)) {
            LayoutComponentEntity sheetComp = compMap.get(sheetName);
            if (sheetComp != null && MapUtils.isNotEmpty(sheetComp.getConfigMap())) {
                Map<String, Object> configMap = sheetComp.getConfigMap();
                if (FreeFormUtil.checkMapContainsValue(configMap, "type") &&
                        CONSTANT_DETAIL_TABLE.equals(configMap.get("type").toString())) {
                    for (Map.Entry<String, WorkSheetCell> entry : cellMap1.entrySet()) {
                        WorkSheetCell cell = entry.getValue();
                        WorkSheetCellStyle style = cell.getStyle();
                        if (style != null && MapUtils.isNotEmpty(style.getCellType())) {
                            Map<String, Object> cellType = style.getCellType();
                            if (cellType.get("type") != null && StringUtils.isNotEmpty(cellType.get("type").toString())) {
                                String type = cellType.get("type").toString();
                                // One marker cell drops the whole row, even though the context was
                                // already updated above; the empty string adds nothing to the
                                // tbody.
                                if ("de_sub_start".equals(type) || "de_sub_end".equals(type) || CONSTANT_DETAIL_TABLE.equals(type)) {
                                    return "";
                                }
                            }
                        }
                    }
                }
            }
        }

        //遍历列
        for (int i = 0; i < maxColumns; i++) {
            // generateTd runs for each column the loop reaches; columns skipped by the jump below
            // get no call at all.
            tr.append(generateTd(rowIndex, i, dataIndex, sheetName, nodeId, compMap, cellMap1, spanGroupMap, workbook, context, subFormIndexMap, handlerMap, rowGroupMap, columnGroupMap));
            // 当前单元格存在列合并时，跳过被合并的列
            if (MapUtils.isNotEmpty(cellMap1) && cellMap1.containsKey(i + "")) {
                int colspan = 1;
                if (MapUtils.isNotEmpty(spanGroupMap) && spanGroupMap.containsKey(rowIndex + CONSTANT_UNDERLINE + i)) {
                    WorkSheetSpan span = spanGroupMap.get(rowIndex + CONSTANT_UNDERLINE + i);
                    colspan = span.getColCount();
                }
                i = i + colspan - 1;
            }
        }
        tr.append("</tr>");
        return tr.toString();
    }


    private static String generateTd(int rowIndex, int colIndex, Integer dataIndex, String sheetName, String nodeId,
                                     Map<String, LayoutComponentEntity> compMap, Map<String, WorkSheetCell> cellMap,
                                     Map<String, WorkSheetSpan> spanGroupMap, Map<String, Object> workbook,
                                     ExporterContext context, Map<String, String> subFormIndexMap,
                                     Map<String, EBComponentExportHandler> handlerMap, Map<String, WorkSheetRow> rowGroupMap,
                                     Map<String, WorkSheetColumn> columnGroupMap) {
        StringBuilder td = new StringBuilder();
        // 合并单元格时的行数
        int rowspan = 1;
        // 合并单元格时的列数
        int colspan = 1;
        // e.g. sheet Sheet1, row 2, column 3 gives cell_Sheet1_2_3; with nodeId n1 the td also
        // gets cell_n1_2_3, so styles can target the cell by sheet name or by node id.
        String tdClass = "cell_" + sheetName + "_" + rowIndex + "_" + colIndex;
        if (StringUtils.isNotEmpty(nodeId)) {
            tdClass = tdClass + " cell" + CONSTANT_UNDERLINE + nodeId +CONSTANT_UNDERLINE + rowIndex + CONSTANT_UNDERLINE + colIndex;
        }
        // Only the top-left cell of a merged area gets real rowspan and colspan values; every
        // other td is written with 1 and 1.
        if (MapUtils.isNotEmpty(spanGroupMap) && spanGroupMap.containsKey(rowIndex + CONSTANT_UNDERLINE + colIndex)) {
            WorkSheetSpan span = spanGroupMap.get(rowIndex + CONSTANT_UNDERLINE + colIndex);
            //如果当前单元格有合并单元格的css配置，则需获取行列合并的数量
            rowspan = span.getRowCount();
            colspan = span.getColCount();
        }
        WorkSheetRow workSheetRow = rowGroupMap.get(rowIndex + "");
        //处理td样式，如果当前行是隐藏行，则设置样式visibility: hidden;
        StringBuilder tdStyle = new StringBuilder();
        tdStyle.append("style='");
        // A hidden row hides every td inline and adds excel-hide, while a hidden column only adds
        // the excel-hide-cell class, with no inline style.
        if (!workSheetRow.isVisible()) {
            tdStyle.append("visibility: hidden;");
            //增加用于隐藏行的类
            tdClass = tdClass + " excel-hide";
        }
        //Excel中隐藏的列
        WorkSheetColumn workSheetColumn = columnGroupMap.get(colIndex + "");
        // A column index with no entry in the column map is treated as visible.
        if (workSheetColumn != null && !workSheetColumn.isVisible()) {
            //增加用于隐藏列的类
            tdClass = tdClass + " excel-hide-cell";
        }
        if (MapUtils.isNotEmpty(cellMap) && cellMap.containsKey(colIndex + "")) {
            WorkSheetCell workSheetCell = cellMap.get(colIndex + "");
            WorkSheetCellStyle style = workSheetCell.getStyle();
            WorkSheetCellTag tag = workSheetCell.getTag();
            if (tag != null && tag.getAttrs() != null) {
                WorkSheetCellAttrs attrs = tag.getAttrs();
                //如果行未隐藏，隐藏当前的单元格
                if (workSheetRow.isVisible() && attrs.isHide()) {
                    tdStyle.append("visibility: hidden;");
                }
                if (attrs.getStyle() != null) {
                    tdStyle.append(escapeHtml(String.valueOf(attrs.getStyle())));
                }
            }
            // The style attribute opened above is closed here for existing cells and in the outer
            // else branch for missing ones, so each path closes it once.
            tdStyle.append("'");
            //如果当前单元格为自定义组件
            if (style != null && MapUtils.isNotEmpty(style.getCellType())) {
                Map<String, Object> cellType = style.getCellType();
                if (cellType.get("comId") != null && StringUtils.isNotEmpty(cellType.get("comId").toString())) {
                    td.append("<td class='").append(tdClass).append("' rowspan='").append(rowspan).append("' colspan='").append(colspan).append("' ").append(tdStyle).append(">");
                    String comId = cellType.get("comId").toString();
                    LayoutComponentEntity component = compMap.get(comId);
                    // A comId with no matching component leaves the td empty.
                    if (component != null) {
                        td.append(generateHtml(compMap, workbook, context, subFormIndexMap, handlerMap, component));
                    }
                    td.append("</td>");
                } else if (cellType.get("type") != null && StringUtils.isNotEmpty(cellType.get("type").toString())){
                    // 明细表专用单元格
                    td.append("<td class='").append(tdClass).append("' rowspan='").append(rowspan).append("' colspan='").append(colspan).append("' ").append(tdStyle).append(">");
                    // Detail-table cells find their component by sheet name, which for nested
                    // detail sheets is the detail component's id.
                    LayoutComponentEntity detailComponent = compMap.get(sheetName);
                    Map<String, Object> detailConfigMap = detailComponent.getConfigMap();
                    if (MapUtils.isNotEmpty(detailConfigMap)) {
                        String type = cellType.get("type").toString();
                        String title = FreeFormUtil.getStringValueByKey(detailConfigMap, "title");
                        String describe = FreeFormUtil.getStringValueByKey(detailConfigMap, "describe");
                        // The title and the description come from the detail component's config,
                        // not from the cell, and each is written only when non-empty.
                        if (DE_TITLE_TEXT.equals(type)) {
                            td.append("<div class='detail-title-content'>");
                            if (StringUtils.isNotEmpty(title)) {
                                td.append("<div class='detail-title'>");
                                td.append(escapeHtml(title));
                                td.append("</div>");
                            }
                            if (StringUtils.isNotEmpty(describe)) {
                                td.append("<span class='detail-desc'>")
                                        .append(escapeHtml(describe))
                                        .append("</span>");
                            }
                            td.append("</div>");
                        } else if (DE_SERIAL_TITLE.equals(type)) {
                            td.append("<span style='padding: 5px;'>" + SystemEnv.getHtmlLabelName(27527L, "序号") + "</span>");
                        } else if (DE_SERIAL_NUM.equals(type)) {
                            td.append("<span style='padding: 5px;'>")
                                    .append(dataIndex)
                                    .append("</span>");
                        } else if (DE_CHECK_ALL.equals(type) || DE_CHECK_SINGLE.equals(type)) {
                            // 勾选框
                            td.append("<span></span>");
                        }
                    }
                    td.append("</td>");
                }
            } else if (workSheetCell.getValue() != null && StringUtils.isNotEmpty(workSheetCell.getValue())){
                td.append("<td class='").append(tdClass).append("' rowspan='").append(rowspan).append("' colspan='").append(colspan).append("' ").append(tdStyle).append(">");
                //获取单元格的值
                td.append("<span style='white-space: pre-line;'>").append(escapeHtml(String.valueOf(workSheetCell.getValue()))).append("</span>");
                td.append("</td>");
            } else {
                //空白的td
                appendColTd(rowIndex, colIndex, rowspan, colspan, tdClass, tdStyle.toString(), spanGroupMap, td);
            }
        } else {
            //空白的td
            tdStyle.append("'");
            appendColTd(rowIndex, colIndex, rowspan, colspan, tdClass, tdStyle.toString(), spanGroupMap, td);
        }
        return td.toString();
    }

    /**
     * 增加列单元格
     * @param rowIndex
     * @param colIndex
     * @param rowspan
     * @param colspan
     * @param tdClass
     * @param tdStyle
     * @param spanGroupMap
     * @param td
     */
    private static void appendColTd(int rowIndex, int colIndex, int rowspan, int colspan, String tdClass, String tdStyle, Map<String, WorkSheetSpan> spanGroupMap, StringBuilder td) {


        // Every span in the sheet is scanned for each blank position. e.g. a span at row 1, column
        // 0 with rowCount 3 and colCount 2 covers rows 2 and 3 in columns 0 and 1 through the
        // first test and row 1, column 1 through the second; the origin at row 1, column 0 is
        // never treated as covered.
        boolean isColTd = false;
        // 判断该单元格是否为合并单元格的子列单元格，如果是，则不生成，如D2-F2合并单元格，D2是需要生成的，E2和F2需要被合并
        for (Map.Entry<String, WorkSheetSpan> map : spanGroupMap.entrySet()) {
            WorkSheetSpan sheetSpan = map.getValue();
            if (sheetSpan.getRowCount() > 1){
                // 行合并数 > 1
                if (rowIndex > sheetSpan.getRow() && rowIndex < (sheetSpan.getRow() + sheetSpan.getRowCount())){
                    // 基本判断： A列1行到A列5行合并，那么A列2行到A列5行需要被合并，即不生成,在基本判断基础上，还需增加列是否正确的判断
                    if (colIndex >= sheetSpan.getCol() && colIndex < sheetSpan.getCol() + sheetSpan.getColCount()){
                        isColTd = true;
                        break;
                    }
                }
            }
            if (sheetSpan.getColCount() > 1) {
                // 列合并数 > 1
                // 基本判断： A列1行到C列1行合并，那么B列1行到C列1行需要被合并，即不生成，在基本判断基础上，还需增加行是否正确的判断
                if (rowIndex == sheetSpan.getRow() && colIndex > sheetSpan.getCol() && colIndex < sheetSpan.getCol() + sheetSpan.getColCount()){
                    isColTd = true;
                    break;
                }
            }
        }
        if (!isColTd){
            td.append("<td class='").append(tdClass).append("' rowspan='").append(rowspan).append("' colspan='").append(colspan).append("' ").append(tdStyle).append(">");
            // An uncovered blank position gets a td holding a single space, so the row keeps one
            // cell for each position not covered by a span.
            td.append("<span style='white-space: pre-line;'> </span>");
            td.append("</td>");
        }
    }

    /**
     * @param compMap
     * @param workbook
     * @param context
     * @param subFormIndexMap
     * @param handlerMap
     * @param component
     * @return java.lang.String
     */
    private static String generateHtml(Map<String, LayoutComponentEntity> compMap, Map<String, Object> workbook, ExporterContext context,
                                       Map<String, String> subFormIndexMap, Map<String, EBComponentExportHandler> handlerMap, LayoutComponentEntity component) {
        String comId = component.getId();
        String comType = component.getType();
        // The component's excel.nodeId is passed on to any nested table, so that table's cells
        // also get cell_<nodeId>_row_col classes.
        Map<String, Object> configMap = component.getConfigMap();
        Map<String, Object> excel = (Map<String, Object>) configMap.get("excel");
        String nodeId;
        if (MapUtils.isNotEmpty(excel) && excel.containsKey("nodeId")) {
            nodeId = excel.get("nodeId").toString();
        } else {
            nodeId = "";
        }
        // The handler builds the component's own node first, and nested content is attached as
        // child nodes before getCompHtml is read.
        if (MapUtils.isNotEmpty(handlerMap) && handlerMap.containsKey(comType)) {
            EBComponentExportHandler handler = handlerMap.get(comType);
            ComponentNode componentNode = handler.generateHtml(component, context);
            if (CONSTANT_DETAIL_TABLE.equals(comType)) {
                //生成明细表
                ComponentNode childNode = new ComponentNode(generateTable(compMap, comId, nodeId, workbook, context, true, subFormIndexMap, handlerMap, "detail-table-content-table"), null);
                childNode.setParentNode(componentNode);
                componentNode.setChildNodes(Collections.singletonList(childNode));
            } else if (CONSTANT_TAB_CONTROL.equals(comType) || CONSTANT_COLLAPSE.equals(comType)) {
                //生成选项卡和折叠面板条目
                List<ComponentNode> childNodes = buildTabOrCollapseChildNodes(compMap, workbook, context, subFormIndexMap, handlerMap, component, componentNode, nodeId);
                componentNode.setChildNodes(childNodes);
            } else if (CONSTANT_MULTI_CONTENT.equals(comType)) {
                //生成ColumsGroup
                List<ComponentNode> childNodes = buildMultiContentChildNodes(compMap, workbook, context, subFormIndexMap, handlerMap, component, componentNode, nodeId);
                componentNode.setChildNodes(childNodes);
            }
            // InternalTitle wraps the handler's HTML in a span instead of returning it directly;
            // when the associated field uses financial format and belongs to a sub form, the
            // financial header from NumberUtil is added after the span.
            if (INTERNAL_TITLE.equals(comType)) {
                StringBuilder compHtml = new StringBuilder();
                if (configMap.containsKey("associatedId") && configMap.get("associatedId") != null && StringUtils.isNotEmpty(configMap.get("associatedId").toString())) {
                    LayoutComponentEntity fieldComponent = compMap.get(configMap.get("associatedId").toString());
                    if (fieldComponent != null && MapUtils.isNotEmpty(fieldComponent.getConfigMap())) {
                        Map<String, Object> fieldConfigMap = fieldComponent.getConfigMap();
                        boolean financialFormat = HtmlUtil.findKeyBooleanValueByMap(fieldConfigMap, "financialFormat");
                        boolean isSubForm = HtmlUtil.findKeyValueByMap(fieldConfigMap, "subFormId") != null &&
                                StringUtils.isNotEmpty(HtmlUtil.findKeyValueByMap(fieldConfigMap, "subFormId").toString());
                        if (financialFormat && isSubForm) {
                            compHtml.append("<span class='internal-title financial-title-excel'>");
                            compHtml.append(componentNode.getCompHtml());
                            compHtml.append("</span>");
                            // financialDigit defaults to 0 when absent; a present value must parse
                            // as an int, or Integer.parseInt throws.
                            int financialDigit =
                                    HtmlUtil.findKeyValueByMap(fieldConfigMap, "financialDigit") != null ?
                                            Integer.parseInt(HtmlUtil.findKeyValueByMap(fieldConfigMap, "financialDigit")
                                                    .toString()) : 0;
                            compHtml.append(NumberUtil.toFinancialHead(financialDigit, true, true));
                        } else {
                            compHtml.append("<span class='internal-title'>");
                            compHtml.append(componentNode.getCompHtml());
                            compHtml.append("</span>");
                        }
                    } else {
                        compHtml.append("<span class='internal-title'>");
                        compHtml.append(componentNode.getCompHtml());
                        compHtml.append("</span>");
                    }
                } else {
                    compHtml.append("<span class='internal-title'>");
                    compHtml.append(componentNode.getCompHtml());
                    compHtml.append("</span>");
                }
                return compHtml.toString();
            }
            return componentNode.getCompHtml();
        } else {
            // A component type with no handler is logged and renders as an empty string, so its
            // cell stays blank.
            logger.info("组件类型: {}不存在handler", comType);
        }
        return "";
    }

    private static List<ComponentNode> buildTabOrCollapseChildNodes(Map<String, LayoutComponentEntity> compMap, Map<String, Object> workbook, ExporterContext context,
                                                                    Map<String, String> subFormIndexMap, Map<String, EBComponentExportHandler> handlerMap,
                                                                    LayoutComponentEntity component, ComponentNode componentNode, String nodeId) {
        String comId = component.getId();
        String comType = component.getType();
        ComponentNode childNode;
        List<ComponentNode> childNodes = new ArrayList<>();
        List<String> sheetNameList = new ArrayList<>();
        // A tab control renders one sheet per tab option, named by the option's uid; a collapse
        // panel renders a single sheet named by its own id.
        if (CONSTANT_TAB_CONTROL.equals(comType)) {
            List<Map<String, Object>> tabOptionTitle = (List<Map<String, Object>>) component.getConfigMap().get("tabOptionTitle");
            for (Map<String, Object> tabOption : tabOptionTitle) {
                sheetNameList.add(tabOption.get("uid").toString());
            }
        } else {
            sheetNameList.add(comId);
        }
        if (CollectionUtils.isNotEmpty(sheetNameList)) {
            for (int i = 0; i < sheetNameList.size(); i++) {
                String sheetName = sheetNameList.get(i);
                if (CONSTANT_TAB_CONTROL.equals(comType)) {
                    String tableClass = "";
                    // Tab sheets get no nodeId, so their cells carry only the sheet-name class;
                    // collapse sheets keep the panel's nodeId class. Both use an empty table
                    // class.
                    childNode = new ComponentNode(generateTable(compMap, sheetName, "", workbook, context, false, subFormIndexMap, handlerMap, tableClass), null);
                } else {
                    childNode = new ComponentNode(generateTable(compMap, sheetName, nodeId, workbook, context, false, subFormIndexMap, handlerMap, ""), null);
                }
                // Children are returned in tab order and point back to the component's node; a tab
                // whose sheet is missing still yields a child with empty HTML.
                childNode.setParentNode(componentNode);
                childNodes.add(childNode);
            }
        }
        return childNodes;
    }

    /**
     * 获取ColumnsGroup的html
     * @param compMap
     * @param workbook
     * @param context
     * @param subFormIndexMap
     * @param handlerMap
     * @param component
     * @param componentNode
     * @param nodeId
     * @return java.util.List<com.zalmevel.ebuilder.common.handler.export.ComponentNode>
     */
    private static List<ComponentNode> buildMultiContentChildNodes(Map<String, LayoutComponentEntity> compMap, Map<String, Object> workbook, ExporterContext context,
                                                                   Map<String, String> subFormIndexMap, Map<String, EBComponentExportHandler> handlerMap,
                                                                   LayoutComponentEntity component, ComponentNode componentNode, String nodeId) {
        String comId = component.getId();
        ComponentNode childNode;
        List<ComponentNode> childNodes = new ArrayList<>();
        Map<String, Object> configMap = component.getConfigMap();
        Map<String, Object> excel = (Map<String, Object>) configMap.get("excel");
        // multiCells is a list of lines: each non-empty line becomes one child node, and within a
        // line a map is a cell while a true Boolean inserts a line break.
        if (MapUtils.isNotEmpty(excel) && excel.containsKey("multiCells")) {
            List<List<Object>> multiCells = (List<List<Object>>) excel.get("multiCells");
            if (CollectionUtils.isNotEmpty(multiCells)) {
                for (int i = 0; i < multiCells.size(); i++) {
                    List<Object> multiCell = multiCells.get(i);
                    if (CollectionUtils.isNotEmpty(multiCell)) {
                        StringBuilder childHtml = new StringBuilder();
                        for (int j = 0; j < multiCell.size(); j++) {
                            Object cell = multiCell.get(j);
                            if (cell != null) {
                                if (cell instanceof Map && MapUtils.isNotEmpty(((Map<?, ?>) cell))) {
                                    // 处理multiCells中的单元格
                                    String childClass = "cell_" + comId + CONSTANT_UNDERLINE + i + CONSTANT_UNDERLINE + j;
                                    if (StringUtils.isNotEmpty(nodeId)) {
                                        childClass = childClass + " cell" + CONSTANT_UNDERLINE + nodeId +CONSTANT_UNDERLINE + i + CONSTANT_UNDERLINE + j;
                                    }
                                    childHtml.append("<span style='display:inline-block;'>");
                                    StringBuilder spanStyle = new StringBuilder();
                                    // spanStyle opens the style attribute, and its closing quote
                                    // is appended with the inner span below, giving <span
                                    // class='…' style='…'>.
                                    spanStyle.append(" style='");
                                    if (((Map<?, ?>) cell).containsKey("tag") && ((Map<?, ?>) cell).get("tag") != null) {
                                        // 处理tag中的hide和style
                                        Object tag = ((Map<?, ?>) cell).get("tag");
                                        if (tag != null && tag instanceof Map && MapUtils.isNotEmpty((Map<String, Object>) tag)) {
                                            Object attrs = ((Map<?, ?>) tag).get("attrs");
                                            if (attrs != null && attrs instanceof Map && MapUtils.isNotEmpty(((Map<String, Object>) attrs))) {
                                                // hide is read through its string form, so both a
                                                // Boolean true and the string true hide the cell.
                                                if (((Map<String, Object>) attrs).containsKey("hide") && Boolean.parseBoolean(((Map<String, Object>) attrs).get("hide").toString())) {
                                                    spanStyle.append("visibility: hidden;");
                                                }
                                                if (((Map<String, Object>) attrs).containsKey("style") &&
                                                        StringUtils.isNotEmpty(((Map<String, Object>) attrs).get("style").toString())) {
                                                    spanStyle.append(escapeHtml(((Map<String, Object>) attrs).get("style").toString()));
                                                }
                                            }
                                        }
                                    }
                                    childHtml.append("<span class='").append(childClass).append("'").append(spanStyle).append("'").append(">");
                                    // A nodeId takes priority over a value; a nodeId with no
                                    // matching component leaves the inner span empty.
                                    if (((Map<String, Object>) cell).containsKey("nodeId") && ((Map<?, ?>) cell).get("nodeId") != null) {
                                        // 获取组件html
                                        String childNodeId = ((Map<?, ?>) cell).get("nodeId").toString();
                                        // Nested components go back through generateHtml, so a
                                        // multi-content cell can itself hold a detail table, tabs
                                        // or another multi-content block.
                                        LayoutComponentEntity childComponent = compMap.get(childNodeId);
                                        if (childComponent != null) {
                                            childHtml.append(generateHtml(compMap, workbook, context, subFormIndexMap, handlerMap, childComponent));
                                        }
                                    } else if (((Map<String, Object>) cell).containsKey("value") && ((Map<?, ?>) cell).get("value") != null) {
                                        // 获取单元格的值
                                        childHtml.append("<span>" + escapeHtml(((Map<?, ?>) cell).get("value").toString()) + "</span>");
                                    }
                                    childHtml.append("</span>");
                                    childHtml.append("</span>");
                                } else if (cell instanceof Boolean && Boolean.parseBoolean(cell.toString())) {
                                    // 处理是否换行
                                    childHtml.append("<br>");
                                }
                            }
                        }
                        childNode = new ComponentNode(childHtml.toString(), null);
                        childNode.setParentNode(componentNode);
                        childNodes.add(childNode);
                    }
                }
            }
        }
        return childNodes;
    }

    /**
     * Applied to sheet text, detail titles and descriptions, attrs style strings and the
     * background image URL; component HTML returned by handlers is inserted without it.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // escapeHtml4 leaves the single quote alone, but every attribute this class writes is
        // wrapped in single quotes, so it is turned into &#39; as well. A null value comes back as
        // null.
        return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }
}
