/*
 * Holds the settings of an attachment form field and can assemble them from flat values. Callers
 * either fill it through its setters or pass flat values to the nested Builder. The Builder's
 * build() copies the shared properties one to one and folds the doc-prefixed values into two
 * nested maps, addTypeConfig and fixedDirectory. During build(), fastjson parses JSON array
 * strings, so those maps hold JSONArray objects rather than raw text. Jackson writes the numeric
 * fields marked with ToStringSerializer as JSON strings.
 */
package com.zalmevel.common.form.setting.attachment.dto;

import com.alibaba.fastjson.JSONArray;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Builder fills only the fields declared here, so anything inherited from FormBaseRefParam stays
 * as a newly constructed instance has it.
 */
public class FormAttachConfigDto extends FormBaseRefParam {

    private static final long serialVersionUID = 6976277212721715212L;


    /**
     * ToStringSerializer makes Jackson write the number as text, so the default 0 goes out as "0".
     * The default holds unless a setter or the Builder replaces it, and the Builder passes its
     * value through even when it is null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Integer folderSelectType = 0;
    /**
     * Written as a string, a Long such as 9007199254740993 keeps every digit for JavaScript
     * readers, which would round it if it were sent as a JSON number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long folderId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long optionId;
    private String customLimitFormat;
    /**
     * Starts at 9, the same code that AttachSizeLimitEnum gives SIZE_NONE. The Builder also starts
     * at 9, so an unset limit is 9 whichever way the object is made.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Integer attmentSizeLimit = 9;
    private String customAttmentSize;
    /**
     * This and the other Boolean wrappers stay null until set, so "not chosen" stays distinct from
     * false. The Builder leaves them null unless a value is given.
     */
    private Boolean forbinBatchDownload;
    private Boolean secLevel;
    @JsonSerialize(using = ToStringSerializer.class)
    private Integer showFormat;
    private Boolean attachUploadUser;
    private Boolean attachUploadTime;
    private Boolean attachFileSize;
    private Boolean displayTip;
    /**
     * Copied unchanged by the Builder and, like the other Long fields, serialized as text.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;
    private String fileMenuValue;

    /**
     * 新增方式和固定目录配置
     */
    private Map<String, Object> addTypeConfig;
    /**
     * The Builder creates new maps with fixed keys, but a value passed to the setter is stored as
     * given, with no check on its keys or value types.
     */
    private Map<String, Object> fixedDirectory;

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

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public String getCustomLimitFormat() {
        return customLimitFormat;
    }

