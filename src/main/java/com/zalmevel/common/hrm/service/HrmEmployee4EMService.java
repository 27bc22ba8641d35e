/*
 * Declares one employee query that takes a parameter object and returns the employees in a
 * MyBatis-Plus page, not in the project's own mybatis Page type.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.employee4em.HrmEmployee4EMParms;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface HrmEmployee4EMService  {


    /**
     * em查询人员信息
     *
     * @param params
     * @return
     */
    Page<SimpleEmployee> getHrmEmployeeInfo(HrmEmployee4EMParms params);
}
