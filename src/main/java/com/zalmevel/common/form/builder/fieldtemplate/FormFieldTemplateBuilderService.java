/*
 * Lists field templates as palette groups for a user, starting either from a bare form field or
 * from a full builder parameter that may carry an app id.
 */
package com.zalmevel.common.form.builder.fieldtemplate;

import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormFieldTemplateBuilderService {
    List<FormFieldExistComps> listFieldTemplateBuilder(FormField formField, SimpleEmployee user);

    List<FormFieldExistComps> listFieldTemplateBuilder(FormBuilderParam formBuilderParam, SimpleEmployee user);
}
