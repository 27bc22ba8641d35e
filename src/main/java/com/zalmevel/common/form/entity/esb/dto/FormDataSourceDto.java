/*
 * Holds what is needed to fill form fields from a data source: a page layout, a list of field JSON
 * objects, a String-keyed field metadata map, a String-keyed map of option lists and an embedded
 * FormEsbApiParam, on top of what FormBaseRefParam holds. Callers fill it through the setters or
 * through the nested Builder, whose build() copies its collected values into a new object through
 * those same setters. The Builder covers only part of the state, so appId, ebPageId and
 * terminalType must be set on the built object when they are needed. Every setter here stores its
 * argument as is, with no copy and no check, so lists and maps are shared with whoever passed them
 * in.
 */
package com.zalmevel.common.form.entity.esb.dto;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.util.List;
import java.util.Map;

public class FormDataSourceDto extends FormBaseRefParam {

    /**
     * Fixes the version of the serialized form; changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 8042202920793228810L;

    private String appId;

    private PageLayoutEntity pageLayoutEntity;

    private List<JSONObject> jsonFieldList;

    /**
     * Jackson writes this id as a JSON string instead of a number, so ids larger than 2^53 keep
     * every digit when a JavaScript client reads them.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long ebPageId;

    private String terminalType;

    private FormEsbApiParam esbApiParam;

    /**
     * Both maps are keyed by String; fieldOptionDtoMap holds a list of options for each key, and
     * the Builder fills it through its method named fieldOptionMap.
     */
    private Map<String, SimpleFormField> fieldMap;
    private Map<String, List<FieldOptionDto>> fieldOptionDtoMap;


    
    public PageLayoutEntity getPageLayoutEntity() {
        return pageLayoutEntity;
    }
    
    public void setPageLayoutEntity(PageLayoutEntity pageLayoutEntity) {
        this.pageLayoutEntity = pageLayoutEntity;
    }
    
    public List<JSONObject> getJsonFieldList() {
        return jsonFieldList;
    }
    
    public void setJsonFieldList(List<JSONObject> jsonFieldList) {
        this.jsonFieldList = jsonFieldList;
    }

    public FormEsbApiParam getEsbApiParam() {
        return esbApiParam;
    }

    public void setEsbApiParam(FormEsbApiParam esbApiParam) {
        this.esbApiParam = esbApiParam;
    }

    public Long getEbPageId() {
        return ebPageId;
    }

    public void setEbPageId(Long ebPageId) {
        this.ebPageId = ebPageId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    


    public Map<String, SimpleFormField> getFieldMap() {
        return fieldMap;
    }
    
    public void setFieldMap(Map<String, SimpleFormField> fieldMap) {
        this.fieldMap = fieldMap;
    }
    
    public Map<String, List<FieldOptionDto>> getFieldOptionDtoMap() {
        return fieldOptionDtoMap;
    }
    
    public void setFieldOptionDtoMap(Map<String, List<FieldOptionDto>> fieldOptionDtoMap) {
        this.fieldOptionDtoMap = fieldOptionDtoMap;
    }

    /**
     * Fluent builder: each method stores one value and returns this builder, so calls can be
     * chained in any order or repeated, with the last call winning; any value never set stays null
     * in the result.
     */
    public static final class Builder {
        private Long formId;
        private String module;
        private PageLayoutEntity pageLayoutEntity;
        private List<JSONObject> jsonFieldList;
        private FormEsbApiParam esbApiParam;

        private Map<String, SimpleFormField> fieldMap;
        private Map<String, List<FieldOptionDto>> fieldOptionMap;

        /**
         * Static entry point, the same as calling new Builder().
         */
        public static Builder aFormDataSourceDto() {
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

        public Builder pageLayoutEntity(PageLayoutEntity pageLayoutEntity) {
            this.pageLayoutEntity = pageLayoutEntity;
            return this;
        }

        public Builder jsonFieldList(List<JSONObject> jsonFieldList) {
            this.jsonFieldList = jsonFieldList;
            return this;
        }

        public Builder esbApiParam(FormEsbApiParam esbApiParam) {
            this.esbApiParam = esbApiParam;
            return this;
        }

        public Builder fieldMap(Map<String, SimpleFormField> fieldMap) {
            this.fieldMap = fieldMap;
            return this;
        }

        public Builder fieldOptionMap(Map<String, List<FieldOptionDto>> fieldOptionMap) {
            this.fieldOptionMap = fieldOptionMap;
            return this;
        }

        /**
         * Creates a new instance on each call, so one builder can produce several objects that
         * share the same list and map references; appId, ebPageId and terminalType are not copied
         * and stay null.
         */
        public FormDataSourceDto build() {
            FormDataSourceDto formDataSourceDto = new FormDataSourceDto();
            formDataSourceDto.setFormId(formId);
            formDataSourceDto.setModule(module);
            formDataSourceDto.setPageLayoutEntity(pageLayoutEntity);
            formDataSourceDto.setJsonFieldList(jsonFieldList);
            formDataSourceDto.setFieldMap(fieldMap);
            formDataSourceDto.setEsbApiParam(esbApiParam);
            formDataSourceDto.setFieldOptionDtoMap(fieldOptionMap);
            return formDataSourceDto;
        }
    }
}
