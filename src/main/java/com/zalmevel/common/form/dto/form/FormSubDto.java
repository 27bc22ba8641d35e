/*
 * Carries request parameters tied to a form. To the module, form id and custom parameters set
 * through the inherited FormBaseRefParam setters it adds a field name, description, data key,
 * table name, delete type, language, paging values, scenario and app id. The nested Builder
 * collects the same values in chained calls and copies them into a new object in build. A builder
 * can therefore be reused, and each build returns a separate object that still shares any
 * passed-in map by reference.
 */
package com.zalmevel.common.form.dto.form;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;
import java.util.Map;

public class FormSubDto extends FormBaseRefParam {

    private static final long serialVersionUID = 2802903121571360443L;
    /**
     * 标签id列表
     */
    private List<Long> tabFormIds;

    private String fieldName;
    private String describe;

    private String dataKey;

    private String tableName;

    private Integer deleteType;

    private Integer langId;

    /**
     * Primitive ints, so they read 0 when never set, unlike the Integer fields deleteType and
     * langId, which stay null.
     */
    private int current;
    private int pageSize;

    private String scenario;
    private String appId;

    /**
     * The tab form id list is set only through this setter; the Builder has no matching step, so a
     * built object carries null here until it is set.
     */
    public List<Long> getTabFormIds() {
        return tabFormIds;
    }

    public void setTabFormIds(List<Long> tabFormIds) {
        this.tabFormIds = tabFormIds;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getLangId() {
        return langId;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }


    /**
     * Its fields mirror those of FormSubDto and its parent; module is taken as a String and passed
     * as is to the inherited setModule.
     */
    public static final class Builder {
        private String module;
        private Long formId;
        private Map<String, Object> customParam;
        private String name;
        private int current;
        private int pageSize;
        private String scenario;
        private String appId;
        private String describe;
        private String dataKey;
        private String tableName;
        private Integer langId;
        private Integer deleteType;

        /**
         * The constructor is private, so aFormSubDto is the only way to obtain a builder.
         */
        private Builder() {
        }

        public static Builder aFormSubDto() {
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

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder current(int current) {
            this.current = current;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder scenario(String scenario) {
            this.scenario = scenario;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder describe(String describe) {
            this.describe = describe;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder langId(Integer langId) {
            this.langId = langId;
            return this;
        }

        public Builder deleteType(Integer deleteType) {
            this.deleteType = deleteType;
            return this;
        }

        /**
         * Each call creates a fresh FormSubDto and copies every collected value, so values never
         * given stay at their defaults. For example, a builder given only formId 5 and pageSize 20
         * builds an object with current 0, pageSize 20 and every other field null.
         */
        public FormSubDto build() {
            FormSubDto formSubDto = new FormSubDto();
            formSubDto.setModule(module);
            formSubDto.setFormId(formId);
            formSubDto.setCustomParam(customParam);
            // The builder's name step sets fieldName on the result.
            formSubDto.setFieldName(name);
            formSubDto.setCurrent(current);
            formSubDto.setPageSize(pageSize);
            formSubDto.setScenario(scenario);
            formSubDto.setAppId(appId);
            formSubDto.setDescribe(describe);
            formSubDto.setDataKey(dataKey);
            formSubDto.setTableName(tableName);
            formSubDto.setLangId(langId);
            formSubDto.setDeleteType(deleteType);
            return formSubDto;
        }
    }
}
