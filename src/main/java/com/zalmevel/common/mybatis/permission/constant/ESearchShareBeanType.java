/*
 * Translates each share type from the search data API enum into the string tag used when saving
 * its log entry. The tags are declared as constants, and a static block loads them into a shared
 * map keyed by enum constant when the class is first initialised. Several constants hold the same
 * tag, so distinct enum entries can resolve to one string.
 */
package com.zalmevel.common.mybatis.permission.constant;

import com.zalmevel.esearch.data.api.enums.ShareBeanTypeEnum;

import java.util.HashMap;

public class ESearchShareBeanType {
    public static final String SHAED = "shareUser";                                 //指定人员
    public static final String DEPARTMENT = "shareDepIds";                          //部门设置
    public static final String POST_HEADQUARTERS = "postHeadquarters";         //总部岗位
    /**
     * Holds the same tag as the department-level constant, so both enum entries map to that one
     * value. Reversing the map by tag cannot tell them apart.
     */
    public static final String SUBCOMPANY = "departmentLevel";                  //分部设置
    public static final String DEPARTMENT_LEVEL = "departmentLevel";            //部门所在层级
    public static final String GROUP = "shareGroupIds";                             //用户组
    public static final String ROLE_LEVEL_LEVEL = "roleLevelLevel";             //角色角色层级
    public static final String EVERYONE_LEVEL = "everyoneLevel";                //全员
    public static final String POST_DEPARTMENT = "postDepartment";              //部门岗位
    /**
     * Holds the same tag as the department-post constant above. The two mechanism-level constants
     * below likewise share one tag.
     */
    public static final String POST_SUBCOMPANY = "postDepartment";              //分部岗位
    public static final String DEPARTMENT_DOWN_DEPARTMENT_LEVEL = "departmentDownDepartmentLevel";             //负责的部门层级
    public static final String DEPARTMENT_JZ_LEVEL = "departmentJzLevel";            //机制层级
    public static final String SUBCOMPANY_JZ_LEVEL = "departmentJzLevel";            //所在分部机制层级
    public static final String POST_JZ_ALL_MECHANISM = "postJzAllMechanism";

    public static final String AUTHOR_VIEW = "principalUser";  //查看被授权
    public static final String CREATOR_VIEW = "creatorUser";   //查看创建人
    public static final String PARTICIPATE ="participationUser";   //参与人

    /**
     * Filled with seventeen entries by the static block below, and any enum constant not put there
     * yields null from get. The map is public and mutable, so a put from elsewhere changes the
     * lookup for every caller.
     */
    public static final HashMap<ShareBeanTypeEnum, String> shareMap = new HashMap<>();

    //是用来判断授权策略与分享策略下，各个shareType对应的日志保存类型
    static {
        shareMap.put(ShareBeanTypeEnum.SHAED, SHAED);
        shareMap.put(ShareBeanTypeEnum.DEPARTMENT, DEPARTMENT);
        shareMap.put(ShareBeanTypeEnum.POST_HEADQUARTERS, POST_HEADQUARTERS);
        shareMap.put(ShareBeanTypeEnum.SUBCOMPANY, SUBCOMPANY);
        shareMap.put(ShareBeanTypeEnum.DEPARTMENT_LEVEL, DEPARTMENT_LEVEL);
        shareMap.put(ShareBeanTypeEnum.GROUP, GROUP);
        shareMap.put(ShareBeanTypeEnum.ROLE_LEVEL_LEVEL, ROLE_LEVEL_LEVEL);
        shareMap.put(ShareBeanTypeEnum.EVERYONE_LEVEL, EVERYONE_LEVEL);
        shareMap.put(ShareBeanTypeEnum.POST_DEPARTMENT, POST_DEPARTMENT);
        shareMap.put(ShareBeanTypeEnum.POST_SUBCOMPANY, POST_SUBCOMPANY);
        shareMap.put(ShareBeanTypeEnum.DEPARTMENT_DOWN_DEPARTMENT_LEVEL, DEPARTMENT_DOWN_DEPARTMENT_LEVEL);
        shareMap.put(ShareBeanTypeEnum.DEPARTMENT_JZ_LEVEL, DEPARTMENT_JZ_LEVEL);
        shareMap.put(ShareBeanTypeEnum.SUBCOMPANY_JZ_LEVEL, SUBCOMPANY_JZ_LEVEL);
        shareMap.put(ShareBeanTypeEnum.POST_JZ_ALL_MECHANISM, POST_JZ_ALL_MECHANISM);
        shareMap.put(ShareBeanTypeEnum.AUTHOR_VIEW,AUTHOR_VIEW);
        shareMap.put(ShareBeanTypeEnum.CREATOR_VIEW,CREATOR_VIEW);
        shareMap.put(ShareBeanTypeEnum.PARTICIPATE,PARTICIPATE);
    }
}
