/*
 * Lists client terminal types, each with a short code and a display text.
 */
package com.zalmevel.common.elog.dto;

public enum FromTerminalType {
    /**
     *来自各端类型
     */
    PC("pc", "来自 pc web"),ANDROID("android", "来自 安卓"),IOS("ios", "来自 iphone"),
    /**
     * IOS and IPHONE share a display text, as do H5 and MOBILEWEB, so getFace cannot tell them
     * apart.
     */
    IPHONE("iphone", "来自 iphone"),PC_CLIENT("pc_client", "来自 windows客户端"),MAC_CLIENT("mac_client", "来自 mac客户端"),
    H5("H5", "来自 手机H5"),MOBILEWEB("mobileWeb", "来自 手机H5"),MICO_MSG("mico_msg","来自 微信"),WECHAT("wechat","来自 企业微信"),
    APP_H5("app_h5","来自 app_h5"),BROWSER("browser","来自 网页"),MOBILE("mobile","来自 移动端");


    private String code;
    private String face;

    private FromTerminalType(String code, String face) {
        this.code = code;
        this.face = face;
    }

    public String getCode() {
        return code;
    }

    public String getFace() {
        return face;
    }

    /**
     * Matches the constant name, not the code: "PC_CLIENT" gives PC_CLIENT but "pc_client" gives
     * null; a null name also gives null, because the exception valueOf throws for it is caught as
     * well.
     */
    public static FromTerminalType fromString(String name) {
        try {
            FromTerminalType fromTerminalType= FromTerminalType.valueOf(name);
            return fromTerminalType;
        } catch (Exception e) {
            //没有匹配的类型时返回null
            return null;
        }
    }
}
