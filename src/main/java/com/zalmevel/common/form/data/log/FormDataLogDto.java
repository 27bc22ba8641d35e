package com.zalmevel.common.form.data.log;

/**
 * A field change log of a record together with the device and operation type of the record log
 * it belongs to.
 */
public class FormDataLogDto extends FormDataLog {

    private static final long serialVersionUID = 1L;

    private String device;

    private String operationType;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
