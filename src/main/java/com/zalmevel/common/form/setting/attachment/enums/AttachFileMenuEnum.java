/*
 * Lists the actions of an attachment file menu, pairing each with a Chinese display label and a
 * Long returned by getI18n().
 */
package com.zalmevel.common.form.setting.attachment.enums;

public enum AttachFileMenuEnum {

    sortable("排序", 248750L),
    batchDownload("批量下载", 248751L),
    download("下载", 119941L),
    preview("预览", 10146L),
    edit("编辑", 119988L),
    rename("重命名", 248752L),
    version("历史版本", 248753L),
    reupload("替换附件", 248754L),
    delete("删除", 119634L);

    private String description;

    private Long i18n;

    /**
     * Both values are fixed per constant and have no setters, so they never change at runtime.
     */
    AttachFileMenuEnum(String description,Long i18n) {
        this.description = description;
        this.i18n = i18n;
    }

    public String getDescription() {
        return description;
    }

    public Long getI18n() {
        return i18n;
    }

}
