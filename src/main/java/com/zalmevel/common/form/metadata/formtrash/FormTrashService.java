/*
 * Service contract for the form recycle bin. It pages trashed forms, adds forms by id, and
 * restores or permanently deletes them using a FormTrashParam filter.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.dto.formtrash.FormTrashDto;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormTrashService extends BaseService<FormTrash, Long> {

    Page<FormTrash> pageForms(FormTrashParam formTrashParam, SimpleEmployee employee);

    void batchAddForms(List<Long> formIdList, SimpleEmployee employee);

    List<FormTrash> batchRestoreForms(FormTrashParam formTrashParam, SimpleEmployee employee);

    List<FormTrash> batchCompletelyDeleteForms(FormTrashParam formTrashParam, SimpleEmployee employee);

    /**
     * The field and layout services declare the same signature, returning FormTrashDto pages
     * instead of entities.
     */
    Page<FormTrashDto> pageTrashConvertDto(FormTrashParam formTrashParam, SimpleEmployee employee);
}
