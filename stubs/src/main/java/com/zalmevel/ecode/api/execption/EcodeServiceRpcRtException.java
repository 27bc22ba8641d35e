// Stands in for com.zalmevel.ecode.api.execption.EcodeServiceRpcRtException of the suite (outside code).
package com.zalmevel.ecode.api.execption;


public class EcodeServiceRpcRtException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String msg;

    public EcodeServiceRpcRtException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
