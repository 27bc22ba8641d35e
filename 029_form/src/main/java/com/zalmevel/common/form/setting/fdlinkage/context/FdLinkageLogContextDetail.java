package com.zalmevel.common.form.setting.fdlinkage.context;

import java.io.Serializable;

/**
 * Detail of a field linkage run log.
 */
public class FdLinkageLogContextDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
