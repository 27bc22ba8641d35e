/*
 * Carries one batch task's parameters as a serializable bean: tenant, user and task ids, handler
 * and service names, upload chunk position, export options and flags for notices, storage and
 * packaging. It has no logic; each field has a plain getter and setter, so callers fill it and
 * pass it whole. Several fields start with defaults, such as chunkSize 1000, isChunk true,
 * sendTotal 1 and every Boolean flag except needMergeHead, so an unset flag reads as its default,
 * while the other wrappers stay null until set.
 */
package com.zalmevel.common.batch.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class BatchDocumentMessage implements Serializable {

    /**
     * Fixed stream version id; Java serialization accepts older data only while this value stays
     * the same.
     */
    private static final long serialVersionUID = 15869325700230991L;

    private String tenantKey; //租户id

    private String opreator; //操作人

    private Long userId; //用户id

    private Long batchTaskId; //批量任务id

    private String bizId; //业务id

    private String handlerName; //处理器

    private String serviceName; //微服务名称

    /**
     * fastjson writes and reads this date in the given pattern, whole seconds only, so any
     * milliseconds are lost in a round trip.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date date; //创建时间

    /**
     * Nested objects such as this one must be Serializable themselves, or Java serialization of
     * the message fails with NotSerializableException.
     */
    private BatchFolder batchFolder; // 批量导入文件夹（webuploader目录 + kaptcha目录）

    private BatchFile batchFile; // 批量文件

    private String dataType; // 数据类型 （file：文件）

    /**
     * index and total are nullable wrappers; unboxing either before a null check throws
     * NullPointerException.
     */
    private Integer index; // webuploader 当前索引

    private Integer total; // webuploader 总分片数

    /**
     * Primitive long, so an unset id reads as 0, not null.
     */
    private long tokenId;             // 批量导入导出操作标示id
    private String module;            // 导出模块
    private String function;          // 导出函数(功能)
    /**
     * Primitive boolean, default false; its is-getter makes the JavaBeans property name
     * stepUpload.
     */
    private boolean isStepUpload;           // 是否为分布式上传
    private String dataSeparator;     // 单元格数据分隔符
    private UploadSet uploadSet;      // 自定义文件组批量导出

    private String fileId;            // 排重值

    private String clientIp;          // ip地址

    /**
     * Initializers give 1000 and true to any instance from the default constructor; setters
     * overwrite them, and no range check applies.
     */
    private int chunkSize =1000;
    private boolean isChunk =true;
    private String eteamsId;
    /**
     * Serialized only if the Map implementation and every value in it are serializable.
     */
    private Map<String,Object> customParams;  //自定义参数
    private String chunkType;
    private Long dataNum;//数据总量
    private String password;//加密密码
    /**
     * The one Boolean flag without a default, so it is null until set.
     */
    private Boolean needMergeHead;
    private String publishkitGroupKey;//Html导出pdf 页眉页脚
    /**
     * Default false; null remains possible through the setter and differs from false when unboxed.
     */
    private Boolean convertType = false;//false：基于html，true：基于Excel
    private Long rate;
    //转pdf
    private Boolean isExportHtml = false;

    private BatchPDFMessage batchPDFMessage;

    private BatchPackMessage batchPackMessage; //是否打包导出
    private Long folderId; //导出归档目录id
    private Boolean isUploadWechat = false; //是否上传微信
    private String exportRecordId;
    /**
     * rateFlag and sendSuccessMsg default to true, unlike the other Boolean flags here, which
     * default to false or null.
     */
    private Boolean rateFlag = true;//大批量导入是否进度条
    private Boolean isRedeveloped = false;  //是否为二开模块

    /**
     * Defaults to 1; tempFileTime below has no initializer and stays null.
     */
    private Integer sendTotal = 1;//如果需要推消息，需要重复消息次数

    private Integer tempFileTime ;// 临时文件的删除时间

    /**
     * Unlike date, no JSONField pattern applies here, so it follows fastjson's default date
     * handling.
     */
    private Date uploadTime;

    private Boolean sendSuccessMsg = true; //是否给客户端发送通知消息
    private Boolean permanentStorage = false; //是否永久存储，true是永久存储
    private  Boolean createDoc = false; //是否开启存中心
    private  String docId; //存中心生成docId

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Returns the stored Date object itself, which is mutable, so changes by the caller alter this
     * message.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getBatchTaskId() {
        return batchTaskId;
    }

    public void setBatchTaskId(Long batchTaskId) {
        this.batchTaskId = batchTaskId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public BatchFolder getBatchFolder() {
        return batchFolder;
    }

    public void setBatchFolder(BatchFolder batchFolder) {
        this.batchFolder = batchFolder;
    }

    public BatchFile getBatchFile() {
        return batchFile;
    }

    public void setBatchFile(BatchFile batchFile) {
        this.batchFile = batchFile;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public long getTokenId() {
        return tokenId;
    }

    public void setTokenId(long tokenId) {
        this.tokenId = tokenId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public boolean isStepUpload() {
        return isStepUpload;
    }

    public void setStepUpload(boolean stepUpload) {
        isStepUpload = stepUpload;
    }

    public String getDataSeparator() {
        return dataSeparator;
    }

    public void setDataSeparator(String dataSeparator) {
        this.dataSeparator = dataSeparator;
    }

    public UploadSet getUploadSet() {
        return uploadSet;
    }

    public void setUploadSet(UploadSet uploadSet) {
        this.uploadSet = uploadSet;
    }

    public String getOpreator() {
        return opreator;
    }

    public void setOpreator(String opreator) {
        this.opreator = opreator;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Bean property is chunk, while the field is isChunk.
     */
    public boolean isChunk() {
        return isChunk;
    }

    public void setChunk(boolean chunk) {
        isChunk = chunk;
    }

    public String getEteamsId() {
        return eteamsId;
    }

    public void setEteamsId(String eteamsId) {
        this.eteamsId = eteamsId;
    }

    /**
     * Returns the stored map itself, so a caller's edits change this message's parameters.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /**
     * Keeps the caller's map reference; later edits by the caller show up here.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getChunkType() {
        return chunkType;
    }

    public void setChunkType(String chunkType) {
        this.chunkType = chunkType;
    }

    public Long getDataNum() {
        return dataNum;
    }

    public void setDataNum(Long dataNum) {
        this.dataNum = dataNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * May return null, since needMergeHead has no default; unboxing it unchecked throws.
     */
    public Boolean getNeedMergeHead() {
        return needMergeHead;
    }

    public void setNeedMergeHead(Boolean needMergeHead) {
        this.needMergeHead = needMergeHead;
    }

    public String getPublishkitGroupKey() {
        return publishkitGroupKey;
    }

    public void setPublishkitGroupKey(String publishkitGroupKey) {
        this.publishkitGroupKey = publishkitGroupKey;
    }

    public Boolean getConvertType() {
        return convertType;
    }

    /**
     * Accepts null, which replaces the false default.
     */
    public void setConvertType(Boolean convertType) {
        this.convertType = convertType;
    }

    public Long getRate() {
        return rate;
    }

    public void setRate(Long rate) {
        this.rate = rate;
    }

    public BatchPDFMessage getBatchPDFMessage() {
        return batchPDFMessage;
    }

    public void setBatchPDFMessage(BatchPDFMessage batchPDFMessage) {
        this.batchPDFMessage = batchPDFMessage;
    }

    /**
     * Named getExportHtml, so bean tools see property exportHtml while the field is isExportHtml.
     */
    public Boolean getExportHtml() {
        return isExportHtml;
    }

    public void setExportHtml(Boolean exportHtml) {
        isExportHtml = exportHtml;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public BatchPackMessage getBatchPackMessage() {
        return batchPackMessage;
    }

    public void setBatchPackMessage(BatchPackMessage batchPackMessage) {
        this.batchPackMessage = batchPackMessage;
    }

    /**
     * Same naming split: property uploadWechat over field isUploadWechat, default false.
     */
    public Boolean getUploadWechat() {
        return isUploadWechat;
    }

    public void setUploadWechat(Boolean uploadWechat) {
        isUploadWechat = uploadWechat;
    }

    public String getExportRecordId() {
        return exportRecordId;
    }

    public void setExportRecordId(String exportRecordId) {
        this.exportRecordId = exportRecordId;
    }

    public Boolean getRateFlag() {
        return rateFlag;
    }

    public void setRateFlag(Boolean rateFlag) {
        this.rateFlag = rateFlag;
    }

    /**
     * Property redeveloped over field isRedeveloped, default false.
     */
    public Boolean getRedeveloped() {
        return isRedeveloped;
    }

    public void setRedeveloped(Boolean redeveloped) {
        isRedeveloped = redeveloped;
    }

    /**
     * Returns the Integer wrapper; 1 unless replaced, and null if set to null.
     */
    public Integer getSendTotal() {
        return sendTotal;
    }

    public void setSendTotal(Integer sendTotal) {
        this.sendTotal = sendTotal;
    }

    /**
     * Null until set, since no initializer is given; unboxing it unchecked throws.
     */
    public Integer getTempFileTime() {
        return tempFileTime;
    }

    public void setTempFileTime(Integer tempFileTime) {
        this.tempFileTime = tempFileTime;
    }

    /**
     * Returns the stored mutable Date object itself, as getDate does.
     */
    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Boolean getSendSuccessMsg() {
        return sendSuccessMsg;
    }

    public void setSendSuccessMsg(Boolean sendSuccessMsg) {
        this.sendSuccessMsg = sendSuccessMsg;
    }

    public Boolean getPermanentStorage() {
        return permanentStorage;
    }

    public void setPermanentStorage(Boolean permanentStorage) {
        this.permanentStorage = permanentStorage;
    }

    public Boolean getCreateDoc() {
        return createDoc;
    }

    public void setCreateDoc(Boolean createDoc) {
        this.createDoc = createDoc;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
