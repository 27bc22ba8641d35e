/*
 * Reads the workbook returned by the inherited getBook into CellData, RowData and SheetData lists,
 * and turns cell values into display text. getSheetDataList walks the sheets from getSheetList,
 * getRowDatas builds each row's cells, and getCellString converts one POI cell into a String,
 * Double, Boolean or null that valueToString can format. Every call reads whatever workbook
 * getBook returns at that moment. Row ranges are zero-based and inclusive, while the column end is
 * exclusive, and an end column of 0 means read to each row's last cell.
 */
package com.zalmevel.common.batch.excel;

import com.zalmevel.common.batch.excel.model.SheetData;
import com.zalmevel.common.batch.util.XLSUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

@Deprecated
public class ExcelUtil extends XLSUtil {

  /**
   * getCellString uses this pattern for date-formatted numeric cells.
   */
  public static final String DATE_FORMATTER = "yyyy-MM-dd HH:mm:ss";
  public static final int MAX_IMPORT_ROW = 2999;
  public static final int MAX_IMPORT_COL = 500;
  public static final int PREVIEW_IMPORT_ROW = 29;
  public static final int MAX_PAY_USERSIMPORT_ROW = 500;
  public static final int MAX_FREE_USERSIMPORT_ROW = 100;
  /**
   * The L makes the product a long: 2 * 1024 * 1024 = 2,097,152 bytes.
   */
  public static final Long MAX_IMPORT_SIZE = 2 * 1024 * 1024L;
  public static final int MAX_OPTION_NUM = 30;
  public static final String OPTION_SPLIT = ",";
  public static final String MSG_ERROR_REQUIRE = "此项不能为空";
  public static final String MSG_ERROR_FORMAT = "此项格式不正确";
  public static final String MSG_ERROR_REPEAT = "此项存在重复数据";
  public static final String MSG_ERROR_NOEXIST = "此项数据不存在";

  /**
   * Sheets are added in index order, so list position i is the workbook's sheet i. A workbook with
   * no sheets gives an empty list, not null.
   */
  public static List<Sheet> getSheetList() {
    List<Sheet> sheetList = new ArrayList<Sheet>();
    int sheetNum = ExcelUtil.getBook().getNumberOfSheets();
    if (sheetNum > 0) {
      for (int i = 0; i < sheetNum; i++) {
        sheetList.add(ExcelUtil.getBook().getSheetAt(i));
      }
    }
    return sheetList;
  }

  public static List<SheetData> getSheetDataList(int beginRow, int endRow) {
    return getSheetDataList(beginRow, endRow, 0, 0);
  }

  /**
   * A sheet whose range gives no rows is skipped, so list positions can differ from sheet numbers.
   * sheetIndex keeps the real one. maxColumnIndex is measured over the whole sheet, not just the
   * requested range.
   */
  public static List<SheetData> getSheetDataList(int beginRow, int endRow, int beginCol, int endCol) {
    List<Sheet> sheetList = getSheetList();
    List<SheetData> dataList = new ArrayList<SheetData>();
    if (sheetList != null && sheetList.size() > 0) {
      for (int i = 0; i < sheetList.size(); i++) {
        Sheet sheet = sheetList.get(i);
        SheetData data = new SheetData();
        List<RowData> rows = ExcelUtil.getRowDatas(sheet, beginRow, endRow, beginCol, endCol);
        if (rows != null && rows.size() > 0) {
          data.setName(sheet.getSheetName());
          data.setRows(rows);
          data.setSheetIndex(i);
          data.setMaxColumnIndex(getMaxColumnIndex(sheet));
          dataList.add(data);
        }
      }
    }
    return dataList;
  }

