/*
 * MyBatis mapper for job log records; every method also binds the acting employee under the name
 * employee, beside the entity, id or job name, so the mapped SQL can read both.
 */
package com.zalmevel.common.form.job;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormJobLogDao {

    /**
     * Receives an entity whose id FormJobLogServiceImpl.saveFormJobLog has already generated.
     */
    void insert(@Param("entity") FormJobLog entity, @Param("employee") SimpleEmployee simpleEmpolyee);

    void update(@Param("entity") FormJobLog entity, @Param("employee") SimpleEmployee simpleEmpolyee);

    FormJobLog getById(@Param("id") Long id, @Param("employee") SimpleEmployee simpleEmpolyee);

    FormJobLog getJobByEntity(@Param("entity") FormJobLog jobLog, @Param("employee") SimpleEmployee simpleEmpolyee);

    List<FormJobLog> listByJobName(@Param("jobName") String jobName, @Param("employee") SimpleEmployee simpleEmpolyee);
}
