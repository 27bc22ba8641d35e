/*
 * Fixed table of browser component configurations, one constant per component key, each carrying
 * three flags (advanced search, data range, tree-table display) and an optional related module and
 * type. Values are set once in the constructor and exposed only through read-only getters, so the
 * table cannot change at runtime. A lookup by key has to compare getComponentKey, since
 * Enum.valueOf matches constant names and the two govern keys contain a slash that no constant
 * name can hold.
 */
package com.zalmevel.common.form.browser.config.list;

/**
 * 浏览框配置信息
 */

public enum BrowserConfigEnum {
    /**
     * Arguments run key, advanced search, data range, tree table, related module, related type;
     * for example Document enables the first two flags but not the tree table, and has no related
     * module.
     */
    Employee("Employee", true, true, true, "", ""),
    Department("Department", true, true, true, "", ""),
    Subcompany("Subcompany", true, true, true, "", ""),
    Ebuilder("Ebuilder", true, true, true, "", ""),
    Document("Document", true, true, false, "", ""),
    /**
     * For most entries with a module, the key is the module, an underscore and the type joined, as
     * meeting plus mt gives meeting_mt; entries without a module use empty strings instead of
     * null.
     */
    meeting_mt("meeting_mt", true, true, false, "meeting", "mt"),
    meeting_mt_room("meeting_mt_room", false, true, false, "meeting", "mt_room"),
    meeting_mt_type("meeting_mt_type", false, true, false, "meeting", "mt_type"),
    RelateBrowser("RelateBrowser", false, false, false, "", ""),
    ODocReceiveComponent("ODocReceiveComponent", true, true, true, "", ""),
    Mainline("Mainline", true, false, false, "", ""),
    CustomerComponent("CustomerComponent", true, false, false, "", ""),
    ChanceComponent("ChanceComponent", true, true, false, "", ""),
    fna_supSubject("fna_supSubject", false, true, false, "fna", "supSubject"),
    fna_receiveInfo("fna_receiveInfo", false, true, false, "fna", "receiveInfo"),
    Country("Country", false, true, false, "", ""),
    Province("Province", false, true, false, "", ""),
    City("City", false, true, true, "", ""),
    District("District", false, true, false, "", ""),
    /**
     * Unlike the other module entries, the related type is empty here, so the key cannot be
     * rebuilt from module and type.
     */
    bcw_customBrowser_("bcw_customBrowser_", true, true, false, "bcw", ""),
    odoc_odocDocType("odoc_odocDocType", false, true, false, "odoc", "odocDocType"),
    signcenter_physicalSeal("signcenter_physicalSeal", false, true, false, "signcenter", "physicalSeal"),
    signcenter_electronicSeal("signcenter_electronicSeal", false, true, false, "signcenter", "electronicSeal"),
    signcenter_electronicCategory("signcenter_electronicCategory", false, true, false, "signcenter", "electronicCategory"),
    signcenter_physicalCategory("signcenter_physicalCategory", false, true, false, "signcenter", "physicalCategory"),
    signcenter_template("signcenter_template", false, true, false, "signcenter", "template"),
    signcenter_allSeal("signcenter_allSeal", false, true, false, "signcenter", "allSeal"),
    signcenter_qsdz("signcenter_qsdz", false, true, false, "signcenter", "qsdz"),
    /**
     * The key and module contain a slash, so the constant name replaces it with an underscore, and
     * Enum.valueOf on this key would throw IllegalArgumentException.
     */
    govern_coms_governUnitBrowser("govern/coms_governUnitBrowser", true, true, true, "govern/coms", "governUnitBrowser"),
    govern_coms_governHeadshipBrowser("govern/coms_governHeadshipBrowser", false, true, false, "govern/coms", "governHeadshipBrowser"),
    i18n_currencybrowser("i18n_currencybrowser", false, true, false, "i18n", "currencybrowser"),
    crm_saleChance("crm_saleChance", false, true, false, "crm", "saleChance"),
    fna_FexsBorrowRequestBrowser("fna_FexsBorrowRequestBrowser", true, false, false, "fna", "FexsBorrowRequestBrowser"),
    fna_relateApprove("fna_relateApprove", true, false, false, "fna", "relateApprove"),
    fna_FexsInvWriteOffBrowser("fna_FexsInvWriteOffBrowser", true, false, false, "fna", "FexsInvWriteOffBrowser"),
    fna_costCenter("fna_costCenter", false, true, false, "fna", "costCenter"),
    Workflow("Workflow", true, false, false, "", ""),
    EinvoiceComponent("EinvoiceComponent", false, true, false, "", ""),
    hrm_position("hrm_position", true, true, true, "hrm", "position"),
    hr_hrDismissReason("hr_hrDismissReason", true, true, false, "hr", "hrDismissReason")
    ;

    /**
     * 浏览框标识
     */
    private  final String componentKey;

    /**
     * 高级搜索
     */
    private  final  boolean advanceSearch;

    /**
     * 是否使用数据范围
     */
    private  final boolean dataRange;

    /**
     * 浏览框是否是树表
     */
    private  final boolean showTable;

    /**
     * 关联模块
     */
    private  final String relateModule;

    /**
     * 关联模块下的类型
     */
    private final String relateType;


    /**
     * Parameter names with the is prefix map to the plain-named fields; all six fields are final,
     * so each constant's configuration is fixed once the enum class is initialised.
     */
    BrowserConfigEnum(String componentKey, boolean isAdvanceSearch, boolean isDataRange, boolean isShowTable, String relateModule, String relateType) {
        this.componentKey = componentKey;
        this.advanceSearch = isAdvanceSearch;
        this.dataRange = isDataRange;
        this.showTable = isShowTable;
        this.relateModule = relateModule;
        this.relateType = relateType;
    }

    public String getComponentKey() {
        return this.componentKey;
    }

    public boolean isAdvanceSearch() {
        return this.advanceSearch;
    }

    public boolean isDataRange() {
        return this.dataRange;
    }

    public boolean isShowTable() {
        return this.showTable;
    }

    public String getRelateModule() {
        return relateModule;
    }

    public String getRelateType() {
        return relateType;
    }
}
