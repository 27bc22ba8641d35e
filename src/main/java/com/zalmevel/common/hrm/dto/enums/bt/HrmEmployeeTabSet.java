/*
 * Defines the tabs of the person browse button with the same codes, icons and colors as
 * HrmBtResourceSysSet but partly different labels, such as 最近人员 for code 1. getByName resolves a
 * tab from its exact constant name, and description turns its label id into text for a tenant and
 * language.
 */
package com.zalmevel.common.hrm.dto.enums.bt;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 人员浏览按钮tab展示枚举
 **/
public enum HrmEmployeeTabSet {

    recently("1", "最近人员", 249740,"","",true),
    organization("2", "人员组织", 249741,"Icon-department-o","#FFCD50",true),
    sameDepartment("3", "同部门人员", 52292,"Icon-integrate-o","#5D9CEC",true),
    subordinate("4", "我的下属", 30111,"Icon-My-subordinates-o","#24CEF6",true),
    all("5", "所有人", 21583,"Icon-Group-portrait-o","#5D9CEC",true),
    channel("6", "群组", 52266,"Icon-Message-file-o","#5D9CEC",true),
    follow("7", "我的关注人员", 249742,"Icon-News-collection-o","#5D9CEC",true),
    external("8", "外部联系人", 52295,"Icon-External-Contacts-o","#5D9CEC",true),
    /**
     * Unlike HrmBtResourceSysSet, entries here are declared in code order 1 to 9, so values() is
     * already sorted by code.
     */
    friend("9", "我的好友", 213795,"Icon-Customer-consolidation","#5D9CEC",true),
    ;

    public final String code;
    public final String content;
    public final Integer labelId;
    public final String icon;
    public final String iconColor;
    public final boolean isShow;


    HrmEmployeeTabSet(final String code, final String content, final Integer labelId,final String icon,final boolean isShow) {
        this.code = code;
        this.content = content;
        this.labelId = labelId;
        this.icon = icon;
        this.isShow = isShow;
        this.iconColor = "";
    }

    HrmEmployeeTabSet(final String code, final String content, final Integer labelId,final String icon,final String iconColor,final boolean isShow) {
        this.code = code;
        this.content = content;
        this.labelId = labelId;
        this.icon = icon;
        this.iconColor = iconColor;
        this.isShow = isShow;
    }

    /**
     * Every tab has a label id, so this always goes through the label lookup, passing content
     * along with the id, language and tenant.
     */
    public String description(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(labelId, langId, tenantKey, content);
    }

    /**
     * Blank names return null, as does any code such as "3", since only constant names match.
     */
    public static HrmEmployeeTabSet getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values())
                .filter(value -> value.name().equals(name))
                .findFirst()
                .orElse(null);
    }

}
