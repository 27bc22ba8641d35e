package com.zalmevel.common.hrm.service.seconddev;

import com.zalmevel.loom.api.enums.WeaHookModuleInfo;
import com.zalmevel.loom.context.annotation.WeaHook;
import com.zalmevel.loom.context.annotation.WeaHookDef;

/**
 * The registered personnel hook codes of the employee browser. Each field value matches the code
 * in its annotation.
 */
@WeaHookDef(moduleInfo = WeaHookModuleInfo.HRM)
public class HrmBrowserWeaHook {
    @WeaHook(code = "HRM_EMPLOYEE_ORG_001", owner = "hrm", desc = "人员浏览按钮组织信息拦截")
    public static String HRM_EMPLOYEE_ORG_001 = "HRM_EMPLOYEE_ORG_001";
}
