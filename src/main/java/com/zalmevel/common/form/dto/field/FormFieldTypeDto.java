/*
 * Carries a field's component key as a plain string, with browser type and module strings and a
 * list of FormDataDetail entries, as a serializable bean whose accessors only store and return
 * values.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.data.detail.FormDataDetail;

import java.io.Serializable;
import java.util.List;

public class FormFieldTypeDto implements Serializable {

    private static final long serialVersionUID = 6722698579457725072L;
    private String componentKey;
    private String browserType;
    private String browserModule;

    private List<FormDataDetail> dataDetailList;

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getBrowserModule() {
        return browserModule;
    }

    public void setBrowserModule(String browserModule) {
        this.browserModule = browserModule;
    }

    public List<FormDataDetail> getDataDetailList() {
        return dataDetailList;
    }

    /**
     * Keeps the list reference as passed, so later changes the caller makes to that list show
     * through getDataDetailList.
     */
    public void setDataDetailList(List<FormDataDetail> dataDetailList) {
        this.dataDetailList = dataDetailList;
    }
}
