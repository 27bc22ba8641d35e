package com.zalmevel.common.hrm.entity.relmemory;

import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 组织架构记忆条件
 */

@Data
@Accessors(chain = true)
public class HrmRelMemoryCondition implements Serializable {
    /**
     * 用户id
     **/
    private Long creator;
    /**
     * 可用组织id列表
     **/
    private List<Long> idList;
    /**
     * 被隐藏的组织id列表
     **/
    private List<Long> invIdList;
    /**
     * 查询条件
     **/
    private String sqlwhere;
    /**
     * 组织架构查询指定的自定义orderby字段
     **/
    private List<HrmCommonOrder> orderbyList;
    /**
     * 是否过滤被禁用的组织
     **/
    private boolean filterDisable;
    /**
     * 当前组件查询分部/部门标识
     **/
    private String type;
    /**
     * 虚拟角色id
     */
    private Long virtualId;
}
