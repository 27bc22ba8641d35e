/*
 * Entity that records an import cover rule. It holds the creator and form ids, a file id, a
 * component key, free text content, a related id and a rule id, on top of the BaseEntity fields.
 * It has only accessors, with no checks on any value.
 */
package com.zalmevel.common.form.excel.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class UserImportCoverRule extends BaseEntity {

    private static final long serialVersionUID = 3726756969827533667L;

    /**
     * creator and formId are written to JSON as strings through ToStringSerializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;
    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * The file id is a String, while creator, formId and ruleId are Longs.
     */
    private String fileId;

    private String componentKey;

    private String content;

    private String relatedId;

    /**
     * Has no ToStringSerializer, unlike the ids above, so Jackson writes it as a JSON number.
     */
    private Long ruleId;

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }
}
