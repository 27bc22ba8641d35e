/*
 * Holds a process-wide flag, false at startup, that can be read and switched atomically without
 * locking.
 */
package com.zalmevel.teams.cache.limit;

import java.util.concurrent.atomic.AtomicBoolean;

public class RedisLimitConfig {

    public static AtomicBoolean isWeaverLimitEnable = new AtomicBoolean(false);

}
