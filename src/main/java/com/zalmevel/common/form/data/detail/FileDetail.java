/*
 * A plain serializable data holder with two Long ids (file and field), a file name, a keyStrId
 * string and an UploadParam. Each value is read and written through its own getter and setter,
 * with no checks, defaults or copying, so every value, null included, comes back exactly as it was
 * set.
 */
package com.zalmevel.common.form.data.detail;

import com.zalmevel.file.ud.dto.UploadParam;

import java.io.Serializable;

/**
 * A file held by a form data field.
 */
public class FileDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fileId;

    private Long fieldId;

    private String fileName;

    private String keyStrId;

    private UploadParam uploadParam;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getKeyStrId() {
        return keyStrId;
    }

    public void setKeyStrId(String keyStrId) {
        this.keyStrId = keyStrId;
    }

    public UploadParam getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(UploadParam uploadParam) {
        this.uploadParam = uploadParam;
    }
}
