/*
 * MyBatis mapper for a table whose name the caller passes in rather than one fixed in code; each
 * of the three methods takes its SQL from the PermissionTmpProvider method named in its
 * annotation.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.provider.PermissionTmpProvider;

import java.util.Map;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PermissionTmpMapper
{


    /**
     * 建表.
     *
     * @return
     */
    @InsertProvider(
            type = PermissionTmpProvider.class,
            method = "create")
    boolean create( String tableName, String field );

    /**
     * 批量插入.
     *
     * @param bean
     * @return
     */
    @InsertProvider(
            type = PermissionTmpProvider.class,
            method = "insertBatch")
    boolean insertBatch(Map bean );

    /**
     * Declared as an insert provider, so the boolean is MyBatis's row count, turned into true only
     * when it is above zero.
     */
    @InsertProvider(
            type = PermissionTmpProvider.class,
            method = "drop")
    boolean drop( String tableName);
}
