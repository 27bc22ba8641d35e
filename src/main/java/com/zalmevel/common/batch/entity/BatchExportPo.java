/*
 * Carries the parameters of one export request: who asked (tenant, operator, user and employee
 * ids), which module and business record it concerns, task and archive ids, the HTML or URL to
 * render, and layout options such as arrangement, zoom and page size. It is a serializable bean
 * whose fields are reached only through getters and setters, apart from htmlContent, which has
 * package access. Many of its fields share names with BatchPDFMessage in this package, but no code
 * here copies values between the two.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

public class BatchExportPo implements Serializable {
    private String tenantKey;
    private String opreator;
    private Long userId;
    private Long employeeId;
    /**
     * Output name for the PDF; stored as given, with no extension or character check.
     */
    private String pdfName;
    private String module;
    private String bizId;
    private String taskId;
    private String zipId;
    /**
     * Declared without an access modifier, so other classes in this package can read and write it
     * directly, bypassing getHtmlContent and setHtmlContent.
     */
    String htmlContent;
    /**
     * Either this url or the inline htmlContent can describe what to render; the class does not
     * check that exactly one of them is set.
     */
    private String url;
    /**
     * Starts as false rather than null, although setWaitSuccess can still store null. Because its
     * accessors are getWaitSuccess and setWaitSuccess, bean-based tools see the property as
     * waitSuccess, not isWaitSuccess.
     */
    private Boolean isWaitSuccess = false;
    // 自定义排版
    private String overallArrangement;
    /**
     * Nullable zoom factor with no range check, so null, 0 or negative values are stored
     * unchanged.
     */
    private Double zoom;
    private String padSize;
    private Long folderId;
    /**
     * Primitive, so it is false by default and can never be null, unlike the wrapper-typed fields
     * around it.
     */
    private boolean createDoc = false;
    private Long refId;
    // 转pdf 生成零时文件 过期时间
    private Long tempFileTime;
    //代表:模块名(中文)
    private String name;
    private String functionName;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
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

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getZipId() {
        return zipId;
    }

    public void setZipId(String zipId) {
        this.zipId = zipId;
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

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getWaitSuccess() {
        return isWaitSuccess;
    }

    public void setWaitSuccess(Boolean waitSuccess) {
        isWaitSuccess = waitSuccess;
    }

    public Long getTempFileTime() {
        return tempFileTime;
    }

    /**
     * Stores the expiry value exactly as given; no unit or lower bound is checked here.
     */
    public void setTempFileTime(Long tempFileTime) {
        this.tempFileTime = tempFileTime;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
