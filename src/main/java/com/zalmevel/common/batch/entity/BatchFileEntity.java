package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * A file taken into a PDF or zip task.
 */
public class BatchFileEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
