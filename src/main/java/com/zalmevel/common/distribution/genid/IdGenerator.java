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

    /** 2020-01-01T00:00:00Z, the start of the short ids' clock. */
    private static final long EPOCH_16 = 1577836800000L;

    private static long last16Millis = -1L;

    private static long sequence16 = 0L;

    /**
     * A shorter id of at most 16 decimal digits (below 2^53, so it also survives a trip through
     * JavaScript numbers): milliseconds since 2020 shifted by 12 bits, plus a per-millisecond
     * sequence. Unique in this process and increasing with time.
     */
    public static synchronized long generate16() {
        long now = System.currentTimeMillis();
        if (now < last16Millis) {
            now = last16Millis;
        }
        if (now == last16Millis) {
            sequence16 = (sequence16 + 1) & 0xFFF;
            if (sequence16 == 0) {
                now = last16Millis + 1;
            }
        } else {
            sequence16 = 0;
        }
        last16Millis = now;
        return ((now - EPOCH_16) << 12) | sequence16;
    }
}
