// Stands in for the e-builder's component export handler contract (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.handler.export;

import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

/**
 * Renders one component type of an e-builder page as HTML for export and print. The exporter keeps
 * one handler per component type and hands each component to the handler of its type.
 */
public interface EBComponentExportHandler {

    /** The component type this handler renders. */
    String getComponentType();

    /** The HTML node of the given component, rendered with the data of the context. */
    ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context);
}
