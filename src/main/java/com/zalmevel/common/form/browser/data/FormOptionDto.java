package com.zalmevel.common.form.browser.data;

import java.io.Serializable;

/**
 * Option of a form field as a browser returns it: its id (the option's value key), the text shown
 * and its score (as text, null when the option has none).
 */
public class FormOptionDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String content;

    private String score;

    public FormOptionDto() {
    }

    public FormOptionDto(String id, String content, String score) {
        this.id = id;
        this.content = content;
        this.score = score;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
