/*
 * Links the LINK_TASK relevance component to HTML export: RelevanceEnum supplies the type key,
 * getComHtml from RelevanceBaseHandler supplies the markup, and Spring instantiates the class
 * through @Component.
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
public class LinkTaskHandler extends RelevanceBaseHandler implements EBComponentExportHandler {
    private static final long serialVersionUID = 2301124145388261757L;

    @Override
    public String getComponentType() {
        // The reported type follows the LINK_TASK enum value, so editing that value retargets this
        // handler.
        return RelevanceEnum.LINK_TASK.getValue();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // getComHtml does all the work; the empty string is always passed as the second
        // ComponentNode argument.
        return new ComponentNode(getComHtml(layoutComponent,context),"");
    }

}
