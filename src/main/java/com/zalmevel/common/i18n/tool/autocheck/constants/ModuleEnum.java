/*
 * Lists module codes, with each constant holding its code string in msg, in the same shape as
 * FrontSecModuleEnum. This set is smaller. It has one ATTEND code where the front-end list has
 * two, and a single EBUILDER where that list has several ebd* entries. As there, lookups from a
 * string should compare getMsg() values, because some codes differ from the constant name.
 */
package com.zalmevel.common.i18n.tool.autocheck.constants;

public enum ModuleEnum {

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

    DOCCOMPARE("doccompare"),

    HRM("hrm"),

    /**
     * The code contains a hyphen, so it cannot be derived from the constant name.
     */
    DATASECURITY("data-security"),

    ODOC("odoc"),

    WORKRELATE("workrelate"),

    BLOG("blog"),

    PORTRAIT("portrait"),

    CLOUDSTORE("cloudstore"),

    ECODE("ecode"),

    PASSPORT("passport"),

    TENANT("tenant"),

    BASICSERVER("basicserver"),

    PROJECT("project"),

    CALENDAR("calendar"),

    FORM("form"),

    FORMREPORT("formreport"),

    PRINT("print"),

    DATARULE("datarule"),

    EB("eb"),

    I18N("i18n"),

    SYSTEMEI("systemei"),

    /**
     * This is a single attendance code, while FrontSecModuleEnum splits it into attend-web and
     * attend-client.
     */
    ATTEND("attend"),

    MARKET("market"),

    INTEGRATION("integration"),

    AUTH("auth"),

    PRELOGIN("prelogin"),

    EBUILDER("ebuilder"),

    CRM("crm"),

    DW("dw"),

    PLACARD("placard"),

    PROFILE("profile"),

    MY("my"),

    PERFORMANCE("performance"),

    PLAN("plan"),

    GOAL("goal"),

    STATISTICS("statistics"),

    VOICE("voice"),

    BUILDAPPLY("buildapply"),
    BASESERVER("baseserver"),

    /**
     * Two constants are declared on one line, and SALATY carries the code "salary".
     */
    FREE("free"), SALATY("salary"),

    EXCELFORMULA("excelformula"),

    FORMBUILDER("formbuilder"),

    SCENE("scene"),

    STATPAGE("statpage"),

    DATASOURCE("datasource"),

    CUSTOMERSERVICE("customerservice"),
    DATAAUTH("dataauth"),
    SECURITY("security"),

    FNAENTBANK("fnaentbank"),
    CUSAPP("cusapp"),
    GANTT("gantt"),
    CURRENCY("currency"),
    BPM("bpm"),
    UI_PROPS_DESIGN("ui-props-design"),
    CONTRACT("contract"),
    PURCHASE("purchase"),

    RECRUIT("recruit"),
    EMONITOR("emonitor"),
    UIBUSINESS("uibusiness"),
    ARCHITECTURE("architecture"),

    MEASURE("measure"),

    ARCHIVE("archive"),
    PUBLISHKIT("publishkit"),

    /**
     * The lone semicolon ends the constant list after a trailing comma, so new entries can be
     * added above it without editing the previous line.
     */
    ;

    /**
     * This field holds the code returned by getMsg and is mutable.
     */
    private String msg;

    private ModuleEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Changing msg affects the shared constant everywhere in the JVM.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
