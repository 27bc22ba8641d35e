/*
 * Lists attachment field setting categories, each pairing a code string with a readable
 * description. ALL, with code common, stands for every shared setting at once.
 */
package com.zalmevel.common.form.setting.attachment.enumtype;

/**
 * <p>描述：附件字段设置类型</p>
 */
public enum OptionType {

    ALL("common","获取所有通用设置"),
    FOLDER("folder", "列表-上传目录设置"),
    LIMIT("limit", "列表-限制格式"),
    SIZE("size", "列表-附件大小设置"),
    NUM("nul", "列表-附件数量设置"),
    OTHER("other", "列表-其他设置");

    /**
     * code is the value used to pick a category, and desc is its label.
     */
    private final String code;
    private final String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    OptionType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
