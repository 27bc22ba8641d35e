/*
 * Around advice for form physical-table code that sends every failure out in one exception form.
 * FormException passes through unchanged. Any other Exception is logged and rethrown as
 * FormTableException. Throwables that are not Exceptions propagate untouched. The second advice
 * also logs how long each method marked with PhysicalExecTime runs.
 */
package com.zalmevel.common.form.physical.aop;

import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.physical.exception.FormTableException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;

/**
 * 物理表操作切面：统一包装异常并统计执行时间
 */
public class RecordAspect {

    private static final Log logger = LogFactory.getLog(RecordAspect.class);

    /**
     * Matches public methods of types in packages one level below physical or stat.physical, for
     * example physical.aop.
     */
    @Around(value = "execution(public * com.zalmevel.common.form.physical.*.*.*(..)) || execution(public * com.zalmevel.common.form.stat.physical.*.*.*(..))")
    public Object around(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        Object proceed;
        String methodName = "";
        String entity = "";
        Object[] args = null;
        try {
            methodName = proceedingJoinPoint.getSignature().getName();
            args = proceedingJoinPoint.getArgs();
            entity = proceedingJoinPoint.getTarget().getClass().getName();
            proceed = proceedingJoinPoint.proceed();
        } catch (FormException e) {
            throw e;
        } catch (Exception e) {
            logger.error("RecordAspect 异常：" + e.getMessage(), e);
            // The replacement is built from the message alone.
            throw new FormTableException(e.getMessage());
        }
        return proceed;
    }
    /**
     * Applies to any method carrying PhysicalExecTime, wherever its class is.
     */
    @Around(value = "execution(@com.zalmevel.common.form.physical.aop.PhysicalExecTime * *.*(..))")
    public Object aroundAnnotation(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        Object proceed;
        long begin = System.currentTimeMillis();
        String methodName = "";
        String entity = "";
        Object[] args = null;
        try {
            methodName = proceedingJoinPoint.getSignature().getName();
            entity = proceedingJoinPoint.getTarget().getClass().getName();
            args = proceedingJoinPoint.getArgs();
            proceed = proceedingJoinPoint.proceed();
        } catch (FormException e) {
            throw e;
        } catch (Exception e) {
            logger.error("RecordAspect 异常：" + e.getMessage(), e);
            throw new FormTableException(e.getMessage());
        } finally {
            // Runs on both success and failure, so time is logged even for failed calls; the
            // method name stays empty if reading the signature failed.
            long end = System.currentTimeMillis();
            logger.info(" AOP 物理表 执行时间统计---method ( " + methodName + " )------ 执行时间 （" + (end - begin) + " ms) ");
        }
        return proceed;
    }
}
