/*
 * Service contract for the field recycle bin. It pages trashed fields and their related forms, and
 * moves fields of one form, or whole sub-forms, into the bin. It can restore or permanently delete
 * trashed fields and clear them by form id. queryNeedSyncHistory reports whether a form still has
 * history that is not yet in the bin, and syncHistoryToTrash copies that history in.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.dto.formtrash.FormTrashDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormFieldTrashService extends BaseService<FormFieldTrash, Long> {

    Page<Form> pageRelateForms(FormTrashParam formTrashParam, SimpleEmployee employee);

    /**
     * Most page methods take only the filter and the employee, but pageSourceForms also receives
     * the Page it returns.
     */
    Page<FormFieldTrash> pageFormFields(FormTrashParam formFieldTrashDto, SimpleEmployee employee);

    /**
     * Field ids are scoped to the given formId, while sub-forms are added by their ids alone.
     */
    void batchAddFormFields(Long formId, List<Long> fieldIdList, SimpleEmployee employee);

    void batchAddSubForms(List<Long> subFormIdList, SimpleEmployee employee);

    /**
     * Restore and complete delete take the same FormTrashParam filter as the page queries and
     * return FormFieldTrash lists.
     */
    List<FormFieldTrash> batchRestoreFormFields(FormTrashParam formTrashParam, SimpleEmployee employee);

    List<FormFieldTrash> batchCompletelyDeleteFormFields(FormTrashParam formTrashParam, SimpleEmployee employee);

    Page<Form> pageSourceForms(FormTrashParam formFieldTrashDto, Page<Form> page, SimpleEmployee employee);

    Page<FormTrashDto> pageTrashConvertDto(FormTrashParam formTrashParam, SimpleEmployee employee);

    void batchDeleteByFormIds(List<Long> formIds, SimpleEmployee employee);

    /**
     * 根据表单id查询是更新回收站历史数据
     *
     * @param formId
     * @param employee
     * @return
     */
    boolean queryNeedSyncHistory(Long formId, SimpleEmployee employee);

    /**
     * 历史数据回收站同步
     *
     * @param formId
     * @param employee
     */
    void syncHistoryToTrash(Long formId, SimpleEmployee employee);

    /**
     * Results are grouped under String keys, and the implementation decides what those keys are.
     */
    Map<String, List<FieldTrashInstaller>> queryNeedSyncHistoryForInstaller(List<Long> formIds, SimpleEmployee employee);
}
