/*
 * Names the ways a conflict can be handled: overwrite directly, forbid submission, or ask for
 * confirmation. Each constant's type and describe strings both equal its name.
 */
package com.zalmevel.common.form.metadata.setting;

public enum ConflictMethod {
    directOverwrite("directOverwrite", "directOverwrite"),
    forbidSubmit("forbidSubmit", "forbidSubmit"),
    conflictConfirm("conflictConfirm", "conflictConfirm");

    private final String type;
    private final String describe;

    public String getType() {
        return type;
    }

    public String getDescribe() {
        return describe;
    }

    ConflictMethod(String type, String describe) {
        this.type = type;
        this.describe = describe;
    }
}
