/*
 * Carries the ID and code of an E-Code configuration as a serializable transfer object. Instances
 * are made by the nested builder, and convertToDto maps a FormEcodeConfig entity onto a new
 * instance through that builder, copying both fields.
 */
package com.zalmevel.common.form.dto.form.ecode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.ecode.FormEcodeConfig;

import java.io.Serializable;

/**
 * @description: E-Code配置表
 */

public class FormEcodeConfigDto implements Serializable {
    private static final long serialVersionUID = -800973194948798989L;
    /**
     * 物理主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long ecodeId;
    /**
     * ecode编号
     */
    private String ecode;

    public Long getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(Long ecodeId) {
        this.ecodeId = ecodeId;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    /**
     * Each setter stores its value and returns the same builder, so calls can be chained. Build
     * makes a fresh DTO on every call, so one builder can produce several instances with the same
     * values.
     */
    public static final class Builder {
        private Long ecodeId;
        private String ecode;


        public Builder() {
        }

        public Builder ecodeId(Long ecodeId) {
            this.ecodeId = ecodeId;
            return this;
        }

        public Builder ecode(String ecode) {
            this.ecode = ecode;
            return this;
        }


        public FormEcodeConfigDto build() {
            FormEcodeConfigDto ecodeConfigDto = new FormEcodeConfigDto();
            ecodeConfigDto.setEcodeId(ecodeId);
            ecodeConfigDto.setEcode(ecode);
            return ecodeConfigDto;
        }
    }


    /**
     * 格式转化
     *
     * @param ecodeConfig
     * @return
     */
    public static FormEcodeConfigDto convertToDto(FormEcodeConfig ecodeConfig) {
        // A null entity yields null rather than an empty DTO, so callers such as
        // FormEcodeDto.convertToDto can pass an absent configuration straight through.
        if (ecodeConfig == null) {
            return null;
        }
        return new FormEcodeConfigDto.Builder()
                .ecodeId(ecodeConfig.getEcodeId())
                .ecode(ecodeConfig.getEcode())
                .build();
    }
}
