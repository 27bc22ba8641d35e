/*
 * Renders the value of a complex field for export as one escaped text block, preferring its chosen
 * options over its raw content.
 */
package com.zalmevel.common.form.ebuilder.html.util;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;

import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 复杂字段（组合选择、日期区间、矩阵、预定）导出html
 */
public class ComPlexHtmlUtil {

    private ComPlexHtmlUtil() {
    }

    /**
     * The chosen options of the field (row dataIndex of a detail table), joined level by level
     * with " / "; a field without options shows its content.
     */
    public static String parseComplexFieldHtml(Map<String, Object> configMap, String componentKey, ExporterContext context, Long dataIndex) {
        FormDataDetail formDataDetail = HtmlUtil.findFormDataDetail(configMap, context, dataIndex);
        String content;
        // Options with empty content are dropped before joining, so options "a", "", "c" give "a /
        // c".
        if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
            content = formDataDetail.getDataOptions().stream().map(FormDataOption::getContent)
                    .filter(StringUtils::isNotEmpty).collect(Collectors.joining(" / "));
        } else {
            content = HtmlUtil.checkContent(formDataDetail.getContent());
        }
        // When neither the options nor the content give any text, the method returns no wrapper at
        // all; otherwise the text is HTML-escaped inside the input wrapper div.
        if (StringUtils.isEmpty(content)) {
            return "";
        }
        return "<div class='weapp-form-input-wrapper'>" + StringEscapeUtils.escapeHtml4(content) + "</div>";
    }
}
