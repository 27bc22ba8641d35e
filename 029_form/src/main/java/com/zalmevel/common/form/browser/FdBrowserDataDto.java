package com.zalmevel.common.form.browser;

import java.io.Serializable;
import java.util.List;

/**
 * Browser data of a form data row.
 */
public class FdBrowserDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The field whose stored values these are, and the stored ids (option, record or file ids). */
    private String fieldId;

    private List<String> browserDataIds;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<String> getBrowserDataIds() {
        return browserDataIds;
    }

    public void setBrowserDataIds(List<String> browserDataIds) {
        this.browserDataIds = browserDataIds;
    }
}
