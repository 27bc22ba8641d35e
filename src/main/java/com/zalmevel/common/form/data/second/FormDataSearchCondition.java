/*
 * Adds two optional flags to the form data search entity. Both are Boolean objects, so null is a
 * third state next to true and false.
 */
package com.zalmevel.common.form.data.second;

import com.zalmevel.common.form.searchentity.FormDataSearchEntity;

public class FormDataSearchCondition extends FormDataSearchEntity {

    private static final long serialVersionUID = 2263341510440915884L;

    /**
     * The fields have no access modifier, so code in the same package can read or set them without
     * the accessors.
     */
    Boolean needSimpleFormData;

    Boolean needDetailTableInfo;

    public Boolean getNeedSimpleFormData() {
        return needSimpleFormData;
    }

    public void setNeedSimpleFormData(Boolean needSimpleFormData) {
        this.needSimpleFormData = needSimpleFormData;
    }

    public Boolean getNeedDetailTableInfo() {
        return needDetailTableInfo;
    }

    public void setNeedDetailTableInfo(Boolean needDetailTableInfo) {
        this.needDetailTableInfo = needDetailTableInfo;
    }
}
