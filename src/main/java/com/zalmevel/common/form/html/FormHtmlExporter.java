/*
 * Builds an ExporterContext from an ExportExcelLayoutEntity and renders the page to HTML. Extra
 * parameters collect the sub-form max indexes, the attachment configuration and every
 * EBComponentExportHandler bean, keyed by component type. Flow layouts are rendered by
 * HtmlExporter and wrapped in a div that carries the page id and optional CSS classes. Any other
 * layout type goes to ExcelLayoutHtmlUtil, with the context stored on the entity.
 */
package com.zalmevel.common.form.html;

import com.zalmevel.common.form.export.html.excel.ExportExcelLayoutEntity;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.handler.export.PageNode;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.spring.EbuilderSpringUtils;
import com.zalmevel.ebuilder.designer.sdk.exporter.HtmlExporter;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.ObjectProvider;

public class FormHtmlExporter {

    /**
     * 导出页面
     *
     * @param entity
     * @return
     */
    public static PageNode exportPageHtml(ExportExcelLayoutEntity entity, SimpleEmployee employee) {
        ExporterContext context = new ExporterContext();
        context.setDataId(entity.getDataId());
        context.setDataMap(entity.getDataMap());
        context.setPageLayoutEntity(entity.getPageLayoutEntity());

        // A non-empty extParams map from the entity is reused and changed in place; otherwise a
        // new map is used, so the additions below reach the context either way.
        Map<String, Object> extParams = MapUtils.isNotEmpty(entity.getExtParams()) ? entity.getExtParams() : new HashMap<>();
        if (CollectionUtils.isNotEmpty(entity.getMaxSubFormIndex())) {
            Map<String, String> subFormIndexMap = new HashMap<>();
            List<Map<String, String>> maxSubFormIndex = entity.getMaxSubFormIndex();
            maxSubFormIndex.forEach(subFormIndex -> {
                if (subFormIndex != null) {
                    // Each entry maps subFormId to maxIndex. Null entries are skipped, and a later
                    // entry with the same subFormId overwrites an earlier one.
                    subFormIndexMap.put(subFormIndex.get("subFormId"), subFormIndex.get("maxIndex"));
                }
            });
            extParams.put("subFormIndexMap", subFormIndexMap);
        }

        // 附件组件相关配置
        if (entity.getAttachmentConfig() != null) {
            extParams.put("attachmentConfig", entity.getAttachmentConfig());
        }
        // 图表组件相关导出
        ObjectProvider<EBComponentExportHandler> objectProvider = EbuilderSpringUtils.getBeanProvider(EBComponentExportHandler.class);
        Map<String, EBComponentExportHandler> handlerMap = new HashMap<>();
        // Handlers are keyed by getComponentType, so when two beans share a type only the last one
        // streamed is kept.
        objectProvider.stream().forEach(ebComponentExportHandler -> {
            EBComponentExportHandler handler = handlerMap.put(ebComponentExportHandler.getComponentType(), ebComponentExportHandler);
        });
        extParams.put("handlerMap", handlerMap);
        context.setExtParams(extParams);

        LayoutType layoutType = entity.getPageLayoutEntity().getLayoutType();
        if (layoutType == LayoutType.FLOW) {
            PageNode pageNode = HtmlExporter.exportFlowPageHtml(context);
            StringBuilder resetPageHtml = new StringBuilder();
            String pageHtml = pageNode.getPageHtml();
            //根据渲染器配置（此配置能拿到为了处理搜索框，是否显示布局上下分割线，字段是否多列布局）
            String customClass = "";
            // hasColumnRatio=true adds the multi-column class and displayDivider=false adds the
            // divider class; with both, customClass becomes " weapp-form-multiColumn
            // weapp-form-disable-divider ".
            if (FreeFormUtil.checkMapContainsValue(extParams, "hasColumnRatio")) {
                if (Boolean.parseBoolean(extParams.get("hasColumnRatio").toString())) {
                    customClass = " weapp-form-multiColumn ";
                }
            }
            if (FreeFormUtil.checkMapContainsValue(extParams, "displayDivider")) {
                if (!Boolean.parseBoolean(extParams.get("displayDivider").toString())) {
                    customClass = customClass + " weapp-form-disable-divider ";
                }
            }

            // For example, pageId 42 gives <div id='weapp-form-layout__42' class='...'> wrapped
            // around the rendered page HTML.
            resetPageHtml.append("<div id='").append("weapp-form-layout__").
                    append(context.getPageLayoutEntity().getPageId()).
                    append("' class='").append(customClass).append("'>").append(pageHtml).append("</div>");

            pageNode.setPageHtml(resetPageHtml.toString());
            return pageNode;
        } else {
            // The Excel-layout path gets the context through the entity rather than as an
            // argument.
            entity.setContext(context);
            return ExcelLayoutHtmlUtil.exportExcelLayoutHtml(entity, employee);
        }
    }

}
