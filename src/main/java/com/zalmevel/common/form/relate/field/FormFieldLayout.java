/*
 * Holds one form field's layout as JSON text in string fields, along with audit data and the
 * module, form and field keys, all annotated for the elog transform. The nested Builder fills an
 * instance through the public setters, including tenantKey and id, which are set through setters
 * this class inherits from BaseEntity. mergeFormFieldLayout parses the viewConfig, otherProperties
 * and fieldProperties strings of two layouts with FormFieldLayoutUtil.parseToJson, lets the second
 * layout's keys overwrite the first's, and writes the merged maps back through the Builder.
 * checkEmptyEntity uses the same parsing to decide whether any of those three strings holds at
 * least one key.
 */
package com.zalmevel.common.form.relate.field;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.util.field.FormFieldLayoutUtil;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class FormFieldLayout extends BaseEntity implements Cloneable {

  /**
   * Fixed so that instances serialized earlier still deserialize; changing it breaks reading
   * previously stored streams.
   */
  private static final long serialVersionUID = -4503185672960300009L;

  @ElogTransform(name = "", ignore = true)
  private Date createTime;

  @ElogTransform(name = "", ignore = true)
  private Date updateTime;

  @ElogTransform(name = "", ignore = true)
  private SimpleEmployee creator;

  @ElogTransform(name = "", ignore = true)
  private Boolean deleteType;

  @ElogTransform(name = "", ignore = true)
  private SimpleEmployee operator;

  @ElogTransform(name = "所属模块", labelId = 0)
  private String module;

  /**
   * Both Jackson and fastjson write this Long as a JSON string, so IDs above 2^53 stay exact for
   * JavaScript clients; fieldId below is handled the same way.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
  @ElogTransform(name = "表单ID", labelId = 0)
  private Long formId;

  @JsonSerialize(using = ToStringSerializer.class)
  @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
  @ElogTransform(name = "字段ID", labelId = 0)
  private Long fieldId;

  /**
   * 字段类型
   */
  @ElogTransform(name = "字段类型", labelId = 0)
  private String fieldType;

  /**
   * 读写属性
   */
  @ElogTransform(name = "读写属性", labelId = 0)
  private String viewConfig;

  /**
   * 布局其他属性
   */
  @ElogTransform(name = "布局属性", labelId = 0)
  private String otherProperties;

  /**
   * Neither mergeFormFieldLayout nor checkEmptyEntity reads this field, so a merged layout leaves
   * it null; the same holds for checked, allFieldProperties and fieldChecked.
   */
  @ElogTransform(name = "所有布局属性", labelId = 0)
  private String allOtherProperties;

  @ElogTransform(name = "已配置布局属性名", labelId = 0)
  private String checked;

  @ElogTransform(name = "字段属性", labelId = 0)
  private String fieldProperties;

  @ElogTransform(name = "所有字段属性", labelId = 0)
  private String allFieldProperties;

  @ElogTransform(name = "已配置字段属性名", labelId = 0)
  private String fieldChecked;

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public SimpleEmployee getCreator() {
    return creator;
  }

  public void setCreator(SimpleEmployee creator) {
    this.creator = creator;
  }

  public Boolean getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(Boolean deleteType) {
    this.deleteType = deleteType;
  }

  public SimpleEmployee getOperator() {
    return operator;
  }

  public void setOperator(SimpleEmployee operator) {
    this.operator = operator;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public Long getFormId() {
    return formId;
  }

  public void setFormId(Long formId) {
    this.formId = formId;
  }

  public Long getFieldId() {
    return fieldId;
  }

  public void setFieldId(Long fieldId) {
    this.fieldId = fieldId;
  }

  public String getFieldType() {
    return fieldType;
  }

  public void setFieldType(String fieldType) {
    this.fieldType = fieldType;
  }

  public String getViewConfig() {
    return viewConfig;
  }

  public void setViewConfig(String viewConfig) {
    this.viewConfig = viewConfig;
  }

  public String getOtherProperties() {
    return otherProperties;
  }

  public void setOtherProperties(String otherProperties) {
    this.otherProperties = otherProperties;
  }

  public String getAllOtherProperties() {
    return allOtherProperties;
  }

  public void setAllOtherProperties(String allOtherProperties) {
    this.allOtherProperties = allOtherProperties;
  }

  public String getChecked() {
    return checked;
  }

  public void setChecked(String checked) {
    this.checked = checked;
  }

  public String getFieldProperties() {
    return fieldProperties;
  }

  public void setFieldProperties(String fieldProperties) {
    this.fieldProperties = fieldProperties;
  }

  public String getAllFieldProperties() {
    return allFieldProperties;
  }

  public void setAllFieldProperties(String allFieldProperties) {
    this.allFieldProperties = allFieldProperties;
  }

  public String getFieldChecked() {
    return fieldChecked;
  }

  public void setFieldChecked(String fieldChecked) {
    this.fieldChecked = fieldChecked;
  }

  /**
   * The copy comes from super.clone, so with the default Object behaviour the Date and
   * SimpleEmployee objects are shared with the original rather than duplicated.
   */
  @Override
  public FormFieldLayout clone() {
    try {
      return (FormFieldLayout)super.clone();
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so this catch is treated as unreachable and turned into an
      // unchecked error instead of a checked exception.
      throw new AssertionError();
    }
  }

  /**
   * Each setter stores its value and returns the same builder for chaining; any value never set
   * reaches the built layout as null.
   */
  public static final class Builder {
    private Date createTime;
    private Date updateTime;
    private SimpleEmployee creator;
    private Boolean deleteType;
    private SimpleEmployee operator;
    private String module;
    private Long formId;
    private Long fieldId;
    private String fieldType;
    private String viewConfig;
    private String otherProperties;
    private String allOtherProperties;
    private String checked;
    private String fieldProperties;
    private String allFieldProperties;
    private String fieldChecked;
    /**
     * These two have no field in FormFieldLayout; build passes them to setTenantKey and setId,
     * which this class inherits from BaseEntity.
     */
    private String tenantKey;
    private Long id;

    public Builder createTime(Date createTime) {
      this.createTime = createTime;
      return this;
    }

    public Builder updateTime(Date updateTime) {
      this.updateTime = updateTime;
      return this;
    }

    public Builder creator(SimpleEmployee creator) {
      this.creator = creator;
      return this;
    }

    public Builder deleteType(Boolean deleteType) {
      this.deleteType = deleteType;
      return this;
    }

    public Builder operator(SimpleEmployee operator) {
      this.operator = operator;
      return this;
    }

    public Builder module(String module) {
      this.module = module;
      return this;
    }

    public Builder formId(Long formId) {
      this.formId = formId;
      return this;
    }

    public Builder fieldId(Long fieldId) {
      this.fieldId = fieldId;
      return this;
    }

    public Builder fieldType(String fieldType) {
      this.fieldType = fieldType;
      return this;
    }

    public Builder viewConfig(String viewConfig) {
      this.viewConfig = viewConfig;
      return this;
    }

    public Builder otherProperties(String otherProperties) {
      this.otherProperties = otherProperties;
      return this;
    }

    public Builder allOtherProperties(String allOtherProperties) {
      this.allOtherProperties = allOtherProperties;
      return this;
    }

    public Builder checked(String checked) {
      this.checked = checked;
      return this;
    }

    public Builder fieldProperties(String fieldProperties) {
      this.fieldProperties = fieldProperties;
      return this;
    }

    public Builder allFieldProperties(String allFieldProperties) {
      this.allFieldProperties = allFieldProperties;
      return this;
    }

    public Builder fieldChecked(String fieldChecked) {
      this.fieldChecked = fieldChecked;
      return this;
    }

    public Builder tenantKey(String tenantKey) {
      this.tenantKey = tenantKey;
      return this;
    }

    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    /**
     * Every call creates a new FormFieldLayout from the builder's current values, so one builder
     * can produce several independent instances.
     */
    public FormFieldLayout build() {
      FormFieldLayout formFieldLayout = new FormFieldLayout();
      formFieldLayout.setCreateTime(createTime);
      formFieldLayout.setUpdateTime(updateTime);
      formFieldLayout.setCreator(creator);
      formFieldLayout.setDeleteType(deleteType);
      formFieldLayout.setOperator(operator);
      formFieldLayout.setModule(module);
      formFieldLayout.setFormId(formId);
      formFieldLayout.setFieldId(fieldId);
      formFieldLayout.setFieldType(fieldType);
      formFieldLayout.setViewConfig(viewConfig);
      formFieldLayout.setOtherProperties(otherProperties);
      formFieldLayout.setAllOtherProperties(allOtherProperties);
      formFieldLayout.setChecked(checked);
      formFieldLayout.setFieldProperties(fieldProperties);
      formFieldLayout.setAllFieldProperties(allFieldProperties);
      formFieldLayout.setFieldChecked(fieldChecked);
      formFieldLayout.setTenantKey(tenantKey);
      formFieldLayout.setId(id);
      return formFieldLayout;
    }
  }

  /**
   * 合并两个表单字段布局，后者会覆盖前者。<br/>
   * 返回空的原因是这两个字段的布局信息都为空
   * 
   * @param formFieldLayout1
   * @param formFieldLayout2
   * @return
   */
  public static FormFieldLayout mergeFormFieldLayout(FormFieldLayout formFieldLayout1,
      FormFieldLayout formFieldLayout2) {
    // When only one side exists, nothing is parsed: that side is returned unchanged, as the same
    // instance, if any of its three strings is non-empty.
    if (formFieldLayout1 == null || formFieldLayout2 == null) {
      // This test only checks string length, so a layout whose viewConfig is "{}" is still
      // returned here, although the merge branch below would treat the same text as empty.
      if (formFieldLayout1 != null && (StringUtils.isNotEmpty(formFieldLayout1.getViewConfig())
          || StringUtils.isNotEmpty(formFieldLayout1.getOtherProperties())
          || StringUtils.isNotEmpty(formFieldLayout1.getFieldProperties()))) {
        return formFieldLayout1;
      }
      if (formFieldLayout2 != null && (StringUtils.isNotEmpty(formFieldLayout2.getViewConfig())
          || StringUtils.isNotEmpty(formFieldLayout2.getOtherProperties())
          || StringUtils.isNotEmpty(formFieldLayout2.getFieldProperties()))) {
        return formFieldLayout2;
      }
      // This is reached when both inputs are null, or when the single present layout has all three
      // strings null or empty.
      return null;
    }
    // The merge is shallow and works per key: viewConfig {"a":1,"b":{"x":1}} merged with
    // {"b":{"y":2}} gives {"a":1,"b":{"y":2}}, because the nested object is replaced, not
    // combined.
    JSONObject formLayoutConfig1, formLayoutConfig2;

    // putAll is called on the parse result without a null check, so parseToJson must return a map
    // even when the string is null or empty.
    formLayoutConfig1 = FormFieldLayoutUtil.parseToJson(formFieldLayout1.getViewConfig());
    formLayoutConfig1.putAll(FormFieldLayoutUtil.parseToJson(formFieldLayout2.getViewConfig()));

    formLayoutConfig2 = FormFieldLayoutUtil.parseToJson(formFieldLayout1.getOtherProperties());
    formLayoutConfig2.putAll(FormFieldLayoutUtil.parseToJson(formFieldLayout2.getOtherProperties()));

    JSONObject formFieldConfig = FormFieldLayoutUtil.parseToJson(formFieldLayout1.getFieldProperties());
    formFieldConfig.putAll(FormFieldLayoutUtil.parseToJson(formFieldLayout2.getFieldProperties()));

    // A merged map that has no keys is written as null rather than "{}", and null is returned only
    // when all three maps are empty.
    if (MapUtils.isNotEmpty(formLayoutConfig1) || MapUtils.isNotEmpty(formLayoutConfig2)
        || MapUtils.isNotEmpty(formFieldConfig)) {
      // The result is a new layout that carries only the three merged strings; module, formId,
      // fieldId, fieldType, the audit fields, tenantKey and id from both inputs are left null.
      return new Builder()
          .viewConfig(MapUtils.isNotEmpty(formLayoutConfig1) ? JSON.toJSONString(formLayoutConfig1) : null)
          .otherProperties(MapUtils.isNotEmpty(formLayoutConfig2) ? JSON.toJSONString(formLayoutConfig2) : null)
          .fieldProperties(MapUtils.isNotEmpty(formFieldConfig) ? JSON.toJSONString(formFieldConfig) : null).build();
    }
    return null;
  }

  /**
   * 判断这个布局的属性是否为空
   * 
   * @return 如果几个Json串都为空则返回true,如果有一个不为空则返回false
   */
  public boolean checkEmptyEntity() {
    // Each string is parsed only when it is non-empty, and the method returns false at the first
    // one that yields a key, so later strings are not parsed; a string such as "{}" still counts
    // as empty.
    if (StringUtils.isNotEmpty(viewConfig)) {
      JSONObject tempPart = FormFieldLayoutUtil.parseToJson(viewConfig);
      if (MapUtils.isNotEmpty(tempPart)) {
        return false;
      }
    }
    if (StringUtils.isNotEmpty(otherProperties)) {
      JSONObject tempPart = FormFieldLayoutUtil.parseToJson(otherProperties);
      if (MapUtils.isNotEmpty(tempPart)) {
        return false;
      }
    }
    if (StringUtils.isNotEmpty(fieldProperties)) {
      JSONObject tempPart = FormFieldLayoutUtil.parseToJson(fieldProperties);
      if (MapUtils.isNotEmpty(tempPart)) {
        return false;
      }
    }
    return true;
  }

}
