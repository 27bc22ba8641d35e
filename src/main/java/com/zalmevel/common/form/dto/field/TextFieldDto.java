/*
 * Extends FormFieldDto with a content string and a maximum length.
 */
package com.zalmevel.common.form.dto.field;

/**
 * Settings of a single-line text field.
 */
public class TextFieldDto extends FormFieldDto {

    private String content;

    /**
     * An Integer that may be null; nothing in this class checks content against it.
     */
    private Integer maxLen;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(Integer maxLen) {
        this.maxLen = maxLen;
    }
}
