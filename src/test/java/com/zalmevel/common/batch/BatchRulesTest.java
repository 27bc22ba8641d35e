/*
 * Checks batch helpers without starting the program. The cases cover ExcelUtil reading a workbook
 * handed to it through a static setter, and handler registration by the batch autoconfiguration in
 * small application contexts. They also cover validation of export messages by BatchExportSender
 * and the storage time FileUploadServiceImpl puts on temporary uploads. The workbook is held
 * statically, so the first test clears it in a finally block.
 */
package com.zalmevel.common.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalmevel.common.batch.autoconfigure.BatchServiceAutoconfugure;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.BatchFolder;
import com.zalmevel.common.batch.excel.CellData;
import com.zalmevel.common.batch.excel.ExcelUtil;
import com.zalmevel.common.batch.excel.model.SheetData;
import com.zalmevel.common.batch.executor.BatchExportExecutor;
import com.zalmevel.common.batch.executor.BatchImportExecutor;
import com.zalmevel.common.batch.handler.BatchExportHandler;
import com.zalmevel.common.batch.handler.BatchImportHandler;
import com.zalmevel.common.batch.sender.BatchExportSender;
import com.zalmevel.common.batch.service.impl.FileUploadServiceImpl;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules the batch jobs rest on: reading cells of a workbook, registering handlers, checking an
 * export's message and the storage time of temporary uploads.
 */
class BatchRulesTest {

    @Test
    void excelCellsAreReadInColumnPlace() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            // The empty first sheet is skipped, which is why only one sheet, at index 1, comes
            // back.
            book.createSheet("empty");
            Sheet sheet = book.createSheet("data");
            Row row = sheet.createRow(0);
            row.createCell(0).setCellValue("a");
            // Column 1 is left without a cell, so the gap shows up in the row that is read back.
            row.createCell(2).setCellValue(2.345);
            CellStyle date = book.createCellStyle();
            date.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            Row dates = sheet.createRow(1);
            dates.createCell(0).setCellValue(LocalDateTime.of(2024, 3, 1, 10, 20, 30));
            // Half a day under a date-time format: 0.5 × 24 h gives the 12:00:00 read back below.
            dates.createCell(1).setCellValue(0.5);
            dates.forEach(cell -> cell.setCellStyle(date));
            ExcelUtil.setBook(book);

