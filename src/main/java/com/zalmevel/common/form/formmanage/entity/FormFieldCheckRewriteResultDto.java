package com.zalmevel.common.form.formmanage.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Answer of a field check that a module may rewrite: a status (false rejects the change), the
 * message to show, a link with its title, and the field the message points at.
 */
@Data
public class FormFieldCheckRewriteResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean status;

    private String msg;

    private String msgUrl;

    private String msgUrlTitle;

    private Long targetId;
}
