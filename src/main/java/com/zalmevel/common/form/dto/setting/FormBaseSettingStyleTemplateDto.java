/*
 * Carries four optional style template ids, for flow and excel views on PC and mobile, plus one
 * flag, as a plain serializable bean with getters and setters and no logic of its own.
 */
package com.zalmevel.common.form.dto.setting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class FormBaseSettingStyleTemplateDto implements Serializable {
    private static final long serialVersionUID = 5733301673301723807L;

    /**
     * Jackson writes each of the four Long ids as a JSON string through ToStringSerializer, so an
     * id above 2^53 keeps all its digits in a reader that parses numbers as doubles; a null id is
     * still written as null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowPCStyleTemplateId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowMobileStyleTemplateId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long excelPCStyleTemplateId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long excelMobileStyleTemplateId;

    /**
     * Boxed Boolean, so it has three states: null when never set, true or false.
     */
    private Boolean customDefaultStyleTemplate;

    /**
     * The no-argument constructor leaves every field null; values arrive only through setters.
     */
    public FormBaseSettingStyleTemplateDto() {
    }

    public Long getFlowPCStyleTemplateId() {
        return flowPCStyleTemplateId;
    }

    public void setFlowPCStyleTemplateId(Long flowPCStyleTemplateId) {
        this.flowPCStyleTemplateId = flowPCStyleTemplateId;
    }

    public Long getFlowMobileStyleTemplateId() {
        return flowMobileStyleTemplateId;
    }

    public void setFlowMobileStyleTemplateId(Long flowMobileStyleTemplateId) {
        this.flowMobileStyleTemplateId = flowMobileStyleTemplateId;
    }

    public Long getExcelPCStyleTemplateId() {
        return excelPCStyleTemplateId;
    }

    public void setExcelPCStyleTemplateId(Long excelPCStyleTemplateId) {
        this.excelPCStyleTemplateId = excelPCStyleTemplateId;
    }

    public Long getExcelMobileStyleTemplateId() {
        return excelMobileStyleTemplateId;
    }

    public void setExcelMobileStyleTemplateId(Long excelMobileStyleTemplateId) {
        this.excelMobileStyleTemplateId = excelMobileStyleTemplateId;
    }

    public Boolean getCustomDefaultStyleTemplate() {
        return customDefaultStyleTemplate;
    }

    public void setCustomDefaultStyleTemplate(Boolean customDefaultStyleTemplate) {
        this.customDefaultStyleTemplate = customDefaultStyleTemplate;
    }
}
