package com.zalmevel.common.form.metadata.language;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * The language texts of one field of a form (a JSON array of per-language entries), kept
 * beside the field; a field whose texts were cleared is marked deleted.
 */
@Getter
@Setter
public class FormFieldLanguage extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    private String componentKey;

    /** JSON array of the field's texts per language. */
    private String languageDetail;

    private boolean delete;

    private Date createTime;
}
