/*
 * Turns an attachment into a Base64 string by chaining two functions created by class name. The
 * first receives the same two arguments and yields bytes, and the second receives those bytes and
 * yields the string. A step counts as successful only when its result code is 200. Any other code,
 * a class that cannot be loaded or created, or an exception ends in an ERROR result.
 */
package com.zalmevel.common.formula.core.function.stream;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附件转BASE64函数
 * AttachmentToBase64
 */
public class AttachmentToBase64 implements Function<String> {

    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 数据转换类
     */
    private static final String ATTACHMENT_TO_BYTE_CLAZZ = "com.zalmevel.common.formula.core.function.stream.AttachmentToByte";
    private static final String BYTE_TO_BASE64_CLAZZ = "com.zalmevel.common.formula.core.function.stream.ByteToBase64";

    @Override
    public FuncResult<String> calculate(Object... params) {
        // Exactly two arguments are required, and they are passed unchanged to the byte-loading
        // function.
        if (params == null || params.length != 2) {
            logger.error("AttachmentToBase64函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            // Both classes are loaded and a new instance of each is created on every call; trim
            // removes any surrounding whitespace from the constant names.
            Class attachmentToByteClazz = Class.forName(ATTACHMENT_TO_BYTE_CLAZZ.trim());
            Class byteToBase64Clazz = Class.forName(BYTE_TO_BASE64_CLAZZ.trim());

            Function<byte[]> attachmentToByteFunction = (Function) attachmentToByteClazz.newInstance();
            Function<String> byteToBase64Function = (Function) byteToBase64Clazz.newInstance();

            // 调用附件转字节流函数
            FuncResult<byte[]> bytesResult = attachmentToByteFunction.calculate(params);
            if (bytesResult.getCode() == 200) {
                byte[] data = bytesResult.getData();
                // 调用字节流转BASE64函数
                FuncResult<String> base64Result = byteToBase64Function.calculate(data);
                if (base64Result.getCode() == 200) {
                    String base64ResultData = base64Result.getData();
                    return FuncResult.success(base64ResultData);
                }
            }
        } catch (Exception e) {
            logger.error("附件ID转BASE64异常! 参数param={}, 异常信息：{}", Arrays.toString(params), EsbUtil.getStackMsg(e));
        }
        // Also reached when either step returns a code other than 200.
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }

}
