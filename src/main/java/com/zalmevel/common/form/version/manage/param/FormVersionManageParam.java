/*
 * Request parameter carrying a version key on top of the fields inherited from FormBaseRefParam,
 * read and written through plain getter and setter.
 */
package com.zalmevel.common.form.version.manage.param;

import com.zalmevel.common.form.base.FormBaseRefParam;

public class FormVersionManageParam extends FormBaseRefParam {
    private static final long serialVersionUID = 822464415423627935L;

    private String versionKey;

    public String getVersionKey() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

}
