package com.zalmevel.common.form.param;

import com.zalmevel.common.form.browser.FdBrowserDataDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The request for the redundant (copied) field values of form data rows.
 */
public class FormDataRedundancyParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The form, and the browser values asked for by form data id. */
    private Long formId;

    private Map<String, List<FdBrowserDataDto>> dataDtoMap;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Map<String, List<FdBrowserDataDto>> getDataDtoMap() {
        return dataDtoMap;
    }

    public void setDataDtoMap(Map<String, List<FdBrowserDataDto>> dataDtoMap) {
        this.dataDtoMap = dataDtoMap;
    }
}
