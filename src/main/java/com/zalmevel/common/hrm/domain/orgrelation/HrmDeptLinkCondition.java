/*
 * Holds the condition for department link queries: the tree node type, whether disabled
 * departments count, and two SqlWhere strings kept as given. Lombok @Data generates the accessors,
 * and @Accessors(chain = true) makes each setter return this.
 */
package com.zalmevel.common.hrm.domain.orgrelation;

import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmDeptLinkCondition implements Serializable {

    /**
     * 组织树查询类型
     */
    private TreeNodeTypeEnums orgType;
    /**
     * 是否包含已禁用
     */
    private boolean containDisableDept;

    private String pidSqlwhere;

    private String cidSqlwhere;
}
