/*
 * Consumes batch import messages and export callbacks from async queues and runs, for each, a
 * handler that is looked up by name. Import messages arrive either inline or as a file id whose
 * content is parsed into a BatchDocumentMessage. The plain import queues then try to rebuild the
 * full message from BaseCache, convert date sheets and drop repeated slices before dispatching,
 * while the shard queues dispatch the message as received. Dispatch runs the handler inside a
 * BatchImportContext and then publishes a BatchCallbackMessage with the outcome. Each queue exists
 * twice: one name is built from the application name and one from the batch module property, both
 * suffixed with the publishkit group.
 */
package com.zalmevel.common.batch.listener;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.context.BatchExportContext;
import com.zalmevel.common.batch.context.BatchImportContext;
import com.zalmevel.common.batch.entity.BatchCallbackMessage;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.batch.executor.BatchExportExecutor;
import com.zalmevel.common.batch.executor.BatchImportExecutor;
import com.zalmevel.common.batch.handler.MethodHandler;
import com.zalmevel.common.batch.utils.CommonBatchFileUtil;
import com.zalmevel.common.batch.utils.EbatchUtils;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.elog.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @description 批处理 案例
 */
@Component
public class BatchMessageSDKListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatchMessageSDKListener.class);
    @Resource
    private ApplicationContext appContext;
    @Resource
    private AsyncClient asyncClient;
    @Resource
    private BaseCache baseCache;
    @Resource
    private CommonBatchFileUtil commonBatchFileUtil;
    /**
     * Only logged, by the listeners on the application-name queues; the queue names read the same
     * property directly in their annotations, not through this field.
     */
    @Value("${spring.application.name:demo}")
    private String serviceName;
    /**
     * Counterpart of serviceName for the listeners logged with (旧), whose queues are named from
     * weaver.batch.module instead.
     */
    @Value("${weaver.batch.module:demo}")
    private String moduleName;
    /**
     * 批量导入
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_import_${spring.application.name:demo}${weaver.publishkit.group:0}")
    public AsyncListenerResultBean batchImport(AsyncBean<BatchDocumentMessage> asyncBean) {
        LOGGER.info("此服务的服务名是:{}",serviceName);
        // The inline message may be only a pointer; batchImportHanding decides whether a cached or
        // rebuilt message replaces it.
        BatchDocumentMessage message = asyncBean.getMessage();
        return batchImportHanding(message);
    }

    /**
     * For a sliced task (total above 1) it takes the cached bean for this task id and slice index.
     * Otherwise it takes the cached bean for the task id, or, when that is missing, a message
     * rebuilt from string pieces. It falls back to the incoming message, converts date sheets
     * once, and returns early when checkRepeatMsg reports the slice as already seen.
     */
    private AsyncListenerResultBean batchImportHanding(BatchDocumentMessage message){

        AsyncBean<BatchDocumentMessage> bean =null;
        if (message.getTotal() > 1 ){ //切片了
            // Keys are module_function, task id and slice index; for module a, function b, task 7
            // and index 2 the lookup is a_b / 7 / 2.
            bean = (AsyncBean<BatchDocumentMessage>) baseCache.get(message.getModule()+"_"+message.getFunction(), message.getBatchTaskId()+"",message.getIndex()+"");
        }else {
            bean = (AsyncBean<BatchDocumentMessage>) baseCache.get(message.getModule()+"_"+message.getFunction(), message.getBatchTaskId()+"");
            if (Objects.isNull(bean) || Objects.isNull(bean.getMessage())){  //没有传输参数
                StringBuilder msgStr = new StringBuilder();
                // An unsliced message may be stored as numbered string pieces: the piece count
                // sits under <taskId>_batchCount and each piece under <taskId>_msg with its index,
                // both in the module key's region.
                Object batchCount = baseCache.get(EbatchUtils.getModuleKey(message.getModule(),message.getFunction()),
                    message.getBatchTaskId()+"_batchCount");
                if (Util.isNotEmpty(batchCount)){
                    int count = com.zalmevel.ebuilder.form.common.utils.Util.getIntValue(batchCount);
                    // Pieces are joined in index order 0..count-1 before parsing, because each
                    // holds only a fragment of one JSON text; with a count of 3 the parsed text is
                    // piece 0 + piece 1 + piece 2.
                    for (int i=0 ;i<count; i++){
                        String subMsg = (String) baseCache.get(EbatchUtils.getModuleKey(message.getModule(),message.getFunction()),
                            message.getBatchTaskId()+"_msg",i+"");
                        msgStr.append(subMsg);
                    }
                    // bean is still null here when the task-id lookup found nothing, so a fresh
                    // holder receives the parsed message.
                    if (bean == null){
                        bean = new AsyncBean<>();
                    }
                    bean.setMessage(JSONObject.parseObject(msgStr.toString(),BatchDocumentMessage.class));
                }
            }
        }
        // Reached when neither a cached bean nor a piece count gave a message; the message as
        // received is then processed.
        if (Objects.isNull(bean) || Objects.isNull(bean.getMessage())){
            bean = new AsyncBean<>();
            bean.setMessage(message);
        }
        // Runs after the fallback so the incoming message gets the same date-sheet conversion as a
        // cached one.
        processDateData(bean);

        // Checked on the chosen message, not the incoming one; a duplicate returns without running
        // the handler and without sending any callback.
        boolean repeatMSg = checkRepeatMsg(bean.getMessage());
        if (repeatMSg){  //重复消费了
            return new AsyncListenerResultBean();
        }
        return batchImportHandler(bean);
    }

    /**
     * 检查是否是重复消费
     * @param message
     * @return
     */
    private boolean checkRepeatMsg(BatchDocumentMessage message){
        // Only sliced tasks are tracked; a null message, or a total that is null, 0 or 1, always
        // counts as new.
        if (Objects.isNull(message)){
            return false;
        }
        if (Objects.isNull(message.getTotal()) || message.getTotal() <= 1){
            return false;
        }
        // The marker is keyed by the module key plus _repeat, a rate key derived from bizId, and
        // the slice index, so each slice of one business id is recorded separately. The first
        // arrival finds nothing, stores the marker through setRepeatMsg and returns false; a later
        // arrival while the marker remains returns true.
        String moduleKey = EbatchUtils.getModuleKey(message.getModule(), message.getFunction())+"_repeat";
        String exportRateKey = EbatchUtils.getImportOrExportRate(message.getBizId(), "export");
        Integer index = message.getIndex();

        Object repeatResult = baseCache.get(moduleKey, exportRateKey,String.valueOf(index));
        boolean exists = Objects.nonNull(repeatResult);  //空的时候，确实第一次过来，里面落库没设置过
        if (!exists){
            setRepeatMsg(message);
        }
        return exists;
    }

    /**
     * 设置重复消息
     * @param message
     */
    private void setRepeatMsg(BatchDocumentMessage message){
        // Any failure while writing the marker is logged and swallowed, so the import still runs
        // and the slice is simply not recorded as seen.
        try {
            if (Objects.isNull(message)){
                return;
            }
            if (Objects.isNull(message.getTotal()) || message.getTotal() <= 1){
                return ;
            }
            // With no index no marker is stored, so checkRepeatMsg treats every such delivery as
            // new.
            if (Objects.isNull(message.getIndex())){  //没传index
                return ;
            }
            String moduleKey = EbatchUtils.getModuleKey(message.getModule(), message.getFunction())+"_repeat";
            String exportRateKey = EbatchUtils.getImportOrExportRate(message.getBizId(), "export");
            Integer index = message.getIndex();
            // The stored value is the message itself, but checkRepeatMsg tests only whether
            // something is present.
            baseCache.set(moduleKey, exportRateKey,String.valueOf(index),message,1800);
        } catch (Exception e) {
            LOGGER.error("setRepeatMsgError:",e);
        }
    }

    /**
     * 批量导入
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_import_${spring.application.name:demo}${weaver.publishkit.group:0}_by_file")
    public AsyncListenerResultBean batchImportByFile(AsyncBean<Long> asyncBean) {
        LOGGER.info("此服务的服务名是:{}",serviceName);
        Long fileId = asyncBean.getMessage();
        // This queue carries only a file id; the file content is the JSON of a
        // BatchDocumentMessage, which then goes through the same selection as the inline queue.
        String dataStr = commonBatchFileUtil.fetchFileData(fileId);
        BatchDocumentMessage message = JSONObject.parseObject(dataStr, BatchDocumentMessage.class);
        return batchImportHanding(message);
    }
    /**
     * 批量导入
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_import_${weaver.batch.module:demo}${weaver.publishkit.group:0}")
    public AsyncListenerResultBean batchImportOld(AsyncBean<BatchDocumentMessage> asyncBean) {
        LOGGER.info("(旧)此服务的服务名是:{}",moduleName);
        BatchDocumentMessage message = asyncBean.getMessage();
        // Routed to the (旧) selection, which differs from batchImportHanding in its CSV handling
        // and in where date conversion runs.
        return batchImporOldtHanding(message);
    }


    /**
     * Same selection as batchImportHanding with two differences: a sliced task whose batch file is
     * CSV uses the incoming message directly, and date conversion runs inside each branch instead
     * of once after the fallback.
     */
    private AsyncListenerResultBean batchImporOldtHanding(BatchDocumentMessage message){

        AsyncBean<BatchDocumentMessage> bean =null;
        // Tested before the generic sliced branch, so CSV slices never reach the cache lookup and
        // are never date-converted.
        if (message.getTotal() > 1 && Objects.nonNull(message.getBatchFile())
            && FileType.CSV == message.getBatchFile().getFileType()){ //非excel 不做处理
            bean = new AsyncBean<>();
            bean.setMessage(message);
        }else if (message.getTotal() > 1 ){ //切片了
            bean = (AsyncBean<BatchDocumentMessage>) baseCache.get(message.getModule()+"_"+message.getFunction(), message.getBatchTaskId()+"",message.getIndex()+"");
            // processDateData accepts a null bean, so a cache miss here passes through to the
            // fallback below, which converts the incoming message instead.
            processDateData(bean);
        }else {
            bean = (AsyncBean<BatchDocumentMessage>) baseCache.get(message.getModule()+"_"+message.getFunction(), message.getBatchTaskId()+"");
            if (Objects.isNull(bean) || Objects.isNull(bean.getMessage())){  //没有传输参数
                StringBuilder msgStr = new StringBuilder();
                Object batchCount = baseCache.get(EbatchUtils.getModuleKey(message.getModule(),message.getFunction()),
                    message.getBatchTaskId()+"_batchCount");
                if (Util.isNotEmpty(batchCount)){
                    int count = com.zalmevel.ebuilder.form.common.utils.Util.getIntValue(batchCount);
                    for (int i=0 ;i<count; i++){
                        String subMsg = (String) baseCache.get(EbatchUtils.getModuleKey(message.getModule(),message.getFunction()),
                            message.getBatchTaskId()+"_msg",i+"");
                        msgStr.append(subMsg);
                    }
                    if (bean == null){
                        bean = new AsyncBean<>();
                    }
                    bean.setMessage(JSONObject.parseObject(msgStr.toString(),BatchDocumentMessage.class));
                }
            }
            processDateData(bean);
        }
        if (Objects.isNull(bean) || Objects.isNull(bean.getMessage())){
            bean = new AsyncBean<>();
            bean.setMessage(message);
            // Needed because the conversion in the branch above ran on a bean without a message
            // and changed nothing.
            processDateData(bean);
        }

        boolean repeatMSg = checkRepeatMsg(bean.getMessage());
        if (repeatMSg){  //重复消费了
            return new AsyncListenerResultBean();
        }

        return batchImportHandler(bean);
    }

    /**
     * 处理时间类型的数据
     * @param asyncBean
     */
    private void processDateData(AsyncBean<BatchDocumentMessage> asyncBean){
        // Only ebuilderform messages (compared without case) that carry a batch file with at least
        // one Excel sheet are touched; anything else returns unchanged.
        if (asyncBean == null){
            return;
        }
        if (Objects.isNull(asyncBean.getMessage())){
            return;
        }
        if (!"ebuilderform".equalsIgnoreCase(asyncBean.getMessage().getModule())){
            return ;
        }
        if (Objects.isNull(asyncBean.getMessage().getBatchFile())){
            return ;
        }
        if (CollectionUtils.isEmpty(asyncBean.getMessage().getBatchFile().getExcelSheets())){
            return ;
        }
        for (ExcelSheet excelSheet : asyncBean.getMessage().getBatchFile().getExcelSheets()){
            if (CollectionUtils.isEmpty(excelSheet.getDateDataList())){
                continue;
            }
            // A sheet with a non-empty dateDataList has its data replaced by that list, and the
            // list is then cleared, so handlers read rows from one field. A sheet with 5 date rows
            // ends with data holding those 5 rows and dateDataList null; sheets with an empty list
            // keep their data.
            excelSheet.setData(excelSheet.getDateDataList());
            excelSheet.setDateDataList(null);
        }


    }

    /**
     * 批量导入
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_import_${weaver.batch.module:demo}${weaver.publishkit.group:0}_by_file")
    public AsyncListenerResultBean batchImportOldByFile(AsyncBean<Long> asyncBean) {
        LOGGER.info("(旧)此服务的服务名是:{}",moduleName);
        Long fileId = asyncBean.getMessage();
        String dataStr = commonBatchFileUtil.fetchFileData(fileId);
        BatchDocumentMessage message = JSONObject.parseObject(dataStr,BatchDocumentMessage.class);
        return batchImporOldtHanding(message);
    }

    /**
     * 批量导入分片，适用于大数据量
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_shard_import_${spring.application.name:demo}${weaver.publishkit.group:0}")
    public AsyncListenerResultBean batchShardImport(AsyncBean<BatchDocumentMessage> asyncBean) {
        LOGGER.info("此分片服务的服务名是:{}",serviceName);
        // Shard queues skip the cache lookup, date conversion and repeat check; the message is
        // dispatched as received.
        return batchImportHandler(asyncBean);
    }

    /**
     * 批量导入分片，适用于大数据量
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_shard_import_${spring.application.name:demo}${weaver.publishkit.group:0}_by_file")
    public AsyncListenerResultBean batchShardImportByFile(AsyncBean<Long> asyncBean) {
        LOGGER.info("此分片服务的服务名是:{}",serviceName);
        Long fileId = asyncBean.getMessage();
        // The file content is parsed and wrapped in a new AsyncBean, because batchImportHandler
        // reads only getMessage from it.
        String dataStr = commonBatchFileUtil.fetchFileData(fileId);
        BatchDocumentMessage message = JSONObject.parseObject(dataStr,BatchDocumentMessage.class);
        AsyncBean<BatchDocumentMessage> bean = new AsyncBean<>();
        bean.setMessage(message);
        return batchImportHandler(bean);
    }

    /**
     * 批量导入分片，适用于大数据量
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_shard_import_${weaver.batch.module:demo}${weaver.publishkit.group:0}")
    public AsyncListenerResultBean batchShardImportOld(AsyncBean<BatchDocumentMessage> asyncBean) {
        LOGGER.info("(旧)此分片服务的服务名是:{}",moduleName);
        // Same path as batchShardImport, only under the module-named queue.
        return batchImportHandler(asyncBean);
    }
    /**
     * 批量导入分片，适用于大数据量
     * @param asyncBean
     * @return
     */
    @AsyncListener(queues = "batch_shard_import_${weaver.batch.module:demo}${weaver.publishkit.group:0}_by_file")
    public AsyncListenerResultBean batchShardImportOldByFile(AsyncBean<Long> asyncBean) {
        LOGGER.info("(旧)此分片服务的服务名是:{}",moduleName);
        Long fileId = asyncBean.getMessage();
        // Same path as batchShardImportByFile, only under the module-named queue.
        String dataStr = commonBatchFileUtil.fetchFileData(fileId);
        BatchDocumentMessage message = JSONObject.parseObject(dataStr,BatchDocumentMessage.class);
        AsyncBean<BatchDocumentMessage> bean = new AsyncBean<>();
        bean.setMessage(message);
        return batchImportHandler(bean);
    }

    /**
     * 批量导入handler
     */
    private AsyncListenerResultBean batchImportHandler(AsyncBean<BatchDocumentMessage> asyncBean){
        BatchDocumentMessage batchDocumentMessage = asyncBean.getMessage();
        // The callback copies the task, business, tenant, user and eteams identifiers so the
        // receiver can match it to the import task; the date is when handling finished here.
        BatchCallbackMessage batchCallbackMessage = new BatchCallbackMessage();
        batchCallbackMessage.setBatchTaskId(batchDocumentMessage.getBatchTaskId());
        batchCallbackMessage.setBizId(batchDocumentMessage.getBizId());
        batchCallbackMessage.setDate(new Date());
        batchCallbackMessage.setTenantKey(batchDocumentMessage.getTenantKey());
        batchCallbackMessage.setUserId(batchDocumentMessage.getUserId());
        batchCallbackMessage.setEteamsId(batchDocumentMessage.getEteamsId());
        try {
            // The handler is resolved from the message's handler name; when none is found, nothing
            // runs but the callback still reports success.
            MethodHandler methodHandler = BatchImportExecutor.loadMethodHandler(batchDocumentMessage.getHandlerName());
            if (methodHandler != null) {
                // The context is set only when a handler exists, right before execute, and removed
                // in finally whether execute returns or throws.
                BatchImportContext.setBatchImportContext(new BatchImportContext(batchDocumentMessage));
                methodHandler.execute();
            }
            batchCallbackMessage.setWeaResult(WeaResult.success(null));
        } catch (Exception e) {
            LOGGER.error("batch_import error",e);
            // Only an InvocationTargetException with a cause reports that cause's text, e.g.
            // java.lang.IllegalStateException: bad row; any other exception reports the fixed text
            // query error msg.
            batchCallbackMessage.setWeaResult(WeaResult.fail(e instanceof InvocationTargetException && ((InvocationTargetException)e).getTargetException() != null?((InvocationTargetException)e).getTargetException().toString():"query error msg",false));
        } finally{
            BatchImportContext.remove();
        }
        AsyncBean<BatchCallbackMessage> callBackBean = new AsyncBean<>();
        callBackBean.setMessage(batchCallbackMessage);
        // The callback queue is the same for every listener that reaches this method.
        callBackBean.setQueue("batch_import_callback_weaver-ebatch-service");
        asyncClient.send(callBackBean);

        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        // The status is true even when the handler failed; a failure travels only in the
        // callback's WeaResult.
        asyncListenerResultBean.setStatus(true);
        return asyncListenerResultBean;
    }

    /**
     * 批处理导出回调
     */
    @AsyncListener(queues = "batch_export_callback_${spring.application.name:demo}${weaver.publishkit.group:0}")
    public AsyncListenerResultBean batchExportCallback(AsyncBean<BatchCallbackMessage> asyncBean) {
        BatchCallbackMessage batchCallBackBean = asyncBean.getMessage();
        LOGGER.info("批处理导出文件回调消费到的服务:{}",serviceName);
        try {
            // The context is set before the null check, so it is created even when no handler
            // matches and is always removed in finally.
            MethodHandler methodHandler = BatchExportExecutor.loadMethodHandler(batchCallBackBean.getHandlerName());
            BatchExportContext.setBatchExportContext(new BatchExportContext(batchCallBackBean));
            if (methodHandler != null){
                methodHandler.execute();
            }
        } catch (Exception e) {
            // Errors are only logged; unlike imports, no callback message is sent from here.
            LOGGER.error("batch_export_callback error",e);
        } finally {
            BatchExportContext.remove();
        }
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        // The status is true whether or not the handler ran or succeeded.
        asyncListenerResultBean.setStatus(true);
        return asyncListenerResultBean;
    }
    /**
     * 批处理导出回调
     */
    @AsyncListener(queues = "batch_export_callback_${weaver.batch.module:demo}${weaver.publishkit.group:0}")
    public AsyncListenerResultBean batchExportCallbackOld(AsyncBean<BatchCallbackMessage> asyncBean) {
        BatchCallbackMessage batchCallBackBean = asyncBean.getMessage();
        LOGGER.info("(旧)批处理导出文件回调消费到的服务:{}",moduleName);
        // Any exception from loading or executing the handler is caught below and only logged.
        try {
            MethodHandler methodHandler = BatchExportExecutor.loadMethodHandler(batchCallBackBean.getHandlerName());
            BatchExportContext.setBatchExportContext(new BatchExportContext(batchCallBackBean));
            methodHandler.execute();
        } catch (Exception e) {
            LOGGER.error("batch_export_callback error",e);
        } finally {
            BatchExportContext.remove();
        }
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        // The status is true whatever happened in the handler.
        asyncListenerResultBean.setStatus(true);
        return asyncListenerResultBean;
    }
}
