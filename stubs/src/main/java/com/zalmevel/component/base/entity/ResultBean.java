// Stands in for the suite component base's answer record: here only its action message, made from an exception
// (an AppException gives its own code and message, any other the code 500 and its message).
package com.zalmevel.component.base.entity;

import com.zalmevel.teams.core.mvc.ActionMessage;

public class ResultBean {

    private ActionMessage actionMsg;

    public void setCodeAndMessage(Exception e) {
        actionMsg = new ActionMessage(e instanceof AppException ? ((AppException) e).getCode() : 500);
        actionMsg.setMessage(e.getMessage());
    }

    public ActionMessage getActionMsg() {
        return actionMsg;
    }
}
