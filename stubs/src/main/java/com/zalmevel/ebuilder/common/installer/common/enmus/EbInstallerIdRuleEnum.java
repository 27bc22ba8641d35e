// Stands in for com.zalmevel.ebuilder.common.installer.common.enmus.EbInstallerIdRuleEnum of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.enmus;


public enum EbInstallerIdRuleEnum {
    /** The ids of the rows are kept as they are. */
    NO_HANDLE("noHandle");

    private final String rule;

    EbInstallerIdRuleEnum(String rule) {
        this.rule = rule;
    }

    public String getRule() {
        return rule;
    }
}
