/*
 * Enumerates three channel table kinds, each with a localizable label and a string id: PUBLIC "0",
 * PRIVATE "1" and CHAT "2". Every constant goes through the label-and-id constructor, so
 * otherLabel is null for each until setOtherLabel is called.
 */
package com.zalmevel.common.hrm.dto.browser;

public enum HrmCommonChannelTableType {
    PUBLIC(HrmCommonLabel.build(52421, "公共组"),"0"),
    PRIVATE(HrmCommonLabel.build(52422, "私人组"),"1"),
    CHAT(HrmCommonLabel.build(52423, "群聊"),"2");

    private HrmCommonLabel label;

    private HrmCommonLabel otherLabel;

    private String id;

    public String getId() {
        return id;
    }

    /**
     * An enum constant is one shared instance per JVM, so changing its id here changes it for
     * every caller.
     */
    public void setId(String id) {
        this.id = id;
    }

    HrmCommonChannelTableType(HrmCommonLabel label,String id) {
        this.label = label;
        this.id=id;
    }

    /**
     * Leaves id null, since this constructor never assigns it.
     */
    HrmCommonChannelTableType(HrmCommonLabel label, HrmCommonLabel otherLabel) {
        this.label = label;
        this.otherLabel = otherLabel;
    }

    public HrmCommonLabel getOtherLabel() {
        return otherLabel;
    }

    public void setOtherLabel(HrmCommonLabel otherLabel) {
        this.otherLabel = otherLabel;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    public void setLabel(HrmCommonLabel label) {
        this.label = label;
    }
}
