/*
 * Defines the scope-type codes for user organisation scopes. These cover department, subcompany
 * and everyone, and, for the user's own department or subcompany, three variants: only that unit,
 * its subordinate units, or the unit plus its subordinates. The ORIGINAL_* values and ALL_SCOPE
 * are the same strings as the matching DetachConstant codes.
 */
package com.zalmevel.common.authority.constant;

/**
 * Only constants; the DEPARTMENT and SUBCOMPANY values also equal AuthorityConstant.DEPT_TYPE and
 * SUBCOMPANY_TYPE, so codes from either class compare equal.
 */
public class AuthorityUserOrgConstant {

    /**
     * 用户所属部门
     */
    public static final String SCOPE_TYPE_DEPARTMENT = "DEPARTMENT";

    /**
     * 用户所属分部
     */
    public static final String SCOPE_TYPE_SUBCOMPANY = "SUBCOMPANY";

    /**
     * 全范围选项：所有人
     */
    public static final String SCOPE_TYPE_ALL_SCOPE = "ALL_SCOPE";

    /**
     * 用户所属部门-仅本部门人员
     */
    public static final String SCOPE_TYPE_ORIGINAL_DEPT_SCOPE = "ORIGINAL_DEPT_SCOPE";

    /**
     * 用户所属部门-部门下级
     */
    public static final String SCOPE_TYPE_ORIGINAL_DEPT_SUB_SCOPE = "ORIGINAL_DEPT_SUB_SCOPE";

    /**
     * 用户所属部门-本部门及下级
     */
    public static final String SCOPE_TYPE_ORIGINAL_DEPT_INCLUDE_SUB_SCOPE = "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE";


    /**
     * 用户所属分部-仅本分部人员
     */
    public static final String SCOPE_TYPE_ORIGINAL_SUBCOMPANY_SCOPE = "ORIGINAL_SUBCOMPANY_SCOPE";

    /**
     * 用户所属分部-分部下级
     */
    public static final String SCOPE_TYPE_ORIGINAL_SUBCOMPANY_SUB_SCOPE = "ORIGINAL_SUBCOMPANY_SUB_SCOPE";

    /**
     * 用户所属分部-本分部及下级人员
     */
    public static final String SCOPE_TYPE_ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE = "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE";


}
