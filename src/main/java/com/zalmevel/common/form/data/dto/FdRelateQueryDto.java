/*
 * Holds the parameters of a related-data query: the ids of the objects to look up, in Long and
 * String form, form data options, related fields and tables, the relating component and its field
 * id, an attendance filter, several flags, and form and app ids. It is a mutable bean with
 * getter/setter pairs that store values as given and validate nothing. The nested Builder gathers
 * values through chained calls. Its build() pushes them into a new instance through the setters
 * and also passes a module value to the inherited setModule. Unset primitive flags read false and
 * every other unset property reads null.
 */
package com.zalmevel.common.form.data.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.teams.attend.entity.vo.AttendFilterVo;

import java.util.List;

/**
 * Inherits from FormBaseRefParam; getFormId below overrides the parent's accessor with this
 * class's own field.
 */
public class FdRelateQueryDto extends FormBaseRefParam {


    /**
     * Pins the serialized form's version; changing it makes instances serialized under the old
     * value fail to deserialize with Java serialization.
     */
    private static final long serialVersionUID = 7554926369881245540L;

    /**
     * Object ids as Long; objectStrIds below carries ids as String, and the class keeps no link
     * between the two lists.
     */
    private List<Long> objectIds;

    private List<FormDataOption> dataOptions;

    private List<String> objectStrIds;

    private Long formDataId;

    private List<RelateField> relateFields;

    private List<RelateDataTable> relateDataTables;

    private String entityType;

    /**
     * Primitive flag exposed as a bean property named "new": it is read through isNew() and
     * written through setNew, and it defaults to false.
     */
    private boolean isNew;

    private AttendFilterVo attendFilterVo;

    private Component relateComponent;

    private String relateComponentFieldId;

    /**
     * Boxed Boolean, so it has three states; when never set, isFixed() returns null rather than
     * false.
     */
    private Boolean fixed;

    /**
     * Filled only through setFieldIdList; the Builder has no matching field, so an instance from
     * build() always starts with this null.
     */
    private List<String> fieldIdList;

    /**
     * Primitive flag read through getTaskType() rather than an is-prefixed getter; it defaults to
     * false.
     */
    private boolean taskType;

    /**
     * Spelled with a lower-case k here and in its accessors, while the Builder's method is
     * componentKey; build() bridges the two names.
     */
    private String componentkey;

    private Long formId;

    private Long appId;

    private SimpleFormField simpleFormField;

    public String getRelateComponentFieldId() {
        return relateComponentFieldId;
    }

    public void setRelateComponentFieldId(String relateComponentFieldId) {
        this.relateComponentFieldId = relateComponentFieldId;
    }

    public List<Long> getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(List<Long> objectIds) {
        this.objectIds = objectIds;
    }

    public List<String> getObjectStrIds() {
        return objectStrIds;
    }

    public void setObjectStrIds(List<String> objectStrIds) {
        this.objectStrIds = objectStrIds;
    }

