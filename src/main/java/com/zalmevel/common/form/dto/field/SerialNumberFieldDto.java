/*
 * Holds the numbering rule of a serial-number field: its type, date source and format, number
 * length, prefix and suffix parts, start value, joiner, repeat cycle and linked option settings.
 * Each accessor only reads or writes one field, so the final number is built by whatever code
 * consumes this object.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 表单字段 编号控件DTO
 *
 */
@ApiModel(value = "编号控件类型")
public class SerialNumberFieldDto extends FormFieldDto{

	
	/**
	 * Fixes the serialization version; changing it breaks loading of instances serialized earlier.
	 */
	private static final long serialVersionUID = 517205440388109976L;

	@ApiModelProperty(value = "字段-新版编号选项")
	private String serialType;

    @ApiModelProperty(value = "字段-日期选项")
    private String dateType;

    @ApiModelProperty(value = "字段-日期格式")
    private String format;
	
	@ApiModelProperty(value = "字段-日期字段ID")
	private String dateFieldId;

	@ApiModelProperty(value = "字段-选项字段ID")
	private String optionFieldId;
	
	/**
	 * Both the Jackson and the fastjson ToStringSerializer apply, so either library writes this
	 * int as a JSON string, and the default 4 comes out as "4". The fastjson class is fully
	 * qualified because the Jackson class of the same simple name is imported. As a primitive it
	 * cannot be null and stays 4 unless set.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty(value = "字段-编号长度")
	private int length = 4;

	/**
	 * before, after and optionSerials are lists of untyped maps, so entry keys and value types are
	 * not checked here, and the setters keep the caller's list itself.
	 */
	@ApiModelProperty(value = "字段-编号前缀")
	private List<Map<String, Object>> before;

	@ApiModelProperty(value = "字段-编号后缀")
	private List<Map<String, Object>> after;

	@ApiModelProperty(value = "字段-编号起始号码")
	private String begin;

	@ApiModelProperty(value = "字段-编号连接符")
	private String link;

	@ApiModelProperty(value = "字段-编号重复周期")
	private String cycle;

	@ApiModelProperty(value = "字段-关联字段属性")
	private List<Map<String, Object>> optionSerials;
	
	public String getSerialType() {
        return serialType;
    }

    public void setSerialType(String serialType) {
        this.serialType = serialType;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public List<Map<String, Object>> getBefore() {
		return before;
	}

	public void setBefore(List<Map<String, Object>> before) {
		this.before = before;
	}

	public List<Map<String, Object>> getAfter() {
		return after;
	}

	public void setAfter(List<Map<String, Object>> after) {
		this.after = after;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public List<Map<String, Object>> getOptionSerials() {
		return optionSerials;
	}

	public void setOptionSerials(List<Map<String, Object>> optionSerials) {
		this.optionSerials = optionSerials;
	}

	public String getDateFieldId() {
		return dateFieldId;
	}

	public void setDateFieldId(String dateFieldId) {
		this.dateFieldId = dateFieldId;
	}

	public String getOptionFieldId() {
		return optionFieldId;
	}

	public void setOptionFieldId(String optionFieldId) {
		this.optionFieldId = optionFieldId;
	}
}
