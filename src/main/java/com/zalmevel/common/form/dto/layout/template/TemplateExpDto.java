/*
 * Describes an exported file: its name, its suffix, an optional stored file id, and a stream of
 * its bytes.
 */
package com.zalmevel.common.form.dto.layout.template;

import java.io.InputStream;
import java.io.Serializable;

/**
 * An exported file of layout templates: its name, suffix (".zip") and content.
 */
public class TemplateExpDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;

    private String fileSuffix;

    /**
     * Transient, so the stream is dropped when this object is serialized and reads back as null;
     * this class never opens or closes it.
     */
    private transient InputStream inputStream;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
