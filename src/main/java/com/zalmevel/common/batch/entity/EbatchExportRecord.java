package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * A record of an export task kept by the batch service.
 */
public class EbatchExportRecord implements Serializable {

    private static final long serialVersionUID = 1L;
}
