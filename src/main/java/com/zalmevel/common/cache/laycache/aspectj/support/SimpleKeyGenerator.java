package com.zalmevel.common.cache.laycache.aspectj.support;

import com.zalmevel.common.cache.laycache.core.util.ToStringUtils;

import java.lang.reflect.Method;
import java.util.StringJoiner;

/**
 * The key of a call when the annotation gives none: the only argument itself, "[]" for no
 * argument, or "[a,b,...]" of the arguments as ToStringUtils writes them.
 */
public class SimpleKeyGenerator implements KeyGenerator {

    @Override
    public Object generate(Object target, Method method, Object... params) {
        if (params.length == 1 && params[0] != null) {
            return params[0];
        }
        StringJoiner key = new StringJoiner(",", "[", "]");
        for (Object param : params) {
            key.add(ToStringUtils.toString(param));
        }
        return key.toString();
    }
}
