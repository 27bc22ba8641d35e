/*
 * Collects constants for detached (delegated) permission handling: a message topic name and two
 * lists of integer role type codes. For application detach it holds the section keys (object,
 * scope option, scope, exclude scope) and the scope option codes. It also holds the browser type
 * codes used to pick users, subcompanies, departments, groups, roles, positions or everyone. Each
 * department or subcompany scope option comes in a plain form and an "and post" form, and each has
 * own-unit, subordinate and include-subordinate variants. Several values equal those in
 * AuthorityUserOrgConstant, so codes from the two classes are interchangeable.
 */
package com.zalmevel.common.authority.constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetachConstant {

    /**
     * Topic name string, kept here so every user of it shares one spelling.
     */
    public static final String DETACH_OPEN_MESSAGE_TOPIC = "detach_open_message_topic";

    /**
     * Role type codes 30, 31 and 32 grouped under this name; callers can test a role's type with
     * contains on this list.
     */
    public static final List<Integer> SANYUAN_ROLE_TYPE = new ArrayList<>(Arrays.asList(30,31,32));

    /**
     * Single-element list holding role type code 40, kept as a list so it is checked the same way
     * as the group above.
     */
    public static final List<Integer> EMPLOYEE_MANAGER_ROLE_TYPE = new ArrayList<>(Arrays.asList(40));

    /* ------------应用 开始 ---------*/

    /**
     * 应用分权-应用对象
     */
    public static final String APP_DETACH_OBJECT = "OBJECT";

    /**
     * 应用分权-应用范围选项
     */
    public static final String APP_DETACH_SCOPE_OPTION = "SCOPE_OPTION";

    /**
     * 应用分权-适用范围
     */
    public static final String APP_DETACH_SCOPE = "SCOPE";

    /**
     * 应用分权-排除范围
     */
    public static final String APP_DETACH_EXCLUDE_SCOPE = "EXCLUDE_SCOPE";

    /**
     * 应用分权 适用范围人员/排除范围人员 所有人
     */
    public static final String APP_DETACH_ALL_SCOPE = "ALL_SCOPE";

    /**
     * 应用分权-应用人员范围-用户所在部门
     */
    public static final String APP_DETACH_ORIGINAL_DEPT_SCOPE = "ORIGINAL_DEPT_SCOPE";
    /**
     * 应用分权-应用人员范围-用户部门及职位
     */
    public static final String APP_DETACH_DEPT_AND_POST = "DEPT_AND_POST";

    /**
     * 应用分权-应用人员范围-用户所在部门:下级部门
     */
    public static final String APP_DETACH_ORIGINAL_DEPT_SUB_SCOPE = "ORIGINAL_DEPT_SUB_SCOPE";

    /**
     * 应用分权-应用人员范围-用户部门及职位:下级部门
     */
    public static final String APP_DETACH_DEPT_AND_POST_SUB = "DEPT_AND_POST_SUB";

    /**
     * 应用分权-应用人员范围-用户所在部门:本部门及下级
     */
    public static final String APP_DETACH_ORIGINAL_DEPT_INCLUDE_SUB_SCOPE = "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE";

    /**
     * 应用分权-应用人员范围-用户部门及职位:本部门及下级
     */
    public static final String APP_DETACH_DEPT_AND_POST_INCLUDE_SUB = "DEPT_AND_POST_INCLUDE_SUB";

    /**
     * 应用分权-应用人员范围-用户所在分部
     */
    public static final String APP_DETACH_ORIGINAL_SUBCOMPANY_SCOPE = "ORIGINAL_SUBCOMPANY_SCOPE";

    /**
     * 应用分权-应用人员范围-用户分部及职位
     */
    public static final String APP_DETACH_SUBCOMPANY_AND_POST = "SUBCOMPANY_AND_POST";

    /**
     * 应用分权-应用人员范围-用户所在分部:下级分部
     */
    public static final String APP_DETACH_ORIGINAL_SUBCOMPANY_SUB_SCOPE = "ORIGINAL_SUBCOMPANY_SUB_SCOPE";

    /**
     * 应用分权-应用人员范围-用户分部及职位:下级分部
     */
    public static final String APP_DETACH_SUBCOMPANY_AND_POST_SUB = "SUBCOMPANY_AND_POST_SUB";

    /**
     * 应用分权-应用人员范围-用户所在分部:本分部及下级
     */
    public static final String APP_DETACH_ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE = "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE";

    /**
     * 应用分权-应用人员范围-用户分部及职位:本分部及下级
     */
    public static final String APP_DETACH_SUBCOMPANY_AND_POST_INCLUDE_SUB = "SUBCOMPANY_AND_POST_INCLUDE_SUB";

    /**
     * 应用分权-自定义范围
     */
    public static final String APP_DETACH_CUSTOM_SCOPE = "CUSTOM_SCOPE";

    /**
     * 应用分权-范围-浏览按钮类型-人员
     */
    public static final String BROWSER_USER = "user";

    /**
     * 应用分权-范围-浏览按钮类型-分部
     */
    public static final String BROWSER_SUBCOMPANY = "subcompany";

    /**
     * 应用分权-范围-浏览按钮类型-部门
     */
    public static final String BROWSER_DEPT = "dept";

    /**
     * 应用分权-范围-浏览按钮类型-用户组
     */
    public static final String BROWSER_GROUP = "group";

    /**
     * 应用分权-范围-浏览按钮类型-角色
     */
    public static final String BROWSER_ROLE = "role";

    /**
     * 应用分权-范围-浏览按钮类型-职位
     */
    public static final String BROWSER_POSITION = "position";

    /**
     * 应用分权-范围-浏览按钮类型-所有人
     */
    public static final String BROWSER_ALL = "all";

    /* ------------应用 结束 ---------*/

}
