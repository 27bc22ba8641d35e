/*
 * Lists the entries of the user information menu, each bound to a label id and a default name, and
 * turns an entry into display text in the language of a chosen user, or of the current employee
 * when no user is passed.
 */
package com.zalmevel.common.hrm.domain.hrmfield;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

/**
 * @desc 用户信息菜单
 **/
public enum HrmCommonTopMenu {
    baseInfo(HrmCommonLabel.build(90, "基本信息")),
    accountInfo(HrmCommonLabel.build(102318, "账号信息")),
    subordinate(HrmCommonLabel.build(13737, "用户下属")),
    attention(HrmCommonLabel.build(40612, "关注")),
    personalInfo(HrmCommonLabel.build(40613, "个人信息")),
    extraWorkInfo(HrmCommonLabel.build(83774, "兼职信息")),
    hrm_card_auth(HrmCommonLabel.build(221, "权限设置")),
    contract(HrmCommonLabel.build(34162, "人事合同")),
    workExperience(HrmCommonLabel.build(12015, "工作经历")),
    work_record(HrmCommonLabel.build(107017, "人事变动记录")),
    thirdPartyAccount(HrmCommonLabel.build(40614, "第三方账号")),
    mailSetting(HrmCommonLabel.build(40615, "邮箱设置")),
    deviceManager(HrmCommonLabel.build(40616, "设备管理"));
    
    private HrmCommonLabel label;
    
    HrmCommonTopMenu(final HrmCommonLabel label) {
        this.label = label;
    }
    
    /**
     * Only the first vararg is used and any extra ones are ignored; a null or empty array falls
     * back to the current employee, so description(7L) uses the language of user 7 while
     * description() uses the caller's own.
     */
    public String description(final Long... userId) {
        final Long opeUserId;
        if (userId != null && userId.length > 0) {
            opeUserId = userId[0];
        } else {
            opeUserId = Util.getLongValue(HrmContextUtil.getCurrentEmployeeId());
        }
        return SystemEnv.getHtmlLabelName(label.getLabel(), I18nLanguageUtil.getLangId(opeUserId.longValue()), label.getDefname());
    }
}
