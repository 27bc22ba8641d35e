/*
 * Extends FormFieldDto with a source module string and a single-choice flag.
 */
package com.zalmevel.common.form.dto.field;

/**
 * Settings of a data source field.
 */
public class DataSourceFieldDto extends FormFieldDto {

    private String sourceModule;

    /**
     * A Boolean, so it may be null as well as true or false, and callers must handle null.
     */
    private Boolean isSingle;

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean isSingle) {
        this.isSingle = isSingle;
    }
}
