/*
 * Carries the parameters of a form-data copy: the source data id and form id, the field ids to
 * copy, permission and multi-layout ids, the operation type, a reference id, and switches for
 * relation, read-only values, default values and file copying. Beyond accessors it only has a
 * toString. Of the primitive switches, relate and defaultValue start true and the rest start
 * false, while copyFile and the other boxed values are null until set.
 */
package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.data.log.OperationType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class FormDataCopyDto implements Serializable {

    private static final long serialVersionUID = 4152784938171945741L;

    /**
     * 表单数据主键id
     */
    private Long dataId;

    /**
     * 是否只读
     */
    private Integer importRead;

    /**
     * 复制的控件id
     */
    private List<Long> fieldIds;

    /**
     * 明细权限id
     */
    private Long permissionId;

    /**
     * 多版本布局id
     */
    private Long multiLayoutId;

    /**
     * 是否使用新布局
     */
    private boolean newLayout;

    /**
     * 是否关联
     */
    private boolean relate = true;

    /**
     * 只需要控件只读值的复制(布局不变只读值不同，打开新的弹窗)true，一般create、edit都false
     */
    private boolean readOnlyValue = false;

    /**
     * 是否需要执行默认值
     */
    private boolean defaultValue = true;

    private OperationType type;

    /**
     * 关联id，高级搜索设置默认值时用到
     */
    private String refId;

    @ApiModelProperty(value = "是否生成新的文件")
    private Boolean copyFile;

    private Long formId;

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    /**
     * Boxed Integer, so it is null when unset, and unboxing that null throws NullPointerException.
     */
    public Integer getImportRead() {
        return importRead;
    }

    public void setImportRead(Integer importRead) {
        this.importRead = importRead;
    }

    /**
     * Returns the stored list itself; it is null until set, and an empty list is a different case
     * from null.
     */
    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Defaults to false, unlike the newLayout flag in CommonFormDataDto, which defaults to true.
     */
    public boolean isNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getMultiLayoutId() {
        return multiLayoutId;
    }

    public void setMultiLayoutId(Long multiLayoutId) {
        this.multiLayoutId = multiLayoutId;
    }

    public boolean isRelate() {
        return relate;
    }

    public void setRelate(boolean relate) {
        this.relate = relate;
    }

    public boolean isReadOnlyValue() {
        return readOnlyValue;
    }

    public void setReadOnlyValue(boolean readOnlyValue) {
        this.readOnlyValue = readOnlyValue;
    }

    /**
     * Defaults to true; this getter uses get rather than is, and bean-based serializers still name
     * the property defaultValue.
     */
    public boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * Null until set, which is distinct from false; the ApiModelProperty annotation on the field
     * only feeds Swagger documentation.
     */
    public Boolean getCopyFile() {
        return copyFile;
    }

    public void setCopyFile(Boolean copyFile) {
        this.copyFile = copyFile;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    @Override
    public String toString() {
        // Lists the fields from dataId through readOnlyValue; defaultValue, type, refId, copyFile
        // and formId do not appear in the text.
        return "FormDataCopyDto{" +
                "dataId=" + dataId +
                ", importRead=" + importRead +
                ", fieldIds=" + fieldIds +
                ", permissionId=" + permissionId +
                ", multiLayoutId=" + multiLayoutId +
                ", newLayout=" + newLayout +
                ", relate=" + relate +
                ", readOnlyValue=" + readOnlyValue +
                '}';
    }
}
