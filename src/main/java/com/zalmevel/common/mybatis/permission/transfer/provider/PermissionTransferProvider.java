package com.zalmevel.common.mybatis.permission.transfer.provider;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public class PermissionTransferProvider {

    /**
     * <p> 返回待执行的查询sql
     *
     * @param page   page
     * @param sql    sql
     * @param params params
     * @return String
     */
    public String executePageSelectSql(@Param("page") Page page, @Param("sql") String sql, @Param("params") List<Object> params) {
        // The sql is returned unchanged. The page and params arguments are not read when building
        // the text, so the caller's sql must already be complete.
        return sql;
    }
}
