/*
 * Wraps one business record: a data id and a form data id, both strings, a map of BusinessValue
 * entries keyed by string, and a free-form custom parameter map. The public constructors and the
 * static createBusinessData overloads take the same argument sets, each factory delegating to its
 * matching constructor; customParam is set only through its setter.
 */
package com.zalmevel.common.form.biz;

import java.io.Serializable;
import java.util.Map;

public class BusinessData implements Serializable {
    private static final long serialVersionUID = 2734829395548427735L;

    private String dataId;
    private String formDataId;
    private Map<String, BusinessValue> valueMap;
    private Map<String, Object> customParam;

    public BusinessData() {
    }

    /**
     * Private, so a record with only a value map is built through createBusinessData(valueMap);
     * both ids stay null.
     */
    private BusinessData(Map<String, BusinessValue> valueMap) {
        this.valueMap = valueMap;
    }

    /**
     * Maps are stored by reference, so later changes to the caller's map show through getValueMap.
     */
    public BusinessData(String dataId, Map<String, BusinessValue> valueMap) {
        this.dataId = dataId;
        this.valueMap = valueMap;
    }

    public BusinessData(String dataId, String formDataId, Map<String, BusinessValue> valueMap) {
        this.dataId = dataId;
        this.formDataId = formDataId;
        this.valueMap = valueMap;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public Map<String, BusinessValue> getValueMap() {
        return valueMap;
    }

    public void setValueMap(Map<String, BusinessValue> valueMap) {
        this.valueMap = valueMap;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public static BusinessData createBusinessData(Map<String, BusinessValue> valueMap) {
        return new BusinessData(valueMap);
    }

    public static BusinessData createBusinessData(String dataId, Map<String, BusinessValue> valueMap) {
        return new BusinessData(dataId, valueMap);
    }

    public static BusinessData createBusinessData(String dataId, String formDataId, Map<String, BusinessValue> valueMap) {
        return new BusinessData(dataId, formDataId, valueMap);
    }
}
