/*
 * Describes one business field definition: name and description, a value key, the scenarios it
 * applies to, value and view types, scenario orders, events, browser parameter, options,
 * definition and view config strings, related match fields and an authority config map, plus
 * formField and delete flags and a module. Instances are filled through setters or assembled by
 * the nested Builder, whose chainable setters collect values and whose build() copies them into a
 * new object; buildDict sets three of them and builds at once. Being Serializable, every non-null
 * value it holds must itself be serializable for Java serialization to succeed.
 */
package com.zalmevel.common.form.biz;

import com.zalmevel.common.form.biz.enums.BusinessOrderTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BusinessField implements Serializable {
    /**
     * Fixed stream identifier; changing it makes previously serialized instances unreadable by
     * this class.
     */
    private static final long serialVersionUID = -5066073577524531100L;
    private String name;
    private String desc;
    /**
     * Free-form string; buildDict writes it as the decimal text of a Long id.
     */
    private String valueKey;
    /**
     * A list, so one field can serve several scenarios; null and empty are both possible since
     * nothing here sets a default.
     */
    private List<BusinessScenarioEnum> scenarios;
    /**
     * valueType and viewType are single enum values, unlike scenarios; buildDict always sets
     * viewType to OPTION.
     */
    private BusinessValueTypeEnum valueType;
    private BusinessViewTypeEnum viewType;
    /**
     * These scenario values are independent fields; nothing in this class ties an entry of one
     * list to an entry of scenarios or checks their lengths.
     */
    private List<BusinessOrderTypeEnum> scenarioOrders;
    private List<String> scenarioEvents;
    private BusinessBrowserParam scenarioBrowserParam;
    private List<BusinessFieldOption> scenarioFieldOptions;
    /**
     * Both config values are plain strings; buildDict stores its entityParam argument here
     * unchanged.
     */
    private String scenarioDefConfigParam;
    private String scenarioViewConfigParam;
    /**
     * Both flags default to false; the Builder has no setter for them, so only the setters on this
     * class change them.
     */
    private boolean formField;
    private boolean delete;
    /**
     * Nests further BusinessField objects, so a definition can form a tree; each nested field
     * carries its own full set of values.
     */
    private List<BusinessField> scenarioRelateMatchFields;
    /**
     * Keyed by string with arbitrary Object values that this class never reads; Java serialization
     * of the field needs every value in it to be serializable.
     */
    private Map<String, Object> scenarioFieldAuthorityConfig;
    /**
     * Like the two flags, module is set only through setModule, never by the Builder.
     */
    private String module;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BusinessScenarioEnum> getScenarios() {
        return scenarios;
    }

    public void setScenarios(List<BusinessScenarioEnum> scenarios) {
        this.scenarios = scenarios;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<BusinessOrderTypeEnum> getScenarioOrders() {
        return scenarioOrders;
    }

    public void setScenarioOrders(List<BusinessOrderTypeEnum> scenarioOrders) {
        this.scenarioOrders = scenarioOrders;
    }

    public BusinessValueTypeEnum getValueType() {
        return valueType;
    }

    public void setValueType(BusinessValueTypeEnum valueType) {
        this.valueType = valueType;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public List<String> getScenarioEvents() {
        return scenarioEvents;
    }

    public void setScenarioEvents(List<String> scenarioEvents) {
        this.scenarioEvents = scenarioEvents;
    }

    public BusinessViewTypeEnum getViewType() {
        return viewType;
    }

    public void setViewType(BusinessViewTypeEnum viewType) {
        this.viewType = viewType;
    }

    public BusinessBrowserParam getScenarioBrowserParam() {
        return scenarioBrowserParam;
    }

    public void setScenarioBrowserParam(BusinessBrowserParam scenarioBrowserParam) {
        this.scenarioBrowserParam = scenarioBrowserParam;
    }

    public List<BusinessFieldOption> getScenarioFieldOptions() {
        return scenarioFieldOptions;
    }

    public void setScenarioFieldOptions(List<BusinessFieldOption> scenarioFieldOptions) {
        this.scenarioFieldOptions = scenarioFieldOptions;
    }

    public String getScenarioDefConfigParam() {
        return scenarioDefConfigParam;
    }

    public void setScenarioDefConfigParam(String scenarioDefConfigParam) {
        this.scenarioDefConfigParam = scenarioDefConfigParam;
    }

    public String getScenarioViewConfigParam() {
        return scenarioViewConfigParam;
    }

    public void setScenarioViewConfigParam(String scenarioViewConfigParam) {
        this.scenarioViewConfigParam = scenarioViewConfigParam;
    }

    public List<BusinessField> getScenarioRelateMatchFields() {
        return scenarioRelateMatchFields;
    }

    public void setScenarioRelateMatchFields(List<BusinessField> scenarioRelateMatchFields) {
        this.scenarioRelateMatchFields = scenarioRelateMatchFields;
    }

    public Map<String, Object> getScenarioFieldAuthorityConfig() {
        return scenarioFieldAuthorityConfig;
    }

    public void setScenarioFieldAuthorityConfig(Map<String, Object> scenarioFieldAuthorityConfig) {
        this.scenarioFieldAuthorityConfig = scenarioFieldAuthorityConfig;
    }

    /**
     * Named getFormField rather than isFormField; bean tools still read it as boolean property
     * formField.
     */
    public boolean getFormField() {
        return formField;
    }

    public void setFormField(boolean formField) {
        this.formField = formField;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Each setter stores its argument, replaces any earlier value, and returns this builder so
     * calls can be chained.
     */
    public static class Builder {
        private String name;
        private String desc;
        private String valueKey;
        private List<BusinessScenarioEnum> scenarios;
        private BusinessValueTypeEnum valueType;
        private BusinessViewTypeEnum viewType;
        private List<BusinessOrderTypeEnum> scenarioOrders;
        private List<String> scenarioEvents;
        private BusinessBrowserParam scenarioBrowserParam;
        private List<BusinessFieldOption> scenarioFieldOptions;
        private String scenarioDefConfigParam;
        private String scenarioViewConfigParam;
        private List<BusinessField> scenarioRelateMatchFields;
        private Map<String, Object> scenarioFieldAuthorityConfig;

        /**
         * Static entry point equivalent to new Builder(); all values start null.
         */
        public static Builder aBusinessField() {
            return new Builder();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder valueKey(String valueKey) {
            this.valueKey = valueKey;
            return this;
        }

        public Builder scenarios(List<BusinessScenarioEnum> scenarios) {
            this.scenarios = scenarios;
            return this;
        }

        public Builder valueType(BusinessValueTypeEnum valueType) {
            this.valueType = valueType;
            return this;
        }

        public Builder viewType(BusinessViewTypeEnum viewType) {
            this.viewType = viewType;
            return this;
        }

        public Builder scenarioOrders(List<BusinessOrderTypeEnum> scenarioOrders) {
            this.scenarioOrders = scenarioOrders;
            return this;
        }

        public Builder scenarioEvents(List<String> scenarioEvents) {
            this.scenarioEvents = scenarioEvents;
            return this;
        }

        public Builder scenarioBrowserParam(BusinessBrowserParam scenarioBrowserParam) {
            this.scenarioBrowserParam = scenarioBrowserParam;
            return this;
        }

        public Builder scenarioFieldOptions(List<BusinessFieldOption> scenarioFieldOptions) {
            this.scenarioFieldOptions = scenarioFieldOptions;
            return this;
        }

        public Builder scenarioDefConfigParam(String scenarioDefConfigParam) {
            this.scenarioDefConfigParam = scenarioDefConfigParam;
            return this;
        }

        public Builder scenarioViewConfigParam(String scenarioViewConfigParam) {
            this.scenarioViewConfigParam = scenarioViewConfigParam;
            return this;
        }

        public Builder scenarioRelateMatchFields(List<BusinessField> scenarioRelateMatchFields) {
            this.scenarioRelateMatchFields = scenarioRelateMatchFields;
            return this;
        }

        public Builder scenarioFieldAuthorityConfig(Map<String, Object> scenarioFieldAuthorityConfig) {
            this.scenarioFieldAuthorityConfig = scenarioFieldAuthorityConfig;
            return this;
        }

        /**
         * A dictionary field: its value key is the report field's id, it is viewed as options and
         * keeps the component's settings as its definition config.
         */
        public BusinessField buildDict(Long reportFieldId, String entityParam) {
            // The null check keeps a missing id as a null key, because String.valueOf on a null
            // Long would give the text null instead. For id 42 the key becomes "42". Because the
            // chained calls write into this builder, any earlier valueKey, viewType or definition
            // config is replaced, and those values persist for later build calls on the same
            // builder.
            return valueKey(reportFieldId == null ? null : String.valueOf(reportFieldId))
                    .viewType(BusinessViewTypeEnum.OPTION).scenarioDefConfigParam(entityParam).build();
        }

        /**
         * Copies all fourteen builder values into a new BusinessField on each call; formField and
         * delete stay false and module stays null. Lists and maps are handed over by reference, so
         * objects built from one builder share them.
         */
        public BusinessField build() {
            BusinessField businessField = new BusinessField();
            businessField.setName(name);
            businessField.setDesc(desc);
            businessField.setValueKey(valueKey);
            businessField.setScenarios(scenarios);
            businessField.setValueType(valueType);
            businessField.setViewType(viewType);
            businessField.setScenarioOrders(scenarioOrders);
            businessField.setScenarioEvents(scenarioEvents);
            businessField.setScenarioBrowserParam(scenarioBrowserParam);
            businessField.setScenarioFieldOptions(scenarioFieldOptions);
            businessField.setScenarioDefConfigParam(scenarioDefConfigParam);
            businessField.setScenarioViewConfigParam(scenarioViewConfigParam);
            businessField.setScenarioRelateMatchFields(scenarioRelateMatchFields);
            businessField.setScenarioFieldAuthorityConfig(scenarioFieldAuthorityConfig);
            return businessField;
        }
    }
}
