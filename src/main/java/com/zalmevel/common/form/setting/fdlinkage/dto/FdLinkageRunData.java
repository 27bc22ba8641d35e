/*
 * Carries the inputs of one linkage run as a serializable bean: a list of linkage ids, a row
 * position given both as an index and as a string id, a target field, an action type and a
 * string-to-string map. Every accessor reads or writes its field directly, with no checks or
 * copies.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto;

import java.util.List;
import java.util.Map;

import java.io.Serializable;

/**
 * Data of a field linkage run.
 */
public class FdLinkageRunData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The setter keeps the caller's list itself, so later changes to that list show through here;
     * serializing this object needs the actual list and map implementations to be serializable
     * too.
     */
    private List<Long> linkageIds;

    /**
     * Boxed, so null means unset; unboxing it to an int while null throws NullPointerException.
     */
    private Integer dataIndex;

    private String rowId;

    private String targetField;

    private String actionType;

    private Map<String, String> deduceDescMap;

    public List<Long> getLinkageIds() {
        return linkageIds;
    }

    public void setLinkageIds(List<Long> linkageIds) {
        this.linkageIds = linkageIds;
    }

    public Integer getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Integer dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public Map<String, String> getDeduceDescMap() {
        return deduceDescMap;
    }

    public void setDeduceDescMap(Map<String, String> deduceDescMap) {
        this.deduceDescMap = deduceDescMap;
    }
}
