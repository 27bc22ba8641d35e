package com.zalmevel.common.form.fieldmanage.option;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Every query and delete is scoped by tenantKey as well as by its ids.
 */
@Mapper
public interface FormOptionSubFilterConfigDao extends EntityDao<FormOptionSubFilterConfig> {
    /**
     * 以主字段为查询条件获取配置列表
     *
     * @param mainFieldId 主字段ID
     * @return 配置列表
     */
    List<FormOptionSubFilterConfig> listByMainField(@Param("mainFieldId") Long mainFieldId, @Param("tenantKey") String tenantKey);

    /**
     * Takes the same arguments as listByFormId; the two differ only in their mapper SQL.
     */
    List<FormOptionSubFilterConfig> listByFormIdGroupBy(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    List<FormOptionSubFilterConfig> listByFormId(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * 判断配置是否存在
     *
     * @param mainFieldId 主字段ID
     * @param subFieldId  子字段ID
     * @return 是否存在
     */
    Boolean existsConfig(@Param("mainFieldId") Long mainFieldId, @Param("subFieldId") Long subFieldId, @Param("tenantKey") String tenantKey);

    /**
     * 以主字段ID为条件，删除所有配置
     *
     * @param mainFieldId 主字段ID
     */
    void deleteByMainFieldId(@Param("mainFieldId") Long mainFieldId, @Param("tenantKey") String tenantKey);

    /**
     * 以主字段ID、子字段ID、主选项ID为条配置
     *
     * @param mainFieldId 主字段ID
     * @param subFieldId  子字段ID
     * @param mainOptionId 主选项ID
     * @return 配置
     */
    FormOptionSubFilterConfig getByMainFieldAndSubFieldAndMainOptionId(@Param("mainFieldId") Long mainFieldId, @Param("subFieldId") Long subFieldId, @Param("mainOptionId") Long mainOptionId, @Param("tenantKey") String tenantKey);

    /**
     * 以子字段ID作为条件，获取配置
     *
     * @param subFieldId 子字段ID
     * @return 配置列表
     */
    List<FormOptionSubFilterConfig> getBySubField(@Param("subFieldId") Long subFieldId, @Param("tenantKey") String tenantKey);

    /**
     * 以表单ID、主字段ID为条件查询option配置
     *
     * @param formId      表单ID
     * @param mainFieldId 主字段ID
     * @return 配置
     */
    List<FormOptionSubFilterConfig> listConfigurableByFormAndMainField(@Param("formId") Long formId, @Param("mainFieldId") Long mainFieldId, @Param("subFormId") Long subFormId, @Param("tenantKey") String tenantKey);

    /**
     * 以表单ID、子字段ID为条件查询option配置
     *
     * @param formId     表单ID
     * @param subFieldId 子字段ID
     * @return 配置
     */
    List<FormOptionSubFilterConfig> listConfigurableByFormAndSubField(@Param("formId") Long formId, @Param("subFieldId") Long subFieldId, @Param("subFormId") Long subFormId, @Param("tenantKey") String tenantKey);

    List<FormOptionSubFilterConfig> listBySubFieldAndNonMainFieldId(@Param("subFieldId") Long subFieldId, @Param("mainFieldId") Long mainFieldId, @Param("tenantKey") String tenantKey);

    /**
     * Ids are bound as "ids". This method and softDeleteByIds take the same arguments, and their
     * mapper SQL decides how rows are removed.
     */
    void deleteByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    void softDeleteByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);
}
