/*
 * MyBatis mapper for PermissionTypeBean rows, where every method's SQL is generated by the
 * PermissionTypeDynaSqlProvider method of the same name; reads take a bean as filter and return a
 * list, while writes return a Boolean that is true when the statement reported at least one
 * affected row.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionTypeDynaSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 权限标识mapper.
 *
 */
@Mapper
public interface PermissionTypeMapper
{


    /**
     * Declared with an update provider, so MyBatis runs it as an update and gives true only for a
     * row count above zero.
     */
    @UpdateProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "create")
    Boolean create();


    /**
     * Both find and findByCondition take the bean as their parameter object, and which properties
     * act as filters is decided in the matching provider method.
     */
    @SelectProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "find")
    List<PermissionTypeBean> find( PermissionTypeBean permissionTypeBean );

    /**
     * 查询
     * @param permissionTypeBean
     * @return
     */
    @SelectProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "findByCondition")
    List<PermissionTypeBean> findByCondition( PermissionTypeBean permissionTypeBean );

    /**
     * 添加
     * @param permissionTypeBean
     * @return
     */
    @UpdateProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "add")
    Boolean add( PermissionTypeBean permissionTypeBean );


    /**
     * The list travels as one parameter, so one call yields one Boolean for the whole batch, e.g.
     * three rows written gives a single true.
     */
    @UpdateProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "addBatch")
    Boolean addBatch( List< PermissionTypeBean > permissionTypeBeans );

    /**
     * 修改
     * @param permissionTypeBean
     * @return
     */
    @UpdateProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "update")
    Boolean update( PermissionTypeBean permissionTypeBean );

    /**
     * 删除
     * @param permissionTypeBean
     */
    @DeleteProvider(
            type = PermissionTypeDynaSqlProvider.class,
            method = "delete")
    Boolean delete( PermissionTypeBean permissionTypeBean );
}
