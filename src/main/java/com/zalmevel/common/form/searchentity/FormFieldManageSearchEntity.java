/*
 * Carries the conditions of a table search in field management: a form, a module, delete states,
 * form table ids and an open map of custom parameters. The nested Builder keeps the same five
 * values in its own fields, and build() copies them into a new instance through the setters, so a
 * caller sets only the ones it needs and the rest stay null.
 */
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 字段管理的表查询条件
 */
public class FormFieldManageSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private String module;

    /**
     * deleteState is a list of Integer states rather than one value.
     */
    private List<Integer> deleteState;

    private List<Long> formTableIdList;

    /**
     * customParam maps String keys to any Object; no key is defined here.
     */
    private Map<String, Object> customParam;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<Integer> getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(List<Integer> deleteState) {
        this.deleteState = deleteState;
    }

    public List<Long> getFormTableIdList() {
        return formTableIdList;
    }

    public void setFormTableIdList(List<Long> formTableIdList) {
        this.formTableIdList = formTableIdList;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Builder is static, so it needs no outer instance; builder() and the implicit constructor
     * both give an empty one.
     */
    public static final class Builder {
        private Long formId;
        private String module;
        private List<Integer> deleteState;
        private List<Long> formTableIdList;
        private Map<String, Object> customParam;

        public static Builder builder() {
            return new Builder();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder deleteState(List<Integer> deleteState) {
            this.deleteState = deleteState;
            return this;
        }

        public Builder formTableIdList(List<Long> formTableIdList) {
            this.formTableIdList = formTableIdList;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Each call makes a fresh instance from the builder's current values, so one builder can
         * give several; the lists and the map go in as the same references, not copies, so a later
         * change to them shows in every built instance.
         */
        public FormFieldManageSearchEntity build() {
            FormFieldManageSearchEntity o = new FormFieldManageSearchEntity();
            o.setFormId(formId);
            o.setModule(module);
            o.setDeleteState(deleteState);
            o.setFormTableIdList(formTableIdList);
            o.setCustomParam(customParam);
            return o;
        }
    }
}
