package com.zalmevel.common.form.dto.layout.component;

import java.io.Serializable;

/**
 * Title of a tab option.
 */
public class TabOptionTitleDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
