package com.zalmevel.common.mybatis.permission.tool.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A position level (of a department or subcompany) chosen as the target of a post share.
 */
@Getter
@Setter
public class PositionLevelSubcompany {

    /**
     * 岗位级别id.
     */
    private Long id;

    /**
     * 岗位级别名称.
     */
    private String name;
}
