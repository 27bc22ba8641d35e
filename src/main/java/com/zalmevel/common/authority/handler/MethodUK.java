/*
 * A key that pairs a controller Method with a Class, so a map can hold a separate entry for each
 * class that carries the same inherited method.
 */
package com.zalmevel.common.authority.handler;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 控制器方法的唯一键：方法及其所在的类（同一方法在不同子类中的映射分别对待）
 */
public class MethodUK {

    private Method method;

    private Class<?> clazz;

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MethodUK)) {
            return false;
        }
        MethodUK other = (MethodUK) o;
        // Two keys are equal only when both the method and the class match, each compared
        // null-safely; hashCode uses the same two fields, so the pair works as a hash map key.
        return Objects.equals(method, other.method) && Objects.equals(clazz, other.clazz);
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, clazz);
    }
}
