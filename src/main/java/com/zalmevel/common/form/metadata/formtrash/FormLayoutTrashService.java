/*
 * Service contract for the layout recycle bin, matching the field service. It pages trashed
 * layouts and related forms, adds, restores or permanently deletes layouts, clears them by form
 * id, and fetches them by layout id. A history check and a history sync are paired per form.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.dto.formtrash.FormTrashDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormLayoutTrashService extends BaseService<FormLayoutTrash, Long> {

    Page<Form> pageRelateForms(FormTrashParam formTrashParam, SimpleEmployee employee);

    Page<FormLayoutTrash> pageFormLayouts(FormTrashParam formTrashParam, SimpleEmployee employee);

    /**
     * Layouts are added by id alone, with no form id, unlike batchAddFormFields.
     */
    void batchAddFormLayouts(List<Long> layoutIdList, SimpleEmployee employee);

    List<FormLayoutTrash> batchRestoreFormLayouts(FormTrashParam formTrashParam, SimpleEmployee employee);

    List<FormLayoutTrash> batchCompletelyDeleteFormLayouts(FormTrashParam formTrashParam, SimpleEmployee employee);

    Page<FormTrashDto> pageTrashConvertDto(FormTrashParam formTrashParam, SimpleEmployee employee);

    void batchDeleteByFormIds(List<Long> formIds, SimpleEmployee employee);

    /**
     * Only this layout service exposes a lookup by an id list, which mirrors the mapper method of
     * the same name.
     */
    List<FormLayoutTrash> batchQueryByLayoutIds(List<Long> layoutIds, SimpleEmployee employee);

    /**
     * 是否需要同步回收站历史数据
     *
     * @param formId
     * @param employee
     * @return
     */
    boolean queryNeedSyncHistory(Long formId, SimpleEmployee employee);

    /**
     * 同步回收站历史数据
     *
     * @param formId
     * @param employee
     */
    void syncHistoryToTrash(Long formId, SimpleEmployee employee);
}
