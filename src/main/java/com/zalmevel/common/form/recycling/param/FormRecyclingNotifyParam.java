/*
 * Carries the single form ID passed to the recycling callbacks. It can be filled through setFormId
 * or built with builder().formId(id).build(); the builder copies only that one field.
 */
package com.zalmevel.common.form.recycling.param;

import java.io.Serializable;

/**
 * 功能描述：调用回收接口通知时的入参
 */
public class FormRecyclingNotifyParam implements Serializable {

    private static final long serialVersionUID = -6401847877562899761L;

    /**
     * 表ID
     */
    private Long formId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private Long formId;

        private Builder() {
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        /**
         * A builder whose formId was never set yields a param whose getFormId returns null.
         */
        public FormRecyclingNotifyParam build() {
            final FormRecyclingNotifyParam formRecyclingNotifyParam = new FormRecyclingNotifyParam();
            formRecyclingNotifyParam.setFormId(formId);
            return formRecyclingNotifyParam;
        }
    }
}
