/*
 * Runtime exception for form operations. Its message can be prefixed by a text looked up from a
 * numeric message type, and it can carry extra data, such as field ids, in a public map for
 * callers to read.
 */
package com.zalmevel.common.form.exception;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摘要：
 *   封装各方法出现的异常，并对异常进行优化
 */
public class FormException extends RuntimeException{
    private static final HashMap<Integer, String> MESSAGE_TYPE = new HashMap<>();
    private static final long serialVersionUID = 2274133612821461180L;
    //异常的传参数据集合
    public Map<String, Object> data = new HashMap<>();

    public FormException(String message){
        // String concatenation turns a null message into the text "null".
        super("" + message);
    }

    /**
     * Types 1 to 9 are registered, and any other type takes the getOrDefault fallback.
     */
    static
    {
        MESSAGE_TYPE.put(1, "");
        MESSAGE_TYPE.put(2, "");
        MESSAGE_TYPE.put(3, "");
        MESSAGE_TYPE.put(4, "");
        MESSAGE_TYPE.put(5, "");
        MESSAGE_TYPE.put(6, "");
        MESSAGE_TYPE.put(7, "");
        MESSAGE_TYPE.put(8, "");
        MESSAGE_TYPE.put(9, "");
    }

    public FormException() {
    }

    public FormException(int messageType, String message) {
        // The same text serves as the message and as a new RuntimeException cause.
        super(MESSAGE_TYPE.getOrDefault(messageType, "") + " " + message,
                new RuntimeException(MESSAGE_TYPE.getOrDefault(messageType, "") + " " + message));
    }

    /**
     * Also stores fieldIds in data under the key fieldIds.
     */
    public FormException(int messageType, String message, List<Map<String, Object>> fieldIds) {
        super(MESSAGE_TYPE.getOrDefault(messageType, "") + " " + message,
                new RuntimeException(MESSAGE_TYPE.getOrDefault(messageType, "") + " " + message));
        //添加各字段组件传参数据
        data.put("fieldIds", fieldIds);
    }

}
