// Stands in for com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlIndexContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.sql.ddl;

import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class DdlIndexContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> columns;

    private String indexName;
}
