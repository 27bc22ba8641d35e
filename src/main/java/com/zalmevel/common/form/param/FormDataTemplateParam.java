/*
 * Carries the settings for one data-template detail as a plain serializable bean, where each
 * getter and setter only returns or stores its field, with no checks or derived values. Instances
 * can nest through formDataTemplateParams, so one object can hold a tree of child details of the
 * same type. Boxed Boolean fields start as null and primitive boolean fields start as false. So
 * only isDelete and resetValueKey can show "never set" apart from an explicit false.
 */
package com.zalmevel.common.form.param;

import java.io.Serializable;
import java.util.List;

/**
 *@Description 
 *    数据模板参数
 */
public class FormDataTemplateParam implements Serializable {
    /**
     * Fixed stream identifier, so instances serialized by one build can be read by another;
     * changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1139603826830826377L;

    private String levelType;

    /**
     * Boxed, so it holds null until setIsDelete is called; unboxing it into a boolean while null
     * throws NullPointerException.
     */
    private Boolean isDelete;

    private String parentId;

    /**
     * Holds several ids as a list, and the setter stores the caller's list reference as given.
     */
    private List<String> detailDefaultId;

    private String detailsLevel;

    private String detailName;

    private String templateDetailsId;//数据模板明细id;

    private Long templateId;//数据模板id

    private String oldValueKey;

    /**
     *数据模板key。
     */
    private String newValueKey;


    /**
     *级别关系明细集合
     */
    private List<FormDataTemplateParam> formDataTemplateParams;

    /**
     *是否默认规则标志
     *
     */
    private boolean defaultRule;

    /**
     *是否重置值key
     */
    private Boolean resetValueKey;

    /**
     * 是否重置所有重复
     */
    private boolean resetAllRepeat;

    /**
     *是否需要重置表单数据
     */
    private boolean resetFormDataValue;

    /**
     * Primitive like the other rule flags above it, so an object that never had it set reports
     * false.
     */
    private boolean preciseRule;

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean delete) {
        isDelete = delete;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getDetailDefaultId() {
        return detailDefaultId;
    }

    public void setDetailDefaultId(List<String> detailDefaultId) {
        this.detailDefaultId = detailDefaultId;
    }

    public String getDetailsLevel() {
        return detailsLevel;
    }

    public void setDetailsLevel(String detailsLevel) {
        this.detailsLevel = detailsLevel;
    }

    public String getTemplateDetailsId() {
        return templateDetailsId;
    }

    public void setTemplateDetailsId(String templateDetailsId) {
        this.templateDetailsId = templateDetailsId;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getOldValueKey() {
        return oldValueKey;
    }

    public void setOldValueKey(String oldValueKey) {
        this.oldValueKey = oldValueKey;
    }

    public String getNewValueKey() {
        return newValueKey;
    }

    public void setNewValueKey(String newValueKey) {
        this.newValueKey = newValueKey;
    }

    /**
     * Returns the stored child list itself, not a copy, so edits made through it change this
     * object; it is null until set, and each element may carry its own children, forming a tree.
     */
    public List<FormDataTemplateParam> getFormDataTemplateParams() {
        return formDataTemplateParams;
    }

    public void setFormDataTemplateParams(List<FormDataTemplateParam> formDataTemplateParams) {
        this.formDataTemplateParams = formDataTemplateParams;
    }

    public boolean isDefaultRule() {
        return defaultRule;
    }

    public void setDefaultRule(boolean defaultRule) {
        this.defaultRule = defaultRule;
    }

    /**
     * Boxed like isDelete, so null means the flag was never set, and testing it directly in a
     * condition unboxes it and throws NullPointerException on null.
     */
    public Boolean getResetValueKey() {
        return resetValueKey;
    }

    public void setResetValueKey(Boolean resetValueKey) {
        this.resetValueKey = resetValueKey;
    }

    public boolean isResetAllRepeat() {
        return resetAllRepeat;
    }

    public void setResetAllRepeat(boolean resetAllRepeat) {
        this.resetAllRepeat = resetAllRepeat;
    }

    public boolean isResetFormDataValue() {
        return resetFormDataValue;
    }

    public void setResetFormDataValue(boolean resetFormDataValue) {
        this.resetFormDataValue = resetFormDataValue;
    }

    public boolean isPreciseRule() {
        return preciseRule;
    }

    public void setPreciseRule(boolean preciseRule) {
        this.preciseRule = preciseRule;
    }
}
