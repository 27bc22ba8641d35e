/*
 * Converts a form layout version between the FormLayoutVersion entity and a serializable DTO. The
 * DTO holds a name and description, page layouts, style, a sign-contract flow point, per-field
 * config JSON, a multiple-layout id, a deprecated set of field ids, an update timestamp and four
 * per-field permission maps. A nested Builder fills all fields through the setters. Four static
 * converters each copy a different subset. convertToDto, convertToDtoSub and convertToDtoBuilder
 * go from entity to DTO, and convertToEntity goes back. All four return null for null input. The
 * three entity-to-DTO converters rebuild the style as a new FormStyleDto instead of reusing the
 * entity's style object.
 */
package com.zalmevel.common.form.dto.layout;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.style.FormStyleDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能说明：表单布局dto
 */
public class FormLayoutVersionDto implements Serializable {

    private static final long                               serialVersionUID = 5368255575527081935L;

    /**
     * Written to JSON as a string, so large ids survive JavaScript number precision on the client.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long                                            id;

    /**
     * 名称
     */
    private String                                          name;

    /**
     * 描述
     */
    private String                                          describe;

    /**
     * Every converter passes this list across as it is; the DTO side never copies it.
     */
    private List<PageLayoutEntity>                          pageLayouts;

    /**
     * In the entity-to-DTO converters this is a new FormStyleDto built from the entity style's
     * config, detail, header and field config, or null when the entity has no style.
     */
    private FormStyleDto                                    formStyle;

    /**
     * Typed as Object, so any value passes through unchanged. Only convertToDto and
     * convertToDtoSub copy it, and convertToEntity does not write it back.
     */
    private Object                                          signContractFlowPoint;

    /**
     * 字段配置信息
     */
    private Map<Long, JSONObject>                           fieldConfigs;

    /**
     * 多布局ID
     */
    private String                                          multipleLayoutId;

    /**
     * 待删除的字段id
     */
    @Deprecated
    private Set<String>                                     deleteFieldIds;

    /**
     * 最后一次更新的时间戳
     */
    private String                                          updateTimeStamp;

    /**
     * 字段关联角色可读属性
     */
    private Map<Long, Boolean>                              fieldReads;

    /**
     * 字段关联角色可编辑属性
     */
    private Map<Long, Boolean>                              fieldWrites;

    /**
     * 字段关联角色必填属性
     */
    private Map<Long, Boolean>                              fieldRequires;

    /**
     * 字段关联角色禁用属性
     */
    private Map<Long, Boolean>                              fieldDisableEdits;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<PageLayoutEntity> getPageLayouts() {
        return pageLayouts;
    }

    public void setPageLayouts(List<PageLayoutEntity> pageLayouts) {
        this.pageLayouts = pageLayouts;
    }

    public FormStyleDto getFormStyle() {
        return formStyle;
    }

    public void setFormStyle(FormStyleDto formStyle) {
        this.formStyle = formStyle;
    }

    public Object getSignContractFlowPoint() {
        return signContractFlowPoint;
    }

    public void setSignContractFlowPoint(Object signContractFlowPoint) {
        this.signContractFlowPoint = signContractFlowPoint;
    }

    /**
     * Of the four converters, only convertToDto fills this map; convertToDtoSub,
     * convertToDtoBuilder and convertToEntity leave it out.
     */
    public Map<Long, JSONObject> getFieldConfigs() {
        return fieldConfigs;
    }

    public void setFieldConfigs(Map<Long, JSONObject> fieldConfigs) {
        this.fieldConfigs = fieldConfigs;
    }