            List<SheetData> sheets = ExcelUtil.getSheetDataList(0, 10);
            assertEquals(1, sheets.size());
            assertEquals(1, sheets.get(0).getSheetIndex());
            assertEquals(3, sheets.get(0).getMaxColumnIndex());
            List<CellData> cells = sheets.get(0).getRows().get(0).getCells();
            // The missing column 1 is filled with an empty string, so each cell's data and column
            // index line up with its place in the row.
            assertEquals(List.of("a", "", 2.345), cells.stream().map(CellData::getData).collect(Collectors.toList()));
            assertEquals(List.of(0, 1, 2), cells.stream().map(CellData::getColumnIndex).collect(Collectors.toList()));
            assertEquals(List.of("2024-03-01 10:20:30", "12:00:00"), ExcelUtil.getRowData(sheet, 1).stream().map(CellData::getData).collect(Collectors.toList()));
            assertEquals(List.of("", 2.345), ExcelUtil.getRowData(sheet, 0, 1, 3).stream().map(CellData::getData).collect(Collectors.toList()));
            // Rows 5 to 9 do not exist, and the answer is null rather than an empty list.
            assertNull(ExcelUtil.getRowDatas(sheet, 5, 9));
        } finally {
            // Clears the static workbook, so later users of ExcelUtil do not read this one.
            ExcelUtil.setBook(null);
        }
        // Numbers are shown with at most two decimals, so 2.345 gives 2.35 and 2.0 gives 2. The
        // text NULL becomes empty.
        assertEquals("2.35", ExcelUtil.valueToString(2.345));
        assertEquals("2", ExcelUtil.valueToString(2.0));
        assertEquals("", ExcelUtil.valueToString("NULL"));
    }

    /**
     * Registered in the first context. Its return value is passed back by execute.
     */
    static class Handlers {
        @BatchExportHandler("rules013Export")
        public String export() {
            return "exported";
        }
    }

    /**
     * Twin's context holds no Handlers bean, so the naming conflict comes from the name the first
     * context registered. That registration outlives the closed context.
     */
    static class Twin {
        @BatchExportHandler("rules013Export")
        public void export() {
        }
    }

    /**
     * A blank handler name is refused while the context starts.
     */
    static class Blank {
        @BatchImportHandler(" ")
        public void imported() {
        }
    }

    @Test
    void handlersAreRegisteredOnceByName() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(BatchServiceAutoconfugure.class, Handlers.class)) {
            // The name is found among export handlers only, so the import lookup for the same name
            // returns null.
            assertEquals("exported", BatchExportExecutor.loadMethodHandler("rules013Export").execute());
            assertNull(BatchImportExecutor.loadMethodHandler("rules013Export"));
        }
        assertEquals("batch method-exporthandler[rules013Export] naming conflicts.",
                assertThrows(RuntimeException.class, () -> new AnnotationConfigApplicationContext(BatchServiceAutoconfugure.class, Twin.class)).getMessage());
        assertTrue(assertThrows(RuntimeException.class, () -> new AnnotationConfigApplicationContext(BatchServiceAutoconfugure.class, Blank.class))
                .getMessage().startsWith("batch method-importhandler name invalid"));
    }

    @Test
    void exportMessageIsCheckedBeforeAnythingIsSent() {
        // Built directly with nothing injected, since every message here is refused by validation.
        BatchExportSender sender = new BatchExportSender();
        assertEquals("bizId is null", rejected(sender, m -> m.setBizId(null)));
        // A message may not carry a folder next to its file.
        assertEquals("batchFile and batchFolder is all not null", rejected(sender, m -> m.setBatchFolder(new BatchFolder())));
        // HANDLER_WITH_FILE_ID requires a file id, which the base file lacks.
        assertEquals("batchFile fileId is null", rejected(sender, m -> m.getBatchFile().setHandlerFileMethod(HandlerFileMethod.HANDLER_WITH_FILE_ID)));
        // Validation goes into nested folders: the unnamed file sits in inner, one level below
        // root.
        assertEquals("batchFile name is null", rejected(sender, m -> {
            BatchFolder folder = new BatchFolder();
            folder.setName("root");
            BatchFolder inner = new BatchFolder();
            inner.setName("inner");
            inner.setBatchFiles(List.of(new BatchFile()));
            folder.setBatchFolders(List.of(inner));
            m.setBatchFile(null);
            m.setBatchFolder(folder);
        }));
    }

    /**
     * Starts from a message that passes every check and applies a single change, so the returned
     * message names that change's rule.
     */
    private static String rejected(BatchExportSender sender, Consumer<BatchDocumentMessage> change) {
        BatchDocumentMessage message = new BatchDocumentMessage();
        message.setBizId("b1");
        message.setUserId(1L);
        message.setTenantKey("t1");
        message.setOpreator("tester");
        message.setEteamsId("e1");
        message.setServiceName("s1");
        BatchFile file = new BatchFile();
        file.setName("f");
        file.setFileType(FileType.EXCEL);
        file.setHandlerFileMethod(HandlerFileMethod.HANDLER_EXCEL_WITH_DATA);
        message.setBatchFile(file);
        change.accept(message);
        return assertThrows(RuntimeException.class, () -> sender.sendBatchExport(message)).getMessage();
    }

    @Test
    void temporaryUploadsKeepTheirStorageTime() {
        FileUploadService files = mock(FileUploadService.class);
        FileUploadServiceImpl uploads = new FileUploadServiceImpl();
        // Set by reflection because the service is created outside Spring.
        ReflectionTestUtils.setField(uploads, "fileUploadService", files);
        ReflectionTestUtils.setField(uploads, "defaultFileTime", 720L);
        when(files.uploadLocalFile(any(byte[].class), anyLong(), anyString(), any())).thenReturn(new FileObj());
        ArgumentCaptor<RemoteUploadParam> param = ArgumentCaptor.forClass(RemoteUploadParam.class);

        // null takes the default 720, 0 is raised to 1, and 48 is kept, as the captured parameters
        // show.
        for (Long time : new Long[]{null, 0L, 48L}) {
            uploads.remoteReturnRpcUploadByteData("m", 1L, new byte[1], "a.json", "5", time);
        }
        Mockito.verify(files, Mockito.times(3)).uploadLocalFile(any(byte[].class), anyLong(), anyString(), param.capture());
        assertEquals(List.of(720L, 1L, 48L), param.getAllValues().stream().map(RemoteUploadParam::getTempFileTime).collect(Collectors.toList()));
        // getValue is the last capture. Its ref id, given as the string 5, is stored as the number
        // 5, and the upload is marked temporary.
        assertEquals(5L, param.getValue().getRefId());
        assertTrue(param.getValue().getTempFileFlag());

        // When the upload service returns null, the call throws with the message prefix checked
        // below.
        when(files.uploadLocalFile(any(byte[].class), anyLong(), anyString(), any())).thenReturn(null);
        assertTrue(assertThrows(RuntimeException.class, () -> uploads.remoteReturnRpcUploadByteData("m", 1L, new byte[1], "a.json", "6", 1L))
                .getMessage().startsWith("文件上传失败！"));
    }
}
