/*
 * Sends export messages through the batch sender and waits on two static queues filled by the
 * handler methods of the nested Handlers bean. It reads the written workbook back and feeds it
 * into import through the ebatch bean, to check that the rows come back unchanged. The application
 * name is set per run by a dynamic property, so callbacks reach this program's own queues. Further
 * tests check that a repeated import slice is handled once, that the export rate is read under the
 * cache keys it was stored with, and that zip packing renames duplicate file names.
 */
package com.zalmevel.common.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import com.zalmevel.common.batch.context.BatchExportContext;
import com.zalmevel.common.batch.context.BatchImportContext;
import com.zalmevel.common.batch.entity.BatchCallbackMessage;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchExportRate;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.DocFileMessage;
import com.zalmevel.common.batch.entity.DocPackDownloadMessage;
import com.zalmevel.common.batch.entity.ExcelHeader;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.batch.handler.BatchExportHandler;
import com.zalmevel.common.batch.handler.BatchImportHandler;
import com.zalmevel.common.batch.listener.BatchMessageSDKListener;
import com.zalmevel.common.batch.sender.BatchExportSender;
import com.zalmevel.common.batch.service.BatchDocHandlerService;
import com.zalmevel.common.batch.utils.EbatchUtils;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.ebatch.EbatchServiceStandIn;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Batch export and import of Excel on the started program (RabbitMQ and Redis of this machine),
 * the batch service's stand-in writing and reading the files; packing stored files into a zip.
 * The program is named anew for each run, so that the answers come to its own queues whichever
 * program on the broker writes the file.
 */
@SpringBootTest
@Import(BatchExcelJobTest.Handlers.class)
class BatchExcelJobTest {

    /**
     * The random suffix makes the name unique per run. message() puts it into every message as the
     * service to answer.
     */
    static final String SERVICE = "batch013-" + UUID.randomUUID();

    @DynamicPropertySource
    static void service(DynamicPropertyRegistry registry) {
        // Registered before the context starts, so the program runs under SERVICE.
        registry.add("spring.application.name", () -> SERVICE);
    }

    /**
     * Static, because the handler methods run on the Handlers bean, not on the test instance. The
     * tests poll these queues with a timeout.
     */
    static final BlockingQueue<BatchCallbackMessage> EXPORTED = new LinkedBlockingQueue<>();
    static final BlockingQueue<BatchDocumentMessage> IMPORTED = new LinkedBlockingQueue<>();

    /** The handlers a module would have: they take what the batch context hands them. */
    static class Handlers {
        @BatchExportHandler("job013Export")
        public void exported() {
            // Queues whatever callback message the batch export context holds when this handler is
            // invoked.
            EXPORTED.add(BatchExportContext.getBatchCallbackMessage());
        }

        @BatchImportHandler("job013Import")
        public void imported() {
            IMPORTED.add(BatchImportContext.getBatchDocumentMessage());
        }

        @BatchImportHandler("job013Reject")
        public void rejected() {
            // The failing-import test expects this text, prefixed by the exception's class name.
            throw new IllegalStateException("row 2 has no name");
        }
    }

    @Autowired BatchExportSender sender;
    @Autowired EbatchServiceStandIn ebatch;
    @Autowired FileDownloadService files;
    @Autowired BatchMessageSDKListener listener;
    @Autowired BaseCache baseCache;
    @Autowired FileUploadService upload;
    @Autowired BatchDocHandlerService docs;

