/*
 * Unchecked exception for XML handling errors, built with or without a message; as a
 * RuntimeException it need not be declared by callers.
 */
package com.zalmevel.common.form.formmanage.xml;

public class XmlException extends RuntimeException {
    private static final long serialVersionUID = -5664975874829438708L;

    public XmlException() {

    }

    public XmlException(String message) {
        super(message);
    }
}
