/*
 * MyBatis mapper for PermissionTargetTypeBean rows, where each method's SQL comes from the
 * PermissionTargetTypeSqlProvider method named in its annotation and results are mapped onto the
 * bean.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionTargetTypeSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionTargetTypeMapper
{


    /**
     * 建表.
     *
     * @return
     */
    @InsertProvider(
            type = PermissionTargetTypeSqlProvider.class,
            method = "create")
    boolean create( );

    /**
     * 查询所有.
     */
    @SelectProvider(
            type = PermissionTargetTypeSqlProvider.class,
            method = "findAll")
    List<PermissionTargetTypeBean> findAll( String where );

    /**
     * As with any MyBatis insert, the Boolean is true when at least one row was affected, so 1 row
     * gives true and 0 gives false.
     */
    @InsertProvider(
            type = PermissionTargetTypeSqlProvider.class,
            method = "add")
    Boolean add( PermissionTargetTypeBean permissionTargetTypeBean );


    /**
     * The SQL comes from the provider's find method, not one named after findByTargetType, so a
     * change to this query belongs in find.
     */
    @SelectProvider(
            type = PermissionTargetTypeSqlProvider.class,
            method = "find")
    List<PermissionTargetTypeBean> findByTargetType( PermissionTargetTypeBean permissionTargetTypeBean );


}
