package com.zalmevel.common.hrm.domain.syncdata;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * The answer of a full personnel query: whether it worked, its message, the data, and the page
 * (current page, page size, total rows) when it was paged.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HrmFullQueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status;

    private String msg;

    private T data;

    private int current;

    private int pageSize;

    private long total;
}
