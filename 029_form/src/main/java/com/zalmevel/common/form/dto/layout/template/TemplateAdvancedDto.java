package com.zalmevel.common.form.dto.layout.template;

import java.io.Serializable;

/**
 * Advanced layout template.
 */
public class TemplateAdvancedDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
