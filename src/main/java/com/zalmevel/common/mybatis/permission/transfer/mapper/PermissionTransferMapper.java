/*
 * MyBatis mapper that runs a caller-built SQL string as a paged query. The statement text comes
 * from PermissionTransferProvider.
 */
package com.zalmevel.common.mybatis.permission.transfer.mapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.transfer.provider.PermissionTransferProvider;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionTransferMapper<T> {
    @SelectProvider(type = PermissionTransferProvider.class, method = "executePageSelectSql")
    Page<T> executePageSelectSql(@Param("page") Page page, @Param("sql") String sql, @Param("params") List<Object> params);
}
