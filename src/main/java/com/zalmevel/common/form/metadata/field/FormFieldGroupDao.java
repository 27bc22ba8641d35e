/*
 * Declares the MyBatis mapper for a form's field groups. It reads groups by form, by several forms
 * or by referenced field ids, saves them in batch, and links one group to one referenced field;
 * arguments reach statements by their @Param names.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormFieldGroupDao extends EntityDao<FormFieldGroup> {

    List<FormFieldGroup> getFieldGroupListByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    void batchSaveFormFieldGroups(@Param("formId") Long formId, @Param("groups") List<FormFieldGroup> groups, @Param("employee") SimpleEmployee employee);

    List<FormFieldGroup> getByRefFieldIds(@Param("formId") Long formId, @Param("refFieldIds") List<Long> refFieldIds, @Param("employee") SimpleEmployee employee);

    /**
     * Takes no form, tenant or employee argument, so nothing passed in narrows its rows.
     */
    List<FormFieldGroup> getAllFieldGroupByNullField();

    void saveRefFieldGroup(@Param("groupId") Long groupId, @Param("refFieldId") Long refFieldId, @Param("employee") SimpleEmployee employee);

    List<FormFieldGroup> getFieldGroupListByFormIdList(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);
}
