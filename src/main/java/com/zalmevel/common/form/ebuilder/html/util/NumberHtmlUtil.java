/*
 * Renders a numeric field's stored value for export. It applies the field's display format through
 * FormDisplayFormatConfigUtil when the export context supplies one, and HTML-escapes the result
 * inside the input wrapper.
 */
package com.zalmevel.common.form.ebuilder.html.util;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatParseParam;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.util.field.FormDisplayFormatConfigUtil;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 数字类字段（数字、金额、计算、评分、进度条）导出html
 */
public class NumberHtmlUtil {

    private NumberHtmlUtil() {
    }

    /**
     * The value in the field's display format (extParams displayFormatMap) where one is set, else
     * as stored.
     */
    public static String parseNumberFieldHtml(Map<String, Object> configMap, FormDataDetail formDataDetail, String componentKey, ExporterContext context) {
        // A missing detail or empty content returns an empty string, so no empty wrapper is
        // emitted.
        if (formDataDetail == null || StringUtils.isEmpty(formDataDetail.getContent())) {
            return "";
        }
        String content = formDataDetail.getContent();
        Object fieldId = HtmlUtil.findKeyValueByMap(configMap, "fieldId");
        // Formatting needs both a fieldId in the config map and non-empty extParams; if either is
        // missing, or no format config is found for the field, the stored content is used
        // unchanged.
        if (fieldId != null && MapUtils.isNotEmpty(context.getExtParams())) {
            FormDisplayFormatConfig displayFormatConfig = HtmlUtil.getDisplayFormatConfig(context, fieldId.toString());
            if (displayFormatConfig != null) {
                content = FormDisplayFormatConfigUtil.parse(new FormDisplayFormatParseParam.Builder()
                        .displayFormatConfig(displayFormatConfig)
                        .needNumberFormat(true)
                        .content(content)
                        .build());
            }
        }
        // The possibly formatted text passes through checkContent before it is escaped.
        return "<div class='weapp-form-input-wrapper'>" + StringEscapeUtils.escapeHtml4(HtmlUtil.checkContent(content)) + "</div>";
    }
}
