/*
 * Declares the operations on FormTableRel records: add one, delete one by id for an employee, and
 * list those belonging to a form.
 */
package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.entity.FormTableRel;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormTableRelService {

    void insert(FormTableRel res);

    void delete(Long id, SimpleEmployee employee);

    List<FormTableRel> getByFormId(Long formId,SimpleEmployee employee);

}
