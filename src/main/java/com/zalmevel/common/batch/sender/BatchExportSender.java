/*
 * Validates batch export requests, sends them to asynchronous queues, and keeps export progress
 * and failure details in a cache. The public send methods first fill in the tenant, user, operator
 * and date from the calling context. They then validate the request, throwing a RuntimeException
 * on the first missing field, and finally publish it. A document request flagged as chunked is
 * split by rows into several messages that share one task and token and differ by index. A message
 * whose JSON reaches the size threshold, or any message when the switch is on, is uploaded as a
 * file, and only the file ID is queued on a by-file queue. Progress, counts and failure messages
 * share cache entries keyed by module and function plus business ID and an import or export flag.
 */
package com.zalmevel.common.batch.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchExportMg;
import com.zalmevel.common.batch.entity.BatchExportRate;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.BatchFolder;
import com.zalmevel.common.batch.entity.BatchPdf2ZipMessage;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.batch.utils.BatchBaseCacheUtils;
import com.zalmevel.common.batch.utils.CommonBatchFileUtil;
import com.zalmevel.common.batch.utils.EbatchUtils;
import com.zalmevel.common.batch.utils.ShardDataUtil;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @ClassName : BatchExportSender
 * @Description : 批量导出发送队列
 */
@Service
public class BatchExportSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchExportSender.class);

    /**
     * When true, this forces the file route for every message in sendBatchExportToBatch and
     * snedBathcPDF2Zip, whatever its size. Both checks treat a null value as false. The
     * messageSize below is the inline size threshold in megabytes.
     */
    @Value("${common.batch.mqSwitch:false}")
    private Boolean mqSwitch;

    /**
     * 消息大小阈值（单位M）
     */
    @Value("${common.batch.messageSize:1}")
    private Integer messageSize;

    /**
     * Holds document messages cached per module, task ID and index for 30 * 60. Progress and
     * failure maps go through baseCache instead.
     */
    @Autowired
    private BatchBaseCacheUtils batchBaseCacheUtils;
    /**
     * 异步客户端
     */
    @Resource
    private AsyncClient asyncClient;
    /**
     * 缓存信息
     */
    @Resource
    private BaseCache baseCache;
    /**
     * 通用批量文件工具
     */
    @Resource
    private CommonBatchFileUtil commonBatchFileUtil;

    /**
     * 发送导出获取内容信息
     *
     * @param batchDocumentMessage 批量对象
     */
    public void sendBatchExport(BatchDocumentMessage batchDocumentMessage) {
        //获取基本信息
        initBaseInfo(batchDocumentMessage);
        // 校验参数
        if (checkValue(batchDocumentMessage)) {
            //上传数据
            analysisData(batchDocumentMessage);

        }
    }

    /**
     * 发送图片导出
     *
     * @param batchDocumentMessage 批量对象
     */
    public void sendBatchPictureExport(BatchDocumentMessage batchDocumentMessage) {
        //获取基本信息
        initBaseInfo(batchDocumentMessage);
        // 校验参数
        if (checkValue(batchDocumentMessage)) {
            //上传数据
            sendPictureData(batchDocumentMessage);
        }
    }



    /**
     * @param batchDocumentMessage 批量对象发送图片
     */
    private void sendPictureData(BatchDocumentMessage batchDocumentMessage) {
        // Picture exports always go inline to the handler queue. There is no size check or by-file
        // routing, unlike the document path in sendBatchExportToBatch.
        AsyncBean<BatchDocumentMessage> asyncBean = new AsyncBean<>();
        asyncBean.setQueue("batch_export_weaver-ebatch-service-handler");
        asyncBean.setMessage(batchDocumentMessage);
        asyncClient.send(asyncBean);
    }

    /**
     * @Description: 发送分片数据到缓存
     * @Param asyncBean:
     * @return void
     **/
    private void sendDataToCache(AsyncBean<BatchDocumentMessage> asyncBean) {
        //处理缓存问题
        BatchDocumentMessage message = asyncBean.getMessage();
        //缓存Key
        String module = message.getModule();
        // The module alone is the cache region and the task ID is the key, so total must be set:
        // it is unboxed for the comparison below.
        String function = message.getFunction();
        Integer total = message.getTotal();
        Integer index = message.getIndex();
        // A multi-part message (total above 1) is stored per part under an extra index key, so
        // parts of one task don't overwrite each other. For example, task 42 part 3 lands under
        // module, "42", "3". A single-part message is stored under the task ID alone.
        if (total > 1) {
            baseCache.set(module, message.getBatchTaskId() + "", index + "", asyncBean, 10 * 60);
        } else {
            baseCache.set(module, message.getBatchTaskId() + "", asyncBean, 10 * 60);
        }
    }


    /**
     * 发送mq消息（公共方法）
     *
     * @param batchDocumentMessage 批量对象
     * @param queue                队列
     */
    private void sendBatchExportToBatch(BatchDocumentMessage batchDocumentMessage, String queue, boolean isCacheData) {

        // A blank queue name falls back to the handler queue, so callers may pass null or an empty
        // string.
        if (StringUtils.isBlank(queue)) {
            queue = "batch_export_weaver-ebatch-service-handler";
        }
        boolean byFile = false;
        // The whole message is serialised to UTF-8 JSON and measured in bytes. With the default
        // messageSize of 1 the limit is 1024 * 1024 = 1,048,576 bytes, so a 1.5 MB payload of
        // 1,572,864 bytes takes the file route. A payload of exactly the limit does too, since the
        // test uses less-than-or-equal.
        if (1024 * 1024 * messageSize <= JSONObject.toJSONString(batchDocumentMessage).getBytes(StandardCharsets.UTF_8).length) {
            byFile = true;
        }
        if (byFile || (null != mqSwitch && mqSwitch)) {
            AsyncBean<Long> asyncBean = new AsyncBean<>();
            // The file form goes to a twin queue named with a _by_file suffix and carries a Long
            // file ID instead of the message. Each base queue therefore has a companion that takes
            // a different payload type.
            queue = queue + "_by_file";
            asyncBean.setQueue(queue);
            String dataStr = JSON.toJSONString(batchDocumentMessage);
            // The JSON is uploaded against the message's user ID, which checkValue has already
            // required to be non-null.
            Long fileId = commonBatchFileUtil.uploadData(dataStr, batchDocumentMessage.getUserId());
            LOGGER.info("sendBatchExportToBatch by file, fileId:{}", fileId);
            asyncBean.setMessage(fileId);
            //数据通过文件传ID
            asyncClient.send(asyncBean);
        } else {
            // Small messages, with the switch off, travel inline as the full message object on the
            // given queue.
            AsyncBean<BatchDocumentMessage> asyncBean = new AsyncBean<>();
            asyncBean.setQueue(queue);
            asyncBean.setMessage(batchDocumentMessage);
            // 发送队列
            asyncClient.send(asyncBean);
        }
    }

    /**
     * @param batchDocumentMessage:
     * @return void
     * @Description: 分片批量上传
     */
    private void analysisData(BatchDocumentMessage batchDocumentMessage) {
        //文件信息
        if (Objects.nonNull(batchDocumentMessage.getBatchFile())
                && HandlerFileMethod.HANDLER_EXCEL_CUSTOM_FILE_DATA.equals((batchDocumentMessage.getBatchFile().getHandlerFileMethod()))) {
            //进度缓存信息
            batchDocumentMessage.getBatchFile().setTotal(batchDocumentMessage.getTotal() == null ? 0L : Long.valueOf(batchDocumentMessage.getTotal()));
            // Only custom-file-data Excel exports are cached here. A null total becomes 0 and a
            // null index becomes 1 on the file. The cache key below concatenates the raw index, so
            // an unset index gives the text "null". The message is cached before any chunking, so
            // it still carries every row.
            batchDocumentMessage.getBatchFile().setModule(batchDocumentMessage.getModule());
            batchDocumentMessage.getBatchFile().setIndex(batchDocumentMessage.getIndex() == null ? 1 : batchDocumentMessage.getIndex());
            batchDocumentMessage.getBatchFile().setBatchTaskId(batchDocumentMessage.getBatchTaskId());
            //缓存Key
            String module = batchDocumentMessage.getModule();
            //设置缓存
            batchBaseCacheUtils.set(module, batchDocumentMessage.getBatchTaskId() + "", batchDocumentMessage.getIndex() + "", batchDocumentMessage, 30 * 60);
        }

        //判断是否分页导出
        if (batchDocumentMessage.isChunk()) {
            //分页
            //获取 exportToken
            batchDocumentMessage.setTokenId(IdGenerator.generate());
            // The token is generated once, before splitting, so all shards of one export share
            // token and task ID and differ only by index. A chunked request is expected to carry a
            // batchFile, since it is read here without a null check.
            BatchFile batchFile = batchDocumentMessage.getBatchFile();
            List<ExcelSheet> excelSheets = batchFile.getExcelSheets();
            // flag becomes true only if some sheet has more rows than the chunk size. total then
            // tracks the longest such sheet.
            boolean flag = false;
            int total = 0;
            int sendCount = 0;
            //存储被分片的sheet
            Map<Integer, List<List<Map<String, Object>>>> sheetSMap = new HashMap<>();
            // Every sheet is grouped by the chunk size, even one short enough not to need it, and
            // stored by its position in the list. This lets the send loop pick the same chunk
            // number from each sheet.
            if (excelSheets != null && excelSheets.size() > 0) {
                int size = excelSheets.size();
                for (int i = 0; i < size; i++) {
                    List<Map<String, Object>> data = excelSheets.get(i).getData();
                    if (data.size() > batchDocumentMessage.getChunkSize()) {
                        flag = true;
                        total = Math.max(total, data.size());
                    }
                    List<List<Map<String, Object>>> sheetsData = ShardDataUtil.groupListByQuantity(data, batchDocumentMessage.getChunkSize());
                    sheetSMap.put(i, sheetsData);
                }
            }
            // total, the row count of the longest sheet, is only set when some sheet has more rows
            // than the chunk size, so small exports skip splitting. The send count rounds up: 2500 rows with a chunk size of
            // 1000 gives (2500 + 999) / 1000 = 3 sends.
            if (total > 0) {
                // 分片数向上取整
                sendCount = (total + batchDocumentMessage.getChunkSize() - 1) / batchDocumentMessage.getChunkSize();
            }
            // Splitting happens only when a sheet outgrows the chunk size. Total is then reset to
            // the shard count, so every shard reports how many parts make up the task.
            if (flag && sendCount > 0) {
                batchDocumentMessage.setTotal(sendCount);
                int size = batchDocumentMessage.getBatchFile().getExcelSheets().size();
                for (int i = 0; i < sendCount; i++) {
                    for (int j = 0; j < size; j++) {
                        // Each sheet's data is replaced in place by its i-th chunk, and the full
                        // row lists now live only in sheetSMap. A sheet with fewer chunks than i
                        // goes with no rows, and after the loop the message holds the final chunks.
                        ExcelSheet excelSheet = batchDocumentMessage.getBatchFile().getExcelSheets().get(j);
                        List<List<Map<String, Object>>> lists = sheetSMap.get(j);
                        excelSheet.setData(lists.size() > i ? lists.get(i) : new ArrayList<>());
                    }
                    // Shard indexes are zero-based: a shard count of 3 sends indexes 0, 1 and 2.
                    batchDocumentMessage.setIndex(i);
                    // The same message object is reused for each shard, so each send or upload
                    // must capture its content before the next pass overwrites the sheet data.
                    // Each shard still passes the size check on its own, so one oversized shard
                    // alone can take the file route.
                    sendBatchExportToBatch(batchDocumentMessage, "batch_shard_export_weaver-ebatch-service", true);
                }
            } else {
                // No sheet exceeds the chunk size, or there are no sheets, so the message goes
                // once, whole, with the total of 1 set by initBaseInfo.
                sendBatchExportToBatch(batchDocumentMessage, "batch_export_weaver-ebatch-service-handler", true);
            }
        } else {
            //不分页
            sendBatchExportToBatch(batchDocumentMessage, "batch_export_weaver-ebatch-service-handler", true);
        }
    }


    /**
     * @param batchDocumentMessage 批量导出
     * @return boolean
     * @Description: 校验相关必传参数
     */
    private boolean checkValue(BatchDocumentMessage batchDocumentMessage) {
        //1、业务id
        String bizId = batchDocumentMessage.getBizId();
        // Fields are checked in a fixed order, and the first missing one throws a RuntimeException
        // naming it. The method never returns false: both nested checks either return true or
        // throw.
        if (bizId == null || bizId.isEmpty()) {
            throw new RuntimeException("bizId is null");
        }
        //2、推送用户
        if (batchDocumentMessage.getBatchTaskId() == null) {
            throw new RuntimeException("batchTaskId is null");
        }
        Long userId = batchDocumentMessage.getUserId();
        if (userId == null) {
            throw new RuntimeException("userId is null");
        }
        //3、租户
        String tenantKey = batchDocumentMessage.getTenantKey();
        if (tenantKey == null || tenantKey.isEmpty()) {
            throw new RuntimeException("tenantKey is null");
        }
        //4、推送服务名
        String serviceName = batchDocumentMessage.getServiceName();
        if (serviceName == null || serviceName.isEmpty()) {
            throw new RuntimeException("serviceName is null");
        }
        //5、文件夹或文件二选一
        BatchFile batchFile = batchDocumentMessage.getBatchFile();
        // A request describes either one file or a folder tree, never both.
        BatchFolder batchFolder = batchDocumentMessage.getBatchFolder();
        // Exactly one of file or folder must be given. Both null and both set are rejected with
        // different messages.
        if (batchFile == null && batchFolder == null) {
            throw new RuntimeException("batchFile and batchFolder is all null");
        }
        if (batchFile != null && batchFolder != null) {
            throw new RuntimeException("batchFile and batchFolder is all not null");
        }
        if (batchFile != null) {
            return checkBatchFile(batchFile);
        } else {
            return checkBatchFolder(batchFolder);
        }
    }


    /**
     * @param batchFolder 文件夹信息
     * @return boolean
     * @Description: 校验文件夹传参
     */
    private boolean checkBatchFolder(BatchFolder batchFolder) {
        String name = batchFolder.getName();
        if (name == null || name.isEmpty()) {
            throw new RuntimeException("BatchFolder name is null");
        }
        // Folders are checked recursively: every subfolder and every contained file is validated,
        // so a nameless file anywhere in the tree rejects the whole request. Null child lists are
        // allowed and mean there are no children. Nested return values are ignored; rejection
        // comes only from exceptions.
        List<BatchFolder> batchFolders = batchFolder.getBatchFolders();
        if (batchFolders != null) {
            batchFolders.forEach(this::checkBatchFolder);
        }
        List<BatchFile> batchFiles = batchFolder.getBatchFiles();
        if (batchFiles != null) {
            batchFiles.forEach(this::checkBatchFile);
        }
        return true;
    }

    /**
     * @param batchFile 校验文件信息
     * @return boolean
     */
    private boolean checkBatchFile(BatchFile batchFile) {
        // Every file needs a name, a file type and a handling method.
        String name = batchFile.getName();
        if (name == null || name.isEmpty()) {
            throw new RuntimeException("batchFile name is null");
        }
        FileType fileType = batchFile.getFileType();
        if (fileType == null) {
            throw new RuntimeException("batchFile fileType is null");
        }
        HandlerFileMethod handlerFileMethod = batchFile.getHandlerFileMethod();
        if (handlerFileMethod == null) {
            throw new RuntimeException("batchFile getFileMethod is null");
        }
        // Only the file-ID method needs an extra field. HANDLER_EXCEL_WITH_DATA falls through to
        // default without further checks, as do all other methods.
        switch (handlerFileMethod) {
            case HANDLER_WITH_FILE_ID:
                Long fileId = batchFile.getFileId();
                if (fileId == null) {
                    throw new RuntimeException("batchFile fileId is null");
                }
                break;

            case HANDLER_EXCEL_WITH_DATA:

            default:
                break;
        }

        return true;
    }

    /**
     * @Description: 获取基础信息
     */
    public void initBaseInfo(BatchDocumentMessage batchDocumentMessage) {
        // Every call assigns a fresh task ID and resets total to 1, overwriting any caller values.
        // Each export or picture request therefore starts as a new single-part task, and
        // analysisData raises the total later if it splits.
        try {
            //获取基础信息
            batchDocumentMessage.setDate(new Date());
            batchDocumentMessage.setBatchTaskId(IdGenerator.generate());
            batchDocumentMessage.setTotal(1);
            // A tenant key the caller already supplied is kept. Otherwise the security context is
            // tried first and the RPC context second.
            if (StringUtils.isEmpty(batchDocumentMessage.getTenantKey())) {
                Tenant currentTenant = TenantContext.getCurrentTenant();
                if (Objects.nonNull(currentTenant)) {
                    String tenantKey = currentTenant.getTenantKey();
                    batchDocumentMessage.setTenantKey(tenantKey);
                } else {
                    batchDocumentMessage.setTenantKey(TenantRpcContext.getTenantKey());
                }
            }
            if (batchDocumentMessage.getUserId() == null) {
                batchDocumentMessage.setUserId(UserContext.getCurrentEmployeeId());
            }
            if (StringUtils.isEmpty(batchDocumentMessage.getOpreator())) {
                // The current user is cast to SimpleEmployee. If there is no user, or it has
                // another type, the exception is caught below and rethrown.
                SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
                batchDocumentMessage.setOpreator(currentUser.getUsername());
            }
            if (StringUtils.isEmpty(batchDocumentMessage.getEteamsId())) {
                batchDocumentMessage.setEteamsId(TenantRpcContext.getEteamsId());
            }
        } catch (Exception e) {
            // Only the exception message is logged. It is rethrown as a new RuntimeException
            // carrying that text, so callers lose the original type and stack trace.
            LOGGER.error("获取基础信息失败：{}", e.getMessage());
            throw new RuntimeException("获取基础信息失败：" + e.getMessage());
        }
    }

    /**
     * 分片发送导出到批量
     *
     * @param batchDocumentMessage 处理POJO
     */
    public void sendShardBatchExport(BatchDocumentMessage batchDocumentMessage) {
        // Unlike initBaseInfo, this keeps the caller's task ID, total and index. The caller must
        // therefore supply the task ID, since checkValue rejects null, and must number the shards.
        // The tenant falls back only to the RPC context here.
        try {
            //获取基础信息
            batchDocumentMessage.setDate(new Date());
            if (StringUtils.isEmpty(batchDocumentMessage.getTenantKey())) {
                batchDocumentMessage.setTenantKey(TenantRpcContext.getTenantKey());
            }
            if (batchDocumentMessage.getUserId() == null) {
                batchDocumentMessage.setUserId(UserContext.getCurrentEmployeeId());
            }
            if (StringUtils.isEmpty(batchDocumentMessage.getOpreator())) {
                SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
                batchDocumentMessage.setOpreator(currentUser.getUsername());
            }
            if (StringUtils.isEmpty(batchDocumentMessage.getEteamsId())) {
                batchDocumentMessage.setEteamsId(TenantRpcContext.getEteamsId());
            }
            //校验数据信息
            if (checkValue(batchDocumentMessage)) {
                //测试日志
                LOGGER.info("sendShardBatchExport : batchDocumentMessage:{}", JSON.toJSONString(batchDocumentMessage));
                //处理文件信息
                BatchFile batchFile = batchDocumentMessage.getBatchFile();
                //设置缓存
                batchFile.setTotal(batchDocumentMessage.getTotal() == null ? 0L : Long.valueOf(batchDocumentMessage.getTotal()));
                // The message is expected to carry a batchFile here, because it is used right
                // after validation. A null total becomes 0 and a null index becomes 1 on the file,
                // while the cache key below still uses the raw index.
                batchFile.setModule(batchDocumentMessage.getModule());
                batchFile.setIndex(batchDocumentMessage.getIndex() == null ? 1 : batchDocumentMessage.getIndex());
                // The message is cached for 30 * 60 under module, task ID and index, and then sent
                // to the cache-backed shard queue. It still goes through the size check there.
                batchFile.setBatchTaskId(batchDocumentMessage.getBatchTaskId());
                //缓存Key
                String module = batchDocumentMessage.getModule();
                //设置缓存
                batchBaseCacheUtils.set(module, batchDocumentMessage.getBatchTaskId() + "", batchDocumentMessage.getIndex() + "", batchDocumentMessage, 30 * 60);
                //发送到批量
                sendBatchExportToBatch(batchDocumentMessage, "batch_redis_shard_export_weaver-ebatch-service", true);
            }
        } catch (Exception e) {
            // Validation failures are wrapped here too, so callers see them under the same
            // base-info failure prefix.
            LOGGER.error("获取基础信息失败：{}", e.getMessage());
            throw new RuntimeException("获取基础信息失败：" + e.getMessage());
        }
    }

    /**
     * @Description: 发送删除文件
     * @Param path:
     * @return void
     **/
    public void sendDeleteFile(String path) {
        // A blank path is silently ignored. Otherwise the path string alone is queued for
        // deletion.
        if (StringUtils.isBlank(path)) {
            return;
        }
        AsyncBean<String> asyncBean = new AsyncBean<>();
        asyncBean.setQueue("batch_export_delete_path");
        asyncBean.setMessage(path);
        asyncClient.send(asyncBean);
    }

    /**
     * 设置批量导出进度
     *
     * @param batchExportRate 批量导出进度对象
     */
    public void setExportRate(BatchExportRate batchExportRate) {
        // Validation runs first, so a missing business ID, module, function or flag throws before
        // anything is written.
        checkExportRate(batchExportRate);
        // Both cache entries share the module-and-function region. The details map and the rate
        // value sit under separate keys derived from the business ID and the flag.
        String moduleKey = EbatchUtils.getModuleKey(batchExportRate.getModule(), batchExportRate.getFunction());
        String importOrExportRate = EbatchUtils.getImportOrExportRate(batchExportRate.getBizId(), batchExportRate.getFlag());
        String importOrExportNum = EbatchUtils.getImportOrExportNum(batchExportRate.getBizId(), batchExportRate.getFlag());
        //扩展信息不为空时则放入缓存
        if (StringUtils.isNotBlank(batchExportRate.getFileName()) || Objects.nonNull(batchExportRate.getExportNum()) || Objects.nonNull(batchExportRate.getIndex())) {
            // Extra details are merged only when a file name, export number or index is present.
            // The stored total comes from exportSumNum rather than exportNum, so it can be null
            // even when this branch runs.
            Object o = baseCache.get(moduleKey, importOrExportNum);
            if (Objects.nonNull(o)) {
                // An existing entry that is not a Map is left untouched, while the rate below is
                // still written.
                if (o instanceof Map) {
                    Map map = (Map) o;
                    map.put("fileName", batchExportRate.getFileName());
                    map.put("index", batchExportRate.getIndex());
                    map.put("total", batchExportRate.getExportSumNum());
                    baseCache.set(moduleKey, importOrExportNum, map);
                }
            } else {
                // With no entry yet, a new map is created holding the same three keys.
                Map<String, Object> map = new HashMap<>();
                map.put("fileName", batchExportRate.getFileName());
                map.put("index", batchExportRate.getIndex());
                map.put("total", batchExportRate.getExportSumNum());
                baseCache.set(moduleKey, importOrExportNum, map);
            }
        }
        LOGGER.info("setExportRate:bizId:{};rate:{}", batchExportRate.getBizId(), batchExportRate.getRate());
        // The rate is written on every call, even when the details are skipped.
        baseCache.set(moduleKey, importOrExportRate, batchExportRate.getRate());
    }

    /**
     * All four fields must be non-blank, so whitespace-only values count as missing.
     */
    private void checkExportRate(BatchExportRate batchExportRate) {
        if (StringUtils.isBlank(batchExportRate.getBizId())) {
            throw new RuntimeException("bizId is null");
        }
        if (StringUtils.isBlank(batchExportRate.getModule())) {
            throw new RuntimeException("module is null");
        }
        if (StringUtils.isBlank(batchExportRate.getFunction())) {
            throw new RuntimeException("function is null");
        }
        if (StringUtils.isBlank(batchExportRate.getFlag())) {
            throw new RuntimeException("flag is null");
        }
    }

    /**
     * @Description: 批量HTML转PDF
     * @Param batchPDFMessage:
     * @return void
     **/
    public void snedBathcPDF2Zip(BatchPdf2ZipMessage batchPDFMessage) {
        // Defaults the tenant, employee, operator and date, validates, then queues the message.
        // Unlike sendBatchExportToBatch there is no size check, so only the switch selects the
        // file route.
        try {
            //获取基础信息
            batchPDFMessage.setDate(new Date());
            if (StringUtils.isEmpty(batchPDFMessage.getTenantKey())) {
                batchPDFMessage.setTenantKey(TenantRpcContext.getTenantKey());
            }
            if (batchPDFMessage.getEmployeeId() == null) {
                batchPDFMessage.setEmployeeId(UserContext.getCurrentEmployeeId());
            }
            if (StringUtils.isEmpty(batchPDFMessage.getOpreator())) {
                SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
                batchPDFMessage.setOpreator(currentUser.getUsername());
            }
            if (Objects.nonNull(batchPDFMessage.getDate())) {
                batchPDFMessage.setDate(new Date());
            }
            checkBatchPdf2ZipMessage(batchPDFMessage);
            // With the switch on, the JSON is uploaded against the employee ID, and only the file
            // ID goes to the by-file variant of the PDF queue.
            if (null != mqSwitch && mqSwitch) {
                AsyncBean<Long> asyncBean = new AsyncBean<>();
                asyncBean.setQueue("batch_html2pdf_shard_export_ebatch_by_file");
                String dataStr = JSON.toJSONString(batchPDFMessage);
                Long fileId = commonBatchFileUtil.uploadData(dataStr, batchPDFMessage.getEmployeeId());
                LOGGER.info("BATCH_HTML2PDF_SHARD_EXPORT_EBATCH_BY_FILE, fileId:{}", fileId);
                asyncBean.setMessage(fileId);
                asyncClient.send(asyncBean);
            } else {
                AsyncBean<BatchPdf2ZipMessage> asyncBean = new AsyncBean<>();
                asyncBean.setQueue("batch_html2pdf_shard_export_ebatch");
                asyncBean.setMessage(batchPDFMessage);
                // 发送队列
                asyncClient.send(asyncBean);
            }
        } catch (Exception e) {
            // Any failure, including a validation error, is logged by message and rethrown with
            // the base-info prefix.
            LOGGER.error("获取基础信息失败：{}", e.getMessage());
            throw new RuntimeException("获取基础信息失败：" + e.getMessage());
        }
    }

    /**
     * Tenant, function name, zip name, module, employee ID and operator are required.
     * StringUtils.isEmpty rejects only null and empty strings, so whitespace-only values pass,
     * unlike the isBlank checks in checkExportRate.
     */
    private void checkBatchPdf2ZipMessage(BatchPdf2ZipMessage batchPDFMessage) {
        if (StringUtils.isEmpty(batchPDFMessage.getTenantKey())) {
            throw new RuntimeException("tenantKey is not Blank");
        }
        if (StringUtils.isEmpty(batchPDFMessage.getFunctionName())) {
            throw new RuntimeException("functionName is not Blank");
        }
        if (StringUtils.isEmpty(batchPDFMessage.getZipName())) {
            throw new RuntimeException("ZipName is not Blank");
        }
        if (StringUtils.isEmpty(batchPDFMessage.getModule())) {
            throw new RuntimeException("module is not Blank");
        }
        if (Objects.isNull(batchPDFMessage.getEmployeeId())) {
            throw new RuntimeException("EmployeeId is not Blank");
        }
        if (StringUtils.isEmpty(batchPDFMessage.getFunctionName())) {
            throw new RuntimeException("functionName is not Blank");
        }
        if (StringUtils.isEmpty(batchPDFMessage.getOpreator())) {
            throw new RuntimeException("Opreator is not Blank");
        }
    }

    /**
     * @param moduleName   处理模块
     * @param functionName 处理功能
     * @param bizId        业务ID
     * @Description: 通过moduleName和functionName以及bizId获取
     */
    public Map<String, Object> getExportDataInfo(String moduleName, String functionName, String bizId) {
        // Reads the details map that setExportRate and setFailMsg maintain, using the fixed flag
        // "export". The value is cast to Map, so a stored non-Map value would throw
        // ClassCastException here.
        Map res = (Map) baseCache.get(EbatchUtils.getModuleKey(moduleName, functionName), EbatchUtils.getImportOrExportNum(bizId, "export"));
        return res;
    }

    /**
     * @Description: 设置失败消息
     * @Param bizId:
     * @Param moduleName:
     * @Param functionName:
     * @Param errorMsg:
     * @return void
     **/
    @Deprecated
    public void setFailMsg(Long bizId, String moduleName, String functionName, String errorMsg) {
        // Only an existing entry gains the failMsg key; with no entry, nothing is written. Any
        // error, including a failed cast, is logged and swallowed so the caller carries on. A null
        // bizId becomes the text "null" in the key.
        try {
            Map res = (Map) baseCache.get(EbatchUtils.getModuleKey(moduleName, functionName), EbatchUtils.getImportOrExportNum(String.valueOf(bizId), "export"));
            if (Objects.nonNull(res)) {
                res.put("failMsg", errorMsg);
                baseCache.set(EbatchUtils.getModuleKey(moduleName, functionName), EbatchUtils.getImportOrExportNum(String.valueOf(bizId), "export"), res);
            }
        } catch (Exception e) {
            LOGGER.error("setFailMsg error:", e);
        }
    }

    /**
     * @Description: 设置任务失败msg和异常信息
     * @Param batchExportMg:
     * @return void
     **/
    public void setFailMsg(BatchExportMg batchExportMg) {
        // Unlike the deprecated overload, this creates the entry when it is absent. It also stores
        // the exception object itself under errorPath, next to failMsg. Errors are logged and
        // swallowed, so a failure to record a failure never reaches the caller.
        try {
            Long bizId = batchExportMg.getBizId();
            String moduleName = batchExportMg.getModuleName();
            String functionName = batchExportMg.getFunctionName();
            String errorMsg = batchExportMg.getErrorMsg();
            Exception exception = batchExportMg.getException();
            Map res = (Map) baseCache.get(EbatchUtils.getModuleKey(moduleName, functionName), EbatchUtils.getImportOrExportNum(String.valueOf(bizId), "export"));
            if (Objects.nonNull(res)) {
                res.put("failMsg", errorMsg);
                res.put("errorPath", exception);
                baseCache.set(EbatchUtils.getModuleKey(moduleName, functionName), EbatchUtils.getImportOrExportNum(String.valueOf(bizId), "export"), res);
            } else {
                res = new HashMap<String, Object>();
                res.put("failMsg", errorMsg);
                res.put("errorPath", exception);
                baseCache.set(EbatchUtils.getModuleKey(moduleName, functionName), EbatchUtils.getImportOrExportNum(String.valueOf(bizId), "export"), res);
            }
        } catch (Exception e) {
            LOGGER.error("setFailMsg error:", e);
        }
    }
}
