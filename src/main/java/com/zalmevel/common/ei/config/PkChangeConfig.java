/*
 * Serializable holder for a single string naming the field used for primary-key changes.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

public class PkChangeConfig implements Serializable {

    //字段所存那个表
    private String changeField;

    public String getChangeField() {
        return changeField;
    }

    public void setChangeField(String changeField) {
        this.changeField = changeField;
    }
}
