package com.zalmevel.common.form.metadata.field.complex;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 复合数据项Dao
 */
@Mapper
public interface ComplexFieldDao extends EntityDao<ComplexField> {

    /**
     * 按id区间查询复合数据项
     * @param startId 起始id
     * @param endId 结束id
     * @return
     */
    List<ComplexField> getDateIntervalByFieldId(@Param("startId") Long startId, @Param("endId")Long endId);

    /**
     * 查询表单下所有复合数据项
     * @param formId
     * @param isDelete
     * @return
     */
    List<ComplexField> getByFormId(@Param("formId") Long formId, @Param("isDel") Integer isDelete);

    /**
     * 查询表单下所有复合数据项
     * @param formIds
     * @param isDelete
     * @return
     */
    List<ComplexField> getByFormIds(@Param("formIds") List<Long> formIds, @Param("isDel") Integer isDelete);

    /**
     * 返回formId有效的组合字段列表
     * @param formId
     * @param subFormId
     * @param deleteType
     * @return
     */
    List<ComplexField> listByFormIdAndSubFormId(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("isDelete") Integer deleteType);

    /**
     * 逻辑删除formId的复合数据项
     * @param formDefinitionId
     */
    void updateIsDeleteByFormId(@Param("formId") Long formDefinitionId);

    /**
     * 查询formId下不在子表单中的复合数据项
     * @param formDefinitionId
     * @param deleteType
     * @return
     */
    List<ComplexField> getComplexFieldOutSubForm(@Param("formId") Long formDefinitionId, @Param("isDel") Integer deleteType);

    /**
     * 物理删除
     * @param formId
     */
    void deleteByFormId(@Param("formId") Long formId);

    /**
     * 表单转换后批量更新复合字段
     * @param complexFields 复合字段列表
     * @param loginUser 当前登陆用户
     */
    void updateDuringConvertForm(@Param("entitys") List<ComplexField> complexFields, @Param("employee") SimpleEmployee loginUser);

    /**
     * 根据当前租户和字段ID列表 ids 查询可用的复合字段记录列表.
     *
     * @param ids 字段ID列表
     * @return
     */
    List<ComplexField> queryByIds(@Param("ids") List<Long> ids);

    /**
     * 根据当前租户和字段ID列表 ids 、删除类型查询可用的复合字段记录列表.
     *
     * @param ids 字段ID列表
     * @param deleteType 0--未删除 1--到回收站 2--彻底删除
     * @return
     */
    List<ComplexField> queryByIdsByDeleteType(@Param("ids") List<Long> ids, @Param("deleteType") Integer deleteType);

    /**
     * 根据租户和字段ID列表 ids 查询复合字段记录列表.
     *
     * @param ids 字段ID列表
     * @param tenantKey 租户key
     * @return
     */
    List<ComplexField> queryByIdsAndTenantKey(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);
    /**
     * 根据给定的检索条件返回ComplexField
     *
     * @return
     */
    List<ComplexField> listByFormFieldSearchEntity(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    /**
     * 批量逻辑删除
     */
    void batchUpdateIsDelete(@Param("formId") Long formId, @Param("ids") List<Long> ids);

    /**
     * 逻辑删除[0--未删除 1--到回收站 2--彻底删除].
     * @param formId
     * @param ids 字段ID列表
     * @param deleteType
     */
    void batchUpdateDelete(@Param("formId") Long formId, @Param("ids") List<Long> ids, @Param("deleteType") int deleteType);


    /**
     * 根据表单id, 字段Name 搜索是否有存在的未被删除的字段
     *
     * @param formId 表单id
     * @param fieldName 字段名
     * @return List<ComplexField>
     */
    List<ComplexField> listByFormFieldExist(@Param("formId") Long formId, @Param("fieldName") String fieldName);


    @Override
    void batchInsert(@Param("complexFieldList") List<ComplexField> complexFieldList, @Param("employee") SimpleEmployee employee);

    /**
     * 更新表单下字段的删除类型
     *
     * @param formId
     * @param deleteType
     * @param employee
     */
    void updateDeleteTypeByFormId(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);
}
