/*
 * Carries the parameters used to build organization query SQL; Lombok generates the accessors,
 * setters return this for chaining, and the class is Serializable.
 */
package com.zalmevel.common.hrm.entity.sql;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 组织架构构造查询sql需要的条件参数
 */

@Data
@Accessors(chain = true)
public class HrmDeptSqlBuilderCondition implements Serializable {
    /**
     * 租户key
     **/
    private String tenantKey;
    /**
     * 是否拼接被禁用组织的查询
     **/
    private boolean containDisable;
    /**
     * 当前组件查询分部/部门标识
     **/
    private String type;
    /**
     * 需要查询的组织字段
     **/
    private List<String> selectList;
    /**
     * 外层查询条件
     **/
    private String sqlwhere;
    /**
     * 虚拟角色id
     */
    private Long virtualId;
    /**
     * This explicit false matches the default of an unset boolean, so the flag stays off unless a
     * caller sets it.
     */
    private boolean containSelectClosed = false;
}
