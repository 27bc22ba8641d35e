/*
 * Holds one typed business field value in separate slots for text, date, number, boolean, a single
 * nested option and a list of nested options. valueType tags which slot is current. Each typed
 * setter writes its slot and retags the value, so the last typed setter called decides which slot
 * the readers use. Earlier slots are not cleared. getSimpleName, getSimpleValue and getValue all
 * switch on that tag. The first two render nested options recursively into strings, while getValue
 * returns the raw slot. Static factories build text, option and arbitrary-typed instances.
 */
package com.zalmevel.common.form.biz;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.util.FormUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务字段值
 *
 */
public class BusinessValue implements Serializable {

    private static final long serialVersionUID = 8482077835654751246L;

    /**
     * 字段取值-字符串单值
     */
    private String textValue;
    /**
     * 字段取值-时间单值
     */
    private Date dateValue;
    /**
     * 字段取值-数值单值
     */
    private Number numberValue;
    /**
     * 字段取值-布尔单值
     */
    private Boolean booleanValue;
    /**
     * 字段取值-指定对象单值，如用户 组织
     */
    private BusinessValue optionValue;
    /**
     * 字段取值-指定对象单值列表，如用户 组织
     */
    private List<BusinessValue> optionValues;
    /**
     * 值类型{@link BusinessValueTypeEnum}
     */
    private BusinessValueTypeEnum valueType;
    /**
     * 当前值所在表单指定的业务字段key
     */
    private String valueKey;
    /**
     * 当前值所在表单指定的业务字段名称
     */
    private String name;

    /**
     * Extra parameters carried with the value; they are left out of toString and are not read by
     * any method here.
     */
    private Map<String, Object> customParam;

    public BusinessValue() {

    }

    /**
     * Shorthand for a text value with a display name; valueType is set to TEXT directly, the same
     * tag setTextValue would apply.
     */
    public BusinessValue(String textValue, String name) {
        this.valueType = BusinessValueTypeEnum.TEXT;
        this.textValue = textValue;
        this.name = name;
    }

    public String getTextValue() {
        return textValue;
    }

