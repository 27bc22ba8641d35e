/*
 * Message describing a batch HTML-to-PDF job, implementing Serializable so it can be sent as a
 * payload. It names the tenant, operator, route and task. Its inputs are BatchFileEntity
 * references: HTML files, CSS files, JS files and a map from folder name to the files in that
 * folder. It also holds layout options and the temp-file expiry. Three older fields based on
 * BatchPDFEntity and bare id strings are marked @Deprecated but keep working accessors.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BatchPDFMessage implements Serializable{
    private static final long serialVersionUID = 6666696332327492782L;

    private String tenantKey;           //租户id
    private String opreator;            //操作人名称
    private Long userId;                //操作人id
    private String module;              //路由名字
    private String bizId;               //模块名
    private String taskId;              //任务id
    private String zipId;               //压缩包id
    private String function;            //mq消费方法

    /**
     * Reference id that travels with the job; it is stored as given and not checked against
     * folderId.
     */
    private Long refId;
    private Long folderId;              //根文件夹id
    /**
     * Primitive flag that reads as false unless set and can never be null.
     */
    private boolean createDoc = false;
    /**
     * 文件夹内容
     * 文件夹名称- 所有文件id集合
     */
    private Map<String, List<BatchFileEntity>> fileFolderMap;

    /**
     * 员工名称-员工html文件id集合
     */
    private List<BatchFileEntity> htmlFiles;

    /**
     * Stylesheets and scripts travel in lists separate from the HTML files; each list is null
     * until set, and an empty list is not turned into null or the other way round.
     */
    private List<BatchFileEntity> cssFiles;
    private List<BatchFileEntity> jsFiles;


    // 自定义排版
    private String overallArrangement;
    /**
     * Nullable zoom factor with no range check, so null, 0 or negative values pass through
     * unchanged.
     */
    private Double zoom;
    private String padSize;

    //转pdf 生成零时文件 过期时间
    private Long tempFileTime;

    // 废弃
    @Deprecated
    private List<BatchPDFEntity> pdfList;
    /**
     * Deprecated like pdfList: maps a folder name to entries holding inline HTML, the counterpart
     * of fileFolderMap, which holds BatchFileEntity references instead.
     */
    @Deprecated
    private Map<String, List<BatchPDFEntity>> pdfFileList;
    /**
     * Deprecated; holds bare id strings, where htmlFiles holds BatchFileEntity objects.
     */
    @Deprecated
    private List<String> htmlFileIdList;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<BatchFileEntity> getHtmlFiles() {
        return htmlFiles;
    }

    public void setHtmlFiles(List<BatchFileEntity> htmlFiles) {
        this.htmlFiles = htmlFiles;
    }

    public List<BatchFileEntity> getCssFiles() {
        return cssFiles;
    }

    public void setCssFiles(List<BatchFileEntity> cssFiles) {
        this.cssFiles = cssFiles;
    }

    public List<BatchFileEntity> getJsFiles() {
        return jsFiles;
    }

    public void setJsFiles(List<BatchFileEntity> jsFiles) {
        this.jsFiles = jsFiles;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getOpreator() {
        return opreator;
    }

    public void setOpreator(String opreator) {
        this.opreator = opreator;
    }

    public Long getUserId() {
        return userId;
    }


    /**
     * Returns the stored map itself, not a copy, so a caller that modifies it changes this
     * message.
     */
    public Map<String, List<BatchFileEntity>> getFileFolderMap() {
        return fileFolderMap;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map also show up
     * here.
     */
    public void setFileFolderMap(Map<String, List<BatchFileEntity>> fileFolderMap) {
        this.fileFolderMap = fileFolderMap;
    }

    public List<String> getHtmlFileIdList() {
        return htmlFileIdList;
    }

    public void setHtmlFileIdList(List<String> htmlFileIdList) {
        this.htmlFileIdList = htmlFileIdList;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<BatchPDFEntity> getPdfList() {
        return pdfList;
    }

    public void setPdfList(List<BatchPDFEntity> pdfList) {
        this.pdfList = pdfList;
    }

    public Map<String, List<BatchPDFEntity>> getPdfFileList() {
        return pdfFileList;
    }

    public void setPdfFileList(Map<String, List<BatchPDFEntity>> pdfFileList) {
        this.pdfFileList = pdfFileList;
    }

    public String getOverallArrangement() {
        return overallArrangement;
    }

    public void setOverallArrangement(String overallArrangement) {
        this.overallArrangement = overallArrangement;
    }

    public Double getZoom() {
        return zoom;
    }

    public void setZoom(Double zoom) {
        this.zoom = zoom;
    }

    public String getPadSize() {
        return padSize;
    }

    public void setPadSize(String padSize) {
        this.padSize = padSize;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getZipId() {
        return zipId;
    }

    public void setZipId(String zipId) {
        this.zipId = zipId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public boolean isCreateDoc() {
        return createDoc;
    }

    public void setCreateDoc(boolean createDoc) {
        this.createDoc = createDoc;
    }

    public Long getTempFileTime() {
        return tempFileTime;
    }

    public void setTempFileTime(Long tempFileTime) {
        this.tempFileTime = tempFileTime;
    }
}
