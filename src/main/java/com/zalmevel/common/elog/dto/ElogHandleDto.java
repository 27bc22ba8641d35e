package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * What an ElogHandleService of a module sees of a log query or of one record: the function,
 * the columns read (a handler may change them before the query), and the record's
 * details.
 */
@Getter
@Setter
public class ElogHandleDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String functionName;
    private String columns;
    private List<Map> detailMapList;
}
