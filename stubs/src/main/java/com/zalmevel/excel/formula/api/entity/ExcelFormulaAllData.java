// Stands in for com.zalmevel.excel.formula.api.entity.ExcelFormulaAllData of the suite (outside code).
package com.zalmevel.excel.formula.api.entity;


import java.io.Serializable;

import lombok.Data;

@Data
public class ExcelFormulaAllData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ExpressFormula expressFormula;
}
