package com.zalmevel.common.distribution.genid;

import cn.hutool.core.util.IdUtil;

/**
 * Generates the ids of new records: 64-bit snowflake ids, unique across threads and increasing
 * with time.
 */
public class IdGenerator {

    private IdGenerator() {
    }

    public static long generate() {
        return IdUtil.getSnowflakeNextId();
    }
}
