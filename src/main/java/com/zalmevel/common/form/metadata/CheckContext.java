/*
 * Holds one form field's cell content together with the lookup data a check step can read: option
 * lists, a split string, a cascader map, a relate-data map, a file-object map and flags. The
 * nested Builder gathers these values and then copies them into a new instance through the public
 * setters. Those setters stay public, so any holder of an instance can still change it after
 * build(). Lists and maps are stored by reference and are never copied.
 */
package com.zalmevel.common.form.metadata;

import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.eteams.file.client.file.FileObj;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization writes each non-transient field, so any type added as a field here must
 * itself be serializable for writing to succeed.
 */
public class CheckContext implements Serializable {

    /**
     * Keeping this value fixed lets a stream written earlier still be read after compatible field
     * changes. Changing it makes existing streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5270108376594579815L;

    private SimpleFormField simpleFormField;
    private String content;

    private String splitStr;
    private List<Option> optionList;

    /**
     * A primitive boolean, so it reads false when no value was ever set.
     */
    private boolean importDuplicateDataFlag;
    private List<Option> treeOptionList;

    private List<String> complexOptCons;

    private String parent;
    /**
     * A boxed Integer, so null means unset and stays distinct from index 0.
     */
    private Integer comboIndex;

    private Map<String, String> cascaderDataMap;

    private Map<String, RelateData> relateDataMap;
    private Map<String, FileObj> fileObjMap;
    /**
     * Like the import flag, this is primitive and defaults to false, unlike the reference fields,
     * which default to null.
     */
    private boolean required;

    /**
     * The getter keeps the get prefix rather than the is prefix, and callers depend on that exact
     * name.
     */
    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public SimpleFormField getSimpleFormField() {
        return this.simpleFormField;
    }

    public void setSimpleFormField(SimpleFormField simpleFormField) {
        this.simpleFormField = simpleFormField;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSplitStr() {
        return this.splitStr;
    }

    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }

    public List<Option> getOptionList() {
        return this.optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    public List<Option> getTreeOptionList() {
        return this.treeOptionList;
    }

    public void setTreeOptionList(List<Option> treeOptionList) {
        this.treeOptionList = treeOptionList;
    }

    public List<String> getComplexOptCons() {
        return this.complexOptCons;
    }

    public void setComplexOptCons(List<String> complexOptCons) {
        this.complexOptCons = complexOptCons;
    }

    public String getParent() {
        return this.parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Returns false unless a caller or build() set it to true.
     */
    public boolean getImportDuplicateDataFlag() {
        return this.importDuplicateDataFlag;
    }

    public void setImportDuplicateDataFlag(boolean importDuplicateDataFlag) {
        this.importDuplicateDataFlag = importDuplicateDataFlag;
    }

    public Integer getComboIndex() {
        return this.comboIndex;
    }

    public void setComboIndex(Integer comboIndex) {
        this.comboIndex = comboIndex;
    }

    public Map<String, String> getCascaderDataMap() {
        return this.cascaderDataMap;
    }

    public void setCascaderDataMap(Map<String, String> cascaderDataMap) {
        this.cascaderDataMap = cascaderDataMap;
    }

    public Map<String, RelateData> getRelateDataMap() {
        return this.relateDataMap;
    }

    public void setRelateDataMap(Map<String, RelateData> relateDataMap) {
        this.relateDataMap = relateDataMap;
    }

    public Map<String, FileObj> getFileObjMap() {
        return this.fileObjMap;
    }

    public void setFileObjMap(Map<String, FileObj> fileObjMap) {
        this.fileObjMap = fileObjMap;
    }

    /**
     * The Builder mirrors every field of the outer class. A new field needs a builder field, a
     * chaining setter, an outer setter and a line in build(), or its value is silently dropped.
     */
    public static final class Builder {

        private SimpleFormField simpleFormField;
        private String content;
        private String splitStr;
        private List<Option> optionList;
        private boolean importDuplicateDataFlag;
        private String parent;
        private Integer comboIndex;
        private Map<String, String> cascaderDataMap;
        private Map<String, RelateData> relateDataMap;
        private Map<String, FileObj> fileObjMap;
        private List<Option> treeOptionList;

        private List<String> complexOptCons;

        private boolean required;

        /**
         * The private constructor means code outside CheckContext can only get a builder through
         * builder().
         */
        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Each builder setter overwrites the stored value and returns the same builder for
         * chaining. If a setter is called twice, the last value wins.
         */
        public Builder simpleFormField(SimpleFormField simpleFormField) {
            this.simpleFormField = simpleFormField;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder splitStr(String splitStr) {
            this.splitStr = splitStr;
            return this;
        }

        public Builder optionList(List<Option> optionList) {
            this.optionList = optionList;
            return this;
        }

        public Builder importDuplicateDataFlag(boolean importDuplicateDataFlag) {
            this.importDuplicateDataFlag = importDuplicateDataFlag;
            return this;
        }

        public Builder parent(String parent) {
            this.parent = parent;
            return this;
        }

        public Builder comboIndex(Integer comboIndex) {
            this.comboIndex = comboIndex;
            return this;
        }

        public Builder cascaderDataMap(Map<String, String> cascaderDataMap) {
            this.cascaderDataMap = cascaderDataMap;
            return this;
        }

        public Builder relateDataMap(Map<String, RelateData> relateDataMap) {
            this.relateDataMap = relateDataMap;
            return this;
        }

        public Builder fileObjMap(Map<String, FileObj> fileObjMap) {
            this.fileObjMap = fileObjMap;
            return this;
        }

        public Builder required(boolean required) {
            this.required = required;
            return this;
        }

        public Builder complexOptCons(List<String> complexOptCons) {
            this.complexOptCons = complexOptCons;
            return this;
        }

        public Builder treeOptionList(List<Option> treeOptionList) {
            this.treeOptionList = treeOptionList;
            return this;
        }

        /**
         * Each call creates a fresh CheckContext from the builder's current values. Any value
         * never given stays null, or false for the two booleans. Reusing one builder yields
         * contexts that share the same list and map objects, so a change made through one is
         * visible through the others.
         */
        public CheckContext build() {
            CheckContext checkContext = new CheckContext();
            checkContext.setSimpleFormField(simpleFormField);
            checkContext.setContent(content);
            checkContext.setSplitStr(splitStr);
            checkContext.setOptionList(optionList);
            checkContext.setImportDuplicateDataFlag(importDuplicateDataFlag);
            checkContext.setParent(parent);
            checkContext.setComboIndex(comboIndex);
            checkContext.setCascaderDataMap(cascaderDataMap);
            checkContext.setRelateDataMap(relateDataMap);
            checkContext.setFileObjMap(fileObjMap);
            checkContext.setRequired(required);
            checkContext.setComplexOptCons(complexOptCons);
            // The setter calls are independent assignments, so their order does not affect the
            // result.
            checkContext.setTreeOptionList(treeOptionList);
            return checkContext;
        }
    }
}
