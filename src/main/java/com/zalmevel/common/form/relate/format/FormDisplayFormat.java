/*
 * Serializable holder for a field's display formatting that wraps one FormDisplayFormatter, which
 * in turn carries a type and its setting.
 */
package com.zalmevel.common.form.relate.format;

import java.io.Serializable;

public class FormDisplayFormat implements Serializable {

  /**
   * 字段展示格式化配置，目前只包含格式
   */
  private static final long serialVersionUID = 7606833033125386665L;

  private FormDisplayFormatter formatter;

  public FormDisplayFormatter getFormatter() {
    return formatter;
  }

  public void setFormatter(FormDisplayFormatter formatter) {
    this.formatter = formatter;
  }

}
