/*
 * Holds a list of String ESB ids, a map from Long ids to String values and a String-keyed map of
 * untyped maps, on top of formId and customParam from FormBaseRefParam. The nested Builder
 * collects those five values, and build() writes them into a new instance through the setters.
 * module is not among them, so the built object leaves it unset.
 */
package com.zalmevel.common.form.entity.esb.param;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;
import java.util.Map;

public class FormEsbCopyParam extends FormBaseRefParam {

    private static final long serialVersionUID = 2234389731912883565L;

    /**
     * The ids here are Strings, while esbIdByNameMap uses Long keys; no code here converts between
     * the two forms.
     */
    private List<String> esbIds;

    private Map<Long, String> esbIdByNameMap;

    /**
     * Each String key selects an inner map with untyped keys and values, so code reading it must
     * cast whatever it takes out.
     */
    private Map<String, Map<Object, Object>> relateMap;

    public List<String> getEsbIds() {
        return esbIds;
    }

    public void setEsbIds(List<String> esbIds) {
        this.esbIds = esbIds;
    }

    public Map<Long, String> getEsbIdByNameMap() {
        return esbIdByNameMap;
    }

    public void setEsbIdByNameMap(Map<Long, String> esbIdByNameMap) {
        this.esbIdByNameMap = esbIdByNameMap;
    }

    public Map<String, Map<Object, Object>> getRelateMap() {
        return relateMap;
    }

    public void setRelateMap(Map<String, Map<Object, Object>> relateMap) {
        this.relateMap = relateMap;
    }

    public static final class Builder {
        private Long formId;
        private Map<String, Object> customParam;

        private List<String> esbIds;

        private Map<Long, String> esbIdByNameMap;

        private Map<String, Map<Object, Object>> relateMap;

        public static FormEsbCopyParam.Builder aFormEsbCopyParam() {
            return new FormEsbCopyParam.Builder();
        }

        public FormEsbCopyParam.Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FormEsbCopyParam.Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public FormEsbCopyParam.Builder esbIds(List<String> esbIds) {
            this.esbIds = esbIds;
            return this;
        }

        public FormEsbCopyParam.Builder esbIdByNameMap(Map<Long, String> esbIdByNameMap) {
            this.esbIdByNameMap = esbIdByNameMap;
            return this;
        }

        public FormEsbCopyParam.Builder relateMap(Map<String, Map<Object, Object>> relateMap) {
            this.relateMap = relateMap;
            return this;
        }
        /**
         * Builds a new instance on each call. The collections are stored by reference, so later
         * changes to the lists or maps passed to the builder show up in every object it has built.
         */
        public FormEsbCopyParam build() {
            FormEsbCopyParam formEsbCopyParam = new FormEsbCopyParam();
            formEsbCopyParam.setFormId(formId);
            formEsbCopyParam.setCustomParam(customParam);
            formEsbCopyParam.setEsbIds(esbIds);
            formEsbCopyParam.setEsbIdByNameMap(esbIdByNameMap);
            formEsbCopyParam.setRelateMap(relateMap);
            return formEsbCopyParam;
        }
    }
}
