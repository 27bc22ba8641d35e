package com.zalmevel.common.formula.core.function;

import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;

/**
 * @description: excel返回公式式接口
 */
public interface ExcelFormula {


    /***
     * @param  [eval, excelFunc, formulaBean]
     * @return java.lang.String
     */
    String getExcelFormula(Eval eval, ExcelFunc excelFunc, FormulaBean formulaBean);
}
