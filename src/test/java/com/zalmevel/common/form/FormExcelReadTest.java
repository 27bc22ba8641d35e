/*
 * Builds small in-memory XSSF workbooks, hands each to ExcelUtil's static book slot, and checks
 * what comes back as sheet, row and cell data. It also checks which column format is detected from
 * a cell's style and that the row is then read in it. Because the book is held statically, every
 * test clears it afterwards.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.excel.CellData;
import com.zalmevel.common.form.excel.ExcelUtil;
import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.excel.model.SheetData;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reading an uploaded workbook into sheets, rows and cells, as the form data import does.
 */
class FormExcelReadTest {

    @AfterEach
    void clear() {
        // Runs after try-with-resources has already closed the workbook, so without this the
        // static slot would keep pointing at a closed book for the next test.
        ExcelUtil.setBook(null);
    }

    @Test
    void rowsAndCellsOfEachSheet() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet("data");
            Row head = sheet.createRow(0);
            head.createCell(0).setCellValue("name");
            head.createCell(1).setCellValue("amount");
            head.createCell(2).setCellValue("day");
            // Row 1 is left out on purpose; the returned row must report its sheet index 2, not
            // its position 1 in the list.
            Row row = sheet.createRow(2);
            row.createCell(0).setCellValue("Ann");
            // Stored as a double; the reader is expected to render 100.0 as plain 100.
            row.createCell(1).setCellValue(100.0);
            CellStyle dateStyle = book.createCellStyle();
            // A date-only display pattern on the style, yet the read value is still expected to
            // carry hours and minutes.
            dateStyle.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            row.createCell(2).setCellValue(LocalDateTime.of(2024, 3, 5, 8, 30));
            row.getCell(2).setCellStyle(dateStyle);
            // A sheet without rows; the reader is expected to drop it, so only one sheet comes
            // back.
            book.createSheet("empty");
            ExcelUtil.setBook(book);

            List<SheetData> sheets = ExcelUtil.getSheetDataList(0, 10);
            assertEquals(1, sheets.size());
            SheetData data = sheets.get(0);
            assertEquals("data", data.getName());
            List<RowData> rows = data.getRows();
            assertEquals(2, rows.size());
            assertEquals(2, rows.get(1).getRowIndex());
            List<CellData> cells = rows.get(1).getCells();
            assertEquals("Ann", cells.get(0).getData());
            assertEquals("100", cells.get(1).getData());
            // startsWith leaves room for seconds or more after the minutes.
            assertTrue(String.valueOf(cells.get(2).getData()).startsWith("2024-03-05 08:30"));
        }
    }

    @Test
    void aDateTimeColumnIsReadInTheFormatDetectedForIt() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet("data");
            CellStyle minutes = book.createCellStyle();
            // A built-in format index rather than a pattern string; the column detection must map
            // it to a Java pattern with minute precision.
            minutes.setDataFormat((short) 22);
            sheet.createRow(0).createCell(0).setCellValue(LocalDateTime.of(2024, 3, 5, 8, 30));
            sheet.getRow(0).getCell(0).setCellStyle(minutes);
            // The returned map is keyed by column index, and that same map then drives the read of
            // row 0 in the detected format.
            Map<Integer, ComponentConfigDto> columns = ExcelUtil.getColumnComponentConfig(sheet, 0, 1);
            assertEquals("yyyy-MM-dd HH:mm", columns.get(0).getFormat());
            assertEquals("2024-03-05 08:30", ExcelUtil.getRowDataByConfig(sheet, columns, 0).get(0).getData());
        }
    }
}
