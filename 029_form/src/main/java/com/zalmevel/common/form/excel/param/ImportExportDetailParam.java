package com.zalmevel.common.form.excel.param;

import java.io.Serializable;

/**
 * Detail of an import or export.
 */
public class ImportExportDetailParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
