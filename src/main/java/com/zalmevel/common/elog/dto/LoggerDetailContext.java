package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Detail of an operation log entry: one changed item (a field of a table row, before and after),
 * stored as a row of module_functionlogs_detail whose mainid is the entry's uuid.
 */
@Getter
@Setter
public class LoggerDetailContext<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    /** Shared by the items of one changed row. */
    private String uuid;
    private String tableName;
    private String tableNameDesc;
    private String tableNameLabelId;
    private String fieldName;
    private String fieldDesc;
    private String fieldNameLabelId;
    private String newValue;
    private String oldValue;
    /** Display texts of the values. */
    private String newRealValue;
    private String oldRealValue;
    private int showorder;
    private String dataid;
    private String belongDataid;
    /** 1 for an item of a detail (sub) table, else 0. */
    private int isDetail;
    private String tenant_key;
    private Long creator;
    private Date create_time;
    private Date update_time;
    /** Extra columns of the module's detail table (column name to value), and the SQL placeholders of their values. */
    private T customDetailInfo;
    private String cusValus;
}
