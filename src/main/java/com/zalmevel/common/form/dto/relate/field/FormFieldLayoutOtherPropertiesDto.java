/*
 * Serializable type that declares no fields or methods beyond its version id.
 */
package com.zalmevel.common.form.dto.relate.field;

import java.io.Serializable;

/**
 * 字段详细属性
 */
public class FormFieldLayoutOtherPropertiesDto implements Serializable {
    private static final long serialVersionUID = -1115317845401007841L;


}
