/*
 * Names which condition operators a browse item offers; each constant name spells out the set,
 * e.g. LIKE_NOTLIKE_NULL_NOTNULL_ITEM offers contains, not contains, empty and not empty, and the
 * description repeats that set in Chinese.
 */
package com.zalmevel.common.form.browser;

/**
 * 条件方式
 */
public enum BrowserItemTermEnum {
    /**等于，不等于*/
    EQ_NEQ_ITEM("等于，不等于"),
    /**包含， 等于，不等于*/
    LIKE_EQ_NEQ_ITEM("包含， 等于，不等于"),
    /**包含,为空，不为空*/
    LIKE_NULL_NOTNULL_ITEM("包含,为空，不为空"),
    /**等于，不等于,为空，不为空*/
    EQ_NEQ_NULL_NOTNULL_ITEM("等于，不等于,为空，不为空"),
    /**包含， 等于，不等于,为空，不为空*/
    LIKE_EQ_NEQ_NULL_NOTNULL_ITEM("包含， 等于，不等于,为空，不为空"),
    /**包含,不包含, 等于，不等于,为空，不为空*/
    LIKE_NOTLIKE_EQ_NEQ_NULL_NOTNULL_ITEM("包含,不包含, 等于，不等于,为空，不为空"),
    /**包含,不包含,为空，不为空*/
    LIKE_NOTLIKE_NULL_NOTNULL_ITEM("包含,不包含,为空，不为空")
    ;
    private String description;
    BrowserItemTermEnum(String description){
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
