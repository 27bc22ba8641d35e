// Stands in for the e-builder data source's query of fields: which source and group they are asked for.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import com.zalmevel.ebuilder.datasource.api.enums.SourceType;

import java.io.Serializable;

public class FieldQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private SourceType sourceType;
    private String groupId;

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
