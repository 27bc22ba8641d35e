package com.zalmevel.common.form.designer;

import java.io.Serializable;

import lombok.Data;

/**
 * One condition of a sub-form row filter, read from the designer's JSON: the personnel field it
 * tests, the operator, the value (ids, a relation name, or one containing self_or) and the
 * organisation dimension the relations use.
 */
@Data
public class SubFormFilterCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private String operate;

    private String value;

    private Long dimension;
}
