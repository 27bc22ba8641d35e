package com.zalmevel.common.form.biz.field;

import java.io.Serializable;

/**
 * Signature option of a select.
 */
public class SelectSignatureOption implements Serializable {
    private static final long serialVersionUID = 1L;
}
