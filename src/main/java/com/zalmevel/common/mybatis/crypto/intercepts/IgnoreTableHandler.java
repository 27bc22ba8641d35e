/*
 * Decides by table name whether a table is skipped; by default none is.
 */
package com.zalmevel.common.mybatis.crypto.intercepts;

/**
 * @Description 判断是否忽略处理的表
 */
public interface IgnoreTableHandler {

    default boolean ignoreTable(String tableName) {
        return false;
    }
}
