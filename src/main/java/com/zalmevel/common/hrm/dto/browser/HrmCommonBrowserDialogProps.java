/*
 * Describes a browser dialog with a title, an icon, the deprecated iron string and the int with.
 * Each setter returns this so calls chain, and build(title) starts such a chain with only the
 * title set.
 */
package com.zalmevel.common.hrm.dto.browser;

public class HrmCommonBrowserDialogProps {
    private String title;
    @Deprecated
    private String iron;
    private String icon;
    /**
     * Primitive int, so it reads 0 until setWith is called.
     */
    private int with;

    /**
     * Only the title is set; icon and iron stay null and with stays 0, for example
     * build("A").getWith() returns 0.
     */
    public static HrmCommonBrowserDialogProps build(String title) {
        HrmCommonBrowserDialogProps props = new HrmCommonBrowserDialogProps();
        props.setTitle(title);
        return props;
    }

    public String getTitle() {
        return title;
    }

    public HrmCommonBrowserDialogProps setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIron() {
        return iron;
    }

    public HrmCommonBrowserDialogProps setIron(String iron) {
        this.iron = iron;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HrmCommonBrowserDialogProps setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getWith() {
        return with;
    }

    public HrmCommonBrowserDialogProps setWith(int with) {
        this.with = with;
        return this;
    }
}
