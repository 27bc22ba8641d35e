/*
 * Exports the OptionWidget component to HTML, reusing getComHtml from RelevanceBaseHandler for the
 * markup; it is the only handler here whose type key is a hard-coded string.
 */
package com.zalmevel.common.print.ebuilder.html.relevance;

import com.zalmevel.common.print.ebuilder.html.base.RelevanceBaseHandler;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import org.springframework.stereotype.Component;

/**
 * 关联部件
 * 此部件的控件类型为“OptionWidget"
 */
@Component
public class OptionWidgetHandler extends RelevanceBaseHandler implements EBComponentExportHandler {
    private static final long serialVersionUID = 5125265588194801802L;

    @Override
    public String getComponentType() {
        // A literal rather than a RelevanceEnum value, so a renamed control type must be changed
        // here by hand.
        return "OptionWidget";
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // Same wrapping as the other handlers: getComHtml output first, an empty string second.
        return new ComponentNode(getComHtml(layoutComponent, context), "");
    }

}
