/*
 * Pairs a formula id with its FormulaBean for JSON transfer.
 */
package com.zalmevel.common.formula.core.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class FormulaData {

    /**
     * Jackson writes the Long as a JSON string, so ids beyond 2^53 keep their exact digits in
     * JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formulaId;
    private FormulaBean data;

    public Long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(Long formulaId) {
        this.formulaId = formulaId;
    }

    public FormulaBean getData() {
        return data;
    }

    public void setData(FormulaBean data) {
        this.data = data;
    }
}
