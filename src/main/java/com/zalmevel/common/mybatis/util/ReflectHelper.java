/*
 * Reflection helpers for method interception and field access. getParameter reads a named argument
 * of an intercepted call, either directly or one field deep through a bean or Map argument, and
 * returns it as a string; getFieldValue handles the bean case. getFieldName cuts a dotted path
 * down to its last segment, and getCRC32 hashes a salted string into hex.
 */
package com.zalmevel.common.mybatis.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReflectHelper {

    private final static Logger logger = LoggerFactory.getLogger(ReflectHelper.class);

    /**
     * 取参数值
     *
     * @param invocation    回调
     * @param parameterName 字段名称
     * @return 字段值
     */
    public static String getParameter(MethodInvocation invocation, String parameterName) {
        if (StringUtils.isBlank(parameterName)) {
            return null;
        }
        Object args[] = invocation.getArguments();//参数值
        Method method = invocation.getMethod();//方法
        List<Parameter> parameterList = Arrays.asList(method.getParameters());
        if (parameterList != null && !parameterList.isEmpty()) {
            //参数 paramBeanName
            String paramBeanName = "";

            //字段名称
            String fieldName = parameterName;
            // For "query.userId", paramBeanName becomes "query" and fieldName becomes "userId".
            // For "a.b.c", everything before the last dot ("a.b") must match a parameter name, so
            // only one level of nesting resolves.
            if (parameterName.indexOf(".") != -1) {
                //paramBeanName paramBean
                //fieldName field
                paramBeanName = parameterName.substring(0, parameterName.lastIndexOf("."));
                fieldName = parameterName.substring(parameterName.lastIndexOf(".") + 1);
            }
            for (int i = 0; i < parameterList.size(); i++) {
                Parameter parameter = parameterList.get(i);
                String paramName = parameter.getName();
                logger.warn("paramName::: {} ", paramName);
                if (StringUtils.isBlank(paramBeanName)) {
                    //当字段名称等于参数名称时,取该参数值
                    if (paramName.equals(fieldName)) {
                        return args[i] == null ? null : String.valueOf(args[i]);
                    }
                } else {
                    //有参数名称
                    //当参数名称等于字段名称时,取该参数值
                    if (paramName.equals(paramBeanName)) {
                        //如果参数是map
                        if (args[i] instanceof Map) {
                            // A Map argument is read by key, so a missing key and a null value
                            // both give null.
                            Map data=(Map)args[i];
                            Object value=data.get(fieldName);
                            return value==null?null:String.valueOf(value);
                        }else {
                            Object value=getFieldValue(args[i], fieldName);
                            return value==null?null:String.valueOf(value);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取字段值
     * @param obj 对象
     * @param fieldName 字段名称
     */
    public static Object getFieldValue(Object obj, String fieldName) {

        //字段值为基本类型，没有子属性，直接返回该参数值
        if (obj instanceof Integer || obj instanceof Long || obj instanceof String) {
            // Integer, Long and String are returned unchanged whatever fieldName is, so
            // getParameter("id.x") on a Long parameter named id returns the id itself.
            return obj;
        } else {
            //字段值为类类型，解析出当前Field
            if (obj == null) {
                return null;
            }
            Class cls = obj.getClass();
            try {
                // getDeclaredField sees only the class's own fields, so a field declared in a
                // superclass is not found and the method returns null.
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                //通过字段名称找不到字段时置空
                logger.debug(fieldName, e);
            } catch (IllegalAccessException e) {
                logger.debug(fieldName, e);
            }
        }
        return null;
    }

    /**
     * 获取字段名称
     */
    public static String getFieldName(String field){
        if (StringUtils.isBlank(field)) {
            return field;
        }
        //真正的字段名称
        String keyField=field;
        if (field.indexOf(".") != -1) {
            // "a.b.c" becomes "c", and a name without a dot is returned as it is; null or blank
            // input comes back unchanged.
            keyField = field.substring(field.lastIndexOf(".") + 1);
        }
        return keyField;
    }
    public static String getCRC32(String value,String salt){
        CRC32 crc32 = new CRC32();
        // The string value+salt is encoded with the platform default charset, so a null value is
        // hashed as the text null.
        crc32.update((value+salt).getBytes());

        // CRC32 values fit in 32 bits, so the result is 1 to 8 lowercase hex digits with no
        // leading zeros.
        String crc = Long.toHexString(crc32.getValue());
        return crc;
    }
}
