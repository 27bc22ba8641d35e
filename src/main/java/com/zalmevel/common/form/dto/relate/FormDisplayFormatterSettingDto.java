package com.zalmevel.common.form.dto.relate;

import java.io.Serializable;

/**
 * Formatter settings of a display format.
 */
public class FormDisplayFormatterSettingDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
