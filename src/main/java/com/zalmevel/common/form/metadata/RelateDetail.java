/*
 * Serializable pair that maps one source id to one target id; both strings start null and are
 * stored and returned unchanged by the accessors.
 */
package com.zalmevel.common.form.metadata;

import java.io.Serializable;

/**
 * One detail of a relate setting.
 */
public class RelateDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sourceId;

    private String targetId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
