package com.zalmevel.common.form.data.layoutrel;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormBaseCount;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>表单数据与布局关系的dao层接口
 */
@Mapper
public interface FormDataLayoutRelevanceDao extends EntityDao<FormDataLayoutRelevance> {

    /**
     * 根据表单数据id和布局id查询冗余表信息
     * @param dataId
     * @param multipleLayoutId
     * @return
     */
    FormDataLayoutRelevance getByFormDataAndLayoutMulti(@Param("formDataId") Long dataId, @Param("multipleLayoutId") Long multipleLayoutId);

    /**
     * 根据表单数据id和布局id查询冗余表列表信息
     * @param dataId
     * @param multipleLayoutId
     * @return
     */
    List<FormDataLayoutRelevance> listByFormDataAndLayoutId(@Param("formDataId") Long dataId, @Param("multipleLayoutId") Long multipleLayoutId);

    /**
     * 更新冗余表中的版本id
     * @param formDataLayoutRelevance
     */
    void updateVersionId(FormDataLayoutRelevance formDataLayoutRelevance);

    /**
     * 根据表单数据id查询冗余表信息
     * @param formDataId
     * @return
     */
    List<FormDataLayoutRelevance> listByFormDataAndLayoutMulti(@Param("formDataId") Long formDataId);


    /**
     * 根据版本ID 查询 数据量
     *
     * @param layoutId
     * @return
     */
    Long getCountByVersionId(@Param("versionId") Long layoutId, @Param("employee") SimpleEmployee employee);

    /**
     * 根据版本ID 批量查询 数据量
     *
     * @param layoutIds
     * @return
     */
    List<FormBaseCount> getCountByVersionIds(@Param("versionIds") List<Long> layoutIds, @Param("employee") SimpleEmployee employee);

    /**
     * 批量新增
     * @param formDataLayoutRelevanceList
     */
    @Override
    void batchInsert(@Param("formDataRels") List<FormDataLayoutRelevance> formDataLayoutRelevanceList, @Param("employee") SimpleEmployee employee);

    /**
     * 根据表单数据id查询版本id
     * @param dataId
     * @param employee
     * @return
     */
    Long getLayoutIdByFormDataId(@Param("formDataId") Long dataId, @Param("employee") SimpleEmployee employee);
}
