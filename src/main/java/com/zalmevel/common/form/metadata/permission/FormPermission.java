/*
 * Carries one permission row for a form: a single permission type plus a list of types, a target
 * given by a type and an id, a department string, and the employee who made the entry. Each
 * accessor reads or writes its field directly with no check or copy, so nulls and any values pass
 * through, and fields that no setter touches stay null.
 */
package com.zalmevel.common.form.metadata.permission;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Date;
import java.util.List;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Permission of a form (who may see and edit it), as the form data queries read it.
 */
public class FormPermission extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private EntityType module;

    private String name;

    /**
     * permissionType holds one type and permissionTypes holds a list; the two are stored
     * separately, so setting one never changes the other.
     */
    private PermissionType permissionType;

    private List<PermissionType> permissionTypes;

    /**
     * targetType says what kind of thing targetId names, and nothing here checks that the pair
     * agrees.
     */
    private TargetType targetType;

    private Long targetId;

    private String subDept;

    private SimpleEmployee operator;

    private Date createTime;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public EntityType getModule() {
        return module;
    }

    public void setModule(EntityType module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
    }

    /**
     * Returns the stored list itself, which is null until set, so changes a caller makes to it
     * show in this object.
     */
    public List<PermissionType> getPermissionTypes() {
        return permissionTypes;
    }

    public void setPermissionTypes(List<PermissionType> permissionTypes) {
        this.permissionTypes = permissionTypes;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getSubDept() {
        return subDept;
    }

    public void setSubDept(String subDept) {
        this.subDept = subDept;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
