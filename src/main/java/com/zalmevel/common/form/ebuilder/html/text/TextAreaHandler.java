/*
 * Spring component that exports the multi-line text form component, producing its markup through
 * the inherited getCompHtml and contributing only the type key.
 */
package com.zalmevel.common.form.ebuilder.html.text;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.ebuilder.html.base.BaseHandler;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import org.springframework.stereotype.Component;

@Component
public class TextAreaHandler extends BaseHandler implements EBComponentExportHandler {

    /**
     * 对应处理器的组件类型
     *
     * @return String
     */
    public String getComponentType() {
        // The TextArea constant's string form goes through ComponentConfig.getComponentType, so
        // the returned key depends on that lookup, not on the constant name directly.
        return ComponentConfig.getComponentType(ComponentType.TextArea.toString());
    }

    /**
     * 生成 html
     *
     * @param layoutComponent 组件布局对象
     * @param context
     */
    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // Markup built from this component and the export context becomes the node's first part;
        // the second part is left as an empty string.
        return new ComponentNode(getCompHtml(layoutComponent, context),"");
    }
}
