/*
 * Turns a SecurityUrlParamRuleException from controllers in the com.zalmevel packages into a
 * failed WeaResult with code 404, but only when the error-code config allows it. Otherwise it
 * rethrows the exception. Highest precedence puts this advice ahead of other controller advice for
 * the same exception. setHttpStatus is a separate helper that maps a Throwable to an HTTP status
 * and writes the numeric value into a result's code.
 */
package com.zalmevel.common.security.exception;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.errorcode.config.ErrorCodeConfig;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.SecurityUrlParamRuleException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingPathVariableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.async.AsyncRequestTimeoutException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * 安全框架异常拦截
 *
 */
@RestControllerAdvice(basePackages = {"com.zalmevel"})
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ErrSecurityGlobalExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(ErrSecurityGlobalExceptionHandler.class);
    @Autowired
    private ErrorCodeConfig errorCodeConfig;
    // Public and static, so there is one value per thread across all instances, and a value set
    // here stays on a pooled thread until it is removed.
    public static final ThreadLocal<HttpStatus> HTTP_STATUS_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * URL参数规则校验异常
     *
     * @param ex URL校验异常对象
     * @return 结果
     * @throws Throwable 向上抛出异常
     */
    @ExceptionHandler(value = {SecurityUrlParamRuleException.class})
    public WeaResult<?> setErrToContext(SecurityUrlParamRuleException ex) throws Throwable {
        // 错误码开关开启
        if (errorCodeConfig != null && (errorCodeConfig.isMonitorFlow() ||
                (errorCodeConfig.isErrorCodeOpen() && errorCodeConfig.isOpenHttp() &&
                        !errorCodeConfig.isAppNameInBlackList()))) {
            // Reached when monitorFlow is on, or when error codes and HTTP error codes are both on
            // and the app name is not blacklisted. For example, monitorFlow off with both switches
            // on and a blacklisted app name goes to the else branch, as does a null config.
            Map jsonObject = new HashMap();
            // 获取危险URL的提示语
            String msg = SystemEnv.getHtmlLabelName(225815L, "数据合法性校验失败。");

            // Both flags are false to mark a failed security check in the body.
            jsonObject.put("status", false);
            jsonObject.put("securityCheckResult", false);
            jsonObject.put("code", "S20211218");
            // This matches the 404 passed to WeaResult.fail below and the status that
            // setHttpStatus gives this exception.
            jsonObject.put("statusCode", 404);
            jsonObject.put("msg", msg);

            WeaResult<?> weaResult = WeaResult.fail(404, msg, jsonObject, true);
            return weaResult;
        } else {
            // Rethrown unchanged, so the exception leaves this advice as it came in.
            throw ex;
        }
    }

    // The order of checks matters where types nest. MissingPathVariableException is a
    // ServletRequestBindingException and ConversionNotSupportedException is a
    // TypeMismatchException, so each subtype is tested first to get 500 rather than 400.
    public void setHttpStatus(Throwable ex, WeaResult<?> weaResult) {
        HttpStatus status;
        if (ex instanceof HttpRequestMethodNotSupportedException) {
            status = HttpStatus.METHOD_NOT_ALLOWED;
        } else if (ex instanceof HttpMediaTypeNotSupportedException) {
            status = HttpStatus.UNSUPPORTED_MEDIA_TYPE;
        } else if (ex instanceof HttpMediaTypeNotAcceptableException) {
            status = HttpStatus.NOT_ACCEPTABLE;
        } else if (ex instanceof MissingPathVariableException) {
            status = HttpStatus.INTERNAL_SERVER_ERROR;
        } else if (ex instanceof MissingServletRequestParameterException) {
            // This is also a ServletRequestBindingException, so it gets 400 whichever branch
            // matches.
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof ServletRequestBindingException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof ConversionNotSupportedException) {
            status = HttpStatus.INTERNAL_SERVER_ERROR;
        } else if (ex instanceof TypeMismatchException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof HttpMessageNotReadableException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof HttpMessageNotWritableException) {
            status = HttpStatus.INTERNAL_SERVER_ERROR;
        } else if (ex instanceof MethodArgumentNotValidException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof MissingServletRequestPartException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof BindException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (ex instanceof NoHandlerFoundException || ex instanceof SecurityUrlParamRuleException) {
            // A missing handler and a URL rule failure both map to 404.
            status = HttpStatus.NOT_FOUND;
        } else if (ex instanceof AsyncRequestTimeoutException) {
            status = HttpStatus.SERVICE_UNAVAILABLE;
        } else {
            // Any type not listed, and a null exception, fall through to 500.
            status = HttpStatus.INTERNAL_SERVER_ERROR;
        }
        // Only the numeric code is stored, for example METHOD_NOT_ALLOWED gives 405; the response
        // status itself is not set here.
        weaResult.setCode(status.value());
    }
}
