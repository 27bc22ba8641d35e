/*
 * Bundles a File, the employee it is uploaded for and a BatchRemoteUploadParam as a serializable
 * bean; FileUtils.getRemoteUploadFileParam fills all three from its arguments.
 */
package com.zalmevel.common.batch.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A local file to upload, the employee it is uploaded for and its upload settings.
 */
public class RemoteUploadFileParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private File file;
    private Long employeeId;
    /**
     * Held by reference, so the settings object set here is the one getRemoteUploadParam returns,
     * and later changes to it show through.
     */
    private BatchRemoteUploadParam remoteUploadParam;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public BatchRemoteUploadParam getRemoteUploadParam() {
        return remoteUploadParam;
    }

    public void setRemoteUploadParam(BatchRemoteUploadParam remoteUploadParam) {
        this.remoteUploadParam = remoteUploadParam;
    }

}
