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
}