    @Test
    void exportedRowsComeBackThroughImport() throws Exception {
        List<List<Map<String, Object>>> sheets = List.of(rows(5), rows(3));
        BatchDocumentMessage export = message("job013Export");
        // A chunk size of 2 is smaller than either sheet, yet each sheet must still come back
        // whole in the file.
        export.setChunkSize(2);
        export.setBatchFile(file(sheets));
        sender.sendBatchExport(export);

        // poll returns null on timeout, so a missing answer fails at the next line with a
        // NullPointerException rather than an assertion message.
        BatchCallbackMessage done = EXPORTED.poll(30, TimeUnit.SECONDS);
        // The result's own message is the failure text, so an export error shows its cause.
        assertTrue(done.getWeaResult().isStatus(), done.getWeaResult().getMsg());
        assertEquals(export.getBizId(), done.getBizId());
        FileData fileData = files.downloadFile(done.getFileId());
        try (InputStream in = fileData.getInputStream(); Workbook book = WorkbookFactory.create(in)) {
            assertEquals(2, book.getNumberOfSheets());
            // Row 0 holds the headers. joined has no excelColumnName in file(), yet its column is
            // still headed joined.
            assertEquals(List.of("name", "age", "joined"), cells(book.getSheetAt(0).getRow(0)));
            // getLastRowNum is zero-based, so 5 means the header plus five data rows. Row 5
            // carries rows(5)'s index 4, with age 27 + 4 = 31.
            assertEquals(5, book.getSheetAt(0).getLastRowNum());
            assertEquals(List.of("name4", "31", "2024-01-05"), cells(book.getSheetAt(0).getRow(5)));
            assertEquals(3, book.getSheetAt(1).getLastRowNum());
        }

        BatchDocumentMessage request = message("job013Import");
        // Import reads the exported file by its id. The returned task id is matched against the
        // message the import handler receives.
        Long taskId = ebatch.importExcel(done.getFileId(), request);
        BatchDocumentMessage imported = IMPORTED.poll(30, TimeUnit.SECONDS);
        assertEquals(taskId, imported.getBatchTaskId());
        for (int s = 0; s < 2; s++) {
            // Imported cells arrive as strings, so the sent rows are compared after asText; for
            // example, age 27 becomes "27".
            assertEquals(asText(sheets.get(s)), imported.getBatchFile().getExcelSheets().get(s).getData());
        }
        // The import result appears later, so it is polled until it is not null.
        assertTrue(await(() -> ebatch.getImportResult(taskId)).getWeaResult().isStatus());
    }

    @Test
    void failingImportHandlerIsAnsweredWithItsCause() throws Exception {
        BatchDocumentMessage export = message("job013Export");
        export.setBatchFile(file(List.of(rows(1))));
        sender.sendBatchExport(export);
        // Only the file id of this export is needed, as the input of the rejected import.
        Long fileId = EXPORTED.poll(30, TimeUnit.SECONDS).getFileId();

        Long taskId = ebatch.importExcel(fileId, message("job013Reject"));
        BatchCallbackMessage answer = await(() -> ebatch.getImportResult(taskId));
        assertFalse(answer.getWeaResult().isStatus());
        // The answer's message is the exception's toString, that is, the class name followed by
        // its message.
        assertEquals("java.lang.IllegalStateException: row 2 has no name", answer.getWeaResult().getMsg());
    }

    @Test
    void aSliceDeliveredTwiceIsHandledOnce() {
        BatchDocumentMessage slice = message("job013Import");
        slice.setModule("job013");
        slice.setFunction("slices");
        slice.setBatchTaskId(System.nanoTime());
        slice.setTotal(2);
        slice.setIndex(0);
        AsyncBean<BatchDocumentMessage> bean = new AsyncBean<>();
        bean.setMessage(slice);
        // The slice is stored under the job013_slices key with its task id and index 0 before the
        // listener sees it.
        baseCache.set("job013_slices", slice.getBatchTaskId() + "", "0", bean, 600);

        // The first delivery is handled, while the second delivery of the same bean is refused.
        // Exactly one message reaches the import handler, as the two polls confirm.
        assertTrue(listener.batchImport(bean).isStatus());
        assertFalse(listener.batchImport(bean).isStatus());
        assertNotNull(IMPORTED.poll());
        assertNull(IMPORTED.poll());
    }

    @Test
    void exportRateIsReadUnderTheKeysItWasSet() {
        BatchExportRate rate = new BatchExportRate();
        rate.setModule("job013");
        rate.setFunction("people");
        rate.setBizId("rate" + System.nanoTime());
        rate.setRate(50L);
        rate.setFileName("people.xlsx");
        rate.setExportSumNum(8L);
        rate.setFlag("export");
        sender.setExportRate(rate);

        Map<String, Object> info = sender.getExportDataInfo("job013", "people", rate.getBizId());
        assertEquals("people.xlsx", info.get("fileName"));
        assertEquals(8L, info.get("total"));
        // Read straight from the cache with keys built by EbatchUtils from module, function, biz
        // id and flag, so setExportRate must have stored the rate under those keys.
        assertEquals(50L, ((Number) baseCache.get(EbatchUtils.getModuleKey("job013", "people"), EbatchUtils.getImportOrExportRate(rate.getBizId(), "export"))).longValue());
        // A blank flag is refused with the same message as a missing one.
        rate.setFlag(" ");
        assertEquals("flag is null", assertThrows(RuntimeException.class, () -> sender.setExportRate(rate)).getMessage());
    }

