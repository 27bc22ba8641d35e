/*
 * Carries one E-Code effect record, which links an E-Code row to an object it applies to, as a
 * serializable transfer object. The nested builder assembles instances, and convertToDto maps a
 * FormEcodeDetail entity onto one through it. FormEcodeDto calls it once for each detail of an
 * E-Code.
 */
package com.zalmevel.common.form.dto.form.ecode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.ecode.FormEcodeDetail;

import java.io.Serializable;

/**
 * @description: E-Code生效对象表dto
 */

public class FormEcodeDetailDto implements Serializable {
    private static final long serialVersionUID = -6152609929347358525L;
    /**
     * 物理主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * 对应v_form_ecode表的ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formEcodeId;
    /**
     * 生效对象ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long effectId;

    /**
     * All three IDs are written to JSON as strings by their field annotations. For example
     * 9007199254740993 stays exact for JSON readers that parse numbers as doubles.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormEcodeId() {
        return formEcodeId;
    }

    public void setFormEcodeId(Long formEcodeId) {
        this.formEcodeId = formEcodeId;
    }

    public Long getEffectId() {
        return effectId;
    }

    public void setEffectId(Long effectId) {
        this.effectId = effectId;
    }

    public static final class Builder {
        private Long id;
        private Long formEcodeId;
        private Long effectId;

        public Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder formEcodeId(Long formEcodeId) {
            this.formEcodeId = formEcodeId;
            return this;
        }

        public Builder effectId(Long effectId) {
            this.effectId = effectId;
            return this;
        }


        /**
         * Copies every builder value, nulls included, into a new DTO, so any field left unset on
         * the builder stays null.
         */
        public FormEcodeDetailDto build() {
            FormEcodeDetailDto ecodeDetailDto = new FormEcodeDetailDto();
            ecodeDetailDto.setId(id);
            ecodeDetailDto.setFormEcodeId(formEcodeId);
            ecodeDetailDto.setEffectId(effectId);
            return ecodeDetailDto;
        }
    }

    /**
     * 格式转化
     *
     * @param formEcodeDetail
     * @return
     */
    public static FormEcodeDetailDto convertToDto(FormEcodeDetail formEcodeDetail) {
        // A null entity gives null, so a list converted entry by entry keeps a null entry in the
        // same position.
        if (formEcodeDetail == null) {
            return null;
        }
        return new FormEcodeDetailDto.Builder()
                .id(formEcodeDetail.getId())
                .effectId(formEcodeDetail.getEffectId())
                .build();
    }
}
