/*
 * Holds the form-wide attachment settings as a serializable snapshot for the elog operation log.
 * Each field's @ElogTransform attaches a display name and label id to that value for the log. The
 * class only carries values through plain getters and setters with no checks, so nulls and empty
 * lists pass through unchanged.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ElogTransform(name = "表单通用附件设置日志")
public class FormAttachmentConfigLogEntity implements Serializable {

    /**
     * Keep this value fixed so that serialized copies of earlier snapshots still deserialize.
     */
    private static final long serialVersionUID = 1168631824331146028L;

    /**
     * The synchronized form ids are kept as one string, not a list; its format is whatever the
     * caller writes.
     */
    @ElogTransform(name = "同步的表单列表", labelId = 268504)
    private String syncFormIds;

    /**
     * Entries are raw key-value maps; this class fixes no key set for them.
     */
    @ElogTransform(name = "固定字段目录", labelId = 268605)
    private List<Map<String, Object>> folderIdBrowserValue;

    /**
     * Whole FormField objects are stored here, not just their ids.
     */
    @ElogTransform(name = "选项关联目录", labelId = 199948)
    private List<FormField> formFields;


    @ElogTransform(name = "限制附件上传格式", labelId = 111609)
    private String customLimitFormat;

    /**
     * The size limit is an Integer, and the custom size is stored separately as a String; both are
     * logged as given.
     */
    @ElogTransform(name = "附件大小限制", labelId = 111610)
    private Integer attmentSizeLimit;

    @ElogTransform(name = "自定义附件大小", labelId = 268614)
    private String customAttmentSize;

    /**
     * The hidden menu entries are plain strings with no validation here.
     */
    @ElogTransform(name = "隐藏附件操作按钮", labelId = 249481)
    private List<String> fileMenuList;

    /**
     * Boolean wrapper, like displayTip, so null stays distinct from false in the log.
     */
    @ElogTransform(name = "密级", labelId = 91720)
    private Boolean secLevel;

    /**
     * showFormat is a single Integer, while the values shown for it are kept as a list of strings
     * in showFormatValue.
     */
    @ElogTransform(name = "显示格式", labelId = 111613)
    private Integer showFormat;

    @ElogTransform(name = "附件字段显示", labelId = 112481)
    private List<String> showFormatValue;

    @ElogTransform(name = "附件提示语", labelId = 266350)
    private Boolean displayTip;

    public String getSyncFormIds() {
        return syncFormIds;
    }

    public void setSyncFormIds(String syncFormIds) {
        this.syncFormIds = syncFormIds;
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

    public List<Map<String, Object>> getFolderIdBrowserValue() {
        return folderIdBrowserValue;
    }

    public void setFolderIdBrowserValue(List<Map<String, Object>> folderIdBrowserValue) {
        this.folderIdBrowserValue = folderIdBrowserValue;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    public List<String> getShowFormatValue() {
        return showFormatValue;
    }

    public void setShowFormatValue(List<String> showFormatValue) {
        this.showFormatValue = showFormatValue;
    }

    public List<String> getFileMenuList() {
        return fileMenuList;
    }

    public void setFileMenuList(List<String> fileMenuList) {
        this.fileMenuList = fileMenuList;
    }


    public Boolean getDisplayTip() {
        return displayTip;
    }

    public void setDisplayTip(Boolean displayTip) {
        this.displayTip = displayTip;
    }
}
