/*
 * Carries the parameters of an option-field data request: field id, component key, template id,
 * option ids and a list of local FormOptionDto entries, on top of what FormBaseRefParam holds. The
 * nested Builder also takes a custom parameter map, which it passes to the inherited
 * setCustomParam because this class has no field of its own for it.
 */
package com.zalmevel.common.form.browser.data;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;
import java.util.Map;

public class FormOptionDataDto extends FormBaseRefParam {
    private static final long serialVersionUID = 8045065119667304089L;

    /**
     * 选择项字段id
     */
    private String fieldId;

    /**
     * 选择项组件标识
     */
    private String componentKey;

    /**
     * 选择项组件模板Id
     */
    private String templateId;

    /**
     * 本地选择项数据列表
     */
    private List<FormOptionDto> localOptionDtoList;

    /**
     * 选项id列表
     */
    private List<String> optionIdList;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    /**
     * Returns the stored list itself, not a copy, so it may be null when never set.
     */
    public List<FormOptionDto> getLocalOptionDtoList() {
        return localOptionDtoList;
    }

    public void setLocalOptionDtoList(List<FormOptionDto> localOptionDtoList) {
        this.localOptionDtoList = localOptionDtoList;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<String> getOptionIdList() {
        return optionIdList;
    }

    public void setOptionIdList(List<String> optionIdList) {
        this.optionIdList = optionIdList;
    }

    /**
     * Each setter stores its argument and returns the same builder, so calls chain; unset values
     * stay null in the built object.
     */
    public static final class Builder {
        private String fieldId;
        private String componentKey;
        private String templateId;
        private List<FormOptionDto> localOptionDtoList;
        private List<String> optionIdList;
        private Map<String, Object> customParam;

        /**
         * Same as new Builder(), which the implicit public constructor also allows.
         */
        public static Builder aFormOptionDataDto() { return new Builder(); }

        public Builder fieldId(String fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder templateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder localOptionDtoList(List<FormOptionDto> localOptionDtoList) {
            this.localOptionDtoList = localOptionDtoList;
            return this;
        }

        public Builder optionIdList(List<String> optionIdList) {
            this.optionIdList = optionIdList;
            return this;
        }

        /**
         * Only this builder value goes to the parent class; the other five land in fields of
         * FormOptionDataDto.
         */
        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Builds a fresh DTO on each call; lists and the map are handed over by reference, so
         * changing a list after build also changes what DTOs already built see.
         */
        public FormOptionDataDto build() {
            FormOptionDataDto formOptionDataDto = new FormOptionDataDto();
            formOptionDataDto.setFieldId(fieldId);
            formOptionDataDto.setComponentKey(componentKey);
            formOptionDataDto.setTemplateId(templateId);
            formOptionDataDto.setLocalOptionDtoList(localOptionDtoList);
            formOptionDataDto.setOptionIdList(optionIdList);
            formOptionDataDto.setCustomParam(customParam);
            return formOptionDataDto;
        }
    }
}
