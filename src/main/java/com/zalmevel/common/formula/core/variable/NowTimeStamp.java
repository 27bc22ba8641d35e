/*
 * System variable giving current epoch time in whole seconds; dividing milliseconds by 1000
 * truncates the fraction.
 */
package com.zalmevel.common.formula.core.variable;

/**
 * @description: 当前时间戳（秒）
 */
public class NowTimeStamp implements SystemVariable {
    @Override
    public String execute(Long appId, Long comId, Long routeId) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
