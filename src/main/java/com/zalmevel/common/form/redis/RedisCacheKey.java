package com.zalmevel.common.form.redis;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * The field of a form cache hash: the class and method that cache a result, and the arguments it
 * was computed from. Two calls share an entry only when all their arguments give the same text.
 */
public class RedisCacheKey {

    private final String className;
    private final String methodName;
    private final Object[] params;

    public RedisCacheKey(String className, String methodName, Object... params) {
        this.className = className;
        this.methodName = methodName;
        this.params = params;
    }

    /**
     * The same key with the arguments' text replaced by its MD5 digest, so that no argument value
     * shows in the cache and long arguments give a short key.
     */
    public static String generateSecureKey(String className, String methodName, Object... params) {
        return className + ":" + methodName + ":"
                + DigestUtils.md5DigestAsHex(paramsText(params).getBytes(StandardCharsets.UTF_8));
    }

    private static String paramsText(Object[] params) {
        return params == null ? "null" : JSON.toJSONString(params);
    }

    @Override
    public String toString() {
        return className + ":" + methodName + ":" + paramsText(params);
    }
}
