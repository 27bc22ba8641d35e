// Stands in for the suite's Excel formula engine (outside code): runs the formulas that the formula engine writes
// (numbers, 'texts', {sets}, [arrays], comparisons, arithmetic and IF, AND, OR, NOT, IN, LIKE, ISEMPTY) on the JavaScript engine.
package com.zalmevel.excel.formula.excute;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.springframework.stereotype.Service;

@Service
public class ExcelRunServiceStandIn implements ExcelRunService {

    private static final String FUNCTIONS = ""
            + "function IF(c, a, b) { return c ? a : b; }\n"
            + "function AND() { for (var i = 0; i < arguments.length; i++) if (!arguments[i]) return false; return true; }\n"
            + "function OR() { for (var i = 0; i < arguments.length; i++) if (arguments[i]) return true; return false; }\n"
            + "function NOT(a) { return !a; }\n"
            + "function __list(a) { return Array.isArray(a) ? a : [a]; }\n"
            + "function IN(s, a) { s = __list(s); a = __list(a); for (var i = 0; i < s.length; i++) for (var j = 0; j < a.length; j++) if (String(s[i]) == String(a[j])) return true; return false; }\n"
            + "function LIKE(s, a) { s = __list(s); a = __list(a); for (var i = 0; i < s.length; i++) for (var j = 0; j < a.length; j++) if (String(s[i]).indexOf(String(a[j])) >= 0) return true; return false; }\n"
            + "function ISEMPTY(s) { s = __list(s); for (var i = 0; i < s.length; i++) if (s[i] !== null && s[i] !== undefined && String(s[i]) !== '') return false; return true; }\n";

    @Override
    public ExcelResult run(ExpressFormula formula, List<FormulaVar> vars, SimpleEmployee employee) {
        if (formula == null || formula.getFormula() == null || formula.getFormula().trim().isEmpty()) {
            return ExcelResult.failed("empty formula");
        }
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("js");
        if (engine == null) {
            return ExcelResult.failed("no JavaScript engine");
        }
        try {
            engine.eval(FUNCTIONS);
            Object value = engine.eval(toScript(formula.getFormula()));
            if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
                value = ((Double) value).longValue();
            }
            return ExcelResult.ok(value);
        } catch (Exception e) {
            return ExcelResult.failed(e.getMessage());
        }
    }

    /** The formula as a script: sets become arrays, a single = becomes ==, <> becomes !=; quoted text is kept. */
    static String toScript(String formula) {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < formula.length(); i++) {
            char c = formula.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
                out.append(c);
            } else if (quoted) {
                out.append(c);
            } else if (c == '{') {
                out.append('[');
            } else if (c == '}') {
                out.append(']');
            } else if (c == '<' && i + 1 < formula.length() && formula.charAt(i + 1) == '>') {
                out.append("!=");
                i++;
            } else if (c == '=') {
                char before = i > 0 ? formula.charAt(i - 1) : ' ';
                char after = i + 1 < formula.length() ? formula.charAt(i + 1) : ' ';
                if (before == '<' || before == '>' || before == '!' || before == '=' || after == '=') {
                    out.append(c);
                } else {
                    out.append("==");
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
