/*
 * Carries the inputs of a form layout export or import as one Serializable bean. It holds ids for
 * a form, a layout version and a file, the module and import type as strings, a persist flag,
 * loaded Form, FormLayoutVersion and FormLayoutMultiple objects, and a map of custom parameters.
 * Every field starts null and is set through its own setter, and nothing here checks that the ids
 * and the objects agree.
 */
package com.zalmevel.common.form.param.export;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import java.io.Serializable;
import java.util.Map;

/**
 * 表单布局导出/导入参数
 */
public class FlExportParam implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long layoutVersionId;

    private String module;

    private Long fileId;

    private String importType;

    /**
     * Boolean rather than boolean, so it has three states; unboxing it without a null check throws
     * NullPointerException when it was never set.
     */
    private Boolean needPersist;

    private Form form;

    private FormLayoutVersion layoutVersion;

    private FormLayoutMultiple layoutMultiple;

    /**
     * Stored and returned by reference, so changes made through the map from the getter show up in
     * this object.
     */
    private Map<String, Object> customParam;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutVersionId() {
        return layoutVersionId;
    }

    public void setLayoutVersionId(Long layoutVersionId) {
        this.layoutVersionId = layoutVersionId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public Boolean getNeedPersist() {
        return needPersist;
    }

    public void setNeedPersist(Boolean needPersist) {
        this.needPersist = needPersist;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormLayoutVersion getLayoutVersion() {
        return layoutVersion;
    }

    public void setLayoutVersion(FormLayoutVersion layoutVersion) {
        this.layoutVersion = layoutVersion;
    }

    public FormLayoutMultiple getLayoutMultiple() {
        return layoutMultiple;
    }

    public void setLayoutMultiple(FormLayoutMultiple layoutMultiple) {
        this.layoutMultiple = layoutMultiple;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
