/*
 * Builds WeaResult responses: generateResult returns WeaResult.success with null data, and
 * processException writes an exception's code and message into a caller-supplied result and sets
 * its status to false.
 */
package com.zalmevel.common.result;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.component.base.entity.AppException;
import com.zalmevel.component.base.entity.ResultBean;

import org.slf4j.Logger;

public class WeaResultUtils {

    /**
     * <p>
     * 生成一个默认的WeaResult响应，即WeaResult.success(null)。
     * </p>
     *
     * @param <T>
     *            data的类型
     * @return 默认的WeaResult响应
     */
    public static <T> WeaResult<T> generateResult() {
        WeaResult<T> weaResult = WeaResult.success(null);
        return weaResult;
    }

    /**
     * 处理异常，将异常的消息与代码写入weaResult。
     */
    public static void processException(WeaResult weaResult, Exception e, Logger logger) {
        // AppException takes its code and message through ResultBean.setCodeAndMessage and is not
        // logged.
        if (e instanceof AppException) {
            ResultBean resultBean = new ResultBean();
            resultBean.setCodeAndMessage(e);
            weaResult.setCode(resultBean.getActionMsg().getCode());
            weaResult.setMsg(resultBean.getActionMsg().getMessage());
        } else {
            // Other exceptions get the generic ERROR code and their raw message, which may be
            // null, and are logged with the stack trace.
            weaResult.setCode(WeaResultCodeEnum.ERROR.getCode());
            weaResult.setMsg(e.getMessage());
            logger.error("====异常====", e);
        }
        // Runs on both branches, so every processed result ends with status false.
        weaResult.setStatus(false);
    }

}
