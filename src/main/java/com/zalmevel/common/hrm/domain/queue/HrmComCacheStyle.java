/*
 * Enumerates cache kinds, pairing each constant with the cache class that backs it and, for
 * department, resource and position, a permission type string. Constructors only store these
 * values, and the getters return them unchanged.
 */
package com.zalmevel.common.hrm.domain.queue;

import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeExternalComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmJobsetComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;

/**
 * 缓存的类型
 */
public enum HrmComCacheStyle {

    hrmdepartment(HrmDepartmentComInfo.class, "DEPARTMENT"),

    resource(HrmEmployeeComInfo.class, "RESOURCE"),//人员

    position(HrmPositionComInfo.class, "JOBTITLE"),

    channel(HrmChannelComInfo.class),

    avatar(HrmAvatarComInfo.class),

    grade(HrmGradeComInfo.class),

    externalEmployee(HrmEmployeeExternalComInfo.class),

    jobset(HrmJobsetComInfo.class),

    /**
     * These four constants carry no cache class, so getComCls returns null for them and callers
     * must check before using it.
     */
    userRelation(null),
    offSpace(null),

    jobCall(null),
    jobSetLevel(null),

    hrmExtrorganization(com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo.class),
    ;


    private Class<?> comCls;

    private String permissionType;

    HrmComCacheStyle(Class<?> comCls) {
        this.comCls = comCls;
    }

    HrmComCacheStyle(Class<?> comCls, String permissionType) {
        this.comCls = comCls;
        this.permissionType = permissionType;
    }

    public Class<?> getComCls() {
        return comCls;
    }

    /**
     * Null for every constant built with the one-argument constructor, which is all but the first
     * three.
     */
    public String getPermissionType() {
        return permissionType;
    }
}