  /**
   * An index at or past the sheet count yields an empty list rather than an exception.
   */
  public static List<SheetData> getSheetDataList(int beginRow, int endRow, int beginCol, int endCol,int sheetIndex) {
    List<Sheet> sheetList = getSheetList();
    List<SheetData> dataList = new ArrayList<SheetData>();
    if (sheetList != null && sheetList.size() > sheetIndex) {
        Sheet sheet = sheetList.get(sheetIndex);
        SheetData data = new SheetData();
        List<RowData> rows = ExcelUtil.getRowDatas(sheet, beginRow, endRow, beginCol, endCol);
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


  public static List<SheetData> getSheetDataList(int beginRow, int endRow, int sheetIndex) {
    return getSheetDataList(beginRow, endRow, 0, 0, sheetIndex);
  }

  public static Sheet getSheet(int sheetIndex) {
    return ExcelUtil.getBook().getSheetAt(sheetIndex);
  }

  /**
   * Returns null when the row is absent or has no cells, otherwise that row's cells across its
   * full width.
   */
  public static List<CellData> getRowData(Sheet sheet, int row) {
    List<RowData> rowDatas = ExcelUtil.getRowDatas(sheet, row, row);
    if (rowDatas != null && rowDatas.size() > 0) {
      return rowDatas.get(0).getCells();
    }
    return null;
  }

  public static List<CellData> getRowData(Sheet sheet, int row, int beginCol, int endCol) {
    List<RowData> rowDatas = ExcelUtil.getRowDatas(sheet, row, row, beginCol, endCol);
    if (rowDatas != null && rowDatas.size() > 0) {
      return rowDatas.get(0).getCells();
    }
    return null;
  }

  /**
   * Absent rows are skipped, so list positions do not match row numbers. An existing row lacking
   * the column adds a CellData with a null value. A negative column returns null.
   */
  public static List<CellData> getColData(Sheet sheet, int col) {
    List<CellData> cells = new ArrayList<CellData>();
    if (col >= 0) {
      int endRow = sheet.getLastRowNum();
      for (int index = 0; index <= endRow; index++) {
        Row row = sheet.getRow(index);
        if (row == null) {
          continue;
        }
        Cell cell = row.getCell(col);
        cells.add(new CellData(col, getCellString(cell)));
      }
      return cells;
    }
    return null;
  }

  /**
   * The row range is clamped to the sheet. If nothing is left after clamping, the result is null
   * rather than an empty list.
   */
  public static List<CellData> getColData(Sheet sheet, int col, int beginRow, int endRow) {
    List<CellData> cells = new ArrayList<CellData>();
    if (col >= 0) {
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
        if (row == null) {
          continue;
        }
        Cell cell = row.getCell(col);
        cells.add(new CellData(col, getCellString(cell)));
      }
      return cells;
    }
    return null;
  }

  /**
   * getLastCellNum is one past the last cell index, so the result is a column count. A widest row
   * with cells in columns 0 to 2 gives 3. An empty row reports -1 and never wins over 0.
   */
  public static int getMaxColumnIndex(Sheet sheet) {
    int endRow = sheet.getLastRowNum();
    int maxColumnIndex = 0;
    if (endRow >= 0) {
      for (int index = 0; index <= endRow; index++) {
        Row row = sheet.getRow(index);
        if (row == null) {
          continue;
        }
        int lastCellNum = row.getLastCellNum();
        maxColumnIndex = maxColumnIndex > lastCellNum ? maxColumnIndex : lastCellNum;
      }
    }
    return maxColumnIndex;
  }

  /**
   * Rows are clamped to the sheet, and a negative beginCol becomes 0. The result is null when
   * beginRow ends up past endRow or beginCol is past endCol. That means endCol 0 reads to the end
   * only when beginCol is 0: beginCol 2 with endCol 0 returns null, while beginCol 1 with endCol 4
   * reads columns 1, 2 and 3.
   */
  public static List<RowData> getRowDatas(Sheet sheet, int beginRow, int endRow, int beginCol, int endCol) {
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
    List<RowData> rowDatas = new ArrayList<RowData>();
    for (int index = beginRow; index <= endRow; index++) {
      Row row = sheet.getRow(index);
      if (row == null) {
        continue;
      }
      RowData eachRowData = new RowData();
      eachRowData.setRowIndex(row.getRowNum());
      List<CellData> rowCellDatas = new ArrayList<CellData>();
      // endCol为0时读取到该行最后一个单元格
      int lastCellNum = endCol == 0 ? (int) row.getLastCellNum() : endCol;
      for (int i = beginCol; i < lastCellNum; i++) {
        Cell eachCell = null;
        try {
          eachCell = row.getCell(i);
        } catch (Exception e) {
          eachCell = null;
        }
        int columIndex = 0;
        Object data = null;
        // Missing cells become "" with the loop index as their column, so each row keeps one entry
        // per position in the range.
        if (eachCell == null) {
          columIndex = i;
          data = "";
        } else {
          data = getCellString(eachCell);
          // getCellString returns null for blank, error and other unhandled cell types; those
          // become "" as well.
          if(data == null) {
        	  data = "";
          }
          columIndex = eachCell.getColumnIndex();
        }
        CellData cellData = new CellData(columIndex, data);
        rowCellDatas.add(cellData);
      }
      // Rows without cells are left out, so the returned list can be empty but is not null once
      // the ranges are valid.
      if (rowCellDatas != null && rowCellDatas.size() > 0) {
        eachRowData.setCells(rowCellDatas);
        rowDatas.add(eachRowData);
      }
    }
    return rowDatas;
  }

  public static List<RowData> getRowDatas(Sheet sheet, int beginRow, int endRow) {
    return getRowDatas(sheet, beginRow, endRow, 0, 0);
  }

  /**
   * Returns a String for text and formula-text cells, a formatted String for dates, a Double for
   * other numbers, a Boolean, or null.
   */
  public static Object getCellString(Cell cell) {
    Object result = null;
    if (cell != null) {
      CellType cellType = cell.getCellType();
      // A formula with a numeric result is read like a numeric cell, dates included.
      if (cellType == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC) {
        cellType = CellType.NUMERIC;
      }
      switch (cellType) {
        case STRING:
          result = cell.getRichStringCellValue().getString();
          break;
        case NUMERIC:
          boolean isDateFormat = DateUtil.isCellDateFormatted(cell);//判断是日期类型
          if (isDateFormat) {
            Date dateValue = cell.getDateCellValue();
            // %tY gives the four-digit year of the converted date.
            int year = Integer.parseInt(String.format("%tY", dateValue));
            DateFormat dataFormat = new SimpleDateFormat(DATE_FORMATTER);
            result = dataFormat.format(dateValue);
            // Values whose year is 1899 or 1900 keep only the time part. For example, a time-only
            // value of 0.5 converts to 12:00 on a day in 1899, giving "12:00:00".
            if(year ==1899 || year ==1900) {
            	result = result.toString().split(" ")[1];
            }
          } else {
            // Plain numbers stay Double, so an integer cell holding 5 comes back as 5.0.
            // valueToString later drops the ".0".
            result = cell.getNumericCellValue();
          }
          break;
        case FORMULA:
          // For non-numeric results this changes the cell's type in the loaded workbook, so a
          // later read sees a STRING cell rather than a FORMULA.
          cell.setCellType(CellType.STRING);
          result = cell.getStringCellValue();

          if (result != null) {
            // Every "#N/A" text is removed from the formula text before trimming.
            result = ((String) result).replaceAll("#N/A", "").trim();
          }
          break;
        case BOOLEAN:
          result = cell.getBooleanCellValue();
          break;
        default:
          break;
      }
    }
    return result;
  }

  public static String valueToString(Object obj) {
    return valueToString(obj, 2);
  }

  /**
   * Only Double is rounded HALF_UP to pointSize places, then formatted with optional digits so
   * trailing zeros drop. With 2 places, 3.14159 gives "3.14", 2.005 gives "2.01" and 5.0 gives
   * "5". Other objects use toString. Null, or any object whose text is "null" in any case, gives
   * "".
   */
  public static String valueToString(Object obj, int pointSize) {
    String content = "";
    if (obj instanceof Double) {
    		String sign = getSign(pointSize);
            DecimalFormat df = new DecimalFormat(sign);
            content = df.format(BigDecimal.valueOf((Double) obj).setScale(pointSize, RoundingMode.HALF_UP));
        } else if (obj != null && !obj.toString().equalsIgnoreCase("null")) {
            content = obj + "";
      		} else {
            content = "";
          }
    return content.trim();
  }

  /**
   * Only 1 to 5 get that many optional decimals; any other value, including 0 or negatives, gets
   * ten. Since valueToString scales first, pointSize 7 still prints at most 7 decimals, and
   * pointSize 0 prints none.
   */
  private static String getSign(int pointSize) {
	String sign = "#.##";
	if(pointSize == 1) {
		sign = "#.#";
	}else if(pointSize ==2) {
		sign = "#.##";
	}else if(pointSize ==3) {
		sign = "#.###";
	}else if(pointSize ==4) {
		sign = "#.####";
	}else if(pointSize ==5) {
		sign = "#.#####";
	}else {
	    sign = "#.##########";
	}
	return sign;
}

}
