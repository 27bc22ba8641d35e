package com.zalmevel.common.form.setting.fdlinkage.dto;

import java.io.Serializable;

/**
 * Data of a field linkage run.
 */
public class FdLinkageRunData implements Serializable {
    private static final long serialVersionUID = 1L;
}
