package com.zalmevel.common.form.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * The value of a multi-language field of a record in one language: the label that groups the
 * languages of one value, the field it belongs to (targetId), the language and the text.
 */
@Getter
@Setter
public class FormDataMultiLangSet extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetId;

    private Integer langId;

    private String langType;

    private String langName;

    private String value;

    private String module;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;
}
