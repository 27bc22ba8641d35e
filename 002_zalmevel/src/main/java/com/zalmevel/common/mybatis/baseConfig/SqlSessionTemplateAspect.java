package com.zalmevel.common.mybatis.baseConfig;

import com.zalmevel.common.mybatis.util.DatabaseUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlSessionTemplateAspect {
    private static final Logger logger = LoggerFactory.getLogger(SqlSessionTemplateAspect.class);

    public void doOperation() {
    }

    /**
     * Every String argument is passed through DatabaseUtil.sqlRepalce in place, and other
     * arguments are left alone. If rewriting throws, the error is logged. The call still proceeds
     * with the arguments replaced up to that point.
     */
    public Object doBefore(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] objs = joinPoint.getArgs();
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

    public void doAfterReturning(Object object) {
    }
}
