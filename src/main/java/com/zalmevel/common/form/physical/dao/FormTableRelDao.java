package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.entity.FormTableRel;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Links of a main form's physical table to the tables of its sub-forms (table form_table_rel).
 */
@Mapper
public interface FormTableRelDao {

    int insert(FormTableRel rel);

    int update(FormTableRel rel);

    int delete(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    FormTableRel getById(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /** The sub-form links of a main form that are not deleted. */
    List<FormTableRel> getByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
}
