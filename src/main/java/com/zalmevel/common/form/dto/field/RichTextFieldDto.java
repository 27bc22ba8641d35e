/*
 * Extends FormFieldDto with one content string; the accessors store and return it unchanged, with
 * no length check.
 */
package com.zalmevel.common.form.dto.field;

/**
 * 富文本字段
 */
public class RichTextFieldDto extends FormFieldDto {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
