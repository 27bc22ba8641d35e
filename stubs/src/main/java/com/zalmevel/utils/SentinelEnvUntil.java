// Stands in for the suite's flow-control environment: whether module flow control is switched on (it is not here).
package com.zalmevel.utils;

public class SentinelEnvUntil {

    private SentinelEnvUntil() {
    }

    public static boolean isEnabledModules() {
        return false;
    }
}
