package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * A custom colour of an Excel cell, border or font.
 */
public class BatchExcelCustomColor implements Serializable {

    private static final long serialVersionUID = 1L;
}