    public void setCustomLimitFormat(String customLimitFormat) {
        this.customLimitFormat = customLimitFormat;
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

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Boolean getAttachFileSize() {
        return attachFileSize;
    }

    public void setAttachFileSize(Boolean attachFileSize) {
        this.attachFileSize = attachFileSize;
    }

    public String getFileMenuValue() {
        return fileMenuValue;
    }

    public void setFileMenuValue(String fileMenuValue) {
        this.fileMenuValue = fileMenuValue;
    }

    public Boolean getDisplayTip() {
        return displayTip;
    }

    public void setDisplayTip(Boolean displayTip) {
        this.displayTip = displayTip;
    }

    /**
     * Returns the stored map itself, so changes made by the caller change this object's
     * configuration.
     */
    public Map<String, Object> getAddTypeConfig() {
        return addTypeConfig;
    }

    public void setAddTypeConfig(Map<String, Object> addTypeConfig) {
        this.addTypeConfig = addTypeConfig;
    }

    public Map<String, Object> getFixedDirectory() {
        return fixedDirectory;
    }

    public void setFixedDirectory(Map<String, Object> fixedDirectory) {
        this.fixedDirectory = fixedDirectory;
    }


    /**
     * Collects flat values, including doc-prefixed ones that have no matching DTO field and reach
     * the result only inside its maps. Each method returns the same builder for chaining. Calling
     * build() repeatedly gives a new DTO with new maps each time.
     */
    public static final class Builder {
        /**
         * These defaults match the DTO's own, so built and directly constructed objects agree on 0
         * and 9 when these values are not supplied.
         */
        private Integer folderSelectType = 0;
        private Long folderId;
        private Long optionId;
        private String customLimitFormat;
        private Integer attmentSizeLimit = 9;
        private String customAttmentSize;
        private Boolean forbinBatchDownload;
        private Boolean secLevel;
        private Integer showFormat;
        private Boolean attachUploadUser;
        private Boolean attachUploadTime;
        private Boolean attachFileSize;
        private Long fieldId;
        private String fileMenuValue;
        private Boolean displayTip;
        /**
         * The doc-prefixed values from here down are not copied to DTO fields; build() turns them
         * into entries of addTypeConfig and fixedDirectory.
         */
        @ElogTransform(name = "新增上传方式")
        private String docAddTypes;
        private Boolean docAddIgnoreUpload;
        private String docDirType;
        private String docFolderType;
        private String docFolderValue;
        private Long docOptionField;
        private String docRelatedFolderField;
        private String docOptionFieldName;

        /**
         * Static entry point that returns a new, empty builder.
         */
        public static FormAttachConfigDto.Builder aFormAttachConfigDto() {
            return new FormAttachConfigDto.Builder();
        }

        public FormAttachConfigDto.Builder folderSelectType(Integer folderSelectType) {
            this.folderSelectType = folderSelectType;
            return this;
        }

        public FormAttachConfigDto.Builder folderId(Long folderId) {
            this.folderId = folderId;
            return this;
        }

        public FormAttachConfigDto.Builder optionId(Long optionId) {
            this.optionId = optionId;
            return this;
        }

        public FormAttachConfigDto.Builder customLimitFormat(String customLimitFormat) {
            this.customLimitFormat = customLimitFormat;
            return this;
        }

        public FormAttachConfigDto.Builder attmentSizeLimit(Integer attmentSizeLimit) {
            this.attmentSizeLimit = attmentSizeLimit;
            return this;
        }

        public FormAttachConfigDto.Builder customAttmentSize(String customAttmentSize) {
            this.customAttmentSize = customAttmentSize;
            return this;
        }

        public FormAttachConfigDto.Builder forbinBatchDownload(Boolean forbinBatchDownload) {
            this.forbinBatchDownload = forbinBatchDownload;
            return this;
        }

        public FormAttachConfigDto.Builder secLevel(Boolean secLevel) {
            this.secLevel = secLevel;
            return this;
        }

        public FormAttachConfigDto.Builder showFormat(Integer showFormat) {
            this.showFormat = showFormat;
            return this;
        }

        public FormAttachConfigDto.Builder attachUploadUser(Boolean attachUploadUser) {
            this.attachUploadUser = attachUploadUser;
            return this;
        }

        public FormAttachConfigDto.Builder attachUploadTime(Boolean attachUploadTime) {
            this.attachUploadTime = attachUploadTime;
            return this;
        }

        public FormAttachConfigDto.Builder attachFileSize(Boolean attachFileSize) {
            this.attachFileSize = attachFileSize;
            return this;
        }

        public FormAttachConfigDto.Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public FormAttachConfigDto.Builder fileMenuValue(String fileMenuValue) {
            this.fileMenuValue = fileMenuValue;
            return this;
        }

        public FormAttachConfigDto.Builder displayTip(Boolean displayTip) {
            this.displayTip = displayTip;
            return this;
        }

        public FormAttachConfigDto.Builder docAddTypes(String docAddTypes) {
            this.docAddTypes = docAddTypes;
            return this;
        }

        public FormAttachConfigDto.Builder docAddIgnoreUpload(Boolean docAddIgnoreUpload) {
            this.docAddIgnoreUpload = docAddIgnoreUpload;
            return this;
        }

        public FormAttachConfigDto.Builder docDirType(String docDirType) {
            this.docDirType = docDirType;
            return this;
        }

        public FormAttachConfigDto.Builder docFolderType(String docFolderType) {
            this.docFolderType = docFolderType;
            return this;
        }

        public FormAttachConfigDto.Builder docFolderValue(String docFolderValue) {
            this.docFolderValue = docFolderValue;
            return this;
        }

        public FormAttachConfigDto.Builder docOptionField(Long docOptionField) {
            this.docOptionField = docOptionField;
            return this;
        }

        public FormAttachConfigDto.Builder docRelatedFolderField(String docRelatedFolderField) {
            this.docRelatedFolderField = docRelatedFolderField;
            return this;
        }

        public FormAttachConfigDto.Builder docOptionFieldName(String docOptionFieldName) {
            this.docOptionFieldName = docOptionFieldName;
            return this;
        }

        /**
         * Copies each plain field, then assembles the two maps. If docAddTypes, docFolderValue or
         * docRelatedFolderField holds malformed JSON, fastjson's parseArray throws and no DTO is
         * returned.
         */
        public FormAttachConfigDto build() {
            FormAttachConfigDto formAttachConfigDto = new FormAttachConfigDto();
            formAttachConfigDto.setFolderSelectType(folderSelectType);
            formAttachConfigDto.setFolderId(folderId);
            formAttachConfigDto.setOptionId(optionId);
            formAttachConfigDto.setCustomLimitFormat(customLimitFormat);
            formAttachConfigDto.setAttmentSizeLimit(attmentSizeLimit);
            formAttachConfigDto.setCustomAttmentSize(customAttmentSize);
            formAttachConfigDto.setForbinBatchDownload(forbinBatchDownload);
            formAttachConfigDto.setSecLevel(secLevel);
            formAttachConfigDto.setShowFormat(showFormat);
            formAttachConfigDto.setAttachUploadUser(attachUploadUser);
            formAttachConfigDto.setAttachUploadTime(attachUploadTime);
            formAttachConfigDto.setAttachFileSize(attachFileSize);
            formAttachConfigDto.setFileMenuValue(fileMenuValue);
            formAttachConfigDto.setFieldId(fieldId);
            formAttachConfigDto.setDisplayTip(displayTip);
            // A requested capacity of 3 gives a table of 4 slots with a resize threshold of 3,
            // which is room for the at most two keys this map receives.
            Map<String, Object> addTypeConfig = new HashMap<>(3);
            // Null or empty text leaves the "types" key out entirely rather than mapping it to
            // null. For example, "[1,2]" becomes a JSONArray of two elements.
            if (StringUtils.isNotEmpty(docAddTypes)) {
                JSONArray types = JSONArray.parseArray(docAddTypes);
                addTypeConfig.put("types", types);
            }
            // Always written, so readers find the key present with a null value when
            // docAddIgnoreUpload was never set.
            addTypeConfig.put("ignoreUploadSettings", docAddIgnoreUpload);
            formAttachConfigDto.setAddTypeConfig(addTypeConfig);
            // A requested capacity of 5 gives 8 slots and a threshold of 6, which covers the five
            // keys this map can get.
            Map<String, Object> fixedDirectory = new HashMap<>(5);
            // "type" and "folderType" are always put, null included, unlike the three keys below,
            // which are added only when their input exists.
            fixedDirectory.put("type", docDirType);
            fixedDirectory.put("folderType", docFolderType);
            if (StringUtils.isNotEmpty(docFolderValue)) {
                JSONArray values = JSONArray.parseArray(docFolderValue);
                fixedDirectory.put("folderValue", values);
            }
            // The option field is wrapped as a list holding one id/name map. For docOptionField 42
            // and name "Dept", the entry is [{"id":"42","name":"Dept"}].
            if (docOptionField != null) {
                List<Map<String,Object>> optionField = new ArrayList<>();
                Map<String,Object> optionFiledMap = new HashMap<>();
                // Concatenating with "" turns the Long into its decimal text, so the id is a
                // String, like the serialized form of the other Long fields. The name is put even
                // when it is null.
                optionFiledMap.put("id",docOptionField+"");
                optionFiledMap.put("name",docOptionFieldName);
                optionField.add(optionFiledMap);
                fixedDirectory.put("optionField",optionField);
            }
            // Parsed and stored like folderValue, and an empty string adds no key.
            if (StringUtils.isNotEmpty(docRelatedFolderField)) {
                JSONArray jsonObject = JSONArray.parseArray(docRelatedFolderField);
                fixedDirectory.put("relatedFolderField", jsonObject);
            }
            // Both maps are attached even when they hold only null values, so the getters after
            // build() never return null.
            formAttachConfigDto.setFixedDirectory(fixedDirectory);
            return formAttachConfigDto;
        }
    }
}
