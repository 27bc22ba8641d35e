/*
 * MyBatis mapper for trashed whole forms. It does batch insert and update, a paged query filtered
 * by FormTrashParam, and a lookup of trash rows by form ids scoped to an employee.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormTrashDao extends EntityDao<FormTrash> {

    @Override
    void batchInsert(@Param("entitys") List<FormTrash> formTrashList, @Param("employee") SimpleEmployee employee);

    @Override
    void batchUpdate(@Param("entitys") List<FormTrash> formTrashList, @Param("employee") SimpleEmployee employee);

    List<FormTrash> pageFormTrashs(@Param("formTrashParam") FormTrashParam formTrashParam, Page<FormTrash> page);

    List<FormTrash> listByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);
}
