/*
 * Extends the shared form reference parameter with an employee id and optional browse settings;
 * both fields are protected, so subclasses can read them directly.
 */
package com.zalmevel.common.form.biz.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;

public class BaseBusinessFieldParam extends FormBaseRefParam {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = -6038924356020605029L;

    protected Long employeeId;
    protected BusinessBrowserParam browserParam;
    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public BusinessBrowserParam getBrowserParam() {
        return browserParam;
    }

    public void setBrowserParam(BusinessBrowserParam browserParam) {
        this.browserParam = browserParam;
    }
}
