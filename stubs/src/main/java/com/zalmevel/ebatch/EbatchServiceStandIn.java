// Stands in for the suite's batch service (ebatch, another program of the suite): it writes the Excel file of an export and reads the Excel file of an import.
package com.zalmevel.ebatch;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.batch.consts.BatchConsts;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import com.zalmevel.common.batch.entity.BatchCallbackMessage;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.ExcelHeader;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.batch.excel.CellData;
import com.zalmevel.common.batch.excel.ExcelUtil;
import com.zalmevel.common.batch.excel.RowData;
import com.zalmevel.common.batch.excel.model.SheetData;
import com.zalmevel.common.batch.utils.CommonBatchFileUtil;
import com.zalmevel.common.batch.utils.EbatchUtils;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.FileUploadService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Export: consumes the export queues of BatchExportSender, writes one .xlsx sheet per ExcelSheet
 * (a row of the titles of its header's columns, or else of the first row's keys, then the rows,
 * their values put in those columns), stores it with the file service and answers
 * the asking service on its export callback queue with the file's id and name. Shards of one task
 * are gathered in the cache until all have come.
 * Import: {@link #importExcel} reads a stored .xlsx (its first row the column names), leaves the
 * message in the cache and queues it to the asking service's import queue; that service's answer
 * on the import callback queue is kept in the cache for {@link #getImportResult}. Whatever a task
 * keeps is in the cache, so any instance of the service may take any of its messages.
 */
@Service
public class EbatchServiceStandIn implements AsyncDynamicQueue {

    private static final Logger LOGGER = LoggerFactory.getLogger(EbatchServiceStandIn.class);

    @Resource
    private AsyncClient asyncClient;
    @Resource
    private BaseCache baseCache;
    @Resource
    private FileUploadService fileUploadService;
    @Resource
    private FileDownloadService fileDownloadService;
    @Resource
    private CommonBatchFileUtil commonBatchFileUtil;

    @Value("${weaver.publishkit.group:0}")
    private String publishkitGroupKey;

    /** Cache module of the shards received so far (by task id, then shard index) and of their count. */
    private static final String SHARDS = "ebatch_export_shards";
    private static final String SHARD_COUNT = "ebatch_export_shard_count";

    /** Cache module of the answers of the import callback queue, by task id. */
    private static final String IMPORT_RESULTS = "ebatch_import_results";

    @PostConstruct
    @Override
    public String initAsyncDynamicQueue() {
        for (String queue : new String[]{BatchConsts.BATCH_EXPORT_EBATCH, BatchConsts.BATCH_EXPORT_EBATCH_BY_FILE,
                BatchConsts.BATCH_SHARD_EXPORT_EBATCH, BatchConsts.BATCH_SHARD_EXPORT_EBATCH_BY_FILE,
                BatchConsts.BATCH_REDIS_SHARD_EXPORT_EBATCH, BatchConsts.BATCH_REDIS_SHARD_EXPORT_EBATCH_BY_FILE,
                BatchConsts.BATCH_IMPORT_CALLBACK_EBATCH}) {
            AsyncContainer.setAsyncDynamicQueue(queue);
        }
        return null;
    }

    @AsyncListener(queues = BatchConsts.BATCH_EXPORT_EBATCH + "," + BatchConsts.BATCH_SHARD_EXPORT_EBATCH + ","
            + BatchConsts.BATCH_REDIS_SHARD_EXPORT_EBATCH)
    public AsyncListenerResultBean export(AsyncBean<BatchDocumentMessage> asyncBean) {
        return accept(asyncBean.getMessage());
    }

    @AsyncListener(queues = BatchConsts.BATCH_EXPORT_EBATCH_BY_FILE + "," + BatchConsts.BATCH_SHARD_EXPORT_EBATCH_BY_FILE + ","
            + BatchConsts.BATCH_REDIS_SHARD_EXPORT_EBATCH_BY_FILE)
    public AsyncListenerResultBean exportByFile(AsyncBean<Long> asyncBean) {
        return accept(JSON.parseObject(commonBatchFileUtil.fetchFileData(asyncBean.getMessage()), BatchDocumentMessage.class));
    }

    @AsyncListener(queues = BatchConsts.BATCH_IMPORT_CALLBACK_EBATCH)
    public AsyncListenerResultBean importCallback(AsyncBean<BatchCallbackMessage> asyncBean) {
        baseCache.set(IMPORT_RESULTS, String.valueOf(asyncBean.getMessage().getBatchTaskId()), asyncBean.getMessage(),
                BatchConsts.REDIS_IMPORT_TIME);
        return done();
    }

    /**
     * Reads the stored Excel file as the data of the import that the message describes (module,
     * function, handler, asking service, business id, user and tenant), queues it and returns the
     * task id.
     */
    public Long importExcel(Long fileId, BatchDocumentMessage message) throws IOException {
        FileData fileData = fileDownloadService.downloadFile(fileId);
        if (fileData.getFileObj() == null) {
            throw new IllegalArgumentException(fileData.getMsg());
        }
        BatchFile batchFile = new BatchFile();
        batchFile.setName(fileData.getFileObj().getName());
        batchFile.setFileType(FileType.EXCEL);
        batchFile.setHandlerFileMethod(HandlerFileMethod.HANDLER_EXCEL_WITH_DATA);
        batchFile.setFileId(fileId);
        try (InputStream in = fileData.getInputStream(); Workbook book = WorkbookFactory.create(in)) {
            batchFile.setExcelSheets(readSheets(book));
        }
        message.setBatchFile(batchFile);
        message.setBatchTaskId(IdGenerator.generate());
        message.setTotal(1);
        message.setDate(new Date());
        AsyncBean<BatchDocumentMessage> cached = new AsyncBean<>();
        cached.setMessage(message);
        baseCache.set(EbatchUtils.getModuleKey(message.getModule(), message.getFunction()), message.getBatchTaskId() + "",
                cached, BatchConsts.REDIS_IMPORT_TIME);
        BatchDocumentMessage notice = new BatchDocumentMessage();
        notice.setModule(message.getModule());
        notice.setFunction(message.getFunction());
        notice.setBatchTaskId(message.getBatchTaskId());
        notice.setTotal(1);
        AsyncBean<BatchDocumentMessage> asyncBean = new AsyncBean<>();
        asyncBean.setQueue(BatchConsts.BATCH_IMPORT_PREFIX + message.getServiceName() + publishkitGroupKey);
        asyncBean.setMessage(notice);
        asyncClient.send(asyncBean);
        return message.getBatchTaskId();
    }

    /** The asking service's answer about an import task, or null while none has come. */
    public BatchCallbackMessage getImportResult(Long batchTaskId) {
        return (BatchCallbackMessage) baseCache.get(IMPORT_RESULTS, String.valueOf(batchTaskId));
    }

    /** Each sheet's rows from its second row on, as maps of first-row name to value. */
    private List<ExcelSheet> readSheets(Workbook book) {
        ExcelUtil.setBook(book);
        try {
            List<ExcelSheet> sheets = new ArrayList<>();
            for (SheetData sheetData : ExcelUtil.getSheetDataList(0, ExcelUtil.MAX_IMPORT_ROW)) {
                List<RowData> rows = sheetData.getRows();
                List<CellData> header = rows.get(0).getCells();
                List<Map<String, Object>> data = new ArrayList<>();
                for (RowData row : rows.subList(1, rows.size())) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (CellData cell : row.getCells()) {
                        if (cell.getColumnIndex() < header.size()) {
                            values.put(ExcelUtil.valueToString(header.get(cell.getColumnIndex()).getData()), ExcelUtil.valueToString(cell.getData()));
                        }
                    }
                    data.add(values);
                }
                ExcelSheet sheet = new ExcelSheet();
                sheet.setData(data);
                sheets.add(sheet);
            }
            return sheets;
        } finally {
            ExcelUtil.setBook(null);
        }
    }

    private AsyncListenerResultBean accept(BatchDocumentMessage message) {
        if (message.getTotal() == null || message.getTotal() <= 1) {
            write(message);
            return done();
        }
        String taskId = String.valueOf(message.getBatchTaskId());
        baseCache.set(SHARDS, taskId, String.valueOf(message.getIndex()), message, BatchConsts.REDIS_EXPORT_TIME);
        Long count = baseCache.incr(SHARD_COUNT, taskId);
        baseCache.expire(SHARD_COUNT, taskId, BatchConsts.REDIS_EXPORT_TIME);
        if (count < message.getTotal()) {
            return done();
        }
        Map<Integer, BatchDocumentMessage> received = new TreeMap<>();
        for (String index : baseCache.getAllIndex(SHARDS, taskId)) {
            received.put(Integer.valueOf(index), (BatchDocumentMessage) baseCache.get(SHARDS, taskId, index));
        }
        baseCache.del(SHARDS, taskId);
        baseCache.del(SHARD_COUNT, taskId);
        BatchDocumentMessage whole = received.values().iterator().next();
        List<ExcelSheet> sheets = new ArrayList<>();
        for (BatchDocumentMessage shard : received.values()) {
            List<ExcelSheet> shardSheets = shard.getBatchFile().getExcelSheets();
            for (int i = 0; i < shardSheets.size(); i++) {
                if (sheets.size() <= i) {
                    ExcelSheet sheet = new ExcelSheet();
                    sheet.setExcelHeader(shardSheets.get(i).getExcelHeader());
                    sheet.setData(new ArrayList<>());
                    sheets.add(sheet);
                }
                sheets.get(i).getData().addAll(shardSheets.get(i).getData());
            }
        }
        whole.getBatchFile().setExcelSheets(sheets);
        write(whole);
        return done();
    }

    /** Writes, stores and answers one export task; a failure is answered as such. */
    private void write(BatchDocumentMessage message) {
        BatchCallbackMessage callback = new BatchCallbackMessage();
        callback.setBatchTaskId(message.getBatchTaskId());
        callback.setBizId(message.getBizId());
        callback.setDate(new Date());
        callback.setTenantKey(message.getTenantKey());
        callback.setUserId(message.getUserId());
        callback.setEteamsId(message.getEteamsId());
        callback.setHandlerName(message.getHandlerName());
        try {
            BatchFile batchFile = message.getBatchFile();
            String fileName = batchFile.getName() + FileType.EXCEL.getSuffix();
            RemoteUploadParam param = new RemoteUploadParam(fileName, String.valueOf(message.getBatchTaskId()), message.getModule());
            param.setTempFileFlag(true);
            FileObj fileObj = fileUploadService.uploadLocalFile(toExcel(batchFile.getExcelSheets()), message.getUserId(),
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", param);
            callback.setFileId(fileObj.getFileid());
            callback.setFileName(fileObj.getName());
            callback.setWeaResult(WeaResult.success(null));
        } catch (Exception e) {
            LOGGER.error("batch export failed, task {}", message.getBatchTaskId(), e);
            callback.setWeaResult(WeaResult.fail(e.toString(), false));
        }
        AsyncBean<BatchCallbackMessage> asyncBean = new AsyncBean<>();
        asyncBean.setQueue(BatchConsts.BATCH_EXPORT_CALLBACK_PREFIX + message.getServiceName() + publishkitGroupKey);
        asyncBean.setMessage(callback);
        asyncClient.send(asyncBean);
    }

    private static byte[] toExcel(List<ExcelSheet> sheets) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            CellStyle dateStyle = book.createCellStyle();
            dateStyle.setDataFormat(book.getCreationHelper().createDataFormat().getFormat(ExcelUtil.DATE_FORMATTER));
            for (int s = 0; s < sheets.size(); s++) {
                Sheet sheet = book.createSheet("Sheet" + (s + 1));
                List<Map<String, Object>> data = sheets.get(s).getData();
                List<String> columns = new ArrayList<>();
                Row header = sheet.createRow(0);
                ExcelHeader excelHeader = sheets.get(s).getExcelHeader();
                if (excelHeader != null && excelHeader.getHeader() != null) {
                    for (Map<?, ?> column : excelHeader.getHeader()) {
                        String field = String.valueOf(column.get("fieldName"));
                        header.createCell(columns.size()).setCellValue(column.get("excelColumnName") == null ? field : String.valueOf(column.get("excelColumnName")));
                        columns.add(field);
                    }
                } else if (data != null && !data.isEmpty()) {
                    for (String field : data.get(0).keySet()) {
                        header.createCell(columns.size()).setCellValue(field);
                        columns.add(field);
                    }
                }
                if (data == null) {
                    continue;
                }
                for (int r = 0; r < data.size(); r++) {
                    Row row = sheet.createRow(r + 1);
                    for (int c = 0; c < columns.size(); c++) {
                        setValue(row.createCell(c), data.get(r).get(columns.get(c)), dateStyle);
                    }
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    private static void setValue(Cell cell, Object value, CellStyle dateStyle) {
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
            cell.setCellStyle(dateStyle);
        } else if (value != null) {
            cell.setCellValue(StringUtils.defaultString(value.toString()));
        }
    }

    private static AsyncListenerResultBean done() {
        AsyncListenerResultBean result = new AsyncListenerResultBean();
        result.setStatus(true);
        return result;
    }
}
