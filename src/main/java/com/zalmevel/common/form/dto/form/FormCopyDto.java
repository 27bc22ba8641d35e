/*
 * Carries the state of one form copy: the source form with its id and module, the name, type and
 * module wanted for the target, the target form once it exists, and caller-defined parameters.
 * Four maps relate keyIds generated by the copy to ids from the source form, covering fields,
 * options, detail-table rows and detail-table data keys. The constructor creates those maps and
 * the parameter map empty, so one instance can be filled step by step and read later without null
 * checks on them.
 */
package com.zalmevel.common.form.dto.form;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单字段映射dto，用于复制表单时传递参数
 */
public class FormCopyDto implements Serializable {
    /**
     * Java serialization also walks the Form, ModuleSource and FormType fields, so when they are
     * non-null their values must be serializable too, or writing an instance throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 7576177393520408006L;

    /**
     * 原表单ID
     */
    private Long sourceFormId;

    /**
     * 原表单模块
     */
    private ModuleSource sourceModule;

    /**
     * 原表单
     */
    private Form sourceForm;

    /**
     * 目标表单名称
     */
    private String targetFormName;

    /**
     * 目标表单类型
     */
    private FormType targetFormType;

    /**
     * 目标表单模块
     */
    private ModuleSource targetModule;

    /**
     * 新表单
     */
    private Form targetForm;

    /**
     * 自定义参数
     */
    private Map<String, Object> customParam;

    /**
     * 复制生成的keyId与原表单中的keyId映射
     */
    private Map<String, String> replaceIds;

    /**
     * 复制生成的keyId与原表单中字段的选项id映射
     */
    private Map<String, String> replaceOptionIds;

    /**
     * 复制生成的keyId与原表单中明细表多行行id映射
     */
    private Map<String, String> replaceMultipleIds;

    /**
     * 复制生成的keyId与原表单中明细表dataKey的映射
     */
    private Map<String, String> replaceSubFormDataKeys;

    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }

    public ModuleSource getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(ModuleSource sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Form getSourceForm() {
        return sourceForm;
    }

    public void setSourceForm(Form sourceForm) {
        this.sourceForm = sourceForm;
    }

    public String getTargetFormName() {
        return targetFormName;
    }

    public void setTargetFormName(String targetFormName) {
        this.targetFormName = targetFormName;
    }

    public FormType getTargetFormType() {
        return targetFormType;
    }

    public void setTargetFormType(FormType targetFormType) {
        this.targetFormType = targetFormType;
    }

    public ModuleSource getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(ModuleSource targetModule) {
        this.targetModule = targetModule;
    }

    public Form getTargetForm() {
        return targetForm;
    }

    public void setTargetForm(Form targetForm) {
        this.targetForm = targetForm;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Returns the live map, not a copy, so entries put through it are kept in this object; the
     * same holds for the other map getters.
     */
    public Map<String, String> getReplaceIds() {
        return replaceIds;
    }

    /**
     * Replaces the map outright; passing null drops the empty map made by the constructor, and a
     * put through the getter would then throw NullPointerException.
     */
    public void setReplaceIds(Map<String, String> replaceIds) {
        this.replaceIds = replaceIds;
    }

    public Map<String, String> getReplaceOptionIds() {
        return replaceOptionIds;
    }

    public void setReplaceOptionIds(Map<String, String> replaceOptionIds) {
        this.replaceOptionIds = replaceOptionIds;
    }

    public Map<String, String> getReplaceMultipleIds() {
        return replaceMultipleIds;
    }

    public void setReplaceMultipleIds(Map<String, String> replaceMultipleIds) {
        this.replaceMultipleIds = replaceMultipleIds;
    }

    public Map<String, String> getReplaceSubFormDataKeys() {
        return replaceSubFormDataKeys;
    }

    public void setReplaceSubFormDataKeys(Map<String, String> replaceSubFormDataKeys) {
        this.replaceSubFormDataKeys = replaceSubFormDataKeys;
    }

    /**
     * Each map is an empty HashMap, so callers may put into any of them at once, while ids, forms,
     * name, type and modules remain null until set. HashMap keeps no insertion order, so iterating
     * replaceIds need not return entries in the order they were added.
     */
    public FormCopyDto() {
        this.customParam = new HashMap<>();
        this.replaceIds = new HashMap<>();
        this.replaceOptionIds = new HashMap<>();
        this.replaceMultipleIds = new HashMap<>();
        this.replaceSubFormDataKeys = new HashMap<>();
    }
}
