/*
 * Declares the single operation that returns a flat list of field-tree nodes for a form, given
 * query parameters and the acting employee.
 */
package com.zalmevel.common.form.metadata.field.tree;

import com.zalmevel.common.form.dto.field.tree.FormFieldTreeDto;
import com.zalmevel.common.form.param.field.FormFieldTreeParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormFieldTreeService {
  /**
   * 查询字段树
   * 
   * @param params
   * @param employee
   * @return
   */
  List<FormFieldTreeDto> listFormFieldTree(FormFieldTreeParam params, SimpleEmployee employee);

}
