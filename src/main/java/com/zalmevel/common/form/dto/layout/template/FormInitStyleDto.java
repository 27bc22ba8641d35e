/*
 * Carries two lists of Long ids, one for layouts and one for forms, as a serializable result
 * object. Instances come either from the no-argument constructor plus setters or from the nested
 * Builder, which only gathers values and hands them over in build().
 */
package com.zalmevel.common.form.dto.layout.template;

import java.io.Serializable;
import java.util.List;

public class FormInitStyleDto implements Serializable {

    private static final long serialVersionUID = 4394805837672230747L;
    private List<Long> failLayoutIds;
    private List<Long> failFormIds;

    public List<Long> getFailLayoutIds() {
        return failLayoutIds;
    }

    public void setFailLayoutIds(List<Long> failLayoutIds) {
        this.failLayoutIds = failLayoutIds;
    }

    public List<Long> getFailFormIds() {
        return failFormIds;
    }

    public void setFailFormIds(List<Long> failFormIds) {
        this.failFormIds = failFormIds;
    }

    /**
     * Fluent builder whose build() passes the same list references through the setters, so a list
     * changed after build() also changes in the built object.
     */
    public static final class Builder {
        private List<Long> failLayoutIds;
        private List<Long> failFormIds;

        public Builder() {
        }

        public Builder failLayoutIds(List<Long> failLayoutIds) {
            this.failLayoutIds = failLayoutIds;
            return this;
        }

        public Builder failFormIds(List<Long> failFormIds) {
            this.failFormIds = failFormIds;
            return this;
        }

        public FormInitStyleDto build() {
            FormInitStyleDto formInitStyleDto = new FormInitStyleDto();
            formInitStyleDto.setFailLayoutIds(this.failLayoutIds);
            formInitStyleDto.setFailFormIds(this.failFormIds);
            return formInitStyleDto;
        }
    }
}
