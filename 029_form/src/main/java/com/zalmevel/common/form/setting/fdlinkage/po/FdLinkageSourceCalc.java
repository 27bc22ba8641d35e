package com.zalmevel.common.form.setting.fdlinkage.po;

import java.io.Serializable;

/**
 * Field linkage record: source calculation.
 */
public class FdLinkageSourceCalc implements Serializable {
    private static final long serialVersionUID = 1L;
}
