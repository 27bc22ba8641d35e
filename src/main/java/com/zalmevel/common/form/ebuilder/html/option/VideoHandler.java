/*
 * Exports a video-record form component to HTML as a Spring-managed export handler.
 * getComponentType reports the type served, and generateHtml wraps the inherited getCompHtml
 * markup in a ComponentNode with an empty second argument.
 */
package com.zalmevel.common.form.ebuilder.html.option;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.ebuilder.html.base.BaseHandler;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import org.springframework.stereotype.Component;

@Component
public class VideoHandler extends BaseHandler implements EBComponentExportHandler{
    /**
     * The key comes from ComponentConfig, given the VideoRecord enum name.
     */
    public String getComponentType() {
        return ComponentConfig.getComponentType(ComponentType.VideoRecord.toString());
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        return new ComponentNode(this.getCompHtml(layoutComponent, context), "");
    }
}
