// Stands in for the suite's Excel formula engine (outside code); ExcelRunServiceStandIn is its bean.
package com.zalmevel.excel.formula.excute;

import com.zalmevel.excel.formula.entity.FormulaAnalysisVars;
import java.util.ArrayList;
import java.util.Map;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface ExcelRunService {

    /** Runs the formula with its variables for the employee. */
    ExcelResult run(ExpressFormula formula, List<FormulaVar> vars, SimpleEmployee employee);

    /** Runs a formula given as its text. */
    default ExcelResult run(String formula, List<FormulaVar> vars, SimpleEmployee employee) {
        ExpressFormula expressFormula = new ExpressFormula();
        expressFormula.setFormula(formula);
        return run(expressFormula, vars, employee);
    }

    /** Runs stored formulas by their ids over all rows; this stand-in keeps no stored formulas, so there are no results. */
    default List<ExcelResult> batchRunByAllData(List<Long> formulaIds, List<FormulaVar> vars, Map<String, Object> runConfig,
                                                SimpleEmployee employee) {
        return new java.util.ArrayList<>();
    }

    /** The fields each formula reads and writes; this stand-in analyses nothing, so there are none. */
    default List<FormulaAnalysisVars> findAllField(List<ExpressFormula> formulas, SimpleEmployee employee) {
        return new java.util.ArrayList<>();
    }
}
