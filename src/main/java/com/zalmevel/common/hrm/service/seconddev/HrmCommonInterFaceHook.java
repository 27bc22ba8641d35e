/*
 * Registers one HRM-module hook code, whose static field holds the same string as its annotation
 * code so callers can pass the field as the hook name.
 */
package com.zalmevel.common.hrm.service.seconddev;

import com.zalmevel.loom.api.enums.WeaHookModuleInfo;
import com.zalmevel.loom.context.annotation.WeaHook;
import com.zalmevel.loom.context.annotation.WeaHookDef;

@WeaHookDef(moduleInfo = WeaHookModuleInfo.HRM)
public class HrmCommonInterFaceHook {
    @WeaHook(code = "HRM_Inter_ORG_001", owner = "hrm", desc = "组织全路径拼接", descLabelId = 293658)
    public static String HRM_Inter_ORG_001 = "HRM_Inter_ORG_001";
}
