/*
 * Holds one configurable field mapping as a serializable, mutable bean: where the value lives
 * (server, table, data id, custom field), how it is presented (display name, target group,
 * component type, combo box options) and its current and new values. The four argument
 * constructors all set the same eight core fields in the same order, and each longer one adds one
 * more item: first the not-null flag, then the combo box map, then the common mark. The fields id,
 * labelId, newValue and commonServiceRange are set by no constructor and are filled only through
 * setters. Every accessor reads or writes its field directly, without checks.
 */
package com.zalmevel.common.ei.bean;

import java.io.Serializable;
import java.util.Map;

public class CustomMappingInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5212539448476797318L;
    private String id;
    private String serverName;
    private String tableName;
    private String displayName;
    private String targetGroup;
    private Long labelId;
    private String dataId;
    private String currentValue;
    /**
     * No constructor takes this value, so it stays null until setNewValue is called, while
     * currentValue comes from the constructors.
     */
    private String newValue;
    private String componentType;
    private String customField;
    /**
     * Primitive, so it is false whenever the eight-argument or no-argument constructor is used.
     */
    private boolean fieldNotNull;
    /**
     * Stored as given, so serializing this bean needs the supplied map implementation to be
     * serializable too.
     */
    private Map<String, String> comboBoxContent;
    private boolean commonMark;
    private String commonServiceRange;

    public CustomMappingInfo() {
    }

    /**
     * The eight parameters are all Strings, so swapping two of them, such as dataId and
     * customField or currentValue and componentType, still compiles and silently stores values in
     * the wrong fields.
     */
    public CustomMappingInfo(String serverName, String tableName, String displayName, String targetGroup, String dataId, String customField, String currentValue, String componentType) {
        this.serverName = serverName;
        this.tableName = tableName;
        this.displayName = displayName;
        this.targetGroup = targetGroup;
        this.dataId = dataId;
        this.customField = customField;
        this.currentValue = currentValue;
        this.componentType = componentType;
    }

    /**
     * The flag parameter, spelled filedNotNull, is written to fieldNotNull.
     */
    public CustomMappingInfo(String serverName, String tableName, String displayName, String targetGroup, String dataId, String customField, String currentValue, String componentType, boolean filedNotNull) {
        this.serverName = serverName;
        this.tableName = tableName;
        this.displayName = displayName;
        this.targetGroup = targetGroup;
        this.dataId = dataId;
        this.customField = customField;
        this.currentValue = currentValue;
        this.componentType = componentType;
        this.fieldNotNull = filedNotNull;
    }

    public CustomMappingInfo(String serverName, String tableName, String displayName, String targetGroup, String dataId, String customField, String currentValue, String componentType, boolean filedNotNull, Map<String, String> comboBoxContent) {
        this.serverName = serverName;
        this.tableName = tableName;
        this.displayName = displayName;
        this.targetGroup = targetGroup;
        this.dataId = dataId;
        this.customField = customField;
        this.currentValue = currentValue;
        this.componentType = componentType;
        this.fieldNotNull = filedNotNull;
        this.comboBoxContent = comboBoxContent;
    }

    /**
     * Only this constructor sets commonMark; the shorter ones leave it false.
     */
    public CustomMappingInfo(String serverName, String tableName, String displayName, String targetGroup, String dataId, String customField, String currentValue, String componentType, boolean filedNotNull, Map<String, String> comboBoxContent, boolean commonMark) {
        this.serverName = serverName;
        this.tableName = tableName;
        this.displayName = displayName;
        this.targetGroup = targetGroup;
        this.dataId = dataId;
        this.customField = customField;
        this.currentValue = currentValue;
        this.componentType = componentType;
        this.fieldNotNull = filedNotNull;
        this.comboBoxContent = comboBoxContent;
        this.commonMark = commonMark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTargetGroup() {
        return targetGroup;
    }

    public void setTargetGroup(String targetGroup) {
        this.targetGroup = targetGroup;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public boolean getFieldNotNull() {
        return fieldNotNull;
    }

    public void setFieldNotNull(boolean fieldNotNull) {
        this.fieldNotNull = fieldNotNull;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this bean.
     */
    public Map<String, String> getComboBoxContent() {
        return this.comboBoxContent;
    }

    public void setComboBoxContent(Map<String, String> comboBoxContent) {
        this.comboBoxContent = comboBoxContent;
    }

    public boolean getCommonMark() {
        return commonMark;
    }

    public void setCommonMark(boolean commonMark) {
        this.commonMark = commonMark;
    }

    public String getCommonServiceRange() {
        return commonServiceRange;
    }

    public void setCommonServiceRange(String commonServiceRange) {
        this.commonServiceRange = commonServiceRange;
    }

    /**
     * A Long wrapper, so unlike the boolean fields it can be null when never set.
     */
    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }
}
