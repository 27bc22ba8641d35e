/*
 * Describes one field of a search form: its control type from WeaSearchConditionItemType, its
 * options, current value, validation and display flags, several bean references and free-form
 * parameter maps. It is a plain mutable bean. Constructors set the type plus some of visible,
 * options and condition, and every other field is filled through setters. Fields are not
 * cross-checked against the type, so a SELECT item built with the type-only constructor has null
 * options until setOptions is called.
 */
package com.zalmevel.common.component.search.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an item also writes browserBean, typesBrowserBean, shareBrowserBean, value
 * and the map contents. Whatever is stored there must itself be serializable, or writeObject
 * throws NotSerializableException.
 */
public class WeaSearchConditionItem implements Serializable {

    private static final long serialVersionUID = 8134884270484811919L;

    private WeaSearchConditionItemType itemType;

    /**
     * Only visible starts true. Required, readOnly, condition, multiple and the three is-flags
     * start false, and all object fields start null.
     */
    private boolean visible = Boolean.TRUE;

    private List<WeaSearchConditionOption> options;

    /**
     * Kept as a String, so the value is passed on as given and is not checked as a number here.
     */
    private String maxLength;

    private boolean required;

    private boolean readOnly;

    /**
     * A boolean flag on the item, unrelated to the String condition field of WeaSearchCondition
     * despite the shared name.
     */
    private boolean condition;

    private String selectWidth;

    private boolean multiple;

    private String helpfulTip;

    private String placeholder;

    private WeaBrowserBean browserBean;

    private WeaTypesBrowserBean typesBrowserBean;

    /**
     * customParameterName and customParameters are separate fields; setting one does not fill or
     * clear the other.
     */
    private String customParameterName;

    /**
     * Untyped, so its runtime type depends on the caller; readers must check or cast it.
     */
    private Object value;


    private Map<String,Object> customParameters;

    private Map<String,Object> otherParams;

    private boolean isVariableFields;

    private boolean ismain;

    private boolean isThirdColumn;

    private WeaBrowserBean shareBrowserBean;

    private String templateId;

    private Map<String,Object> pluginParams;

    public Map<String, Object> getPluginParams() {
        return pluginParams;
    }

    public void setPluginParams(Map<String, Object> pluginParams) {
        this.pluginParams = pluginParams;
    }

    /**
     * Constructors without a visible argument leave the item visible, and those without options
     * leave options null.
     */
    public WeaSearchConditionItem(WeaSearchConditionItemType itemType) {
        this.itemType = itemType;
    }

    public WeaSearchConditionItem(WeaSearchConditionItemType itemType, boolean visible) {
        this.itemType = itemType;
        this.visible = visible;
    }

    public WeaSearchConditionItem(WeaSearchConditionItemType itemType, List<WeaSearchConditionOption> options) {
        this.itemType = itemType;
        this.options = options;
    }

    /**
     * The third argument sets the condition flag, not visible. The constructor below takes a
     * boolean visible in second place instead, so argument position decides which flag is set.
     */
    public WeaSearchConditionItem(WeaSearchConditionItemType itemType, List<WeaSearchConditionOption> options,boolean condition) {
        this.itemType = itemType;
        this.options = options;
        this.condition = condition;
    }



    public WeaSearchConditionItem(WeaSearchConditionItemType itemType, boolean visible, List<WeaSearchConditionOption> options) {
        this.itemType = itemType;
        this.visible = visible;
        this.options = options;
    }

    public WeaSearchConditionItem() {

    }

    public WeaSearchConditionItemType getItemType() {
        return itemType;
    }

    public void setItemType(WeaSearchConditionItemType itemType) {
        this.itemType = itemType;
    }

    public String getSelectWidth() {
        return selectWidth;
    }

    public void setSelectWidth(String selectWidth) {
        this.selectWidth = selectWidth;
    }

    public String getHelpfulTip() {
        return helpfulTip;
    }

    public void setHelpfulTip(String helpfulTip) {
        this.helpfulTip = helpfulTip;
    }

    public WeaBrowserBean getBrowserBean() {
        return browserBean;
    }

    public void setBrowserBean(WeaBrowserBean browserBean) {
        this.browserBean = browserBean;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<WeaSearchConditionOption> getOptions() {
        return options;
    }

    public void setOptions(List<WeaSearchConditionOption> options) {
        this.options = options;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getCustomParameterName() {
        return customParameterName;
    }

    public void setCustomParameterName(String customParameterName) {
        this.customParameterName = customParameterName;
    }

    public Map<String, Object> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Map<String, Object> customParameters) {
        this.customParameters = customParameters;
    }

    public WeaTypesBrowserBean getTypesBrowserBean() {
        return typesBrowserBean;
    }

    public void setTypesBrowserBean(WeaTypesBrowserBean typesBrowserBean) {
        this.typesBrowserBean = typesBrowserBean;
    }

    public boolean isCondition() {
        return condition;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Named getIsmain rather than isIsmain, so bean tools such as Jackson see a property called
     * ismain. The same pattern yields isVariableFields and isThirdColumn below.
     */
    public boolean getIsmain() {
        return ismain;
    }

    public void setIsmain(boolean ismain) {
        this.ismain = ismain;
    }

    public boolean getIsVariableFields() {
        return isVariableFields;
    }

    public void setIsVariableFields(boolean variableFields) {
        isVariableFields = variableFields;
    }

    public boolean getIsThirdColumn() {
        return isThirdColumn;
    }

    public void setIsThirdColumn(boolean thirdColumn) {
        isThirdColumn = thirdColumn;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public WeaBrowserBean getShareBrowserBean() {
        return shareBrowserBean;
    }

    public void setShareBrowserBean(WeaBrowserBean shareBrowserBean) {
        this.shareBrowserBean = shareBrowserBean;
    }
}
