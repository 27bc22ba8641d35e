package com.zalmevel.common.form.redis;

/**
 * Lifetimes of the form caches in Redis, in seconds (the unit the generic cache manager's
 * expire takes). ONE, SEVEN and FIFTEEN are days.
 */
public final class RedisConstant {

    private RedisConstant() {
    }

    public static final Long KEY_EXPIRE_TIME_ONE_MINUTE = 60L;

    public static final Long KEY_EXPIRE_TIME_THREE_MINUTE = 3 * 60L;

    public static final Long KEY_EXPIRE_TIME_FIVE_MINUTE = 5 * 60L;

    public static final Long KEY_EXPIRE_TIME_HALF_HOUR = 30 * 60L;

    public static final Long KEY_EXPIRE_TIME_TWO_HOUR = 2 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_FOUR_HOUR = 4 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_SIX_HOUR = 6 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_EIGHT_HOUR = 8 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_TWELVE_HOUR = 12 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_ONE = 24 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_SEVEN = 7 * 24 * 60 * 60L;

    public static final Long KEY_EXPIRE_TIME_FIFTEEN = 15 * 24 * 60 * 60L;
}
