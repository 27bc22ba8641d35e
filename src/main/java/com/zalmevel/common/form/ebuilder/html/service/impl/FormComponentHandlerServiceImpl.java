/*
 * Resolves the text shown for an internal title component during export and returns it as a
 * ComponentNode with an empty second part. The associated field's title takes precedence, then the
 * component's own name setting, then an empty string.
 */
package com.zalmevel.common.form.ebuilder.html.service.impl;

import com.zalmevel.common.form.ebuilder.html.service.FormComponentHandlerService;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formComponentHandlerService")
public class FormComponentHandlerServiceImpl implements FormComponentHandlerService {


    /**
     * 生成内部标题 名称
     */
    @Override
    public ComponentNode generateInternalTitleHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        StringBuilder html = new StringBuilder();
        Map<String, Object> dataMap = context.getDataMap();
        // The component map is read from the context's data map under "compMap". When that key is
        // absent an empty map is used instead. When the key maps to null, MapUtils.isNotEmpty
        // treats it as empty. In both cases the associated-field branch is skipped.
        Map<String, LayoutComponentEntity> compMap = null;
        if (dataMap.containsKey("compMap")) {
            compMap = (Map<String,LayoutComponentEntity>) dataMap.get("compMap");
        } else {
            compMap = new HashMap<>(8);
        }
        if (MapUtils.isNotEmpty(compMap)
                && configMap.containsKey("associatedId") && configMap.get("associatedId") != null
                && StringUtils.isNotEmpty(configMap.get("associatedId").toString())
                && compMap.containsKey(configMap.get("associatedId").toString())){
            LayoutComponentEntity fieldComponent = compMap.get(configMap.get("associatedId").toString());
            Map<String, Object> fieldConfigMap = fieldComponent.getConfigMap();
            String title = HtmlUtil.findTitleContent(fieldConfigMap);
            return new ComponentNode(title, "");
        } else if (FreeFormUtil.checkMapContainsValue(configMap, "name")) {
            html.append(configMap.get("name").toString());
            return new ComponentNode(html.toString(), "");
        }
        return new ComponentNode("", "");
    }
}
