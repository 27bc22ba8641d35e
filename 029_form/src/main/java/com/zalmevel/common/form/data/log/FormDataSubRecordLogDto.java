package com.zalmevel.common.form.data.log;

import java.io.Serializable;

/**
 * Log of the changes to one detail record.
 */
public class FormDataSubRecordLogDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
