/*
 * Holds one linkage detail as a mutable Serializable bean: three string values plus a list of
 * option DTOs. The nested Builder collects the same four values, and build() copies them into a
 * new instance through the public setters, so both routes give the same object. Nothing is
 * validated, and any value that is never set stays null.
 */
package com.zalmevel.common.form.setting.viewlinkage.dto;

import java.io.Serializable;
import java.util.List;

public class FormViewLinkageDetailDto implements Serializable {
    private static final long serialVersionUID = 8201524059655972130L;

    private String linkageObj;
    private String linkageValue;
    private String linkageProp;
    /**
     * May be null when never set, so callers iterating it need a null check. The list is stored by
     * reference, so later changes to the caller's list show up here too.
     */
    private List<FormViewLinkageOptionDto> detailOptions;

    public String getLinkageObj() {
        return linkageObj;
    }

    public void setLinkageObj(String linkageObj) {
        this.linkageObj = linkageObj;
    }

    public String getLinkageValue() {
        return linkageValue;
    }

    public void setLinkageValue(String linkageValue) {
        this.linkageValue = linkageValue;
    }

    public String getLinkageProp() {
        return linkageProp;
    }

    public void setLinkageProp(String linkageProp) {
        this.linkageProp = linkageProp;
    }

    public List<FormViewLinkageOptionDto> getDetailOptions() {
        return detailOptions;
    }

    public void setDetailOptions(List<FormViewLinkageOptionDto> detailOptions) {
        this.detailOptions = detailOptions;
    }

    public static final class Builder {
        private String linkageObj;
        private String linkageValue;
        private String linkageProp;
        private List<FormViewLinkageOptionDto> detailOptions;

        public static Builder aFormViewLinkageDetailDto() {
            return new Builder();
        }

        public Builder linkageObj(String linkageObj) {
            this.linkageObj = linkageObj;
            return this;
        }

        public Builder linkageValue(String linkageValue) {
            this.linkageValue = linkageValue;
            return this;
        }

        public Builder linkageProp(String linkageProp) {
            this.linkageProp = linkageProp;
            return this;
        }

        public Builder detailOptions(List<FormViewLinkageOptionDto> detailOptions) {
            this.detailOptions = detailOptions;
            return this;
        }

        /**
         * Each call creates a new instance, so one Builder can produce several. They all share the
         * same detailOptions list object, because build() passes the reference on instead of
         * copying it.
         */
        public FormViewLinkageDetailDto build() {
            FormViewLinkageDetailDto formViewLinkageDetailDto = new FormViewLinkageDetailDto();
            formViewLinkageDetailDto.setLinkageObj(linkageObj);
            formViewLinkageDetailDto.setLinkageValue(linkageValue);
            formViewLinkageDetailDto.setLinkageProp(linkageProp);
            formViewLinkageDetailDto.setDetailOptions(detailOptions);
            return formViewLinkageDetailDto;
        }
    }
}
