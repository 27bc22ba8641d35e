/*
 * Maps each module key to an API path segment, a display key and a fixed Chinese caption, and
 * turns a module key into a caption that can optionally go through SystemEnv label lookup.
 * getNameByModule is the entry point: it rewrites a few aliases, resolves the constant by its Java
 * name and hands off to getName(Boolean), which uses getDescriptionMultiLabel to swap the fixed
 * caption for a labelled one. Lookup is by constant name, not by the module field, so a key must
 * match a constant name exactly.
 */
package com.zalmevel.common.form.metadata.setting;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum ModuleInfoEnum {
    /**
     * Arguments are module, apiModule, displayModule and name. apiModule and displayModule repeat
     * across constants: twelve entries share "crm", and the two hr entries share both values. So
     * neither value identifies a constant on its own.
     */
    biaoge("biaoge", "formdatareport", "form", "业务表单"),
    workflow("workflow", "workflow/core", "workflow", "工作流程"),
    /**
     * The module value "ebuilderform" differs from the constant name ebuilder, which is why
     * getNameByModule maps that key before calling valueOf.
     */
    ebuilder("ebuilderform", "ebuilder/form", "ebuilder", "e-builder表单"),
    meeting("meeting", "meeting", "meeting", "会议管理"),
    customerService("customerService", "customer/service", "customerservice", "客服"),
    document("document", "doc", "document", "知识文档"),
    marketactivity("marketactivity", "crm", "marketactivity", "市场活动"),
    contact("contact", "crm", "contact", "联系人"),
    customer("customer", "crm", "customer", "客户"),
    saleChance("saleChance", "crm", "saleChance", "商机"),
    production("production", "crm", "production", "产品"),
    orderform("orderform", "crm", "orderform", "订单"),
    price("price", "crm", "price", "价格"),
    contract("contract", "crm", "contract", "合同"),
    competitor("competitor", "crm", "competitor", "竞争对手"),
    capital("capital", "crm", "capital", "资金"),
    quote("quote", "crm", "quote", "报价"),
    clue("clue", "crm", "clue", "线索"),
    /**
     * This caption, and the one on goal, has no case in getDescriptionMultiLabel, so the
     * multi-label name falls through to the plain caption.
     */
    marketArticle("marketArticle", "market", "market", "SCRM"),
    mainline("mainline", "project", "mainline", "项目管理"),
    task("task", "task", "task", "任务协作"),
    odoc("odoc", "odoc", "odoc", "公文管理"),
    hrm("hrm", "hrm", "hrm", "组织架构"),
    hruserinfo("hruserinfo", "hr", "hr", "人事档案,个人信息"),
    hrcontract("hrcontract", "hr", "hr", "人事档案,人事合同"),
    blog("blog", "blog", "blog", "工作日报"),
    workreport("workreport", "plan", "workreport", "计划报告"),
    inc("inc", "inc/book", "inc", "发票"),
    goal("goal", "goal", "goal", "OKR"),
    govern("govern", "govern", "gov", "政务"),
    intcenter("intcenter", "intunifytodo/server_config", "intcenter", "统一待办"),
    fna("fna", "fna", "fna", "电子费控"),
    /**
     * The lone semicolon ends the constant list, so new constants can be added above it without
     * changing separators.
     */
    ;
    /**
     * 模块名称
     */
    private final String module;
    /**
     * 接口模块名称
     */
    private final String apiModule;
    /**
     * 显示模块名称
     */
    private final String displayModule;
    /**
     * 说明
     */
    private final String name;

    ModuleInfoEnum(String module, String apiModule, String displayModule, String name) {
        this.module = module;
        this.apiModule = apiModule;
        this.displayModule = displayModule;
        this.name = name;
    }

    public String getModule() {
        return module;
    }

    public String getApiModule() {
        return apiModule;
    }

    public String getName() {
        return name;
    }

    public String getDisplayModule() {
        return displayModule;
    }

    /**
     * Null or false needMultiLabel returns the fixed caption. Only true goes through
     * getDescriptionMultiLabel.
     */
    public String getName(Boolean needMultiLabel) {
        // The null check must come first because unboxing a null Boolean would throw
        // NullPointerException.
        if (needMultiLabel != null && needMultiLabel) {
            return getDescriptionMultiLabel(name);
        }
        return name;
    }

    /**
     * @description: 根据module获取name
     * @param: module
     * @param: needMultiLabel
     * @return: java.lang.String
     */
    public static String getNameByModule(String module, Boolean needMultiLabel) {
        // Works on a copy so aliases can be rewritten to constant names. Example: "formdatareport"
        // becomes "biaoge", and with needMultiLabel true the result is
        // SystemEnv.getHtmlLabelName(30956L, "业务表单").
        String moduleInfoEnumName = module;
        if ("formdatareport".equals(moduleInfoEnumName)) {
            moduleInfoEnumName = ModuleInfoEnum.biaoge.name();
        }
        if ("ebuilderform".equals(moduleInfoEnumName)) {
            moduleInfoEnumName = ModuleInfoEnum.ebuilder.name();
        }
        // "cloud" has no constant, so it is answered here before valueOf would throw for it.
        if ("cloud".equals(moduleInfoEnumName)) {
            return needMultiLabel != null && needMultiLabel ? SystemEnv.getHtmlLabelName(191037L, "云商店") : "云商店";
        }
        // valueOf is case-sensitive. It throws IllegalArgumentException for any other unknown key
        // and NullPointerException for a null module.
        return ModuleInfoEnum.valueOf(moduleInfoEnumName).getName(needMultiLabel);
    }

    /**
     * Maps a fixed caption to SystemEnv.getHtmlLabelName with a numeric label id, passing the
     * caption as fallback text. A caption without a case, such as "SCRM", is returned unchanged. A
     * null description would throw NullPointerException as any String switch does, though enum
     * captions are never null.
     */
    public String getDescriptionMultiLabel(String description) {
        switch (description) {
            case "业务表单":
                return SystemEnv.getHtmlLabelName(30956L, "业务表单");
            case "工作流程":
                return SystemEnv.getHtmlLabelName(152287L, "工作流程");
            // No constant carries this caption, so the case is reached only when a caller passes
            // it in directly.
            case "云商店":
                return SystemEnv.getHtmlLabelName(191037L, "云商店");
            case "客服":
                return SystemEnv.getHtmlLabelName(20975L, "客服");
            case "知识文档":
                return SystemEnv.getHtmlLabelName(51378L, "知识文档");
            case "市场活动":
                return SystemEnv.getHtmlLabelName(34221L, "市场活动");
            case "联系人":
                return SystemEnv.getHtmlLabelName(32711L, "联系人");
            case "客户":
                return SystemEnv.getHtmlLabelName(32726L, "客户");
            case "商机":
                return SystemEnv.getHtmlLabelName(32863L, "商机");
            case "产品":
                return SystemEnv.getHtmlLabelName(29329L, "产品");
            case "订单":
                return SystemEnv.getHtmlLabelName(34230L, "订单");
            case "价格":
                return SystemEnv.getHtmlLabelName(31922L, "价格");
            case "合同":
                return SystemEnv.getHtmlLabelName(32864L, "合同");
            case "竞争对手":
                return SystemEnv.getHtmlLabelName(191040L, "竞争对手");
            case "资金":
                return SystemEnv.getHtmlLabelName(191032L, "资金");
            case "报价":
                return SystemEnv.getHtmlLabelName(34231L, "报价");
            case "线索":
                return SystemEnv.getHtmlLabelName(28908L, "线索");
            case "项目管理":
                return SystemEnv.getHtmlLabelName(191030L, "项目管理");
            case "任务协作":
                return SystemEnv.getHtmlLabelName(191034L, "任务协作");
            case "公文管理":
                return SystemEnv.getHtmlLabelName(191038L, "公文管理");
            case "组织架构":
                return SystemEnv.getHtmlLabelName(266798L, "组织架构");
            case "人事档案,个人信息":
                return SystemEnv.getHtmlLabelName(266799L, "人事档案,个人信息");
            case "人事档案,人事合同":
                return SystemEnv.getHtmlLabelName(266800L, "人事档案,人事合同");
            case "工作日报":
                return SystemEnv.getHtmlLabelName(35519L, "工作日报");
            case "计划报告":
                return SystemEnv.getHtmlLabelName(18272L, "计划报告");
            case "会议管理":
                return SystemEnv.getHtmlLabelName(191031L, "会议管理");
            case "发票":
                return SystemEnv.getHtmlLabelName(191041L, "发票");
            case "政务":
                return SystemEnv.getHtmlLabelName(191039L, "政务");
            case "统一待办":
                return SystemEnv.getHtmlLabelName(191035L, "统一待办");
            case "电子费控":
                return SystemEnv.getHtmlLabelName(191036L, "电子费控");
            case "e-builder表单":
                return SystemEnv.getHtmlLabelName(292917L, "e-builder表单");
            default:
                return description;
        }
    }
}
