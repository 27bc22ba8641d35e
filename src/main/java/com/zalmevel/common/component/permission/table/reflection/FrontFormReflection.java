package com.zalmevel.common.component.permission.table.reflection;

import java.lang.reflect.Method;

/**
 * A column converter's transfer method and the converter object it is invoked on.
 */
public class FrontFormReflection {

    private final Method method;

    private final Object object;

    public FrontFormReflection(Method method, Object object) {
        this.method = method;
        this.object = object;
    }

    public Method getMethod() {
        return method;
    }

    public Object getObject() {
        return object;
    }
}
