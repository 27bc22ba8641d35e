/*
 * Renders a spreadsheet LIKE call from a formula node that has at least two children. As in IN,
 * children are evaluated through Eval and keyed by position, and the '#'-separated value picks a
 * first argument and a later one. Unlike IN, the values are quoted directly instead of being
 * formatted by Eval. The second argument becomes a bracketed list of quoted items, taken from a
 * List, an array or a comma-separated string.
 */
package com.zalmevel.common.formula.core.function.excel;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.function.ExcelFormula;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LIKE implements ExcelFormula {

    @Override
    public String getExcelFormula(Eval eval, ExcelFunc excelFunc, FormulaBean formulaData) {
        if (ObjectUtil.isEmpty(excelFunc) || ObjectUtil.isEmpty(formulaData) || ObjectUtil.isEmpty(formulaData.getChildren()) || formulaData.getChildren().size() < 2) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("LIKE").append("(");

        List<FormulaBean> children = formulaData.getChildren();
        String param1 = "";
        Object param2 = null;
        String value = formulaData.getValue();
        String[] split = value.split("#");
        Map<String, Object> positionMap = new HashMap<>();
        children.forEach(child -> positionMap.put(child.getPosition(), eval.getObject(child)));

        // Index 0 is skipped. The first named position fills param1, which must be a String. Later
        // positions overwrite param2, so only the last one counts.
        for (int i = 1; i < split.length; i++) {
            String position = split[i];
            if (i == 1) {
                param1 = (String) positionMap.get(position);
            } else {
                param2 = positionMap.get(position);
            }
        }
        if (ObjectUtil.isNotEmpty(param1) && ObjectUtil.isNotEmpty(param2)) {
            // A braced first argument gets quotes around its braces, giving '{a}'. Otherwise the
            // quotes go inside new braces, giving {'a'}.
            if (StringUtils.startsWith(param1, "{") && StringUtils.endsWith(param1, "}")) {
                sb.append("'").append(param1).append("'").append(",");
            } else {
                sb.append("{'").append(param1).append("'}").append(",");
            }

            if (param2 instanceof List) {
                List list = (List) param2;
                return getListString(sb, list);
            } else if (param2.getClass().isArray()) {
                List<Object> list = Arrays.asList(ArrayUtil.wrap(param2));
                return getListString(sb, list);
            } else {
                // Strings are split on commas without trimming, so param1 "name" with "[a, b]"
                // yields LIKE({'name'},['a',' b']). A "[...]" wrapper is removed first, so "[a,b]"
                // and "a,b" produce the same list.
                String str = String.valueOf(param2);
                if (StringUtils.startsWith(str, "[") && StringUtils.endsWith(str, "]")) {
                    str = StringUtils.substringBetween(str, "[", "]");
                    String[] split1 = str.split(",");
                    List<Object> list = Arrays.asList(split1);
                    return getListString(sb, list);
                } else {
                    String[] split1 = str.split(",");
                    return getListString(sb, Arrays.asList(split1));
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Quotes each element as StringBuilder renders it, so a null element becomes 'null', then
     * drops the last trailing comma. Every list reaching here has at least one element: isNotEmpty
     * rejects empty lists and arrays, and String.split returns at least one piece. Because of
     * this, the removed character is never the opening bracket.
     */
    private static String getListString(StringBuilder sb, List<Object> list) {
        sb.append("[");
        for (Object s : list) {
            sb.append("'").append(s).append("'").append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("])");
        return sb.toString();
    }

    /**
     * Repeats the argument handling on fixed inputs without building list text; nothing is
     * returned or printed.
     */
    public static void main(String[] args) {
        StringBuilder sb = new StringBuilder();
        sb.append("LIKE").append("(");
        String param1 = "1";
        Object param2 = "[1,2,3]";

        if (ObjectUtil.isNotEmpty(param1) && ObjectUtil.isNotEmpty(param2)) {
            if (StringUtils.startsWith(param1, "{") && StringUtils.endsWith(param1, "}")) {
                sb.append("'").append(param1).append("'").append(",");
            } else {
                sb.append("{'").append(param1).append("'}").append(",");
            }

            if (param2 instanceof List) {
                List list = (List) param2;
            } else if (param2.getClass().isArray()) {
                List<Object> list = Collections.singletonList(param2);
            } else {
                String str = String.valueOf(param2);
                if (StringUtils.startsWith(str, "[") && StringUtils.endsWith(str, "]")) {
                    str = StringUtils.substringBetween(str, "[", "]");
                    String[] split = str.split(",");
                    List<Object> list = Arrays.asList(split);
                } else {
                    String[] split = str.split(",");
                }
            }
        }
    }

}
