package com.zalmevel.common.base.errorcode.builder;

import com.zalmevel.common.base.errorcode.domain.OutErrorCode;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a caught failure into an error code and logs it, for code that must not let the failure go
 * further (message consumers, filters).
 */
public class ErrorCodeBuilder {

    /** The code of a failure that has no code of its own. */
    public static final String DEFAULT_CODE = "500";

    private static final Logger logger = LoggerFactory.getLogger(ErrorCodeBuilder.class);

    private ErrorCodeBuilder() {
    }

    /**
     * The default error code of the failure; a reflective call's failure is told by the exception
     * its target threw. Null gives null.
     */
    public static OutErrorCode buildDefaultOutErrorCode(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        Throwable cause = throwable;
        if (cause instanceof InvocationTargetException && ((InvocationTargetException) cause).getTargetException() != null) {
            cause = ((InvocationTargetException) cause).getTargetException();
        }
        OutErrorCode outErrorCode = new OutErrorCode();
        outErrorCode.setCode(DEFAULT_CODE);
        outErrorCode.setMsg(cause.getMessage());
        outErrorCode.setExceptionName(cause.getClass().getName());
        logger.error("error code {}: {}", DEFAULT_CODE, cause.toString(), cause);
        return outErrorCode;
    }
}
