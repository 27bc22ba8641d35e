/*
 * Service contract for FormFieldLanguage records, on top of BaseService's generic operations keyed
 * by Long. It mirrors the mapper's lookups by form id, by field id or by both, and its update
 * keyed by form id.
 */
package com.zalmevel.common.form.metadata.language;

import com.zalmevel.common.form.service.BaseService;

import java.util.List;

public interface FormFieldLanguageService extends BaseService<FormFieldLanguage, Long> {

    /** 根据表单id获取数据 */
    FormFieldLanguage getByFormIdAndFieldId(Long formId,Long fieldId);
    void updateIsDeleteByFormId(Long formId);

    /** 根据FieldId获取数据 */
    FormFieldLanguage getByFieldId(Long fieldId);

    /** 根据表单标识查询语言配置 */
    List<FormFieldLanguage> getByFormId(Long formId);

    FormFieldLanguage getFormLanguageByFormId(Long formId);
    List<FormFieldLanguage> getFormLanguageByFormIds(List<Long> formIds);

}
