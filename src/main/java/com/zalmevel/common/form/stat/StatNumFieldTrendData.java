/*
 * Holds one value of a number field for the trend. FormDataFieldStatServiceImpl groups these by
 * cmpid, keeps the title of each field's first row, and lists the rows under "datas". Both content
 * and createTime are Strings, so the value and its time come as text.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** One value of a number field on a day, for its trend. */
public class StatNumFieldTrendData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmpid;
    private String title;
    private String content;
    private String createTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
