package com.zalmevel.common.batch.handler;

import java.lang.reflect.Method;

/**
 * One registered batch handler: the bean and its method annotated with {@link BatchImportHandler}
 * or {@link BatchExportHandler}. execute calls the method on the bean with the given arguments;
 * an exception of the method reaches the caller wrapped in an InvocationTargetException.
 */
public class MethodHandler {

    private final Object target;
    private final Method method;

    public MethodHandler(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public Object execute(Object... args) throws Exception {
        return method.invoke(target, args);
    }

    @Override
    public String toString() {
        return super.toString() + "[" + target.getClass() + "#" + method.getName() + "]";
    }
}
