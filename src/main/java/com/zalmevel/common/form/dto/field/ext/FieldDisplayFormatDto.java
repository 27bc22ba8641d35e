/*
 * Carries a field's display-format setting as a free-form fastjson JSONObject, with no fixed
 * schema.
 */
package com.zalmevel.common.form.dto.field.ext;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 字段显示格式对象
 */
@ApiModel(value = "字段显示格式对象")
public class FieldDisplayFormatDto implements Serializable {
    private static final long serialVersionUID = -3653013859480642508L;

    @ApiModelProperty(value = "显示格式设置")
    /**
     * 显示格式设置
     */
    private JSONObject formatter;

    /**
     * Returns the held JSONObject itself rather than a copy, so changes made through the returned
     * object show in this dto.
     */
    public JSONObject getFormatter() {
        return formatter;
    }

    public void setFormatter(JSONObject formatter) {
        this.formatter = formatter;
    }
}
