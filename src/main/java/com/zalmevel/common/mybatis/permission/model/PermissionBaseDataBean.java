package com.zalmevel.common.mybatis.permission.model;

import com.zalmevel.common.base.entity.base.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * 默认行权限基础信息表.
 *
 */
@Getter
@Setter
public class PermissionBaseDataBean extends BaseEntity
{


    /**
     * 目标类型 0：角色, 1:人员, 2:部门 3:岗位.
     * {@link PermissionShareTargetType}
     */
    private int targetType;

    /**
     * 其他类型 0：固定值(指定人员部门), 1：提交人信息, 2：创建人信息.
     * {@link PermissionShareBaseOther}
     */
    private int other;


    /**
     * 其他的值 0：固定值, 其他：代表用户id.
     */
    private Long otherValue;


    /**
     * 对应 tprm_sharesetting id.
     */
    private Long targetId;


}
