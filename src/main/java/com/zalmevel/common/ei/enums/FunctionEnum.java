package com.zalmevel.common.ei.enums;

import com.zalmevel.common.ei.bean.EIFuncSwitchInfo;
import com.zalmevel.common.ei.utils.FuncJudgeUtil;

import java.util.Map;

/**
 * The switchable functions of the EI services and how each decides whether it is on for a tenant.
 */
public enum FunctionEnum {
    /** operation tools: open and listing the tenant */
    DEVOPS("devops") {
        @Override
        public boolean judge(EIFuncSwitchInfo info, String tenantKey, Map<String, Object> otherParams) {
            return FuncJudgeUtil.judgeByConfigOnly(info) && FuncJudgeUtil.checkInWhiteList(info, tenantKey);
        }
    },
    /** keeper of the key of the entry-switch patches: open */
    ENTRY_SWITCH_PATCH("entry_switch_patch") {
        @Override
        public boolean judge(EIFuncSwitchInfo info, String tenantKey, Map<String, Object> otherParams) {
            return FuncJudgeUtil.judgeByConfigOnly(info);
        }
    },
    /** organisation data not updated on import: open, listing the tenant, and for the employees in its settings */
    ORG_UPDATE_IGNORE_SWTICH("org_update_ignore_switch") {
        @Override
        public boolean judge(EIFuncSwitchInfo info, String tenantKey, Map<String, Object> otherParams) {
            return FuncJudgeUtil.judgeByConfigOnly(info) && FuncJudgeUtil.checkInWhiteList(info, tenantKey)
                    && FuncJudgeUtil.judgeByCustomComfig(info, otherParams);
        }
    };

    private final String name;

    FunctionEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** whether the function is on for the tenant under its switch (null: no switch) */
    public abstract boolean judge(EIFuncSwitchInfo info, String tenantKey, Map<String, Object> otherParams);

    /** the function of a name (case ignored); null for an unknown name */
    public static FunctionEnum getFunctionEnum(String name) {
        for (FunctionEnum item : values()) {
            if (item.name.equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }
}
