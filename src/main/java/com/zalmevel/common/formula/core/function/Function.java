package com.zalmevel.common.formula.core.function;

/**
 * Arguments arrive by position as Object; each implementation reads its own count and types.
 */
public interface Function<T> {
    /**
     * 计算
     *
     * @param args
     * @return
     */
    FuncResult<T> calculate(Object... args);
}
