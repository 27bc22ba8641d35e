package com.zalmevel.common.form.metadata;

import java.io.Serializable;

/**
 * Detail table of a relate setting.
 */
public class RelateDataTable implements Serializable {
    private static final long serialVersionUID = 1L;
}
