/*
 * Lists how an employee was added, manually or by invitation, and turns each choice into a label
 * by looking up its label id for the operator's language and tenant, passing the stored Chinese
 * text along.
 */
package com.zalmevel.common.hrm.costant.enums;

import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.security.context.UserContext;

/**
 * 添加用户的来源类型
 *
 */
public enum HrmAddEmpType {
    ADD("add", 115064, "手动新建"),
    INVITE("invite", 115065, "邀请人员");

    public final String code;
    public final Integer labelId;
    public final String description;

    /**
     * Reads the operator id and tenant key from the current context, then delegates to the
     * two-argument form.
     */
    public String description() {
        Long opeUserId = UserContext.getCurrentEmployeeId();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        return this.description(tenantKey, opeUserId);
    }

    public String description(String tenantKey, Long opeUserId) {
        // The operator id goes through Util.getLongValue with -1L as the default before its
        // language is looked up, and the stored Chinese text is passed as the final argument.
        return SystemEnv.getHtmlLabelName(labelId,
                HrmContextUtil.getLangId(Util.getLongValue(opeUserId, -1L)),
                tenantKey, description);
    }

    HrmAddEmpType(final String code, final Integer labelId, final String description) {
        this.code = code;
        this.labelId = labelId;
        this.description = description;
    }
}
