/*
 * Lists the system's modules and resolves strings to them in two ways: getSystemModuleType matches
 * the constant's name and getByModuleKey matches its key, both ignoring case. The key usually
 * equals the name. CUSTOMERSERVIEC is the exception: "customerserviec" resolves only by name and
 * "customerservice" only by key. checkModule builds on the name lookup.
 */
package com.zalmevel.common.esearch.utils.enums;

/**
 * @Description 表示模块的枚举
 */
public enum SystemModuleEnum {
    FEEDBACK("FEEDBACK"),DOCUMENT("DOCUMENT"),EMPLOYEE("EMPLOYEE"),WORKFLOW("WORKFLOW"),
    CUSTOMER("CUSTOMER"),CONTACT("CONTACT"),SALECHANCE("SALECHANCE"),PRODUCTION("PRODUCTION"),
    COMPETITOR("COMPETITOR"),MARKETACTIVITY("MARKETACTIVITY"),CLUE("CLUE"),CONTRACT("CONTRACT"),
    MAINLINE("MAINLINE"),TASK("TASK"),MESSAGE("MESSAGE"),CHATROOM("CHATROOM"),CALENDAR("CALENDAR"),
    EMAIL("EMAIL"),ATTACHMENT("ATTACHMENT"),ATTACHMENT_LIST("ATTACHMENT_LIST"),TAG("TAG"),WORKREPORT("WORKREPORT"),
    BLOG("BLOG"),GOAL("GOAL"),COWORK("COWORK"),ODOC("ODOC"),MEETING("MEETING"),CUSTOMERSERVIEC("CUSTOMERSERVICE"),
    FNA("FNA"),ROBOT("ROBOT"),RECRUIT("RECRUIT"),PICTURE("PICTURE"),EBDATA("EBDATA"),INTUNIFYTODOS_LOG("INTUNIFYTODOS_LOG"),
    INVOICE("INVOICE"),ESB_LOG("ESB_LOG"),SYSTEMMESSAGE("SYSTEMMESSAGE"),EBUILDER_APP("EBUILDER_APP"),
    EBLIST("EBLIST"),ARCHIVE("ARCHIVE"),ARCHIVEXML("ARCHIVEXML");
    private String moduleKey;
    SystemModuleEnum(String moduleKey){
        this.moduleKey = moduleKey;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }
    /**
     * Null or empty input returns null, as does any text that matches no constant name.
     */
    public static SystemModuleEnum getSystemModuleType(String module) {
        if (null == module || !(module.length() > 0)) {
            return null;
        }
        for (SystemModuleEnum moduleEnum : SystemModuleEnum.values()) {
            if (moduleEnum.toString().equalsIgnoreCase(module)) {
                return moduleEnum;
            }
        }
        return null;
    }

    /**
     * Returns false when the string is null, empty or unknown, whatever the target is.
     */
    public static boolean checkModule(String module, SystemModuleEnum targetModuleEnum) {
        SystemModuleEnum moduleEnum = getSystemModuleType(module);
        return checkModule(moduleEnum, targetModuleEnum);
    }

    public static boolean checkModule(SystemModuleEnum module, SystemModuleEnum targetModuleEnum) {
        // The null check makes checkModule(null, null) return false instead of true.
        return null != module && module == targetModuleEnum;
    }

    /**
     * Compares against the current key, so a value set through setModuleKey is what gets matched.
     * An empty string matches no key and returns null.
     */
    public static SystemModuleEnum getByModuleKey(String moduleKey) {
        if (moduleKey == null) {
            return null;
        }
        for (SystemModuleEnum v : values()) {
            if (v.getModuleKey().equalsIgnoreCase(moduleKey)) {
                return v;
            }
        }
        return null;
    }
}
