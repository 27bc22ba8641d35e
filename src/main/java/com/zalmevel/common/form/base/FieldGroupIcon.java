/*
 * Holds icon display settings: a display type that starts as "line", a path string and a style
 * object kept as a fastjson JSONObject; instances are serializable and exposed through plain
 * getters and setters.
 */
package com.zalmevel.common.form.base;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class FieldGroupIcon implements Serializable {
    private static final long serialVersionUID = 7824481216908495899L;
    /**
     * 展示类型, 默认 line
     */
    private String iconDisplayType = "line";
    private String path;
    /**
     * 样式
     */
    private JSONObject style;

    public String getIconDisplayType() {
        return iconDisplayType;
    }

    public void setIconDisplayType(String iconDisplayType) {
        this.iconDisplayType = iconDisplayType;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getStyle() {
        return style;
    }

    public void setStyle(JSONObject style) {
        this.style = style;
    }
}
