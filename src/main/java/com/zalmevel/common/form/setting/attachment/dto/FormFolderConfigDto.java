/*
 * Holds the upload-folder settings of one attachment field: the field id, the target folder id,
 * and size and format limits kept as strings. The nested Builder collects the same four values,
 * and build() copies them through the setters into a new instance. As a result, each build() call
 * yields a separate object, and later builder calls leave objects already built unchanged.
 */
package com.zalmevel.common.form.setting.attachment.dto;

import java.io.Serializable;

/**
 * 附件字段的上传目录配置
 */
public class FormFolderConfigDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private Long folderId;

    /**
     * Size and format are held as text, not numbers or lists, and no unit or syntax is enforced
     * here.
     */
    private String fileSize;

    private String fileFormat;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public static final class Builder {
        private Long fieldId;
        private Long folderId;
        private String fileSize;
        private String fileFormat;

        public static Builder builder() {
            return new Builder();
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder folderId(Long folderId) {
            this.folderId = folderId;
            return this;
        }

        public Builder fileSize(String fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder fileFormat(String fileFormat) {
            this.fileFormat = fileFormat;
            return this;
        }

        /**
         * A value the builder never received passes through as null, and nothing is validated. For
         * example, Builder.builder().fieldId(3L).build() gives field 3 with a null folder, size
         * and format.
         */
        public FormFolderConfigDto build() {
            FormFolderConfigDto o = new FormFolderConfigDto();
            o.setFieldId(fieldId);
            o.setFolderId(folderId);
            o.setFileSize(fileSize);
            o.setFileFormat(fileFormat);
            return o;
        }
    }
}
