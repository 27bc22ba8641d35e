// Stands in for the e-builder's description of a form component type (the e-builder is another program of the suite): its category, settable properties and data-content format.
package com.zalmevel.form.dto;

import java.io.Serializable;
import java.util.List;

public class FormComponentDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /** The component category, e.g. Select, Number, Relate, File. */
    private String comCategory;
    private List<FormComponentPropertyDto> optionalProperties;
    private List<FormComponentPropertyDto> customProperties;
    /** Comma-separated data-content properties, e.g. "content,dataOptionObj". */
    private String dataContentFormatProperty;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComCategory() {
        return comCategory;
    }

    public void setComCategory(String comCategory) {
        this.comCategory = comCategory;
    }

    public List<FormComponentPropertyDto> getOptionalProperties() {
        return optionalProperties;
    }

    public void setOptionalProperties(List<FormComponentPropertyDto> optionalProperties) {
        this.optionalProperties = optionalProperties;
    }

    public List<FormComponentPropertyDto> getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(List<FormComponentPropertyDto> customProperties) {
        this.customProperties = customProperties;
    }

    public String getDataContentFormatProperty() {
        return dataContentFormatProperty;
    }

    public void setDataContentFormatProperty(String dataContentFormatProperty) {
        this.dataContentFormatProperty = dataContentFormatProperty;
    }
}
