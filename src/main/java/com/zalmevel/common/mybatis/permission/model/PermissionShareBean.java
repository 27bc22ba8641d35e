/*
 * Mutable Lombok bean on top of BaseEntity describing one share rule: a source side and a target
 * side, each with ids, a security-level range, station and role levels and an organization
 * dimension, plus download, table and config fields. Unset boxed fields read as null and primitive
 * flags as false. The security ranges default to 0 to 9999 on the source side and -1 to 999 on the
 * target side, and download defaults to 1.
 */
package com.zalmevel.common.mybatis.permission.model;

import com.zalmevel.common.base.entity.base.BaseEntity;

import java.sql.Timestamp;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 权限bean
 *
 */
@Getter
@Setter
public class PermissionShareBean extends BaseEntity
{

    /**
     * 权限规则数据类型.
     *
     */
    private Integer sourceType;

    /**
     * 主属性权限主id.
     */
    private String permissionId;

    /**
     * 模块名称.
     */
    private String moduleId;

    /**
     * 原始id.
     */
    private Long sourceOriginId;


    /**
     * 主id,可能为部门,人员,角色.
     */
    private Long sourceId;


    /**
     * 下级id,可能为部门,人员,角色.
     */
    private Long sourceSubId;


    /**
     * 数据创建时间.
     */
    private Timestamp sourceCreateTime;

    /**
     * 最低的安全级别.
     */
    private Integer sourceMinSecLevel=0;

    /**
     * 最高的安全级别.
     */
    private Integer sourceMaxSecLevel=9999;

    /**
     * 主数据岗位级别权限.
     */
    private Integer sourceStationLevel;

    /**
     * 主数据角色级别权限.
     */
    private Integer sourceRoleLevel;

    /**
     * 主数据组织维度权限.
     * {@link PermissionRuleType}
     */
    private Integer sourceOrganizationDimension;

    /**
     * 主数据下级权限.
     */
    private boolean sourceSubordinateInclude;


    /**
     * 主数据是否实时计算
     */
    private boolean sourceImmediateCalc;

    /**
     * 数据类型
     * {@link PermissionRuleDataType}
     */
    private Integer targetType;

    /**
     * 该次的条件id.
     */
    private Long targetSourceId;


    /**
     * 目标id.
     */
    private Long targetId;


    /**
     * 目标下级id.
     */
    private Long targetSubId;

    /**
     * 目标最低的安全级别.
     */
    private Integer targetMinSecLevel=-1;


    /**
     * 目标最高的安全级别.
     */
    private Integer targetMaxSecLevel=999;


    /**
     * 目标岗位级别权限.
     */
    private Integer targetStationLevel;


    /**
     * 岗位类型bsid.
     */
    private Long targetStationBsId;


    /**
     * 目标主数据角色级别权限.
     */
    private Integer targetRoleLevel;


    /**
     * 目标主数据组织维度权限.
     * {@link PermissionRuleType}
     */
    private Integer targetOrganizationDimension;


    /**
     * 目标主数据下级权限.
     */
    private boolean targetSubBordinateInclude;


    /**
     * 目标主数据上级权限.
     */
    private boolean targetSupBordinateInclude;


    /**
     * 目标主数据是否实时计算
     */
    private boolean targetImmediateCalc;


    /**
     * 行列权限.
     */
    private Integer permissionType;

    /**
     * 表名.
     */
    private String tableName;


    /**
     * 下载权限.
     * {@link PermissionTypeDownload}
     */
    private int download=1;


    /**
     * 是否过滤下载
     */
    private boolean filterDownload=false;

    /**
     * .根据字段查询暂不使用
     */
    private Boolean extra;

    /**
     * .根据字段查询暂不使用
     */
    private List<Long> idList;


    /**
     * 上级
     */
    private Boolean top;

    /**
     * 下级
     */
    private Boolean bottom;

    /**
     * 目标id集合.
     */
    private String targetIds;

    /**
     * 主id集合.
     */
    private String sourceIds;

    /**
     * 唯一的key.
     */
    private String shareKey;


    private Long targetOrganizationId;

    /**
     * Stored as plain text with no check in this class, so whatever the setter receives the getter
     * returns unchanged.
     */
    private String sqlWhere;

    /**
     * 配置id.
     */
    private Long permissionConfigId;


    /**
     * 配置对应数据表id
     */
    private Long permissionConfigSourceId;

    /**
     * 外部授权id
     */
    private Long permissionExternalId;

    /**
     * 拓展属性
     */
    private String permissionExtend;

    /**
     * For primitive boolean fields such as this one Lombok names the getter isEnableExtend, while
     * Boolean fields like top and bottom get getTop and getBottom.
     */
    private boolean enableExtend=false;


    private Long permissionSourceCreatorId;

    // Both overloads are written out, as Lombok skips a setter whose name already exists.
    public void setSourceOriginId(long sourceOriginId)
    {
        // Calls with a primitive long, such as setSourceOriginId(5L), resolve to this overload,
        // and the value is boxed on assignment.
        this.sourceOriginId = sourceOriginId;
    }

    /**
     * A Long argument, and a bare null, resolve here; null clears the field, which the primitive
     * overload cannot do.
     */
    public void setSourceOriginId(Long sourceOriginId)
    {
        this.sourceOriginId = sourceOriginId;
    }
}
