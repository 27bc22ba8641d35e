/*
 * Field entity extended with one chosen option and a list of options, so a single object can carry
 * the field and its options into a mapped statement such as getCheckBoxOptionVotes.
 */
package com.zalmevel.common.form.stat.physical.param;

import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.stat.FormDataFieldOption;

import java.util.List;

public class FormTableStatFieldParam extends FormTableField {
  private List<FormDataFieldOption> dataOptions;
  private FormDataFieldOption option;

  public FormDataFieldOption getOption() {
    return option;
  }

  public void setOption(FormDataFieldOption option) {
    this.option = option;
  }

  public List<FormDataFieldOption> getDataOptions() {
    return dataOptions;
  }

  public void setDataOptions(List<FormDataFieldOption> dataOptions) {
    this.dataOptions = dataOptions;
  }
}
