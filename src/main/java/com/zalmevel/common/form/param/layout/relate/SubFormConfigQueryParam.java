/*
 * Holds three Long ids, for a form, a layout and a version, used to look up sub-form
 * configuration; each is null until its setter runs, and none depends on another here.
 */
package com.zalmevel.common.form.param.layout.relate;

import java.io.Serializable;

/**
 * 明细表配置查询参数
 */
public class SubFormConfigQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long layoutId;

    private Long versionId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
}
