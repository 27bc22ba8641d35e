package com.zalmevel.common.component.form.item;

import java.io.Serializable;

/**
 * One option of a select, radio or checkbox form item: its id (the value sent back) and the text
 * shown; a separator option draws a dividing line before it.
 */
public class WeaFormOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private boolean separator = false;

    public WeaFormOption() {
    }

    public WeaFormOption(String id, String content) {
        this.id = id;
        this.content = content;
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

    public boolean isSeparator() {
        return separator;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }
}
