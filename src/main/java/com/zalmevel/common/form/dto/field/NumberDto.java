/*
 * Describes a numeric form control. It holds an optional minimum and maximum as BigDecimal,
 * display settings (decimal places, thousands separator, capital amount with its position and
 * precision, display format), a number kind and an optional default value. It also holds
 * exchange-rate settings that name local and foreign currencies, a rate type and a period field.
 * It is a plain bean on FormFieldDto: each setter stores its argument as given, with no
 * validation, parsing or coupling between fields. The defaults hold only for a freshly built
 * object.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.dto.field.ext.FieldDisplayFormatDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

@ApiModel(value = "数字类型")
public class NumberDto extends FormFieldDto {

	private static final long serialVersionUID = 9083914852435160550L;
	
	/**
     * 数字范围最大值
     */
    @ApiModelProperty(value = "字段-数字范围最大值")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private BigDecimal maxNum;
    
    /**
     * 数字范围最小值
     */
    @ApiModelProperty(value = "字段-数字范围最小值")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private BigDecimal minNum;
    
    /**
     * 控件小数位
     */
    @ApiModelProperty(value = "字段-小数位")
    private String pointSize = "sel";
    
    
    /**
     * 控件是否显示千分位
     */
    @ApiModelProperty(value = "字段-是否显示千分位")
    private Boolean isDelimiter = false;
    
    
    /**
     * 控件是否显示大写金额
     */
    @ApiModelProperty(value = "字段-是否显示大写")
    private Boolean isCapital = false;
    
    
    /**
     * 数字类型
     */
    @ApiModelProperty(value = "字段-数字类型")
    private FieldDescribeType numberType = FieldDescribeType.number;
    
    
    /**
     * 是否开启默认值
     */
    @ApiModelProperty(value = "字段-是否开启默认值")
    private Boolean isDefault = false;
    
    
    /**
     * 默认值
     */
    @ApiModelProperty(value = "字段-默认值")
    private String content;
    
    
    /**
     * 控件大写显示位置
     */
    @ApiModelProperty(value = "字段-大写显示位置")
    private String capitalPosition = "outside";
    
    
    /**
     * 是否获取汇率
     */
    @ApiModelProperty(value = "字段-是否获取汇率")
    private Boolean isExchangeRates = false;
    
    /**
     * 本币
     */
    @ApiModelProperty(value = "字段-本币")
    private String localCurrency;
    
    
    /**
     * 外币
     */
    @ApiModelProperty(value = "字段-外币")
    private String foreignCurrency;
    
    
    /**
     * 是否获取汇率-类型
     */
    @ApiModelProperty(value = "字段-汇率类型")
    private String exchangeRatesType;
    
    
    /**
     * 是否获取汇率-期间
     */
    @ApiModelProperty(value = "字段-期间字段")
    private String timePeriod;
    
    
    /**
     * 大写“整”精度
     */
    @ApiModelProperty(value = "字段-大写“整”精度")
    private String capitalPrecision = "yuan";
    
    /**
     * 精度设置
     */
    @ApiModelProperty(value = "字段-精度设置")
    private String capitalSetting;
    
    /**
     * 显示格式设置
     */
    @ApiModelProperty(value = "字段-显示格式设置")
    private FieldDisplayFormatDto displayFormat;
    
	/**
	 * Both Jackson and fastjson write maxNum and minNum as JSON strings through
	 * ToStringSerializer, using BigDecimal.toString(). So new BigDecimal("12345678901234567.89")
	 * goes out as "12345678901234567.89" rather than as a JSON number that a double-based reader
	 * would round. A value built as new BigDecimal("1E+3") goes out as "1E+3".
	 */
	public BigDecimal getMaxNum() {
		return maxNum;
	}

	/**
	 * Nothing compares this with minNum, so a maximum below the minimum is stored as is, and null
	 * is accepted.
	 */
	public void setMaxNum(BigDecimal maxNum) {
		this.maxNum = maxNum;
	}

	public BigDecimal getMinNum() {
		return minNum;
	}

	public void setMinNum(BigDecimal minNum) {
		this.minNum = minNum;
	}

	public String getPointSize() {
		return pointSize;
	}

	/**
	 * Accepts any string. The default is "sel", and nothing here turns it into a count of decimal
	 * places.
	 */
	public void setPointSize(String pointSize) {
		this.pointSize = pointSize;
	}

	/**
	 * The accessors carry the Is prefix, so bean-based JSON libraries name the property
	 * isDelimiter, as the field is named. The same holds for isCapital, isDefault and
	 * isExchangeRates, whatever the setter parameter is called.
	 */
	public Boolean getIsDelimiter() {
		return isDelimiter;
	}

	public void setIsDelimiter(Boolean delimiter) {
		isDelimiter = delimiter;
	}

	public Boolean getIsCapital() {
		return isCapital;
	}

	public void setIsCapital(Boolean capital) {
		isCapital = capital;
	}

	public FieldDescribeType getNumberType() {
		return numberType;
	}

	/**
	 * Defaults to FieldDescribeType.number. Null is accepted and stored.
	 */
	public void setNumberType(FieldDescribeType numberType) {
		this.numberType = numberType;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean aDefault) {
		isDefault = aDefault;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The default value is kept as raw text. It is not parsed, not checked against minNum, maxNum
	 * or pointSize, and not tied to isDefault.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getCapitalPosition() {
		return capitalPosition;
	}

	public void setCapitalPosition(String capitalPosition) {
		this.capitalPosition = capitalPosition;
	}

	public Boolean getIsExchangeRates() {
		return isExchangeRates;
	}

	/**
	 * Only stores the flag. The currencies, rate type and period stay independent and may be null
	 * whatever this holds.
	 */
	public void setIsExchangeRates(Boolean exchangeRates) {
		isExchangeRates = exchangeRates;
	}

	public String getLocalCurrency() {
		return localCurrency;
	}

	public void setLocalCurrency(String localCurrency) {
		this.localCurrency = localCurrency;
	}

	public String getForeignCurrency() {
		return foreignCurrency;
	}

	public void setForeignCurrency(String foreignCurrency) {
		this.foreignCurrency = foreignCurrency;
	}

	public String getExchangeRatesType() {
		return exchangeRatesType;
	}

	public void setExchangeRatesType(String exchangeRatesType) {
		this.exchangeRatesType = exchangeRatesType;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public String getCapitalPrecision() {
		return capitalPrecision;
	}

	/**
	 * Defaults to "yuan". capitalSetting has no default and starts null.
	 */
	public void setCapitalPrecision(String capitalPrecision) {
		this.capitalPrecision = capitalPrecision;
	}

	public String getCapitalSetting() {
		return capitalSetting;
	}

	public void setCapitalSetting(String capitalSetting) {
		this.capitalSetting = capitalSetting;
	}

	public FieldDisplayFormatDto getDisplayFormat() {
		return displayFormat;
	}

	/**
	 * Stores the reference given, so later changes to that FieldDisplayFormatDto show through this
	 * object.
	 */
	public void setDisplayFormat(FieldDisplayFormatDto displayFormat) {
		this.displayFormat = displayFormat;
	}
	
}
