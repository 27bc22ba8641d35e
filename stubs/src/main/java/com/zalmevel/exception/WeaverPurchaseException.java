// Stands in for the suite's error of a module that the tenant has not bought.
package com.zalmevel.exception;

public class WeaverPurchaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WeaverPurchaseException(String message) {
        super(message);
    }
}
