package com.zalmevel.common.hrm.service;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 *  用户启用停用配置接口
 */
public interface HrmCommonUserSettingService {

    /**
     * 获取停用人员用户ID列表
     * @param userId 操作员工id
     * @return list
     */
    List<Long> queryInvisibleUserId(Long userId,String tenantKey);

    /**
     * 获取需要停用的用户sql
     *
     * @param employeeId 当前员工id
     * @return sql
     */
    String queryInvisibleUserSqlWhere(Long employeeId,String tenantKey);

    /**
     * 取得用户
     *
     * @param empId 员工ID
     * @param querySubUser 是否取得用户的下级用户
     * @return 部门
     */
    List<Long> queryInvisibleDeptId(Long empId, boolean querySubUser,String tenantKey);

    /**
     * 查看用户是否可以停用
     * @param emp 操作员工 管理员userId=1
     * @return true隐藏
     */
    boolean queryNormalInvisibleUser(SimpleEmployee emp);
}
