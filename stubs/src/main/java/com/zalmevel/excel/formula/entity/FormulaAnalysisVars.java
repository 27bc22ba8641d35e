// Stands in for com.zalmevel.excel.formula.entity.FormulaAnalysisVars of the suite (outside code).
package com.zalmevel.excel.formula.entity;


import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FormulaAnalysisVars implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formulaId;

    private List<String> targetFields;

    private List<String> varFields;
}
