/*
 * Builds the print HTML for a relevance component. It takes the lookup key from the component
 * config and reads the list of SimpleRelevance records stored under that key in the export
 * context's ext params. It then writes one escaped name per record inside div wrappers. The
 * subclasses add no logic of their own and call getComHtml from generateHtml. The templateType ext
 * param chooses between a flow layout with a title row and a plain content block.
 */
package com.zalmevel.common.print.ebuilder.html.base;

import com.zalmevel.common.print.ebuilder.html.HtmlFieldConstant;
import com.zalmevel.common.print.util.common.PrintUtil;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.print.bean.util.relevance.RelevanceUtil;
import com.zalmevel.print.bean.util.template.TemplateTypeUtil;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;

import cn.hutool.core.util.EscapeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 关联模块基类
 *
 */
public class RelevanceBaseHandler implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(RelevanceBaseHandler.class);

    private static final long serialVersionUID = 4375066581712227291L;


    /**
     * 获取组件html
     *
     * @param layoutComponent 组件模型
     * @param context         组件渲染上下文
     */
    public String getComHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // An empty config, a missing fieldId key or empty ext params each end in an empty string
        // rather than an exception, so the component prints nothing.
        Map<String, Object> config = layoutComponent.getConfigMap();
        if (PrintUtil.isEmpty(config)) {
            return "";
        }
        if (!config.containsKey(HtmlFieldConstant.findFieldId())) {
            return "";
        }
        String fieldId = (String) config.get(HtmlFieldConstant.findFieldId());
        // A relevanceId entry replaces fieldId as the lookup key. For example, config {fieldId:
        // f1, relevanceId: r1} reads the data under r1 and also takes the title text for r1.
        if (config.containsKey("relevanceId")) {
            fieldId = (String) config.getOrDefault("relevanceId", "");
        }
        // 获取数据
        Map<String, Object> extParams = context.getExtParams();
        if (PrintUtil.isEmpty(extParams)) {
            return "";
        }
        // Falls back to designExcel when the ext params have no non-empty templateType.
        String templateType = "designExcel";
        if (extParams.containsKey(HtmlFieldConstant.findTemplateType()) && PrintUtil.isNotEmpty(extParams.get(HtmlFieldConstant.findTemplateType()))) {
            templateType = (String) extParams.get(HtmlFieldConstant.findTemplateType());
        }
        // Starts empty so that a missing or empty entry still yields the wrapper divs with no
        // rows. The stored value is cast unchecked, so it has to be a List of SimpleRelevance; any
        // other type fails with ClassCastException once the loop reads it.
        List<SimpleRelevance> relevances = new ArrayList<>();
        if (extParams.containsKey(fieldId) && PrintUtil.isNotEmpty(extParams.get(fieldId))) {
            relevances = (List<SimpleRelevance>) extParams.get(fieldId);
        }
        StringBuilder html = new StringBuilder();
        // Flow templates get an extra wrapper class and a title that RelevanceUtil supplies for
        // the same key. Other template types list the names with no title.
        if (TemplateTypeUtil.isDesignFlow(templateType)) {
            html.append("<div class='weapp-print-page-view-flow weapp-print-page-view-content'>");
            html.append("<div class='weapp-print-page-view-title'>").append(RelevanceUtil.findRelevanceInternalLanguage(fieldId)).append("</div>");
            html.append("<div>");
            for (SimpleRelevance relevance : relevances) {
                // Uses the primary name, or the target name when the primary name is empty,
                // HTML-escaped. For example, an empty primary name and the target A<B give
                // <div>A&lt;B</div>.
                html.append("<div>").append(escapeHtml(PrintUtil.isNotEmpty(relevance.getPrimaryName()) ? relevance.getPrimaryName() : relevance.getTargetName())).append("</div>");
            }
            html.append("</div>");
        } else {
            html.append("<div class='weapp-print-page-view-content'>");
            for (SimpleRelevance relevance : relevances) {
                html.append("<div>").append(escapeHtml(PrintUtil.isNotEmpty(relevance.getPrimaryName()) ? relevance.getPrimaryName() : relevance.getTargetName())).append("</div>");
            }
            html.append("</div>");
        }
        return html.toString();
    }

    /**
     * 转义纯文本中的html字符
     */
    private static String escapeHtml(Object value) {
        // Null passes through unchanged; any other value is turned into a string and its HTML 4
        // special characters are replaced by entities.
        return value == null ? null : EscapeUtil.escapeHtml4(String.valueOf(value));
    }
}
