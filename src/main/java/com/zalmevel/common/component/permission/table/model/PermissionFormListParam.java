package com.zalmevel.common.component.permission.table.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Data-permission settings of a form list query: the share list of a permission id (page,
 * keywords, the organisation id and extra query parameters), the share records to delete, and the
 * share form's filter.
 */
@Getter
@Setter
public class PermissionFormListParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 权限主id.
     */
    private String permissionId;

    /**
     * 页码.
     */
    private long current = 1;

    /**
     * 每页条数.
     */
    private int pageSize = 10;

    /**
     * 共享类型.
     */
    private Integer permissionType;

    /**
     * 组织id (the source record of the share list).
     */
    private long id;

    /**
     * 关键字.
     */
    private String keywords;

    /**
     * 附加查询参数.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 共享条目id, comma separated.
     */
    private String ids;

    /**
     * 表单过滤项.
     */
    private String filtration;

    /**
     * 是否可以禁用全部.
     */
    private boolean openDisableAll;
}
