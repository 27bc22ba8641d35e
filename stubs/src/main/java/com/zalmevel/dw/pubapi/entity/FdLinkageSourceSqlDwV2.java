// Stands in for com.zalmevel.dw.pubapi.entity.FdLinkageSourceSqlDwV2 of the suite (outside code).
package com.zalmevel.dw.pubapi.entity;


import java.io.Serializable;

import lombok.Data;

@Data
public class FdLinkageSourceSqlDwV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String moduleName;

    private Long creator;

    private Long dataSourceId;

    private Long dbSqlId;

    private Long id;

    private String sqlScript;

    private String tenantKey;
}
