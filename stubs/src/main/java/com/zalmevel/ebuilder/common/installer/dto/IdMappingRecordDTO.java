// Stands in for the e-builder installer's record of an installed row (another service of the suite): the row's id in the
// package and its id on this system.
package com.zalmevel.ebuilder.common.installer.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class IdMappingRecordDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String sourceId;

    private String targetId;
}
