/*
 * Carries the pieces of one composite layout entry: its JSON text alongside a JSONObject, a list
 * of editable components, a lookup map of components by string key, and the required, splitStr and
 * idFlag settings. Instances are made either with the no-arg constructor and setters or through
 * the nested Builder, whose build() copies each collected value into a new entity through those
 * same setters.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.EditableComponent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * No method here links json to jsonObject or components to componentMap; each is stored exactly as
 * given, so updating one does not update its counterpart.
 */
public class ComplexLayoutEntity implements Serializable {
    private static final long serialVersionUID = 8018616642780800108L;
    private String json;
    private List<EditableComponent> components;
    private Map<String, Component> componentMap;
    private JSONObject jsonObject;
    private boolean required;
    private String splitStr;
    private boolean idFlag;

    public boolean getIdFlag() {
        return idFlag;
    }

    public void setIdFlag(boolean idFlag) {
        this.idFlag = idFlag;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public List<EditableComponent> getComponents() {
        return components;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list are
     * visible through getComponents.
     */
    public void setComponents(List<EditableComponent> components) {
        this.components = components;
    }

    public Map<String, Component> getComponentMap() {
        return componentMap;
    }

    public void setComponentMap(Map<String, Component> componentMap) {
        this.componentMap = componentMap;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getSplitStr() {
        return splitStr;
    }

    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }

    /**
     * Collects values in its own fields and writes nothing to an entity until build(); unset
     * booleans stay false and unset references stay null.
     */
    public static final class Builder {
        private String json;
        private List<EditableComponent> components;
        private Map<String, Component> componentMap;
        private JSONObject jsonObject;
        private boolean required;
        private String splitStr;
        private boolean idFlag;

        /**
         * Static entry point equivalent to new Builder(), used to start a fluent chain such as
         * aComplexLayoutEntity().json(text).required(true).build().
         */
        public static Builder aComplexLayoutEntity() {
            return new Builder();
        }

        public Builder json(String json) {
            this.json = json;
            return this;
        }

        public Builder idFlag(boolean idFlag) {
            this.idFlag = idFlag;
            return this;
        }

        public Builder components(List<EditableComponent> components) {
            this.components = components;
            return this;
        }

        public Builder componentMap(Map<String, Component> componentMap) {
            this.componentMap = componentMap;
            return this;
        }

        public Builder jsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            return this;
        }

        public Builder required(boolean required) {
            this.required = required;
            return this;
        }

        public Builder splitStr(String splitStr) {
            this.splitStr = splitStr;
            return this;
        }

        /**
         * Creates a fresh entity on each call, so one Builder can produce several entities; they
         * all share the same list, map and JSONObject references that were passed to the Builder.
         */
        public ComplexLayoutEntity build() {
            ComplexLayoutEntity complexLayoutEntity = new ComplexLayoutEntity();
            complexLayoutEntity.setJson(json);
            complexLayoutEntity.setComponents(components);
            complexLayoutEntity.setComponentMap(componentMap);
            complexLayoutEntity.setJsonObject(jsonObject);
            complexLayoutEntity.setRequired(required);
            complexLayoutEntity.setSplitStr(splitStr);
            complexLayoutEntity.setIdFlag(idFlag);
            return complexLayoutEntity;
        }
    }
}
