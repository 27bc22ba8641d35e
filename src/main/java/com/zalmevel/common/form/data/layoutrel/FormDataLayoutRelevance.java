/*
 * Entity linking a form data id to a multiple-layout id and a version id, on top of whatever
 * BaseEntity supplies. It only stores the three Long values.
 */
package com.zalmevel.common.form.data.layoutrel;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Long values are immutable, so a shallow clone can share all three fields without side effects.
 */
public class FormDataLayoutRelevance extends BaseEntity implements Cloneable {


    private static final long serialVersionUID = 8440013399013941525L;

    private Long formDataId;

    private Long multipleLayoutId;

    private Long versionId;

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public Long getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(Long multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }


}
