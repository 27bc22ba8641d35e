package com.zalmevel.common.form.openapi.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * An option of a field as the open API lists it: id and name.
 */
@Data
public class OpenFieldOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;
}
