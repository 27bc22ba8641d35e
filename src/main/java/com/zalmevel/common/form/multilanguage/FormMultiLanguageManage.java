/*
 * Carries one form component's multi-language record as a plain bean: form, sub-form, field and
 * complex ids, the label ids for the form and field titles, and the component's name, key, type,
 * table and option text. It has no logic. Each value is read and written only through its own
 * getter and setter, so nothing ties one value to another and any of them may be null. Jackson
 * writes the Long ids annotated with ToStringSerializer as JSON strings, so an id of
 * 9007199254740993 comes out as "9007199254740993" and is not rounded by JavaScript clients, whose
 * numbers are exact only up to 2^53.
 */
package com.zalmevel.common.form.multilanguage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

  /**
  * @Description: 表单多语言管理DTO
  */

public class FormMultiLanguageManage implements Serializable {

    /**
     * Fixed serialization id, so Java-serialized instances still read back after recompiling as
     * long as the field layout stays compatible; changing it breaks reading older streams.
     */
    private static final long serialVersionUID = -290252644957705934L;

    /**
     * 主键Id
     */ 		
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 表单Id
     */ 
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 子表Id
     */ 		
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    /**
     * 组件名称
     */ 
    private String fieldName;

    /**
     * 扩展属性
     */ 		
    private String otherProperties;

    /**
     * 组件key
     */
    private String componentKey;

    /**
     * 关联表名
     */ 
    private String fieldTable;

    /**
     * 表单名称/ 如果页签属性名称不为空取页签属性名称
     */ 		
    private String formName;

    /**
     * 表单名称多语言id/如果页签属性名称Id不为空取页签属性名称的Id
     */ 
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formNameLabelId;

    /**
     * 字段标题多语言id
     */ 		
    private Long fieldNameLabelId;



    /**
     * 组件类型
     */ 		
    private String componentType;

    /**
     * dataKey属性
     */ 
    private String dataKey;

    /**
     * 描述名称
     */ 
    private String describe;

    /**
     * 可选项名称
     */ 
    private String optionName;

    /**
     * 表单名称
     */ 
    private String formTableName;

    /**
     * Field id, written as a JSON string like the other annotated ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    /**
     * Complex id, also written as a JSON string; nothing here checks that it matches fieldId or
     * formId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long complexId;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getFieldTable() {
        return fieldTable;
    }

    public void setFieldTable(String fieldTable) {
        this.fieldTable = fieldTable;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Long getFormNameLabelId() {
        return formNameLabelId;
    }

    public void setFormNameLabelId(Long formNameLabelId) {
        this.formNameLabelId = formNameLabelId;
    }

    /**
     * Unlike the annotated ids, fieldNameLabelId has no ToStringSerializer, so Jackson writes it
     * as a JSON number.
     */
    public Long getFieldNameLabelId() {
        return fieldNameLabelId;
    }

    public void setFieldNameLabelId(Long fieldNameLabelId) {
        this.fieldNameLabelId = fieldNameLabelId;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getFormTableName() {
        return formTableName;
    }

    public void setFormTableName(String formTableName) {
        this.formTableName = formTableName;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getComplexId() {
        return complexId;
    }

    /**
     * Setters store the value as given, null included, with no range or existence check.
     */
    public void setComplexId(Long complexId) {
        this.complexId = complexId;
    }
}
