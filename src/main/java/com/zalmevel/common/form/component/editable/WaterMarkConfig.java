package com.zalmevel.common.form.component.editable;

import java.io.Serializable;

/**
 * Watermark settings of an image or file field.
 */
public class WaterMarkConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
