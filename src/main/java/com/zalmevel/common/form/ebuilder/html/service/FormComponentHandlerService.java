/*
 * Declares the contract for producing an internal title node for a layout component, given the
 * export context that carries shared data.
 */
package com.zalmevel.common.form.ebuilder.html.service;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

public interface FormComponentHandlerService {
    /**
     * 生成内部标题 名称
     */
    ComponentNode generateInternalTitleHtml(LayoutComponentEntity layoutComponent, ExporterContext context);
}
