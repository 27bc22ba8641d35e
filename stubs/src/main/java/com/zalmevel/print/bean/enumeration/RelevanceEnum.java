// Stands in for the print service's relevance widget types (the print service is another program of the suite).
package com.zalmevel.print.bean.enumeration;

/**
 * The relevance widgets of a print template: the component type each reports, and its title.
 */
public enum RelevanceEnum {
    LINK_APPROVAL("LinkApproval", "关联审批"),
    LINK_CAMPAIGN("LinkCampaign", "关联战役"),
    LINK_COMPETITOR("LinkCompetitor", "关联竞争对手"),
    LINK_CONTACT("LinkContact", "关联联系人"),
    LINK_CONTRACT("LinkContract", "关联合同"),
    LINK_CUSTOMER("LinkCustomer", "关联客户"),
    LINK_DATA("LinkData", "关联数据"),
    LINK_DOCUMENT("LinkDocument", "关联文档"),
    LINK_EVENT("LinkEvent", "关联事件"),
    LINK_FORM("LinkForm", "关联表单"),
    LINK_LEAD("LinkLead", "关联线索"),
    LINK_OPPORTUNITY("LinkOpportunity", "关联商机"),
    LINK_PERFORMANCE("LinkPerformance", "关联绩效"),
    LINK_PRODUCT("LinkProduct", "关联产品"),
    LINK_PROJECT("LinkProject", "关联项目"),
    LINK_REPORT("LinkReport", "关联报告"),
    LINK_TASK("LinkTask", "关联任务");

    private final String value;
    private final String title;

    RelevanceEnum(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
