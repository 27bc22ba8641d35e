package com.zalmevel.common.cache.tablecache.impl;

/**
 * The select that ComInfoCache built for a @TableCache class, and its table.
 */
public class SqlBean {

    private String sql;

    private String tablename;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }
}
