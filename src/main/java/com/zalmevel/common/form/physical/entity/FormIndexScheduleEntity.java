package com.zalmevel.common.form.physical.entity;

import java.io.Serializable;

/**
 * A scheduled index task of a physical table.
 */
public class FormIndexScheduleEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
