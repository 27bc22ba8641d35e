// Stands in for the ESB SDK's rows of one detail table of a trigger (the ESB is another program of the suite): the table (sub-form id) and its rows (rowId and field id to value).
package com.zalmevel.esb.common.sdk.formCalculation.formData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DetailFormData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formId;

    private List<Map<String, Object>> datas;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public List<Map<String, Object>> getDatas() {
        return datas;
    }

    public void setDatas(List<Map<String, Object>> datas) {
        this.datas = datas;
    }
}
