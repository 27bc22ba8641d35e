package com.zalmevel.common.form.openapi.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A field value of a record as the open API returns it: the field (id, title, component key),
 * the sub-form row it sits in, the complex field it belongs to, and its text or its options.
 */
@Data
public class OpenDataDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;

    private String fieldName;

    private String fieldKey;

    private String subFormId;

    private Integer dataIndex;

    private String complexId;

    private String content;

    private List<OpenDataOption> options;
}
