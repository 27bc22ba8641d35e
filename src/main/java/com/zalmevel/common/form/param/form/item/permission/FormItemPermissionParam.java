/*
 * Describes which fields of a form a permission query covers: custom item ids, system item ids, a
 * map from Long keys to lists of item ids, the form id, a module string and free custom values.
 * Instances are usually assembled through the nested Builder, whose static builder() starts an
 * empty collector and whose build() transfers every collected value through the setters. No field
 * has a default, so anything not supplied stays null, and the class checks nothing.
 */
package com.zalmevel.common.form.param.form.item.permission;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormItemPermissionParam implements Serializable {
    /**
     * Fixed serialization id; it must stay unchanged for serialized instances to remain readable.
     */
    private static final long serialVersionUID = 1141914558980427848L;

    /**
     * 模块str
     */
    private String module;

    /**
     * 自定义item id 集合
     */
    private List<Long> itemIdLis;

    /**
     * 系统字段集合
     */
    private List<Long> sysItemIdLis;

    /**
     * K = 自定表名  V = 该表名中的所有字段
     */
    private Map<Long, List<Long>> itemTableMap;

    /**
     * 表单id
     */
    private Long formId;

    /**
     * customParam
     */
    private Map<String, Object> customParam;


    /**
     * Fluent collector; each method stores its argument and returns the same Builder, so the calls
     * can be chained in any order, and a later call to the same method overwrites the earlier
     * value.
     */
    public static final class Builder {
        private String module;
        private List<Long> itemIdLis;
        private List<Long> sysItemIdLis;
        private Long formId;
        private Map<String, Object> customParam;
        private Map<Long, List<Long>> itemTableMap;

        /**
         * Equivalent to new Builder(); it exists so a chain can start from the class name.
         */
        public static Builder builder() {
            return new Builder();
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder sysItemIdLis(List<Long> sysItemIdLis) {
            this.sysItemIdLis = sysItemIdLis;
            return this;
        }

        public Builder itemIdLis(List<Long> itemIdLis) {
            this.itemIdLis = itemIdLis;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Keys are Long values even though the field comment speaks of table names; each key maps
         * to a list of Long item ids.
         */
        public Builder itemTableMap(Map<Long, List<Long>> itemTableMap) {
            this.itemTableMap = itemTableMap;
            return this;
        }

        /**
         * Setters assign references directly, so lists and maps given to the builder are shared
         * with the built object, and later changes to them show up in it.
         */
        public FormItemPermissionParam build() {
            FormItemPermissionParam formItemPermissionParam = new FormItemPermissionParam();
            formItemPermissionParam.setModule(module);
            formItemPermissionParam.setItemIdLis(itemIdLis);
            formItemPermissionParam.setSysItemIdLis(sysItemIdLis);
            formItemPermissionParam.setFormId(formId);
            formItemPermissionParam.setCustomParam(customParam);
            formItemPermissionParam.setItemTableMap(itemTableMap);
            return formItemPermissionParam;
        }
    }


    /**
     * Returns the stored map itself; changes made by the caller affect this parameter.
     */
    public Map<Long, List<Long>> getItemTableMap() {
        return itemTableMap;
    }

    public void setItemTableMap(Map<Long, List<Long>> itemTableMap) {
        this.itemTableMap = itemTableMap;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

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

    public List<Long> getItemIdLis() {
        return itemIdLis;
    }

    public void setItemIdLis(List<Long> itemIdLis) {
        this.itemIdLis = itemIdLis;
    }

    public List<Long> getSysItemIdLis() {
        return sysItemIdLis;
    }

    public void setSysItemIdLis(List<Long> sysItemIdLis) {
        this.sysItemIdLis = sysItemIdLis;
    }
}
