/*
 * Wraps a single option id string as a Serializable bean and serves as the element type of
 * FormViewLinkageDetailDto's detailOptions list. Its Builder carries only that one value; build()
 * sets it on a new instance, and it stays null if optionId was never called.
 */
package com.zalmevel.common.form.setting.viewlinkage.dto;

import java.io.Serializable;

public class FormViewLinkageOptionDto implements Serializable {
    private static final long serialVersionUID = 3296188515272391286L;
    private String optionId;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public static final class Builder {
        private String optionId;

        public static Builder aFormViewLinkageOptionDto() {
            return new Builder();
        }

        public Builder optionId(String optionId) {
            this.optionId = optionId;
            return this;
        }

        public FormViewLinkageOptionDto build() {
            FormViewLinkageOptionDto formViewLinkageOptionDto = new FormViewLinkageOptionDto();
            formViewLinkageOptionDto.setOptionId(optionId);
            return formViewLinkageOptionDto;
        }
    }
}
