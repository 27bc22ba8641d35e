/*
 * Lists the buttons that can appear above the left-hand tree, each pairing a label with an icon
 * name. A label is a numeric label id plus default Chinese text. Calling build on a constant turns
 * it into a HrmCommonLeftTreeButton. Enabled and enabled_select share one icon, and disabled and
 * disabled_select share another.
 */
package com.zalmevel.common.hrm.entity.lefttree;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 说明 : 左侧树顶部按钮类型
 * <p>
 */
public enum HrmCommonLeftTreeType {
    /**
     * 新建
     */ create(HrmCommonLabel.build(69, "新建"), "Icon-add-to01"),
    /**
     * 编辑
     */
    edit(HrmCommonLabel.build(70, "编辑"), "Icon-edit-o"),
    /**
     * 删除
     */
    delete(HrmCommonLabel.build(40164, "删除"), "Icon-delete"),
    /**
     * 停用
     */
    disabled(HrmCommonLabel.build(74261, "停用"), "Icon-Display-disabled"),
    /**
     * 启用
     */
    enabled(HrmCommonLabel.build(40196, "启用"), "Icon-No-display-disabled"),
    /**
     * 启用所选
     */
    enabled_select(HrmCommonLabel.build(277691, "启用选择"), "Icon-No-display-disabled"),
    /**
     * 关闭所选
     */
    disabled_select(HrmCommonLabel.build(277692, "关闭选择"), "Icon-Display-disabled");

    /**
     * Keeps the numeric label id and its default text together, so build can pass both to
     * SystemEnv.
     */
    private HrmCommonLabel label;
    private String icon;

    HrmCommonLeftTreeType(HrmCommonLabel label, String icon) {
        this.label = label;
        this.icon = icon;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    /**
     * For example, edit.build() gives id "edit" and icon "Icon-edit-o". Its title is whatever
     * SystemEnv.getHtmlLabelName returns for label 70 with default text "编辑".
     */
    public HrmCommonLeftTreeButton build() {
        return HrmCommonLeftTreeButton.build(this.name()).setTitle(SystemEnv.getHtmlLabelName(this.label.getLabel(), this.label.getDefname())).setIcon(this.icon);
    }
}
