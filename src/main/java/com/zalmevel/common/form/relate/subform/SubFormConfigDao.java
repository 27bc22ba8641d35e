/*
 * MyBatis mapper for the SubFormConfig rows of layout versions, adding to the EntityDao
 * operations: batch insert and update of entity lists, deletes by ids, by a list of versions or by
 * one version, and reads by version, version list or a SubFormConfigQueryParam. Each @Param name
 * is the one the mapping statements refer to, so renaming a name here needs the mapping changed as
 * well.
 */
package com.zalmevel.common.form.relate.subform;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.layout.relate.SubFormConfigQueryParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Sub-form settings of layout versions.
 */
@Mapper
public interface SubFormConfigDao extends EntityDao<SubFormConfig> {

    void batchInsert(@Param("entitys") List<SubFormConfig> entitys);

    void batchUpdate(@Param("entitys") List<SubFormConfig> entitys);

    void batchDelete(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    void batchDeleteByVersionIds(@Param("versionIds") List<Long> versionIds, @Param("employee") SimpleEmployee employee);

    void deleteByVersionId(@Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    /**
     * deleteType picks the delete state the rows must have, and it is passed along with the
     * version and the employee.
     */
    List<SubFormConfig> listByVersionId(@Param("versionId") Long versionId, @Param("deleteType") Integer deleteType,
                                        @Param("employee") SimpleEmployee employee);

    List<SubFormConfig> listByVersionIdList(@Param("versionIds") List<Long> versionIds, @Param("deleteType") Integer deleteType,
                                            @Param("employee") SimpleEmployee employee);

    /**
     * The whole query param object goes to the statement under the name param, so its properties
     * are read there as param members.
     */
    List<SubFormConfig> listByParam(@Param("param") SubFormConfigQueryParam param, @Param("employee") SimpleEmployee employee);
}
