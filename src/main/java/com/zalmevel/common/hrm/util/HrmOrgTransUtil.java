/*
 * Converts a cached department entry (HrmDepartmentComInfo) into either a SimpleDepartment or an
 * HrmDepartment. Both copy id, code, type, parent and name, and turn the integer status into a
 * boolean. A null input returns null.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.teams.domain.department.SimpleDepartment;

public class HrmOrgTransUtil {
    public HrmOrgTransUtil() {
    }

    public static SimpleDepartment toSimpleDepartment(HrmDepartmentComInfo departmentComInfo) {
        if (departmentComInfo == null) {
            return null;
        } else {
            SimpleDepartment simpleDepartment = new SimpleDepartment();
            simpleDepartment.setId(departmentComInfo.getId());
            simpleDepartment.setCode(departmentComInfo.getCode());
            simpleDepartment.setType(departmentComInfo.getType());
            // The parent is wrapped in a new SimpleDepartment built from the cached parent value;
            // a null parent stays null.
            simpleDepartment.setParent(departmentComInfo.getParent() != null ? new SimpleDepartment(departmentComInfo.getParent()) : null);
            //1启用0停止
            simpleDepartment.setStatus(Integer.valueOf(1).equals(departmentComInfo.getStatus()));
            simpleDepartment.setName(departmentComInfo.getName());
            simpleDepartment.setType(departmentComInfo.getType());
            return simpleDepartment;
        }
    }


    public static HrmDepartment toHrmDepartment(HrmDepartmentComInfo departmentComInfo) {
        if (departmentComInfo == null) {
            return null;
        } else {
            HrmDepartment department = new HrmDepartment();
            department.setId(departmentComInfo.getId());
            department.setCode(departmentComInfo.getCode());
            department.setType(departmentComInfo.getType());
            // Unlike toSimpleDepartment, the parent value is passed through unwrapped.
            department.setParent(departmentComInfo.getParent());
            //1启用0停止
            department.setStatus(Integer.valueOf(1).equals(departmentComInfo.getStatus()));
            department.setName(departmentComInfo.getName());
            department.setType(departmentComInfo.getType());
            return department;
        }
    }

}
