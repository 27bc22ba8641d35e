package com.zalmevel.common.distribution.lock.util;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Ids for lock rows: 41 bits of milliseconds since 2020-01-01, 10 bits of worker (taken from the
 * MAC addresses and the process), 12 bits of sequence within the millisecond.
 */
public final class SnowFlakeUtil {

    private static final long EPOCH = 1577836800000L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long WORKER_BITS = 10L;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private static final SnowFlakeUtil INSTANCE = new SnowFlakeUtil(workerId());

    private final long workerId;
    private long lastTimestamp = -1L;
    private long sequence;

    private SnowFlakeUtil(long workerId) {
        this.workerId = workerId & ((1L << WORKER_BITS) - 1);
    }

    public static SnowFlakeUtil getFlowIdInstance() {
        return INSTANCE;
    }

    public synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now < lastTimestamp) {
            // The clock went back: keep counting on the last timestamp rather than repeat ids.
            now = lastTimestamp;
        }
        if (now == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                while ((now = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0;
        }
        lastTimestamp = now;
        return ((now - EPOCH) << (SEQUENCE_BITS + WORKER_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }

    private static long workerId() {
        long id = ProcessHandle.current().pid();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                byte[] mac = nis.nextElement().getHardwareAddress();
                if (mac != null) {
                    for (byte b : mac) {
                        id = id * 31 + (b & 0xff);
                    }
                }
            }
        } catch (Exception e) {
            // No network information: the process id alone is used.
        }
        return id;
    }
}
