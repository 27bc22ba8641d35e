// Stands in for the suite's Excel formula engine (outside code); ExcelRunServiceStandIn is its bean.
package com.zalmevel.excel.formula.excute;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface ExcelRunService {

    /** Runs the formula with its variables for the employee. */
    ExcelResult run(ExpressFormula formula, List<FormulaVar> vars, SimpleEmployee employee);
}
