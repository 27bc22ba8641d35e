// Stands in for the ESB platform's field loading of an action flow (the ESB is another program of the suite): the form fields the flow reads and the ones it fills.
package com.zalmevel.esb.api.dto;

import java.io.Serializable;
import java.util.List;

public class FieldLoadingDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> requestFields;

    private List<String> outputFields;

    public List<String> getRequestFields() {
        return requestFields;
    }

    public void setRequestFields(List<String> requestFields) {
        this.requestFields = requestFields;
    }

    public List<String> getOutputFields() {
        return outputFields;
    }

    public void setOutputFields(List<String> outputFields) {
        this.outputFields = outputFields;
    }
}
