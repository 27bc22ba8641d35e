/*
 * Carries a form layout version together with its form, multi-layout data and timing entries, as
 * the object returned after a layout is initialised. A nested Builder collects each value, and
 * build() pushes them through the setters of this class and of FormLayoutVersionDto into a new
 * instance. convertToDtoBuilder turns a FormLayoutVersion entity into this DTO by feeding that
 * builder. Along the way it rebuilds the style and hands the form and multi-layout parts to those
 * DTOs' own converters.
 */
package com.zalmevel.common.form.dto.layout;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.style.FormStyleDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 布局详情
 *   初始化后返回的对象
 */
public class FormLayoutVersionInitDto extends FormLayoutVersionDto implements Serializable {

    /**
     * Fixed explicitly so serialised instances stay readable after recompiling; without it Java
     * derives the value from the class shape, and any member change would break deserialisation.
     */
    private static final long serialVersionUID = 411103688697534517L;
    private FormDto form;

    private FormLayoutMultipleDto formLayoutMultiple;

    /**
     * Starts as an empty map only for instances made with new. build() always passes the builder's
     * value through setCostTime, so a built instance holds null unless costTime(...) was called.
     */
    private Map<String,String> costTime = new HashMap<>();

    public FormDto getForm() {
        return form;
    }

    public void setForm(FormDto form) {
        this.form = form;
    }

    public FormLayoutMultipleDto getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultipleDto formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    public Map<String, String> getCostTime() {
        return costTime;
    }

    /**
     * Replaces the map reference outright rather than merging entries, and a null argument is
     * stored as is.
     */
    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    /**
     * Each setter stores its argument and returns the same builder for chaining. Fields never set
     * reach the DTO as null.
     */
    public static final class Builder {
        private Long id;
        private String name;
        private String describe;
        private List<PageLayoutEntity> pageLayouts;
        private FormStyleDto formStyle;
        private Object signContractFlowPoint;
        private Map<Long, JSONObject> fieldConfigs;
        private String multipleLayoutId;

        @Deprecated
        private Set<String> deleteFieldIds;

        private FormDto form;
        private FormLayoutMultipleDto formLayoutMultiple;
        private Map<String, String> costTime;
        private String updateTimeStamp;

        public Builder() {
        }

        /**
         * Static entry point that simply returns new Builder(); convertToDtoBuilder starts its
         * chain here.
         */
        public static Builder FormLayoutVersionInitDto() {
            return new Builder();
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder describe(String describe) {
            this.describe = describe;
            return this;
        }

        public Builder pageLayouts(List<PageLayoutEntity> pageLayouts) {
            this.pageLayouts = pageLayouts;
            return this;
        }

        public Builder formStyle(FormStyleDto formStyle) {
            this.formStyle = formStyle;
            return this;
        }

        public Builder signContractFlowPoint(Object signContractFlowPoint) {
            this.signContractFlowPoint = signContractFlowPoint;
            return this;
        }

        public Builder fieldConfigs(Map<Long, JSONObject> fieldConfigs) {
            this.fieldConfigs = fieldConfigs;
            return this;
        }

        public Builder multipleLayoutId(String multipleLayoutId) {
            this.multipleLayoutId = multipleLayoutId;
            return this;
        }

        /**
         * Still copied by build() and by convertToDtoBuilder despite the deprecation, so readers
         * of deleteFieldIds keep seeing the entity's set.
         */
        @Deprecated
        public Builder deleteFieldIds(Set<String> deleteFieldIds) {
            this.deleteFieldIds = deleteFieldIds;
            return this;
        }

        public Builder form(FormDto form) {
            this.form = form;
            return this;
        }

        public Builder formLayoutMultiple(FormLayoutMultipleDto formLayoutMultiple) {
            this.formLayoutMultiple = formLayoutMultiple;
            return this;
        }

        public Builder costTime(Map<String, String> costTime) {
            this.costTime = costTime;
            return this;
        }

        public Builder updateTimeStamp(String updateTimeStamp) {
            this.updateTimeStamp = updateTimeStamp;
            return this;
        }

        /**
         * Each call makes a new DTO, but the form, formLayoutMultiple and costTime references are
         * stored as given, so two builds from one builder share those objects.
         */
        public FormLayoutVersionInitDto build() {
            FormLayoutVersionInitDto formLayoutVersionInitDto = new FormLayoutVersionInitDto();
            formLayoutVersionInitDto.setId(id);
            formLayoutVersionInitDto.setName(name);
            formLayoutVersionInitDto.setDescribe(describe);
            formLayoutVersionInitDto.setPageLayouts(pageLayouts);
            formLayoutVersionInitDto.setFormStyle(formStyle);
            formLayoutVersionInitDto.setSignContractFlowPoint(signContractFlowPoint);
            formLayoutVersionInitDto.setFieldConfigs(fieldConfigs);
            formLayoutVersionInitDto.setMultipleLayoutId(multipleLayoutId);
            formLayoutVersionInitDto.setDeleteFieldIds(deleteFieldIds);
            formLayoutVersionInitDto.setForm(form);
            formLayoutVersionInitDto.setFormLayoutMultiple(formLayoutMultiple);
            formLayoutVersionInitDto.setCostTime(costTime);
            formLayoutVersionInitDto.setUpdateTimeStamp(updateTimeStamp);
            return formLayoutVersionInitDto;
        }
    }

    /**
     * Gives null for a null entity. signContractFlowPoint, fieldConfigs and costTime are never set
     * on this path, so they end up null in the result.
     */
    public static FormLayoutVersionInitDto convertToDtoBuilder(FormLayoutVersion layout) {
        if (layout != null) {
            // The style is rebuilt as a new FormStyleDto from four parts of the entity's style, or
            // left null when the entity has none. The update time becomes the text form of its
            // getTime() value, or null when it is missing.
            return FormLayoutVersionInitDto.Builder.FormLayoutVersionInitDto()
                .id(layout.getId())
                .name(layout.getName())
                .describe(layout.getDescribe())
                .pageLayouts(layout.getPageLayouts())
                .formStyle(layout.getFormStyle() == null ? null :
                    new FormStyleDto.Builder().styleConfig(layout.getFormStyle().getStyleConfig())
                        .styleDetail(layout.getFormStyle().getStyleDetail())
                        .formHeader(layout.getFormStyle().getFormHeader())
                        .styleFieldConfig(layout.getFormStyle().getStyleFieldConfig())
                        .build())
                .multipleLayoutId(layout.getMultipleLayoutId())
                .deleteFieldIds(layout.getDeleteFieldIds())
                .form(FormDto.convertToDtoBuilder(layout.getForm()))
                .updateTimeStamp(layout.getUpdateTime() == null ? null : (layout.getUpdateTime().getTime()+""))
                .formLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(layout.getFormLayoutMultiple()))
                .build();
        }
        // Callers that pass an absent layout receive null here and must check for it before
        // reading any field.
        return null;
    }
}
