// Stands in for the big-result-set switches of the suite's patched MyBatis result handler.
package org.apache.ibatis.executor.resultset;

public class DefaultResultSetHandlerThreadLocal {

    public static volatile boolean mybatisExternalBigSqlLimitFlag = false;

    public static volatile int mybatisExternalBigSqlLimitSize = 10000;
}
