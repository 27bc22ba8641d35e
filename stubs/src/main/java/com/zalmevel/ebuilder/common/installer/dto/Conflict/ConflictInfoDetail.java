// Stands in for com.zalmevel.ebuilder.common.installer.dto.Conflict.ConflictInfoDetail of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.dto.Conflict;

import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class ConflictInfoDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private Map<String, Object> otherMap;

    private String tableName;
}
