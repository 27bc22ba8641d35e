/*
 * Describes one PDF to produce: the output file name and its HTML source, given either as a stored
 * file id or as inline content.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

public class BatchPDFEntity implements Serializable{
    private static final long serialVersionUID = 6664444427492782L;

    private String fileName;
    /**
     * Points to the HTML by stored-file id as an alternative to inline htmlContent; nothing here
     * enforces that only one of the two is set.
     */
    private String htmlFileId;
    private String htmlContent;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHtmlFileId() {
        return htmlFileId;
    }

    public void setHtmlFileId(String htmlFileId) {
        this.htmlFileId = htmlFileId;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
