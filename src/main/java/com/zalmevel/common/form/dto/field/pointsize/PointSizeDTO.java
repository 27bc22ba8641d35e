/*
 * Carries a flag telling whether a number of decimal places was configured, plus that number; both
 * are wrapper types, so unset values stay null rather than false or zero, and toString prints
 * both.
 */
package com.zalmevel.common.form.dto.field.pointsize;

/**
 * 小数位数转换对象
 */
public class PointSizeDTO {

    /**
     * 是否有设置小数位数
     */
    private Boolean hasConfig;


    /**
     * 小数位数
     */
    private Integer pointSize;

    public Boolean getHasConfig() {
        return hasConfig;
    }

    public void setHasConfig(Boolean hasConfig) {
        this.hasConfig = hasConfig;
    }

    public Integer getPointSize() {
        return pointSize;
    }

    public void setPointSize(Integer pointSize) {
        this.pointSize = pointSize;
    }

    @Override
    public String toString() {
        return "PointSizeDTO{" +
                "hasConfig=" + hasConfig +
                ", pointSize=" + pointSize +
                '}';
    }
}
