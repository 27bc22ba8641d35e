package com.zalmevel.common.form.metadata;

import java.io.Serializable;

import lombok.Data;

/**
 * A field of another form named by id, with the form it belongs to (e.g. the task-type field of
 * each task form that a relate field reads).
 */
@Data
public class SimpleField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private Long formId;
}
