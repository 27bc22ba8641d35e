/*
 * Maps numeric size-limit codes to labels. Codes 0 to 6 cover fixed sizes from 1MB to 100MB plus a
 * custom choice, and code 9 is SIZE_NONE.
 */
package com.zalmevel.common.form.setting.attachment.enums;

public enum AttachSizeLimitEnum {

    SIZE_1(0,"1MB"),
    SIZE_2(1,"5MB"),
    SIZE_3(2,"10MB"),
    SIZE_4(3,"20MB"),
    SIZE_5(4,"50MB"),
    SIZE_6(5,"100MB"),
    SIZE_7(6,"自定义"),
    SIZE_NONE(9,"");

    private String description;

    private int code;

    AttachSizeLimitEnum(int code,String description) {
        this.description = description;
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and returns the first match, so code 3 gives "20MB". A
     * code with no constant, such as 7 or -1, yields null, so the result can be null.
     */
    public static String getDescriptionByCode(int code) {
        for (AttachSizeLimitEnum attachSizeLimitEnum:AttachSizeLimitEnum.values()){
            if(attachSizeLimitEnum.getCode() == code) {
                return attachSizeLimitEnum.getDescription();
            }
        }
        return null;
    }

}
