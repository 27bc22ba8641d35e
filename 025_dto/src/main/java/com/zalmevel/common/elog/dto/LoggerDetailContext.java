package com.zalmevel.common.elog.dto;

import java.io.Serializable;

/**
 * Detail of an operation log entry: one changed item.
 */
public class LoggerDetailContext implements Serializable {
    private static final long serialVersionUID = 1L;
}
