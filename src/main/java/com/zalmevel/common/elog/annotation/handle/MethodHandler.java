package com.zalmevel.common.elog.annotation.handle;

import java.lang.reflect.Method;

/**
 * One registered elog method handler: a bean and its method annotated with @ElogMethod. execute
 * calls the method on the bean with the given arguments; an exception of the method reaches the
 * caller wrapped in an InvocationTargetException.
 */
public class MethodHandler {

    private final Object target;
    private final Method method;

    public MethodHandler(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    public Object execute(Object... args) throws Exception {
        return method.invoke(target, args);
    }
}
