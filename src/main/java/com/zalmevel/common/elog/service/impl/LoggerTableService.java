/*
 * Answers the operation-log list routes. It passes the current HTTP request to the query methods
 * it inherits, and reads counts and detail pages directly through LocalElogDaoMapper, scoped to
 * the calling thread's tenant from TenantRpcContext. queryLogList packs its arguments into the
 * JSON text that queryCardLogList reads. downloadLog runs the export query, turns its columns and
 * rows into one Excel sheet and sends it to the batch service, which later reports the written
 * file to downloadWritten under the DOWNLOAD_HANDLER name. Outside a web request the request
 * handed on is null.
 */
package com.zalmevel.common.elog.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.ExcelHeader;
import com.zalmevel.common.batch.context.BatchExportContext;
import com.zalmevel.common.batch.entity.BatchCallbackMessage;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.batch.handler.BatchExportHandler;
import com.zalmevel.common.batch.sender.BatchExportSender;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.elog.dao.LocalElogDaoMapper;
import com.zalmevel.common.elog.dto.ElogBean;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.ElogServiceUtils;
import com.zalmevel.common.elog.util.ElogSeviceSwitchUtils;
import com.zalmevel.common.elog.util.ElogSeviceUtils;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The operation-log lists of the /api routes (LoggerTableAction): the papi service's queries for
 * the current request, the record lists and counts of a module and function, the details of a
 * record, and the download of a list as an Excel file through the batch service.
 */
@Service("loggerTableService")
public class LoggerTableService extends LoggerTablePapiService {

    private static final Logger logger = LoggerFactory.getLogger(LoggerTableService.class);

    /** The batch handler told when a log download is written. */
    private static final String DOWNLOAD_HANDLER = "elogDownloadLog";

    @Autowired
    private LocalElogDaoMapper localElogDaoMapper;

    @Autowired
    private BatchExportSender batchExportSender;

    /**
     * Set as the service name on each download message; the placeholder has no default, so the
     * setting must exist for this bean to be created.
     */
    @Value("${spring.application.name}")
    private String serviceName;

    @Override
    public WeaTable queryLogs(String data) {
        // currentRequest yields null when the call does not come from a servlet request, and the
        // inherited query receives that null as it is.
        return queryLogsPapi(data, currentRequest());
    }

    @Override
    public WeaTable queryLogsByExport(String data) {
        // The export goes through queryLogs, so a subclass that overrides queryLogs also changes
        // what downloadLog writes.
        return queryLogs(data);
    }

    @Override
    public List getDetailChanges(String module, String function, String mainid, String transMethod) {
        return getDetailChangesMethod(module, function, mainid, transMethod, null, currentRequest());
    }

    /** A page of the records (condition: filter conditions as a JSON list), as the card list gives it. */
    @Override
    public List queryLogList(String module, String function, String current, String pageSize, String condition) {
        // Example: module "doc", function "common", current "2" and pageSize "10" give module=doc,
        // function=common, pageNum=2, pageSize=10. The condition is stored as text, not parsed,
        // and showColums is an empty JSON list.
        JSONObject data = new JSONObject();
        data.put("module", module);
        data.put("function", function);
        data.put("pageNum", current);
        data.put("pageSize", pageSize);
        data.put("filterConditions", condition);
        data.put("showColums", "[]");
        return queryCardLogList(data.toJSONString());
    }

    @Override
    public Map countLog(String module, String function) {
        // A bare context carrying only module, function and the caller's tenant key; the empty
        // customSql adds no condition to the count.
        LoggerContext context = new LoggerContext();
        context.setModuleName(module);
        context.setFunctionName(function);
        context.setTenant_key(TenantRpcContext.getTenantKey());
        return localElogDaoMapper.elogCountPapi(context, ElogSeviceUtils.getTableName(module, function), "");
    }

