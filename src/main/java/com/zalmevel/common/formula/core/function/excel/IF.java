/*
 * Renders a three-argument spreadsheet IF call from a formula node. Each child is evaluated
 * through Eval and indexed by its position. The arguments are then emitted in the order that the
 * node's '#'-separated value lists those positions, and each one is formatted by
 * Eval.getExcelSqlVar.
 */
package com.zalmevel.common.formula.core.function.excel;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.function.ExcelFormula;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IF公式
 *
 */
public class IF implements ExcelFormula {
    @Override
    public String getExcelFormula(Eval eval ,ExcelFunc excelFunc , FormulaBean formulaData){
        if (ObjectUtil.isEmpty(excelFunc) || ObjectUtil.isEmpty(formulaData) || ObjectUtil.isEmpty(formulaData.getChildren()) || formulaData.getChildren().size() != 3) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String value = formulaData.getValue();
        // The piece before the first '#' is skipped, so a value like "x#p1#p2#p3" takes its
        // arguments from positions p1, p2 and p3 in that order. A child that shares a position
        // with an earlier child replaces it in positionMap.
        String[] positionArray = value.split("#");
        List<FormulaBean> children = formulaData.getChildren();
        Map<String, Object> positionMap = new HashMap<>(children.size());
        children.forEach(formulaBean -> positionMap.put(formulaBean.getPosition(), eval.getObject(formulaBean)));
        for(int i = 1 ; i < positionArray.length ; i++){
            String position = positionArray[i];
            if(i == 1){
                sb.append("IF").append("(").append(eval.getExcelSqlVar(positionMap.get(position))).append(",");
            }else {
                sb.append(eval.getExcelSqlVar(positionMap.get(position))).append( ",");
            }
        }
        // Drops the trailing comma. The value must name at least one position, because with no '#'
        // the builder is still empty at this point.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        return sb.toString();
    }
}
