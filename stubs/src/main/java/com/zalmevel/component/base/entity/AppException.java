// Stands in for the suite component base's business exception: a message meant for the user, with the code 100 of
// a refused action (as the suite's other message exceptions carry it).
package com.zalmevel.component.base.entity;

public class AppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The code of a refused action. */
    public static final int CODE = 100;

    public AppException(String message) {
        super(message);
    }

    public int getCode() {
        return CODE;
    }
}
