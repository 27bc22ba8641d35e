package com.zalmevel.common.form.openapi.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * An option value of a record field as the open API returns it: its id, text, type (e.g. image,
 * file) and, for files, the download address.
 */
@Data
public class OpenDataOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String optionId;

    private String content;

    private String type;

    private String url;
}
