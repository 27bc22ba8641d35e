package com.zalmevel.common.form.setting.fdlinkage.column;

import java.io.Serializable;

/**
 * Group of columns of a field linkage.
 */
public class FdLinkageColumnGroup implements Serializable {
    private static final long serialVersionUID = 1L;
}
