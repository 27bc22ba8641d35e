/*
 * Pairs an option id, kept as text, with an Integer serial value; both are nullable and have no
 * defaults.
 */
package com.zalmevel.common.form.dto.data.serial;

import java.io.Serializable;

/**
 * @description: 选项流水号实体
 */
public class OptionSerialDto implements Serializable {

    private static final long serialVersionUID = -8536788335726241294L;

    /**
     * 选项id
     */
    private String optionIdStr;
    /**
     * 选项流水号
     */
    private Integer serial;

    public String getOptionIdStr() {
        return optionIdStr;
    }

    public void setOptionIdStr(String optionIdStr) {
        this.optionIdStr = optionIdStr;
    }

    /**
     * Boxed Integer, so an unset serial reads null rather than 0.
     */
    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }
}
