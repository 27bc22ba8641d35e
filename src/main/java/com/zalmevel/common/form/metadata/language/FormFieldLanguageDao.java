/*
 * MyBatis mapper for FormFieldLanguage rows. On top of the generic EntityDao operations it adds
 * lookups by form id, by field id or by both, a batch lookup over several form ids, and an update
 * keyed by form id.
 */
package com.zalmevel.common.form.metadata.language;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormFieldLanguageDao extends EntityDao<FormFieldLanguage> {

    /** 根据表单id获取数据 */
    FormFieldLanguage getByFormIdAndFieldId(@Param("formId") Long formId,@Param("fieldId") Long fieldId);

    void updateIsDeleteByFormId(Long formId);
    /** 根据FieldId获取数据 */
    FormFieldLanguage getByFieldId(@Param("fieldId") Long fieldId);

    /** 根据表单标识查询语言配置 */
    List<FormFieldLanguage> getByFormId(@Param("formId") Long formId);
    FormFieldLanguage getFormLanguageByFormId(@Param("formId") Long formId);
    /**
     * Takes the whole id list as one parameter named formIds. The service layer sends sub-lists
     * through listPartitions.
     */
    List<FormFieldLanguage> getFormLanguageByFormIds(@Param("formIds") List<Long> formIds);
}
