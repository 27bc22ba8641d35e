/*
 * Four import modes, each with a lowercase code and a label; getByCode maps a code back to its
 * constant.
 */
package com.zalmevel.common.form.formdataimport;

public enum ImportType {
    ADD("add", "新增"),
    OVERWRITE("overwrite", "覆盖"),
    APPEND("append", "追加"),
    UPDATE("update", "更新");

    private final String code;
    private final String description;

    ImportType(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans the constants with exact, case-sensitive equals: "update" gives UPDATE, while "Update"
     * or null throws IllegalArgumentException.
     */
    public static ImportType getByCode(String code) {
        for (ImportType type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid import type code: " + code);
    }

    @Override
    public String toString() {
        // Returns the code, so getByCode(t.toString()) round-trips.
        return code;
    }
}
