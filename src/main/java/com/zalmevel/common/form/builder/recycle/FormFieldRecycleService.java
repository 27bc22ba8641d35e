/*
 * Declares the single operation that takes form builder parameters and an employee and returns the
 * form's fields as a list of FormFieldExistComps groups.
 */
package com.zalmevel.common.form.builder.recycle;

import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormFieldRecycleService {

    /**
     * 获取回收站栏位
     */
    List<FormFieldExistComps> listRecycleFormFields(FormBuilderParam params, SimpleEmployee user);
}
