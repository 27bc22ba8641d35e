/*
 * Around advice that wraps each method annotated with ESearchTraceLog, runs it, and passes a trace
 * record to ESearchTraceLogService. With openFlag on, it collects argument names and values, the
 * client IP and URL from the thread's servlet request, the timing, the result as JSON and an MDC
 * trace id, and it stores them on success. On failure, save logs the stack trace and stores the
 * exception message in place of the result. The trace id is put into MDC only when absent and is
 * removed only by the call that added it, so nested traced calls share one id.
 */
package com.zalmevel.common.esearch.utils.annotation.aop;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.esearch.utils.IpUtils;
import com.zalmevel.common.esearch.utils.annotation.ESearchTraceLog;
import com.zalmevel.common.esearch.utils.exception.ESearchTraceLogException;
import com.zalmevel.common.esearch.utils.service.ESearchTraceLogService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Document: ESTraceLog 切面
 */
@Aspect
@Component
@Order(1)
public class ESTraceLogAspect {

    private final static Logger log = LoggerFactory.getLogger(ESTraceLogAspect.class);

    @Autowired
    private ESearchTraceLogService eSearchTraceLogService;

    @Pointcut("@annotation(com.zalmevel.common.esearch.utils.annotation.ESearchTraceLog)")
    public void pointCut() {
    }

    /**
     * MDC key under which the current thread's trace id is kept and then read back into every
     * stored record.
     */
    private final static String traceId = "traceId";


    @Around("pointCut()")
    public Object around(ProceedingJoinPoint joinPoint) {
        LoggerFactory.getLogger(joinPoint.getTarget().getClass());
        Object proceed = null;
        String name = "";
        HttpServletRequest request = null;
        long startTime = System.currentTimeMillis();
        StringBuilder requestParams = new StringBuilder();
        Method method = null;
        //默认通过Info方式打印请求信息
        ESearchTraceLog.StorePolicy storePolicy = ESearchTraceLog.StorePolicy.PRINTINFOLOG;
        // newTraceId records whether this call created the MDC entry, and returned records whether
        // the target method completed; the handlers below use them to decide what to undo and what
        // to rethrow.
        boolean newTraceId = false;
        boolean returned = false;

        try {
            method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            ESearchTraceLog annotation = method.getAnnotation(ESearchTraceLog.class);

            //方法上没有ESearchTraceLog注解时，直接返回方法入参
            if (null == annotation) {
                return joinPoint.getArgs();
            }

            //开关开启时，才进行入参和返回值记录
            if (!annotation.openFlag()) {
                // With openFlag off the method runs untraced, but a throwable from it still
                // reaches the catch blocks below. There it is saved with an empty name and the
                // default policy before it propagates.
                return joinPoint.proceed();
            }
            name = annotation.name();
            storePolicy = annotation.storePolicy();

            //手动为空，赋一个默认的值
            if (StringUtils.isEmpty(storePolicy.toString())) {
                storePolicy = ESearchTraceLog.StorePolicy.PRINTINFOLOG;
            }

            // Keeping an id that is already present lets a nested traced call reuse the outer
            // call's trace id.
            if (StringUtils.isEmpty(MDC.get(traceId))) {
                MDC.put(traceId, UUID.randomUUID().toString());
                newTraceId = true;
            }
            // 请求的参数
            request = getRequest();

            //请求参数
            Object[] argValues = joinPoint.getArgs();
            String[] argNames = ((MethodSignature) joinPoint.getSignature()).getParameterNames();
            if (argValues != null) {
                for (int i = 0; i < argValues.length; i++) {
                    // Pairs are appended with no separator, so arguments id=5 and name=a give
                    // "id:5name:a".
                    requestParams.append(argNames[i]).append(":").append(argValues[i]);
                }
            }

            // 执行方法
            proceed = joinPoint.proceed();
            // From here on the method has completed, so a failure while converting or saving the
            // result is recorded but not rethrown, and the real result is still returned.
            returned = true;

            //响应参数
            Object responseParamJson;
            // Spring's ObjectUtils.isEmpty treats null, empty strings, arrays, collections and
            // maps as empty, so such results are stored as an empty string.
            if (ObjectUtils.isEmpty(proceed)) {
                responseParamJson = "";
            } else {
                responseParamJson = JSON.toJSON(proceed);
            }

            long endTime = System.currentTimeMillis();

            eSearchTraceLogService.saveESearchTraceLog(name, startTime, endTime, request == null ? "" : IpUtils.getIpAddr(request), requestParams + "", responseParamJson + "", method.getName(), MDC.get(traceId), request == null ? "" : request.getRequestURL().toString(), storePolicy);

        } catch (ESearchTraceLogException businessException) {
            save(name, startTime, request, requestParams, method, businessException, null, storePolicy);
            // A new exception is built from the code and description, so callers get a different
            // instance from the one caught. This branch does not check returned, so it rethrows
            // wherever in the try block the exception arose.
            throw new ESearchTraceLogException(businessException.getCode(), businessException.getDesc());
        } catch (Throwable throwable) {
            // If save itself throws, that exception escapes in place of the one caught here.
            save(name, startTime, request, requestParams, method, null, throwable, storePolicy);
            // A failure of the method reaches the caller; one in recording its result does not.
            if (!returned) {
                ESTraceLogAspect.<RuntimeException>sneakyThrow(throwable);
            }
        } finally {
            if (newTraceId) {
                MDC.remove(traceId);
            }
        }
        return proceed;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable throwable) throws E {
        // The unchecked cast lets a checked throwable be rethrown unchanged from a method that
        // declares none; the call site fixes E to RuntimeException.
        throw (E) throwable;
    }

    private static String stackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        try (PrintWriter pw = new PrintWriter(sw)) {
            throwable.printStackTrace(pw);
            return sw.toString();
        }
    }

    /**
     * Returns the servlet request bound to the current thread, or null when there is none.
     */
    private HttpServletRequest getRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            return null;
        }
        // Outside a servlet request thread there are no attributes, so null is returned; otherwise
        // the attributes are cast to their servlet form.
        return ((ServletRequestAttributes) requestAttributes).getRequest();
    }

    /**
     * Exactly one of businessException and throwable is expected to be non-null. The business one
     * is preferred for both the logged trace and the stored message. method must not be null;
     * request may be null.
     */
    public void save(String name, long startTime, HttpServletRequest request, Object params, Method method, Exception businessException, Throwable throwable, ESearchTraceLog.StorePolicy storePolicy) {
        log.info("[异常日志]>>>>>>>>>>>>>>>>>>>>>>>>>错误信息为:{}", stackTrace(businessException != null ? businessException : throwable));
        log.info("[异常日志]>>>>>>>>>>>>>>>>>>>>>>>>>开始进行记录");
        // The end time is taken here, when the record is saved. The exception message is stored
        // where a successful call would store its result JSON.
        eSearchTraceLogService.saveESearchTraceLog(name, startTime, System.currentTimeMillis(), request == null ? "" : IpUtils.getIpAddr(request), params + "", businessException != null ? businessException.getMessage() : throwable.getMessage(), method.getName(), MDC.get(traceId), request == null ? "" : request.getRequestURL().toString(), storePolicy);
    }
}
