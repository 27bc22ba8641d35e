/*
 * Registers two HRM-module hook codes for organization and job-position operation logs. Each
 * static field holds the same string as its annotation code, so the field can be passed directly
 * as a hook name.
 */
package com.zalmevel.common.hrm.service.seconddev;

import com.zalmevel.loom.api.enums.WeaHookModuleInfo;
import com.zalmevel.loom.context.annotation.WeaHook;
import com.zalmevel.loom.context.annotation.WeaHookDef;

@WeaHookDef(moduleInfo = WeaHookModuleInfo.HRM)
public class HrmOpLogWeaHook {
    @WeaHook(code = "HRM_ORG_OP_LOG", owner = "hrm", desc = "组织操作日志拦截", descLabelId = 293676)
    public static String HRM_ORG_OP_LOG = "HRM_ORG_OP_LOG";

    @WeaHook(code = "HRM_JOB_POSITION_OP_LOG", owner = "hrm", desc = "岗位操作日志拦截", descLabelId = 293677)
    public static String HRM_JOB_POSITION_OP_LOG = "HRM_JOB_POSITION_OP_LOG";
}
