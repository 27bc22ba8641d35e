package com.zalmevel.common.form.openapi.base;

import java.io.Serializable;

/**
 * Answer message of the open API, built from a code constant of the form "code&message"
 * (e.g. "13000125&dataDetails is empty"): the part before the first '&' is the error code,
 * the rest the message. A text without '&' is taken as the message alone.
 */
public class OpenAPIReturnMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errcode;

    private String errmsg;

    public OpenAPIReturnMessage() {
    }

    public OpenAPIReturnMessage(String codeMessage) {
        if (codeMessage == null) {
            return;
        }
        int index = codeMessage.indexOf('&');
        if (index < 0) {
            this.errmsg = codeMessage;
        } else {
            this.errcode = codeMessage.substring(0, index);
            this.errmsg = codeMessage.substring(index + 1);
        }
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return errcode + "&" + errmsg;
    }
}
