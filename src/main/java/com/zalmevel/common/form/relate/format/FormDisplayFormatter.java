/*
 * Serializable pairing of a type string with a FormDisplayFormatterSetting holding that type's
 * options; FormDisplayFormat holds one of these.
 */
package com.zalmevel.common.form.relate.format;

import java.io.Serializable;

public class FormDisplayFormatter implements Serializable {

  private static final long serialVersionUID = -749185395404471258L;

  private String type;

  private FormDisplayFormatterSetting setting;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public FormDisplayFormatterSetting getSetting() {
    return setting;
  }

  public void setSetting(FormDisplayFormatterSetting setting) {
    this.setting = setting;
  }

}
