/*
 * Holds one string key naming the quick-create department scope option.
 */
package com.zalmevel.common.authority.constant;

public class AppDetachConstant {
    /**
     * 快速创建应用分权默认使用本应用部门分部及可见人员
     */
    public static String QUICK_DEPT_SCOPE = "QUICK_DEPT_SCOPE";

}
