/*
 * Data-permission settings for methods and types, kept at run time so they can be read by
 * reflection. Nearly every attribute is a String. This includes on/off switches written as
 * "true"/"false", numeric switches written as "0", and comparison operators that default to "=".
 * Only isNeedAddPermission, autoCreateTable and docConversionTag are booleans, and only
 * containsSubordinate is an int.
 */
package com.zalmevel.common.mybatis.permission.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据权限控制
 */

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WeaDataPermission {

    public String mainDataTable() default "";

    public String mainDataTableAlias() default "";

    public String permissionConfigIdRel() default "";

    public String subPermissionClass() default "";

    // Key column name, which is "id" unless it is set.
    public String primaryKey() default "id";

    public String permissionType() default "";

    // A switch stored as the text "false" rather than a boolean. permissionExcept,
    // permissionSourceIDTemp, permissionNotIn and runFastTable use the same default, while
    // permissionPerformance and openSupSub default to "true".
    public String permissionOnly() default "false";

    public String permissionExcept() default "false";

    public String permissionCount() default "";

    public String permissionFunction() default "";

    public String permissionFunctionVal() default "";

    public String permissionGroupSelectItem() default "";

    public String permissionGroupSelectItemReplace() default "";

    public boolean isNeedAddPermission() default true;

    public boolean autoCreateTable() default false;

    public String permissionId() default "";

    // Comma-separated share values. DatabaseServiceImpl's error messages name this attribute when
    // its permissionShare argument is empty. There, each value becomes a table named with the base
    // name plus "_ph_" plus the value.
    public String permissionShare() default "";

    public String otherConditions() default "";

    public String sourceStartTime() default "";

    public String sourceEndTime() default "";

    public int containsSubordinate() default 0;

    // Operator text that defaults to "=". containsSubordinateCompareDepth and
    // permissionTypeCompare share this default.
    public String containsSubordinateCompare() default "=";

    public String containsSubordinatePermissionType() default "";

    public String containsSubordinateDepth() default "";

    public String containsSubordinateCompareDepth() default "=";
	
	public String confirmTargetType() default "";

    public String confirmTargetTypeMulti() default "";

    public String permissionTypeCompare() default "=";

    public String whereOrReplace() default "";

    public String permissionSpecial() default "";

    public String permissionSqlProxy() default ""; // SqlProxy实现类的全类名

    public String permissionTargetId() default ""; // sql中忽略的字段

    public String permissionTargetIdType() default ""; // 忽略权限类型

    public String permissionPerformance() default "true"; // 开启性能模式

    public String permissionSourceIDTemp() default "false"; // 子部门可见性临时开启开关

    public String permissionNotIn() default "false"; // notIn模式权限

    public String permissionTargetSql() default ""; // 前台直接设置targetSql

    public String permissionTargetSqlInner() default ""; // 直接使用的subSql

    public String permissionTargetOr() default ""; // 目标流程付加sql

    public String wfcReportType() default ""; // 父级权限类型

    public String externalTargetId() default ""; //rrmssource传递的相关targetId

    public String externalTargetType() default ""; //rrmssource传递的相关targetType

    // A numeric switch kept as text, which is "0" unless it is set, the same as permissionExtra
    // below.
    public String permissionPenetrate() default "0"; // 权限穿透

    public String permissionExtra() default "0"; //扩展权限

    public String tenantKey() default ""; // 租户标识

    public String sourceOriginId() default "";
    
    public boolean docConversionTag() default false;

    public String download() default "";

    //权限配置类型标识
    public String permissionConfigSourceId() default "";
    
    //权限关联的组织id 主要用于下载中心
    public String targetOrganizationId() default "";

    //runfast快速查询优化
    public String runFastTable() default "false";
    
    // Defaults to the text "true", unlike most switches here, which default to "false".
    public String openSupSub() default "true";
}
