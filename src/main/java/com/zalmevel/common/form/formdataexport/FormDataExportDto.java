/*
 * Carries the parameters for exporting one piece of form data: the data and layout IDs, whether
 * the layout is the new kind, a map from field ID to folder name, the internal-file flag, the
 * server paths and an open map of extra values. It is a plain mutable holder with no logic, and
 * each field is read and written through its own getter and setter.
 */
package com.zalmevel.common.form.formdataexport;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Map;

public class FormDataExportDto extends BaseEntity {

    private static final long serialVersionUID = -3551104001462845086L;

    /**
     * 数据ID
     */
    private Long formDataId;

    /**
     * 布局ID
     */
    private Long multiLayoutId;

    /**
     * 是否新版布局
     */
    private boolean newLayout;

    /**
     * 字段ID-文件夹名称
     */
    private Map<String, String> fileFolderAddress;

    /**
     * 是否内部文件
     */
    private boolean isInFile;

    /**
     * 服务信息
     */
    private FormDataExportServer server;

    /**
     * 扩展属性字段
     */
    private Map<String, Object> extParam;

    public Map<String, Object> getExtParam() {
        return extParam;
    }

    public void setExtParam(Map<String, Object> extParam) {
        this.extParam = extParam;
    }

    public FormDataExportDto() {
    }

    /**
     * Fills six of the eight fields, leaving extParam and relationId null until their setters are
     * called, so code that reads those two must allow for null.
     */
    public FormDataExportDto(Long formDataId, Long multiLayoutId, boolean newLayout, Map<String, String> fileFolderAddress, boolean isInFile, FormDataExportServer server) {
        this.formDataId = formDataId;
        this.multiLayoutId = multiLayoutId;
        this.newLayout = newLayout;
        this.fileFolderAddress = fileFolderAddress;
        this.isInFile = isInFile;
        this.server = server;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public Long getMultiLayoutId() {
        return multiLayoutId;
    }

    public void setMultiLayoutId(Long multiLayoutId) {
        this.multiLayoutId = multiLayoutId;
    }

    public boolean isNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    public Map<String, String> getFileFolderAddress() {
        return fileFolderAddress;
    }

    public void setFileFolderAddress(Map<String, String> fileFolderAddress) {
        this.fileFolderAddress = fileFolderAddress;
    }

    /**
     * The boolean field is named isInFile, so its accessor pair is isInFile() and setInFile(),
     * which JavaBeans tools read as a boolean property called inFile.
     */
    public boolean isInFile() {
        return isInFile;
    }

    public void setInFile(boolean inFile) {
        isInFile = inFile;
    }

    public FormDataExportServer getServer() {
        return server;
    }

    public void setServer(FormDataExportServer server) {
        this.server = server;
    }

    /**
     * 关联ID
     */
    private Long relationId;

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

}
