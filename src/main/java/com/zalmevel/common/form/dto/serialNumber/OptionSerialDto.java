/*
 * Holds one option key with its Integer counter as a serializable value; accessors do no checks,
 * so both fields stay null until set.
 */
package com.zalmevel.common.form.dto.serialNumber;

import java.io.Serializable;

/**
 * 选项计数器
 */
public class OptionSerialDto implements Serializable {

    private static final long serialVersionUID = -8536788335726241294L;

    /**
     * 选项dql 或者 选项id
     */
    private String optionIdStr;

    /**
     * 计数器
     */
    private Integer serial;

    public String getOptionIdStr() {
        return optionIdStr;
    }

    public void setOptionIdStr(String optionIdStr) {
        this.optionIdStr = optionIdStr;
    }

    public Integer getSerial() {
        return serial;
    }

    /**
     * Accepts null, since the counter is a boxed Integer.
     */
    public void setSerial(Integer serial) {
        this.serial = serial;
    }
}
