/*
 * Result of importing a form from XML: the parsed Form metadata plus a string-keyed map of extra
 * values. Both fields start null and are set only through the setters.
 */
package com.zalmevel.common.form.dto.formmanage;

import com.zalmevel.common.form.metadata.Form;
import java.util.Map;

import java.io.Serializable;

/**
 * 表单xml导入的结果
 */
public class FormXmlImportDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Form form;

    private Map<String, Object> extraData;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }
}
