package com.zalmevel.common.form.setting.fdlinkage.event;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An event that can start a linkage, as the designer lists it: its group (field, layout or
 * form) with the group's title, the event's title and key (FdLinkageEventEnum), and whether the
 * event is bound to a field (false for the form-wide events).
 */
@Data
@NoArgsConstructor
public class FdLinkageEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** FdLinkageEventGroupEnum name. */
    private String group;

    private String groupName;

    private String name;

    /** FdLinkageEventEnum name. */
    private String event;

    private boolean bindField = true;

    public FdLinkageEvent(String group, String groupName, String name, String event) {
        this.group = group;
        this.groupName = groupName;
        this.name = name;
        this.event = event;
    }

    public FdLinkageEvent(String group, String groupName, String name, String event, boolean bindField) {
        this(group, groupName, name, event);
        this.bindField = bindField;
    }
}
