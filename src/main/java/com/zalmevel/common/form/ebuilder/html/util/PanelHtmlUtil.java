/*
 * Builds the exported HTML fragment for a panel-type component from its saved config map. Only a
 * paragraph or a dividing line produces markup, and the key is matched case-insensitively against
 * the ComponentType names.
 */
package com.zalmevel.common.form.ebuilder.html.util;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;

import java.util.Map;

/**
 * 面板类组件（段落、分割线）导出html; other components carry no value of their own here.
 */
public class PanelHtmlUtil {

    private PanelHtmlUtil() {
    }

    public static String parseFieldHtml(Map<String, Object> configMap, String componentKey, ExporterContext context) {
        if (ComponentType.Paragraph.toString().equalsIgnoreCase(componentKey)) {
            // 段落内容为设计器保存的富文本
            return "<div class='weapp-form-paragraph'>" + HtmlUtil.checkContent((String) HtmlUtil.findKeyValueByMap(configMap, "content")) + "</div>";
        }
        if (ComponentType.DividingLine.toString().equalsIgnoreCase(componentKey)) {
            Object lineType = HtmlUtil.findKeyValueByMap(configMap, "lineType");
            Object color = HtmlUtil.findKeyValueByMap(configMap, "color");
            // A missing lineType falls back to solid and a missing color to #ebebeb, so lineType
            // "dashed" with no color gives "border-top: 1px dashed #ebebeb;". This inline style
            // overrides the stylesheet's dividing-line border.
            return "<div class='weapp-form-dividing-line' style='border-top: 1px " + (lineType == null ? "solid" : lineType) + " "
                    + (color == null ? "#ebebeb" : color) + ";'></div>";
        }
        // Any other component key yields an empty string, so nothing is written for it.
        return "";
    }
}