    /**
     * Retags the value as TEXT even if another slot already holds data. That data stays in place
     * but is ignored by the type-based readers below.
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
        this.valueType = BusinessValueTypeEnum.TEXT;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
        this.valueType = BusinessValueTypeEnum.DATE;
    }

    public Number getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(Number numberValue) {
        this.numberValue = numberValue;
        this.valueType = BusinessValueTypeEnum.NUMBER;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
        this.valueType = BusinessValueTypeEnum.BOOLEAN;
    }

    public BusinessValue getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(BusinessValue optionValue) {
        this.optionValue = optionValue;
        this.valueType = BusinessValueTypeEnum.OBJECT;
    }

    public List<BusinessValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<BusinessValue> optionValues) {
        this.optionValues = optionValues;
        this.valueType = BusinessValueTypeEnum.LIST;
    }

    public BusinessValueTypeEnum getValueType() {
        return valueType;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overrides the tag without touching any slot. createBusinessValue relies on this to record
     * the requested type even when no slot matched it.
     */
    public void setValueType(BusinessValueTypeEnum valueType) {
        this.valueType = valueType;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    @Override
    public String toString() {
        // Nested optionValue and optionValues print through their own toString, so nested values
        // appear in full.
        return "BusinessValue{" +
                "textValue='" + textValue + '\'' +
                ", dateValue=" + dateValue +
                ", numberValue=" + numberValue +
                ", booleanValue=" + booleanValue +
                ", optionValue=" + optionValue +
                ", optionValues=" + optionValues +
                ", valueType=" + valueType +
                ", valueKey='" + valueKey + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @JsonIgnore
    public String getSimpleName() {
        // A non-empty name always wins over the value itself. The enum constant sits on the left
        // of each equals check, so a null valueType falls through to the final null.
        if (StringUtils.isNotEmpty(name)) {
            return name;
        }
        // TEXT returns textValue as stored, which may be null, while the other scalar types turn a
        // null slot into an empty string.
        if (BusinessValueTypeEnum.TEXT.equals(this.valueType)) {
            return this.textValue;
        } else if (BusinessValueTypeEnum.NUMBER.equals(this.valueType)) {
            return Objects.nonNull(this.numberValue) ? String.valueOf(this.numberValue) : "";
        } else if (BusinessValueTypeEnum.BOOLEAN.equals(this.valueType)) {
            return Objects.nonNull(this.booleanValue) ? String.valueOf(this.booleanValue) : "";
        } else if (BusinessValueTypeEnum.DATE.equals(this.valueType)) {
            // Dates render as epoch milliseconds; a Date at 1000 ms gives "1000".
            return Objects.nonNull(this.dateValue) ? String.valueOf(this.dateValue.getTime()) : "";
        } else if (BusinessValueTypeEnum.OBJECT.equals(this.valueType)) {
            // Recurses, so the nested value's own name is preferred. For an option created by
            // createOption("42", "Sales"), this returns "Sales".
            return Objects.nonNull(this.optionValue) ? this.optionValue.getSimpleName() : "";
        } else if (BusinessValueTypeEnum.LIST.equals(this.valueType)) {
            // Each element's getSimpleName is handed to FormUtils.listJoinString with "," as the
            // separator.
            return FormUtils.listJoinString(this.optionValues, ",", BusinessValue::getSimpleName);
        } else {
            return null;
        }
    }

    /**
     * Same rendering as getSimpleName but ignores name. For the option created by
     * createOption("42", "Sales"), this gives "42" where getSimpleName gives "Sales".
     */
    @JsonIgnore
    public String getSimpleValue() {
        if (BusinessValueTypeEnum.TEXT.equals(this.valueType)) {
            return this.textValue;
        } else if (BusinessValueTypeEnum.NUMBER.equals(this.valueType)) {
            return Objects.nonNull(this.numberValue) ? String.valueOf(this.numberValue) : "";
        } else if (BusinessValueTypeEnum.BOOLEAN.equals(this.valueType)) {
            return Objects.nonNull(this.booleanValue) ? String.valueOf(this.booleanValue) : "";
        } else if (BusinessValueTypeEnum.DATE.equals(this.valueType)) {
            return Objects.nonNull(this.dateValue) ? String.valueOf(this.dateValue.getTime()) : "";
        } else if (BusinessValueTypeEnum.OBJECT.equals(this.valueType)) {
            return Objects.nonNull(this.optionValue) ? this.optionValue.getSimpleValue() : "";
        } else if (BusinessValueTypeEnum.LIST.equals(this.valueType)) {
            return FormUtils.listJoinString(this.optionValues, ",", BusinessValue::getSimpleValue);
        }
        return null;
    }

    @JsonIgnore
    public Object getValue() {
        // Returns the slot chosen by valueType uncast, so callers must cast by type themselves; it
        // returns null when valueType is null.
        if (BusinessValueTypeEnum.TEXT.equals(this.valueType)) {
            return this.textValue;
        } else if (BusinessValueTypeEnum.NUMBER.equals(this.valueType)) {
            return this.numberValue;
        } else if (BusinessValueTypeEnum.BOOLEAN.equals(this.valueType)) {
            return this.booleanValue;
        } else if (BusinessValueTypeEnum.DATE.equals(this.valueType)) {
            return this.dateValue;
        } else if (BusinessValueTypeEnum.OBJECT.equals(this.valueType)) {
            return this.optionValue;
        } else if (BusinessValueTypeEnum.LIST.equals(this.valueType)) {
            return this.optionValues;
        } else {
            return null;
        }
    }

    /**
     * 创建业务字段值实例
     *
     * @param textValue 字段值
     * @param name      字段名称
     * @return 业务字段值实例
     */
    public static BusinessValue createOption(String textValue, String name) {
        // setTextValue tags the value TEXT, so the result carries a text value plus a display name
        // used by getSimpleName.
        BusinessValue businessValue = new BusinessValue();
        businessValue.setTextValue(textValue);
        businessValue.setName(name);
        return businessValue;
    }

    /**
     * 创建文本类型业务字段值实例
     *
     * @param valueKey  字段key
     * @param textValue 字段值
     * @return 文本类型业务字段实例
     */
    public static BusinessValue createTextValue(String valueKey, String textValue) {
        BusinessValue businessValue = new BusinessValue();
        businessValue.setTextValue(textValue);
        businessValue.setValueKey(valueKey);
        return businessValue;
    }

    /**
     * 创建业务字段值实例
     *
     * @param valueKey  字段key
     * @param valueType 字段值类型
     * @param value     字段值
     * @return 业务字段实例
     */
    public static BusinessValue createBusinessValue(String valueKey, BusinessValueTypeEnum valueType, Object value) {
        // Casts value to the Java type matching valueType; a mismatched object, such as a String
        // passed with NUMBER, throws ClassCastException. The LIST cast is unchecked because of
        // generic erasure, so element types are not verified here.
        BusinessValue businessValue = new BusinessValue();
        businessValue.setValueKey(valueKey);
        if (BusinessValueTypeEnum.TEXT.equals(valueType)) {
            businessValue.setTextValue(Objects.nonNull(value) ? (String) value : null);
        } else if (BusinessValueTypeEnum.NUMBER.equals(valueType)) {
            businessValue.setNumberValue(Objects.nonNull(value) ? (Number) value : null);
        } else if (BusinessValueTypeEnum.BOOLEAN.equals(valueType)) {
            businessValue.setBooleanValue(Objects.nonNull(value) ? (Boolean) value : null);
        } else if (BusinessValueTypeEnum.DATE.equals(valueType)) {
            businessValue.setDateValue(Objects.nonNull(value) ? (Date) value : null);
        } else if (BusinessValueTypeEnum.OBJECT.equals(valueType)) {
            businessValue.setOptionValue(Objects.nonNull(value) ? (BusinessValue) value : null);
        } else if (BusinessValueTypeEnum.LIST.equals(valueType)) {
            businessValue.setOptionValues(Objects.nonNull(value) ? (List<BusinessValue>) value : null);
        }
        // Runs after the branches so the requested type is recorded even when value is null or
        // valueType matches no branch; in that case no slot is set.
        businessValue.setValueType(valueType);
        return businessValue;
    }

    /**
     * 对象是否为BusinessValue，并且类型为指定类型
     *
     * @param obj       对象
     * @param valueType 值类型
     * @return true-是，false-否
     */
    public static boolean equalsValueType(Object obj, BusinessValueTypeEnum valueType) {
        // A null obj fails instanceof and returns false. When obj is a BusinessValue, valueType
        // must be non-null, because equals is called on it.
        if (obj instanceof BusinessValue) {
            BusinessValue value = (BusinessValue) obj;
            return valueType.equals(value.getValueType());
        }
        return false;
    }

}
