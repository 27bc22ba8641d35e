/*
 * Renders the LINK_PRODUCT relevance component for HTML export: the type key comes from
 * RelevanceEnum and all markup from getComHtml inherited from RelevanceBaseHandler, so markup
 * changes belong in that base class.
 */
package com.zalmevel.common.print.ebuilder.html.relevance;

import com.zalmevel.common.print.ebuilder.html.base.RelevanceBaseHandler;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.print.bean.enumeration.RelevanceEnum;

import org.springframework.stereotype.Component;

@Component
public class LinkProductHandler extends RelevanceBaseHandler implements EBComponentExportHandler {
    private static final long serialVersionUID = -9201498433221185153L;

    @Override
    public String getComponentType() {
        // Reading the enum value rather than a literal keeps this key in step with RelevanceEnum.
        return RelevanceEnum.LINK_PRODUCT.getValue();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // The second ComponentNode argument is always an empty string; only the HTML text is
        // filled in.
        return new ComponentNode(getComHtml(layoutComponent,context),"");
    }

}
