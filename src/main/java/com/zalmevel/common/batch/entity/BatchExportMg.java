/*
 * A serializable record of an export failure, with only getters and setters.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * The failure of an export task: its business id, module and function, the message and the
 * exception.
 */
public class BatchExportMg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * bizId is a Long here, whereas BatchCallbackMessage and BatchExportRate keep it as a String.
     */
    private Long bizId;
    private String moduleName;
    private String functionName;
    private String errorMsg;
    /**
     * The exception is a field, so serializing this object also serializes the exception and its
     * cause chain; anything in that chain that is not Serializable makes Java serialization fail.
     */
    private Exception exception;

    public Long getBizId() {
        return bizId;
    }

    public void setBizId(Long bizId) {
        this.bizId = bizId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
