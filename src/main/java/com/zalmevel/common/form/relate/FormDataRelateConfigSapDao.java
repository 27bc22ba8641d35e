/*
 * MyBatis mapper exposing a single count query for a form's relate field, scoped by employee.
 */
package com.zalmevel.common.form.relate;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataRelateConfigSapDao {


    public Long countByRelateFieldId(@Param("formId") Long formId, @Param("relateFieldId") String relateFieldId, @Param("employee") SimpleEmployee employee);

}
