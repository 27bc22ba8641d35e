/*
 * Returns a new mutable ArrayList on each call, so callers can add to the result.
 */
package com.zalmevel.common.print.util.common.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 打印的一些list工具类
 */
public class PrtListUtil implements Serializable {

    private static final long serialVersionUID = 8602654110194351840L;

    /**
     * @description 获取空的list
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

}
