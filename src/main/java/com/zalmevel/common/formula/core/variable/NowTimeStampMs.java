/*
 * System variable giving the current epoch time in milliseconds, as decimal text, straight from
 * the system clock.
 */
package com.zalmevel.common.formula.core.variable;

/**
 * @description: 当前时间戳（毫秒）
 */
public class NowTimeStampMs implements SystemVariable {
    @Override
    public String execute(Long appId, Long comId, Long routeId) {
        return String.valueOf(System.currentTimeMillis());
    }
}
