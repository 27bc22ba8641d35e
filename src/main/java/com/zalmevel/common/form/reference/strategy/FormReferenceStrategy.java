/*
 * Contract for one source of field references, returning the references it finds for the given
 * form, module, type, fields and employee.
 */
package com.zalmevel.common.form.reference.strategy;

import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** 
 * 定义字段引用关系同步策略接口
 */
public interface FormReferenceStrategy {
    List<FormReference> apply(Long formId, String module,int formReferenceType, List<Long> fieldIds, SimpleEmployee employee);
}
