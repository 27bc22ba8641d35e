/*
 * Service contract for sub-forms that adds two lookups per form, one for full records and one for
 * ids only, each taking a delete-type value and an employee.
 */
package com.zalmevel.common.form.metadata.subform;

import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 业务组件 子表 SubForm基础Service
 *
 */
public interface SubFormBaseService extends BaseService<SubForm, Long> {


    List<SubForm> listSubFormsByFormId(final Long formId, final Integer deleteType, final SimpleEmployee employee);

    List<Long> listSubFormIdsByFormId(final Long formId, final Integer deleteType, final SimpleEmployee employee);
}
