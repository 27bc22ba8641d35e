/*
 * Holds one fixed style sheet for the HTML export of form records and hands it out through a
 * single static accessor; the class is never instantiated.
 */
package com.zalmevel.common.form.util;

/**
 * Style sheet of the HTML export of records in the older (non e-builder) layouts: the record
 * frame, the field table, detail-table rows, pictures and attached files.
 */
public class ExportFormDataUtil {

    /**
     * Every rule is scoped under .form-preview or .form-view, so only markup inside those
     * containers is styled. Pictures are capped at 120px, and document preview buttons are hidden.
     */
    private static final String FORM_DATA_CSS =
            ".form-preview{padding:16px;background:#fff;font-size:12px;color:#333;font-family:Arial,'Microsoft YaHei',sans-serif;}"
            + ".form-preview .form-view{width:100%;max-width:1000px;margin:0 auto;}"
            + ".form-view table{width:100%;border-collapse:collapse;table-layout:fixed;}"
            + ".form-view td,.form-view th{border:1px solid #e5e5e5;padding:6px 8px;vertical-align:middle;word-break:break-all;}"
            + ".form-view th{background:#f7f7f7;font-weight:normal;text-align:left;}"
            + ".form-view .widget-control{min-height:20px;line-height:20px;}"
            + ".form-view .hide{display:none;}"
            + ".form-view .img-box{display:inline-block;}"
            + ".form-view .img-item{display:inline-block;margin:4px 8px 4px 0;vertical-align:top;}"
            + ".form-view .img-item img{max-width:120px;max-height:120px;}"
            + ".form-view .img-name{display:block;max-width:120px;overflow:hidden;text-overflow:ellipsis;white-space:nowrap;}"
            + ".form-view .file-item{display:block;margin:2px 0;}"
            + ".form-view .file-item a,.form-view .fancybox-button{color:#5d9cec;text-decoration:none;}"
            + ".form-view .document-preview-btn{display:none;}";

    /**
     * Private so the class only holds static members.
     */
    private ExportFormDataUtil() {
    }

    /**
     * Returns the same constant string on every call, ready to embed in a style element.
     */
    public static String exportFormDataCss() {
        return FORM_DATA_CSS;
    }
}
