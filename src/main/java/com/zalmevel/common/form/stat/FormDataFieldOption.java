/*
 * A serializable bean pairing an option id and its text with a vote count.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** One option of a choice field with how many data rows chose it. */
public class FormDataFieldOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String optionid;
    private String content;
    /**
     * Starts at 0L, so an option with no matching rows reads 0 rather than null; setVotes(null)
     * can still store null.
     */
    private Long votes = 0L;

    public String getOptionid() {
        return optionid;
    }

    public void setOptionid(String optionid) {
        this.optionid = optionid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getVotes() {
        return votes;
    }

    public void setVotes(Long votes) {
        this.votes = votes;
    }
}
