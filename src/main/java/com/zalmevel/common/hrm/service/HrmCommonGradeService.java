package com.zalmevel.common.hrm.service;

import com.zalmevel.teams.domain.user.Grade;

import java.util.List;

/**
 * 级别公共组件接口
 */
public interface HrmCommonGradeService {
    /**
     * 新增/修改 校验级别名称是否重复
     * @param grade
     * @return true：存在 false：不存在
     */
    Boolean checkGradeName(Grade grade);

    /**
     * 新增级别
     * @param grade
     * @return 级别
     */
    Grade create(Grade grade);

    /**
     * 根据级别名称查询级别
     * @param gradeName
     * @param hrmTenantKey
     * @return
     */
    List<Grade> queryByName(String gradeName, String hrmTenantKey);
}
