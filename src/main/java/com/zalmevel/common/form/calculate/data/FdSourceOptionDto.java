package com.zalmevel.common.form.calculate.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A chosen option of a calculation source field: its id and its other data (its score under "score").
 */
public class FdSourceOptionDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private Map<String, Object> otherData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Object> getOtherData() {
        return otherData;
    }

    public void setOtherData(Map<String, Object> otherData) {
        this.otherData = otherData;
    }
}
