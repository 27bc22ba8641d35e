package com.zalmevel.common.form.relate.data;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Data-relation settings of the fields of layout versions.
 */
@Mapper
public interface FormDataRelateConfigDao extends EntityDao<FormDataRelateConfig> {

    void batchInsert(@Param("entitys") List<FormDataRelateConfig> entitys);

    void batchUpdate(@Param("entitys") List<FormDataRelateConfig> entitys);

    void batchDelete(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    void batchDeleteByVersionIds(@Param("versionIds") List<Long> versionIds, @Param("employee") SimpleEmployee employee);

    void deleteByVersionId(@Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    List<FormDataRelateConfig> listByVersionId(@Param("versionId") Long versionId);

    List<FormDataRelateConfig> listByVersionIdAndDeleteType(@Param("versionId") Long versionId, @Param("isDelete") Integer isDelete);

    List<FormDataRelateConfig> listByVersionIdList(@Param("versionIds") List<Long> versionIds, @Param("employee") SimpleEmployee employee);

    /**
     * Settings of a form's fields: fieldIds keeps only these fields, filterFieldIds leaves these
     * out (either may be empty).
     */
    List<FormDataRelateConfig> listFieldConfigByCondition(@Param("formId") Long formId, @Param("isDelete") Integer isDelete,
                                                          @Param("filterFieldIds") List<Long> filterFieldIds,
                                                          @Param("fieldIds") List<Long> fieldIds,
                                                          @Param("employee") SimpleEmployee employee);

    /**
     * Settings of a form whose config names the relate field; relateFieldIdStr is the JSON
     * fragment "fieldId":"<id>" that the config text contains.
     */
    List<FormDataRelateConfig> listByRelateFieldId(@Param("formId") Long formId, @Param("relateFieldIdStr") String relateFieldIdStr,
                                                   @Param("employee") SimpleEmployee employee);
}
