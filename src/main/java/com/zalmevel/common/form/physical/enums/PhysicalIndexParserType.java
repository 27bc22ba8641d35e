/*
 * Lists the two parser choices for an index, each carrying a Chinese description that
 * getDescription returns.
 */
package com.zalmevel.common.form.physical.enums;

public enum PhysicalIndexParserType {

    /**
     * 中文解析器
     */
    NGRAM("中文解析器ngram"),

    /**
     * 英文解析器
     */
    MECAB("英文解析器mecab");

    private final String description;

    PhysicalIndexParserType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
