// Stands in for the file service's API answer (a host of the suite): a code (200 on success), a message and the data.
package com.zalmevel.file.ud.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class WeaApiResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code = 200;

    private String msg;

    private T data;

    /** One entry ({error, ...}) a file that failed. */
    private List<Map<String, Object>> errorInfos;

    public boolean isStatus() {
        return code == 200;
    }

    public static <T> WeaApiResult<T> ok(T data) {
        WeaApiResult<T> result = new WeaApiResult<>();
        result.setData(data);
        return result;
    }

    public static <T> WeaApiResult<T> fail(String msg) {
        WeaApiResult<T> result = new WeaApiResult<>();
        result.setCode(500);
        result.setMsg(msg);
        return result;
    }
}
