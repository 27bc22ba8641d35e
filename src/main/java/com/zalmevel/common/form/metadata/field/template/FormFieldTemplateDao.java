/*
 * MyBatis mapper for field templates that also inherits the generic EntityDao contract. Single-row
 * create, read, update and delete go by primary key with an unnamed parameter, while search,
 * paging, batch delete, lookup by data key and the enable toggle bind named parameters and carry
 * the current employee.
 */
package com.zalmevel.common.form.metadata.field.template;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 字段模板Dao
 */
@Mapper
public interface FormFieldTemplateDao extends EntityDao<FormFieldTemplate> {

    /**
     * The int result is the number of rows the delete affected, so 0 means no template had this
     * id.
     */
    int deleteByPrimaryKey(Long id);

    /**
     * Narrows the inherited insert to a FormFieldTemplate argument and returns nothing, unlike the
     * int-returning insertSelective below.
     */
    @Override
    void insert(FormFieldTemplate fieldTemplate);

    int insertSelective(FormFieldTemplate fieldTemplate);

    /**
     * MyBatis gives null when no row matches the id, so callers must check before use.
     */
    FormFieldTemplate selectByPrimaryKey(Long id);

    /**
     * Returns the count of updated rows, so 0 signals that the id was not found.
     */
    int updateByPrimaryKeySelective(FormFieldTemplate fieldTemplate);

    int updateByPrimaryKey(FormFieldTemplate fieldTemplate);

    /**
     * 根据给定的条件返回FormFieldTemplate
     * @param entity
     * @return
     */
    List<FormFieldTemplate> listAllFieldTemplates(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    /**
     * 根据给定的条件返回FormFieldTemplate
     * @param entity
     * @param page
     * @return
     */
    List<FormFieldTemplate> pageAllFieldTemplates(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<FormFieldTemplate> page);

    /**
     * 根据给定的id列表批量删除字段模板
     * @param ids
     */
    void batchDeleteByIds(@Param("ids") @NotNull List<Long> ids, @Param("employee") SimpleEmployee employee);

    /**
     * 根据给定的数据域获取系统预设模板的字段
     * @param formId
     * @param dataKey
     * @return
     */
    List<FormFieldTemplate> listFieldByDataKey(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("dataKey") String dataKey, @Param("employee") SimpleEmployee employee);

    /**
     * 根据给定的id设置模板字段启用状态
     * @param id
     * @param enable
     */
    void setFieldTemplateEnable(@Param("id") Long id, @Param("enable") boolean enable, @Param("employee") SimpleEmployee employee);
}
