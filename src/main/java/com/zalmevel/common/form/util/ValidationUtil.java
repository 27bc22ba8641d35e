package com.zalmevel.common.form.util;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.form.exception.BadRequestException;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.regex.Pattern;

/**
 * @Description: 常用验证工具类
 */
public class ValidationUtil {


    /**
     * 对象为空时抛出异常
     * @param entity 进入空值得对象
     * @param parameter
     * @param value
     */
    public static void isNull(Object obj,String entity, String parameter, Object  value){
        if(ObjectUtil.isNull(obj)){
            // The message is the entity, the localized "does not exist" label, then "parameter is
            // value".
            String msg=entity+ SystemEnv.getHtmlLabelName(199578L,"不存在:")+parameter+" is "+value;
            throw new BadRequestException(msg);
        }
    }

    /**
     * 是否为正负数
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        if(StringUtils.isNotEmpty(str)){
            // Accepts an optional sign followed by one or more digits. So "-" or "+" alone fail,
            // "1.5" fails, and null or empty input returns false.
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
            return pattern.matcher(str).matches();
        }
        return false;
    }
}
