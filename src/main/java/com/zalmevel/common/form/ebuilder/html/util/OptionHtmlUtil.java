/*
 * Renders option-based fields for export. Plain option fields are handed to
 * HtmlUtil.findOptionContent, while image, file, audio and video fields are drawn from their
 * chosen options one by one.
 */
package com.zalmevel.common.form.ebuilder.html.util;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 选项类字段（选择框、单选、多选、开关、附件、音视频）导出html
 */
public class OptionHtmlUtil {

    private OptionHtmlUtil() {
    }

    /**
     * The component key alone picks the path: image components get img tags, file and recording
     * components get escaped names, and every other key returns HtmlUtil's option content as is.
     */
    public static String parseOptionFieldHtml(Map<String, Object> configMap, String componentKey, ExporterContext context, FormDataDetail formDataDetail) {
        boolean image = ComponentConfig.isImageComponent(componentKey);
        boolean file = ComponentConfig.isFileComponent(componentKey)
                || ComponentType.AudioRecord.toString().equalsIgnoreCase(componentKey)
                || ComponentType.VideoRecord.toString().equalsIgnoreCase(componentKey);
        if (!image && !file) {
            return HtmlUtil.findOptionContent(formDataDetail, configMap);
        }
        // A missing detail or an empty option list returns an empty string rather than an empty
        // container; this check runs only after the plain-option branch, which receives the detail
        // even when it is null.
        if (formDataDetail == null || CollectionUtils.isEmpty(formDataDetail.getDataOptions())) {
            return "";
        }
        // 图片展示预览图，附件与音视频展示文件名
        String baseServer = image ? HtmlUtil.findBaseServer(context) : "";
        StringBuilder html = new StringBuilder("<div class='weapp-form-file-content'>");
        for (FormDataOption option : formDataDetail.getDataOptions()) {
            if (image) {
                html.append("<img class='weapp-form-image-item' src='")
                        .append(HtmlUtil.findImgPath(baseServer, context, option.getOptionId())).append("'/>");
            } else {
                // After HTML escaping, single quotes are also replaced with &#39;, so a name like
                // it's becomes it&#39;s.
                html.append("<div class='weapp-form-file-item'>")
                        .append(StringEscapeUtils.escapeHtml4(HtmlUtil.checkContent(option.getContent())).replace("'", "&#39;"))
                        .append("</div>");
            }
        }
        return html.append("</div>").toString();
    }
}
