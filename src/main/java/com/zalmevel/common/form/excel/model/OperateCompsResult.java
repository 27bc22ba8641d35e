/*
 * Carries the outcome of an operation on one component as five strings: a field, a layout and a
 * failure reason. The nested Builder fills these fields through the public setters.
 */
package com.zalmevel.common.form.excel.model;

import java.io.Serializable;

/**
 * Result of a batch operation on layout components.
 */
public class OperateCompsResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldId;

    private String fieldName;

    private String layoutId;

    private String layoutName;

    private String failureReason;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * Each Builder wraps one result object that it creates up front. Every chained call writes
     * straight into that object through its setter, so a later call for the same property
     * overwrites the earlier value.
     */
    public static final class Builder {
        private final OperateCompsResult result = new OperateCompsResult();

        public Builder fieldId(String fieldId) {
            result.setFieldId(fieldId);
            return this;
        }

        public Builder fieldName(String fieldName) {
            result.setFieldName(fieldName);
            return this;
        }

        public Builder layoutId(String layoutId) {
            result.setLayoutId(layoutId);
            return this;
        }

        public Builder layoutName(String layoutName) {
            result.setLayoutName(layoutName);
            return this;
        }

        public Builder failureReason(String failureReason) {
            result.setFailureReason(failureReason);
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, not a copy. A chained call made
         * after build therefore changes the result already handed out, and calling build twice
         * shares one object.
         */
        public OperateCompsResult build() {
            return result;
        }
    }
}
