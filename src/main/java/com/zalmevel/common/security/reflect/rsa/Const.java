package com.zalmevel.common.security.reflect.rsa;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 常量类
 *
 */
public class Const {

	/**
     * 在各类业务运行逻辑中使用的UTF8编码
     */
    public static final String UTF8_ENCODING = "UTF-8";

    /**
     * 在各类业务运行逻辑中使用的UTF8字符集
     */
    public static final Charset UTF8_CHARSET = Charset.forName(UTF8_ENCODING);

    /**
     * 系统中使用来格式化日期到字符串<br>
     * 注意，SimpleDateFormat线程不安全，要将其放到ThreadLocal中或者每次使用时都new
     */
    public static final DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH:mm:ss");

    /**
     * 系统中密码使用的加密盐
     */
	public static final String ENCRYPT_SALT = "1p^~G";
}
