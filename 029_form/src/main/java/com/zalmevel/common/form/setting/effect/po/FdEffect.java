package com.zalmevel.common.form.setting.effect.po;

import java.io.Serializable;

/**
 * Effect (action) of a field linkage.
 */
public class FdEffect implements Serializable {
    private static final long serialVersionUID = 1L;
}
