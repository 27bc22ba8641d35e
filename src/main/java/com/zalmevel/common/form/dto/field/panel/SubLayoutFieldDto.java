/*
 * Points a form control at a sub-layout by id and name, along with a selection mode and the name
 * of a path parameter. All four values are stored as given, and the describe accessors from
 * FormFieldDto are overridden to return null and drop their input.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @description 子布局控件类型
 */
@ApiModel("子布局控件类型")
public class SubLayoutFieldDto extends FormFieldDto {

    private static final long serialVersionUID = 8864873903348703659L;

    /**
     * <p> 布局Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("布局Id")
    private Long layoutMultiId;

    /**
     * <p> 布局名称
     */
    @ApiModelProperty("布局名称")
    private String layoutMultiName;

    /**
     * <p> 布局选择模式
     */
    @ApiModelProperty("布局选择模式")
    private String layoutFlag;

    /**
     * <p> 路径参数名
     */
    @ApiModelProperty("路径参数名")
    private String paramKey;


    /**
     * The layout id is written as a JSON string by both Jackson and fastjson, so
     * 1234567890123456789 goes out as "1234567890123456789" and keeps every digit in clients that
     * read numbers as doubles, where the raw number would lose precision beyond 2^53.
     */
    public Long getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(Long layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    public String getLayoutMultiName() {
        return layoutMultiName;
    }

    public void setLayoutMultiName(String layoutMultiName) {
        this.layoutMultiName = layoutMultiName;
    }

    public String getLayoutFlag() {
        return layoutFlag;
    }

    public void setLayoutFlag(String layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    /**
     * Always null, whatever was passed to the setter.
     */
    @Override
    public String getDescribeType() {
        return null;
    }

    @Override
    public void setDescribeType(String describeType) {

    }

    @Override
    public String getDescribePosition() {
        return null;
    }

    @Override
    public void setDescribePosition(String describePosition) {

    }
}
