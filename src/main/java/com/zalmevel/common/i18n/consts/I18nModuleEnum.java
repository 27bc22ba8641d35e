/*
 * Fixed set of module codes, each constant carrying a lower-case, sometimes hyphenated string that
 * getMsg returns; the constructor sets the string once and setMsg can replace it.
 */
package com.zalmevel.common.i18n.consts;

/**
 * @Description 模块翻译枚举类
 **/
public enum I18nModuleEnum {

    UTILS("utils"),
    UI("ui"),
    DOC("doc"),
    WORKFLOW("workflow"),
    EDC("edc"),
    ESCHEDULER("escheduler"),
    ELOG("elog"),
    EBATCH("ebatch"),
    MEETING("meeting"),
    ESEARCH("esearch"),
    PORTAL("portal"),
    MAIL("mail"),
    COWORK("cowork"),
    EM("em"),
    IM("im"),
    MC("mc"),
    INC("inc"),
    SIGNCENTER("signcenter"),
    FILE("file"),
    ESB("esb"),
    OPENAPI("openapi"),
    SMS("sms"),
    FNA("fna"),
    FNA_M("fna-m"),
    DOCCOMPARE("doccompare"),
    DOCCOMPARE_M("doccompare-m"),
    HRM("hrm"),
    HRM_M("hrm-m"),
    DATASECURITY("data-security"),
    ODOC("odoc"),
    ODOC_M("odoc-m"),
    WORKRELATE("workrelate"),
    WORKRELATE_M("workrelate-m"),
    PERFORMANCE("performance"),
    PLAN("paln"),
    GOAL("goal"),
    BLOG("blog"),
    BLOG_M("blog-m"),
    PORTRAIT("portrait"),
    PORTRAIT_M("portrait-m"),
    CLOUDSTORE("cloudstore"),
    ECODE("ecode"),
    PASSPORT("passport"),
    PASSPORT_M("passport-m"),
    TENANT("tenant"),
    BASICSERVER("basicserver"),
    BASICSERVER_M("basicserver-m"),
    PROJECT("project"),
    CALENDAR("calendar"),
    FORM("form"),
    FORMREPORT("formreport"),
    PRINT("print"),
    DATARULE("datarule"),
    EB("eb"),
    I18N("i18n"),
    SYSTEMEI("systemei"),
    ATTEND_WEB("attend-web"),
    ATTEND_CLIENT("attend-client"),
    MARKET("market"),
    INTEGRATION("integration"),
    AUTH("auth"),
    PRELOGIN("prelogin"),
    PRELOGIN_M("prelogin-m"),
    EBDAPP("ebdapp"),
    EBDDESIGNER("ebddesinger"),
    EBDCOMS("ebdcoms"),
    EBDPAGE("ebdpage"),
    EBDFPAGE("ebdfpage"),
    EBDFORM("ebdform"),
    CRM("crm"),
    DW("dw"),
    PLACARD("placard"),
    PROFILE("profile");

    /**
     * 消息
     */
    private String msg;

    /**
     * Each constant passes its code here at class initialization, and the constant name and its
     * string differ in form; for example FNA_M holds fna-m and DATASECURITY holds data-security.
     */
    I18nModuleEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Each constant is one instance shared across the JVM, so a call here changes the string that
     * every later getMsg caller sees for that constant; there is no null check.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
