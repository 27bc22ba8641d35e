/*
 * Pairs a Form with a map of custom parameters, both stored and returned by reference. It has the
 * same two fields as FormImportProcessXmlParam but is a separate type, so one cannot be passed
 * where the other is expected.
 */
package com.zalmevel.common.form.param.form.imports;

import com.zalmevel.common.form.metadata.Form;
import java.io.Serializable;
import java.util.Map;

/**
 * XML导入表单前处理参数
 */
public class FormImportPrepareXmlParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Form form;

    private Map<String, Object> customParam;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
