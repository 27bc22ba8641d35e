/*
 * Handles HTML export for the LINK_PROJECT relevance component; the class only pairs that enum key
 * with the shared getComHtml output of RelevanceBaseHandler and is created by Spring through
 * @Component.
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
public class LinkProjectHandler extends RelevanceBaseHandler implements EBComponentExportHandler {
    private static final long serialVersionUID = 939868894777762110L;

    @Override
    public String getComponentType() {
        // Changing the LINK_PROJECT value in RelevanceEnum changes the type this handler reports.
        return RelevanceEnum.LINK_PROJECT.getValue();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // Component and context go straight to getComHtml; the empty string fills the second
        // ComponentNode argument.
        return new ComponentNode(getComHtml(layoutComponent,context),"");
    }

}
