/*
 * A serializable value object describing one form field for relation setups: its id, the
 * detail-table id, column title, type, a linked form id held as text, a single-choice flag and a
 * nested RelateConfigInfo. Every member is a plain field with a getter and setter, so state
 * changes only through those setters and no call order is required.
 */
package com.zalmevel.common.form.metadata.field;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class FormFieldConfig implements Serializable {
    private static final long serialVersionUID = 5502856880932782188L;
    /**
     * Jackson writes this Long as a JSON string, so a JavaScript client that parses numbers as
     * doubles keeps every digit of ids above 2^53; subFormId below is handled the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("字段id")
    private Long fieldId;

    @ApiModelProperty("明细表id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;
    @ApiModelProperty("字段列名")
    private String title;
    @ApiModelProperty("字段类型")
    private String type;
    @ApiModelProperty("关联的表单id")
    private String sFormId;
    @ApiModelProperty("标记是否是单选")
    private Boolean single;
    @ApiModelProperty("表单字段关系")
    private RelateConfigInfo relateConfigInfo;

    /**
     * Leaves every field null, so a freshly built or partly deserialized instance reports null
     * from all getters, including getSingle.
     */
    public FormFieldConfig() {

    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getsFormId() {
        return sFormId;
    }

    public void setsFormId(String sFormId) {
        this.sFormId = sFormId;
    }

    public Boolean getSingle() {
        return single;
    }

    public void setSingle(Boolean single) {
        this.single = single;
    }

    public RelateConfigInfo getRelateConfigInfo() {
        return relateConfigInfo;
    }

    public void setRelateConfigInfo(RelateConfigInfo relateConfigInfo) {
        this.relateConfigInfo = relateConfigInfo;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }
}
