/*
 * Carries display data for one field: its id, the form and detail table it sits in (each as an id
 * and a name), its title, location and component type name, its creator and user id, and its
 * creation time. Every accessor reads or writes one field directly, with no checks and no derived
 * values.
 */
package com.zalmevel.common.form.dto.field.simple;

import java.io.Serializable;
import java.util.Date;

/**
 * 字段的展示信息: 所在表单/明细表、标题、类型、创建人与时间
 */
public class FormFieldDisplayDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private Long formId;

    private String formName;

    /**
     * A Long that may be null; nothing here ties it to subFormName or checks the two as a pair.
     */
    private Long subFormId;

    private String subFormName;

    private String title;

    private String location;

    private String componentTypeName;

    /**
     * creator is a String and userId is a separate Long; nothing here keeps the two consistent, so
     * either can be set without the other.
     */
    private String creator;

    private Long userId;

    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getSubFormName() {
        return subFormName;
    }

    public void setSubFormName(String subFormName) {
        this.subFormName = subFormName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComponentTypeName() {
        return componentTypeName;
    }

    public void setComponentTypeName(String componentTypeName) {
        this.componentTypeName = componentTypeName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored Date reference itself, so a caller that changes the returned Date changes
     * this object's value; setCreateTime likewise keeps the caller's instance.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
