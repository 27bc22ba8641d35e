/*
 * Declares a lookup of Excel expression formulas by demand ids, made on behalf of an employee.
 */
package com.zalmevel.common.form.setting.excel;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdExcelFormulaService {
    /**
     * 根据需求id查询Excel公式
     * @param demandIds
     * @param simpleEmployee
     * @return
     */
    List<ExpressFormula> listExpressFormulaByIds(List<String> demandIds, SimpleEmployee simpleEmployee);
}
