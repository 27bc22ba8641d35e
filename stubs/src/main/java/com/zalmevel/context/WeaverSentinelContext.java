// Stands in for the suite's flow-control (sentinel) context: there is no flow control here, so the downgrade flag is not kept.
package com.zalmevel.context;

public class WeaverSentinelContext {

    public static void setDowngradeType(boolean downgrade) {
    }
}
