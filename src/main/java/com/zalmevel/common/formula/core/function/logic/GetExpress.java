/*
 * Evaluates a single script expression with the JavaScript engine found under the name "js" and
 * reports its boolean result. A wrong argument count gives PARAM_ERROR, and any evaluation
 * exception gives ERROR.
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
 * 计算布尔表达式
 *
 */
public class GetExpress implements Function {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     *
     * @param params arg1: 表达式
     */
    @Override
    public FuncResult<Boolean> calculate(Object... params) {
        String text = "";
        // The engine is looked up on every call. If no engine is registered under "js", engine is
        // null, and the NullPointerException from eval is caught below and reported as ERROR.
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("js");
        if (params == null || params.length != 1) {
            logger.error("GetExpress函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            // A non-String argument leaves text empty, and that empty script is still evaluated.
            if (params[0] instanceof String) {
                text = (String) params[0];
            }
            Object result = engine.eval(text);
            if (result instanceof Boolean) {
                return FuncResult.success((Boolean) result);
            }
        } catch (Exception e) {
            logger.error("GetExpress函数计算错误,参数：{}",params);
            logger.error("Exception:{}",EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }

        // Any non-Boolean result, such as a number from "1+1", is reported as success with false
        // rather than as an error.
        return FuncResult.success(false);
    }

}
