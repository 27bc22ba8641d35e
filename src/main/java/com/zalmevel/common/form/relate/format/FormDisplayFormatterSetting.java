/*
 * Serializable set of optional formatter options: digit, separate, negative, type and code, each
 * stored exactly as given, with no validation or defaults.
 */
package com.zalmevel.common.form.relate.format;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

public class FormDisplayFormatterSetting implements Serializable {

  private static final long serialVersionUID = 2429780646088953216L;

  /**
   * The NON_NULL annotation on each field makes Jackson leave unset options out of its output
   * instead of writing them as null.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String digit;

  @JsonInclude(JsonInclude.Include.NON_NULL)
  private Boolean separate;

  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String negative;

  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String type;

  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String code;

  public String getDigit() {
    return digit;
  }

  public void setDigit(String digit) {
    this.digit = digit;
  }

  public Boolean getSeparate() {
    return separate;
  }

  public void setSeparate(Boolean separate) {
    this.separate = separate;
  }

  public String getNegative() {
    return negative;
  }

  public void setNegative(String negative) {
    this.negative = negative;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

}
