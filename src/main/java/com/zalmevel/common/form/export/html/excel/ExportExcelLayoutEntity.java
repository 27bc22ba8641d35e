package com.zalmevel.common.form.export.html.excel;

import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * What the HTML export of one form record needs: the record, its page layout, the sub-form row
 * counts, the attachment settings and extra parameters; the Excel-layout exporter also gets the
 * export context built from them.
 */
@Data
public class ExportExcelLayoutEntity {

    private Long dataId;

    private Map<String, Object> dataMap;

    private PageLayoutEntity pageLayoutEntity;

    /** Rows of {subFormId, maxIndex}. */
    private List<Map<String, String>> maxSubFormIndex;

    private FormAttachmentConfig attachmentConfig;

    private Map<String, Object> extParams;

    private ExporterContext context;
}
