/*
 * Supplies HTML export for the LINK_REPORT relevance component by tying that RelevanceEnum key to
 * the inherited getComHtml, which builds the markup; @Component makes Spring create the instance.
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
public class LinkReportHandler extends RelevanceBaseHandler implements EBComponentExportHandler {
    private static final long serialVersionUID = -7524520822206433669L;

    @Override
    public String getComponentType() {
        // The type string is the value of LINK_REPORT, not a literal written in this class.
        return RelevanceEnum.LINK_REPORT.getValue();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // No markup is built here; the ComponentNode wraps the getComHtml result plus an empty
        // second argument.
        return new ComponentNode(getComHtml(layoutComponent,context),"");
    }

}
