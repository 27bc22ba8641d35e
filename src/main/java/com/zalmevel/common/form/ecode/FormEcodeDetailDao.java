/*
 * MyBatis mapper for FormEcodeDetail rows belonging to one FormEcode, with listing and batch
 * deletion.
 */
package com.zalmevel.common.form.ecode;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormEcodeDetailDao extends EntityDao<FormEcodeDetail>{


    /**
     * Rows are selected by parent FormEcode id, with deleteType passed to the SQL as a filter
     * value.
     */
    List<FormEcodeDetail> listFormEcodeDetail(@Param("formEcodeId") Long formEcodeId, @Param("deleteType") Integer deleteType,  @Param("employee") SimpleEmployee employee);

    void batchDelete(@Param("ids") List<Long> ids,  @Param("employee") SimpleEmployee employee);
}
