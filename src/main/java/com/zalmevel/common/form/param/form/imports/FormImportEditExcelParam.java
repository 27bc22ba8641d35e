package com.zalmevel.common.form.param.form.imports;

import java.io.Serializable;

/**
 * Input of an edit-by-Excel import.
 */
public class FormImportEditExcelParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
