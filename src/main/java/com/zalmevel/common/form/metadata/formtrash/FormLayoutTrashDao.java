/*
 * MyBatis mapper for trashed form layouts, shaped like the field trash mapper. It does batch
 * insert and update, pages trashed layouts and their related forms, deletes by form ids, looks up
 * by layout ids, and lists layouts awaiting history sync. Its sync query takes the whole employee,
 * whereas the field mapper's takes a tenantKey string.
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
public interface FormLayoutTrashDao extends EntityDao<FormLayoutTrash> {

    @Override
    void batchInsert(@Param("entitys") List<FormLayoutTrash> layoutTrashList, @Param("employee") SimpleEmployee employee);

    @Override
    void batchUpdate(@Param("entitys") List<FormLayoutTrash> layoutTrashList, @Param("employee") SimpleEmployee employee);

    /**
     * Related forms come back as Form rows, not layout trash rows.
     */
    List<Form> pageRelateForms(@Param("formTrashParam") FormTrashParam formTrashParam, Page<Form> page);

    List<FormLayoutTrash> pageFormLayouts(@Param("formTrashParam") FormTrashParam formTrashParam, Page<FormLayoutTrash> page);

    void batchDeleteByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);

    /**
     * The lookup is bound with the id list as layoutIds and the caller as employee.
     */
    List<FormLayoutTrash> batchQueryByLayoutIds(@Param("layoutIds") List<Long> layoutIds, @Param("employee") SimpleEmployee employee);

    /**
     * 根据formId 获取待同步历史数据的布局
     *
     * @param formId
     * @param employee
     * @return
     */
    List<FormLayoutTrash> queryNeedSyncHistory(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
}
