package com.zalmevel.common.form.setting.attachment.enums;

/**
 * Kind of an attachment setting row: the form's common row (0, also "inherit" in a per-field
 * row's type flags) or a per-field row (1).
 */
public enum AttachCfgEnum {
    COMMON(0),
    CUSTOM(1);

    private final int code;

    AttachCfgEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
