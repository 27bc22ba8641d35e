// Stands in for the personnel-file (HR) service's personal information of an employee: the employee and the form data
// that holds his file.
package com.zalmevel.teams.domain.hr;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public class SimpleUserInfo extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private SimpleEmployee user;
    /** The id of the form data of the personal file. */
    private Long formData;

    public SimpleEmployee getUser() {
        return user;
    }

    public void setUser(SimpleEmployee user) {
        this.user = user;
    }

    public Long getFormData() {
        return formData;
    }

    public void setFormData(Long formData) {
        this.formData = formData;
    }
}