    public List<FormDataOption> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(List<FormDataOption> dataOptions) {
        this.dataOptions = dataOptions;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public List<RelateField> getRelateFields() {
        return relateFields;
    }

    public void setRelateFields(List<RelateField> relateFields) {
        this.relateFields = relateFields;
    }

    public List<RelateDataTable> getRelateDataTables() {
        return relateDataTables;
    }

    public void setRelateDataTables(List<RelateDataTable> relateDataTables) {
        this.relateDataTables = relateDataTables;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public AttendFilterVo getAttendFilterVo() {
        return attendFilterVo;
    }

    public void setAttendFilterVo(AttendFilterVo attendFilterVo) {
        this.attendFilterVo = attendFilterVo;
    }

    public Component getRelateComponent() {
        return relateComponent;
    }

    public void setRelateComponent(Component relateComponent) {
        this.relateComponent = relateComponent;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it, for example in an if condition, throws
     * NullPointerException when fixed was never set.
     */
    public Boolean isFixed() {
        return fixed;
    }

    public void setFixed(Boolean fixed) {
        this.fixed = fixed;
    }

    public List<String> getFieldIdList() {
        return fieldIdList;
    }

    public void setFieldIdList(List<String> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    public boolean getTaskType() {
        return taskType;
    }

    public void setTaskType(boolean taskType) {
        this.taskType = taskType;
    }

    public String getComponentkey() {
        return componentkey;
    }

    public void setComponentkey(String componentkey) {
        this.componentkey = componentkey;
    }

    /**
     * Overrides the parent's getFormId to return this class's own formId field, so the value given
     * to setFormId here is what callers holding the parent type read.
     */
    @Override
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public SimpleFormField getSimpleFormField() {
        return simpleFormField;
    }

    public void setSimpleFormField(SimpleFormField simpleFormField) {
        this.simpleFormField = simpleFormField;
    }

    /**
     * Chainable builder for the query DTO. Each method stores its argument and returns the same
     * Builder. Besides the DTO's own fields, it also holds a module value that this class has no
     * field for.
     */
    public static final class Builder {
        private List<Long> objectIds;
        private List<String> objectStrIds;
        private Long formDataId;
        private List<RelateField> relateFields;
        private List<RelateDataTable> relateDataTables;
        private String entityType;
        private boolean isNew;
        private AttendFilterVo attendFilterVo;
        private Component relateComponent;

        private String relateComponentFieldId;

        private List<FormDataOption> dataOptions;
        private Boolean fixed;

        private boolean taskType;

        private String componentKey;

        /**
         * Not stored on this class; build() hands it to the setModule inherited from
         * FormBaseRefParam.
         */
        private String module;

        private Long formId;

        private Long appId;

        private SimpleFormField simpleFormField;

        /**
         * Static entry point that returns a fresh, empty Builder; all values start at false or
         * null.
         */
        public static Builder aFdRelateInnerDto() {
            return new Builder();
        }

        public Builder objectIds(List<Long> objectIds) {
            this.objectIds = objectIds;
            return this;
        }

        public Builder objectStrIds(List<String> objectStrIds) {
            this.objectStrIds = objectStrIds;
            return this;
        }

        public Builder formDataId(Long formDataId) {
            this.formDataId = formDataId;
            return this;
        }

        public Builder relateFields(List<RelateField> relateFields) {
            this.relateFields = relateFields;
            return this;
        }

        public Builder relateDataTables(List<RelateDataTable> relateDataTables) {
            this.relateDataTables = relateDataTables;
            return this;
        }

        public Builder entityType(String entityType) {
            this.entityType = entityType;
            return this;
        }

        public Builder isNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public Builder attendFilterVo(AttendFilterVo attendFilterVo) {
            this.attendFilterVo = attendFilterVo;
            return this;
        }

        public Builder relateComponent(Component relateComponent) {
            this.relateComponent = relateComponent;
            return this;
        }

        public Builder relateComponentFieldId(String relateComponentFieldId) {
            this.relateComponentFieldId = relateComponentFieldId;
            return this;
        }

        public Builder dataOptions(List<FormDataOption> dataOptions) {
            this.dataOptions = dataOptions;
            return this;
        }

        public Builder fixed(Boolean fixed) {
            this.fixed = fixed;
            return this;
        }

        public Builder taskType(boolean taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder appId(Long appId) {
            this.appId = appId;
            return this;
        }

        public Builder simpleFormField(SimpleFormField simpleFormField) {
            this.simpleFormField = simpleFormField;
            return this;
        }

        /**
         * Creates a new DTO on each call and copies every builder value through the matching
         * setter. Lists and objects are passed by reference, so two DTOs built from one Builder
         * share them.
         */
        public FdRelateQueryDto build() {
            FdRelateQueryDto fdRelateQueryDto = new FdRelateQueryDto();
            fdRelateQueryDto.setNew(isNew);
            // Routes module into the parent's state, since this class declares no module field of
            // its own.
            fdRelateQueryDto.setModule(module);
            fdRelateQueryDto.setFixed(fixed);
            fdRelateQueryDto.setTaskType(taskType);
            // The builder's componentKey lands in the lower-case-k componentkey property.
            fdRelateQueryDto.setComponentkey(componentKey);
            fdRelateQueryDto.setObjectIds(objectIds);
            fdRelateQueryDto.setObjectStrIds(objectStrIds);
            fdRelateQueryDto.setFormDataId(formDataId);
            fdRelateQueryDto.setRelateFields(relateFields);
            fdRelateQueryDto.setRelateDataTables(relateDataTables);
            fdRelateQueryDto.setEntityType(entityType);
            fdRelateQueryDto.setAttendFilterVo(attendFilterVo);
            fdRelateQueryDto.setRelateComponent(relateComponent);
            fdRelateQueryDto.setDataOptions(dataOptions);
            fdRelateQueryDto.setFormId(formId);
            fdRelateQueryDto.setAppId(appId);
            fdRelateQueryDto.setRelateComponentFieldId(relateComponentFieldId);
            fdRelateQueryDto.setSimpleFormField(simpleFormField);
            return fdRelateQueryDto;
        }
    }
}