    @Test
    void filesOfTheSameNameArePackedUnderNumberedNames() throws Exception {
        Set<Long> ids = new LinkedHashSet<>();
        for (String text : new String[]{"one", "two"}) {
            // Both uploads are named a.txt, with contents one and two. The LinkedHashSet keeps
            // their ids in upload order.
            ids.add(upload.uploadLocalFile(text.getBytes(), 7L, "text/plain", new RemoteUploadParam("a.txt", "1", "job013")).getFileid());
        }
        DocPackDownloadMessage pack = new DocPackDownloadMessage();
        pack.setFileIds(ids);
        pack.setSimpleEmployee(new SimpleEmployee());
        pack.setModule("job013");
        pack.setZipFileName("pack");
        DocFileMessage zip = docs.zipCommonFileHandler(pack);

        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(files.downloadFile(zip.getZipfileId()).getInputStream())) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.add(entry.getName() + "=" + new String(in.readAllBytes()));
            }
        }
        // The second file with the same name is stored as a(1).txt, and the entries follow the
        // order of the ids.
        assertEquals(List.of("a.txt=one", "a(1).txt=two"), entries);
    }

    /**
     * Every message names SERVICE, so answers come to this program, and handler picks which method
     * of Handlers receives it.
     */
    private BatchDocumentMessage message(String handler) {
        BatchDocumentMessage message = new BatchDocumentMessage();
        message.setBizId("job013-" + System.nanoTime());
        message.setUserId(7L);
        message.setTenantKey("t1");
        message.setOpreator("tester");
        message.setServiceName(SERVICE);
        message.setModule("job013");
        message.setFunction("people");
        message.setHandlerName(handler);
        return message;
    }

    /**
     * Each sheet gets the same three headers, with joined given only a field name. The rows are
     * copied into a fresh list per sheet.
     */
    private static BatchFile file(List<List<Map<String, Object>>> sheets) {
        BatchFile file = new BatchFile();
        file.setName("people");
        file.setFileType(FileType.EXCEL);
        file.setHandlerFileMethod(HandlerFileMethod.HANDLER_EXCEL_WITH_DATA);
        List<ExcelSheet> excelSheets = new ArrayList<>();
        for (List<Map<String, Object>> rows : sheets) {
            ExcelSheet sheet = new ExcelSheet();
            sheet.setExcelHeader(new ExcelHeader());
            sheet.getExcelHeader().setHeader(List.of(Map.of("fieldName", "name", "excelColumnName", "name"),
                    Map.of("fieldName", "age", "excelColumnName", "age"), Map.of("fieldName", "joined")));
            sheet.setData(new ArrayList<>(rows));
            excelSheets.add(sheet);
        }
        file.setExcelSheets(excelSheets);
        return file;
    }

    /**
     * Row i holds name+i and age 27+i. LinkedHashMap keeps the key order name, age, joined, which
     * the comparison after import relies on.
     */
    private static List<Map<String, Object>> rows(int count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", "name" + i);
            row.put("age", 27 + i);
            row.put("joined", "2024-01-0" + (i + 1));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Turns every value into its String.valueOf form in the same key order, matching the form in
     * which imported cells arrive.
     */
    private static List<Map<String, Object>> asText(List<Map<String, Object>> rows) {
        List<Map<String, Object>> text = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> values = new LinkedHashMap<>();
            row.forEach((k, v) -> values.put(k, String.valueOf(v)));
            text.add(values);
        }
        return text;
    }

    /**
     * DataFormatter returns each cell's displayed text, so numeric cells are compared as they are
     * shown.
     */
    private static List<String> cells(Row row) {
        List<String> cells = new ArrayList<>();
        row.forEach(cell -> cells.add(new DataFormatter().formatCellValue(cell)));
        return cells;
    }

    /**
     * Polls up to 300 times with 100 ms between tries, about 30 s, and returns the first non-null
     * value or fails.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no answer within 30 s");
    }
}
