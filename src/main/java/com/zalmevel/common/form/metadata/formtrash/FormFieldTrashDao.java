/*
 * MyBatis mapper for trashed form fields. It writes field trash rows in batches, pages through
 * trashed fields and the forms they relate to, deletes rows by form id and looks up fields by id.
 * It also lists the fields whose history still has to be synced, for a single form or for a list
 * of forms. Each @Param string is the name the mapped SQL sees, so renaming a Java variable
 * changes nothing, but changing the string breaks the statement.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormFieldTrashDao extends EntityDao<FormFieldTrash> {

    /**
     * This overrides the EntityDao method so that the list is bound as "entitys" and the operator
     * as "employee".
     */
    @Override
    void batchInsert(@Param("entitys") List<FormFieldTrash> formFieldTrashList, @Param("employee") SimpleEmployee employee);

    @Override
    void batchUpdate(@Param("entitys") List<FormFieldTrash> formFieldTrashList, @Param("employee") SimpleEmployee employee);

    List<Form> pageRelateForms(@Param("formTrashParam") FormTrashParam formTrashParam, Page<Form> page);

    List<FormFieldTrash> pageFormFields(@Param("formTrashParam") FormTrashParam formFieldTrashDto, Page<FormFieldTrash> page);

    /**
     * The Java parameter name formFieldTrashDto differs from its bound name formTrashParam, and
     * only the bound name reaches the SQL.
     */
    List<FormFieldTrash> pagSourceForms(@Param("formTrashParam") FormTrashParam formFieldTrashDto, Page<FormFieldTrash> page);

    void batchDeleteByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);

    List<FormFieldTrash> listByFieldIds(@Param("formId") Long formId, @Param("fieldIdList") List<Long> fieldIdList, @Param("employee") SimpleEmployee employee);

    /**
     * 根据formId 获取待同步历史数据的字段
     *
     * @param formId
     * @param tenantKey
     * @return
     */
    List<FormFieldTrash> queryNeedSyncHistory(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * Unlike the single-form query above, this one takes a list of form ids and returns
     * FieldTrashInstaller rows instead of FormFieldTrash.
     */
    List<FieldTrashInstaller> queryNeedSyncHistoryForInstaller(@Param("formIds") List<Long> formIds, @Param("tenantKey") String tenantKey);
}
