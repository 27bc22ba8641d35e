// Stands in for the publish kit's finding of an app-id check (another service of the suite): the table, row, column and what is wrong.
package com.zalmevel.publishkit.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AppFreshCheckDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String dataId;

    private String columnName;

    private String msg;
}
