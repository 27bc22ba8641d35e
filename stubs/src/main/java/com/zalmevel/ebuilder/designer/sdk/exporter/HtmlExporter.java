// Stands in for the e-builder designer's HTML export of a flow page (another service of the suite): the page's components,
// in order, each rendered by the export handler of its type (the context's extParams "handlerMap"); components without a
// handler are left out.
package com.zalmevel.ebuilder.designer.sdk.exporter;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.handler.export.PageNode;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.util.Map;

public class HtmlExporter {

    private HtmlExporter() {
    }

    @SuppressWarnings("unchecked")
    public static PageNode exportFlowPageHtml(ExporterContext context) {
        PageLayoutEntity page = context.getPageLayoutEntity();
        Map<String, EBComponentExportHandler> handlers = context.getExtParams() == null ? null
                : (Map<String, EBComponentExportHandler>) context.getExtParams().get("handlerMap");
        StringBuilder html = new StringBuilder();
        StringBuilder css = new StringBuilder();
        if (page != null && page.getComps() != null && handlers != null) {
            for (LayoutComponentEntity component : page.getComps()) {
                EBComponentExportHandler handler = component == null ? null : handlers.get(component.getType());
                if (handler == null) {
                    continue;
                }
                ComponentNode node = handler.generateHtml(component, context);
                if (node != null) {
                    html.append(node.getCompHtml() == null ? "" : node.getCompHtml());
                    css.append(node.getCompStyle() == null ? "" : node.getCompStyle());
                }
            }
        }
        return new PageNode(page == null || page.getPageId() == null ? null : page.getPageId().toString(), html.toString(), css.toString(), null);
    }
}
