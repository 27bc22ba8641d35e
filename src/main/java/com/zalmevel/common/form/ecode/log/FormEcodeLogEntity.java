/*
 * Serializable holder for the logged values of one ecode configuration. A fluent Builder collects
 * each value, and build copies them through the public setters into a fresh instance, so both ways
 * of filling it end in the same fields.
 */
package com.zalmevel.common.form.ecode.log;

import java.io.Serializable;

/**
 * 表单ecode实体
 *
 */
public class FormEcodeLogEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field set is compatible;
     * changing fields without care breaks deserialization of stored entities.
     */
    private static final long serialVersionUID = 4519715520416056247L;

    /**
     * Boxed Boolean, so an entity built without a status holds null rather than false.
     */
    private Boolean status;

    /**
     * Boxed, like showOrder, so null means "not set" rather than zero.
     */
    private Long ecodeId;

    private Long showOrder;

    private String ecodeName;
    /**
     * Free text; FormEcodeLogTrans compares values such as "form" and "formLayout" for the
     * matching log field.
     */
    private String effectType;
    private String formEcodeDetail;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Long getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(Long ecodeId) {
        this.ecodeId = ecodeId;
    }

    public Long getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Long showOrder) {
        this.showOrder = showOrder;
    }

    public String getEcodeName() {
        return ecodeName;
    }

    public void setEcodeName(String ecodeName) {
        this.ecodeName = ecodeName;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public String getFormEcodeDetail() {
        return formEcodeDetail;
    }

    public void setFormEcodeDetail(String formEcodeDetail) {
        this.formEcodeDetail = formEcodeDetail;
    }

    /**
     * Each setter stores its value and returns the same builder, so calls chain; values not set
     * stay null.
     */
    public static final class Builder {


        private Boolean status;

        private Long ecodeId;

        private Long showOrder;

        private String ecodeName;
        private String effectType;
        private String formEcodeDetail;

        public Builder status(Boolean status) {
            this.status = status;
            return this;
        }

        public Builder ecodeId(Long ecodeId) {
            this.ecodeId = ecodeId;
            return this;
        }

        public Builder showOrder(Long showOrder) {
            this.showOrder = showOrder;
            return this;
        }

        public Builder ecodeName(String ecodeName) {
            this.ecodeName = ecodeName;
            return this;
        }

        public Builder effectType(String effectType) {
            this.effectType = effectType;
            return this;
        }

        public Builder formEcodeDetail(String formEcodeDetail) {
            this.formEcodeDetail = formEcodeDetail;
            return this;
        }

        /**
         * Creates a new entity on every call, so one builder can produce several instances
         * carrying whatever values were set last.
         */
        public FormEcodeLogEntity build() {
            FormEcodeLogEntity logEntity = new FormEcodeLogEntity();
            logEntity.setStatus(status);
            logEntity.setEcodeId(ecodeId);
            logEntity.setShowOrder(showOrder);
            logEntity.setEcodeName(ecodeName);
            logEntity.setEffectType(effectType);
            logEntity.setFormEcodeDetail(formEcodeDetail);
            return logEntity;
        }
    }
}
