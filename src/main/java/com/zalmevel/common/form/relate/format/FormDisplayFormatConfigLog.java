/*
 * Log form of a display-format configuration, annotated with @ElogTransform, built from a
 * FormDisplayFormatConfig by transLogEntity through property copying.
 */
package com.zalmevel.common.form.relate.format;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

import org.springframework.beans.BeanUtils;

@ElogTransform(name = "表单显示格式日志")
public class FormDisplayFormatConfigLog implements Serializable {

  private static final long serialVersionUID = -6836038778499336614L;

  private Boolean status;

  private Long fieldId;
  
  private String fieldDetail;

  private String type;

  private FormDisplayFormat displayFormat;

  public Boolean getStatus() {
    return status;
  }

  public void setStatus(Boolean status) {
    this.status = status;
  }

  public Long getFieldId() {
    return fieldId;
  }

  public void setFieldId(Long fieldId) {
    this.fieldId = fieldId;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public FormDisplayFormat getDisplayFormat() {
    return displayFormat;
  }

  public void setDisplayFormat(FormDisplayFormat displayFormat) {
    this.displayFormat = displayFormat;
  }

  public String getFieldDetail() {
    return fieldDetail;
  }

  public void setFieldDetail(String fieldDetail) {
    this.fieldDetail = fieldDetail;
  }

  /**
   * Spring's BeanUtils.copyProperties copies each readable property of config to the writable
   * property of this class with the same name and an assignable type; the copy is shallow, so
   * displayFormat is shared with the source, and any property config lacks stays null here.
   */
  public static FormDisplayFormatConfigLog transLogEntity(FormDisplayFormatConfig config) {
    FormDisplayFormatConfigLog configLog = new FormDisplayFormatConfigLog();
    BeanUtils.copyProperties(config, configLog);
    return configLog;
  }
}
