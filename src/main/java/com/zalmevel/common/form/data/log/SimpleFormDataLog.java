/*
 * Serializable holder pairing a sources string with a sourceId, whose Jackson output is a string
 * so that 64-bit values survive JavaScript parsing.
 */
package com.zalmevel.common.form.data.log;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class SimpleFormDataLog implements Serializable {

    private static final long serialVersionUID = -7863914855756100437L;

    /**
     * Same names and types as sources and sourceId in FormDataRecordLog, so values copy across
     * without conversion.
     */
    private String sources;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long sourceId;

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }
}
