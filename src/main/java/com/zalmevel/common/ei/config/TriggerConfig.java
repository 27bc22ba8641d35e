package com.zalmevel.common.ei.config;

import java.io.Serializable;

/**
 * Trigger settings of a table's export configuration; the configuration carries it as it is.
 */
public class TriggerConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
