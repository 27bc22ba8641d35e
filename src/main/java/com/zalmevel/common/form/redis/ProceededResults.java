package com.zalmevel.common.form.redis;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Outcome of the target per running join point, so a cache aspect's fallback never runs a target twice.
 */
public class ProceededResults {

    private static final Object TARGET_RUNNING = new Object();

    private final Map<ProceedingJoinPoint, Object> results = Collections.synchronizedMap(new IdentityHashMap<>());

    public Object proceed(ProceedingJoinPoint joinPoint) throws Throwable {
        results.put(joinPoint, TARGET_RUNNING);
        Object result = joinPoint.proceed();
        results.put(joinPoint, result);
        return result;
    }

    public boolean hasRun(ProceedingJoinPoint joinPoint) {
        return results.containsKey(joinPoint);
    }

    /**
     * Runs the target if it has not run yet, gives back what it returned if it has, and throws
     * {@code e} if the target itself failed.
     */
    public Object fallback(ProceedingJoinPoint joinPoint, Exception e) throws Throwable {
        if (!results.containsKey(joinPoint)) {
            return joinPoint.proceed();
        }
        Object ran = results.get(joinPoint);
        if (ran == TARGET_RUNNING) {
            throw e;
        }
        return ran;
    }

    public void remove(ProceedingJoinPoint joinPoint) {
        results.remove(joinPoint);
    }
}
