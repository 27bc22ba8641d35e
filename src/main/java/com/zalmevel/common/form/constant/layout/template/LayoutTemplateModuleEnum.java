/*
 * Ties each layout-template module to an int code, a ModuleSource, an ebuilder BelongModule and an
 * API path segment. Lookups go either by int code or by constant name, and convertToEbBelongModule
 * is the name lookup followed by getEbBelongModule. Codes run 0 to 28 with no repeats, but other
 * values do repeat: doc and document share the same ModuleSource and BelongModule, and several
 * constants share an API path such as "crm" or "formdatareport".
 */
package com.zalmevel.common.form.constant.layout.template;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.enums.BelongModule;

public enum LayoutTemplateModuleEnum {
    form(0, ModuleSource.form, BelongModule.FORM, "formdatareport"),
    workflow(1,ModuleSource.workflow,BelongModule.WORKFLOW,"workflow/core"),
    crm(2,ModuleSource.crm,BelongModule.CRM,"crm"),
    odoc(3,ModuleSource.odoc,BelongModule.ODOC,"odoc"),
    ebuilder(4,ModuleSource.ebuilder,BelongModule.EBUILDER,"ebuilder/form"),
    formdatareport(5,ModuleSource.formdatareport,BelongModule.FORMDATAREPORT,"formdatareport"),
    contract(6,ModuleSource.contract,BelongModule.CONTACT,"crm"),
    orderform(7,ModuleSource.orderform,BelongModule.ORDERFORM,"crm"),
    saleChance(8,ModuleSource.saleChance,BelongModule.SALECHANCE,"crm"),
    mainline(9,ModuleSource.mainline,BelongModule.MAINLINE, "project"),
    fna(10,ModuleSource.fna,BelongModule.FNA, "fna"),
    ebuilderform(11,ModuleSource.ebuilderform,BelongModule.EBUILDERFORM, "ebuilder/form"),
    meeting(12,ModuleSource.meeting,BelongModule.MEETING, "meeting"),
    document(13,ModuleSource.document,BelongModule.DOCUMENT,"doc"),
    biaoge(14,ModuleSource.biaoge,BelongModule.BIAOGE,"formdatareport"),
    ebuilderworkflow(15,ModuleSource.ebuilderworkflow,BelongModule.EBUILDERWORKFLOW, "ebuilder/flow"),
    customerService(16,ModuleSource.customerService,BelongModule.CUSTOMERSERVICE_PAGE, "customer/service"),
    hrm(17, ModuleSource.hrm, BelongModule.HRM, "hrm"),
    scrm(18, ModuleSource.scrm, BelongModule.SCRM_PAGE, "market"),
    /**
     * Has its own code 19, apart from document's 13, yet both hold the same ModuleSource,
     * BelongModule and API path, so a reverse mapping from those values cannot tell them apart.
     */
    doc(19, ModuleSource.document, BelongModule.DOCUMENT,"doc"),
    task(20, ModuleSource.task,BelongModule.TASK, "task"),
    blog(21, ModuleSource.blog, BelongModule.BLOG, "blog"),
    workreport(22,ModuleSource.workreport, BelongModule.WORKREPORT, "plan"),
    intcenter(23,ModuleSource.intcenter,BelongModule.INTCENTER, "intunifytodo/server_config"),
    goal(24,ModuleSource.goal,BelongModule.GOAL, "goal"),
    govern(25, ModuleSource.govern,BelongModule.GOVERN, "govern"),
    inc(26, ModuleSource.inc, BelongModule.INC, "inc/book"),
    calendar(27, ModuleSource.calendar, BelongModule.CALENDAR, "calendar"),
    ebuildercard(28,ModuleSource.ebuildercard,BelongModule.EBUILDERCARD, "ebuilder/flow"),
    ;
    /**
     * The fields are protected and set only in the constructor; type is the code that
     * getModuleType(Integer) matches.
     */
    protected int type;
    protected ModuleSource moduleSource;
    protected BelongModule ebBelongModule;
    /**
     * Not unique: crm, contract, orderform and saleChance all use "crm".
     */
    protected String apiModule;

    LayoutTemplateModuleEnum(int type, ModuleSource ModuleSource, BelongModule belongModule, String apiModule) {
        this.type = type;
        this.moduleSource = ModuleSource;
        this.ebBelongModule = belongModule;
        this.apiModule = apiModule;
    }

    /**
     * A null argument returns null before the comparison unboxes it, which would otherwise throw
     * NullPointerException. For example, 14 returns biaoge and 29 returns null.
     */
    public static LayoutTemplateModuleEnum getModuleType(Integer type){
        if(null == type ){
            return null;
        }
        for(LayoutTemplateModuleEnum moduleType : values()){
            if(moduleType.getType() == type){
                return moduleType;
            }
        }
        return null;
    }
    /**
     * Matches the exact, case-sensitive constant name, not type or apiModule, so "doc" returns doc
     * while "Doc" returns null. A null or empty name gives null.
     */
    public static LayoutTemplateModuleEnum getModuleType(String name){
        if(null == name || "".equals(name)){
            return null;
        }
        for(LayoutTemplateModuleEnum moduleType : values()){
            if(moduleType.name().equals(name)){
                return moduleType;
            }
        }
        return null;
    }

    /**
     * Uses the same name match as getModuleType(String) but returns the BelongModule directly, so
     * "contract" gives BelongModule.CONTACT. Null, empty or unknown names give null.
     */
    public static BelongModule convertToEbBelongModule(String name){
        if(null == name || "".equals(name)){
            return null;
        }
        for(LayoutTemplateModuleEnum moduleType : values()){
            if(moduleType.name().equals(name)){
                return moduleType.getEbBelongModule();
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public ModuleSource getModuleSource() {
        return moduleSource;
    }

    public BelongModule getEbBelongModule() {
        return ebBelongModule;
    }

    public String getApiModule() {
        return apiModule;
    }
}
