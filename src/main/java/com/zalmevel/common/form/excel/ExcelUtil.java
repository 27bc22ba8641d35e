/*
 * Reads cells from the sheets of the workbook returned by getBook() into SheetData, RowData and
 * CellData lists, and declares import limits and error message constants. Reading flows from
 * getSheetDataList or getRowDatas into getRowDatasByConfig, which clamps the row and column range
 * and, per cell, calls getCellDataByComponentConfig for configured columns or getCellData
 * otherwise; both end in getCellString. getColumnComponentConfig infers a per-column config from
 * the first non-null cell, and getComponentConfig picks date and time configs only for the exact
 * format strings isAutoIdentifyDate accepts. Separate helpers format values for display, strip
 * characters from sheet and file names, and count non-empty rows.
 */
package com.zalmevel.common.form.excel;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.excel.model.SheetData;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.XLSUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelUtil extends XLSUtil {

    public static final String DATE_FORMATTER = "yyyy-MM-dd HH:mm:ss";
    /**
     * 导数Excel-最大单sheet导入行数
     */
    public static final int MAX_IMPORT_ROW = 2999;
    /**
     * 导数Excel-最大导入列数500列
     *
     */
    public static final int MAX_IMPORT_COL = 500;
    /**
     * 预览导入最大行数
     */
    public static final int PREVIEW_IMPORT_ROW = 101;
    public static final int PREVIEW_FORM_IMPORT_ROW = 99;
    /**
     * 付费用户引流导数最大行
     */
    public static final int MAX_PAY_USERSIMPORT_ROW = 500;
    /**
     * 非付费用户引流导数最大行
     */
    public static final int MAX_FREE_USERSIMPORT_ROW = 100;

    /**
     * 表单导入文件最大值
     */
    public static final Long MAX_IMPORT_SIZE = 1048576L;

    /**
     * 下拉框导入最大条目数
     */
    public static final int MAX_OPTION_NUM = 30;

    /**
     * 下拉框选项分割符
     */
    public static final String OPTION_SPLIT = ",";

    /**
     * 必填错误消息
     */
    public static final String MSG_ERROR_REQUIRE = "此项不能为空";
    /**
     * 格式错误消息
     */
    public static final String MSG_ERROR_FORMAT = "此项格式不正确";
    /**
     * 重复错误消息
     */
    public static final String MSG_ERROR_REPEAT = "此项存在重复数据";
    /**
     * 不存在错误提示消息
     */
    public static final String MSG_ERROR_NOEXIST = "此项数据不存在";
    /**
     * 唯一限制,不满足校验
     */
    public static final String MSG_ERROR_UNIQUE = "此项数据不满足字段重复值校验";
    /**
     * 明细表唯一限制,不满足校验
     */
    public static final String MSG_ERROR_SUB_UNIQUE = "当前明细表数据不满足字段重复值校验";
    /**
     * 唯一限制,不满足校验,excel中数据重复
     */
    public static final String MSG_ERROR_UNIQUE_EXCEL = "此项数据不满足字段重复值校验(EXCEL数据重复)";
    public static final String MSG_ERROR_UNIQUE_EXCEL_UPDATE = "此项数据不满足字段重复值校验(EXCEL数据重复或更新数据重复)";

    /**
     * 重复员工提示语
     */
    public static final String USER_IMPORT_MSG_ERROR = "系统内有重名人员,请从下拉框中选择导入的具体人员后重新导入数据,或填写工号导入";

    /**
     * 关联类型暂不支持
     */
    public static final String MSG_ERROR_NO_SUPPORT = "此关联类型暂不支持，请联系管理员";
    public static final String MSG_ERROR_ROW_ID_NOT_FIND = "未找到对应明细行";

    /**
     * 获取文件的所有sheet
     *
     * @return
     */
    public static List<Sheet> getSheetList() {
        // Sheets are added in workbook order, so position i in the list is the same index that
        // getSheetAt(i) and the sheetIndex of getSheetDataList use. A workbook with no sheets
        // yields an empty list, not null.
        List<Sheet> sheetList = new ArrayList<>();
        int sheetNum = getBook().getNumberOfSheets();
        if (sheetNum > 0) {
            for (int i = 0; i < sheetNum; i++) {
                sheetList.add(getBook().getSheetAt(i));
            }
        }
        return sheetList;
    }

    /**
     * 获取开始行和结束行之间的数据
     *
     * @param beginRow
     * @param endRow
     * @return
     */
    public static List<SheetData> getSheetDataList(int beginRow, int endRow) {
        // Passing 0 for both column bounds makes getRowDatasByConfig read each row from column 0
        // up to that row's own getLastCellNum, so rows of different width keep all their cells.
        return getSheetDataList(beginRow, endRow, 0, 0);
    }

    /**
     * 获取开始行和结束行之间的数据
     *
     * @param beginRow
     * @param endRow
     * @param beginCol 开始列,包括此列
     * @param endCol   结束列，不包括此列
     * @return 返回格式[[{},{},{},{}],[{},{}]]
     */
    public static List<SheetData> getSheetDataList(int beginRow, int endRow, int beginCol, int endCol) {
        // Each sheet is read with an empty config map, so cells carry plain values without a
        // component config. A sheet whose range yields null or no rows is left out, which is why
        // SheetData keeps its own sheetIndex instead of relying on list position; with an empty
        // middle sheet the result holds indexes 0 and 2.
        List<Sheet> sheetList = getSheetList();
        List<SheetData> dataList = new ArrayList<>();
        if (sheetList != null && sheetList.size() > 0) {
            for (int i = 0; i < sheetList.size(); i++) {
                Sheet sheet = sheetList.get(i);
                SheetData data = new SheetData();
                List<RowData> rows = getRowDatasByConfig(sheet, new HashMap<>(), beginRow, endRow, beginCol, endCol);
                if (rows != null && rows.size() > 0) {
                    data.setName(sheet.getSheetName());
                    data.setRows(rows);
                    data.setSheetIndex(i);
                    // getMaxColumnIndex returns the largest getLastCellNum across rows, which is
                    // one past the last used column index.
                    data.setMaxColumnIndex(getMaxColumnIndex(sheet));
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    /**
     * 根据开始行、结束行、开始列、结束列和表单索引获取值
     *
     * @param beginRow   开始行
     * @param endRow     结束行
     * @param beginCol   开始列
     * @param endCol     结束列
     * @param sheetIndex 表单索引
     * @return
     */
    public static List<SheetData> getSheetDataList(int beginRow, int endRow, int beginCol, int endCol, int sheetIndex) {
        // Unlike the all-sheets variant, this reads through getRowDatas, which turns the empty
        // type map into an empty config map, so cell values come out the same way. An index at or
        // beyond the sheet count returns an empty list rather than throwing.
        List<Sheet> sheetList = getSheetList();
        List<SheetData> dataList = new ArrayList<>();
        if (sheetList != null && sheetList.size() > sheetIndex) {
            Sheet sheet = sheetList.get(sheetIndex);
            SheetData data = new SheetData();
            List<RowData> rows = getRowDatas(sheet, new HashMap<>(), beginRow, endRow, beginCol, endCol);
            if (rows != null && rows.size() > 0) {
                data.setName(sheet.getSheetName());
                data.setRows(rows);
                data.setSheetIndex(sheetIndex);
                data.setMaxColumnIndex(getMaxColumnIndex(sheet));
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * 获取开始行和结束行之间的数据
     * 跳过空 行
     *
     * @param beginRow
     * @param endRow
     * @param sheetIndex
     * @return
     */
    public static List<SheetData> getSheetDataList(int beginRow, int endRow, int sheetIndex) {
        // Both column bounds are 0, so every cell up to each row's last cell is read; rows that
        // are missing or have no cells are dropped by getRowDatasByConfig, while a row whose cells
        // are all blank is still kept with "" values.
        return getSheetDataList(beginRow, endRow, 0, 0, sheetIndex);
    }

    /**
     * 根据索引获取sheet
     *
     * @param sheetIndex
     * @return
     */
    public static Sheet getSheet(int sheetIndex) {
        return getBook().getSheetAt(sheetIndex);
    }

    /**
     * 根据配置获取每个单元格的数据和控件类型
     *
     * @param sheet
     * @param columnComponentConfig
     * @param row
     * @return
     */
    public static List<CellData> getRowDataByConfig(Sheet sheet, Map<Integer, ComponentConfigDto> columnComponentConfig, int row) {
        // Reads exactly one row by passing it as both bounds. Null is returned when the row index
        // is past the last row, the row does not exist, or it has no cells; otherwise the cells
        // are decoded with the given per-column configs.
        List<RowData> rowDatas = getRowDatasByConfig(sheet, columnComponentConfig, row, row);
        if (rowDatas != null && rowDatas.size() > 0) {
            return rowDatas.get(0).getCells();
        }
        return null;
    }


    /**
     * 根据列的索引获取列数据
     *
     * @param sheet
     * @param col
     * @return
     */

    public static List<CellData> getColData(Sheet sheet, int col) {
        // Rows that do not exist are skipped rather than given a placeholder, so a list position
        // is not a row index: with rows 0, 1 and 3 present, row 3's value sits at position 2. A
        // missing cell in an existing row still adds an entry, with the null that getCellString
        // gives for a null cell. A negative col returns null.
        List<CellData> cells = new ArrayList<>();
        if (col >= 0) {
            int endRow = sheet.getLastRowNum();
            for (int index = 0; index <= endRow; index++) {
                Row row = sheet.getRow(index);
                if (row != null) {
                    Cell cell = row.getCell(col);
                    cells.add(new CellData(col, getCellString(cell)));
                }
            }
            return cells;
        }
        return null;
    }

    /**
     * 根据列的索引获取列数据
     *
     * @param col      需要获取数据的列索引
     * @param beginRow 开始行
     * @param endRow   结束行
     * @return
     */

    public static List<CellData> getColData(Sheet sheet, int col, int beginRow, int endRow) {
        List<CellData> cells = new ArrayList<>();
        if (col >= 0) {
            // The row range is inclusive and clamped to the sheet: a negative beginRow becomes 0
            // and an endRow past getLastRowNum is cut to it. If the clamped range is empty, for
            // example beginRow 5 on a sheet whose last row is 3, null is returned instead of an
            // empty list.
            if (beginRow < 0) {
                beginRow = 0;
            }
            if (endRow > sheet.getLastRowNum()) {
                endRow = sheet.getLastRowNum();
            }
            if (beginRow > endRow) {
                return null;
            }
            for (int index = beginRow; index <= endRow; index++) {
                Row row = sheet.getRow(index);
                if (row != null) {
                    Cell cell = row.getCell(col);
                    cells.add(new CellData(col, getCellString(cell)));
                }
            }
            return cells;
        }
        return null;
    }

    /**
     * 获取表单最大列索引
     *
     * @param sheet
     * @return
     */
    public static int getMaxColumnIndex(Sheet sheet) {
        // The result is the largest getLastCellNum of any row, which POI reports as the last cell
        // index plus one, so cells in columns 0 to 2 give 3. Missing rows are skipped and a sheet
        // with no rows gives 0.
        int endRow = sheet.getLastRowNum();
        int maxColumnIndex = 0;
        if (endRow >= 0) {
            for (int index = 0; index <= endRow; index++) {
                Row row = sheet.getRow(index);
                if (row != null) {
                    int lastCellNum = row.getLastCellNum();
                    maxColumnIndex = maxColumnIndex > lastCellNum ? maxColumnIndex : lastCellNum;
                }
            }
        }
        return maxColumnIndex;
    }

    /**
     * 获取开始和结束行之间的所有数据
     *
     * @param sheet
     * @param columnComponentConfig
     * @param beginRow
     * @param endRow
     * @return
     */
    public static List<RowData> getRowDatasByConfig(Sheet sheet, Map<Integer, ComponentConfigDto> columnComponentConfig, int beginRow, int endRow) {
        // Column bounds 0 and 0 mean no column limit: each row is read from column 0 to its own
        // last cell.
        return getRowDatasByConfig(sheet, columnComponentConfig, beginRow, endRow, 0, 0);
    }

    /**
     * 获取开始和结束行之间的所有数据
     *
     * @param sheet
     * @param columnComponentConfig 列控件类型配置
     * @param beginRow              开始行
     * @param endRow                结束行
     * @param beginCol              开始列
     * @param endCol                结束列
     * @return 返回列表，即总行数
     */
    @SuppressWarnings("null")
    private static List<RowData> getRowDatasByConfig(Sheet sheet, Map<Integer,
            ComponentConfigDto> columnComponentConfig, int beginRow, int endRow, int beginCol, int endCol) {
        // Rows are clamped as in getColData and an empty range gives null. Columns use beginCol
        // inclusive and endCol exclusive, with endCol 0 meaning up to the row's getLastCellNum.
        // Because beginCol greater than endCol returns null, a positive beginCol needs a positive
        // endCol: beginCol 2 with endCol 0 gives null, while 2 and 5 reads columns 2, 3 and 4.
        if (beginRow < 0) {
            beginRow = 0;
        }
        if (endRow > sheet.getLastRowNum()) {
            endRow = sheet.getLastRowNum();
        }
        if (beginRow > endRow) {
            return null;
        }
        if (beginCol < 0) {
            beginCol = 0;
        }
        if (beginCol > endCol) {
            return null;
        }
        List<RowData> rowDatas = new ArrayList<>();
        for (int index = beginRow; index <= endRow; index++) {
            // Missing rows are skipped, and RowData records the row's own getRowNum, so callers
            // locate a row by that index and not by list position.
            Row row = sheet.getRow(index);
            if (row != null) {
                RowData eachRowData = new RowData();
                eachRowData.setRowIndex(row.getRowNum());
                List<CellData> rowCellDatas = new ArrayList<>();
                // With endCol 0, a row with no cells reports getLastCellNum as -1, so no cells are
                // read and the row is dropped below.
                int lastCellNum = endCol == 0 ? (int) row.getLastCellNum() : endCol;
                for (int i = beginCol; i < lastCellNum; i++) {
                    Cell eachCell = null;
                    // A failed cell lookup is treated like a missing cell, and the column index
                    // then comes from the loop counter, so every column in the window still gets a
                    // CellData entry.
                    try {
                        eachCell = row.getCell(i);
                    } catch (Exception e) {
                        eachCell = null;
                    }
                    int columIndex = 0;
                    if (eachCell == null) {
                        columIndex = i;
                    } else {
                        columIndex = eachCell.getColumnIndex();
                    }
                    Object data = null;
                    // Three cases decide each cell's value. With an empty config map the value
                    // comes from getCellData and the CellData has no config. With a non-empty map,
                    // a configured column is decoded by getCellDataByComponentConfig, which gives
                    // null for a missing cell, while an unconfigured column gets getCellData's
                    // value plus a Text config built here.
                    if (columnComponentConfig.size() > 0) {
                        if (columnComponentConfig.containsKey(i)) {
                            ComponentConfigDto componentConfigDto = columnComponentConfig.get(i);
                            data = getCellDataByComponentConfig(eachCell, componentConfigDto);
                            CellData cellData = new CellData(columIndex, data, componentConfigDto);
                            rowCellDatas.add(cellData);
                        } else {
                            data = getCellData(eachCell);
                            ComponentConfigDto componentConfigDto = new ComponentConfigDto.Builder()
                                    .componentKey(ComponentType.Text.toString())
                                    .type(ComponentConfig.getComponentType(ComponentType.Text.toString())).build();
                            CellData cellData = new CellData(columIndex, data, componentConfigDto);
                            rowCellDatas.add(cellData);
                        }

                    } else {
                        data = getCellData(eachCell);
                        CellData cellData = new CellData(columIndex, data);
                        rowCellDatas.add(cellData);
                    }


                }
                // Only rows that produced at least one cell are added, so the returned list may be
                // empty but none of its rows is without cells.
                if (rowCellDatas != null && rowCellDatas.size() > 0) {
                    eachRowData.setCells(rowCellDatas);
                    rowDatas.add(eachRowData);
                }

            }
        }
        return rowDatas;
    }

    private static Object getCellData(Cell eachCell) {
        // Empty values become an empty string: a missing cell, and any cell for which
        // getCellString gives null (blank or error cells, or formulas whose cached result is
        // neither number nor string), both return "". Other values keep getCellString's type, such
        // as Double for a numeric formula or Boolean.
        Object data = null;
        //空单元格返回空字符串
        if (eachCell == null) {
            data = "";
        } else {
            data = getCellString(eachCell);
            if (data == null) {
                data = "";
            }
        }
        return data;
    }

    /**
     * 获取列控件类型
     *
     * @param sheet   表单sheet
     * @param beginRow 开始行
     * @param endRow   结束行
     * @return 形式如下 key:1 value:Text
     */
    public static Map<Integer, ComponentConfigDto> getColumnComponentConfig(Sheet sheet, int beginRow, int endRow) {
        // endRow is exclusive here, unlike the inclusive ranges of getRowDatasByConfig, and rows
        // are not clamped; missing rows are skipped. The first cell in a column whose
        // auto-identified value is non-null fixes that column's config and later rows never
        // replace it, so a blank first data row lets a later row decide. Scanning stops early once
        // the map holds as many columns as the current row has cells.
        Map<Integer, ComponentConfigDto> columnComponentConfig = new HashMap<>();

        for (int i = beginRow; i < endRow; i++) {
            Row row = sheet.getRow(i);
            if (row != null) {
                int lastCellNum = row.getLastCellNum();
                for (int j = 0; j < lastCellNum; j++) {
                    Cell eachCell = null;
                    try {
                        eachCell = row.getCell(j);
                    } catch (Exception e) {
                        eachCell = null;
                    }
                    // Blank and error cells give null from getAutoIdentifyCellString and leave the
                    // column open, whereas a text cell holding "" is non-null and types the column
                    // as Text.
                    if (!columnComponentConfig.containsKey(j) && eachCell != null) {
                        Object data = getAutoIdentifyCellString(eachCell);
                        if (data != null) {
                            ComponentConfigDto componentConfigDto = getComponentConfig(eachCell);
                            columnComponentConfig.put(j, componentConfigDto);
                        }
                    }
                }
                if (columnComponentConfig.size() == lastCellNum) {
                    return columnComponentConfig;
                }
            }

        }
        return columnComponentConfig;
    }

    /**
     * 根据日期类型获取控件类型
     *
     * @param cell
     * @return
     */
    private static ComponentConfigDto getComponentConfig(Cell cell) {
        // Only numeric cells whose format string is one of the nine exact strings accepted by
        // isAutoIdentifyDate become date or time configs. Date formats map to a DateComponent with
        // a java.time pattern, for example "m/d/yy h:mm" to "yyyy-MM-dd HH:mm" and "mmm-yy" to
        // "yyyy-MM"; "h:mm:ss" and "h:mm" become a TimeComponent with showSeconds true and false.
        if (cell != null) {
            CellType cellType = cell.getCellType();
            if (isAutoIdentifyDate(cell)) {
                String dateForMate = cell.getCellStyle().getDataFormatString();

                // Each pair lists an escaped and an unescaped form of one format, and both map to
                // the same pattern.
                if ("m/d/yy\\ h:mm:ss".equals(dateForMate) || "m\\/d\\/yy\\ h:mm:ss".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.DateComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.DateComponent.toString())).format("yyyy-MM-dd HH:mm:ss").build();
                } else if ("m/d/yy h:mm".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.DateComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.DateComponent.toString())).format("yyyy-MM-dd HH:mm").build();
                } else if ("m/d/yy\\ h".equals(dateForMate) || "m\\/d\\/yy\\ h".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.DateComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.DateComponent.toString())).format("yyyy-MM-dd HH").build();
                } else if ("m/d/yy".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.DateComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.DateComponent.toString())).format("yyyy-MM-dd").build();
                } else if ("mmm-yy".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.DateComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.DateComponent.toString())).format("yyyy-MM").build();
                } else if ("h:mm:ss".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.TimeComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.TimeComponent.toString())).showSeconds(true).build();
                } else if ("h:mm".equals(dateForMate)) {
                    return new ComponentConfigDto.Builder().componentKey(ComponentType.TimeComponent.toString())
                            .type(ComponentConfig.getComponentType(ComponentType.TimeComponent.toString())).showSeconds(false).build();
                }
            } else if (cellType == CellType.NUMERIC) {
                // Other numeric cells become a NumberComponent whose pointSize is
                // Validator.getPointLength of the cell's getCellString value, written as text.
                String content = getCellString(cell).toString();
                //获取内容小数的位数
                return new ComponentConfigDto.Builder().componentKey(ComponentType.NumberComponent.toString())
                        .type(ComponentConfig.getComponentType(ComponentType.NumberComponent.toString())).pointSize(String.valueOf(Validator.getPointLength(content))).build();
            }

        }
        // Text, boolean, formula and blank cells, and a null cell, all fall back to this Text
        // config.
        return new ComponentConfigDto.Builder().componentKey(ComponentType.Text.toString())
                .type(ComponentConfig.getComponentType(ComponentType.Text.toString())).build();

    }

    /**
     * 可自动识别单元格的类型，返回string类型
     *
     * @param cell
     * @return
     */
    private static Object getAutoIdentifyCellString(Cell cell) {
        // Date-formatted cells are decoded through the config they would be given, so the value
        // matches what a configured column would return; other cells use getCellString. A null
        // cell gives null, which getColumnComponentConfig treats as no value.
        Object result = null;
        if (cell != null) {
            if (isAutoIdentifyDate(cell)) {
                ComponentConfigDto componentConfigDto = getComponentConfig(cell);
                result = getCellDataByComponentConfig(cell, componentConfigDto);
            } else {
                //非日期格式直接返回
                result = getCellString(cell);
            }
        }
        return result;
    }

    /**
     * 获取任意类型单元格的字符串
     *
     * @param cell
     * @return
     */
    public static Object getCellString(Cell cell) {
        // The returned type depends on the cell: a String for text and date-formatted numbers, the
        // result of Validator.subZeroAndDot for other numbers, a Double for formulas with a
        // numeric cached result, a Boolean for booleans, and null for a null cell, blanks, errors
        // and other cached formula types.
        Object result = null;
        if (cell != null) {
            CellType cellType = cell.getCellType();
            if (cellType == CellType.STRING) {// 字符串
                result = cell.getRichStringCellValue().getString();
            } else if (cellType == CellType.NUMERIC) {// 数字/日期
                //判断单元格是否是时间格式-1900-02这样不好确定格式
                if (DateUtil.isCellDateFormatted(cell)) {
                    DateTimeFormatter FORMAT_SECOND = new DateTimeFormatterBuilder()
                            .appendPattern("yyyy-MM-dd HH:mm:ss")
                            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                            .toFormatter();
                    double excelValue = cell.getNumericCellValue();

                    // The serial's whole part counts days from the start of 1900 and its fraction
                    // is the time of day. Serials of 61 and above subtract 2 days and lower ones
                    // subtract 1, so serial 1 adds 0 days, while serials 60 and 61 both add 59
                    // days.
                    long FIRST_EXCEL_DATE = 1900L;
                    long difference = (long) excelValue;
                    if (difference >= 61) {
                        difference = difference - 2;
                    } else {
                        difference = difference - 1;
                    }

                    // The fraction becomes nanoseconds: 0.75 of a day is 64800 seconds, giving
                    // 18:00:00.
                    LocalDateTime ldt = LocalDateTime.of((int) FIRST_EXCEL_DATE, 1, 1, 0, 0)
                            .plusDays(difference)
                            .plusNanos((long) (excelValue % 1D * 24D * 60D * 60D * 1E9));

                    // 四舍五入，如果纳秒部分不小于半秒
                    int nano = ldt.getNano();
                    // 499,999,999 nanoseconds or fewer are dropped; 500,000,000 or more adds one
                    // second before the nanoseconds are cleared.
                    ldt = nano >= 500000000 ? ldt.plusSeconds(1).withNano(0) : ldt.withNano(0);
                    result = ldt.format(FORMAT_SECOND);
                    int year = ldt.getYear();
                    // Any result in 1899 or 1900 keeps only the text after the space. A pure time
                    // such as 0.5 gives difference -1, a day in 1899, and returns "12:00:00"; a
                    // whole serial such as 10 lands in 1900 and returns "00:00:00".
                    if (year == 1899 || year == 1900) {

                        result = result.toString().split(" ")[1];
                    }

                } else {
                    // Excel以 ###############1.12345678912346E+15的形式返回，小数位将会丢失,解决方案
                    DataFormatter formatter = new DataFormatter();
                    // BigDecimal accepts the shown text even in exponent form, and toPlainString
                    // writes it out in full: "1.5E+15" becomes "1500000000000000" before
                    // subZeroAndDot.
                    String stringValue = formatter.formatCellValue(cell);
                    try {
                        BigDecimal bigDecimalValue = new BigDecimal(stringValue);

                        String value = bigDecimalValue.toPlainString();
                        result = Validator.subZeroAndDot(value);
                    } catch (Exception ex) {
                        // 格式化结果无法解析为数字时，直接取数值
                        double value = cell.getNumericCellValue();
                        // Shown text that is not a plain number, such as "12%" or "1,234.5", makes
                        // BigDecimal throw, so the raw double goes through Double.toString
                        // instead: 0.12 becomes "0.12" before subZeroAndDot.
                        BigDecimal bigDecimalValue = new BigDecimal(Double.toString(value));
                        String valueStr = bigDecimalValue.toPlainString();
                        result = Validator.subZeroAndDot(valueStr);

                    }

                }
            } else if (cellType == CellType.FORMULA) {// 公式
                // Formulas are read from their cached result, not evaluated again. A numeric
                // result is returned as a raw Double, neither formatted nor date-converted; a
                // string result has every "#N/A" removed and is trimmed, so text of only "#N/A"
                // becomes "". Boolean and error results give null.
                CellType cellType1 = cell.getCachedFormulaResultType();
                if (cellType1 == CellType.NUMERIC) {
                    result = cell.getNumericCellValue();
                } else if (cellType1 == CellType.STRING) {
                    RichTextString richTextString = cell.getRichStringCellValue();
                    if (richTextString != null) {
                        result = richTextString.getString().replaceAll("#N/A", "").trim();
                    }
                }
            } else if (cellType == CellType.BOOLEAN) {
                result = cell.getBooleanCellValue();
            }
        }
        return result;
    }

    /**
     * 自动识别日期型
     *
     * @param cell
     * @return
     */
    private static boolean isAutoIdentifyDate(Cell cell) {
        // True only for a NUMERIC cell whose format string equals one of a fixed list exactly;
        // formula and text cells, and numeric cells with any other format string, give false. Any
        // exception while reading the style or type also gives false.
        try {
            String dateForMate = cell.getCellStyle().getDataFormatString();
            if (cell.getCellType() != CellType.NUMERIC || !("m/d/yy h:mm".equals(dateForMate) || "m/d/yy".equals(dateForMate) || "mmm-yy".equals(dateForMate)
                    || "h:mm:ss".equals(dateForMate) || "h:mm".equals(dateForMate) || "m\\/d\\/yy\\ h:mm:ss".equals(dateForMate)
                    || "m/d/yy\\ h:mm:ss".equals(dateForMate) || "m\\/d\\/yy\\ h".equals(dateForMate) || "m/d/yy\\ h".equals(dateForMate))) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 根据控件类型获取单元格的数据
     *
     * @param cell
     * @param componentConfigDto
     * @return
     */
    private static Object getCellDataByComponentConfig(Cell cell, ComponentConfigDto componentConfigDto) {
        // A null cell returns null. Each computed branch requires a non-blank cell.toString(), a
        // matching component key and an auto-identified date format; every other case returns
        // getCellString's value.
        Object data = null;
        if (cell != null) {
            try {
                if (StringUtils.isNotBlank(cell.toString()) && ComponentType.DateComponent.toString().equals(componentConfigDto.getComponentKey()) && isAutoIdentifyDate(cell)) {
                    // The date is taken in the system default zone as a LocalDateTime, so both the
                    // date and the time parts can be formatted.
                    LocalDateTime date = cell.getDateCellValue().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(componentConfigDto.getFormat());
                    data = date.format(formatter);
                } else if (StringUtils.isNotBlank(cell.toString()) && ComponentType.TimeComponent.toString().equals(componentConfigDto.getComponentKey()) && isAutoIdentifyDate(cell)) {
                    //只包含小时:分钟:秒
                    String dateForMate = cell.getCellStyle().getDataFormatString();
                    // Only the two pure time formats are computed here; other accepted formats
                    // leave the value to getCellString.
                    if ("h:mm:ss".equals(dateForMate) || "h:mm".equals(dateForMate)) {
                        //【hh:mm:ss】或【hh:mm】
                        double cellValue = cell.getNumericCellValue(); // hh:mm:ss
                        // Seconds are rounded from the day fraction and split without a 24-hour
                        // wrap: 0.5 gives 43200 seconds, shown as 12:00:00, and 1.25 gives 108000
                        // seconds, shown as 30:00:00.
                        long totalSeconds = Math.round(cellValue * 24 * 60 * 60); // 四舍五入
                        long hours = totalSeconds / 3600;
                        long minutes = (totalSeconds % 3600) / 60;
                        long seconds = totalSeconds % 60;

                        String format = componentConfigDto.getFormat();
                        //时间格式化
                        if (StringUtils.isNotEmpty(format)) {
                            // A configured format takes precedence: "HH:mm:ss", "HH:mm" and "HH"
                            // choose the fields, and any other non-empty format falls back to
                            // hours and minutes.
                            switch (format) {
                                case "HH:mm:ss":
                                    data = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                                    break;
                                case "HH:mm":
                                    data = String.format("%02d:%02d", hours, minutes);
                                    break;
                                case "HH":
                                    data = String.format("%02d", hours);
                                    break;
                                default:
                                    data = String.format("%02d:%02d", hours, minutes);
                            }
                        } else {
                            // Without a format, showSeconds decides; getComponentConfig sets it
                            // true for "h:mm:ss" and false for "h:mm", and a null flag prints
                            // hours and minutes.
                            if (Boolean.TRUE.equals(componentConfigDto.getShowSeconds())) {
                                data = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                            } else {
                                data = String.format("%02d:%02d", hours, minutes);
                            }
                        }


                    } else {
                        data = getCellString(cell);
                    }

                } else {

                    data = getCellString(cell);
                }
            } catch (Exception ex) {
                // Any exception above falls back to the plain getCellString value. One example is
                // a pattern that the formatter cannot apply.
                data = getCellString(cell);
            }
        }


        return data;
    }

    /**
     * 根据值获取显示字符串
     *
     * @param obj
     * @return
     */
    public static String valueToString(Object obj) {
        // Two decimal places is the default precision for display.
        return valueToString(obj, 2);
    }

    /**
     * 根据实际值和小数位数获取转换后的显示
     *
     * @param obj       值
     * @param pointSize 小数位数
     * @return 显示字符串
     */
    public static String valueToString(Object obj, int pointSize) {
        return valueToString(obj, pointSize, true);
    }

    public static String valueToString(Object obj, int pointSize, boolean trimFlag) {
        String content = "";
        // A Double is rounded HALF_UP to pointSize places, and then "#" digits drop trailing
        // zeros. For example, 2.5 with pointSize 2 gives "2.5", and 0.456 gives "0.46". Other
        // numeric types are printed with toString, unrounded.
        if (obj instanceof Double) {
            // getSign supplies the pattern and setScale rounds first, so DecimalFormat mainly
            // drops trailing zeros: 3.14159 with pointSize 3 is rounded to 3.142 and shown as
            // "3.142", and 2.0 with pointSize 2 becomes 2.00 and is shown as "2".
            String sign = getSign(pointSize);
            DecimalFormat df = new DecimalFormat(sign);
            content = df.format(BigDecimal.valueOf((Double) obj).setScale(pointSize, RoundingMode.HALF_UP));
        } else {
            // Any non-Double value, such as Float or BigDecimal, is printed by toString unrounded;
            // null and the text "null" in any letter case become "".
            if (obj == null || "null".equalsIgnoreCase(obj.toString())) {
                content = "";
            } else {
                content = obj + "";
            }
        }
        // The shorter overloads always trim; passing false keeps leading and trailing spaces of
        // the printed value.
        return trimFlag ? content.trim() : content;
    }

    private static String getSign(int pointSize) {
        // Patterns exist for 1 to 5 places; 0, negative and larger counts all use ten optional
        // digits, so with pointSize 0 the value is already a whole number after setScale, and 2.5
        // is shown as "3".
        String sign = "#.##";
        if (pointSize == 1) {
            sign = "#.#";
        } else if (pointSize == 2) {
            sign = "#.##";
        } else if (pointSize == 3) {
            sign = "#.###";
        } else if (pointSize == 4) {
            sign = "#.####";
        } else if (pointSize == 5) {
            sign = "#.#####";
        } else {
            sign = "#.##########";
        }
        return sign;
    }

    /**
     * 校验表单名称
     * 规定：
     * 1.名称不能超过31个字符
     * 2.名称中不能包含以下符号。
     *
     * @param sheetName
     * @return
     */
    public static String validateSheetName(String sheetName) {
        // A blank name throws. The name is cut to 31 characters before characters are removed, so
        // the result can be shorter than 31 or even empty: "Q1/Q2 [draft]" becomes "Q1Q2 draft"
        // and "???" becomes "".
        if (StringUtils.isBlank(sheetName)) {
            throw new IllegalArgumentException("sheetName must not be null");
        }
        if (sheetName.length() > 31) {
            sheetName = sheetName.substring(0, 31);
        }
        // [ ] * / \ ? :
        sheetName = sheetName.replaceAll("[\\[*\\]*/*\n?*:*\\\\]", "");
        // 去掉首、尾的单引号
        sheetName = sheetName.replaceAll("^'*|'*$", "");

        return sheetName;
    }

    /**
     * 过滤非法文件名
     *
     * @param fileName
     * @return
     */
    public static String validateFileNameFilter(String fileName) {
        // A blank name throws; otherwise each of \ / : * ? " < > | is removed and nothing else
        // changes, so "a:b?.xlsx" becomes "ab.xlsx" and a name made only of these characters
        // becomes empty.
        if (StringUtils.isBlank(fileName)) {
            throw new IllegalArgumentException("sheetName must not be null");
        }
        Pattern filePattern = Pattern.compile("[\\\\/:*?\"<>|]");
        return filePattern.matcher(fileName).replaceAll("");
    }


    /**
     * 计算excel实际行数（不包含空行）
     *
     * @param sheet
     * @return
     */
    public static int realRows(Sheet sheet) {
        // The count starts at 1 and the scan starts at row index 1, so row 0 always counts,
        // whatever it holds. With row 0 as a header, rows 1 and 3 filled and row 2 blank, the
        // result is 3.
        int realRow = 1;
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            Row r = sheet.getRow(i);
            if (!isEmptyRow(r)) {
                realRow = realRow + 1;
            }
        }
        return realRow;
    }

    /**
     * 判断的当前行是否是空行
     *
     * @param row
     * @return
     */
    public static boolean isEmptyRow(Row row) {
        // A missing row is empty. Each position from getFirstCellNum up to getLastCellNum counts
        // as empty when the cell is missing, BLANK, or getCellString gives null or "" by
        // ObjectUtil.isEmpty, and the row is empty only if every position counts. A row with no
        // cells reports -1 for both, so zero matches zero and it is empty; text of " " is not
        // empty, while a formula whose cached text is only "#N/A" is.
        if (row == null) {
            return true;
        }
        int firstCellNum = row.getFirstCellNum();
        int lastCellNum = row.getLastCellNum();
        int nullCellNum = 0;
        for (int c = firstCellNum; c < lastCellNum; c++) {
            Cell cell = row.getCell(c);
            if (null == cell || CellType.BLANK == cell.getCellType()) {
                nullCellNum++;
            } else {
                Object cellString = getCellString(cell);
                if (ObjectUtil.isEmpty(cellString)) {
                    nullCellNum++;
                }
            }
        }
        return nullCellNum == lastCellNum - firstCellNum;
    }

    /**
     * 获取开始行和结束行之间的数据
     *
     * @param sheet
     * @param beginRow
     * @param endRow
     * @return
     */
    public static List<RowData> getRowDatas(Sheet sheet, int beginRow, int endRow) {
        return getRowDatas(sheet, new HashMap<>(), beginRow, endRow);
    }


    /**
     * 获取开始行和结束行之间的数据
     *
     * @param sheet
     * @param columnComponentTypes
     * @param beginRow
     * @param endRow
     * @return
     */
    public static List<RowData> getRowDatas(Sheet sheet, Map<Integer, String> columnComponentTypes, int beginRow, int endRow) {
        return getRowDatas(sheet, columnComponentTypes, beginRow, endRow, 0, 0);
    }

    /**
     * 根据开始行和结束行、开始列和结束列获取开始行和结束行之间的数据
     *
     * @param sheet
     * @param beginRow
     * @param endRow
     * @param beginCol
     * @param endCol
     * @return
     */
    public static List<RowData> getRowDatas(Sheet sheet, int beginRow, int endRow, int beginCol, int endCol) {
        return getRowDatas(sheet, new HashMap<>(), beginRow, endRow, beginCol, endCol);
    }

    /**
     * 获取开始行、结束行、开始列和结束列之间的数据
     *
     * @param sheet
     * @param columnComponentTypes
     * @param beginRow
     * @param endRow
     * @param beginCol
     * @param endCol
     * @return
     */
    public static List<RowData> getRowDatas(Sheet sheet, Map<Integer, String> columnComponentTypes, int beginRow, int endRow, int beginCol, int endCol) {
        // Each type name becomes a config holding only componentKey and type; no format or
        // showSeconds is set here. A null map is treated like an empty one, which yields plain
        // values with no config attached.
        Map<Integer, ComponentConfigDto> componentConfigDtoMap = new HashMap<>();
        if (columnComponentTypes != null) {
            for (Map.Entry<Integer, String> entry : columnComponentTypes.entrySet()) {

                ComponentConfigDto componentConfigDto = new ComponentConfigDto.Builder().componentKey(entry.getValue())
                        .type(ComponentConfig.getComponentType(entry.getValue())).build();
                componentConfigDtoMap.put(entry.getKey(), componentConfigDto);
            }
        }
        return getRowDatasByConfig(sheet, componentConfigDtoMap, beginRow, endRow, beginCol, endCol);
    }

    /**
     * 根据配置获取每个单元格的数据和控件类型
     *
     * @param sheet
     * @param row
     * @return
     */
    @Deprecated
    public static List<CellData> getRowData(Sheet sheet, int row) {
        return getRowData(sheet, new HashMap<>(), row);
    }

    /**
     * 根据配置获取每个单元格的数据和控件类型
     *
     * @param sheet
     * @param columnComponentTypes
     * @param row
     * @return
     */
    @Deprecated
    public static List<CellData> getRowData(Sheet sheet, Map<Integer, String> columnComponentTypes, int row) {
        // Reads one row inclusively and returns its cells; null when the row is past the last row,
        // missing, or has no cells.
        List<RowData> rowDatas = getRowDatas(sheet, columnComponentTypes, row, row);
        if (rowDatas != null && rowDatas.size() > 0) {
            return rowDatas.get(0).getCells();
        }
        return null;
    }

    /**
     * 根据配置获取每个单元格的数据和控件类型
     *
     * @param sheet
     * @param row
     * @param beginCol
     * @param endCol
     * @return
     */
    @Deprecated
    public static List<CellData> getRowData(Sheet sheet, int row, int beginCol, int endCol) {
        // Same single-row read with a column window: beginCol inclusive and endCol exclusive,
        // where endCol 0 reads the whole row only when beginCol is 0.
        List<RowData> rowDatas = getRowDatasByConfig(sheet, new HashMap<>(), row, row, beginCol, endCol);
        if (rowDatas != null && rowDatas.size() > 0) {
            return rowDatas.get(0).getCells();
        }
        return null;
    }

    /**
     * 获取列控件类型
     *
     * @param sheet
     * @param beginRow 开始行
     * @param endRow   结束行
     * @return 形式如下 key:1 value:Text
     */
    @Deprecated
    public static Map<Integer, String> getColumnComponentTypes(Sheet sheet, int beginRow, int endRow) {
        // Reduces the inferred configs to their component keys, dropping format, showSeconds and
        // pointSize; endRow stays exclusive as in getColumnComponentConfig.
        Map<Integer, ComponentConfigDto> componentConfigDtoMap = getColumnComponentConfig(sheet, beginRow, endRow);
        Map<Integer, String> columnComponentTypes = new HashMap<>();
        for (Map.Entry<Integer, ComponentConfigDto> entry : componentConfigDtoMap.entrySet()) {
            columnComponentTypes.put(entry.getKey(), entry.getValue().getComponentKey());
        }

        return columnComponentTypes;
    }

    /**
     * 根据日期类型获取控件类型
     *
     * @param cell
     * @return
     */
    @Deprecated
    public static String getComponentType(Cell cell) {
        // The key is never null here, because getComponentConfig returns a Text config as its
        // fallback, including for a null cell.
        return getComponentConfig(cell).getComponentKey();
    }
}
