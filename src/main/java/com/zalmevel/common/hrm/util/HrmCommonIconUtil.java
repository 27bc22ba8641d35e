/*
 * Maps organization nodes to front-end icon names. Subcompanies and departments each get one icon
 * when enabled, another when stopped and a third when deleted. The boolean finders build on the
 * fixed-name getters. The overloads that take HrmDepartmentComInfo, HrmDepartment or
 * SimpleDepartment read the type, status and delete flag from the object, ask
 * HrmDepartmentUtil.isSubcompany which family applies, and pass the flags on to those finders. The
 * delete check runs before the status check, so a deleted node never gets an enabled or stopped
 * icon.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.Objects;

/**
 * 图标
 */
public class HrmCommonIconUtil {


    public static String department() {
        return "Icon-department03";
    }

    /**
     * The left tree shows departments with the same icon as department(), so changing that name
     * changes both.
     */
    public static String leftTreeDepartment() {
        return department();
    }

    public static String leftTreeSubcompany() {
        return "Icon-headquarters02";
    }



    public static String subcompanyStop() {
        return "Icon-Deactivate-headquarters";
    }

    public static String departmentStop() {
        return "Icon-Deactivate-segment";
    }

    public static String postion() {
        return "Icon-post02";
    }

    public static String departmentGroup() {
        return "Icon-Organization-Group";
    }

    public static String findSubcompanyIcron(boolean status) {
        return status ? leftTreeSubcompany() : subcompanyStop();
    }

    /**
     * Deletion wins over status: once isDel is true, enabled and stopped subcompanies both get the
     * deleted icon. For example, (false, true) returns the deleted icon, not subcompanyStop().
     */
    public static String findSubcompanyIcronContainDel(boolean status, boolean isDel) {

        if (!isDel) {
            return findSubcompanyIcron(status);
        }
        if (status) {
            return "Icon-Headquarters-deleted";
        } else {
            return "Icon-Headquarters-deleted";
        }
    }



    public static String findDepartmentIcron(boolean status) {
        return status ? leftTreeDepartment() : departmentStop();
    }

    /**
     * Same order as the subcompany variant: a deleted department gets one icon whatever its
     * status.
     */
    public static String findDepartmentIcronContainDel(boolean status, boolean isDel) {

        if (!isDel) {
            return findDepartmentIcron(status);
        }
        if (status) {
            return "Icon-Deleted-segment";
        } else {
            return "Icon-Deleted-segment";
        }
    }

    /**
     * The cache entry stores status and is_delete as numbers, and only the value 1 counts as true,
     * so null or 0 gives false. For example, status 1 with is_delete null yields the enabled icon.
     */
    public static String findOrgIcronContainDel(HrmDepartmentComInfo org) {
        if (HrmDepartmentUtil.isSubcompany(org.getType())) {
            return findSubcompanyIcronContainDel(Objects.equals(org.getStatus(), 1), Objects.equals(org.getIs_delete(), 1));
        } else {
            return findDepartmentIcronContainDel(Objects.equals(org.getStatus(), 1), Objects.equals(org.getIs_delete(), 1));
        }
    }

    public static String findOrgIcronContainDel(HrmDepartment org) {
        if (HrmDepartmentUtil.isSubcompany(org.getType())) {
            return findSubcompanyIcronContainDel(org.isStatus(), org.getIsDelete());
        } else {
            return findDepartmentIcronContainDel(org.isStatus(), org.getIsDelete());
        }
    }

    public static String findOrgIcron(boolean isSubcompany, boolean status) {
        return isSubcompany ? findSubcompanyIcron(status) : findDepartmentIcron(status);
    }

    /**
     * 只针对部门和分部信息去查询
     */
    public static String findOrgIconContainDel(boolean isSubcompany, boolean status, boolean isDelete) {
        return isSubcompany ? findSubcompanyIcronContainDel(status, isDelete) : findDepartmentIcronContainDel(status, isDelete);
    }

    /**
     * Ignores any delete flag and picks only between the enabled and stopped icons.
     */
    public static String findIcronFromDepartment(SimpleDepartment department) {
        return findOrgIcron(HrmDepartmentUtil.isSubcompany(department.getType()), department.isStatus());
    }

    public static String findIcronFromDepartment(HrmDepartment department) {
        return findOrgIcron(HrmDepartmentUtil.isSubcompany(department.getType()), department.isStatus());
    }

}
