package com.zalmevel.common.form.physical.browser.column;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A column offered by the index-column browser: the field id, its title (name), its database column,
 * a description and the component type of the field.
 */
@Getter
@Setter
public class FormIndexFieldColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String columnName;

    private String desc;

    private String columnType;
}
