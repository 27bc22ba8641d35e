/*
 * MyBatis mapper whose every method runs SQL built at call time by the
 * PermissionSourceTypeSqlProvider method named in its annotation, with rows mapped back onto
 * PermissionSourceTypeBean.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionSourceTypeSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionSourceTypeMapper
{

    /**
     * 建表.
     *
     * @return
     */
    @InsertProvider(
            type = PermissionSourceTypeSqlProvider.class,
            method = "create")
    boolean create( );

    /**
     * 查询所有.
     */
    @SelectProvider(
            type = PermissionSourceTypeSqlProvider.class,
            method = "findAll")
    List<PermissionSourceTypeBean> findAll( String where );

    /**
     * MyBatis turns the affected row count into this Boolean, so inserting one row gives true and
     * zero rows gives false.
     */
    @InsertProvider(
            type = PermissionSourceTypeSqlProvider.class,
            method = "add")
    Boolean add( PermissionSourceTypeBean permissionSourceTypeBean );

    /**
     * The whole bean is the parameter object, so the provider builds its query from the bean's
     * properties rather than from a single value.
     */
    @SelectProvider(
            type = PermissionSourceTypeSqlProvider.class,
            method = "findBySourceType")
    List< PermissionSourceTypeBean > findBySourceType( PermissionSourceTypeBean permissionSourceTypeBean );


}
