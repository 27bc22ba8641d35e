/*
 * Logical connectives for joining condition details, AND or OR, each carrying a short Chinese
 * description.
 */
package com.zalmevel.common.form.condition.enums;

public enum ConditionDetailTypeEnum {

    /**
     * 条件类型 AND 并且 OR 或者
     */
    AND("且"),
    OR("或");

    private String description;

    ConditionDetailTypeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
