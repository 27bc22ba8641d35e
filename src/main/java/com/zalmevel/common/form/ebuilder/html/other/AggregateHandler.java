/*
 * Renders an aggregate readout: a div holding the component's title and one statistic for the
 * field named by refId. generateHtml reads the title, DOM id, refId and aggregateType from the
 * configuration map. It then looks the value up in a fieldStatMap that the export context's data
 * map may carry. Any missing map, key or unknown type leaves the shown value at "0", so markup is
 * still produced when no statistics exist.
 */
package com.zalmevel.common.form.ebuilder.html.other;

import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class AggregateHandler implements EBComponentExportHandler {

    /**
     * A fixed literal key, not resolved through ComponentConfig.
     */
    public String getComponentType() {
        return "Aggregate";
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        StringBuilder html = new StringBuilder();
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        String title = HtmlUtil.findTitleContent(configMap);
        String fieldDomId = HtmlUtil.getFieldDomId(configMap);
        // Shown whenever no statistic is found, for example when refId is absent or the context
        // holds no fieldStatMap.
        String content = "0";
        // Without a refId there is nothing to look up, so the div shows "0".
        if(FreeFormUtil.checkMapContainsValue(configMap, "refId")){
            String fieldId = configMap.get("refId").toString();
            // A missing aggregateType means sum. The checks below ignore case, so "SUM" or "Sum"
            // also match. Any value other than sum, average, max, min or count matches no branch
            // and keeps "0".
            String aggregateType = FreeFormUtil.checkMapContainsValue(configMap, "aggregateType") ? configMap.get("aggregateType").toString() : "sum";
            // The data map must be non-empty and must contain fieldStatMap. Its value is cast
            // unchecked to a map, so a value of another type here throws ClassCastException.
            if(MapUtils.isNotEmpty(context.getDataMap()) && context.getDataMap().containsKey("fieldStatMap")){
                Map<String, Object> dataMap = context.getDataMap();
                Map<String, Object> fieldStatMap = (Map<String, Object>) dataMap.get("fieldStatMap");
                if(MapUtils.isNotEmpty(fieldStatMap)){
                    // For each type, the formatted map takes priority and the raw map is read only
                    // when the formatted map's key is absent from fieldStatMap. So if sumFormatMap
                    // exists but lacks fieldId, the value stays "0" even when sumMap has it.
                    // Example: aggregateType absent, refId "f1" and sumFormatMap {f1: "1,200.00"}
                    // give "1,200.00".
                    if("sum".equalsIgnoreCase(aggregateType)){
                        if(fieldStatMap.containsKey("sumFormatMap")){
                            Map<String, String> sumFormatMap = (Map<String, String>) fieldStatMap.get("sumFormatMap");
                            if(MapUtils.isNotEmpty(sumFormatMap) && sumFormatMap.containsKey(fieldId)){

                                content = sumFormatMap.get(fieldId);
                            }
                        } else if(fieldStatMap.containsKey("sumMap")){
                            Map<String, BigDecimal> sumMap = (Map<String, BigDecimal>) fieldStatMap.get("sumMap");
                            if(MapUtils.isNotEmpty(sumMap) && sumMap.containsKey(fieldId)){
                                // A raw BigDecimal is shown through toString with no grouping, so
                                // 1200.00 appears as "1200.00".
                                content = sumMap.get(fieldId).toString();
                            }
                        }
                    }
                    // The type checks are separate ifs rather than else-ifs, but because the
                    // compared literals differ, at most one of them runs.
                    if("average".equalsIgnoreCase(aggregateType)){
                        if(fieldStatMap.containsKey("averageFormatMap")){
                            Map<String, String> averageFormatMap = (Map<String, String>) fieldStatMap.get("averageFormatMap");
                            if(MapUtils.isNotEmpty(averageFormatMap) && averageFormatMap.containsKey(fieldId)){

                                content = averageFormatMap.get(fieldId);
                            }
                        } else if(fieldStatMap.containsKey("averageMap")){
                            Map<String, String> averageMap = (Map<String, String>) fieldStatMap.get("averageMap");
                            if(MapUtils.isNotEmpty(averageMap) && averageMap.containsKey(fieldId)){
                                content = averageMap.get(fieldId);
                            }
                        }
                    }
                    if("max".equalsIgnoreCase(aggregateType)){
                        if(fieldStatMap.containsKey("maxFormatMap")){
                            Map<String, String> maxFormatMap = (Map<String, String>) fieldStatMap.get("maxFormatMap");
                            if(MapUtils.isNotEmpty(maxFormatMap) && maxFormatMap.containsKey(fieldId)){

                                content = maxFormatMap.get(fieldId);
                            }
                        } else if(fieldStatMap.containsKey("maxMap")){
                            Map<String, BigDecimal> maxMap = (Map<String, BigDecimal>) fieldStatMap.get("maxMap");
                            if(MapUtils.isNotEmpty(maxMap) && maxMap.containsKey(fieldId)){
                                content = maxMap.get(fieldId).toString();
                            }
                        }
                    }
                    if("min".equalsIgnoreCase(aggregateType)){
                        if(fieldStatMap.containsKey("minFormatMap")){
                            Map<String, String> minFormatMap = (Map<String, String>) fieldStatMap.get("minFormatMap");
                            if(MapUtils.isNotEmpty(minFormatMap) && minFormatMap.containsKey(fieldId)){

                                content = minFormatMap.get(fieldId);
                            }
                        } else if(fieldStatMap.containsKey("minMap")){
                            Map<String, BigDecimal> minMap = (Map<String, BigDecimal>) fieldStatMap.get("minMap");
                            if(MapUtils.isNotEmpty(minMap) && minMap.containsKey(fieldId)){
                                content = minMap.get(fieldId).toString();
                            }
                        }
                    }
                    // Count reads only a raw countMap of integers; there is no formatted map to
                    // prefer.
                    if("count".equalsIgnoreCase(aggregateType)){
                        if(fieldStatMap.containsKey("countMap")){
                            Map<String, Integer> countMap = (Map<String, Integer>) fieldStatMap.get("countMap");
                            if(MapUtils.isNotEmpty(countMap) && countMap.containsKey(fieldId)){
                                content = countMap.get(fieldId).toString();
                            }
                        }
                    }
                }
            }
        }
        // fieldDomId and content are concatenated as they are, while the title first passes
        // through HtmlUtil.checkContent. A space after the title separates it from the value span.
        html.append("<div class='weapp-form-aggregate' id='" + fieldDomId +"'>");
        html.append("<span>").append(HtmlUtil.checkContent(title)).append(" </span>");
        html.append("<span>").append(content).append("</span>");
        html.append("</div>");
        return new ComponentNode(html.toString(), "");
    }
}
