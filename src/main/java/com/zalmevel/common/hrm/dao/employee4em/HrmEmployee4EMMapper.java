/*
 * Pages employees for the personnel-information maintenance view, filtered by the front-end
 * parameters in HrmEmployee4EMParms.
 */
package com.zalmevel.common.hrm.dao.employee4em;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.hrm.dto.employee4em.HrmEmployee4EMParms;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The page argument is the project's own Page type from the table component, yet the result comes
 * back as a MyBatis-Plus IPage of SimpleEmployee.
 */
@Mapper
public interface HrmEmployee4EMMapper {

    /**
     * 人员信息维护分页
     *
     * @param page               分页
     * @param hrmEmployee4EMParms 前端参数
     * @return
     */
    IPage<SimpleEmployee> selectPage(@Param("page") Page<SimpleEmployee> page, @Param("hrmEmployee4EMParms") HrmEmployee4EMParms hrmEmployee4EMParms);
}
