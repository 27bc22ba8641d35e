// Stands in for com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity of the suite (outside code).
package com.zalmevel.ebuilder.datasource.api.entity;

import com.zalmevel.ebuilder.datasource.api.entity.SqlParamEntity;
import com.zalmevel.ebuilder.datasource.api.enums.SourceType;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExecuteSqlEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;

    private String groupKey;

    private List<SqlParamEntity> params;

    private String serviceName;

    private SourceType sourceType;

    private String sql;

    private String tableId;
}
