/*
 * MyBatis mapper for form template styles, adding lookups by layout id, by form id, and by form id
 * with layout multiple id to the generic EntityDao operations.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单模板-样式(FormStyle) - dao
 */
@Mapper
public interface FormStyleDao extends EntityDao<FormStyle> {

    /**
     * FormStyleServiceImpl calls this with one partition of the layout ids at a time.
     */
    List<FormStyle> batchQueryByLayoutIds(@Param("layoutIds") List<Long> layoutIds, SimpleEmployee employee);

    FormStyle getByLayoutId(Long layoutId);

    FormStyle getPartialByLayoutId(Long layoutId, SimpleEmployee employee);

    FormStyle getByFormId(Long formId);

    FormStyle getByFormIdAndLayoutMultipleId(Long formId, Long layoutMultipleId);

    List<FormStyle> listByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
}
