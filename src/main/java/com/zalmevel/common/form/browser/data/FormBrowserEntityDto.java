package com.zalmevel.common.form.browser.data;

import java.io.Serializable;

/**
 * One entry that the form browsers return for a stored value of a field: the id stored in the form
 * data, the text shown for it, and the source record it was read from (a browser entity, a file,
 * a field option...).
 */
public class FormBrowserEntityDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String content;

    private Object data;

    public FormBrowserEntityDto() {
    }

    public FormBrowserEntityDto(String id, String content, Object data) {
        this.id = id;
        this.content = content;
        this.data = data;
    }

    /** An entry read from a source: its id, its shown text and the source record. */
    public static FormBrowserEntityDto createRealDto(String id, String content, Object data) {
        return new FormBrowserEntityDto(id, content, data);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
