package com.zalmevel.common.cache.util.limit;

/**
 * Ids that grow with time and differ within one millisecond: 41 bits of milliseconds since
 * 2020-01-01, 10 bits of worker (from the process) and 12 bits of sequence.
 */
public class SnowflakeIdWorkerUtil {

    private static final long EPOCH = 1577836800000L;

    private static final long WORKER_ID = ProcessHandle.current().pid() & 0x3FF;

    private static long lastTimestamp = -1L;

    private static long sequence = 0L;

    public static synchronized long genId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & 0xFFF;
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
    }
}
