// Stands in for the suite platform's action message: the code and message of an answer that went wrong.
package com.zalmevel.teams.core.mvc;

import java.io.Serializable;

public class ActionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int code;
    private String message;

    public ActionMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
