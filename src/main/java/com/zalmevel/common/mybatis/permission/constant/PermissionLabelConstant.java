/*
 * Holds integer ids for i18n labels used by the permission code, each with a comment giving its
 * default text. The values fall into two bands: small ids from 661 to 689 and large ids from
 * 210773 upward. The small band skips 681, 682, 686 and 687. The large band is not ordered by
 * name, for example SUBORDINATE is 224083 while SUBORDINATE_ALL is 210778.
 */
package com.zalmevel.common.mybatis.permission.constant;

/**
 * Fields of an interface are implicitly public static final, so the explicit modifiers add
 * nothing. These constants are read as PermissionLabelConstant.NAME, or without a prefix inside a
 * class that implements the interface. Being int, they differ from the Long label ids held by
 * PermissionEnum.
 */
public interface PermissionLabelConstant {

    /**
     * 权限对象类型
     */
    public static final int PERMISSION_OBJECT_TYPE = 661;

    /**
     * 权限对象
     */
    public static final int PERMISSION_OBJECT = 662;

    /**
     * "安全级别"
     */
    public static final int PERMISSION_SECURITY_LEVEL = 663;
    /**
     *  "\"角色级别"
     */
    public static final int PERMISSION_CHARACTER_LEVEL = 664;


    /**
     *  "\"职位级别"
     */
    public static final int PERMISSION_POSITION_LEVEL = 665;

    /**
     *  "\"包含下级"
     */
    public static final int PERMISSION_INCLUDE_SUBORDINATES = 666;

    /**
     *  "包含兼职"
     */
    public static final int PERMISSION_INCLUDING_PART_TIME = 667;

    /**
     * 总部
     */
    public static final int PERMISSION_HEADQUARTERS = 668;


    /**
     * 分部
     */
    public static final int PERMISSION_BRANCH = 669;

    /**
     * 部门
     */
    public static final int PERMISSION_DEPARTMENT = 670;

    /**
     * 所有机构
     */
    public static final int PERMISSION_ALL_INSTITUTIONS = 671;

    /**
     * 包含兼职人员
     */
    public static final int PERMISSION_INCLUDING_PART_TIME_PERSONNEL = 672;

    /**
     *  指定分部
     */
    public static final int PERMISSION_DESIGNATED_DIVISION= 673;


    /**
     *  指定部门
     */
    public static final int PERMISSION_DESIGNATED_DEPARTMENT = 674;

    /**
     * 部门及上级部门
     */
    public static final int PERMISSION_DEPARTMENT_AND_SUPERIOR_DEPARTMENT = 675;

    /**
     *  分部及上级分部
     */
    public static final int PERMISSION_DIVISION_AND_SUPERIOR_DIVISION = 676;

    /**
     * 共享类型
     */
    public static final int SHARED_TYPE = 677;

    /**
     * 权限
     */
    public static final int PERMISSIONS = 678;

    /**
     * 下载权限
     */
    public static final int DOWNLOAD_PERMISSIONS = 679;

    /**
     * 权限项目
     */
    public static final int PERMISSION_ITEM = 680;

    /**
     * "上级"
     */
    public static final int SUPERIOR = 210773;

    /**
     * "所有上级"
     */
    public static final int SUPERIOR_ALL = 210774;

    /**
     * "所有维度",
     */
    public static final int DIMENSION_ALL = 219673;

    /**
     * "行政维度",
     */
    public static final int DIMENSION_ADMINISTRATIVE = 222886;

    /**
     * 包含上级
     */
    public static final int PERMISSION_INCLUDE_SUPERIOR = 683;

    /**
     * 人员
     */
    public static final int CUSTOMER = 684;

    /**
     * 人员类型
     */
    public static final int CUSTOMER_TYPE = 685;

    /**
     * 本部门
     */
    public static final int THIS_DEP = 210796;

    /**
     * 本分部
     */
    public static final int THIS_SUB = 210797;


    /**
     * 本部门和所有下级
     */
    public static final int THIS_DEP_SUBORDINATE = 688;

    /**
     * 本分部和所有下级
     */
    public static final int THIS_SUB_SUBORDINATE = 689;

    /**
     * "下级"
     */
    public static final int SUBORDINATE = 224083;

    /**
     * "所有下级"
     */
    public static final int SUBORDINATE_ALL = 210778;



    /**
     * "所有关注上级"
     */
    public static final int ALL_ATTENTION = 210780;

    /**
     * "当前登录用户"
     */
    public static final int CURRENT_USER = 210793;

    /**
     * "当前岗位"
     */
    public static final int CURRENT_POST = 210799;


    /**
     * "接口内部报错"
     */
    public static final int INTERNAL_ERROR = 210800;

    /**
     * "创建人"
     */
    public static final int CREATOR = 247527;

    /**
     * 档案表未找到
     */
    public static final int MASTER_DATA_TABLE_NOT_FOUND = 216643;
}
