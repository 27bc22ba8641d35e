/*
 * Carries the description of one form-source field between layers: its identifiers, component key,
 * browse-button settings, date format, selection mode, option lists and a string config map, on
 * top of what FormBaseRefParam holds. It is a plain bean whose setters store the given objects by
 * reference, so the lists and the map stay shared with whoever passed them in. The nested Builder
 * collects some of the fields and copies them through the setters in build(). Fields the Builder
 * lacks, such as templateId, richEditor, submitSel and typeShort, must be set on the result
 * afterwards.
 */
package com.zalmevel.common.form.datasource.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.browser.data.FormOptionDto;

import java.util.List;
import java.util.Map;

public class FormSourceFieldDto extends FormBaseRefParam {
    private static final long serialVersionUID = -6626160749370050033L;
    private String fieldId;
    private String fieldName;
    private String componentKey;
    private String templateId;
    private String subFormId;
    //浏览按钮
    private FormBrowserParam browserParam;
    //日期格式
    private String dateFormat;
    //单选或多选类型
    private Boolean single;
    //富文本
    private Boolean richEditor;
    //明细选择
    private Boolean submitSel;
    //数值类型
    private String typeShort;


    private List<FormOptionDto> optionDtoList;
    /**
     * formsource明细子表中的选项信息
     */
    private List<FormSourceFieldOptionDto> fieldOptionDtoList;
    private Map<String, String> configMap;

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

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public FormBrowserParam getBrowserParam() {
        return browserParam;
    }

    public void setBrowserParam(FormBrowserParam browserParam) {
        this.browserParam = browserParam;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    //单选配置
    public boolean isSingle() {
        return Boolean.TRUE.equals(single);
    }

    //单选配置
    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    /**
     * Returns the same value as isSingle, boxed, and never null, even when the field was set to
     * null through setSingle(Boolean).
     */
    public Boolean getSingle() {
        return Boolean.TRUE.equals(this.single);
    }

    /**
     * Accepts null; a null stored here reads back as false from both getters.
     */
    public void setSingle(Boolean single) {
        this.single = single;
    }

    public Boolean getRichEditor() {
        return richEditor;
    }

    public void setRichEditor(Boolean richEditor) {
        this.richEditor = richEditor;
    }

    public Boolean getSubmitSel() {
        return submitSel;
    }

    public void setSubmitSel(Boolean submitSel) {
        this.submitSel = submitSel;
    }

    public String getTypeShort() {
        return this.typeShort;
    }

    public void setTypeShort(String typeShort) {
        this.typeShort = typeShort;
    }

    public List<FormSourceFieldOptionDto> getFieldOptionDtoList() {
        return fieldOptionDtoList;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setFieldOptionDtoList(List<FormSourceFieldOptionDto> fieldOptionDtoList) {
        this.fieldOptionDtoList = fieldOptionDtoList;
    }

    public List<FormOptionDto> getOptionDtoList() {
        return optionDtoList;
    }

    public void setOptionDtoList(List<FormOptionDto> optionDtos) {
        this.optionDtoList = optionDtos;
    }

    public Map<String, String> getConfigMap() {
        return this.configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    /**
     * Each setter returns this so calls chain, and build() can be called more than once, each time
     * producing a new dto from the current values.
     */
    public static final class Builder {
        private String module;
        private String fieldId;
        private String fieldName;
        private String componentKey;
        private FormBrowserParam browserParam;
        private String dateFormat;
        /**
         * Primitive, so it is false when single() is never called.
         */
        private boolean single;
        private String subFormId;
        private List<FormOptionDto> optionDtoList;
        private List<FormSourceFieldOptionDto> fieldOptionDtoList;
        private Map<String, String> configMap;

        public static Builder aFormSourceFieldDto() {
            return new Builder();
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder fieldId(String fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder fieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder browserParam(FormBrowserParam browserParam) {
            this.browserParam = browserParam;
            return this;
        }

        public Builder dateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }

        /**
         * The Boolean is unboxed into the primitive field, so passing null throws
         * NullPointerException here.
         */
        public Builder single(Boolean single) {
            this.single = single;
            return this;
        }

        public Builder subFormId(String subFormId) {
            this.subFormId = subFormId;
            return this;
        }

        public Builder optionDtoList(List<FormOptionDto> optionDtoList) {
            this.optionDtoList = optionDtoList;
            return this;
        }

        public Builder fieldOptionDtoList(List<FormSourceFieldOptionDto> fieldOptionDtoList) {
            this.fieldOptionDtoList = fieldOptionDtoList;
            return this;
        }

        public Builder configMap(Map<String, String> configMap) {
            this.configMap = configMap;
            return this;
        }

        /**
         * Copies the collected values into a fresh dto, with module going to the setter inherited
         * from FormBaseRefParam. Passing the primitive single selects setSingle(boolean), so the
         * dto's single is always TRUE or FALSE and never null. The lists and the map are handed
         * over by reference and are shared between the builder and every dto it builds.
         */
        public FormSourceFieldDto build() {
            FormSourceFieldDto formSourceFieldDto = new FormSourceFieldDto();
            formSourceFieldDto.setModule(module);
            formSourceFieldDto.setFieldId(fieldId);
            formSourceFieldDto.setFieldName(fieldName);
            formSourceFieldDto.setComponentKey(componentKey);
            formSourceFieldDto.setBrowserParam(browserParam);
            formSourceFieldDto.setDateFormat(dateFormat);
            formSourceFieldDto.setSingle(single);
            formSourceFieldDto.setSubFormId(fieldId);
            formSourceFieldDto.setSubFormId(subFormId);
            formSourceFieldDto.setOptionDtoList(optionDtoList);
            formSourceFieldDto.setFieldOptionDtoList(fieldOptionDtoList);
            formSourceFieldDto.setConfigMap(configMap);
            return formSourceFieldDto;
        }
    }
}
