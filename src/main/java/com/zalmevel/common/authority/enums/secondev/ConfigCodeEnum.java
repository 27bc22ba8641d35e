package com.zalmevel.common.authority.enums.secondev;

/**
 * 授权二次开发配置项编码
 */
public enum ConfigCodeEnum {
    /**
     * 应用分权生成sql where条件（子查询方式）
     */
    appDetachToSqlWhere,
    /**
     * 隐藏不可见的应用分权
     */
    hideInvisibleAppDetach
}
