/*
 * Carries every attachment setting of a form, or of one of its fields, in a single serializable
 * bean. It holds identity and audit columns, what the setting applies to, and the folder,
 * format-limit, size-limit and other groups, each with its own type flag. It also holds display
 * switches and a list of nested configs of the same class. All state sits in plain fields behind
 * getters and setters, with no validation or defaults. The seven-argument constructor builds a
 * bare setting row, and the is-prefixed accessors return the same Boolean objects as the matching
 * getters.
 */
package com.zalmevel.common.form.setting.attachment.po;

import com.zalmevel.common.form.metadata.field.FormField;
import java.util.Date;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

/**
 * Attachment settings of a form.
 */
public class FormAttachmentConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Identity and audit data (id, tenant key, creator, create and update times, delete flag) are
     * all wrapper types, so each one reads null until it is set.
     */
    private Long id;

    private String tenantKey;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    /**
     * formId, refId and fieldId say what the setting applies to. The seven-argument constructor
     * sets formId and fieldId but leaves refId null.
     */
    private Long formId;

    private Long refId;

    private Long fieldId;

    private String fieldName;

    private String fieldType;

    /**
     * formFields and formIds are list forms of the single fieldId and formId, so one object can
     * carry several targets. Neither list is created here, so both start null.
     */
    private List<FormField> formFields;

    private List<Long> formIds;

    /**
     * configType and the four type flags folderType, limitType, sizeType and otherType are the
     * only settings the seven-argument constructor fills.
     */
    private Integer configType;

    /**
     * type is a free string kept apart from the Integer configType, and the two are set
     * independently.
     */
    private String type;

    private Integer folderType;

    private Integer folderSelectType;

    private Long folderId;

    /**
     * Each ValueForLog string sits beside folderId, optionId or customLimitFormat as its own
     * field. Setting the id or format does not fill its log text, which must be set separately.
     */
    private String folderIdValueForLog;

    /**
     * Each entry is a string-keyed map with arbitrary values. The setter keeps the caller's list
     * reference, so later changes to that list show through here.
     */
    private List<Map<String, Object>> folderIdBrowserValue;

    private Long optionId;

    private String optionIdValueForLog;

    /**
     * limitType goes with customLimitFormat, whose string content is not parsed here.
     */
    private Integer limitType;

    private String customLimitFormat;

    private String customLimitFormatValueForLog;

    private Integer sizeType;

    /**
     * The size limit appears twice, as the Integer attmentSizeLimit and the String
     * customAttmentSize. Nothing here keeps the two consistent with each other or with sizeType.
     */
    private Integer attmentSizeLimit;

    private String customAttmentSize;

    private Integer otherType;

    /**
     * Each Boolean switch has three states: true, false, and null when never set.
     */
    private Boolean forbinBatchDownload;

    private Boolean secLevel;

    /**
     * showFormat is a number while showFormatValue is a list of strings, and each is set on its
     * own.
     */
    private Integer showFormat;

    private List<String> showFormatValue;

    private Boolean attachUploadUser;

    private Boolean attachUploadTime;

    private Boolean attachFileSize;

    private Boolean displayTip;

    private Integer enableState;

    /**
     * fileMenuValue and fileMenuList are separate fields; setting one does not derive or update
     * the other.
     */
    private String fileMenuValue;

    private List<String> fileMenuList;

    /**
     * Nested configs of this same class let one object carry a list of rows, for example a common
     * row holding per-field rows. No depth limit is applied here.
     */
    private List<FormAttachmentConfig> formAttachmentConfigEntities;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public Integer getConfigType() {
        return configType;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    public Integer getFolderSelectType() {
        return folderSelectType;
    }

    public void setFolderSelectType(Integer folderSelectType) {
        this.folderSelectType = folderSelectType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getFolderIdValueForLog() {
        return folderIdValueForLog;
    }

    public void setFolderIdValueForLog(String folderIdValueForLog) {
        this.folderIdValueForLog = folderIdValueForLog;
    }

    public List<Map<String, Object>> getFolderIdBrowserValue() {
        return folderIdBrowserValue;
    }

    public void setFolderIdBrowserValue(List<Map<String, Object>> folderIdBrowserValue) {
        this.folderIdBrowserValue = folderIdBrowserValue;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public String getOptionIdValueForLog() {
        return optionIdValueForLog;
    }

    public void setOptionIdValueForLog(String optionIdValueForLog) {
        this.optionIdValueForLog = optionIdValueForLog;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public String getCustomLimitFormat() {
        return customLimitFormat;
    }

    public void setCustomLimitFormat(String customLimitFormat) {
        this.customLimitFormat = customLimitFormat;
    }

    public String getCustomLimitFormatValueForLog() {
        return customLimitFormatValueForLog;
    }

    public void setCustomLimitFormatValueForLog(String customLimitFormatValueForLog) {
        this.customLimitFormatValueForLog = customLimitFormatValueForLog;
    }

    public Integer getSizeType() {
        return sizeType;
    }

    public void setSizeType(Integer sizeType) {
        this.sizeType = sizeType;
    }

    public Integer getAttmentSizeLimit() {
        return attmentSizeLimit;
    }

    public void setAttmentSizeLimit(Integer attmentSizeLimit) {
        this.attmentSizeLimit = attmentSizeLimit;
    }

    public String getCustomAttmentSize() {
        return customAttmentSize;
    }

    public void setCustomAttmentSize(String customAttmentSize) {
        this.customAttmentSize = customAttmentSize;
    }

    public Integer getOtherType() {
        return otherType;
    }

    public void setOtherType(Integer otherType) {
        this.otherType = otherType;
    }

    public Boolean getForbinBatchDownload() {
        return forbinBatchDownload;
    }

    public void setForbinBatchDownload(Boolean forbinBatchDownload) {
        this.forbinBatchDownload = forbinBatchDownload;
    }

    public Boolean getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Boolean secLevel) {
        this.secLevel = secLevel;
    }

    public Integer getShowFormat() {
        return showFormat;
    }

    public void setShowFormat(Integer showFormat) {
        this.showFormat = showFormat;
    }

    public List<String> getShowFormatValue() {
        return showFormatValue;
    }

    public void setShowFormatValue(List<String> showFormatValue) {
        this.showFormatValue = showFormatValue;
    }

    public Boolean getAttachUploadUser() {
        return attachUploadUser;
    }

    public void setAttachUploadUser(Boolean attachUploadUser) {
        this.attachUploadUser = attachUploadUser;
    }

    public Boolean getAttachUploadTime() {
        return attachUploadTime;
    }

    public void setAttachUploadTime(Boolean attachUploadTime) {
        this.attachUploadTime = attachUploadTime;
    }

    public Boolean getAttachFileSize() {
        return attachFileSize;
    }

    public void setAttachFileSize(Boolean attachFileSize) {
        this.attachFileSize = attachFileSize;
    }

    public Boolean getDisplayTip() {
        return displayTip;
    }

    public void setDisplayTip(Boolean displayTip) {
        this.displayTip = displayTip;
    }

    public Integer getEnableState() {
        return enableState;
    }

    public void setEnableState(Integer enableState) {
        this.enableState = enableState;
    }

    public String getFileMenuValue() {
        return fileMenuValue;
    }

    public void setFileMenuValue(String fileMenuValue) {
        this.fileMenuValue = fileMenuValue;
    }

    public List<String> getFileMenuList() {
        return fileMenuList;
    }

    public void setFileMenuList(List<String> fileMenuList) {
        this.fileMenuList = fileMenuList;
    }

    public List<FormAttachmentConfig> getFormAttachmentConfigEntities() {
        return formAttachmentConfigEntities;
    }

    public void setFormAttachmentConfigEntities(List<FormAttachmentConfig> formAttachmentConfigEntities) {
        this.formAttachmentConfigEntities = formAttachmentConfigEntities;
    }

    /**
     * Every field starts null; the object is filled through the setters.
     */
    public FormAttachmentConfig() {
    }

    /**
     * A setting row: its kind (common/custom), form and field, and the type flags of its folder,
     * format limit, size limit and other settings (0 = taken from the form's common row).
     */
    public FormAttachmentConfig(Integer configType, Long formId, Long fieldId, Integer folderType, Integer limitType,
                                Integer sizeType, Integer otherType) {
        // Only these seven fields are set; ids, tenant, audit columns and every detailed setting
        // stay null. For example, new FormAttachmentConfig(1, 10L, 20L, 0, 0, 0, 0) gives a row
        // for field 20 of form 10 with all four type flags at 0.
        this.configType = configType;
        this.formId = formId;
        this.fieldId = fieldId;
        this.folderType = folderType;
        this.limitType = limitType;
        this.sizeType = sizeType;
        this.otherType = otherType;
    }

    /**
     * Returns the same object as getForbinBatchDownload. A flag never set comes back as null, so
     * unboxing it straight into a boolean throws NullPointerException.
     */
    public Boolean isForbinBatchDownload() {
        return forbinBatchDownload;
    }

    /**
     * Returns the same object as getAttachUploadTime, so it is null when unset.
     */
    public Boolean isAttachUploadTime() {
        return attachUploadTime;
    }

    /**
     * Returns the same object as getAttachUploadUser, so it is null when unset.
     */
    public Boolean isAttachUploadUser() {
        return attachUploadUser;
    }

    /**
     * Returns the same object as getSecLevel, so it is null when unset.
     */
    public Boolean isSecLevel() {
        return secLevel;
    }
}
