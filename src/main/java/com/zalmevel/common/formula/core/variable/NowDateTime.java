/*
 * System variable that yields the current date and time as a string, formatted by TimeUtil,
 * whatever ids are passed.
 */
package com.zalmevel.common.formula.core.variable;

import com.zalmevel.common.formula.util.TimeUtil;

/**
 * @description: 当前日期时间
 */
public class NowDateTime implements SystemVariable {
    @Override
    public String execute(Long appId, Long comId, Long routeId) {
        return TimeUtil.getCurrentTimeString();
    }
}
