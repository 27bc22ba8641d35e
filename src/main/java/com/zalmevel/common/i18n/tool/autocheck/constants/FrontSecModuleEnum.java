/*
 * Lists front-end module codes, with each constant carrying its code string in msg. Most codes are
 * the lowercase constant name, but some are not: EM_APP carries "em-app", DATASECURITY carries
 * "data-security" and ODOC_M carries "odoc-m". Code that maps strings to constants should
 * therefore compare against getMsg() rather than name(). The set is wider than ModuleEnum's. It
 * splits attendance into attend-web and attend-client, and it has separate ebd* codes where
 * ModuleEnum has a single ebuilder.
 */
package com.zalmevel.common.i18n.tool.autocheck.constants;

public enum FrontSecModuleEnum {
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
    PORTALCOMS("portalcoms"),
    MAIL("mail"),
    COWORK("cowork"),
    /**
     * EM_APP and EM are distinct codes, so a prefix match on "em" would catch both.
     */
    EM_APP("em-app"),
    EM("em"),
    EMMANAGE("emmanage"),
    EMCLIENT("emclient"),
    IMMANAGE("immanage"),
    IM("im"),
    MC("mc"),
    INC("inc"),
    SIGNCENTER("signcenter"),
    FILE("file"),
    ESB("esb"),
    OPENAPI("openapi"),
    SMS("sms"),
    FNA("fna"),
    FNABUDGET("fnabudget"),
    DOCCOMPARE("doccompare"),
    HRM("hrm"),
    DATASECURITY("data-security"),
    ODOC("odoc"),
    ODOCEXCHANGE("odocexchange"),
    EBDDATACOMS("ebddatacoms"),
    EBDNAVCOMS("ebdnavcoms"),
    EBDMINDMAP("ebdmindmap"),
    EBDBOARD("ebdboard"),
    EBDORGCHART("ebdorgchart"),
    EBDGANTT("ebdgantt"),
    EBDTREE("ebdtree"),

    UIBUSINESS("uibusiness"),
    ODOC_M("odoc-m"),
    WORKRELATE("workrelate"),
    BLOG("blog"),
    PORTRAIT("portrait"),
    CLOUDSTORE("cloudstore"),
    ECODE("ecode"),
    PASSPORT("passport"),
    TENANT("tenant"),
    BASICSERVER("basicserver"),
    LAYOUT("layout"),
    PROJECT("project"),
    TASK("task"),
    CALENDAR("calendar"),
    FORM("form"),
    FORMREPORT("formreport"),
    PRINT("print"),
    DATARULE("datarule"),
    EB("eb"),
    I18N("i18n"),
    SYSTEMEI("systemei"),
    /**
     * These two codes replace the single "attend" code that ModuleEnum uses.
     */
    ATTEND_WEB("attend-web"),
    ATTEND_CLIENT("attend-client"),
    MARKET("market"),
    INTEGRATION("integration"),
    AUTH("auth"),
    PRELOGIN("prelogin"),
    EBDAPP("ebdapp"),
    /**
     * The code here is "ebdsigner", not the constant name lowercased.
     */
    EBDDESIGNER("ebdsigner"),
    EBDCOMS("ebdcoms"),
    EBDPAGE("ebdpage"),
    EBDFPAGE("ebdfpage"),
    EBDFORM("ebdform"),
    APPBUILDER("appbuilder"),
    DESIGNER("designer"),
    GOVERN("govern"),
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
     * Two constants are declared on one line, and SALATY's code is "salary".
     */
    FREE("free"),SALATY("salary"),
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
    BUSSINESSFLOW("bussinessflow"),
    UI_PROPS_DESIGN("ui-props-design"),
    CONTRACT("contract"),
    ARCHITECTURE("architecture"),
    MEASURE("measure"),
    PURCHASE("purchase"),
    ARCHIVE("archive"),

    CPT("cpt"),
    PUBLISHKIT("publishkit"),
    EMONITOR("emonitor"),
    RECRUIT("recruit");

    /**
     * This field holds the code string that getMsg returns; it is not final.
     */
    private String msg;

    private FrontSecModuleEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Enum constants are single shared instances, so a change made here alters the code for every
     * user of the constant for the rest of the JVM's life.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
