/*
 * Enumerates the three scopes a condition can apply to over detail rows: the current row, any row,
 * or every row, each with a description and numeric label key.
 */
package com.zalmevel.common.form.condition.enums;

public enum ConditionDetailRangeEnum {
    DETAIL_CURRENT("当行明细", 329335L),
    DETAIL_SOME("任一明细", 329333L),
    DETAIL_EVERY("所有明细",328932L);

    public final Long i18n;
    private final String description;

    /**
     * Arguments come as description then key, the reverse of the field order above.
     */
    ConditionDetailRangeEnum(String description, Long i18n) {
        this.description = description;
        this.i18n = i18n;
    }
    public Long getI18n() {
        return i18n;
    }
    public String getDescription() {
        return description;
    }
}
