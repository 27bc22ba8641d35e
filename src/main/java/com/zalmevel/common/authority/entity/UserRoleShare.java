package com.zalmevel.common.authority.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 角色共享：按角色共享数据时的一条共享对象（角色、层级、安全级别范围）
 */
@Data
public class UserRoleShare implements Serializable {

    /**
     * 角色id
     */
    private Long roleId;

    /**
     * 角色层级（成员级别不大于该层级的成员），为空时按 1
     */
    private Integer level;

    /**
     * 安全级别下限，为空时按 0
     */
    private Integer secLevelFrom;

    /**
     * 安全级别上限，为空时按 255
     */
    private Integer secLevelTo;
}
