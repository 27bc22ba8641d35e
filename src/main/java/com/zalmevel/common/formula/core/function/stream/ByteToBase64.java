/*
 * Encodes one byte-array argument as a standard Base64 string and wraps it in a success result. A
 * wrong argument count gives MISMATCH, a non-byte-array argument gives PARAM_ERROR, and an empty
 * encoding or any exception falls through to ERROR.
 */
package com.zalmevel.common.formula.core.function.stream;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.Arrays;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  文件字节流 编码为base64
 *
 */
public class ByteToBase64 implements Function<String> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<String> calculate(Object... params) {
        if (params == null || params.length != 1) {
            logger.error("ByteToBase64函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.MISMATCH);
        }
        try {
            Object param = params[0];
            // A null argument fails this check too, so it yields PARAM_ERROR.
            if(!(param instanceof byte[])){
                return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
            }
            byte[] bytes = (byte[]) param;
            Base64.Encoder encoder = Base64.getEncoder();
            // Uses the standard alphabet with padding and no line breaks, for example {1, 2}
            // encodes to "AQI=".
            String base64Str = encoder.encodeToString(bytes);
            // An empty array encodes to "", so it reaches the ERROR return.
            if (ObjectUtil.isNotEmpty(base64Str)) {
                return FuncResult.success(base64Str);
            }
        }catch (Exception e) {
            logger.error("byte[]转base64异常! 参数param={}, 异常信息：{}",
                    Arrays.toString(params), EsbUtil.getStackMsg(e));
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }
}
