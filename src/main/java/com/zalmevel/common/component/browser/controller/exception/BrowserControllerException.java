/*
 * Unchecked, message-only exception, so methods that throw it declare nothing and it propagates to
 * whoever handles the request.
 */
package com.zalmevel.common.component.browser.controller.exception;

/**
 * 浏览框入口处理请求时的错误(如缺少参数、找不到浏览框)。
 */
public class BrowserControllerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BrowserControllerException(String message) {
        super(message);
    }
}
