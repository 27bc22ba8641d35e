/*
 * Describes a location form control. It holds a default longitude, latitude and address kept as
 * strings, flags for using a default and for automatic positioning, a marker for an extension
 * column, and a default-extension map. Setters store values as given, with no parsing or range
 * checks on the coordinates.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

@ApiModel(value = "地理位置类型")
public class PositionFieldDto extends FormFieldDto {

	private static final long serialVersionUID = -4846336657555688143L;
	
    /**
     * 默认经度
     */
    @ApiModelProperty(value = "字段-默认经度")
    private String defaultLng;
    
    /**
     * 默认维度
     */
    @ApiModelProperty(value = "字段-默认维度")
    private String defaultLat;
    
    /**
     * 默认地址
     */
    @ApiModelProperty(value = "字段-默认地址")
    private String defaultAddress;
    
    /**
     * 是否设置默认值
     */
    @ApiModelProperty(value = "字段-是否设置默认值")
    private Boolean isDefault = false;
    
    /**
     * 是否开启自动定位
     */
    @ApiModelProperty(value = "字段-是否开启自动定位")
    private Boolean isAutoPosition = false;
    
    /**
     * 标记是否存在扩展字段
     */
    @ApiModelProperty(value = "字段-标记是否存在扩展字段")
    private Boolean hasExtendColumn = true;
    
    /**
     * 默认值扩展
     */
    @ApiModelProperty(value = "默认值扩展")
    private Map<String,Object> defaultExtend;

	public String getDefaultLng() {
		return defaultLng;
	}

	/**
	 * Coordinates are text, so "120.5" and "abc" are both accepted. Longitude and latitude are
	 * never checked as a pair.
	 */
	public void setDefaultLng(String defaultLng) {
		this.defaultLng = defaultLng;
	}

	public String getDefaultLat() {
		return defaultLat;
	}

	public void setDefaultLat(String defaultLat) {
		this.defaultLat = defaultLat;
	}

	public String getDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(String defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean aDefault) {
		isDefault = aDefault;
	}

	public Boolean getIsAutoPosition() {
		return isAutoPosition;
	}

	public void setIsAutoPosition(Boolean autoPosition) {
		isAutoPosition = autoPosition;
	}

	public Boolean getHasExtendColumn() {
		return hasExtendColumn;
	}

	/**
	 * Defaults to true, unlike isDefault and isAutoPosition, which start false.
	 */
	public void setHasExtendColumn(Boolean hasExtendColumn) {
		this.hasExtendColumn = hasExtendColumn;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	/**
	 * Holds the caller's map itself. The field starts null.
	 */
	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}
	
}
