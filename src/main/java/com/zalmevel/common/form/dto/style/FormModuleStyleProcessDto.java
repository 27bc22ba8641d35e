/*
 * Wraps a list of module style DTOs so it can be passed as one serializable object; the list is
 * stored and returned as given, without copying.
 */
package com.zalmevel.common.form.dto.style;

import java.io.Serializable;
import java.util.List;

/**
 * 表单接入模块样式流程传递Dto类
 */
public class FormModuleStyleProcessDto implements Serializable {

    private static final long serialVersionUID = 3008294696157615403L;

    private List<FormModuleStyleDto> formModuleStyles;

    public List<FormModuleStyleDto> getFormModuleStyles() {
        return formModuleStyles;
    }

    public void setFormModuleStyles(List<FormModuleStyleDto> formModuleStyles) {
        this.formModuleStyles = formModuleStyles;
    }

}
