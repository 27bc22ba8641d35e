/*
 * Declares one entry point that gathers the field references of a form from a search entity and
 * the acting employee.
 */
package com.zalmevel.common.form.reference.service;

import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** 
 * 同步字段的引用关系
 */
public interface FormReferenceBusinessService {
    List<FormReference> synchronize(FormReferenceSearchEntity searchEntity, SimpleEmployee employee);
}
