package com.zalmevel.common.component.entity.table;

import java.io.Serializable;

/**
 * Like information of one table row, carried by WeaTableAsyncPermission. Nothing in the project
 * sets or reads its contents yet.
 */
public class DataLikeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
