/*
 * Holds a flat, serializable snapshot of a drill-down calculation config for logging, filled
 * either through its setters or through the nested Builder. convertEntityToLog reads the matching
 * getters of a FormDataRelateConfig and feeds them to a fresh Builder. Builder.build then copies
 * the builder's fields into a new instance through the public setters. Jackson writes the two Long
 * identifiers as JSON strings, and the Swagger annotations describe the fields for API
 * documentation. Instances share no state, and each build call yields an independent object.
 */
package com.zalmevel.common.form.relate.log;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description 运算钻取配置 Log
 */
@ApiModel("运算钻取配置")
public class FormDataRelateConfigLog implements Serializable {

    /**
     * A fixed serial version keeps serialized log snapshots readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -2729373164360687596L;
    /**
     * Jackson writes this as a JSON string rather than a number, because a 64-bit Long can exceed
     * the integer range JavaScript clients represent exactly; expressId is handled the same way.
     */
    @ApiModelProperty("表单字段ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;
    @ApiModelProperty("函数公式ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long expressId;
    @ApiModelProperty("函数公式名称")
    private String expressName;
    @ApiModelProperty("监控类型")
    private String monitorType;
    @ApiModelProperty("日期计算方式")
    private String dateType;
    @ApiModelProperty("日期计算结果格式")
    private String format;
    @ApiModelProperty("监控字段")
    private String monitorFields;
    @ApiModelProperty("选择关联表字段")
    private String relateField;
    @ApiModelProperty("明细表-选择关联表字段")
    private String relateDataTable;
    /**
     * This is a primitive boolean, so it defaults to false and can never be null, unlike the
     * String settings around it.
     */
    @ApiModelProperty("完整钻取")
    private boolean relateMultiple;
    /**
     * convertEntityToLog never fills this field, so a converted log holds null here until
     * setOperationType is called.
     */
    @ApiModelProperty("操作类型")
    private String operationType;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getExpressId() {
        return expressId;
    }

    public void setExpressId(Long expressId) {
        this.expressId = expressId;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMonitorFields() {
        return monitorFields;
    }

    public void setMonitorFields(String monitorFields) {
        this.monitorFields = monitorFields;
    }

    public String getRelateField() {
        return relateField;
    }

    public void setRelateField(String relateField) {
        this.relateField = relateField;
    }

    public String getRelateDataTable() {
        return relateDataTable;
    }

    public void setRelateDataTable(String relateDataTable) {
        this.relateDataTable = relateDataTable;
    }

    public boolean isRelateMultiple() {
        return relateMultiple;
    }

    public void setRelateMultiple(boolean relateMultiple) {
        this.relateMultiple = relateMultiple;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * The fluent builder mirrors every field of the log. Each method stores its argument and
     * returns the same builder so calls can chain, and no value is validated.
     */
    public static final class Builder {
        private Long fieldId;
        private Long expressId;
        private String expressName;
        private String monitorType;
        private String dateType;
        private String format;
        private String monitorFields;
        private String relateField;
        private String relateDataTable;
        private boolean relateMultiple;
        private String operationType;

        public Builder() {
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder expressId(Long expressId) {
            this.expressId = expressId;
            return this;
        }

        public Builder expressName(String expressName) {
            this.expressName = expressName;
            return this;
        }

        public Builder monitorType(String monitorType) {
            this.monitorType = monitorType;
            return this;
        }

        public Builder dateType(String dateType) {
            this.dateType = dateType;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder monitorFields(String monitorFields) {
            this.monitorFields = monitorFields;
            return this;
        }

        public Builder relateField(String relateField) {
            this.relateField = relateField;
            return this;
        }

        public Builder relateDataTable(String relateDataTable) {
            this.relateDataTable = relateDataTable;
            return this;
        }

        public Builder relateMultiple(boolean relateMultiple) {
            this.relateMultiple = relateMultiple;
            return this;
        }

        public Builder operationType(String operationType) {
            this.operationType = operationType;
            return this;
        }

        /**
         * Each call creates a new log and copies the builder's current values through the setters,
         * so one builder can produce several independent logs. Fields never set come out null, and
         * relateMultiple comes out false.
         */
        public FormDataRelateConfigLog build() {
            FormDataRelateConfigLog formDataRelateConfigLog = new FormDataRelateConfigLog();
            formDataRelateConfigLog.setFieldId(fieldId);
            formDataRelateConfigLog.setExpressId(expressId);
            formDataRelateConfigLog.setExpressName(expressName);
            formDataRelateConfigLog.setMonitorType(monitorType);
            formDataRelateConfigLog.setDateType(dateType);
            formDataRelateConfigLog.setFormat(format);
            formDataRelateConfigLog.setMonitorFields(monitorFields);
            formDataRelateConfigLog.setRelateField(relateField);
            formDataRelateConfigLog.setRelateDataTable(relateDataTable);
            formDataRelateConfigLog.setRelateMultiple(relateMultiple);
            formDataRelateConfigLog.setOperationType(operationType);
            return formDataRelateConfigLog;
        }
    }

    /**
     * Maps an entity to its log form by copying ten of the eleven fields, leaving operationType
     * unset. A null entity yields null rather than an exception, so the result needs a null check.
     */
    public static FormDataRelateConfigLog convertEntityToLog(FormDataRelateConfig entity) {
        if (entity != null) {
            // Each getter value is passed through as is, so the Long and String objects are shared
            // with the entity rather than cloned.
            return new Builder().fieldId(entity.getFieldId())
                    .expressId(entity.getExpressId())
                    .expressName(entity.getExpressName())
                    .monitorType(entity.getMonitorType())
                    .dateType(entity.getDateType())
                    .format(entity.getFormat())
                    .monitorFields(entity.getMonitorFields())
                    .relateField(entity.getRelateField())
                    .relateDataTable(entity.getRelateDataTable())
                    .relateMultiple(entity.getRelateMultiple())
                    .build();
        }
        // This is reached only when entity is null, and no partial log is built.
        return null;
    }
}
