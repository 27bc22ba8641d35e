package com.zalmevel.common.async.util;

import java.util.UUID;

/**
 * String helpers of the async messages.
 */
public class StringUtil {

    private StringUtil() {
    }

    /** A new GUID: 32 hex digits without dashes. */
    public static String getGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
