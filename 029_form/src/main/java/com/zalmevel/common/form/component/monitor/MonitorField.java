package com.zalmevel.common.form.component.monitor;

import java.io.Serializable;

/**
 * Field a monitor control watches.
 */
public class MonitorField implements Serializable {
    private static final long serialVersionUID = 1L;
}
