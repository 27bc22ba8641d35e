/*
 * Holds one selectable option as an id and a display text, plus an optional attached entity and a
 * score kept as a string rather than a number.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.run;

import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;

import java.io.Serializable;

/**
 * Option of a field in a field linkage run: its id and text.
 */
public class FdLinkageFieldOptionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public FdLinkageFieldOptionDto() {
    }

    /**
     * Sets only id and name; data and score stay null until their setters run.
     */
    public FdLinkageFieldOptionDto(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Serializing this object also serializes the entity held here, which must then be
     * serializable itself.
     */
    private FormBrowserEntityDto data;

    private String score;

    public FormBrowserEntityDto getData() {
        return data;
    }

    public void setData(FormBrowserEntityDto data) {
        this.data = data;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
