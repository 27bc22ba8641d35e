/*
 * Chooses between two string values by evaluating a condition expression with the JavaScript
 * engine found under the name "js". Anything other than exactly three parameters gives
 * PARAM_ERROR.
 */
package com.zalmevel.common.formula.core.function.logic;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 三元表达式
 *
 */
public class TernaryExpression implements Function {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     *
     * @param params arg1: 条件表达式, arg2: 条件成立时的值, arg3: 条件不成立时的值
     */
    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (params == null || params.length != 3) {
            logger.error("TernaryExpression函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByName("js");
            // Each of the three parameters must be a String or null. Any other type throws
            // ClassCastException, which is caught below and reported as ERROR.
            String text = (String) params[0];
            String trueValue = (String) params[1];
            String falseValue = (String) params[2];
            Object eval = engine.eval(text);
            // The result is unboxed as a Boolean, so "2>1" with "yes" and "no" returns "yes". A
            // non-Boolean or null result throws and becomes ERROR, and so does a missing engine.
            if ((Boolean) eval) {
                return FuncResult.success(trueValue);
            }else {
                return FuncResult.success(falseValue);
            }
        } catch (Exception e) {
            logger.error("TernaryExpression函数计算错误,参数：{}",params);
            logger.error("Exception:{}",EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
    }

}
