/*
 * MyBatis mapper for FormEcode rows, used for single lookup, paged and full listing, id listing
 * and batch deletion. Every query also binds the acting employee under the name "employee" so the
 * mapped SQL can use it.
 */
package com.zalmevel.common.form.ecode;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormEcodeDao extends EntityDao<FormEcode>{

    FormEcode getByEcodeId(@Param("ecodeId") Long ecodeId, @Param("employee") SimpleEmployee employee);


    Page<FormEcode> pageFormEcode(@Param("param") FormEcodeParam formEcodeParam, @Param("employee") SimpleEmployee employee, Page<FormEcode> formEcodePage);

    List<FormEcode> listFormEcode(@Param("param") FormEcodeParam formEcodeParam, @Param("employee") SimpleEmployee employee);


    /**
     * Returns only the ids, as strings rather than Long values.
     */
    List<String> listFormEcodeIds(@Param("param") FormEcodeParam formEcodeParam, @Param("employee") SimpleEmployee employee);


    /**
     * The mapped statement receives the whole id list as "ids" in one call.
     */
    void batchDelete(@Param("ids") List<Long> delEcodeIds, @Param("employee") SimpleEmployee employee);
}
