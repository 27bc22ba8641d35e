/*
 * Describes one file found in exported form data: its file ID, name and type, its component key,
 * and the data and field IDs it belongs to. It is a mutable holder with accessors only.
 */
package com.zalmevel.common.form.formdataexport;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class FormDataExportFileDto extends BaseEntity {

    private static final long serialVersionUID = -3551104001462845087L;

    /**
     * 文件ID
     */
    private String fileId;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 组件KEY
     */
    private String componentKey;

    /**
     * 流程数据ID
     */
    private Long formDataId;

    /**
     * 绑定字段ID
     */
    private Long formFieldId;

    public FormDataExportFileDto() {
    }

    /**
     * Sets only the four file properties, leaving formDataId and formFieldId null. A caller that
     * needs to tie the file back to a data row and field must fill those two through their
     * setters.
     */
    public FormDataExportFileDto(String fileId, String fileName, String fileType, String componentKey) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.componentKey = componentKey;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public Long getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(Long formFieldId) {
        this.formFieldId = formFieldId;
    }
}
