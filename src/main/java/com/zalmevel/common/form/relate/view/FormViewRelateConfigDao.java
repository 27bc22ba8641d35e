package com.zalmevel.common.form.relate.view;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * View settings (display, read-only...) of the fields of layout versions.
 */
@Mapper
public interface FormViewRelateConfigDao extends EntityDao<FormViewRelateConfig> {

    void batchInsert(@Param("entitys") List<FormViewRelateConfig> entitys);

    void batchUpdate(@Param("entitys") List<FormViewRelateConfig> entitys);

    /** Updates the settings matched by version and field rather than by id. */
    void batchUpdateByFieldId(@Param("entitys") List<FormViewRelateConfig> entitys);

    void batchDeleteByVersionIds(@Param("versionIds") List<Long> versionIds, @Param("employee") SimpleEmployee employee);

    void deleteByVersionId(@Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    List<FormViewRelateConfig> listByVersionId(@Param("versionId") Long versionId, @Param("isDelete") Integer isDelete);

    List<FormViewRelateConfig> listByVersionIdAndDataKey(@Param("versionId") Long versionId, @Param("isDelete") Integer isDelete,
                                                         @Param("dataKeys") List<String> dataKeys,
                                                         @Param("employee") SimpleEmployee employee);

    List<FormViewRelateConfig> listByVersionIdList(@Param("versionIds") List<Long> versionIds, @Param("isDelete") int isDelete,
                                                   @Param("employee") SimpleEmployee employee);

    /** Puts the settings of an installed application in order for the tenant. */
    void updateInstallData(@Param("tenantKey") String tenantKey);

    /** Marks the settings of the given ids deleted. */
    void batchDeleteByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    List<FormViewRelateConfig> listByFieldIds(@Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);

    /** Any of version, delete flag and ids may be null (no filter on it). */
    List<FormViewRelateConfig> listByParam(@Param("versionId") Long versionId, @Param("isDelete") Integer isDelete,
                                           @Param("configIds") List<Long> configIds, @Param("employee") SimpleEmployee employee);

    /** The undeleted settings of the version that belong to no form field (business fields, by value key). */
    List<FormViewRelateConfig> listBusinessFieldByVersionId(@Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    FormViewRelateConfig getByVersionIdAndFieldId(@Param("versionId") Long versionId, @Param("fieldId") Long fieldId,
                                                  @Param("employee") SimpleEmployee employee);

    void physicalDeleteByVersionId(@Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    /** The undeleted settings of the version that are not read-only. */
    Long countWriteField(@Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    /** The undeleted settings under the form's layout versions and field permissions. */
    Long countByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /** Of the given forms, those with a field permission whose details are kept as settings here. */
    List<Long> listConvertedFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);

    /** The field permissions of the given forms whose details are kept as settings here. */
    List<Long> listConvertedPermissionIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);
}
