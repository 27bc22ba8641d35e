// Stands in for the file service client's answer to a web-client upload (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.file;

import java.io.Serializable;

/**
 * The answer of an upload: an HTTP-like code (200 when stored) and its data (an UploadModuleDto).
 */
public class ResultDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
