package com.zalmevel.common.async.consumer.bean.listener;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * A listener method found for a queue or topic: the bean that holds it and the method to call with
 * the consumed AsyncBean. Two entries are equal when they call the same method on the same bean.
 */
public class AsyncListenerBean {

    private Object object;

    private Method method;

    private String className;

    private String methodName;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AsyncListenerBean)) {
            return false;
        }
        AsyncListenerBean that = (AsyncListenerBean) o;
        return object == that.object && Objects.equals(method, that.method);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(object), method);
    }

    @Override
    public String toString() {
        return className + "#" + methodName;
    }
}
