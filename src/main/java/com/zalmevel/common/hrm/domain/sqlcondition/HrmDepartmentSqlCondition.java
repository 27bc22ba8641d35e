/*
 * Carries department query filters as a serializable holder; Lombok writes the getters, setters,
 * equals, hashCode and toString, and chained setters return this, so several filters can be set in
 * one expression.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.teams.api.user.UserStatus;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

// 部门
@Data
@Accessors(chain = true)
public class HrmDepartmentSqlCondition implements Serializable {
    List<Long> subcompanyIds;           // 所属分部
    String tenantKey;                   // 租户key

    @Deprecated
    String quickKey;                    // 快速查询关键词
    @Deprecated
    List<UserStatus> statusList;        // 是否停用
    @Deprecated
    Boolean permanentlyDelete;          // 是否已删除
    String select = "id";               // 字段,默认是id,有需要修改传进来
    String sqlwhere;
    String detachSqlwhere;
    String andSqlwhere;

    private List<String> typeList;

    /**
     * Primitive boolean, so it reads false until a caller sets it.
     */
    private boolean containDisableDept; // 是否包含停用部门
}
