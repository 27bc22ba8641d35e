/*
 * Holds the list of forms offered for batch setting; the list is kept by reference and stays null
 * until setForms is called.
 */
package com.zalmevel.common.form.dto.formmanage;

import com.zalmevel.common.form.dto.form.FormDto;
import java.io.Serializable;
import java.util.List;

/**
 * 表单批量设置的配置: 可设置的表单
 */
public class FormBatchSettingConfigDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<FormDto> forms;

    public List<FormDto> getForms() {
        return forms;
    }

    public void setForms(List<FormDto> forms) {
        this.forms = forms;
    }
}
