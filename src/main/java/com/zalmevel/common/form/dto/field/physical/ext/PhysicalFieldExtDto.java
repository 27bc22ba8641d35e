/*
 * Describes an extra physical column that goes with a field: a column name suffix, type, length,
 * scale, a related property name, and whether it belongs to a select field. The constructors each
 * set a different subset of these values. Because scale is a primitive int, it reads 0 unless the
 * scale constructor or setScale sets it.
 */
package com.zalmevel.common.form.dto.field.physical.ext;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 物理表 附属列 实体类
 */
@ApiModel("物理表 附属列 实体类 ")
public class PhysicalFieldExtDto implements Serializable {

    private static final long serialVersionUID = -3653013859480642508L;

    /**
     * 列名后缀
     */
    private String suffix;

    /**
     * 类型
     */
    private String type;

    /**
     * 长度
     */
    private Integer len;

    /**
     * 小数
     */
    private int scale;

    /**
     * 对象属性
     */
    private String equalProperty;

    /**
     * 选项属性
     * true: 是选择框的附属字段
     */
    private Boolean optionProperty;

    /**
     * Leaves every reference value null and scale 0, so the object can be filled through the
     * setters.
     */
    public PhysicalFieldExtDto() {
    }

    /**
     * Leaves optionProperty null, which getOptionProperty reports as false, and leaves scale at 0.
     */
    public PhysicalFieldExtDto(String suffix, String type, Integer len, String equalProperty){
        this.suffix = suffix;
        this.type = type;
        this.len = len;
        this.equalProperty = equalProperty;
    }

    public PhysicalFieldExtDto(String suffix, String type, Integer len, String equalProperty, Boolean optionProperty){
        this.suffix = suffix;
        this.type = type;
        this.len = len;
        this.equalProperty = equalProperty;
        this.optionProperty = optionProperty;
    }

    /**
     * Only constructor that sets scale, for example len 10 with scale 2. optionProperty stays null
     * here.
     */
    public PhysicalFieldExtDto(String suffix, String type, Integer len, int scale, String equalProperty){
        this.suffix = suffix;
        this.type = type;
        this.len = len;
        this.scale = scale;
        this.equalProperty = equalProperty;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * len is a nullable Integer, unlike scale, so an unset length reads null rather than 0.
     */
    public Integer getLen() {
        return len;
    }

    public void setLen(Integer len) {
        this.len = len;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getEqualProperty() {
        return equalProperty;
    }

    public void setEqualProperty(String equalProperty) {
        this.equalProperty = equalProperty;
    }

    /**
     * Maps a null optionProperty to false, so callers get only true or false from this getter.
     */
    public Boolean getOptionProperty() {
        return this.optionProperty == null ? false : this.optionProperty;
    }

    public void setOptionProperty(Boolean optionProperty) {
        this.optionProperty = optionProperty;
    }

}
