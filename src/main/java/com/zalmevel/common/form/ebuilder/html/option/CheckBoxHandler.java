/*
 * Exports a checkbox form component to HTML as a Spring-managed export handler. getComponentType
 * names the type it serves, and generateHtml passes the layout component and export context to the
 * inherited getCompHtml, wrapping the result in a ComponentNode.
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
public class CheckBoxHandler extends BaseHandler implements EBComponentExportHandler {


    /**
     * The key is resolved from the CheckBox enum name through ComponentConfig.
     */
    public String getComponentType() {
        return ComponentConfig.getComponentType(ComponentType.CheckBox.toString());
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        return new ComponentNode(this.getCompHtml(layoutComponent, context), "");
    }
}