    public String getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(String multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    /**
     * Although deprecated, it is still copied by convertToDtoBuilder and convertToEntity, so
     * removing the field means changing both.
     */
    @Deprecated
    public Set<String> getDeleteFieldIds() {
        return deleteFieldIds;
    }

    @Deprecated
    public void setDeleteFieldIds(Set<String> deleteFieldIds) {
        this.deleteFieldIds = deleteFieldIds;
    }

    /**
     * Holds epoch milliseconds as a decimal string; for example, an update time of 1000 ms after
     * the epoch gives "1000". Only convertToDtoBuilder fills it, and convertToEntity does not read
     * it.
     */
    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    /**
     * The four permission maps for read, write, required and disable-edit are filled only by
     * convertToDto. convertToEntity never writes them back, so changes made to them on the DTO do
     * not reach the entity through that path.
     */
    public Map<Long, Boolean> getFieldReads() {
        return fieldReads;
    }

    public void setFieldReads(Map<Long, Boolean> fieldReads) {
        this.fieldReads = fieldReads;
    }

    public Map<Long, Boolean> getFieldWrites() {
        return fieldWrites;
    }

    public void setFieldWrites(Map<Long, Boolean> fieldWrites) {
        this.fieldWrites = fieldWrites;
    }

    public Map<Long, Boolean> getFieldRequires() {
        return fieldRequires;
    }

    public void setFieldRequires(Map<Long, Boolean> fieldRequires) {
        this.fieldRequires = fieldRequires;
    }

    public Map<Long, Boolean> getFieldDisableEdits() {
        return fieldDisableEdits;
    }

    public void setFieldDisableEdits(Map<Long, Boolean> fieldDisableEdits) {
        this.fieldDisableEdits = fieldDisableEdits;
    }

    /**
     * Each method stores its argument and returns this, so calls chain in any order. Anything
     * never set stays null and is passed as null by build().
     */
    public static final class Builder {
        private Long                                            id;
        private String                                          name;
        private String                                          describe;
        private List<PageLayoutEntity>                          pageLayouts;
        private FormStyleDto                                    formStyle;
        private Object                                          signContractFlowPoint;
        private Map<Long, JSONObject>                           fieldConfigs;
        private String                                          multipleLayoutId;
        /**
         * Kept deprecated in step with the outer field it feeds through build().
         */
        @Deprecated
        private Set<String>                                     deleteFieldIds;
        private String                                          updateTimeStamp;
        private Map<Long, Boolean>                              fieldReads;
        private Map<Long, Boolean>                              fieldWrites;
        private Map<Long, Boolean>                              fieldRequires;
        private Map<Long, Boolean>                              fieldDisableEdits;

        public Builder() {}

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

        @Deprecated
        public Builder deleteFieldIds(Set<String> deleteFieldIds) {
            this.deleteFieldIds = deleteFieldIds;
            return this;
        }

        public Builder updateTimeStamp(String updateTimeStamp) {
            this.updateTimeStamp = updateTimeStamp;
            return this;
        }
        public Builder fieldReads(Map<Long, Boolean> fieldReads) {
            this.fieldReads = fieldReads;
            return this;
        }

        public Builder fieldWrites(Map<Long, Boolean> fieldWrites) {
            this.fieldWrites = fieldWrites;
            return this;
        }

        public Builder fieldRequires(Map<Long, Boolean> fieldRequires) {
            this.fieldRequires = fieldRequires;
            return this;
        }

        public Builder fieldDisableEdits(Map<Long, Boolean> fieldDisableEdits) {
            this.fieldDisableEdits = fieldDisableEdits;
            return this;
        }

        /**
         * Builds a new DTO on each call and passes every collected value, null included, to its
         * setter. Lists and maps are handed over by reference, not copied.
         */
        public FormLayoutVersionDto build() {
            FormLayoutVersionDto formLayout = new FormLayoutVersionDto();
            formLayout.setId(id);
            formLayout.setName(name);
            formLayout.setDescribe(describe);
            formLayout.setPageLayouts(pageLayouts);
            formLayout.setFormStyle(formStyle);
            formLayout.setSignContractFlowPoint(signContractFlowPoint);
            formLayout.setFieldConfigs(fieldConfigs);
            formLayout.setMultipleLayoutId(multipleLayoutId);
            formLayout.setDeleteFieldIds(deleteFieldIds);
            formLayout.setUpdateTimeStamp(updateTimeStamp);
            formLayout.setFieldReads(fieldReads);
            formLayout.setFieldWrites(fieldWrites);
            formLayout.setFieldRequires(fieldRequires);
            formLayout.setFieldDisableEdits(fieldDisableEdits);
            return formLayout;
        }
    }

    /**
     * The fullest entity-to-DTO copy: id, page layouts, style, flow point, field configs,
     * multiple-layout id and the four permission maps. It leaves name, describe, deleteFieldIds
     * and updateTimeStamp null.
     */
    public static FormLayoutVersionDto convertToDto(FormLayoutVersion formLayout) {
        // getFormStyle() is called once for the null check and again for each of the four style
        // properties copied into the new FormStyleDto.
        return formLayout != null ? new FormLayoutVersionDto.Builder()
                .id(formLayout.getId())
                .pageLayouts(formLayout.getPageLayouts())
                .formStyle(formLayout.getFormStyle() == null ? null : new FormStyleDto.Builder()
                        .styleConfig(formLayout.getFormStyle().getStyleConfig())
                        .styleDetail(formLayout.getFormStyle().getStyleDetail())
                        .formHeader(formLayout.getFormStyle().getFormHeader())
                        .styleFieldConfig(formLayout.getFormStyle().getStyleFieldConfig())
                        .build())
                .signContractFlowPoint(formLayout.getSignContractFlowPoint())
                .fieldConfigs(formLayout.getFieldConfigs())
                .multipleLayoutId(formLayout.getMultipleLayoutId())
                .fieldReads(formLayout.getFieldReads())
                .fieldWrites(formLayout.getFieldWrites())
                .fieldRequires(formLayout.getFieldRequires())
                .fieldDisableEdits(formLayout.getFieldDisableEdits())
                .build() : null;
    }

    /**
     * A lighter copy: only id, page layouts, style, flow point and multiple-layout id. Field
     * configs, the permission maps, name, describe, deleteFieldIds and updateTimeStamp stay null.
     */
    public static FormLayoutVersionDto convertToDtoSub(FormLayoutVersion formLayout) {
        return formLayout != null ? new FormLayoutVersionDto.Builder()
                .id(formLayout.getId())
                .pageLayouts(formLayout.getPageLayouts())
                .formStyle(formLayout.getFormStyle() == null ? null : new FormStyleDto.Builder()
                        .styleConfig(formLayout.getFormStyle().getStyleConfig())
                        .styleDetail(formLayout.getFormStyle().getStyleDetail())
                        .formHeader(formLayout.getFormStyle().getFormHeader())
                        .styleFieldConfig(formLayout.getFormStyle().getStyleFieldConfig())
                        .build())
                .signContractFlowPoint(formLayout.getSignContractFlowPoint())
                .multipleLayoutId(formLayout.getMultipleLayoutId())
                .build() : null;
    }

    /**
     * Adds name, describe, deleteFieldIds and a string update timestamp, but drops the flow point,
     * field configs and permission maps. A null update time gives a null timestamp; otherwise
     * getTime() milliseconds are appended to "", so 1000 ms becomes "1000".
     */
    public static FormLayoutVersionDto convertToDtoBuilder(FormLayoutVersion formLayout) {
        return formLayout != null ? new FormLayoutVersionDto.Builder()
                .id(formLayout.getId())
                .name(formLayout.getName())
                .describe(formLayout.getDescribe())
                .pageLayouts(formLayout.getPageLayouts())
                .formStyle(formLayout.getFormStyle() == null ? null : new FormStyleDto.Builder()
                        .styleConfig(formLayout.getFormStyle().getStyleConfig())
                        .formHeader(formLayout.getFormStyle().getFormHeader())
                        .styleDetail(formLayout.getFormStyle().getStyleDetail())
                        .styleFieldConfig(formLayout.getFormStyle().getStyleFieldConfig())
                        .build())
                .multipleLayoutId(formLayout.getMultipleLayoutId())
                .deleteFieldIds(formLayout.getDeleteFieldIds())
                .updateTimeStamp(formLayout.getUpdateTime() == null ? null : formLayout.getUpdateTime().getTime() + "")
                .build() : null;
    }

    /**
     * Reverse conversion: copies id, name, describe, page layouts, multiple-layout id and
     * deleteFieldIds, and converts the style through FormStyleDto.convertToEntity. The flow point,
     * field configs, timestamp and the four permission maps are not written to the entity.
     */
    public static FormLayoutVersion convertToEntity(FormLayoutVersionDto formLayoutDto) {
        return formLayoutDto != null ? new FormLayoutVersion.Builder()
                .id(formLayoutDto.getId())
                .name(formLayoutDto.getName())
                .describe(formLayoutDto.getDescribe())
                .pageLayouts(formLayoutDto.getPageLayouts())
                .formStyle(FormStyleDto.convertToEntity(formLayoutDto.getFormStyle()))
                .multipleLayoutId(formLayoutDto.getMultipleLayoutId())
                .deleteFieldIds(formLayoutDto.getDeleteFieldIds())
                .build() : null;
    }

}
