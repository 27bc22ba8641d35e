package com.zalmevel.common.mybatis.permission.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Options of a share update: whether the source-id cache of the employees is refreshed, and the
 * departments whose employees it is refreshed for.
 */
@Getter
@Setter
public class UpdatePermissionParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否刷新缓存.
     */
    private boolean refreshCache;

    /**
     * 部门id.
     */
    private List<Long> deptIds;
}
