/*
 * Spring component that serves the form relevance type from RelevanceEnum. Rendering is inherited
 * from the relevance base class and returned in a ComponentNode.
 */
package com.zalmevel.common.print.ebuilder.html.relevance;

import com.zalmevel.common.print.ebuilder.html.base.RelevanceBaseHandler;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.print.bean.enumeration.RelevanceEnum;

import org.springframework.stereotype.Component;

/**
 * 关联表单
 *
 */
@Component
public class LinkFormHandler extends RelevanceBaseHandler implements EBComponentExportHandler {

    private static final long serialVersionUID = 8212029505457712265L;

    @Override
    public String getComponentType() {
        return RelevanceEnum.LINK_FORM.getValue();
    }

    /**
     * The base builder defaults the template type to designExcel when the ext params carry none,
     * which then chooses the layout for these rows.
     */
    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // 获取默认组件html
        return new ComponentNode(getComHtml(layoutComponent, context), "");
    }
}
