/*
 * Request body for changing the view attributes of one layout. It names the form, the layout and a
 * permission id, and carries the per-field settings as a list of FormViewAttrDetailDto. Jackson
 * writes the three id fields as JSON strings through ToStringSerializer rather than as numbers.
 * The class only holds state, and all fields start null.
 */
package com.zalmevel.common.form.dto.relate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 视图关联 - 视图布局 -属性修改
 */
public class FormViewAttrDto implements Serializable {


    private static final long serialVersionUID = 1366612169655412918L;
    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    /**
     * 布局id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId;
    /**
     * 布局内容
     */
    private List<FormViewAttrDetailDto> configs;
    /**
     *  分级权限ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long permissionId;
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

    /**
     * Returns the held list itself, so changes made through it alter this DTO.
     */
    public List<FormViewAttrDetailDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<FormViewAttrDetailDto> configs) {
        this.configs = configs;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }
}
