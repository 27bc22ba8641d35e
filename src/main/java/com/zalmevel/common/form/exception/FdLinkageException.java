/*
 * Form exception for linkage failures; its message constructor passes code 4 to FormException.
 */
package com.zalmevel.common.form.exception;

/**
 * <p>Title: 联动异常</p>
 * <p>Description: 联动表单插入数据异常</p>
 *
 */
public class FdLinkageException extends FormException {

    public FdLinkageException() {
        super();
    }

    public FdLinkageException(String defaultMessage) {
        super(4,defaultMessage);
    }
}
