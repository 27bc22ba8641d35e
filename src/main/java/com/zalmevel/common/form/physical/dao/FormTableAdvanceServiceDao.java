package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The fields of a form with their form, sub-form and layout facts, read when a form is turned into
 * physical tables.
 */
@Mapper
public interface FormTableAdvanceServiceDao {

    FormField getOneFieldByFiledId(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    List<FormField> getAllFieldByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
}
