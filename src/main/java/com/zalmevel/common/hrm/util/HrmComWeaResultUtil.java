package com.zalmevel.common.hrm.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;

/**
 * @title: HrmComWeaResultUtil
 * 快速创建异常信息处理
 */
public class HrmComWeaResultUtil {

    /**
     * Sys err fail weaResult.
     *
     * @param weaResultCodeEnum the wea result code enum
     * @param e                 the e
     * @return the wea result
     */
    public static WeaResult SysErrFail(WeaResultCodeEnum weaResultCodeEnum, Exception e) {
        // Carries the exception into the result. The businessFail variants below pass true instead
        // of an exception.
        return WeaResult.fail(weaResultCodeEnum, e);
    }


    /**
     * Business fail weaResult.
     *
     * @param weaResultCodeEnum the wea result code enum
     * @return the wea result
     */
    public static WeaResult businessFail(WeaResultCodeEnum weaResultCodeEnum) {
        return WeaResult.fail(weaResultCodeEnum, true);
    }

    /**
     * Business fail wea result.
     *
     * @param code the code
     * @param msg  the msg
     * @return the wea result
     */
    public static WeaResult businessFail(int code, String msg) {
        return WeaResult.fail(code, msg, true);
    }


    /**
     * Business fail wea result.
     *
     * @param msg the msg
     * @return the wea result
     */
    public static WeaResult businessFail(String msg) {
        return WeaResult.fail(msg, true);
    }

    /** The answer to a caller without the right to the action: code 403, shown to the user. */
    public static WeaResult noright() {
        return WeaResult.fail(403, "no right", true);
    }
}
