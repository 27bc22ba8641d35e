/*
 * Form exception for field-metadata errors. It defaults to code 5 and can carry per-field error
 * maps.
 */
package com.zalmevel.common.form.exception;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 字段异常</p>
 * <p>Description: 与字段元数据相关的异常</p>
 *
 */
public class FormFieldException extends FormException {

    private static final long serialVersionUID = -8450197489857548255L;

    /**
     * 默认构造函数
     */
    public FormFieldException() {
        super();
    }

    /**
     * 带错误消息
     * @param defaultMessage
     */
    public FormFieldException(String defaultMessage) {
        super(5,defaultMessage);
    }
    public FormFieldException(String defaultMessage, List<Map<String,Object>> fieldErrorMessages) {
        super(5,defaultMessage,fieldErrorMessages);
    }

    /**
     * Lets the caller choose the code instead of the default 5.
     */
    public FormFieldException(int errorCode, String defaultMessage) {
        super(errorCode,defaultMessage);
    }

    public FormFieldException(String defaultMessage, Map<String, Object> stringIntegerMap) {
        // A non-null map is wrapped in a one-element immutable list; a null map passes null rather
        // than an empty list.
        super(5, defaultMessage, stringIntegerMap == null ? null : Collections.singletonList(stringIntegerMap));
    }
}
