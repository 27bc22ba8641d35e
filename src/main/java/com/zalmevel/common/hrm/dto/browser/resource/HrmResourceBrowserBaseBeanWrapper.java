/*
 * Carries the person browser's extra settings on top of WeaBrowserBaseBean: a menu-tab flag that
 * starts as true, a deprecated browser setting, and dialog buttons, the last two held as untyped
 * Object values. Plain getters and setters read and write these fields. equals, hashCode and
 * toString are built from the same three fields through the getters. None of them reads state
 * inherited from WeaBrowserBaseBean, so two wrappers that differ only in inherited data compare
 * equal.
 */
package com.zalmevel.common.hrm.dto.browser.resource;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;

/**
 * 人员浏览按钮BaseBean包装类
 *
 */
public class HrmResourceBrowserBaseBeanWrapper extends WeaBrowserBaseBean {
    /**
     * Boxed, so it can be set to null; it reads true until setIsMenuTab is called, and equals
     * treats a null value as equal only to another null.
     */
    private Boolean isMenuTab = true;

    /**
     * 浏览按钮配置
     */
    @Deprecated
    private Object browserSetting;
    /**
     * 对话框按钮
     */
    private Object dialogButtons;

    public Boolean getIsMenuTab() {
        return isMenuTab;
    }

    @Deprecated
    public Object getBrowserSetting() {
        return browserSetting;
    }

    public Object getDialogButtons() {
        return dialogButtons;
    }

    /**
     * Each setter changes a field that hashCode reads, so an instance changed while inside a
     * hash-based set or map can no longer be found under its old hash.
     */
    public void setIsMenuTab(final Boolean isMenuTab) {
        this.isMenuTab = isMenuTab;
    }

    @Deprecated
    public void setBrowserSetting(final Object browserSetting) {
        this.browserSetting = browserSetting;
    }

    public void setDialogButtons(final Object dialogButtons) {
        this.dialogButtons = dialogButtons;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmResourceBrowserBaseBeanWrapper)) return false;
        final HrmResourceBrowserBaseBeanWrapper other = (HrmResourceBrowserBaseBeanWrapper) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to reject plain instances of this class.
        if (!other.canEqual(this)) return false;
        final Object this$isMenuTab = this.getIsMenuTab();
        final Object other$isMenuTab = other.getIsMenuTab();
        if (this$isMenuTab == null ? other$isMenuTab != null : !this$isMenuTab.equals(other$isMenuTab)) return false;
        // The deprecated setting still counts here: two wrappers that differ only in
        // browserSetting are not equal.
        final Object this$browserSetting = this.getBrowserSetting();
        final Object other$browserSetting = other.getBrowserSetting();
        if (this$browserSetting == null ? other$browserSetting != null : !this$browserSetting.equals(other$browserSetting))
            return false;
        final Object this$dialogButtons = this.getDialogButtons();
        final Object other$dialogButtons = other.getDialogButtons();
        if (this$dialogButtons == null ? other$dialogButtons != null : !this$dialogButtons.equals(other$dialogButtons))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmResourceBrowserBaseBeanWrapper;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $isMenuTab = this.getIsMenuTab();
        // For a fresh instance (true, null, null): Boolean.TRUE hashes to 1231, so 59 + 1231 =
        // 1290, then 1290 * 59 + 43 = 76153, then 76153 * 59 + 43 = 4493070.
        result = result * PRIME + ($isMenuTab == null ? 43 : $isMenuTab.hashCode());
        final Object $browserSetting = this.getBrowserSetting();
        result = result * PRIME + ($browserSetting == null ? 43 : $browserSetting.hashCode());
        final Object $dialogButtons = this.getDialogButtons();
        result = result * PRIME + ($dialogButtons == null ? 43 : $dialogButtons.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmResourceBrowserBaseBeanWrapper(isMenuTab=" + this.getIsMenuTab() + ", browserSetting=" + this.getBrowserSetting() + ", dialogButtons=" + this.getDialogButtons() + ")";
    }
}
