/*
 * Exports an internal-title component by delegating to a FormComponentHandlerService picked per
 * module. generateHtml reads an optional module name from the context's extra parameters, fetches
 * the matching service through SpringContext, and returns that service's generateInternalTitleHtml
 * result unchanged.
 */
package com.zalmevel.common.form.ebuilder.html.other;

import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.ebuilder.html.service.FormComponentHandlerService;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class InternalTitleHandler implements EBComponentExportHandler {

    public String getComponentType() {
        return "InternalTitle";
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        // Stays empty when extParams is empty or lacks "module". The empty name is still passed to
        // the lookup below.
        String module = "";
        if(MapUtils.isNotEmpty(context.getExtParams()) && context.getExtParams().containsKey("module")){
            module = context.getExtParams().get("module").toString();
        }
        // The module must be resolved before this lookup, because it selects which implementation
        // is returned. The service name is the fixed string "FormComponentHandlerService".
        FormComponentHandlerService formComponentHandlerService = SpringContext.getRealService(module, "FormComponentHandlerService", FormComponentHandlerService.class);
        return formComponentHandlerService.generateInternalTitleHtml(layoutComponent, context);
    }
}
