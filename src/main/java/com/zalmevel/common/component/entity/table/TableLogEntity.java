/*
 * Log record for a custom-column change. The class and each field are tagged with a label id and a
 * display name. Every value is a String, so callers turn flags and lists into text before setting
 * them.
 */
package com.zalmevel.common.component.entity.table;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * 日志实体
 */
@ElogTransform(tablename = "weaver-component-web", labelId = 29385, name = "自定义列")
public class TableLogEntity implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = -264551208686710185L;

    /**
     * Shares label id 103444 with updateDefaultTableCol, so the two differ only by field name, not
     * by label.
     */
    @ElogTransform(labelId = 103444, name = "同步范围")
    private String updateSyncTableCol;

    /**
     * Uses the same label id 29385 as the class-level tag.
     */
    @ElogTransform(labelId = 29385, name = "自定义列")
    private String commonColNames;

    @ElogTransform(labelId = 302974, name = "默认排序字段")
    private String commonOrderNames;

    /**
     * Kept as text rather than a boolean, like every other field here.
     */
    @ElogTransform(labelId = 182832, name = "是否设为默认显示列")
    private String isDefault;

    @ElogTransform(labelId = 103444, name = "同步范围")
    private String updateDefaultTableCol;

    @ElogTransform(labelId = 283430, name = "同时同步列宽")
    private String syncColumnWidth;

    @ElogTransform(labelId = 305893, name = "是否设为默认排序")
    private String isDefaultOrder;

    /**
     * Leaves every field null; values go in only through the setters.
     */
    public TableLogEntity() {
    }

    public String getUpdateSyncTableCol() {
        return updateSyncTableCol;
    }

    public String getCommonColNames() {
        return commonColNames;
    }

    public String getCommonOrderNames() {
        return commonOrderNames;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getUpdateDefaultTableCol() {
        return updateDefaultTableCol;
    }

    public String getSyncColumnWidth() {
        return syncColumnWidth;
    }

    public String getIsDefaultOrder() {
        return isDefaultOrder;
    }

    public void setUpdateSyncTableCol(final String updateSyncTableCol) {
        this.updateSyncTableCol = updateSyncTableCol;
    }

    public void setCommonColNames(final String commonColNames) {
        this.commonColNames = commonColNames;
    }

    public void setCommonOrderNames(final String commonOrderNames) {
        this.commonOrderNames = commonOrderNames;
    }

    public void setIsDefault(final String isDefault) {
        this.isDefault = isDefault;
    }

    public void setUpdateDefaultTableCol(final String updateDefaultTableCol) {
        this.updateDefaultTableCol = updateDefaultTableCol;
    }

    public void setSyncColumnWidth(final String syncColumnWidth) {
        this.syncColumnWidth = syncColumnWidth;
    }

    public void setIsDefaultOrder(final String isDefaultOrder) {
        this.isDefaultOrder = isDefaultOrder;
    }
}
