/*
 * Intercepts public SqlSessionTemplate methods whose first parameter is a String, such as the
 * statement id. Every String argument is passed through DatabaseUtil.sqlRepalce before the call
 * proceeds.
 */
package com.zalmevel.common.mybatis.baseConfig;

import com.zalmevel.common.mybatis.util.DatabaseUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SqlSessionTemplateAspect {
    private static final Logger logger = LoggerFactory.getLogger(SqlSessionTemplateAspect.class);

    @Pointcut("execution(public * org.mybatis.spring.SqlSessionTemplate.*(String, ..))")
    public void doOperation() {
    }

    @Around("doOperation()")
    public Object doBefore(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] objs = joinPoint.getArgs();
        // The finally block always proceeds with the args array. If sqlRepalce throws, the message
        // is logged and the call runs with the arguments rewritten up to that point.
        try {
            int i = 0;
            for (Object argItem : objs) {
                String param = "";
                if (argItem instanceof String) {
                    param = DatabaseUtil.sqlRepalce(argItem.toString());
                    objs[i] = param;
                }
                i++;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            return joinPoint.proceed(objs);
        }
    }

    /**
     * Matches the same calls but does nothing.
     */
    @AfterReturning(pointcut = "doOperation()", returning = "object")
    public void doAfterReturning(Object object) {
    }
}
