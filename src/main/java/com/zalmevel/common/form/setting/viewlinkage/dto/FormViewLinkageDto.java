/*
 * Represents one view linkage rule: an id, a condition DTO and the list of
 * FormViewLinkageDetailDto entries it drives. Setters and the nested Builder fill the same three
 * fields. build() sets each of them on a new instance and leaves null wherever nothing was given.
 */
package com.zalmevel.common.form.setting.viewlinkage.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.condition.dto.FormConditionDto;

import java.io.Serializable;
import java.util.List;

public class FormViewLinkageDto implements Serializable {
    private static final long serialVersionUID = 4568945679842682911L;


    /**
     * Jackson writes the id as a JSON string instead of a number, so 9007199254740993 becomes
     * "9007199254740993". A client that parses JSON numbers as doubles would round that number to
     * 9007199254740992, while the string keeps every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private FormConditionDto condition;
    private List<FormViewLinkageDetailDto> linkageDetails;

    public FormConditionDto getCondition() {
        return condition;
    }

    public void setCondition(FormConditionDto condition) {
        this.condition = condition;
    }

    public List<FormViewLinkageDetailDto> getLinkageDetails() {
        return linkageDetails;
    }

    public void setLinkageDetails(List<FormViewLinkageDetailDto> linkageDetails) {
        this.linkageDetails = linkageDetails;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public static final class Builder {
        private Long id;
        private FormConditionDto condition;
        private List<FormViewLinkageDetailDto> linkageDetails;

        public static Builder aFormViewLinkageDto() {
            return new Builder();
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder condition(FormConditionDto condition) {
            this.condition = condition;
            return this;
        }

        public Builder linkageDetails(List<FormViewLinkageDetailDto> linkageDetails) {
            this.linkageDetails = linkageDetails;
            return this;
        }

        /**
         * Apart from the boxed id, condition and linkageDetails are passed on as references, so
         * the built DTO shares them with the Builder and with any other DTO built from it.
         */
        public FormViewLinkageDto build() {
            FormViewLinkageDto formViewLinkageDto = new FormViewLinkageDto();
            formViewLinkageDto.setId(id);
            formViewLinkageDto.setCondition(condition);
            formViewLinkageDto.setLinkageDetails(linkageDetails);
            return formViewLinkageDto;
        }
    }
}
