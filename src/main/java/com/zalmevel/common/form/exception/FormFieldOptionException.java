/*
 * Form exception for field-option errors; its message constructor passes code 7 to FormException.
 */
package com.zalmevel.common.form.exception;

/**
 * <p>Title: 字段选项异常</p>
 * <p>Description: 与字段选项相关的异常</p>
 *
 */
public class FormFieldOptionException extends FormException {

    public FormFieldOptionException() {
    }

    public FormFieldOptionException(String defaultMessage) {
        super(7,defaultMessage);
    }
}
