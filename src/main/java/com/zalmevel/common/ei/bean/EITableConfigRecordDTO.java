/*
 * Carries a table's configuration as a JSON string with the table id, a check column value and a
 * modification status, on top of what BaseEntity supplies.
 */
package com.zalmevel.common.ei.bean;

import com.zalmevel.common.base.entity.base.BaseEntity;

public class EITableConfigRecordDTO extends BaseEntity {
    /**
     * Kept as raw text; nothing here parses or validates the JSON.
     */
    private String configJson;
    private Long tableId;

    private String checkColumn;


    //    表变更状态  true 变更  false 未变更
    private String modifyStatus;

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public String getCheckColumn() {
        return checkColumn;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setCheckColumn(String checkColumn) {
        this.checkColumn = checkColumn;
    }

    /**
     * Returns the status as text, so the true and false states must be compared as strings, and
     * null is also possible.
     */
    public String getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(String modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
}
