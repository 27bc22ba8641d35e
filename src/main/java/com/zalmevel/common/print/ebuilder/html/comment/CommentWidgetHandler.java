/*
 * Turns the comment list stored under printComment in the export context's ext params into a print
 * HTML block for the PrintComment component type. generateHtml hands off to getComHtml, which
 * loops over the CommentVo items. For each item it writes avatar text, the commenter name, the
 * body, any attachments and relevance groups built by the two helper methods, and a footer with
 * the client and time. Names, labels and client text go through escapeHtml. Missing ext params, a
 * missing printComment key or an empty list give an empty string.
 */
package com.zalmevel.common.print.ebuilder.html.comment;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.EscapeUtil;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.print.util.common.PrintUtil;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.print.bean.domain.web.design.CommentVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * PrintComment组件处理实现
 *
 */
@Component
public class CommentWidgetHandler implements EBComponentExportHandler {

    /**
     * Records failures raised while formatting attachment sizes in formatFileSize.
     */
    private static final Logger log = LoggerFactory.getLogger(CommentWidgetHandler.class);

    @Override
    public String getComponentType() {
        return "PrintComment";
    }

    /**
     * The layout component is not read here; the output depends on the context alone.
     */
    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        return new ComponentNode(getComHtml(context), "");
    }

    /**
     * 获取组件html
     * 将PrintComment数据转换为html代码
     *
     * @param context 组件渲染上下文
     */
    private String getComHtml(ExporterContext context) {
        // 获取数据
        Map<String, Object> extParams = context.getExtParams();
        if (PrintUtil.isEmpty(extParams)) {
            return "";
        }
        if (extParams.containsKey("printComment")) {
            // The value is cast unchecked to a list of CommentVo; any other element type fails
            // once the loop reads an item.
            List<CommentVo> lists = (List<CommentVo>) extParams.get("printComment");
            if (PrintUtil.isEmpty(lists)) {
                return "";
            }
            StringBuilder html = new StringBuilder();
            html.append("<div class='weapp-print-page-view-content'><div class='weapp-print-page-comment-list-body'>");
            lists.forEach(item -> {
                // Each item needs a commentor with a name. showName drops the first character, so
                // Abcd gives bcd and a one-character name leaves the avatar text empty.
                SimpleEmployee commentor = item.getCommentor();
                String commentorName = commentor.getName(); // 名称
                String showName = commentorName.substring(1); // 头像
                html.append("<div class='weapp-print-page-comment-item'>" +
                        "<div class='weapp-print-page-comment-item-avatar'><div class='weapp-print-page-comment-item-avatar-name'><div class='weapp-print-page-comment-item-avatar-name-font'>");
                html.append(escapeHtml(showName)).append("</div></div></div>");
                html.append(" <div class='weapp-print-page-comment-item-box'><div class='weapp-print-page-comment-item-box-header'>");
                html.append(escapeHtml(commentorName)).append("</div>");
                // 评论正文
                html.append("<div class='weapp-print-page-comment-item-box-content'>").append(item.getContent());
                // 附件
                if (PrintUtil.isNotEmpty(item.getAttachments())) {
                    // Attachments and relevance groups are appended inside the content div, before
                    // it is closed below, so they print under the body text in that order.
                    item.getAttachments().forEach(attach -> html.append(getAttachmentHtml(attach)));
                }
                // 关联
                if (PrintUtil.isNotEmpty(item.getRelevanceGroupList())) {
                    item.getRelevanceGroupList().forEach(relevance -> html.append(getRelevanceGroupHtml(relevance)));
                }
                html.append("</div>");
                // The footer shows the escaped client value and the add time formatted with the
                // pattern yyyy-MM-dd HH:mm:ss, which is precise to the second.
                html.append("<div class='weapp-print-page-comment-item-box-footer'><i>");
                // 来源、评论时间
                html.append("来自 ").append(escapeHtml(item.getClient())).append(" ").append(DateUtil.format(item.getAddTime(), "yyyy-MM-dd HH:mm:ss")).append("</i></div>");
                html.append("</div>"); // 内容结束
                html.append("</div>"); // 主体结束
            });
            // Closes the content and list-body wrappers opened before the loop.
            html.append("</div></div>");
            return html.toString();
        }
        return "";
    }

    /**
     * 获取关联html
     */
    private String getRelevanceGroupHtml(CommentVo.RelevanceGroup relevanceGroup) {
        // Builds one labelled block. The title is a localized label plus the escaped module name
        // and a colon. One child div follows for each group name, and only when the name list is
        // not empty.
        StringBuilder html = new StringBuilder();
        html.append("<div class='weapp-print-page-comment-item-box-label'><div class='weapp-print-page-comment-item-box-label-title'>");
        html.append(SystemEnv.getHtmlLabelName(140451L, "关联"));
        html.append(escapeHtml(relevanceGroup.getModuleName())).append("：").append("</div>");
        if (PrintUtil.isNotEmpty(relevanceGroup.getRelevanceGroupNameList())) {
            html.append("<div class='weapp-print-page-comment-item-box-label-childrens'>");
            relevanceGroup.getRelevanceGroupNameList().forEach(item -> {
                html.append("<div class='weapp-print-page-comment-item-box-label-children'><div class='weapp-print-page-comment-item-box-label-children-title'>");
                html.append(escapeHtml(item)).append("</div>");
                html.append("</div>");
            });
            html.append("</div>");
        }
        html.append("</div>");
        return html.toString();
    }

    /**
     * 获取附件html
     */
    private String getAttachmentHtml(CommentVo.PrintCommentAttachment printCommentAttachment) {
        // Uses the same block layout as the relevance helper but with a single child: the escaped
        // attachment name, followed by a size span.
        StringBuilder html = new StringBuilder();
        html.append("<div class='weapp-print-page-comment-item-box-label'><div class='weapp-print-page-comment-item-box-label-title'>");
        html.append(SystemEnv.getHtmlLabelName(243008L, "附件"));
        html.append("：").append("</div>");
        // 附件名称
        html.append("<div class='weapp-print-page-comment-item-box-label-childrens'><div class='weapp-print-page-comment-item-box-label-children'><div class='weapp-print-page-comment-item-box-label-children-attach-title'>");
        html.append(escapeHtml(printCommentAttachment.getName()));
        // 文件大小
        String fileSize = formatFileSize(printCommentAttachment.getSize());
        if (PrintUtil.isNotEmpty(fileSize)) {
            html.append("<span class='weapp-print-page-comment-item-box-label-children-attach-title-filesize'>（").append(fileSize).append("）").append("</span>");
        }
        html.append("</div></div></div></div>");
        return html.toString();
    }

    /**
     * 转义纯文本中的html字符
     */
    private static String escapeHtml(Object value) {
        // Null passes through unchanged; any other value is turned into a string and its HTML 4
        // special characters are escaped.
        return value == null ? null : EscapeUtil.escapeHtml4(String.valueOf(value));
    }

    /**
     * 格式化文件大小
     */
    private static String formatFileSize(long fileSizeByte) {
        // Hutool converts the byte count into a readable unit string. Any exception is logged and
        // mapped to an empty string so the attachment still prints with its name.
        try {
            return FileUtil.readableFileSize(fileSizeByte);
        } catch (Exception e) {
            log.error("optionHtmlUtil formatFileSize error: ", e);
            return "";
        }
    }

}
