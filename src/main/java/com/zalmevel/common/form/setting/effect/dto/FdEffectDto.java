/*
 * Carries a field-effect setting together with the form reference inherited from FormBaseRefParam:
 * the raw effect-range JSON to save, the parsed FdEffect and a source type. The nested Builder
 * fills only the reference part (form id, module, ref id and custom parameters) and hands itself
 * to the constructor. The three effect fields therefore stay null until their setters are called.
 */
package com.zalmevel.common.form.setting.effect.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.effect.po.FdEffect;

import java.util.Map;

public class FdEffectDto extends FormBaseRefParam {

    /**
     * 保存的json字段
     */
    private String effectRangeJson;

    private FdEffect fdEffect;

    private String sourceType;

    public FdEffectDto() {
    }

    public FdEffectDto(FdEffectDto.Builder builder) {
        this.formId = builder.formId;
        this.module = builder.module;
        this.refId = builder.refId;
        this.customParam = builder.customParam;
    }

    public String getEffectRangeJson() {
        return effectRangeJson;
    }

    public void setEffectRangeJson(String effectRangeJson) {
        this.effectRangeJson = effectRangeJson;
    }

    public FdEffect getFdEffect() {
        return fdEffect;
    }

    public void setFdEffect(FdEffect fdEffect) {
        this.fdEffect = fdEffect;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public static class Builder {

        private Long formId;

        private String module;

        private String refId;

        private Map<String, Object> customParam;

        public FdEffectDto.Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FdEffectDto.Builder module(String module) {
            this.module = module;
            return this;
        }

        public FdEffectDto.Builder refId(String refId) {
            this.refId = refId;
            return this;
        }

        /**
         * Stores the caller's map itself, and the constructor assigns that same reference, so
         * later changes to the map show through in the built object.
         */
        public FdEffectDto.Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Finishes the chain, for example new Builder().formId(1L).module(m).builder(); the
         * finishing method is named builder, not build.
         */
        public FdEffectDto builder() {
            return new FdEffectDto(this);
        }
    }

}
