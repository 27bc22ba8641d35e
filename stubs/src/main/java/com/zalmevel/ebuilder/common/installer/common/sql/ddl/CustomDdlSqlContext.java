// Stands in for com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.sql.ddl;

import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;

import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomDdlSqlContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private CustomSqlTypeEnum customSqlType;

    private DdlTableContext ddlTableContext;

    private String executeSqlServiceName;

    private EbuilderInstallerContext installerContext;
}
