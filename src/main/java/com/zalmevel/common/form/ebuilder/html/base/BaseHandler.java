/*
 * Base class for turning a form field component into HTML during export. HtmlUtil renders the
 * field value from the component's config map and the export context, and this class either
 * returns that value bare or wraps it in the widget frame.
 */
package com.zalmevel.common.form.ebuilder.html.base;

import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * 表单字段组件导出html的基类
 */
public class BaseHandler implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 获取组件html: in an EXCEL layout the cell holds the field value only (its title is a
     * component of its own); in a FLOW layout the widget shows its title, required mark and value.
     *
     * @param layoutComponent 组件模型
     * @param context         组件渲染上下文
     */
    public String getCompHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        // A null or empty config map yields an empty string before the context is read at all.
        if (MapUtils.isEmpty(configMap)) {
            return "";
        }
        String content = HtmlUtil.parseFieldHtml(configMap, context, null);
        // With no page layout in the context, control falls through to the wrapped form, so only
        // an explicit EXCEL layout returns the bare value.
        if (context.getPageLayoutEntity() != null && LayoutType.EXCEL.equals(context.getPageLayoutEntity().getLayoutType())) {
            return content;
        }
        Object customClass = HtmlUtil.findKeyValueByMap(configMap, "customClass");
        StringBuilder html = new StringBuilder();
        html.append("<div class='weapp-form-widget ")
                .append(HtmlUtil.fieldTitleHoz(configMap) ? "field-hoz " : "field-ver ")
                .append(customClass == null ? "" : customClass.toString())
                .append(HtmlUtil.getFieldClass(configMap))
                .append(HtmlUtil.findKeyBooleanValueByMap(configMap, "htmlHasDivider") ? " weapp-form-widget-divider" : "")
                .append("' id='").append(HtmlUtil.getFieldDomId(configMap)).append("'>");
        // The title row joins the title with the required mark from HtmlUtil, and the content row
        // holds the value rendered earlier, so the value is computed once for either layout.
        html.append("<div class='weapp-form-widget-title'>")
                .append(HtmlUtil.findTitle(configMap)).append(HtmlUtil.findRequired(configMap))
                .append("</div>");
        html.append("<div class='weapp-form-widget-content'>").append(content).append("</div>");
        html.append("</div>");
        return html.toString();
    }
}
