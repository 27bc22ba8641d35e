/*
 * Holds what is known about one physical database column behind a form field, pairing the form
 * field's own information with the column's table, name, type and length plus status flags. It is
 * a plain Serializable bean with no logic: each field is set and read through its accessor,
 * nothing is validated, and every field can be null. Swagger annotations document it, and both
 * Jackson and fastjson write the column length as a JSON string.
 */
package com.zalmevel.common.form.dto.field.table;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 物理表字段
 */
@ApiModel("物理表字段")
public class TableFieldDto implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 2639608189427509282L;

    @ApiModelProperty("字段基本信息")
    private FormFieldDto formField;

    /**
     * 物理表字段名称
     */
    @ApiModelProperty("数据库字段名称")
    private String columnName;

    /**
     * 物理表名
     */
    @ApiModelProperty("数据库表名称")
    private String tableName;

    /**
     * 物理表字段长度
     */
    @ApiModelProperty("数据库字段长度")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer typeLen;

    /**
     * 物理表字段类型名称
     */
    @ApiModelProperty("数据库字段类型")
    private String typeName;

    /**
     * 是否是系统字段
     */
    @ApiModelProperty("是否是系统字段")
    private Boolean sysField;

    /**
     * 字段状态
     */
    @ApiModelProperty("字段状态")
    private Boolean fieldStatus;

    /**
     * Stored as an Integer count although it is described as whether the field has data; it stays
     * null until set.
     */
    @ApiModelProperty("字段是否存在数据")
    private Integer dataCount;

    /**
     * The only field without an ApiModelProperty description, so the API model shows it by name
     * alone.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public FormFieldDto getFormField() {
        return formField;
    }

    public void setFormField(FormFieldDto formField) {
        this.formField = formField;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns the raw Integer; only the JSON output is a string, so a length of 255 is written as
     * "255" by both serializers while Java callers still get 255.
     */
    public Integer getTypeLen() {
        return typeLen;
    }

    public void setTypeLen(Integer typeLen) {
        this.typeLen = typeLen;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Boolean wrappers may be null, so unboxing this or getFieldStatus into a primitive without a
     * check throws NullPointerException.
     */
    public Boolean getSysField() {
        return sysField;
    }

    public void setSysField(Boolean sysField) {
        this.sysField = sysField;
    }

    public Boolean getFieldStatus() {
        return fieldStatus;
    }

    public void setFieldStatus(Boolean fieldStatus) {
        this.fieldStatus = fieldStatus;
    }

    public Integer getDataCount() {
        return dataCount;
    }

    public void setDataCount(Integer dataCount) {
        this.dataCount = dataCount;
    }
}
