// Stands in for the e-builder's description of one settable property of a form component (the e-builder is another program of the suite).
package com.zalmevel.form.dto;

import java.io.Serializable;

public class FormComponentPropertyDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String propertyKey;

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }
}
