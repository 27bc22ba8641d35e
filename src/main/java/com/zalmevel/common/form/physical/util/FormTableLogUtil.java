package com.zalmevel.common.form.physical.util;

import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.log.FormTableLog;

/**
 * Operation-log records of physical tables.
 */
public final class FormTableLogUtil {

    private FormTableLogUtil() {
    }

    /** The log record of a physical table: its form, its name (as old and new name) and its title. */
    public static FormTableLog formTableToLog(FormTable formTable) {
        if (formTable == null) {
            return null;
        }
        FormTableLog log = new FormTableLog();
        log.setFormTableId(formTable.getForm() != null ? formTable.getForm().getId() : formTable.getId());
        log.setOldFormTableName(formTable.getTableName());
        log.setNewFormTableName(formTable.getTableName());
        log.setFormName(formTable.getFormName());
        return log;
    }
}
