// Stands in for com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.sql.ddl;


import com.zalmevel.ebuilder.common.installer.common.enmus.CommonColumnTypeEnum;

import java.io.Serializable;

import lombok.Data;

@Data
public class DdlColumnContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer charLength;

    private CommonColumnTypeEnum columnType;

    private String columnName;

    private DdlColumnContext modifyColumnContext;

    private Integer numberLength;

    private int numberPrecision;
}
