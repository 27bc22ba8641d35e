package com.zalmevel.common.distribution.lock.self;

public abstract class WeaBaseLock {

    /**
     * The shared pub/sub channel name. The field is static and not final, so any change affects
     * every later user.
     */
    public static String channelName = "weaver_distribution_lock__channel";
}
