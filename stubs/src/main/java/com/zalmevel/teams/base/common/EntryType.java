// Stands in for com.zalmevel.teams.base.common.EntryType of the suite (outside code): who a share entry names.
package com.zalmevel.teams.base.common;

public enum EntryType {
    user, department, group, all
}
