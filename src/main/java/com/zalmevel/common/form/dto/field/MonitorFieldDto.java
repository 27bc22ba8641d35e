/*
 * Holds the configuration of a monitoring form control as a bean with defaults. On top of what
 * FormFieldDto provides, it adds number-display options (capital amount, decimal places, thousands
 * separator) and monitor options (type, date format, date kind, monitored fields). Callers fill it
 * through the setters or a JSON binder. toJsonString then produces JSON without the expression,
 * relation and monitor settings.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.monitor.MonitorField;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(value = "监控控件类型")
public class MonitorFieldDto extends FormFieldDto {

	private static final long serialVersionUID = 9083914852435160550L;
	
    /**
     * 控件是否显示大写金额
     */
    @ApiModelProperty(value = "字段-是否显示大写")
    private Boolean isCapital = false;
    
    /**
     * 控件小数位
     */
    @ApiModelProperty(value = "字段-小数位")
    private String pointSize = "sel";
    
    /**
     * 控件大写显示位置
     */
    @ApiModelProperty(value = "字段-大写显示位置")
    private String capitalPosition = "outside";
    
    /**
     *  控件是否显示千分位
     */
    @ApiModelProperty(value = "字段-是否显示千分位")
    private Boolean isDelimiter = false;
    
    /**
     * 大写“整”精度
     */
    private String capitalPrecision = "yuan";
    
    /**
     * 精度设置
     */
    private String capitalSetting;
    
    /**
     * Defaults to "number". The normal path of toJsonString nulls it on the copy, so that output
     * carries no monitor type.
     */
    @ApiModelProperty(value = "字段-监控类型")
    private String ffMonitorType = "number";
    
    @ApiModelProperty(value = "字段-日期格式")
    private String ffFormat;
    
    @ApiModelProperty(value = "字段-日期类型[工作日、自然日]")
    private String ffDateType;
    
    
    /**
     * Starts as an empty mutable list, so the getter returns a list, not null, until the setter is
     * given null. The setter keeps the caller's list itself rather than a copy.
     */
    @ApiModelProperty(value = "字段-监控字段")
    private List<MonitorField> ffMonitorFields = new ArrayList<>();

	public String getPointSize() {
		return pointSize;
	}

	public void setPointSize(String pointSize) {
		this.pointSize = pointSize;
	}

	public Boolean getIsCapital() {
		return isCapital;
	}

	public void setIsCapital(Boolean capital) {
		isCapital = capital;
	}

	public String getCapitalPosition() {
		return capitalPosition;
	}

	public void setCapitalPosition(String capitalPosition) {
		this.capitalPosition = capitalPosition;
	}

	public Boolean getIsDelimiter() {
		return isDelimiter;
	}

	public void setIsDelimiter(Boolean delimiter) {
		isDelimiter = delimiter;
	}

	public String getFfMonitorType() {
		return ffMonitorType;
	}

	public void setFfMonitorType(String ffMonitorType) {
		this.ffMonitorType = ffMonitorType;
	}

	public String getFfFormat() {
		return ffFormat;
	}

	public void setFfFormat(String ffFormat) {
		this.ffFormat = ffFormat;
	}

	public String getFfDateType() {
		return ffDateType;
	}

	public void setFfDateType(String ffDateType) {
		this.ffDateType = ffDateType;
	}

	public List<MonitorField> getFfMonitorFields() {
		return ffMonitorFields;
	}

	public void setFfMonitorFields(List<MonitorField> ffMonitorFields) {
		this.ffMonitorFields = ffMonitorFields;
	}

	public String getCapitalPrecision() {
		return capitalPrecision;
	}

	public void setCapitalPrecision(String capitalPrecision) {
		this.capitalPrecision = capitalPrecision;
	}

	public String getCapitalSetting() {
		return capitalSetting;
	}

	public void setCapitalSetting(String capitalSetting) {
		this.capitalSetting = capitalSetting;
	}

	/**
	 * 序列化时去掉表达式、关联字段及监控相关设置
	 */
	@Override
	public String toJsonString() {
		MonitorFieldDto clone;
		try {
			// The nulling below works on the object returned by clone(), so with a separate object
			// returned, this instance keeps its own values.
			clone = (MonitorFieldDto) clone();
			clone.setFfExpress(null);
			clone.setFfRelateField(null);
			clone.setFfMonitorFields(null);
			clone.setFfMonitorType(null);
			clone.setFfFormat(null);
			clone.setFfDateType(null);
			// fastjson writes the stripped copy, and under its default settings it leaves out the
			// fields that were set to null.
			return JSONObject.toJSONString(clone);
		} catch (CloneNotSupportedException e) {
			// If cloning is refused, this instance is serialized unchanged, so the expression,
			// relation and monitor settings do appear in this fallback output.
			return JSONObject.toJSONString(this);
		}
	}
    
}
