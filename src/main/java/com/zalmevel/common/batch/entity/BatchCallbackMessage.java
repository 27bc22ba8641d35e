/*
 * A plain serializable carrier for a batch task's callback data, with one getter and setter per
 * field and no checks, so any field may be null.
 */
package com.zalmevel.common.batch.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.io.Serializable;
import java.util.Date;

/**
 * The answer of the batch service about a task: the task and business ids, who and which tenant it
 * ran for, the handler to call and the result; for an export, the id and
 * name of the file it produced.
 */
public class BatchCallbackMessage implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible as long as the fields change
     * only in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * batchTaskId is a number while bizId is a string, unlike BatchExportMg, where the business id
     * is a Long.
     */
    private Long batchTaskId;
    private String bizId;
    /**
     * fastjson writes this date as text in the yyyy-MM-dd HH:mm:ss pattern instead of a
     * millisecond number, and reads that pattern back.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date date;
    private String tenantKey;
    private Long userId;
    private String eteamsId;
    private String handlerName;
    private WeaResult weaResult;
    private Long fileId;
    private String fileName;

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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getEteamsId() {
        return eteamsId;
    }

    public void setEteamsId(String eteamsId) {
        this.eteamsId = eteamsId;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public WeaResult getWeaResult() {
        return weaResult;
    }

    public void setWeaResult(WeaResult weaResult) {
        this.weaResult = weaResult;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
