package com.zalmevel.common.form.openapi.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A form (sheet) that the open API lists for a user: id, name and when it was made.
 */
@Data
public class OpenAPIForm implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private String name;

    private Date createTime;
}
