/*
 * Maps record deletion states to numeric codes, label ids and Chinese texts, and builds each
 * state's label in the language of a given user or, when none is given, of the current employee.
 */
package com.zalmevel.common.hrm.dto.enums;

import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import lombok.AllArgsConstructor;

/**
 * hrm各种表的deleteType
 * 0为正常，
 * 1为删除
 * 2为逻辑删除(数据需要从当前表里移动到一个结构相同的备份表里)
 * 3为物理删除(定时任务删除)
 */
@AllArgsConstructor
public enum HrmDeleteType {
    NORMAL(0, 105401, "正常"),
    LOGIC_DEL(1, 40164, "删除"),
    LOGIC_DEL_REMOVE_TO_BAK(2, 105416, "逻辑删除(数据需要从当前表里移动到一个结构相同的备份表里)"),
    HARD_DEL(3, 105417, "物理删除(定时任务删除)");

    public final Integer code;
    private final Integer labelId;
    public final String description;

    /**
     * Only the first id is used, so description(42L, 7L) uses user 42; with no argument or a null
     * array, the current employee from HrmContextUtil sets the language.
     */
    public String description(Long... userId) {
        Long opeUserId;
        if (userId != null && userId.length > 0) {
            opeUserId = userId[0];
        } else {
            opeUserId = HrmContextUtil.getCurrentEmployeeId();
        }
        return SystemEnv.getHtmlLabelName(this.labelId, I18nLanguageUtil.getLangId(opeUserId), description);
    }
}
