/*
 * Renders a spreadsheet ISEMPTY call for a node with exactly one child. The child is evaluated
 * through Eval and the result is wrapped in braces. An empty result is emitted as a quoted empty
 * string.
 */
package com.zalmevel.common.formula.core.function.excel;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.function.ExcelFormula;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;

import java.util.ArrayList;
import java.util.List;

public class ISEMPTY implements ExcelFormula {
    @Override
    public String getExcelFormula(Eval eval, ExcelFunc excelFunc, FormulaBean formulaData) {
        if (ObjectUtil.isEmpty(excelFunc) || ObjectUtil.isEmpty(formulaData) || ObjectUtil.isEmpty(formulaData.getChildren()) || formulaData.getChildren().size() != 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ISEMPTY").append("(").append("{");
        List<FormulaBean> children = formulaData.getChildren();
        FormulaBean param = children.get(0);
        Object evalObject = eval.getObject(param);
        // ObjectUtil.isEmpty treats null and empty strings, collections, maps and arrays as empty,
        // and each of these gives ISEMPTY({''}).
        if (ObjectUtil.isEmpty(evalObject)) {
            return sb.append("''})").toString();
        }else {
            return sb.append(eval.getExcelSqlVar(evalObject)).append("})").toString();
        }
    }

    /**
     * Builds only a sample list and the call prefix; nothing is returned or printed.
     */
    public static void main(String[] args) {
        List<Integer> objects = new ArrayList<Integer>(){
            {
                add(1);
                add(2);
                add(3);
            }
        };
        StringBuilder sb = new StringBuilder();
        sb.append("ISEMPTY").append("(").append("{");
    }
}
