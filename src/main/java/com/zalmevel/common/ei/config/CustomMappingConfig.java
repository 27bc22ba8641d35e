/*
 * Describes how one source field maps onto its target: the target field and target group, a
 * component type, flags for encryption, required value and common marking, and a combo-box value
 * map. It is a plain serializable bean, and all interpretation of these values happens in its
 * callers.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;
import java.util.Map;

/**
 * 字段配置
 *
 */
public class CustomMappingConfig implements Serializable {
    private static final long serialVersionUID = 3310200511709331923L;
    //目标字段组
    private Map<String, Object> targetGroup;
    //目标字段名
    private String targetField;
    //字段可能是多对一
    private String componentType;
    //解密内容
    private boolean encrypt;
    //非空字段
    private String fieldNotNull;
    //字段内容
    private Map<String, String> comboBoxContent;
    //公共标识
    private boolean commonMark;

    /**
     * Returns the stored map itself, so changes made through it change this config.
     */
    public Map<String, Object> getTargetGroup() {
        return targetGroup;
    }

    public void setTargetGroup(Map<String, Object> targetGroup) {
        this.targetGroup = targetGroup;
    }


    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    /**
     * Backed by a primitive boolean, so an unset value reads as false rather than null.
     */
    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Unlike the two boolean flags, fieldNotNull is kept as text, so callers compare its string
     * value.
     */
    public String getFieldNotNull() {
        return fieldNotNull;
    }

    public void setFieldNotNull(String fieldNotNull) {
        this.fieldNotNull = fieldNotNull;
    }

    /**
     * Returns the stored map itself; null when no combo-box content was set.
     */
    public Map<String, String> getComboBoxContent() {
        return comboBoxContent;
    }

    public void setComboBoxContent(Map<String, String> comboBoxContent) {
        this.comboBoxContent = comboBoxContent;
    }

    /**
     * Also a primitive boolean: false unless set.
     */
    public boolean getCommonMark() {
        return commonMark;
    }

    public void setCommonMark(boolean commonMark) {
        this.commonMark = commonMark;
    }
}
