package com.zalmevel.common.form.metadata.subform;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

import lombok.Data;

/**
 * The few columns of a sub-form that field lists need: id, title and delete state.
 */
@Data
public class SimpleSubForm implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private String title;

    private Integer deleteType;
}
