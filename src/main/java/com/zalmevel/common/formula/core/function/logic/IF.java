/*
 * Ignores its parameters and always reports success with a null value.
 */
package com.zalmevel.common.formula.core.function.logic;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.Function;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IF判断
 *
 */
public class IF implements Function {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Date> calculate(Object... params) {
        return FuncResult.success(null);
    }

    /**
     * The body is empty and calls nothing.
     */
    public static void main(String[] args) {
    }
}
