/*
 * Holds one form field's permission setting and its PC and mobile layout and merge settings as a
 * mutable, serializable record. It can be filled through the setters or through the nested
 * Builder. The Builder collects the same nine values, and build() copies them into a new instance
 * through the setters, so both paths give the same object state. Values are stored as given, with
 * no checks, and anything not set stays null.
 */
package com.zalmevel.common.form.dto.field.permission;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 表字段权限转换数据临时记录对象
 */
public class FieldPermissionCheckDto implements Serializable {

    /**
     * Fixed serial version, so stream-serialized copies stay readable while the field set is
     * unchanged; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 4578547831329025300L;

    /**
     * 表字段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long fieldId;

    /**
     * 表单字段名
     */
    private String title;

    /**
     * dataKey
     */
    private String dataKey;

    /**
     * valueKey
     */
    private String valueKey;

    /**
     * 字段权限
     */
    private String permission;

    /**
     * PC布局
     */
    private String pcLayout;

    /**
     * 移动布局
     */
    private String mobileLayout;

    /**
     * PC合并栏目
     */
    private String pcMerge;

    /**
     * 移动合并栏目
     */
    private String mobileMerge;

    /**
     * Returns the raw Long. Only the JSON output becomes a string, through the Jackson and
     * fastjson ToStringSerializer annotations on the field. For example, 1234567890123456789 is
     * written as "1234567890123456789", which keeps ids above 2^53 exact for readers that parse
     * JSON numbers as doubles.
     */
    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Stored as free text; nothing here limits it to a known set of values.
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPcLayout() {
        return pcLayout;
    }

    public void setPcLayout(String pcLayout) {
        this.pcLayout = pcLayout;
    }

    public String getMobileLayout() {
        return mobileLayout;
    }

    public void setMobileLayout(String mobileLayout) {
        this.mobileLayout = mobileLayout;
    }

    public String getPcMerge() {
        return pcMerge;
    }

    public void setPcMerge(String pcMerge) {
        this.pcMerge = pcMerge;
    }

    public String getMobileMerge() {
        return mobileMerge;
    }

    public void setMobileMerge(String mobileMerge) {
        this.mobileMerge = mobileMerge;
    }

    /**
     * Mutable collector that is not synchronized. Each method stores one value and returns this
     * same Builder for chaining, and a later call for the same value overwrites the earlier one.
     */
    public static final class Builder {
        private Long fieldId;
        private String title;
        private String dataKey;
        private String valueKey;
        private String permission;
        private String pcLayout;
        private String mobileLayout;
        private String pcMerge;
        private String mobileMerge;

        /**
         * Accepts null, which leaves fieldId null in the built object.
         */
        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        public Builder valueKey(String valueKey) {
            this.valueKey = valueKey;
            return this;
        }

        public Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder pcLayout(String pcLayout) {
            this.pcLayout = pcLayout;
            return this;
        }

        public Builder mobileLayout(String mobileLayout) {
            this.mobileLayout = mobileLayout;
            return this;
        }

        public Builder pcMerge(String pcMerge) {
            this.pcMerge = pcMerge;
            return this;
        }

        public Builder mobileMerge(String mobileMerge) {
            this.mobileMerge = mobileMerge;
            return this;
        }

        /**
         * Creates a fresh object on each call and copies the current builder values in, so one
         * Builder can produce several independent instances. For example, new
         * Builder().fieldId(5L).title("A").build() gives fieldId 5, title "A", and the other seven
         * values null.
         */
        public FieldPermissionCheckDto build() {
            FieldPermissionCheckDto fieldPermissionCheckDto = new FieldPermissionCheckDto();
            fieldPermissionCheckDto.setFieldId(fieldId);
            fieldPermissionCheckDto.setTitle(title);
            fieldPermissionCheckDto.setDataKey(dataKey);
            fieldPermissionCheckDto.setValueKey(valueKey);
            fieldPermissionCheckDto.setPermission(permission);
            fieldPermissionCheckDto.setPcLayout(pcLayout);
            fieldPermissionCheckDto.setMobileLayout(mobileLayout);
            fieldPermissionCheckDto.setPcMerge(pcMerge);
            fieldPermissionCheckDto.setMobileMerge(mobileMerge);
            return fieldPermissionCheckDto;
        }
    }
}
