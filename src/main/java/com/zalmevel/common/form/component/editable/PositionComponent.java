/*
 * Configures a map-location field. It holds whether automatic positioning is used, a default
 * address with longitude and latitude, and extension data. Validation here is minimal: the
 * instance check defers wholly to the base class. The static checkValue(String) is separate from
 * the instance check.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * @description: 地图定位
 */

public class PositionComponent extends EditableComponent {

    private static final long serialVersionUID = 100460513930181881L;

    /**
     * This field is a primitive boolean, unlike the boxed flags in the sibling components, so it
     * can never be null and defaults to false.
     */
    private boolean isAutoPosition = false;
    private String defaultAddress;
    /**
     * Longitude and latitude are kept as text and are not parsed or range-checked in this class.
     */
    private String defaultLng;
    private String defaultLat;
    @ApiModelProperty("字段-标记是否存在扩展字段")
    private Boolean hasExtendColumn = true;
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.PositionComponent;
    }


    /**
     * Unlike the phone and number checks, an empty or null value fails here with the format-error
     * message, and any non-empty text passes with no further format check.
     */
    public static CheckMessage checkValue(String value) {
        CheckMessage msg = new CheckMessage();
        if (value == null || "".equals(value)) {
            msg.setSuccess(false);
            msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
        } else {
            msg.setSuccess(true);
        }
        return msg;
    }

    /**
     * Runs only the inherited check and does not call the static checkValue(String), so an empty
     * value can pass here if the base check allows it.
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        return msg;
    }

    public boolean getIsAutoPosition() {
        return isAutoPosition;
    }

    public void setIsAutoPosition(boolean isAutoPosition) {
        this.isAutoPosition = isAutoPosition;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getDefaultLng() {
        return defaultLng;
    }

    public void setDefaultLng(String defaultLng) {
        this.defaultLng = defaultLng;
    }

    public String getDefaultLat() {
        return defaultLat;
    }

    public void setDefaultLat(String defaultLat) {
        this.defaultLat = defaultLat;
    }

    public Boolean getHasExtendColumn() {
        return hasExtendColumn;
    }

    public void setHasExtendColumn(Boolean hasExtendColumn) {
        this.hasExtendColumn = hasExtendColumn;
    }

    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }
}
