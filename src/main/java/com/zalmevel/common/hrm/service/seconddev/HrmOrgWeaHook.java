/*
 * Registers three HRM-module hook codes, described as input interception points for department
 * browsing, subcompany browsing and organization cards. Each static field repeats its annotation
 * code so it can serve as the hook name.
 */
package com.zalmevel.common.hrm.service.seconddev;

import com.zalmevel.loom.api.enums.WeaHookModuleInfo;
import com.zalmevel.loom.context.annotation.WeaHook;
import com.zalmevel.loom.context.annotation.WeaHookDef;

@WeaHookDef(moduleInfo = WeaHookModuleInfo.HRM)
public class HrmOrgWeaHook {
    @WeaHook(code = "HRM_DEPARTMENT_001", owner = "hrm", desc = "部门浏览按钮入参拦截", descLabelId = 293659)
    public static String HRM_DEPARTMENT_001 = "HRM_DEPARTMENT_001";

    @WeaHook(code = "HRM_SUBCOMPANY_001", owner = "hrm", desc = "分部浏览按钮入参拦截", descLabelId = 293660)
    public static String HRM_SUBCOMPANY_001 = "HRM_SUBCOMPANY_001";

    /**
     * The organization-card hook is named separately from the two browse-button hooks above, so
     * handlers keyed on one code never see the others.
     */
    @WeaHook(code = "HRM_ORGCARD_001", owner = "hrm", desc = "组织卡片入参拦截", descLabelId = 293661)
    public static String HRM_ORGCARD_001 = "HRM_ORGCARD_001";


}
