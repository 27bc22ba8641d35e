/*
 * Declares three lookups for the form builder: existing-field components for a form field with
 * extra parameters and an employee, one layout component config chosen by component key and type,
 * and common-field configs for an employee.
 */
package com.zalmevel.common.form.builder.existfield;

import com.zalmevel.common.form.builder.entity.FormFieldCommonConfig;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.metadata.field.FormCommonField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormFieldExistService {
	List<FormFieldExistComps> getFormFieldExist(FormField formField, Map<String, Object> map, SimpleEmployee simpleEmployee);

	LayoutComponentEntity getFormFieldConfig(String componentKey, String type);

	List<FormFieldCommonConfig> getFormFieldCommonConfig(SimpleEmployee simpleEmployee, List<FormCommonField> formCommonFields);
}
