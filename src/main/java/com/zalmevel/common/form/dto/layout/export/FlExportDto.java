/*
 * Adds one FormLayoutVersion to the shared FormBaseParam, so this parameter carries everything
 * FormBaseParam holds plus that layout version.
 */
package com.zalmevel.common.form.dto.layout.export;

import com.zalmevel.common.form.base.FormBaseParam;
import com.zalmevel.common.form.layout.FormLayoutVersion;

public class FlExportDto extends FormBaseParam {
    private static final long serialVersionUID = 7364163207925711564L;
    private FormLayoutVersion formLayoutVersion;

    /**
     * Returns the held entity itself, which is null until set.
     */
    public FormLayoutVersion getFormLayoutVersion() {
        return formLayoutVersion;
    }

    public void setFormLayoutVersion(FormLayoutVersion formLayoutVersion) {
        this.formLayoutVersion = formLayoutVersion;
    }
}
