package com.zalmevel.common.form.component.base;

/**
 * Layout or decoration control (line, paragraph, frame, chart, button): a component with a field id and no value.
 */
public class Panel extends Component {

    private static final long serialVersionUID = 1L;

    private String fieldId;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}
