/*
 * Serializable holder that pairs a target id with a SimpleEmployee creator; the accessors store
 * and return both values unchecked, so either may be null.
 */
package com.zalmevel.common.form.stat.filter;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

public class FilterCustomerData implements Serializable {
    private static final long serialVersionUID = 5616429224952830470L;
    private Long targetId;
    private SimpleEmployee creator;

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }
}
