/*
 * Declares a MyBatis mapper for FormDataMultiLangSet rows: a lookup by label ids plus batch
 * update, insert and delete, each taking the acting employee.
 */
package com.zalmevel.common.form.data.detail;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormDataMultiLangSet;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataMultiLangSetDao extends EntityDao<FormDataMultiLangSet> {
    List<FormDataMultiLangSet> listFormDataMultiLangSetByLableIds(@Param("labelIds") List<Long> labelIds, @Param("employee") SimpleEmployee employee);

    /**
     * Overrides the EntityDao batch methods so the list is bound as formDataMultiLangSetList, the
     * name the mapped statements must reference.
     */
    @Override
    void batchUpdate(@Param("formDataMultiLangSetList") List<FormDataMultiLangSet> formDataMultiLangSetList, @Param("employee") SimpleEmployee employee);

    @Override
    void batchInsert(@Param("formDataMultiLangSetList") List<FormDataMultiLangSet> formDataMultiLangSetList,@Param("employee") SimpleEmployee employee);

    void batchDelete(@Param("formDataMultiLangSetList") List<FormDataMultiLangSet> formDataMultiLangSetList, @Param("employee") SimpleEmployee employee);
}
