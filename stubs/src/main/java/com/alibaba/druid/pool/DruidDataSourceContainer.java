// Stands in for the connection-trace switches of the suite's patched Druid pool (this program uses the Boot default pool).
package com.alibaba.druid.pool;

public class DruidDataSourceContainer {

    public static volatile boolean removeAbandonedTrace = false;
}
