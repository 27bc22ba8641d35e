package com.zalmevel.common.form.metadata.field;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * The field reads every form service offers (the form module's FormFieldService extends it).
 */
public interface FormFieldBaseService {

    /**
     * The light rows of a form's fields; deleteType null gives every field, 0 the live ones.
     */
    List<SimpleFormField> getSimpleFieldByStatus(Long formId, Integer deleteType, SimpleEmployee user);

    /**
     * The light rows of a form's fields in a delete state (0 for the live ones).
     */
    default List<SimpleFormField> listSimpleFieldsByFormId(Long formId, Integer deleteType, SimpleEmployee employee) {
        return getSimpleFieldByStatus(formId, deleteType, employee);
    }
}
