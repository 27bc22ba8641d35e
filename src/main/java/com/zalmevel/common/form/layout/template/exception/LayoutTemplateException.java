/*
 * Unchecked exception for layout template errors, with or without a message, so callers need not
 * declare or catch it.
 */
package com.zalmevel.common.form.layout.template.exception;

/**
 * 自定义异常类
 * 
 */
public class LayoutTemplateException extends RuntimeException {

    private static final long serialVersionUID = -2254389375464368607L;

    public LayoutTemplateException() {
        super();
    }

    public LayoutTemplateException(String message) {
        super(message);
    }
}
