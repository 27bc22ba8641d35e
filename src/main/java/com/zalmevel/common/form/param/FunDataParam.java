/*
 * Serializable carrier that pairs a function name with the id of the field it applies to and a
 * castVal text; all three start null and are set or read without checks.
 */
package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * One function value (sum, count, ...) asked of a form data field.
 */
public class FunDataParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any string is accepted; nothing here checks it against a known set of functions.
     */
    private String funName;

    private Long fieldId;

    private String castVal;

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getCastVal() {
        return castVal;
    }

    public void setCastVal(String castVal) {
        this.castVal = castVal;
    }
}
