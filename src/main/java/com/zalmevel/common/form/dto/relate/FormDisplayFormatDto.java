/*
 * Wraps a single formatter DTO as the display format of a field, with no logic beyond its accessor
 * pair.
 */
package com.zalmevel.common.form.dto.relate;

import java.io.Serializable;

public class FormDisplayFormatDto implements Serializable {


    private static final long serialVersionUID = -1061109610052004356L;

    /**
     * 格式化显示配置
     */
    private FormDisplayFormatterDto formatter;

    public FormDisplayFormatterDto getFormatter() {
        return formatter;
    }

    public void setFormatter(FormDisplayFormatterDto formatter) {
        this.formatter = formatter;
    }
}
