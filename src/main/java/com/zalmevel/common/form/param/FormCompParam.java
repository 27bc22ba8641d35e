/*
 * Groups the inputs for a form component call: a module, a field id or list of field ids, a data
 * record id, an option id, an employee id, a data detail and extra values. All of these go through
 * plain getters and setters. Only customParam starts non-null, as an empty HashMap. The primitive
 * local starts false, and every other field, module included, starts null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单组件参数
 */
public class FormCompParam {
    private ModuleSource module;
    /**
     * fieldId and fieldIds are stored independently. Nothing here keeps the single id and the list
     * in step.
     */
    private Long fieldId;
    private List<Long> fieldIds;
    private Long formDataId;
    private String optionId;
    private Long employeeId;
    private FormDataDetail dataDetail;
    private boolean local;
    /**
     * The getter hands out this same map, so callers can add entries in place.
     * setCustomParam(null) replaces it with null.
     */
    private Map<String, Object> customParam = new HashMap<>();
    /**
     * 表单id
     */
    private Long formId;


  /**
   * Both wrappers start null, so a caller must treat null as distinct from false.
   */
  private Boolean needNewOptionName;
  private Boolean needFileOptionObj;

  public ModuleSource getModule() {
    return module;
  }

  public void setModule(ModuleSource module) {
    this.module = module;
  }

  public Long getFieldId() {
    return fieldId;
  }

  public void setFieldId(Long fieldId) {
    this.fieldId = fieldId;
  }

  public List<Long> getFieldIds() {
    return fieldIds;
  }

  public void setFieldIds(List<Long> fieldIds) {
    this.fieldIds = fieldIds;
  }

  public Long getFormDataId() {
    return formDataId;
  }

  public void setFormDataId(Long formDataId) {
    this.formDataId = formDataId;
  }

  public String getOptionId() {
    return optionId;
  }

  public void setOptionId(String optionId) {
    this.optionId = optionId;
  }

  public Long getEmployeeId() {
    return employeeId;
  }

  public void setEmployeeId(Long employeeId) {
    this.employeeId = employeeId;
  }

  public FormDataDetail getDataDetail() {
    return dataDetail;
  }

  public void setDataDetail(FormDataDetail dataDetail) {
    this.dataDetail = dataDetail;
  }

  public Map<String, Object> getCustomParam() {
    return customParam;
  }

  public void setCustomParam(Map<String, Object> customParam) {
    this.customParam = customParam;
  }

  public boolean isLocal() {
    return local;
  }

  public void setLocal(boolean local) {
    this.local = local;
  }

  public Long getFormId() {
    return formId;
  }

  public void setFormId(Long formId) {
    this.formId = formId;
  }

  public Boolean getNeedNewOptionName() {
    return needNewOptionName;
  }

  public void setNeedNewOptionName(Boolean needNewOptionName) {
    this.needNewOptionName = needNewOptionName;
  }

  public Boolean getNeedFileOptionObj() {
    return needFileOptionObj;
  }

  public void setNeedFileOptionObj(Boolean needFileOptionObj) {
    this.needFileOptionObj = needFileOptionObj;
  }
}
