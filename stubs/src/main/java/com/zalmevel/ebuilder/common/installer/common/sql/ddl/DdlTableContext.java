// Stands in for com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.sql.ddl;

import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlIndexContext;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class DdlTableContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DdlColumnContext> columnContexts;

    private List<DdlIndexContext> indexContexts;

    private String modifyTableName;

    private String tableName;
}
