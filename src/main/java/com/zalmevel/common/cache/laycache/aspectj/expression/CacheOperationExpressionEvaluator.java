/*
 * A call site builds one evaluation context per invocation with createEvaluationContext, then
 * passes it to key along with the method's AnnotatedElementKey and the annotation's expression
 * text. Passing NO_RESULT leaves #result undefined, which a key computed before the method runs
 * needs; passing the real return value defines it. Each method and expression text is parsed once
 * and kept in keyCache, while evaluation is repeated on every call against the fresh context.
 */
package com.zalmevel.common.cache.laycache.aspectj.expression;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.expression.AnnotatedElementKey;
import org.springframework.context.expression.CachedExpressionEvaluator;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;

/**
 * Evaluates the SpEL key of a cache annotation: arguments by name (#user, #p0, #a0), #root.method,
 * #root.methodName, #root.args, #root.target, #root.targetClass, and #result once the method has
 * run. Parsed expressions are kept per method.
 */
public class CacheOperationExpressionEvaluator extends CachedExpressionEvaluator {

    /**
     * Stands for "the method has not run yet": no #result variable.
     */
    public static final Object NO_RESULT = new Object();

    public static final String RESULT_VARIABLE = "result";

    /**
     * Parsed expressions by method and expression text; a ConcurrentHashMap, so calls on several
     * threads can share it.
     */
    private final Map<ExpressionKey, Expression> keyCache = new ConcurrentHashMap<>(64);

    public EvaluationContext createEvaluationContext(Method method, Object[] args, Object target, Class<?> targetClass,
                                                     Object result) {
        RootObject rootObject = new RootObject(method, args, target, targetClass);
        MethodBasedEvaluationContext context =
                new MethodBasedEvaluationContext(rootObject, method, args, getParameterNameDiscoverer());
        // Compared by identity with the marker, so a method that returned null still gets #result
        // set, to null.
        if (result != NO_RESULT) {
            context.setVariable(RESULT_VARIABLE, result);
        }
        return context;
    }

    /**
     * getExpression, from CachedExpressionEvaluator, returns the cached parse or parses and stores
     * it; the evaluated key may be any object, or null.
     */
    public Object key(String keyExpression, AnnotatedElementKey methodKey, EvaluationContext evalContext) {
        return getExpression(this.keyCache, methodKey, keyExpression).getValue(evalContext);
    }

    /**
     * The #root object of the expressions.
     */
    public static class RootObject {

        private final Method method;
        private final Object[] args;
        private final Object target;
        private final Class<?> targetClass;

        /**
         * The argument array is kept as passed, not copied.
         */
        public RootObject(Method method, Object[] args, Object target, Class<?> targetClass) {
            this.method = method;
            this.args = args;
            this.target = target;
            this.targetClass = targetClass;
        }

        public Method getMethod() {
            return method;
        }

        public String getMethodName() {
            return method.getName();
        }

        public Object[] getArgs() {
            return args;
        }

        public Object getTarget() {
            return target;
        }

        public Class<?> getTargetClass() {
            return targetClass;
        }
    }
}
