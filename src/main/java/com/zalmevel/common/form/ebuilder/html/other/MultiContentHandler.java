/*
 * Exports a multi-content container as a Spring-managed handler that ignores the layout component
 * and context. generateHtml returns a fixed div with class multi-content wrapping a literal
 * {childComponent} token.
 */
package com.zalmevel.common.form.ebuilder.html.other;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import org.springframework.stereotype.Component;

@Component
public class MultiContentHandler implements EBComponentExportHandler {

    public String getComponentType() {
        return "MultiContent";
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        StringBuilder html = new StringBuilder();
        html.append("<div class='multi-content'>");
            // The token is kept verbatim, so whatever later replaces {childComponent} sits inside
            // the multi-content div.
            html.append("{childComponent}");
        html.append("</div>");
        return new ComponentNode(html.toString(), "");
    }
}
