package com.zalmevel.common.mybatis.direct;

import org.apache.ibatis.cursor.Cursor;

/**
 * 游标封装类
 *
 */
public interface WeaCursor<T> {
    /**
     * 定义具体游标返回结果的逻辑
     */
    void read (Cursor<T> cursor);

}
