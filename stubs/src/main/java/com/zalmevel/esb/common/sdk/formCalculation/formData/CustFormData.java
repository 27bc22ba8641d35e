// Stands in for the ESB SDK's form data of a trigger (the ESB is another program of the suite): main field values (field id to value) and the detail tables' rows.
package com.zalmevel.esb.common.sdk.formCalculation.formData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CustFormData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> mainData;

    private List<DetailFormData> detailForms;

    public Map<String, Object> getMainData() {
        return mainData;
    }

    public void setMainData(Map<String, Object> mainData) {
        this.mainData = mainData;
    }

    public List<DetailFormData> getDetailForms() {
        return detailForms;
    }

    public void setDetailForms(List<DetailFormData> detailForms) {
        this.detailForms = detailForms;
    }
}
