/*
 * Holds the inputs for working with one form field's related data: the field id and its component,
 * a lookup map of components, one related object and a map of them by Long key, the related data
 * tables, and the form data details. It is a mutable bean whose seven properties are plain
 * getter/setter pairs that neither check nor default anything, so any property never set reads as
 * null. The nested Builder collects the same seven values through chained calls and copies them
 * into a new instance in build(). Code can either fill the bean step by step or assemble it in one
 * expression.
 */
package com.zalmevel.common.form.data.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateObject;

import java.util.List;
import java.util.Map;

/**
 * Extends FormBaseRefParam, so each instance also carries whatever that parent declares; neither
 * the setters here nor the Builder below touch those inherited values.
 */
public class FdRelateDataDto extends FormBaseRefParam {

    private String fieldId;

    private Component fieldComponent;

    /**
     * Components keyed by String; the map is stored by reference, so changes the caller makes to
     * it afterwards show through getComponentMap.
     */
    private Map<String, Component> componentMap;

    private RelateObject relateObject;

    /**
     * Related objects keyed by Long, also held by reference rather than copied.
     */
    private Map<Long, RelateObject> relateObjectMap;

    private List<RelateDataTable> relateDataTables;

    private List<FormDataDetail> dataDetails;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public Component getFieldComponent() {
        return fieldComponent;
    }

    public void setFieldComponent(Component fieldComponent) {
        this.fieldComponent = fieldComponent;
    }

    public Map<String, Component> getComponentMap() {
        return componentMap;
    }

    public void setComponentMap(Map<String, Component> componentMap) {
        this.componentMap = componentMap;
    }

    public RelateObject getRelateObject() {
        return relateObject;
    }

    public void setRelateObject(RelateObject relateObject) {
        this.relateObject = relateObject;
    }

    public Map<Long, RelateObject> getRelateObjectMap() {
        return relateObjectMap;
    }

    public void setRelateObjectMap(Map<Long, RelateObject> relateObjectMap) {
        this.relateObjectMap = relateObjectMap;
    }

    public List<RelateDataTable> getRelateDataTables() {
        return relateDataTables;
    }

    public void setRelateDataTables(List<RelateDataTable> relateDataTables) {
        this.relateDataTables = relateDataTables;
    }

    public List<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }


    /**
     * Fluent builder in which each method stores its argument and returns the same Builder. Calls
     * can therefore chain in any order, and a second call for the same property replaces the first
     * value.
     */
    public static final class Builder {
        private String fieldId;
        private Component fieldComponent;
        private Map<String, Component> componentMap;
        private RelateObject relateObject;
        private Map<Long, RelateObject> relateObjectMap;
        private List<RelateDataTable> relateDataTables;
        private List<FormDataDetail> dataDetails;

        public static Builder aFdRelateDataDto() {
            return new Builder();
        }

        public Builder fieldId(String fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder fieldComponent(Component fieldComponent) {
            this.fieldComponent = fieldComponent;
            return this;
        }

        public Builder componentMap(Map<String, Component> componentMap) {
            this.componentMap = componentMap;
            return this;
        }

        public Builder relateObject(RelateObject relateObject) {
            this.relateObject = relateObject;
            return this;
        }

        public Builder relateObjectMap(Map<Long, RelateObject> relateObjectMap) {
            this.relateObjectMap = relateObjectMap;
            return this;
        }

        public Builder relateDataTables(List<RelateDataTable> relateDataTables) {
            this.relateDataTables = relateDataTables;
            return this;
        }

        public Builder dataDetails(List<FormDataDetail> dataDetails) {
            this.dataDetails = dataDetails;
            return this;
        }

        /**
         * Creates a new DTO on each call and copies the seven values through the setters. Calling
         * build twice gives two objects that share the same map and list instances, so adding an
         * element to getDataDetails() on one also shows on the other.
         */
        public FdRelateDataDto build() {
            FdRelateDataDto fdRelateDataDto = new FdRelateDataDto();
            fdRelateDataDto.setFieldId(fieldId);
            fdRelateDataDto.setFieldComponent(fieldComponent);
            fdRelateDataDto.setComponentMap(componentMap);
            fdRelateDataDto.setRelateObject(relateObject);
            fdRelateDataDto.setRelateObjectMap(relateObjectMap);
            fdRelateDataDto.setRelateDataTables(relateDataTables);
            fdRelateDataDto.setDataDetails(dataDetails);
            return fdRelateDataDto;
        }
    }
}