    /** A page of the detail rows (changed fields) of the record whose uuid is mainId. */
    @Override
    public List queryDetailLogList(String module, String function, String current, String pageSize, String condition, String mainId) {
        Page page = new Page(ElogSeviceUtils.getIntValue(current, 1), ElogSeviceUtils.getIntValue(pageSize, 10));
        // The three-argument table name with true is used both here and in countDestailLog, so the
        // page and its count read the same table.
        List<Map> rows = localElogDaoMapper.queryAllChangesDataPages(ElogSeviceUtils.getTableName(module, function, true), mainId, page);
        ElogSeviceSwitchUtils.changKey2Lower(rows);
        return switchString(rows);
    }

    @Override
    public Map countDestailLog(String module, String function, String mainId) {
        Map<String, Object> counts = new HashMap<>();
        // Wrapped under "counts", the same key the main-row count from elogCountPapi uses, so
        // callers read both counts alike.
        counts.put("counts", localElogDaoMapper.queryAllChangesPageCounts(ElogSeviceUtils.getTableName(module, function, true), mainId));
        return counts;
    }

    /**
     * Sends the list of the query (all its rows up to downloadSize) to the batch service as an
     * Excel file; the answer is the export's message (its bizId names the export).
     */
    @Override
    public BatchDocumentMessage downloadLog(String data) {
        // data is parsed here only for module and function; queryLogsByExport parses it again for
        // the query itself.
        ElogBean bean = ElogServiceUtils.getElogBean(data);
        WeaTable table = queryLogsByExport(data);
        List<Map> header = new ArrayList<>();
        // Each column becomes one header cell, e.g. dataIndex "operator" and title "Operator" give
        // fieldName=operator, excelColumnName=Operator; LinkedHashMap keeps those two keys in that
        // order.
        for (WeaTableColumn column : (List<WeaTableColumn>) table.getColumns()) {
            Map<String, Object> cell = new LinkedHashMap<>();
            cell.put("fieldName", column.getDataIndex());
            cell.put("excelColumnName", column.getTitle());
            header.add(cell);
        }
        ExcelSheet sheet = new ExcelSheet();
        sheet.setExcelHeader(new ExcelHeader());
        sheet.getExcelHeader().setHeader(header);
        List<Map<String, Object>> rows = new ArrayList<>();
        // With no data the sheet holds only the header. Each row must be a Map, and any other row
        // type throws a ClassCastException here.
        if (table.getData() != null) {
            for (Object row : table.getData()) {
                rows.add((Map<String, Object>) row);
            }
        }
        sheet.setData(rows);
        List<ExcelSheet> sheets = new ArrayList<>();
        sheets.add(sheet);
        BatchFile file = new BatchFile();
        // The Excel file is named after the main log table of the module and function.
        file.setName(ElogSeviceUtils.getTableName(bean.getModule(), bean.getFunction()));
        file.setFileType(FileType.EXCEL);
        file.setHandlerFileMethod(HandlerFileMethod.HANDLER_EXCEL_WITH_DATA);
        file.setExcelSheets(sheets);
        BatchDocumentMessage message = new BatchDocumentMessage();
        // A random UUID with its hyphens removed, 32 hex characters, names this export; the later
        // callback reports the same bizId.
        message.setBizId(UUID.randomUUID().toString().replace("-", ""));
        message.setServiceName(serviceName);
        message.setModule(bean.getModule());
        message.setFunction(bean.getFunction());
        message.setTenantKey(TenantRpcContext.getTenantKey());
        message.setBatchFile(file);
        // Must equal the @BatchExportHandler value on downloadWritten for the callback to reach
        // it, which is why both use the same constant.
        message.setHandlerName(DOWNLOAD_HANDLER);
        batchExportSender.sendBatchExport(message);
        return message;
    }

    /** The batch service wrote a log download: its file is kept by the file service. */
    @BatchExportHandler(DOWNLOAD_HANDLER)
    public void downloadWritten() {
        // The callback message is read from BatchExportContext rather than passed in, and is only
        // logged; the file id is not stored anywhere here.
        BatchCallbackMessage done = BatchExportContext.getBatchCallbackMessage();
        logger.info("log download {} written: file {}", done.getBizId(), done.getFileId());
    }

    private static HttpServletRequest currentRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // instanceof is also false for null attributes, so a call outside any request returns null
        // instead of throwing.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }
}
