/*
 * Carries the result of converting one form's field permissions. It holds the form and reference
 * ids, a set of value keys, and the list of FieldPermissionCheckDto records to convert. It also
 * holds flags for success, whether a conversion ran, whether the form is old and whether error
 * data exists, plus an error message. It is a plain mutable bean with a nested Builder whose
 * build() copies all nine values through the setters. Nothing ties the flags to each other or to
 * errorMsg, so any combination, including all nulls, can be built.
 */
package com.zalmevel.common.form.dto.field.permission;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 表字段权限转换对象
 */
public class FieldPermissionConvertDto implements Serializable {
    /**
     * Fixed serial version for stream serialization; it must change if the serialized form is
     * meant to become incompatible.
     */
    private static final long serialVersionUID = -2463825804302788793L;

    /**
     * 转换结果
     * true: 转换成功，false:转换失败
     */
    private Boolean status;

    /**
     * 表单Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long formId;

    /**
     * 参照Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long refId;

    /**
     * 表单valueKeys
     */
    private Set<String> valueKeys;

    /**
     * 待转换的临时记录
     */
    private List<FieldPermissionCheckDto> checkDetails;

    /**
     * 是否旧表单
     */
    private Boolean oldForm;

    /**
     * 是否有转换
     * true: 执行了转换， false: 未执行转换
     */
    private Boolean converted;

    /**
     * 是否异常数据
     * true: 有异常数据需要处理，false: 无异常数据
     */
    private Boolean errorData;

    /**
     * 异常信息
     */
    private String errorMsg;

    /**
     * Returns a Boolean that is null when never set. Unboxing it directly in an if throws
     * NullPointerException, so test it with Boolean.TRUE.equals(...); the same holds for the other
     * Boolean getters here.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * formId and refId stay exact Longs in memory; only their JSON output is a string through the
     * ToStringSerializer annotations, so 42 is written as "42".
     */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Set<String> getValueKeys() {
        return valueKeys;
    }

    /**
     * Keeps the caller's Set itself, not a copy, so later changes to that set show through this
     * object.
     */
    public void setValueKeys(Set<String> valueKeys) {
        this.valueKeys = valueKeys;
    }

    /**
     * Returns the held list directly, so adding or removing entries through it changes this
     * object's contents.
     */
    public List<FieldPermissionCheckDto> getCheckDetails() {
        return checkDetails;
    }

    public void setCheckDetails(List<FieldPermissionCheckDto> checkDetails) {
        this.checkDetails = checkDetails;
    }

    public Boolean getOldForm() {
        return oldForm;
    }

    public void setOldForm(Boolean oldForm) {
        this.oldForm = oldForm;
    }

    public Boolean getConverted() {
        return converted;
    }

    public void setConverted(Boolean converted) {
        this.converted = converted;
    }

    /**
     * Set independently of status and errorMsg; this class does not require a message when
     * errorData is true.
     */
    public Boolean getErrorData() {
        return errorData;
    }

    public void setErrorData(Boolean errorData) {
        this.errorData = errorData;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Collects the nine values. Each method overwrites one value and returns the same Builder, so
     * calls chain and the last call for a value wins.
     */
    public static final class Builder {
        private Boolean status;
        private Long formId;
        private Long refId;
        private Set<String> valueKeys;
        private List<FieldPermissionCheckDto> checkDetails;
        private Boolean oldForm;
        private Boolean converted;
        private Boolean errorData;
        private String errorMsg;

        public Builder status(Boolean status) {
            this.status = status;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder valueKeys(Set<String> valueKeys) {
            this.valueKeys = valueKeys;
            return this;
        }

        /**
         * The list reference is passed on unchanged to build(), so every object built from this
         * Builder shares that same list.
         */
        public Builder checkDetails(List<FieldPermissionCheckDto> checkDetails) {
            this.checkDetails = checkDetails;
            return this;
        }

        public Builder oldForm(Boolean oldForm) {
            this.oldForm = oldForm;
            return this;
        }

        public Builder converted(Boolean converted) {
            this.converted = converted;
            return this;
        }

        public Builder errorData(Boolean errorData) {
            this.errorData = errorData;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /**
         * Creates a new object on each call and copies the builder's current values through the
         * setters. Repeated calls give separate objects that still share the same valueKeys set
         * and checkDetails list.
         */
        public FieldPermissionConvertDto build() {
            FieldPermissionConvertDto fieldPermissionConvertDto = new FieldPermissionConvertDto();
            fieldPermissionConvertDto.setStatus(status);
            fieldPermissionConvertDto.setFormId(formId);
            fieldPermissionConvertDto.setRefId(refId);
            fieldPermissionConvertDto.setValueKeys(valueKeys);
            fieldPermissionConvertDto.setCheckDetails(checkDetails);
            fieldPermissionConvertDto.setOldForm(oldForm);
            fieldPermissionConvertDto.setConverted(converted);
            fieldPermissionConvertDto.setErrorData(errorData);
            fieldPermissionConvertDto.setErrorMsg(errorMsg);
            return fieldPermissionConvertDto;
        }
    }
}
