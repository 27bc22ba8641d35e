/*
 * Offers one getter per form REST interface. Each getter passes that interface's class to
 * getService, with the module name as the group argument, so every lookup goes through that single
 * public method, which a subclass can override.
 */
package com.zalmevel.common.form.formapi.impl.rest;

import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;

@Deprecated
public class FormRestFactory {
    public FormDataRest getFormDataRest(String module) {
        return getService(FormDataRest.class, module);
    }

    public FormFieldRest getFormFieldRest(String module) {
        return getService(FormFieldRest.class, module);
    }

    public FormRest getFormRest(String module) {
        return getService(FormRest.class, module);
    }

    public FormLayoutRest getFormLayoutRest(String module) {
        return getService(FormLayoutRest.class, module);
    }

    public BusinessRest getBusinessRest(String module) {
        return getService(BusinessRest.class, module);
    }

    public <T> T getService(Class<T> tClass, String  group) {
        return null;
    }
}
