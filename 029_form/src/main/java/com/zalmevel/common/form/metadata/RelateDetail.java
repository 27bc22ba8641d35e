package com.zalmevel.common.form.metadata;

import java.io.Serializable;

/**
 * One detail of a relate setting.
 */
public class RelateDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
