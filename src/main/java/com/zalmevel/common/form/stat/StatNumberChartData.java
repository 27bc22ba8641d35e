/*
 * Holds the total of one number field as a primitive long. An unset total therefore reads as 0,
 * and a fractional sum cannot be stored, unlike the String values of the other chart types.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** The total of one number field. */
public class StatNumberChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String cmpid;
    private String title;
    private long content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCmpid() {
        return cmpid;
    }

    public void setCmpid(String cmpid) {
        this.cmpid = cmpid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getContent() {
        return content;
    }

    public void setContent(long content) {
        this.content = content;
    }
}
